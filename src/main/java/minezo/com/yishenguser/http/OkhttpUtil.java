/*
 * Eager singleton around one OkHttpClient, reused for every request so connections and threads are
 * shared. requestByPost enqueues a POST and reports the outcome through OnRequestBack.
 */
package minezo.com.yishenguser.http;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 全局唯一的 OkHttp 客户端，请求异步执行，回调在工作线程上
 */
public class OkhttpUtil {
    private static final OkhttpUtil INSTANCE = new OkhttpUtil();
    private final OkHttpClient client = new OkHttpClient();

    public static OkhttpUtil getInstance() {
        return INSTANCE;
    }

    public void requestByPost(String url, RequestBody body, final OnRequestBack back) {
        Request request = new Request.Builder().url(url).post(body).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                back.onFailure(e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any HTTP status, 4xx and 5xx included, reaches onSuccess with the body text.
                // Only transport failures reach onFailure, with the exception's toString. Callers
                // must switch to the main thread before touching views.
                back.onSuccess(response.body().string());
            }
        });
    }

    public interface OnRequestBack {
        void onFailure(String request);

        void onSuccess(String result);
    }
}

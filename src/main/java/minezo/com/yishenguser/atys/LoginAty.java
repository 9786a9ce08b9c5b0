/*
 * Shows an account and password form, posts it as JSON to the login endpoint and, when the reply
 * message is "ok", stores the token, a logged-in flag and the phone in SpUtil, binds that phone as
 * the push alias, and opens the home web page. initData reads the stored flag, so once it is set
 * later launches skip the form and go straight to the home page. Network callbacks hand their work
 * to runOnUiThread before showing toasts or starting activities.
 */
package minezo.com.yishenguser.atys;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;

import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import minezo.com.yishenguser.R;
import minezo.com.yishenguser.bens.LoginBen;
import minezo.com.yishenguser.http.OkhttpUtil;
import minezo.com.yishenguser.http.Url;
import minezo.com.yishenguser.utils.DataPaser;
import minezo.com.yishenguser.utils.LogUtil;
import minezo.com.yishenguser.utils.SpUtil;
import minezo.com.yishenguser.utils.ToastUtil;

public class LoginAty extends BaseAty implements View.OnClickListener {
    private EditText mEtAccout;
    private EditText mEtPasw;
    private Button mBtnLogin;
    private TextView mTvRegister;

    /**
     * Opens this screen from the given context with a plain explicit intent and no extras.
     */
    public static void startSelf(Context context) {
        Intent intent = new Intent(context, LoginAty.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.aty_login;
    }

    @Override
    protected void initView() {
        mEtAccout = findViewById(R.id.aty_login_et_account);
        mEtPasw = findViewById(R.id.aty_login_et_pasw);
        mBtnLogin = findViewById(R.id.aty_login_btn_login);
        mTvRegister = findViewById(R.id.aty_login_btn_rigster);
        mBtnLogin.setOnClickListener(this);
        mTvRegister.setOnClickListener(this);
    }

    @Override
    protected void initData() {

        // Once logged in, this screen opens the home page and finishes; otherwise the form built in
        // initView stays.
        if (SpUtil.getBoolean("is_login", false)) {
            CommonH5Activity.startSelf(this, Url.HOME_INDEX);
            finish();
        }

    }

    @Override
    public void onClick(View v) {
        // Routes clicks by view id; the register text opens the same home page that a successful
        // login opens.
        switch (v.getId()) {
            case R.id.aty_login_btn_login:
                commitLogin();
                break;
            case R.id.aty_login_btn_rigster:
                CommonH5Activity.startSelf(this, Url.HOME_INDEX);
                break;
            default:
                break;
        }
    }


    private void commitLogin() {
        // Declared final because the success callback later saves this value as account_phone.
        final String account = mEtAccout.getText().toString();
        String password = mEtPasw.getText().toString();
        // TextUtils.isEmpty rejects only null or "", so a whitespace-only account or password
        // still gets sent.
        if (TextUtils.isEmpty(account)) {
            ToastUtil.getInstance().showToast("账户不能为空");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.getInstance().showToast("密码不能为空");
            return;
        }

        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        // 对输入做 JSON 转义，避免引号等字符破坏请求体
        String requestBody = "{\"phone\":" + JSONObject.quote(account) + ",\"vcode\":" + JSONObject.quote(password) + "}";
        // Logs only a fixed marker, so the body holding the password never reaches the log.
        LogUtil.d("Http", "json=login request");
        RequestBody body = RequestBody.create(mediaType, requestBody);
        OkhttpUtil.getInstance().requestByPost(Url.LOGIN, body, new OkhttpUtil.OnRequestBack() {
            @Override
            public void onFailure(String request) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.getInstance().showToast("网络访问错误");
                    }
                });
            }

            @Override
            public void onSuccess(String result) {
                // A null result shows nothing at all, not even the error toast.
                if (result != null) {
                    // Parsing happens on the callback's thread; only the result is passed to the
                    // UI thread.
                    final LoginBen loginBen = DataPaser.json2Bean(result, LoginBen.class);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A null bean means the reply could not be parsed, and it is reported
                            // like a network failure.
                            if (loginBen != null) {
                                // Only the exact message "ok" counts as success; any other message
                                // is shown to the user as the error text.
                                if ("ok".equals(loginBen.getMessage())) {
                                    SpUtil.saveString("login_token", loginBen.getData());
                                    SpUtil.saveBoolean("is_login", true);
                                    // Must be saved before registeraliyun runs, because that
                                    // method reads account_phone back from SpUtil.
                                    SpUtil.saveString("account_phone", account);

                                    registeraliyun();

                                    CommonH5Activity.startSelf(LoginAty.this, Url.HOME_INDEX);
                                    // Finishing removes the login screen, so Back from the home
                                    // page does not return to it.
                                    finish();

                                } else {
                                    ToastUtil.getInstance().showToast(loginBen.getMessage());
                                }
                            } else {
                                ToastUtil.getInstance().showToast("网络访问错误");
                            }

                        }
                    });

                }
            }
        });

    }


    private void registeraliyun() {
        // Reads the phone saved by commitLogin; it falls back to "" if nothing was stored.
        String acount = SpUtil.getString("account_phone", "");
        LogUtil.d("TAg", "别名" + acount
        );
        // Binding runs asynchronously, and both outcomes only log and toast; login has already
        // succeeded either way.
        PushServiceFactory.getCloudPushService().bindAccount(acount, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtil.d("TAg", "别名绑定成功推送正常");
                ToastUtil.getInstance().showToast("推送正常");

            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                LogUtil.d("TAg", "别名绑定失败" + errorMessage);
                ToastUtil.getInstance().showToast("推送错误" + errorMessage);
            }
        });
    }
}

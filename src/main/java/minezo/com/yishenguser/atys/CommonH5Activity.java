/*
 * Hosts a web page in an AgentWeb view and gives it native features through a JavaScript object
 * named native: reading and storing the login token, picking an image, joining a meeting room,
 * starting a WeChat payment and closing the screen. Image selection is a chain: selectImg stores a
 * slot label, checkPermissions opens the picker, and onActivityResult sends the pick to the
 * cropper and then uploads the cropped file on a worker thread. Results return to the page through
 * quickCallJs: appPushImg after the upload, appPayBack when a payment-end event arrives on
 * EventBus, and appBack on the back key.
 */
package minezo.com.yishenguser.atys;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.just.agentweb.AgentWeb;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import devin.com.picturepicker.activity.PictureCropActivity;
import devin.com.picturepicker.javabean.PictureItem;
import devin.com.picturepicker.options.CropOptions;
import devin.com.picturepicker.options.PickOptions;
import devin.com.picturepicker.options.PickerGlobalConfig;
import devin.com.picturepicker.pick.PicturePicker;
import devin.com.picturepicker.view.CropImageView;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import minezo.com.yishenguser.R;
import minezo.com.yishenguser.bens.Base64Ben;
import minezo.com.yishenguser.bens.MessageEvent;
import minezo.com.yishenguser.bens.WxBean;
import minezo.com.yishenguser.http.Url;
import minezo.com.yishenguser.utils.Constant;
import minezo.com.yishenguser.utils.LogUtil;
import minezo.com.yishenguser.utils.MD5Util;
import minezo.com.yishenguser.utils.SpUtil;
import minezo.com.yishenguser.utils.ToastUtil;
import minezo.com.yishenguser.utils.WeChatAppPayUtils;

public class CommonH5Activity extends BaseAty {

    private static final int ACTIVITY_REQUEST_SELECT_PHOTO = 100;
    private static final int IMAGE_PICKER = 100;
    private static final int REQUEST_CODE_CHOOSE = 10002;

    AgentWeb mAgentWeb;
    private String url;
    private String userId;
    RelativeLayout container;
    /**
     * Slot label from the last selectImg call, sent back to the page with the uploaded image; it
     * is empty until the page calls selectImg.
     */
    private String selectImgState ="";
    /**
     * WeChat API handle created in initView; appPay and checkWeixin rely on initView having run
     * first.
     */
    private IWXAPI msgApi = null;

    //通用的Activity跳转
    public static void startSelf(Context context, String url) {
        // Packs the URL under the key BUND_URL, which initView reads back before loading the page.
        Intent intent = new Intent(context, CommonH5Activity.class);
        Bundle bundle = new Bundle();
        bundle.putString("BUND_URL", url);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        container = findViewById(R.id.container);
        // Extras can be absent when the activity is started without startSelf, and url then stays
        // null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            url = bundle.getString("BUND_URL");
        }
        // Builds the web view inside container at full size, with the link and chrome clients
        // defined below, and starts loading url at once.
        mAgentWeb = AgentWeb
                .with(this)
                .setAgentWebParent(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator(Color.parseColor("#cfa976"))
                .setWebViewClient(mWebViewClient)
                .setWebChromeClient(mWebViewChrome)
                .createAgentWeb()
                .go(url);

        WebSettings webSettings = mAgentWeb.getAgentWebSettings().getWebSettings();
        // These file-access flags let pages loaded from file URLs read other files and reach any
        // origin, and JavaScript must be on for the bridge and the callbacks to work.
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setAllowUniversalAccessFromFileURLs(true);
        webSettings.setAppCacheEnabled(false);
        webSettings.setJavaScriptEnabled(true);
        Log.e("onCreate: ",""+mAgentWeb.getAgentWebSettings().getWebSettings().getAllowFileAccess());
        Log.e("onCreate: ",url);
        if(mAgentWeb!=null ){
            // Exposes JsInterFace to the page under the name native, so scripts call
            // native.getToken(), native.selectImg(state) and the other bridge methods.
            mAgentWeb.getJsInterfaceHolder().addJavaObject("native",new JsInterFace(mAgentWeb,this));
        }

        // 将微信分享到appId 放入常数类
        msgApi = WXAPIFactory.createWXAPI(this, Constant.APP_ID, false);
        // 将该app注册到微信
        msgApi.registerApp(Constant.APP_ID);
    }


    /**
     * Bridge object whose annotated methods the page calls. WebView runs these on a background
     * thread, not the UI thread, so UI work has to be posted, as quitAPP does.
     */
    class JsInterFace{
        private AgentWeb agent;
        private Context context;

        public JsInterFace(AgentWeb agent, Context context){
            this.agent=agent;
            this.context=context;
        }


        @JavascriptInterface
        public String getToken(){
            // Reads the token stored under login_token and returns an empty string when none is
            // saved; setToken writes the same key.
            String token    =  SpUtil.getString("login_token","");
            Log.d("TAg","getAppToken=====");

            return token;
        }

        @JavascriptInterface
        public void setToken(String token){
            SpUtil.saveString("login_token",token);
            Log.d("TAg","setAppToken=====");
        }

        @JavascriptInterface
        //String state js 区分是哪张图片调用
        public void selectImg(String state){
            Log.d("TAg","selectImg====="+state);
            // The label is kept so the upload result can be handed back with it to appPushImg; a
            // second call before the first upload ends replaces it.
            selectImgState =  state;
            checkPermissions();

        }

        @JavascriptInterface
        public void inRoom(String appId, String userId, String userSig, String roomId){
            Log.d("TAg","inRoom====="+appId+" "+userId+" "+userSig+" "+roomId);
            // Passes the four values to MeettingAty in a bundle under meeting_ keys; this page
            // stays underneath.
            Bundle bundle = new Bundle();
            bundle.putString("meeting_appid", appId);
            bundle.putString("meeting_useid", userId);
            bundle.putString("meeting_useing", userSig);
            bundle.putString("meeting_room", roomId);
            MeettingAty.startSelf(CommonH5Activity.this, bundle);
        }

        @JavascriptInterface
        public void appPay(String payInfo){
            Log.d("TAg","appPay=====");
            // Skips null and the literal text undefined. fastjson then maps the JSON payload onto
            // WxBean, and nothing happens when that yields null.
            if(payInfo!=null && !"undefined".equals(payInfo)){

                WxBean wxBean =  JSON.parseObject(payInfo, WxBean.class);
                if(wxBean!=null){// 微信支付
                    Log.d("TAg","appPay msg=====");
                    // Overwrites the shared APP_ID with the app id from the payload, so the
                    // registerApp call just before sendReq uses the id of this payment.
                    Constant.APP_ID = wxBean.getAppId();
                    PayReq req = new PayReq();
                    req.appId = wxBean.getAppId();
                    req.partnerId = wxBean.getPartnerId();
                    req.prepayId  = wxBean.getPrepayId();
                    req.packageValue = wxBean.getPackageValue();
                    req.nonceStr = wxBean.getNonceStr();
                    req.timeStamp = wxBean.getTimeStamp();

                    // The signature covers appid, partnerid, prepayid, package, noncestr and
                    // timestamp, with package always set to the literal Sign=WXPay.
                    Map<String, String> param = new HashMap<>();
                    param.put("appid", req.appId);
                    param.put("partnerid", req.partnerId);
                    param.put("prepayid", req.prepayId);
                    param.put("package", "Sign=WXPay");
                    param.put("noncestr", req.nonceStr);
                    param.put("timestamp", req.timeStamp);
                    String signParams = WeChatAppPayUtils.formatUrlMap(param, false, false);
                    // 需要拼接商户支付 key
                    String signText =  signParams+"&key="+wxBean.getKey();
                    LogUtil.d("TAg", "签名字符串:"+ signParams);
                    // Hashes the joined text with MD5 and upper-cases the result; for example,
                    // with signParams a=1&b=2 and key K, the digest input is a=1&b=2&key=K.
                    String sign = MD5Util.MD5Encoding(signText).toUpperCase();
                    LogUtil.d("TAg", "sign= " + sign);
                    req.sign = sign;
                    // The request is sent only when WeChat is installed; otherwise checkWeixin
                    // shows a toast and the payment is dropped. The outcome reaches the page
                    // later, through dealEvent.
                    if (checkWeixin()){
                        msgApi.registerApp(Constant.APP_ID);
                        msgApi.sendReq(req);
                    }

                }
            }

        }

        @JavascriptInterface
        public void quitAPP(){
            // Bridge calls arrive off the UI thread, so finish is posted to that thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }
    }

    private boolean checkWeixin(){
        if (!msgApi.isWXAppInstalled()){
            ToastUtil.getInstance().showToast("微信未安装");
            return false;
        }
        return true;
    }

	@Override
	protected void initData() {

	}

    @Override
    protected int getLayoutID() {
        return R.layout.activity_common_h5;
    }

    private WebChromeClient mWebViewChrome = new WebChromeClient(){
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    };

    private WebViewClient mWebViewClient = new WebViewClient(){
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Pages under Url.BASE load in this view. Any other URL goes to whichever app handles
            // ACTION_VIEW and is dropped silently when no app does. Returning true stops the
            // WebView from loading the URL itself.
            if (url.startsWith(Url.BASE)) {
                view.loadUrl(url);
            } else {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
            // Cancels the load on any certificate error, so such pages do not open.
            handler.cancel();
        }
    };

    private static final int REQUEST_CODE_SOME_FEATURES_PERMISSIONS = 1;

    /**
     * On Android 6 and later, READ_EXTERNAL_STORAGE is checked at run time. If it is already
     * granted, the picker opens here; if not, it is requested, and onRequestPermissionsResult
     * opens the picker. Earlier versions grant it at install, so the picker opens directly.
     */
    private void checkPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean shouldRequestPermissions = false;
            int sdCardPermission = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            List<String> permissions = new ArrayList<>();
            if (sdCardPermission != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }else {
                // This flag becomes true only when the permission is already granted, and then
                // lets the picker open straight away.
                shouldRequestPermissions = true;
            }

            if (!permissions.isEmpty()) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), REQUEST_CODE_SOME_FEATURES_PERMISSIONS);
            }

            if(shouldRequestPermissions){// 调用打开图库
                selectorImg();
            }
        } else {
            // 打开图库  去选择图片
            selectorImg();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Opens the picker whenever this request code returns, without reading grantResults.
            case REQUEST_CODE_SOME_FEATURES_PERMISSIONS: {
                // 打开图库  去选择图片
                selectorImg();
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }

    }

    private static final int REQUEST_CODE_GET_PHOTOS = 101;

    private static final int PICK_IMG_REQUEST = 10003;
    private static final int CROP_IMG_REQUEST = 10004;
    /**
     * Initialises the shared picker with the cache folder on every call, then asks for one image:
     * multi mode capped at one, no camera, GIFs allowed and preview on. The pick returns to
     * onActivityResult under PICK_IMG_REQUEST.
     */
    private void selectorImg() {
        PickerGlobalConfig config = new PickerGlobalConfig.Builder()
                .setCacheFolderPath(getCacheDir().getPath()).build();

        PicturePicker.getInstance().init(config);
        // 设置单选
        PickOptions pickOptions = new PickOptions.Builder().setJustTakePhoto(false).setMultiMode(true).setPickMaxCount(1).
                setCanPreviewImg(true).setShowCamera(false).setSelectGif(true).build();

        PicturePicker.getInstance().startPickPicture(this, PICK_IMG_REQUEST, pickOptions);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // First stage: the chosen picture's path goes to the cropper, which reports back under
        // CROP_IMG_REQUEST. Only the first item is used, matching the one-item limit set in
        // selectorImg.
        if (data != null && requestCode == PICK_IMG_REQUEST && resultCode == RESULT_OK) {
            List<PictureItem> pictureItemList = (List<PictureItem>) data.getSerializableExtra("extra_result_pick_pictures");
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // The crop frame is a square as wide as the screen, for example 1080 by 1080 on a
            // 1080-pixel-wide display, and the saved output is 200 by 200.
            CropOptions cropOptions = new CropOptions.Builder().
                    setOutPutX(200).setOutPutY(200).setStyle(CropImageView.Style.RECTANGLE)
                    .setFocusWidth(metrics.widthPixels).setFocusHeight(metrics.widthPixels).setSaveRectangle(false).build();

            PictureCropActivity.
                    startPictureCropActivity(this, pictureItemList.get(0).pictureAbsPath, cropOptions,CROP_IMG_REQUEST );

        }

        // Second stage: the cropped file is uploaded on a new thread because uploadFile does
        // blocking network I/O, which Android does not allow on the main thread.
        if (data != null && requestCode == CROP_IMG_REQUEST
                && resultCode == RESULT_OK) {
            final String cropImgPath = data.getStringExtra("cropImgPath");

            // 上传裁剪后的图片，并把返回结果交给页面
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String reData = uploadFile(Url.PUSHFILE, new String[]{cropImgPath});
                    Log.d("TAg","reData="+reData);
                    if(reData!=null){
                        Base64Ben base64Ben =   JSON.parseObject(reData, Base64Ben.class);
                        // Only a response whose code is 200000 is passed on; any other code leaves
                        // the page without a callback.
                        if(base64Ben!=null && base64Ben.getCode()==200000){
                            // Builds the JS call from the returned data and the saved slot label;
                            // for example, data abc and state 2 give appPushImg('abc','2').
                            final String method = "appPushImg('"+base64Ben.getData()+"','"+selectImgState+"')";
                            Log.d("TAg","method="+method);
                            mAgentWeb.getJsAccessEntrace().quickCallJs(method);
                        }
                    }
                }
            }).start();

        }
    }

    /**
     * android上传文件到服务器
     * @param RequestURL  请求的url
     * @param files  需要上传的文件路径
     * @return  返回响应的内容
     */
    public static String uploadFile(String RequestURL, String[] files){
        // Writes a multipart/form-data body by hand. Each file becomes a part named file, opened
        // by two hyphens and the boundary, with its file name, a blank line, the raw bytes and
        // CRLF; a final boundary with trailing hyphens closes the body.
        String BOUNDARY = "*****"; //定义的一个BOUNDARY常量
        String end = "\r\n";
        String twoHyphens = "--";
        HttpURLConnection conn = null;
        DataOutputStream ds = null;
        BufferedReader reader = null;
        InputStream is = null;
        InputStreamReader isr = null;
        // Starts empty, so the method returns an empty string rather than null when the request
        // fails or the status is not 200.
        StringBuffer result = new StringBuffer();
        try {
            URL url = new URL(RequestURL);
            conn = (HttpURLConnection)url.openConnection();
            conn.setDoInput( true );
            conn.setDoOutput( true );
            conn.setUseCaches( false );
            conn.setRequestMethod( "POST" );
            conn.setRequestProperty( "Connection","Keep-Alive" );
            conn.setRequestProperty( "Charset","UTF-8" );
            conn.setRequestProperty( "Content-Type","multipart/form-data;boundary=" + BOUNDARY);
            ds = new DataOutputStream(conn.getOutputStream());

            for(int i=0;i<files.length;i++){
                String filePath = files[i];
                // The file name is the text after the last slash, so /cache/crop.jpg gives
                // crop.jpg; a path with no slash is used whole, because lastIndexOf returns -1 and
                // the substring starts at 0.
                String fileName = filePath.substring( filePath.lastIndexOf("/")+1 );
                ds.writeBytes( twoHyphens + BOUNDARY + end );
                ds.writeBytes( "Content-Disposition: form-data; " + "name=file;filename=\"" + fileName +"\"" + end );
                ds.writeBytes( end );
                FileInputStream fe = new FileInputStream( filePath);
                int bufferSize = 1024;
                byte[] buffer = new byte[bufferSize];
                int length = 0;
                // Copies the file in 1024-byte chunks straight into the request stream.
                while(( length = fe.read( buffer )) != -1){
                    ds.write( buffer, 0, length );
                }
                ds.writeBytes( end );
                fe.close();
            }

            ds.writeBytes( twoHyphens + BOUNDARY + twoHyphens + end );
            ds.flush();
            Log.d("TAg","flush=end"+conn.getResponseCode());
            // A status of 300 or more throws, and the outer catch logs it, leaving result empty. A
            // 2xx status other than 200 also returns an empty string.
            if (conn.getResponseCode() >= 300) {
                throw new Exception("HTTP Request is not success, Response code is " + conn.getResponseCode());
            }

            if (conn.getResponseCode()==HttpURLConnection.HTTP_OK) {
                is = conn.getInputStream();
                isr = new InputStreamReader( is );
                reader = new BufferedReader( isr );
                String line = null;
                result = new StringBuffer();
                try {
                    while(( line = reader.readLine())!=null){
                        // Each line gets a newline appended, so the returned text ends with one.
                        result.append(line).append("\n");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }
        finally {
            // The streams are closed one at a time, each in its own try, so a failing close does
            // not skip the rest.
            if(ds!=null) {
                try {
                    ds.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
			if(reader!=null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
			if(isr!=null) {
                try {
                    isr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
			if(is!=null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result.toString();

    }

    private ArrayList<String> selectedImagesPaths =new ArrayList<>();
    /**
     * 通知调用微信支付的结果
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MainThread )
    public void dealEvent(MessageEvent event){
        // Reacts only to the message wx_pay_end posted on the default bus. The event carries no
        // payment result, so appPayBack is called with no arguments.
        if("wx_pay_end".equals(event.getMsg())){
            mAgentWeb.getJsAccessEntrace().quickCallJs("appPayBack()");
        }
    }

    String string =null;
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed and handed to the page's appBack; the activity closes
        // only when the page calls quitAPP.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            mAgentWeb.getJsAccessEntrace().quickCallJs("appBack()");
            Log.d("TAg","appBack=====");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

package minezo.com.yishenguser.utils;

public class Constant {
    /** 微信开放平台的 AppID；支付时换成订单里的 appId */
    public static String APP_ID = "";
}

/*
 * WeChat pay order fields parsed from the page's JSON, whose keys match the field names, such as
 * prepayId and nonceStr; the public fields and getters let a JSON mapper fill and read them.
 */
package minezo.com.yishenguser.bens;

/**
 * 页面交给 appPay 的微信支付订单
 */
public class WxBean {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String key;

    public String getAppId() {
        return appId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getKey() {
        return key;
    }
}

package minezo.com.yishenguser.bens;

/**
 * 登录接口的返回：message 为 "ok" 时 data 是登录令牌
 */
public class LoginBen {
    public String message;
    public String data;

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }
}

/*
 * BASE is read once, when the class loads. Each endpoint is BASE plus a path, so BASE must end in
 * a slash.
 */
package minezo.com.yishenguser.http;

/**
 * 接口地址，都建在同一个服务器地址上；地址由系统属性 yishen.base_url 设定
 */
public class Url {
    public static final String BASE = System.getProperty("yishen.base_url", "http://localhost:8090/");

    public static final String HOME_INDEX = BASE + "index.html";
    public static final String LOGIN = BASE + "login";
    public static final String PUSHFILE = BASE + "upload";
}

package minezo.com.yishenguser.bens;

/**
 * 图片上传接口的返回：code 为 200000 时 data 是图片数据
 */
public class Base64Ben {
    public int code;
    public String data;

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }
}

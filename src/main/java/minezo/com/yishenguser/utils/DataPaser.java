/*
 * Wraps fastjson parseObject so that malformed or mismatched JSON yields null instead of throwing;
 * callers must check for null.
 */
package minezo.com.yishenguser.utils;

import com.alibaba.fastjson.JSON;

public class DataPaser {

    /** 把 JSON 文本转成对象，不是这种对象时返回 null */
    public static <T> T json2Bean(String json, Class<T> clazz) {
        try {
            return JSON.parseObject(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }
}

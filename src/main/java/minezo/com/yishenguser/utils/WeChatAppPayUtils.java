/*
 * Builds the sorted key=value&... string that WeChat pay signing works on.
 */
package minezo.com.yishenguser.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

public class WeChatAppPayUtils {

    /** 微信支付的待签名串：参数按 key 的 ASCII 码升序，key=value 用 & 连接，空值不参与 */
    public static String formatUrlMap(Map<String, String> paraMap, boolean urlEncode, boolean keyToLower) {
        StringBuilder buf = new StringBuilder();
        // The TreeMap copy sorts keys in natural String order before any lowercasing, so with
        // keyToLower the map {a=1, B=2} gives b=2&a=1. Null or empty values are skipped, and a
        // null key throws NullPointerException.
        for (Map.Entry<String, String> item : new TreeMap<>(paraMap).entrySet()) {
            String val = item.getValue();
            if (val == null || val.isEmpty()) {
                continue;
            }
            if (urlEncode) {
                try {
                    // Only the value is encoded; keys go in as given.
                    val = URLEncoder.encode(val, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
            if (buf.length() > 0) {
                buf.append('&');
            }
            buf.append(keyToLower ? item.getKey().toLowerCase() : item.getKey()).append('=').append(val);
        }
        return buf.toString();
    }
}

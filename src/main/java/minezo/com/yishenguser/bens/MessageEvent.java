/*
 * Immutable string message posted on EventBus, such as "wx_pay_end".
 */
package minezo.com.yishenguser.bens;

public class MessageEvent {
    private final String msg;

    public MessageEvent(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}

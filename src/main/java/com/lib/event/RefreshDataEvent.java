package com.lib.event;

/**
 * EventBus message: what happened (one of the Constant event values) and, for some, a value.
 */
public class RefreshDataEvent {

    private final String msg;
    private final String data;

    public RefreshDataEvent(String msg) {
        this(msg, null);
    }

    public RefreshDataEvent(String msg, String data) {
        this.msg = msg;
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }
}

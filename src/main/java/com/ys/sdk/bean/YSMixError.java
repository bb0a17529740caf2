package com.ys.sdk.bean;

/**
 * An error code and message handed to the game.
 */
public class YSMixError {
    private final int code;
    private final String msg;

    public YSMixError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return code + ": " + msg;
    }
}

package com.telnerel.network.teacher.model;

/**
 * The server's plain answer: a code (200 is success), a message and, for some calls, a text.
 */
public class CommonRet {
    private Integer code;
    private String msg;
    private String data;

    public Integer getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }
}

package com.telnerel.network.teacher.model;

/**
 * The head of the server's answers: a code (200 is success) and a message.
 */
public class BaseModel {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}

package com.garnotia.sllawer.http.response;

/**
 * Common envelope of every API response: code 200 means success, msg carries the server message
 * and data the payload. Filled by fastjson through the setters.
 */
public class BaseApiResponse<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}

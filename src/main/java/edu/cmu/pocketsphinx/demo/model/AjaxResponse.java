package edu.cmu.pocketsphinx.demo.model;

/**
 * The envelope of every server response: a status code, a message and the payload.
 */
public class AjaxResponse {
    Integer code;
    String msg;
    Object data;

    public Integer getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Object getData() {
        return data;
    }
}

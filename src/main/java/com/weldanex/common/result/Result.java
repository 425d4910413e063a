/*
 * Common response wrapper carrying a numeric code, a message and optional data. The success
 * factories set code 200 and a fixed success message, while error copies the code from an
 * ErrorCode and takes its message from the caller.
 */
package com.weldanex.common.result;

import java.io.Serializable;

/**
 * 统一响应结果
 */
public class Result<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 成功码 */
    public static final int SUCCESS_CODE = 200;

    private int code;

    private String message;

    private T data;

    /**
     * Delegates to success(null), so the data field is null.
     */
    public static <T> Result<T> success() {
        return success(null);
    }

    public static <T> Result<T> success(T data) {
        Result<T> result = new Result<>();
        // No code in ErrorCode equals 200, so a client can tell success from failure by the code
        // alone.
        result.setCode(SUCCESS_CODE);
        result.setMessage("操作成功");
        result.setData(data);
        return result;
    }

    /**
     * The message argument, not errorCode.getMessage(), ends up in the result, and data stays
     * null; passing a null message gives a null message.
     */
    public static <T> Result<T> error(ErrorCode errorCode, String message) {
        Result<T> result = new Result<>();
        result.setCode(errorCode.getCode());
        result.setMessage(message);
        return result;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}

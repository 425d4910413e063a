/*
 * Unchecked exception carrying an ErrorCode; GlobalExceptionHandler turns it into a Result with
 * that code and the exception's message.
 */
package com.weldanex.common.result;

/**
 * 业务异常，携带错误码
 */
public class BizException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final ErrorCode errorCode;

    /**
     * With no message given, the code's default text becomes the exception message.
     */
    public BizException(ErrorCode errorCode) {
        this(errorCode, errorCode.getMessage());
    }

    /**
     * A given message replaces the code's default text in the response.
     */
    public BizException(ErrorCode errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }
}

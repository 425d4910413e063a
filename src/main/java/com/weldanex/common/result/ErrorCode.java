/*
 * Fixed set of numeric error codes, each with a default Chinese message, used by BizException and
 * Result.error. Codes 400 and 500 cover generic parameter and system errors, and the others are
 * grouped by thousands: 1xxx login and tokens, 2xxx users, 3xxx patients, 4xxx organizations, 5xxx
 * departments, 6xxx doctors.
 */
package com.weldanex.common.result;

/**
 * 业务错误码
 */
public enum ErrorCode {

    /**
     * Also the code GlobalExceptionHandler uses when bean validation fails.
     */
    PARAM_ERROR(400, "参数错误"),
    SYSTEM_ERROR(500, "系统错误"),

    AUTH_LOGIN_FAILED(1001, "登录失败，账号或密码错误"),
    AUTH_PASSWORD_ERROR(1002, "密码错误"),
    AUTH_ACCOUNT_DISABLED(1003, "账号已被禁用"),
    AUTH_TOKEN_EXPIRED(1004, "Token已过期，请重新登录"),
    AUTH_TOKEN_INVALID(1005, "Token无效"),

    USER_NOT_FOUND(2001, "用户不存在"),

    PATIENT_NOT_FOUND(3001, "患者不存在"),
    PATIENT_DUPLICATE(3002, "患者已建档"),

    ORG_NOT_FOUND(4001, "机构不存在"),
    ORG_HAS_CHILDREN(4002, "存在下级机构，无法删除"),
    ORG_HAS_DEPTS(4003, "机构下存在科室，无法删除"),
    ORG_CIRCULAR_REFERENCE(4004, "上级机构存在循环引用"),

    DEPT_NOT_FOUND(5001, "科室不存在"),
    DEPT_HAS_DOCTORS(5002, "科室下存在医生，无法删除"),

    DOCTOR_NOT_FOUND(6001, "医生不存在"),
    DOCTOR_DEPT_EXISTS(6002, "医生已属于该科室"),
    DOCTOR_DEPT_NOT_FOUND(6003, "医生不属于该科室"),
    PRIMARY_DEPT_REQUIRED(6004, "必须指定主科室"),
    CANNOT_REMOVE_PRIMARY_DEPT(6005, "不能移除主科室，请先设置其他主科室");

    /**
     * Nothing enforces unique numbers, and clients that read only the number could not tell two
     * constants with the same code apart.
     */
    private final int code;
    private final String message;

    ErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}

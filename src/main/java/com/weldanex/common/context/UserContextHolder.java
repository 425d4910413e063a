/*
 * Per-thread holder of the current user ID: UserContextInterceptor sets it from the request header
 * and clears it after the request, and any code on the same thread reads it with getUserId.
 */
package com.weldanex.common.context;

/**
 * 当前请求的用户（由 UserContextInterceptor 按网关传入的 X-User-Id 设置，请求结束后清除）
 */
public final class UserContextHolder {

    /**
     * A plain ThreadLocal, not an inheritable one, so threads started from the request thread do
     * not see the value.
     */
    private static final ThreadLocal<String> USER_ID = new ThreadLocal<>();

    private UserContextHolder() {
    }

    public static void setUserId(String userId) {
        USER_ID.set(userId);
    }

    /**
     * 当前用户ID，无用户时为null
     */
    public static String getUserId() {
        return USER_ID.get();
    }

    public static void clear() {
        USER_ID.remove();
    }
}

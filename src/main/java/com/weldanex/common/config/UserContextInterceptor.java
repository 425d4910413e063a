/*
 * Request interceptor that copies the X-User-Id header into UserContextHolder before the handler
 * runs and clears it once the request completes, so a pooled thread does not carry one request's
 * user into the next.
 */
package com.weldanex.common.config;

import com.weldanex.common.context.UserContextHolder;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.HandlerInterceptor;

/**
 * 用户上下文拦截器：从网关设置的 X-User-Id 请求头取得当前用户
 * <p>
 * 无该请求头的请求不带用户继续处理（令牌类接口携带的是Token）。
 */
public class UserContextInterceptor implements HandlerInterceptor {

    /** 网关传递用户ID的请求头 */
    public static final String USER_ID_HEADER = "X-User-Id";

    /**
     * Always returns true, so every request goes on; a missing or empty header leaves the holder
     * unset and UserContextHolder.getUserId returns null for that request.
     */
    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) {
        String userId = request.getHeader(USER_ID_HEADER);
        if (userId != null && !userId.isEmpty()) {
            UserContextHolder.setUserId(userId);
        }
        return true;
    }

    /**
     * Spring runs afterCompletion for every request whose preHandle returned true, which here is
     * every request, including ones where the handler threw, so the ThreadLocal is always removed.
     */
    @Override
    public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler,
                                Exception ex) {
        UserContextHolder.clear();
    }
}

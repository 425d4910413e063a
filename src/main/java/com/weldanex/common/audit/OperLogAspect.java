/*
 * Wraps each method carrying OperLog. Before the call it fills a record with title, business type,
 * method name, caller id and time, and with HTTP method, URI and client IP when a servlet request
 * is bound to the thread. The outcome sets SUCCESS with the masked JSON result, or FAIL with the
 * exception message. The finally block adds the elapsed time and hands the record to the sink.
 */
package com.weldanex.common.audit;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.TextNode;
import com.weldanex.common.context.UserContextHolder;

import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletRequest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.multipart.MultipartFile;

/**
 * 操作日志切面：环绕 @OperLog 方法，记录一条操作日志交给 OperationLogSink
 * <p>
 * 方法自身的返回值或异常原样交还调用方；日志写入失败只记警告；参数与结果中的密码字段不落日志。
 */
@Aspect
public class OperLogAspect {

    private static final Logger log = LoggerFactory.getLogger(OperLogAspect.class);

    private final OperationLogSink operationLogSink;
    private final ObjectMapper objectMapper;

    public OperLogAspect(OperationLogSink operationLogSink, ObjectMapper objectMapper) {
        this.operationLogSink = operationLogSink;
        this.objectMapper = objectMapper;
    }

    @Around("@annotation(operLog)")
    public Object around(ProceedingJoinPoint joinPoint, OperLog operLog) throws Throwable {
        long start = System.currentTimeMillis();
        OperationLogRecord record = new OperationLogRecord();
        record.setTitle(operLog.title());
        record.setBusinessType(operLog.businessType());
        record.setMethod(joinPoint.getSignature().getDeclaringTypeName() + "." + joinPoint.getSignature().getName() + "()");
        record.setOperatorId(UserContextHolder.getUserId());
        record.setOperateTime(LocalDateTime.now());
        // Without servlet request attributes on the thread, the request method, URL and IP stay
        // null.
        if (RequestContextHolder.getRequestAttributes() instanceof ServletRequestAttributes attributes) {
            HttpServletRequest request = attributes.getRequest();
            record.setRequestMethod(request.getMethod());
            record.setOperUrl(request.getRequestURI());
            record.setOperIp(getClientIp(request));
        }
        // Arguments are serialized before proceed, so the log shows them as they were passed in,
        // not after the method changes them.
        record.setOperParam(toJson(requestArgs(joinPoint.getArgs())));
        try {
            Object result = joinPoint.proceed();
            record.setStatus("SUCCESS");
            record.setJsonResult(toJson(result));
            return result;
        } catch (Throwable e) {
            record.setStatus("FAIL");
            record.setErrorMsg(e.getMessage());
            throw e;
        } finally {
            // Elapsed time covers the method and, on success, the JSON conversion of its result.
            record.setCostTime(System.currentTimeMillis() - start);
            try {
                // Only Exception is caught here, so a sink exception never replaces the method's
                // own result or exception.
                operationLogSink.save(record);
            } catch (Exception e) {
                log.warn("保存操作日志失败: title={}, error={}", record.getTitle(), e.getMessage());
            }
        }
    }

    /**
     * 请求参数（去掉请求、响应和上传文件对象）
     */
    private List<Object> requestArgs(Object[] args) {
        List<Object> params = new ArrayList<>();
        for (Object arg : args) {
            // Request, response and uploaded file arguments are left out, so the JSON holds only
            // the call's data values.
            if (!(arg instanceof ServletRequest || arg instanceof ServletResponse || arg instanceof MultipartFile)) {
                params.add(arg);
            }
        }
        return params;
    }

    /**
     * 转为JSON，密码类字段以掩码代替
     */
    private String toJson(Object value) {
        try {
            JsonNode tree = objectMapper.valueToTree(value);
            maskPasswords(tree);
            return objectMapper.writeValueAsString(tree);
        } catch (Exception e) {
            // If Jackson cannot convert the value, its toString text is stored instead.
            return String.valueOf(value);
        }
    }

    private void maskPasswords(JsonNode node) {
        if (node.isObject()) {
            for (Map.Entry<String, JsonNode> field : node.properties()) {
                // Matching is a case-insensitive substring test, so oldPassword, newPassword and
                // passwordHash are all masked. The whole value is replaced, even when it is an
                // object.
                if (field.getKey().toLowerCase().contains("password")) {
                    field.setValue(TextNode.valueOf("******"));
                } else {
                    maskPasswords(field.getValue());
                }
            }
        } else if (node.isArray()) {
            node.forEach(this::maskPasswords);
        }
    }

    private String getClientIp(HttpServletRequest request) {
        String ip = request.getHeader("X-Forwarded-For");
        if (ip == null || ip.isEmpty() || "unknown".equalsIgnoreCase(ip)) {
            return request.getRemoteAddr();
        }
        // X-Forwarded-For may list several hops, and the first is taken: "client, proxy1" gives
        // "client". A missing, empty or unknown header falls back to the socket address.
        return ip.split(",")[0].trim();
    }
}

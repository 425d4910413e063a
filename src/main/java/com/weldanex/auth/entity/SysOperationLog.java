/*
 * Maps one row of sys_operation_log for MyBatis-Plus, recording an operation's title, business
 * type, method strings, URL, ip, parameters, result, error message and status. It also records who
 * ran the operation and in which org and dept, plus when and how long it took. Each field maps to
 * a column through MyBatis-Plus naming and is reached through a getter and setter pair. No field
 * has a NEVER strategy, so operateTime is written by inserts like any other value.
 */
package com.weldanex.auth.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * 系统操作日志实体
 */
@TableName("sys_operation_log")
public class SysOperationLog implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * IdType.INPUT: nothing generates logId, so the caller must set it before the insert.
     */
    @TableId(value = "log_id", type = IdType.INPUT)
    private String logId;

    private String title;

    private String businessType;

    /**
     * method and requestMethod are two separate strings, and this class ties no meaning or format
     * to either one.
     */
    private String method;

    private String requestMethod;

    private String operUrl;

    private String operIp;

    /**
     * operParam and jsonResult are unbounded Java strings, so any length limit comes from the
     * column, and an insert can fail if the text is longer than the column allows.
     */
    private String operParam;

    private String jsonResult;

    private String errorMsg;

    private String status;

    private String operatorId;

    private String operatorName;

    private String orgId;

    private String deptId;

    /**
     * Not marked NEVER, so the caller supplies this value. If it is null, the default not-null
     * strategy omits it from the insert.
     */
    private LocalDateTime operateTime;

    /**
     * A Long with no unit stated in this class; whoever writes and reads it must agree on one.
     */
    private Long costTime;

    public String getLogId() {
        return logId;
    }

    public void setLogId(String logId) {
        this.logId = logId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getRequestMethod() {
        return requestMethod;
    }

    public void setRequestMethod(String requestMethod) {
        this.requestMethod = requestMethod;
    }

    public String getOperUrl() {
        return operUrl;
    }

    public void setOperUrl(String operUrl) {
        this.operUrl = operUrl;
    }

    public String getOperIp() {
        return operIp;
    }

    public void setOperIp(String operIp) {
        this.operIp = operIp;
    }

    public String getOperParam() {
        return operParam;
    }

    public void setOperParam(String operParam) {
        this.operParam = operParam;
    }

    public String getJsonResult() {
        return jsonResult;
    }

    public void setJsonResult(String jsonResult) {
        this.jsonResult = jsonResult;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public LocalDateTime getOperateTime() {
        return operateTime;
    }

    public void setOperateTime(LocalDateTime operateTime) {
        this.operateTime = operateTime;
    }

    public Long getCostTime() {
        return costTime;
    }

    public void setCostTime(Long costTime) {
        this.costTime = costTime;
    }
}

/*
 * Collects paging and filter criteria for listing login-log records. Paging starts at page 1 with
 * 10 rows unless the caller sets otherwise. Every filter is an optional string that stays null
 * when not supplied, and the time bounds are raw text whose format is left to the code that reads
 * them.
 */
package com.weldanex.auth.dto;

import java.io.Serializable;

/**
 * 登录日志分页查询DTO
 */
public class LoginLogQueryDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The default applies only while the setter is not called; setPage(null) replaces it with
     * null, so readers cannot rely on a non-null value.
     */
    private Integer page = 1;

    /**
     * Defaults to 10 rows, and no bound is enforced here, so a zero or negative size passes
     * through unchanged.
     */
    private Integer pageSize = 10;

    private String userAccount;

    private String loginType;

    private String status;

    private String ip;

    private String userId;

    private String orgId;

    private String userType;

    /**
     * Kept as a String rather than a date type, so no parsing or range check happens here; a
     * startTime later than endTime is accepted as is.
     */
    private String startTime;

    private String endTime;

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}

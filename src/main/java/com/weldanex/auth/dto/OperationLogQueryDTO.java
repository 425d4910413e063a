/*
 * Holds paging settings and optional filters for listing operation-log entries. Paging defaults to
 * page 1 of 10 rows. Each filter is a string left null when absent, including the time window,
 * whose text format is decided by whoever parses it. Nothing here validates the fields or relates
 * them to one another.
 */
package com.weldanex.auth.dto;

import java.io.Serializable;

/**
 * 操作日志分页查询DTO
 */
public class OperationLogQueryDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The initializer only sets the starting value; setPage(null) overwrites it, so a reader must
     * still guard against null.
     */
    private Integer page = 1;

    /**
     * No bounds are enforced, so a zero, negative or very large size is kept unchanged.
     */
    private Integer pageSize = 10;

    private String title;

    private String businessType;

    /**
     * operatorId and operatorName are independent filters; nothing here requires them to name the
     * same operator.
     */
    private String operatorId;

    private String operatorName;

    private String status;

    private String orgId;

    private String deptId;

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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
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

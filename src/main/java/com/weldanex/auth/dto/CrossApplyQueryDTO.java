/*
 * Paged search filter for access applications, by who applied (user, organisation, department),
 * their status, the approver and a time window.
 */
package com.weldanex.auth.dto;

import java.io.Serializable;

/**
 * 跨院调阅申请分页查询DTO
 */
public class CrossApplyQueryDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Defaults are page 1 and 10 rows; passing null to either setter overwrites them.
     */
    private Integer page = 1;

    private Integer pageSize = 10;

    private String applicantUserId;

    private String applicantOrgId;

    private String applicantDeptId;

    /**
     * Status is free text; the class lists no allowed values.
     */
    private String status;

    /**
     * The approver filter is separate from the applicant fields, so one query can narrow by both
     * sides.
     */
    private String approverUserId;

    /**
     * Start and end of the window are plain strings that are never parsed here, so their format,
     * whether the ends are inclusive and whether start comes before end are all left to the code
     * that reads them.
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

    public String getApplicantUserId() {
        return applicantUserId;
    }

    public void setApplicantUserId(String applicantUserId) {
        this.applicantUserId = applicantUserId;
    }

    public String getApplicantOrgId() {
        return applicantOrgId;
    }

    public void setApplicantOrgId(String applicantOrgId) {
        this.applicantOrgId = applicantOrgId;
    }

    public String getApplicantDeptId() {
        return applicantDeptId;
    }

    public void setApplicantDeptId(String applicantDeptId) {
        this.applicantDeptId = applicantDeptId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getApproverUserId() {
        return approverUserId;
    }

    public void setApproverUserId(String approverUserId) {
        this.approverUserId = approverUserId;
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

/*
 * Paged search filter for departments by organisation, name, code, status, parent and leader.
 */
package com.weldanex.auth.dto;

import java.io.Serializable;

/**
 * 科室分页查询DTO
 */
public class DeptQueryDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Page 1 and 10 rows are the defaults; passing null to a setter clears them rather than
     * restoring them.
     */
    private Integer page = 1;

    private Integer pageSize = 10;

    private String orgId;

    /**
     * Every filter is a nullable string with no pattern or length rule here, so whether name and
     * code match exactly or in part is up to the query that uses them.
     */
    private String deptName;

    private String deptCode;

    private String status;

    /**
     * As far as this class goes, parentId is a single value; it carries no flag for including
     * deeper descendants.
     */
    private String parentId;

    private String leader;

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

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getDeptCode() {
        return deptCode;
    }

    public void setDeptCode(String deptCode) {
        this.deptCode = deptCode;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getLeader() {
        return leader;
    }

    public void setLeader(String leader) {
        this.leader = leader;
    }
}

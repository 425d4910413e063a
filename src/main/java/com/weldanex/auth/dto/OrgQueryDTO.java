/*
 * Paging settings and optional filters for listing organizations. The page defaults to 1 and the
 * page size to 10, and every filter stays null when not supplied.
 */
package com.weldanex.auth.dto;

import java.io.Serializable;

/**
 * 机构分页查询DTO
 */
public class OrgQueryDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The defaults hold only until a setter runs; passing null replaces them, and no range check
     * is applied.
     */
    private Integer page = 1;

    private Integer pageSize = 10;

    private String orgName;

    private String orgCode;

    private String orgType;

    private String status;

    /**
     * Optional parent-id filter; null means the field was not set, which this class cannot tell
     * apart from a deliberate null.
     */
    private String parentId;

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

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public String getOrgType() {
        return orgType;
    }

    public void setOrgType(String orgType) {
        this.orgType = orgType;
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
}

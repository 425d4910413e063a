/*
 * Holds paging values and the grantee, resource, target and status filters for a policy search;
 * the filter strings start as null, and nothing here validates them.
 */
package com.weldanex.auth.dto.perm;

import java.io.Serializable;

/**
 * 权限策略查询DTO
 */
public class PolicyQueryDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * page and pageSize default to 1 and 10 only when no value is bound; their setters accept
     * null, 0 or a negative number without clamping.
     */
    private Integer page = 1;

    private Integer pageSize = 10;

    private String granteeId;

    private String granteeType;

    private String resourceType;

    private String targetId;

    /**
     * Free string with no fixed set of values; PolicyCreateDTO has no status field, so status
     * cannot be set through that input.
     */
    private String status;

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

    public String getGranteeId() {
        return granteeId;
    }

    public void setGranteeId(String granteeId) {
        this.granteeId = granteeId;
    }

    public String getGranteeType() {
        return granteeType;
    }

    public void setGranteeType(String granteeType) {
        this.granteeType = granteeType;
    }

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}

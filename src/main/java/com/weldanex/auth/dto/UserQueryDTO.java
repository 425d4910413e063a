/*
 * Holds paging values and the account, realName, userType, orgId, deptId and status filters for a
 * user search; the filters start as null, and the class applies none of them itself.
 */
package com.weldanex.auth.dto;

import java.io.Serializable;

/**
 * 用户分页查询DTO
 */
public class UserQueryDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * page starts at 1 and pageSize at 10 only when nothing is bound; the setters still accept
     * null, 0 or a negative number and do not clamp it.
     */
    private Integer page = 1;

    private Integer pageSize = 10;

    private String account;

    private String realName;

    private String userType;

    private String orgId;

    private String deptId;

    /**
     * A free string rather than an enum, so any value is accepted.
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

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}

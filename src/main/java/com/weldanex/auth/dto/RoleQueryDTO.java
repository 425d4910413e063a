/*
 * Holds paging values and the roleName, roleCode and status filters for a role search; page and
 * pageSize start at 1 and 10 when no value is bound, and the three filter strings start as null.
 */
package com.weldanex.auth.dto;

import java.io.Serializable;

/**
 * 角色分页查询DTO
 */
public class RoleQueryDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The defaults hold only until a setter runs: a caller can replace them with null, 0 or a
     * negative number, and nothing in this class clamps or rejects that.
     */
    private Integer page = 1;

    private Integer pageSize = 10;

    private String roleName;

    private String roleCode;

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

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleCode() {
        return roleCode;
    }

    public void setRoleCode(String roleCode) {
        this.roleCode = roleCode;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}

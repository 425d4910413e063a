/*
 * Holds one role's id, name, roleCode and roleKey, each stored and returned exactly as set, with
 * no validation. RoleQueryDTO can filter on roleName and roleCode, but roleKey appears only here.
 */
package com.weldanex.auth.dto;

import java.io.Serializable;

/**
 * 角色VO
 */
public class RoleVO implements Serializable {

    /**
     * Fixed serialization version; changing it breaks reading instances written under 1L.
     */
    private static final long serialVersionUID = 1L;

    private String roleId;

    private String roleName;

    private String roleCode;

    private String roleKey;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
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

    public String getRoleKey() {
        return roleKey;
    }

    public void setRoleKey(String roleKey) {
        this.roleKey = roleKey;
    }
}

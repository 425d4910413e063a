/*
 * Response returned after a login, bundling the issued tokens and their lifetime with the user's
 * identity, organization, department, user type and authorization data. Authorization appears
 * twice: roles and permissions are flat string lists, and roleList holds RoleVO objects. This
 * class does not keep the two views consistent. Every member only reads or writes one field.
 */
package com.weldanex.auth.dto;

import java.io.Serializable;
import java.util.List;

/**
 * 登录响应VO
 */
public class LoginVO implements Serializable {

    /**
     * Pinned to 1 for Java serialization; changing it invalidates previously serialized forms.
     */
    private static final long serialVersionUID = 1L;

    private String accessToken;

    private String refreshToken;

    /**
     * Boxed Long, so it is null until set; the unit is not fixed by this class.
     */
    private Long expiresIn;

    private String userId;

    private String account;

    private String realName;

    private String orgId;

    private String orgName;

    private String deptId;

    private String deptName;

    private String userType;

    /**
     * Null until set; nothing here removes duplicates or derives this list from roleList.
     */
    private List<String> roles;

    private List<String> permissions;

    private List<RoleVO> roleList;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public Long getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(Long expiresIn) {
        this.expiresIn = expiresIn;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public List<String> getRoles() {
        return roles;
    }

    public void setRoles(List<String> roles) {
        this.roles = roles;
    }

    public List<String> getPermissions() {
        return permissions;
    }

    public void setPermissions(List<String> permissions) {
        this.permissions = permissions;
    }

    /**
     * Returns the stored list without copying, so changes made by the caller show up in this
     * object.
     */
    public List<RoleVO> getRoleList() {
        return roleList;
    }

    public void setRoleList(List<RoleVO> roleList) {
        this.roleList = roleList;
    }
}

/*
 * Profile of the logged-in user returned to a client: identity and display names, user type, the
 * organisation and department by both id and name, an avatar, and the user's role and permission
 * strings. All fields are set independently, so nothing ties a name to its id.
 */
package com.weldanex.auth.dto;

import java.io.Serializable;
import java.util.List;

/**
 * 当前登录用户VO
 */
public class CurrentUserVO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * userId and account are separate strings; the class does not require them to differ or to be
     * non-null.
     */
    private String userId;

    private String account;

    private String realName;

    private String nickName;

    /**
     * userType is free text with no fixed set of values here.
     */
    private String userType;

    private String orgId;

    private String orgName;

    private String deptId;

    private String deptName;

    /**
     * Avatar is stored as a plain string; this class does not say whether it is a path, a link or
     * encoded image data.
     */
    private String avatar;

    /**
     * Lists are held by reference: getRoles and getPermissions return the stored list, so a caller
     * that changes it changes this object too.
     */
    private List<String> roles;

    private List<String> permissions;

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

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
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

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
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
}

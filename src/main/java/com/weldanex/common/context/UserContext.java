/*
 * Serializable bean describing a logged-in user: identity, organization, department, user type,
 * roles and permissions. It holds no logic and no validation; every field is set and read only
 * through its plain getters and setters, so any of them may be null.
 */
package com.weldanex.common.context;

import java.io.Serializable;
import java.util.List;

/**
 * 用户上下文（登录后存入Redis）
 */
public class UserContext implements Serializable {

    /**
     * Fixed serial version; serialized contexts stay readable by this class only while this value
     * matches.
     */
    private static final long serialVersionUID = 1L;

    private String userId;

    /**
     * Account is kept separately from userId; the refresh test checks both come back for the same
     * user.
     */
    private String account;

    private String realName;

    private String orgId;

    private String orgName;

    /**
     * Organization and department each carry an ID, name and code as independent strings; nothing
     * here keeps them consistent with each other.
     */
    private String orgCode;

    private String deptId;

    private String deptName;

    private String deptCode;

    /**
     * Free text with no fixed set of values; for example, the patient login test expects a
     * patient's token to verify with userType PATIENT.
     */
    private String userType;

    /**
     * Both lists are stored by reference in the setter and returned as is by the getter, so a
     * caller that changes a returned list changes this context too.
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

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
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

    public String getDeptCode() {
        return deptCode;
    }

    public void setDeptCode(String deptCode) {
        this.deptCode = deptCode;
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
}

/*
 * Holds one user's profile, organisation, status and timestamps, and each getter returns exactly
 * what its setter stored. Next to orgId and deptId it carries orgName and deptName, which this
 * class does not derive, so a name stays null unless it is set separately. It has no password
 * field, so a password cannot be carried by this type.
 */
package com.weldanex.auth.dto;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * 用户VO
 */
public class UserVO implements Serializable {

    /**
     * Fixed at 1L like the other DTOs; changing it makes instances serialized earlier unreadable.
     */
    private static final long serialVersionUID = 1L;

    private String userId;

    private String account;

    private String realName;

    private String nickName;

    private String userType;

    private String orgId;

    /**
     * Set independently of orgId, and the same holds for deptName and deptId; nothing here keeps a
     * name consistent with its id.
     */
    private String orgName;

    private String deptId;

    private String deptName;

    private String titleLevel;

    private String phoneNumber;

    private String email;

    private String gender;

    /**
     * Plain string; this class does not check its form and accepts null or empty.
     */
    private String avatar;

    private String status;

    /**
     * LocalDateTime carries no time zone or offset, so a reader has to know which zone the value
     * was recorded in.
     */
    private LocalDateTime loginTime;

    /**
     * Same zone-free type as loginTime; it stays null until a setter provides it.
     */
    private LocalDateTime createTime;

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

    public String getTitleLevel() {
        return titleLevel;
    }

    public void setTitleLevel(String titleLevel) {
        this.titleLevel = titleLevel;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public LocalDateTime getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(LocalDateTime loginTime) {
        this.loginTime = loginTime;
    }

    public LocalDateTime getCreateTime() {
        return createTime;
    }

    public void setCreateTime(LocalDateTime createTime) {
        this.createTime = createTime;
    }
}

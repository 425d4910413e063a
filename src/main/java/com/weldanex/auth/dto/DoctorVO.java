/*
 * Read-side shape of a doctor, combining identity, organization, primary department, contact and
 * status fields with a list of department entries. Ids travel next to their display names, as in
 * orgId with orgName and primaryDeptId with primaryDeptName. This class never checks that each
 * pair agrees, so the code that fills it must set both. No method does more than read or write one
 * field.
 */
package com.weldanex.auth.dto;

import java.io.Serializable;
import java.util.List;

/**
 * 医生VO
 */
public class DoctorVO implements Serializable {

    /**
     * Serialization version pinned at 1; altering it breaks deserialization of instances written
     * under the old value.
     */
    private static final long serialVersionUID = 1L;

    private String userId;

    private String account;

    private String realName;

    private String nickName;

    private String orgId;

    private String orgName;

    /**
     * The primary department is held separately from the departments list, and nothing here keeps
     * the two in step.
     */
    private String primaryDeptId;

    private String primaryDeptName;

    private String titleLevel;

    private String phoneNumber;

    private String email;

    private String gender;

    private String avatar;

    private String status;

    /**
     * Null until setDepartments is called, unlike the tree classes that start their child lists
     * empty, so readers must handle null.
     */
    private List<DoctorDeptVO> departments;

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

    public String getPrimaryDeptId() {
        return primaryDeptId;
    }

    public void setPrimaryDeptId(String primaryDeptId) {
        this.primaryDeptId = primaryDeptId;
    }

    public String getPrimaryDeptName() {
        return primaryDeptName;
    }

    public void setPrimaryDeptName(String primaryDeptName) {
        this.primaryDeptName = primaryDeptName;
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

    /**
     * Returns the stored list itself, so a caller that adds or removes entries changes this
     * object.
     */
    public List<DoctorDeptVO> getDepartments() {
        return departments;
    }

    public void setDepartments(List<DoctorDeptVO> departments) {
        this.departments = departments;
    }
}

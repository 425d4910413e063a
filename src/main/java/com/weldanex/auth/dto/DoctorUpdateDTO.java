/*
 * Carries the fields of a doctor-update request as plain getter and setter pairs with no logic of
 * their own. Only userId carries a constraint, so any other field may arrive null. An unset field
 * and an explicitly null one look the same here, so whoever applies the update decides what null
 * means.
 */
package com.weldanex.auth.dto;

import jakarta.validation.constraints.NotBlank;

import java.io.Serializable;
import java.util.List;

/**
 * 医生更新请求DTO
 */
public class DoctorUpdateDTO implements Serializable {

    /**
     * Fixed at 1 for Java serialization; changing it makes previously serialized instances fail to
     * deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * NotBlank rejects null, empty and whitespace-only values, but only when a validator is run on
     * this object; the message text is what the validation error reports.
     */
    @NotBlank(message = "用户ID不能为空")
    private String userId;

    private String realName;

    private String nickName;

    private String titleLevel;

    private String phoneNumber;

    private String email;

    private String gender;

    private String status;

    private String primaryDeptId;

    /**
     * Kept apart from primaryDeptId, and nothing in this class requires the primary department to
     * appear in this list.
     */
    private List<String> deptIds;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPrimaryDeptId() {
        return primaryDeptId;
    }

    public void setPrimaryDeptId(String primaryDeptId) {
        this.primaryDeptId = primaryDeptId;
    }

    public List<String> getDeptIds() {
        return deptIds;
    }

    /**
     * Stores the caller's list itself rather than a copy, so later changes to that list show
     * through getDeptIds.
     */
    public void setDeptIds(List<String> deptIds) {
        this.deptIds = deptIds;
    }
}

/*
 * Holds a request to move a user to a target department, with an optional flag for making it the
 * primary department.
 */
package com.weldanex.auth.dto;

import jakarta.validation.constraints.NotBlank;

import java.io.Serializable;

/**
 * 医生调岗请求DTO
 */
public class DoctorMoveDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    @NotBlank(message = "用户ID不能为空")
    private String userId;

    @NotBlank(message = "目标部门ID不能为空")
    private String targetDeptId;

    /**
     * Boxed Boolean: it stays null when the request omits it, so readers must treat null
     * separately from false.
     */
    private Boolean setAsPrimary;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTargetDeptId() {
        return targetDeptId;
    }

    public void setTargetDeptId(String targetDeptId) {
        this.targetDeptId = targetDeptId;
    }

    public Boolean getSetAsPrimary() {
        return setAsPrimary;
    }

    public void setSetAsPrimary(Boolean setAsPrimary) {
        this.setAsPrimary = setAsPrimary;
    }
}

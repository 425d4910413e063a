/*
 * Both fields are @NotBlank, so under Bean Validation a null, empty or whitespace-only userId or
 * newPassword is rejected, but only where validation is triggered, for example on a @Valid
 * parameter.
 */
package com.weldanex.auth.dto;

import jakarta.validation.constraints.NotBlank;

import java.io.Serializable;

/**
 * 重置用户密码请求DTO
 */
public class ResetPwdDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    @NotBlank(message = "用户ID不能为空")
    private String userId;

    @NotBlank(message = "新密码不能为空")
    private String newPassword;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}

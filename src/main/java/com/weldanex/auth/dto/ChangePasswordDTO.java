/*
 * Request that holds a user's current and new password, each marked so that bean validation
 * rejects it when it is null, empty or only whitespace.
 */
package com.weldanex.auth.dto;

import jakarta.validation.constraints.NotBlank;

import java.io.Serializable;

/**
 * 修改密码请求DTO
 */
public class ChangePasswordDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    @NotBlank(message = "旧密码不能为空")
    private String oldPassword;

    /**
     * The class does not compare the two values, so an unchanged password passes these checks.
     */
    @NotBlank(message = "新密码不能为空")
    private String newPassword;

    public String getOldPassword() {
        return oldPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}

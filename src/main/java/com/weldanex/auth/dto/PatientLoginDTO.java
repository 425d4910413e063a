/*
 * Holds a patient's account and password for login. Both are NotBlank, so when the object is
 * validated, a null, empty or whitespace-only value is rejected with the given message.
 */
package com.weldanex.auth.dto;

import jakarta.validation.constraints.NotBlank;

import java.io.Serializable;

/**
 * 患者账号密码登录请求DTO
 */
public class PatientLoginDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    @NotBlank(message = "账号不能为空")
    private String account;

    @NotBlank(message = "密码不能为空")
    private String password;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}

/*
 * Requests a status change for one policy as applied to one target user, and all three of its
 * fields are required non-blank strings.
 */
package com.weldanex.auth.dto.perm;

import jakarta.validation.constraints.NotBlank;

import java.io.Serializable;

/**
 * 策略状态变更DTO
 * 
 * 表示策略状态变更请求
 */
public class PolicyStatusChangeDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    @NotBlank(message = "策略ID不能为空")
    private String policyId;

    @NotBlank(message = "目标用户ID不能为空")
    private String targetUserId;

    /**
     * Only non-blankness is checked, so any text passes as a status here.
     */
    @NotBlank(message = "新状态不能为空")
    private String newStatus;

    public String getPolicyId() {
        return policyId;
    }

    public void setPolicyId(String policyId) {
        this.policyId = policyId;
    }

    public String getTargetUserId() {
        return targetUserId;
    }

    public void setTargetUserId(String targetUserId) {
        this.targetUserId = targetUserId;
    }

    public String getNewStatus() {
        return newStatus;
    }

    public void setNewStatus(String newStatus) {
        this.newStatus = newStatus;
    }
}

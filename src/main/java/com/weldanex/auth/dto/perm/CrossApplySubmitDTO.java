/*
 * Carries a user's request for cross-department access: the target documents, a reason and a
 * requested expiry time; the body holds no applicant ID.
 */
package com.weldanex.auth.dto.perm;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.NotNull;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

/**
 * 跨部门申请提交动作DTO
 * 
 * 用户提交跨部门申请时的参数对象
 */
public class CrossApplySubmitDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    @NotEmpty(message = "目标文档ID列表不能为空")
    private List<String> targetDocIds;  // 目标文档ID列表

    @NotBlank(message = "申请理由不能为空")
    private String applyReason;

    /**
     * Only presence is checked, so a time in the past still passes.
     */
    @NotNull(message = "期望过期时间不能为空")
    private LocalDateTime requestedExpireTime;  // 期望的过期时间

    public List<String> getTargetDocIds() {
        return targetDocIds;
    }

    public void setTargetDocIds(List<String> targetDocIds) {
        this.targetDocIds = targetDocIds;
    }

    public String getApplyReason() {
        return applyReason;
    }

    public void setApplyReason(String applyReason) {
        this.applyReason = applyReason;
    }

    public LocalDateTime getRequestedExpireTime() {
        return requestedExpireTime;
    }

    public void setRequestedExpireTime(LocalDateTime requestedExpireTime) {
        this.requestedExpireTime = requestedExpireTime;
    }
}

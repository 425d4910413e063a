/*
 * Carries an approver's rejection of a cross-department application, and all three of its fields
 * are required strings.
 */
package com.weldanex.auth.dto.perm;

import jakarta.validation.constraints.NotBlank;

import java.io.Serializable;

/**
 * 跨部门申请拒绝动作DTO
 * 
 * 审批人拒绝申请时的参数对象
 */
public class CrossApplyRejectDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    @NotBlank(message = "申请单ID不能为空")
    private String applyId;

    @NotBlank(message = "审批人ID不能为空")
    private String approverUserId;

    @NotBlank(message = "拒绝理由不能为空")
    private String rejectReason;

    public String getApplyId() {
        return applyId;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public String getApproverUserId() {
        return approverUserId;
    }

    public void setApproverUserId(String approverUserId) {
        this.approverUserId = approverUserId;
    }

    public String getRejectReason() {
        return rejectReason;
    }

    public void setRejectReason(String rejectReason) {
        this.rejectReason = rejectReason;
    }
}

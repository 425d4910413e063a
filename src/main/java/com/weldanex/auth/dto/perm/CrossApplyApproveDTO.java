/*
 * Carries an approver's decision on a cross-department application: the application and approver
 * IDs plus the final actions, optional environment and mask settings, and expiry that were
 * granted. The Bean Validation annotations cover only the top-level fields. The two nested objects
 * carry no cascading annotation, so their own checks (EnvConstraintDTO.validate and
 * hasAnyConstraint, MaskInstructionDTO.hasAnyMask) have to be called on them directly.
 */
package com.weldanex.auth.dto.perm;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

/**
 * 跨部门申请审批动作DTO
 * 
 * 审批人批准申请时的参数对象
 */
public class CrossApplyApproveDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    @NotBlank(message = "申请单ID不能为空")
    private String applyId;

    @NotBlank(message = "审批人ID不能为空")
    private String approverUserId;

    @NotNull(message = "最终动作列表不能为空")
    private List<String> finalActions;  // 最终批准的动作

    /**
     * Unannotated, so null passes validation here and in finalMaskInstruction below.
     */
    private EnvConstraintDTO finalEnvConstraints;  // 最终环境约束

    private MaskInstructionDTO finalMaskInstruction;  // 最终掩码指令

    @NotNull(message = "最终过期时间不能为空")
    private LocalDateTime finalExpireTime;  // 最终过期时间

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

    public List<String> getFinalActions() {
        return finalActions;
    }

    public void setFinalActions(List<String> finalActions) {
        this.finalActions = finalActions;
    }

    public EnvConstraintDTO getFinalEnvConstraints() {
        return finalEnvConstraints;
    }

    public void setFinalEnvConstraints(EnvConstraintDTO finalEnvConstraints) {
        this.finalEnvConstraints = finalEnvConstraints;
    }

    public MaskInstructionDTO getFinalMaskInstruction() {
        return finalMaskInstruction;
    }

    public void setFinalMaskInstruction(MaskInstructionDTO finalMaskInstruction) {
        this.finalMaskInstruction = finalMaskInstruction;
    }

    public LocalDateTime getFinalExpireTime() {
        return finalExpireTime;
    }

    public void setFinalExpireTime(LocalDateTime finalExpireTime) {
        this.finalExpireTime = finalExpireTime;
    }
}

/*
 * Holds one cross-institution access application: the applicant's user, org and dept ids with
 * matching names, the target document ids, the reason, the status, the approver details, a reject
 * reason and a set of final* values. Nothing in the class ties status to which of these are
 * filled, so any combination can be set. It mirrors AuthCrossApply, but where the entity stores
 * targetDocIds, finalActions, finalEnvConstraints and finalMaskInstruction as single Strings, this
 * class holds Lists and the EnvConstraintDTO and MaskInstructionDTO types, so conversion between
 * the two happens outside both classes.
 */
package com.weldanex.auth.dto.perm;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

/**
 * 跨院调阅申请VO
 */
public class CrossApplyVO implements Serializable {

    /**
     * Fixed serialization version; changing it breaks reading instances written under 1L.
     */
    private static final long serialVersionUID = 1L;

    private String applyId;

    private String applicantUserId;

    /**
     * applicantUserName, applicantOrgName and applicantDeptName have no counterpart column in
     * AuthCrossApply, so they stay null unless they are filled from another source.
     */
    private String applicantUserName;

    private String applicantOrgId;

    private String applicantOrgName;

    private String applicantDeptId;

    private String applicantDeptName;

    /**
     * The list is stored by reference, not copied, so changes made to the list that was passed in,
     * or to the one the getter returns, show up in this object; null is also accepted.
     */
    private List<String> targetDocIds;

    private String applyReason;

    /**
     * Free string; any value is accepted.
     */
    private String status;

    private String approverUserId;

    private String approverUserName;

    private LocalDateTime approveTime;

    private String rejectReason;

    /**
     * Held by reference like targetDocIds, and null until a final value has been set.
     */
    private List<String> finalActions;

    /**
     * Both nested DTOs are held by reference, so edits to a returned object change this object's
     * state.
     */
    private EnvConstraintDTO finalEnvConstraints;

    private MaskInstructionDTO finalMaskInstruction;

    /**
     * Zone-free LocalDateTime like the other timestamps here; this class does not compare it with
     * the current time.
     */
    private LocalDateTime finalExpireTime;

    private LocalDateTime createTime;

    private LocalDateTime updateTime;

    public String getApplyId() {
        return applyId;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public String getApplicantUserId() {
        return applicantUserId;
    }

    public void setApplicantUserId(String applicantUserId) {
        this.applicantUserId = applicantUserId;
    }

    public String getApplicantUserName() {
        return applicantUserName;
    }

    public void setApplicantUserName(String applicantUserName) {
        this.applicantUserName = applicantUserName;
    }

    public String getApplicantOrgId() {
        return applicantOrgId;
    }

    public void setApplicantOrgId(String applicantOrgId) {
        this.applicantOrgId = applicantOrgId;
    }

    public String getApplicantOrgName() {
        return applicantOrgName;
    }

    public void setApplicantOrgName(String applicantOrgName) {
        this.applicantOrgName = applicantOrgName;
    }

    public String getApplicantDeptId() {
        return applicantDeptId;
    }

    public void setApplicantDeptId(String applicantDeptId) {
        this.applicantDeptId = applicantDeptId;
    }

    public String getApplicantDeptName() {
        return applicantDeptName;
    }

    public void setApplicantDeptName(String applicantDeptName) {
        this.applicantDeptName = applicantDeptName;
    }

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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getApproverUserId() {
        return approverUserId;
    }

    public void setApproverUserId(String approverUserId) {
        this.approverUserId = approverUserId;
    }

    public String getApproverUserName() {
        return approverUserName;
    }

    public void setApproverUserName(String approverUserName) {
        this.approverUserName = approverUserName;
    }

    public LocalDateTime getApproveTime() {
        return approveTime;
    }

    public void setApproveTime(LocalDateTime approveTime) {
        this.approveTime = approveTime;
    }

    public String getRejectReason() {
        return rejectReason;
    }

    public void setRejectReason(String rejectReason) {
        this.rejectReason = rejectReason;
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

    public LocalDateTime getCreateTime() {
        return createTime;
    }

    public void setCreateTime(LocalDateTime createTime) {
        this.createTime = createTime;
    }

    public LocalDateTime getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(LocalDateTime updateTime) {
        this.updateTime = updateTime;
    }
}

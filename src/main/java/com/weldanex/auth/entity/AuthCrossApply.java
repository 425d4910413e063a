/*
 * Maps to the auth_cross_apply table through MyBatis-Plus, with one column per field. Document
 * ids, actions and the two structured final values are single Strings here, so the entity does no
 * parsing. applyId must be filled in before insert, and createTime and updateTime are only read
 * back, never written from this object.
 */
package com.weldanex.auth.entity;

import com.baomidou.mybatisplus.annotation.FieldStrategy;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * 跨院调阅申请实体
 */
@TableName("auth_cross_apply")
public class AuthCrossApply implements Serializable {

    /**
     * Fixed serialization version; changing it breaks reading instances written under 1L.
     */
    private static final long serialVersionUID = 1L;

    /**
     * IdType.INPUT makes MyBatis-Plus take the id from this field instead of generating one, so
     * applyId must be set before insert.
     */
    @TableId(value = "apply_id", type = IdType.INPUT)
    private String applyId;

    /**
     * Only applicant ids are stored here; the applicant names found in CrossApplyVO have no
     * column.
     */
    private String applicantUserId;

    private String applicantOrgId;

    private String applicantDeptId;

    /**
     * Several document ids are held in one String column; this class does no splitting or joining,
     * so the code that writes it fixes the format.
     */
    private String targetDocIds;

    private String applyReason;

    private String status;

    private String approverUserId;

    private String approverUserName;

    private LocalDateTime approveTime;

    /**
     * These fields carry no ALWAYS strategy, unlike envConstraints in AuthPermPolicy, so under
     * MyBatis-Plus's default not-null strategy an update from this object leaves a column
     * unchanged when its field is null.
     */
    private String rejectReason;

    private String finalActions;

    private String finalEnvConstraints;

    private String finalMaskInstruction;

    private LocalDateTime finalExpireTime;

    /**
     * NEVER for both insert and update keeps this column out of every INSERT and UPDATE built from
     * the entity, so a value set here is not written; the field only holds what a query reads
     * back. updateTime below works the same way.
     */
    @TableField(insertStrategy = FieldStrategy.NEVER, updateStrategy = FieldStrategy.NEVER)
    private LocalDateTime createTime;

    @TableField(insertStrategy = FieldStrategy.NEVER, updateStrategy = FieldStrategy.NEVER)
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

    public String getApplicantOrgId() {
        return applicantOrgId;
    }

    public void setApplicantOrgId(String applicantOrgId) {
        this.applicantOrgId = applicantOrgId;
    }

    public String getApplicantDeptId() {
        return applicantDeptId;
    }

    public void setApplicantDeptId(String applicantDeptId) {
        this.applicantDeptId = applicantDeptId;
    }

    public String getTargetDocIds() {
        return targetDocIds;
    }

    public void setTargetDocIds(String targetDocIds) {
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

    public String getFinalActions() {
        return finalActions;
    }

    public void setFinalActions(String finalActions) {
        this.finalActions = finalActions;
    }

    public String getFinalEnvConstraints() {
        return finalEnvConstraints;
    }

    public void setFinalEnvConstraints(String finalEnvConstraints) {
        this.finalEnvConstraints = finalEnvConstraints;
    }

    public String getFinalMaskInstruction() {
        return finalMaskInstruction;
    }

    public void setFinalMaskInstruction(String finalMaskInstruction) {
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

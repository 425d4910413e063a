/*
 * Maps to the auth_perm_policy table through MyBatis-Plus. actions, envConstraints and
 * maskInstruction are Strings here, so the entity does no parsing.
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
 * 权限策略实体
 */
@TableName("auth_perm_policy")
public class AuthPermPolicy implements Serializable {

    /**
     * Fixed serialization version; changing it breaks reading instances written under 1L.
     */
    private static final long serialVersionUID = 1L;

    /**
     * IdType.INPUT: policyId is taken from this field rather than generated, so it must be set
     * before insert.
     */
    @TableId(value = "policy_id", type = IdType.INPUT)
    private String policyId;

    private String granteeType;

    private String granteeId;

    private String resourceType;

    private String targetId;

    /**
     * Several actions are held in one String; no splitting or joining happens here.
     */
    private String actions;

    /**
     * updateStrategy ALWAYS puts this column in every UPDATE built from the entity, even when the
     * field is null, so a null here clears the stored value instead of leaving it; maskInstruction
     * below behaves the same. The other fields follow the default strategy, which skips null
     * fields.
     */
    @TableField(updateStrategy = FieldStrategy.ALWAYS)
    private String envConstraints;

    @TableField(updateStrategy = FieldStrategy.ALWAYS)
    private String maskInstruction;

    private String status;

    /**
     * Uses the default strategy, so setting it to null before an update leaves the stored expiry
     * unchanged.
     */
    private LocalDateTime expireTime;

    /**
     * NEVER on insert and update keeps createTime, and updateTime below, out of the SQL that is
     * written; their values are only read back.
     */
    @TableField(insertStrategy = FieldStrategy.NEVER, updateStrategy = FieldStrategy.NEVER)
    private LocalDateTime createTime;

    @TableField(insertStrategy = FieldStrategy.NEVER, updateStrategy = FieldStrategy.NEVER)
    private LocalDateTime updateTime;

    public String getPolicyId() {
        return policyId;
    }

    public void setPolicyId(String policyId) {
        this.policyId = policyId;
    }

    public String getGranteeType() {
        return granteeType;
    }

    public void setGranteeType(String granteeType) {
        this.granteeType = granteeType;
    }

    public String getGranteeId() {
        return granteeId;
    }

    public void setGranteeId(String granteeId) {
        this.granteeId = granteeId;
    }

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getActions() {
        return actions;
    }

    public void setActions(String actions) {
        this.actions = actions;
    }

    public String getEnvConstraints() {
        return envConstraints;
    }

    public void setEnvConstraints(String envConstraints) {
        this.envConstraints = envConstraints;
    }

    public String getMaskInstruction() {
        return maskInstruction;
    }

    public void setMaskInstruction(String maskInstruction) {
        this.maskInstruction = maskInstruction;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public LocalDateTime getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(LocalDateTime expireTime) {
        this.expireTime = expireTime;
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

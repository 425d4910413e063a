/*
 * Holds one permission policy. It carries the same grant fields as PolicyCreateDTO, plus policyId,
 * status, three timestamps and two display names, granteeName and targetName, which AuthPermPolicy
 * does not store. Where the entity keeps actions, envConstraints and maskInstruction as Strings,
 * this class holds a List and the EnvConstraintDTO and MaskInstructionDTO types, so conversion
 * happens outside both classes.
 */
package com.weldanex.auth.dto.perm;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

/**
 * 权限策略VO
 */
public class PolicyVO implements Serializable {

    /**
     * Fixed serialization version; changing it breaks reading instances written under 1L.
     */
    private static final long serialVersionUID = 1L;

    private String policyId;

    private String granteeType;

    private String granteeId;

    /**
     * Not a column of AuthPermPolicy, and neither is targetName; both stay null unless set from
     * another source.
     */
    private String granteeName;

    private String resourceType;

    private String targetId;

    private String targetName;

    /**
     * Stored by reference, not copied: the getter returns the same list that was set, so a change
     * made through either side is shared.
     */
    private List<String> actions;

    /**
     * Both nested objects are held by reference and may be null; this class supplies no default.
     */
    private EnvConstraintDTO envConstraints;

    private MaskInstructionDTO maskInstruction;

    private String status;

    /**
     * expireTime, createTime and updateTime are zone-free LocalDateTime values, and this class
     * does not compare expireTime with the current time or with status.
     */
    private LocalDateTime expireTime;

    private LocalDateTime createTime;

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

    public String getGranteeName() {
        return granteeName;
    }

    public void setGranteeName(String granteeName) {
        this.granteeName = granteeName;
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

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public List<String> getActions() {
        return actions;
    }

    public void setActions(List<String> actions) {
        this.actions = actions;
    }

    public EnvConstraintDTO getEnvConstraints() {
        return envConstraints;
    }

    public void setEnvConstraints(EnvConstraintDTO envConstraints) {
        this.envConstraints = envConstraints;
    }

    public MaskInstructionDTO getMaskInstruction() {
        return maskInstruction;
    }

    public void setMaskInstruction(MaskInstructionDTO maskInstruction) {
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

/*
 * Carries the input for creating or updating one permission policy: a grantee given by type and
 * id, a resource given by type and target id, the allowed actions, optional environment
 * constraints and a mask instruction, and an expiry. No field is annotated, so nothing here
 * rejects a null or blank value, and the class has neither a policyId nor a status.
 */
package com.weldanex.auth.dto.perm;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

/**
 * 权限策略新增/更新请求DTO
 */
public class PolicyCreateDTO implements Serializable {

    /**
     * Fixed serialization version; changing it breaks reading instances written under 1L.
     */
    private static final long serialVersionUID = 1L;

    private String granteeType;

    private String granteeId;

    private String resourceType;

    private String targetId;

    /**
     * Stored by reference without copying; null and an empty list are both accepted.
     */
    private List<String> actions;

    private EnvConstraintDTO envConstraints;

    private MaskInstructionDTO maskInstruction;

    /**
     * Zone-free LocalDateTime; null is accepted, and this class does not compare it with the
     * current time.
     */
    private LocalDateTime expireTime;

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

    public LocalDateTime getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(LocalDateTime expireTime) {
        this.expireTime = expireTime;
    }
}

/*
 * Declares policy management: a policy is created from a PolicyCreateDTO, which returns a String,
 * and is then addressed by policyId for update, revoke, delete and lookup, or found by query, user
 * or target.
 */
package com.weldanex.auth.service;

import com.weldanex.auth.dto.perm.PolicyCreateDTO;
import com.weldanex.auth.dto.perm.PolicyQueryDTO;
import com.weldanex.auth.dto.perm.PolicyStatusChangeDTO;
import com.weldanex.auth.dto.perm.PolicyVO;
import com.weldanex.common.dto.PageResult;

import java.util.List;

/**
 * 策略Service接口
 */
public interface IAuthPermPolicyService {
    
    String createPolicy(PolicyCreateDTO dto);
    
    /**
     * Updates reuse the create DTO, so creation and update share one set of fields.
     */
    void updatePolicy(String policyId, PolicyCreateDTO dto);
    
    void revokePolicy(String policyId);
    
    void deletePolicy(String policyId);
    
    PolicyVO getPolicyById(String policyId);
    
    List<PolicyVO> listPolicies(PolicyQueryDTO query);
    
    PageResult<PolicyVO> page(PolicyQueryDTO query);
    
    List<PolicyVO> listByUserId(String userId);
    
    /**
     * resourceType narrows the policies returned for the target.
     */
    List<PolicyVO> listByTargetId(String targetId, String resourceType);
    
    void changeStatus(PolicyStatusChangeDTO dto);
}

/*
 * Manages permission policy records: creation, update, revocation, deletion, status changes and
 * several read paths. Each write path validates the DTO, stores the actions, environment
 * constraints and mask instruction as JSON strings on the entity, and persists the entity through
 * the mapper. After a write it deletes the grantee's Redis key "perm:scope::<granteeId>" so the
 * cached data scope is rebuilt. Update, revoke, delete and status change only do this when the
 * mapper reports at least one affected row. Read paths build MyBatis-Plus lambda wrappers, sort by
 * creation time with the newest first, and map each row through convertToVO, which parses the JSON
 * back and looks up display names.
 */
package com.weldanex.auth.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.weldanex.auth.dto.perm.EnvConstraintDTO;
import com.weldanex.auth.dto.perm.MaskInstructionDTO;
import com.weldanex.auth.dto.perm.PolicyCreateDTO;
import com.weldanex.auth.dto.perm.PolicyQueryDTO;
import com.weldanex.auth.dto.perm.PolicyStatusChangeDTO;
import com.weldanex.auth.dto.perm.PolicyVO;
import com.weldanex.auth.entity.AuthPermPolicy;
import com.weldanex.auth.entity.SysDept;
import com.weldanex.auth.entity.SysUser;
import com.weldanex.auth.mapper.AuthPermPolicyMapper;
import com.weldanex.auth.mapper.SysDeptMapper;
import com.weldanex.auth.mapper.SysUserMapper;
import com.weldanex.auth.service.IAuthPermPolicyService;
import com.weldanex.common.dto.PageResult;
import com.weldanex.common.result.BizException;
import com.weldanex.common.result.ErrorCode;
import com.weldanex.common.util.IdGenerator;

import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class AuthPermPolicyServiceImpl implements IAuthPermPolicyService {

    private static final Logger log = LoggerFactory.getLogger(AuthPermPolicyServiceImpl.class);

    /**
     * The policy mapper owns the policy table; the user and dept mappers are used only by
     * convertToVO for name lookups.
     */
    private final AuthPermPolicyMapper policyMapper;
    private final SysUserMapper userMapper;
    private final SysDeptMapper deptMapper;
    /**
     * Used in both directions: it writes the JSON columns on create and update, and reads them
     * back in convertToVO.
     */
    private final ObjectMapper objectMapper;
    /**
     * Used only to delete per-user scope cache keys in clearScopeCache.
     */
    private final StringRedisTemplate stringRedisTemplate;

    public AuthPermPolicyServiceImpl(AuthPermPolicyMapper policyMapper,
                                     SysUserMapper userMapper,
                                     SysDeptMapper deptMapper,
                                     ObjectMapper objectMapper,
                                     StringRedisTemplate stringRedisTemplate) {
        this.policyMapper = policyMapper;
        this.userMapper = userMapper;
        this.deptMapper = deptMapper;
        this.objectMapper = objectMapper;
        this.stringRedisTemplate = stringRedisTemplate;
    }

    // ======================== 创建 ========================

    @Override
    @Transactional(rollbackFor = Exception.class)
    public String createPolicy(PolicyCreateDTO dto) {
        // Validation runs before any entity is built, so an empty action list or a missing
        // required expiry fails with nothing inserted.
        validatePolicyDTO(dto);

        AuthPermPolicy policy = new AuthPermPolicy();
        // The id is generated here rather than by the database, and it is the value this method
        // returns.
        policy.setPolicyId(IdGenerator.uuid());
        policy.setGranteeType(dto.getGranteeType());
        policy.setGranteeId(dto.getGranteeId());
        policy.setResourceType(dto.getResourceType());
        policy.setTargetId(dto.getTargetId());
        // New policies always start as ACTIVE, whatever the caller sends; other states are reached
        // only through revokePolicy or changeStatus.
        policy.setStatus("ACTIVE");
        policy.setExpireTime(dto.getExpireTime());

        // serialize actions → JSON
        try {
            // The action list is stored as a JSON array string; for example, the list of "a" and
            // "b" becomes ["a","b"].
            policy.setActions(objectMapper.writeValueAsString(dto.getActions()));
        } catch (JsonProcessingException e) {
            throw new BizException(ErrorCode.PARAM_ERROR, "动作列表JSON序列化失败");
        }

        // serialize envConstraints → JSON
        if (dto.getEnvConstraints() != null && dto.getEnvConstraints().hasAnyConstraint()) {
            try {
                dto.getEnvConstraints().validate();
                policy.setEnvConstraints(objectMapper.writeValueAsString(dto.getEnvConstraints()));
            } catch (JsonProcessingException e) {
                throw new BizException(ErrorCode.PARAM_ERROR, "环境约束JSON序列化失败");
            } catch (IllegalArgumentException e) {
                throw new BizException(ErrorCode.PARAM_ERROR, "环境策略JSON格式错误: " + e.getMessage());
            }
        }

        // serialize maskInstruction → JSON
        if (dto.getMaskInstruction() != null && dto.getMaskInstruction().hasAnyMask()) {
            try {
                policy.setMaskInstruction(objectMapper.writeValueAsString(dto.getMaskInstruction()));
            } catch (JsonProcessingException e) {
                throw new BizException(ErrorCode.PARAM_ERROR, "脱敏指令JSON序列化失败");
            }
        }

        // The insert happens before the cache clear, so the cached scope is dropped only once the
        // row has been written without error.
        policyMapper.insert(policy);
        // 新授权须立即生效，清除被授权人已缓存的数据范围
        clearScopeCache(policy.getGranteeId());
        log.info("创建权限策略成功: policyId={}, granteeId={}, resourceType={}, targetId={}",
                policy.getPolicyId(), policy.getGranteeId(), policy.getResourceType(), policy.getTargetId());

        return policy.getPolicyId();
    }

    // ======================== 更新 ========================

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void updatePolicy(String policyId, PolicyCreateDTO dto) {
        // Loading before validation means an unknown id reports "策略不存在" even when the DTO is also
        // invalid.
        AuthPermPolicy existing = policyMapper.selectById(policyId);
        if (existing == null) {
            throw new BizException(ErrorCode.PARAM_ERROR, "策略不存在");
        }

        // The old grantee is captured before it is overwritten, so the user who loses the grant
        // also has their cache cleared.
        String oldGranteeId = existing.getGranteeId();
        String newGranteeId = dto.getGranteeId();

        validatePolicyDTO(dto);

        // Status and policyId are not touched, so an update keeps whatever status the policy
        // already has.
        existing.setGranteeType(dto.getGranteeType());
        existing.setGranteeId(dto.getGranteeId());
        existing.setResourceType(dto.getResourceType());
        existing.setTargetId(dto.getTargetId());
        existing.setExpireTime(dto.getExpireTime());

        try {
            existing.setActions(objectMapper.writeValueAsString(dto.getActions()));
        } catch (JsonProcessingException e) {
            throw new BizException(ErrorCode.PARAM_ERROR, "动作列表JSON序列化失败");
        }

        if (dto.getEnvConstraints() != null && dto.getEnvConstraints().hasAnyConstraint()) {
            try {
                dto.getEnvConstraints().validate();
                existing.setEnvConstraints(objectMapper.writeValueAsString(dto.getEnvConstraints()));
            } catch (JsonProcessingException e) {
                throw new BizException(ErrorCode.PARAM_ERROR, "环境约束JSON序列化失败");
            } catch (IllegalArgumentException e) {
                throw new BizException(ErrorCode.PARAM_ERROR, "环境策略JSON格式错误: " + e.getMessage());
            }
        } else {
            // Unlike create, an absent or empty constraint set is written as null on the entity,
            // so that a previous value is dropped.
            existing.setEnvConstraints(null);
        }

        if (dto.getMaskInstruction() != null && dto.getMaskInstruction().hasAnyMask()) {
            try {
                existing.setMaskInstruction(objectMapper.writeValueAsString(dto.getMaskInstruction()));
            } catch (JsonProcessingException e) {
                throw new BizException(ErrorCode.PARAM_ERROR, "脱敏指令JSON序列化失败");
            }
        } else {
            // Same rule for the mask: no effective mask means the stored instruction is set to
            // null.
            existing.setMaskInstruction(null);
        }

        int updateResult = policyMapper.updateById(existing);
        // Caches are cleared only when a row was actually updated.
        if (updateResult > 0) {
            clearScopeCache(oldGranteeId);
            // When the grantee changed, both users are cleared; for example, moving a policy from
            // u1 to u2 deletes perm:scope::u1 and perm:scope::u2.
            if (!oldGranteeId.equals(newGranteeId)) {
                clearScopeCache(newGranteeId);
            }
            log.info("更新权限策略成功: policyId={}, oldGranteeId={}, newGranteeId={}",
                    policyId, oldGranteeId, newGranteeId);
        }
    }

    // ======================== 撤销/删除 ========================

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void revokePolicy(String policyId) {
        // Revocation is a soft state change: the row stays and only its status becomes REVOKED.
        AuthPermPolicy policy = policyMapper.selectById(policyId);
        if (policy == null) {
            throw new BizException(ErrorCode.PARAM_ERROR, "策略不存在");
        }

        String granteeId = policy.getGranteeId();
        policy.setStatus("REVOKED");
        int updateResult = policyMapper.updateById(policy);
        if (updateResult > 0) {
            clearScopeCache(granteeId);
            log.info("撤销权限策略成功: policyId={}, granteeId={}", policyId, granteeId);
        }
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void deletePolicy(String policyId) {
        AuthPermPolicy policy = policyMapper.selectById(policyId);
        if (policy == null) {
            throw new BizException(ErrorCode.PARAM_ERROR, "策略不存在");
        }

        // The grantee id is read before deleting because the row is gone afterwards.
        String granteeId = policy.getGranteeId();
        int deleteResult = policyMapper.deleteById(policyId);
        if (deleteResult > 0) {
            clearScopeCache(granteeId);
            log.info("删除权限策略成功: policyId={}, granteeId={}", policyId, granteeId);
        }
    }

    // ======================== 查询 ========================

    @Override
    public PolicyVO getPolicyById(String policyId) {
        // A missing id throws rather than returning null, which matches the write methods.
        AuthPermPolicy policy = policyMapper.selectById(policyId);
        if (policy == null) {
            throw new BizException(ErrorCode.PARAM_ERROR, "策略不存在");
        }
        return convertToVO(policy);
    }

    @Override
    public List<PolicyVO> listPolicies(PolicyQueryDTO query) {
        LambdaQueryWrapper<AuthPermPolicy> wrapper = new LambdaQueryWrapper<>();

        // Each filter is applied only when it is non-null and non-empty, and all applied filters
        // are combined with AND; a query with no filters returns every policy.
        if (query.getGranteeId() != null && !query.getGranteeId().isEmpty()) {
            wrapper.eq(AuthPermPolicy::getGranteeId, query.getGranteeId());
        }
        if (query.getGranteeType() != null && !query.getGranteeType().isEmpty()) {
            wrapper.eq(AuthPermPolicy::getGranteeType, query.getGranteeType());
        }
        if (query.getResourceType() != null && !query.getResourceType().isEmpty()) {
            wrapper.eq(AuthPermPolicy::getResourceType, query.getResourceType());
        }
        if (query.getTargetId() != null && !query.getTargetId().isEmpty()) {
            wrapper.eq(AuthPermPolicy::getTargetId, query.getTargetId());
        }
        if (query.getStatus() != null && !query.getStatus().isEmpty()) {
            wrapper.eq(AuthPermPolicy::getStatus, query.getStatus());
        }

        // Creation time descending puts the newest policies first, in both the list and the paged
        // variants.
        wrapper.orderByDesc(AuthPermPolicy::getCreateTime);
        List<AuthPermPolicy> policies = policyMapper.selectList(wrapper);
        return policies.stream().map(this::convertToVO).collect(Collectors.toList());
    }

    @Override
    public PageResult<PolicyVO> page(PolicyQueryDTO query) {
        // The filters here are identical to those in listPolicies; only the paging differs.
        LambdaQueryWrapper<AuthPermPolicy> wrapper = new LambdaQueryWrapper<>();

        if (query.getGranteeId() != null && !query.getGranteeId().isEmpty()) {
            wrapper.eq(AuthPermPolicy::getGranteeId, query.getGranteeId());
        }
        if (query.getGranteeType() != null && !query.getGranteeType().isEmpty()) {
            wrapper.eq(AuthPermPolicy::getGranteeType, query.getGranteeType());
        }
        if (query.getResourceType() != null && !query.getResourceType().isEmpty()) {
            wrapper.eq(AuthPermPolicy::getResourceType, query.getResourceType());
        }
        if (query.getTargetId() != null && !query.getTargetId().isEmpty()) {
            wrapper.eq(AuthPermPolicy::getTargetId, query.getTargetId());
        }
        if (query.getStatus() != null && !query.getStatus().isEmpty()) {
            wrapper.eq(AuthPermPolicy::getStatus, query.getStatus());
        }

        wrapper.orderByDesc(AuthPermPolicy::getCreateTime);

        // The page number and size come straight from the query; MyBatis-Plus fills in the records
        // and the total.
        Page<AuthPermPolicy> page = new Page<>(query.getPage(), query.getPageSize());
        Page<AuthPermPolicy> result = policyMapper.selectPage(page, wrapper);

        List<PolicyVO> voList = result.getRecords().stream()
                .map(this::convertToVO)
                .collect(Collectors.toList());

        // The page and size echoed back are the request's values, not the ones held by the result
        // object.
        return PageResult.of(result.getTotal(), query.getPage(), query.getPageSize(), voList);
    }

    @Override
    public List<PolicyVO> listByUserId(String userId) {
        LambdaQueryWrapper<AuthPermPolicy> wrapper = new LambdaQueryWrapper<>();
        // Only direct USER grants in ACTIVE status are returned; expireTime is not part of the
        // filter.
        wrapper.eq(AuthPermPolicy::getGranteeId, userId)
               .eq(AuthPermPolicy::getGranteeType, "USER")
               .eq(AuthPermPolicy::getStatus, "ACTIVE")
               .orderByDesc(AuthPermPolicy::getCreateTime);

        List<AuthPermPolicy> policies = policyMapper.selectList(wrapper);
        return policies.stream().map(this::convertToVO).collect(Collectors.toList());
    }

    @Override
    public List<PolicyVO> listByTargetId(String targetId, String resourceType) {
        LambdaQueryWrapper<AuthPermPolicy> wrapper = new LambdaQueryWrapper<>();
        // Only ACTIVE policies are matched; resourceType narrows the result only when it is
        // non-empty.
        wrapper.eq(AuthPermPolicy::getTargetId, targetId)
               .eq(AuthPermPolicy::getStatus, "ACTIVE");

        if (resourceType != null && !resourceType.isEmpty()) {
            wrapper.eq(AuthPermPolicy::getResourceType, resourceType);
        }

        wrapper.orderByDesc(AuthPermPolicy::getCreateTime);

        List<AuthPermPolicy> policies = policyMapper.selectList(wrapper);
        return policies.stream().map(this::convertToVO).collect(Collectors.toList());
    }

    // ======================== 内部方法 ========================

    private void validatePolicyDTO(PolicyCreateDTO dto) {
        // A null or empty action list is rejected, because a policy without actions would be
        // stored as an empty JSON array.
        if (dto.getActions() == null || dto.getActions().isEmpty()) {
            throw new BizException(ErrorCode.PARAM_ERROR, "动作列表不能为空");
        }
        // CROSS_DOC and RESEARCH grants must carry an expiry; other resource types may leave it
        // null.
        if ("CROSS_DOC".equals(dto.getResourceType()) || "RESEARCH".equals(dto.getResourceType())) {
            if (dto.getExpireTime() == null) {
                throw new BizException(ErrorCode.PARAM_ERROR, "跨院/科研权限必须设置过期时间");
            }
        }
    }

    /**
     * Copies the plain fields, then parses the three JSON columns separately, so that one
     * malformed column leaves only that field null.
     */
    private PolicyVO convertToVO(AuthPermPolicy policy) {
        PolicyVO vo = new PolicyVO();
        vo.setPolicyId(policy.getPolicyId());
        vo.setGranteeType(policy.getGranteeType());
        vo.setGranteeId(policy.getGranteeId());
        vo.setResourceType(policy.getResourceType());
        vo.setTargetId(policy.getTargetId());
        vo.setStatus(policy.getStatus());
        vo.setExpireTime(policy.getExpireTime());
        vo.setCreateTime(policy.getCreateTime());
        vo.setUpdateTime(policy.getUpdateTime());

        try {
            if (policy.getActions() != null) {
                vo.setActions(objectMapper.readValue(policy.getActions(),
                        objectMapper.getTypeFactory().constructCollectionType(List.class, String.class)));
            }
        } catch (JsonProcessingException e) {
            // The parse error is logged and not rethrown, so a single bad row does not fail a
            // whole listing.
            log.error("解析actions JSON失败: policyId={}", policy.getPolicyId(), e);
        }

        try {
            if (policy.getEnvConstraints() != null) {
                vo.setEnvConstraints(objectMapper.readValue(policy.getEnvConstraints(), EnvConstraintDTO.class));
            }
        } catch (JsonProcessingException e) {
            log.error("解析envConstraints JSON失败: policyId={}", policy.getPolicyId(), e);
        }

        try {
            if (policy.getMaskInstruction() != null) {
                vo.setMaskInstruction(objectMapper.readValue(policy.getMaskInstruction(), MaskInstructionDTO.class));
            }
        } catch (JsonProcessingException e) {
            log.error("解析maskInstruction JSON失败: policyId={}", policy.getPolicyId(), e);
        }

        // A grantee name is resolved only for USER grantees, with one user query per policy; other
        // grantee types, or a missing user, leave it null.
        if ("USER".equals(policy.getGranteeType())) {
            SysUser user = userMapper.selectById(policy.getGranteeId());
            if (user != null) {
                vo.setGranteeName(user.getRealName());
            }
        }

        // A target name is resolved only for LOCAL_DEPT resources, where targetId is treated as a
        // department id.
        if ("LOCAL_DEPT".equals(policy.getResourceType())) {
            SysDept dept = deptMapper.selectById(policy.getTargetId());
            if (dept != null) {
                vo.setTargetName(dept.getDeptName());
            }
        }

        return vo;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void changeStatus(PolicyStatusChangeDTO dto) {
        AuthPermPolicy policy = policyMapper.selectById(dto.getPolicyId());
        if (policy == null) {
            throw new BizException(ErrorCode.PARAM_ERROR, "策略不存在");
        }

        // The existence check comes before status validation, so an unknown policy reports "策略不存在"
        // even when the status is also invalid.
        validateStatus(dto.getNewStatus());
        String granteeId = policy.getGranteeId();
        policy.setStatus(dto.getNewStatus());

        int updateResult = policyMapper.updateById(policy);
        if (updateResult > 0) {
            clearScopeCache(granteeId);
            // An optional extra user supplied by the caller is cleared too, but only when it
            // differs from the grantee, to avoid a duplicate delete.
            if (dto.getTargetUserId() != null && !dto.getTargetUserId().equals(granteeId)) {
                clearScopeCache(dto.getTargetUserId());
            }
            log.info("权限策略状态变更成功: policyId={}, targetUserId={}, newStatus={}",
                    dto.getPolicyId(), dto.getTargetUserId(), dto.getNewStatus());
        }
    }

    private void validateStatus(String status) {
        // Only ACTIVE, REVOKED and INACTIVE are accepted; the comparison is exact, so "active" is
        // rejected.
        if (!"ACTIVE".equals(status) && !"REVOKED".equals(status) && !"INACTIVE".equals(status)) {
            throw new BizException(ErrorCode.PARAM_ERROR, "无效的状态值，允许的值: ACTIVE, REVOKED, INACTIVE");
        }
    }

    // ======================== 缓存清除 ========================

    private void clearScopeCache(String targetUserId) {
        // A null or empty id is skipped silently, so callers can pass grantee ids without checking
        // them first.
        if (targetUserId == null || targetUserId.isEmpty()) {
            return;
        }
        // The key is built from the user id; for example, user 42 maps to perm:scope::42.
        String cacheKey = "perm:scope::" + targetUserId;
        stringRedisTemplate.delete(cacheKey);
        log.info("已清除用户数据范围缓存: key={}", cacheKey);
    }
}

/*
 * Runs the lifecycle of cross-institution document access applications, kept as rows whose status
 * moves from PENDING to APPROVED or REJECTED. Submitting stores the applicant's org and department
 * with the target document IDs joined into one comma-separated column. Approving requires a
 * PENDING row and sends one grant per document to the remote permission service through
 * PermFeignClient. Only after that call returns does it record APPROVED, the approver and the
 * JSON-serialized final terms, and delete the applicant's scope cache key in Redis. Rejecting
 * passes the same status and approver checks but grants nothing. Every query result goes through
 * convertToVO, which looks up display names and parses the stored JSON back.
 */
package com.weldanex.auth.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.weldanex.api.client.PermFeignClient;
import com.weldanex.api.dto.DocPermissionGrantDTO;
import com.weldanex.auth.dto.CrossApplyQueryDTO;
import com.weldanex.auth.dto.perm.CrossApplyApproveDTO;
import com.weldanex.auth.dto.perm.CrossApplyRejectDTO;
import com.weldanex.auth.dto.perm.CrossApplySubmitDTO;
import com.weldanex.auth.dto.perm.CrossApplyVO;
import com.weldanex.auth.dto.perm.EnvConstraintDTO;
import com.weldanex.auth.dto.perm.MaskInstructionDTO;
import com.weldanex.auth.dto.perm.NetworkConstraintDTO;
import com.weldanex.auth.entity.AuthCrossApply;
import com.weldanex.auth.entity.SysDept;
import com.weldanex.auth.entity.SysOrg;
import com.weldanex.auth.entity.SysUser;
import com.weldanex.auth.mapper.AuthCrossApplyMapper;
import com.weldanex.auth.mapper.SysDeptMapper;
import com.weldanex.auth.mapper.SysOrgMapper;
import com.weldanex.auth.mapper.SysUserMapper;
import com.weldanex.auth.service.ICrossApplyService;
import com.weldanex.common.dto.PageResult;
import com.weldanex.common.result.BizException;
import com.weldanex.common.result.ErrorCode;
import com.weldanex.common.util.IdGenerator;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 跨院调阅服务实现类
 * <p>
 * 核心流程：
 *   1. 提交申请：检查申请人存在性 → 生成申请单（PENDING状态）
 *   2. 审批通过：检查申请单状态 → 构造文档权限批量授权请求 → Feign调用写入授权记录
 *   3. 审批拒绝：更新状态为REJECTED → 填写拒绝原因
 * 返回VO：关联查询申请人姓名、申请机构/科室名称
 */
@Service
public class CrossApplyServiceImpl implements ICrossApplyService {

    private static final Logger log = LoggerFactory.getLogger(CrossApplyServiceImpl.class);

    /** 日期格式化器 */
    private static final DateTimeFormatter DTF = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final AuthCrossApplyMapper applyMapper;
    private final SysUserMapper userMapper;
    private final SysOrgMapper orgMapper;
    private final SysDeptMapper deptMapper;
    /**
     * Writes the approval's actions, environment constraints and mask instruction into text
     * columns in approveApply, and convertToVO reads the same columns back into typed objects.
     */
    private final ObjectMapper objectMapper;
    /**
     * Used only by clearScopeCache, to delete one key after an approval.
     */
    private final StringRedisTemplate stringRedisTemplate;
    /**
     * Remote client for the permission service; approveApply calls it before changing the local
     * status.
     */
    private final PermFeignClient permFeignClient;

    /**
     * All seven collaborators are passed in through this one constructor and kept in final fields,
     * so they are set once and shared by every call.
     */
    public CrossApplyServiceImpl(AuthCrossApplyMapper applyMapper,
                                 SysUserMapper userMapper,
                                 SysOrgMapper orgMapper,
                                 SysDeptMapper deptMapper,
                                 ObjectMapper objectMapper,
                                 StringRedisTemplate stringRedisTemplate,
                                 PermFeignClient permFeignClient) {
        this.applyMapper = applyMapper;
        this.userMapper = userMapper;
        this.orgMapper = orgMapper;
        this.deptMapper = deptMapper;
        this.objectMapper = objectMapper;
        this.stringRedisTemplate = stringRedisTemplate;
        this.permFeignClient = permFeignClient;
    }

    // ==================== 提交申请 ====================

    /**
     * 提交跨院调阅申请
     * 检查申请人存在性 → 生成申请单（PENDING状态）
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public String submitApply(CrossApplySubmitDTO dto, String applicantUserId) {
        // 1. 检查申请人存在性
        SysUser applicant = userMapper.selectById(applicantUserId);
        // An unknown applicant stops the submission before any row is built or inserted.
        if (applicant == null) {
            throw new BizException(ErrorCode.USER_NOT_FOUND);
        }

        // 2. 生成申请单
        AuthCrossApply apply = new AuthCrossApply();
        // The generated ID is returned to the caller and is the key that approveApply, rejectApply
        // and getApplyById later look up.
        apply.setApplyId(IdGenerator.uuid());
        apply.setApplicantUserId(applicantUserId);
        // Org and department are copied from the user record at submission time, not taken from
        // the DTO; page filters on these copied values even if the user later moves.
        apply.setApplicantOrgId(applicant.getOrgId());
        apply.setApplicantDeptId(applicant.getDeptId());

        // 3. 目标文档ID列表 → 逗号分隔字符串
        apply.setTargetDocIds(String.join(",", dto.getTargetDocIds()));

        apply.setApplyReason(dto.getApplyReason());
        // PENDING is the only status that approveApply and rejectApply accept.
        apply.setStatus("PENDING");

        // 保存申请单
        applyMapper.insert(apply);

        log.info("跨院调阅申请提交成功: applyId={}, applicantUserId={}, docCount={}",
                apply.getApplyId(), applicantUserId, dto.getTargetDocIds().size());
        return apply.getApplyId();
    }

    // ==================== 审批通过 ====================

    /**
     * 审批通过
     * 检查申请单状态（必须PENDING）→ 构造文档权限批量授权请求 → Feign调用写入授权记录
     * 说明：一条申请单可批量授权多个文档，每个文档生成一条独立授权记录
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void approveApply(CrossApplyApproveDTO dto) {
        // 1. 查询申请单
        AuthCrossApply apply = applyMapper.selectById(dto.getApplyId());
        if (apply == null) {
            throw new BizException(ErrorCode.PARAM_ERROR, "申请单不存在");
        }

        // 2. 检查申请单状态（必须PENDING，不能重复审批）
        if (!"PENDING".equals(apply.getStatus())) {
            // Any status other than PENDING, such as APPROVED or REJECTED, is refused, so an
            // application can be decided once and its grants are not sent twice.
            throw new BizException(ErrorCode.PARAM_ERROR, "该申请单已处理，不能重复审批");
        }

        // 3. 检查审批人存在性
        SysUser approver = userMapper.selectById(dto.getApproverUserId());
        // The approver must exist because their real name is stored on the application below.
        if (approver == null) {
            throw new BizException(ErrorCode.USER_NOT_FOUND, "审批人不存在");
        }

        // 4. 解析目标文档ID列表
        List<String> targetDocIds = parseDocIds(apply.getTargetDocIds());
        // parseDocIds returns an empty list for a null or empty column, and also for a value made
        // only of commas, since split drops trailing empty strings; such an application cannot be
        // approved.
        if (targetDocIds.isEmpty()) {
            throw new BizException(ErrorCode.PARAM_ERROR, "目标文档ID列表为空");
        }

        // 5. 构造文档权限批量授权请求（每个文档一条独立授权记录）
        List<DocPermissionGrantDTO> permissions = buildPermissions(targetDocIds, apply.getApplicantUserId(), dto);

        // 6. Feign调用权限服务写入授权记录
        try {
            // The grants are sent before the status changes. If the call throws, the error becomes
            // a SYSTEM_ERROR BizException, the transaction rolls back, and the row stays PENDING
            // so the approval can be tried again.
            permFeignClient.batchGrantPermission(permissions);
        } catch (Exception e) {
            log.error("调用权限服务写入授权记录失败: applyId={}", apply.getApplyId(), e);
            throw new BizException(ErrorCode.SYSTEM_ERROR, "授权记录写入失败");
        }

        // 7. 更新申请单状态为APPROVED
        apply.setStatus("APPROVED");
        // The approver's ID, name and the approval time are stored on the row; rejectApply fills
        // the same three fields.
        apply.setApproverUserId(dto.getApproverUserId());
        apply.setApproverUserName(approver.getRealName());
        apply.setApproveTime(LocalDateTime.now());
        // The same expiry is also set as the expireTime of every grant built by buildPermissions.
        apply.setFinalExpireTime(dto.getFinalExpireTime());

        // 序列化审批数据到JSON字段
        try {
            // Actions are always serialized, but environment constraints and mask instruction only
            // when present, so those columns can stay null and convertToVO then skips them.
            apply.setFinalActions(objectMapper.writeValueAsString(dto.getFinalActions()));
            if (dto.getFinalEnvConstraints() != null) {
                apply.setFinalEnvConstraints(objectMapper.writeValueAsString(dto.getFinalEnvConstraints()));
            }
            if (dto.getFinalMaskInstruction() != null) {
                apply.setFinalMaskInstruction(objectMapper.writeValueAsString(dto.getFinalMaskInstruction()));
            }
        } catch (JsonProcessingException e) {
            // A serialization failure is only logged. The update below still runs, and the grants
            // already written remain.
            log.warn("序列化审批数据失败", e);
        }

        // This writes APPROVED and the final terms. The applicant's scope cache key is then
        // deleted.
        applyMapper.updateById(apply);

        // 8. 清除申请人的数据范围缓存
        clearScopeCache(apply.getApplicantUserId());

        log.info("跨院调阅申请审批通过: applyId={}, approverUserId={}, docCount={}, applicantUserId={}",
                apply.getApplyId(), dto.getApproverUserId(), targetDocIds.size(), apply.getApplicantUserId());
    }

    /**
     * 构造文档权限批量授权请求
     * 每个文档一条独立授权记录，从审批结果中提取权限指令
     */
    private List<DocPermissionGrantDTO> buildPermissions(List<String> docIds, String granteeId, CrossApplyApproveDTO dto) {
        // The three flags, the env limit and the mask level are worked out once and copied into
        // one grant per document. Example: actions ["DOC_VIEW","DOC_PRINT"] and docs ["D1","D2"]
        // give two grants, each with canRead true, canDownload false and canPrint true.
        List<DocPermissionGrantDTO> permissions = new ArrayList<>();

        // 从最终动作列表提取权限类型布尔值
        boolean canRead = dto.getFinalActions().contains("DOC_VIEW");
        boolean canDownload = dto.getFinalActions().contains("DOC_DOWNLOAD");
        boolean canPrint = dto.getFinalActions().contains("DOC_PRINT");

        // 从最终环境约束转换为env_limit结构
        Map<String, Object> envLimit = null;
        // envLimit stays null when no constraints were given, but can be an empty map when
        // constraints exist without network settings.
        if (dto.getFinalEnvConstraints() != null) {
            envLimit = convertEnvConstraintsToEnvLimit(dto.getFinalEnvConstraints());
        }

        // 从脱敏指令提取脱敏等级
        String desensitizeLevel = "NONE";
        // The level stays NONE unless a mask instruction is present; extractDesensitizeLevel then
        // picks NONE, PARTIAL or FULL.
        if (dto.getFinalMaskInstruction() != null) {
            desensitizeLevel = extractDesensitizeLevel(dto.getFinalMaskInstruction());
        }

        // 每个文档生成一条授权记录
        for (String docId : docIds) {
            DocPermissionGrantDTO permission = new DocPermissionGrantDTO();
            permission.setDocId(docId);
            // The grantee is always the applicant, taken from the stored row and not from the
            // approval DTO.
            permission.setGranteeId(granteeId);
            permission.setGranteeType("USER");
            // EXCHANGE marks the grant as coming from a cross-institution application.
            permission.setAuthSource("EXCHANGE"); // 跨院调阅
            permission.setCanRead(canRead);
            permission.setCanDownload(canDownload);
            permission.setCanPrint(canPrint);
            // Annotation is never granted here, whatever finalActions contains.
            permission.setCanAnnotate(false); // 跨院调阅默认不允许批注
            permission.setDesensitizeLevel(desensitizeLevel);
            permission.setExpireTime(dto.getFinalExpireTime());
            // Every grant in the batch shares the same map instance.
            permission.setEnvLimit(envLimit);
            permissions.add(permission);
        }

        return permissions;
    }

    /**
     * 环境约束转换为env_limit结构
     */
    private Map<String, Object> convertEnvConstraintsToEnvLimit(EnvConstraintDTO constraints) {
        Map<String, Object> envLimit = new HashMap<>();
        
        // 提取网络约束
        if (constraints.getConditions() != null && constraints.getConditions().getNetwork() != null) {
            NetworkConstraintDTO network = constraints.getConditions().getNetwork();
            // Boolean.TRUE.equals treats a null or false requireVpn the same way, so must_vpn is
            // left out instead of being set to false.
            if (Boolean.TRUE.equals(network.getRequireVpn())) {
                envLimit.put("must_vpn", true);
            }
            // A null or empty whitelist leaves the key out, so an empty list is never sent.
            if (network.getIpWhitelist() != null && !network.getIpWhitelist().isEmpty()) {
                envLimit.put("ip_white_list", network.getIpWhitelist());
            }
        }
        
        return envLimit;
    }

    /**
     * 从脱敏指令提取脱敏等级
     */
    private String extractDesensitizeLevel(MaskInstructionDTO maskInstruction) {
        // buildPermissions already checks for null before calling, so this guard only matters for
        // other callers.
        if (maskInstruction == null) {
            return "NONE";
        }
        Map<String, MaskInstructionDTO.FieldMaskDTO> fieldMasks = maskInstruction.getFieldMasks();
        // With no field masks there is nothing to decide from, and the result is NONE.
        if (fieldMasks == null || fieldMasks.isEmpty()) {
            return "NONE";
        }
        // 根据患者姓名、身份证号的脱敏类型判断最高脱敏等级
        MaskInstructionDTO.FieldMaskDTO nameMask = fieldMasks.get("patientName");
        // Only the patientName and idCard keys are examined; masks on any other field do not
        // change the level.
        MaskInstructionDTO.FieldMaskDTO idCardMask = fieldMasks.get("idCard");
        // FULL is checked first so it wins over PARTIAL, and type matching ignores case. Example:
        // name "partial" with idCard "FULL" gives FULL.
        if ((nameMask != null && "FULL".equalsIgnoreCase(nameMask.getType()))
                || (idCardMask != null && "FULL".equalsIgnoreCase(idCardMask.getType()))) {
            return "FULL";
        }
        // PARTIAL is reached only when neither field is FULL, for example name "PARTIAL" with
        // idCard missing.
        if ((nameMask != null && "PARTIAL".equalsIgnoreCase(nameMask.getType()))
                || (idCardMask != null && "PARTIAL".equalsIgnoreCase(idCardMask.getType()))) {
            return "PARTIAL";
        }
        // Any other type string, or null types, gives NONE.
        return "NONE";
    }

    // ==================== 审批拒绝 ====================

    /**
     * 审批拒绝
     * 检查申请单状态 → 更新状态为REJECTED → 填写拒绝原因
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void rejectApply(CrossApplyRejectDTO dto) {
        // 1. 查询申请单
        AuthCrossApply apply = applyMapper.selectById(dto.getApplyId());
        // The same existence, status and approver checks as approveApply apply here. Nothing is
        // granted, so there is no remote call and the cache is not cleared.
        if (apply == null) {
            throw new BizException(ErrorCode.PARAM_ERROR, "申请单不存在");
        }

        // 2. 检查申请单状态
        if (!"PENDING".equals(apply.getStatus())) {
            throw new BizException(ErrorCode.PARAM_ERROR, "该申请单已处理，不能重复审批");
        }

        // 3. 检查审批人存在性
        SysUser approver = userMapper.selectById(dto.getApproverUserId());
        if (approver == null) {
            throw new BizException(ErrorCode.USER_NOT_FOUND, "审批人不存在");
        }

        // 4. 更新申请单状态为REJECTED
        apply.setStatus("REJECTED");
        apply.setApproverUserId(dto.getApproverUserId());
        apply.setApproverUserName(approver.getRealName());
        apply.setApproveTime(LocalDateTime.now());
        // The approver fields are filled as for an approval, so approveTime records when the
        // rejection happened.
        apply.setRejectReason(dto.getRejectReason());

        applyMapper.updateById(apply);

        log.info("跨院调阅申请已拒绝: applyId={}, approverUserId={}, reason={}",
                apply.getApplyId(), dto.getApproverUserId(), dto.getRejectReason());
    }

    // ==================== 查询申请单 ====================

    /**
     * 根据主键ID查询申请单详情
     * 关联查询：申请人姓名、申请机构名称、申请科室名称
     */
    @Override
    public CrossApplyVO getApplyById(String applyId) {
        // A missing ID gives PARAM_ERROR rather than a null result.
        AuthCrossApply apply = applyMapper.selectById(applyId);
        if (apply == null) {
            throw new BizException(ErrorCode.PARAM_ERROR, "申请单不存在");
        }
        return convertToVO(apply);
    }

    /**
     * 查询待审批列表
     * 查询status=PENDING的申请单列表
     */
    @Override
    public List<CrossApplyVO> listPendingApplies() {
        // Newest first by creation time, with one convertToVO lookup round per row.
        LambdaQueryWrapper<AuthCrossApply> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(AuthCrossApply::getStatus, "PENDING")
               .orderByDesc(AuthCrossApply::getCreateTime);
        List<AuthCrossApply> applies = applyMapper.selectList(wrapper);
        return applies.stream().map(this::convertToVO).collect(Collectors.toList());
    }

    /**
     * 查询申请人的申请列表
     * 查询指定申请人提交的所有申请单
     */
    @Override
    public List<CrossApplyVO> listAppliesByApplicant(String applicantUserId) {
        // Returns the applicant's applications in every status, newest first.
        LambdaQueryWrapper<AuthCrossApply> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(AuthCrossApply::getApplicantUserId, applicantUserId)
               .orderByDesc(AuthCrossApply::getCreateTime);
        List<AuthCrossApply> applies = applyMapper.selectList(wrapper);
        return applies.stream().map(this::convertToVO).collect(Collectors.toList());
    }

    /**
     * 按状态查询申请列表
     * 按其他条件过滤（如APPROVED/REJECTED）
     */
    @Override
    public List<CrossApplyVO> listAppliesByStatus(String status) {
        LambdaQueryWrapper<AuthCrossApply> wrapper = new LambdaQueryWrapper<>();
        // The status is compared exactly, so the case must match the stored values such as
        // APPROVED.
        wrapper.eq(AuthCrossApply::getStatus, status)
               .orderByDesc(AuthCrossApply::getCreateTime);
        List<AuthCrossApply> applies = applyMapper.selectList(wrapper);
        return applies.stream().map(this::convertToVO).collect(Collectors.toList());
    }

    /**
     * 分页查询申请列表
     * 支持按申请人/申请机构/申请科室/状态/审批人/时间范围筛选
     */
    @Override
    public PageResult<CrossApplyVO> page(CrossApplyQueryDTO query) {
        // Each filter is added only when its value is non-null and non-empty, and all added
        // conditions are combined with AND; an empty query pages over every application.
        LambdaQueryWrapper<AuthCrossApply> wrapper = new LambdaQueryWrapper<>();

        // 按申请人筛选
        if (query.getApplicantUserId() != null && !query.getApplicantUserId().isEmpty()) {
            wrapper.eq(AuthCrossApply::getApplicantUserId, query.getApplicantUserId());
        }

        // 按申请机构筛选
        if (query.getApplicantOrgId() != null && !query.getApplicantOrgId().isEmpty()) {
            wrapper.eq(AuthCrossApply::getApplicantOrgId, query.getApplicantOrgId());
        }

        // 按申请科室筛选
        if (query.getApplicantDeptId() != null && !query.getApplicantDeptId().isEmpty()) {
            wrapper.eq(AuthCrossApply::getApplicantDeptId, query.getApplicantDeptId());
        }

        // 按状态筛选
        if (query.getStatus() != null && !query.getStatus().isEmpty()) {
            wrapper.eq(AuthCrossApply::getStatus, query.getStatus());
        }

        // 按审批人筛选
        if (query.getApproverUserId() != null && !query.getApproverUserId().isEmpty()) {
            wrapper.eq(AuthCrossApply::getApproverUserId, query.getApproverUserId());
        }

        // 按申请时间范围筛选
        if (query.getStartTime() != null && !query.getStartTime().isEmpty()) {
            // The time text must match yyyy-MM-dd HH:mm:ss exactly. A date without a time fails to
            // parse, and the parse exception is not caught here.
            wrapper.ge(AuthCrossApply::getCreateTime, LocalDateTime.parse(query.getStartTime(), DTF));
        }
        if (query.getEndTime() != null && !query.getEndTime().isEmpty()) {
            // Both bounds are inclusive: ge for the start and le for the end.
            wrapper.le(AuthCrossApply::getCreateTime, LocalDateTime.parse(query.getEndTime(), DTF));
        }

        wrapper.orderByDesc(AuthCrossApply::getCreateTime);

        // 分页查询
        Page<AuthCrossApply> page = new Page<>(query.getPage(), query.getPageSize());
        // selectPage fills in the page's records and the total row count that is reported below.
        Page<AuthCrossApply> result = applyMapper.selectPage(page, wrapper);

        // 转换为VO列表
        List<CrossApplyVO> voList = result.getRecords().stream()
                .map(this::convertToVO)
                .collect(Collectors.toList());

        // The page number and size echoed back are the ones requested, not values read from the
        // result.
        return PageResult.of(result.getTotal(), query.getPage(), query.getPageSize(), voList);
    }

    // ==================== 工具方法 ====================

    /**
     * 解析目标文档ID列表（逗号分隔字符串 → List<String>）
     */
    private List<String> parseDocIds(String targetDocIds) {
        // Reverses the comma join done at submission: "D1,D2" gives ["D1","D2"]. Nothing is
        // trimmed, an inner empty entry stays ("D1,,D2" gives three items), and the list from
        // Arrays.asList has a fixed size.
        if (targetDocIds == null || targetDocIds.isEmpty()) {
            return new ArrayList<>();
        }
        // 按逗号分割
        return Arrays.asList(targetDocIds.split(","));
    }

    /**
     * 实体转VO（关联查询展示字段）
     * 关联查询：申请人姓名、申请机构名称、申请科室名称
     */
    private CrossApplyVO convertToVO(AuthCrossApply apply) {
        // Besides copying fields, this makes up to three lookups per application, for user, org
        // and dept, so each list method runs them once per row.
        CrossApplyVO vo = new CrossApplyVO();
        vo.setApplyId(apply.getApplyId());
        vo.setApplicantUserId(apply.getApplicantUserId());
        vo.setApplicantOrgId(apply.getApplicantOrgId());
        vo.setApplicantDeptId(apply.getApplicantDeptId());
        vo.setApplyReason(apply.getApplyReason());
        vo.setStatus(apply.getStatus());
        vo.setApproverUserId(apply.getApproverUserId());
        vo.setApproverUserName(apply.getApproverUserName());
        vo.setApproveTime(apply.getApproveTime());
        vo.setRejectReason(apply.getRejectReason());
        vo.setFinalExpireTime(apply.getFinalExpireTime());
        vo.setCreateTime(apply.getCreateTime());
        vo.setUpdateTime(apply.getUpdateTime());

        // 解析目标文档ID列表
        vo.setTargetDocIds(parseDocIds(apply.getTargetDocIds()));

        // 关联查询：申请人姓名（从sys_user）
        if (apply.getApplicantUserId() != null) {
            SysUser user = userMapper.selectById(apply.getApplicantUserId());
            // A user, org or dept that no longer exists just leaves its name null; no exception is
            // thrown.
            if (user != null) {
                vo.setApplicantUserName(user.getRealName());
            }
        }

        // 关联查询：申请机构名称（从sys_org）
        if (apply.getApplicantOrgId() != null) {
            SysOrg org = orgMapper.selectById(apply.getApplicantOrgId());
            if (org != null) {
                vo.setApplicantOrgName(org.getOrgName());
            }
        }

        // 关联查询：申请科室名称（从sys_dept）
        if (apply.getApplicantDeptId() != null) {
            SysDept dept = deptMapper.selectById(apply.getApplicantDeptId());
            if (dept != null) {
                vo.setApplicantDeptName(dept.getDeptName());
            }
        }

        // 反序列化final_actions JSON字段
        if (apply.getFinalActions() != null) {
            // A JSON parse failure is logged and leaves that field null, and the VO is still
            // returned.
            try {
                vo.setFinalActions(objectMapper.readValue(apply.getFinalActions(),
                        new TypeReference<List<String>>() {}));
            } catch (JsonProcessingException e) {
                log.error("解析最终动作列表失败: applyId={}", apply.getApplyId(), e);
            }
        }

        // 反序列化final_env_constraints JSON字段
        if (apply.getFinalEnvConstraints() != null) {
            try {
                vo.setFinalEnvConstraints(objectMapper.readValue(apply.getFinalEnvConstraints(),
                        EnvConstraintDTO.class));
            } catch (JsonProcessingException e) {
                log.error("解析最终环境约束失败: applyId={}", apply.getApplyId(), e);
            }
        }

        // 反序列化final_mask_instruction JSON字段
        if (apply.getFinalMaskInstruction() != null) {
            try {
                vo.setFinalMaskInstruction(objectMapper.readValue(apply.getFinalMaskInstruction(),
                        MaskInstructionDTO.class));
            } catch (JsonProcessingException e) {
                log.error("解析最终脱敏指令失败: applyId={}", apply.getApplyId(), e);
            }
        }

        return vo;
    }

    /**
     * 清除用户数据范围Redis缓存
     * 清除 perm:scope::{userId} 缓存
     */
    private void clearScopeCache(String userId) {
        // A null or empty ID is skipped, so no key made of the bare prefix is deleted.
        if (userId == null || userId.isEmpty()) {
            return;
        }
        // Example: user "u1" gives key "perm:scope::u1". Deleting it removes any cached scope for
        // that user after new grants are written.
        String cacheKey = "perm:scope::" + userId;
        stringRedisTemplate.delete(cacheKey);
        log.info("已清除用户数据范围缓存: key={}", cacheKey);
    }
}

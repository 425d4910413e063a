/*
 * Offers admin create, update, status and query endpoints for permission policies under
 * /auth/admin/policy. Each one is a thin wrapper that forwards its path variable, body or bound
 * query object to IAuthPermPolicyService and wraps the outcome in Result. The write endpoints
 * (create, update, revoke, status change and delete) carry @OperLog so the audit aspect records
 * them; the reads do not. None of the request bodies here are annotated @Valid, so any field
 * checks happen in the service.
 */
package com.weldanex.auth.controller;

import com.weldanex.auth.dto.perm.PolicyCreateDTO;
import com.weldanex.auth.dto.perm.PolicyQueryDTO;
import com.weldanex.auth.dto.perm.PolicyStatusChangeDTO;
import com.weldanex.auth.dto.perm.PolicyVO;
import com.weldanex.auth.service.IAuthPermPolicyService;
import com.weldanex.common.audit.OperLog;
import com.weldanex.common.dto.PageResult;
import com.weldanex.common.result.Result;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 权限策略管理控制器
 */
@RestController
@RequestMapping("/auth/admin/policy")
@Tag(name = "权限策略配置管理", description = "管理员配置权限策略的接口")
public class AuthPermPolicyController {

    private static final Logger log = LoggerFactory.getLogger(AuthPermPolicyController.class);

    private final IAuthPermPolicyService policyService;

    public AuthPermPolicyController(IAuthPermPolicyService policyService) {
        this.policyService = policyService;
    }

    /**
     * 创建权限策略
     */
    @PostMapping("/add")
    @OperLog(title = "创建权限策略", businessType = "INSERT")
    @Operation(summary = "创建权限策略")
    public Result<String> createPolicy(@RequestBody PolicyCreateDTO dto) {
        // Returns the ID produced by the service, which clients need for the update, revoke,
        // delete and detail calls that take it as a path variable.
        String policyId = policyService.createPolicy(dto);
        return Result.success(policyId);
    }

    /**
     * 更新权限策略
     */
    @PutMapping("/update/{policyId}")
    @OperLog(title = "更新权限策略", businessType = "UPDATE")
    @Operation(summary = "更新权限策略")
    public Result<Void> updatePolicy(@PathVariable("policyId") String policyId,
                                      @RequestBody PolicyCreateDTO dto) {
        // Update reuses the create DTO, and the policy to change is chosen by the path variable
        // rather than by a field in the body.
        policyService.updatePolicy(policyId, dto);
        return Result.success();
    }

    /**
     * 撤销权限策略
     */
    @PutMapping("/revoke/{policyId}")
    @OperLog(title = "撤销权限策略", businessType = "UPDATE")
    @Operation(summary = "撤销权限策略")
    public Result<Void> revokePolicy(@PathVariable("policyId") String policyId) {
        // Revoke has its own PUT path, separate from both delete and the generic status change;
        // the service decides what revoking sets.
        policyService.revokePolicy(policyId);
        return Result.success();
    }

    /**
     * 变更策略状态
     */
    @PostMapping("/change-status")
    @OperLog(title = "变更权限策略状态", businessType = "UPDATE")
    @Operation(summary = "变更权限策略状态")
    public Result<Void> changeStatus(@RequestBody PolicyStatusChangeDTO dto) {
        // The target policy and its new status both travel in the body here, unlike revoke and
        // delete, which identify the policy by path.
        policyService.changeStatus(dto);
        return Result.success();
    }

    /**
     * 删除权限策略
     */
    @DeleteMapping("/{policyId}")
    @OperLog(title = "删除权限策略", businessType = "DELETE")
    @Operation(summary = "删除权限策略")
    public Result<Void> deletePolicy(@PathVariable("policyId") String policyId) {
        // Shares the /{policyId} path with the detail lookup below; only the HTTP method, DELETE
        // or GET, decides which one runs.
        policyService.deletePolicy(policyId);
        return Result.success();
    }

    /**
     * 根据ID获取策略详情
     */
    @GetMapping("/{policyId}")
    @Operation(summary = "获取策略详情")
    public Result<PolicyVO> getPolicyById(@PathVariable("policyId") String policyId) {
        return Result.success(policyService.getPolicyById(policyId));
    }

    /**
     * 查询策略列表
     */
    @GetMapping("/list")
    @Operation(summary = "查询策略列表")
    public Result<List<PolicyVO>> listPolicies(PolicyQueryDTO query) {
        // The query object has no @RequestBody, so Spring binds its fields from query-string
        // parameters. A parameter that is absent leaves its field at null or its default.
        return Result.success(policyService.listPolicies(query));
    }

    /**
     * 分页查询权限策略
     */
    @GetMapping("/page")
    @Operation(summary = "分页查询权限策略")
    public Result<PageResult<PolicyVO>> page(PolicyQueryDTO query) {
        // Uses the same query-string binding as the list endpoint; the service reads any paging
        // fields from the query object.
        return Result.success(policyService.page(query));
    }

    /**
     * 查询用户的策略列表
     */
    @GetMapping("/list/user/{userId}")
    @Operation(summary = "查询用户的策略列表")
    public Result<List<PolicyVO>> listByUserId(@PathVariable("userId") String userId) {
        // The user ID comes from the path and is passed as a string without any check here.
        return Result.success(policyService.listByUserId(userId));
    }

    /**
     * 查询目标资源的策略列表
     */
    @GetMapping("/list/target/{targetId}")
    @Operation(summary = "查询目标资源的策略列表")
    public Result<List<PolicyVO>> listByTargetId(@PathVariable("targetId") String targetId,
                                                  @RequestParam(value = "resourceType", required = false) String resourceType) {
        // resourceType is optional; when it is omitted, null is passed and the service decides how
        // to filter.
        return Result.success(policyService.listByTargetId(targetId, resourceType));
    }
}

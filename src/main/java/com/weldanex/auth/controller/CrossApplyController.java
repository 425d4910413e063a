/*
 * Handles cross-hospital document access applications under /api/auth/cross-apply: submit, approve
 * and reject, plus several read views, all delegated to ICrossApplyService. Submit, approve and
 * reject validate their bodies with @Valid and are audited through @OperLog. The applicant on
 * submit comes from the X-User-Id header, not from the body. This base path matches none of the
 * exclusions in MedAuthWebMvcConfig, so every request here passes through the user-context
 * interceptor.
 */
package com.weldanex.auth.controller;

import com.weldanex.auth.dto.CrossApplyQueryDTO;
import com.weldanex.auth.dto.perm.CrossApplyApproveDTO;
import com.weldanex.auth.dto.perm.CrossApplyRejectDTO;
import com.weldanex.auth.dto.perm.CrossApplySubmitDTO;
import com.weldanex.auth.dto.perm.CrossApplyVO;
import com.weldanex.auth.service.ICrossApplyService;
import com.weldanex.common.audit.OperLog;
import com.weldanex.common.dto.PageResult;
import com.weldanex.common.result.Result;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 跨院申请控制器
 */
@RestController
@RequestMapping("/api/auth/cross-apply")
@Tag(name = "跨院文档调阅申请", description = "跨院文档调阅申请与审批接口")
public class CrossApplyController {

    private static final Logger log = LoggerFactory.getLogger(CrossApplyController.class);

    private final ICrossApplyService crossApplyService;

    public CrossApplyController(ICrossApplyService crossApplyService) {
        this.crossApplyService = crossApplyService;
    }

    /**
     * 发起跨院申请
     */
    @PostMapping("/submit")
    @OperLog(title = "发起跨院调阅申请", businessType = "INSERT")
    @Operation(summary = "发起跨院调阅申请")
    public Result<String> submitApply(@Valid @RequestBody CrossApplySubmitDTO dto,
                                       @RequestHeader("X-User-Id") String applicantUserId) {
        // X-User-Id is required, so a request without it fails before the service is called. The
        // header value is passed as the applicant exactly as sent, and the new application's ID is
        // returned.
        String applyId = crossApplyService.submitApply(dto, applicantUserId);
        return Result.success(applyId);
    }

    /**
     * 审批通过申请
     */
    @PostMapping("/approve")
    @OperLog(title = "跨院调阅审批通过", businessType = "UPDATE")
    @Operation(summary = "审批通过")
    public Result<Void> approveApply(@Valid @RequestBody CrossApplyApproveDTO dto) {
        // No approver identity is read from headers here, so the approve DTO and the service carry
        // whatever approval details are recorded.
        crossApplyService.approveApply(dto);
        return Result.success();
    }

    /**
     * 审批拒绝申请
     */
    @PostMapping("/reject")
    @OperLog(title = "跨院调阅审批拒绝", businessType = "UPDATE")
    @Operation(summary = "审批拒绝")
    public Result<Void> rejectApply(@Valid @RequestBody CrossApplyRejectDTO dto) {
        // Mirrors approve: the validated reject DTO goes straight to the service, and no header is
        // read.
        crossApplyService.rejectApply(dto);
        return Result.success();
    }

    /**
     * 根据ID获取申请详情
     */
    @GetMapping("/{applyId}")
    @Operation(summary = "获取申请单详情")
    public Result<CrossApplyVO> getApplyById(@PathVariable("applyId") String applyId) {
        return Result.success(crossApplyService.getApplyById(applyId));
    }

    /**
     * 获取待审批列表
     */
    @GetMapping("/pending")
    @Operation(summary = "获取待审批列表")
    public Result<List<CrossApplyVO>> listPendingApplies() {
        // Takes no parameters; the service alone decides which applications count as pending.
        return Result.success(crossApplyService.listPendingApplies());
    }

    /**
     * 获取用户的申请列表
     */
    @GetMapping("/list/applicant/{applicantUserId}")
    @Operation(summary = "获取用户的申请列表")
    public Result<List<CrossApplyVO>> listAppliesByApplicant(
            @PathVariable("applicantUserId") String applicantUserId) {
        // Reads the applicant from the path, whereas submit reads it from the X-User-Id header.
        return Result.success(crossApplyService.listAppliesByApplicant(applicantUserId));
    }

    /**
     * 按状态获取申请列表
     */
    @GetMapping("/list/status/{status}")
    @Operation(summary = "按状态获取申请列表")
    public Result<List<CrossApplyVO>> listAppliesByStatus(
            @PathVariable("status") String status) {
        // The status string from the path is passed to the service as-is, with no conversion or
        // check here.
        return Result.success(crossApplyService.listAppliesByStatus(status));
    }

    /**
     * 分页查询跨院调阅申请
     */
    @GetMapping("/page")
    @Operation(summary = "分页查询跨院调阅申请")
    public Result<PageResult<CrossApplyVO>> page(CrossApplyQueryDTO query) {
        // Without @RequestBody, the query object is bound from query-string parameters, the same
        // way as the policy page endpoint.
        return Result.success(crossApplyService.page(query));
    }
}

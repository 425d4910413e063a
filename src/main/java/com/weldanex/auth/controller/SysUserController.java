/*
 * Exposes user administration under /system/user, passing each request's path variable, query
 * parameters or body to ISysUserService and wrapping the result in Result.success. Handlers cover
 * the caller's own profile, lookup by ID, listing by organisation or department, paging, and
 * create, update, password reset and delete. The create and password-reset bodies are checked with
 * @Valid before the service runs, and each write handler carries an OperLog annotation.
 */
package com.weldanex.auth.controller;

import com.weldanex.auth.dto.CurrentUserVO;
import com.weldanex.auth.dto.ResetPwdDTO;
import com.weldanex.auth.dto.UserCreateDTO;
import com.weldanex.auth.dto.UserQueryDTO;
import com.weldanex.auth.dto.UserVO;
import com.weldanex.auth.entity.SysUser;
import com.weldanex.auth.service.ISysUserService;
import com.weldanex.common.audit.OperLog;
import com.weldanex.common.dto.PageResult;
import com.weldanex.common.result.Result;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;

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
import org.springframework.web.bind.annotation.RestController;

/**
 * 用户管理控制器
 */
@RestController
@RequestMapping("/system/user")
@Tag(name = "用户管理", description = "用户管理接口")
public class SysUserController {

    private static final Logger log = LoggerFactory.getLogger(SysUserController.class);

    /**
     * The only collaborator; assigned once in the constructor and used by every handler.
     */
    private final ISysUserService sysUserService;

    public SysUserController(ISysUserService sysUserService) {
        this.sysUserService = sysUserService;
    }

    /**
     * No user ID is passed, so the service alone decides who the current user is; the literal
     * /profile wins over /{userId} in Spring's matching, so this route is not shadowed.
     */
    @GetMapping("/profile")
    @Operation(summary = "获取当前用户详情")
    public Result<CurrentUserVO> getCurrentUserInfo() {
        return Result.success(sysUserService.getCurrentUserInfo());
    }

    @GetMapping("/{userId}")
    @Operation(summary = "获取用户详情")
    public Result<UserVO> getById(@PathVariable("userId") String userId) {
        return Result.success(sysUserService.getById(userId));
    }

    @PostMapping("/add")
    @OperLog(title = "新增用户", businessType = "INSERT")
    @Operation(summary = "新增用户")
    public Result<Void> add(@Valid @RequestBody UserCreateDTO dto) {
        // @Valid runs bean validation on UserCreateDTO before this line; a violation makes Spring
        // reject the request, so createUser is never reached.
        sysUserService.createUser(dto);
        return Result.success();
    }

    @PutMapping("/update")
    @OperLog(title = "更新用户", businessType = "UPDATE")
    @Operation(summary = "更新用户")
    public Result<Void> update(@RequestBody SysUser user) {
        // The body binds straight onto the SysUser entity, and the user to change is identified
        // from it, since the path has no ID.
        sysUserService.updateUser(user);
        return Result.success();
    }

    @PutMapping("/reset-pwd")
    @OperLog(title = "重置用户密码", businessType = "UPDATE")
    @Operation(summary = "重置用户密码")
    public Result<Void> resetPassword(@Valid @RequestBody ResetPwdDTO dto) {
        // Only the user ID and new password are unpacked from the validated DTO; the service
        // receives the two plain strings.
        sysUserService.resetPassword(dto.getUserId(), dto.getNewPassword());
        return Result.success();
    }

    @DeleteMapping("/{userId}")
    @OperLog(title = "删除用户", businessType = "DELETE")
    @Operation(summary = "删除用户")
    public Result<Void> delete(@PathVariable("userId") String userId) {
        sysUserService.deleteUser(userId);
        return Result.success();
    }

    /**
     * The /list/org and /list/dept routes have extra segments, so they cannot be confused with
     * /{userId}.
     */
    @GetMapping("/list/org/{orgId}")
    @Operation(summary = "获取机构下用户列表")
    public Result<List<UserVO>> listByOrgId(@PathVariable("orgId") String orgId) {
        return Result.success(sysUserService.listByOrgId(orgId));
    }

    @GetMapping("/list/dept/{deptId}")
    @Operation(summary = "获取科室下用户列表")
    public Result<List<UserVO>> listByDeptId(@PathVariable("deptId") String deptId) {
        return Result.success(sysUserService.listByDeptId(deptId));
    }

    @GetMapping("/page")
    @Operation(summary = "分页查询用户列表")
    public Result<PageResult<UserVO>> page(UserQueryDTO query) {
        // Query parameters bind onto UserQueryDTO by property name because there is no
        // @RequestBody.
        return Result.success(sysUserService.page(query));
    }
}

/*
 * Exposes role administration under /system/role: each handler passes its path variables, query
 * parameters or JSON body to ISysRoleService and wraps the outcome in Result.success. Besides role
 * create, update, delete, lookup, list and paging, it hands a role's menu ID list and department
 * ID list to the service, reads them back, and links or unlinks a role and a user. Every write
 * handler carries an OperLog annotation naming the operation and its business type; the read
 * handlers carry none.
 */
package com.weldanex.auth.controller;

import com.weldanex.auth.dto.RoleQueryDTO;
import com.weldanex.auth.entity.SysRole;
import com.weldanex.auth.service.ISysRoleService;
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
import org.springframework.web.bind.annotation.RestController;

/**
 * 角色管理控制器
 */
@RestController
@RequestMapping("/system/role")
@Tag(name = "角色管理", description = "角色CRUD与权限分配")
public class SysRoleController {

    private static final Logger log = LoggerFactory.getLogger(SysRoleController.class);

    /**
     * Set once by the constructor and shared by every handler; the controller keeps no other
     * instance state.
     */
    private final ISysRoleService roleService;

    /**
     * Spring injects the service through this sole constructor, so no autowiring annotation is
     * needed.
     */
    public SysRoleController(ISysRoleService roleService) {
        this.roleService = roleService;
    }

    @PostMapping
    @OperLog(title = "创建角色", businessType = "INSERT")
    @Operation(summary = "创建角色")
    public Result<String> createRole(@RequestBody SysRole role) {
        // Returns the String the service produces for the new role as the response data, unlike
        // the other writes, which answer with an empty success.
        return Result.success(roleService.createRole(role));
    }

    @PutMapping
    @OperLog(title = "更新角色", businessType = "UPDATE")
    @Operation(summary = "更新角色")
    public Result<Void> updateRole(@RequestBody SysRole role) {
        // The role to change is identified from the body itself, since this route has no path
        // variable.
        roleService.updateRole(role);
        return Result.success();
    }

    @DeleteMapping("/{roleId}")
    @OperLog(title = "删除角色", businessType = "DELETE")
    @Operation(summary = "删除角色")
    public Result<Void> deleteRole(@PathVariable("roleId") String roleId) {
        // Success is reported only after deleteRole returns; any exception from the service
        // propagates unchanged.
        roleService.deleteRole(roleId);
        return Result.success();
    }

    /**
     * Spring's matching prefers the literal routes /list and /page over this pattern, so GET
     * /system/role/list reaches listRoles rather than getRole with roleId "list".
     */
    @GetMapping("/{roleId}")
    @Operation(summary = "获取角色详情")
    public Result<SysRole> getRole(@PathVariable("roleId") String roleId) {
        return Result.success(roleService.getById(roleId));
    }

    @GetMapping("/list")
    @Operation(summary = "获取角色列表")
    public Result<List<SysRole>> listRoles() {
        return Result.success(roleService.listAll());
    }

    @GetMapping("/page")
    @Operation(summary = "分页查询角色列表")
    public Result<PageResult<SysRole>> page(RoleQueryDTO query) {
        return Result.success(roleService.page(query));
    }

    /**
     * The body is a bare JSON array of menu ID strings, for example ["m1","m2"]; what happens to
     * menus the role already has is decided by the service.
     */
    @PostMapping("/{roleId}/menus")
    @OperLog(title = "角色分配菜单权限", businessType = "UPDATE")
    @Operation(summary = "分配菜单权限给角色")
    public Result<Void> assignMenus(@PathVariable("roleId") String roleId,
                                     @RequestBody List<String> menuIds) {
        roleService.assignMenus(roleId, menuIds);
        return Result.success();
    }

    @GetMapping("/{roleId}/menus")
    @Operation(summary = "获取角色的菜单ID列表")
    public Result<List<String>> getRoleMenus(@PathVariable("roleId") String roleId) {
        return Result.success(roleService.getRoleMenuIds(roleId));
    }

    /** 角色分配部门权限(数据权限,自定义数据范围) */
    @PostMapping("/{roleId}/depts")
    @OperLog(title = "角色分配部门数据范围", businessType = "UPDATE")
    @Operation(summary = "分配部门权限给角色(自定义数据范围)")
    public Result<Void> assignDepts(@PathVariable("roleId") String roleId,
                                    @RequestBody List<String> deptIds) {
        roleService.assignDepts(roleId, deptIds);
        return Result.success();
    }

    /** 获取角色的部门ID列表 */
    @GetMapping("/{roleId}/depts")
    @Operation(summary = "获取角色的部门ID列表")
    public Result<List<String>> getRoleDepts(@PathVariable("roleId") String roleId) {
        return Result.success(roleService.getRoleDeptIds(roleId));
    }

    @PostMapping("/{roleId}/users/{userId}")
    @OperLog(title = "用户分配角色", businessType = "UPDATE")
    @Operation(summary = "分配角色给用户")
    public Result<Void> assignRoleToUser(@PathVariable("roleId") String roleId,
                                          @PathVariable("userId") String userId) {
        // The service takes the user ID first and the role ID second, the reverse of the path
        // order, so a POST to /system/role/r1/users/u1 becomes assignRoleToUser("u1", "r1").
        roleService.assignRoleToUser(userId, roleId);
        return Result.success();
    }

    @DeleteMapping("/{roleId}/users/{userId}")
    @OperLog(title = "取消用户角色", businessType = "DELETE")
    @Operation(summary = "取消用户的角色")
    public Result<Void> removeRoleFromUser(@PathVariable("roleId") String roleId,
                                            @PathVariable("userId") String userId) {
        // Same reversed order as assignment: user ID first, then role ID.
        roleService.removeRoleFromUser(userId, roleId);
        return Result.success();
    }

    /**
     * Starts with the literal segment users, so the lookup is by user ID and returns every role
     * the service links to that user.
     */
    @GetMapping("/users/{userId}")
    @Operation(summary = "获取用户的角色列表")
    public Result<List<SysRole>> getUserRoles(@PathVariable("userId") String userId) {
        return Result.success(roleService.getRolesByUserId(userId));
    }
}

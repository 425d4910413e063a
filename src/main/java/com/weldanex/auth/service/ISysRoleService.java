package com.weldanex.auth.service;

import com.weldanex.auth.dto.RoleQueryDTO;
import com.weldanex.auth.entity.SysRole;
import com.weldanex.common.dto.PageResult;

import java.util.List;

/**
 * 角色Service接口
 */
public interface ISysRoleService {

    String createRole(SysRole role);

    void updateRole(SysRole role);

    void deleteRole(String id);

    SysRole getById(String id);

    List<SysRole> listAll();

    PageResult<SysRole> page(RoleQueryDTO query);

    /**
     * Menu IDs are passed as a list in one call.
     */
    void assignMenus(String roleId, List<String> menuIds);

    List<String> getRoleMenuIds(String roleId);

    void assignDepts(String roleId, List<String> deptIds);

    List<String> getRoleDeptIds(String roleId);

    /**
     * Both arguments are String, so swapping userId and roleId still compiles.
     */
    void assignRoleToUser(String userId, String roleId);

    /**
     * Same argument order as assignRoleToUser: userId first, then roleId.
     */
    void removeRoleFromUser(String userId, String roleId);

    List<SysRole> getRolesByUserId(String userId);
}

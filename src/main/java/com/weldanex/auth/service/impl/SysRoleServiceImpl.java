/*
 * Manages roles and their links to menus, departments and users through the role and user-role
 * mappers. Every write that targets an existing role first calls getById, which throws PARAM_ERROR
 * for a null or unknown id, so no link rows are touched for a missing role. Replacing menus or
 * departments, and deleting a role, clear the old link rows and write the new state inside one
 * transaction. A failure part way therefore leaves the previous links in place.
 */
package com.weldanex.auth.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.weldanex.auth.dto.RoleQueryDTO;
import com.weldanex.auth.entity.SysRole;
import com.weldanex.auth.entity.SysUserRole;
import com.weldanex.auth.mapper.SysRoleMapper;
import com.weldanex.auth.mapper.SysUserMapper;
import com.weldanex.auth.mapper.SysUserRoleMapper;
import com.weldanex.auth.service.ISysRoleService;
import com.weldanex.common.dto.PageResult;
import com.weldanex.common.result.BizException;
import com.weldanex.common.result.ErrorCode;
import com.weldanex.common.util.IdGenerator;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 角色服务实现
 */
@Service
public class SysRoleServiceImpl implements ISysRoleService {

    private static final Logger log = LoggerFactory.getLogger(SysRoleServiceImpl.class);

    private final SysRoleMapper sysRoleMapper;
    private final SysUserRoleMapper sysUserRoleMapper;
    private final SysUserMapper sysUserMapper;

    public SysRoleServiceImpl(SysRoleMapper sysRoleMapper, SysUserRoleMapper sysUserRoleMapper,
                              SysUserMapper sysUserMapper) {
        this.sysRoleMapper = sysRoleMapper;
        this.sysUserRoleMapper = sysUserRoleMapper;
        this.sysUserMapper = sysUserMapper;
    }

    @Override
    public String createRole(SysRole role) {
        // Any roleId supplied by the caller is overwritten with a fresh UUID, which is also the
        // return value.
        role.setRoleId(IdGenerator.uuid());
        // A null or empty status defaults to ACTIVE; any other value is stored as given.
        if (role.getStatus() == null || role.getStatus().isEmpty()) {
            role.setStatus("ACTIVE");
        }
        sysRoleMapper.insert(role);
        log.info("创建角色成功: roleId={}, roleCode={}", role.getRoleId(), role.getRoleCode());
        return role.getRoleId();
    }

    @Override
    public void updateRole(SysRole role) {
        // Checked only for existence; the fetched row is discarded and updateById writes the
        // caller's object.
        getById(role.getRoleId());
        sysRoleMapper.updateById(role);
        log.info("更新角色成功: roleId={}", role.getRoleId());
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void deleteRole(String roleId) {
        getById(roleId);
        // Link rows go first, in user, menu, dept order, and the role row goes last. Because of
        // the transaction, an exception in any step rolls back all four deletes.
        sysUserRoleMapper.delete(new LambdaQueryWrapper<SysUserRole>().eq(SysUserRole::getRoleId, roleId));
        sysRoleMapper.deleteRoleMenus(roleId);
        sysRoleMapper.deleteRoleDepts(roleId);
        sysRoleMapper.deleteById(roleId);
        log.info("删除角色成功: roleId={}", roleId);
    }

    @Override
    public SysRole getById(String roleId) {
        // A null id is rejected without a query, giving the same PARAM_ERROR as an id with no row.
        SysRole role = roleId == null ? null : sysRoleMapper.selectById(roleId);
        if (role == null) {
            throw new BizException(ErrorCode.PARAM_ERROR, "角色不存在");
        }
        return role;
    }

    @Override
    public List<SysRole> listAll() {
        return sysRoleMapper.selectList(new LambdaQueryWrapper<SysRole>().orderByAsc(SysRole::getSortOrder));
    }

    @Override
    public PageResult<SysRole> page(RoleQueryDTO query) {
        LambdaQueryWrapper<SysRole> wrapper = new LambdaQueryWrapper<>();
        if (query.getRoleName() != null && !query.getRoleName().isEmpty()) {
            wrapper.like(SysRole::getRoleName, query.getRoleName());
        }
        if (query.getRoleCode() != null && !query.getRoleCode().isEmpty()) {
            wrapper.eq(SysRole::getRoleCode, query.getRoleCode());
        }
        if (query.getStatus() != null && !query.getStatus().isEmpty()) {
            wrapper.eq(SysRole::getStatus, query.getStatus());
        }
        wrapper.orderByAsc(SysRole::getSortOrder);

        // Page number and size come straight from the query DTO, and the result echoes them next
        // to the total count and the current page's rows.
        Page<SysRole> page = new Page<>(query.getPage(), query.getPageSize());
        Page<SysRole> result = sysRoleMapper.selectPage(page, wrapper);
        return PageResult.of(result.getTotal(), query.getPage(), query.getPageSize(), result.getRecords());
    }

    /**
     * 以新的菜单列表替换角色原有菜单
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void assignMenus(String roleId, List<String> menuIds) {
        getById(roleId);
        // An empty list removes every menu from the role, since the delete runs before the loop.
        sysRoleMapper.deleteRoleMenus(roleId);
        for (String menuId : menuIds) {
            sysRoleMapper.insertRoleMenu(roleId, menuId);
        }
        log.info("角色分配菜单成功: roleId={}, menuCount={}", roleId, menuIds.size());
    }

    @Override
    public List<String> getRoleMenuIds(String roleId) {
        // There is no existence check here, so an unknown role id yields an empty list rather than
        // an error.
        return sysRoleMapper.selectMenuIdsByRoleId(roleId);
    }

    /**
     * 以新的科室列表替换角色原有的自定义数据范围
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void assignDepts(String roleId, List<String> deptIds) {
        getById(roleId);
        sysRoleMapper.deleteRoleDepts(roleId);
        for (String deptId : deptIds) {
            sysRoleMapper.insertRoleDept(roleId, deptId);
        }
        log.info("角色分配科室成功: roleId={}, deptCount={}", roleId, deptIds.size());
    }

    @Override
    public List<String> getRoleDeptIds(String roleId) {
        return sysRoleMapper.selectDeptIdsByRoleId(roleId);
    }

    @Override
    public void assignRoleToUser(String userId, String roleId) {
        // A missing user gives USER_NOT_FOUND, while a missing role gives PARAM_ERROR through
        // getById, so callers can tell the two apart.
        if (sysUserMapper.selectById(userId) == null) {
            throw new BizException(ErrorCode.USER_NOT_FOUND);
        }
        getById(roleId);
        // Assigning a pair that already exists returns quietly. Calling this twice leaves one link
        // row and logs nothing the second time.
        if (sysUserRoleMapper.selectCount(userRoleWrapper(userId, roleId)) > 0) {
            return;
        }
        SysUserRole userRole = new SysUserRole();
        userRole.setUserId(userId);
        userRole.setRoleId(roleId);
        sysUserRoleMapper.insert(userRole);
        log.info("用户分配角色成功: userId={}, roleId={}", userId, roleId);
    }

    @Override
    public void removeRoleFromUser(String userId, String roleId) {
        // Deletes by the user and role pair without checking that either exists. A pair with no
        // row deletes nothing but still logs success.
        sysUserRoleMapper.delete(userRoleWrapper(userId, roleId));
        log.info("取消用户角色成功: userId={}, roleId={}", userId, roleId);
    }

    @Override
    public List<SysRole> getRolesByUserId(String userId) {
        return sysRoleMapper.selectRolesByUserId(userId);
    }

    private LambdaQueryWrapper<SysUserRole> userRoleWrapper(String userId, String roleId) {
        return new LambdaQueryWrapper<SysUserRole>()
                .eq(SysUserRole::getUserId, userId)
                .eq(SysUserRole::getRoleId, roleId);
    }
}

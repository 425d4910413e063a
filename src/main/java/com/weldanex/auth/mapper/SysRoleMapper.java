/*
 * Adds hand-written SQL to the MyBatis-Plus role mapper: the active roles of a user, plus read,
 * insert and delete statements for the role-menu and role-dept link tables. The role service uses
 * these statements to replace a role's links wholesale.
 */
package com.weldanex.auth.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.weldanex.auth.entity.SysRole;

import java.util.List;

import org.apache.ibatis.annotations.Delete;
import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

/**
 * 角色Mapper
 */
@Mapper
public interface SysRoleMapper extends BaseMapper<SysRole> {

    /**
     * 用户的启用角色
     */
    @Select("SELECT r.* FROM sys_role r INNER JOIN sys_user_role ur ON r.role_id = ur.role_id"
            + " WHERE ur.user_id = #{userId} AND r.status = 'ACTIVE' ORDER BY r.sort_order")
    List<SysRole> selectRolesByUserId(@Param("userId") String userId);

    @Select("SELECT menu_id FROM sys_role_menu WHERE role_id = #{roleId}")
    List<String> selectMenuIdsByRoleId(@Param("roleId") String roleId);

    /**
     * Inserts a single link row per call and returns the affected row count; callers clear the
     * role's links first with deleteRoleMenus.
     */
    @Insert("INSERT INTO sys_role_menu (role_id, menu_id) VALUES (#{roleId}, #{menuId})")
    int insertRoleMenu(@Param("roleId") String roleId, @Param("menuId") String menuId);

    @Delete("DELETE FROM sys_role_menu WHERE role_id = #{roleId}")
    int deleteRoleMenus(@Param("roleId") String roleId);

    @Select("SELECT dept_id FROM sys_role_dept WHERE role_id = #{roleId}")
    List<String> selectDeptIdsByRoleId(@Param("roleId") String roleId);

    @Insert("INSERT INTO sys_role_dept (role_id, dept_id) VALUES (#{roleId}, #{deptId})")
    int insertRoleDept(@Param("roleId") String roleId, @Param("deptId") String deptId);

    /**
     * Like deleteRoleMenus, this removes every link of the role in one statement and returns how
     * many rows went, zero when the role had none.
     */
    @Delete("DELETE FROM sys_role_dept WHERE role_id = #{roleId}")
    int deleteRoleDepts(@Param("roleId") String roleId);
}

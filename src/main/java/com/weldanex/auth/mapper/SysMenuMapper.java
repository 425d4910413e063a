package com.weldanex.auth.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.weldanex.auth.entity.SysMenu;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

/**
 * 菜单权限Mapper
 */
@Mapper
public interface SysMenuMapper extends BaseMapper<SysMenu> {

    /**
     * 用户经其启用角色获得的启用菜单
     */
    @Select("SELECT DISTINCT m.* FROM sys_menu m"
            + " INNER JOIN sys_role_menu rm ON m.menu_id = rm.menu_id"
            + " INNER JOIN sys_user_role ur ON rm.role_id = ur.role_id"
            + " INNER JOIN sys_role r ON ur.role_id = r.role_id"
            + " WHERE ur.user_id = #{userId} AND m.status = 'ACTIVE' AND r.status = 'ACTIVE'"
            + " ORDER BY m.sort_order")
    List<SysMenu> selectMenusByUserId(@Param("userId") String userId);

    /**
     * 用户经其启用角色获得的权限标识
     */
    @Select("SELECT DISTINCT m.permission FROM sys_menu m"
            + " INNER JOIN sys_role_menu rm ON m.menu_id = rm.menu_id"
            + " INNER JOIN sys_user_role ur ON rm.role_id = ur.role_id"
            + " INNER JOIN sys_role r ON ur.role_id = r.role_id"
            + " WHERE ur.user_id = #{userId} AND m.status = 'ACTIVE' AND r.status = 'ACTIVE'"
            + " AND m.permission IS NOT NULL AND m.permission <> ''")
    List<String> selectPermissionsByUserId(@Param("userId") String userId);
}

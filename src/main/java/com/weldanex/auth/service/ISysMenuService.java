/*
 * Declares menu upkeep on SysMenu entities, with a full list, a page, a tree, and the menus for
 * one user id.
 */
package com.weldanex.auth.service;

import com.weldanex.auth.dto.MenuQueryDTO;
import com.weldanex.auth.entity.SysMenu;
import com.weldanex.common.dto.PageResult;

import java.util.List;

/**
 * 菜单权限Service接口
 */
public interface ISysMenuService {

    String createMenu(SysMenu menu);

    void updateMenu(SysMenu menu);

    void deleteMenu(String id);

    SysMenu getById(String id);

    List<SysMenu> listAll();

    PageResult<SysMenu> page(MenuQueryDTO query);

    List<SysMenu> getMenuTree();

    List<SysMenu> getMenusByUserId(String userId);
}

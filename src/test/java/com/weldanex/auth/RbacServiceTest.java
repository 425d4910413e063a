/*
 * Tests the RBAC service against menus inserted directly through the mapper, each user being
 * granted them through one role of its own. menu stores a menu with a parent, a sort order and an
 * optional permission. userWith creates a user and a role, assigns the menus to the role and the
 * role to the user. The tests then check the menu tree built for a user, wildcard and path
 * permission matching, and that roles and permissions are read from Redis until those keys are
 * deleted.
 */
package com.weldanex.auth;

import com.weldanex.api.dto.UserPermissionDTO;
import com.weldanex.auth.dto.UserCreateDTO;
import com.weldanex.auth.entity.SysMenu;
import com.weldanex.auth.entity.SysRole;
import com.weldanex.auth.mapper.SysMenuMapper;
import com.weldanex.auth.service.IRbacService;
import com.weldanex.auth.service.ISysRoleService;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * RBAC 服务：用户菜单树、通配符与路径权限校验、角色与权限的 Redis 缓存
 */
class RbacServiceTest extends IntegrationTestBase {

    @Autowired
    private IRbacService rbacService;

    @Autowired
    private ISysRoleService roleService;

    @Autowired
    private SysMenuMapper menuMapper;

    @Autowired
    private StringRedisTemplate redis;

    /** 新建菜单，返回菜单ID */
    private String menu(String parentId, int sortOrder, String permission) {
        SysMenu menu = new SysMenu();
        menu.setMenuId("M-" + unique());
        menu.setMenuName("菜单" + menu.getMenuId());
        menu.setParentId(parentId);
        menu.setSortOrder(sortOrder);
        menu.setPermission(permission);
        menuMapper.insert(menu);
        return menu.getMenuId();
    }

    /** 新建用户与一个授予这些菜单的角色，返回用户ID */
    private String userWith(String... menuIds) {
        UserCreateDTO dto = new UserCreateDTO();
        dto.setAccount("rbac" + unique());
        dto.setPassword("Pwd-123456");
        dto.setRealName("权限用户");
        userService.createUser(dto);
        String userId = userService.getByAccount(dto.getAccount()).getUserId();
        SysRole role = new SysRole();
        role.setRoleName("角色" + unique());
        String roleId = roleService.createRole(role);
        roleService.assignMenus(roleId, List.of(menuIds));
        roleService.assignRoleToUser(userId, roleId);
        return userId;
    }

    /**
     * Keeps the order of the menu ids, so the assertions also check sorting.
     */
    private static List<String> ids(List<UserPermissionDTO.MenuVO> menus) {
        return menus.stream().map(UserPermissionDTO.MenuVO::getMenuId).toList();
    }

    @Test
    void menuTreeNestsSortedChildrenAndAddsUngrantedParents() {
        // "0" is the parent of the top-level menus. system(2) and monitor(3) sit at the top,
        // users(2) and roles(1) under system, and roleAdd(1) under roles; only monitor, users and
        // roleAdd are granted.
        String system = menu("0", 2, null);
        String monitor = menu("0", 3, null);
        String users = menu(system, 2, "system:user:list");
        String roles = menu(system, 1, null);
        String roleAdd = menu(roles, 1, null);
        String userId = userWith(monitor, users, roleAdd);

        UserPermissionDTO permissions = rbacService.getUserPermissions(userId);
        List<UserPermissionDTO.MenuVO> roots = permissions.getMenus();
        // system and roles were never granted but are added as ancestors of granted menus.
        // Siblings are sorted by sortOrder, so roles(1) comes before users(2) and system(2) before
        // monitor(3).
        assertEquals(List.of(system, monitor), ids(roots));
        assertEquals(List.of(roles, users), ids(roots.get(0).getChildren()));
        assertEquals(List.of(roleAdd), ids(roots.get(0).getChildren().get(0).getChildren()));
        // Menus with a null permission contribute nothing, leaving only the users menu's
        // permission.
        assertEquals(List.of("system:user:list"), permissions.getPermissions());
    }

    @Test
    void wildcardPermissionGrantsOnlyItsOwnPrefix() {
        // "system:*" covers anything starting with "system:", colon included, so
        // "systemx:user:list" is refused. A user with no menus gets no permission at all.
        String userId = userWith(menu("0", 1, "system:*"));
        assertTrue(rbacService.checkPermission(userId, "system:user:list"));
        assertTrue(rbacService.checkPermission(userId, "system:role:add"));
        assertFalse(rbacService.checkPermission(userId, "systemx:user:list"));
        assertFalse(rbacService.checkPermission(userId, "monitor:log:list"));
        assertFalse(rbacService.checkPermission(userWith(), "system:user:list"));
    }

    @Test
    void pathPermissionMatchesMethodQualifiedAndPlainPaths() {
        // "GET:/api/x" matches GET only, while "/api/y" matches any method. A path matches itself
        // or anything below it after a slash, so /api/y and /api/y/2 pass while /api/xy and
        // /api/yz/1 do not.
        String userId = userWith(menu("0", 1, "GET:/api/x"), menu("0", 2, "/api/y"));
        assertTrue(rbacService.checkPathPermission(userId, "/api/x/1", "GET"));
        assertFalse(rbacService.checkPathPermission(userId, "/api/x/1", "POST"));
        assertTrue(rbacService.checkPathPermission(userId, "/api/y/2", "DELETE"));
        assertTrue(rbacService.checkPathPermission(userId, "/api/y", "GET"));
        assertFalse(rbacService.checkPathPermission(userId, "/api/xy", "GET"));
        assertFalse(rbacService.checkPathPermission(userId, "/api/yz/1", "GET"));
        assertFalse(rbacService.checkPathPermission(userId, "/api/z", "GET"));
    }

    @Test
    void rolesAndPermissionsComeFromTheCacheUntilItsKeysAreDeleted() {
        String userId = userWith(menu("0", 1, "cache:read"));
        String roleId = roleService.getRolesByUserId(userId).get(0).getRoleId();
        // These first reads load the user's roles and permissions and fill the cache.
        assertEquals(List.of(roleId), rbacService.getUserRoles(userId));
        assertEquals(List.of("cache:read"), rbacService.getUserPermissionList(userId));

        // Removing the role in the database leaves the cached lists in place, so both reads still
        // return the old values.
        roleService.removeRoleFromUser(userId, roleId);
        assertEquals(List.of(roleId), rbacService.getUserRoles(userId));
        assertEquals(List.of("cache:read"), rbacService.getUserPermissionList(userId));

        // Deleting the rbac:role and rbac:perm keys for the user forces a reload on the next read,
        // which now finds nothing.
        redis.delete(List.of("rbac:role:" + userId, "rbac:perm:" + userId));
        assertTrue(rbacService.getUserRoles(userId).isEmpty());
        assertTrue(rbacService.getUserPermissionList(userId).isEmpty());
    }
}

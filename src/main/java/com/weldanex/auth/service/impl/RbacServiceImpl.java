/*
 * Builds a user's RBAC view from the role and menu mappers and answers permission checks against
 * it. It keeps role-ID lists and permission-string lists in Redis under per-user keys for 300
 * seconds. getUserPermissions runs all three mapper lookups, turns the flat menu rows into a
 * sorted tree (loading missing ancestors by ID) and rewrites both caches. checkPermission,
 * getUserRoles and getUserPermissionList read the cache first, and on a miss they query the
 * mappers and rewrite it. checkPathPermission reads the mapper directly and matches request paths
 * by whole segments. clearUserCache drops both keys so the next cached read goes back to the
 * mappers.
 */
package com.weldanex.auth.service.impl;

import com.weldanex.api.dto.UserPermissionDTO;
import com.weldanex.auth.entity.SysMenu;
import com.weldanex.auth.entity.SysRole;
import com.weldanex.auth.mapper.SysMenuMapper;
import com.weldanex.auth.mapper.SysRoleMapper;
import com.weldanex.auth.service.IRbacService;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Service;

/**
 * RBAC 服务实现类
 *
 * @description 提供用户权限查询和校验功能，支持 Redis 缓存
 *
 * <p>Serves role and permission lookups from Redis lists and falls back to the mappers. Every
 * Redis failure is logged and swallowed, so a cache outage only costs extra database queries.
 */
@Service
public class RbacServiceImpl implements IRbacService {

    private static final Logger log = LoggerFactory.getLogger(RbacServiceImpl.class);

    private final SysMenuMapper menuMapper;
    private final SysRoleMapper roleMapper;
    private final StringRedisTemplate stringRedisTemplate;

    /** 缓存角色前缀 */
    private static final String CACHE_PREFIX_ROLE = "rbac:role:";
    /** 缓存权限前缀 */
    private static final String CACHE_PREFIX_PERM = "rbac:perm:";
    /** 缓存过期时间（秒） */
    private static final long CACHE_TTL_SECONDS = 300;

    public RbacServiceImpl(SysMenuMapper menuMapper,
                           SysRoleMapper roleMapper,
                           StringRedisTemplate stringRedisTemplate) {
        this.menuMapper = menuMapper;
        this.roleMapper = roleMapper;
        this.stringRedisTemplate = stringRedisTemplate;
    }

    /**
     * Never reads the cache, so each call also refreshes it. The DTO gets role names, while
     * cacheUserRoles stores role IDs, which is what getUserRoles returns.
     */
    @Override
    public UserPermissionDTO getUserPermissions(String userId) {
        log.debug("获取用户权限信息: userId={}", userId);

        UserPermissionDTO dto = new UserPermissionDTO();
        dto.setUserId(userId);

        // 1. 查询用户角色
        List<SysRole> roles = roleMapper.selectRolesByUserId(userId);
        List<String> roleNames = roles.stream()
            .map(SysRole::getRoleName)
            .collect(Collectors.toList());
        dto.setRoles(roleNames);

        // 2. 查询用户菜单（构建树形结构）
        List<SysMenu> menus = menuMapper.selectMenusByUserId(userId);
        // buildMenuTree may append loaded ancestor rows to menus, so the list from the mapper is
        // changed in place.
        List<UserPermissionDTO.MenuVO> menuTree = buildMenuTree(menus);
        dto.setMenus(menuTree);

        // 3. 查询用户权限标识列表
        List<String> permissions = menuMapper.selectPermissionsByUserId(userId);
        dto.setPermissions(permissions);

        // 4. 缓存到 Redis
        cacheUserRoles(userId, roles);
        // Both caches are written only after the DTO is filled, and a Redis failure is logged
        // inside the helpers without affecting the returned DTO.
        cacheUserPermissions(userId, permissions);

        return dto;
    }

    @Override
    public boolean checkPermission(String userId, String permission) {
        if (permission == null || permission.isEmpty()) {
            return true; // 无权限要求，直接通过
        }

        // 先尝试从缓存获取
        List<String> cachedPerms = getCachedUserPermissions(userId);
        // Null stands for a miss, an empty list (which is never stored) or a Redis error. A user
        // with no permissions therefore reaches the database on every check.
        if (cachedPerms != null) {
            return hasPermission(cachedPerms, permission);
        }

        // 缓存未命中，查询数据库
        List<String> permissions = menuMapper.selectPermissionsByUserId(userId);
        cacheUserPermissions(userId, permissions);

        return hasPermission(permissions, permission);
    }

    @Override
    public boolean checkPathPermission(String userId, String requestPath, String httpMethod) {
        if (requestPath == null || requestPath.isEmpty()) {
            return true;
        }

        // Unlike checkPermission, this path neither reads nor writes the permission cache.
        List<String> permissions = menuMapper.selectPermissionsByUserId(userId);
        if (permissions == null || permissions.isEmpty()) {
            // A user without permissions is denied every non-empty path.
            return false;
        }

        // 匹配路径权限
        for (String perm : permissions) {
            if (matchPathPermission(perm, requestPath, httpMethod)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public List<String> getUserRoles(String userId) {
        // The cached list holds role IDs, the same values the database branch below returns.
        List<String> cachedRoles = getCachedUserRoles(userId);
        if (cachedRoles != null) {
            return cachedRoles;
        }

        List<SysRole> roles = roleMapper.selectRolesByUserId(userId);
        List<String> roleIds = roles.stream()
            .map(SysRole::getRoleId)
            .collect(Collectors.toList());

        // cacheUserRoles maps the entities to IDs again itself, so it is given the entities rather
        // than roleIds.
        cacheUserRoles(userId, roles);
        return roleIds;
    }

    @Override
    public List<String> getUserPermissionList(String userId) {
        List<String> cachedPerms = getCachedUserPermissions(userId);
        if (cachedPerms != null) {
            return cachedPerms;
        }

        List<String> permissions = menuMapper.selectPermissionsByUserId(userId);
        // A null or empty result is not stored, so the next call queries again.
        cacheUserPermissions(userId, permissions);
        return permissions;
    }

    /**
     * 构建菜单树形结构
     * <p>
     * 支持两种场景：
     * 1. 正常构建树（所有父节点都在列表中）
     * 2. 自动补充缺失的父节点
     * </p>
     *
     * @param menus 菜单列表
     * @return 树形菜单结构
     */
    private List<UserPermissionDTO.MenuVO> buildMenuTree(List<SysMenu> menus) {
        if (menus == null || menus.isEmpty()) {
            return new ArrayList<>();
        }

        // 收集所有有效的菜单ID（用于判断父节点是否存在）
        Set<String> menuIdSet = new HashSet<>();
        for (SysMenu menu : menus) {
            menuIdSet.add(menu.getMenuId());
        }

        // 收集缺失的父节点ID
        Set<String> missingParentIds = new HashSet<>();
        for (SysMenu menu : menus) {
            // A parent ID that is null, empty or "0" marks a top-level menu. Any other parent ID
            // missing from the loaded rows is a gap to fill.
            if (menu.getParentId() != null && !"0".equals(menu.getParentId()) && !menu.getParentId().isEmpty()) {
                if (!menuIdSet.contains(menu.getParentId())) {
                    missingParentIds.add(menu.getParentId());
                }
            }
        }

        // 如果有缺失的父节点，自动补充（递归查询所有祖父节点）
        if (!missingParentIds.isEmpty()) {
            List<SysMenu> parentMenus = new ArrayList<>();
            for (String parentId : missingParentIds) {
                // A parent already loaded as another parent's ancestor is not loaded twice.
                if (menuIdSet.contains(parentId)) {
                    continue;
                }
                // Each missing parent costs one selectById, and collectAllAncestors adds one more
                // per level above it. For example, row C with parent B, where B and B's parent A
                // are both absent, loads B and then A.
                SysMenu parentMenu = menuMapper.selectById(parentId);
                if (parentMenu != null) {
                    parentMenus.add(parentMenu);
                    // Registering the ID before recursing lets collectAllAncestors and later loop
                    // turns skip ancestors shared by several branches.
                    menuIdSet.add(parentMenu.getMenuId());
                    // 递归查找更上级的父节点
                    collectAllAncestors(parentMenu, parentMenus, menuIdSet);
                }
            }
            menus.addAll(parentMenus);
            log.info("自动补充缺失的父菜单节点: 数量={}", parentMenus.size());
        }

        // 构建树形结构
        Map<String, UserPermissionDTO.MenuVO> menuMap = new HashMap<>();
        List<UserPermissionDTO.MenuVO> rootMenus = new ArrayList<>();

        // 第一遍：创建所有节点
        for (SysMenu menu : menus) {
            UserPermissionDTO.MenuVO vo = new UserPermissionDTO.MenuVO();
            vo.setMenuId(menu.getMenuId());
            vo.setMenuName(menu.getMenuName());
            vo.setMenuCode(menu.getMenuCode());
            vo.setParentId(menu.getParentId());
            vo.setPath(menu.getPath());
            vo.setComponent(menu.getComponent());
            vo.setRedirect(menu.getRedirect());
            vo.setIcon(menu.getIcon());
            vo.setIsExternal(menu.getIsExternal());
            vo.setIsCache(menu.getIsCache());
            vo.setSortOrder(menu.getSortOrder());
            vo.setMenuType(menu.getMenuType());
            vo.setPermission(menu.getPermission());
            vo.setVisible(menu.getVisible());
            vo.setStatus(menu.getStatus());
            // name 使用 menuCode
            vo.setName(menu.getMenuCode());
            vo.setChildren(new ArrayList<>());
            menuMap.put(menu.getMenuId(), vo);
        }

        // 第二遍：组装父子关系
        for (SysMenu menu : menus) {
            UserPermissionDTO.MenuVO vo = menuMap.get(menu.getMenuId());
            // A parent whose row could not be loaded has no map entry, so its child is shown at
            // root rather than dropped.
            if (menu.getParentId() != null && !"0".equals(menu.getParentId()) && !menu.getParentId().isEmpty()) {
                UserPermissionDTO.MenuVO parent = menuMap.get(menu.getParentId());
                if (parent != null) {
                    parent.getChildren().add(vo);
                } else {
                    // 父节点不存在，作为根节点显示
                    rootMenus.add(vo);
                }
            } else {
                rootMenus.add(vo);
            }
        }

        // 按 sortOrder 排序
        rootMenus.sort(Comparator.comparing(m -> m.getSortOrder() != null ? m.getSortOrder() : 0));
        for (UserPermissionDTO.MenuVO menu : rootMenus) {
            sortChildren(menu);
        }

        return rootMenus;
    }

    /**
     * 递归收集所有祖先节点
     */
    private void collectAllAncestors(SysMenu menu, List<SysMenu> result, Set<String> existingIds) {
        if (menu == null || menu.getParentId() == null || "0".equals(menu.getParentId()) || menu.getParentId().isEmpty()) {
            return;
        }

        // 如果父节点已经在列表中，跳过
        if (existingIds.contains(menu.getParentId())) {
            return;
        }

        SysMenu parent = menuMapper.selectById(menu.getParentId());
        // A parent ID with no row ends the walk, and the child without a loaded parent later lands
        // at root.
        if (parent != null) {
            result.add(parent);
            existingIds.add(parent.getMenuId());
            // 递归查找更上级
            collectAllAncestors(parent, result, existingIds);
        }
    }

    /**
     * 递归排序子菜单
     */
    private void sortChildren(UserPermissionDTO.MenuVO menu) {
        if (menu.getChildren() != null && !menu.getChildren().isEmpty()) {
            menu.getChildren().sort(Comparator.comparing(m -> m.getSortOrder() != null ? m.getSortOrder() : 0));
            for (UserPermissionDTO.MenuVO child : menu.getChildren()) {
                sortChildren(child);
            }
        }
    }

    /**
     * 检查是否拥有指定权限
     */
    private boolean hasPermission(List<String> permissions, String required) {
        // No list, as when the mapper returns null, denies every non-empty requirement.
        if (permissions == null) {
            return false;
        }
        for (String perm : permissions) {
            if (matchPermission(perm, required)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 权限匹配（支持通配符）
     */
    private boolean matchPermission(String userPerm, String required) {
        // 完全匹配
        if (userPerm.equals(required)) {
            return true;
        }
        // 通配符匹配（如 "system:*" 匹配 "system:user:list"）
        if (userPerm.endsWith(":*")) {
            // Only the trailing "*" is cut. For example, "system:*" gives prefix "system:", which
            // matches "system:user:list" but not "systemx:list".
            String prefix = userPerm.substring(0, userPerm.length() - 1);
            return required.startsWith(prefix);
        }
        return false;
    }

    /**
     * 路径权限匹配（按路径前缀）
     */
    private boolean matchPathPermission(String perm, String requestPath, String httpMethod) {
        if (perm == null || perm.isEmpty()) {
            return false;
        }

        // 支持格式: "/api/v1/user" 或 "GET:/api/v1/user"
        if (perm.startsWith("/")) {
            // A prefix test on whole path segments: "/api/v1/user" also grants "/api/v1/user/1",
            // but not "/api/v1/users".
            return matchPathPrefix(requestPath, perm);
        }

        // 带方法前缀的格式
        if (perm.contains(":")) {
            // "GET:/api/v1/user" splits into method GET and path /api/v1/user, and a method of "*"
            // accepts any HTTP method. The method comparison ignores case on both sides.
            String[] parts = perm.split(":");
            if (parts.length >= 2) {
                String permMethod = parts[0].toUpperCase();
                String permPath = parts[1];
                if (permMethod.equals("*") || permMethod.equals(httpMethod.toUpperCase())) {
                    return matchPathPrefix(requestPath, permPath);
                }
            }
        }

        return false;
    }

    /**
     * 路径前缀匹配（按路径段，"/api/v1/user" 不匹配 "/api/v1/users"）
     */
    private boolean matchPathPrefix(String requestPath, String permPath) {
        // A permission path ending in "/" is used as is. For example, "/api/" grants "/api/x" but
        // not "/api" itself, since equals needs the exact string.
        return requestPath.equals(permPath)
                || requestPath.startsWith(permPath.endsWith("/") ? permPath : permPath + "/");
    }

    /**
     * 缓存用户角色
     */
    private void cacheUserRoles(String userId, List<SysRole> roles) {
        try {
            String key = CACHE_PREFIX_ROLE + userId;
            List<String> roleIds = roles.stream()
                .map(SysRole::getRoleId)
                .collect(Collectors.toList());
            // 先删除旧缓存
            stringRedisTemplate.delete(key);
            stringRedisTemplate.opsForList().rightPushAll(key, roleIds);
            stringRedisTemplate.expire(key, CACHE_TTL_SECONDS, TimeUnit.SECONDS);
        } catch (Exception e) {
            log.warn("缓存用户角色失败: userId={}", userId, e);
        }
    }

    /**
     * 缓存用户权限
     */
    private void cacheUserPermissions(String userId, List<String> permissions) {
        try {
            String key = CACHE_PREFIX_PERM + userId;
            // 先删除旧缓存
            stringRedisTemplate.delete(key);
            // An empty list is left deleted rather than stored, and the readers treat that the
            // same as a miss.
            if (permissions != null && !permissions.isEmpty()) {
                stringRedisTemplate.opsForList().rightPushAll(key, permissions);
                stringRedisTemplate.expire(key, CACHE_TTL_SECONDS, TimeUnit.SECONDS);
            }
        } catch (Exception e) {
            log.warn("缓存用户权限失败: userId={}", userId, e);
        }
    }

    /**
     * 获取缓存的用户角色
     */
    private List<String> getCachedUserRoles(String userId) {
        try {
            String key = CACHE_PREFIX_ROLE + userId;
            // The range 0 to -1 returns the whole list.
            List<String> roles = stringRedisTemplate.opsForList().range(key, 0, -1);
            // An empty list becomes null so callers fall back to the mapper.
            return roles != null && !roles.isEmpty() ? roles : null;
        } catch (Exception e) {
            log.warn("获取缓存用户角色失败: userId={}", userId, e);
            return null;
        }
    }

    /**
     * 获取缓存的用户权限
     */
    private List<String> getCachedUserPermissions(String userId) {
        try {
            String key = CACHE_PREFIX_PERM + userId;
            List<String> perms = stringRedisTemplate.opsForList().range(key, 0, -1);
            return perms != null && !perms.isEmpty() ? perms : null;
        } catch (Exception e) {
            log.warn("获取缓存用户权限失败: userId={}", userId, e);
            return null;
        }
    }

    /**
     * 清除用户权限缓存
     */
    public void clearUserCache(String userId) {
        // Both deletes share one try block, so an exception on the role key skips the permission
        // key.
        try {
            stringRedisTemplate.delete(CACHE_PREFIX_ROLE + userId);
            stringRedisTemplate.delete(CACHE_PREFIX_PERM + userId);
            log.info("清除用户RBAC缓存: userId={}", userId);
        } catch (Exception e) {
            log.warn("清除用户RBAC缓存失败: userId={}", userId, e);
        }
    }
}

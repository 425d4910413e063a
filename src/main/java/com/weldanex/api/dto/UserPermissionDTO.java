/*
 * Carries one user's access data: role and permission strings plus a list of menu nodes. Each
 * MenuVO node can hold its own children list, so menus may nest to any depth, and every node also
 * records its parent's id. Both classes are plain holders whose setters store the given lists by
 * reference, without copying or checking them.
 */
package com.weldanex.api.dto;

import java.io.Serializable;
import java.util.List;

/**
 * 用户权限信息DTO
 */
public class UserPermissionDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String userId;

    /**
     * Role and permission strings are kept as given, so any duplicates and the order depend on
     * whoever fills them.
     */
    private List<String> roles;

    /**
     * Null until set; nothing here tells a null menu list apart from an empty one.
     */
    private List<MenuVO> menus;

    private List<String> permissions;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public List<String> getRoles() {
        return roles;
    }

    public void setRoles(List<String> roles) {
        this.roles = roles;
    }

    public List<MenuVO> getMenus() {
        return menus;
    }

    public void setMenus(List<MenuVO> menus) {
        this.menus = menus;
    }

    public List<String> getPermissions() {
        return permissions;
    }

    public void setPermissions(List<String> permissions) {
        this.permissions = permissions;
    }

    /**
     * 菜单树节点
     */
    public static class MenuVO implements Serializable {

        /**
         * As a static nested class, a node can be built without an enclosing UserPermissionDTO and
         * serialized on its own.
         */
        private static final long serialVersionUID = 1L;

        private String menuId;

        private String menuName;

        private String menuCode;

        /**
         * Parent link by id; nothing here checks that it matches the node whose children list
         * holds this one.
         */
        private String parentId;

        private String path;

        private String component;

        private String redirect;

        private String icon;

        /**
         * isExternal, isCache and visible are Integer objects rather than booleans, so any integer
         * or null can be stored; this class gives no meaning to particular values.
         */
        private Integer isExternal;

        private Integer isCache;

        /**
         * Nullable, so any code that sorts nodes by this field has to handle missing values.
         */
        private Integer sortOrder;

        private String menuType;

        private String permission;

        private Integer visible;

        private String status;

        private String name;

        /**
         * Self-referencing list that forms the tree; it has no initializer, so a leaf may have
         * null children rather than an empty list, and a walk over the tree has to check for null.
         */
        private List<MenuVO> children;

        public String getMenuId() {
            return menuId;
        }

        public void setMenuId(String menuId) {
            this.menuId = menuId;
        }

        public String getMenuName() {
            return menuName;
        }

        public void setMenuName(String menuName) {
            this.menuName = menuName;
        }

        public String getMenuCode() {
            return menuCode;
        }

        public void setMenuCode(String menuCode) {
            this.menuCode = menuCode;
        }

        public String getParentId() {
            return parentId;
        }

        public void setParentId(String parentId) {
            this.parentId = parentId;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getComponent() {
            return component;
        }

        public void setComponent(String component) {
            this.component = component;
        }

        public String getRedirect() {
            return redirect;
        }

        public void setRedirect(String redirect) {
            this.redirect = redirect;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public Integer getIsExternal() {
            return isExternal;
        }

        public void setIsExternal(Integer isExternal) {
            this.isExternal = isExternal;
        }

        public Integer getIsCache() {
            return isCache;
        }

        public void setIsCache(Integer isCache) {
            this.isCache = isCache;
        }

        public Integer getSortOrder() {
            return sortOrder;
        }

        public void setSortOrder(Integer sortOrder) {
            this.sortOrder = sortOrder;
        }

        public String getMenuType() {
            return menuType;
        }

        public void setMenuType(String menuType) {
            this.menuType = menuType;
        }

        public String getPermission() {
            return permission;
        }

        public void setPermission(String permission) {
            this.permission = permission;
        }

        public Integer getVisible() {
            return visible;
        }

        public void setVisible(Integer visible) {
            this.visible = visible;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<MenuVO> getChildren() {
            return children;
        }

        public void setChildren(List<MenuVO> children) {
            this.children = children;
        }
    }
}

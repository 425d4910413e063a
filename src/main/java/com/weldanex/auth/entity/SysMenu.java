/*
 * Maps one row of sys_menu for MyBatis-Plus, holding display data (name, icon, path, component,
 * redirect), a parentId string reference, flags and a permission string. Each field maps to a
 * column through MyBatis-Plus naming and is reached through a getter and setter pair. The key is
 * supplied by the caller, and the two timestamps are excluded from generated INSERT and UPDATE
 * SQL. The flag-like fields are Integers rather than booleans, so the class itself puts no limit
 * on their values.
 */
package com.weldanex.auth.entity;

import com.baomidou.mybatisplus.annotation.FieldStrategy;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * 菜单权限实体
 */
@TableName("sys_menu")
public class SysMenu implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * IdType.INPUT leaves menuId generation to the caller; it must be set before inserting.
     */
    @TableId(value = "menu_id", type = IdType.INPUT)
    private String menuId;

    private String menuName;

    private String menuCode;

    /**
     * Just a string, with no declared link to another SysMenu row; any parent lookup happens
     * outside this class.
     */
    private String parentId;

    private String path;

    private String component;

    private String redirect;

    private String icon;

    /**
     * isExternal, isCache and visible are Integer, not boolean, so any int or null fits. The
     * meaning of each number is set by the code that reads them, not here.
     */
    private Integer isExternal;

    private Integer isCache;

    /**
     * A null sortOrder is left out of insert and updateById under MyBatis-Plus's default not-null
     * strategy, so it cannot be used to clear a stored value.
     */
    private Integer sortOrder;

    private String menuType;

    /**
     * Stored as a single free-form string, and this class does not check its format.
     */
    private String permission;

    private Integer visible;

    private String status;

    /**
     * FieldStrategy.NEVER on insert and update keeps createTime out of generated SQL, so only
     * values read from the table reach this field.
     */
    @TableField(insertStrategy = FieldStrategy.NEVER, updateStrategy = FieldStrategy.NEVER)
    private LocalDateTime createTime;

    @TableField(insertStrategy = FieldStrategy.NEVER, updateStrategy = FieldStrategy.NEVER)
    private LocalDateTime updateTime;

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

    public LocalDateTime getCreateTime() {
        return createTime;
    }

    public void setCreateTime(LocalDateTime createTime) {
        this.createTime = createTime;
    }

    public LocalDateTime getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(LocalDateTime updateTime) {
        this.updateTime = updateTime;
    }
}

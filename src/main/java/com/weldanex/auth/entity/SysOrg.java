/*
 * Maps one row of sys_org for MyBatis-Plus, holding its own orgId with a parentId string
 * reference, plus name, code, type, contact details, sortOrder, status and an sm2PublicKey string.
 * Each field maps to a column through MyBatis-Plus naming and is reached through a getter and
 * setter pair. The key is supplied by the caller. createTime and updateTime are never part of
 * generated INSERT or UPDATE statements, so they only hold values read from the table.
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
 * 平台机构实体
 */
@TableName("sys_org")
public class SysOrg implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * With IdType.INPUT, no key is generated, so orgId must be set before insert.
     */
    @TableId(value = "org_id", type = IdType.INPUT)
    private String orgId;

    /**
     * A plain string with no declared relation; nothing here checks that it names an existing org
     * row.
     */
    private String parentId;

    private String orgName;

    private String orgCode;

    private String orgType;

    private String leader;

    private String phone;

    private String email;

    private String address;

    /**
     * An Integer, so it can be null. A null value is left out of insert and updateById under the
     * default not-null strategy, rather than clearing the column.
     */
    private Integer sortOrder;

    private String status;

    /**
     * Held as an opaque string; this class does not parse or check its format.
     */
    private String sm2PublicKey;

    /**
     * FieldStrategy.NEVER for insert and update means setCreateTime changes only this object, not
     * the stored row.
     */
    @TableField(insertStrategy = FieldStrategy.NEVER, updateStrategy = FieldStrategy.NEVER)
    private LocalDateTime createTime;

    @TableField(insertStrategy = FieldStrategy.NEVER, updateStrategy = FieldStrategy.NEVER)
    private LocalDateTime updateTime;

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public String getOrgType() {
        return orgType;
    }

    public void setOrgType(String orgType) {
        this.orgType = orgType;
    }

    public String getLeader() {
        return leader;
    }

    public void setLeader(String leader) {
        this.leader = leader;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSm2PublicKey() {
        return sm2PublicKey;
    }

    public void setSm2PublicKey(String sm2PublicKey) {
        this.sm2PublicKey = sm2PublicKey;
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

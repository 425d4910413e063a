/*
 * Maps one row of sys_dept for MyBatis-Plus, holding its own deptId next to string references
 * parentId and orgId, plus name, code, contact fields, a sortOrder and a status. Each field maps
 * to a column through MyBatis-Plus naming and is reached through a getter and setter pair. The key
 * is supplied by the caller, and the timestamps are read-only from Java because generated SQL
 * skips them.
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
 * 科室实体
 */
@TableName("sys_dept")
public class SysDept implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * IdType.INPUT means nothing generates deptId, so it must be set before inserting.
     */
    @TableId(value = "dept_id", type = IdType.INPUT)
    private String deptId;

    private String parentId;

    private String orgId;

    private String deptName;

    private String deptCode;

    private String leader;

    private String phone;

    /**
     * An Integer, so it can be null. Under MyBatis-Plus's default not-null strategy, a null field
     * is left out of insert and updateById rather than clearing the column, so setting null does
     * not reset a stored order.
     */
    private Integer sortOrder;

    private String status;

    /**
     * NEVER for insert and update keeps createTime out of generated SQL, so only values read from
     * the table appear here.
     */
    @TableField(insertStrategy = FieldStrategy.NEVER, updateStrategy = FieldStrategy.NEVER)
    private LocalDateTime createTime;

    @TableField(insertStrategy = FieldStrategy.NEVER, updateStrategy = FieldStrategy.NEVER)
    private LocalDateTime updateTime;

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getDeptCode() {
        return deptCode;
    }

    public void setDeptCode(String deptCode) {
        this.deptCode = deptCode;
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

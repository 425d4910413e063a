/*
 * Maps one row of sys_doctor_dept for MyBatis-Plus, pairing a userId with a deptId as plain
 * strings, with an isPrimary flag and a sortOrder. The row has its own caller-supplied id rather
 * than a key built from the pair. It has only a createTime, and generated SQL does not write it.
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
 * 医生科室关联实体
 */
@TableName("sys_doctor_dept")
public class SysDoctorDept implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * IdType.INPUT: no id is generated, so the caller sets it before inserting.
     */
    @TableId(value = "id", type = IdType.INPUT)
    private String id;

    private String userId;

    private String deptId;

    /**
     * A Boolean wrapper, so it can be null as well as true or false. Under the default not-null
     * strategy, a null value is left out of insert and updateById.
     */
    private Boolean isPrimary;

    private Integer sortOrder;

    @TableField(insertStrategy = FieldStrategy.NEVER, updateStrategy = FieldStrategy.NEVER)
    private LocalDateTime createTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public Boolean getIsPrimary() {
        return isPrimary;
    }

    public void setIsPrimary(Boolean isPrimary) {
        this.isPrimary = isPrimary;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

    public LocalDateTime getCreateTime() {
        return createTime;
    }

    public void setCreateTime(LocalDateTime createTime) {
        this.createTime = createTime;
    }
}

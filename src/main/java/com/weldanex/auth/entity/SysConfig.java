/*
 * Maps one row of sys_config for MyBatis-Plus: configDomain, configKey, configValue and configType
 * are plain strings, with a remark. Each field maps to a column through MyBatis-Plus naming and is
 * reached through a getter and setter pair. The numeric id comes from the database. createDate and
 * updateDate are left out of generated INSERT and UPDATE SQL, so they only carry values read back
 * from the table.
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
 * 系统配置实体
 */
@TableName("sys_config")
public class SysConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * IdType.AUTO leaves id empty on insert and lets the database assign it, and MyBatis-Plus
     * writes the generated key back into this field after a successful insert.
     */
    @TableId(value = "id", type = IdType.AUTO)
    private Long id;

    private String configDomain;

    private String configKey;

    private String configValue;

    private String configType;

    private String remark;

    /**
     * Excluded from both INSERT and UPDATE statements, so setCreateDate changes only this object
     * and not the stored row.
     */
    @TableField(insertStrategy = FieldStrategy.NEVER, updateStrategy = FieldStrategy.NEVER)
    private LocalDateTime createDate;

    @TableField(insertStrategy = FieldStrategy.NEVER, updateStrategy = FieldStrategy.NEVER)
    private LocalDateTime updateDate;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getConfigDomain() {
        return configDomain;
    }

    public void setConfigDomain(String configDomain) {
        this.configDomain = configDomain;
    }

    public String getConfigKey() {
        return configKey;
    }

    public void setConfigKey(String configKey) {
        this.configKey = configKey;
    }

    public String getConfigValue() {
        return configValue;
    }

    public void setConfigValue(String configValue) {
        this.configValue = configValue;
    }

    public String getConfigType() {
        return configType;
    }

    public void setConfigType(String configType) {
        this.configType = configType;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public LocalDateTime getCreateDate() {
        return createDate;
    }

    public void setCreateDate(LocalDateTime createDate) {
        this.createDate = createDate;
    }

    public LocalDateTime getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(LocalDateTime updateDate) {
        this.updateDate = updateDate;
    }
}

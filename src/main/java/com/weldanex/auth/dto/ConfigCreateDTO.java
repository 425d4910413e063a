/*
 * Request body for adding one configuration entry, made of domain, key, value, type and remark
 * strings.
 */
package com.weldanex.auth.dto;

import java.io.Serializable;

/**
 * 配置新增请求DTO
 */
public class ConfigCreateDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * None of the fields carries a validation annotation, so each may be null or blank when it
     * reaches the code that uses it.
     */
    private String configDomain;

    private String configKey;

    /**
     * The value is always held as a String, whatever configType says; the class does no
     * conversion.
     */
    private String configValue;

    private String configType;

    private String remark;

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
}

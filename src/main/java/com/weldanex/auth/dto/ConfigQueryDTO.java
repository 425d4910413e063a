/*
 * Paged search filter for configuration entries by domain, key and type.
 */
package com.weldanex.auth.dto;

import java.io.Serializable;

/**
 * 配置分页查询DTO
 */
public class ConfigQueryDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Paging starts at page 1 with 10 rows per page when the sender leaves these out; calling a
     * setter with null replaces the default with null.
     */
    private Integer page = 1;

    private Integer pageSize = 10;

    /**
     * Each filter defaults to null; this class sets no rule for how a null filter is applied.
     */
    private String configDomain;

    private String configKey;

    private String configType;

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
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

    public String getConfigType() {
        return configType;
    }

    public void setConfigType(String configType) {
        this.configType = configType;
    }
}

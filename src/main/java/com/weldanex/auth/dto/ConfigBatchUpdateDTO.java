/*
 * Wraps a list of configuration items for a single batch update request; each item carries the
 * same five fields as ConfigCreateDTO and, like it, no record id.
 */
package com.weldanex.auth.dto;

import java.io.Serializable;
import java.util.List;

/**
 * 批量配置更新请求DTO
 */
public class ConfigBatchUpdateDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null until set, and no annotation requires a non-empty list; an empty or null list has to be
     * handled by the code that reads it.
     */
    private List<ConfigItemDTO> configs;

    public List<ConfigItemDTO> getConfigs() {
        return configs;
    }

    public void setConfigs(List<ConfigItemDTO> configs) {
        this.configs = configs;
    }

    /**
     * 单个配置项
     */
    public static class ConfigItemDTO implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Items have no id field, so any matching against stored entries has to use values such as
         * domain and key; nothing here rejects two items with the same domain and key in one list.
         */
        private String configDomain;

        private String configKey;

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
}

package com.weldanex.auth.config;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * SM4 密钥配置，未配置时使用默认密钥。
 */
@Component
@ConfigurationProperties(prefix = "sm4")
public class Sm4KeyConfig {

    private String key;

    public String getKey() {
        if (key == null || key.isEmpty()) {
            return "0123456789abcdef0123456789abcdef";
        }
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}

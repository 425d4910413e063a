/*
 * Binds the SM4 key from the sm4.key property and refuses to return a missing or empty one.
 */
package com.weldanex.auth.config;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * SM4 密钥配置，密钥必须由 sm4.key 提供。
 */
@Component
@ConfigurationProperties(prefix = "sm4")
public class Sm4KeyConfig {

    private String key;

    public String getKey() {
        // The check runs on every read, not at binding time, so an unset key fails with
        // IllegalStateException only when a caller first asks for it.
        if (key == null || key.isEmpty()) {
            throw new IllegalStateException("未配置SM4密钥: sm4.key");
        }
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}

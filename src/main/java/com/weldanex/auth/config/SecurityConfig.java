/*
 * Exposes one BCrypt password encoder bean for hashing and checking passwords.
 */
package com.weldanex.auth.config;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;

/**
 * 安全配置类
 * 用于配置与安全相关的Bean，如密码加密器
 */
@Configuration
public class SecurityConfig {

    /**
     * 配置密码加密器
     * 使用BCrypt算法进行密码加密
     * 
     * @return 密码加密器实例
     */
    @Bean
    public BCryptPasswordEncoder passwordEncoder() {
        // The no-argument constructor uses BCrypt's default strength, and each hash embeds its own
        // random salt, so equal passwords produce different hashes.
        return new BCryptPasswordEncoder();
    }
}

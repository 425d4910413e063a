/*
 * Spring Boot auto-configuration that registers four beans: a Redis template with string keys and
 * JSON values, a MyBatis-Plus interceptor with MariaDB pagination, the UserContextInterceptor and
 * the GlobalExceptionHandler. It is ordered before RedisAutoConfiguration, so its bean named
 * redisTemplate already exists when Spring Boot's own Redis setup runs, and Spring Boot's default
 * template, which is only created when no bean of that name exists, backs off.
 */
package com.weldanex.common.config;

import com.baomidou.mybatisplus.annotation.DbType;
import com.baomidou.mybatisplus.extension.plugins.MybatisPlusInterceptor;
import com.baomidou.mybatisplus.extension.plugins.inner.PaginationInnerInterceptor;

import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.boot.autoconfigure.data.redis.RedisAutoConfiguration;
import org.springframework.context.annotation.Bean;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.serializer.RedisSerializer;

/**
 * 公共模块自动配置：Redis模板、分页插件、用户上下文拦截器与全局异常处理
 */
@AutoConfiguration(before = RedisAutoConfiguration.class)
public class CommonAutoConfiguration {

    /**
     * 字符串Key、JSON值的Redis模板
     */
    @Bean
    public RedisTemplate<String, Object> redisTemplate(RedisConnectionFactory connectionFactory) {
        // Keys and hash keys use plain string serialization so they stay readable text in Redis;
        // values and hash values use the JSON serializer, so stored objects are written as JSON
        // rather than Java serialization.
        RedisTemplate<String, Object> template = new RedisTemplate<>();
        template.setConnectionFactory(connectionFactory);
        template.setKeySerializer(RedisSerializer.string());
        template.setHashKeySerializer(RedisSerializer.string());
        template.setValueSerializer(RedisSerializer.json());
        template.setHashValueSerializer(RedisSerializer.json());
        return template;
    }

    /**
     * MyBatis-Plus 分页插件
     */
    @Bean
    public MybatisPlusInterceptor mybatisPlusInterceptor() {
        MybatisPlusInterceptor interceptor = new MybatisPlusInterceptor();
        // Page queries are generated in the MariaDB dialect; pointing the module at another
        // database kind means changing this DbType.
        interceptor.addInnerInterceptor(new PaginationInnerInterceptor(DbType.MARIADB));
        return interceptor;
    }

    /**
     * Creating the interceptor as a bean makes it available for injection; this method only
     * creates it and does not register it with Spring MVC.
     */
    @Bean
    public UserContextInterceptor userContextInterceptor() {
        return new UserContextInterceptor();
    }

    @Bean
    public GlobalExceptionHandler globalExceptionHandler() {
        return new GlobalExceptionHandler();
    }
}

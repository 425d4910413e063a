/*
 * Registers the shared user-context interceptor on every request path except a fixed set of login,
 * patient, error, upload and domain-config paths, which are served without it.
 */
package com.weldanex.auth.config;

import com.weldanex.common.config.UserContextInterceptor;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Configuration
public class MedAuthWebMvcConfig {

    @Bean
    public WebMvcConfigurer webMvcConfigurer(UserContextInterceptor userContextInterceptor) {
        return new WebMvcConfigurer() {
            @Override
            public void addInterceptors(InterceptorRegistry registry) {
                registry.addInterceptor(userContextInterceptor)
                        .addPathPatterns("/**")
                        .excludePathPatterns(
                                "/auth/login",
                                "/auth/sms-login",
                                "/auth/patient/**",
                                "/error",
                                "/upload/**",
                                "/config/list/domain/**");
            }
        };
    }
}

/*
 * Starts the auth service as a Spring Boot application. It registers the service with discovery,
 * enables Feign clients from the shared API client package, and scans MyBatis mappers in the auth
 * mapper package.
 */
package com.weldanex.auth;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.client.discovery.EnableDiscoveryClient;
import org.springframework.cloud.openfeign.EnableFeignClients;

@SpringBootApplication
@EnableDiscoveryClient
@EnableFeignClients(basePackages = "com.weldanex.api.client")
@MapperScan("com.weldanex.auth.mapper")
public class MedAuthApplication {

    public static void main(String[] args) {
        SpringApplication.run(MedAuthApplication.class, args);
    }
}

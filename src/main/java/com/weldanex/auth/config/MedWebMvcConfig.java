package com.weldanex.auth.config;

import java.io.File;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.ResourceHandlerRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Configuration
public class MedWebMvcConfig implements WebMvcConfigurer {

    private static final Logger log = LoggerFactory.getLogger(MedWebMvcConfig.class);

    @Value("${upload.path}")
    private String uploadPath;

    @Override
    @SneakyThrows
    public void addResourceHandlers(ResourceHandlerRegistry registry) {
        File uploadPathFile = new File(uploadPath);

        // getCanonicalPath resolves relative segments such as "./uploads" against the working
        // directory. It can throw IOException, which @SneakyThrows rethrows unchecked, so a bad
        // path stops startup.
        String path = uploadPathFile.getCanonicalPath();

        if (File.separatorChar == '\\') {
            path = "/" + path;
        }

        path = "file://" + path + File.separatorChar;
        log.info("Static Resource: {}", path);
        registry
                .addResourceHandler("/system/upload/**")
                .addResourceLocations(path);
    }
}

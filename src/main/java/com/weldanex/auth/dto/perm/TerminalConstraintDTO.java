/*
 * Holds the device list for a terminal constraint: the non-empty test decides hasConstraints, and
 * EnvConstraintDTO.validate checks each entry's format.
 */
package com.weldanex.auth.dto.perm;

import java.io.Serializable;
import java.util.List;

/**
 * 终端约束DTO
 * 
 * 定义允许访问的终端设备
 */
public class TerminalConstraintDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 允许的设备指纹列表（MAC地址）
     * 格式：MAC:XX:XX:XX:XX:XX:XX 或 XX-XX-XX-XX-XX-XX
     * null或空列表表示无设备限制
     */
    private List<String> allowedDeviceFps;

    /**
     * 判断是否有任何设备约束
     */
    public boolean hasConstraints() {
        // Entries are not inspected, so a list holding only invalid or null entries still counts
        // as a constraint here.
        return allowedDeviceFps != null && !allowedDeviceFps.isEmpty();
    }

    // ==================== Getters and Setters ====================

    public List<String> getAllowedDeviceFps() {
        return allowedDeviceFps;
    }

    public void setAllowedDeviceFps(List<String> allowedDeviceFps) {
        this.allowedDeviceFps = allowedDeviceFps;
    }
}

/*
 * Holds the network part of an environment constraint: two optional flags and an IP whitelist. Its
 * hasConstraints feeds EnvConstraintDTO.hasAnyConstraint.
 */
package com.weldanex.auth.dto.perm;

import java.io.Serializable;
import java.util.List;

/**
 * 网络约束DTO
 * 
 * 定义访问的网络环境要求
 */
public class NetworkConstraintDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 是否要求VPN
     */
    private Boolean requireVpn;

    /**
     * 是否拒绝公网访问
     */
    private Boolean denyPublicInternet;

    /**
     * IP白名单
     * 支持通配符，如 "192.168.1.*"
     * null或空列表表示无IP限制
     */
    private List<String> ipWhitelist;

    /**
     * 判断是否有任何网络约束
     */
    public boolean hasConstraints() {
        // The flags count when set to either value, since only null is tested, while the whitelist
        // counts only with at least one entry. denyPublicInternet=false alone returns true, and an
        // empty ipWhitelist alone returns false.
        return requireVpn != null 
                || denyPublicInternet != null 
                || (ipWhitelist != null && !ipWhitelist.isEmpty());
    }

    // ==================== Getters and Setters ====================

    public Boolean getRequireVpn() {
        return requireVpn;
    }

    public void setRequireVpn(Boolean requireVpn) {
        this.requireVpn = requireVpn;
    }

    public Boolean getDenyPublicInternet() {
        return denyPublicInternet;
    }

    public void setDenyPublicInternet(Boolean denyPublicInternet) {
        this.denyPublicInternet = denyPublicInternet;
    }

    public List<String> getIpWhitelist() {
        return ipWhitelist;
    }

    public void setIpWhitelist(List<String> ipWhitelist) {
        this.ipWhitelist = ipWhitelist;
    }
}

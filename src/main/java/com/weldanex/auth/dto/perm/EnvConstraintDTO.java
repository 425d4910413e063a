/*
 * Describes environment conditions on a grant: network, terminal and time sub-objects grouped
 * under ConditionsDTO, plus an effect string that nothing here reads. hasAnyConstraint asks each
 * present sub-object whether it holds anything. validate walks the same three sub-objects and
 * throws IllegalArgumentException on the first malformed entry. Both methods treat a null
 * conditions object or null sub-objects as no restriction.
 */
package com.weldanex.auth.dto.perm;

import java.io.Serializable;

/**
 * 环境约束DTO
 */
public class EnvConstraintDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 效果类型
     */
    private String effect;

    /**
     * 条件定义
     */
    private ConditionsDTO conditions;

    /**
     * 条件定义
     */
    public static class ConditionsDTO implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * 网络约束
         */
        private NetworkConstraintDTO network;

        /**
         * 终端约束
         */
        private TerminalConstraintDTO terminal;

        /**
         * 时间约束
         */
        private TimeConstraintDTO time;

        public NetworkConstraintDTO getNetwork() {
            return network;
        }

        public void setNetwork(NetworkConstraintDTO network) {
            this.network = network;
        }

        public TerminalConstraintDTO getTerminal() {
            return terminal;
        }

        public void setTerminal(TerminalConstraintDTO terminal) {
            this.terminal = terminal;
        }

        public TimeConstraintDTO getTime() {
            return time;
        }

        public void setTime(TimeConstraintDTO time) {
            this.time = time;
        }
    }

    /**
     * 判断是否有任何约束
     */
    public boolean hasAnyConstraint() {
        // With no conditions object the result is false whatever effect holds.
        if (conditions == null) {
            return false;
        }
        
        // Each sub-object is null-checked before its hasConstraints is called. A network object
        // whose only field is requireVpn=false still counts, because NetworkConstraintDTO tests
        // only for non-null.
        return (conditions.getNetwork() != null && conditions.getNetwork().hasConstraints())
                || (conditions.getTerminal() != null && conditions.getTerminal().hasConstraints())
                || (conditions.getTime() != null && conditions.getTime().hasConstraints());
    }

    /**
     * 验证各约束的格式，格式错误时抛出IllegalArgumentException
     */
    public void validate() {
        if (conditions != null && conditions.getNetwork() != null) {
            NetworkConstraintDTO network = conditions.getNetwork();
            
            // 验证IP白名单格式（仅在要求VPN时）
            if (Boolean.TRUE.equals(network.getRequireVpn()) 
                    && network.getIpWhitelist() != null) {
                // With requireVpn null or false this loop is skipped and the whitelist goes
                // unchecked; otherwise the first bad entry throws with its text in the message.
                for (String ip : network.getIpWhitelist()) {
                    if (!isValidIpPattern(ip)) {
                        throw new IllegalArgumentException("IP白名单格式错误: " + ip);
                    }
                }
            }
        }

        if (conditions != null && conditions.getTerminal() != null) {
            TerminalConstraintDTO terminal = conditions.getTerminal();
            
            // 验证MAC地址格式
            if (terminal.getAllowedDeviceFps() != null) {
                // A null entry also throws, since isValidMacFormat returns false for null.
                for (String mac : terminal.getAllowedDeviceFps()) {
                    if (!isValidMacFormat(mac)) {
                        throw new IllegalArgumentException("MAC地址格式错误: " + mac);
                    }
                }
            }
        }

        if (conditions != null && conditions.getTime() != null) {
            TimeConstraintDTO time = conditions.getTime();
            
            // 验证时间区间格式
            if (time.getActivePeriods() != null) {
                // Null or empty period strings fail too, and the first failure stops the loop.
                for (String period : time.getActivePeriods()) {
                    if (!isValidTimePeriod(period)) {
                        throw new IllegalArgumentException("时间区间格式错误: " + period);
                    }
                }
            }
        }
    }

    /**
     * 验证IP白名单模式
     */
    private boolean isValidIpPattern(String ip) {
        if (ip == null || ip.isEmpty()) {
            return false;
        }
        
        // split drops trailing empty strings, so "10.0.0." yields three parts and is rejected
        // here.
        String[] parts = ip.split("\\.");
        if (parts.length != 4) {
            return false;
        }
        
        for (String part : parts) {
            // A part must be exactly "*" to act as a wildcard. "192.168.1.*" passes, while "1*"
            // goes to parseInt, fails and is rejected.
            if ("*".equals(part)) {
                continue; // 通配符允许
            }
            
            try {
                int num = Integer.parseInt(part);
                if (num < 0 || num > 255) {
                    return false;
                }
            } catch (NumberFormatException e) {
                return false;
            }
        }
        
        return true;
    }

    /**
     * 验证MAC地址格式
     */
    private boolean isValidMacFormat(String mac) {
        if (mac == null || mac.isEmpty()) {
            return false;
        }
        
        // Upper-casing first lets a lower-case prefix and lower-case hex digits match.
        // "mac:aa-bb-cc-dd-ee-ff" becomes "AABBCCDDEEFF" once the prefix and separators are
        // removed, and it passes.
        String normalized = mac.toUpperCase();
        if (normalized.startsWith("MAC:")) {
            normalized = normalized.substring(4);
        }
        normalized = normalized.replaceAll("[-:]", "");
        
        // Any mix of - and : separators, or none at all, is accepted as long as exactly 12 hex
        // digits remain.
        return normalized.matches("[0-9A-F]{12}");
    }

    /**
     * 验证时间区间格式
     */
    private boolean isValidTimePeriod(String period) {
        // The pattern is case-sensitive: "MON-FRI 08:00-18:00" passes, while "mon 08:00-18:00" and
        // "MON 8:00-18:00" fail.
        if (period == null || period.isEmpty()) {
            return false;
        }
        
        // 简单的正则验证
        return period.matches("^[A-Z]{3}(-[A-Z]{3})?\\s\\d{2}:\\d{2}-\\d{2}:\\d{2}$");
    }

    // ==================== Getters and Setters ====================

    public String getEffect() {
        return effect;
    }

    public void setEffect(String effect) {
        this.effect = effect;
    }

    public ConditionsDTO getConditions() {
        return conditions;
    }

    public void setConditions(ConditionsDTO conditions) {
        this.conditions = conditions;
    }
}

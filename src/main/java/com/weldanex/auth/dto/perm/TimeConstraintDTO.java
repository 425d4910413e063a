/*
 * Holds allowed access periods: the non-empty test decides hasConstraints, and
 * EnvConstraintDTO.validate checks each entry.
 */
package com.weldanex.auth.dto.perm;

import java.io.Serializable;
import java.util.List;

/**
 * 时间约束DTO
 * 
 * 定义允许访问的时间区间
 */
public class TimeConstraintDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 允许访问的时间区间列表
     * 格式：WEEKDAY[-WEEKDAY] HH:MM-HH:MM
     * 例如：["MON-FRI 08:00-18:00", "SAT 09:00-12:00"]
     * null或空列表表示无时间限制
     */
    private List<String> activePeriods;

    /**
     * 判断是否有任何时间约束
     */
    public boolean hasConstraints() {
        // Only the list's size matters; ["bad"] returns true here until validate rejects the
        // entry.
        return activePeriods != null && !activePeriods.isEmpty();
    }

    // ==================== Getters and Setters ====================

    public List<String> getActivePeriods() {
        return activePeriods;
    }

    public void setActivePeriods(List<String> activePeriods) {
        this.activePeriods = activePeriods;
    }
}

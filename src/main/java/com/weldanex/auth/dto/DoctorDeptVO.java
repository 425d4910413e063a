/*
 * Pairs a department's id and name with a flag that marks whether it is the primary one.
 */
package com.weldanex.auth.dto;

import java.io.Serializable;

/**
 * 医生所属科室VO
 */
public class DoctorDeptVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String deptId;

    private String deptName;

    /**
     * A Boolean object, so the flag can also be null; its getter is named getIsPrimary.
     */
    private Boolean isPrimary;

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public Boolean getIsPrimary() {
        return isPrimary;
    }

    public void setIsPrimary(Boolean isPrimary) {
        this.isPrimary = isPrimary;
    }
}

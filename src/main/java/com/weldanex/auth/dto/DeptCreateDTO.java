/*
 * Request body for adding a department under an organisation, optionally beneath a parent
 * department, with name, code, leader, phone and a sort position.
 */
package com.weldanex.auth.dto;

import java.io.Serializable;

/**
 * 科室新增请求DTO
 */
public class DeptCreateDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * No field is annotated, so a missing parentId or orgId reaches the caller as null; the class
     * does not say whether a null parentId means a top-level department.
     */
    private String parentId;

    private String orgId;

    private String deptName;

    private String deptCode;

    private String leader;

    private String phone;

    /**
     * Integer object, so the sort position may be null as well as any negative or positive number.
     */
    private Integer sortOrder;

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getDeptCode() {
        return deptCode;
    }

    public void setDeptCode(String deptCode) {
        this.deptCode = deptCode;
    }

    public String getLeader() {
        return leader;
    }

    public void setLeader(String leader) {
        this.leader = leader;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }
}

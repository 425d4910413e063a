/*
 * Request body for changing a department, found by deptId, with the editable fields of the create
 * request plus a status but without orgId, so this request carries no way to move a department to
 * another organisation.
 */
package com.weldanex.auth.dto;

import java.io.Serializable;

/**
 * 科室更新请求DTO
 */
public class DeptUpdateDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String deptId;

    private String deptName;

    private String deptCode;

    /**
     * parentId is the only field here that can change where the department sits in the tree.
     */
    private String parentId;

    private String leader;

    private String phone;

    private Integer sortOrder;

    /**
     * Status is free text and is absent from DeptCreateDTO, so a create request cannot carry it.
     */
    private String status;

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

    public String getDeptCode() {
        return deptCode;
    }

    public void setDeptCode(String deptCode) {
        this.deptCode = deptCode;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}

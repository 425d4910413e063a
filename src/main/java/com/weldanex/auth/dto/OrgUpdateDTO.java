/*
 * Carries an organization update: the orgId identifying the record, plus the same editable fields
 * as the create form with status added. No field has a validation annotation, so even orgId may
 * arrive null. A null in any other field cannot be told apart from a field the caller left out.
 */
package com.weldanex.auth.dto;

import java.io.Serializable;

/**
 * 机构更新请求DTO
 */
public class OrgUpdateDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Not annotated, unlike userId in the doctor update form, so a missing id is not rejected by
     * bean validation.
     */
    private String orgId;

    /**
     * Carried without any check against orgId or the existing hierarchy.
     */
    private String parentId;

    private String orgName;

    private String orgCode;

    private String orgType;

    private String leader;

    private String phone;

    private String email;

    private String address;

    /**
     * Boxed Integer, so an unspecified value is null rather than 0.
     */
    private Integer sortOrder;

    private String status;

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public String getOrgType() {
        return orgType;
    }

    public void setOrgType(String orgType) {
        this.orgType = orgType;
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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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

/*
 * Paged search filter for doctors by organisation, department, name, title level, status, phone
 * number and gender.
 */
package com.weldanex.auth.dto;

import java.io.Serializable;

/**
 * 医生分页查询DTO
 */
public class DoctorQueryDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Page 1 and 10 rows per page are the defaults; setting either to null replaces them with
     * null.
     */
    private Integer page = 1;

    private Integer pageSize = 10;

    private String orgId;

    /**
     * A single deptId filter, unlike the primary and extra department fields in DoctorCreateDTO;
     * this class does not say which of those it is matched against.
     */
    private String deptId;

    private String realName;

    private String titleLevel;

    /**
     * All filters are nullable free-text strings with no listed values or formats, so how an
     * absent filter or a partial name is treated is left to the code that reads them.
     */
    private String status;

    private String phoneNumber;

    private String gender;

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getTitleLevel() {
        return titleLevel;
    }

    public void setTitleLevel(String titleLevel) {
        this.titleLevel = titleLevel;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }
}

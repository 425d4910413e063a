/*
 * Paging settings and optional filters for listing patients, defaulting to page 1 with 10 rows.
 */
package com.weldanex.auth.dto;

import java.io.Serializable;

/**
 * 患者分页查询DTO
 */
public class PatientQueryDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The defaults apply until a setter runs; setting null replaces them, and no range check is
     * made.
     */
    private Integer page = 1;

    private Integer pageSize = 10;

    /**
     * Filters stay null when not supplied, and this class does not trim them or decide how they
     * are matched.
     */
    private String patientName;

    private String genderCode;

    private String status;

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

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getGenderCode() {
        return genderCode;
    }

    public void setGenderCode(String genderCode) {
        this.genderCode = genderCode;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}

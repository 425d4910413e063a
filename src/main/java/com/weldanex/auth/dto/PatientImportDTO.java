/*
 * One row of a patient import. It holds the same personal fields as the patient create form,
 * without account or password, plus the row number the record came from.
 */
package com.weldanex.auth.dto;

import java.io.Serializable;
import java.time.LocalDate;

/**
 * 患者导入行DTO
 */
public class PatientImportDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * An Integer set by whatever reads the import source; this class neither assigns nor checks
     * it. The same kind of value appears in PatientImportError for reporting failed rows.
     */
    private Integer rowNum;

    private String idCardNo;

    private String patientName;

    private String genderCode;

    /**
     * Already a LocalDate, so any conversion from text to a date happens before this object is
     * filled.
     */
    private LocalDate birthDate;

    private String phoneNumber;

    public Integer getRowNum() {
        return rowNum;
    }

    public void setRowNum(Integer rowNum) {
        this.rowNum = rowNum;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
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

    public LocalDate getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(LocalDate birthDate) {
        this.birthDate = birthDate;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}

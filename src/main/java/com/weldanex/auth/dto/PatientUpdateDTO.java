/*
 * Holds the changeable fields of one patient record as a serializable JavaBean, with one getter
 * and setter per field and no checks of its own. Unlike the DTOs in this package that use
 * @NotBlank, none of its fields is annotated, so a null or blank value, even for patientId,
 * reaches the code that reads it unchanged.
 */
package com.weldanex.auth.dto;

import java.io.Serializable;
import java.time.LocalDate;

/**
 * 患者更新请求DTO
 */
public class PatientUpdateDTO implements Serializable {

    /**
     * Fixed at 1L; changing it makes Java serialization reject instances written under the old
     * value.
     */
    private static final long serialVersionUID = 1L;

    private String patientId;

    private String idCardNo;

    private String patientName;

    private String genderCode;

    /**
     * LocalDate holds only a calendar date, with no time of day or zone.
     */
    private LocalDate birthDate;

    private String phoneNumber;

    private String status;

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}

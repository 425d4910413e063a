/*
 * Holds one patient's id, linked userId, name, gender code, birth date, phone number and status,
 * each returned exactly as its setter stored it. Unlike PatientUpdateDTO it has no ID-card field,
 * so that number cannot be carried by this type. The setters store what they receive, so any
 * masking of a value such as phoneNumber has to be applied before it is set here.
 */
package com.weldanex.auth.dto;

import java.io.Serializable;
import java.time.LocalDate;

/**
 * 患者VO（脱敏）
 */
public class PatientVO implements Serializable {

    /**
     * Fixed serialization version; changing it breaks reading instances serialized under 1L.
     */
    private static final long serialVersionUID = 1L;

    private String patientId;

    private String userId;

    private String patientName;

    private String genderCode;

    private LocalDate birthDate;

    private String phoneNumber;

    private String status;

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

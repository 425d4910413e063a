/*
 * Carries the data to register a patient: identity card number, name, gender code, birth date and
 * phone, plus an account and password for logging in. None of the fields is annotated, so missing
 * values are not rejected at this level.
 */
package com.weldanex.auth.dto;

import java.io.Serializable;
import java.time.LocalDate;

/**
 * 患者建档请求DTO
 */
public class PatientCreateDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String idCardNo;

    private String patientName;

    private String genderCode;

    /**
     * LocalDate holds only a calendar day with no time or zone, and it is null when not supplied.
     */
    private LocalDate birthDate;

    private String phoneNumber;

    /**
     * The account and password travel together, but this class does not require one when the other
     * is given.
     */
    private String account;

    private String password;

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

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}

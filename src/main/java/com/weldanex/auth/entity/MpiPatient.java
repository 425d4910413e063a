/*
 * Maps one row of the mpi_patient table for MyBatis-Plus, with each private field standing for a
 * column and reached only through its getter and setter pair. Fields are matched to columns by
 * MyBatis-Plus naming, so that under the default camel-case to underscore mapping, idCardHash
 * pairs with id_card_hash. The key is supplied by the caller rather than generated. The two
 * timestamps are read-only from the Java side because they are left out of generated INSERT and
 * UPDATE statements.
 */
package com.weldanex.auth.entity;

import com.baomidou.mybatisplus.annotation.FieldStrategy;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.LocalDateTime;

/**
 * 患者主索引实体
 */
@TableName("mpi_patient")
public class MpiPatient implements Serializable {

    /**
     * Fixed so that Java serialization keeps the same version id when fields are added or removed,
     * instead of deriving a new one from the class shape.
     */
    private static final long serialVersionUID = 1L;

    /**
     * With IdType.INPUT, MyBatis-Plus generates no key, so patientId must be set before an insert;
     * whatever string it holds becomes the stored key.
     */
    @TableId(value = "patient_id", type = IdType.INPUT)
    private String patientId;

    private String userId;

    private String idCardNoEnc;

    private String idCardHash;

    private String patientName;

    private String genderCode;

    private LocalDate birthDate;

    private String phoneNumberEnc;

    private String passwordHash;

    private String status;

    /**
     * FieldStrategy.NEVER on both insert and update keeps createTime out of generated SQL, so a
     * value set here is not written, and the field only gets a value when a row is read back.
     */
    @TableField(insertStrategy = FieldStrategy.NEVER, updateStrategy = FieldStrategy.NEVER)
    private LocalDateTime createTime;

    @TableField(insertStrategy = FieldStrategy.NEVER, updateStrategy = FieldStrategy.NEVER)
    private LocalDateTime updateTime;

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

    public String getIdCardNoEnc() {
        return idCardNoEnc;
    }

    public void setIdCardNoEnc(String idCardNoEnc) {
        this.idCardNoEnc = idCardNoEnc;
    }

    public String getIdCardHash() {
        return idCardHash;
    }

    public void setIdCardHash(String idCardHash) {
        this.idCardHash = idCardHash;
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

    public String getPhoneNumberEnc() {
        return phoneNumberEnc;
    }

    public void setPhoneNumberEnc(String phoneNumberEnc) {
        this.phoneNumberEnc = phoneNumberEnc;
    }

    public String getPasswordHash() {
        return passwordHash;
    }

    public void setPasswordHash(String passwordHash) {
        this.passwordHash = passwordHash;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public LocalDateTime getCreateTime() {
        return createTime;
    }

    public void setCreateTime(LocalDateTime createTime) {
        this.createTime = createTime;
    }

    public LocalDateTime getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(LocalDateTime updateTime) {
        this.updateTime = updateTime;
    }
}

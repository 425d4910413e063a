/*
 * Pairs a row number with a message describing why that row failed to import.
 */
package com.weldanex.auth.dto;

import java.io.Serializable;

/**
 * 患者导入错误明细
 */
public class PatientImportError implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer rowNum;

    private String message;

    public Integer getRowNum() {
        return rowNum;
    }

    public void setRowNum(Integer rowNum) {
        this.rowNum = rowNum;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Declared explicitly because adding the two-argument constructor removes Java's implicit
     * no-argument one.
     */
    public PatientImportError() {
    }

    public PatientImportError(Integer rowNum, String message) {
        this.rowNum = rowNum;
        this.message = message;
    }
}

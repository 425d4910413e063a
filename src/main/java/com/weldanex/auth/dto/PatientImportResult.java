/*
 * Summary of a patient import: counts of total, successful and failed rows, plus a list of per-row
 * errors.
 */
package com.weldanex.auth.dto;

import java.io.Serializable;
import java.util.List;

/**
 * 患者导入结果
 */
public class PatientImportResult implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Primitive ints start at 0. Nothing here keeps totalCount equal to successCount plus
     * failCount, so the code filling the object sets each one.
     */
    private int totalCount;

    private int successCount;

    private int failCount;

    /**
     * Null until setErrors runs, so an import with no failures may report null rather than an
     * empty list.
     */
    private List<PatientImportError> errors;

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getSuccessCount() {
        return successCount;
    }

    public void setSuccessCount(int successCount) {
        this.successCount = successCount;
    }

    public int getFailCount() {
        return failCount;
    }

    public void setFailCount(int failCount) {
        this.failCount = failCount;
    }

    public List<PatientImportError> getErrors() {
        return errors;
    }

    public void setErrors(List<PatientImportError> errors) {
        this.errors = errors;
    }
}

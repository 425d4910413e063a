/*
 * Compact organization summary holding only the id, name, code and status, each as a string with a
 * plain getter and setter.
 */
package com.weldanex.auth.dto;

import java.io.Serializable;

/**
 * 机构VO
 */
public class OrgVO implements Serializable {

    /**
     * Serialization version fixed at 1; changing it breaks reading of older serialized instances.
     */
    private static final long serialVersionUID = 1L;

    private String orgId;

    private String orgName;

    private String orgCode;

    /**
     * Free text here; no set of allowed values is enforced.
     */
    private String status;

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}

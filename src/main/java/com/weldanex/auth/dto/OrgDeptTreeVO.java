/*
 * Node of a tree that mixes organizations with their departments. Each node holds one
 * organization's fields, its DeptTreeVO list, and child OrgDeptTreeVO nodes that nest recursively.
 */
package com.weldanex.auth.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 机构与科室树节点VO
 */
public class OrgDeptTreeVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String orgId;

    private String orgName;

    private String orgCode;

    private String orgType;

    private String status;

    /**
     * Not initialized, so a node without departments reports null here, whereas children starts as
     * an empty list.
     */
    private List<DeptTreeVO> departments;

    /**
     * Starts as an empty ArrayList, so child nodes can be added through getChildren without a null
     * check; setChildren(null) removes that guarantee.
     */
    private List<OrgDeptTreeVO> children = new ArrayList<>();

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

    public String getOrgType() {
        return orgType;
    }

    public void setOrgType(String orgType) {
        this.orgType = orgType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<DeptTreeVO> getDepartments() {
        return departments;
    }

    public void setDepartments(List<DeptTreeVO> departments) {
        this.departments = departments;
    }

    /**
     * Returns the live list, so adding to it attaches a child to this node.
     */
    public List<OrgDeptTreeVO> getChildren() {
        return children;
    }

    public void setChildren(List<OrgDeptTreeVO> children) {
        this.children = children;
    }
}

/*
 * Node of an organization tree. Each node keeps its own parentId as well as a list of child nodes.
 * The class stores both links but does no linking itself and does not check that a child's
 * parentId matches the orgId of the node holding it.
 */
package com.weldanex.auth.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 机构树节点VO
 */
public class OrgTreeVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String orgId;

    private String parentId;

    private String orgName;

    private String orgCode;

    private String orgType;

    private String leader;

    private String phone;

    /**
     * Boxed, so a node without a sort order holds null; this class does not sort its children.
     */
    private Integer sortOrder;

    private String status;

    /**
     * Starts as an empty mutable list, so a leaf node reports an empty list rather than null
     * unless setChildren(null) is called.
     */
    private List<OrgTreeVO> children = new ArrayList<>();

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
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

    public String getLeader() {
        return leader;
    }

    public void setLeader(String leader) {
        this.leader = leader;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Returns the live list, so adding to it attaches a child directly to this node.
     */
    public List<OrgTreeVO> getChildren() {
        return children;
    }

    public void setChildren(List<OrgTreeVO> children) {
        this.children = children;
    }
}

/*
 * Node of a department tree: each node keeps its own id, its parent's id, name, code and sort
 * order, plus a list of child nodes of the same type.
 */
package com.weldanex.auth.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 科室树节点VO
 */
public class DeptTreeVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String deptId;

    /**
     * parentId and the children list are kept separately, so nothing here stops them from
     * disagreeing.
     */
    private String parentId;

    private String deptName;

    private String deptCode;

    private Integer sortOrder;

    /**
     * Starts as an empty ArrayList, so a leaf returns an empty list rather than null and children
     * can be added straight away; setChildren(null) undoes that.
     */
    private List<DeptTreeVO> children = new ArrayList<>();

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getDeptCode() {
        return deptCode;
    }

    public void setDeptCode(String deptCode) {
        this.deptCode = deptCode;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

    public List<DeptTreeVO> getChildren() {
        return children;
    }

    public void setChildren(List<DeptTreeVO> children) {
        this.children = children;
    }
}

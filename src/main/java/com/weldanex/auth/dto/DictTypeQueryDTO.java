/*
 * Paged search filter for dictionary types by dictName, dictType and status.
 */
package com.weldanex.auth.dto;

import java.io.Serializable;

/**
 * 字典类型分页查询DTO
 */
public class DictTypeQueryDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Page 1 with 10 rows per page applies unless the sender overrides it; a null set here
     * replaces the default.
     */
    private Integer page = 1;

    private Integer pageSize = 10;

    private String dictName;

    /**
     * Nullable strings with no validation; status is free text with no listed values.
     */
    private String dictType;

    private String status;

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public String getDictName() {
        return dictName;
    }

    public void setDictName(String dictName) {
        this.dictName = dictName;
    }

    public String getDictType() {
        return dictType;
    }

    public void setDictType(String dictType) {
        this.dictType = dictType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}

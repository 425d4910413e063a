/*
 * Paged search filter for dictionary entries by dictType, label, value and status.
 */
package com.weldanex.auth.dto;

import java.io.Serializable;

/**
 * 字典数据分页查询DTO
 */
public class DictDataQueryDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Defaults are page 1 and 10 rows; a null given to either setter overwrites them.
     */
    private Integer page = 1;

    private Integer pageSize = 10;

    /**
     * dictType ties these entries to the types searched by DictTypeQueryDTO; label and value are
     * separate filters, so a query can narrow by either or both.
     */
    private String dictType;

    private String dataLabel;

    private String dataValue;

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

    public String getDictType() {
        return dictType;
    }

    public void setDictType(String dictType) {
        this.dictType = dictType;
    }

    public String getDataLabel() {
        return dataLabel;
    }

    public void setDataLabel(String dataLabel) {
        this.dataLabel = dataLabel;
    }

    public String getDataValue() {
        return dataValue;
    }

    public void setDataValue(String dataValue) {
        this.dataValue = dataValue;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}

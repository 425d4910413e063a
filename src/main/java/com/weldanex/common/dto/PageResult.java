/*
 * Serializable page container carrying the total row count, the page number, the page size and
 * that page's records; the static of factory fills all four in one call.
 */
package com.weldanex.common.dto;

import java.io.Serializable;
import java.util.List;

/**
 * 分页结果
 */
public class PageResult<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Total is a long while page and pageSize are ints, so a row count beyond int range still
     * fits.
     */
    private long total;

    private int page;

    private int pageSize;

    private List<T> records;

    /**
     * Performs no checks and keeps the list by reference: of(23, 3, 10, list) stores exactly these
     * numbers whatever the list holds, although the third page of ten out of 23 rows would hold
     * only 3.
     */
    public static <T> PageResult<T> of(long total, int page, int pageSize, List<T> records) {
        PageResult<T> result = new PageResult<>();
        result.setTotal(total);
        result.setPage(page);
        result.setPageSize(pageSize);
        result.setRecords(records);
        return result;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public List<T> getRecords() {
        return records;
    }

    public void setRecords(List<T> records) {
        this.records = records;
    }
}

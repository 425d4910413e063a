/*
 * Declares operation log storage and queries: save, lookup by id or operator, filtered lists,
 * pages, and an Excel export.
 */
package com.weldanex.auth.service;

import com.weldanex.auth.dto.OperationLogQueryDTO;
import com.weldanex.auth.entity.SysOperationLog;
import com.weldanex.common.dto.PageResult;

import java.util.List;

/**
 * 系统操作日志Service接口
 */
public interface ISysOperationLogService {

    void saveLog(SysOperationLog log);

    SysOperationLog getById(String id);

    List<SysOperationLog> listByOperatorId(String operatorId);

    List<SysOperationLog> listByCondition(SysOperationLog log, String startTime, String endTime);

    PageResult<SysOperationLog> page(OperationLogQueryDTO query);

    /**
     * Uses the same query DTO as page and returns the exported file as raw bytes.
     */
    byte[] exportExcel(OperationLogQueryDTO query);
}

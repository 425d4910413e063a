/*
 * Copies an audit record field by field into the sys_operation_log entity. Operator name, org id
 * and dept id are left unset; the log snapshot enricher fills them from the operator's user row.
 */
package com.weldanex.auth.support;

import com.weldanex.auth.entity.SysOperationLog;
import com.weldanex.common.audit.OperationLogRecord;

/**
 * 操作日志记录转实体
 */
public final class OperationLogEntityFactory {

    /**
     * Private so the class is used only through its static method.
     */
    private OperationLogEntityFactory() {
    }

    /**
     * The record must be non-null; each value is passed through as is.
     */
    public static SysOperationLog fromRecord(OperationLogRecord record) {
        SysOperationLog entity = new SysOperationLog();
        entity.setTitle(record.getTitle());
        entity.setBusinessType(record.getBusinessType());
        entity.setMethod(record.getMethod());
        entity.setRequestMethod(record.getRequestMethod());
        entity.setOperUrl(record.getOperUrl());
        entity.setOperIp(record.getOperIp());
        entity.setOperParam(record.getOperParam());
        entity.setJsonResult(record.getJsonResult());
        entity.setErrorMsg(record.getErrorMsg());
        entity.setStatus(record.getStatus());
        entity.setOperatorId(record.getOperatorId());
        entity.setOperateTime(record.getOperateTime());
        entity.setCostTime(record.getCostTime());
        return entity;
    }
}

/*
 * Single-method callback that receives each finished OperationLogRecord; as a functional interface
 * it can be given as a lambda.
 */
package com.weldanex.common.audit;

/**
 * 操作日志的去处，由使用方提供（如写入数据库）
 */
@FunctionalInterface
public interface OperationLogSink {

    void save(OperationLogRecord record);
}

/*
 * Wires operation auditing for this service. The shared aspect is built from a sink and the
 * application's ObjectMapper, and the sink converts each audit record into an entity and stores it
 * through the operation log service.
 */
package com.weldanex.auth.config;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.weldanex.auth.service.ISysOperationLogService;
import com.weldanex.auth.support.OperationLogEntityFactory;
import com.weldanex.common.audit.OperLogAspect;
import com.weldanex.common.audit.OperationLogSink;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.EnableAspectJAutoProxy;

@Configuration(proxyBeanMethods = false)
@EnableAspectJAutoProxy(proxyTargetClass = true)
public class AuthOperationLogConfig {

    @Bean
    public OperationLogSink operationLogSink(ISysOperationLogService operationLogService) {
        // The lambda implements the sink's single method: the factory converts each record first,
        // and only the resulting entity reaches saveLog.
        return record -> operationLogService.saveLog(OperationLogEntityFactory.fromRecord(record));
    }

    /**
     * Taking the sink as a parameter makes the aspect use the bean defined above rather than a new
     * instance.
     */
    @Bean
    public OperLogAspect operLogAspect(OperationLogSink operationLogSink, ObjectMapper objectMapper) {
        return new OperLogAspect(operationLogSink, objectMapper);
    }
}

/*
 * Declares login log storage and queries by id, user, condition or page.
 */
package com.weldanex.auth.service;

import com.weldanex.auth.dto.LoginLogQueryDTO;
import com.weldanex.auth.entity.SysLoginLog;
import com.weldanex.common.dto.PageResult;

import java.util.List;

/**
 * 登录日志Service接口
 */
public interface ISysLoginLogService {

    void saveLog(SysLoginLog loginLog);

    SysLoginLog getById(String id);

    List<SysLoginLog> listByUserId(String userId);

    /**
     * The example entity supplies the field filters, and the time bounds arrive as strings.
     */
    List<SysLoginLog> listByCondition(SysLoginLog loginLog, String startTime, String endTime);

    PageResult<SysLoginLog> page(LoginLogQueryDTO query);
}

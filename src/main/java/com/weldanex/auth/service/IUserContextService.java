package com.weldanex.auth.service;

import com.weldanex.api.dto.UserContextDTO;

/**
 * 跨服务用户上下文服务接口
 */
public interface IUserContextService {
    
    /**
     * 根据用户ID获取用户上下文信息
     *
     * @param userId 当前用户ID
     * @return 用户上下文信息
     */
    UserContextDTO getUserContext(String userId);
}

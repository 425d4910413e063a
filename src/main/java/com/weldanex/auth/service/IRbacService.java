/*
 * Answers permission questions for a user id: the full UserPermissionDTO, yes/no checks by
 * permission code or by path plus HTTP method, and lists of role and permission strings.
 */
package com.weldanex.auth.service;

import com.weldanex.api.dto.UserPermissionDTO;

import java.util.List;

/**
 * RBAC权限服务接口
 */
public interface IRbacService {
    
    UserPermissionDTO getUserPermissions(String userId);
    
    boolean checkPermission(String userId, String permCode);
    
    boolean checkPathPermission(String userId, String path, String method);
    
    List<String> getUserRoles(String userId);
    
    List<String> getUserPermissionList(String userId);
}

/*
 * Declares staff user upkeep and the link to the request context: users are read as UserVO views
 * or SysUser entities, created from a DTO, updated as entities, and turned into a UserContext.
 */
package com.weldanex.auth.service;

import com.weldanex.auth.dto.CurrentUserVO;
import com.weldanex.auth.dto.UserCreateDTO;
import com.weldanex.auth.dto.UserQueryDTO;
import com.weldanex.auth.dto.UserVO;
import com.weldanex.auth.entity.SysUser;
import com.weldanex.common.context.UserContext;
import com.weldanex.common.dto.PageResult;

import java.util.List;

/**
 * 系统用户/员工Service接口定义
 */
public interface ISysUserService {

    /**
     * Returns the view object, whereas getEntityById returns the SysUser entity.
     */
    UserVO getById(String id);

    /**
     * 获取当前登录用户的VO信息
     */
    CurrentUserVO getCurrentUserInfo();

    /**
     * 获取用户实体对象
     */
    SysUser getEntityById(String id);

    SysUser getByAccount(String account);

    void createUser(UserCreateDTO dto);

    void updateUser(SysUser user);

    void resetPassword(String userId, String newPassword);

    void deleteUser(String id);

    List<UserVO> listByOrgId(String orgId);

    List<UserVO> listByDeptId(String deptId);

    PageResult<UserVO> page(UserQueryDTO query);

    UserContext buildUserContext(SysUser user);

    boolean checkUserIsPatient(String userId);
}

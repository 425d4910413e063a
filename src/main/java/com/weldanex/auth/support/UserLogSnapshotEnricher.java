/*
 * Fills user details into login and operation log entities before they are saved, looking the user
 * up once by the id the log already holds.
 */
package com.weldanex.auth.support;

import com.weldanex.auth.entity.SysLoginLog;
import com.weldanex.auth.entity.SysOperationLog;
import com.weldanex.auth.entity.SysUser;
import com.weldanex.auth.mapper.SysUserMapper;

import org.springframework.stereotype.Component;

/**
 * 日志用户快照：按用户ID从 sys_user 补齐日志中的用户姓名、机构、科室和用户类型，供日志查询筛选
 * <p>
 * 没有用户ID或用户不存在的日志原样保存。
 */
@Component
public class UserLogSnapshotEnricher {

    private final SysUserMapper sysUserMapper;

    public UserLogSnapshotEnricher(SysUserMapper sysUserMapper) {
        this.sysUserMapper = sysUserMapper;
    }

    public void enrichLoginLog(SysLoginLog loginLog) {
        SysUser user = findUser(loginLog.getUserId());
        if (user == null) {
            return;
        }
        // A user name already on the login log is kept; only a missing one takes the real name.
        if (loginLog.getUserName() == null) {
            loginLog.setUserName(user.getRealName());
        }
        // Type and org id are always overwritten from the user row; dept id is not set on login
        // logs.
        loginLog.setUserType(user.getUserType());
        loginLog.setOrgId(user.getOrgId());
    }

    public void enrichOperationLog(SysOperationLog operationLog) {
        SysUser user = findUser(operationLog.getOperatorId());
        if (user == null) {
            return;
        }
        // On operation logs the operator name is overwritten unconditionally, unlike the login
        // log's user name.
        operationLog.setOperatorName(user.getRealName());
        operationLog.setOrgId(user.getOrgId());
        operationLog.setDeptId(user.getDeptId());
    }

    private SysUser findUser(String userId) {
        // Empty ids skip the query, so logs without an operator cost no lookup.
        if (userId == null || userId.isEmpty()) {
            return null;
        }
        return sysUserMapper.selectById(userId);
    }
}

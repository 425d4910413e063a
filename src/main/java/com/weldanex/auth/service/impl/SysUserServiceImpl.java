/*
 * Manages system users and assembles what the rest of the program knows about one. getEntityById
 * is the common gate: it throws USER_NOT_FOUND for a null or unknown id before any read-modify or
 * delete. buildUserContext gathers the user's org and dept names and codes, active role ids and
 * permission strings. getCurrentUserInfo reshapes that context for the user named by
 * UserContextHolder. List and page methods fetch rows and map each one through convertToVO, which
 * looks up org and dept names per user.
 */
package com.weldanex.auth.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.weldanex.auth.dto.CurrentUserVO;
import com.weldanex.auth.dto.UserCreateDTO;
import com.weldanex.auth.dto.UserQueryDTO;
import com.weldanex.auth.dto.UserVO;
import com.weldanex.auth.entity.SysDept;
import com.weldanex.auth.entity.SysOrg;
import com.weldanex.auth.entity.SysRole;
import com.weldanex.auth.entity.SysUser;
import com.weldanex.auth.entity.SysUserRole;
import com.weldanex.auth.mapper.SysDeptMapper;
import com.weldanex.auth.mapper.SysMenuMapper;
import com.weldanex.auth.mapper.SysOrgMapper;
import com.weldanex.auth.mapper.SysRoleMapper;
import com.weldanex.auth.mapper.SysUserMapper;
import com.weldanex.auth.mapper.SysUserRoleMapper;
import com.weldanex.auth.service.ISysUserService;
import com.weldanex.common.context.UserContext;
import com.weldanex.common.context.UserContextHolder;
import com.weldanex.common.dto.PageResult;
import com.weldanex.common.result.BizException;
import com.weldanex.common.result.ErrorCode;
import com.weldanex.common.util.IdGenerator;

import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 系统用户服务实现
 */
@Service
public class SysUserServiceImpl implements ISysUserService {

    private static final Logger log = LoggerFactory.getLogger(SysUserServiceImpl.class);

    private final SysUserMapper sysUserMapper;
    private final SysOrgMapper sysOrgMapper;
    private final SysDeptMapper sysDeptMapper;
    private final SysRoleMapper sysRoleMapper;
    private final SysMenuMapper sysMenuMapper;
    private final SysUserRoleMapper sysUserRoleMapper;
    private final BCryptPasswordEncoder passwordEncoder;

    public SysUserServiceImpl(SysUserMapper sysUserMapper, SysOrgMapper sysOrgMapper,
                              SysDeptMapper sysDeptMapper, SysRoleMapper sysRoleMapper,
                              SysMenuMapper sysMenuMapper, SysUserRoleMapper sysUserRoleMapper,
                              BCryptPasswordEncoder passwordEncoder) {
        this.sysUserMapper = sysUserMapper;
        this.sysOrgMapper = sysOrgMapper;
        this.sysDeptMapper = sysDeptMapper;
        this.sysRoleMapper = sysRoleMapper;
        this.sysMenuMapper = sysMenuMapper;
        this.sysUserRoleMapper = sysUserRoleMapper;
        this.passwordEncoder = passwordEncoder;
    }

    @Override
    public UserVO getById(String userId) {
        return convertToVO(getEntityById(userId));
    }

    @Override
    public CurrentUserVO getCurrentUserInfo() {
        // UserContextHolder supplies the caller's id; when it is null, getEntityById throws
        // USER_NOT_FOUND without querying.
        SysUser user = getEntityById(UserContextHolder.getUserId());
        UserContext context = buildUserContext(user);
        CurrentUserVO vo = new CurrentUserVO();
        vo.setUserId(context.getUserId());
        vo.setAccount(context.getAccount());
        vo.setRealName(context.getRealName());
        // Nickname and avatar are not part of UserContext, so they are read from the entity
        // directly.
        vo.setNickName(user.getNickName());
        vo.setAvatar(user.getAvatar());
        vo.setUserType(context.getUserType());
        vo.setOrgId(context.getOrgId());
        vo.setOrgName(context.getOrgName());
        vo.setDeptId(context.getDeptId());
        vo.setDeptName(context.getDeptName());
        // The roles list holds role ids, not codes or names, as collected in buildUserContext.
        vo.setRoles(context.getRoles());
        vo.setPermissions(context.getPermissions());
        return vo;
    }

    @Override
    public SysUser getEntityById(String userId) {
        SysUser user = userId == null ? null : sysUserMapper.selectById(userId);
        if (user == null) {
            throw new BizException(ErrorCode.USER_NOT_FOUND);
        }
        return user;
    }

    @Override
    public SysUser getByAccount(String account) {
        // Returns null when no row matches; createUser relies on that null to decide the account
        // is free.
        return sysUserMapper.selectOne(new LambdaQueryWrapper<SysUser>().eq(SysUser::getAccount, account));
    }

    @Override
    public void createUser(UserCreateDTO dto) {
        // An existing account stops creation with PARAM_ERROR before anything is encoded or
        // written.
        if (getByAccount(dto.getAccount()) != null) {
            throw new BizException(ErrorCode.PARAM_ERROR, "账号已存在");
        }
        SysUser user = new SysUser();
        user.setUserId(IdGenerator.uuid());
        user.setAccount(dto.getAccount());
        // The raw password is only passed to the BCrypt encoder. The entity and the log line carry
        // the hash and the account, never the password.
        user.setPasswordHash(passwordEncoder.encode(dto.getPassword()));
        user.setRealName(dto.getRealName());
        user.setNickName(dto.getNickName());
        user.setUserType(dto.getUserType());
        user.setOrgId(dto.getOrgId());
        user.setDeptId(dto.getDeptId());
        user.setTitleLevel(dto.getTitleLevel());
        user.setPhoneNumber(dto.getPhoneNumber());
        user.setEmail(dto.getEmail());
        user.setGender(dto.getGender());
        // New users always start ACTIVE, whatever the DTO holds. createTime is left to the table
        // because its field strategy is NEVER.
        user.setStatus("ACTIVE");
        sysUserMapper.insert(user);
        log.info("创建用户成功: userId={}, account={}", user.getUserId(), user.getAccount());
    }

    /**
     * 只更新传入的非空字段；密码只能经重置密码修改
     */
    @Override
    public void updateUser(SysUser user) {
        getEntityById(user.getUserId());
        // Clearing the hash keeps any value sent by the caller out of the update, so the stored
        // password stays unchanged.
        user.setPasswordHash(null);
        sysUserMapper.updateById(user);
        log.info("更新用户成功: userId={}", user.getUserId());
    }

    @Override
    public void resetPassword(String userId, String newPassword) {
        SysUser user = getEntityById(userId);
        // Loads the full row and writes it back with only the hash replaced; the other columns
        // keep their current values.
        user.setPasswordHash(passwordEncoder.encode(newPassword));
        sysUserMapper.updateById(user);
        log.info("重置用户密码成功: userId={}", userId);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void deleteUser(String userId) {
        getEntityById(userId);
        // User-role links are removed before the user row, inside one transaction, so a failure
        // deletes neither.
        sysUserRoleMapper.delete(new LambdaQueryWrapper<SysUserRole>().eq(SysUserRole::getUserId, userId));
        sysUserMapper.deleteById(userId);
        log.info("删除用户成功: userId={}", userId);
    }

    @Override
    public List<UserVO> listByOrgId(String orgId) {
        // Matches the org id exactly and returns the newest users first by createTime.
        return convertToVOList(sysUserMapper.selectList(new LambdaQueryWrapper<SysUser>()
                .eq(SysUser::getOrgId, orgId)
                .orderByDesc(SysUser::getCreateTime)));
    }

    @Override
    public List<UserVO> listByDeptId(String deptId) {
        return convertToVOList(sysUserMapper.selectList(new LambdaQueryWrapper<SysUser>()
                .eq(SysUser::getDeptId, deptId)
                .orderByDesc(SysUser::getCreateTime)));
    }

    @Override
    public PageResult<UserVO> page(UserQueryDTO query) {
        LambdaQueryWrapper<SysUser> wrapper = new LambdaQueryWrapper<>();
        // Each filter is applied only when it is non-null and non-empty. Account and real name
        // match by substring through like, and the others by exact equality, so an empty DTO pages
        // over all users.
        if (query.getAccount() != null && !query.getAccount().isEmpty()) {
            wrapper.like(SysUser::getAccount, query.getAccount());
        }
        if (query.getRealName() != null && !query.getRealName().isEmpty()) {
            wrapper.like(SysUser::getRealName, query.getRealName());
        }
        if (query.getUserType() != null && !query.getUserType().isEmpty()) {
            wrapper.eq(SysUser::getUserType, query.getUserType());
        }
        if (query.getOrgId() != null && !query.getOrgId().isEmpty()) {
            wrapper.eq(SysUser::getOrgId, query.getOrgId());
        }
        if (query.getDeptId() != null && !query.getDeptId().isEmpty()) {
            wrapper.eq(SysUser::getDeptId, query.getDeptId());
        }
        if (query.getStatus() != null && !query.getStatus().isEmpty()) {
            wrapper.eq(SysUser::getStatus, query.getStatus());
        }
        wrapper.orderByDesc(SysUser::getCreateTime);

        Page<SysUser> page = new Page<>(query.getPage(), query.getPageSize());
        Page<SysUser> result = sysUserMapper.selectPage(page, wrapper);
        // Only the current page's rows are converted. Each page costs up to two extra lookups per
        // user for org and dept names, for example twenty for a page of ten.
        return PageResult.of(result.getTotal(), query.getPage(), query.getPageSize(),
                convertToVOList(result.getRecords()));
    }

    @Override
    public UserContext buildUserContext(SysUser user) {
        UserContext context = new UserContext();
        context.setUserId(user.getUserId());
        context.setAccount(user.getAccount());
        context.setRealName(user.getRealName());
        context.setUserType(user.getUserType());
        context.setOrgId(user.getOrgId());
        context.setDeptId(user.getDeptId());
        // A null org id skips the query; an id with no row leaves org name and code null instead
        // of failing.
        SysOrg org = user.getOrgId() == null ? null : sysOrgMapper.selectById(user.getOrgId());
        if (org != null) {
            context.setOrgName(org.getOrgName());
            context.setOrgCode(org.getOrgCode());
        }
        SysDept dept = user.getDeptId() == null ? null : sysDeptMapper.selectById(user.getDeptId());
        if (dept != null) {
            context.setDeptName(dept.getDeptName());
            context.setDeptCode(dept.getDeptCode());
        }
        // The mapper returns only roles with status ACTIVE, ordered by sort_order, and only their
        // ids are kept.
        context.setRoles(sysRoleMapper.selectRolesByUserId(user.getUserId()).stream()
                .map(SysRole::getRoleId)
                .collect(Collectors.toList()));
        // Permissions are the distinct, non-empty permission strings of active menus reached
        // through active roles. A user with no roles gets an empty list.
        context.setPermissions(sysMenuMapper.selectPermissionsByUserId(user.getUserId()));
        return context;
    }

    @Override
    public boolean checkUserIsPatient(String userId) {
        // Uses the mapper directly rather than getEntityById, so an unknown user id gives false
        // instead of an exception.
        SysUser user = sysUserMapper.selectById(userId);
        return user != null && "PATIENT".equals(user.getUserType());
    }

    private List<UserVO> convertToVOList(List<SysUser> users) {
        // An empty list maps to an empty list with no lookups.
        return users.stream().map(this::convertToVO).collect(Collectors.toList());
    }

    /**
     * Copies display fields only; passwordHash and loginIp are left out of the view object.
     */
    private UserVO convertToVO(SysUser user) {
        UserVO vo = new UserVO();
        vo.setUserId(user.getUserId());
        vo.setAccount(user.getAccount());
        vo.setRealName(user.getRealName());
        vo.setNickName(user.getNickName());
        vo.setUserType(user.getUserType());
        vo.setOrgId(user.getOrgId());
        vo.setDeptId(user.getDeptId());
        vo.setTitleLevel(user.getTitleLevel());
        vo.setPhoneNumber(user.getPhoneNumber());
        vo.setEmail(user.getEmail());
        vo.setGender(user.getGender());
        vo.setAvatar(user.getAvatar());
        vo.setStatus(user.getStatus());
        vo.setLoginTime(user.getLoginTime());
        vo.setCreateTime(user.getCreateTime());
        // Runs the same org and dept lookups as buildUserContext, but copies only names, not
        // codes.
        SysOrg org = user.getOrgId() == null ? null : sysOrgMapper.selectById(user.getOrgId());
        if (org != null) {
            vo.setOrgName(org.getOrgName());
        }
        SysDept dept = user.getDeptId() == null ? null : sysDeptMapper.selectById(user.getDeptId());
        if (dept != null) {
            vo.setDeptName(dept.getDeptName());
        }
        return vo;
    }
}

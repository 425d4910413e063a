/*
 * Implements the doctor operations: lookups, filtered and paged listing, creation, update,
 * deletion, and management of department links. Every read goes through convertToVO, which adds
 * organisation and department names and the ordered list of linked departments. Write operations
 * keep two records in step: the SysDoctorDept rows, which carry isPrimary and sortOrder, and the
 * deptId on the user row. setPrimaryDept is the common step that moves the primary flag and
 * updates the user's deptId, and it is called from updateDoctor, moveDoctor and addDoctorToDept.
 * nextSortOrder places newly added links after the existing ones, while rebindDoctorDepts deletes
 * all of a doctor's links and renumbers the new set from 0.
 */
package com.weldanex.auth.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.weldanex.auth.dto.DoctorCreateDTO;
import com.weldanex.auth.dto.DoctorDeptVO;
import com.weldanex.auth.dto.DoctorMoveDTO;
import com.weldanex.auth.dto.DoctorQueryDTO;
import com.weldanex.auth.dto.DoctorUpdateDTO;
import com.weldanex.auth.dto.DoctorVO;
import com.weldanex.auth.entity.SysDept;
import com.weldanex.auth.entity.SysDoctorDept;
import com.weldanex.auth.entity.SysOrg;
import com.weldanex.auth.entity.SysUser;
import com.weldanex.auth.mapper.SysDeptMapper;
import com.weldanex.auth.mapper.SysDoctorDeptMapper;
import com.weldanex.auth.mapper.SysOrgMapper;
import com.weldanex.auth.mapper.SysUserMapper;
import com.weldanex.auth.service.IDoctorService;
import com.weldanex.common.dto.PageResult;
import com.weldanex.common.result.BizException;
import com.weldanex.common.result.ErrorCode;
import com.weldanex.common.util.IdGenerator;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 医生服务实现
 *
 * <p>A doctor is a SysUser row with userType DOCTOR. SysDoctorDept holds its departments, and
 * SysUser.deptId mirrors the department flagged primary there.
 */
@Service
public class DoctorServiceImpl implements IDoctorService {

    private static final Logger log = LoggerFactory.getLogger(DoctorServiceImpl.class);

    private final SysUserMapper sysUserMapper;
    private final SysDoctorDeptMapper sysDoctorDeptMapper;
    private final SysOrgMapper sysOrgMapper;
    private final SysDeptMapper sysDeptMapper;
    /**
     * Used only by createDoctor, which stores the BCrypt hash of the supplied password and never
     * the plain text.
     */
    private final BCryptPasswordEncoder passwordEncoder;

    public DoctorServiceImpl(SysUserMapper sysUserMapper, SysDoctorDeptMapper sysDoctorDeptMapper,
                             SysOrgMapper sysOrgMapper, SysDeptMapper sysDeptMapper,
                             BCryptPasswordEncoder passwordEncoder) {
        this.sysUserMapper = sysUserMapper;
        this.sysDoctorDeptMapper = sysDoctorDeptMapper;
        this.sysOrgMapper = sysOrgMapper;
        this.sysDeptMapper = sysDeptMapper;
        this.passwordEncoder = passwordEncoder;
    }

    /**
     * The same DOCTOR_NOT_FOUND error covers a missing user and a user of another type, so callers
     * cannot tell these two cases apart.
     */
    @Override
    public DoctorVO getById(String userId) {
        SysUser user = sysUserMapper.selectById(userId);
        if (user == null || !"DOCTOR".equals(user.getUserType())) {
            throw new BizException(ErrorCode.DOCTOR_NOT_FOUND);
        }
        return convertToVO(user);
    }

    /**
     * Resolves the department's doctors in two steps: it reads the user ids from the link table,
     * then loads the matching users. Only ACTIVE doctors are returned, and an unknown department
     * raises DEPT_NOT_FOUND instead of returning an empty list.
     */
    @Override
    public List<DoctorVO> listByDeptId(String deptId) {
        // 验证部门存在
        SysDept dept = sysDeptMapper.selectById(deptId);
        if (dept == null) {
            throw new BizException(ErrorCode.DEPT_NOT_FOUND);
        }

        // 通过中间表查询该部门的所有医生
        List<SysDoctorDept> doctorDepts = sysDoctorDeptMapper.selectList(
                new LambdaQueryWrapper<SysDoctorDept>()
                        .eq(SysDoctorDept::getDeptId, deptId));

        // With no links the method returns at once, so the user query never runs with an empty id
        // list.
        if (doctorDepts.isEmpty()) {
            return new ArrayList<>();
        }

        // A user linked to the department by more than one row would otherwise appear more than
        // once in the IN list.
        List<String> userIds = doctorDepts.stream()
                .map(SysDoctorDept::getUserId)
                .distinct()
                .collect(Collectors.toList());

        // The user type and status filters run here, so links that point to non-doctor or inactive
        // accounts are dropped.
        List<SysUser> users = sysUserMapper.selectList(
                new LambdaQueryWrapper<SysUser>()
                        .in(SysUser::getUserId, userIds)
                        .eq(SysUser::getUserType, "DOCTOR")
                        .eq(SysUser::getStatus, "ACTIVE"));

        return users.stream()
                .map(this::convertToVO)
                .collect(Collectors.toList());
    }

    /**
     * Blank strings count as absent for every filter. Names and phone numbers match by substring,
     * and the other filters match exactly.
     */
    @Override
    public PageResult<DoctorVO> page(DoctorQueryDTO query) {
        LambdaQueryWrapper<SysUser> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(SysUser::getUserType, "DOCTOR");

        if (query.getOrgId() != null && !query.getOrgId().isEmpty()) {
            wrapper.eq(SysUser::getOrgId, query.getOrgId());
        }
        if (query.getRealName() != null && !query.getRealName().isEmpty()) {
            wrapper.like(SysUser::getRealName, query.getRealName());
        }
        if (query.getTitleLevel() != null && !query.getTitleLevel().isEmpty()) {
            wrapper.eq(SysUser::getTitleLevel, query.getTitleLevel());
        }
        // When no status is given the page holds only ACTIVE doctors, so inactive doctors appear
        // only if that status is requested by name.
        if (query.getStatus() != null && !query.getStatus().isEmpty()) {
            wrapper.eq(SysUser::getStatus, query.getStatus());
        } else {
            wrapper.eq(SysUser::getStatus, "ACTIVE");
        }
        if (query.getPhoneNumber() != null && !query.getPhoneNumber().isEmpty()) {
            wrapper.like(SysUser::getPhoneNumber, query.getPhoneNumber());
        }
        if (query.getGender() != null && !query.getGender().isEmpty()) {
            wrapper.eq(SysUser::getGender, query.getGender());
        }

        // 如果指定了部门ID，通过中间表过滤
        if (query.getDeptId() != null && !query.getDeptId().isEmpty()) {
            List<SysDoctorDept> doctorDepts = sysDoctorDeptMapper.selectList(
                    new LambdaQueryWrapper<SysDoctorDept>()
                            .eq(SysDoctorDept::getDeptId, query.getDeptId()));

            // A department with no links produces an empty page with total 0 and the requested
            // page and size, and the user table is not queried.
            if (doctorDepts.isEmpty()) {
                return PageResult.of(0L, query.getPage(), query.getPageSize(), new ArrayList<>());
            }

            List<String> doctorIds = doctorDepts.stream()
                    .map(SysDoctorDept::getUserId)
                    .distinct()
                    .collect(Collectors.toList());
            // The department filter is added to the other conditions with AND, so a doctor must
            // match every filter and also be linked to the department.
            wrapper.in(SysUser::getUserId, doctorIds);
        }

        // Newest accounts come first. Paging depends on this fixed order to give the same slices
        // from one request to the next.
        wrapper.orderByDesc(SysUser::getCreateTime);

        Page<SysUser> page = new Page<>(query.getPage(), query.getPageSize());
        Page<SysUser> result = sysUserMapper.selectPage(page, wrapper);

        List<DoctorVO> voList = result.getRecords().stream()
                .map(this::convertToVO)
                .collect(Collectors.toList());

        // The total comes from the paged query, so it counts every matching doctor, not just the
        // records on this page.
        return PageResult.of(result.getTotal(), query.getPage(), query.getPageSize(), voList);
    }

    /**
     * Works like page but without paging and with the status fixed to ACTIVE. Any null or blank
     * argument is ignored, so with all three blank it returns every active doctor, newest first.
     */
    @Override
    public List<DoctorVO> searchByNameAndDeptAndOrg(String doctorName, String deptId, String orgId) {
        LambdaQueryWrapper<SysUser> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(SysUser::getUserType, "DOCTOR");
        wrapper.eq(SysUser::getStatus, "ACTIVE");

        if (doctorName != null && !doctorName.isEmpty()) {
            wrapper.like(SysUser::getRealName, doctorName);
        }
        if (orgId != null && !orgId.isEmpty()) {
            wrapper.eq(SysUser::getOrgId, orgId);
        }

        // 通过中间表查询指定部门的医生
        if (deptId != null && !deptId.isEmpty()) {
            List<SysDoctorDept> doctorDepts = sysDoctorDeptMapper.selectList(
                    new LambdaQueryWrapper<SysDoctorDept>()
                            .eq(SysDoctorDept::getDeptId, deptId));

            if (doctorDepts.isEmpty()) {
                return new ArrayList<>();
            }

            List<String> doctorIds = doctorDepts.stream()
                    .map(SysDoctorDept::getUserId)
                    .distinct()
                    .collect(Collectors.toList());
            wrapper.in(SysUser::getUserId, doctorIds);
        }

        wrapper.orderByDesc(SysUser::getCreateTime);
        List<SysUser> users = sysUserMapper.selectList(wrapper);

        return users.stream()
                .map(this::convertToVO)
                .collect(Collectors.toList());
    }

    /**
     * Matches on the orgId stored on the user row. A doctor moved to another organisation through
     * a primary-department change is therefore listed under the new organisation.
     */
    @Override
    public List<DoctorVO> listByOrgId(String orgId) {
        // 验证机构存在
        SysOrg org = sysOrgMapper.selectById(orgId);
        if (org == null) {
            throw new BizException(ErrorCode.ORG_NOT_FOUND);
        }

        List<SysUser> users = sysUserMapper.selectList(
                new LambdaQueryWrapper<SysUser>()
                        .eq(SysUser::getOrgId, orgId)
                        .eq(SysUser::getUserType, "DOCTOR")
                        .eq(SysUser::getStatus, "ACTIVE"));

        return users.stream()
                .map(this::convertToVO)
                .collect(Collectors.toList());
    }

    /**
     * All checks run before any insert, and every insert shares one transaction, so a failing
     * department check in the loop also undoes the user row and the primary link.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void createDoctor(DoctorCreateDTO dto) {
        // 检查账号是否存在
        SysUser existing = sysUserMapper.selectOne(
                new LambdaQueryWrapper<SysUser>().eq(SysUser::getAccount, dto.getAccount()));
        // The account must be unique across all users, not only doctors, because the lookup has no
        // user type filter.
        if (existing != null) {
            throw new BizException(ErrorCode.PARAM_ERROR, "账号已存在");
        }

        // 验证机构存在
        SysOrg org = sysOrgMapper.selectById(dto.getOrgId());
        if (org == null) {
            throw new BizException(ErrorCode.ORG_NOT_FOUND);
        }

        // 验证主部门存在且属于该机构
        SysDept primaryDept = sysDeptMapper.selectById(dto.getPrimaryDeptId());
        if (primaryDept == null) {
            throw new BizException(ErrorCode.DEPT_NOT_FOUND, "主部门不存在");
        }
        // The primary department must belong to the given organisation. The same rule is applied
        // to each additional department in the loop below.
        if (!primaryDept.getOrgId().equals(dto.getOrgId())) {
            throw new BizException(ErrorCode.PARAM_ERROR, "主部门不属于当前机构");
        }

        // 创建医生用户
        SysUser user = new SysUser();
        user.setUserId(IdGenerator.uuid());
        user.setAccount(dto.getAccount());
        user.setPasswordHash(passwordEncoder.encode(dto.getPassword()));
        user.setRealName(dto.getRealName());
        user.setUserType("DOCTOR");
        user.setOrgId(dto.getOrgId());
        user.setDeptId(dto.getPrimaryDeptId()); // 主部门
        user.setTitleLevel(dto.getTitleLevel());
        user.setPhoneNumber(dto.getPhoneNumber());
        user.setEmail(dto.getEmail());
        user.setGender(dto.getGender());
        user.setStatus("ACTIVE");
        sysUserMapper.insert(user);

        // 创建主部门关联
        SysDoctorDept primaryRelation = new SysDoctorDept();
        primaryRelation.setId(IdGenerator.uuid());
        primaryRelation.setUserId(user.getUserId());
        primaryRelation.setDeptId(dto.getPrimaryDeptId());
        // The primary link always takes sortOrder 0. The extra departments are numbered from 1 in
        // the order they were given.
        primaryRelation.setIsPrimary(true);
        primaryRelation.setSortOrder(0);
        sysDoctorDeptMapper.insert(primaryRelation);

        // 创建其他部门关联
        if (dto.getDeptIds() != null && !dto.getDeptIds().isEmpty()) {
            int order = 1;
            for (String deptId : dto.getDeptIds()) {
                // For example, with primary A and deptIds [A, B, C], A is skipped here and B and C
                // get sortOrder 1 and 2. Skipping does not use up a number.
                if (deptId.equals(dto.getPrimaryDeptId())) {
                    continue; // 跳过主部门，已创建
                }
                // 验证部门存在且属于同一机构
                SysDept dept = sysDeptMapper.selectById(deptId);
                if (dept == null) {
                    throw new BizException(ErrorCode.DEPT_NOT_FOUND, "科室不存在: " + deptId);
                }
                if (!dept.getOrgId().equals(dto.getOrgId())) {
                    throw new BizException(ErrorCode.PARAM_ERROR, "科室不属于当前机构: " + deptId);
                }

                SysDoctorDept relation = new SysDoctorDept();
                relation.setId(IdGenerator.uuid());
                relation.setUserId(user.getUserId());
                relation.setDeptId(deptId);
                relation.setIsPrimary(false);
                relation.setSortOrder(order++);
                sysDoctorDeptMapper.insert(relation);
            }
        }

        log.info("创建医生成功: userId={}, account={}, orgId={}", user.getUserId(), user.getAccount(), user.getOrgId());
    }

    /**
     * Fields that are null in the DTO keep their stored values, so this method cannot set a field
     * to null. The department changes run before the final updateById, so the user row is written
     * with the merged result.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void updateDoctor(DoctorUpdateDTO dto) {
        SysUser user = sysUserMapper.selectById(dto.getUserId());
        if (user == null || !"DOCTOR".equals(user.getUserType())) {
            throw new BizException(ErrorCode.DOCTOR_NOT_FOUND);
        }

        // 更新基本信息
        if (dto.getRealName() != null)
            user.setRealName(dto.getRealName());
        // Like realName above, each field below is copied only when the DTO sends a non-null
        // value. An empty string is still copied.
        if (dto.getNickName() != null)
            user.setNickName(dto.getNickName());
        if (dto.getTitleLevel() != null)
            user.setTitleLevel(dto.getTitleLevel());
        if (dto.getPhoneNumber() != null)
            user.setPhoneNumber(dto.getPhoneNumber());
        if (dto.getEmail() != null)
            user.setEmail(dto.getEmail());
        if (dto.getGender() != null)
            user.setGender(dto.getGender());
        if (dto.getStatus() != null)
            user.setStatus(dto.getStatus());

        // 更新主部门
        if (dto.getPrimaryDeptId() != null) {
            SysDept newPrimaryDept = sysDeptMapper.selectById(dto.getPrimaryDeptId());
            if (newPrimaryDept == null) {
                throw new BizException(ErrorCode.DEPT_NOT_FOUND, "主部门不存在");
            }
            // As at creation, the primary department must belong to the doctor's organisation.
            if (!newPrimaryDept.getOrgId().equals(user.getOrgId())) {
                throw new BizException(ErrorCode.PARAM_ERROR, "主部门不属于当前机构");
            }
            user.setDeptId(dto.getPrimaryDeptId());
            // 更新关联表中的主部门标记；未提供部门列表且尚未关联该部门时，先建立关联
            if (dto.getDeptIds() == null && sysDoctorDeptMapper.selectCount(
                    new LambdaQueryWrapper<SysDoctorDept>()
                            .eq(SysDoctorDept::getUserId, user.getUserId())
                            .eq(SysDoctorDept::getDeptId, dto.getPrimaryDeptId())) == 0) {
                // addDoctorToDept reloads the user, inserts the link with the next sortOrder,
                // makes it primary and writes deptId and orgId. The orgId it writes is the
                // department's, which the check above requires to equal the current one.
                addDoctorToDept(user.getUserId(), dto.getPrimaryDeptId(), true);
            } else {
                // This branch runs when the link exists or when a department list was sent. When a
                // list was sent, rebindDoctorDepts below deletes these rows anyway and sets the
                // final primary flags.
                setPrimaryDept(user.getUserId(), dto.getPrimaryDeptId());
            }
        }

        // 更新关联部门（如果提供了部门列表）
        if (dto.getDeptIds() != null) {
            // Since the block above has already copied any new primary into the user, this falls
            // back to the stored primary when none was sent. The rebind then rebuilds every relation
            // around it.
            rebindDoctorDepts(user.getUserId(), user.getOrgId(), dto.getDeptIds(),
                    dto.getPrimaryDeptId() != null ? dto.getPrimaryDeptId() : user.getDeptId());
        }

        // This writes the fields gathered above. It comes after any department calls, so it
        // repeats the deptId they may already have written.
        sysUserMapper.updateById(user);
        log.info("更新医生成功: userId={}", dto.getUserId());
    }

    /**
     * The links are deleted before the user row, and both deletes share one transaction. If either
     * fails, neither is kept.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void deleteDoctor(String userId) {
        SysUser user = sysUserMapper.selectById(userId);
        if (user == null || !"DOCTOR".equals(user.getUserType())) {
            throw new BizException(ErrorCode.DOCTOR_NOT_FOUND);
        }

        // 删除关联关系
        sysDoctorDeptMapper.delete(
                new LambdaQueryWrapper<SysDoctorDept>()
                        .eq(SysDoctorDept::getUserId, userId));

        // 删除用户
        sysUserMapper.deleteById(userId);
        log.info("删除医生成功: userId={}", userId);
    }

    /**
     * Despite the name, the doctor's existing links are kept. The target department is added if it
     * is missing, and it becomes primary only when setAsPrimary is TRUE.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void moveDoctor(DoctorMoveDTO dto) {
        SysUser user = sysUserMapper.selectById(dto.getUserId());
        if (user == null || !"DOCTOR".equals(user.getUserType())) {
            throw new BizException(ErrorCode.DOCTOR_NOT_FOUND);
        }

        // 验证目标部门存在
        SysDept targetDept = sysDeptMapper.selectById(dto.getTargetDeptId());
        if (targetDept == null) {
            throw new BizException(ErrorCode.DEPT_NOT_FOUND);
        }

        // 检查目标部门关联是否已存在
        SysDoctorDept existingRelation = sysDoctorDeptMapper.selectOne(
                new LambdaQueryWrapper<SysDoctorDept>()
                        .eq(SysDoctorDept::getUserId, dto.getUserId())
                        .eq(SysDoctorDept::getDeptId, dto.getTargetDeptId()));

        // If the link already exists and setAsPrimary is null or false, nothing is written and
        // only the log line runs.
        if (existingRelation != null) {
            // 已存在，如果需要设为主部门
            if (Boolean.TRUE.equals(dto.getSetAsPrimary())) {
                setPrimaryDept(dto.getUserId(), dto.getTargetDeptId());
                user.setDeptId(dto.getTargetDeptId());
                // Making the target primary also moves the doctor to the target department's
                // organisation.
                user.setOrgId(targetDept.getOrgId());
                sysUserMapper.updateById(user);
            }
        } else {
            // 创建新关联
            SysDoctorDept newRelation = new SysDoctorDept();
            newRelation.setId(IdGenerator.uuid());
            newRelation.setUserId(dto.getUserId());
            newRelation.setDeptId(dto.getTargetDeptId());
            // The new row may be inserted already flagged as primary. setPrimaryDept below then
            // clears the flag on every other link, leaving exactly one.
            newRelation.setIsPrimary(Boolean.TRUE.equals(dto.getSetAsPrimary()));
            // 设置排序：排在已有关联之后
            newRelation.setSortOrder(nextSortOrder(dto.getUserId()));
            sysDoctorDeptMapper.insert(newRelation);

            // 如需设为主部门
            if (Boolean.TRUE.equals(dto.getSetAsPrimary())) {
                // setPrimaryDept already writes deptId to the user row. The updateById that
                // follows also carries the organisation change, which setPrimaryDept does not
                // make.
                setPrimaryDept(dto.getUserId(), dto.getTargetDeptId());
                user.setDeptId(dto.getTargetDeptId());
                user.setOrgId(targetDept.getOrgId());
                sysUserMapper.updateById(user);
            }
        }

        log.info("移动医生成功: userId={}, targetDeptId={}", dto.getUserId(), dto.getTargetDeptId());
    }

    /**
     * A null isPrimary is treated as false. In that case the link is only appended and the user
     * row is not touched.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void addDoctorToDept(String userId, String deptId, Boolean isPrimary) {
        SysUser user = sysUserMapper.selectById(userId);
        if (user == null || !"DOCTOR".equals(user.getUserType())) {
            throw new BizException(ErrorCode.DOCTOR_NOT_FOUND);
        }

        SysDept dept = sysDeptMapper.selectById(deptId);
        if (dept == null) {
            throw new BizException(ErrorCode.DEPT_NOT_FOUND);
        }

        // 检查关联是否已存在
        SysDoctorDept existing = sysDoctorDeptMapper.selectOne(
                new LambdaQueryWrapper<SysDoctorDept>()
                        .eq(SysDoctorDept::getUserId, userId)
                        .eq(SysDoctorDept::getDeptId, deptId));

        // A second link for the same doctor and department is refused, so each pair exists at most
        // once through this path.
        if (existing != null) {
            throw new BizException(ErrorCode.DOCTOR_DEPT_EXISTS);
        }

        // 创建关联
        SysDoctorDept relation = new SysDoctorDept();
        relation.setId(IdGenerator.uuid());
        relation.setUserId(userId);
        relation.setDeptId(deptId);
        relation.setIsPrimary(Boolean.TRUE.equals(isPrimary));
        // As in moveDoctor, the new row takes the sortOrder after the highest one in use.
        relation.setSortOrder(nextSortOrder(userId));
        sysDoctorDeptMapper.insert(relation);

        // 如需设为主部门
        if (Boolean.TRUE.equals(isPrimary)) {
            // Like the primary path in moveDoctor, this can change the doctor's orgId to the
            // department's organisation.
            setPrimaryDept(userId, deptId);
            user.setDeptId(deptId);
            user.setOrgId(dept.getOrgId());
            sysUserMapper.updateById(user);
        }

        log.info("添加医生到科室: userId={}, deptId={}, isPrimary={}", userId, deptId, isPrimary);
    }

    /**
     * Links only by user id and department id. The doctor's own record is not loaded or changed.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void removeDoctorFromDept(String userId, String deptId) {
        SysDoctorDept relation = sysDoctorDeptMapper.selectOne(
                new LambdaQueryWrapper<SysDoctorDept>()
                        .eq(SysDoctorDept::getUserId, userId)
                        .eq(SysDoctorDept::getDeptId, deptId));

        if (relation == null) {
            throw new BizException(ErrorCode.DOCTOR_DEPT_NOT_FOUND);
        }

        // The primary link cannot be removed directly. Another department has to be made primary
        // first, through setPrimaryDept or one of its callers.
        if (Boolean.TRUE.equals(relation.getIsPrimary())) {
            throw new BizException(ErrorCode.CANNOT_REMOVE_PRIMARY_DEPT);
        }

        sysDoctorDeptMapper.deleteById(relation.getId());
        log.info("从科室移除医生: userId={}, deptId={}", userId, deptId);
    }

    /**
     * Issues one update for each of the doctor's links, including links whose flag does not
     * change. The user's orgId is left as it is.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void setPrimaryDept(String userId, String deptId) {
        // 将指定部门标记为主部门，其余部门取消主部门标记
        List<SysDoctorDept> allRelations = sysDoctorDeptMapper.selectList(
                new LambdaQueryWrapper<SysDoctorDept>()
                        .eq(SysDoctorDept::getUserId, userId));

        for (SysDoctorDept rel : allRelations) {
            if (rel.getDeptId().equals(deptId)) {
                rel.setIsPrimary(true);
            } else {
                rel.setIsPrimary(false);
            }
            // Every row is rewritten. For example, with links A (primary), B and C and deptId C, A
            // becomes false, B stays false and C becomes true.
            sysDoctorDeptMapper.updateById(rel);
        }
        // SysUser.deptId mirrors the primary row, so it follows the new primary department.
        if (allRelations.stream().anyMatch(rel -> rel.getDeptId().equals(deptId))) {
            SysUser user = new SysUser();
            user.setUserId(userId);
            user.setDeptId(deptId);
            sysUserMapper.updateById(user);
        }
    }

    /**
     * 医生新关联的排序号：排在已有关联的最大排序号之后，无关联时为0
     */
    private int nextSortOrder(String userId) {
        // Reads the single link with the highest sortOrder. The raw LIMIT clause is appended after
        // the generated SQL.
        SysDoctorDept last = sysDoctorDeptMapper.selectOne(
                new LambdaQueryWrapper<SysDoctorDept>()
                        .eq(SysDoctorDept::getUserId, userId)
                        .orderByDesc(SysDoctorDept::getSortOrder)
                        .last("LIMIT 1"));
        // For example, with existing sortOrders 0, 1 and 3 this returns 4, and with no links it
        // returns 0. Gaps left by removed links are not filled.
        return last == null ? 0 : last.getSortOrder() + 1;
    }

    /**
     * 重新绑定医生的所有部门
     */
    private void rebindDoctorDepts(String userId, String orgId, List<String> newDeptIds, String primaryDeptId) {
        // 删除现有关联
        sysDoctorDeptMapper.delete(
                new LambdaQueryWrapper<SysDoctorDept>()
                        .eq(SysDoctorDept::getUserId, userId));

        // 验证主部门
        String effectivePrimary = primaryDeptId;
        // The effective primary is chosen as follows: the given primary, or else the first entry
        // in the list. updateDoctor passes the stored deptId, so the first entry is used only when
        // that is null too.
        if (effectivePrimary == null && !newDeptIds.isEmpty()) {
            effectivePrimary = newDeptIds.get(0);
        }

        // With no primary and an empty list, the exception raised here also rolls back the delete
        // above, because it runs inside the caller's transaction.
        if (effectivePrimary == null) {
            throw new BizException(ErrorCode.PRIMARY_DEPT_REQUIRED);
        }

        // 确保主部门在列表中
        if (!newDeptIds.contains(effectivePrimary)) {
            // This inserts into the caller's list. The primary goes first, so it gets sortOrder 0.
            newDeptIds.add(0, effectivePrimary);
        }

        // 创建新关联（重复的科室只关联一次）
        int order = 0;
        // For example, with primary A and list [B, C, B], the list becomes [A, B, C, B], the set
        // gives A, B, C, and these get sortOrder 0, 1 and 2, with A marked primary.
        for (String deptId : new LinkedHashSet<>(newDeptIds)) {
            // 验证部门存在且属于医生所在机构（与新增时相同）
            SysDept dept = sysDeptMapper.selectById(deptId);
            if (dept == null) {
                throw new BizException(ErrorCode.DEPT_NOT_FOUND, "科室不存在: " + deptId);
            }
            if (!dept.getOrgId().equals(orgId)) {
                throw new BizException(ErrorCode.PARAM_ERROR, "科室不属于当前机构: " + deptId);
            }
            SysDoctorDept relation = new SysDoctorDept();
            relation.setId(IdGenerator.uuid());
            relation.setUserId(userId);
            relation.setDeptId(deptId);
            // Because the set removes duplicates, exactly one inserted row is flagged primary.
            relation.setIsPrimary(deptId.equals(effectivePrimary));
            relation.setSortOrder(order++);
            sysDoctorDeptMapper.insert(relation);
        }
    }

    /**
     * 将SysUser转换为DoctorVO
     */
    private DoctorVO convertToVO(SysUser user) {
        // Each conversion makes up to three lookups plus one department read per link. Listing n
        // doctors with k links each costs about n times (3 + k) queries.
        DoctorVO vo = new DoctorVO();
        vo.setUserId(user.getUserId());
        vo.setAccount(user.getAccount());
        vo.setRealName(user.getRealName());
        vo.setNickName(user.getNickName());
        vo.setOrgId(user.getOrgId());
        vo.setPrimaryDeptId(user.getDeptId());
        vo.setTitleLevel(user.getTitleLevel());
        vo.setPhoneNumber(user.getPhoneNumber());
        vo.setEmail(user.getEmail());
        vo.setGender(user.getGender());
        vo.setAvatar(user.getAvatar());
        vo.setStatus(user.getStatus());

        // 获取机构名称
        if (user.getOrgId() != null) {
            // A missing organisation or department leaves its name null and does not raise an
            // error. The related ids are still set.
            SysOrg org = sysOrgMapper.selectById(user.getOrgId());
            if (org != null) {
                vo.setOrgName(org.getOrgName());
            }
        }

        // 获取主部门名称
        if (user.getDeptId() != null) {
            SysDept dept = sysDeptMapper.selectById(user.getDeptId());
            if (dept != null) {
                vo.setPrimaryDeptName(dept.getDeptName());
            }
        }

        // 获取所有部门信息
        List<SysDoctorDept> relations = sysDoctorDeptMapper.selectList(
                new LambdaQueryWrapper<SysDoctorDept>()
                        .eq(SysDoctorDept::getUserId, user.getUserId())
                        .orderByAsc(SysDoctorDept::getSortOrder));

        List<DoctorDeptVO> deptVOs = new ArrayList<>();
        for (SysDoctorDept rel : relations) {
            DoctorDeptVO deptVO = new DoctorDeptVO();
            deptVO.setDeptId(rel.getDeptId());
            deptVO.setIsPrimary(rel.getIsPrimary());

            // Ids are copied from the link rows, and names are looked up separately. A link to a
            // deleted department keeps its id but shows a null name.
            SysDept dept = sysDeptMapper.selectById(rel.getDeptId());
            if (dept != null) {
                deptVO.setDeptName(dept.getDeptName());
            }
            deptVOs.add(deptVO);
        }
        // The departments list follows sortOrder, so the primary is first after creation or a
        // rebind. After moveDoctor or addDoctorToDept it can be anywhere in the list.
        vo.setDepartments(deptVOs);

        return vo;
    }
}

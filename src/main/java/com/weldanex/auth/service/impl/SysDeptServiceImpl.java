/*
 * Manages the departments of each organization through MyBatis-Plus mappers, and a parent id of
 * null, empty or "0" means top level throughout. Reads return a tree, a flat list or a page of
 * departments, mostly limited to ACTIVE status. Create and update check that the code is unique
 * within the organization and that any parent exists in the same organization. Update also refuses
 * a parent that would close a cycle, and delete is refused while child departments or DOCTOR users
 * remain. getAccessibleDeptIds turns a data-scope string into the department ids a user may see.
 */
package com.weldanex.auth.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.weldanex.auth.dto.DeptCreateDTO;
import com.weldanex.auth.dto.DeptQueryDTO;
import com.weldanex.auth.dto.DeptTreeVO;
import com.weldanex.auth.dto.DeptUpdateDTO;
import com.weldanex.auth.entity.SysDept;
import com.weldanex.auth.entity.SysUser;
import com.weldanex.auth.mapper.SysDeptMapper;
import com.weldanex.auth.mapper.SysUserMapper;
import com.weldanex.auth.service.ISysDeptService;
import com.weldanex.common.dto.PageResult;
import com.weldanex.common.result.BizException;
import com.weldanex.common.result.ErrorCode;
import com.weldanex.common.util.IdGenerator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 科室管理服务实现
 */
@Service
public class SysDeptServiceImpl implements ISysDeptService {

    private static final Logger log = LoggerFactory.getLogger(SysDeptServiceImpl.class);

    private final SysDeptMapper sysDeptMapper;
    /**
     * Used only by deleteDept, to count the doctors still assigned to a department.
     */
    private final SysUserMapper sysUserMapper;

    public SysDeptServiceImpl(SysDeptMapper sysDeptMapper, SysUserMapper sysUserMapper) {
        this.sysDeptMapper = sysDeptMapper;
        this.sysUserMapper = sysUserMapper;
    }

    /**
     * Returns the active departments of one organization as a forest. A first pass fills the map
     * and a second pass links children, so a child listed before its parent still finds it. The
     * list is sorted by sortOrder and the linking pass keeps that order, so roots and each
     * children list come out sorted. A department whose parent is not in the active set is dropped
     * entirely. With A (parent "0"), B (parent A) and C whose parent is inactive, the result is
     * [A] with A's children [B], and C appears nowhere.
     */
    @Override
    public List<DeptTreeVO> getDeptTree(String orgId) {
        // 查询机构下所有科室
        List<SysDept> allDepts = sysDeptMapper.selectList(
                new LambdaQueryWrapper<SysDept>()
                        .eq(SysDept::getOrgId, orgId)
                        .eq(SysDept::getStatus, "ACTIVE")
                        .orderByAsc(SysDept::getSortOrder)
        );

        // 构建树形结构
        Map<String, DeptTreeVO> deptMap = new LinkedHashMap<>();
        List<DeptTreeVO> roots = new ArrayList<>();

        // 第一轮：转换为 VO
        for (SysDept dept : allDepts) {
            DeptTreeVO vo = convertToVO(dept);
            deptMap.put(dept.getDeptId(), vo);
        }

        // 第二轮：建立父子关系
        for (SysDept dept : allDepts) {
            DeptTreeVO current = deptMap.get(dept.getDeptId());
            String parentId = dept.getParentId();

            // The null test comes first so isEmpty is never called on null; any of the three forms
            // of "no parent" makes a root.
            if (parentId == null || "0".equals(parentId) || parentId.isEmpty()) {
                roots.add(current);
            } else {
                DeptTreeVO parent = deptMap.get(parentId);
                if (parent != null) {
                    parent.getChildren().add(current);
                }
            }
        }

        return roots;
    }

    /**
     * Throws DEPT_NOT_FOUND instead of returning null, so callers may use the result directly.
     */
    @Override
    public SysDept getById(String deptId) {
        SysDept dept = sysDeptMapper.selectById(deptId);
        if (dept == null) {
            throw new BizException(ErrorCode.DEPT_NOT_FOUND);
        }
        return dept;
    }

    /**
     * The code check looks only within the same organization, so two organizations may reuse a
     * code. A parent id of null, empty or "0" skips the parent checks, and all validation runs
     * before the insert.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void createDept(DeptCreateDTO dto) {
        // 检查科室编码是否重复
        LambdaQueryWrapper<SysDept> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(SysDept::getOrgId, dto.getOrgId())
               .eq(SysDept::getDeptCode, dto.getDeptCode());
        SysDept existing = sysDeptMapper.selectOne(wrapper);
        if (existing != null) {
            throw new BizException(ErrorCode.PARAM_ERROR, "科室编码已存在");
        }

        // 如果有上级科室，验证上级科室是否存在且同机构
        if (dto.getParentId() != null && !dto.getParentId().isEmpty() && !"0".equals(dto.getParentId())) {
            SysDept parent = sysDeptMapper.selectById(dto.getParentId());
            if (parent == null) {
                throw new BizException(ErrorCode.DEPT_NOT_FOUND, "上级科室不存在");
            }
            if (!parent.getOrgId().equals(dto.getOrgId())) {
                throw new BizException(ErrorCode.PARAM_ERROR, "上级科室不属于当前机构");
            }
        }

        // 创建科室
        SysDept dept = new SysDept();
        dept.setDeptId(IdGenerator.uuid());
        // Stored exactly as given, so a top-level department may hold null, "" or "0"; getDeptTree
        // and updateDept accept all three.
        dept.setParentId(dto.getParentId());
        dept.setOrgId(dto.getOrgId());
        dept.setDeptName(dto.getDeptName());
        dept.setDeptCode(dto.getDeptCode());
        dept.setLeader(dto.getLeader());
        dept.setPhone(dto.getPhone());
        // A missing sort order becomes 0, which places the department with the others at 0 at the
        // head of ascending lists.
        dept.setSortOrder(dto.getSortOrder() != null ? dto.getSortOrder() : 0);
        dept.setStatus("ACTIVE");

        sysDeptMapper.insert(dept);
        log.info("创建科室成功: deptId={}, orgId={}", dept.getDeptId(), dept.getOrgId());
    }

    /**
     * Partial update: each field left null in the DTO keeps its stored value. The loaded entity is
     * changed in place and written back once at the end. The organization is never changed, so the
     * checks compare against the stored orgId.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void updateDept(DeptUpdateDTO dto) {
        SysDept existing = sysDeptMapper.selectById(dto.getDeptId());
        if (existing == null) {
            throw new BizException(ErrorCode.DEPT_NOT_FOUND);
        }

        // 更新科室名称
        if (dto.getDeptName() != null) {
            existing.setDeptName(dto.getDeptName());
        }

        // 更新科室编码(需校验唯一性)
        if (dto.getDeptCode() != null) {
            LambdaQueryWrapper<SysDept> wrapper = new LambdaQueryWrapper<>();
            wrapper.eq(SysDept::getOrgId, existing.getOrgId())
                   .eq(SysDept::getDeptCode, dto.getDeptCode());
            SysDept codeCheck = sysDeptMapper.selectOne(wrapper);
            // A match on this department's own id is allowed, so resubmitting the current code
            // passes.
            if (codeCheck != null && !codeCheck.getDeptId().equals(dto.getDeptId())) {
                throw new BizException(ErrorCode.PARAM_ERROR, "科室编码已存在");
            }
            existing.setDeptCode(dto.getDeptCode());
        }

        // 更新上级科室(不能以自身或下级科室为上级，且上级须属同一机构)
        if (dto.getParentId() != null) {
            if (dto.getParentId().equals(dto.getDeptId())) {
                throw new BizException(ErrorCode.PARAM_ERROR, "不能将自己设为上级科室");
            }
            // An empty or "0" parent moves the department to top level without any lookup.
            if (!dto.getParentId().isEmpty() && !"0".equals(dto.getParentId())) {
                SysDept parent = sysDeptMapper.selectById(dto.getParentId());
                if (parent == null) {
                    throw new BizException(ErrorCode.DEPT_NOT_FOUND, "上级科室不存在");
                }
                if (!parent.getOrgId().equals(existing.getOrgId())) {
                    throw new BizException(ErrorCode.PARAM_ERROR, "上级科室不属于当前机构");
                }
                // The new parent must not lie below this dept, or the two would form a cycle. The
                // walk up also ends at an id seen before.
                Set<String> visited = new HashSet<>();
                // The walk starts at the parent's parent because the parent itself was already
                // compared in the self check. Take a chain where B sits under A and C under B.
                // Setting A's parent to C starts at B, reads B's parent A, matches A's id and
                // throws. A missing ancestor record ends the walk as if top level was reached.
                String ancestorId = parent.getParentId();
                while (ancestorId != null && !ancestorId.isEmpty() && !"0".equals(ancestorId)
                        && visited.add(ancestorId)) {
                    if (ancestorId.equals(dto.getDeptId())) {
                        throw new BizException(ErrorCode.PARAM_ERROR, "不能将下级科室设为上级科室");
                    }
                    SysDept ancestor = sysDeptMapper.selectById(ancestorId);
                    ancestorId = ancestor == null ? null : ancestor.getParentId();
                }
            }
            existing.setParentId(dto.getParentId());
        }

        // 更新负责人
        if (dto.getLeader() != null) {
            existing.setLeader(dto.getLeader());
        }

        // 更新联系电话
        if (dto.getPhone() != null) {
            existing.setPhone(dto.getPhone());
        }

        // 更新排序号
        if (dto.getSortOrder() != null) {
            existing.setSortOrder(dto.getSortOrder());
        }

        // 更新状态
        if (dto.getStatus() != null) {
            existing.setStatus(dto.getStatus());
        }

        sysDeptMapper.updateById(existing);
        log.info("更新科室成功: deptId={}", dto.getDeptId());
    }

    /**
     * Both guards run before the delete. The child count has no status filter, so an inactive
     * child still blocks deletion. Only users of type DOCTOR block it; other user types do not.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void deleteDept(String deptId) {
        SysDept existing = sysDeptMapper.selectById(deptId);
        if (existing == null) {
            throw new BizException(ErrorCode.DEPT_NOT_FOUND);
        }

        // 检查是否有子科室
        Long childCount = sysDeptMapper.selectCount(
                new LambdaQueryWrapper<SysDept>()
                        .eq(SysDept::getParentId, deptId)
        );
        if (childCount > 0) {
            throw new BizException(ErrorCode.PARAM_ERROR, "存在子科室，无法删除");
        }

        // 检查科室下是否有医生
        Long doctorCount = sysUserMapper.selectCount(
                new LambdaQueryWrapper<SysUser>()
                        .eq(SysUser::getDeptId, deptId)
                        .eq(SysUser::getUserType, "DOCTOR")
        );
        if (doctorCount > 0) {
            throw new BizException(ErrorCode.DEPT_HAS_DOCTORS);
        }

        sysDeptMapper.deleteById(deptId);
        log.info("删除科室成功: deptId={}", deptId);
    }

    /**
     * Same filter and order as the tree query, returned flat without parent linking.
     */
    @Override
    public List<SysDept> listByOrgId(String orgId) {
        return sysDeptMapper.selectList(
                new LambdaQueryWrapper<SysDept>()
                        .eq(SysDept::getOrgId, orgId)
                        .eq(SysDept::getStatus, "ACTIVE")
                        .orderByAsc(SysDept::getSortOrder)
        );
    }

    /**
     * Every supplied filter is ANDed onto one wrapper, and blank strings count as absent. Without
     * an explicit status only ACTIVE rows are returned, so inactive departments appear only when
     * asked for by status. The request's page and pageSize are echoed into the result beside the
     * total and records from selectPage.
     */
    @Override
    public PageResult<SysDept> page(DeptQueryDTO query) {
        LambdaQueryWrapper<SysDept> wrapper = new LambdaQueryWrapper<>();

        // 按机构ID精确查询
        if (query.getOrgId() != null && !query.getOrgId().isEmpty()) {
            wrapper.eq(SysDept::getOrgId, query.getOrgId());
        }

        // 按科室名称模糊查询
        if (query.getDeptName() != null && !query.getDeptName().isEmpty()) {
            wrapper.like(SysDept::getDeptName, query.getDeptName());
        }

        // 按科室编码精确查询
        if (query.getDeptCode() != null && !query.getDeptCode().isEmpty()) {
            wrapper.eq(SysDept::getDeptCode, query.getDeptCode());
        }

        // 按状态查询
        if (query.getStatus() != null && !query.getStatus().isEmpty()) {
            wrapper.eq(SysDept::getStatus, query.getStatus());
        } else {
            // 默认只查询正常状态的科室
            wrapper.eq(SysDept::getStatus, "ACTIVE");
        }

        // 按父级科室ID查询
        if (query.getParentId() != null && !query.getParentId().isEmpty()) {
            wrapper.eq(SysDept::getParentId, query.getParentId());
        }

        // 按负责人模糊查询
        if (query.getLeader() != null && !query.getLeader().isEmpty()) {
            wrapper.like(SysDept::getLeader, query.getLeader());
        }

        // 按排序号升序
        wrapper.orderByAsc(SysDept::getSortOrder);

        Page<SysDept> page = new Page<>(query.getPage(), query.getPageSize());
        Page<SysDept> result = sysDeptMapper.selectPage(page, wrapper);

        return PageResult.of(result.getTotal(), query.getPage(), query.getPageSize(), result.getRecords());
    }

    /**
     * Dispatches on dataScope. ALL returns every active department of every organization. ORG and
     * ORG_AND_CHILD both return all active departments of the user's organization. DEPT and SELF
     * both return only the user's department, without checking its status. DEPT_AND_CHILD adds
     * that department's active descendants, and CUSTOM returns the caller's list itself. An
     * unknown scope, or a null id that the chosen scope needs, falls through to an empty list.
     */
    @Override
    public List<String> getAccessibleDeptIds(String userId, String dataScope, String userOrgId, String userDeptId,
                                              List<String> customDeptIds) {
        // 全部范围：可以访问所有正常状态的科室
        if ("ALL".equals(dataScope)) {
            List<SysDept> allDepts = sysDeptMapper.selectList(new LambdaQueryWrapper<SysDept>()
                    .eq(SysDept::getStatus, "ACTIVE"));
            return allDepts.stream()
                    .map(SysDept::getDeptId)
                    .collect(Collectors.toList());
        }

        // 根据数据范围确定可访问的科室
        if ("ORG".equals(dataScope) || "ORG_AND_CHILD".equals(dataScope)) {
            // 本机构范围：获取用户所属机构下的所有科室
            if (userOrgId != null) {
                List<SysDept> orgDepts = sysDeptMapper.selectList(
                        new LambdaQueryWrapper<SysDept>()
                                .eq(SysDept::getOrgId, userOrgId)
                                .eq(SysDept::getStatus, "ACTIVE")
                );
                return orgDepts.stream()
                        .map(SysDept::getDeptId)
                        .collect(Collectors.toList());
            }
        } else if ("DEPT".equals(dataScope)) {
            // 本科室范围：只获取用户所属科室
            if (userDeptId != null) {
                return Collections.singletonList(userDeptId);
            }
        } else if ("DEPT_AND_CHILD".equals(dataScope)) {
            // 本科室及下级科室：获取用户所属科室及其所有下级科室
            if (userDeptId != null) {
                return getChildDeptIds(userDeptId);
            }
        } else if ("CUSTOM".equals(dataScope)) {
            // 自定义范围：返回用户配置的科室集合
            if (customDeptIds != null) {
                return customDeptIds;
            }
        } else if ("SELF".equals(dataScope)) {
            // 本人范围：用户可访问自己所属科室数据
            if (userDeptId != null) {
                return Collections.singletonList(userDeptId);
            }
        }

        return Collections.emptyList();
    }

    /**
     * 获取指定科室及其所有下级科室ID列表
     */
    private List<String> getChildDeptIds(String deptId) {
        // The starting id is always first and is included whatever its status; descendants follow
        // in depth-first pre-order.
        List<String> result = new ArrayList<>();
        result.add(deptId);
        collectChildDeptIds(deptId, result);
        return result;
    }

    /**
     * 递归收集下级科室ID
     */
    private void collectChildDeptIds(String parentId, List<String> result) {
        // Issues one query per department visited. Only ACTIVE children are followed, so an
        // inactive department also cuts off its subtree. With X over Y (inactive) over Z (active),
        // collecting from X adds nothing and Z is never reached.
        List<SysDept> children = sysDeptMapper.selectList(
                new LambdaQueryWrapper<SysDept>()
                        .eq(SysDept::getParentId, parentId)
                        .eq(SysDept::getStatus, "ACTIVE")
        );
        for (SysDept child : children) {
            result.add(child.getDeptId());
            collectChildDeptIds(child.getDeptId(), result);
        }
    }

    /**
     * 实体转VO
     */
    private DeptTreeVO convertToVO(SysDept dept) {
        // Copies the five flat fields; children are attached later by the linking pass of
        // getDeptTree.
        DeptTreeVO vo = new DeptTreeVO();
        vo.setDeptId(dept.getDeptId());
        vo.setParentId(dept.getParentId());
        vo.setDeptName(dept.getDeptName());
        vo.setDeptCode(dept.getDeptCode());
        vo.setSortOrder(dept.getSortOrder());
        return vo;
    }
}

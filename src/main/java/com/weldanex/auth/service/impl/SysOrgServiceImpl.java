/*
 * Manages organization records through two MyBatis-Plus mappers. It reads active orgs and their
 * departments, turns flat rows into parent-child trees, and creates, updates, deletes and pages
 * orgs. Tree views load every active row once and link the nodes in memory in two passes, while
 * ancestor checks and descendant lookups issue one query per level. Writes run in transactions and
 * validate first: a unique org code, an existing parent on create, no ancestor loop on a parent
 * change, and no child orgs or departments before a delete. Data-scope lookups turn a scope name
 * and the user's org into the list of org ids that user may see.
 */
package com.weldanex.auth.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.weldanex.auth.dto.DeptTreeVO;
import com.weldanex.auth.dto.OrgCreateDTO;
import com.weldanex.auth.dto.OrgDeptTreeVO;
import com.weldanex.auth.dto.OrgQueryDTO;
import com.weldanex.auth.dto.OrgTreeVO;
import com.weldanex.auth.dto.OrgUpdateDTO;
import com.weldanex.auth.dto.OrgVO;
import com.weldanex.auth.entity.SysDept;
import com.weldanex.auth.entity.SysOrg;
import com.weldanex.auth.mapper.SysDeptMapper;
import com.weldanex.auth.mapper.SysOrgMapper;
import com.weldanex.auth.service.ISysOrgService;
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

@Service
public class SysOrgServiceImpl implements ISysOrgService {

    private static final Logger log = LoggerFactory.getLogger(SysOrgServiceImpl.class);

    private final SysOrgMapper sysOrgMapper;
    private final SysDeptMapper sysDeptMapper;

    public SysOrgServiceImpl(SysOrgMapper sysOrgMapper, SysDeptMapper sysDeptMapper) {
        this.sysOrgMapper = sysOrgMapper;
        this.sysDeptMapper = sysDeptMapper;
    }

    @Override
    public List<OrgVO> listAll() {
        LambdaQueryWrapper<SysOrg> wrapper = new LambdaQueryWrapper<>();
        // Only ACTIVE rows are listed, and ordering by sortOrder ascending fixes the order in
        // which callers receive them.
        wrapper.eq(SysOrg::getStatus, "ACTIVE");
        wrapper.orderByAsc(SysOrg::getSortOrder);
        List<SysOrg> orgs = sysOrgMapper.selectList(wrapper);
        return orgs.stream().map(this::convertToVO).collect(Collectors.toList());
    }

    @Override
    public List<OrgTreeVO> getOrgTree() {
        List<SysOrg> allOrgs = sysOrgMapper.selectList(
                new LambdaQueryWrapper<SysOrg>()
                        .eq(SysOrg::getStatus, "ACTIVE")
                        .orderByAsc(SysOrg::getSortOrder));

        // The map is filled completely before any linking, so a child can attach to a parent that
        // appears later in the sorted list. The linked map keeps sort order, which becomes the
        // order of each children list and of the roots.
        Map<String, OrgTreeVO> orgMap = new LinkedHashMap<>();
        List<OrgTreeVO> roots = new ArrayList<>();

        // Create all TreeVOs
        for (SysOrg org : allOrgs) {
            OrgTreeVO vo = convertToTreeVO(org);
            orgMap.put(org.getOrgId(), vo);
        }

        // Build the tree
        for (SysOrg org : allOrgs) {
            OrgTreeVO current = orgMap.get(org.getOrgId());
            String parentId = org.getParentId();
            // A parent id of null, "0" or empty marks a top-level org. A parent that is inactive
            // or missing is not in the map, so its child is promoted to a root instead of being
            // dropped.
            if (parentId == null || "0".equals(parentId) || parentId.isEmpty()) {
                roots.add(current);
            } else {
                OrgTreeVO parent = orgMap.get(parentId);
                if (parent != null) {
                    parent.getChildren().add(current);
                } else {
                    // If parent not found, treat as root
                    roots.add(current);
                }
            }
        }

        // Active orgs whose parent chain loops back on itself are linked to each other but reach
        // no root, so they are absent from the result.
        return roots;
    }

    @Override
    public OrgDeptTreeVO getOrgDeptTree() {
        List<SysOrg> allOrgs = sysOrgMapper.selectList(
                new LambdaQueryWrapper<SysOrg>()
                        .eq(SysOrg::getStatus, "ACTIVE")
                        .orderByAsc(SysOrg::getSortOrder));

        List<SysDept> allDepts = sysDeptMapper.selectList(
                new LambdaQueryWrapper<SysDept>()
                        .eq(SysDept::getStatus, "ACTIVE")
                        .orderByAsc(SysDept::getSortOrder));

        // Group depts by orgId
        Map<String, List<SysDept>> deptsByOrg = allDepts.stream()
                .collect(Collectors.groupingBy(SysDept::getOrgId));

        // Build org tree with depts
        Map<String, OrgDeptTreeVO> orgMap = new LinkedHashMap<>();
        List<OrgDeptTreeVO> roots = new ArrayList<>();

        // Each org gets its own department forest, built from the departments grouped under its
        // id. An org with no active departments gets an empty list rather than null.
        for (SysOrg org : allOrgs) {
            OrgDeptTreeVO vo = new OrgDeptTreeVO();
            vo.setOrgId(org.getOrgId());
            vo.setOrgName(org.getOrgName());
            vo.setOrgCode(org.getOrgCode());
            vo.setOrgType(org.getOrgType());
            vo.setStatus(org.getStatus());

            // Build dept tree for this org
            List<SysDept> orgDepts = deptsByOrg.getOrDefault(org.getOrgId(), Collections.emptyList());
            List<DeptTreeVO> rootDepts = buildDeptTree(orgDepts);
            vo.setDepartments(rootDepts);

            orgMap.put(org.getOrgId(), vo);
        }

        // Build org tree structure
        for (SysOrg org : allOrgs) {
            OrgDeptTreeVO current = orgMap.get(org.getOrgId());
            String parentId = org.getParentId();
            if (parentId == null || "0".equals(parentId) || parentId.isEmpty()) {
                roots.add(current);
            } else {
                OrgDeptTreeVO parent = orgMap.get(parentId);
                if (parent != null) {
                    parent.getChildren().add(current);
                } else {
                    roots.add(current);
                }
            }
        }

        // A single top org is returned as is, and no active orgs yields null. Several tops are
        // wrapped in a synthetic node with id ROOT that carries only a name and the children, with
        // no departments.
        if (roots.size() == 1) {
            return roots.get(0);
        } else if (roots.isEmpty()) {
            return null;
        } else {
            // Return a virtual root
            OrgDeptTreeVO virtualRoot = new OrgDeptTreeVO();
            virtualRoot.setOrgId("ROOT");
            virtualRoot.setOrgName("组织架构");
            virtualRoot.setChildren(roots);
            return virtualRoot;
        }
    }

    @Override
    public SysOrg getById(String orgId) {
        // selectById returns null when no row matches. This method turns that into ORG_NOT_FOUND
        // so callers never see null, and it does not filter by status.
        SysOrg org = sysOrgMapper.selectById(orgId);
        if (org == null) {
            throw new BizException(ErrorCode.ORG_NOT_FOUND);
        }
        return org;
    }

    @Override
    public SysOrg getByOrgCode(String orgCode) {
        // Matches on code alone, regardless of status, and returns null when nothing matches. The
        // create and update paths treat null as meaning the code is free.
        return sysOrgMapper.selectOne(
                new LambdaQueryWrapper<SysOrg>().eq(SysOrg::getOrgCode, orgCode));
    }

    @Override
    public String getSm2PublicKey(String orgId) {
        // Going through getById means an unknown org raises ORG_NOT_FOUND, while a found org with
        // no key yields null.
        SysOrg org = getById(orgId);
        return org.getSm2PublicKey();
    }

    /**
     * rollbackFor Exception makes checked exceptions roll back too. With Spring proxies this
     * applies only when the method is called through the bean, not from inside this class.
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public void createOrg(OrgCreateDTO dto) {
        // Check if orgCode already exists
        SysOrg existing = getByOrgCode(dto.getOrgCode());
        if (existing != null) {
            throw new BizException(ErrorCode.PARAM_ERROR, "机构编码已存在");
        }

        // If parentId is provided, validate it exists and check for circular reference
        if (dto.getParentId() != null && !dto.getParentId().isEmpty() && !"0".equals(dto.getParentId())) {
            // The parent must exist, in any status. The loop check that follows passes no current
            // id, since a new org cannot yet be anyone's ancestor, so it only stops on a cycle
            // already present above the chosen parent.
            SysOrg parent = sysOrgMapper.selectById(dto.getParentId());
            if (parent == null) {
                throw new BizException(ErrorCode.ORG_NOT_FOUND, "上级机构不存在");
            }
            // Check circular reference
            checkCircularReference(dto.getParentId(), null);
        }

        SysOrg org = new SysOrg();
        org.setOrgId(IdGenerator.uuid());
        org.setParentId(dto.getParentId());
        org.setOrgName(dto.getOrgName());
        org.setOrgCode(dto.getOrgCode());
        org.setOrgType(dto.getOrgType());
        org.setLeader(dto.getLeader());
        org.setPhone(dto.getPhone());
        org.setEmail(dto.getEmail());
        org.setAddress(dto.getAddress());
        // A missing sort order defaults to 0, and new orgs always start as ACTIVE whatever the
        // request says.
        org.setSortOrder(dto.getSortOrder() != null ? dto.getSortOrder() : 0);
        org.setStatus("ACTIVE");

        sysOrgMapper.insert(org);
        log.info("创建机构成功: orgId={}, orgCode={}", org.getOrgId(), org.getOrgCode());
    }

    @Transactional(rollbackFor = Exception.class)
    @Override
    public void updateOrg(OrgUpdateDTO dto) {
        SysOrg existing = sysOrgMapper.selectById(dto.getOrgId());
        if (existing == null) {
            throw new BizException(ErrorCode.ORG_NOT_FOUND);
        }

        // Check circular reference if parentId is changing
        if (dto.getParentId() != null && !dto.getParentId().equals(existing.getParentId())) {
            // Only a parent id that differs from the stored one is checked, and "0" or an empty id
            // skips the walk. A self-parent is rejected here with its own message before the
            // ancestor walk. Example: moving X under P, where P's parent is X, walks P, then X,
            // and fails.
            if (dto.getParentId().equals(dto.getOrgId())) {
                throw new BizException(ErrorCode.ORG_CIRCULAR_REFERENCE, "不能将自己设为上级机构");
            }
            checkCircularReference(dto.getParentId(), dto.getOrgId());
        }

        // Update fields that are not null
        if (dto.getOrgName() != null) {
            existing.setOrgName(dto.getOrgName());
        }
        if (dto.getOrgCode() != null) {
            // Check if orgCode already exists for a different org
            SysOrg codeCheck = getByOrgCode(dto.getOrgCode());
            // A code that already belongs to this same org is allowed, so resubmitting an
            // unchanged code passes.
            if (codeCheck != null && !codeCheck.getOrgId().equals(dto.getOrgId())) {
                throw new BizException(ErrorCode.PARAM_ERROR, "机构编码已存在");
            }
            existing.setOrgCode(dto.getOrgCode());
        }
        // Setting "0" or an empty string makes the org top-level. A parent id that matches no row
        // is stored as given, since the walk ends quietly at a missing row.
        if (dto.getParentId() != null) {
            existing.setParentId(dto.getParentId());
        }
        if (dto.getOrgType() != null) {
            existing.setOrgType(dto.getOrgType());
        }
        if (dto.getLeader() != null) {
            existing.setLeader(dto.getLeader());
        }
        if (dto.getPhone() != null) {
            existing.setPhone(dto.getPhone());
        }
        if (dto.getEmail() != null) {
            existing.setEmail(dto.getEmail());
        }
        if (dto.getAddress() != null) {
            existing.setAddress(dto.getAddress());
        }
        if (dto.getSortOrder() != null) {
            existing.setSortOrder(dto.getSortOrder());
        }
        if (dto.getStatus() != null) {
            // Status is copied as given. Any value other than ACTIVE hides the org from the tree,
            // list and scope queries, which all filter on ACTIVE.
            existing.setStatus(dto.getStatus());
        }

        sysOrgMapper.updateById(existing);
        log.info("更新机构成功: orgId={}", dto.getOrgId());
    }

    @Transactional(rollbackFor = Exception.class)
    @Override
    public void deleteOrg(String orgId) {
        SysOrg existing = sysOrgMapper.selectById(orgId);
        if (existing == null) {
            throw new BizException(ErrorCode.ORG_NOT_FOUND);
        }

        // Check if there are child orgs
        Long childCount = sysOrgMapper.selectCount(
                new LambdaQueryWrapper<SysOrg>().eq(SysOrg::getParentId, orgId));
        // Children and departments are counted in every status, so even inactive ones block
        // deletion and must be removed first.
        if (childCount > 0) {
            throw new BizException(ErrorCode.ORG_HAS_CHILDREN);
        }

        // Check if there are depts under this org
        Long deptCount = sysDeptMapper.selectCount(
                new LambdaQueryWrapper<SysDept>().eq(SysDept::getOrgId, orgId));
        if (deptCount > 0) {
            throw new BizException(ErrorCode.ORG_HAS_DEPTS);
        }

        sysOrgMapper.deleteById(orgId);
        log.info("删除机构成功: orgId={}", orgId);
    }

    @Override
    public PageResult<OrgVO> page(OrgQueryDTO query) {
        LambdaQueryWrapper<SysOrg> wrapper = new LambdaQueryWrapper<>();

        // Blank filters are skipped. The name uses a contains match, and the other filters use
        // exact matches.
        if (query.getOrgName() != null && !query.getOrgName().isEmpty()) {
            wrapper.like(SysOrg::getOrgName, query.getOrgName());
        }
        if (query.getOrgCode() != null && !query.getOrgCode().isEmpty()) {
            wrapper.eq(SysOrg::getOrgCode, query.getOrgCode());
        }
        if (query.getOrgType() != null && !query.getOrgType().isEmpty()) {
            wrapper.eq(SysOrg::getOrgType, query.getOrgType());
        }
        // Without a status filter only ACTIVE orgs are paged, so passing a status explicitly is
        // the only way to page orgs in other states.
        if (query.getStatus() != null && !query.getStatus().isEmpty()) {
            wrapper.eq(SysOrg::getStatus, query.getStatus());
        } else {
            wrapper.eq(SysOrg::getStatus, "ACTIVE");
        }
        if (query.getParentId() != null && !query.getParentId().isEmpty()) {
            wrapper.eq(SysOrg::getParentId, query.getParentId());
        }

        wrapper.orderByAsc(SysOrg::getSortOrder);

        // Page number and size go straight from the query to MyBatis-Plus and back into the
        // result, so the reported page matches the requested one.
        Page<SysOrg> page = new Page<>(query.getPage(), query.getPageSize());
        Page<SysOrg> result = sysOrgMapper.selectPage(page, wrapper);

        List<OrgVO> voList = result.getRecords().stream()
                .map(this::convertToVO).collect(Collectors.toList());

        return PageResult.of(result.getTotal(), query.getPage(), query.getPageSize(), voList);
    }

    @Override
    public List<String> getAccessibleOrgIds(String userId, String dataScope, String userOrgId) {
        // Scopes are matched case-sensitively. An unrecognised scope, or ORG or ORG_AND_CHILD with
        // no user org, falls through to the default below. Example: ORG with a null org id returns
        // an empty list, while ALL ignores the user's org.
        if ("ALL".equals(dataScope)) {
            // ALL: return all active org ids
            List<SysOrg> allOrgs = sysOrgMapper.selectList(
                    new LambdaQueryWrapper<SysOrg>()
                            .eq(SysOrg::getStatus, "ACTIVE"));
            return allOrgs.stream().map(SysOrg::getOrgId).collect(Collectors.toList());
        } else if ("ORG".equals(dataScope) && userOrgId != null) {
            // ORG: return only user's own org
            return Collections.singletonList(userOrgId);
        } else if ("ORG_AND_CHILD".equals(dataScope) && userOrgId != null) {
            // ORG_AND_CHILD: return user's org plus all child orgs
            return getChildOrgIds(userOrgId);
        }
        // Default: return user's own org if available
        if (userOrgId != null) {
            return Collections.singletonList(userOrgId);
        }
        return Collections.emptyList();
    }

    /**
     * Recursively get all child org IDs including the given org itself.
     */
    private List<String> getChildOrgIds(String orgId) {
        // The starting org is added first and without a status check, so it is always in the
        // result even if inactive, followed by its active descendants.
        List<String> result = new ArrayList<>();
        result.add(orgId);

        collectChildOrgIds(orgId, result);

        return result;
    }

    /**
     * Recursively collect child org IDs.
     */
    private void collectChildOrgIds(String parentId, List<String> result) {
        // Runs one query per visited org, depth first in preorder. An inactive child is skipped
        // together with its whole subtree. Example: A with children B and C, and D under B, yields
        // A, B, D, C.
        List<SysOrg> children = sysOrgMapper.selectList(
                new LambdaQueryWrapper<SysOrg>()
                        .eq(SysOrg::getParentId, parentId)
                        .eq(SysOrg::getStatus, "ACTIVE"));

        for (SysOrg child : children) {
            result.add(child.getOrgId());
            collectChildOrgIds(child.getOrgId(), result);
        }
    }

    /**
     * Check for circular references in the org tree.
     *
     * @param parentId     the parent org id to check
     * @param currentOrgId the current org being updated (null for create)
     */
    private void checkCircularReference(String parentId, String currentOrgId) {
        Set<String> visited = new HashSet<>();
        // The walk starts at the proposed parent and climbs toward the top, so it succeeds only if
        // the moved org is not among the new parent's ancestors.
        String current = parentId;

        while (current != null && !"0".equals(current) && !current.isEmpty()) {
            // If we encounter the current org, it would create a circular reference
            if (current.equals(currentOrgId)) {
                throw new BizException(ErrorCode.ORG_CIRCULAR_REFERENCE);
            }

            // Prevent infinite loop
            if (visited.contains(current)) {
                throw new BizException(ErrorCode.ORG_CIRCULAR_REFERENCE);
            }
            visited.add(current);

            SysOrg parent = sysOrgMapper.selectById(current);
            // A missing row ends the walk without error, treating the chain as having reached the
            // top.
            if (parent == null) {
                break;
            }
            current = parent.getParentId();
        }
    }

    /**
     * Build a department tree from a flat list of depts.
     */
    private List<DeptTreeVO> buildDeptTree(List<SysDept> allDepts) {
        // Uses the same two-pass linking as the org tree, applied to one org's departments. A
        // department whose parent is inactive or belongs to another org becomes a root here.
        Map<String, DeptTreeVO> deptMap = new LinkedHashMap<>();
        List<DeptTreeVO> roots = new ArrayList<>();

        // Create all nodes
        for (SysDept dept : allDepts) {
            DeptTreeVO vo = new DeptTreeVO();
            vo.setDeptId(dept.getDeptId());
            vo.setParentId(dept.getParentId());
            vo.setDeptName(dept.getDeptName());
            vo.setDeptCode(dept.getDeptCode());
            vo.setSortOrder(dept.getSortOrder());
            deptMap.put(dept.getDeptId(), vo);
        }

        // Build the tree
        for (SysDept dept : allDepts) {
            DeptTreeVO current = deptMap.get(dept.getDeptId());
            String parentId = dept.getParentId();
            if (parentId == null || "0".equals(parentId) || parentId.isEmpty()) {
                roots.add(current);
            } else {
                DeptTreeVO parent = deptMap.get(parentId);
                if (parent != null) {
                    parent.getChildren().add(current);
                } else {
                    roots.add(current);
                }
            }
        }

        return roots;
    }

    /**
     * Convert entity to VO.
     */
    private OrgVO convertToVO(SysOrg org) {
        // Copies only id, name, code and status, so the other columns are left unset in list and
        // page results.
        OrgVO vo = new OrgVO();
        vo.setOrgId(org.getOrgId());
        vo.setOrgName(org.getOrgName());
        vo.setOrgCode(org.getOrgCode());
        vo.setStatus(org.getStatus());
        return vo;
    }

    /**
     * Convert entity to TreeVO.
     */
    private OrgTreeVO convertToTreeVO(SysOrg org) {
        // Email and address are not copied. Tree building calls getChildren().add on the result,
        // so a new OrgTreeVO must already hold a mutable children list.
        OrgTreeVO vo = new OrgTreeVO();
        vo.setOrgId(org.getOrgId());
        vo.setParentId(org.getParentId());
        vo.setOrgName(org.getOrgName());
        vo.setOrgCode(org.getOrgCode());
        vo.setOrgType(org.getOrgType());
        vo.setLeader(org.getLeader());
        vo.setPhone(org.getPhone());
        vo.setSortOrder(org.getSortOrder());
        vo.setStatus(org.getStatus());
        return vo;
    }
}

/*
 * Declares organization upkeep: flat lists and pages, a tree of organizations alone or with
 * departments, lookups by id or code, an organization's SM2 public key, and the organization ids a
 * user's data scope allows.
 */
package com.weldanex.auth.service;

import com.weldanex.auth.dto.OrgCreateDTO;
import com.weldanex.auth.dto.OrgDeptTreeVO;
import com.weldanex.auth.dto.OrgQueryDTO;
import com.weldanex.auth.dto.OrgTreeVO;
import com.weldanex.auth.dto.OrgUpdateDTO;
import com.weldanex.auth.dto.OrgVO;
import com.weldanex.auth.entity.SysOrg;
import com.weldanex.common.dto.PageResult;

import java.util.List;

/**
 * 平台机构Service接口定义
 */
public interface ISysOrgService {

    List<OrgVO> listAll();

    /**
     * 获取结构树（仅机构节点）
     */
    List<OrgTreeVO> getOrgTree();

    /**
     * 获取结构树（机构 + 科室/部门节点）
     */
    OrgDeptTreeVO getOrgDeptTree();

    /**
     * getById uses the primary id and getByOrgCode the organization code; both return the SysOrg
     * entity rather than an OrgVO.
     */
    SysOrg getById(String id);

    SysOrg getByOrgCode(String orgCode);

    /**
     * 根据机构ID获取机构SM2公钥
     */
    String getSm2PublicKey(String orgId);

    void createOrg(OrgCreateDTO dto);

    void updateOrg(OrgUpdateDTO dto);

    void deleteOrg(String id);

    PageResult<OrgVO> page(OrgQueryDTO query);

    /**
     * 获取用户可访问的机构ID列表
     */
    List<String> getAccessibleOrgIds(String userId, String dataScope, String userOrgId);
}

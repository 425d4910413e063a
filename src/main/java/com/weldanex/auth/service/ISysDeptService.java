package com.weldanex.auth.service;

import com.weldanex.auth.dto.DeptCreateDTO;
import com.weldanex.auth.dto.DeptQueryDTO;
import com.weldanex.auth.dto.DeptTreeVO;
import com.weldanex.auth.dto.DeptUpdateDTO;
import com.weldanex.auth.entity.SysDept;
import com.weldanex.common.dto.PageResult;

import java.util.List;

/**
 * 部门Service接口定义
 */
public interface ISysDeptService {

    /**
     * The tree is built for a single org.
     */
    List<DeptTreeVO> getDeptTree(String orgId);

    /**
     * Returns the SysDept entity, not a VO.
     */
    SysDept getById(String id);

    void createDept(DeptCreateDTO dto);

    void updateDept(DeptUpdateDTO dto);

    void deleteDept(String id);

    List<SysDept> listByOrgId(String orgId);

    /**
     * Paging returns entities directly.
     */
    PageResult<SysDept> page(DeptQueryDTO query);

    /**
     * RBAC: 获取用户可访问的科室ID列表
     *
     * @param userId        用户ID
     * @param dataScope     数据范围
     * @param userOrgId     用户所属机构ID
     * @param userDeptId    用户所属科室ID
     * @param customDeptIds 自定义数据范围的科室ID列表
     * @return 可访问科室ID列表
     */
    List<String> getAccessibleDeptIds(String userId, String dataScope, String userOrgId, String userDeptId,
            List<String> customDeptIds);
}

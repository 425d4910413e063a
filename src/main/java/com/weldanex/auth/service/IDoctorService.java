/*
 * Declares doctor management: lookups by id, department, organization or filters; create, update
 * and delete through DTOs; and upkeep of doctor-department links, including which link is primary.
 */
package com.weldanex.auth.service;

import com.weldanex.auth.dto.DoctorCreateDTO;
import com.weldanex.auth.dto.DoctorMoveDTO;
import com.weldanex.auth.dto.DoctorQueryDTO;
import com.weldanex.auth.dto.DoctorUpdateDTO;
import com.weldanex.auth.dto.DoctorVO;
import com.weldanex.common.dto.PageResult;

import java.util.List;

/**
 * 医生Service接口定义
 */
public interface IDoctorService {

    /**
     * Returns a DoctorVO view; the department-link methods further down identify the doctor by
     * userId instead of id.
     */
    DoctorVO getById(String id);

    List<DoctorVO> listByDeptId(String deptId);

    List<DoctorVO> listByOrgId(String orgId);

    /**
     * Paging and filters arrive together in DoctorQueryDTO, while the list methods above are
     * unpaged.
     */
    PageResult<DoctorVO> page(DoctorQueryDTO query);

    /**
     * 按姓名、科室、机构组合查询
     */
    List<DoctorVO> searchByNameAndDeptAndOrg(String name, String deptId, String orgId);

    void createDoctor(DoctorCreateDTO dto);

    void updateDoctor(DoctorUpdateDTO dto);

    void deleteDoctor(String id);

    /**
     * 移动医生到目标科室
     */
    void moveDoctor(DoctorMoveDTO dto);

    /**
     * 为医生添加科室关系
     */
    void addDoctorToDept(String userId, String deptId, Boolean isPrimary);

    /**
     * 移除医生科室关系
     */
    void removeDoctorFromDept(String userId, String deptId);

    /**
     * 设置主科室
     */
    void setPrimaryDept(String userId, String deptId);
}

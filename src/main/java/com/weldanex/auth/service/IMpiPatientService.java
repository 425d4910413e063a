package com.weldanex.auth.service;

import com.weldanex.auth.dto.PatientCreateDTO;
import com.weldanex.auth.dto.PatientImportDTO;
import com.weldanex.auth.dto.PatientImportResult;
import com.weldanex.auth.dto.PatientQueryDTO;
import com.weldanex.auth.dto.PatientUpdateDTO;
import com.weldanex.auth.dto.PatientVO;
import com.weldanex.auth.entity.MpiPatient;
import com.weldanex.common.dto.PageResult;

import java.util.List;

/**
 * 患者主索引Service接口
 */
public interface IMpiPatientService {

    /**
     * 根据ID查询患者
     * 
     * @param id 患者ID
     * @return 患者信息
     */
    PatientVO getById(String id);

    /**
     * 根据身份证号匹配患者
     * 
     * @param idCard 身份证号
     * @return 患者信息
     */
    PatientVO matchByIdCard(String idCard);

    /**
     * 根据身份证号匹配患者ID
     * 
     * @param idCard 身份证号
     * @return 患者ID
     */
    String matchPatientId(String idCard);

    /**
     * 根据ID获取患者实体
     * 
     * @param id 患者ID
     * @return 患者实体对象
     */
    MpiPatient getEntityById(String id);

    /**
     * 创建患者
     * 
     * @param dto 创建患者请求对象
     * @return 创建的患者ID
     */
    String createPatient(PatientCreateDTO dto);

    /**
     * 分页查询患者
     * 
     * @param query 查询条件（包含分页参数和筛选条件）
     * @return 分页结果
     */
    PageResult<PatientVO> page(PatientQueryDTO query);

    /**
     * 更新患者信息
     * 
     * @param dto 更新患者请求对象
     */
    void updatePatient(PatientUpdateDTO dto);

    /**
     * 删除患者
     * 
     * @param id 患者ID
     */
    void deletePatient(String id);

    /**
     * 导出患者列表
     */
    byte[] exportPatients(PatientQueryDTO query);

    /**
     * 导入患者，返回处理结果明细
     */
    PatientImportResult importPatients(List<PatientImportDTO> patients);
}

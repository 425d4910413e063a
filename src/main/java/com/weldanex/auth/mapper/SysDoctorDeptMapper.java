package com.weldanex.auth.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.weldanex.auth.entity.SysDoctorDept;

import org.apache.ibatis.annotations.Mapper;

/**
 * 医生科室关系Mapper
 */
@Mapper
public interface SysDoctorDeptMapper extends BaseMapper<SysDoctorDept> {
}

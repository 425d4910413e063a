package com.weldanex.auth.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.weldanex.auth.entity.MpiPatient;

import org.apache.ibatis.annotations.Mapper;

/**
 * 患者主索引Mapper
 */
@Mapper
public interface MpiPatientMapper extends BaseMapper<MpiPatient> {
}

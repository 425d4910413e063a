package com.weldanex.auth.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.weldanex.auth.entity.SysDept;

import org.apache.ibatis.annotations.Mapper;

/**
 * 部门Mapper
 */
@Mapper
public interface SysDeptMapper extends BaseMapper<SysDept> {
}

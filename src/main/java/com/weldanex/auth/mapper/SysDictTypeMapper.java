package com.weldanex.auth.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.weldanex.auth.entity.SysDictType;

import org.apache.ibatis.annotations.Mapper;

/**
 * 字典类型Mapper
 */
@Mapper
public interface SysDictTypeMapper extends BaseMapper<SysDictType> {
}

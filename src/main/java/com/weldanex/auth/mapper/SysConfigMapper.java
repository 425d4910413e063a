package com.weldanex.auth.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.weldanex.auth.entity.SysConfig;

import org.apache.ibatis.annotations.Mapper;

/**
 * 系统配置Mapper
 */
@Mapper
public interface SysConfigMapper extends BaseMapper<SysConfig> {
}

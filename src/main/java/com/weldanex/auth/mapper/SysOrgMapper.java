package com.weldanex.auth.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.weldanex.auth.entity.SysOrg;

import org.apache.ibatis.annotations.Mapper;

/**
 * 平台机构Mapper
 */
@Mapper
public interface SysOrgMapper extends BaseMapper<SysOrg> {
}

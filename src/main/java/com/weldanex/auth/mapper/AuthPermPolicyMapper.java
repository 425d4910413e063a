package com.weldanex.auth.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.weldanex.auth.entity.AuthPermPolicy;

import org.apache.ibatis.annotations.Mapper;

/**
 * 通用权限策略Mapper
 */
@Mapper
public interface AuthPermPolicyMapper extends BaseMapper<AuthPermPolicy> {
}

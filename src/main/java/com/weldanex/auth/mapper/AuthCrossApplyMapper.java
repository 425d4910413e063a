package com.weldanex.auth.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.weldanex.auth.entity.AuthCrossApply;

import org.apache.ibatis.annotations.Mapper;

/**
 * 通用权限授权申请Mapper
 */
@Mapper
public interface AuthCrossApplyMapper extends BaseMapper<AuthCrossApply> {
}

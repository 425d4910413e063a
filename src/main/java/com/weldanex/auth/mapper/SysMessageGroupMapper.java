/*
 * Finds message groups by content or by organization, alongside the CRUD inherited from
 * BaseMapper.
 */
package com.weldanex.auth.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.weldanex.auth.entity.SysMessageGroup;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

/**
 * 消息组 Mapper
 */
@Mapper
public interface SysMessageGroupMapper extends BaseMapper<SysMessageGroup> {

    /**
     * Returns every group row linked to one content id, or an empty list when none is linked.
     */
    @Select("SELECT * FROM sys_message_group WHERE content_id = #{contentId}")
    List<SysMessageGroup> selectByContentId(@Param("contentId") Long contentId);

    /**
     * Both orgId and orgType must match, so the same orgId under a different orgType is not
     * returned.
     */
    @Select("SELECT * FROM sys_message_group WHERE org_id = #{orgId} AND org_type = #{orgType}")
    List<SysMessageGroup> selectByOrgIdAndType(@Param("orgId") Long orgId, @Param("orgType") String orgType);
}

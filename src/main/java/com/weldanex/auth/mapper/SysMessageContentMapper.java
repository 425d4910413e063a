/*
 * Loads message content through a recipient's message row, alongside the CRUD inherited from
 * BaseMapper.
 */
package com.weldanex.auth.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.weldanex.auth.entity.SysMessageContent;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

/**
 * 消息内容 Mapper
 */
@Mapper
public interface SysMessageContentMapper extends BaseMapper<SysMessageContent> {

    /**
     * Because of the join on m.user_id, content comes back only when the message belongs to
     * userId; otherwise the result is null.
     */
    @Select("SELECT c.* FROM sys_message_content c INNER JOIN sys_message m ON c.id = m.content_id WHERE m.user_id = #{userId} AND m.id = #{messageId}")
    SysMessageContent selectByMessageIdAndUserId(@Param("messageId") Long messageId, @Param("userId") String userId);
}

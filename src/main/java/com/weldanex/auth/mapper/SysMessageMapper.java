/*
 * Manages per-user message rows: it counts rows in state 0, moves them to state 1 with a fresh
 * update_date, and reads message views; each annotated query filters on user_id.
 */
package com.weldanex.auth.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.weldanex.auth.dto.MessageVO;
import com.weldanex.auth.entity.SysMessage;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

/**
 * 消息 Mapper
 */
@Mapper
public interface SysMessageMapper extends BaseMapper<SysMessage> {

    /**
     * Counts the user's rows in state 0, which are the rows the update methods below change.
     */
    @Select("SELECT COUNT(*) FROM sys_message WHERE user_id = #{userId} AND state = 0")
    Long countUnreadByUserId(@Param("userId") String userId);

    /**
     * The inner join drops messages whose content row is missing and filters on the content's
     * is_interaction flag.
     */
    @Select("SELECT COUNT(*) FROM sys_message m INNER JOIN sys_message_content c ON m.content_id = c.id WHERE m.user_id = #{userId} AND m.state = 0 AND c.is_interaction = #{isInteraction}")
    Long countUnreadByUserIdAndInteraction(@Param("userId") String userId, @Param("isInteraction") Integer isInteraction);

    /**
     * Touches only state 0 rows, so messages already read keep their update_date; returns the
     * number of rows changed.
     */
    @Update("UPDATE sys_message SET state = 1, update_date = NOW() WHERE user_id = #{userId} AND state = 0")
    int markAllAsRead(@Param("userId") String userId);

    /**
     * messageIds is one comma-separated string, so "5,9" binds as IN (5, 9); the user_id condition
     * leaves rows of other users unchanged.
     */
    @Update("<script>UPDATE sys_message SET state = 1, update_date = NOW() WHERE id IN "
            + "<foreach collection=\"messageIds.split(',')\" item=\"messageId\" open=\"(\" separator=\",\" close=\")\">#{messageId}</foreach>"
            + " AND user_id = #{userId}</script>")
    int batchMarkAsRead(@Param("messageIds") String messageIds, @Param("userId") String userId);

    /**
     * When several rows share one content id, the one with the latest update_date is returned; the
     * result is null when none match.
     */
    @Select("SELECT m.* FROM sys_message m WHERE m.user_id = #{userId} AND m.content_id = #{contentId} ORDER BY m.update_date DESC LIMIT 1")
    SysMessage selectByUserIdAndContentId(@Param("userId") String userId, @Param("contentId") Long contentId);

    /**
     * 分页查询用户的消息列表
     */
    IPage<MessageVO> selectMessageVoPage(
            Page<MessageVO> page,
            @Param("userId") String userId,
            @Param("state") Integer state,
            @Param("type") Integer type,
            @Param("keyword") String keyword);

    MessageVO selectMessageVoById(@Param("userId") String userId, @Param("messageId") Long messageId);
}

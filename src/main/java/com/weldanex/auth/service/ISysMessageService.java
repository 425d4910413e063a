/*
 * Declares per-user messaging: paging, detail, read marking, unread counts, deletion and clearing
 * all take the user id first, while sending names both the sender and the receiver.
 */
package com.weldanex.auth.service;

import com.weldanex.auth.dto.MessageQueryDTO;
import com.weldanex.auth.dto.MessageSendDTO;
import com.weldanex.auth.dto.MessageUnreadCountVO;
import com.weldanex.auth.dto.MessageVO;
import com.weldanex.common.dto.PageResult;

import java.util.List;

/**
 * 消息服务接口
 */
public interface ISysMessageService {

    PageResult<MessageVO> pageMessages(String userId, MessageQueryDTO query);

    MessageVO getMessageDetail(String userId, Long messageId);

    void markAsRead(String userId, Long messageId);

    /**
     * Takes the ids as a List<Long>, whereas SysMessageMapper.batchMarkAsRead takes one
     * comma-separated string.
     */
    void batchMarkAsRead(String userId, List<Long> messageIds);

    void markAllAsRead(String userId);

    MessageUnreadCountVO getUnreadCount(String userId);

    void sendMessage(String senderId, String receiverId, MessageSendDTO dto);

    void deleteMessage(String userId, Long messageId);

    void clearAllMessages(String userId);

    List<MessageVO> listUnreadMessages(String userId);
}

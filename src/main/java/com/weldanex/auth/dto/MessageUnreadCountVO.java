/*
 * Holds unread message counts for a user-facing summary: a total plus separate system and
 * interaction counts, as a serializable value object.
 */
package com.weldanex.auth.dto;

import java.io.Serializable;

/**
 * 消息未读数量统计VO
 */
public class MessageUnreadCountVO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 总未读数量
     */
    private Long totalUnread;

    /**
     * 系统消息未读数量
     */
    private Long systemUnread;

    /**
     * 互动消息未读数量
     */
    private Long interactionUnread;

    /**
     * All three counts are boxed Longs that stay null until set; each is set on its own, and
     * nothing here derives totalUnread from the other two or checks that they agree.
     */
    public Long getTotalUnread() {
        return totalUnread;
    }

    public void setTotalUnread(Long totalUnread) {
        this.totalUnread = totalUnread;
    }

    public Long getSystemUnread() {
        return systemUnread;
    }

    public void setSystemUnread(Long systemUnread) {
        this.systemUnread = systemUnread;
    }

    public Long getInteractionUnread() {
        return interactionUnread;
    }

    public void setInteractionUnread(Long interactionUnread) {
        this.interactionUnread = interactionUnread;
    }
}

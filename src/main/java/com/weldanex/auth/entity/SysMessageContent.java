/*
 * Gives MyBatis-Plus a serializable type bound to sys_message_content, declaring no columns of its
 * own.
 */
package com.weldanex.auth.entity;

import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;

/**
 * 消息内容实体（仅供编译，无实现）
 */
@TableName("sys_message_content")
public class SysMessageContent implements Serializable {

    private static final long serialVersionUID = 1L;
}

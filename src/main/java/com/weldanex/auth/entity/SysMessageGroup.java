/*
 * Gives MyBatis-Plus a serializable type bound to sys_message_group, declaring no columns of its
 * own.
 */
package com.weldanex.auth.entity;

import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;

/**
 * 消息组实体（仅供编译，无实现）
 */
@TableName("sys_message_group")
public class SysMessageGroup implements Serializable {

    private static final long serialVersionUID = 1L;
}

/*
 * Gives MyBatis-Plus a serializable type bound to the sys_message table, declaring no columns.
 */
package com.weldanex.auth.entity;

import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;

/**
 * 消息实体（仅供编译，无实现）
 */
@TableName("sys_message")
public class SysMessage implements Serializable {

    private static final long serialVersionUID = 1L;
}

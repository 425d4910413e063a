/*
 * Has no fields besides serialVersionUID, so instances carry no data.
 */
package com.weldanex.auth.dto;

import java.io.Serializable;

/**
 * 消息VO（仅供编译，无实现）
 */
public class MessageVO implements Serializable {

    private static final long serialVersionUID = 1L;
}

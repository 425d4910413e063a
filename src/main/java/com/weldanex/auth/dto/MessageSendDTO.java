/*
 * Declares no message fields; instances carry nothing beyond the serialization version.
 */
package com.weldanex.auth.dto;

import java.io.Serializable;

/**
 * 消息发送DTO（仅供编译，无实现）
 */
public class MessageSendDTO implements Serializable {

    private static final long serialVersionUID = 1L;
}

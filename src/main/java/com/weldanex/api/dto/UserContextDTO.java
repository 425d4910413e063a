/*
 * Serializable type with no fields besides its version id, so it carries no data.
 */
package com.weldanex.api.dto;

import java.io.Serializable;

/**
 * 跨服务用户上下文DTO（仅供编译，无实现）
 */
public class UserContextDTO implements Serializable {

    private static final long serialVersionUID = 1L;
}

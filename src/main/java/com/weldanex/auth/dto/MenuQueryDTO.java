/*
 * Declares no fields, so an instance carries only its serialization version.
 */
package com.weldanex.auth.dto;

import java.io.Serializable;

/**
 * 菜单查询DTO（仅供编译，无实现）
 */
public class MenuQueryDTO implements Serializable {

    private static final long serialVersionUID = 1L;
}

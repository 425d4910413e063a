/*
 * Declares dictionary type upkeep, with entities passed and returned directly rather than as DTOs.
 */
package com.weldanex.auth.service;

import com.weldanex.auth.dto.DictTypeQueryDTO;
import com.weldanex.auth.entity.SysDictType;
import com.weldanex.common.dto.PageResult;

import java.util.List;

/**
 * 字典类型Service接口
 */
public interface ISysDictTypeService {

    List<SysDictType> listAll();

    PageResult<SysDictType> page(DictTypeQueryDTO query);

    /**
     * getById takes the row id, while getByDictType takes the type code string.
     */
    SysDictType getById(String id);

    SysDictType getByDictType(String dictType);

    String createDictType(SysDictType dictType);

    void updateDictType(SysDictType dictType);

    void deleteDictType(String id);
}

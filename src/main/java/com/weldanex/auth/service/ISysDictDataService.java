/*
 * Declares dictionary data upkeep, with entries keyed by a String id and grouped by dictType.
 */
package com.weldanex.auth.service;

import com.weldanex.auth.dto.DictDataQueryDTO;
import com.weldanex.auth.entity.SysDictData;
import com.weldanex.common.dto.PageResult;

import java.util.List;

/**
 * 字典数据Service接口
 */
public interface ISysDictDataService {

    List<SysDictData> listByDictType(String dictType);

    PageResult<SysDictData> page(DictDataQueryDTO query);

    SysDictData getById(String id);

    String createDictData(SysDictData dictData);

    void updateDictData(SysDictData dictData);

    void deleteDictData(String id);

    /**
     * Returns only the value strings, whereas listByDictType returns whole SysDictData rows.
     */
    List<String> getValuesByDictType(String dictType);
}

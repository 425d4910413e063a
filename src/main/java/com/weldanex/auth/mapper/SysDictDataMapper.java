/*
 * Reads dictionary entries, adding a value-only query by dictionary type to the CRUD inherited
 * from BaseMapper.
 */
package com.weldanex.auth.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.weldanex.auth.entity.SysDictData;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

/**
 * 字典数据Mapper
 */
@Mapper
public interface SysDictDataMapper extends BaseMapper<SysDictData> {
    
    /**
     * Keeps only rows with deleted = 0 and status ACTIVE, ordered by sort_order; a dictType with
     * no matching rows yields an empty list.
     */
    @Select("SELECT data_value FROM sys_dict_data WHERE dict_type = #{dictType} AND deleted = 0 AND status = 'ACTIVE' ORDER BY sort_order")
    List<String> selectValuesByDictType(@Param("dictType") String dictType);
}

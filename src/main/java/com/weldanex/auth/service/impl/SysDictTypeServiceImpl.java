/*
 * Manages dictionary type records through the MyBatis-Plus mapper: listing, filtered paging,
 * lookup by id or by code, and create, update and delete. Id lookups throw a PARAM_ERROR
 * BizException when no row exists, while the code lookup returns null, which creation uses to
 * reject a duplicate code. Update reloads the stored row and copies only name, description and
 * status onto it, so a type's id and code keep their creation values.
 */
package com.weldanex.auth.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.weldanex.auth.dto.DictTypeQueryDTO;
import com.weldanex.auth.entity.SysDictType;
import com.weldanex.auth.mapper.SysDictTypeMapper;
import com.weldanex.auth.service.ISysDictTypeService;
import com.weldanex.common.dto.PageResult;
import com.weldanex.common.result.BizException;
import com.weldanex.common.result.ErrorCode;
import com.weldanex.common.util.IdGenerator;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 字典类型服务实现
 */
@Service
public class SysDictTypeServiceImpl implements ISysDictTypeService {

    private static final Logger log = LoggerFactory.getLogger(SysDictTypeServiceImpl.class);

    private final SysDictTypeMapper dictTypeMapper;

    public SysDictTypeServiceImpl(SysDictTypeMapper dictTypeMapper) {
        this.dictTypeMapper = dictTypeMapper;
    }

    @Override
    public List<SysDictType> listAll() {
        return dictTypeMapper.selectList(
                new LambdaQueryWrapper<SysDictType>()
                        .orderByAsc(SysDictType::getDictType));
    }

    @Override
    public PageResult<SysDictType> page(DictTypeQueryDTO query) {
        LambdaQueryWrapper<SysDictType> wrapper = new LambdaQueryWrapper<>();
        // Each filter is added only when its value is non-null and non-empty; name uses LIKE so a
        // fragment matches, while code and status must match exactly. With all three absent the
        // page covers every row.
        if (query.getDictName() != null && !query.getDictName().isEmpty()) {
            wrapper.like(SysDictType::getDictName, query.getDictName());
        }
        if (query.getDictType() != null && !query.getDictType().isEmpty()) {
            wrapper.eq(SysDictType::getDictType, query.getDictType());
        }
        if (query.getStatus() != null && !query.getStatus().isEmpty()) {
            wrapper.eq(SysDictType::getStatus, query.getStatus());
        }
        wrapper.orderByAsc(SysDictType::getDictType);

        // Page number and size go to the mapper as given and are echoed back with its total count,
        // so the caller sees the page it asked for even when it holds no records.
        Page<SysDictType> page = new Page<>(query.getPage(), query.getPageSize());
        Page<SysDictType> result = dictTypeMapper.selectPage(page, wrapper);
        return PageResult.of(result.getTotal(), query.getPage(), query.getPageSize(), result.getRecords());
    }

    @Override
    public SysDictType getById(String dictId) {
        SysDictType dictType = dictTypeMapper.selectById(dictId);
        if (dictType == null) {
            throw new BizException(ErrorCode.PARAM_ERROR, "字典类型不存在");
        }
        return dictType;
    }

    @Override
    public SysDictType getByDictType(String dictType) {
        // Returns null when no row has this code, which is the signal createDictType uses for a
        // duplicate.
        return dictTypeMapper.selectOne(
                new LambdaQueryWrapper<SysDictType>()
                        .eq(SysDictType::getDictType, dictType));
    }

    @Override
    public String createDictType(SysDictType dictType) {
        // Only null and empty are rejected, so a name or code made of spaces passes.
        if (dictType.getDictName() == null || dictType.getDictName().isEmpty()) {
            throw new BizException(ErrorCode.PARAM_ERROR, "字典名称不能为空");
        }
        if (dictType.getDictType() == null || dictType.getDictType().isEmpty()) {
            throw new BizException(ErrorCode.PARAM_ERROR, "字典类型编码不能为空");
        }
        // 检查字典类型编码是否已存在
        SysDictType existing = getByDictType(dictType.getDictType());
        if (existing != null) {
            throw new BizException(ErrorCode.PARAM_ERROR, "字典类型编码已存在");
        }

        // Any id or status from the caller is overwritten, so new types start ACTIVE with a
        // generated id, which is also returned.
        dictType.setDictId(IdGenerator.uuid());
        dictType.setStatus("ACTIVE");
        dictTypeMapper.insert(dictType);
        log.info("创建字典类型成功: dictId={}, dictType={}", dictType.getDictId(), dictType.getDictType());
        return dictType.getDictId();
    }

    @Override
    public void updateDictType(SysDictType dictType) {
        if (dictType.getDictId() == null || dictType.getDictId().isEmpty()) {
            throw new BizException(ErrorCode.PARAM_ERROR, "字典ID不能为空");
        }
        SysDictType existing = dictTypeMapper.selectById(dictType.getDictId());
        if (existing == null) {
            throw new BizException(ErrorCode.PARAM_ERROR, "字典类型不存在");
        }
        // A null field in the input replaces the stored value with null; the stored code is never
        // touched.
        existing.setDictName(dictType.getDictName());
        existing.setDescription(dictType.getDescription());
        existing.setStatus(dictType.getStatus());
        dictTypeMapper.updateById(existing);
        log.info("更新字典类型成功: dictId={}", dictType.getDictId());
    }

    @Override
    public void deleteDictType(String dictId) {
        // Checking first makes an unknown id raise the same error as getById instead of deleting
        // nothing silently.
        SysDictType existing = dictTypeMapper.selectById(dictId);
        if (existing == null) {
            throw new BizException(ErrorCode.PARAM_ERROR, "字典类型不存在");
        }
        dictTypeMapper.deleteById(dictId);
        log.info("删除字典类型成功: dictId={}", dictId);
    }
}

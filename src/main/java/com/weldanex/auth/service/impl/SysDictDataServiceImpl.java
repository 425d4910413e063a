/*
 * Keeps dictionary entries, each grouped under a dictType, through a single mapper with no
 * declared transactions. listByDictType serves the active entries of one type in sort order, page
 * offers optional filters, and getValuesByDictType hands the lookup to a dedicated mapper query.
 * Create requires type, label and value to be non-empty, then assigns a fresh id and ACTIVE
 * status. Update and delete first require the entry to exist.
 */
package com.weldanex.auth.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.weldanex.auth.dto.DictDataQueryDTO;
import com.weldanex.auth.entity.SysDictData;
import com.weldanex.auth.mapper.SysDictDataMapper;
import com.weldanex.auth.service.ISysDictDataService;
import com.weldanex.common.dto.PageResult;
import com.weldanex.common.result.BizException;
import com.weldanex.common.result.ErrorCode;
import com.weldanex.common.util.IdGenerator;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 字典数据服务实现
 */
@Service
public class SysDictDataServiceImpl implements ISysDictDataService {

    private static final Logger log = LoggerFactory.getLogger(SysDictDataServiceImpl.class);

    private final SysDictDataMapper dictDataMapper;

    public SysDictDataServiceImpl(SysDictDataMapper dictDataMapper) {
        this.dictDataMapper = dictDataMapper;
    }

    /**
     * Filters on ACTIVE and sorts ascending by sortOrder; an unknown type yields an empty list.
     */
    @Override
    public List<SysDictData> listByDictType(String dictType) {
        return dictDataMapper.selectList(
                new LambdaQueryWrapper<SysDictData>()
                        .eq(SysDictData::getDictType, dictType)
                        .eq(SysDictData::getStatus, "ACTIVE")
                        .orderByAsc(SysDictData::getSortOrder)
        );
    }

    /**
     * There is no status default here, unlike the department page, so without a status filter
     * entries of every status are listed. Label matches by substring, while type and value match
     * only exactly; blank strings count as absent.
     */
    @Override
    public PageResult<SysDictData> page(DictDataQueryDTO query) {
        LambdaQueryWrapper<SysDictData> wrapper = new LambdaQueryWrapper<>();

        // 按字典类型精确查询
        if (query.getDictType() != null && !query.getDictType().isEmpty()) {
            wrapper.eq(SysDictData::getDictType, query.getDictType());
        }

        // 按数据标签模糊查询
        if (query.getDataLabel() != null && !query.getDataLabel().isEmpty()) {
            wrapper.like(SysDictData::getDataLabel, query.getDataLabel());
        }

        // 按数据值精确查询
        if (query.getDataValue() != null && !query.getDataValue().isEmpty()) {
            wrapper.eq(SysDictData::getDataValue, query.getDataValue());
        }

        // 按状态查询
        if (query.getStatus() != null && !query.getStatus().isEmpty()) {
            wrapper.eq(SysDictData::getStatus, query.getStatus());
        }

        // 按排序号升序
        wrapper.orderByAsc(SysDictData::getSortOrder);

        Page<SysDictData> page = new Page<>(query.getPage(), query.getPageSize());
        Page<SysDictData> result = dictDataMapper.selectPage(page, wrapper);

        return PageResult.of(result.getTotal(), query.getPage(), query.getPageSize(), result.getRecords());
    }

    /**
     * A missing entry is reported as PARAM_ERROR with a message, the same way as the other
     * not-found cases in this class.
     */
    @Override
    public SysDictData getById(String dataId) {
        SysDictData dictData = dictDataMapper.selectById(dataId);
        if (dictData == null) {
            throw new BizException(ErrorCode.PARAM_ERROR, "字典数据不存在");
        }
        return dictData;
    }

    /**
     * Works on the caller's object: the generated id and ACTIVE status replace whatever it
     * carried, and that same id is returned.
     */
    @Override
    public String createDictData(SysDictData dictData) {
        // 参数校验
        if (dictData.getDictType() == null || dictData.getDictType().isEmpty()) {
            throw new BizException(ErrorCode.PARAM_ERROR, "字典类型不能为空");
        }

        if (dictData.getDataLabel() == null || dictData.getDataLabel().isEmpty()) {
            throw new BizException(ErrorCode.PARAM_ERROR, "数据标签不能为空");
        }

        if (dictData.getDataValue() == null || dictData.getDataValue().isEmpty()) {
            throw new BizException(ErrorCode.PARAM_ERROR, "数据值不能为空");
        }

        // 创建字典数据
        dictData.setDataId(IdGenerator.uuid());
        dictData.setStatus("ACTIVE");
        // Only create defaults a missing sort order to 0; update copies the sort order as given,
        // null included.
        if (dictData.getSortOrder() == null) {
            dictData.setSortOrder(0);
        }

        dictDataMapper.insert(dictData);
        log.info("创建字典数据成功: dataId={}, dictType={}", dictData.getDataId(), dictData.getDictType());

        return dictData.getDataId();
    }

    /**
     * Requires a non-empty id and an existing row. It then overwrites label, value, tag, sort
     * order, CSS class, remark and status from the argument even when they are null, unlike the
     * department update, which skips nulls. dictType is never copied, so an entry cannot move to
     * another type. Whether a null then reaches the column depends on the mapper's update
     * strategy.
     */
    @Override
    public void updateDictData(SysDictData dictData) {
        if (dictData.getDataId() == null || dictData.getDataId().isEmpty()) {
            throw new BizException(ErrorCode.PARAM_ERROR, "数据ID不能为空");
        }

        SysDictData existing = dictDataMapper.selectById(dictData.getDataId());
        if (existing == null) {
            throw new BizException(ErrorCode.PARAM_ERROR, "字典数据不存在");
        }

        // 更新字段
        existing.setDataLabel(dictData.getDataLabel());
        existing.setDataValue(dictData.getDataValue());
        existing.setDataTag(dictData.getDataTag());
        existing.setSortOrder(dictData.getSortOrder());
        existing.setCssClass(dictData.getCssClass());
        existing.setRemark(dictData.getRemark());
        existing.setStatus(dictData.getStatus());

        dictDataMapper.updateById(existing);
        log.info("更新字典数据成功: dataId={}", dictData.getDataId());
    }

    /**
     * The existence check turns a delete of an unknown id into an error rather than a silent
     * no-op.
     */
    @Override
    public void deleteDictData(String dataId) {
        SysDictData existing = dictDataMapper.selectById(dataId);
        if (existing == null) {
            throw new BizException(ErrorCode.PARAM_ERROR, "字典数据不存在");
        }

        dictDataMapper.deleteById(dataId);
        log.info("删除字典数据成功: dataId={}", dataId);
    }

    @Override
    public List<String> getValuesByDictType(String dictType) {
        // Returns only the value strings, through a dedicated mapper method rather than a query
        // wrapper.
        return dictDataMapper.selectValuesByDictType(dictType);
    }
}

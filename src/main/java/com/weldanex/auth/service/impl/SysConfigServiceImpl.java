/*
 * Manages system settings, each identified by a domain plus a key, through a MyBatis-Plus mapper
 * and returns them as ConfigVO. Reads, updates and deletes by ID first look the row up and throw
 * BizException with PARAM_ERROR when it is missing. Create and update reject a domain/key pair
 * already held by another row. Lists and pages are ordered newest creation date first, and
 * batchUpdateOrCreate upserts items by domain and key inside one transaction.
 */
package com.weldanex.auth.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.weldanex.auth.dto.ConfigBatchUpdateDTO;
import com.weldanex.auth.dto.ConfigCreateDTO;
import com.weldanex.auth.dto.ConfigQueryDTO;
import com.weldanex.auth.dto.ConfigUpdateDTO;
import com.weldanex.auth.dto.ConfigVO;
import com.weldanex.auth.entity.SysConfig;
import com.weldanex.auth.mapper.SysConfigMapper;
import com.weldanex.auth.service.ISysConfigService;
import com.weldanex.common.dto.PageResult;
import com.weldanex.common.result.BizException;
import com.weldanex.common.result.ErrorCode;

import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 系统配置服务实现类
 *
 * @description 系统配置的增删改查
 */
@Service
public class SysConfigServiceImpl implements ISysConfigService {

    private static final Logger log = LoggerFactory.getLogger(SysConfigServiceImpl.class);

    private final SysConfigMapper sysConfigMapper;

    public SysConfigServiceImpl(SysConfigMapper sysConfigMapper) {
        this.sysConfigMapper = sysConfigMapper;
    }

    @Override
    public ConfigVO getById(Long id) {
        SysConfig config = sysConfigMapper.selectById(id);
        if (config == null) {
            // A missing record is reported with PARAM_ERROR, the same code every lookup in this
            // class uses.
            throw new BizException(ErrorCode.PARAM_ERROR, "配置不存在");
        }
        return convertToVO(config);
    }

    @Override
    public ConfigVO getByDomainAndKey(String configDomain, String configKey) {
        // The lookup expects at most one row per domain and key, since MyBatis-Plus selectOne
        // throws when several rows match.
        SysConfig config = sysConfigMapper.selectOne(
            new LambdaQueryWrapper<SysConfig>()
                .eq(SysConfig::getConfigDomain, configDomain)
                .eq(SysConfig::getConfigKey, configKey)
        );
        if (config == null) {
            throw new BizException(ErrorCode.PARAM_ERROR, "配置不存在");
        }
        return convertToVO(config);
    }

    @Override
    public void createConfig(ConfigCreateDTO dto) {
        // 检查配置是否已存在
        SysConfig existing = sysConfigMapper.selectOne(
            new LambdaQueryWrapper<SysConfig>()
                .eq(SysConfig::getConfigDomain, dto.getConfigDomain())
                .eq(SysConfig::getConfigKey, dto.getConfigKey())
        );
        if (existing != null) {
            throw new BizException(ErrorCode.PARAM_ERROR, "配置已存在");
        }

        // Only the five request fields are set here. The ID and dates are not set in this method.
        SysConfig config = new SysConfig();
        config.setConfigDomain(dto.getConfigDomain());
        config.setConfigKey(dto.getConfigKey());
        config.setConfigValue(dto.getConfigValue());
        config.setConfigType(dto.getConfigType());
        config.setRemark(dto.getRemark());

        sysConfigMapper.insert(config);
        log.info("创建配置成功: domain={}, key={}", dto.getConfigDomain(), dto.getConfigKey());
    }

    @Override
    public void updateConfig(ConfigUpdateDTO dto) {
        SysConfig existing = sysConfigMapper.selectById(dto.getId());
        if (existing == null) {
            throw new BizException(ErrorCode.PARAM_ERROR, "配置不存在");
        }

        // 检查是否与其他配置键重复
        SysConfig duplicate = sysConfigMapper.selectOne(
            new LambdaQueryWrapper<SysConfig>()
                .eq(SysConfig::getConfigDomain, dto.getConfigDomain())
                .eq(SysConfig::getConfigKey, dto.getConfigKey())
                .ne(SysConfig::getId, dto.getId())
        );
        if (duplicate != null) {
            throw new BizException(ErrorCode.PARAM_ERROR, "配置键已存在");
        }

        // A fresh entity carrying the request values goes to updateById, so the row loaded above
        // serves only the existence check.
        SysConfig config = new SysConfig();
        config.setId(dto.getId());
        config.setConfigDomain(dto.getConfigDomain());
        config.setConfigKey(dto.getConfigKey());
        config.setConfigValue(dto.getConfigValue());
        config.setConfigType(dto.getConfigType());
        config.setRemark(dto.getRemark());

        sysConfigMapper.updateById(config);
        log.info("更新配置成功: id={}", dto.getId());
    }

    @Override
    public void deleteConfig(Long id) {
        SysConfig existing = sysConfigMapper.selectById(id);
        if (existing == null) {
            throw new BizException(ErrorCode.PARAM_ERROR, "配置不存在");
        }
        sysConfigMapper.deleteById(id);
        log.info("删除配置成功: id={}", id);
    }

    @Override
    public List<ConfigVO> listByDomain(String configDomain) {
        // An unknown domain yields an empty list, not an exception.
        List<SysConfig> configs = sysConfigMapper.selectList(
            new LambdaQueryWrapper<SysConfig>()
                .eq(SysConfig::getConfigDomain, configDomain)
                .orderByDesc(SysConfig::getCreateDate)
        );
        return configs.stream().map(this::convertToVO).collect(Collectors.toList());
    }

    @Override
    public PageResult<ConfigVO> page(ConfigQueryDTO query) {
        LambdaQueryWrapper<SysConfig> wrapper = new LambdaQueryWrapper<>();
        // Empty filter strings count as absent. The key filter is a LIKE substring match, while
        // domain and type must match exactly.
        if (query.getConfigDomain() != null && !query.getConfigDomain().isEmpty()) {
            wrapper.eq(SysConfig::getConfigDomain, query.getConfigDomain());
        }
        if (query.getConfigKey() != null && !query.getConfigKey().isEmpty()) {
            wrapper.like(SysConfig::getConfigKey, query.getConfigKey());
        }
        if (query.getConfigType() != null) {
            wrapper.eq(SysConfig::getConfigType, query.getConfigType());
        }
        wrapper.orderByDesc(SysConfig::getCreateDate);

        // Page and size pass straight to MyBatis-Plus, whose page number starts at 1.
        Page<SysConfig> page = new Page<>(query.getPage(), query.getPageSize());
        Page<SysConfig> result = sysConfigMapper.selectPage(page, wrapper);

        List<ConfigVO> voList = result.getRecords().stream()
            .map(this::convertToVO)
            .collect(Collectors.toList());

        // The page and size sent back are the requested values, and the total comes from the count
        // query selectPage runs.
        return PageResult.of(result.getTotal(), query.getPage(), query.getPageSize(), voList);
    }

    /**
     * 批量更新或创建系统配置
     * <p>
     * 遍历配置项列表，若配置已存在则更新，否则创建。
     * 整个批量操作在同一个事务中执行，保证数据一致性。
     * </p>
     *
     * @param dto 批量配置更新请求
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void batchUpdateOrCreate(ConfigBatchUpdateDTO dto) {
        // Any exception rolls back the whole batch. For example, a failure on the third item
        // undoes the writes already made for the first two.
        List<ConfigBatchUpdateDTO.ConfigItemDTO> configs = dto.getConfigs();
        int updateCount = 0;
        int createCount = 0;

        for (ConfigBatchUpdateDTO.ConfigItemDTO item : configs) {
            // 查找已存在的配置
            SysConfig existing = sysConfigMapper.selectOne(
                new LambdaQueryWrapper<SysConfig>()
                    .eq(SysConfig::getConfigDomain, item.getConfigDomain())
                    .eq(SysConfig::getConfigKey, item.getConfigKey())
            );

            if (existing != null) {
                // 更新已存在的配置
                existing.setConfigValue(item.getConfigValue());
                existing.setConfigType(item.getConfigType());
                existing.setRemark(item.getRemark());
                sysConfigMapper.updateById(existing);
                updateCount++;
                log.info("批量更新配置: domain={}, key={}", item.getConfigDomain(), item.getConfigKey());
            } else {
                // 创建新配置
                SysConfig config = new SysConfig();
                config.setConfigDomain(item.getConfigDomain());
                config.setConfigKey(item.getConfigKey());
                config.setConfigValue(item.getConfigValue());
                config.setConfigType(item.getConfigType());
                config.setRemark(item.getRemark());
                sysConfigMapper.insert(config);
                createCount++;
                log.info("批量新增配置: domain={}, key={}", item.getConfigDomain(), item.getConfigKey());
            }
        }

        // The two counters always add up to the number of items in the batch.
        log.info("批量配置处理完成: 更新{}条, 新增{}条", updateCount, createCount);
    }

    /**
     * Copies every field, including both dates, so the returned view shows the stored timestamps.
     */
    private ConfigVO convertToVO(SysConfig config) {
        ConfigVO vo = new ConfigVO();
        vo.setId(config.getId());
        vo.setConfigDomain(config.getConfigDomain());
        vo.setConfigKey(config.getConfigKey());
        vo.setConfigValue(config.getConfigValue());
        vo.setConfigType(config.getConfigType());
        vo.setRemark(config.getRemark());
        vo.setCreateDate(config.getCreateDate());
        vo.setUpdateDate(config.getUpdateDate());
        return vo;
    }
}

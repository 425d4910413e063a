/*
 * Declares system configuration upkeep: entries are read by numeric id or by domain plus
 * configKey, listed by domain or by page, and written one at a time or in a batch.
 */
package com.weldanex.auth.service;

import com.weldanex.auth.dto.ConfigBatchUpdateDTO;
import com.weldanex.auth.dto.ConfigCreateDTO;
import com.weldanex.auth.dto.ConfigQueryDTO;
import com.weldanex.auth.dto.ConfigUpdateDTO;
import com.weldanex.auth.dto.ConfigVO;
import com.weldanex.common.dto.PageResult;

import java.util.List;

/**
 * 系统配置Service接口
 */
public interface ISysConfigService {
    
    ConfigVO getById(Long id);
    
    ConfigVO getByDomainAndKey(String domain, String configKey);
    
    void createConfig(ConfigCreateDTO dto);
    
    void updateConfig(ConfigUpdateDTO dto);
    
    void deleteConfig(Long id);
    
    List<ConfigVO> listByDomain(String domain);
    
    PageResult<ConfigVO> page(ConfigQueryDTO query);

    /**
     * Takes one DTO for the whole batch, unlike the single-entry create and update.
     */
    void batchUpdateOrCreate(ConfigBatchUpdateDTO dto);
}

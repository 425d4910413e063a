/*
 * Tests the config and dictionary services directly through their injected interfaces, without
 * going over HTTP. Each test builds its own config domain or dictionary type from unique(). Rows
 * left in the shared test database by other tests therefore never match the same filters, and page
 * totals stay exact. Config state is checked through the values helper, which turns listByDomain
 * into a key-to-value map. Refused calls are checked with assertBiz for the error code, then by
 * reading back the unchanged state.
 */
package com.weldanex.auth;

import com.weldanex.auth.dto.ConfigBatchUpdateDTO;
import com.weldanex.auth.dto.ConfigCreateDTO;
import com.weldanex.auth.dto.ConfigQueryDTO;
import com.weldanex.auth.dto.ConfigUpdateDTO;
import com.weldanex.auth.dto.ConfigVO;
import com.weldanex.auth.dto.DictDataQueryDTO;
import com.weldanex.auth.dto.DictTypeQueryDTO;
import com.weldanex.auth.entity.SysDictData;
import com.weldanex.auth.entity.SysDictType;
import com.weldanex.auth.service.ISysConfigService;
import com.weldanex.auth.service.ISysDictDataService;
import com.weldanex.auth.service.ISysDictTypeService;
import com.weldanex.common.result.ErrorCode;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * 系统配置与字典服务：配置增改查分页、按域列表、批量更新或新增、键重复校验；字典类型与字典数据的增改分页及有效值排序
 */
class ConfigDictServiceTest extends IntegrationTestBase {

    @Autowired
    private ISysConfigService configService;

    @Autowired
    private ISysDictTypeService dictTypeService;

    @Autowired
    private ISysDictDataService dictDataService;

    @Test
    void createsUpdatesPagesAndListsConfigsOfADomain() {
        String domain = "dom-" + unique();
        // Two keys in one domain; the page total and the value map below expect to see exactly
        // these two.
        createConfig(domain, "k1", "v1");
        createConfig(domain, "k2", "v2");
        // The id is fetched by domain and key because createConfig returns nothing the test keeps.
        ConfigVO k1 = configService.getByDomainAndKey(domain, "k1");
        ConfigUpdateDTO update = new ConfigUpdateDTO();
        update.setId(k1.getId());
        update.setConfigDomain(domain);
        update.setConfigKey("k1");
        update.setConfigValue("v1b");
        configService.updateConfig(update);
        assertEquals("v1b", configService.getById(k1.getId()).getConfigValue());

        ConfigQueryDTO query = new ConfigQueryDTO();
        query.setConfigDomain(domain);
        // Filtering by the unique domain makes 2 the total of this test's rows only; the update
        // changed a value, not the row count.
        assertEquals(2, configService.page(query).getTotal());
        assertEquals(Map.of("k1", "v1b", "k2", "v2"), values(domain));
    }

    @Test
    void refusesADuplicateDomainAndKeyOnCreateAndUpdate() {
        String domain = "dom-" + unique();
        createConfig(domain, "k1", "v1");
        createConfig(domain, "k2", "v2");
        // The same domain and key as k1 is refused with PARAM_ERROR even though the value differs.
        assertBiz(ErrorCode.PARAM_ERROR, () -> createConfig(domain, "k1", "again"));

        ConfigUpdateDTO update = new ConfigUpdateDTO();
        update.setId(configService.getByDomainAndKey(domain, "k2").getId());
        update.setConfigDomain(domain);
        update.setConfigKey("k1");
        update.setConfigValue("x");
        // Renaming k2's key to the existing k1 is refused too, so the uniqueness check also covers
        // updates of another id.
        assertBiz(ErrorCode.PARAM_ERROR, () -> configService.updateConfig(update));
        // The map still holds the original values, so neither refused call wrote anything.
        assertEquals(Map.of("k1", "v1", "k2", "v2"), values(domain));
    }

    @Test
    void batchUpdateOrCreateUpdatesExistingEntriesAndCreatesNewOnes() {
        String domain = "dom-" + unique();
        createConfig(domain, "k1", "v1");
        ConfigBatchUpdateDTO batch = new ConfigBatchUpdateDTO();
        batch.setConfigs(List.of(item(domain, "k1", "v1b"), item(domain, "k3", "v3")));
        // k1 exists and is overwritten to v1b, and k3 does not exist and is created, so the domain
        // ends with exactly these two entries.
        configService.batchUpdateOrCreate(batch);
        assertEquals(Map.of("k1", "v1b", "k3", "v3"), values(domain));
    }

    @Test
    void createsUpdatesAndPagesDictTypesAndRefusesADuplicateCode() {
        String code = "type_" + unique();
        String dictId = dictTypeService.createDictType(dictType(code, "类型"));
        // A second type with the same code is refused whatever its name.
        assertBiz(ErrorCode.PARAM_ERROR, () -> dictTypeService.createDictType(dictType(code, "重复")));

        SysDictType update = dictType(code, "类型改");
        update.setDictId(dictId);
        update.setStatus("ACTIVE");
        // The update carries the id returned by creation plus a status, and renames the type.
        dictTypeService.updateDictType(update);
        DictTypeQueryDTO query = new DictTypeQueryDTO();
        query.setDictType(code);
        // Filtering by the unique code gives the single row, which now carries the new name.
        List<SysDictType> page = dictTypeService.page(query).getRecords();
        assertEquals(1, page.size());
        assertEquals("类型改", page.get(0).getDictName());
    }

    @Test
    void dictValuesListOnlyActiveEntriesInSortOrder() {
        String type = "type_" + unique();
        dictDataService.createDictData(dictData(type, "a", 2));
        dictDataService.createDictData(dictData(type, "b", 1));
        // c is created with the lowest sort order, 0, and read back as an entity so it can be
        // edited and passed to updateDictData.
        SysDictData c = dictDataService.getById(dictDataService.createDictData(dictData(type, "c", 0)));
        c.setDataLabel("标签c改");
        // Marking c INACTIVE removes it from the value lists below, while it still counts in
        // paging.
        c.setStatus("INACTIVE");
        dictDataService.updateDictData(c);
        assertEquals("标签c改", dictDataService.getById(c.getDataId()).getDataLabel());

        DictDataQueryDTO query = new DictDataQueryDTO();
        query.setDictType(type);
        // The page counts all three rows, inactive ones included.
        assertEquals(3, dictDataService.page(query).getTotal());
        // Only active rows appear, in ascending sort order: b (1) before a (2). c (0) is left out
        // although it would sort first.
        assertEquals(List.of("b", "a"), dictDataService.getValuesByDictType(type));
        assertEquals(List.of("b", "a"), dictDataService.listByDictType(type).stream().map(SysDictData::getDataValue).toList());
    }

    private void createConfig(String domain, String key, String value) {
        ConfigCreateDTO dto = new ConfigCreateDTO();
        dto.setConfigDomain(domain);
        dto.setConfigKey(key);
        dto.setConfigValue(value);
        configService.createConfig(dto);
    }

    /**
     * Collectors.toMap throws IllegalStateException on a repeated key, so a duplicate domain and
     * key in the list would fail the test here.
     */
    private Map<String, String> values(String domain) {
        return configService.listByDomain(domain).stream()
                .collect(Collectors.toMap(ConfigVO::getConfigKey, ConfigVO::getConfigValue));
    }

    /**
     * Builds one batch item; a batch can mix existing and new keys.
     */
    private static ConfigBatchUpdateDTO.ConfigItemDTO item(String domain, String key, String value) {
        ConfigBatchUpdateDTO.ConfigItemDTO item = new ConfigBatchUpdateDTO.ConfigItemDTO();
        item.setConfigDomain(domain);
        item.setConfigKey(key);
        item.setConfigValue(value);
        return item;
    }

    private static SysDictType dictType(String code, String name) {
        SysDictType type = new SysDictType();
        type.setDictType(code);
        type.setDictName(name);
        return type;
    }

    /**
     * The label is derived from the value, so c starts with the label 标签c before the update
     * changes it.
     */
    private static SysDictData dictData(String type, String value, int sortOrder) {
        SysDictData data = new SysDictData();
        data.setDictType(type);
        data.setDataLabel("标签" + value);
        data.setDataValue(value);
        data.setSortOrder(sortOrder);
        return data;
    }
}

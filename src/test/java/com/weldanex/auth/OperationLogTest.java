/*
 * Checks the audit rows that operation logging writes when the role endpoints are called on behalf
 * of a new operator. newOperator creates an org, a dept and a doctor and stores their ids and name
 * in fields. createRole and deleteUnknownRole then call the endpoints as that user, and the tests
 * read the rows back by operator id, through page and listByCondition, and as an Excel sheet.
 * newOperator must therefore run before those helpers in each test. The last test exports patients
 * to a workbook and checks the masked phone.
 */
package com.weldanex.auth;

import com.fasterxml.jackson.databind.JsonNode;
import com.weldanex.auth.dto.OperationLogQueryDTO;
import com.weldanex.auth.dto.PatientCreateDTO;
import com.weldanex.auth.dto.PatientQueryDTO;
import com.weldanex.auth.entity.SysOperationLog;
import com.weldanex.auth.service.IMpiPatientService;
import com.weldanex.auth.service.ISysOperationLogService;
import com.weldanex.common.result.ErrorCode;

import java.io.ByteArrayInputStream;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * 操作日志：@OperLog 审计记录（成功与失败）、日志查询与 Excel 导出（含患者导出）
 */
class OperationLogTest extends IntegrationTestBase {

    /**
     * Second-precision pattern used to pass a row's operate time back to listByCondition as a time
     * bound.
     */
    private static final DateTimeFormatter DTF = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    @Autowired
    private ISysOperationLogService operationLogService;

    @Autowired
    private IMpiPatientService patientService;

    /**
     * Per-test operator context written by newOperator. JUnit's default lifecycle gives each test
     * method a fresh instance, so these fields start empty every time.
     */
    private String orgId;
    private String deptId;
    private String userId;
    private String userName;

    @Test
    void creatingRoleLeavesOneSuccessLogWithOperatorSnapshot() {
        newOperator();
        String roleId = createRole().get("data").asText();

        // Only this test's operator made calls, so the single row for its id is the role creation.
        List<SysOperationLog> logs = operationLogService.listByOperatorId(userId);
        assertEquals(1, logs.size());
        SysOperationLog log = logs.get(0);
        assertEquals("创建角色", log.getTitle());
        assertEquals("INSERT", log.getBusinessType());
        assertEquals("SUCCESS", log.getStatus());
        assertEquals("POST", log.getRequestMethod());
        assertEquals("/system/role", log.getOperUrl());
        // The returned role id appears in the logged JSON result, which shows that the response
        // body is recorded.
        assertTrue(log.getJsonResult().contains(roleId), log.getJsonResult());
        assertEquals(userId, log.getOperatorId());
        assertEquals(userName, log.getOperatorName());
        assertEquals(orgId, log.getOrgId());
        assertEquals(deptId, log.getDeptId());
    }

    @Test
    void failingCallLeavesFailLogAndCallerStillGetsTheError() {
        newOperator();
        JsonNode result = deleteUnknownRole();
        // The failure is logged, and the caller still receives the original error code and message
        // unchanged.
        assertError(ErrorCode.PARAM_ERROR, result);
        assertEquals("角色不存在", result.get("message").asText());

        List<SysOperationLog> logs = operationLogService.listByOperatorId(userId);
        assertEquals(1, logs.size());
        assertEquals("删除角色", logs.get(0).getTitle());
        assertEquals("FAIL", logs.get(0).getStatus());
        assertEquals("角色不存在", logs.get(0).getErrorMsg());
    }

    @Test
    void pageListAndExportReturnTheLoggedRows() throws Exception {
        newOperator();
        ok(createRole());
        // One successful and one failed call, so the org, dept and name filter totals two and
        // status FAIL narrows it to the delete.
        deleteUnknownRole();

        OperationLogQueryDTO query = new OperationLogQueryDTO();
        query.setOrgId(orgId);
        query.setDeptId(deptId);
        query.setOperatorName(userName);
        assertEquals(2, operationLogService.page(query).getTotal());
        query.setStatus("FAIL");
        List<SysOperationLog> failed = operationLogService.page(query).getRecords();
        assertEquals(1, failed.size());
        assertEquals("删除角色", failed.get(0).getTitle());

        SysOperationLog filter = new SysOperationLog();
        filter.setOperatorId(userId);
        filter.setBusinessType("INSERT");
        SysOperationLog row = operationLogService.listByCondition(filter, null, null).get(0);
        // Using the row's own time as both start and end still finds it, so the bounds are
        // inclusive at second precision. One second later used as the start finds nothing.
        String at = row.getOperateTime().format(DTF);
        assertEquals(1, operationLogService.listByCondition(filter, at, at).size());
        String after = row.getOperateTime().plusSeconds(1).format(DTF);
        assertTrue(operationLogService.listByCondition(filter, after, null).isEmpty());

        OperationLogQueryDTO exportQuery = new OperationLogQueryDTO();
        exportQuery.setOperatorId(userId);
        // The header sits in row 0 and the data in rows 1 and 2; getLastRowNum is zero-based, so
        // it gives 2.
        Sheet sheet = readSheet(operationLogService.exportExcel(exportQuery));
        assertEquals("操作标题", sheet.getRow(0).getCell(0).getStringCellValue());
        assertEquals(2, sheet.getLastRowNum());
        // The two rows are compared as a set, so the test does not depend on export order.
        assertEquals(Set.of("创建角色", "删除角色"), Set.of(sheet.getRow(1).getCell(0).getStringCellValue(),
                sheet.getRow(2).getCell(0).getStringCellValue()));
    }

    @Test
    void patientExportIsAWorkbookWithMaskedPhones() throws Exception {
        String name = "导出" + unique();
        // For a non-negative nanoTime, the remainder plus 100,000,000 has nine digits led by 1,
        // and dropping that digit leaves eight. For example, a remainder of 1234567 becomes
        // "01234567", so the phone is 13901234567 and it masks to 139****4567.
        String phone = "139" + String.valueOf(System.nanoTime() % 100_000_000L + 100_000_000L).substring(1);
        PatientCreateDTO dto = new PatientCreateDTO();
        dto.setIdCardNo("ID" + unique());
        dto.setPatientName(name);
        dto.setPhoneNumber(phone);
        String patientId = patientService.createPatient(dto);

        PatientQueryDTO query = new PatientQueryDTO();
        query.setPatientName(name);
        Sheet sheet = readSheet(patientService.exportPatients(query));
        assertEquals("患者ID", sheet.getRow(0).getCell(0).getStringCellValue());
        assertEquals(1, sheet.getLastRowNum());
        assertEquals(patientId, sheet.getRow(1).getCell(0).getStringCellValue());
        assertEquals(name, sheet.getRow(1).getCell(1).getStringCellValue());
        // Column 4 holds the phone, masked the same way as in paged results.
        assertEquals("139****" + phone.substring(7), sheet.getRow(1).getCell(4).getStringCellValue());
    }

    private void newOperator() {
        orgId = createOrg(null);
        deptId = createDept(orgId, null);
        String account = "op" + unique();
        // userName is the name the created user carries, which the operator-name checks and
        // filters compare against.
        userName = "用户" + account;
        userId = createUser(account, "Passw0rd!", "DOCTOR", orgId, deptId);
    }

    private JsonNode createRole() {
        return call(HttpMethod.POST, "/system/role",
                Map.of("roleName", "角色" + unique(), "roleCode", "R-" + unique()), userId);
    }

    /**
     * This role id was never created, so the call fails with PARAM_ERROR and writes a FAIL row.
     */
    private JsonNode deleteUnknownRole() {
        return call(HttpMethod.DELETE, "/system/role/no-such-" + unique(), null, userId);
    }

    private static Sheet readSheet(byte[] xlsx) throws Exception {
        return new XSSFWorkbook(new ByteArrayInputStream(xlsx)).getSheetAt(0);
    }
}

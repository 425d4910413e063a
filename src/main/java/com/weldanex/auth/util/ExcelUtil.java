/*
 * Turns patient and operation log lists into in-memory xlsx files. Each export method flattens its
 * records into rows of plain values with a matching header array. write then builds a single sheet
 * and returns the workbook bytes.
 */
package com.weldanex.auth.util;

import com.weldanex.auth.dto.PatientVO;
import com.weldanex.auth.entity.SysOperationLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Excel导出工具（xlsx：表头一行，每条记录一行）
 */
public final class ExcelUtil {

    private ExcelUtil() {
    }

    public static byte[] exportPatients(List<PatientVO> patients) throws IOException {
        List<Object[]> rows = new ArrayList<>();
        for (PatientVO p : patients) {
            // The order of values must match the header array below, column for column.
            rows.add(new Object[] {p.getPatientId(), p.getPatientName(), p.getGenderCode(), p.getBirthDate(),
                p.getPhoneNumber(), p.getStatus()});
        }
        return write("患者列表", new String[] {"患者ID", "姓名", "性别", "出生日期", "手机号", "状态"}, rows);
    }

    public static byte[] exportOperationLogs(List<SysOperationLog> logs) throws IOException {
        List<Object[]> rows = new ArrayList<>();
        for (SysOperationLog l : logs) {
            rows.add(new Object[] {l.getTitle(), l.getBusinessType(), l.getOperatorName(), l.getRequestMethod(),
                l.getOperUrl(), l.getOperIp(), l.getStatus(), l.getErrorMsg(), l.getOperateTime(), l.getCostTime()});
        }
        return write("操作日志", new String[] {"操作标题", "业务类型", "操作人", "请求方式", "请求地址", "操作IP", "状态",
            "错误信息", "操作时间", "耗时(毫秒)"}, rows);
    }

    private static byte[] write(String sheetName, String[] headers, List<Object[]> rows) throws IOException {
        try (Workbook workbook = new XSSFWorkbook(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            Sheet sheet = workbook.createSheet(sheetName);
            Row header = sheet.createRow(0);
            for (int i = 0; i < headers.length; i++) {
                header.createCell(i).setCellValue(headers[i]);
            }
            for (int r = 0; r < rows.size(); r++) {
                // Row 0 holds the headers, so record r goes to row r + 1. An empty list yields a
                // sheet with only the header row.
                Row row = sheet.createRow(r + 1);
                Object[] values = rows.get(r);
                for (int i = 0; i < values.length; i++) {
                    // Every value is written as text via toString, with null written as an empty
                    // string. Dates and numbers therefore do not become typed cells in the file.
                    row.createCell(i).setCellValue(values[i] == null ? "" : values[i].toString());
                }
            }
            // The bytes are taken while the stream is still open; try-with-resources then closes
            // the workbook and the stream.
            workbook.write(out);
            return out.toByteArray();
        }
    }
}

/*
 * Stores and searches operation log records through a MyBatis-Plus mapper. saveLog fills in
 * snapshot fields via the enricher, assigns a new id and a default time, then inserts the record.
 * The query methods build a LambdaQueryWrapper from optional filters, each trimmed and applied
 * only when it has text, plus an inclusive time range, and always sort newest first. page and
 * exportExcel share buildQueryWrapper, so an export uses the same filters as the paged list, but
 * it is capped at a single page of EXPORT_MAX_ROWS records.
 */
package com.weldanex.auth.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.weldanex.auth.dto.OperationLogQueryDTO;
import com.weldanex.auth.entity.SysOperationLog;
import com.weldanex.auth.mapper.SysOperationLogMapper;
import com.weldanex.auth.service.ISysOperationLogService;
import com.weldanex.auth.support.UserLogSnapshotEnricher;
import com.weldanex.auth.util.ExcelUtil;
import com.weldanex.common.dto.PageResult;
import com.weldanex.common.util.IdGenerator;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class SysOperationLogServiceImpl implements ISysOperationLogService {

    private static final Logger log = LoggerFactory.getLogger(SysOperationLogServiceImpl.class);

    /**
     * Both query time bounds must match this exact pattern, including seconds, once the separator
     * has been normalized.
     */
    private static final DateTimeFormatter DTF = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** 单次导出的最大行数 */
    private static final int EXPORT_MAX_ROWS = 20000;

    private final SysOperationLogMapper operationLogMapper;
    private final UserLogSnapshotEnricher userLogSnapshotEnricher;

    public SysOperationLogServiceImpl(SysOperationLogMapper operationLogMapper,
                                      UserLogSnapshotEnricher userLogSnapshotEnricher) {
        this.operationLogMapper = operationLogMapper;
        this.userLogSnapshotEnricher = userLogSnapshotEnricher;
    }

    @Override
    public void saveLog(SysOperationLog operationLog) {
        // Enrichment runs before the id and time are set, so the enricher sees the record as the
        // caller built it.
        userLogSnapshotEnricher.enrichOperationLog(operationLog);
        // Any id the caller set is overwritten, so each call inserts a new row.
        operationLog.setLogId(IdGenerator.uuid());
        // A caller-supplied time is kept; only a null time gets the current server time.
        if (operationLog.getOperateTime() == null) {
            operationLog.setOperateTime(LocalDateTime.now());
        }
        operationLogMapper.insert(operationLog);
    }

    @Override
    public SysOperationLog getById(String logId) {
        return operationLogMapper.selectById(logId);
    }

    @Override
    public List<SysOperationLog> listByOperatorId(String operatorId) {
        // The operator id is matched exactly without trimming, unlike in the filter-based queries.
        return operationLogMapper.selectList(
                new LambdaQueryWrapper<SysOperationLog>()
                        .eq(SysOperationLog::getOperatorId, operatorId)
                        .orderByDesc(SysOperationLog::getOperateTime));
    }

    /**
     * 条件查询（字符串时间参数，非分页）。
     */
    @Override
    public List<SysOperationLog> listByCondition(SysOperationLog query, String startTime, String endTime) {
        LambdaQueryWrapper<SysOperationLog> wrapper = new LambdaQueryWrapper<>();
        // Blank filters add no condition. Title is a substring match (like), while the other
        // fields must match exactly.
        if (StringUtils.hasText(query.getTitle())) {
            wrapper.like(SysOperationLog::getTitle, query.getTitle().trim());
        }
        if (StringUtils.hasText(query.getBusinessType())) {
            wrapper.eq(SysOperationLog::getBusinessType, query.getBusinessType().trim());
        }
        if (StringUtils.hasText(query.getOperatorId())) {
            wrapper.eq(SysOperationLog::getOperatorId, query.getOperatorId().trim());
        }
        if (StringUtils.hasText(query.getStatus())) {
            wrapper.eq(SysOperationLog::getStatus, query.getStatus().trim());
        }
        // Either bound may be absent, giving an open-ended range. Both bounds are inclusive (ge
        // and le). A malformed value throws from the parser and ends the query.
        LocalDateTime start = parseQueryLocalDateTime(startTime);
        if (start != null) {
            wrapper.ge(SysOperationLog::getOperateTime, start);
        }
        LocalDateTime end = parseQueryLocalDateTime(endTime);
        if (end != null) {
            wrapper.le(SysOperationLog::getOperateTime, end);
        }
        wrapper.orderByDesc(SysOperationLog::getOperateTime);
        return operationLogMapper.selectList(wrapper);
    }

    @Override
    public PageResult<SysOperationLog> page(OperationLogQueryDTO query) {
        // The returned PageResult echoes the requested page and size, with the total count taken
        // from the mapper result.
        Page<SysOperationLog> page = new Page<>(query.getPage(), query.getPageSize());
        Page<SysOperationLog> result = operationLogMapper.selectPage(
                page, buildQueryWrapper(query));
        return PageResult.of(result.getTotal(), query.getPage(), query.getPageSize(),
                result.getRecords());
    }

    /**
     * 按与 {@link #page} 相同的筛选条件导出（最多 {@value #EXPORT_MAX_ROWS} 条 xlsx）。
     */
    @Override
    public byte[] exportExcel(OperationLogQueryDTO query) {
        // Only the first page of up to 20000 matching rows is fetched, newest first; older matches
        // beyond that are not exported.
        Page<SysOperationLog> page = new Page<>(1, EXPORT_MAX_ROWS);
        Page<SysOperationLog> result = operationLogMapper.selectPage(page, buildQueryWrapper(query));
        try {
            return ExcelUtil.exportOperationLogs(result.getRecords());
        } catch (IOException e) {
            // The checked IOException is wrapped so the interface method needs no throws clause.
            throw new UncheckedIOException("导出操作日志 Excel 失败", e);
        }
    }

    /**
     * Beyond the filters in listByCondition, this adds a substring match on operator name and
     * exact matches on org id and dept id.
     */
    private LambdaQueryWrapper<SysOperationLog> buildQueryWrapper(OperationLogQueryDTO query) {
        LambdaQueryWrapper<SysOperationLog> wrapper = new LambdaQueryWrapper<>();
        if (StringUtils.hasText(query.getTitle())) {
            wrapper.like(SysOperationLog::getTitle, query.getTitle().trim());
        }
        if (StringUtils.hasText(query.getBusinessType())) {
            wrapper.eq(SysOperationLog::getBusinessType, query.getBusinessType().trim());
        }
        if (StringUtils.hasText(query.getOperatorId())) {
            wrapper.eq(SysOperationLog::getOperatorId, query.getOperatorId().trim());
        }
        if (StringUtils.hasText(query.getOperatorName())) {
            wrapper.like(SysOperationLog::getOperatorName, query.getOperatorName().trim());
        }
        if (StringUtils.hasText(query.getStatus())) {
            wrapper.eq(SysOperationLog::getStatus, query.getStatus().trim());
        }
        if (StringUtils.hasText(query.getOrgId())) {
            wrapper.eq(SysOperationLog::getOrgId, query.getOrgId().trim());
        }
        if (StringUtils.hasText(query.getDeptId())) {
            wrapper.eq(SysOperationLog::getDeptId, query.getDeptId().trim());
        }
        LocalDateTime start = parseQueryLocalDateTime(query.getStartTime());
        if (start != null) {
            wrapper.ge(SysOperationLog::getOperateTime, start);
        }
        LocalDateTime end = parseQueryLocalDateTime(query.getEndTime());
        if (end != null) {
            wrapper.le(SysOperationLog::getOperateTime, end);
        }
        wrapper.orderByDesc(SysOperationLog::getOperateTime);
        return wrapper;
    }

    /** {@code yyyy-MM-dd HH:mm:ss}；兼容 {@code T} 分隔与常见 URL 编码变体 */
    private static LocalDateTime parseQueryLocalDateTime(String raw) {
        // Null, empty or whitespace-only input means there is no bound, not an error.
        if (!StringUtils.hasText(raw)) {
            return null;
        }
        // A plus sign becomes a space because form encoding turns the space between date and time
        // into a plus. An ISO value with T between date and time is also accepted after the T is
        // replaced.
        String s = raw.trim().replace('+', ' ');
        if (s.contains("T")) {
            s = s.replace('T', ' ');
        }
        // Anything else, such as a value without seconds or with fractional seconds, throws
        // DateTimeParseException.
        return LocalDateTime.parse(s, DTF);
    }
}

/*
 * Stores and queries login log records. saveLog enriches each record with user snapshot data,
 * assigns a new UUID and defaults the login time before insert. listByCondition and page build the
 * same kind of filter, LIKE for account and IP and exact match for the rest, with values trimmed
 * and blank ones ignored, and both sort newest first; page adds user, organisation and user-type
 * filters plus paging. Start and end strings go through normalizeLoginTimeParam and then a lower
 * or upper bound parser, which accept a full timestamp or a bare date and drop the bound when
 * neither parses.
 */
package com.weldanex.auth.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.weldanex.auth.dto.LoginLogQueryDTO;
import com.weldanex.auth.entity.SysLoginLog;
import com.weldanex.auth.mapper.SysLoginLogMapper;
import com.weldanex.auth.service.ISysLoginLogService;
import com.weldanex.auth.support.UserLogSnapshotEnricher;
import com.weldanex.common.dto.PageResult;
import com.weldanex.common.util.IdGenerator;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 登录日志服务实现
 */
@Service
public class SysLoginLogServiceImpl implements ISysLoginLogService {

    private static final Logger log = LoggerFactory.getLogger(SysLoginLogServiceImpl.class);

    /**
     * Full timestamp pattern, tried before the bare ISO date fallback in both bound parsers.
     */
    private static final DateTimeFormatter DTF = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private static final DateTimeFormatter ISO_DATE = DateTimeFormatter.ISO_LOCAL_DATE;

    private final SysLoginLogMapper loginLogMapper;
    private final UserLogSnapshotEnricher userLogSnapshotEnricher;

    public SysLoginLogServiceImpl(SysLoginLogMapper loginLogMapper,
                                  UserLogSnapshotEnricher userLogSnapshotEnricher) {
        this.loginLogMapper = loginLogMapper;
        this.userLogSnapshotEnricher = userLogSnapshotEnricher;
    }

    @Override
    public void saveLog(SysLoginLog loginLog) {
        // Enrichment runs first; the id set next replaces any logId the caller supplied, and the
        // login time falls back to now only if still null after enrichment.
        userLogSnapshotEnricher.enrichLoginLog(loginLog);
        loginLog.setLogId(IdGenerator.uuid());
        if (loginLog.getLoginTime() == null) {
            loginLog.setLoginTime(LocalDateTime.now());
        }
        loginLogMapper.insert(loginLog);
    }

    @Override
    public SysLoginLog getById(String logId) {
        // Returns the mapper's result directly, so an unknown id gives null here rather than an
        // error.
        return loginLogMapper.selectById(logId);
    }

    @Override
    public List<SysLoginLog> listByUserId(String userId) {
        return loginLogMapper.selectList(
                new LambdaQueryWrapper<SysLoginLog>()
                        .eq(SysLoginLog::getUserId, userId)
                        .orderByDesc(SysLoginLog::getLoginTime));
    }

    @Override
    public List<SysLoginLog> listByCondition(SysLoginLog query, String startTime, String endTime) {
        LambdaQueryWrapper<SysLoginLog> wrapper = new LambdaQueryWrapper<>();

        // isNotBlank skips null, empty and whitespace-only values, and the trimmed value is used
        // so surrounding spaces cannot break an exact match.
        if (StringUtils.isNotBlank(query.getUserAccount())) {
            wrapper.like(SysLoginLog::getUserAccount, query.getUserAccount().trim());
        }
        if (StringUtils.isNotBlank(query.getLoginType())) {
            wrapper.eq(SysLoginLog::getLoginType, query.getLoginType().trim());
        }
        if (StringUtils.isNotBlank(query.getStatus())) {
            wrapper.eq(SysLoginLog::getStatus, query.getStatus().trim());
        }
        if (StringUtils.isNotBlank(query.getIp())) {
            wrapper.like(SysLoginLog::getIp, query.getIp().trim());
        }

        // An unparseable bound comes back null and is skipped, which widens the result rather than
        // failing the request.
        LocalDateTime start = parseLoginTimeLowerBound(startTime);
        if (start != null) {
            wrapper.ge(SysLoginLog::getLoginTime, start);
        }
        LocalDateTime end = parseLoginTimeUpperBound(endTime);
        if (end != null) {
            wrapper.le(SysLoginLog::getLoginTime, end);
        }

        wrapper.orderByDesc(SysLoginLog::getLoginTime);
        return loginLogMapper.selectList(wrapper);
    }

    @Override
    public PageResult<SysLoginLog> page(LoginLogQueryDTO query) {
        LambdaQueryWrapper<SysLoginLog> wrapper = new LambdaQueryWrapper<>();

        if (StringUtils.isNotBlank(query.getUserAccount())) {
            wrapper.like(SysLoginLog::getUserAccount, query.getUserAccount().trim());
        }
        if (StringUtils.isNotBlank(query.getLoginType())) {
            wrapper.eq(SysLoginLog::getLoginType, query.getLoginType().trim());
        }
        if (StringUtils.isNotBlank(query.getStatus())) {
            wrapper.eq(SysLoginLog::getStatus, query.getStatus().trim());
        }
        if (StringUtils.isNotBlank(query.getIp())) {
            wrapper.like(SysLoginLog::getIp, query.getIp().trim());
        }
        // These three filters exist only in the paged query; listByCondition has no way to apply
        // them.
        if (StringUtils.isNotBlank(query.getUserId())) {
            wrapper.eq(SysLoginLog::getUserId, query.getUserId().trim());
        }
        if (StringUtils.isNotBlank(query.getOrgId())) {
            wrapper.eq(SysLoginLog::getOrgId, query.getOrgId().trim());
        }
        if (StringUtils.isNotBlank(query.getUserType())) {
            wrapper.eq(SysLoginLog::getUserType, query.getUserType().trim());
        }

        LocalDateTime start = parseLoginTimeLowerBound(query.getStartTime());
        if (start != null) {
            wrapper.ge(SysLoginLog::getLoginTime, start);
        }
        LocalDateTime end = parseLoginTimeUpperBound(query.getEndTime());
        if (end != null) {
            wrapper.le(SysLoginLog::getLoginTime, end);
        }

        wrapper.orderByDesc(SysLoginLog::getLoginTime);

        // Page number and size from the query are echoed back with the mapper's total, as in the
        // dictionary paging.
        Page<SysLoginLog> page = new Page<>(query.getPage(), query.getPageSize());
        Page<SysLoginLog> result = loginLogMapper.selectPage(page, wrapper);
        return PageResult.of(result.getTotal(), query.getPage(), query.getPageSize(), result.getRecords());
    }

    /**
     * 起始时间：{@code yyyy-MM-dd HH:mm:ss} 或仅日期 {@code yyyy-MM-dd}（视为当日 00:00:00）。
     */
    private static LocalDateTime parseLoginTimeLowerBound(String raw) {
        // The full timestamp is tried first; if that fails the string is read as a bare date at
        // 00:00:00, so a start of date D includes all of D.
        String s = normalizeLoginTimeParam(raw);
        if (s == null) {
            return null;
        }
        try {
            return LocalDateTime.parse(s, DTF);
        } catch (DateTimeParseException e) {
            try {
                return LocalDate.parse(s, ISO_DATE).atStartOfDay();
            } catch (DateTimeParseException e1) {
                log.warn("Unparseable login log startTime: {}", raw);
                return null;
            }
        }
    }

    /**
     * 结束时间：含完整时间戳则原样解析；仅日期或 00:00:00 视为「该日结束」→ 当日 {@link LocalTime#MAX}。
     */
    private static LocalDateTime parseLoginTimeUpperBound(String raw) {
        String s = normalizeLoginTimeParam(raw);
        if (s == null) {
            return null;
        }
        try {
            LocalDateTime dt = LocalDateTime.parse(s, DTF);
            // A non-midnight time is used as given. Midnight is read as a date-only end: D
            // 00:00:00 becomes D 23:59:59.999999999, so with the le comparison logins later that
            // day still match.
            if (!LocalTime.MIDNIGHT.equals(dt.toLocalTime())) {
                return dt;
            }
            return dt.toLocalDate().atTime(LocalTime.MAX);
        } catch (DateTimeParseException e) {
            try {
                // A bare date gets the same end-of-day treatment as a midnight timestamp.
                return LocalDate.parse(s, ISO_DATE).atTime(LocalTime.MAX);
            } catch (DateTimeParseException e1) {
                log.warn("Unparseable login log endTime: {}", raw);
                return null;
            }
        }
    }

    /** 去首尾空白，并将 '+' 替换为空格，空串视为未传 */
    private static String normalizeLoginTimeParam(String raw) {
        if (raw == null) {
            return null;
        }
        // Query strings can carry a space as '+' under form encoding; swapping it back lets a
        // value like yyyy-MM-dd+HH:mm:ss match DTF. A whitespace-only value ends up empty and
        // counts as absent.
        String s = raw.trim();
        s = s.replace('+', ' ');
        if (s.isEmpty()) {
            return null;
        }
        return s;
    }
}

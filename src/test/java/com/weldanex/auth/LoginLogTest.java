/*
 * Integration tests that log in over HTTP and then read the resulting login-log rows back through
 * the log service. The first test makes one failed and one successful password login for a new
 * doctor. It checks that both rows carry that user's id, account and name, then narrows the same
 * page query by status and user. The second test fails a login for an account that does not exist
 * and reads back that row's time. It then uses the row's date to show which start and end strings
 * of listByCondition keep, ignore or exclude the row.
 */
package com.weldanex.auth;

import com.weldanex.auth.dto.LoginLogQueryDTO;
import com.weldanex.auth.entity.SysLoginLog;
import com.weldanex.auth.service.ISysLoginLogService;
import com.weldanex.common.result.ErrorCode;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * 登录日志：登录成功与失败的记录（含用户快照）、分页与条件查询及其时间范围
 */
class LoginLogTest extends IntegrationTestBase {

    @Autowired
    private ISysLoginLogService loginLogService;

    @Test
    void failedAndSuccessfulLoginsLeaveLogsWithUserSnapshot() {
        String orgId = createOrg(null);
        String account = "log" + unique();
        String userId = createUser(account, "Passw0rd!", "DOCTOR", orgId, createDept(orgId, null));
        // The wrong password is tried first so that this account ends up with one FAIL row and one
        // SUCCESS row.
        assertError(ErrorCode.AUTH_PASSWORD_ERROR, post("/auth/login", Map.of("account", account, "password", "wrong")));
        ok(post("/auth/login", Map.of("account", account, "password", "Passw0rd!")));

        LoginLogQueryDTO query = new LoginLogQueryDTO();
        query.setOrgId(orgId);
        query.setUserType("DOCTOR");
        List<SysLoginLog> logs = loginLogService.page(query).getRecords();
        assertEquals(Set.of("FAIL", "SUCCESS"), logs.stream().map(SysLoginLog::getStatus).collect(Collectors.toSet()));
        for (SysLoginLog log : logs) {
            assertEquals(userId, log.getUserId());
            assertEquals(account, log.getUserAccount());
            assertEquals("用户" + account, log.getUserName());
            assertEquals("PASSWORD", log.getLoginType());
        }

        // Status and user id are added to the same query, which narrows the two rows to the single
        // successful one.
        query.setStatus("SUCCESS");
        query.setUserId(userId);
        assertEquals(1, loginLogService.page(query).getTotal());
        SysLoginLog filter = new SysLoginLog();
        filter.setUserAccount(account);
        filter.setStatus("FAIL");
        // The entity serves as an equality filter, and with both time strings null no time bound
        // applies.
        assertEquals("密码错误", loginLogService.listByCondition(filter, null, null).get(0).getMsg());
    }

    @Test
    void timeBoundsCoverWholeDaysAndIgnoreUnparseableValues() {
        String account = "nobody" + unique();
        assertError(ErrorCode.AUTH_LOGIN_FAILED, post("/auth/login", Map.of("account", account, "password", "x")));
        SysLoginLog filter = new SysLoginLog();
        filter.setUserAccount(account);
        // The day is taken from the stored login time rather than the clock, so the checks below
        // hold even if the login crossed midnight.
        LocalDate day = loginLogService.listByCondition(filter, null, null).get(0).getLoginTime().toLocalDate();
        String today = day.toString();

        // A bare date as the end bound reaches the end of that day, and so does an end of today at
        // 00:00:00; unparseable strings such as "yesterday" are dropped, leaving only the account
        // filter.
        assertEquals(1, loginLogService.listByCondition(filter, today, today).size());
        assertEquals(1, loginLogService.listByCondition(filter, null, today + " 00:00:00").size());
        assertEquals(1, loginLogService.listByCondition(filter, "yesterday", "not-a-date").size());
        // An end bound of yesterday and a start bound of tomorrow at midnight both fall outside
        // the row's day, so each finds nothing.
        assertEquals(0, loginLogService.listByCondition(filter, null, day.minusDays(1).toString()).size());
        assertEquals(0, loginLogService.listByCondition(filter, day.plusDays(1) + " 00:00:00", null).size());

        LoginLogQueryDTO query = new LoginLogQueryDTO();
        query.setUserAccount(account);
        query.setEndTime(today);
        assertEquals(1, loginLogService.page(query).getTotal());
    }
}

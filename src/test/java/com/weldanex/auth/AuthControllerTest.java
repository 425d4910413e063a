/*
 * Integration tests that drive the authentication endpoints over HTTP against a running
 * application and Redis: staff and patient password login, token verify, refresh and logout, the
 * lock after five failures, SMS-code login and password reset, and password change. Each test
 * creates its own organization, department, user or patient under unique account names, and
 * several seed or delete Redis keys directly (sms:verify:<phone>, auth:limit:<account>) to set up
 * server state or undo it. withToken adds a bearer header, and createPatient creates patients
 * through the service bean.
 */
package com.weldanex.auth;

import com.fasterxml.jackson.databind.JsonNode;
import com.weldanex.auth.dto.PatientCreateDTO;
import com.weldanex.auth.service.IMpiPatientService;
import com.weldanex.common.result.ErrorCode;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * 认证接口：员工与患者登录、短信验证码、Token校验/刷新/登出、修改与重置密码、登录锁定
 */
class AuthControllerTest extends IntegrationTestBase {

    /**
     * Used by createPatient to create patients in-process rather than over HTTP.
     */
    @Autowired
    private IMpiPatientService patientService;

    /**
     * Used to plant SMS codes under sms:verify:<phone> and to delete auth:limit:<account> lock
     * keys.
     */
    @Autowired
    private RedisTemplate<String, Object> redisTemplate;

    /**
     * Login, verify and gateway check must all resolve the same user with the organization and
     * department names from the database; refresh must return a new working token while refusing
     * an access token or a non-JWT string; logout must end only the token it was called with.
     */
    @Test
    void staffLoginGivesTokensThatVerifyRefreshAndStopAtLogout() throws InterruptedException {
        String orgId = createOrg(null);
        String deptId = createDept(orgId, null);
        String account = "staff-" + unique();
        String userId = createUser(account, "Pass-123", "DOCTOR", orgId, deptId);

        JsonNode login = ok(post("/auth/login", Map.of("account", account, "password", "Pass-123")));
        String accessToken = login.get("accessToken").asText();
        // verify takes the token as a query parameter, while gateway/check reads it from the
        // bearer header through withToken; both must yield the same userId.
        JsonNode context = ok(get("/auth/verify?token=" + accessToken));
        assertEquals(userId, context.get("userId").asText());
        assertEquals(orgService.getById(orgId).getOrgName(), context.get("orgName").asText());
        assertEquals(deptService.getById(deptId).getDeptName(), context.get("deptName").asText());
        assertEquals(userId, ok(withToken(HttpMethod.GET, "/auth/gateway/check", accessToken, null))
                .get("userId").asText());

        // 令牌只精确到秒：同一秒内为同一用户签发的令牌完全相同，刷新前先等一秒
        Thread.sleep(1000);
        // The data returned by refresh is the new access token string itself, which is why it is
        // read with asText.
        String refreshed = ok(post("/auth/refresh?refreshToken=" + login.get("refreshToken").asText(), null)).asText();
        JsonNode refreshedContext = ok(get("/auth/verify?token=" + refreshed));
        assertEquals(userId, refreshedContext.get("userId").asText());
        assertEquals(account, refreshedContext.get("account").asText());
        assertEquals(context.get("orgName"), refreshedContext.get("orgName"));
        assertEquals(context.get("deptName"), refreshedContext.get("deptName"));
        // Sending the access token as a refresh token fails with AUTH_TOKEN_INVALID, so the server
        // tells the two token kinds apart.
        assertError(ErrorCode.AUTH_TOKEN_INVALID, post("/auth/refresh?refreshToken=" + accessToken, null));
        assertError(ErrorCode.AUTH_TOKEN_INVALID, post("/auth/refresh?refreshToken=not-a-jwt", null));

        // After logout the old access token is reported as expired on both paths, while the token
        // issued by refresh still verifies.
        ok(withToken(HttpMethod.POST, "/auth/logout", accessToken, null));
        assertError(ErrorCode.AUTH_TOKEN_EXPIRED, get("/auth/verify?token=" + accessToken));
        assertError(ErrorCode.AUTH_TOKEN_EXPIRED, withToken(HttpMethod.GET, "/auth/gateway/check", accessToken, null));
        ok(get("/auth/verify?token=" + refreshed));
    }

    /**
     * Five wrong passwords lock an account: the sixth attempt fails with AUTH_LOGIN_FAILED even
     * with the right password. Staff and patient attempts are interleaved, and the lock triggers
     * only after five each, so each account's failures are counted separately.
     */
    @Test
    void wrongPasswordIsRefusedAndFiveFailuresLockTheAccount() {
        String orgId = createOrg(null);
        String account = "lock-" + unique();
        createUser(account, "Pass-123", "DOCTOR", orgId, createDept(orgId, null));
        String patient = "lockpat-" + unique();
        createPatient(patient, "Pat-123", phone());
        try {
            for (int i = 0; i < 5; i++) {
                assertError(ErrorCode.AUTH_PASSWORD_ERROR,
                        post("/auth/login", Map.of("account", account, "password", "wrong")));
                assertError(ErrorCode.AUTH_PASSWORD_ERROR,
                        post("/auth/patient/login", Map.of("account", patient, "password", "wrong")));
            }
            assertError(ErrorCode.AUTH_LOGIN_FAILED,
                    post("/auth/login", Map.of("account", account, "password", "Pass-123")));
            assertError(ErrorCode.AUTH_LOGIN_FAILED,
                    post("/auth/patient/login", Map.of("account", patient, "password", "Pat-123")));
        } finally {
            // The failure count lives in Redis under auth:limit:<account>; deleting both keys in
            // finally lifts the locks even when an assertion fails.
            redisTemplate.delete(List.of("auth:limit:" + account, "auth:limit:" + patient));
        }
    }

    /**
     * Password login must give a PATIENT token with role ROLE005; SMS login must accept a planted
     * code once, reject it on reuse and discard a code after five wrong guesses.
     */
    @Test
    void patientLogsInWithPasswordAndWithSmsCodeUsedOnce() {
        String phone = phone();
        String account = "pat-" + unique();
        String patientId = createPatient(account, "Pat-123", phone);

        JsonNode login = ok(post("/auth/patient/login", Map.of("account", account, "password", "Pat-123")));
        assertEquals("PATIENT", ok(get("/auth/verify?token=" + login.get("accessToken").asText()))
                .get("userType").asText());
        assertTrue(login.get("roles").toString().contains("ROLE005"), login.toString());
        assertError(ErrorCode.AUTH_PASSWORD_ERROR,
                post("/auth/patient/login", Map.of("account", account, "password", "wrong")));

        String key = "sms:verify:" + phone;
        // Writing the code straight into Redis skips sending a real SMS.
        redisTemplate.opsForValue().set(key, "246810");
        Map<String, String> sms = Map.of("phoneNumber", phone, "verifyCode", "246810");
        // A wrong guess does not use up the code, since the correct attempt right after still
        // succeeds.
        assertError(ErrorCode.AUTH_LOGIN_FAILED,
                post("/auth/patient/sms-login", Map.of("phoneNumber", phone, "verifyCode", "000000")));
        JsonNode smsLogin = ok(post("/auth/patient/sms-login", sms));
        assertEquals(patientId, ok(get("/auth/verify?token=" + smsLogin.get("accessToken").asText()))
                .get("userId").asText());
        // Reusing the same code fails, so a successful SMS login consumes it.
        assertError(ErrorCode.AUTH_LOGIN_FAILED, post("/auth/patient/sms-login", sms));

        // 连续五次错误后验证码作废，正确的也不再接受
        redisTemplate.opsForValue().set(key, "135790");
        for (int i = 0; i < 5; i++) {
            assertError(ErrorCode.AUTH_LOGIN_FAILED,
                    post("/auth/patient/sms-login", Map.of("phoneNumber", phone, "verifyCode", "000000")));
        }
        assertError(ErrorCode.AUTH_LOGIN_FAILED,
                post("/auth/patient/sms-login", Map.of("phoneNumber", phone, "verifyCode", "135790")));
    }

    /**
     * Resetting with a valid SMS code must make the new password work and the old one fail with
     * AUTH_PASSWORD_ERROR.
     */
    @Test
    void patientResetPasswordWithSmsCodeReplacesTheLoginPassword() {
        String phone = phone();
        String account = "reset-" + unique();
        createPatient(account, "Old-123", phone);
        redisTemplate.opsForValue().set("sms:verify:" + phone, "112233");

        ok(post("/auth/patient/reset-password",
                Map.of("phoneNumber", phone, "verifyCode", "112233", "newPassword", "New-456")));
        ok(post("/auth/patient/login", Map.of("account", account, "password", "New-456")));
        assertError(ErrorCode.AUTH_PASSWORD_ERROR,
                post("/auth/patient/login", Map.of("account", account, "password", "Old-123")));
    }

    /**
     * A wrong old password is refused as PARAM_ERROR rather than as a login error; the right one
     * switches login to the new password, and the old one then fails.
     */
    @Test
    void changePasswordNeedsTheRightOldPassword() {
        String orgId = createOrg(null);
        String account = "chg-" + unique();
        createUser(account, "Old-123", "DOCTOR", orgId, createDept(orgId, null));
        String token = ok(post("/auth/login", Map.of("account", account, "password", "Old-123")))
                .get("accessToken").asText();

        assertError(ErrorCode.PARAM_ERROR, withToken(HttpMethod.POST, "/auth/change-password", token,
                Map.of("oldPassword", "wrong", "newPassword", "New-456")));
        ok(withToken(HttpMethod.POST, "/auth/change-password", token,
                Map.of("oldPassword", "Old-123", "newPassword", "New-456")));
        ok(post("/auth/login", Map.of("account", account, "password", "New-456")));
        assertError(ErrorCode.AUTH_PASSWORD_ERROR,
                post("/auth/login", Map.of("account", account, "password", "Old-123")));
        // The last failed login left one failure counted for this account, so its lock key is
        // removed.
        redisTemplate.delete("auth:limit:" + account);
    }

    /**
     * Sends the body as JSON with a Bearer Authorization header and returns the response body as
     * JSON for ok or assertError to inspect.
     */
    private JsonNode withToken(HttpMethod method, String url, String token, Object body) {
        HttpHeaders headers = new HttpHeaders();
        headers.setBearerAuth(token);
        headers.setContentType(MediaType.APPLICATION_JSON);
        return rest.exchange(url, method, new HttpEntity<>(body, headers), JsonNode.class).getBody();
    }

    private String createPatient(String account, String password, String phone) {
        PatientCreateDTO dto = new PatientCreateDTO();
        dto.setAccount(account);
        dto.setPassword(password);
        dto.setPhoneNumber(phone);
        // A fixed 12-character prefix plus six characters taken from unique() gives an
        // 18-character ID card number that differs from patient to patient.
        dto.setIdCardNo("110101199001" + unique().substring(0, 6));
        dto.setPatientName("患者" + account);
        return patientService.createPatient(dto);
    }

    private static String phone() {
        // 139 followed by a random number below 100,000,000 padded to eight digits, always 11
        // digits in all: a draw of 4217 gives 13900004217.
        return String.format("139%08d", ThreadLocalRandom.current().nextInt(100_000_000));
    }
}

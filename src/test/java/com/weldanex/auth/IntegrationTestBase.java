package com.weldanex.auth;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.weldanex.auth.dto.DeptCreateDTO;
import com.weldanex.auth.dto.OrgCreateDTO;
import com.weldanex.auth.entity.SysDept;
import com.weldanex.auth.service.ISysDeptService;
import com.weldanex.auth.service.ISysOrgService;
import com.weldanex.auth.service.ISysUserService;
import com.weldanex.common.result.BizException;
import com.weldanex.common.result.ErrorCode;
import com.weldanex.common.util.IdGenerator;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.function.Executable;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * 集成测试基类：整个应用运行在随机端口上，连接本机 MariaDB（独立的测试库，每次运行重建）与 Redis，
 * 并启动 stubs/ 下的文档权限服务替身。
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public abstract class IntegrationTestBase {

    /** 测试库名，可用 -Dtest.db 指定 */
    protected static final String TEST_DB = System.getProperty("test.db", "med_auth_test");

    /** 文档权限服务替身打印的每一行 */
    protected static final List<String> PERM_STUB_OUTPUT = new CopyOnWriteArrayList<>();

    /**
     * Shared by every subclass; a test that destroys it leaves it non-null, so it is never
     * restarted in the same JVM.
     */
    protected static Process permStub;

    /**
     * The free local port picked in startPermStub, handed to the application as perm.service.url.
     */
    private static int permStubPort;

    @Autowired
    protected TestRestTemplate rest;

    @Autowired
    protected ObjectMapper objectMapper;

    @Autowired
    protected ISysOrgService orgService;

    @Autowired
    protected ISysDeptService deptService;

    @Autowired
    protected ISysUserService userService;

    @DynamicPropertySource
    static void testProperties(DynamicPropertyRegistry registry) throws Exception {
        if (permStub == null) {
            // Connects to the server without naming a database, since the test database is about
            // to be dropped.
            try (Connection connection = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/", "root", "")) {
                connection.createStatement().execute("DROP DATABASE IF EXISTS " + TEST_DB);
            }
            startPermStub();
        }
        registry.add("spring.datasource.url",
                () -> "jdbc:mariadb://127.0.0.1:3306/" + TEST_DB + "?createDatabaseIfNotExist=true");
        registry.add("perm.service.url", () -> "http://127.0.0.1:" + permStubPort);
        registry.add("upload.path", () -> "target/upload");
    }

    private static void startPermStub() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            permStubPort = socket.getLocalPort();
        }
        // Uses the java launcher of the running JDK, which runs the single .java source file
        // directly; the path is relative to the working directory.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        permStub = new ProcessBuilder(java, "stubs/PermServiceStub.java", String.valueOf(permStubPort))
                .redirectErrorStream(true).start();
        CountDownLatch ready = new CountDownLatch(1);
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(
                    new InputStreamReader(permStub.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    PERM_STUB_OUTPUT.add(line);
                    if (line.contains("listening")) {
                        ready.countDown();
                    }
                }
            } catch (Exception ignored) {
                // 进程结束
            }
        });
        // A daemon thread, so this reader never keeps the JVM alive.
        reader.setDaemon(true);
        reader.start();
        Runtime.getRuntime().addShutdownHook(new Thread(permStub::destroy));
        // Waits up to 60 seconds for the ready line; on timeout the failure message carries all
        // output seen so far.
        assertTrue(ready.await(60, TimeUnit.SECONDS), "document-permission stand-in did not start: " + PERM_STUB_OUTPUT);
    }

    /** 8位随机串，避免测试数据相互冲突 */
    protected static String unique() {
        return IdGenerator.uuid().substring(0, 8);
    }

    /** 调用接口，返回响应体（Result）的JSON；userId 非空时带 X-User-Id 请求头 */
    protected JsonNode call(HttpMethod method, String url, Object body, String userId) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        if (userId != null) {
            headers.set("X-User-Id", userId);
        }
        // TestRestTemplate resolves the relative url against the random port and does not throw on
        // error statuses. Error bodies are therefore parsed like successful ones.
        String response = rest.exchange(url, method, new HttpEntity<>(body, headers), String.class).getBody();
        try {
            // A null or non-JSON body ends up as an AssertionError carrying the raw body.
            return objectMapper.readTree(response);
        } catch (Exception e) {
            throw new AssertionError("not a JSON response: " + response, e);
        }
    }

    protected JsonNode get(String url) {
        return call(HttpMethod.GET, url, null, null);
    }

    protected JsonNode post(String url, Object body) {
        return call(HttpMethod.POST, url, body, null);
    }

    /** 断言成功并返回 data */
    protected static JsonNode ok(JsonNode result) {
        // Checks the code field of the Result body, not the HTTP status.
        assertEquals(200, result.get("code").asInt(), result.toString());
        return result.get("data");
    }

    protected static void assertError(ErrorCode expected, JsonNode result) {
        // Only the code is compared; the whole body is shown on failure.
        assertEquals(expected.getCode(), result.get("code").asInt(), result.toString());
    }

    /** 断言调用抛出带指定错误码的业务异常 */
    protected static void assertBiz(ErrorCode expected, Executable call) {
        // assertThrows fails the test if nothing is thrown or if the exception is not a
        // BizException.
        assertEquals(expected, assertThrows(BizException.class, call).getErrorCode());
    }

    /** 新建机构，返回机构ID */
    protected String createOrg(String parentId) {
        OrgCreateDTO dto = new OrgCreateDTO();
        dto.setParentId(parentId);
        // The org code is ORG- plus unique(), and the name is derived from it.
        dto.setOrgCode("ORG-" + unique());
        dto.setOrgName("测试医院" + dto.getOrgCode());
        orgService.createOrg(dto);
        // The org id is found again by its code after creation.
        return orgService.getByOrgCode(dto.getOrgCode()).getOrgId();
    }

    /** 在机构下新建科室，返回科室ID */
    protected String createDept(String orgId, String parentId) {
        DeptCreateDTO dto = new DeptCreateDTO();
        dto.setOrgId(orgId);
        dto.setParentId(parentId);
        dto.setDeptCode("DEPT-" + unique());
        dto.setDeptName("科室" + dto.getDeptCode());
        deptService.createDept(dto);
        // The new dept is found by its code among the org's depts; orElseThrow raises
        // NoSuchElementException if it is missing.
        return deptService.listByOrgId(orgId).stream()
                .filter(d -> d.getDeptCode().equals(dto.getDeptCode()))
                .map(SysDept::getDeptId).findFirst().orElseThrow();
    }

    /** 经 /system/user/add 新建用户，返回用户ID */
    protected String createUser(String account, String password, String userType, String orgId, String deptId) {
        // Goes through the HTTP endpoint rather than the service, and ok fails the test unless the
        // Result code is 200. Because of Map.of, no argument may be null.
        ok(post("/system/user/add", Map.of("account", account, "password", password, "realName", "用户" + account,
                "userType", userType, "orgId", orgId, "deptId", deptId)));
        return userService.getByAccount(account).getUserId();
    }
}

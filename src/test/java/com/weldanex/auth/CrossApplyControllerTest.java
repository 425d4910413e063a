package com.weldanex.auth;

import com.fasterxml.jackson.databind.JsonNode;
import com.weldanex.common.result.ErrorCode;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.springframework.http.HttpMethod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * 跨院调阅申请：提交、各类列表、审批通过写入文档授权（经文档权限服务替身）、拒绝与替身不可用时的失败
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CrossApplyControllerTest extends IntegrationTestBase {

    private static final String BASE = "/api/auth/cross-apply";

    private String orgId;
    private String deptId;
    private String userId;

    @BeforeEach
    void newApplicant() {
        // New ids for each test keep the per-applicant list limited to the requests this test
        // submits.
        orgId = createOrg(null);
        deptId = createDept(orgId, null);
        userId = createUser("ca" + unique(), "Passw0rd!", "DOCTOR", orgId, deptId);
    }

    @Test
    @Order(1)
    void submittedRequestIsListedAndApprovalGrantsTheDocuments() throws Exception {
        String docA = "DOC-" + unique();
        String docB = "DOC-" + unique();
        String applyId = submit(docA, docB);

        // The user is new, so the applicant list holds exactly the one request just submitted.
        JsonNode mine = ok(get(BASE + "/list/applicant/" + userId));
        assertEquals(1, mine.size());
        JsonNode vo = mine.get(0);
        assertEquals(applyId, vo.get("applyId").asText());
        assertEquals("PENDING", vo.get("status").asText());
        // Target documents come back in the order they were submitted.
        assertEquals(List.of(docA, docB), List.of(vo.get("targetDocIds").get(0).asText(), vo.get("targetDocIds").get(1).asText()));
        assertEquals(userService.getEntityById(userId).getRealName(), vo.get("applicantUserName").asText());
        assertEquals(orgService.getById(orgId).getOrgName(), vo.get("applicantOrgName").asText());
        assertEquals(deptService.getById(deptId).getDeptName(), vo.get("applicantDeptName").asText());
        // The pending and status lists span all applicants, so only the presence of this id is
        // checked, not their sizes.
        assertTrue(ok(get(BASE + "/pending")).toString().contains(applyId));
        assertTrue(ok(get(BASE + "/list/status/PENDING")).toString().contains(applyId));
        // Filtering by this applicant and status makes the total exactly 1.
        JsonNode page = ok(get(BASE + "/page?applicantUserId=" + userId + "&status=PENDING"));
        assertEquals(1, page.get("total").asInt());
        assertEquals(applyId, page.get("records").get(0).get("applyId").asText());

        ok(approve(applyId));
        for (String doc : List.of(docA, docB)) {
            // The trailing space in the prefix stops a doc id from matching a longer id that
            // starts with it.
            String grant = awaitStubLine("GRANT doc=" + doc + " ");
            assertTrue(grant.contains("grantee=" + userId + " "), grant);
            // DOC_VIEW and DOC_PRINT become read and print rights; download was not asked for and
            // stays false.
            assertTrue(grant.contains("canRead=true") && grant.contains("canPrint=true")
                    && grant.contains("canDownload=false"), grant);
            // The default mask, patientName FULL, gives desensitizeLevel=FULL, and requireVpn true
            // shows up as must_vpn=true.
            assertTrue(grant.contains("desensitizeLevel=FULL") && grant.contains("must_vpn=true"), grant);
        }
        JsonNode approved = ok(get(BASE + "/" + applyId));
        assertEquals("APPROVED", approved.get("status").asText());
        assertEquals("[\"DOC_VIEW\",\"DOC_PRINT\"]", approved.get("finalActions").toString());
        assertEquals(userId, approved.get("approverUserId").asText());

        // A request that is no longer pending cannot be approved a second time.
        assertError(ErrorCode.PARAM_ERROR, approve(applyId));

        // 身份证号全脱敏、姓名部分脱敏同样决定授权的脱敏等级
        for (Map.Entry<String, String> mask : Map.of("idCard", "FULL", "patientName", "PARTIAL").entrySet()) {
            String doc = "DOC-" + unique();
            // Each loop step submits a one-document request and approves it with a single field
            // mask in place of the default one.
            ok(approve(submit(doc), Map.of(mask.getKey(), Map.of("type", mask.getValue()))));
            String grant = awaitStubLine("GRANT doc=" + doc + " ");
            assertTrue(grant.contains("desensitizeLevel=" + mask.getValue()), grant);
        }
    }

    @Test
    @Order(2)
    void rejectionStoresTheReason() {
        String applyId = submit("DOC-" + unique());
        // Rejection uses the same user as approver and carries a reason that is then read back.
        ok(post(BASE + "/reject", Map.of("applyId", applyId, "approverUserId", userId, "rejectReason", "资料不全")));

        JsonNode rejected = ok(get(BASE + "/" + applyId));
        assertEquals("REJECTED", rejected.get("status").asText());
        assertEquals("资料不全", rejected.get("rejectReason").asText());
        assertEquals(userId, rejected.get("approverUserId").asText());
    }

    /** 停掉替身后无法恢复，故最后运行 */
    @Test
    @Order(3)
    void approvalFailsAndRequestStaysPendingWhenPermissionServiceIsDown() throws Exception {
        String applyId = submit("DOC-" + unique());
        permStub.destroy();
        // waitFor returns true only if the process has exited within 30 seconds.
        assertTrue(permStub.waitFor(30, TimeUnit.SECONDS));

        assertError(ErrorCode.SYSTEM_ERROR, approve(applyId));
        assertEquals("PENDING", ok(get(BASE + "/" + applyId)).get("status").asText());
    }

    private String submit(String... docIds) {
        // The response data is the new apply id as a JSON string; the requested expiry is a fixed
        // future time.
        return ok(call(HttpMethod.POST, BASE + "/submit", Map.of("targetDocIds", List.of(docIds),
                "applyReason", "会诊调阅", "requestedExpireTime", "2030-01-01T00:00:00"), userId)).asText();
    }

    private JsonNode approve(String applyId) {
        // This default mask is used by most approvals and yields desensitizeLevel=FULL on the
        // grant.
        return approve(applyId, Map.of("patientName", Map.of("type", "FULL")));
    }

    private JsonNode approve(String applyId, Map<String, Object> fieldMasks) {
        return post(BASE + "/approve", Map.of("applyId", applyId, "approverUserId", userId,
                "finalActions", List.of("DOC_VIEW", "DOC_PRINT"),
                "finalEnvConstraints", Map.of("conditions", Map.of("network", Map.of("requireVpn", true))),
                "finalMaskInstruction", Map.of("fieldMasks", fieldMasks),
                "finalExpireTime", "2030-01-01T00:00:00"));
    }

    /** 替身输出由后台线程读取，稍等片刻 */
    private static String awaitStubLine(String prefix) throws InterruptedException {
        // Polls up to 50 rounds of 100 ms, about five seconds, before giving up.
        for (int i = 0; i < 50; i++) {
            // PERM_STUB_OUTPUT is a CopyOnWriteArrayList, so this loop reads a snapshot while the
            // reader thread keeps appending.
            for (String line : PERM_STUB_OUTPUT) {
                if (line.startsWith(prefix)) {
                    return line;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no stand-in line " + prefix + " in " + PERM_STUB_OUTPUT);
    }
}

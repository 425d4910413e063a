/*
 * Integration tests for the policy admin endpoints under /auth/admin/policy: creating, reading,
 * listing and paging policies, revoking, updating, changing status and deleting them, and refusing
 * bad input. Request bodies come from the policy and constraints helpers, and createConstrained
 * adds network, terminal and time constraints plus a watermark. Cache eviction is checked by
 * planting a perm:scope::<grantee> key in Redis before a change and asserting afterwards that the
 * change removed it.
 */
package com.weldanex.auth;

import com.fasterxml.jackson.databind.JsonNode;
import com.weldanex.common.result.ErrorCode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.http.HttpMethod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * 权限策略管理接口：增删改查、撤销与状态变更、环境约束与脱敏指令的校验和清除、数据范围缓存失效
 */
class AuthPermPolicyControllerTest extends IntegrationTestBase {

    private static final String URL = "/auth/admin/policy";

    @Autowired
    private StringRedisTemplate redis;

    /**
     * Copied into a HashMap because Map.of is immutable and callers add or remove entries; every
     * resource type except LOCAL_DEPT gets a far-future expiry, since CROSS_DOC and RESEARCH
     * policies without one are refused.
     */
    private static Map<String, Object> policy(String granteeId, String resourceType, String targetId) {
        Map<String, Object> body = new HashMap<>(Map.of("granteeType", "USER", "granteeId", granteeId,
                "resourceType", resourceType, "targetId", targetId, "actions", List.of("VIEW")));
        if (!"LOCAL_DEPT".equals(resourceType)) {
            body.put("expireTime", "2099-01-01T00:00:00");
        }
        return body;
    }

    /**
     * Builds an ALLOW constraint with VPN required, the given IP patterns and device fingerprints,
     * and one weekday time window; the list parameters let tests pass malformed IPs or MACs.
     */
    private static Map<String, Object> constraints(List<String> ipWhitelist, List<String> macs) {
        return Map.of("effect", "ALLOW", "conditions", Map.of(
                "network", Map.of("requireVpn", true, "ipWhitelist", ipWhitelist),
                "terminal", Map.of("allowedDeviceFps", macs),
                "time", Map.of("activePeriods", List.of("MON-FRI 08:00-18:00"))));
    }

    /** 带环境约束与水印的本院科室策略，返回策略ID */
    private String createConstrained(String granteeId, String targetId) {
        Map<String, Object> body = policy(granteeId, "LOCAL_DEPT", targetId);
        body.put("envConstraints", constraints(List.of("10.1.*.*"), List.of("mac:aa:bb:cc:dd:ee:ff")));
        body.put("maskInstruction", Map.of("watermark", Map.of("text", "仅供诊疗")));
        return ok(post(URL + "/add", body)).asText();
    }

    /**
     * Shortcut that sends any HTTP method to a path under URL, used for PUT and DELETE calls.
     */
    private JsonNode send(HttpMethod method, String path, Object body) {
        return call(method, URL + path, body, null);
    }

    @Test
    void createsPoliciesAndFindsThemByIdListPageUserAndTarget() {
        String grantee = "U" + unique();
        String dept = createDept(createOrg(null), null);
        // Planting a scope key and finding it gone after the add shows that creating a policy
        // evicts the grantee's cached data scope.
        redis.opsForValue().set("perm:scope::" + grantee, "[]");
        String id = createConstrained(grantee, dept);
        assertFalse(redis.hasKey("perm:scope::" + grantee));
        // A second, CROSS_DOC policy on the same department lets the queries below count 2 in
        // total and 1 when filtered by type.
        ok(post(URL + "/add", policy(grantee, "CROSS_DOC", dept)));

        JsonNode vo = ok(get(URL + "/" + id));
        assertEquals("ACTIVE", vo.get("status").asText());
        assertEquals("VIEW", vo.get("actions").get(0).asText());
        assertEquals(deptService.getById(dept).getDeptName(), vo.get("targetName").asText());
        // at() follows a JSON pointer, so the constraint and mask objects must come back with the
        // same nesting they were sent with.
        assertEquals("10.1.*.*", vo.at("/envConstraints/conditions/network/ipWhitelist/0").asText());
        assertEquals("仅供诊疗", vo.at("/maskInstruction/watermark/text").asText());

        assertEquals(2, ok(get(URL + "/list?granteeId=" + grantee)).size());
        // With two policies and pageSize=1, total is 2 while the page holds one record.
        JsonNode page = ok(get(URL + "/page?granteeId=" + grantee + "&pageSize=1"));
        assertEquals(2, page.get("total").asInt());
        assertEquals(1, page.get("records").size());
        assertEquals(2, ok(get(URL + "/list/user/" + grantee)).size());
        assertEquals(2, ok(get(URL + "/list/target/" + dept)).size());
        assertEquals(1, ok(get(URL + "/list/target/" + dept + "?resourceType=CROSS_DOC")).size());
    }

    /**
     * Revoke and update must both evict cached scopes; an update replaces grantee, actions and
     * constraints but leaves the status as it was.
     */
    @Test
    void revokeAndUpdateClearScopeCachesAndUpdateDropsOmittedConstraints() {
        String oldGrantee = "U" + unique();
        String newGrantee = "U" + unique();
        String id = createConstrained(oldGrantee, "T" + unique());

        redis.opsForValue().set("perm:scope::" + oldGrantee, "[]");
        // A revoked policy still reads by ID with status REVOKED but drops out of the user's list.
        ok(send(HttpMethod.PUT, "/revoke/" + id, null));
        assertEquals("REVOKED", ok(get(URL + "/" + id)).get("status").asText());
        assertFalse(redis.hasKey("perm:scope::" + oldGrantee));
        assertEquals(0, ok(get(URL + "/list/user/" + oldGrantee)).size());

        redis.opsForValue().set("perm:scope::" + oldGrantee, "[]");
        // Both grantees get planted keys, because an update that moves the policy to another
        // grantee must evict the cache of each.
        redis.opsForValue().set("perm:scope::" + newGrantee, "[]");
        Map<String, Object> update = policy(newGrantee, "LOCAL_DEPT", "T" + unique());
        update.put("actions", List.of("VIEW", "DOWNLOAD"));
        ok(send(HttpMethod.PUT, "/update/" + id, update));
        assertFalse(redis.hasKey("perm:scope::" + oldGrantee));
        assertFalse(redis.hasKey("perm:scope::" + newGrantee));

        JsonNode vo = ok(get(URL + "/" + id));
        assertEquals(newGrantee, vo.get("granteeId").asText());
        assertEquals(2, vo.get("actions").size());
        // The update does not change the status, so the policy stays REVOKED.
        assertEquals("REVOKED", vo.get("status").asText());
        // The update body had no envConstraints or maskInstruction and both come back null, so an
        // update replaces these fields instead of merging them.
        assertTrue(vo.get("envConstraints").isNull(), vo.toString());
        assertTrue(vo.get("maskInstruction").isNull(), vo.toString());
    }

    @Test
    void changesStatusAndDeletesAndRejectsInvalidInput() {
        String grantee = "U" + unique();
        String id = createConstrained(grantee, "T" + unique());
        // A mutable map, so newStatus can be changed for the second call.
        Map<String, Object> change = new HashMap<>(Map.of("policyId", id, "targetUserId", grantee, "newStatus", "INACTIVE"));
        redis.opsForValue().set("perm:scope::" + grantee, "[]");
        ok(post(URL + "/change-status", change));
        assertFalse(redis.hasKey("perm:scope::" + grantee));
        assertEquals("INACTIVE", ok(get(URL + "/" + id)).get("status").asText());
        // Lowercase active is refused with PARAM_ERROR and the status stays INACTIVE, so status
        // values are case-sensitive.
        change.put("newStatus", "active");
        assertError(ErrorCode.PARAM_ERROR, post(URL + "/change-status", change));
        assertEquals("INACTIVE", ok(get(URL + "/" + id)).get("status").asText());

        Map<String, Object> badIp = policy(grantee, "LOCAL_DEPT", "T");
        // 256 lies outside the 0 to 255 range of an IPv4 octet, so the add is refused.
        badIp.put("envConstraints", constraints(List.of("10.1.0.256"), List.of("AA-BB-CC-DD-EE-FF")));
        assertError(ErrorCode.PARAM_ERROR, post(URL + "/add", badIp));
        Map<String, Object> badMac = policy(grantee, "LOCAL_DEPT", "T");
        // A MAC with only five groups is refused on update, and the stored policy keeps its
        // original fingerprint.
        badMac.put("envConstraints", constraints(List.of("10.1.0.1"), List.of("AA:BB:CC:DD:EE")));
        assertError(ErrorCode.PARAM_ERROR, send(HttpMethod.PUT, "/update/" + id, badMac));
        assertEquals("mac:aa:bb:cc:dd:ee:ff",
                ok(get(URL + "/" + id)).at("/envConstraints/conditions/terminal/allowedDeviceFps/0").asText());
        for (String timeLimited : List.of("CROSS_DOC", "RESEARCH")) {
            Map<String, Object> noExpiry = policy(grantee, timeLimited, "T");
            noExpiry.remove("expireTime");
            assertError(ErrorCode.PARAM_ERROR, post(URL + "/add", noExpiry));
        }
        // The grantee still has only the constrained policy, so none of the refused adds was
        // stored.
        assertEquals(1, ok(get(URL + "/list?granteeId=" + grantee)).size());

        // After delete, reading, revoking, updating or changing the status of that ID all give
        // PARAM_ERROR.
        ok(send(HttpMethod.DELETE, "/" + id, null));
        assertError(ErrorCode.PARAM_ERROR, get(URL + "/" + id));
        assertError(ErrorCode.PARAM_ERROR, send(HttpMethod.PUT, "/revoke/" + id, null));
        assertError(ErrorCode.PARAM_ERROR, send(HttpMethod.PUT, "/update/" + id, policy(grantee, "LOCAL_DEPT", "T")));
        assertError(ErrorCode.PARAM_ERROR, post(URL + "/change-status", change));
    }
}

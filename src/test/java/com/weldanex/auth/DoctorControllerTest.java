/*
 * Tests the doctor management endpoints under /system/doctor over HTTP. Results are checked
 * through the doctor detail view and, for deletion, directly through the doctor-department
 * relation mapper. A doctor can belong to several departments, one of them primary. The depts
 * helper reduces the detail view to a map of department id to is-primary, so each step can compare
 * the whole relation set at once. Scenarios cover creation in several departments with the list,
 * page and search filters, updates that rebuild relations around a new primary, and the single
 * add, remove, move and set-primary operations. They also cover the error codes for duplicate
 * relations, foreign departments and missing doctors.
 */
package com.weldanex.auth;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.fasterxml.jackson.databind.JsonNode;
import com.weldanex.auth.entity.SysDoctorDept;
import com.weldanex.auth.mapper.SysDoctorDeptMapper;
import com.weldanex.common.result.ErrorCode;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

/**
 * 医生管理接口：多科室新增、查询、更新重建关联、移动、加入/移出科室、设置主科室、删除及其校验规则
 */
class DoctorControllerTest extends IntegrationTestBase {

    private static final String URL = "/system/doctor";

    @Autowired
    private SysDoctorDeptMapper doctorDeptMapper;

    private JsonNode addDoctor(String account, String name, String orgId, String primary, List<String> deptIds) {
        // Map.of rejects null keys and values, so every argument, the primary dept included, must
        // be non-null.
        return post(URL + "/add", Map.of("account", account, "password", "Pwd@123", "realName", name,
                "orgId", orgId, "primaryDeptId", primary, "deptIds", deptIds));
    }

    private String createDoctor(String orgId, String primary, List<String> deptIds) {
        String account = "doc" + unique();
        ok(addDoctor(account, "医生" + account, orgId, primary, deptIds));
        // The add response is not used for the id; the user is looked up by its unique account
        // instead.
        return userService.getByAccount(account).getUserId();
    }

    private JsonNode doctor(String userId) {
        return ok(get(URL + "/" + userId));
    }

    /** 医生的科室ID → 是否主科室 */
    private Map<String, Boolean> depts(String userId) {
        Map<String, Boolean> result = new HashMap<>();
        // Duplicate dept ids in the response would collapse into one entry, keeping the last
        // isPrimary seen.
        doctor(userId).get("departments").forEach(d -> result.put(d.get("deptId").asText(), d.get("isPrimary").asBoolean()));
        return result;
    }

    private JsonNode send(HttpMethod method, String path) {
        // Sends no body and no user header; these endpoints take their arguments from the query
        // string.
        return call(method, URL + path, null, null);
    }

    @Test
    void createsDoctorInSeveralDeptsAndFindsItByDeptOrgPageAndSearch() {
        String org = createOrg(null);
        String a = createDept(org, null);
        String b = createDept(org, null);
        String c = createDept(org, null);
        String name = "张" + unique();
        // Primary a plus the list [a, b]: a appears in the list too, yet the doctor ends with two
        // relations, with a as primary.
        ok(addDoctor("doc" + unique(), name, org, a, List.of(a, b)));
        // Searching by the unique name within the org finds only this doctor, which yields its
        // generated id.
        String id = ok(get(URL + "/search?doctorName=" + name + "&orgId=" + org)).get(0).get("userId").asText();

        JsonNode vo = doctor(id);
        assertEquals(a, vo.get("primaryDeptId").asText());
        assertEquals(Map.of(a, true, b, false), depts(id));
        assertEquals(id, ok(get(URL + "/list/dept/" + b)).get(0).get("userId").asText());
        // No doctor is in c, so its list is empty.
        assertEquals(0, ok(get(URL + "/list/dept/" + c)).size());
        assertEquals(id, ok(get(URL + "/list/org/" + org)).get(0).get("userId").asText());
        // The new org has one doctor, so the org-only page total is 1; the dept filter keeps it at
        // 1 for b and drops it to 0 for c.
        assertEquals(1, ok(get(URL + "/page?orgId=" + org)).get("total").asInt());
        assertEquals(1, ok(get(URL + "/page?orgId=" + org + "&deptId=" + b)).get("total").asInt());
        assertEquals(0, ok(get(URL + "/page?orgId=" + org + "&deptId=" + c)).get("total").asInt());
        assertEquals(0, ok(get(URL + "/search?doctorName=" + name + "&deptId=" + c)).size());
    }

    @Test
    void updateRebuildsDepartmentsAroundTheNewPrimary() {
        String org = createOrg(null);
        String a = createDept(org, null);
        String b = createDept(org, null);
        String c = createDept(org, null);
        // Starts as {a: primary, b}.
        String id = createDoctor(org, a, List.of(b));

        Map<String, Object> update = new LinkedHashMap<>(Map.of("userId", id, "realName", "新名字", "primaryDeptId", c));
        update.put("deptIds", List.of(b));
        // Primary c with the list [b]: a is dropped and c added, so the relations become exactly
        // {c: primary, b}.
        ok(call(HttpMethod.PUT, URL + "/update", update, null));

        assertEquals("新名字", doctor(id).get("realName").asText());
        assertEquals(c, doctor(id).get("primaryDeptId").asText());
        assertEquals(Map.of(c, true, b, false), depts(id));

        // Only deptIds [a], with no primary: the current primary c stays and b is replaced by a.
        ok(call(HttpMethod.PUT, URL + "/update", Map.of("userId", id, "deptIds", List.of(a)), null));
        assertEquals(Map.of(c, true, a, false), depts(id));

        // 新主科室尚未关联且未提供科室列表：先建立关联
        ok(call(HttpMethod.PUT, URL + "/update", Map.of("userId", id, "primaryDeptId", b), null));
        // b was not related and no list was given, so b is added as primary while c and a remain
        // as non-primary.
        assertEquals(Map.of(c, false, a, false, b, true), depts(id));
        assertEquals(b, doctor(id).get("primaryDeptId").asText());
    }

    @Test
    void addRemoveMoveAndSetPrimaryKeepExactlyOnePrimaryDept() {
        String org = createOrg(null);
        String a = createDept(org, null);
        String b = createDept(org, null);
        String otherOrg = createOrg(null);
        String c = createDept(otherOrg, null);
        // With an empty dept list the doctor starts with only its primary, a.
        String id = createDoctor(org, a, List.of());

        ok(send(HttpMethod.POST, "/dept/add?userId=" + id + "&deptId=" + b));
        assertEquals(Map.of(a, true, b, false), depts(id));
        // Adding an existing relation again gives DOCTOR_DEPT_EXISTS.
        assertError(ErrorCode.DOCTOR_DEPT_EXISTS, send(HttpMethod.POST, "/dept/add?userId=" + id + "&deptId=" + b));
        // The primary department cannot be removed while it is primary.
        assertError(ErrorCode.CANNOT_REMOVE_PRIMARY_DEPT, send(HttpMethod.DELETE, "/dept/remove?userId=" + id + "&deptId=" + a));

        // Moving into c of another org with setAsPrimary keeps a and b and makes c the only
        // primary. It also changes the doctor's org to otherOrg.
        ok(call(HttpMethod.PUT, URL + "/move", Map.of("userId", id, "targetDeptId", c, "setAsPrimary", true), null));
        assertEquals(Map.of(a, false, b, false, c, true), depts(id));
        assertEquals(c, doctor(id).get("primaryDeptId").asText());
        assertEquals(otherOrg, doctor(id).get("orgId").asText());

        // a is no longer primary after the move, so removing it now succeeds.
        ok(send(HttpMethod.DELETE, "/dept/remove?userId=" + id + "&deptId=" + a));
        assertEquals(Map.of(b, false, c, true), depts(id));

        // Setting b as primary clears the flag on c, so exactly one relation stays primary.
        ok(send(HttpMethod.PUT, "/dept/primary?userId=" + id + "&deptId=" + b));
        assertEquals(Map.of(b, true, c, false), depts(id));
        // SysUser.deptId mirrors the primary relation row (class comment of DoctorServiceImpl)
        assertEquals(b, doctor(id).get("primaryDeptId").asText());
    }

    @Test
    void foreignDeptRollsBackCreateAndDeletedOrUnknownDoctorIsNotFound() {
        String org = createOrg(null);
        String a = createDept(org, null);
        String foreign = createDept(createOrg(null), null);
        String account = "doc" + unique();
        // A dept from another organisation in the list gives PARAM_ERROR, and the account lookup
        // below shows the user row was not kept either.
        assertError(ErrorCode.PARAM_ERROR, addDoctor(account, "医生", org, a, List.of(foreign)));
        assertNull(userService.getByAccount(account));
        // The same account can then be created, which confirms nothing of the failed attempt
        // remained.
        ok(addDoctor(account, "医生", org, a, List.of()));

        String id = userService.getByAccount(account).getUserId();
        ok(send(HttpMethod.DELETE, "/" + id));
        assertError(ErrorCode.DOCTOR_NOT_FOUND, get(URL + "/" + id));
        // Deleting the doctor also leaves zero relation rows for its user id.
        assertEquals(0L, doctorDeptMapper.selectCount(
                new LambdaQueryWrapper<SysDoctorDept>().eq(SysDoctorDept::getUserId, id)));
        // Once deleted, the doctor is treated as unknown by both delete and dept add.
        assertError(ErrorCode.DOCTOR_NOT_FOUND, send(HttpMethod.DELETE, "/" + id));
        assertError(ErrorCode.DOCTOR_NOT_FOUND, send(HttpMethod.POST, "/dept/add?userId=" + id + "&deptId=" + a));
    }
}

/*
 * Drives the role endpoints over HTTP and unwraps responses with ok and assertError. createRole
 * posts a name and code and returns the new id, and newUser creates a doctor in a fresh org and
 * dept. The tests cover create, read and update, delete together with the role's links, listing
 * and filtered paging, replacing menu and dept sets, and granting and revoking a role for a user.
 * Unknown role ids are answered with PARAM_ERROR and unknown user ids with USER_NOT_FOUND.
 */
package com.weldanex.auth;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.fasterxml.jackson.databind.JsonNode;
import com.weldanex.auth.entity.SysUserRole;
import com.weldanex.auth.mapper.SysUserRoleMapper;
import com.weldanex.common.result.ErrorCode;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * 角色管理接口：增删改查、分页、菜单与科室分配、用户角色的授予与收回
 */
class SysRoleControllerTest extends IntegrationTestBase {

    @Autowired
    private SysUserRoleMapper userRoleMapper;

    /** 经接口新建角色，返回角色ID */
    private String createRole(String roleCode) {
        return ok(post("/system/role", Map.of("roleName", "角色" + roleCode, "roleCode", roleCode))).asText();
    }

    private String newUser() {
        String orgId = createOrg(null);
        return createUser("r" + unique(), "Pwd-123456", "DOCTOR", orgId, createDept(orgId, null));
    }

    /**
     * Reads the given field from each element, or the element's own text when field is null, as
     * for arrays of plain ids. The set ignores order and duplicates.
     */
    private static Set<String> texts(JsonNode array, String field) {
        Set<String> values = new HashSet<>();
        array.forEach(node -> values.add(field == null ? node.asText() : node.get(field).asText()));
        return values;
    }

    @Test
    void createsReadsAndUpdatesRole() {
        String code = "R-" + unique();
        String roleId = createRole(code);
        JsonNode role = ok(get("/system/role/" + roleId));
        assertEquals(code, role.get("roleCode").asText());
        // A new role starts with status ACTIVE.
        assertEquals("ACTIVE", role.get("status").asText());

        // The update sends only the id and the name, and the code stays the same, so absent fields
        // are not overwritten.
        ok(call(HttpMethod.PUT, "/system/role", Map.of("roleId", roleId, "roleName", "新角色名"), null));
        role = ok(get("/system/role/" + roleId));
        assertEquals("新角色名", role.get("roleName").asText());
        assertEquals(code, role.get("roleCode").asText());
        assertError(ErrorCode.PARAM_ERROR, get("/system/role/none-" + unique()));
    }

    @Test
    void deleteRemovesRoleWithItsMenuDeptAndUserLinks() {
        String roleId = createRole("R-" + unique());
        String userId = newUser();
        // The menu and dept ids "M1" and "D1" are accepted although no such menu or dept is
        // created here.
        ok(post("/system/role/" + roleId + "/menus", List.of("M1")));
        ok(post("/system/role/" + roleId + "/depts", List.of("D1")));
        ok(post("/system/role/" + roleId + "/users/" + userId, null));

        ok(call(HttpMethod.DELETE, "/system/role/" + roleId, null, null));
        assertError(ErrorCode.PARAM_ERROR, get("/system/role/" + roleId));
        assertTrue(ok(get("/system/role/" + roleId + "/menus")).isEmpty());
        assertTrue(ok(get("/system/role/" + roleId + "/depts")).isEmpty());
        // The link table is counted through the mapper; this user had only this role, so no rows
        // remain.
        assertEquals(0L, userRoleMapper.selectCount(
                new LambdaQueryWrapper<SysUserRole>().eq(SysUserRole::getUserId, userId)));
    }

    @Test
    void listsAndPagesRolesByNameCodeAndStatus() {
        String code = "R-" + unique();
        String roleId = createRole(code);
        assertTrue(texts(ok(get("/system/role/list")), "roleId").contains(roleId));

        JsonNode page = ok(get("/system/role/page?roleCode=" + code));
        assertEquals(1, page.get("total").asInt());
        assertEquals(Set.of(roleId), texts(page.get("records"), "roleId"));
        // The role name is "角色" plus the code, so searching the name by the code alone shows the
        // name filter matches part of the name.
        assertEquals(Set.of(roleId), texts(ok(get("/system/role/page?roleName=" + code)).get("records"), "roleId"));
        // Filtering by status DISABLED excludes this ACTIVE role.
        assertEquals(0, ok(get("/system/role/page?status=DISABLED&roleCode=" + code)).get("total").asInt());
    }

    @Test
    void reassigningMenusOrDeptsReplacesTheOldSet() {
        String roleId = createRole("R-" + unique());
        for (String links : List.of("/menus", "/depts")) {
            String url = "/system/role/" + roleId + links;
            ok(post(url, List.of("A", "B")));
            assertEquals(Set.of("A", "B"), texts(ok(get(url)), null));
            // Posting a second list replaces the first instead of adding to it.
            ok(post(url, List.of("C")));
            assertEquals(Set.of("C"), texts(ok(get(url)), null));
            assertError(ErrorCode.PARAM_ERROR, post("/system/role/none-" + unique() + links, List.of("A")));
        }
    }

    @Test
    void givesRoleToUserAndTakesItBack() {
        String roleId = createRole("R-" + unique());
        String userId = newUser();
        String link = "/system/role/" + roleId + "/users/" + userId;
        ok(post(link, null));
        // Posting the same grant twice still leaves a single role for the user.
        ok(post(link, null));
        JsonNode roles = ok(get("/system/role/users/" + userId));
        assertEquals(1, roles.size());
        assertEquals(roleId, roles.get(0).get("roleId").asText());
        assertError(ErrorCode.USER_NOT_FOUND, post("/system/role/" + roleId + "/users/none-" + unique(), null));
        assertError(ErrorCode.PARAM_ERROR, post("/system/role/none-" + unique() + "/users/" + userId, null));

        // DELETE on the same link URL revokes the role.
        ok(call(HttpMethod.DELETE, link, null, null));
        assertTrue(ok(get("/system/role/users/" + userId)).isEmpty());
    }
}

/*
 * Integration tests that drive the user-management HTTP endpoints through the base-class helpers
 * `get`, `post`, `call`, `ok` and `assertError`, then check the results against the services and
 * mappers directly. Each test builds its own organisation, department and user, with names
 * suffixed by `unique()`, so no test reads another's data. Stored passwords are read from the user
 * entity and checked with a local BCrypt encoder.
 */
package com.weldanex.auth;

import com.fasterxml.jackson.databind.JsonNode;
import com.weldanex.auth.entity.SysMenu;
import com.weldanex.auth.entity.SysRole;
import com.weldanex.auth.mapper.SysMenuMapper;
import com.weldanex.auth.service.ISysRoleService;
import com.weldanex.common.result.ErrorCode;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * 用户管理接口：查询、当前用户信息、新增、修改、重置密码、删除、按机构/科室列表与分页
 */
class SysUserControllerTest extends IntegrationTestBase {

    /**
     * Every user created here gets this plaintext, so later checks can show the stored hash still
     * belongs to it after an update, or no longer does after a reset.
     */
    private static final String PASSWORD = "Pwd-123456";

    /**
     * Bcrypt adds a random salt, so encoding the same password twice gives different strings. The
     * tests therefore verify with `matches` and never compare hashes for equality.
     */
    private static final BCryptPasswordEncoder BCRYPT = new BCryptPasswordEncoder();

    /**
     * Used to create roles, link menus and assign users directly through the service, without
     * going through HTTP.
     */
    @Autowired
    private ISysRoleService roleService;

    @Autowired
    private SysMenuMapper menuMapper;

    /** 在新机构、新科室下新建用户，返回用户ID */
    private String newUser() {
        String orgId = createOrg(null);
        // Every call gets a fresh organisation and a fresh department, and the "u" prefix plus
        // `unique()` gives an account no other call produces.
        return createUser("u" + unique(), PASSWORD, "DOCTOR", orgId, createDept(orgId, null));
    }

    private String passwordHash(String userId) {
        // The hash is read from the entity through the service, bypassing the HTTP layer.
        return userService.getEntityById(userId).getPasswordHash();
    }

    private static Set<String> userIds(JsonNode users) {
        // A set makes the assertions ignore the order of the array. An empty array gives an empty
        // set, and an element without `userId` fails with a NullPointerException at `asText`.
        Set<String> ids = new HashSet<>();
        users.forEach(user -> ids.add(user.get("userId").asText()));
        return ids;
    }

    @Test
    void createsActiveUserWithBcryptPasswordAndRefusesItsAccountTwice() {
        String userId = newUser();
        JsonNode user = ok(get("/system/user/" + userId));
        assertEquals("ACTIVE", user.get("status").asText());
        // The names in the response must equal those the services give for the returned ids, so
        // the endpoint resolves organisation and department names.
        assertEquals(orgService.getById(user.get("orgId").asText()).getOrgName(), user.get("orgName").asText());
        assertEquals(deptService.getById(user.get("deptId").asText()).getDeptName(), user.get("deptName").asText());
        assertTrue(BCRYPT.matches(PASSWORD, passwordHash(userId)));

        // Only the account is reused, with a different password and name, and it must be rejected
        // with PARAM_ERROR.
        assertError(ErrorCode.PARAM_ERROR, post("/system/user/add",
                Map.of("account", user.get("account").asText(), "password", "other", "realName", "另一人")));
        assertError(ErrorCode.USER_NOT_FOUND, get("/system/user/none-" + unique()));
    }

    @Test
    void profileDescribesTheUserNamedByTheHeader() {
        String userId = newUser();
        SysRole role = new SysRole();
        role.setRoleName("角色" + unique());
        String roleId = roleService.createRole(role);
        SysMenu menu = new SysMenu();
        menu.setMenuId("M-" + unique());
        menu.setMenuName("用户管理");
        menu.setPermission("system:user:list");
        menuMapper.insert(menu);
        roleService.assignMenus(roleId, List.of(menu.getMenuId()));
        roleService.assignRoleToUser(userId, roleId);

        // Unlike `get`, `call` is given the user id as its last argument. The later plain `get`
        // without it yields USER_NOT_FOUND.
        JsonNode profile = ok(call(HttpMethod.GET, "/system/user/profile", null, userId));
        JsonNode user = ok(get("/system/user/" + userId));
        assertEquals(userId, profile.get("userId").asText());
        assertEquals(user.get("orgName"), profile.get("orgName"));
        assertEquals(user.get("deptName"), profile.get("deptName"));
        // Whole-array string equality proves the user holds exactly this one role and this one
        // permission, so `newUser` assigns none by default.
        assertEquals("[\"" + roleId + "\"]", profile.get("roles").toString());
        assertEquals("[\"system:user:list\"]", profile.get("permissions").toString());

        assertError(ErrorCode.USER_NOT_FOUND, get("/system/user/profile"));
    }

    @Test
    void updateChangesGivenFieldsButNeverThePassword() {
        String userId = newUser();
        String account = ok(get("/system/user/" + userId)).get("account").asText();
        // The body also carries `passwordHash` "plain". The later bcrypt check shows update
        // ignores it while applying `realName`.
        ok(call(HttpMethod.PUT, "/system/user/update",
                Map.of("userId", userId, "realName", "新名字", "passwordHash", "plain"), null));

        JsonNode user = ok(get("/system/user/" + userId));
        assertEquals("新名字", user.get("realName").asText());
        assertEquals(account, user.get("account").asText());
        assertTrue(BCRYPT.matches(PASSWORD, passwordHash(userId)));
        // A body with only an unknown `userId` must fail rather than create a user.
        assertError(ErrorCode.USER_NOT_FOUND,
                call(HttpMethod.PUT, "/system/user/update", Map.of("userId", "none-" + unique()), null));
    }

    @Test
    void resetPasswordStoresTheNewPasswordAsBcrypt() {
        String userId = newUser();
        ok(call(HttpMethod.PUT, "/system/user/reset-pwd", Map.of("userId", userId, "newPassword", "New-654321"), null));
        assertTrue(BCRYPT.matches("New-654321", passwordHash(userId)));
        // Both checks together show the reset replaced the old hash instead of adding a second
        // valid password.
        assertFalse(BCRYPT.matches(PASSWORD, passwordHash(userId)));
    }

    @Test
    void deleteRemovesTheUserAndItsRoleLinks() {
        String userId = newUser();
        // Links the user to a fixed role id, so the delete has a role link to remove.
        roleService.assignRoleToUser(userId, "ROLE005");
        ok(call(HttpMethod.DELETE, "/system/user/" + userId, null, null));
        assertError(ErrorCode.USER_NOT_FOUND, get("/system/user/" + userId));
        // Checked through the service, because the user's own endpoint now answers USER_NOT_FOUND.
        assertTrue(roleService.getRolesByUserId(userId).isEmpty());
    }

    @Test
    void listsAndPagesUsersByOrgDeptAndFilters() {
        String orgId = createOrg(null);
        String firstDept = createDept(orgId, null);
        String secondDept = createDept(orgId, null);
        String doctorAccount = "d" + unique();
        String nurseAccount = "n" + unique();
        String doctor = createUser(doctorAccount, PASSWORD, "DOCTOR", orgId, firstDept);
        String nurse = createUser(nurseAccount, PASSWORD, "NURSE", orgId, secondDept);
        // The organisation list spans both departments, while the department list holds only the
        // nurse in the second one.
        assertEquals(Set.of(doctor, nurse), userIds(ok(get("/system/user/list/org/" + orgId))));
        assertEquals(Set.of(nurse), userIds(ok(get("/system/user/list/dept/" + secondDept))));

        String page = "/system/user/page?orgId=" + orgId;
        JsonNode firstPage = ok(get(page + "&pageSize=1"));
        // With a page size of 1, `total` still counts both matches while `records` holds just one,
        // so the total is not the page length.
        assertEquals(2, firstPage.get("total").asInt());
        assertEquals(1, firstPage.get("records").size());
        assertEquals(Set.of(doctor), userIds(ok(get(page + "&userType=DOCTOR")).get("records")));
        assertEquals(Set.of(nurse), userIds(ok(get(page + "&deptId=" + secondDept)).get("records")));
        // The account with its first character dropped, for example "dX" searched as "X", still
        // finds the doctor, so the filter matches part of the account.
        assertEquals(Set.of(doctor), userIds(ok(get(page + "&account=" + doctorAccount.substring(1))).get("records")));
        // This passes only if the `realName` that `createUser` gives the nurse contains the
        // nurse's account text.
        assertEquals(Set.of(nurse), userIds(ok(get(page + "&realName=" + nurseAccount)).get("records")));
        // New users are ACTIVE, as the first test checks, so filtering by DISABLED finds none.
        assertEquals(0, ok(get(page + "&status=DISABLED")).get("total").asInt());
    }
}

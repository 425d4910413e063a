/*
 * Starts the whole application and checks over HTTP that the role list returned by the running
 * server contains role ROLE005.
 */
package com.weldanex.auth;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * 整个应用启动（MariaDB、Redis、建表脚本）并端到端响应请求
 */
class MedAuthApplicationTest extends IntegrationTestBase {

    @Test
    void startsOnTheDatabaseAndAnswersOverHttp() {
        JsonNode roles = ok(get("/system/role/list"));
        boolean patientRoleSeeded = false;
        for (JsonNode role : roles) {
            // The flag is or-ed so the order of the list does not matter.
            patientRoleSeeded |= "ROLE005".equals(role.get("roleId").asText());
        }
        assertTrue(patientRoleSeeded, roles.toString());
    }
}

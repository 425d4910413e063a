/*
 * Tests the patient service directly against the database. Creating a patient stores the ID card
 * and phone SM4-encrypted with the configured key, keeps an SM3 hash of the ID card, and links a
 * PATIENT user holding role ROLE005. The other tests cover no account being left behind when the
 * insert fails, duplicate ID-card refusal and matching, paged listing with masked phones, update
 * and delete, and import errors reported by row number. The create helper builds a valid patient
 * around a given ID card and phone, and row builds one import row.
 */
package com.weldanex.auth;

import com.weldanex.auth.config.Sm4KeyConfig;
import com.weldanex.auth.dto.PatientCreateDTO;
import com.weldanex.auth.dto.PatientImportDTO;
import com.weldanex.auth.dto.PatientImportError;
import com.weldanex.auth.dto.PatientImportResult;
import com.weldanex.auth.dto.PatientQueryDTO;
import com.weldanex.auth.dto.PatientUpdateDTO;
import com.weldanex.auth.dto.PatientVO;
import com.weldanex.auth.entity.MpiPatient;
import com.weldanex.auth.entity.SysRole;
import com.weldanex.auth.entity.SysUser;
import com.weldanex.auth.service.IMpiPatientService;
import com.weldanex.auth.service.ISysRoleService;
import com.weldanex.common.result.ErrorCode;
import com.weldanex.spi.crypto.Sm3Util;
import com.weldanex.spi.crypto.Sm4Util;

import java.time.LocalDate;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * 患者主索引服务：建档（SM4加密、SM3哈希、患者账号与角色）、匹配、分页脱敏、更新删除、批量导入
 */
class MpiPatientServiceTest extends IntegrationTestBase {

    @Autowired
    private IMpiPatientService patientService;

    @Autowired
    private ISysRoleService roleService;

    @Autowired
    private Sm4KeyConfig sm4KeyConfig;

    @Test
    void createsPatientWithEncryptedIdentityAndPatientAccount() {
        String idCard = "1101" + unique() + "0011";
        String phone = "138" + unique();
        MpiPatient stored = patientService.getEntityById(create(idCard, phone));

        // Each encrypted field must differ from the plain value yet decrypt back to it with the
        // configured key.
        assertNotEquals(idCard, stored.getIdCardNoEnc());
        assertEquals(idCard, Sm4Util.decryptFromBase64(stored.getIdCardNoEnc(), sm4KeyConfig.getKey()));
        assertNotEquals(phone, stored.getPhoneNumberEnc());
        assertEquals(phone, Sm4Util.decryptFromBase64(stored.getPhoneNumberEnc(), sm4KeyConfig.getKey()));
        assertEquals(Sm3Util.hash(idCard), stored.getIdCardHash());
        // 未配置 sm4.key 时没有可用的默认密钥
        assertThrows(IllegalStateException.class, () -> new Sm4KeyConfig().getKey());

        // create sets no account, yet the linked user is found under the phone number, so the
        // phone serves as the login account.
        SysUser account = userService.getByAccount(phone);
        assertEquals(stored.getUserId(), account.getUserId());
        assertEquals("PATIENT", account.getUserType());
        List<SysRole> roles = roleService.getRolesByUserId(account.getUserId());
        assertTrue(roles.stream().anyMatch(r -> "ROLE005".equals(r.getRoleId())), roles.toString());
    }

    @Test
    void failedPatientInsertLeavesNoAccountBehind() {
        PatientCreateDTO dto = new PatientCreateDTO();
        dto.setIdCardNo("1101" + unique() + "0077");
        dto.setPatientName("患者" + unique());
        // The oversized gender code makes the patient insert fail. The check that follows shows
        // the account named in the DTO was not kept either, so the user and the patient are undone
        // together.
        dto.setGenderCode("GENDER-CODE-TOO-LONG-FOR-ITS-COLUMN");
        dto.setAccount("orphan-" + unique());
        assertThrows(Exception.class, () -> patientService.createPatient(dto));
        assertNull(userService.getByAccount(dto.getAccount()));
    }

    @Test
    void refusesDuplicateIdCardAndMatchesPatientsByIdCard() {
        String idCard = "1101" + unique() + "0022";
        String patientId = create(idCard, "139" + unique());
        // The second create uses the same ID card with a different phone and is refused, so
        // duplicates are detected by ID card.
        assertBiz(ErrorCode.PATIENT_DUPLICATE, () -> create(idCard, "137" + unique()));

        assertEquals(patientId, patientService.matchByIdCard(idCard).getPatientId());
        assertEquals(patientId, patientService.matchPatientId(idCard));
        // matchByIdCard gives null for an unknown card, while matchPatientId throws
        // PATIENT_NOT_FOUND.
        assertNull(patientService.matchByIdCard("unknown-" + unique()));
        assertBiz(ErrorCode.PATIENT_NOT_FOUND, () -> patientService.matchPatientId("unknown-" + unique()));
    }

    @Test
    void pagesWithMaskedPhoneThenUpdatesAndDeletes() {
        // "1380000" plus four characters makes eleven, and masking keeps the first three and the
        // last four: 13800001234 becomes 138****1234.
        String phone = "1380000" + unique().substring(0, 4);
        String patientId = create("1101" + unique() + "0033", phone);
        String name = patientService.getById(patientId).getPatientName();
        PatientQueryDTO query = new PatientQueryDTO();
        // The name carries a unique() part, so the query finds only this patient.
        query.setPatientName(name);
        List<PatientVO> page = patientService.page(query).getRecords();
        assertEquals(1, page.size());
        assertEquals("138****" + phone.substring(7), page.get(0).getPhoneNumber());

        PatientUpdateDTO update = new PatientUpdateDTO();
        update.setPatientId(patientId);
        update.setPatientName(name + "改");
        update.setPhoneNumber("13912345678");
        patientService.updatePatient(update);
        PatientVO updated = patientService.getById(patientId);
        assertEquals(name + "改", updated.getPatientName());
        // The new phone is stored and masked on read: 13912345678 comes back as 139****5678.
        assertEquals("139****5678", updated.getPhoneNumber());

        patientService.deletePatient(patientId);
        // After the delete, getById throws PATIENT_NOT_FOUND rather than returning null.
        assertBiz(ErrorCode.PATIENT_NOT_FOUND, () -> patientService.getById(patientId));
    }

    @Test
    void importReportsEachBadRowByNumberAndCountsValidRows() {
        String idCard = "1101" + unique() + "0044";
        // Row 3 has no ID card, row 4 has no name and row 5 repeats row 2's card, so only rows 2
        // and 6 are valid: 5 in total, 2 succeed and 3 fail, with the errors listed in row order.
        PatientImportResult result = patientService.importPatients(List.of(
                row(2, idCard, "导入甲"), row(3, null, "导入乙"), row(4, "1101" + unique() + "0055", null),
                row(5, idCard, "导入丙"), row(6, "1101" + unique() + "0066", "导入丁")));

        assertEquals(5, result.getTotalCount());
        assertEquals(2, result.getSuccessCount());
        assertEquals(3, result.getFailCount());
        assertEquals(List.of(3, 4, 5), result.getErrors().stream().map(PatientImportError::getRowNum).toList());
        // Of the two rows with this card, the earlier one is kept.
        assertEquals("导入甲", patientService.matchByIdCard(idCard).getPatientName());
    }

    private String create(String idCard, String phone) {
        PatientCreateDTO dto = new PatientCreateDTO();
        dto.setIdCardNo(idCard);
        dto.setPatientName("患者" + unique());
        dto.setGenderCode("1");
        dto.setBirthDate(LocalDate.of(1990, 1, 1));
        dto.setPhoneNumber(phone);
        return patientService.createPatient(dto);
    }

    /**
     * rowNum is the number given by the caller and reported back in errors, not the position in
     * the list; the first row in the list carries 2.
     */
    private static PatientImportDTO row(int rowNum, String idCard, String name) {
        PatientImportDTO dto = new PatientImportDTO();
        dto.setRowNum(rowNum);
        dto.setIdCardNo(idCard);
        dto.setPatientName(name);
        dto.setGenderCode("2");
        dto.setBirthDate(LocalDate.of(1985, 5, 5));
        return dto;
    }
}

/*
 * Manages patient master-index records: creating, updating, deleting, looking up, paging,
 * exporting and bulk importing them, plus creating a linked login account with a role when a
 * patient is registered. ID card numbers are stored twice: as Sm4Util ciphertext under the key
 * from sm4KeyConfig, and as an Sm3Util hash. Every duplicate check and lookup by ID card goes
 * through the hash column, not the ciphertext. Phone numbers are stored only as ciphertext and
 * leave the service through convertToVO, which decrypts and masks them and leaves the ID card out.
 * Create and import both check the hash first, then create or reuse an account, then insert the
 * patient row carrying the resulting user ID.
 */
package com.weldanex.auth.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.weldanex.auth.config.Sm4KeyConfig;
import com.weldanex.auth.dto.PatientCreateDTO;
import com.weldanex.auth.dto.PatientImportDTO;
import com.weldanex.auth.dto.PatientImportError;
import com.weldanex.auth.dto.PatientImportResult;
import com.weldanex.auth.dto.PatientQueryDTO;
import com.weldanex.auth.dto.PatientUpdateDTO;
import com.weldanex.auth.dto.PatientVO;
import com.weldanex.auth.entity.MpiPatient;
import com.weldanex.auth.entity.SysUser;
import com.weldanex.auth.entity.SysUserRole;
import com.weldanex.auth.mapper.MpiPatientMapper;
import com.weldanex.auth.mapper.SysUserMapper;
import com.weldanex.auth.mapper.SysUserRoleMapper;
import com.weldanex.auth.service.IMpiPatientService;
import com.weldanex.auth.service.ISysUserService;
import com.weldanex.auth.util.ExcelUtil;
import com.weldanex.common.dto.PageResult;
import com.weldanex.common.result.BizException;
import com.weldanex.common.result.ErrorCode;
import com.weldanex.common.util.IdGenerator;
import com.weldanex.spi.crypto.Sm3Util;
import com.weldanex.spi.crypto.Sm4Util;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 主索引服务实现类
 */
@Service
public class MpiPatientServiceImpl implements IMpiPatientService {

    private static final Logger log = LoggerFactory.getLogger(MpiPatientServiceImpl.class);

    /**
     * Patient master-index table access, used for hash-based duplicate counts, single-row lookups,
     * inserts, updates, deletes and paging.
     */
    private final MpiPatientMapper mpiPatientMapper;
    /**
     * Supplies the key for every encrypt and decrypt call here, so phone ciphertext written by
     * create, update or import is readable by convertToVO only under the same key.
     */
    private final Sm4KeyConfig sm4KeyConfig;
    /**
     * Used here only to look up an existing login by account name before one is created.
     */
    private final ISysUserService sysUserService;
    private final SysUserMapper sysUserMapper;
    private final SysUserRoleMapper sysUserRoleMapper;
    /**
     * Only the encoded form of the initial password is written to the user row; the plain value is
     * never stored.
     */
    private final BCryptPasswordEncoder passwordEncoder;

    /**
     * All collaborators come in through the constructor and are kept in final fields, so none can
     * change after construction.
     */
    public MpiPatientServiceImpl(MpiPatientMapper mpiPatientMapper, 
                                   Sm4KeyConfig sm4KeyConfig,
                                   ISysUserService sysUserService,
                                   SysUserMapper sysUserMapper,
                                   SysUserRoleMapper sysUserRoleMapper,
                                   BCryptPasswordEncoder passwordEncoder) {
        this.mpiPatientMapper = mpiPatientMapper;
        this.sm4KeyConfig = sm4KeyConfig;
        this.sysUserService = sysUserService;
        this.sysUserMapper = sysUserMapper;
        this.sysUserRoleMapper = sysUserRoleMapper;
        this.passwordEncoder = passwordEncoder;
    }

    /**
     * Returns the masked view object; use getEntityById when the raw entity with its ciphertext
     * and hash is needed.
     */
    @Override
    public PatientVO getById(String patientId) {
        MpiPatient patient = mpiPatientMapper.selectById(patientId);
        if (patient == null) {
            throw new BizException(ErrorCode.PATIENT_NOT_FOUND);
        }
        return convertToVO(patient);
    }

    /**
     * Because the method rolls back on any Exception, an account-name clash or a failed patient
     * insert also undoes the user and role rows inserted by createPatientAccount.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public String createPatient(PatientCreateDTO dto) {
        // 1. 检查身份证是否已存在（通过HASH匹配）
        String idCardHash = Sm3Util.hash(dto.getIdCardNo());
        // The stored ID number is encrypted, so equality search runs on the hash column; any
        // existing row with the same hash rejects the request.
        Long count = mpiPatientMapper.selectCount(new LambdaQueryWrapper<MpiPatient>()
                .eq(MpiPatient::getIdCardHash, idCardHash));
        if (count > 0) {
            throw new BizException(ErrorCode.PATIENT_DUPLICATE);
        }

        // 2. 创建登录账户
        String userId = createPatientAccount(dto);

        // 3. 创建主索引记录
        MpiPatient patient = new MpiPatient();
        // The patient ID comes from IdGenerator.patientId, while the user ID uses
        // IdGenerator.uuid, so the two keys are generated independently.
        patient.setPatientId(IdGenerator.patientId());
        patient.setUserId(userId);
        patient.setIdCardNoEnc(Sm4Util.encryptToBase64(dto.getIdCardNo(), sm4KeyConfig.getKey()));
        patient.setIdCardHash(idCardHash);
        patient.setPatientName(dto.getPatientName());
        patient.setGenderCode(dto.getGenderCode());
        patient.setBirthDate(dto.getBirthDate());
        // Phone is optional; when absent or empty, phoneNumberEnc stays unset and convertToVO
        // returns no phone for this patient.
        if (dto.getPhoneNumber() != null && !dto.getPhoneNumber().isEmpty()) {
            patient.setPhoneNumberEnc(Sm4Util.encryptToBase64(dto.getPhoneNumber(), sm4KeyConfig.getKey()));
        }
        // New patients always start as ACTIVE; only updatePatient can change the status
        // afterwards.
        patient.setStatus("ACTIVE");
        mpiPatientMapper.insert(patient);

        log.info("患者建档成功: patientId={}, userId={}", patient.getPatientId(), userId);
        return patient.getPatientId();
    }

    /**
     * 创建患者登录账户
     * @param dto 患者信息
     * @return 用户ID
     */
    private String createPatientAccount(PatientCreateDTO dto) {
        // 确定账号：优先使用account字段
        String account;
        // Precedence is the explicit account, then the phone number; for example, a DTO with an
        // empty account and phone set uses the phone as the login name.
        if (dto.getAccount() != null && !dto.getAccount().isEmpty()) {
            // 使用前端指定的account
            account = dto.getAccount();
        } else if (dto.getPhoneNumber() != null && !dto.getPhoneNumber().isEmpty()) {
            // 默认使用手机号
            account = dto.getPhoneNumber();
        } else {
            // 既没有account也没有手机号，跳过创建账户
            log.info("未提供手机号和账号，跳过创建登录账户");
            // A null result is stored as the patient's userId, so the patient row is created with
            // no linked login.
            return null;
        }

        // 2. 检查账号是否已存在
        SysUser existingUser = sysUserService.getByAccount(account);
        // Unlike the import path, an existing account is an error here rather than being reused,
        // and the exception rolls back the surrounding createPatient.
        if (existingUser != null) {
            throw new BizException(ErrorCode.PARAM_ERROR, "账号已存在: " + account);
        }

        // 3. 处理密码：如果提供了自定义密码则使用，否则使用身份证号后6位
        String password = dto.getPassword();
        // An empty string counts as no password, so the default derived from the ID number is
        // used.
        if (password == null || password.isEmpty()) {
            // 默认密码使用身份证号后6位
            password = generateDefaultPassword(dto.getIdCardNo());
            log.info("使用默认密码(身份证后6位): account={}", account);
        } else {
            log.info("使用自定义密码: account={}", account);
        }

        // 4. 创建用户账户
        SysUser user = new SysUser();
        user.setUserId(IdGenerator.uuid());
        user.setAccount(account);
        user.setPasswordHash(passwordEncoder.encode(password));
        user.setRealName(dto.getPatientName());
        user.setUserType("PATIENT");
        user.setPhoneNumber(dto.getPhoneNumber());
        user.setStatus("ACTIVE");
        sysUserMapper.insert(user);

        log.info("患者登录账户创建成功: userId={}, account={}", user.getUserId(), account);

        // 5. 分配PATIENT角色(ROLE005)
        SysUserRole userRole = new SysUserRole();
        userRole.setUserId(user.getUserId());
        // The same role ID literal is assigned in createPatientAccountForImport, so both paths
        // must change together.
        userRole.setRoleId("ROLE005");
        sysUserRoleMapper.insert(userRole);

        log.info("患者角色分配成功: userId={}, roleId={}", user.getUserId(), "ROLE005");

        return user.getUserId();
    }

    /**
     * 生成默认密码（身份证后6位）
     * @param idCardNo 身份证号
     * @return 默认密码
     */
    private String generateDefaultPassword(String idCardNo) {
        // A null or short ID number falls back to a fixed default; otherwise the last six
        // characters are taken, e.g. an 18-character number ending in 12345X yields 12345X.
        if (idCardNo == null || idCardNo.length() < 6) {
            // 如果身份证号不足6位，使用默认密码
            return "123456";
        }
        // 取身份证号后6位
        return idCardNo.substring(idCardNo.length() - 6);
    }

    /**
     * 为导入的患者创建登录账户（账号已存在时复用已有账户）
     * @param dto 患者导入信息
     * @return 用户ID，未提供手机号时返回null
     */
    private String createPatientAccountForImport(PatientImportDTO dto) {
        // Import uses only the phone number as the account name; there is no explicit account or
        // custom password on this path.
        String account = dto.getPhoneNumber();
        if (account == null || account.isEmpty()) {
            log.info("导入患者未提供手机号，跳过创建登录账户");
            return null;
        }

        // 检查账号是否已存在
        SysUser existingUser = sysUserService.getByAccount(account);
        // The existing user ID is returned as is, so several imported patients sharing one phone
        // number end up linked to the same login.
        if (existingUser != null) {
            log.info("导入患者账号已存在，跳过创建: account={}", account);
            return existingUser.getUserId();
        }

        // 创建用户账户
        String initialPassword = generateDefaultPassword(dto.getIdCardNo());
        log.info("导入患者使用默认密码(身份证后6位): account={}", account);
        SysUser user = new SysUser();
        user.setUserId(IdGenerator.uuid());
        user.setAccount(account);
        user.setPasswordHash(passwordEncoder.encode(initialPassword));
        user.setRealName(dto.getPatientName());
        user.setUserType("PATIENT");
        user.setPhoneNumber(dto.getPhoneNumber());
        user.setStatus("ACTIVE");
        sysUserMapper.insert(user);

        log.info("导入患者登录账户创建成功: userId={}, account={}", user.getUserId(), account);

        // 分配PATIENT角色
        SysUserRole userRole = new SysUserRole();
        userRole.setUserId(user.getUserId());
        userRole.setRoleId("ROLE005");
        sysUserRoleMapper.insert(userRole);

        log.info("导入患者角色分配成功: userId={}, roleId={}", user.getUserId(), "ROLE005");

        return user.getUserId();
    }

    /**
     * No transaction annotation is present, and the duplicate check and the write are separate
     * statements.
     */
    @Override
    public void updatePatient(PatientUpdateDTO dto) {
        MpiPatient patient = mpiPatientMapper.selectById(dto.getPatientId());
        if (patient == null) {
            throw new BizException(ErrorCode.PATIENT_NOT_FOUND);
        }

        // 如果更新了身份证，需要重新加密并更新HASH
        if (dto.getIdCardNo() != null && !dto.getIdCardNo().isEmpty()) {
            // The hash is recomputed only when a new ID number is supplied; an empty value keeps
            // the stored ciphertext and hash.
            String idCardHash = Sm3Util.hash(dto.getIdCardNo());
            // 检查新身份证是否已被其他患者使用
            Long count = mpiPatientMapper.selectCount(new LambdaQueryWrapper<MpiPatient>()
                    .eq(MpiPatient::getIdCardHash, idCardHash)
                    .ne(MpiPatient::getPatientId, dto.getPatientId()));
            // The current patient is excluded from the count, so resubmitting the patient's own ID
            // number passes the check.
            if (count > 0) {
                throw new BizException(ErrorCode.PATIENT_DUPLICATE);
            }
            patient.setIdCardNoEnc(Sm4Util.encryptToBase64(dto.getIdCardNo(), sm4KeyConfig.getKey()));
            patient.setIdCardHash(idCardHash);
        }

        // Name, gender and birth date are copied from the DTO with no emptiness check, unlike
        // phone and status.
        patient.setPatientName(dto.getPatientName());
        patient.setGenderCode(dto.getGenderCode());
        patient.setBirthDate(dto.getBirthDate());
        // Phone is replaced only by a non-empty value, so this method cannot clear a stored phone.
        if (dto.getPhoneNumber() != null && !dto.getPhoneNumber().isEmpty()) {
            patient.setPhoneNumberEnc(Sm4Util.encryptToBase64(dto.getPhoneNumber(), sm4KeyConfig.getKey()));
        }
        if (dto.getStatus() != null && !dto.getStatus().isEmpty()) {
            patient.setStatus(dto.getStatus());
        }

        // The entity loaded above is written back whole, including the unchanged hash and
        // ciphertext when no ID number was given.
        mpiPatientMapper.updateById(patient);
        log.info("患者信息更新成功: patientId={}", patient.getPatientId());
    }

    /**
     * Only the patient row is removed; the linked user row and its role assignment are left in
     * place.
     */
    @Override
    public void deletePatient(String patientId) {
        MpiPatient patient = mpiPatientMapper.selectById(patientId);
        if (patient == null) {
            throw new BizException(ErrorCode.PATIENT_NOT_FOUND);
        }
        
        mpiPatientMapper.deleteById(patientId);
        log.info("患者删除成功: patientId={}", patientId);
    }

    /**
     * Returns null when no row matches, whereas matchPatientId throws PATIENT_NOT_FOUND for the
     * same case.
     */
    @Override
    public PatientVO matchByIdCard(String idCardNo) {
        String idCardHash = Sm3Util.hash(idCardNo);
        MpiPatient patient = mpiPatientMapper.selectOne(new LambdaQueryWrapper<MpiPatient>()
                .eq(MpiPatient::getIdCardHash, idCardHash));
        if (patient == null) {
            return null;
        }
        return convertToVO(patient);
    }

    /**
     * Intended for callers that need an existing patient ID and treat a missing record as an error
     * telling the user to register first.
     */
    @Override
    public String matchPatientId(String idCardNo) {
        String idCardHash = Sm3Util.hash(idCardNo);
        MpiPatient patient = mpiPatientMapper.selectOne(new LambdaQueryWrapper<MpiPatient>()
                .eq(MpiPatient::getIdCardHash, idCardHash));
        if (patient == null) {
            throw new BizException(ErrorCode.PATIENT_NOT_FOUND, "患者主索引不存在，请先建档");
        }
        return patient.getPatientId();
    }

    /**
     * Returns the raw entity, including the encrypted ID card, encrypted phone and hash, without
     * the masking done by convertToVO.
     */
    @Override
    public MpiPatient getEntityById(String patientId) {
        MpiPatient patient = mpiPatientMapper.selectById(patientId);
        if (patient == null) {
            throw new BizException(ErrorCode.PATIENT_NOT_FOUND);
        }
        return patient;
    }

    /**
     * Each filter is added only when non-empty, so an empty query pages over every patient, newest
     * first.
     */
    @Override
    public PageResult<PatientVO> page(PatientQueryDTO query) {
        LambdaQueryWrapper<MpiPatient> wrapper = new LambdaQueryWrapper<>();
        
        // 按姓名模糊查询
        if (query.getPatientName() != null && !query.getPatientName().isEmpty()) {
            // Name matching is a substring match, so a query of one character returns every name
            // that contains it.
            wrapper.like(MpiPatient::getPatientName, query.getPatientName());
        }
        
        // 按性别精确查询
        if (query.getGenderCode() != null && !query.getGenderCode().isEmpty()) {
            wrapper.eq(MpiPatient::getGenderCode, query.getGenderCode());
        }
        
        // 按状态精确查询
        if (query.getStatus() != null && !query.getStatus().isEmpty()) {
            wrapper.eq(MpiPatient::getStatus, query.getStatus());
        }
        
        // 按创建时间降序排序
        wrapper.orderByDesc(MpiPatient::getCreateTime);
        
        // 分页查询
        Page<MpiPatient> page = new Page<>(query.getPage(), query.getPageSize());
        // Rows are fetched one page at a time and each is passed through convertToVO, so phones
        // come back masked.
        Page<MpiPatient> result = mpiPatientMapper.selectPage(page, wrapper);
        
        // 转换为VO
        List<PatientVO> voList = result.getRecords().stream()
                .map(this::convertToVO)
                .collect(Collectors.toList());
        
        // Page number and size are echoed from the request, while the total comes from the query
        // result.
        return PageResult.of(result.getTotal(), query.getPage(), query.getPageSize(), voList);
    }

    /**
     * Uses the same filters and ordering as page but without paging, so every matching row is
     * loaded and converted at once.
     */
    @Override
    public byte[] exportPatients(PatientQueryDTO query) {
        LambdaQueryWrapper<MpiPatient> wrapper = new LambdaQueryWrapper<>();

        if (query.getPatientName() != null && !query.getPatientName().isEmpty()) {
            wrapper.like(MpiPatient::getPatientName, query.getPatientName());
        }

        if (query.getGenderCode() != null && !query.getGenderCode().isEmpty()) {
            wrapper.eq(MpiPatient::getGenderCode, query.getGenderCode());
        }

        if (query.getStatus() != null && !query.getStatus().isEmpty()) {
            wrapper.eq(MpiPatient::getStatus, query.getStatus());
        }

        wrapper.orderByDesc(MpiPatient::getCreateTime);

        List<MpiPatient> patientList = mpiPatientMapper.selectList(wrapper);
        List<PatientVO> voList = patientList.stream()
                .map(this::convertToVO)
                .collect(Collectors.toList());

        // Any exception from the Excel writer is logged and turned into SYSTEM_ERROR, so callers
        // see a single error type.
        try {
            return ExcelUtil.exportPatients(voList);
        } catch (Exception e) {
            log.error("导出患者Excel失败", e);
            throw new BizException(ErrorCode.SYSTEM_ERROR, "导出Excel失败");
        }
    }

    @Override
    public PatientImportResult importPatients(List<PatientImportDTO> importList) {
        PatientImportResult result = new PatientImportResult();
        // The total is the input size; each row later adds either one success or one error entry.
        result.setTotalCount(importList.size());
        List<PatientImportError> errors = new ArrayList<>();

        for (PatientImportDTO dto : importList) {
            try {
                // The checks run in order and the first failure records one error and skips to the
                // next row, so a row missing both ID and name reports only the ID.
                if (dto.getIdCardNo() == null || dto.getIdCardNo().isEmpty()) {
                    errors.add(new PatientImportError(dto.getRowNum(), "身份证号不能为空"));
                    continue;
                }
                if (dto.getPatientName() == null || dto.getPatientName().isEmpty()) {
                    errors.add(new PatientImportError(dto.getRowNum(), "姓名不能为空"));
                    continue;
                }
                if (dto.getGenderCode() == null || dto.getGenderCode().isEmpty()) {
                    errors.add(new PatientImportError(dto.getRowNum(), "性别不能为空"));
                    continue;
                }
                if (dto.getBirthDate() == null) {
                    errors.add(new PatientImportError(dto.getRowNum(), "出生日期不能为空"));
                    continue;
                }

                // The duplicate check is against rows already in the table, including rows
                // inserted earlier in this same loop.
                String idCardHash = Sm3Util.hash(dto.getIdCardNo());
                Long count = mpiPatientMapper.selectCount(new LambdaQueryWrapper<MpiPatient>()
                        .eq(MpiPatient::getIdCardHash, idCardHash));
                if (count > 0) {
                    errors.add(new PatientImportError(dto.getRowNum(), "身份证号已存在，患者已建档"));
                    continue;
                }

                MpiPatient patient = new MpiPatient();
                patient.setPatientId(IdGenerator.patientId());
                patient.setIdCardNoEnc(Sm4Util.encryptToBase64(dto.getIdCardNo(), sm4KeyConfig.getKey()));
                patient.setIdCardHash(idCardHash);
                patient.setPatientName(dto.getPatientName());
                patient.setGenderCode(dto.getGenderCode());
                patient.setBirthDate(dto.getBirthDate());
                if (dto.getPhoneNumber() != null && !dto.getPhoneNumber().isEmpty()) {
                    patient.setPhoneNumberEnc(Sm4Util.encryptToBase64(dto.getPhoneNumber(), sm4KeyConfig.getKey()));
                }
                patient.setStatus("ACTIVE");

                // 创建患者登录账户（手机号作为账号，默认密码为身份证后6位）
                String userId = createPatientAccountForImport(dto);
                // The account is created or reused before the patient insert, and the patient row
                // is linked to whatever ID that returns, possibly null.
                patient.setUserId(userId);

                mpiPatientMapper.insert(patient);
                // The success count rises only after the patient insert returns, so a row that
                // throws at any earlier step counts only as a failure.
                result.setSuccessCount(result.getSuccessCount() + 1);
            } catch (Exception e) {
                // Any exception, including one raised while creating the account, is caught per
                // row, so one bad row does not stop the rest of the import.
                log.error("导入患者失败: rowNum={}", dto.getRowNum(), e);
                errors.add(new PatientImportError(dto.getRowNum(), "导入失败: " + e.getMessage()));
            }
        }

        // The failure count is the number of collected errors, covering both validation failures
        // and caught exceptions.
        result.setFailCount(errors.size());
        result.setErrors(errors);

        log.info("患者导入完成: 总数={}, 成功={}, 失败={}", result.getTotalCount(), 
                result.getSuccessCount(), result.getFailCount());

        return result;
    }

    /**
     * 将MpiPatient转换为PatientVO（脱敏处理）
     * @param patient 主索引实体
     * @return 主索引VO
     */
    private PatientVO convertToVO(MpiPatient patient) {
        // Every view object built here goes out without the ID card; only the phone is decrypted,
        // and only in masked form.
        PatientVO vo = new PatientVO();
        vo.setPatientId(patient.getPatientId());
        vo.setPatientName(patient.getPatientName());
        vo.setGenderCode(patient.getGenderCode());
        vo.setBirthDate(patient.getBirthDate());
        vo.setStatus(patient.getStatus());
        vo.setUserId(patient.getUserId());

        // 解密手机号并脱敏（身份证号不返回）
        if (patient.getPhoneNumberEnc() != null && !patient.getPhoneNumberEnc().isEmpty()) {
            try {
                String decryptedPhone = Sm4Util.decryptFromBase64(patient.getPhoneNumberEnc(), sm4KeyConfig.getKey());
                vo.setPhoneNumber(desensitizePhone(decryptedPhone));
            } catch (Exception e) {
                // 解密失败时记录日志，但不影响其他字段返回
                log.warn("手机号解密失败: patientId={}", patient.getPatientId(), e);
                // A decryption failure leaves the phone null instead of failing the whole
                // conversion, so listings and exports still return the other fields.
                vo.setPhoneNumber(null);
            }
        }

        return vo;
    }

    /**
     * 手机号脱敏：138****5678
     * @param phone 原始手机号
     * @return 脱敏后的手机号
     */
    private String desensitizePhone(String phone) {
        // Values shorter than seven characters are returned unchanged.
        if (phone == null || phone.length() < 7) {
            return phone;
        }
        // Keeps the first three and last four characters around four asterisks; a seven-character
        // input such as 1234567 becomes 123****4567.
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }
}

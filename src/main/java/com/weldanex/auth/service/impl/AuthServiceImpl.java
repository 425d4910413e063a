/*
 * Authenticates staff and patients by password or SMS code, issues signed JWT access and refresh
 * tokens, and manages their lifetime in Redis. Each login path runs its checks and records the
 * outcome through the login-log service. It then builds a UserContext, signs it into an access
 * token plus a slimmer refresh token, and caches the context under the access token for two hours.
 * verifyToken trusts only that Redis entry, so logout works by deleting it, while parseToken
 * checks only the JWT signature and expiry. Redis also holds per-account failure counters shared
 * by both password logins, and per-phone SMS codes with their own failure counters.
 */
package com.weldanex.auth.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.weldanex.auth.config.Sm4KeyConfig;
import com.weldanex.auth.dto.LoginDTO;
import com.weldanex.auth.dto.LoginVO;
import com.weldanex.auth.dto.PatientLoginDTO;
import com.weldanex.auth.dto.PatientResetPwdDTO;
import com.weldanex.auth.dto.RoleVO;
import com.weldanex.auth.dto.SmsLoginDTO;
import com.weldanex.auth.entity.MpiPatient;
import com.weldanex.auth.entity.SysDept;
import com.weldanex.auth.entity.SysLoginLog;
import com.weldanex.auth.entity.SysOrg;
import com.weldanex.auth.entity.SysRole;
import com.weldanex.auth.entity.SysUser;
import com.weldanex.auth.mapper.MpiPatientMapper;
import com.weldanex.auth.mapper.SysDeptMapper;
import com.weldanex.auth.mapper.SysMenuMapper;
import com.weldanex.auth.mapper.SysOrgMapper;
import com.weldanex.auth.mapper.SysRoleMapper;
import com.weldanex.auth.mapper.SysUserMapper;
import com.weldanex.auth.service.IAuthService;
import com.weldanex.auth.service.ISysLoginLogService;
import com.weldanex.common.context.UserContext;
import com.weldanex.common.result.BizException;
import com.weldanex.common.result.ErrorCode;
import com.weldanex.spi.crypto.Sm4Util;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.ExpiredJwtException;
import io.jsonwebtoken.JwtException;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.security.Keys;

import jakarta.servlet.http.HttpServletRequest;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.crypto.SecretKey;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.stereotype.Service;

/**
 * 认证服务实现
 *
 * @description 处理登录、登出、Token管理
 */
@Service
public class AuthServiceImpl implements IAuthService {

    private static final Logger log = LoggerFactory.getLogger(AuthServiceImpl.class);

    /** 登录限流Key前缀 */
    private static final String LOGIN_LIMIT_KEY_PREFIX = "auth:limit:";
    /** Token缓存Key前缀 */
    private static final String TOKEN_KEY_PREFIX = "auth:token:";
    /** 最大登录失败次数 */
    private static final int MAX_LOGIN_ATTEMPTS = 5;
    /** 锁定时间(分钟) */
    private static final long LOCK_DURATION_MINUTES = 15;

    /** JWT密钥 */
    @Value("${jwt.secret}")
    private String jwtSecret;

    /** Access Token有效期(2小时) */
    private static final long ACCESS_TOKEN_EXPIRE_HOURS = 2;
    /** Refresh Token有效期(7天) */
    private static final long REFRESH_TOKEN_EXPIRE_DAYS = 7;
    /** Token类型声明名 */
    private static final String TOKEN_TYPE_CLAIM = "tokenType";
    /** Refresh Token类型 */
    private static final String REFRESH_TOKEN_TYPE = "refresh";
    /** 验证码失败次数Key后缀 */
    private static final String VERIFY_ATTEMPTS_SUFFIX = ":attempts";

    /**
     * Staff and patient accounts are sys_user rows read through this mapper; password logins,
     * token refresh, password changes and resets read or write it.
     */
    private final SysUserMapper sysUserMapper;
    private final SysOrgMapper sysOrgMapper;
    private final SysDeptMapper sysDeptMapper;
    /**
     * Patient records, looked up by user id, by SM4-encrypted phone, or by patient id when a
     * refresh token came from an SMS login.
     */
    private final MpiPatientMapper mpiPatientMapper;
    private final SysRoleMapper sysRoleMapper;
    private final SysMenuMapper sysMenuMapper;
    /**
     * Holds auth:limit:<account> failure counters, auth:token:<accessToken> cached contexts, and
     * sms:verify:<phone> codes with their :attempts counters.
     */
    private final RedisTemplate<String, Object> redisTemplate;
    /**
     * BCrypt hashes are salted, so a password is checked with matches against the stored hash
     * rather than by comparing encode results.
     */
    private final BCryptPasswordEncoder passwordEncoder;
    /**
     * Supplies the SM4 key used to encrypt phone numbers into the form stored on patient rows.
     */
    private final Sm4KeyConfig sm4KeyConfig;
    private final ISysLoginLogService loginLogService;
    
    /**
     * Used only by verifyToken to turn a Map read back from Redis into a UserContext.
     */
    @Autowired
    private ObjectMapper objectMapper;

    public AuthServiceImpl(SysUserMapper sysUserMapper, SysOrgMapper sysOrgMapper,
                           SysDeptMapper sysDeptMapper, MpiPatientMapper mpiPatientMapper,
                           SysRoleMapper sysRoleMapper, SysMenuMapper sysMenuMapper,
                           RedisTemplate<String, Object> redisTemplate,
                           BCryptPasswordEncoder passwordEncoder, Sm4KeyConfig sm4KeyConfig,
                           ISysLoginLogService loginLogService) {
        this.sysUserMapper = sysUserMapper;
        this.sysOrgMapper = sysOrgMapper;
        this.sysDeptMapper = sysDeptMapper;
        this.mpiPatientMapper = mpiPatientMapper;
        this.sysRoleMapper = sysRoleMapper;
        this.sysMenuMapper = sysMenuMapper;
        this.redisTemplate = redisTemplate;
        this.passwordEncoder = passwordEncoder;
        this.sm4KeyConfig = sm4KeyConfig;
        this.loginLogService = loginLogService;
    }

    /**
     * Interface entry point without a servlet request; the log entry and the stored login IP then
     * carry no IP or user agent.
     */
    @Override
    public LoginVO login(LoginDTO dto) {
        return login(dto, null);
    }
    
    /**
     * Checks run in a fixed order: lock, account lookup, status, department or patient record,
     * then password. Only a missing account or a wrong password raises the failure count; disabled
     * accounts and missing departments fail without counting.
     */
    public LoginVO login(LoginDTO dto, HttpServletRequest request) {
        String account = dto.getAccount();
        String limitKey = LOGIN_LIMIT_KEY_PREFIX + account;

        // 检查登录限流
        Long attempts = redisTemplate.opsForValue().get(limitKey) != null
                ? Long.parseLong(redisTemplate.opsForValue().get(limitKey).toString())
                : 0L;
        // The counter is read from Redis and a missing key means zero. With MAX_LOGIN_ATTEMPTS 5,
        // the fifth counted failure stores 5, and every later attempt stops here until the key
        // expires 15 minutes after that last failure. Being locked does not itself add to the
        // count.
        if (attempts >= MAX_LOGIN_ATTEMPTS) {
            recordLoginLog(account, null, null, "PASSWORD", request, "FAIL", "账号已被锁定");
            throw new BizException(ErrorCode.AUTH_LOGIN_FAILED, "账号已被锁定，请15分钟后重试");
        }

        // 查询用户
        SysUser user = sysUserMapper.selectOne(new LambdaQueryWrapper<SysUser>()
                .eq(SysUser::getAccount, account));
        // A missing account also raises the counter, so unknown names are throttled the same way
        // as wrong passwords.
        if (user == null) {
            // 增加失败次数
            incrementLoginAttempts(limitKey);
            recordLoginLog(account, null, null, "PASSWORD", request, "FAIL", "用户不存在");
            throw new BizException(ErrorCode.AUTH_LOGIN_FAILED);
        }

        // 检查状态
        if (!"ACTIVE".equals(user.getStatus())) {
            // Any status other than the exact string ACTIVE, null included, rejects the login
            // before the password is checked.
            recordLoginLog(account, user.getUserId(), user.getRealName(), "PASSWORD", request, "FAIL", "账号已被禁用");
            throw new BizException(ErrorCode.AUTH_ACCOUNT_DISABLED);
        }

        // 非患者用户须绑定科室
        if (!"PATIENT".equals(user.getUserType())) {
            // Staff accounts need a deptId; null and the empty string are both rejected before the
            // password is checked.
            if (user.getDeptId() == null || user.getDeptId().isEmpty()) {
                recordLoginLog(account, user.getUserId(), user.getRealName(), "PASSWORD", request, "FAIL", "未绑定科室");
                throw new BizException(ErrorCode.AUTH_LOGIN_FAILED, "请联系管理员绑定科室");
            }
        } else {
            // 校验患者档案存在性
            MpiPatient patient = mpiPatientMapper.selectOne(new LambdaQueryWrapper<MpiPatient>()
                    .eq(MpiPatient::getUserId, user.getUserId()));
            // Patient-type accounts must have a patient row linked by userId; without one the
            // login fails with PATIENT_NOT_FOUND even if the password would match.
            if (patient == null) {
                recordLoginLog(account, user.getUserId(), user.getRealName(), "PASSWORD", request, "FAIL", "患者不存在");
                throw new BizException(ErrorCode.PATIENT_NOT_FOUND, "患者不存在，请先建档");
            }
        }

        // 验证密码
        if (!passwordEncoder.matches(dto.getPassword(), user.getPasswordHash())) {
            // A wrong password raises the same per-account counter as a missing account.
            incrementLoginAttempts(limitKey);
            recordLoginLog(account, user.getUserId(), user.getRealName(), "PASSWORD", request, "FAIL", "密码错误");
            throw new BizException(ErrorCode.AUTH_PASSWORD_ERROR);
        }

        // 清除登录限流
        redisTemplate.delete(limitKey);

        // 更新登录信息
        user.setLoginIp(getClientIp(request));
        // loginIp is null when no request was passed; updateById then stores the IP and login time
        // on the user row.
        user.setLoginTime(LocalDateTime.now());
        sysUserMapper.updateById(user);

        // 记录登录日志
        recordLoginLog(account, user.getUserId(), user.getRealName(), "PASSWORD", request, "SUCCESS", "登录成功");

        // Tokens are issued only after the failure counter is cleared, the user row is updated and
        // the success is logged.
        return buildLoginVO(user);
    }

    @Override
    public LoginVO smsLogin(SmsLoginDTO dto) {
        // Delegates with no request, so the log entry carries no IP or user agent.
        return smsLogin(dto, null);
    }
    
    /**
     * Patient login by phone and SMS code, where the patient row itself becomes the identity and
     * its patientId is used as the token's userId.
     */
    public LoginVO smsLogin(SmsLoginDTO dto, HttpServletRequest request) {
        // 从Redis获取验证码
        String verifyCodeKey = "sms:verify:" + dto.getPhoneNumber();

        // 验证码校验
        if (!checkVerifyCode(verifyCodeKey, dto.getVerifyCode())) {
            // checkVerifyCode has already counted this failure against the code; a missing or
            // burned code also lands here.
            recordLoginLog(dto.getPhoneNumber(), null, null, "SMS", request, "FAIL", "验证码错误或已过期");
            throw new BizException(ErrorCode.AUTH_LOGIN_FAILED, "验证码错误或已过期");
        }

        // 使用SM4加密后的手机号查询患者
        String phoneEnc = Sm4Util.encryptToBase64(dto.getPhoneNumber(), sm4KeyConfig.getKey());
        // The lookup matches on ciphertext, so it depends on the same phone and SM4 key producing
        // the same Base64 string that was stored.
        MpiPatient patient = mpiPatientMapper.selectOne(new LambdaQueryWrapper<MpiPatient>()
                .eq(MpiPatient::getPhoneNumberEnc, phoneEnc));
        // The verify code is not deleted on this path, so it stays usable until it expires or is
        // burned.
        if (patient == null) {
            recordLoginLog(dto.getPhoneNumber(), null, null, "SMS", request, "FAIL", "患者不存在");
            throw new BizException(ErrorCode.PATIENT_NOT_FOUND, "患者不存在，请先建档");
        }

        // 清除验证码
        redisTemplate.delete(verifyCodeKey);
        // The failure counter is removed together with the code, so a new code starts from zero
        // failures.
        redisTemplate.delete(verifyCodeKey + VERIFY_ATTEMPTS_SUFFIX);

        // 记录登录日志
        recordLoginLog(dto.getPhoneNumber(), patient.getPatientId(), patient.getPatientName(), "SMS", request, "SUCCESS", "登录成功");

        // 生成Token
        return buildPatientLoginVO(patient);
    }

    @Override
    public LoginVO patientLogin(PatientLoginDTO dto) {
        return patientLogin(dto, null);
    }
    
    /**
     * Password login limited to sys_user rows whose userType is PATIENT. It shares the auth:limit
     * counter with login, so failures on either path count toward the same five.
     */
    public LoginVO patientLogin(PatientLoginDTO dto, HttpServletRequest request) {
        String account = dto.getAccount();
        String limitKey = LOGIN_LIMIT_KEY_PREFIX + account;

        // 检查登录限流（与员工登录共用同一账号的失败次数）
        Object failures = redisTemplate.opsForValue().get(limitKey);
        // The value is read once; a missing key means the account is not locked.
        if (failures != null && Long.parseLong(failures.toString()) >= MAX_LOGIN_ATTEMPTS) {
            recordLoginLog(account, null, null, "PATIENT_PWD", request, "FAIL", "账号已被锁定");
            throw new BizException(ErrorCode.AUTH_LOGIN_FAILED, "账号已被锁定，请15分钟后重试");
        }
        
        // 查询患者用户（通过sys_user表，userType=PATIENT）
        SysUser user = sysUserMapper.selectOne(new LambdaQueryWrapper<SysUser>()
                .eq(SysUser::getAccount, account)
                .eq(SysUser::getUserType, "PATIENT"));
        
        // A missing account raises the counter but reports AUTH_LOGIN_FAILED, while a wrong
        // password below reports AUTH_PASSWORD_ERROR.
        if (user == null) {
            incrementLoginAttempts(limitKey);
            recordLoginLog(account, null, null, "PATIENT_PWD", request, "FAIL", "患者账号不存在");
            throw new BizException(ErrorCode.AUTH_LOGIN_FAILED, "账号或密码错误");
        }
        
        // 检查状态
        if (!"ACTIVE".equals(user.getStatus())) {
            // Disabled accounts are rejected before the password check and do not add to the
            // counter.
            recordLoginLog(account, user.getUserId(), user.getRealName(), "PATIENT_PWD", request, "FAIL", "账号已被禁用");
            throw new BizException(ErrorCode.AUTH_ACCOUNT_DISABLED);
        }
        
        // 验证密码
        if (!passwordEncoder.matches(dto.getPassword(), user.getPasswordHash())) {
            incrementLoginAttempts(limitKey);
            recordLoginLog(account, user.getUserId(), user.getRealName(), "PATIENT_PWD", request, "FAIL", "密码错误");
            throw new BizException(ErrorCode.AUTH_PASSWORD_ERROR);
        }

        // 清除登录限流
        redisTemplate.delete(limitKey);
        
        // 查询患者信息（可选，可能不存在）
        MpiPatient patient = mpiPatientMapper.selectOne(new LambdaQueryWrapper<MpiPatient>()
                .eq(MpiPatient::getPhoneNumberEnc, Sm4Util.encryptToBase64(user.getPhoneNumber(), sm4KeyConfig.getKey())));
        
        // The patient row is found by encrypting the account's phone number, not by userId as
        // login does; a miss only logs a warning and the login still succeeds.
        if (patient == null) {
            log.warn("用户存在但未找到关联的患者信息: userId={}, account={}", user.getUserId(), account);
        }
        
        // 更新登录信息
        user.setLoginIp(getClientIp(request));
        user.setLoginTime(LocalDateTime.now());
        sysUserMapper.updateById(user);
        
        // 记录登录日志
        recordLoginLog(account, user.getUserId(), user.getRealName(), "PATIENT_PWD", request, "SUCCESS", "登录成功");
        
        // 构建返回结果
        return buildPatientLoginVOWithAccount(user, patient);
    }
    
    /**
     * 构建患者账号登录返回VO
     */
    private LoginVO buildPatientLoginVOWithAccount(SysUser user, MpiPatient patient) {
        // The context is built from the sys_user row as for a staff login, so org, department,
        // roles and permissions are loaded too.
        UserContext context = buildUserContext(user);
        String accessToken = generateAccessToken(context);
        String refreshToken = generateRefreshToken(context);
        
        // 存入Redis
        String tokenKey = TOKEN_KEY_PREFIX + accessToken;
        // This cache entry is what verifyToken later checks; the entry and the JWT both expire
        // after two hours.
        redisTemplate.opsForValue().set(tokenKey, context, ACCESS_TOKEN_EXPIRE_HOURS, TimeUnit.HOURS);
        
        LoginVO vo = new LoginVO();
        vo.setAccessToken(accessToken);
        vo.setRefreshToken(refreshToken);
        // expiresIn is in seconds: 2 hours × 3600 = 7200.
        vo.setExpiresIn(ACCESS_TOKEN_EXPIRE_HOURS * 3600);
        vo.setUserId(user.getUserId());
        vo.setAccount(user.getAccount());
        vo.setRealName(user.getRealName());
        // userType is fixed to PATIENT, matching the query filter in patientLogin, and no org or
        // department fields are copied into the result.
        vo.setUserType("PATIENT");
        vo.setRoles(context.getRoles());
        vo.setPermissions(context.getPermissions());
        
        // 如果存在关联的患者信息，记录患者ID（不覆盖userId）
        if (patient != null) {
            // The patient row only decides which log line is written; its id is not put into the
            // result.
            log.info("患者密码登录成功: userId={}, patientId={}", user.getUserId(), patient.getPatientId());
        } else {
            log.info("患者密码登录成功（无关联患者信息）: userId={}", user.getUserId());
        }
        
        return vo;
    }

    /**
     * Removes only the cached context; the JWT itself keeps a valid signature until it expires, so
     * parseToken still decodes it while verifyToken no longer accepts it.
     */
    @Override
    public void logout(String token) {
        String tokenKey = TOKEN_KEY_PREFIX + token;
        redisTemplate.delete(tokenKey);
        log.info("用户登出成功");
    }

    /**
     * An access token counts as valid only while its auth:token entry exists, which covers both
     * expiry and logout; the JWT signature is not checked here.
     */
    @Override
    public UserContext verifyToken(String token) {
        String tokenKey = TOKEN_KEY_PREFIX + token;
        Object userContext = redisTemplate.opsForValue().get(tokenKey);
        if (userContext == null) {
            throw new BizException(ErrorCode.AUTH_TOKEN_EXPIRED);
        }
        
        // 如果是Map，需要转换为UserContext
        if (userContext instanceof Map) {
            // Depending on the Redis value serializer, the stored context may come back as a Map
            // instead of a UserContext, so Jackson converts it.
            return objectMapper.convertValue(userContext, UserContext.class);
        }
        
        return (UserContext) userContext;
    }

    /**
     * Verifies signature and expiry with the shared HMAC key and rebuilds a UserContext from the
     * claims without touching Redis; for a refresh token only userId and userType are filled.
     */
    @Override
    public UserContext parseToken(String token) {
        try {
            SecretKey key = Keys.hmacShaKeyFor(jwtSecret.getBytes(StandardCharsets.UTF_8));
            Claims claims = Jwts.parser()
                    .verifyWith(key)
                    .build()
                    .parseSignedClaims(token)
                    .getPayload();

            UserContext context = new UserContext();
            context.setUserId(claims.get("userId", String.class));
            context.setAccount(claims.get("account", String.class));
            context.setRealName(claims.get("realName", String.class));
            context.setOrgId(claims.get("orgId", String.class));
            context.setOrgName(claims.get("orgName", String.class));
            context.setOrgCode(claims.get("orgCode", String.class));
            context.setDeptId(claims.get("deptId", String.class));
            context.setDeptName(claims.get("deptName", String.class));
            context.setDeptCode(claims.get("deptCode", String.class));
            context.setUserType(claims.get("userType", String.class));

            // 处理roles和permissions
            Object rolesClaim = claims.get("roles");
            // roles and permissions arrive from the JSON payload as lists; any other type, or an
            // absent claim, leaves them unset, and the element types are not checked by the cast.
            if (rolesClaim instanceof List) {
                context.setRoles((List<String>) rolesClaim);
            }

            Object permClaim = claims.get("permissions");
            if (permClaim instanceof List) {
                context.setPermissions((List<String>) permClaim);
            }

            return context;
        } catch (ExpiredJwtException e) {
            // ExpiredJwtException is listed before its supertype JwtException so expiry maps to
            // AUTH_TOKEN_EXPIRED; every other parse or signature failure maps to
            // AUTH_TOKEN_INVALID.
            throw new BizException(ErrorCode.AUTH_TOKEN_EXPIRED);
        } catch (JwtException e) {
            throw new BizException(ErrorCode.AUTH_TOKEN_INVALID);
        }
    }

    /**
     * Only a new access token is created and cached; the refresh token is not replaced and keeps
     * its own seven-day expiry.
     */
    @Override
    public String refreshToken(String refreshToken) {
        try {
            // parseToken rejects bad signatures and expiry first; isRefreshToken then parses again
            // to check the tokenType claim, so an access token passed here is refused.
            UserContext context = parseToken(refreshToken);
            if (!isRefreshToken(refreshToken)) {
                throw new BizException(ErrorCode.AUTH_TOKEN_INVALID);
            }
            // Refresh Token 只含 userId 与 userType，用户上下文按登录时的方式重新加载
            SysUser user = sysUserMapper.selectById(context.getUserId());
            // A sys_user hit rebuilds the full context from current database rows, so role or
            // department changes since login take effect.
            if (user != null) {
                context = buildUserContext(user);
            } else {
                // 短信登录的患者以 patientId 作为 userId
                MpiPatient patient = mpiPatientMapper.selectById(context.getUserId());
                // With no sys_user row the id is treated as a patientId from SMS login and only
                // the name is restored; if neither row exists, the token is still issued with just
                // userId and userType.
                if (patient != null) {
                    context.setRealName(patient.getPatientName());
                }
            }
            String newAccessToken = generateAccessToken(context);
            String tokenKey = TOKEN_KEY_PREFIX + newAccessToken;
            redisTemplate.opsForValue().set(tokenKey, context, ACCESS_TOKEN_EXPIRE_HOURS, TimeUnit.HOURS);
            return newAccessToken;
        } catch (BizException e) {
            // Every BizException raised above, whether expiry, a bad signature or the wrong token
            // type, collapses into one AUTH_TOKEN_INVALID; exceptions of other types, such as from
            // the mappers, pass through.
            throw new BizException(ErrorCode.AUTH_TOKEN_INVALID, "Refresh Token无效，请重新登录");
        }
    }

    @Override
    public void changePassword(String userId, String oldPassword, String newPassword) {
        // An unknown id yields USER_NOT_FOUND before any hashing is done.
        SysUser user = sysUserMapper.selectById(userId);
        if (user == null) {
            throw new BizException(ErrorCode.USER_NOT_FOUND);
        }

        if (!passwordEncoder.matches(oldPassword, user.getPasswordHash())) {
            throw new BizException(ErrorCode.PARAM_ERROR, "旧密码错误");
        }

        // encode salts each call, so the stored hash changes even when the new password equals the
        // old one.
        user.setPasswordHash(passwordEncoder.encode(newPassword));
        sysUserMapper.updateById(user);
        log.info("用户修改密码成功: userId={}", userId);
    }

    /**
     * Resets a patient's password after SMS verification, writing the same new hash to the patient
     * row and, when linked, to the sys_user row that patientLogin checks.
     */
    @Override
    public void patientResetPassword(PatientResetPwdDTO dto) {
        // 从Redis获取验证码
        String verifyCodeKey = "sms:verify:" + dto.getPhoneNumber();

        // Wrong codes are counted by checkVerifyCode; unlike in smsLogin, failures here are not
        // written to the login log.
        if (!checkVerifyCode(verifyCodeKey, dto.getVerifyCode())) {
            throw new BizException(ErrorCode.AUTH_LOGIN_FAILED, "验证码错误或已过期");
        }

        // 使用SM4加密后的手机号查询患者
        String phoneEnc = Sm4Util.encryptToBase64(dto.getPhoneNumber(), sm4KeyConfig.getKey());
        MpiPatient patient = mpiPatientMapper.selectOne(new LambdaQueryWrapper<MpiPatient>()
                .eq(MpiPatient::getPhoneNumberEnc, phoneEnc));
        if (patient == null) {
            throw new BizException(ErrorCode.PATIENT_NOT_FOUND, "患者不存在，请先建档");
        }

        // 更新密码
        patient.setPasswordHash(passwordEncoder.encode(dto.getNewPassword()));
        mpiPatientMapper.updateById(patient);
        // 患者账号登录校验的是 sys_user 中的密码，一并更新
        if (patient.getUserId() != null) {
            // The update entity carries only the id and the hash, so with MyBatis-Plus's default
            // of skipping null fields only that user's password column changes.
            SysUser account = new SysUser();
            account.setUserId(patient.getUserId());
            account.setPasswordHash(patient.getPasswordHash());
            sysUserMapper.updateById(account);
        }

        // 清除验证码
        redisTemplate.delete(verifyCodeKey);
        // Code and counter are cleared only after both rows are updated.
        redisTemplate.delete(verifyCodeKey + VERIFY_ATTEMPTS_SUFFIX);

        log.info("患者重置密码成功: patientId={}", patient.getPatientId());
    }

    /**
     * 校验短信验证码，连续错误达到上限后验证码作废
     */
    private boolean checkVerifyCode(String verifyCodeKey, String verifyCode) {
        // Returns true on an exact string match without consuming the code; callers delete it
        // after their own checks pass.
        Object storedCode = redisTemplate.opsForValue().get(verifyCodeKey);
        if (storedCode == null) {
            return false;
        }
        if (storedCode.toString().equals(verifyCode)) {
            return true;
        }
        // Each wrong code bumps a counter whose 15-minute expiry restarts on every failure.
        // Example: the fifth wrong code gives failures 5 and deletes both keys, and the correct
        // code then fails too until a new one is stored.
        String attemptsKey = verifyCodeKey + VERIFY_ATTEMPTS_SUFFIX;
        Long failures = redisTemplate.opsForValue().increment(attemptsKey);
        redisTemplate.expire(attemptsKey, LOCK_DURATION_MINUTES, TimeUnit.MINUTES);
        if (failures != null && failures >= MAX_LOGIN_ATTEMPTS) {
            redisTemplate.delete(verifyCodeKey);
            redisTemplate.delete(attemptsKey);
        }
        return false;
    }

    /**
     * 判断Token是否为Refresh Token
     */
    private boolean isRefreshToken(String token) {
        // Parses the token a second time only to read tokenType; any JwtException yields false
        // rather than an error.
        try {
            SecretKey key = Keys.hmacShaKeyFor(jwtSecret.getBytes(StandardCharsets.UTF_8));
            Claims claims = Jwts.parser()
                    .verifyWith(key)
                    .build()
                    .parseSignedClaims(token)
                    .getPayload();
            return REFRESH_TOKEN_TYPE.equals(claims.get(TOKEN_TYPE_CLAIM, String.class));
        } catch (JwtException e) {
            return false;
        }
    }

    /**
     * 记录登录日志
     */
    private void recordLoginLog(String account, String userId, String userName,
                                 String loginType, HttpServletRequest request,
                                 String status, String msg) {
        // Failures while building or saving the entry are caught and only logged as warnings, so
        // logging cannot change a login's outcome.
        try {
            SysLoginLog loginLog = new SysLoginLog();
            loginLog.setUserAccount(account);
            loginLog.setUserId(userId);
            loginLog.setUserName(userName);
            loginLog.setLoginType(loginType);
            loginLog.setStatus(status);
            loginLog.setMsg(msg);

            // With no request, ip and userAgent stay unset.
            if (request != null) {
                loginLog.setIp(getClientIp(request));
                loginLog.setUserAgent(request.getHeader("User-Agent"));
            }

            loginLogService.saveLog(loginLog);
        } catch (Exception e) {
            log.warn("记录登录日志失败: {}", e.getMessage());
        }
    }

    /**
     * 获取客户端IP
     */
    private String getClientIp(HttpServletRequest request) {
        // Without a request there is nothing to read, and the caller stores null.
        if (request == null) {
            return null;
        }
        // Lookup order is X-Forwarded-For, then X-Real-IP, then the socket's remote address; empty
        // values and the literal unknown, in any case, fall through to the next source.
        String ip = request.getHeader("X-Forwarded-For");
        if (ip == null || ip.isEmpty() || "unknown".equalsIgnoreCase(ip)) {
            ip = request.getHeader("X-Real-IP");
        }
        if (ip == null || ip.isEmpty() || "unknown".equalsIgnoreCase(ip)) {
            ip = request.getRemoteAddr();
        }
        // 处理多IP的情况
        if (ip != null && ip.contains(",")) {
            // For a forwarded chain such as "a, b" only the first entry, a, is kept.
            ip = ip.split(",")[0].trim();
        }
        return ip;
    }

    /**
     * 记录登录失败次数
     */
    private void incrementLoginAttempts(String limitKey) {
        // increment creates the key at 1 if it is absent; expire then restarts the 15-minute
        // window on every failure, so the lock lifts 15 minutes after the last counted failure.
        redisTemplate.opsForValue().increment(limitKey);
        redisTemplate.expire(limitKey, LOCK_DURATION_MINUTES, TimeUnit.MINUTES);
    }

    /**
     * 构建登录返回VO
     */
    private LoginVO buildLoginVO(SysUser user) {
        // 构建UserContext
        UserContext context = buildUserContext(user);

        // 生成Token
        String accessToken = generateAccessToken(context);
        String refreshToken = generateRefreshToken(context);

        // 存入Redis
        String tokenKey = TOKEN_KEY_PREFIX + accessToken;
        // Only the access token is cached; the refresh token is checked purely by its signature
        // and claims when used.
        redisTemplate.opsForValue().set(tokenKey, context, ACCESS_TOKEN_EXPIRE_HOURS, TimeUnit.HOURS);

        // 构建返回结果
        LoginVO vo = new LoginVO();
        vo.setAccessToken(accessToken);
        vo.setRefreshToken(refreshToken);
        vo.setExpiresIn(ACCESS_TOKEN_EXPIRE_HOURS * 3600);
        vo.setUserId(user.getUserId());
        vo.setAccount(user.getAccount());
        vo.setRealName(user.getRealName());
        vo.setOrgId(context.getOrgId());
        vo.setOrgName(context.getOrgName());
        vo.setDeptId(context.getDeptId());
        vo.setDeptName(context.getDeptName());
        vo.setUserType(user.getUserType());
        vo.setRoles(context.getRoles());
        vo.setPermissions(context.getPermissions());

        // 加载用户角色详情
        try {
            // Roles are queried again here for display details, since the context holds only their
            // ids; a failure leaves roleList unset without failing the login.
            List<SysRole> roles = sysRoleMapper.selectRolesByUserId(user.getUserId());
            if (roles != null && !roles.isEmpty()) {
                List<RoleVO> roleVOList = new ArrayList<>();
                for (SysRole role : roles) {
                    RoleVO roleVO = new RoleVO();
                    roleVO.setRoleId(role.getRoleId());
                    roleVO.setRoleName(role.getRoleName());
                    roleVO.setRoleCode(role.getRoleCode());
                    roleVO.setRoleKey(role.getRoleKey());
                    roleVOList.add(roleVO);
                }
                vo.setRoleList(roleVOList);
            }
        } catch (Exception e) {
            log.warn("加载用户角色详情失败, userId={}, error={}", user.getUserId(), e.getMessage());
        }

        log.info("用户登录成功: userId={}, account={}, roles={}", user.getUserId(), user.getAccount(), context.getRoles());
        return vo;
    }

    /**
     * 构建患者登录返回VO
     */
    private LoginVO buildPatientLoginVO(MpiPatient patient) {
        // The patient's id is used as userId, and no account, org, department, roles or
        // permissions are set, so those claims carry nothing.
        UserContext context = new UserContext();
        context.setUserId(patient.getPatientId());
        context.setRealName(patient.getPatientName());
        context.setUserType("PATIENT");

        String accessToken = generateAccessToken(context);
        String refreshToken = generateRefreshToken(context);

        String tokenKey = TOKEN_KEY_PREFIX + accessToken;
        redisTemplate.opsForValue().set(tokenKey, context, ACCESS_TOKEN_EXPIRE_HOURS, TimeUnit.HOURS);

        LoginVO vo = new LoginVO();
        vo.setAccessToken(accessToken);
        vo.setRefreshToken(refreshToken);
        vo.setExpiresIn(ACCESS_TOKEN_EXPIRE_HOURS * 3600);
        vo.setUserId(patient.getPatientId());
        vo.setRealName(patient.getPatientName());
        vo.setUserType("PATIENT");

        log.info("患者登录成功: patientId={}", patient.getPatientId());
        return vo;
    }

    /**
     * 构建用户上下文
     */
    private UserContext buildUserContext(SysUser user) {
        // orgId and deptId are copied even when their lookups find nothing; in that case the names
        // and codes stay unset.
        UserContext context = new UserContext();
        context.setUserId(user.getUserId());
        context.setAccount(user.getAccount());
        context.setRealName(user.getRealName());
        context.setOrgId(user.getOrgId());
        context.setDeptId(user.getDeptId());
        context.setUserType(user.getUserType());

        // 加载机构信息
        if (user.getOrgId() != null) {
            SysOrg org = sysOrgMapper.selectById(user.getOrgId());
            if (org != null) {
                context.setOrgName(org.getOrgName());
                context.setOrgCode(org.getOrgCode());
            }
        }

        // 加载科室信息
        if (user.getDeptId() != null) {
            SysDept dept = sysDeptMapper.selectById(user.getDeptId());
            if (dept != null) {
                context.setDeptName(dept.getDeptName());
                context.setDeptCode(dept.getDeptCode());
            }
        }

        // 加载角色列表
        try {
            // Roles and permissions share one try block, so a failure loading roles also skips
            // permissions; empty results leave the fields unset rather than set to an empty list.
            List<SysRole> roles = sysRoleMapper.selectRolesByUserId(user.getUserId());
            if (roles != null && !roles.isEmpty()) {
                List<String> roleIds = new ArrayList<>();
                for (SysRole role : roles) {
                    roleIds.add(role.getRoleId());
                }
                context.setRoles(roleIds);
            }

            // 加载权限列表
            List<String> perms = sysMenuMapper.selectPermissionsByUserId(user.getUserId());
            if (perms != null && !perms.isEmpty()) {
                context.setPermissions(perms);
            }
        } catch (Exception e) {
            log.warn("加载用户角色权限失败, userId={}, error={}", user.getUserId(), e.getMessage());
        }

        return context;
    }

    /**
     * 生成 Access Token
     */
    private String generateAccessToken(UserContext context) {
        // The UTF-8 bytes of jwt.secret form the HMAC key; jjwt picks the HMAC-SHA strength from
        // the key length and rejects keys shorter than 256 bits.
        SecretKey key = Keys.hmacShaKeyFor(jwtSecret.getBytes(StandardCharsets.UTF_8));
        // Every context field becomes a claim, so parseToken can rebuild the same context; expiry
        // is 2 × 60 × 60 × 1000 = 7,200,000 ms after now.
        return Jwts.builder()
                .claim("userId", context.getUserId())
                .claim("account", context.getAccount())
                .claim("realName", context.getRealName())
                .claim("orgId", context.getOrgId())
                .claim("orgName", context.getOrgName())
                .claim("orgCode", context.getOrgCode())
                .claim("deptId", context.getDeptId())
                .claim("deptName", context.getDeptName())
                .claim("deptCode", context.getDeptCode())
                .claim("userType", context.getUserType())
                .claim("roles", context.getRoles())
                .claim("permissions", context.getPermissions())
                .issuedAt(new Date())
                .expiration(new Date(System.currentTimeMillis() + ACCESS_TOKEN_EXPIRE_HOURS * 60 * 60 * 1000))
                .signWith(key)
                .compact();
    }

    /**
     * 生成 Refresh Token
     */
    private String generateRefreshToken(UserContext context) {
        SecretKey key = Keys.hmacShaKeyFor(jwtSecret.getBytes(StandardCharsets.UTF_8));
        // Carries only userId, userType and tokenType=refresh. The seven-day expiry is 7 × 24 × 60
        // × 60 × 1000 = 604,800,000 ms, computed in long because the constant is a long, so it
        // does not overflow int.
        return Jwts.builder()
                .claim("userId", context.getUserId())
                .claim("userType", context.getUserType())
                .claim(TOKEN_TYPE_CLAIM, REFRESH_TOKEN_TYPE)
                .issuedAt(new Date())
                .expiration(new Date(System.currentTimeMillis() + REFRESH_TOKEN_EXPIRE_DAYS * 24 * 60 * 60 * 1000))
                .signWith(key)
                .compact();
    }
}

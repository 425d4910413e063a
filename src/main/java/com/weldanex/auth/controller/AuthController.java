/*
 * Exposes the authentication endpoints under /auth and delegates each one to IAuthService. The
 * three login variants pass the servlet request along when the injected service is
 * AuthServiceImpl, and otherwise fall back to the DTO-only interface methods. Endpoints that read
 * the Authorization header strip a "Bearer " prefix with extractToken before calling logout or
 * verifyToken. Change-password first verifies the token to obtain the user ID, and both password
 * endpoints are annotated for operation logging.
 */
package com.weldanex.auth.controller;

import com.weldanex.auth.dto.ChangePasswordDTO;
import com.weldanex.auth.dto.LoginDTO;
import com.weldanex.auth.dto.LoginVO;
import com.weldanex.auth.dto.PatientLoginDTO;
import com.weldanex.auth.dto.PatientResetPwdDTO;
import com.weldanex.auth.dto.SmsLoginDTO;
import com.weldanex.auth.service.IAuthService;
import com.weldanex.auth.service.impl.AuthServiceImpl;
import com.weldanex.common.audit.OperLog;
import com.weldanex.common.context.UserContext;
import com.weldanex.common.result.Result;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 认证控制器
 * 提供用户登录、登出、Token验证等接口
 */
@RestController
@RequestMapping("/auth")
@Tag(name = "认证管理", description = "用户登录、登出、Token验证")
public class AuthController {

    private static final Logger log = LoggerFactory.getLogger(AuthController.class);

    private final IAuthService authService;

    public AuthController(IAuthService authService) {
        this.authService = authService;
    }

    /**
     * 用户登录
     *
     * @param dto     登录请求参数
     * @param request HTTP请求对象
     * @return 登录响应
     */
    @PostMapping("/login")
    @Operation(summary = "用户登录")
    public Result<LoginVO> login(@Valid @RequestBody LoginDTO dto, HttpServletRequest request) {
        // The request-aware overload exists only on AuthServiceImpl, so the cast is guarded by
        // instanceof. Any other implementation gets the interface method and receives no request
        // details.
        if (authService instanceof AuthServiceImpl) {
            return Result.success(((AuthServiceImpl) authService).login(dto, request));

        }
        return Result.success(authService.login(dto));
    }
    /**
     * 患者端短信验证码登录
     */
    @PostMapping("/patient/sms-login")
    @Operation(summary = "患者手机验证码登录")
    public Result<LoginVO> smsLogin(
            @Valid @RequestBody SmsLoginDTO dto,
            HttpServletRequest request) {
        // Same dispatch as login: the request-aware overload when it is available, otherwise the
        // interface method.
        if (authService instanceof AuthServiceImpl) {
            return Result.success(((AuthServiceImpl) authService).smsLogin(dto, request));
        }
        return Result.success(authService.smsLogin(dto));
    }

    /**
     * 患者端账号密码登录
     */
    @PostMapping("/patient/login")
    @Operation(summary = "患者账号密码登录")
    public Result<LoginVO> patientLogin(
            @Valid @RequestBody PatientLoginDTO dto,
            HttpServletRequest request) {
        if (authService instanceof AuthServiceImpl) {
            return Result.success(((AuthServiceImpl) authService).patientLogin(dto, request));
        }
        return Result.success(authService.patientLogin(dto));
    }

    /**
     * 用户登出
     *
     * @param authorization Authorization请求头（Bearer Token）
     * @return 登出响应
     */
    @PostMapping("/logout")
    @Operation(summary = "用户登出")
    public Result<Void> logout(@RequestHeader("Authorization") String authorization) {
        // @RequestHeader is required by default, so Spring rejects a request with no Authorization
        // header before this runs. The token is passed on whether or not it carried the Bearer
        // prefix.
        String token = extractToken(authorization);
        authService.logout(token);
        return Result.success();
    }

    /**
     * 验证Token
     *
     * @param token JWT Token
     * @return 用户上下文
     */
    @GetMapping("/verify")
    @Operation(summary = "验证Token")
    public Result<UserContext> verifyToken(@RequestParam("token") String token) {
        // Takes the raw token from a query parameter, unlike the header-based gateway check, and
        // returns whatever user context the service resolves.
        return Result.success(authService.verifyToken(token));
    }

    /**
     * 刷新Token
     *
     * @param refreshToken 刷新Token
     * @return 新的Access Token
     */
    @PostMapping("/refresh")
    @Operation(summary = "刷新Token")
    public Result<String> refreshToken(@RequestParam("refreshToken") String refreshToken) {
        // Returns only the new access token string; the refresh token itself arrives as a query
        // parameter.
        return Result.success(authService.refreshToken(refreshToken));
    }

    /**
     * 供Gateway调用的Token校验接口
     *
     * @param authorization Authorization请求头（Bearer Token）
     * @return 用户上下文
     */
    @GetMapping("/gateway/check")
    @Operation(summary = "网关Token校验(供Gateway调用)")
    public Result<UserContext> gatewayCheck(@RequestHeader("Authorization") String authorization) {
        String token = extractToken(authorization);
        // Same verification as /verify, but the token is read from the Authorization header the
        // way a forwarding gateway would send it.
        return Result.success(authService.verifyToken(token));
    }

    /**
     * 修改密码
     */
    @PostMapping("/change-password")
    @OperLog(title = "修改登录密码", businessType = "UPDATE")
    @Operation(summary = "修改密码")
    public Result<Void> changePassword(
            @Valid @RequestBody ChangePasswordDTO dto,
            @RequestHeader("Authorization") String authorization) {
        String token = extractToken(authorization);
        // 通过Token解析用户ID
        UserContext userContext = authService.verifyToken(token);
        // The user ID comes from the verified token, not from the request body. The old and new
        // passwords are passed to the service unchanged.
        authService.changePassword(userContext.getUserId(), dto.getOldPassword(), dto.getNewPassword());
        return Result.success();
    }

    /**
     * 患者重置密码
     */
    @PostMapping("/patient/reset-password")
    @OperLog(title = "患者重置密码", businessType = "UPDATE")
    @Operation(summary = "患者重置密码")
    public Result<Void> patientResetPassword(
            @Valid @RequestBody PatientResetPwdDTO dto) {
        authService.patientResetPassword(dto);
        return Result.success();
    }

    /**
     * 从Authorization头中提取Token
     *
     * @param authorization Authorization头
     * @return JWT Token
     */
    private String extractToken(String authorization) {
        // For example, "Bearer abc.def" yields "abc.def"; the 7 characters are "Bearer" plus a
        // space. A header without that exact prefix, including "bearer " in lowercase, is returned
        // unchanged, and null stays null.
        if (authorization != null && authorization.startsWith("Bearer ")) {
            return authorization.substring(7);
        }
        return authorization;
    }
}

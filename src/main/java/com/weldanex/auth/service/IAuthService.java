/*
 * Declares authentication: account, SMS and patient logins each return a LoginVO, and the token
 * calls take the token string to log out, verify, parse or refresh it.
 */
package com.weldanex.auth.service;

import com.weldanex.auth.dto.LoginDTO;
import com.weldanex.auth.dto.LoginVO;
import com.weldanex.auth.dto.PatientLoginDTO;
import com.weldanex.auth.dto.PatientResetPwdDTO;
import com.weldanex.auth.dto.SmsLoginDTO;
import com.weldanex.common.context.UserContext;

/**
 * 认证服务接口
 */
public interface IAuthService {
    
    LoginVO login(LoginDTO dto);
    
    LoginVO smsLogin(SmsLoginDTO dto);
    
    LoginVO patientLogin(PatientLoginDTO dto);
    
    void logout(String token);
    
    UserContext verifyToken(String token);

    /**
     * 解析令牌
     */
    UserContext parseToken(String token);
    
    String refreshToken(String token);
    
    /**
     * Takes the old password as well as the new one.
     */
    void changePassword(String userId, String oldPassword, String newPassword);

    /**
     * 患者自助重置密码
     */
    void patientResetPassword(PatientResetPwdDTO dto);
}

/*
 * Describes one permission grant, the element type sent as a list in the body of the permission
 * client's batch grant call, whose result carries a count of written records. It holds who gets
 * access to which document, four separate capability flags, a masking level, an end time and a
 * free-form limit map, all set through plain setters with no checks.
 */
package com.weldanex.api.dto;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.Map;

/**
 * 文档权限授权DTO（文档权限服务的批量授权请求项）
 */
public class DocPermissionGrantDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String docId;

    private String granteeId;

    private String granteeType;

    private String authSource;

    /**
     * Each capability is a Boolean object, so besides true and false it may be null when the
     * sender never set it; the class supplies no default.
     */
    private Boolean canRead;

    private Boolean canDownload;

    private Boolean canPrint;

    private Boolean canAnnotate;

    private String desensitizeLevel;

    /**
     * LocalDateTime has no zone or offset, so the expiry is read in whatever zone the receiving
     * side assumes.
     */
    private LocalDateTime expireTime;

    /**
     * Keys and values are untyped; setEnvLimit keeps the given map itself and getEnvLimit returns
     * that same map, so changes a caller makes after setting it show up in this object.
     */
    private Map<String,Object> envLimit;

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getGranteeId() {
        return granteeId;
    }

    public void setGranteeId(String granteeId) {
        this.granteeId = granteeId;
    }

    public String getGranteeType() {
        return granteeType;
    }

    public void setGranteeType(String granteeType) {
        this.granteeType = granteeType;
    }

    public String getAuthSource() {
        return authSource;
    }

    public void setAuthSource(String authSource) {
        this.authSource = authSource;
    }

    public Boolean getCanRead() {
        return canRead;
    }

    public void setCanRead(Boolean canRead) {
        this.canRead = canRead;
    }

    public Boolean getCanDownload() {
        return canDownload;
    }

    public void setCanDownload(Boolean canDownload) {
        this.canDownload = canDownload;
    }

    public Boolean getCanPrint() {
        return canPrint;
    }

    public void setCanPrint(Boolean canPrint) {
        this.canPrint = canPrint;
    }

    public Boolean getCanAnnotate() {
        return canAnnotate;
    }

    public void setCanAnnotate(Boolean canAnnotate) {
        this.canAnnotate = canAnnotate;
    }

    public String getDesensitizeLevel() {
        return desensitizeLevel;
    }

    public void setDesensitizeLevel(String desensitizeLevel) {
        this.desensitizeLevel = desensitizeLevel;
    }

    public LocalDateTime getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(LocalDateTime expireTime) {
        this.expireTime = expireTime;
    }

    public Map<String,Object> getEnvLimit() {
        return envLimit;
    }

    public void setEnvLimit(Map<String,Object> envLimit) {
        this.envLimit = envLimit;
    }
}

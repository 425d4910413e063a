/*
 * Bundles the masking instructions for a grant: an optional watermark and a map of field masks
 * keyed by field path. hasAnyMask reports whether either part carries anything, and the nested
 * types only hold values.
 */
package com.weldanex.auth.dto.perm;

import java.io.Serializable;
import java.util.Map;

/**
 * 掩码指令DTO
 * 
 * 用于指定水印和字段脱敏规则
 */
public class MaskInstructionDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 水印配置
     */
    private WatermarkDTO watermark;

    /**
     * 字段脱敏配置（Map<字段路径, FieldMaskDTO>）
     */
    private Map<String, FieldMaskDTO> fieldMasks;

    /**
     * 水印配置
     */
    public static class WatermarkDTO implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * 水印文本
         */
        private String text;

        /**
         * 透明度，可为空，本类不校验取值范围
         */
        private Double opacity;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public Double getOpacity() {
            return opacity;
        }

        public void setOpacity(Double opacity) {
            this.opacity = opacity;
        }
    }

    /**
     * 字段脱敏配置
     *
     * <p>All four fields are nullable and have no defaults here, so null keepPrefix or keepSuffix
     * must be handled by whoever applies the mask.
     */
    public static class FieldMaskDTO implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * 脱敏类型
         */
        private String type;

        /**
         * 占位符文本
         */
        private String value;

        /**
         * 前缀保留字符数
         */
        private Integer keepPrefix;

        /**
         * 后缀保留字符数
         */
        private Integer keepSuffix;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public Integer getKeepPrefix() {
            return keepPrefix;
        }

        public void setKeepPrefix(Integer keepPrefix) {
            this.keepPrefix = keepPrefix;
        }

        public Integer getKeepSuffix() {
            return keepSuffix;
        }

        public void setKeepSuffix(Integer keepSuffix) {
            this.keepSuffix = keepSuffix;
        }
    }

    /**
     * 判断是否有任何掩码配置
     */
    public boolean hasAnyMask() {
        // A watermark counts only when its text is set, so opacity alone does not. The field-mask
        // map counts only when non-empty. A watermark with opacity 0.3, no text and no fieldMasks
        // returns false.
        return (watermark != null && watermark.getText() != null)
                || (fieldMasks != null && !fieldMasks.isEmpty());
    }

    // ==================== Getters and Setters ====================

    public WatermarkDTO getWatermark() {
        return watermark;
    }

    public void setWatermark(WatermarkDTO watermark) {
        this.watermark = watermark;
    }

    public Map<String, FieldMaskDTO> getFieldMasks() {
        // Returns the stored map itself, so changes made through it alter this DTO, and the setter
        // below likewise keeps the caller's map.
        return fieldMasks;
    }

    public void setFieldMasks(Map<String, FieldMaskDTO> fieldMasks) {
        this.fieldMasks = fieldMasks;
    }
}

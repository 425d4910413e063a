/*
 * Static helpers that build string IDs: a random UUID without hyphens, and a patient ID made of a
 * prefix, the local time to the millisecond and six random digits.
 */
package com.weldanex.common.util;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

/**
 * ID生成工具
 */
public final class IdGenerator {

    /**
     * DateTimeFormatter is immutable and thread-safe, so one shared instance serves all callers.
     */
    private static final DateTimeFormatter PATIENT_ID_TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmssSSS");

    private IdGenerator() {
    }

    /**
     * 32位无连字符UUID
     */
    public static String uuid() {
        // Removing the four hyphens leaves the 32 hex characters of the UUID.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * 患者主索引ID：P + 毫秒时间戳 + 6位随机数
     */
    public static String patientId() {
        // The result is always 24 characters, 1 + 17 + 6: the random value is below 1,000,000 and
        // %06d pads it, so a draw of 42 becomes 000042.
        return "P" + LocalDateTime.now().format(PATIENT_ID_TIME)
                + String.format("%06d", ThreadLocalRandom.current().nextInt(1_000_000));
    }
}

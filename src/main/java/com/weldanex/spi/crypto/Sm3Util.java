/*
 * Computes the SM3 digest of a string's UTF-8 bytes with Bouncy Castle and returns it as lowercase
 * hex.
 */
package com.weldanex.spi.crypto;

import java.nio.charset.StandardCharsets;

import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.util.encoders.Hex;

/**
 * SM3 摘要工具
 */
public final class Sm3Util {

    private Sm3Util() {
    }

    /**
     * 计算SM3摘要，返回小写十六进制串；null 返回 null
     */
    public static String hash(String text) {
        if (text == null) {
            return null;
        }
        byte[] input = text.getBytes(StandardCharsets.UTF_8);
        // A new digest object per call keeps the method free of shared state, so concurrent calls
        // do not interfere.
        SM3Digest digest = new SM3Digest();
        digest.update(input, 0, input.length);
        // SM3 produces 32 bytes, so the returned hex string is 64 characters long.
        byte[] output = new byte[digest.getDigestSize()];
        digest.doFinal(output, 0);
        return Hex.toHexString(output);
    }
}

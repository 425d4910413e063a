/*
 * Encrypts and decrypts strings with the SM4 block cipher from Bouncy Castle, using PKCS7 padding
 * and no IV, and carries the ciphertext as Base64. Both public methods run through process, which
 * builds a new cipher from the hex key on each call, so no cipher state is shared. With no IV,
 * equal plaintexts under one key always give equal ciphertexts, which is what allows stored
 * ciphertext to be matched by equality.
 */
package com.weldanex.spi.crypto;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.util.encoders.Hex;

/**
 * SM4 加解密工具（ECB/PKCS7，相同明文得到相同密文，可用密文做等值查询）
 */
public final class Sm4Util {

    private Sm4Util() {
    }

    /**
     * 加密为Base64；null 返回 null
     *
     * @param text   明文
     * @param hexKey 32位十六进制密钥
     */
    public static String encryptToBase64(String text, String hexKey) {
        if (text == null) {
            return null;
        }
        // Plaintext is encoded as UTF-8 here and decoded as UTF-8 on decryption, so the round trip
        // returns the original string.
        return Base64.getEncoder().encodeToString(process(true, text.getBytes(StandardCharsets.UTF_8), hexKey));
    }

    /**
     * 解密Base64密文；null 返回 null
     */
    public static String decryptFromBase64(String cipherText, String hexKey) {
        if (cipherText == null) {
            return null;
        }
        // Malformed Base64 makes the decoder throw IllegalArgumentException before any decryption
        // starts.
        return new String(process(false, Base64.getDecoder().decode(cipherText), hexKey), StandardCharsets.UTF_8);
    }

    private static byte[] process(boolean encrypt, byte[] input, String hexKey) {
        PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new SM4Engine(), new PKCS7Padding());
        // SM4 uses a 128-bit key, so hexKey must decode to 16 bytes, which is 32 hex characters.
        cipher.init(encrypt, new KeyParameter(Hex.decode(hexKey)));
        // getOutputSize is an upper bound; PKCS7 always adds 1 to 16 bytes, so 20 input bytes
        // encrypt to 32 and exactly 16 bytes also encrypt to 32.
        byte[] output = new byte[cipher.getOutputSize(input.length)];
        int length = cipher.processBytes(input, 0, input.length, output, 0);
        try {
            // doFinal handles the last block and adds or strips the padding; invalid padding on
            // decryption surfaces as InvalidCipherTextException and is rethrown unchecked.
            length += cipher.doFinal(output, length);
        } catch (InvalidCipherTextException e) {
            throw new IllegalArgumentException("SM4解密失败", e);
        }
        // When decrypting, the buffer is larger than the real output because padding was removed,
        // so it is trimmed to the count actually written.
        return Arrays.copyOf(output, length);
    }
}

/*
 * Encrypts UTF-8 text with AES, using the key's UTF-8 bytes directly as the key, and returns the
 * ciphertext as single-line Base64.
 */
package com.dortaro.se.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class EncryptUtil {

    /**
     * AES 加密，结果为 Base64 文本
     */
    public static String aesEncrypt(String content, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The key must encode to 16, 24 or 32 bytes; any other length makes init throw, which
            // surfaces as IllegalStateException.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return Base64.encodeToString(cipher.doFinal(content.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

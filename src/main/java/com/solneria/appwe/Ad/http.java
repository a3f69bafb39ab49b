package com.solneria.appwe.Ad;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class http {
    /**
     * Hands the address back as given: no decoder is written for the code's hidden strings.
     */
    public String decod(String text) {
        return text;
    }

    /**
     * The config protocol's cipher: AES keyed by the 32-character auth hash, the cipher text in
     * Base64. Text that cannot be decrypted gives "".
     */
    public String crypto(String key, String text, boolean decrypt) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(decrypt ? Cipher.DECRYPT_MODE : Cipher.ENCRYPT_MODE,
                    new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            if (decrypt) {
                return new String(cipher.doFinal(Base64.getDecoder().decode(text.trim())), StandardCharsets.UTF_8);
            }
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return "";
        }
    }
}

package com.wellaza.pinch.core.security;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import com.wellaza.pinch.core.config.ConfigManager;
import com.wellaza.pinch.core.logging.Logger;

import kotlin.text.StringsKt;

/**
 * Encrypts strings with the RSA public key from the privacy configuration.
 */
public final class RsaEncryptor {

    public static final RsaEncryptor instance = new RsaEncryptor();

    private RsaEncryptor() {}

    /**
     * Returns null for null or blank input and on any failure, so callers must handle null rather
     * than catch exceptions.
     */
    public String encrypt(String plainText) {
        if (plainText == null || StringsKt.isBlank(plainText)) return null;

        String publicKey = ConfigManager.Companion.get()
                .getConfiguration()
                .getPrivacyConfig()
                .getPublicEncryptionKey();

        String encrypted = null;
        try {
            byte[] publicKeyBytes = Base64.decode(publicKey, Base64.NO_WRAP);
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKeyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey publicKeyObj = keyFactory.generatePublic(keySpec);
            // PKCS#1 v1.5 padding caps the UTF-8 input at the key size in bytes minus 11. For
            // example, a 2048-bit key allows 245 bytes, and longer input fails here.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKeyObj);
            byte[] encryptedBytes = cipher.doFinal(StringsKt.encodeToByteArray(plainText));

            encrypted = Base64.encodeToString(encryptedBytes, Base64.NO_WRAP);
        }
        catch (Exception ex) {
            // Only a fixed message is logged. Neither the input nor the key appears in the log.
            Logger.log("EU", "Failed to encrypt string");
        }

        return encrypted;
    }

}

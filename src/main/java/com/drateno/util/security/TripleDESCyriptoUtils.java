package com.drateno.util.security;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

import app.res2.EncodedStrings;

/**
 * Triple DES with the app's own key, used to make the application key that registration sends
 * and to keep the application hash that the service returns.
 */
public class TripleDESCyriptoUtils {

    private static TripleDESCyriptoUtils instance;

    public static synchronized TripleDESCyriptoUtils getInstance() {
        if (instance == null) {
            instance = new TripleDESCyriptoUtils();
        }
        return instance;
    }

    /**
     * A value no other installation has: a random UUID and the current time.
     */
    public String createUniqueString() {
        return UUID.randomUUID().toString() + System.currentTimeMillis();
    }

    public byte[] encrypt(String text) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DESede").generateSecret(
                new DESedeKeySpec(EncodedStrings.encodedStringThree.getBytes(StandardCharsets.ISO_8859_1))));
        return cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The form in which the application hash is stored and sent: encrypted and Base64 encoded.
     */
    public String getAppHash(String applicationHash) throws GeneralSecurityException {
        return Base64.encodeToString(encrypt(applicationHash), Base64.NO_WRAP);
    }
}

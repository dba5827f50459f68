/*
 * Encrypts and decrypts strings with AES in ECB mode, using the key string's bytes as the key and
 * Base64 text as the ciphertext form. Each encrypt method is undone by the decrypt method with the
 * same padding. All four methods are static synchronized, so calls from any threads run one at a
 * time on the class lock. A failure inside the cipher work is printed, and the method returns an
 * empty string.
 */
package com.belnovio.videoparser;

import android.util.Base64;

import com.belnovio.android.util.Utility;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class AesCipher {

    /**
     * Zero-fills the plaintext up to the next multiple of 16 bytes and always adds at least one
     * byte: 5 bytes become 16, and 16 bytes become 32. p must be non-null, because getBytes runs
     * before the try.
     */
    public static synchronized String encryptNoPadding(String p, String k) {
        int paddingNum = 16;
        byte[] pBytes = p.getBytes();
        int pLen = pBytes.length;
        byte[] paddingBytes = new byte[(pLen / paddingNum + 1) * paddingNum];
        for (int i = 0; i < pLen; i++) {
            paddingBytes[i] = pBytes[i];
        }
        for (int i = pLen; i < paddingBytes.length; i++) {
            paddingBytes[i] = 0;
        }
        String retValue = "";
        try {
            // AES accepts only 16, 24 or 32 key bytes. Any other length makes init throw, which
            // the catch turns into an empty result.
            SecretKeySpec key = new SecretKeySpec(k.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] encryptedBytes = cipher.doFinal(paddingBytes);
            retValue = Base64.encodeToString(encryptedBytes, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retValue;
    }

    public static synchronized String encryptPkcs5(String p, String k) {
        String retValue = "";
        if (k == null || p == null) {
            return retValue;
        }
        try {
            SecretKeySpec key = new SecretKeySpec(k.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] encryptedBytes = cipher.doFinal(p.getBytes());
            retValue = Base64.encodeToString(encryptedBytes, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retValue;
    }

    public static synchronized String decryptPkcs5(String cipherText, String k) {
        String retValue = "";
        try {
            if (Utility.stringIsEmpty(cipherText)) {
                return "";
            }
            byte[] cipherBytes = Base64.decode(cipherText, Base64.DEFAULT);
            SecretKeySpec key = new SecretKeySpec(k.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] decryptedBytes = cipher.doFinal(cipherBytes);
            // The ciphertext must have been produced with PKCS5 padding, or doFinal throws and the
            // result is "".
            retValue = new String(decryptedBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retValue;
    }

    public static synchronized String decryptNoPadding(String cipherText, String k) {
        String retValue = "";
        try {
            if (Utility.stringIsEmpty(cipherText)) {
                return "";
            }
            byte[] cipherBytes = Base64.decode(cipherText, Base64.DEFAULT);
            SecretKeySpec key = new SecretKeySpec(k.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] decryptedBytes = cipher.doFinal(cipherBytes);
            // The zero bytes added by encryptNoPadding are not removed, so the returned string
            // keeps them as trailing NUL characters.
            retValue = new String(decryptedBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retValue;
    }
}

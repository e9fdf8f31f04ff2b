/*
 * Encrypts and decrypts UTF-8 text with AES in CBC mode with PKCS5 padding, carrying the
 * ciphertext as unwrapped Base64. Both methods build the key from the caller's string and the IV
 * from the same class constant, so text only decrypts with the key string it was encrypted with;
 * any failure returns an empty string.
 */
package com.oblelin.parking.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密解密
 */
public class AesCipher {

    /**
     * The IV comes from this constant in both directions; AES requires exactly 16 bytes here,
     * otherwise init throws.
     */
    private static final String ivKey = "AESAPPCLIENT_KEY";

    /**
     * 解密
     */
    public static String decrypt(String cipherText, String key) {
        try {
            byte[] cipherData = Base64.decode(cipherText, Base64.NO_WRAP);
            // The key bytes use the platform default charset; AES accepts only 16, 24 or 32 bytes,
            // otherwise init throws and "" is returned.
            byte[] keybyte = key.getBytes();
            SecretKeySpec sk = new SecretKeySpec(keybyte, "AES");

            byte[] iv = ivKey.getBytes();
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, sk, ivParameterSpec);

            byte[] bt = cipher.doFinal(cipherData);
            String refrshresult = new String(bt, "UTF-8");
            return refrshresult;
        } catch (Exception e) {
            e.printStackTrace();
            // An empty result cannot be told apart from decrypting an empty plaintext.
            return "";
        }
    }

    /**
     * 加密
     */
    public static String encrypt(String sSrc, String strkey) {
        try {
            byte[] byteSrc = sSrc.getBytes("UTF-8");
            byte[] keyByte = strkey.getBytes();
            SecretKeySpec sk = new SecretKeySpec(keyByte, "AES");

            byte[] iv = ivKey.getBytes();
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, sk, ivParameterSpec);
            byte[] cipherBytes = cipher.doFinal(byteSrc);
            String body = Base64.encodeToString(cipherBytes, Base64.NO_WRAP);
            return body;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

}

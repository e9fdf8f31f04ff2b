/*
 * Provides RSA with PKCS#1 v1.5 padding over Base64 text, using keys given as Base64 strings.
 * Decryption parses a PKCS#8 private key and decrypts the whole input with one cipher call.
 * Encryption parses an X.509 public key and encrypts the source in 117-byte pieces. It joins the
 * resulting blocks and returns them as one unwrapped Base64 string. The class keeps no state
 * between calls apart from its constants.
 */
package com.oblelin.parking.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaUtil {
    private static String algorithm = "RSA"; // 暗号算法
    // 公钥字符串，转化为PublicKey之前先转化为X509EncodedKeySpec
    public static final String PUBLIC_KEY = "MIICIjANBgkqhkiG9w0BAQEFAAOCAg8AMIICCgKCAgEAuH+Qqh/QgzPZAatGsBgV\ndanJDL9cn8WH+cu71pxLOBSi9WIDI0hOq9i1R6NN5fDyRwWA+TlXhz3Oz/QT+dLi\nXbY6qk9LO1jvVHWFi1goeSQzpX/ToGphW5ne+P0xi2QSOzpk+0nAt+citVhUMzvQ\ng+4kltPvMT3ZKlHGQt7w1pUU0WJUHBr441iXFpQOve81tGS1maUhPIQIrntzLqj4\n+6LC6/yvpVlMhWdywjd5yORkvcp4TaDDX+Kctqg1ZnrN4Rp76Qpu4X0xZOGvZJcM\n766JMofKbS3V7wExedDKVVnFHeyJOONHoLMYOcyNbm3z/kP96TZNH4dUU1XMt0ic\nxCT0P5Y3MvZplA+dioLQyq9AuSvQ3wher76ucKrW2HvVbu1Ha5xMWlLo7OSIzb5M\nJBU+2HORAGLFoubQmkKJ2P9TSYqKBlTdikMIO4ImXbwQO8sWWH6nyn4FOTtACbqw\ndevjozpEArGf19t30PeUPWpmjjcZ8PaesMgWg+UdZOsAsD5P4zmStmIjiqmTE1eV\npZFX+WT1t3SgZgYJEKzjvpgnL5lTuyUISDqwF3veyqBvhsRMcBRj7GBfJ2zpj1NI\nX76R/vDnq442W+V2Qp7lE+UMCtZjfhXBnxE928CpFlW92wMEGBRG0LLk7qgl+Xee\nX2MFSHsthjFNhdCnmce6UeECAwEAAQ==";

    /**
     * 私钥解密
     */
    public static String decryptByPrivateKey(String encryptedData, String privateKeyString) throws Exception {
        // The whole ciphertext goes to a single doFinal, so the input must be exactly one RSA
        // block. Multi-block output of encryptByPublicKey cannot be decrypted here in one piece.
        byte[] encryptedDataBytes = Base64.decode(encryptedData.getBytes("UTF-8"), Base64.DEFAULT);
        // Base64  decode
        byte[] privateKeyBytes = Base64.decode(privateKeyString, Base64.DEFAULT);
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(privateKeyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        RSAPrivateKey privateKey = (RSAPrivateKey) keyFactory.generatePrivate(keySpec);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        byte[] decryptedDataBytes = cipher.doFinal(encryptedDataBytes);
        // The bytes are turned into text with the platform default charset.
        return new String(decryptedDataBytes);
    }

    /**
     * 公钥分段加密，每段117字节
     */
    public static String encryptByPublicKey(String source, String publicKeyString) throws Exception {
        byte[] publicKeyBytes = Base64.decode(publicKeyString, Base64.DEFAULT);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKeyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        RSAPublicKey publicKey = (RSAPublicKey) keyFactory.generatePublic(keySpec);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);

        // Source bytes use the platform default charset, so the decrypting side must read them the
        // same way.
        byte[] sourceBytes = source.getBytes();
        int length = sourceBytes.length;

        int offset = 0;
        int i = 0;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] cache;
        while (length - offset > 0) {
            // PKCS#1 v1.5 padding takes 11 bytes of each block, and 117 is the largest piece a
            // 1024-bit key accepts. Example: 300 bytes become pieces of 117, 117 and 66, so three
            // cipher blocks are written.
            if (length - offset > 117) {
                // doFinal resets the cipher to its initialised state, so the same instance can
                // encrypt the next piece.
                cache = cipher.doFinal(sourceBytes, offset, 117);
            } else {
                cache = cipher.doFinal(sourceBytes, offset, length - offset);
            }
            byteArrayOutputStream.write(cache);
            i++;
            offset = i * 117;
        }
        byteArrayOutputStream.close();
        // An empty source skips the loop and yields an empty string.
        return Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.NO_WRAP);
    }
}

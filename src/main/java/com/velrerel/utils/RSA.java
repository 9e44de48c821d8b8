/*
 * Encrypts a string with a fixed RSA public key and returns base64, using the standard JCA
 * KeyFactory and Cipher classes.
 */
package com.velrerel.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Description: <br>
 * 接口签名：用服务器的公钥加密，服务器用私钥解开<br>
 */
public class RSA {

    /** 公钥（X.509，base64） */
    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDStkQfHrAS4E01i5ywDfvMYdgf3uqoQwXUtEDEvNegUswcZO+jDqsW7fv7rrtcEwhb7g8TPjOOB3wBmSPl3oaza0TXqv60n0VLzbBcmkpRLXP/Q37SLvPvHDWaBRhZb50ZljWksHVz4BxHhiFRyGNCTo85FtvPNuW3GGgHUi8ZjQIDAQAB";

    /**
     * RSA/ECB/PKCS1Padding 加密 UTF-8 明文，返回 base64（不换行）；失败时返回 ""
     */
    public String encryptByPublicKey(String data) {
        try {
            // The key is decoded and rebuilt on every call; any exception here, including one from
            // a null data, ends in "".
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.DEFAULT)));
            // PKCS#1 v1.5 padding uses 11 bytes of the block, so input longer than the key size in
            // bytes minus 11 makes doFinal throw, and the method returns "".
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // Encoding as UTF-8 first means the size limit counts bytes, and a CJK character takes
            // 3.
            byte[] out = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}

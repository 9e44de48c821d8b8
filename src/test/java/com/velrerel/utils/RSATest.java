package com.velrerel.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 签名：客户端公钥加密，后台（这里代替它）用私钥解开得到原文 */
@RunWith(RobolectricTestRunner.class)
public class RSATest {

    /** 后台持有的私钥（PKCS#8，base64），与 RSA.java 里的公钥成对 */
    private static final String PRIVATE_KEY = "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgEAAoGBANK2RB8esBLgTTWLnLAN+8xh2B/e6qhDBdS0QMS816BSzBxk76MOqxbt+/uuu1wTCFvuDxM+M44HfAGZI+XehrNrRNeq/rSfRUvNsFyaSlEtc/9DftIu8+8cNZoFGFlvnRmWNaSwdXPgHEeGIVHIY0JOjzkW28825bcYaAdSLxmNAgMBAAECgYBMHttKMMBj+VL7KoX+1fZmddxpWxMDmT7Ugg+54wy0luS0x0QI8GYfYPb8i7mUwC1vZHdeuMRQJWUHgMbGppabN65bxYWmUP9Psx6WJBBMht4dJdChQYu4MwiLUY5SLjzlwVKCmkqmO2KyVG2nA5DHBhQcAeCxM76VdQJt2CO4swJBAOq/teEuI0NJyWwMpwoR2F+EIC7FLPAQyRjRUwXkUACqZVFdnEEwckmGjyxUF0Y3s+ktEeLZX0SDBGeUZ8XscgcCQQDlyYCTQPxKoyI1BcNMqvlH9s1i7+HOfkRnzYEcC4pEnskdHrTm6UOiAQZQy3SzclYW70P4jugHn9OMzgjZJmLLAkALqaqnnVszJJ9VNuu1nF1boXzX1gP9iVf0W7H8QPOYlN6jxDrXIkkLThwe366oVmwh0ZNp6dLJ3JiDbOQa+TxRAkEAhgdcWYekIJy6jRbJbWSkdhc8gSLOILWBjNJPJl6Mza2YPMX2WmFgs5PJbULe1PQxxrrUeJxSNnBA4nYirxY2tQJAThkFDIO9iRk75narBQjwp85b+YBRyVk7pGtRbm34IjqcIpya4Gqn31GTl7+eNYM/4te8un8/G+779cqXL8D2jA==";

    @Test
    public void backendDecryptsSign() throws Exception {
        String plain = "YOUR_SIGN_KEY_1700000000_13800000000_12";
        String sign = new RSA().encryptByPublicKey(plain);
        assertFalse(sign.contains("\n"));

        Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        c.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY))));
        assertEquals(plain, new String(c.doFinal(Base64.getDecoder().decode(sign)), StandardCharsets.UTF_8));
    }
}

/*
 * Signs and checks raw bytes with SHA256withRSA, with keys and signatures passed as Base64 text.
 * Each call decodes its key again and builds its own Signature, so no state is shared between
 * calls.
 */
package com.huawei.gb.huawei;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * SHA256WITHRSA 签名与校验，密钥和签名均为Base64
 */
public class RSAUtil {
    private static final String ALGORITHM = "SHA256WithRSA";

    /**
     * privateKey must be Base64 of a PKCS#8 key; the result is Base64 with no line breaks, and a
     * malformed key throws.
     */
    public static String sha256WithRsa(byte[] data, String privateKey) throws Exception {
        Signature signature = Signature.getInstance(ALGORITHM);
        signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(
                new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT))));
        signature.update(data);
        return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
    }

    public static boolean verify(byte[] data, String publicKey, String sign) throws Exception {
        Signature signature = Signature.getInstance(ALGORITHM);
        signature.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT))));
        signature.update(data);
        return signature.verify(Base64.decode(sign, Base64.DEFAULT));
    }
}

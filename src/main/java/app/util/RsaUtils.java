/*
 * Encrypts text with an RSA public key given as Base64 X.509 data and returns the ciphertext as
 * Base64.
 */
package app.util;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaUtils {


    
    public static PublicKey decodePublicKey(String publicKey) throws Exception {
        byte[] decoded = Base64Util.decodeBase64(publicKey);
        X509EncodedKeySpec publicX509 = new X509EncodedKeySpec(decoded);
        return KeyFactory.getInstance("RSA").generatePublic(publicX509);
    }

    
    public static String encryptRsa(String content, String publicKey) {
        String encryptedBase64String = null;
        try {
            byte[] messageBytes = content.getBytes("UTF-8");
            // PKCS#1 v1.5 padding caps the UTF-8 input at the key size in bytes minus 11; longer
            // content fails and, like any error here, yields null.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, decodePublicKey(publicKey));
            encryptedBase64String = Base64Util.encodeBase64(cipher.doFinal(messageBytes));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptedBase64String;
    }
}

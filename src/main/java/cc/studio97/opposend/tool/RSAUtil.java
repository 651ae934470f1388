/*
 * Parses a Base64 X.509 RSA public key and verifies RSA-PSS SHA-256 signatures over a string's
 * bytes. Both methods log failures instead of throwing. getPublicKey returns null, and verify
 * returns false, so any parsing or verification problem reads as "not verified".
 */
package cc.studio97.opposend.tool;

import android.util.Base64;
import android.util.Log;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

public class RSAUtil {



    /**
     * Expects Base64 of a DER X.509 public key. Base64.DEFAULT accepts line breaks in the input.
     */
    public static PublicKey getPublicKey(String publicKeyString) {
        PublicKey publicKey = null;
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");

            byte[] publicKeyBytes = Base64.decode(publicKeyString.getBytes(), Base64.DEFAULT);
            X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(publicKeyBytes);
            publicKey = keyFactory.generatePublic(x509KeySpec);
        } catch (Exception ex) {
            Log.e("TAG", "Exception: ", ex);
        }
        return publicKey;
    }

    /**
     * The key is re-encoded and rebuilt from its X.509 form before use. A null key throws inside
     * the try and yields false.
     */
    public static boolean verify(String message, PublicKey publicKey, String signBase64) {
        boolean verify = false;
        try {
            byte[] publicKeyBase64Byte = publicKey.getEncoded();
            X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(publicKeyBase64Byte);
            KeyFactory factory = KeyFactory.getInstance("RSA");
            PublicKey pubKey = factory.generatePublic(publicKeySpec);

            // If the provider lacks this algorithm name, the exception is logged and the result is
            // false.
            Signature sig = Signature.getInstance("SHA256withRSA/PSS");
            sig.initVerify(pubKey);
            // Concatenating with "" turns a null message into "null". The bytes use the default
            // charset, which must match how the signer encoded the message.
            sig.update((message + "").getBytes());
            byte[] sign = Base64.decode(signBase64.getBytes(), Base64.DEFAULT);
            verify = sig.verify(sign);
        } catch (Exception ex) {
            Log.e("TAG", "Exception: ", ex);
        }
        return verify;
    }


}

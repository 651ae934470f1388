/*
 * Checks RSAUtil against the JDK. A fresh 2048-bit RSA pair signs "hello" with SHA256withRSA/PSS,
 * the Base64 X.509 public key goes through getPublicKey, and verify must accept only the signed
 * text with that key.
 */
package cc.studio97.opposend.tool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.Signature;
import java.util.Base64;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RSAUtilTest {

    @Test
    public void verifiesOnlyTheSignedMessageWithTheMatchingKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        Signature signer = Signature.getInstance("SHA256withRSA/PSS");
        signer.initSign(pair.getPrivate());
        signer.update("hello".getBytes(StandardCharsets.UTF_8));
        String sign = Base64.getEncoder().encodeToString(signer.sign());

        PublicKey key = RSAUtil.getPublicKey(Base64.getEncoder().encodeToString(pair.getPublic().getEncoded()));
        assertTrue(RSAUtil.verify("hello", key, sign));
        assertFalse(RSAUtil.verify("hullo", key, sign));
        // A Base64 string that is not an encoded key gives null, and verify with a null key
        // returns false rather than throwing.
        assertNull(RSAUtil.getPublicKey("bm90IGEga2V5"));
        assertFalse(RSAUtil.verify("hello", null, sign));
    }
}

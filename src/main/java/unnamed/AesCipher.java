package unnamed;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES with the program's own key, so that secrets in the settings database are not kept as plain
 * text.
 */
public final class AesCipher {

    private static final byte[] KEY = {
        0x3a, 0x71, -0x12, 0x05, 0x5c, -0x4e, 0x27, 0x68, -0x31, 0x0f, 0x44, -0x6b, 0x19, 0x7e, -0x02, 0x53 };

    public byte[] encrypt(byte[] data) {
        return run(Cipher.ENCRYPT_MODE, data);
    }

    public byte[] decrypt(byte[] data) {
        return run(Cipher.DECRYPT_MODE, data);
    }

    private static byte[] run(int mode, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(KEY, "AES"));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new RuntimeException("Cipher failure - " + e.getMessage(), e);
        }
    }
}

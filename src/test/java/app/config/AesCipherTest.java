/*
 * Checks only the AesCipher round trip: the ciphertext must differ from the UTF-8 text and must
 * decrypt back to it exactly.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

/** J17 AesCipher: what it encrypts, it decrypts back. */
public class AesCipherTest {

  @Test
  public void encryptThenDecryptGivesTheInputBack() {
    AesCipher cipher = new AesCipher("0123456789abcdef".getBytes(StandardCharsets.UTF_8));
    byte[] secret = cipher.encryptString("{\"event\":\"level_up\"}");
    // Decoding the ciphertext as UTF-8 here only shows that it is not the plaintext unchanged.
    assertNotEquals("{\"event\":\"level_up\"}", new String(secret, StandardCharsets.UTF_8));
    assertEquals("{\"event\":\"level_up\"}", new String(cipher.decryptBytes(secret), StandardCharsets.UTF_8));
  }
}

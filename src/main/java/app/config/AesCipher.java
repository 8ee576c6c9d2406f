/*
 * Wraps AES in CBC mode with PKCS5 padding, building one encrypting and one decrypting Cipher at
 * construction from the same key and the IV in Constants, then reusing both for every call. Errors
 * never reach the caller: a failed construction leaves a cipher null, and each method returns null
 * when its cipher is null or doFinal throws.
 */
package app.config;

import android.util.Log;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import lib.core.track.api.impl.config.Constants;

public class AesCipher {

  /**
   * Both stay null if init throws, for instance when the key is not 16, 24 or 32 bytes long.
   */
  private Cipher encryptCipher;
  private Cipher decryptCipher;

  public AesCipher(byte[] key) {
    try {
      SecretKeySpec keyObject = new SecretKeySpec(key, "AES");
      encryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
      encryptCipher.init(
          Cipher.ENCRYPT_MODE, keyObject, new IvParameterSpec(Constants.IV_BYTES));

      SecretKeySpec descryptKey = new SecretKeySpec(key, "AES");
      decryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
      decryptCipher
          .init(
              Cipher.DECRYPT_MODE, descryptKey, new IvParameterSpec(Constants.IV_BYTES));
    } catch (Exception e) {
      AthenaUtils.logger.error(Log.getStackTraceString(e));
    }
  }

  /**
   * The text is encoded as UTF-8 before encryption; a null text throws inside the try, so it also
   * yields null.
   */
  public byte[] encryptString(String text) {
    if (encryptCipher != null) {
      try {
        return encryptCipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
      } catch (Exception e) {
        AthenaUtils.logger.error(Log.getStackTraceString(e));
      }
    }
    return null;
  }

  /**
   * The input must be whole ciphertext blocks with valid padding; a wrong key or altered bytes
   * make doFinal throw, and the method returns null.
   */
  public byte[] decryptBytes(byte[] bytes) {
    if (decryptCipher != null) {
      try {
        return decryptCipher.doFinal(bytes);
      } catch (Exception e) {
        AthenaUtils.logger.error(Log.getStackTraceString(e));
      }
    }
    return null;
  }

  public byte[] encryptBytes(byte[] bytes) {
    if (encryptCipher != null) {
      try {
        return encryptCipher.doFinal(bytes);
      } catch (Exception e) {
        AthenaUtils.logger.error(Log.getStackTraceString(e));
      }
    }

    return null;
  }
}

/*
 * Serves per-key config text from a file cache under the app's config dir and asks the Athena
 * service only when that file is missing, stale or unreadable. It also holds bounded reads and
 * recursive delete and listing helpers for the SDK's files.
 */
package app.config;

import base.sdk.athena.impl.config.store.GlobalConfig;
import base.sdk.core.app.AppContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The config request and the file helpers of the config part.
 */
class ConfigHelper {

  /**
   * Asks the Athena service for that key's config. The last config got is kept as key.cfg in the
   * config dir; while it is younger than ttl ms it stands, unchanged (code 1), with no request.
   */
  static Result<String> makeResult(String key, String body, long ttl) {
    File cache = new File(
        AppContext.getContext().getFilesDir() + File.separator + GlobalConfig.configDir, key + ".cfg");
    // Fresh means written less than ttl ms ago. With ttl 60000, a file written 30 s ago is
    // returned as code 1; at 60 s or more, the service is asked.
    if (cache.exists() && System.currentTimeMillis() - cache.lastModified() < ttl) {
      try {
        return new Result<>(1, new String(readBytes(cache, Integer.MAX_VALUE), "UTF-8"));
      } catch (IOException e) {
        AthenaUtils.logger.error("read " + cache + ": " + e);
      }
    }
    Result<String> result = AthenaClientFactory.create()
        .post("config/" + key, Collections.<String, Object>singletonMap("params", body));
    // Only code 0 rewrites the file, which also restarts its ttl. A code 1 or a failure from the
    // service leaves the old file and its age as they are.
    if (result.code == 0) {
      cache.getParentFile().mkdirs();
      try (OutputStream out = new FileOutputStream(cache)) {
        out.write(result.data.getBytes("UTF-8"));
      } catch (IOException e) {
        AthenaUtils.logger.error("write " + cache + ": " + e);
      }
    }
    AthenaUtils.logger.debug("config " + key + " code " + result.code);
    return result;
  }

  /** The file's first bytes, at most limit of them. */
  static byte[] readBytes(File file, int limit) throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (InputStream in = new FileInputStream(file)) {
      byte[] buffer = new byte[8192];
      int read;
      // Each read asks for at most what is left below limit. With limit 10000 it reads 8192 then
      // 1808 bytes; limit 0 gives an empty array.
      while (bytes.size() < limit
          && (read = in.read(buffer, 0, Math.min(buffer.length, limit - bytes.size()))) > 0) {
        bytes.write(buffer, 0, read);
      }
    }
    return bytes.toByteArray();
  }

  /** Deletes the file or the folder with all it holds. */
  static void deletePath(String path) throws IOException {
    File file = new File(path);
    // Children go first because a folder is deleted only once it is empty. A plain file or a
    // missing path lists as empty, which ends the recursion.
    for (File child : listFiles(path)) {
      deletePath(child.getPath());
    }
    if (file.exists() && !file.delete()) {
      throw new IOException("cannot delete " + path);
    }
  }

  /** The files in the folder last written before steadyTime (ms). */
  static File[] listOldFiles(String path, long steadyTime) {
    List<File> old = new ArrayList<>();
    for (File file : listFiles(path)) {
      if (file.isFile() && file.lastModified() < steadyTime) {
        old.add(file);
      }
    }
    return old.toArray(new File[0]);
  }

  static File[] listFiles(String path) {
    File[] files = new File(path).listFiles();
    // listFiles gives null for a non-folder or an unreadable path, so callers get an empty array
    // instead.
    return files == null ? new File[0] : files;
  }

  static boolean deleteFile(File file) {
    return file.delete();
  }
}

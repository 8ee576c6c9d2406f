/*
 * Reads up to limit bytes of one events file as UTF-8 and posts them under "events" to the upload
 * path. The file is deleted only on code 0, so a failed upload leaves it in place.
 */
package app.config;

import java.io.File;
import java.util.Collections;

/**
 * Uploads one events file to the Athena service, at most limit bytes of it, and deletes the file
 * once the service has taken it.
 */
class UploadTask extends PriorityTask<Result<String>> {

  private final File file;
  private final int limit;

  UploadTask(long steadyTime, File file, int limit) {
    this.file = file;
    this.limit = limit;
  }

  @Override
  public Result<String> execute() {
    Result<String> result;
    try {
      String events = new String(ConfigHelper.readBytes(file, limit), "UTF-8");
      result = AthenaClientFactory.create()
          .post("upload", Collections.<String, Object>singletonMap("events", events));
    } catch (Exception e) {
      // Read and send errors become code -1 with the exception text, so the failure reaches the
      // task manager as a Result.
      result = new Result<>(-1, String.valueOf(e));
    }
    if (result.code == 0) {
      ConfigHelper.deleteFile(file);
    }
    AthenaUtils.logger.debug("upload " + file.getName() + " code " + result.code);
    return result;
  }

  @Override
  protected String describePriority() {
    // The log line names the class and the file, for example UploadTask-events1.log.
    return UploadTask.class.getSimpleName() + "-" + file.getName();
  }
}

/*
 * Routes event storage through a DbHelper over "athena.db" and two directories under the app's
 * files dir. Most methods forward to DbHelper with the matching table, and turn a DbException into
 * a report to ErrorReporter plus a fallback value (0, -1, null, false or nothing). On the file
 * side, collectUploads renames old event files with an upload marker and hands an UploadTask for
 * each to an EventCallback, while cleanupEvents deletes the files whose ids are being removed from
 * the table. The temp directory is wiped after each of these passes.
 */
package app.config;

import android.util.Log;
import android.util.LongSparseArray;
import android.util.SparseArray;

import com.transsion.athena.data.AppIdData;
import com.transsion.athena.data.DataCallback;
import com.transsion.athena.data.DbHelper;
import com.transsion.athena.data.EventBatch;
import com.transsion.athena.data.EventStats;
import com.transsion.athena.data.TrackEvent;
import com.transsion.ga.DbException;
import com.transsion.ga.ErrorReporter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lib.core.base.ContextHolder;
import lib.core.base.util.TimeUtils;
import lib.core.track.api.impl.config.AppIdConfig;
import lib.core.track.api.impl.config.Constants;
import lib.core.track.api.impl.config.TidConfig;

public class EventDatabase {

  private DbHelper database;
  /**
   * The base path for EVENTS_DIR and TEMP_DIR, read once in the constructor.
   */
  private String filesDir;

  public EventDatabase() {
    // Fills the UTC offset cache and calls getTimeZoneOffset, discarding its value, before the
    // helper is created.
    TimeUtils.cacheUTCOffsetMillis();
    AthenaUtils.getTimeZoneOffset();
    database = new DbHelper(ContextHolder.getContext(), "athena.db");
    filesDir = ContextHolder.getContext().getFilesDir().getPath();
  }

  /**
   * Returns DbHelper's code, or -1 when the query throws, so callers can tell a failure from an
   * empty result.
   */
  public int queryEvents(int limit, DataCallback<String> collector) {
    int code = 0;
    try {
      code = database.queryEvents(DbHelper.Table.EVENTS, limit, collector);
    } catch (DbException exception) {
      ErrorReporter.getInstance().report(exception);
      code = -1;
    }
    return code;
  }

  /**
   * A failed delete is reported and the method returns 0.
   */
  public int deleteEvents(long timeInterval, long timeOffset, String appKey) {
    int code = 0;
    try {
      code = database.deleteEvents(DbHelper.Table.EVENTS, timeInterval, timeOffset, appKey);
    } catch (DbException exception) {
      ErrorReporter.getInstance().report(exception);
    }
    return code;
  }

  public int insertEvent(TrackEvent event) {
    int type = 0;
    // Types 1 and 2 are stored with flag 1 and every other type with 0; a type-3 event, for
    // example, gets 0.
    if (event.getType() == 1 || event.getType() == 2) {
      type = 1;
    }
    int code = 0;
    try {
      code = database.insertEvent(DbHelper.Table.EVENTS, event, type);
    } catch (DbException exception) {
      ErrorReporter.getInstance().report(exception);
      code = 0;
    }
    return code;
  }

  public int queryEventCounts(
      ArrayList<TrackEvent> events, DataCallback<LongSparseArray<Integer>> collector) {
    int count = 0;
    try {
      // count stays 0 when the query throws.
      count = database.queryEventCounts(DbHelper.Table.EVENTS, events, collector);
    } catch (DbException exception) {
      ErrorReporter.getInstance().report(exception);
    }
    return count;
  }

  /**
   * Returns null when the query throws, so callers must check the batch before using it.
   */
  public EventBatch queryEventBatch(
      long timeInterval, long timeOffset, String appKey, int priority, int offset) {
    EventBatch batch = null;
    try {
      batch = database.queryEventBatch(
          DbHelper.Table.EVENTS, timeInterval, timeOffset, appKey, priority, offset);
    } catch (DbException exception) {
      ErrorReporter.getInstance().report(exception);
    }
    return batch;
  }

  public void clearAll() {
    // This call is outside the try, so an exception from it reaches the caller and both
    // directories are left in place; errors from the directory deletes are only logged.
    database.clear();
    try {
      ConfigHelper.deletePath(
          filesDir + File.separator + Constants.EVENTS_DIR);
      ConfigHelper.deletePath(
          filesDir + File.separator + Constants.TEMP_DIR);
    } catch (Exception e) {
      AthenaUtils.logger.error(Log.getStackTraceString(e));
    }
  }

  /**
   * Only files that listOldFiles returns for steadyTime are considered, and each one passed on
   * becomes one UploadTask carrying the upload limit for that time.
   */
  public void collectUploads(long steadyTime, EventCallback callback) {
    String path = filesDir + File.separator + Constants.EVENTS_DIR;
    File eventsDir = new File(path);
    if (eventsDir.exists()) {
      // oldFiles is iterated without a null check, so listOldFiles must return an array.
      File[] oldFiles = ConfigHelper.listOldFiles(path, steadyTime);
      for (File file : oldFiles) {
        String name = file.getName();
        File target = null;
        // Files not yet marked for upload are renamed with an upload suffix first
        if (name.contains("upload")) {
          target = file;
        } else if (name.startsWith("f_")
            || name.startsWith("r_")) {
          // For example, f_12-a renamed at 5000 ms becomes f_12-aupload5000.
          target = new File(file.getPath() + "upload" + System.currentTimeMillis());
          boolean status = file.renameTo(target);
          if (!status) {
            // A failed rename skips the file for this pass, and names with neither prefix nor
            // marker are never uploaded.
            target = null;
          }
        }
        if (null != target) {
          // AthenaClientFactory.create() is called once per file to get the limit.
          UploadTask uploadTask =
              new UploadTask(
                  steadyTime,
                  target,
                  AthenaClientFactory.create().getUploadLimit(steadyTime));
          callback.accept(uploadTask);
        }
      }
    }
    // The temp directory is wiped after every scan, whether or not the events directory existed.
    File tempDir = new File(filesDir + File.separator + Constants.TEMP_DIR);
    if (tempDir.exists()) {
      try {
        ConfigHelper.deletePath(filesDir + File.separator + Constants.TEMP_DIR);
      } catch (Exception e) {
        AthenaUtils.logger.error(Log.getStackTraceString(e));
      }
    }
  }

  public void saveConfig(TidConfig config) {
    try {
      database.saveTidConfig(DbHelper.Table.TID_CONFIG, config);
    } catch (DbException exception) {
      ErrorReporter.getInstance().report(exception);
    }
  }

  public void saveAppIdConfig(AppIdConfig config, boolean isNew) {
    try {
      database.saveAppIdConfig(DbHelper.Table.APPID_CONFIG, config, isNew);
    } catch (DbException exception) {
      ErrorReporter.getInstance().report(exception);
    }
  }

  public void insertAppId(AppIdData appIdData) {
    try {
      database.insertAppId(DbHelper.Table.APPID_CONFIG, appIdData);
    } catch (DbException exception) {
      ErrorReporter.getInstance().report(exception);
    }
  }

  public void queryAppIdConfigs(
      DataCallback<SparseArray<AppIdConfig>> collector) {
    try {
      database.queryAppIdConfigs(collector);
    } catch (DbException exception) {
      ErrorReporter.getInstance().report(exception);
    }
  }

  public void deleteEventsByName(String oldName, long timeOffset) {
    try {
      database.deleteEventsByName(DbHelper.Table.EVENTS, oldName, timeOffset);
    } catch (DbException exception) {
      ErrorReporter.getInstance().report(exception);
    }
  }

  public List<AppIdData> loadAppIds() {
    List<AppIdData> appIds = null;
    try {
      appIds = database.loadAppIds(DbHelper.Table.APPID_CONFIG);
    } catch (DbException exception) {
      ErrorReporter.getInstance().report(exception);
    }
    return appIds;
  }

  public void saveAppIds(List<AppIdData> appIdDataList) {
    try {
      database.saveAppIds(DbHelper.Table.APPID_CONFIG, appIdDataList);
    } catch (DbException exception) {
      ErrorReporter.getInstance().report(exception);
    }
  }

  public void updateAppIds(List<AppIdData> appIdDataList, int status) {
    try {
      database.updateAppIds(DbHelper.Table.APPID_CONFIG, appIdDataList, status);
    } catch (DbException exception) {
      ErrorReporter.getInstance().report(exception);
    }
  }

  public void queryEventStats(List<AppIdData> appIds, long timeOffset, String excepts,
      DataCallback<SparseArray<EventStats>> collector) {
    try {
      database.queryEventStats(DbHelper.Table.EVENTS, appIds, timeOffset, excepts, collector);
    } catch (DbException exception) {
      ErrorReporter.getInstance().report(exception);
    }
  }

  public void deleteEventsFor(List<AppIdData> appIds, String appKey) {
    try {
      database.deleteEventsFor(DbHelper.Table.EVENTS, appIds, appKey);
    } catch (DbException exception) {
      ErrorReporter.getInstance().report(exception);
    }
  }

  /**
   * Files are removed first and rows after; the row cleanup runs even when deleteFile is false.
   */
  public void cleanupEvents(
      List<Long> ids, boolean deleteFile, DataCallback<String> collector) {

    if (deleteFile) {
      File destDir = new File(filesDir + File.separator + Constants.EVENTS_DIR);
      if (destDir.exists()) {
        File[] files = ConfigHelper.listFiles(destDir.getPath());
        for (File file : files) {
          String name = file.getName();
          if (name.startsWith("f_") || name.startsWith("r_")) {
            // The event id sits between the two-character prefix and the first '-'
            long eventId = Long.parseLong(name.substring(2, name.indexOf('-')));
            // eventId is boxed to Long, so contains matches the List<Long> entries by value.
            if (ids.contains(eventId)) {
              boolean status = ConfigHelper.deleteFile(file);
              AthenaUtils.logger.debug("cleanupEvents deleteFile " + name + " " + status);
            }
          } else {
            // A file with neither prefix is deleted whatever the ids are.
            boolean status = ConfigHelper.deleteFile(file);
            AthenaUtils.logger.debug("cleanupEvents deleteFile " + name + " " + status);
          }
        }
      }
      destDir = new File(filesDir + File.separator + Constants.TEMP_DIR);
      if (destDir.exists()) {
        try {
          ConfigHelper.deletePath(destDir.getPath());
        } catch (Exception e) {
          AthenaUtils.logger.error(Log.getStackTraceString(e));
        }
      }
    }

    try {
      database.cleanupEvents(DbHelper.Table.EVENTS, ids, collector);
    } catch (DbException exception) {
      ErrorReporter.getInstance().report(exception);
    }
  }

  /**
   * Returns false only when DbHelper throws; a delete that matches no row still returns true.
   */
  public boolean deleteEvent(int eventId) {
    try {
      database.deleteEvent(DbHelper.Table.EVENTS, eventId);
    } catch (DbException exception) {
      ErrorReporter.getInstance().report(exception);
      return false;
    }
    return true;
  }

  public void setDatabaseReady() {
    database.setReady(true);
  }

  /**
   * collectUploads calls this once for each UploadTask, as soon as the task is built.
   */
  public interface EventCallback {
    void accept(PriorityTask upload);
  }
}

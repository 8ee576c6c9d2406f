package com.transsion.athena.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.LongSparseArray;
import android.util.SparseArray;

import com.transsion.ga.DbException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import lib.core.track.api.impl.config.AppIdConfig;
import lib.core.track.api.impl.config.TidConfig;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for Athena's database (outside code, not to be had here), on SQLite: the tracked events,
 * the tid configs and the app-id configs. Values always go in as parameters. Until its owner marks
 * it ready every call fails; each failure is a {@link DbException}. An event's app id is the first
 * four digits of its tid; times are device milliseconds, and a time offset moves "now" by that
 * much. Only the members the SDK calls.
 */
public class DbHelper extends SQLiteOpenHelper {
    private static final String EVENT_COLUMNS = "id, tid, name, time, data";
    private static final int BATCH_SIZE = 100;
    private volatile boolean ready;

    public enum Table {
        EVENTS("events"), TID_CONFIG("tid_config"), APPID_CONFIG("appid_config");

        final String name;

        Table(String name) {
            this.name = name;
        }
    }

    private interface Work<T> {
        T run(SQLiteDatabase db) throws Exception;
    }

    public DbHelper(Context context, String name) {
        super(context, name, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE events (id INTEGER PRIMARY KEY AUTOINCREMENT, tid INTEGER, app_key TEXT,"
                + " name TEXT, type INTEGER, priority INTEGER, time INTEGER, data TEXT)");
        db.execSQL("CREATE TABLE tid_config (tid INTEGER PRIMARY KEY, config TEXT)");
        db.execSQL("CREATE TABLE appid_config (id INTEGER PRIMARY KEY, status INTEGER DEFAULT 0,"
                + " version INTEGER DEFAULT 0, next_fetch INTEGER DEFAULT 0, fail_count INTEGER DEFAULT 0,"
                + " config TEXT DEFAULT '')");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    private <T> T work(String what, Work<T> work) throws DbException {
        if (!ready) {
            throw new DbException(what + ": the database is not ready", null);
        }
        try {
            return work.run(getWritableDatabase());
        } catch (Exception e) {
            throw new DbException(what + ": " + e.getMessage(), e);
        }
    }

    private static String now(long timeOffset) {
        return String.valueOf(System.currentTimeMillis() + timeOffset);
    }

    private static JSONArray readEvents(Cursor cursor, List<Long> ids) throws Exception {
        JSONArray events = new JSONArray();
        try {
            while (cursor.moveToNext()) {
                ids.add(cursor.getLong(0));
                events.put(new JSONObject().put("id", cursor.getLong(0)).put("tid", cursor.getLong(1))
                        .put("name", cursor.getString(2)).put("time", cursor.getLong(3))
                        .put("data", cursor.getString(4)));
            }
        } finally {
            cursor.close();
        }
        return events;
    }

    public int insertEvent(Table table, TrackEvent event, int priority) throws DbException {
        return work("insertEvent", db -> {
            ContentValues values = new ContentValues();
            values.put("tid", event.tid);
            values.put("app_key", event.appKey);
            values.put("name", event.name);
            values.put("type", event.getType());
            values.put("priority", priority);
            values.put("time", event.time);
            values.put("data", event.data);
            return (int) db.insertOrThrow(table.name, null, values);
        });
    }

    /** Hands the oldest events, at most limit, to the collector as a JSON array; returns how many. */
    public int queryEvents(Table table, int limit, DataCallback<String> collector) throws DbException {
        return work("queryEvents", db -> {
            JSONArray events = readEvents(db.rawQuery("SELECT " + EVENT_COLUMNS + " FROM " + table.name
                    + " ORDER BY id LIMIT ?", new String[] {String.valueOf(limit)}), new ArrayList<>());
            collector.onData(events.toString());
            return events.length();
        });
    }

    /** Counts the stored events of each tid the given events carry; returns the sum. */
    public int queryEventCounts(Table table, ArrayList<TrackEvent> events,
            DataCallback<LongSparseArray<Integer>> collector) throws DbException {
        return work("queryEventCounts", db -> {
            LongSparseArray<Integer> counts = new LongSparseArray<>();
            int total = 0;
            for (TrackEvent event : events) {
                if (counts.indexOfKey(event.tid) < 0) {
                    int count = (int) DatabaseUtils.longForQuery(db, "SELECT COUNT(*) FROM " + table.name
                            + " WHERE tid = ?", new String[] {String.valueOf(event.tid)});
                    counts.put(event.tid, count);
                    total += count;
                }
            }
            collector.onData(counts);
            return total;
        });
    }

    /** The app key's events of that priority from the last timeInterval ms, a batch from offset on. */
    public EventBatch queryEventBatch(Table table, long timeInterval, long timeOffset, String appKey,
            int priority, int offset) throws DbException {
        return work("queryEventBatch", db -> {
            String from = String.valueOf(System.currentTimeMillis() + timeOffset - timeInterval);
            List<Long> ids = new ArrayList<>();
            JSONArray events = readEvents(db.rawQuery("SELECT " + EVENT_COLUMNS + " FROM " + table.name
                    + " WHERE app_key = ? AND priority = ? AND time >= ? ORDER BY id LIMIT ? OFFSET ?",
                    new String[] {appKey, String.valueOf(priority), from, String.valueOf(BATCH_SIZE),
                        String.valueOf(offset)}), ids);
            return new EventBatch(ids, events.toString());
        });
    }

    /** Deletes the app key's events older than timeInterval ms; returns how many. */
    public int deleteEvents(Table table, long timeInterval, long timeOffset, String appKey)
            throws DbException {
        return work("deleteEvents", db -> db.delete(table.name, "app_key = ? AND time < ?",
                new String[] {appKey, String.valueOf(System.currentTimeMillis() + timeOffset - timeInterval)}));
    }

    public void deleteEventsByName(Table table, String name, long timeOffset) throws DbException {
        work("deleteEventsByName", db -> db.delete(table.name, "name = ? AND time < ?",
                new String[] {name, now(timeOffset)}));
    }

    public void deleteEvent(Table table, int eventId) throws DbException {
        work("deleteEvent", db -> db.delete(table.name, "id = ?", new String[] {String.valueOf(eventId)}));
    }

    /** Deletes the events of those ids; the collector gets the ids deleted, comma separated. */
    public void cleanupEvents(Table table, List<Long> ids, DataCallback<String> collector)
            throws DbException {
        work("cleanupEvents", db -> {
            List<String> deleted = new ArrayList<>();
            for (Long id : ids) {
                if (db.delete(table.name, "id = ?", new String[] {String.valueOf(id)}) > 0) {
                    deleted.add(String.valueOf(id));
                }
            }
            collector.onData(String.join(",", deleted));
            return null;
        });
    }

    public void deleteEventsFor(Table table, List<AppIdData> appIds, String appKey) throws DbException {
        work("deleteEventsFor", db -> {
            for (AppIdData appId : appIds) {
                db.delete(table.name, "app_key = ? AND CAST(tid AS TEXT) LIKE ?",
                        new String[] {appKey, appId.appId + "%"});
            }
            return null;
        });
    }

    /** Per app id, the count and first time of its events up to now, leaving out the names in excepts (comma separated). */
    public void queryEventStats(Table table, List<AppIdData> appIds, long timeOffset, String excepts,
            DataCallback<SparseArray<EventStats>> collector) throws DbException {
        work("queryEventStats", db -> {
            List<String> names = excepts == null || excepts.isEmpty()
                    ? Collections.emptyList() : Arrays.asList(excepts.split(","));
            String sql = "SELECT COUNT(*), MIN(time) FROM " + table.name
                    + " WHERE CAST(tid AS TEXT) LIKE ? AND time < ?"
                    + (names.isEmpty() ? "" : " AND name NOT IN (" + String.join(",", Collections.nCopies(names.size(), "?")) + ")");
            SparseArray<EventStats> stats = new SparseArray<>();
            for (AppIdData appId : appIds) {
                List<String> args = new ArrayList<>(Arrays.asList(appId.appId + "%", now(timeOffset)));
                args.addAll(names);
                try (Cursor cursor = db.rawQuery(sql, args.toArray(new String[0]))) {
                    cursor.moveToFirst();
                    stats.put(appId.appId, new EventStats(cursor.getInt(0), cursor.getLong(1)));
                }
            }
            collector.onData(stats);
            return null;
        });
    }

    public void clear() {
        SQLiteDatabase db = getWritableDatabase();
        for (Table table : Table.values()) {
            db.delete(table.name, null, null);
        }
    }

    public void saveTidConfig(Table table, TidConfig config) throws DbException {
        work("saveTidConfig", db -> {
            ContentValues values = new ContentValues();
            values.put("tid", config.tid);
            values.put("config", config.config);
            return db.insertWithOnConflict(table.name, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        });
    }

    public void saveAppIdConfig(Table table, AppIdConfig config, boolean isNew) throws DbException {
        work("saveAppIdConfig", db -> {
            ContentValues values = new ContentValues();
            values.put("version", config.getVersion());
            values.put("next_fetch", config.getNextFetchTime());
            values.put("fail_count", config.getFailCount());
            values.put("config", config.getConfig());
            if (isNew) {
                values.put("id", config.getId());
                return db.insertOrThrow(table.name, null, values);
            }
            return db.update(table.name, values, "id = ?", new String[] {String.valueOf(config.getId())});
        });
    }

    public void insertAppId(Table table, AppIdData appId) throws DbException {
        saveAppIds(table, Collections.singletonList(appId));
    }

    /** Adds the app ids not yet stored and sets the status of each. */
    public void saveAppIds(Table table, List<AppIdData> appIds) throws DbException {
        work("saveAppIds", db -> {
            for (AppIdData appId : appIds) {
                ContentValues values = new ContentValues();
                values.put("id", appId.appId);
                db.insertWithOnConflict(table.name, null, values, SQLiteDatabase.CONFLICT_IGNORE);
                values.clear();
                values.put("status", appId.status);
                db.update(table.name, values, "id = ?", new String[] {String.valueOf(appId.appId)});
            }
            return null;
        });
    }

    public void updateAppIds(Table table, List<AppIdData> appIds, int status) throws DbException {
        work("updateAppIds", db -> {
            ContentValues values = new ContentValues();
            values.put("status", status);
            for (AppIdData appId : appIds) {
                db.update(table.name, values, "id = ?", new String[] {String.valueOf(appId.appId)});
            }
            return null;
        });
    }

    public List<AppIdData> loadAppIds(Table table) throws DbException {
        return work("loadAppIds", db -> {
            List<AppIdData> appIds = new ArrayList<>();
            try (Cursor cursor = db.rawQuery("SELECT id, status FROM " + table.name + " ORDER BY id", null)) {
                while (cursor.moveToNext()) {
                    appIds.add(new AppIdData(cursor.getInt(0), cursor.getInt(1)));
                }
            }
            return appIds;
        });
    }

    public void queryAppIdConfigs(DataCallback<SparseArray<AppIdConfig>> collector) throws DbException {
        work("queryAppIdConfigs", db -> {
            SparseArray<AppIdConfig> configs = new SparseArray<>();
            try (Cursor cursor = db.rawQuery("SELECT id, version, next_fetch, fail_count, config FROM "
                    + Table.APPID_CONFIG.name, null)) {
                while (cursor.moveToNext()) {
                    AppIdConfig config = new AppIdConfig(cursor.getInt(0));
                    config.setVersion(cursor.getInt(1));
                    config.setNextFetchTime(cursor.getLong(2));
                    config.setFailCount(cursor.getInt(3));
                    config.setConfig(cursor.getString(4));
                    configs.put(config.getId(), config);
                }
            }
            collector.onData(configs);
            return null;
        });
    }
}

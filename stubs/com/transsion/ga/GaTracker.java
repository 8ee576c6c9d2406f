package com.transsion.ga;

import android.content.Context;
import android.util.Log;

import base.sdk.core.app.AppContext;

import com.transsion.athena.data.DbHelper;
import com.transsion.athena.data.TrackEvent;

import lib.core.base.ContextHolder;

import org.json.JSONObject;

/**
 * Stand-in for Athena's analytics tracker (outside code, not to be had here). {@link #init} is
 * Athena's start: it hands the application context to Athena's layers and opens Athena's database;
 * a tracked event is stored in that database's events table (its parameters as JSON), where
 * Athena keeps its events until they are uploaded. Only the members the SDK calls.
 */
public class GaTracker {
    private static final GaTracker instance = new GaTracker();
    private volatile DbHelper database;

    public static GaTracker getInstance() {
        return instance;
    }

    public static void init(Context context) {
        ContextHolder.init(context);
        AppContext.init(context);
        DbHelper database = new DbHelper(context.getApplicationContext(), "athena.db");
        database.setReady(true);
        instance.database = database;
    }

    public void track(GaEvent event) {
        if (database == null) {
            Log.w("Athena", "track " + event.name + " before Athena's start: dropped");
            return;
        }
        try {
            JSONObject data = new JSONObject();
            for (String key : event.params.keySet()) {
                data.put(key, event.params.get(key));
            }
            database.insertEvent(DbHelper.Table.EVENTS, new TrackEvent(0, "", event.name, 0, data.toString()), 0);
        } catch (Exception e) {
            ErrorReporter.getInstance().report(e);
        }
    }
}

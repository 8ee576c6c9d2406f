/*
 * Reports two events through the game's bridge without starting any activity. It then opens the
 * event database, marks it ready and reads back up to 100 stored events as one JSON text. The
 * check is that the last two entries are these events and that the level is stored as a string.
 */
package com.velsavex.athena.statistics;

import static org.junit.Assert.assertEquals;

import app.config.EventDatabase;

import com.velsavex.jni.JniHelper;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** J15 MyAthena: the built-in config's third statistics plugin, created at start; its events reach Athena. */
@RunWith(RobolectricTestRunner.class)
public class MyAthenaTest {

    @Test
    public void createdAtStartAndItsEventsTrackedByAthena() throws Exception {
        JniHelper.reportEventName("level_start");
        JniHelper.reportEventWithValue("level_up", Collections.singletonMap("level", 3));

        EventDatabase athena = new EventDatabase();
        athena.setDatabaseReady();
        final String[] events = new String[1];
        // The indexes assume the callback has run before queryEvents returns and that the newest
        // events come last, so count - 2 and count - 1 are the two just reported.
        int count = athena.queryEvents(100, data -> events[0] = data);
        JSONArray tracked = new JSONArray(events[0]);
        assertEquals("level_start", tracked.getJSONObject(count - 2).getString("name"));
        assertEquals("level_up", tracked.getJSONObject(count - 1).getString("name"));
        assertEquals("{\"level\":\"3\"}", tracked.getJSONObject(count - 1).getString("data"));
    }
}

/*
 * Drives EventDatabase directly. Events are inserted as TrackEvent rows keyed by app id and key,
 * then counted, read back as a JSON array, picked out by batch and deleted. Files named after
 * event ids are cleaned up along with their rows, and a file in the events folder is uploaded
 * through a TaskManager. Each test starts on a database that is ready and empty.
 */
package app.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.LongSparseArray;

import com.transsion.athena.data.TrackEvent;

import com.velsavex.GameTest;
import lib.core.track.api.impl.config.Constants;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** J17 EventDatabase: events, their files and their upload. */
@RunWith(RobolectricTestRunner.class)
public class EventDatabaseTest extends GameTest {
  /**
   * JUnit creates a new instance for each test method, so the initializer below runs before every
   * test and each test starts with no rows.
   */
  private final EventDatabase database = new EventDatabase();

  {
    database.setDatabaseReady();
    // The app's start has tracked events of its own.
    database.clearAll();
  }

  @Test
  public void eventsAreCountedQueriedBatchedAndDeleted() throws Exception {
    // insertEvent returns the new row id, which the batch, delete and cleanup calls below use to
    // name events and files.
    int start = database.insertEvent(new TrackEvent(12340001L, "key", "start", 1, "{}"));
    int level = database.insertEvent(new TrackEvent(12340001L, "key", "level", 0, "{}"));
    int other = database.insertEvent(new TrackEvent(56780001L, "other", "start", 2, "{}"));

    final LongSparseArray<?>[] counts = new LongSparseArray<?>[1];
    // The returned total, 3, covers every listed app id, while the map passed to the callback
    // holds one count per app id: 2 for 12340001, the start and level events.
    assertEquals(3, database.queryEventCounts(new ArrayList<>(Arrays.asList(
        new TrackEvent(12340001L, "key", "x", 0, ""), new TrackEvent(56780001L, "other", "x", 0, ""))),
        found -> counts[0] = found));
    assertEquals(2, counts[0].get(12340001L));
    final String[] oldest = new String[1];
    // Asked for 2 events, it returns the two oldest, and level is the second array element, so
    // rows come back in insertion order.
    assertEquals(2, database.queryEvents(2, found -> oldest[0] = found));
    assertEquals("level", new JSONArray(oldest[0]).getJSONObject(1).getString("name"));

    // Types 1 and 2 are stored at priority 1, type 0 is not.
    assertEquals(Collections.singletonList((long) start), database.queryEventBatch(60_000, 0, "key", 1, 0).ids);
    assertEquals(Collections.singletonList((long) other), database.queryEventBatch(60_000, 0, "other", 1, 0).ids);

    assertTrue(database.deleteEvent(level));
    // Deleting with 0 and 1 000 for key other removes its single event, which leaves only start,
    // as the count of 1 shows.
    assertEquals(1, database.deleteEvents(0, 1_000, "other"));
    assertEquals(1, database.queryEvents(10, found -> { }));
  }

  @Test
  public void cleanupDeletesTheEventsFilesOfThoseIdsOnly() throws Exception {
    int first = database.insertEvent(new TrackEvent(12340001L, "key", "a", 0, "{}"));
    int second = database.insertEvent(new TrackEvent(12340001L, "key", "b", 0, "{}"));
    File files = RuntimeEnvironment.getApplication().getFilesDir();
    File events = new File(files, Constants.EVENTS_DIR);
    File temp = new File(files, Constants.TEMP_DIR);
    events.mkdirs();
    temp.mkdirs();
    // The f_ and r_ files carry the two cleaned ids and must go, and so must the stray file with
    // no id. f_99-3 names an id that is not passed, so it must stay.
    for (String name : new String[] {"f_" + first + "-1", "r_" + second + "-2", "f_99-3", "stray"}) {
      assertTrue(new File(events, name).createNewFile());
    }
    assertTrue(new File(temp, "part").createNewFile());

    final String[] deleted = new String[1];
    // With true, the temp folder is also expected to be removed, and the callback receives the ids
    // joined by commas in list order.
    database.cleanupEvents(Arrays.asList((long) first, (long) second), true, ids -> deleted[0] = ids);

    assertArrayEquals(new String[] {"f_99-3"}, events.list());
    assertTrue(!temp.exists());
    assertEquals(first + "," + second, deleted[0]);
    // The rows of both cleaned ids are deleted along with their files.
    assertEquals(0, database.queryEvents(10, found -> { }));
  }

  @Test
  public void collectedUploadsPostEachEventsFileAndDeleteItOnceTaken() throws Exception {
    File events = new File(RuntimeEnvironment.getApplication().getFilesDir(), Constants.EVENTS_DIR);
    events.mkdirs();
    // nanoTime makes the payload unique, so the last line of received.jsonl can only match this
    // run's upload.
    String sent = "[{\"name\":\"upload-" + System.nanoTime() + "\"}]";
    Files.write(new File(events, "f_1-1").toPath(), sent.getBytes(StandardCharsets.UTF_8));
    HandlerThread thread = new HandlerThread("athena-upload");
    thread.start();
    // Each collected upload is passed to the TaskManager's add, and that manager's handler thread
    // does the work off the test thread.
    database.collectUploads(System.currentTimeMillis() + 1_000, new TaskManager(new Handler(thread.getLooper()))::add);
    // Waits up to 1000 × 20 ms, about 20 s. The file's deletion is the only sign that the upload
    // was taken.
    for (int i = 0; i < 1000 && events.list().length > 0; i++) {
      Thread.sleep(20);
    }
    assertEquals(0, events.list().length);
    List<String> stored = Files.readAllLines(new File("target/analytics-backend/athena/received.jsonl").toPath());
    // The last stored request's data.events field must equal the text written to the file.
    assertEquals(sent, new JSONObject(stored.get(stored.size() - 1)).getJSONObject("data").getString("events"));
    thread.quitSafely();
  }
}

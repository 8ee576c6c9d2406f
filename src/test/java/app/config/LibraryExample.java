/*
 * Walks through the app.config helpers and ReporterFactory in the order a caller would use them,
 * printing each result instead of asserting it. Utility queries come first, then AesCipher
 * round-trips a string, and then EventDatabase stores events, reads them back and leaves them in a
 * file in the events folder. The config tasks next load the global and app-id configs on a handler
 * thread, and the upload step sends that file through the same TaskManager. The order matters: the
 * upload step sends the file written in the database step, and the thread must still be running
 * when collectUploads is called.
 */
package app.config;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Base64;

import com.transsion.athena.data.TrackEvent;
import com.transsion.ga.GaTracker;
import com.yandex.div.histogram.ReporterFactory;

import lib.core.track.api.impl.config.AppIdConfig;
import lib.core.track.api.impl.config.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The library pieces' example, not a test: the Athena part (app.config) and ReporterFactory, used
 * the way their caller uses them, on Robolectric as the device, with the analytics backend
 * stand-in as the Athena service, as for the start. It does only the caller's part and prints each
 * result. It sits in the Athena part's package because ConfigManager's refresh (ConfigRunnable)
 * is that package's own. Run it with -Dtest=LibraryExample (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryExample {

  @Test
  public void run() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    GaTracker.init(app);

    System.out.println("> AthenaUtils");
    print("athena id", AthenaUtils.resolveAthenaId());
    print("network type", AthenaUtils.getNetworkType(app));
    print("network connected", AthenaUtils.isNetworkConnected(app));
    print("permission INTERNET", AthenaUtils.hasPermission(app, Manifest.permission.INTERNET));
    AthenaUtils.detectHinge(app);
    print("screen type code", AthenaUtils.getScreenTypeCode());
    print("first launch", AthenaUtils.isFirstLaunch(app));
    print("time-zone offset", AthenaUtils.getTimeZoneOffset());
    // The id is printed right away and again after the main looper has run one second's worth of
    // posted work, so both states are shown.
    OneIdHelper.initOneId(app, 1000);
    print("OneID at once", OneIdHelper.getOneId());
    // idleFor advances the paused main looper's clock by one second and runs everything that falls
    // due within it.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    print("OneID after 1 s", OneIdHelper.getOneId());

    System.out.println("> AesCipher");
    // The key is 16 bytes of text. The Base64 print uses NO_WRAP to stay on one line, and
    // decrypting the ciphertext should print the original JSON.
    AesCipher cipher = new AesCipher("0123456789abcdef".getBytes(UTF_8));
    byte[] secret = cipher.encryptString("{\"event\":\"level_up\"}");
    print("encrypted", Base64.encodeToString(secret, Base64.NO_WRAP));
    print("decrypted", new String(cipher.decryptBytes(secret), UTF_8));

    System.out.println("> EventDatabase");
    EventDatabase database = new EventDatabase();
    database.setDatabaseReady();
    int start = database.insertEvent(new TrackEvent(12340001L, "ATHENA_APP_KEY", "level_start", 1, "{\"level\":\"1\"}"));
    int up = database.insertEvent(new TrackEvent(12340001L, "ATHENA_APP_KEY", "level_up", 0, "{\"level\":\"2\"}"));
    print("stored ids", start + ", " + up);
    database.queryEventCounts(new ArrayList<>(Arrays.asList(new TrackEvent(12340001L, "ATHENA_APP_KEY", "", 0, ""))),
        counts -> print("events of 12340001", counts.get(12340001L)));
    print("batch of priority 1", database.queryEventBatch(60_000, 0, "ATHENA_APP_KEY", 1, 0).ids);
    final String[] events = new String[1];
    // Reads up to 10 events as one JSON array string, which is written unchanged as the upload
    // payload below.
    database.queryEvents(10, found -> events[0] = found);
    print("read back", events[0]);
    // Athena's writer puts the events to upload in a file of the events folder.
    File eventsDir = new File(app.getFilesDir(), Constants.EVENTS_DIR);
    eventsDir.mkdirs();
    // The file is named f_ plus the start event's id plus -1, the same pattern the database tests
    // use, and it is written before the rows are deleted.
    Files.write(new File(eventsDir, "f_" + start + "-1").toPath(), events[0].getBytes(UTF_8));
    print("deleted " + start, database.deleteEvent(start));
    print("deleted of ATHENA_APP_KEY", database.deleteEvents(0, 1_000, "ATHENA_APP_KEY"));

    System.out.println("> Config tasks");
    HandlerThread thread = new HandlerThread("athena");
    thread.start();
    TaskManager tasks = new TaskManager(new Handler(thread.getLooper()));
    // The global config is refreshed before the app-id loads, as in the config tasks test.
    new ConfigRunnable(new ConfigManager(tasks, "global", 60_000)).run();
    // One count per load. The run waits up to 20 s for both answers before it reads the stored
    // configs.
    final CountDownLatch answered = new CountDownLatch(2);
    ConfigCallback callback = new ConfigCallback() {
      public void onResult(int id, boolean success) {
        print("app-id config " + id + " loaded", success);
        answered.countDown();
      }
    };
    ConfigLoader loader = new ConfigLoader(tasks);
    AppIdConfig known = new AppIdConfig(1234);
    loader.load(known, "ATHENA_APP_KEY", 60_000, 2, 3_600_000, callback);
    loader.load(new AppIdConfig(5678), "NO_SUCH_KEY", 60_000, 2, 3_600_000, callback);
    answered.await(20, TimeUnit.SECONDS);
    // Prints none when no global config file was written.
    File global = new File(app.getFilesDir(), base.sdk.athena.impl.config.store.GlobalConfig.configDir + "/global.cfg");
    print("global config", global.isFile() ? new String(Files.readAllBytes(global.toPath()), UTF_8) : "none");
    print("app-id config 1234", known.getConfig() + " version " + known.getVersion());

    System.out.println("> Uploads");
    // Uses the config step's TaskManager, whose thread stays running until the events folder has
    // emptied.
    database.collectUploads(System.currentTimeMillis() + 1000, tasks::add);
    // Waits up to 1000 × 20 ms, about 20 s, for the uploaded file to be deleted.
    for (int i = 0; i < 1000 && eventsDir.list().length > 0; i++) {
      Thread.sleep(20);
    }
    print("events files left", Arrays.toString(eventsDir.list()));
    List<String> stored = Files.readAllLines(new File("target/analytics-backend/athena/received.jsonl").toPath());
    print("the Athena service stored", stored.get(stored.size() - 1));
    thread.quitSafely();

    System.out.println("> ReporterFactory");
    // Comparing instance() with itself shows whether it returns one shared object; get() and
    // create() are printed as they come.
    print("instance() is one", ReporterFactory.instance() == ReporterFactory.instance());
    print("instance().get()", ReporterFactory.instance().get());
    print("create()", ReporterFactory.create());
  }

  /**
   * Indents each result under its section heading.
   */
  private static void print(String what, Object result) {
    System.out.println("  " + what + ": " + result);
  }
}

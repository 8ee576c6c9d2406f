/*
 * Checks the config tasks from start to end. A handler thread drives a TaskManager, and
 * ConfigRunnable refreshes the global config through ConfigManager. ConfigLoader then loads the
 * per-app-id configs, and each result reaches a ConfigCallback as an "id success" string in a
 * blocking queue. The second test instead queues four tasks on the main looper, which runs them
 * only when the test idles it, and reads back the order in which they ran.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.velsavex.GameTest;
import lib.core.track.api.impl.config.AppIdConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** J17 the config tasks, run by the task manager against the Athena config service; then their priority order. */
@RunWith(RobolectricTestRunner.class)
public class ConfigTasksTest extends GameTest {

  @Test
  public void configTasksFetchFromTheServiceAndUpdateTheirAppIdConfigs() throws Exception {
    HandlerThread thread = new HandlerThread("athena-config");
    thread.start();
    TaskManager tasks = new TaskManager(new Handler(thread.getLooper()));
    final BlockingQueue<String> answers = new LinkedBlockingQueue<>();
    // The callback adds to a thread-safe queue and the test polls it with a 20 s timeout, so a
    // missing answer fails the assertion with null rather than hanging the run.
    ConfigCallback callback = new ConfigCallback() {
      public void onResult(int id, boolean success) {
        answers.add(id + " " + success);
      }
    };
    // The global config is refreshed before any app-id load, and the test later expects its
    // global.cfg file under the GlobalConfig config directory.
    new ConfigRunnable(new ConfigManager(tasks, "global", 60_000)).run();
    ConfigLoader loader = new ConfigLoader(tasks);
    AppIdConfig known = new AppIdConfig(1234);
    AppIdConfig unknown = new AppIdConfig(5678);
    // On success the version argument 2 becomes the config's version, and the last argument, 3 600
    // 000 ms, is checked below as the next fetch time: more than now plus 3 500 000, which leaves
    // 100 s of slack for the run.
    loader.load(known, "ATHENA_APP_KEY", 60_000, 2, 3_600_000, callback);
    loader.load(unknown, "NO_SUCH_KEY", 60_000, 2, 3_600_000, callback);

    // The assertions rely on the answers arriving in load order, 1234 first and then 5678.
    assertEquals("1234 true", answers.poll(20, TimeUnit.SECONDS));
    assertEquals("5678 false", answers.poll(20, TimeUnit.SECONDS));
    assertEquals(2, known.getVersion());
    assertTrue(known.getNextFetchTime() > System.currentTimeMillis() + 3_500_000);
    assertEquals(100, new JSONObject(known.getConfig()).getInt("sample_rate"));
    // A failed load leaves the version at 0 and records exactly one failure.
    assertEquals(0, unknown.getVersion());
    assertEquals(1, unknown.getFailCount());
    // The handler decrements pending after the callback: wait for it to pass.
    CountDownLatch handled = new CountDownLatch(1);
    // Messages on one looper run in order, so once this posted runnable has run, every message
    // queued before it has run too, including the one that decrements pending.
    new Handler(thread.getLooper()).post(handled::countDown);
    assertTrue(handled.await(5, TimeUnit.SECONDS));
    assertEquals(0, loader.pending.get());
    File files = RuntimeEnvironment.getApplication().getFilesDir();
    assertTrue(new File(files, base.sdk.athena.impl.config.store.GlobalConfig.configDir + "/global.cfg").isFile());

    // Within its ttl the config got stands unchanged: a new version, no new config.
    known.setConfig("");
    // The answer is expected to be false, yet the version still moves to 3 and the config stays as
    // it was set before this load.
    loader.load(known, "ATHENA_APP_KEY", 60_000, 3, 3_600_000, callback);
    assertEquals("1234 false", answers.poll(20, TimeUnit.SECONDS));
    assertEquals(3, known.getVersion());
    assertEquals("", known.getConfig());
    // quitSafely lets messages already due finish before the thread stops.
    thread.quitSafely();
  }

  @Test
  public void waitingTasksRunOneAtATimeHighestPriorityFirst() {
    final List<String> order = new ArrayList<>();
    // Nothing posted to the main looper runs until the idle below, so all four tasks are added
    // before any of them executes.
    TaskManager tasks = new TaskManager(new Handler(Looper.getMainLooper()));
    // This task is expected to run first, ahead of the config tasks that are added after it.
    tasks.add(new UploadTask(0, new File("f_1-1"), 1) {
      public Result<String> execute() {
        order.add("running upload");
        return null;
      }
    });
    tasks.add(new UploadTask(0, new File("f_2-1"), 1) {
      public Result<String> execute() {
        order.add("upload");
        return null;
      }
    });
    tasks.add(new AppConfig(1, "ATHENA_APP_KEY", 0) {
      public Object execute() {
        order.add("app config");
        return null;
      }
    });
    tasks.add(new GlobalConfig("global", 0) {
      public Result<String> execute() {
        order.add("global config");
        return null;
      }
    });
    shadowOf(Looper.getMainLooper()).idle();
    // Of the three tasks added later, the global config runs before the app config and both run
    // before the second upload, whatever order they were added in.
    assertEquals(Arrays.asList("running upload", "global config", "app config", "upload"), order);
  }
}

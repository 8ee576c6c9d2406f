/*
 * Runs AthenaUtils and OneIdHelper under Robolectric and fakes the system pieces they read. The
 * fakes are a content provider for the shared id, shadowed connectivity and package info, a hinge
 * sensor, an installed package exposing the data service authority, and the main looper's clock
 * for the OneId back-off.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.velsavex.GameTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;
import java.util.TimeZone;

/** J17 AthenaUtils and OneIdHelper, then the OneId back-off and the time-zone text. */
@RunWith(RobolectricTestRunner.class)
public class AthenaUtilsTest extends GameTest {
  private final Application context = RuntimeEnvironment.getApplication();

  /** The device's data service, sharing its athena id. */
  public static class DataService extends ContentProvider {
    public boolean onCreate() {
      return true;
    }

    public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
      MatrixCursor cursor = new MatrixCursor(new String[] {"id"});
      cursor.addRow(new Object[] {"service-id"});
      return cursor;
    }

    public String getType(Uri uri) {
      return null;
    }

    public Uri insert(Uri uri, ContentValues values) {
      return null;
    }

    public int delete(Uri uri, String s, String[] a) {
      return 0;
    }

    public int update(Uri uri, ContentValues values, String s, String[] a) {
      return 0;
    }
  }

  @Test
  public void athenaIdComesFromTheDataServiceElseTheStore() {
    // No provider is registered yet, so the id is expected to come from the "athena_id" key in
    // KeyValueStore.
    KeyValueStore.get(context).putString("athena_id", "stored-id");
    assertEquals("stored-id", AthenaUtils.resolveAthenaId());
    // The id is reset before the provider is registered; the test then expects the data service's
    // id to win over the stored one.
    AthenaUtils.setAthenaId(null);
    Robolectric.setupContentProvider(DataService.class, "com.transsion.dataservice.provider");
    assertEquals("service-id", AthenaUtils.resolveAthenaId());
  }

  @Test
  public void networkTypeAndConnectivity() {
    ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
    // The test expects the default shadow network to count as connected.
    assertTrue(AthenaUtils.isNetworkConnected(context));
    // Wi-Fi that is only connecting is expected to report NETWORK_WIFI already.
    shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
        NetworkInfo.DetailedState.CONNECTING, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
    assertEquals(AthenaUtils.NetworkType.NETWORK_WIFI, AthenaUtils.getNetworkType(context));
    // Wi-Fi then drops and the active network becomes mobile with the NR subtype, which is
    // expected to map to NETWORK_5G.
    shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
        NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
    shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
        ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_NR, true, NetworkInfo.State.CONNECTED));
    assertEquals(AthenaUtils.NetworkType.NETWORK_5G, AthenaUtils.getNetworkType(context));
    // With no active network, the type is unknown and the device counts as offline.
    shadowOf(manager).setActiveNetworkInfo(null);
    assertEquals(AthenaUtils.NetworkType.NETWORK_UNKNOWN, AthenaUtils.getNetworkType(context));
    assertFalse(AthenaUtils.isNetworkConnected(context));
  }

  @Test
  public void forTheSystemUidFineLocationIsWhatTheManifestRequests() {
    shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    assertTrue(AthenaUtils.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION));
    PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
    // 1000 is the system uid. For it, the test expects hasPermission to follow the manifest's
    // requested permissions: false with none listed despite the runtime grant above, and true once
    // fine location is listed.
    info.applicationInfo.uid = 1000;
    info.requestedPermissions = new String[0];
    assertFalse(AthenaUtils.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION));
    info.requestedPermissions = new String[] {Manifest.permission.ACCESS_FINE_LOCATION};
    assertTrue(AthenaUtils.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION));
  }

  @Test
  public void screenTypeHingeFirstLaunchDataServiceAndPadding() {
    // Without a hinge sensor, FOLD gives type code "0" and status "0".
    AthenaUtils.setScreenType("FOLD");
    AthenaUtils.detectHinge(context);
    assertEquals("0", AthenaUtils.getScreenTypeCode());
    assertEquals("0", AthenaUtils.getScreenStatus());
    // With a hinge-angle sensor added and the type HINGE, detectHinge finds it and the type code
    // is "2". An angle of 0 then gives status "1" and the text "0.0".
    shadowOf(context.getSystemService(SensorManager.class)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_HINGE_ANGLE));
    AthenaUtils.setScreenType("HINGE");
    AthenaUtils.detectHinge(context);
    assertTrue(AthenaUtils.hasHinge());
    assertEquals("2", AthenaUtils.getScreenTypeCode());
    AthenaUtils.setHingeAngle(0F);
    assertEquals("1", AthenaUtils.getScreenStatus());
    assertEquals("0.0", AthenaUtils.getHingeAngle());

    // The first launch holds until KeyValueStore has "first_launch" set to "1".
    assertTrue(AthenaUtils.isFirstLaunch(context));
    KeyValueStore.get(context).putString("first_launch", "1");
    assertFalse(AthenaUtils.isFirstLaunch(context));

    // The data service counts as present once an installed package declares a provider with its
    // authority.
    assertFalse(AthenaUtils.hasDataService(context));
    PackageInfo service = new PackageInfo();
    service.packageName = "com.hoffnung";
    ProviderInfo provider = new ProviderInfo();
    provider.authority = "com.transsion.dataservice.provider";
    service.providers = new ProviderInfo[] {provider};
    shadowOf(context.getPackageManager()).installPackage(service);
    assertTrue(AthenaUtils.hasDataService(context));

    // Single digits get a leading zero; two digits pass unchanged.
    assertEquals("07", AthenaUtils.zeroPad(7));
    assertEquals("12", AthenaUtils.zeroPad(12));
  }

  @Test
  public void oneIdIsAskedAgainOnlyTenMinutesAfterAnEmptyAnswer() {
    // Traced in time: the empty answers come at 0 s, and the id is in OneIdHelper by 1 s.
    // AthenaUtils still returns "" until 1 + 598 + 1 = 600 s after the first empty answer. The
    // empty call at 1 s does not restart the ten minutes, and exactly ten minutes is enough.
    assertEquals("", AthenaUtils.getOneId(context, "tid"));
    OneIdHelper.initOneId(context, 1000);
    assertEquals("", OneIdHelper.getOneId());
    assertEquals("", AthenaUtils.getOneId(context, "tid"));

    idle(Duration.ofSeconds(1));
    String oneId = OneIdHelper.getOneId();
    assertEquals(36, oneId.length());
    assertEquals("", AthenaUtils.getOneId(context, "tid"));
    idle(Duration.ofMinutes(10).minusSeconds(2));
    assertEquals("", AthenaUtils.getOneId(context, "tid"));
    idle(Duration.ofSeconds(1));
    assertEquals(oneId, AthenaUtils.getOneId(context, "tid"));
  }

  @Test
  public void timeZoneOffsetIsTheRawOffsetAsGmtText() {
    TimeZone original = TimeZone.getDefault();
    try {
      // A fixed GMT-05:30 zone comes back in the same form, and a named zone with a 45-minute
      // offset shows its minutes, GMT+05:45.
      TimeZone.setDefault(TimeZone.getTimeZone("GMT-05:30"));
      assertEquals("GMT-05:30", AthenaUtils.getTimeZoneOffset());
      TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kathmandu"));
      assertEquals("GMT+05:45", AthenaUtils.getTimeZoneOffset());
    } finally {
      // The default zone is JVM-wide, so it is restored even when an assertion fails.
      TimeZone.setDefault(original);
    }
  }

  private static void idle(Duration duration) {
    // Advances the main looper's clock by the duration and runs whatever was posted to fall due
    // within it.
    shadowOf(Looper.getMainLooper()).idleFor(duration);
  }
}

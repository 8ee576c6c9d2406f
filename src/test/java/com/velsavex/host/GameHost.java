/*
 * Plays the game as a device would under Robolectric and prints a log of what changes. run starts
 * the manifest's content providers and the launcher activity, then runs each command from the
 * calls property and settles simulated time after each one. settle advances the main looper in 100
 * ms steps. After every step, report compares the current activity's views, dialogs, started
 * intents, toasts, orientation and vibration with the last snapshot held in the fields, and
 * reportReceived then prints new backend records and log lines. startActivity swaps the current
 * activity and resets the view snapshot, so report only ever compares views of one window.
 */
package com.velsavex.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.velsavex.callback.JsonCallback;
import com.velsavex.jni.JniHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The start command's host, not a test: Robolectric plays the device. Android starts the
 * application from the manifest, then its launcher activity; then the game's calls from the
 * system property "calls" (space separated, each "method:arg1,arg2", a JniHelper public static
 * method, "method:" passes one empty text; "wait:seconds" only lets time pass, "tap:name" taps the
 * shown view, or dialog button, with that resource id name or text as a player would, "home"
 * leaves the game and comes back) run on the UI thread, and after each one this prints what a
 * player or the game would notice, and what the analytics backend and the other services'
 * stand-ins received. A JsonCallback parameter gets one that prints its answer. Run it with
 * -Dtest=GameHost (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class GameHost {
    /**
     * The activity whose window report walks and tap searches; startActivity replaces it whenever
     * an activity of this package is started.
     */
    private Activity current;
    private ActivityController<? extends Activity> controller;
    /**
     * Set once the current activity's finishing has been printed, so it is printed once per
     * activity; each start clears it.
     */
    private boolean finished;
    /**
     * Tracks the dialogs now showing, keyed by identity, each with the texts captured when it was
     * first seen. The closing line can then repeat those texts, because once a dialog is closed
     * its views are no longer shown and texts would give nothing.
     */
    private final Map<Dialog, String> dialogs = new IdentityHashMap<>();
    /**
     * Holds each view's visibility at the last report, keyed by identity so that views overriding
     * equals stay distinct.
     */
    private final Map<View, Integer> seen = new IdentityHashMap<>();
    /**
     * The last report's pre-order walk, used to list removed views in tree order.
     */
    private List<View> seenOrder = new ArrayList<>();
    /**
     * The toast count already printed. When the count grows, only the latest toast's text is
     * printed, so several toasts between two reports show as one line.
     */
    private int toasts;
    /**
     * Starts at -1, Android's value for an unspecified orientation, so only an actual request is
     * ever printed.
     */
    private int orientation = -1;
    /**
     * Starts at -1 so that the first reportReceived, at the end of the start's settle, prints
     * nothing and only records the count; after that, only records beyond the count are printed.
     */
    private int received = -1;
    /**
     * The number of log lines already printed for each service tag.
     */
    private final Map<String, Integer> logged = new HashMap<>();

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A device starts the manifest's content providers with the app; Robolectric leaves that to the host.
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            // Each provider class is loaded by name; asSubclass throws if it does not extend
            // ContentProvider.
            Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
        }
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Resolves the launcher activity as the system would, by MAIN and LAUNCHER within this
        // package; info is null if the manifest has none, and the next line then throws.
        ResolveInfo info = app.getPackageManager().resolveActivity(launch, 0);
        System.out.println("> start " + info.activityInfo.name);
        startActivity(launch.setClassName(app, info.activityInfo.name));
        // Allows three simulated seconds of start-up before the first command.
        settle(3000);
        String calls = System.getProperty("calls", "").trim();
        // An empty property gives no commands; splitting empty text would otherwise give one empty
        // call.
        for (String call : calls.isEmpty() ? new String[0] : calls.split("\\s+")) {
            System.out.println("> " + call);
            int colon = call.indexOf(':');
            String name = colon < 0 ? call : call.substring(0, colon);
            // Without a colon, args stays null, which find counts as zero arguments; "method:"
            // gives empty text, counted as one.
            String args = colon < 0 ? null : call.substring(colon + 1);
            if (name.equals("wait")) {
                // Only whole seconds are accepted, since parseLong rejects fractions.
                settle(Long.parseLong(args) * 1000);
                continue;
            }
            if (name.equals("tap")) {
                boolean tapped = false;
                for (Dialog dialog : dialogs.keySet()) {
                    // Dialogs are tried first because they sit above the activity. The || skips
                    // the remaining dialogs once one tap succeeds, and the activity's window is
                    // searched only when no dialog matched.
                    tapped = tapped || tap(dialog.getWindow().getDecorView(), args);
                }
                if (!tapped) {
                    tap(current.getWindow().getDecorView(), args);
                }
                settle(1000);
                continue;
            }
            if (name.equals("home")) {
                // The process counts as gone to the background 0.7 s after its last activity stops.
                controller.pause().stop();
                // One simulated second in the background, more than the 0.7 s, before restart and
                // resume bring the same activity back.
                settle(1000);
                controller.restart().resume();
                settle(2000);
                continue;
            }
            // find picks the overload by argument count, and convert fills Context and
            // JsonCallback parameters itself.
            final Method method = find(name, args);
            final Object[] values = convert(method, args);
            final Object[] result = new Object[1];
            // If the call is posted rather than run at once, the settle(100) below lets it run
            // before result is read.
            current.runOnUiThread(() -> {
                try {
                    result[0] = method.invoke(null, values);
                } catch (Exception e) {
                    // invoke wraps the method's own exception, so its cause is the one reported.
                    // The exception is stored, not rethrown, so the run continues with the next
                    // command.
                    result[0] = e.getCause() != null ? e.getCause() : e;
                }
            });
            settle(100);
            // A void method prints only when it threw; a null return from a non-void method prints
            // as null.
            if (method.getReturnType() != void.class || result[0] instanceof Throwable) {
                System.out.println("  returned " + result[0]);
            }
            // Two more seconds let the effects the call set off, such as loads and callbacks, show
            // up.
            settle(2000);
        }
    }

    /** Lets the main looper and background threads run for the given simulated time. */
    private void settle(long millis) throws Exception {
        // The steps are 100 ms and include millis itself, so settle(100) runs two steps (200 ms)
        // and settle(0) runs one. Reporting after each step catches changes that last only
        // briefly.
        for (long t = 0; t <= millis; t += 100) {
            // The short real sleep gives background threads time to post their results before the
            // looper runs.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            report();
        }
        reportReceived();
    }

    /** Prints what the backend stored for the app since the last time (nothing before the start). */
    private void reportReceived() throws Exception {
        // The SDK config's app id is the key the backend's records are read under.
        JSONArray records = Backend.received(JniHelper.getSdkConfig().yw_app_id);
        for (int i = Math.max(received, 0); received >= 0 && i < records.length(); i++) {
            JSONObject data = records.getJSONObject(i).getJSONObject("data");
            // Shows only the list field of an upload, checking "datas" before "ad_data", or the
            // whole data when it has neither.
            Object shown = data.has("datas") ? data.get("datas") : data.has("ad_data") ? data.get("ad_data") : data;
            System.out.println("  backend received " + records.getJSONObject(i).getString("path") + " " + shown);
        }
        received = records.length();
        // Each of these tags is read from the log Robolectric captured, from the count already
        // printed for that tag onward.
        for (String service : new String[] {"TenjinSDK", "FirebaseAnalytics", "MBridgeRevenueManager"}) {
            List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(service);
            for (int i = logged.getOrDefault(service, 0); i < logs.size(); i++) {
                System.out.println("  " + service + " " + logs.get(i).msg);
            }
            logged.put(service, logs.size());
        }
    }

    private static boolean supplied(Class<?> type) {
        // These are the parameters the host fills itself; they are not counted against the
        // command's text arguments.
        return Context.class.isAssignableFrom(type) || type == JsonCallback.class;
    }

    private void startActivity(Intent intent) throws Exception {
        // Only an intent naming an activity class can be started here; an intent without a
        // component would throw, which is why report passes only intents aimed at this package.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // As on a device, the activity that started this one pauses first, then stops, and ends if it finished.
        ActivityController<? extends Activity> previous = controller;
        if (previous != null) {
            previous.pause();
        }
        // setup runs create, start, post-create, resume and visible, so the new activity is
        // resumed before the previous one stops.
        controller = Robolectric.buildActivity(type, intent).setup();
        current = controller.get();
        finished = false;
        if (previous != null) {
            previous.stop();
            // Only a previous activity that called finish is destroyed; otherwise it stays stopped
            // and its controller is no longer kept.
            if (previous.get().isFinishing()) {
                previous.destroy();
            }
        }
        // The snapshot belonged to the old window. Clearing it makes the next report list the new
        // window's views as added rather than the old views as removed.
        seen.clear();
        seenOrder = new ArrayList<>();
    }

    /** Prints the started intents, finished activity, dialogs, toasts and view changes since the last report. */
    private void report() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Printed at the first report after finish is called.
        if (current.isFinishing() && !finished) {
            finished = true;
            System.out.println("  finished " + current.getClass().getName());
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The loop goes over every dialog ShadowDialog has recorded as shown, so isShowing
            // tells the open dialogs from the closed ones. A dialog shown and closed between two
            // reports is never printed.
            if (dialog.isShowing() && !dialogs.containsKey(dialog)) {
                dialogs.put(dialog, texts(dialog.getWindow().getDecorView()));
                System.out.println("  dialog shown" + dialogs.get(dialog));
            } else if (!dialog.isShowing() && dialogs.containsKey(dialog)) {
                System.out.println("  dialog closed" + dialogs.remove(dialog));
            }
        }
        Intent started;
        // Drains every activity start recorded since the last report. Only intents with a
        // component in this package start a real activity; the rest are just printed.
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            System.out.println("  started intent action=" + started.getAction() + " data=" + started.getData()
                    + " class=" + (started.getComponent() == null ? null : started.getComponent().getClassName()));
            if (started.getComponent() != null && started.getComponent().getPackageName().equals(app.getPackageName())) {
                startActivity(started);
            }
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("  toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
        }
        if (current.getRequestedOrientation() != orientation) {
            orientation = current.getRequestedOrientation();
            System.out.println("  requested orientation " + orientation);
        }
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // The vibration is cancelled once printed, so a long vibration is printed once rather than
        // at every 100 ms step.
        if (shadowOf(vibrator).isVibrating()) {
            System.out.println("  vibrating " + shadowOf(vibrator).getMilliseconds() + " ms");
            vibrator.cancel();
        }
        List<View> order = new ArrayList<>();
        Map<View, Integer> now = new IdentityHashMap<>();
        // Walks every view, hidden ones included, in pre-order so that a parent comes before its
        // children.
        walk(current.getWindow().getDecorView(), now, order);
        for (View v : order) {
            Integer before = seen.get(v);
            // A new view is always printed when it is the window's root or its parent was already
            // present at the last report, meaning it starts a newly attached subtree. Inside such
            // a subtree, only views with an id or text are printed. For example, a new layout
            // holding a labelled button prints the layout and the button but not an unnamed
            // wrapper between them.
            boolean subtreeRoot = !(v.getParent() instanceof View) || seen.containsKey((View) v.getParent());
            if (before == null && (subtreeRoot || v.getId() > 0 || hasText(v))) {
                System.out.println("  added " + describe(v) + visibility(now.get(v)));
            } else if (before != null && !before.equals(now.get(v))) {
                System.out.println("  " + (now.get(v) == View.VISIBLE ? "shown " : "hidden ") + describe(v));
            }
        }
        for (View v : seenOrder) {
            // A removed view is printed when it has an id, text or no parent left, such as the
            // root of a detached subtree.
            if (!now.containsKey(v) && (v.getId() > 0 || v.getParent() == null || hasText(v))) {
                System.out.println("  removed " + describe(v));
            }
        }
        // The snapshot is replaced, not merged, so each report compares only with the one just
        // before it.
        seen.clear();
        seen.putAll(now);
        seenOrder = order;
    }

    /** The player taps the first shown view with that resource id name or text. */
    private static boolean tap(View view, String name) {
        // A view must be shown and match by its whole text or by its id's entry name. If
        // performClick reports no click handled, the search goes on with the remaining siblings
        // but not below that view.
        if (view.isShown() && (hasText(view) && ((TextView) view).getText().toString().equals(name)
                || view.getId() > 0 && view.getResources().getResourceEntryName(view.getId()).equals(name))) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            // Children are searched from last to first, so when views overlap, the one drawn on
            // top is tapped.
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                if (tap(((ViewGroup) view).getChildAt(i), name)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void walk(View view, Map<View, Integer> into, List<View> order) {
        into.put(view, view.getVisibility());
        order.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                walk(((ViewGroup) view).getChildAt(i), into, order);
            }
        }
    }

    private static boolean hasText(View v) {
        return v instanceof TextView && ((TextView) v).getText().length() > 0;
    }

    /** The shown texts under the view, a button's in brackets. */
    private static String texts(View view) {
        // Hidden views and their subtrees contribute nothing.
        if (!view.isShown()) {
            return "";
        }
        // Each text gets a leading space; buttons are marked with brackets and other text views
        // with quotes, e.g. a message and an OK button give ' "message" [OK]'.
        String text = !hasText(view) ? "" : view instanceof Button ? " [" + ((TextView) view).getText() + "]" : " \"" + ((TextView) view).getText() + "\"";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text += texts(((ViewGroup) view).getChildAt(i));
        }
        return text;
    }

    private static String visibility(int visibility) {
        // Any value other than VISIBLE or INVISIBLE reads as gone.
        return visibility == View.VISIBLE ? "" : visibility == View.INVISIBLE ? " (invisible)" : " (gone)";
    }

    private static String describe(View v) {
        String id = "";
        // Only positive ids count, which excludes View.NO_ID. If the resource lookup fails, the
        // bare number is shown instead.
        if (v.getId() > 0) {
            try {
                id = " #" + v.getResources().getResourceEntryName(v.getId());
            } catch (Exception e) {
                id = " #" + v.getId();
            }
        }
        String text = hasText(v) ? " \"" + ((TextView) v).getText() + "\"" : "";
        return v.getClass().getName() + id + text;
    }

    private static Method find(String name, String args) {
        // A limit of -1 keeps empty trailing parts, so "a," counts as two arguments and empty text
        // as one, while null args counts as zero.
        int given = args == null ? 0 : args.split(",", -1).length;
        Method best = null;
        for (Method m : JniHelper.class.getMethods()) {
            if (!m.getName().equals(name) || !Modifier.isStatic(m.getModifiers())) {
                continue;
            }
            int wanted = 0;
            for (Class<?> p : m.getParameterTypes()) {
                if (!supplied(p)) {
                    wanted++;
                }
            }
            // An exact count wins, and if several overloads match exactly, the last one getMethods
            // lists is used. Failing an exact match, the first method wanting fewer arguments than
            // given is chosen, and convert packs the extra text into its last parameter. A method
            // wanting none is never chosen for extra arguments.
            if (wanted == given || (best == null && wanted > 0 && wanted < given)) {
                best = m;
            }
        }
        if (best == null) {
            throw new IllegalArgumentException("JniHelper has no public static method " + name + " for " + given + " arguments");
        }
        return best;
    }

    /** Turns the text arguments into the method's parameter types; the last one takes the rest. */
    private Object[] convert(Method method, String args) throws Exception {
        Class<?>[] types = method.getParameterTypes();
        int wanted = 0;
        for (Class<?> p : types) {
            if (!supplied(p)) {
                wanted++;
            }
        }
        // The split limit keeps commas in the last part: with two wanted parameters,
        // "x,{\"a\":1,\"b\":2}" gives "x" and the whole JSON text. With none wanted, args is never
        // read, so null is accepted.
        String[] parts = wanted == 0 ? new String[0] : args.split(",", wanted);
        Object[] values = new Object[types.length];
        int next = 0;
        for (int i = 0; i < types.length; i++) {
            Class<?> t = types[i];
            if (Context.class.isAssignableFrom(t)) {
                // Every Context parameter receives the current activity.
                values[i] = current;
                continue;
            }
            if (t == JsonCallback.class) {
                // Each call gets a fresh callback that only prints its answer, which may come long
                // after the command's own lines.
                values[i] = new JsonCallback() {
                    public void onSuccess(JSONObject json) {
                        System.out.println("  JsonCallback onSuccess " + json);
                    }

                    public void onFailure(JSONObject json) {
                        System.out.println("  JsonCallback onFailure " + json);
                    }
                };
                continue;
            }
            // Texts are consumed in order, and only for the parameters the host does not supply
            // itself.
            String text = parts[next++];
            if (t == String.class) {
                values[i] = text;
            } else if (t == int.class || t == Integer.class) {
                values[i] = Integer.parseInt(text);
            } else if (t == long.class || t == Long.class) {
                values[i] = Long.parseLong(text);
            } else if (t == double.class || t == Double.class) {
                values[i] = Double.parseDouble(text);
            } else if (t == float.class || t == Float.class) {
                values[i] = Float.parseFloat(text);
            } else if (t == boolean.class || t == Boolean.class) {
                // Any text other than "true", ignoring case, gives false.
                values[i] = Boolean.parseBoolean(text);
            } else if (t == JSONObject.class) {
                values[i] = new JSONObject(text);
            } else if (t == Map.class) {
                Map<String, Object> map = new HashMap<>();
                JSONObject json = new JSONObject(text);
                for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                    String key = it.next();
                    map.put(key, json.get(key));
                }
                values[i] = map;
            } else if (t.isEnum()) {
                // The text must be the exact name of an enum constant.
                values[i] = enumValue(t, text);
            } else {
                throw new IllegalArgumentException("can't pass " + t.getName() + " from the command line");
            }
        }
        return values;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object enumValue(Class<?> type, String text) {
        // The raw Class cast lets valueOf accept an enum type known only at run time.
        return Enum.valueOf((Class) type, text);
    }
}

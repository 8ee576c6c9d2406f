package com.applovin.mediation;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * The AppLovin MAX stand-in's own machinery (not part of the SDK's API): an ad loads after a short
 * delay on the main looper, a blank ad unit id fails with an error, each fill carries its own
 * revenue (random, or the one a run sets for its ad unit), an ad unit a run marks as unfilled
 * fails with no fill, and a full-screen ad is a layer over the activity with a close button.
 */
public final class StandInAds {
    public static final long LOAD_DELAY_MILLIS = 500;
    public static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Random random = new Random();
    private static final Map<String, Double> revenues = new HashMap<>();
    private static final Set<String> unfilled = new HashSet<>();

    public interface Failed {
        void onFailed(MaxError error);
    }

    /** Sets the revenue that the fills of an ad unit carry from now on. */
    public static void setRevenue(String adUnitId, double revenue) {
        revenues.put(adUnitId, revenue);
    }

    /** Makes the loads of an ad unit fail with no fill from now on. */
    public static void setNoFill(String adUnitId) {
        unfilled.add(adUnitId);
    }

    /** The set revenue, else a random one between 0.0005 and 0.005 USD, as fills differ in price. */
    public static double nextRevenue(String adUnitId) {
        Double revenue = revenues.get(adUnitId);
        return revenue != null ? revenue : 0.0005 + random.nextDouble() * 0.0045;
    }

    /**
     * Every load answers after a fixed 500 ms on the main looper with no network request, where
     * MAX fetches ads from its servers and mediated networks.
     */
    public static void load(final String adUnitId, final Runnable loaded, final Failed failed) {
        MAIN.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(adUnitId) || adUnitId.trim().isEmpty()) {
                    failed.onFailed(new MaxError(-5603, "Invalid ad unit id"));
                } else if (unfilled.contains(adUnitId)) {
                    failed.onFailed(new MaxError(204, "No fill"));
                } else {
                    loaded.run();
                }
            }
        }, LOAD_DELAY_MILLIS);
    }

    /** Puts a full-screen ad over the activity; a tap on the ad calls clicked, the close button closed. */
    public static View showFullScreen(Activity activity, String text, final Runnable clicked, final Runnable closed) {
        final FrameLayout layer = new FrameLayout(activity);
        layer.setBackgroundColor(Color.rgb(33, 33, 33));
        TextView body = new TextView(activity);
        body.setId(android.R.id.message);
        body.setText(text);
        body.setTextColor(Color.WHITE);
        body.setTextSize(24);
        body.setGravity(Gravity.CENTER);
        body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked.run();
            }
        });
        layer.addView(body, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Button close = new Button(activity);
        close.setId(android.R.id.closeButton);
        close.setText("X");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) layer.getParent()).removeView(layer);
                closed.run();
            }
        });
        layer.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        activity.addContentView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return layer;
    }
}

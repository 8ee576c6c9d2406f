/*
 * Builds a 48 dp square orange TextView, places it by margins read from the int config and adds it
 * over the activity's content. The click reads the URL config when tapped and opens it through
 * JniHelper.
 */
package com.velsavex.floatview;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velsavex.advertise.DisplayUtil;
import com.velsavex.jni.JniHelper;

/**
 * The H5 float view: a small button at ("float_x", "float_y") dp over the game that opens the H5
 * page ("web_ad_url", else the same default page as the backup web interstitial).
 */
public class FloatViewHelper {

    /**
     * Each call adds a new button, and because it creates views it belongs on the UI thread.
     */
    public static void show(final Activity activity) {
        TextView floatView = new TextView(activity);
        floatView.setText("H5");
        floatView.setTextColor(Color.WHITE);
        floatView.setBackgroundColor(Color.rgb(230, 81, 0));
        floatView.setGravity(Gravity.CENTER);
        int size = DisplayUtil.dpToPx(activity, 48);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        // Margins are config dp values converted to px and measured from the top-left of the
        // content frame.
        params.leftMargin = DisplayUtil.dpToPx(activity, JniHelper.getIntConfig("float_x"));
        params.topMargin = DisplayUtil.dpToPx(activity, JniHelper.getIntConfig("float_y"));
        floatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = "https://www.game-portal.example/index.html";
                // The key is checked first, so an absent web_ad_url keeps the default page. The
                // lookup runs on each click, so config changes after show are seen.
                if (JniHelper.hasConfigKey("web_ad_url")) {
                    url = JniHelper.getStringConfig("web_ad_url");
                }
                JniHelper.openUrl(url);
            }
        });
        activity.addContentView(floatView, params);
    }
}

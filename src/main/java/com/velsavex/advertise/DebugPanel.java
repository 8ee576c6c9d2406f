/*
 * Keeps an on-screen debug log: each appended line goes into one static buffer, and the whole
 * buffer is copied into a text view pinned to the bottom of the current activity. All view and
 * buffer state is static, so the log and the inflated views survive moves between activities.
 * getInstance must see an activity before anything shows, since append drops messages until one is
 * known and initViews inflates into it. Five buttons share one listener that dispatches on view id
 * to scroll, collapse, clear or copy the log.
 */
package com.velsavex.advertise;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velsavex.R;
import com.velsavex.jni.JniHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DebugPanel {
    private static DebugPanel instance = null;
    /**
     * Starts with a header line holding JniHelper.sdkVersion as read at class load. It grows until
     * cleared. Any thread may log, so it is a StringBuffer and a line is appended under its lock.
     */
    private static StringBuffer logBuffer =   new StringBuffer("Acme广告组件日志：当前SDK版本-"+JniHelper.sdkVersion + "\n");
    private static ScrollView logScroll;
    private static TextView logText;
    private static Button bottomButton;
    private static Button topButton;
    private static Button toggleButton;
    private static Button clearButton;
    private static Button copyButton;
    /**
     * Used only inside append's lock on the static logBuffer, so format calls never overlap even
     * across instances, although SimpleDateFormat is not thread-safe.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static RelativeLayout root;
    private static ViewGroup logContainer;
    private static Activity activity;

    /**
     * Records the activity first so initViews and later appends use it; a null argument keeps the
     * previous activity and skips the view check.
     */
    public static DebugPanel getInstance(Activity activity){
        if (activity != null){
            DebugPanel.activity = activity;
           // attach the panel if this activity does not show it yet
           if (activity.findViewById(R.id.debug_panel_root) == null){
               initViews();
           }
        }
        // append relies only on the static buffer, views and activity, so either returned object
        // logs to the same panel.
        if (instance != null){
            return instance;
        }else return new DebugPanel();


    }

    private String currentTime() { return dateFormat.format(new Date()); }


    /**
     * Everything runs on the UI thread, and the task reads the static activity when it runs, not
     * when it is posted.
     */
    private static void initViews() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The layout is inflated and the buttons wired only on the first call; later calls
                // reuse the same root.
                if (DebugPanel.root == null) {
                    System.out.println("initViews");
                    LayoutInflater inflater = LayoutInflater.from(activity);
                    RelativeLayout rootView = (RelativeLayout) inflater.inflate(R.layout.debug_panel, null);
                    DebugPanel.root = new RelativeLayout(activity);
                   RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            DisplayUtil.dipToPx(activity,350)
                    );
                    // The panel is 350 dp tall at the bottom of the wrapper; landscape gives it a
                    // fixed 550 dp width, other orientations the full width.
                    if (JniHelper.getOrientation(activity) == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
                        layoutParams = new RelativeLayout.LayoutParams(
                                DisplayUtil.dipToPx(activity,550),
                                DisplayUtil.dipToPx(activity,350)
                        );
                    }else{
                        layoutParams = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                DisplayUtil.dipToPx(activity,350)
                        );
                    }
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    DebugPanel.root.addView(rootView,layoutParams);
                    bottomButton = rootView.findViewById(R.id.debug_scroll_bottom);
                    topButton = rootView.findViewById(R.id.debug_scroll_top);
                    clearButton = rootView.findViewById(R.id.debug_clear);
                    copyButton = rootView.findViewById(R.id.debug_copy);
                    logScroll = rootView.findViewById(R.id.debug_log_scroll);
                    logText = rootView.findViewById(R.id.debug_log_text);
                    toggleButton = rootView.findViewById(R.id.debug_toggle);
                    logContainer = rootView.findViewById(R.id.debug_log_container);

                    bottomButton.setOnClickListener(new ButtonClickListener());
                    toggleButton.setOnClickListener(new ButtonClickListener());
                    copyButton.setOnClickListener(new ButtonClickListener());
                    topButton.setOnClickListener(new ButtonClickListener());
                    clearButton.setOnClickListener(new ButtonClickListener());
                }
                // A view may have only one parent, so root is removed from the previous activity's
                // content first; adding it while still attached would throw IllegalStateException.
                if (DebugPanel.root.getParent() != null){
                    ((ViewGroup) DebugPanel.root.getParent()).removeView(DebugPanel.root);
                }
                // The wrapper fills the window, and the panel inside stays at its bottom edge.
                activity.addContentView(DebugPanel.root,new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT
                ));

            }
        });
    }

    /**
     * The tag is not printed; each line is timestamp, a full-width colon, then the
     * arguments joined. Messages sent before any activity is known are dropped.
     */
    public void append(String tag, Object... args) {
        if (activity == null){
            return;
        }
        // The whole line is built under the buffer's lock so lines from different threads never
        // interleave.
        synchronized (logBuffer) {
            // For append("Ad", "load ", 3) the line is the timestamp, '：', then "load 3" and a
            // newline.
            logBuffer.append(currentTime() + "：");
            for (Object s : args) {
                logBuffer.append(s);
            }
            logBuffer.append("\n");
        }
        // Each append re-renders the entire buffer rather than adding one line, so the cost grows
        // with the log until it is cleared.
        activity.runOnUiThread(new Runnable() {
            public void run() { logText.setText(logBuffer.toString()); }
        });
    }

    /**
     * One listener class for all five buttons; onClick branches on the clicked view's id.
     */
    private static class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if(id == R.id.debug_scroll_bottom) {
                // Scrolling is posted to the scroll view so it runs after any pending layout of
                // newly set text.
                logScroll.post(new Runnable() { public void run() { logScroll.fullScroll(ScrollView.FOCUS_DOWN); } });
            }else if (id== R.id.debug_scroll_top) {
                logScroll.post(new Runnable() {
                    @Override
                    public void run() {
                        logScroll.fullScroll(ScrollView.FOCUS_UP);
                    }
                });
            } else if(id == R.id.debug_toggle) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Collapsing hides the log area and the clear and copy buttons together
                        // and swaps the toggle label; INVISIBLE keeps their space in the layout.
                        if(logContainer.getVisibility()== View.VISIBLE) {
                            toggleButton.setText("展开日志框");
                            logContainer.setVisibility(View.INVISIBLE);
                            clearButton.setVisibility(View.INVISIBLE);
                            copyButton.setVisibility(View.INVISIBLE);
                        }
                        else{
                            toggleButton.setText("收起日志框");
                            logContainer.setVisibility(View.VISIBLE);
                            clearButton.setVisibility(View.VISIBLE);
                            copyButton.setVisibility(View.VISIBLE);
                        }
                    }
                });
            } else if(id == R.id.debug_clear) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing also drops the SDK version header, so later appends start from
                        // an empty log.
                        logBuffer.setLength(0);
                        logText.setText("");
                    }
                });

            }else if(id == R.id.debug_copy) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                        // The clipboard receives the full buffer as plain text, and a toast
                        // confirms the copy.
                        ClipData clipData = ClipData.newPlainText("Label", logBuffer.toString());
                        cm.setPrimaryClip(clipData);
                        JniHelper.showToast("复制成功！");
                    }
                });
            }
        }
    }

}

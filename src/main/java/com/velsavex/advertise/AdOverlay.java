/*
 * Builds a full-screen ad overlay on the activity's UI thread: a mask view drawn at alpha 0.4 with
 * a centered card whose media image, icon and target link come from JniHelper config keys. The
 * constructor does all the building inside a runOnUiThread task, so overlayLayout stays null until
 * that task has run, and hide and show do nothing while it is null. Clicking the card or its click
 * area opens the ad URL and then hides the overlay, while the close button only hides it. Hiding
 * makes the overlay invisible without removing it, so show brings the same views back.
 */
package com.velsavex.advertise;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velsavex.R;
import com.velsavex.jni.JniHelper;

public class AdOverlay{

    private RelativeLayout overlayLayout;
    private Configuration config = null;
    private int orientation = 0;
    /**
     * Placeholder card size in dp; the constructor's UI task replaces both with orientation-based
     * values before the card is laid out.
     */
    private int height = -2;
    private int width = -1;

    private Activity activity;
    public AdOverlay(Activity activity){
        this.activity = activity;
        activity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                overlayLayout = new RelativeLayout(activity);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                // The overlay sits on top of the existing content and fills the window, so the
                // mask under the card covers everything behind it.
                activity.addContentView(overlayLayout,layoutParams);
                RelativeLayout backgroundLayout = new RelativeLayout(activity);
                backgroundLayout.setBackgroundResource(R.color.ad_overlay_mask);
                backgroundLayout.setAlpha(0.4f);
                overlayLayout.addView(backgroundLayout,layoutParams);
                config = activity.getResources().getConfiguration();
                orientation = config.orientation;
                // Landscape cards are 280 dp wide by 320 dp tall; any other orientation gets 340
                // by 380.
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    height = 320;
                    width = 280;
                } else {
                    height = 380;
                    width = 340;
                }
                LayoutInflater layoutInflater = activity.getLayoutInflater();
                // Inflated with no parent; the card takes its size from contentLayoutParams when
                // it is added below.
                View card = layoutInflater.inflate(R.layout.ad_overlay, null);
                // The dp sizes become pixels through DisplayUtil.dipToPx, and CENTER_IN_PARENT
                // puts the card in the middle of the overlay.
                RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(
                        DisplayUtil.dipToPx(activity, width),
                        DisplayUtil.dipToPx(activity, height)
                );
                contentLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                overlayLayout.addView(card,contentLayoutParams);
                if (JniHelper.hasConfigKey("web_game_media_url")){
                    ImageView mediaIv = card.findViewById(R.id.ad_media_image);

                    String webGameMediaUrl = JniHelper.getStringConfig("web_game_media_url");

                    // A plain substring test anywhere in the URL: ".../banner.gif" is loaded as an
                    // animated GIF, other URLs as still images.
                    if(webGameMediaUrl.contains("gif")){
                        Glide.with(activity).asGif().load(JniHelper.getStringConfig("web_game_media_url"))
                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(mediaIv);
                    }else{
                        Glide.with(activity).load(JniHelper.getStringConfig("web_game_media_url"))
                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(mediaIv);
                    }
                }

                if (JniHelper.hasConfigKey("web_game_icon_url")){
                    ImageView iconIv = card.findViewById(R.id.ad_icon_image);
                    Glide.with(activity).load(JniHelper.getStringConfig("web_game_icon_url"))
                            .into(iconIv);
                }
                  // Shared by the card and its click area: it opens web_ad_url when that key
                  // exists, otherwise the fixed portal link, then hides the overlay.
                  View.OnClickListener onClickListener = new View.OnClickListener() {
                      @Override
                      public void onClick(View view) {
                          String url = "https://www.game-portal.example/index.html";
                          if (JniHelper.hasConfigKey("web_ad_url")){
                              url = JniHelper.getStringConfig("web_ad_url");
                          }

                          JniHelper.openUrl(url);
                          AdOverlay.this.hide();
                      }
                  };
                // backup_ad_full_click picks the clickable region: true or absent makes both the
                // whole card and the click area open the ad; false limits it to the click area.
                if (JniHelper.hasConfigKey("backup_ad_full_click")) {
                    //如果有回传控制参数
                    if (JniHelper.getBooleanConfig("backup_ad_full_click")) {
                        card.setOnClickListener(onClickListener);
                        View clickArea = card.findViewById(R.id.ad_click_area);
                        clickArea.setOnClickListener(onClickListener);
                    }else{
                        View clickArea = card.findViewById(R.id.ad_click_area);
                        clickArea.setOnClickListener(onClickListener);
                    }
                }else {
                    //如果该参数不存在说明默认可以点
                    card.setOnClickListener(onClickListener);
                    View clickArea = card.findViewById(R.id.ad_click_area);
                    clickArea.setOnClickListener(onClickListener);
                }


                // The close button has its own listener, which consumes the tap, so the card's
                // listener does not also open the ad.
                View closeButton = card.findViewById(R.id.ad_close_button);
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AdOverlay.this.hide();
                    }
                });
            }
        });
    }

    /**
     * Visibility changes are posted to the UI thread so any thread may call this; a call made
     * before the constructor's task has set overlayLayout is dropped, not queued.
     */
    public void hide(){
        if (AdOverlay.this.overlayLayout != null){
            activity.runOnUiThread(new Runnable(){
                @Override
                public void run() {
                    AdOverlay.this.overlayLayout.setVisibility(View.INVISIBLE);
                }
            });
        }
    }
    public void show(){
        if (AdOverlay.this.overlayLayout != null){
            activity.runOnUiThread(new Runnable(){
                @Override
                public void run() {
                    AdOverlay.this.overlayLayout.setVisibility(View.VISIBLE);
                }
            });
        }
    }
}

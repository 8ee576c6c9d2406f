package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the AppLovin MAX native ad view: the binder's layout inflated into it, or, for a
 * template ad, a plain title and call-to-action row. Once on screen it tells the loader, which
 * reports the shown ad's revenue.
 */
public class MaxNativeAdView extends FrameLayout {
    final MaxNativeAdViewBinder binder;
    Runnable onShown;

    public MaxNativeAdView(MaxNativeAdViewBinder binder, Context context) {
        super(context);
        this.binder = binder;
        LayoutInflater.from(context).inflate(binder.layoutResourceId, this, true);
    }

    MaxNativeAdView(Context context) {
        super(context);
        binder = null;
        LinearLayout row = new LinearLayout(context);
        TextView title = new TextView(context);
        title.setId(android.R.id.title);
        row.addView(title, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        Button cta = new Button(context);
        cta.setId(android.R.id.button1);
        row.addView(cta);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (onShown != null) {
            post(onShown);
        }
    }
}

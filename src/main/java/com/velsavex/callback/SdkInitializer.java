/*
 * Contract for an SDK that starts with revenue and status callbacks and hooks Application startup.
 */
package com.velsavex.callback;

import android.content.Context;

public interface SdkInitializer {



    void initWithCallbacks(final Context context,AdRevenueCallback adRevenueCallback,SdkListener sdkListener);


    void doApplication(Context context);
    void doAttachBaseContext(Context base);
}

/*
 * Push adapter contract: it takes its config and revenue callback, plus Application-stage and
 * attachBaseContext hooks.
 */
package com.velsavex.callback;

import android.content.Context;

import com.velsavex.configs.PushConfig;

public interface PushPlatform {
	public void setPushConfig(PushConfig pushConfig);
	
	public void init(Context context, AdRevenueCallback adRevenueCallback);
	
	public void doApplication(Context context);

	public void doAttachBaseContext(Context context);
}

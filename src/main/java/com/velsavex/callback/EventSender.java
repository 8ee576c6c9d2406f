/*
 * Reports events to the JNI side: sendEvent wraps a message in a map under "event" and dispatches
 * it under the given type.
 */
package com.velsavex.callback;

import com.velsavex.advertise.Logger;
import com.velsavex.jni.JniHelper;

import java.util.HashMap;
import java.util.Map;

public class EventSender {
	 
	/**
	 * The base versions throw a NullPointerException through throw null, so a subclass must
	 * override doComplete and doFail.
	 */
	public void doComplete(String key) {
		// 基类不提供实现
		throw null;
	}
	
	public void doFail(String error, String errorMsg) {
		// 基类不提供实现
		throw null;
	}
	
	public void  sendEvent( String type,  String msg) {
		// Laya engines skip reporting; the match is a case-sensitive substring test on engineType.
		if(JniHelper.getSdkConfig().engineType!=null && JniHelper.getSdkConfig().engineType.contains("laya")) {
			Logger.log(JniHelper.getSdkConfig().adName, "Laya引擎不做事件上报");
			return;
		}
		Map<String,Object> props = new HashMap<>();
		props.put("event", msg);
		JniHelper.dispatchEventObject(type, props);
	}
}

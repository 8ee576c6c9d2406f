/*
 * Reports a tid change by tracking an event that carries the new value as a string, then logs it.
 */
package app.config;

import android.os.Bundle;

import com.transsion.athena.data.ChangeListener;
import com.transsion.ga.GaEvent;
import com.transsion.ga.GaTracker;

/**
 * 通用信息发生变化的回调.
 */
class TidChangeListener implements ChangeListener {

  /**
   * The owner argument is ignored.
   */
  TidChangeListener(ConfigHolder owner) {}
  @Override
  public void onChange(Object tid) {
    // 当 tid 发生变化时, 调用.

    String cleanupList = (String) tid;
    Bundle bundle = new Bundle();
    // The value goes under the key "v"; a tid that is not a String fails at the cast above.
    bundle.putString("v", cleanupList);
    GaEvent event = new GaEvent("cleanupEvents_off", bundle);

    // 上报事件
    GaTracker.getInstance().track(event);
    AthenaUtils.logger.info("handleTidChange cleanupList = " + cleanupList);
  }
}

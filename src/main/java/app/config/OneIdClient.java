/*
 * Returns the id held by the OneIdManager singleton; neither the context nor the tid changes the
 * answer.
 */
package app.config;

import android.content.Context;

import com.transsion.sdk.oneid.OneIdManager;

/**
 * Client of the OneID device-id service: the one id is the device's, "" while the service has
 * none yet; the tid only keys its callers' caches.
 */
class OneIdClient {

  private OneIdClient() {
  }

  static OneIdClient get(Context context) {
    return new OneIdClient();
  }

  String getOneId(String tid) {
    return OneIdManager.getInstance().getId();
  }
}

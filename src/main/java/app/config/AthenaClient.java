/*
 * Posts to the base URL plus a path and turns the reply into a Result. Every failure, from an
 * unset URL to an unreadable reply, comes back as code -1 with a reason rather than as an
 * exception.
 */
package app.config;

import com.velsavex.statistics.util.HttpClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Client of the Athena service: posts to a path under the environment's base URL and reads the
 * service's answer, JSON with "code" and "data".
 */
public class AthenaClient {

  private final ClientBuilder settings;

  private AthenaClient(ClientBuilder settings) {
    this.settings = settings;
  }

  static AthenaClient of(ClientBuilder settings) {
    return new AthenaClient(settings);
  }

  public int getUploadLimit(long steadyTime) {
    return ClientBuilder.UPLOAD_LIMIT;
  }

  Result<String> post(String path, Map<String, Object> params) {
    if (settings.baseUrl.isEmpty()) {
      return new Result<>(-1, "no Athena service: " + Environment.URL_SETTING + " is not set");
    }
    // The service gets a fresh HashMap copy, not the caller's map, which at the callers shown is
    // an immutable singletonMap.
    String answer = new HttpClient().login(settings.baseUrl + path, new HashMap<>(params), null);
    if (answer == null) {
      return new Result<>(-1, "no answer from " + settings.baseUrl + path);
    }
    try {
      JSONObject json = new JSONObject(answer);
      // A missing code reads as -1 and a missing data as "". For example,
      // {"code":0,"data":{"a":1}} gives code 0 with data {"a":1} as text.
      return new Result<>(json.optInt("code", -1), json.has("data") ? json.get("data").toString() : "");
    } catch (Exception e) {
      return new Result<>(-1, "bad answer: " + answer);
    }
  }
}

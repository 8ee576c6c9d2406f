/*
 * Sends a parameter map by HTTP POST as a JSON string in the form field "data", retrying on server
 * errors and exceptions. post and login each add a fresh req_id to the caller's map, serialise it
 * with JSONObject and pass it to openConnection. openConnection builds the request, writes the
 * URL-encoded body and returns the connection once it has a usable status. post reports only
 * whether the status was 200, while login returns the response text, including error bodies. Both
 * disconnect in finally, so each caller closes the connection it opened.
 */
package com.velsavex.statistics.util;

import android.net.Uri;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class HttpClient {
    private static final String logTag = "c";

    /**
     * Joins entries as key=value pairs separated by &, in the map's iteration order, and a null
     * map gives an empty string. With encode true, a value {"a":1} under key data becomes
     * data=%7B%22a%22%3A1%7D, because Uri.encode escapes everything except letters, digits and a
     * few marks.
     */
    static String buildQuery(Map<String,String> Params, boolean encode) {
        String query = "";
        if (Params != null) {
            for (Map.Entry<String, String> entry : Params.entrySet()) {
                if (query.length() > 0) {
                    query = query + "&";
                }
                if (encode) {
                    query = query + Uri.encode(entry.getKey()) + "=" + Uri.encode(entry.getValue());
                } else {
                    query = query + entry.getKey() + "=" + entry.getValue();
                }
            }
        }
        return query;
    }
    /**
     * Public and mutable; openConnection reads it on every attempt, allowing at most maxRetries +
     * 1 attempts (i from 0 to maxRetries).
     */
    public int maxRetries = 3;
    /**
     * i counts attempts from 0, and each iteration opens a new connection and resends the whole
     * body, because an HttpURLConnection cannot be reused once it has a response.
     */
    private HttpURLConnection openConnection(URL url, String method, Map<String,String> Params, Map<String,String> headers) throws InterruptedException, IOException {
        HttpURLConnection connection = null;
        for(int i = 0; ; ++i) {
            try {
                // Attempts i = 0 and 1 run at once; from i = 2 on, the thread first sleeps
                // computeRandomDelay(i) seconds.
                if(i > 1) {
                    long delay = StatisticsUtils.computeRandomDelay(i) * 1000L;
                    Logger.error("getConnection", "开始重试:" + delay);
                    Thread.sleep(delay);
                }

                connection = (HttpURLConnection)url.openConnection();
                if(headers != null && headers.size() > 0) {
                    Iterator iterator = headers.entrySet().iterator();

                    while(iterator.hasNext()) {
                        Map.Entry entry = (Map.Entry)iterator.next();
                        connection.setRequestProperty((String)entry.getKey(), (String)entry.getValue());
                    }
                }

                if(method.equals("POST")) {
                    String query = buildQuery(Params, true);
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.setConnectTimeout(12000);
                    connection.setReadTimeout(15000);
                    // Chunk length 0 lets HttpURLConnection choose its default chunk size, so the
                    // body streams without a Content-Length header.
                    connection.setChunkedStreamingMode(0);
                    // Redirects are not followed, so a 3xx status is passed back to the caller
                    // unchanged.
                    connection.setInstanceFollowRedirects(false);
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    connection.setRequestProperty("charset", "utf-8");
                    connection.setUseCaches(false);
                    DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());
                    outputStream.write(query.getBytes("UTF-8"));
                    outputStream.flush();
                    outputStream.close();
                } else {
                    connection.setRequestMethod("GET");
                }

                // getResponseCode sends the request and reads the status; an exception here goes
                // to the catch and counts as a failed attempt.
                int statusCode = connection.getResponseCode();
                // With maxRetries 3, a run of 5xx replies makes attempts at i = 0 to 3; the reply
                // at i = 3 falls through, and its already disconnected connection is returned to
                // the caller.
                if(statusCode >= 500 && statusCode <= 599) {
                    connection.disconnect();
                    if(i < this.maxRetries) {
                        continue;
                    }
                } else {
                    // Any status outside 5xx, including 4xx, is returned at once while retries
                    // remain.
                    if (i < this.maxRetries)
                        return connection;
                }

                Logger.debug("getConnection", "超过重试次数");
                return connection;
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error("getConnection", "获取连接失败：" + i);
                if(connection != null) {
                    connection.disconnect();
                }

                // After maxRetries + 1 failed attempts the loop ends and returns the last
                // connection, already disconnected, or null if no connection was ever created.
                if(i >= this.maxRetries) {
                    break;
                }
            }
        }

        Logger.debug("getConnection", "超过重试次数");
        return connection;
    }

    public boolean post(String requestURL, Map<String, Object> Params, Map<String, String> headers) {

        Logger.debug(logTag, "Connect Start url:" + requestURL+" #is_debug：false");
        Map<String, String> params = new HashMap<>();

        try {
            Thread.sleep(100L);
            // req_id is added to the caller's own map, so the caller sees the new key afterwards;
            // if this block fails, params stays empty and the request is still sent with no data
            // field.
            Params.put("req_id", StatisticsUtils.generateUuid());
            final org.json.JSONObject json = new org.json.JSONObject(Params);
            Logger.debug(logTag, "connect Params Json=" + json.toString());
            params.put("data", json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }


        InputStream inputStream = null;
        HttpURLConnection connection = null;
        boolean success = false;
        try {
            connection = this.openConnection(new URL(requestURL), "POST",params,headers);

            if (connection == null) {
                return false;
            }

            int statusCode = connection.getResponseCode();

            // Error statuses are read through getErrorStream, so the response body is logged
            // either way.
            if (200 <= statusCode && statusCode <= 299) {
                inputStream = connection.getInputStream();
            } else {
                inputStream = connection.getErrorStream();
            }

            if (inputStream == null) {
                return false;
            }

            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder responseStrBuilder = new StringBuilder();

            String inputStr;
            while ((inputStr = reader.readLine()) != null) {
                responseStrBuilder.append(inputStr + "\n");
            }
            String responseString = responseStrBuilder.toString();
            try {
                reader.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }


            Logger.debug(logTag, "YzStatistics::connect response: " + responseString);
            // Only exactly 200 counts as success; 201 or 204 responses are read but still return
            // false.
            success = (statusCode == HttpURLConnection.HTTP_OK);
        } catch (Exception ex) {
            Logger.debug(logTag, " connect eroo requestURL +" + requestURL+" Params Json="+Params.toString());
            ex.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }

        Logger.debug(logTag, "---------End-----------");
        return success;
    }

    /**
     * 請求登陸
     */
    public String login(String requestURL, Map<String, Object> Params, Map<String, String> headers) {

        // Returns the full response text with a newline after each line, or null when there is no
        // connection, no stream or an exception; error bodies are returned too, so the result
        // alone does not show success.
        Logger.debug(logTag, "connect url=" + requestURL);
        // This runs outside the try, so a null map throws out of login instead of producing null.
        Params.put("req_id", StatisticsUtils.generateUuid());
        final org.json.JSONObject json = new org.json.JSONObject(Params);

        Map<String, String> params = new HashMap<>();
        InputStream inputStream = null;
        HttpURLConnection connection = null;
        String result = null;
        try {
            params.put("data", json.toString());
            Logger.debug(logTag, "init Params Json=" + json.toString());

            connection = openConnection(new URL(requestURL), "POST", params, headers);

            if (connection == null) {
                return null;
            }

            int statusCode = connection.getResponseCode();

            if (200 <= statusCode && statusCode <= 299) {
                inputStream = connection.getInputStream();
            } else {
                inputStream = connection.getErrorStream();
            }

            if (inputStream == null) {
                return null;
            }

            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder responseStrBuilder = new StringBuilder();

            String inputStr;
            while ((inputStr = reader.readLine()) != null) {
                responseStrBuilder.append(inputStr + "\n");
            }
            result = responseStrBuilder.toString();
            try {
                reader.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            Logger.debug(logTag, "Login response: " + result);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }

        Logger.debug(logTag, "--------------------");
        return result;
    }


}

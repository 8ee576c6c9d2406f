package example.analytics;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the analytics backend at hwa.analytics.example and hwr.analytics.example, which
 * can't be had here: a small HTTPS server on this machine's loopback address, port 443, written
 * from what the statistics SDK sends and reads. Requests are form posts of data=JSON with
 * "Authorization: Basic " + Base64(app key), the key being the app id. Each app's config is a file
 * APP_ID.json ({"sys_data": {...}, "app_data": {...}}) in apps/ beside this class, or in the folder
 * that the system property "analytics.backend.apps" names, read at each request; an unknown app or
 * a key that doesn't match gets a non-zero code. as/login/v3 registers the device by its uuid (a uid
 * and register date the first time, the same ones after) and answers the app's sys_data and its
 * app_data, AES-GCM encrypted and Base64 encoded as the SDK's AesUtil reads it. ae/v2/event, ae/ad
 * and ae/rdid are stored per app under target/analytics-backend, and GET /received answers what
 * the app's key has stored, as a JSON array of {"path", "data"}. It stands in for the Athena
 * config service too: athena/config/KEY answers {"code": 0, "data": config} with that key's config
 * from athena_configs.json beside this class, code 404 for a key it lacks, and athena/upload takes
 * an events upload (code 0), stored under target/analytics-backend/athena. TLS takes the JVM's
 * javax.net.ssl.keyStore (made by the build in target/tls).
 */
public class AnalyticsBackend {
    private static final File STORE = new File("target/analytics-backend");
    private static final File ATHENA_CONFIGS = new File("stubs/example/analytics/athena_configs.json");
    private static final byte[] AES_KEY = "AES_KEY_16_BYTES".getBytes(StandardCharsets.UTF_8);

    /** Starts the server unless the port is taken already (by a running one); it ends with the JVM. */
    public static void startIfNotRunning() throws Exception {
        HttpsServer server;
        try {
            server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        } catch (BindException e) {
            return;
        }
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/", AnalyticsBackend::handle);
        server.start();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        String key = "";
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth != null && auth.startsWith("Basic ")) {
            try {
                key = new String(Base64.getUrlDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                key = "";
            }
        }
        if (exchange.getRequestMethod().equals("GET") && path.equals("received")) {
            File log = new File(new File(STORE, key), "received.jsonl");
            JsonArray records = new JsonArray();
            if (appConfig(key) != null && log.isFile()) {
                for (String line : Files.readAllLines(log.toPath(), StandardCharsets.UTF_8)) {
                    records.add(JsonParser.parseString(line));
                }
            }
            answer(exchange, 200, records.toString());
            return;
        }
        if (path.startsWith("athena/config/")) {
            answerAthenaConfig(exchange, path.substring("athena/config/".length()));
            return;
        }
        JsonObject data = null;
        for (String field : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            if (field.startsWith("data=")) {
                data = JsonParser.parseString(URLDecoder.decode(field.substring(5), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        }
        if (path.equals("athena/upload")) {
            store(new File(STORE, "athena"), path, data);
            answer(exchange, 200, "{\"code\":0,\"msg\":\"ok\"}");
            return;
        }
        String app = data == null || !data.has("app_id") ? "" : data.get("app_id").getAsString();
        JsonObject config = appConfig(app);
        if (config == null || !app.equals(key)) {
            answer(exchange, 403, "{\"code\":1,\"msg\":\"unknown app or key\"}");
            return;
        }
        File dir = new File(STORE, app);
        dir.mkdirs();
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        reply.addProperty("msg", "ok");
        if (path.equals("as/login/v3")) {
            reply.add("data", register(dir, data.get("uuid").getAsString()));
            reply.add("sys_data", config.get("sys_data"));
            reply.addProperty("app_data", encrypt(config.get("app_data").toString()));
        } else if (path.equals("ae/v2/event") || path.equals("ae/ad") || path.equals("ae/rdid")) {
            store(dir, path, data);
        } else {
            answer(exchange, 404, "{\"code\":404,\"msg\":\"not found\"}");
            return;
        }
        answer(exchange, 200, reply.toString());
    }

    /** Adds {"path", "data"} to the folder's received.jsonl. */
    private static void store(File dir, String path, JsonObject data) throws IOException {
        dir.mkdirs();
        JsonObject record = new JsonObject();
        record.addProperty("path", path);
        record.add("data", data);
        try (Writer out = new FileWriter(new File(dir, "received.jsonl"), StandardCharsets.UTF_8, true)) {
            out.write(record + "\n");
        }
    }

    /** The app's config file, or null when the app has none. */
    private static JsonObject appConfig(String app) throws IOException {
        File apps = new File(System.getProperty("analytics.backend.apps", "stubs/example/analytics/apps"));
        String[] names = apps.list();
        for (String name : names == null ? new String[0] : names) {
            if (name.equals(app + ".json")) {
                try (Reader in = new FileReader(new File(apps, name), StandardCharsets.UTF_8)) {
                    return JsonParser.parseReader(in).getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** The Athena config service's answer for the key. */
    private static void answerAthenaConfig(HttpExchange exchange, String key) throws IOException {
        JsonObject configs;
        try (Reader in = new FileReader(ATHENA_CONFIGS, StandardCharsets.UTF_8)) {
            configs = JsonParser.parseReader(in).getAsJsonObject();
        }
        if (!configs.has(key)) {
            answer(exchange, 404, "{\"code\":404,\"msg\":\"no config for this key\"}");
            return;
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        reply.add("data", configs.get(key));
        answer(exchange, 200, reply.toString());
    }

    /**
     * The device's uid and register date (yyyyMMdd, which the ad plugin reads as an int): new ones
     * the first time its uuid is seen.
     */
    private static JsonObject register(File dir, String uuid) throws IOException {
        File file = new File(dir, "devices.properties");
        Properties devices = new Properties();
        if (file.isFile()) {
            try (Reader in = new FileReader(file, StandardCharsets.UTF_8)) {
                devices.load(in);
            }
        }
        if (!devices.containsKey(uuid)) {
            devices.setProperty(uuid, (devices.size() + 1) + "," + new SimpleDateFormat("yyyyMMdd").format(new Date()));
            try (Writer out = new FileWriter(file, StandardCharsets.UTF_8)) {
                devices.store(out, "uuid=uid,register date");
            }
        }
        String[] device = devices.getProperty(uuid).split(",");
        JsonObject registered = new JsonObject();
        registered.addProperty("uid", Integer.parseInt(device[0]));
        registered.addProperty("d", Long.parseLong(device[1]));
        return registered;
    }

    private static String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(AES_KEY, "AES"), new GCMParameterSpec(128, AES_KEY));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}

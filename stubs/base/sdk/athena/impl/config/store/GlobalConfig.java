package base.sdk.athena.impl.config.store;

import android.content.Context;

import base.sdk.core.app.AppContext;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;

/**
 * Stand-in for the Athena SDK's stored global config (outside code, not to be had here): the
 * global config last fetched from the Athena service is kept as global.cfg in {@link #configDir}
 * under the app's files dir; its "fold" and "hinge" flags say whether the screen folds or has a
 * hinge (false while there is none). Only the members the SDK reads.
 */
public class GlobalConfig {
    public static final String configDir = "athena_config";

    public static boolean isFold() {
        return read().optBoolean("fold");
    }

    public static boolean isHinge() {
        return read().optBoolean("hinge");
    }

    private static JSONObject read() {
        try {
            Context context = AppContext.getContext();
            File file = new File(context.getFilesDir() + File.separator + configDir, "global.cfg");
            return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}

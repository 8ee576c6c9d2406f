package lib.core.track.api.impl.config;

/**
 * Stand-in for Athena's constants (outside code, not to be had here): the AES initialisation
 * vector and the folders (under the app's files dir) of the events files. Only the members the
 * SDK reads.
 */
public class Constants {
    public static final byte[] IV_BYTES = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16};
    public static final String EVENTS_DIR = "athena_events";
    public static final String TEMP_DIR = "athena_temp";
}

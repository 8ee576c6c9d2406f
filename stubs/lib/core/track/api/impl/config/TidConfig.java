package lib.core.track.api.impl.config;

/**
 * Stand-in for Athena's tid config (outside code, not to be had here): the config text of one
 * tracking id.
 */
public class TidConfig {
    public final long tid;
    public final String config;

    public TidConfig(long tid, String config) {
        this.tid = tid;
        this.config = config;
    }
}

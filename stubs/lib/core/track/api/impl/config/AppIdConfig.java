package lib.core.track.api.impl.config;

/**
 * Stand-in for Athena's app-id config (outside code, not to be had here): one app id's remote
 * config, its version, when to fetch it next and how often fetching it failed. Only the members
 * the SDK and the database stand-in use.
 */
public class AppIdConfig {
    private final int id;
    private int version;
    private long nextFetchTime;
    private int failCount;
    private String config = "";

    public AppIdConfig(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public long getNextFetchTime() {
        return nextFetchTime;
    }

    public void setNextFetchTime(long nextFetchTime) {
        this.nextFetchTime = nextFetchTime;
    }

    public int getFailCount() {
        return failCount;
    }

    public void setFailCount(int failCount) {
        this.failCount = failCount;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }
}

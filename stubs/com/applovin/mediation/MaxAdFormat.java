package com.applovin.mediation;

/**
 * Stand-in for AppLovin MAX ad formats (an ad service, not rebuilt here).
 */
public class MaxAdFormat {
    /**
     * Only five formats here; MAX also has LEADER and MREC banner formats.
     */
    public static final MaxAdFormat BANNER = new MaxAdFormat("BANNER", "Banner");
    public static final MaxAdFormat INTERSTITIAL = new MaxAdFormat("INTER", "Interstitial");
    public static final MaxAdFormat REWARDED = new MaxAdFormat("REWARDED", "Rewarded");
    public static final MaxAdFormat NATIVE = new MaxAdFormat("NATIVE", "Native");
    public static final MaxAdFormat APP_OPEN = new MaxAdFormat("APPOPEN", "App Open");

    private final String label;
    private final String displayName;

    private MaxAdFormat(String label, String displayName) {
        this.label = label;
        this.displayName = displayName;
    }

    public String getLabel() {
        return label;
    }

    public String getDisplayName() {
        return displayName;
    }
}

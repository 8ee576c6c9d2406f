package ads.listener;

/**
 * Common type of the ad listeners a caller implements (banner, interstitial, legacy).
 */
public interface AdListener {
}

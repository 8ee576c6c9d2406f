package com.ironsource.sdk.data;

/**
 * Stand-in type for ironSource's ad SDK (an ad service, not rebuilt here): a result or credit data, as the ads
 * listener types name it; nothing calls its members.
 */
public class a {
}

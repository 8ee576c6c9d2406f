package com.ironsource.sdk.data.d_2;

/**
 * Stand-in type for ironSource's ad SDK (an ad service, not rebuilt here): an ad type, as the ads
 * listener types name it; nothing calls its members.
 */
public class e_2 {
}

package com.ironsource.sdk.data;

/**
 * Stand-in type for ironSource's ad SDK (an ad service, not rebuilt here): an error, as the ads
 * listener types name it; nothing calls its members.
 */
public class e_2 {
}

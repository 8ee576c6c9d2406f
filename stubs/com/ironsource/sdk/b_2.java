package com.ironsource.sdk;

/**
 * Stand-in type for ironSource's ad SDK (an ad service, not rebuilt here): the banner ad the listener is handed on load, as the ads
 * listener types name it; nothing calls its members.
 */
public class b_2 {
}

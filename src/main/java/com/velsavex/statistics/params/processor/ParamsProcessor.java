/*
 * Contract for steps that add entries to a shared parameter map and return it.
 */
package com.velsavex.statistics.params.processor;

import java.util.Map;

/**
 * Processors take a Params map and apply their Params to that map.
 */
public interface ParamsProcessor {
    Map<String, Object> apply(Map<String, Object> Params);
}

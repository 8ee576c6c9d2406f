/*
 * Empty base type that processors extend instead of implementing ParamsProcessor directly.
 */
package com.velsavex.statistics.params.processor;

public abstract class AbstractParamsProcessor implements ParamsProcessor {
}

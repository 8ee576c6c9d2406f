package com.velsavex.statistics;

/**
 * Holds no members; the private constructor prevents any instance from being made.
 */
public final class R$integer {
   private R$integer() {
   }
}

/*
 * Holds no members; the private constructor stops any instance being created.
 */
package com.velsavex.firebase.statistics;

public final class R$attr {
  private R$attr() {}
}

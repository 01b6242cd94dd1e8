/*
 * Receives the signed step from a PlusMinus: positive for plus, negative for minus.
 */
package com.zenrovik.extract;

interface PMAdjuster {

  abstract void adjust(PlusMinus pm, int v);

}

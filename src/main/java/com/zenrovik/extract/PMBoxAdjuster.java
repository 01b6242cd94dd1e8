/*
 * PMBox keeps a proposed value only when this returns true.
 */
package com.zenrovik.extract;

interface PMBoxAdjuster {

  abstract boolean adjust(PMBox pmb, int v);

}

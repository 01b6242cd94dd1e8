/*
 * Receives the menu and the position of the radio item the user just chose.
 */
package com.zenrovik.extract;

interface MultiSelector {

  abstract void multiCallBack(MultiSelectionMenu b, int state);

}

/*
 * Callback target that receives the SelectionCallingMenu which fired.
 */
package com.zenrovik.extract;

interface Selector
{
	void callBack(SelectionCallingMenu s);
}

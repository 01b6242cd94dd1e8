/*
 * A selection menu that hands itself to its Selector when makeCallBack is called.
 */
package com.zenrovik.extract;

class SelectionCallingMenu extends SelectionMenu
{
	Selector selector;

	SelectionCallingMenu(String t, String k, String l, Selector selector)
	{
		super(t, k, l);
		this.selector = selector;
	}

	void makeCallBack()
	{
		selector.callBack(this);
	}
}

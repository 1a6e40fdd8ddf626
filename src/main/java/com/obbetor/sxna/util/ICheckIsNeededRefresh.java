/*
 * Callback with one method, checkRefresh, which takes no input and returns nothing.
 */
package com.obbetor.sxna.util;

public interface ICheckIsNeededRefresh {
	public void checkRefresh();
}

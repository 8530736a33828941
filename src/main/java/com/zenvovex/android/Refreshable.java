/*
 * A single-method interface for anything that can be asked to refresh.
 */
package com.zenvovex.android;

public interface Refreshable {
	
	void refresh();
}

/*
 * Callback receiving new and old scroll offsets of an ExampleScrollView.
 */
package com.jaldatix;

public interface OnScrollViewListener 
{
	public void onScrollChanged(ExampleScrollView v, int x, int y, int oldx, int oldy);
}

/*
 * Deprecated adapter contract exposing an item count, string items by index and a maximum length.
 */
package com.king.greengo.widget.wheelview;

@Deprecated
public interface WheelAdapter {

	public int getItemsCount();

	public String getItem(int index);

	public int getMaximumLength();
}

/*
 * Listener contract with one method taking a wheel and an item index.
 */
package com.king.greengo.widget.wheelview;

import com.king.greengo.widget.WheelView;

public interface OnWheelClickedListener {

	void onItemClicked(WheelView wheel, int itemIndex);
}

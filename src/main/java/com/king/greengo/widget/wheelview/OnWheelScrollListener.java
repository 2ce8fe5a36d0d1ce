/*
 * Listener contract with two methods, each receiving only the wheel, for scroll start and finish.
 */
package com.king.greengo.widget.wheelview;

import com.king.greengo.widget.WheelView;

public interface OnWheelScrollListener {

	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}

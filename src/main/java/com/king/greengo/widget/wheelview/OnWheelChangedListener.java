/*
 * Listener contract whose one method receives a wheel plus an old and a new int.
 */
package com.king.greengo.widget.wheelview;

import com.king.greengo.widget.WheelView;

public interface OnWheelChangedListener {
   
    void onChanged(WheelView wheel, int oldValue, int newValue);
}

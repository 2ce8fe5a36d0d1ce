/*
 * Builds each wheel row as a centered TextView whose text comes from a subclass's getItemText.
 * getItem fills a row that getEmptyItem either reuses from convertView or creates, and registered
 * data set observers are kept in a list.
 */
package com.king.greengo.widget.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮适配器：每一行是一个显示getItemText文字的TextView
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	protected Context context;
	private List<DataSetObserver> datasetObservers = new LinkedList<DataSetObserver>();

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	/**
	 * 第index行显示的文字
	 */
	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// The cast expects any convertView handed back to be a TextView, as getEmptyItem builds;
		// any other view type throws ClassCastException.
		TextView textView = (TextView) getEmptyItem(convertView, parent);
		textView.setText(getItemText(index));
		return textView;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		if (convertView == null) {
			TextView textView = new TextView(context);
			textView.setGravity(Gravity.CENTER);
			// setTextSize(float) is in scaled pixels, while the 10 padding above and below is in
			// raw pixels.
			textView.setTextSize(18);
			textView.setPadding(0, 10, 0, 10);
			convertView = textView;
		}
		return convertView;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		datasetObservers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		datasetObservers.remove(observer);
	}
}

/*
 * Adapter contract giving a wheel an item count, a view per index or an empty filler view, and
 * registration of platform DataSetObserver instances to be told of data changes.
 */
package com.king.greengo.widget.wheelview;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {
	/**
	 * @return Get count of items
	 */
	public int getItemsCount();

	public View getEmptyItem(View convertView, ViewGroup parent);

	public View getItem(int index, View convertView, ViewGroup parent);


	public void registerDataSetObserver(DataSetObserver observer);

	public void unregisterDataSetObserver(DataSetObserver observer);
}

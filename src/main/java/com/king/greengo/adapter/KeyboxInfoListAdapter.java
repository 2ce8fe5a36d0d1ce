/*
 * Binds a list of KeyBoxInfo to single-text rows showing each box's description. Instead of a
 * holder object, the row's one TextView is stored as the row's tag. Recycled rows reuse it without
 * another lookup.
 */
package com.king.greengo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.king.greengo.R;
import com.king.greengo.model.KeyBoxInfo;

import java.util.List;

/**
 * 绿狗管家（钥匙盒）列表，每行显示钥匙盒的描述
 */
public class KeyboxInfoListAdapter extends BaseAdapter {
	LayoutInflater inflater;
	List<KeyBoxInfo> list;

	public KeyboxInfoListAdapter(List<KeyBoxInfo> list, Context context) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, not a key of the box.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView desc = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.keybox_list_item, null);
			desc = (TextView) convertView.findViewById(R.id.keyboxlisttxt);
			// Recycled rows come back with this tag, so the else branch can cast it straight to
			// TextView.
			convertView.setTag(desc);
		} else {
			desc = (TextView) convertView.getTag();
		}
		desc.setText(list.get(position).getKeyboxDesc());
		return convertView;
	}
}

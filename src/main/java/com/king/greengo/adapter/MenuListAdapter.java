/*
 * Binds a list of maps to menu rows of icon and text. Each map must hold an Integer drawable id
 * under "img" and a String under "title". Views are cached in a ViewHolder tag, as in the other
 * list adapters.
 */
package com.king.greengo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.king.greengo.R;

import java.util.List;
import java.util.Map;

/**
 * 左侧菜单列表，每项的Map中"title"为文字，"img"为图标资源id
 */
public class MenuListAdapter extends BaseAdapter {
	LayoutInflater inflater;
	List<Map<String, Object>> list;

	public MenuListAdapter(List<Map<String, Object>> list, Context context) {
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
		// The id is the position; the maps carry no id of their own.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.menu_list_item, null);
			holder.img = (ImageView) convertView.findViewById(R.id.menu_item_img);
			holder.title = (TextView) convertView.findViewById(R.id.menu_item_text);
			convertView.setTag(holder);
		} else {
			// Only views inflated by this method are recycled here, so the tag is a ViewHolder.
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> map = list.get(position);
		// A map with no "img" entry, or a non-Integer one, throws here, because the value is cast
		// and unboxed to an int.
		holder.img.setImageResource((Integer) map.get("img"));
		// A missing "title" gives null, which setText accepts.
		holder.title.setText((String) map.get("title"));
		return convertView;
	}

	private final class ViewHolder {
		private ImageView img;
		private TextView title;
	}
}

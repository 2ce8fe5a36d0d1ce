/*
 * Binds a list of DriverInfo to rows showing name and mobile number. Each row is inflated once and
 * its two TextViews are cached in a ViewHolder stored as the row's tag; recycled rows reuse that
 * holder. The list is kept by reference, not copied.
 */
package com.king.greengo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.king.greengo.R;
import com.king.greengo.model.DriverInfo;

import java.util.List;

/**
 * 司机列表，每行显示司机姓名和手机号
 */
public class DriverInfoListAdapter extends BaseAdapter {
	LayoutInflater inflater;
	List<DriverInfo> list;

	public DriverInfoListAdapter(List<DriverInfo> list, Context context) {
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
		// The id is just the position, not the driver's userId.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with no parent, so inflate does not apply the row root's layout params from
			// the parent.
			convertView = inflater.inflate(R.layout.drivers_list_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.txtDriverName);
			holder.tel = (TextView) convertView.findViewById(R.id.txtDriverTel);
			convertView.setTag(holder);
		} else {
			// Recycled rows only come from this method, so their tag is always a ViewHolder.
			holder = (ViewHolder) convertView.getTag();
		}
		DriverInfo driverInfo = list.get(position);
		holder.name.setText(driverInfo.getUserName());
		holder.tel.setText(driverInfo.getMobilePhone());
		return convertView;
	}

	private final class ViewHolder {
		private TextView name;
		private TextView tel;
	}
}

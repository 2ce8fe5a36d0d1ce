/*
 * Supplies package names from a list of OrderPackageInfo to a wheel widget through
 * AbstractWheelTextAdapter. The item count is the list size, and getItemText returns the package
 * name at an index. getItem inflates package_holo_layout only when no view is recycled, caches its
 * TextView in a ViewHolder tag, and sets the same name.
 */
package com.king.greengo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.king.greengo.R;
import com.king.greengo.model.OrderPackageInfo;
import com.king.greengo.widget.wheelview.AbstractWheelTextAdapter;

import java.util.List;

/**
 * 滚轮中显示套餐名称的适配器
 */
public class PackageAdapter extends AbstractWheelTextAdapter {
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Kept by reference, so the wheel's count and texts follow later changes to the caller's list.
	 */
	List<OrderPackageInfo> mPackageList;

	public PackageAdapter(Context context,List<OrderPackageInfo> list) {
		super(context );
		this.context=context;
		inflater = LayoutInflater.from(context);
		mPackageList=list;
	}
	 // 滚轮中的条目数量
    @Override  
    public int getItemsCount()   
    {  
         return mPackageList.size();  
    }  
    @Override
	protected CharSequence getItemText(int index) {
    	return mPackageList.get(index).getPackageName();
	}

	/**
	 * 加载单元数据
	 */
	@Override
	public View getItem(final int index, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled convertView reuses the TextView cached in its tag, and only its text is
		// replaced.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.package_holo_layout, null);
			holder.name = (TextView) convertView
					.findViewById(R.id.tv_packageName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final String nameStr = mPackageList.get(index).getPackageName();
		holder.name.setText(nameStr);
		return convertView;
	}

	/**
	 * 滚轮内容中的单元行对应的控件
	 * 
	 */
	private final class ViewHolder {
		private TextView name;
	}
}

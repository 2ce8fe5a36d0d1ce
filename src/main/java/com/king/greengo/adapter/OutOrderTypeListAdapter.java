/*
 * Binds BillInfo records to rows of outorder_type_list_item. Each row shows the bill month, the
 * total rent cost and a paid or unpaid label in its own color. Row views are recycled through a
 * ViewHolder stored as the view's tag, so each row's fields are overwritten on every bind.
 */
package com.king.greengo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.king.greengo.R;
import com.king.greengo.model.BillInfo;
import com.king.greengo.util.DateUtil;
import com.king.greengo.util.StringUtil;

import java.util.List;

public class OutOrderTypeListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<BillInfo> list;
	
	private Context context;
	public OutOrderTypeListAdapter(List<BillInfo> list,Context context){
		this.list=list;
		
		this.context=context;
		inflater=LayoutInflater.from(context);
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
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if(convertView == null){
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.outorder_type_list_item, null);
			
			holder.tv_orderMonth = (TextView) convertView
					.findViewById(R.id.tv_orderMonth);
			holder.tv_orderMoney = (TextView) convertView
					.findViewById(R.id.tv_orderMoney);
			holder.tv_orderType = (TextView) convertView
					.findViewById(R.id.tv_orderType);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		BillInfo orderType = list.get(position);
		// The bill year-month is formatted by DateUtil.changeNumberToDate. Otherwise the text is
		// cleared so a recycled row does not keep the previous bill's month.
		if(StringUtil.verifyStringNotNull(orderType.getBillYm())){
			holder.tv_orderMonth.setText(DateUtil.changeNumberToDate(orderType.getBillYm()));
		}else{
			holder.tv_orderMonth.setText("");
		}
				
		holder.tv_orderMoney.setText(orderType.getRentTotalCost());
		// "0" gives the orange unpaid label and "1" the green paid label. Any other value leaves
		// the text and color this view last showed, and a null value throws NullPointerException.
		if (orderType.getIsPaid().equals("0")) {
			holder.tv_orderType.setText("未支付");
			holder.tv_orderType.setTextColor(context.getResources().getColor(
					R.color.orange));
		} else if (orderType.getIsPaid().equals("1")) {
			holder.tv_orderType.setText("已支付");
			holder.tv_orderType.setTextColor(context.getResources().getColor(
					R.color.green));
		}
		return convertView;
	}
	private final class ViewHolder {
		private TextView tv_orderMonth;
		private TextView tv_orderMoney;
		private TextView tv_orderType;
	}
}

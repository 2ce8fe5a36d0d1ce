/*
 * Binds RentInfo records to rows of rent_list_item. Each row shows the rent id, a status label and
 * color, a date-time range, the rent total, the start and end key box places, the fields of the
 * rent's car object, and the car picture. The picture is loaded through the ImageLoader singleton
 * with options built in the constructor. The rentStatus given at construction chooses whether the
 * range shows actual or booked times, but each rent's own status code can then overwrite that
 * range. Row views are recycled through a ViewHolder stored as the tag.
 */
package com.king.greengo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.king.greengo.R;
import com.king.greengo.model.RentInfo;
import com.king.greengo.util.DateUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class RentListAdapter extends BaseAdapter {
	LayoutInflater inflater;
	List<RentInfo> list;

	ImageLoader imageLoader;
	private DisplayImageOptions options;
	Context context;
	/**
	 * A mode fixed for the whole list at construction; "0" selects actual rent times for the range
	 * below.
	 */
	String rentStatus;

	/**
	 * 
	 * @param list
	 * @param context
	 * @param rentStatus
	 */
	public RentListAdapter(List<RentInfo> list, Context context,
			String rentStatus) {
		this.list = list;

		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		this.context = context;
		this.rentStatus = rentStatus;
		// Same settings as the car list's options, except that car_pic is shown for an empty URI
		// or a failed load.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.car_pic)
				.showImageOnFail(R.drawable.car_pic).resetViewBeforeLoading()
				.cacheInMemory().cacheOnDisc()
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(500)).build();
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
		// The id is the position, not the rent id.
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.rent_list_item, null);
			holder.iv_carPic = (ImageView) convertView
					.findViewById(R.id.iv_carPic);

			holder.tv_carNo = (TextView) convertView.findViewById(R.id.tv_carNo);
			holder.tv_rentId = (TextView) convertView
					.findViewById(R.id.tv_rentId);
			holder.tv_rentState = (TextView) convertView
					.findViewById(R.id.tv_rentState);
			holder.tv_carType = (TextView) convertView
					.findViewById(R.id.tv_carType);

			holder.tv_carLevel = (TextView) convertView
					.findViewById(R.id.tv_carLevel);
			holder.tv_carNumber = (TextView) convertView
					.findViewById(R.id.tv_carNumber);
			holder.tv_rentSum = (TextView) convertView
					.findViewById(R.id.tv_rentSum);
			holder.tv_rentDateTime = (TextView) convertView
					.findViewById(R.id.tv_rentDateTime);

			holder.tv_startKeyboxPlace = (TextView) convertView
					.findViewById(R.id.tv_startKeyboxPlace);
			holder.tv_endKeyboxPlace = (TextView) convertView
					.findViewById(R.id.tv_endKeyboxPlace);
			holder.nickName = (TextView) convertView
					.findViewById(R.id.tv_nickName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final RentInfo rent = list.get(position);

		// rentStatus为0--租赁时间显示实际开始与结束时间
		if (rentStatus != null && rentStatus.equals("0")) {
			holder.tv_rentDateTime.setText(DateUtil.changeDateToText(
					rent.getRentStartDatetime(), true, false)
					+ "---"
					+ DateUtil.changeDateToText(rent.getRentEndDatetime(),
							true, false));
		}
		// 其他--租赁时间显示预约开始与结束时间
		else {
			holder.tv_rentDateTime.setText(DateUtil.changeDateToText(
					rent.getBookStartDatetime(), true, false)
					+ "---"
					+ DateUtil.changeDateToText(rent.getBookEndDatetime(),
							true, false));
		}
		holder.tv_rentId.setText(rent.getRentId());

		// 租赁状态：35、40、45显示已取消，90显示已完成，10、20、30、50显示使用中
		if (rent.getRentStatus().equals("35")
				|| rent.getRentStatus().equals("40")
				|| rent.getRentStatus().equals("45")) {
			holder.tv_rentDateTime.setText(DateUtil.changeDateToText(
					rent.getBookStartDatetime(), true, false)
					+ "---"
					+ DateUtil.changeDateToText(rent.getBookEndDatetime(),
							true, false));
			holder.tv_rentState.setText("已取消");
			holder.tv_rentState.setTextColor(context.getResources().getColor(
					R.color.orange));
		} else if (rent.getRentStatus().equals("90")) {
			holder.tv_rentDateTime.setText(DateUtil.changeDateToText(
					rent.getRentStartDatetime(), true, false)
					+ "---"
					+ DateUtil.changeDateToText(rent.getRentEndDatetime(),
							true, false));
			holder.tv_rentState.setText("已完成");
			holder.tv_rentState.setTextColor(context.getResources().getColor(
					R.color.red));
			holder.tv_rentDateTime.setText(DateUtil.changeDateToText(
					rent.getRentStartDatetime(), true, false)
					+ "---"
					+ DateUtil.changeDateToText(rent.getRentEndDatetime(),
							true, false));
		} else if (rent.getRentStatus().equals("10")
				|| rent.getRentStatus().equals("20")
				|| rent.getRentStatus().equals("30")
				|| rent.getRentStatus().equals("50")
				|| rent.getRentStatus().equals("90")) {
			holder.tv_rentState.setText("使用中");
			holder.tv_rentState.setTextColor(context.getResources().getColor(
					R.color.green));
		}

		// Only null or the exact string "0.00" becomes "0". Other amounts such as "12.50" or "0.0"
		// are shown as given.
		if (rent.getRentSum() == null || rent.getRentSum().equals("0.00")) {
			holder.tv_rentSum.setText("0");
		} else if (rent.getRentSum() != null) {
			holder.tv_rentSum.setText(rent.getRentSum());
		}
		holder.tv_startKeyboxPlace.setText(rent.getStartKeyboxPlace());
		holder.tv_endKeyboxPlace.setText(rent.getEndKeyboxPlace());
		// With no car object, the car fields are cleared and the picture shows car_pic.
		if (rent.getCarVo() != null) {
			// A "(" is appended to the nick name, as in the car list.
			holder.nickName
					.setText(rent.getCarVo().getCarNickName() + "(");
			holder.tv_carType.setText(rent.getCarVo().getCarType());
			holder.tv_carLevel.setText(rent.getCarVo().getCarLevel());
			holder.tv_carNumber.setText(rent.getCarVo().getCarNumber());
			// The plate number fills both tv_carNumber and tv_carNo.
			holder.tv_carNo.setText(rent.getCarVo().getCarNumber());
			// car_pic is shown while loading fails or the URI is null or empty; the loader also
			// cancels a load pending for a recycled row.
			if (rent.getCarVo().getCarPic() != null
					&& !rent.getCarVo().getCarPic().equals("")) {
				imageLoader
						.displayImage(rent.getCarVo().getCarPic(),
								holder.iv_carPic, options,
								new SimpleImageLoadingListener() {
									@Override
									public void onLoadingStarted(
											String imageUri, View view) {
									}

									@Override
									public void onLoadingFailed(
											String imageUri, View view,
											FailReason failReason) {
										String message = null;
										switch (failReason.getType()) {
										case UNKNOWN:
											message = "UNKNOWN" + position;
											break;
										default:
											break;
										}
									}

									@Override
									public void onLoadingComplete(
											String imageUri, View view,
											Bitmap loadedImage) {
									}
								});
			} else {
				imageLoader.displayImage(rent.getCarVo().getCarPic(), holder.iv_carPic, options);
			}
		} else {
			holder.nickName.setText("");
			holder.tv_carType.setText("");
			holder.tv_carLevel.setText("");
			holder.tv_carNumber.setText("");
			holder.tv_carNo.setText("");
			// A null URI makes the loader show car_pic from showImageForEmptyUri.
			imageLoader.displayImage(null, holder.iv_carPic, options);
		}
		return convertView;
	}

	/**
	 * Caches the child views of one inflated row for reuse when the list recycles it.
	 */
	private final class ViewHolder {
		private ImageView iv_carPic;
		private TextView tv_carNo;
		private TextView tv_rentId;
		private TextView tv_rentState;
		private TextView tv_carType;
		private TextView tv_carLevel;
		private TextView tv_carNumber;
		private TextView tv_rentSum;
		private TextView tv_rentDateTime;
		private TextView tv_startKeyboxPlace;
		private TextView tv_endKeyboxPlace;

		private TextView nickName;
	}
}

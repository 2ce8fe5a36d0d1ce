/*
 * Binds a list of CarFreeInfo records to the rows of a list widget, one row per record. A row
 * layout is inflated only when no recycled view is passed in, and its child views are found once
 * and cached in a ViewHolder kept as the view's tag. Each row shows the car's nick name, type,
 * level, time, odometer and plate, a limit icon, and a charge level as an icon plus a percentage.
 * The car picture is loaded asynchronously through the shared ImageLoader singleton, using display
 * options built once in the constructor. The adapter keeps the list it was given rather than a
 * copy.
 */
package com.king.greengo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.king.greengo.R;
import com.king.greengo.model.CarFreeInfo;
import com.king.greengo.util.CommonUtil;
import com.king.greengo.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;
import java.util.Map;

public class CarInfoListAdapter extends BaseAdapter {
	LayoutInflater inflater;
	List<CarFreeInfo> list;

	Map<Integer, Boolean> cbChecked;

	ImageLoader imageLoader;
	private DisplayImageOptions options;

	private Context context;

	public CarInfoListAdapter(List<CarFreeInfo> list, Context context) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();

		// Built once and shared by every row. An empty URI or a failed load shows app_logo, and
		// the view is reset before each load so a recycled row does not briefly show the previous
		// car. Images are cached in memory and on disk, and stretched exactly to the view. RGB_565
		// stores 2 bytes per pixel instead of ARGB_8888's 4. Each image fades in over 500 ms.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.app_logo)
				.showImageOnFail(R.drawable.app_logo).resetViewBeforeLoading()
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
		// The id is just the position, so it follows the list order rather than a particular car.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled view skips inflation and the findViewById calls. Because its holder still
		// shows the previous row's values, every view set below is written on every path.
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating with a null parent means the root layout parameters of car_list_item are
			// not applied against the list.
			convertView = inflater.inflate(R.layout.car_list_item, null);
			holder.iv_carPic = (ImageView) convertView
					.findViewById(R.id.iv_carPic);
			holder.iv_imgXian = (ImageView) convertView
					.findViewById(R.id.iv_imgXian);
			holder.iv_soc = (ImageView) convertView.findViewById(R.id.iv_soc);
			holder.carType = (TextView) convertView
					.findViewById(R.id.tv_carType);
			holder.carLevel = (TextView) convertView
					.findViewById(R.id.tv_carLevel);
			holder.carTime = (TextView) convertView
					.findViewById(R.id.tv_carTime);
			holder.soc = (TextView) convertView.findViewById(R.id.tv_soc);

			holder.carOdometer = (TextView) convertView
					.findViewById(R.id.tv_carOdometer);
			holder.carNo = (TextView) convertView.findViewById(R.id.tv_carNo);

			holder.nickName = (TextView) convertView
					.findViewById(R.id.tv_nickName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final CarFreeInfo carInfo = list.get(position);

		// A "(" is appended to the nick name, so "Blue" is shown as "Blue(".
		holder.nickName.setText(carInfo.getCarNickName() + "(");

		holder.carType.setText(carInfo.getCarType());
		// Only the exact string "true" shows the icon, and a null flag throws
		// NullPointerException. INVISIBLE hides the icon but keeps its space, so the row layout
		// does not shift.
		if (carInfo.getCarLimitFlg().equals("true")) {
			holder.iv_imgXian.setVisibility(View.VISIBLE);
		} else {
			holder.iv_imgXian.setVisibility(View.INVISIBLE);
		}
		holder.carLevel.setText(carInfo.getCarLevel());

		// The icon is chosen by CommonUtil.getSocImageID from the soc string, and the text is the
		// soc after StringUtil.clearPoint with "%" added. When the check fails, the icon is set to
		// GONE so it takes no space, and the text is forced to "0%" so a recycled row does not
		// keep an old value.
		if (StringUtil.verifyStringNotNull(carInfo.getSoc())) {// 设置soc为0时不显示图标
			holder.iv_soc.setVisibility(View.VISIBLE);
			holder.iv_soc.setImageResource(CommonUtil.getSocImageID(carInfo
					.getSoc()));
			holder.soc.setText(StringUtil.clearPoint(carInfo.getSoc()) + "%");
		} else {
			holder.iv_soc.setVisibility(View.GONE);
			holder.soc.setText("0%");
		}

		holder.carTime.setText(carInfo.getCarTime());

		holder.carOdometer.setText(carInfo.getCarOdometer());

		holder.carNo.setText(carInfo.getCarNumber());

		// A null or empty picture URI is still passed to the loader, which cancels a load pending
		// for a recycled row and shows the app logo.
		if (carInfo.getCarPic() != null
				&& !carInfo.getCarPic().equals("")) {
			// The listener's callbacks do not touch the view. What is shown on failure comes from
			// the options, which show app_logo.
			imageLoader.displayImage(carInfo.getCarPic(),
					holder.iv_carPic, options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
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
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
						}
					});
		} else {
			imageLoader.displayImage(carInfo.getCarPic(), holder.iv_carPic, options);
		}
		return convertView;
	}

	public Map<Integer, Boolean> checkList() {
		return cbChecked;
	}

	/**
	 * Caches the child views of one inflated row so that rebinding a recycled row needs no
	 * lookups.
	 */
	private final class ViewHolder {
		private ImageView iv_carPic;
		private ImageView iv_imgXian;
		private ImageView iv_soc;
		private TextView carNo;
		private TextView cardNum;
		private TextView carType;
		private TextView carLevel;
		private TextView soc;
		private TextView carOdometer;

		private TextView carTime;

		private TextView nickName;
	}

}

/*
 * Checks the text and colour of RentListAdapter rows for each rent status and list kind. It also
 * checks that a recycled row drops a picture left from earlier use, in both RentListAdapter and
 * CarInfoListAdapter. rent() gives every rent the same booked and rented times, so the shown time
 * line reveals which pair the adapter picked.
 */
package com.king.greengo.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.king.greengo.R;
import com.king.greengo.model.CarFreeInfo;
import com.king.greengo.model.RentInfo;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RentListAdapterTest {

	/**
	 * These are rent()'s booked and rented times written as start---end; for example, "2026-03-01
	 * 09:00:00" becomes "2026年03月01日09:00".
	 */
	private static final String BOOK = "2026年03月01日09:00---2026年03月01日10:00";
	private static final String RENT = "2026年03月01日09:05---2026年03月01日09:50";

	private static RentInfo rent(String status, String sum) {
		RentInfo rent = new RentInfo();
		rent.setRentStatus(status);
		rent.setRentSum(sum);
		rent.setBookStartDatetime("2026-03-01 09:00:00");
		rent.setBookEndDatetime("2026-03-01 10:00:00");
		rent.setRentStartDatetime("2026-03-01 09:05:00");
		rent.setRentEndDatetime("2026-03-01 09:50:00");
		return rent;
	}

	/**
	 * Each call inflates a fresh row with a null convertView and checks the state text, its
	 * colour, the time line and the sum.
	 */
	private static void assertRow(RentListAdapter adapter, int position, String state, int color, String time, String sum) {
		View row = adapter.getView(position, null, null);
		TextView tvState = (TextView) row.findViewById(R.id.tv_rentState);
		assertEquals(state, tvState.getText().toString());
		assertEquals(RuntimeEnvironment.getApplication().getResources().getColor(color), tvState.getCurrentTextColor());
		assertEquals(time, ((TextView) row.findViewById(R.id.tv_rentDateTime)).getText().toString());
		assertEquals(sum, ((TextView) row.findViewById(R.id.tv_rentSum)).getText().toString());
	}

	@Test
	public void stateColourTimesAndSumFollowRentStatus() {
		Context context = RuntimeEnvironment.getApplication();
		// In list kind "0", status 40 shows cancelled in orange with booked times, 90 shows
		// completed in red with rented times, and 30 shows in use in green with rented times; a
		// null or "0.00" rentSum shows "0", while "45.00" is shown unchanged.
		RentListAdapter cancelledList = new RentListAdapter(Arrays.asList(rent("40", null), rent("90", "0.00"), rent("30", "45.00")), context, "0");
		assertRow(cancelledList, 0, "已取消", R.color.orange, BOOK, "0");
		assertRow(cancelledList, 1, "已完成", R.color.red, RENT, "0");
		assertRow(cancelledList, 2, "使用中", R.color.green, RENT, "45.00");
		// In list kind "1", status 20 also shows in use in green, but with the booked times.
		RentListAdapter finishedList = new RentListAdapter(Arrays.asList(rent("20", "45.00")), context, "1");
		assertRow(finishedList, 0, "使用中", R.color.green, BOOK, "45.00");
	}

	/**
	 * Puts a 4x4 bitmap into the car picture, as if an earlier row had loaded one.
	 */
	private static View withPicture(View row) {
		((ImageView) row.findViewById(R.id.iv_carPic)).setImageBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		return row;
	}

	/**
	 * Asks Robolectric's shadow which drawable resource the ImageView's current drawable was made
	 * from.
	 */
	private static int pictureRes(View row) {
		return shadowOf(((ImageView) row.findViewById(R.id.iv_carPic)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void recycledRowWithoutPictureShowsPlaceholder() {
		Context context = RuntimeEnvironment.getApplication();
		CarFreeInfo car = new CarFreeInfo();
		car.setCarLimitFlg("false");
		RentInfo rent = rent("90", null);
		rent.setCarVo(car);
		RentListAdapter rents = new RentListAdapter(Arrays.asList(rent), context, "0");
		// Rebinding the row that holds the bitmap must reset the picture: the rent list falls back
		// to car_pic and the car list to app_logo.
		assertEquals(R.drawable.car_pic, pictureRes(rents.getView(0, withPicture(rents.getView(0, null, null)), null)));
		CarInfoListAdapter cars = new CarInfoListAdapter(Arrays.asList(car), context);
		assertEquals(R.drawable.app_logo, pictureRes(cars.getView(0, withPicture(cars.getView(0, null, null)), null)));
	}
}

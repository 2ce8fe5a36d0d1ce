/*
 * Tests the index's informational screens against TestServer: FAQ and about-us from the side menu,
 * the hotline tile, MapActivity's marker and ErrorOrNullActivity's message text. A fresh
 * IndexActivity is built before each test and shared through mIndex.
 */
package com.king.greengo.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.king.greengo.R;
import com.king.greengo.TestServer;
import com.king.greengo.util.CommonUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** FAQ, about us, hotline, map and message page. */
@RunWith(RobolectricTestRunner.class)
public class InfoPagesTest {

	private IndexActivity mIndex;

	@Before
	public void setUp() throws Exception {
		TestServer.reset();
		mIndex = Robolectric.buildActivity(IndexActivity.class).setup().get();
	}

	private Intent menuItem(int position) {
		// Menu positions used here: 1 opens the FAQ and 2 opens about-us.
		shadowOf((ListView) mIndex.findViewById(R.id.menu_list)).performItemClick(position);
		return shadowOf(mIndex).getNextStartedActivity();
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void faqRowsOpenTheirAnswers() {
		QuestionsActivity questions = Robolectric.buildActivity(QuestionsActivity.class, menuItem(1)).setup().get();
		// Rows in screen order; row i must send Question extra "i+1", so ly_question3 at index 3
		// sends "4".
		int[] rows = { R.id.ll_whatIsGreenGO, R.id.ly_question1, R.id.ly_question2, R.id.ly_question3, R.id.ly_question4, R.id.ly_question5 };
		for (int i = 0; i < rows.length; i++) {
			ViewGroup row = (ViewGroup) questions.findViewById(rows[i]);
			row.performClick();
			Intent next = shadowOf(questions).getNextStartedActivity();
			assertEquals(String.valueOf(i + 1), next.getStringExtra("Question"));
			QuestionDetailActivity detail = Robolectric.buildActivity(QuestionDetailActivity.class, next).setup().get();
			// The first child of the content frame is the inflated layout root; its second child
			// should hold the same text as the row's first child.
			ViewGroup page = (ViewGroup) ((ViewGroup) detail.findViewById(android.R.id.content)).getChildAt(0);
			assertEquals(((TextView) row.getChildAt(0)).getText(), ((TextView) page.getChildAt(1)).getText());
		}
	}

	@Test
	public void aboutUsOpensFromMenu() {
		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, menuItem(2)).setup().get();
		assertEquals("关于我们", text(about, R.id.tv_title));
	}

	@Test
	public void hotlineTileCallsServiceNumber() {
		TestServer.logIn("13800000001", "123456");
		mIndex.findViewById(R.id.ll_dailphone).performClick();
		Intent call = shadowOf(mIndex).getNextStartedActivity();
		// Logged in, the hotline tile places a call intent with a tel: URI, not a dialer intent.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals(Uri.parse("tel:4000000000"), call.getData());
	}

	private static MarkerOptions mapMarker() {
		MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
		BaiduMap baiduMap = ((MapView) map.findViewById(R.id.bmapView)).getMap();
		assertEquals(1, baiduMap.getOverlays().size());
		assertEquals(14, baiduMap.getMapStatus().zoom, 0);
		// Each map screen must have exactly one overlay and zoom 14; that overlay is the marker
		// that is returned.
		return (MarkerOptions) baiduMap.getOverlays().get(0);
	}

	@Test
	public void mapMarksLastKnownLocationOrDefaultPoint() {
		MarkerOptions marker = mapMarker();
		assertEquals(39.963175, marker.getPosition().latitude, 1e-9);
		// With no last known location, the marker sits on this default point.
		assertEquals(116.400244, marker.getPosition().longitude, 1e-9);

		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(22.54);
		here.setLongitude(113.95);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// After a GPS fix is registered, a newly built map screen puts its marker on that fix.
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		marker = mapMarker();
		assertEquals(22.54, marker.getPosition().latitude, 1e-9);
		assertEquals(113.95, marker.getPosition().longitude, 1e-9);
	}

	@Test
	public void messagePageShowsMessageOrNetworkHint() {
		// errorIntent starts ErrorOrNullActivity with the given text as its "message" extra.
		CommonUtil.errorIntent(mIndex, ErrorOrNullActivity.class, "暂无数据");
		Intent next = shadowOf(mIndex).getNextStartedActivity();
		assertEquals("暂无数据", text(Robolectric.buildActivity(ErrorOrNullActivity.class, next).setup().get(), R.id.tv_message));
		next.removeExtra("message");
		// With the extra removed, the page falls back to the network-failure hint.
		assertEquals("加载失败，请检查网络", text(Robolectric.buildActivity(ErrorOrNullActivity.class, next).setup().get(), R.id.tv_message));
	}
}

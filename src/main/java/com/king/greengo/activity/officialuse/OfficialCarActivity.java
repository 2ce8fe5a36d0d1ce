/*
 * Collects an official-use car booking and hands it to SelectCarActivity. On creation it fills a
 * two-image banner pager, sets default pickup and return times, and starts a background request
 * for keybox locations. The first keybox returned becomes the default selection. The driver and
 * keybox pickers are child activities whose results land in onActivityResult, which writes
 * mDriverId, mKeyBoxId and the matching labels. The next-step handler in onClick reads that shared
 * state and the form fields, and checks them in a fixed order. The first failed check shows a
 * toast and stops; when every check passes, it launches the car selection with the collected
 * extras.
 */
package com.king.greengo.activity.officialuse;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.king.greengo.R;
import com.king.greengo.activity.SelectCarActivity;
import com.king.greengo.activity.SelectDriverActivity;
import com.king.greengo.activity.SelectKeyboxActivity;
import com.king.greengo.application.BaseApplication;
import com.king.greengo.application.ExitApplication;
import com.king.greengo.base.BaseViewPagerActivity;
import com.king.greengo.model.KeyBoxInfo;
import com.king.greengo.service.HttpClientService;
import com.king.greengo.service.SearchKeyboxListService;
import com.king.greengo.util.DateUtil;
import com.king.greengo.util.DialogUtil;
import com.king.greengo.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class OfficialCarActivity extends BaseViewPagerActivity {
	private ViewPager mVp_guide; // 轮换viewpager
	private ViewGroup mViewGroup;
	private ImageButton mImgBtn;
	private TextView mTitle;
	private ScrollView mSv_scroll;
	private ToggleButton mTb_needSiji;
	private ImageView mIv_line;
	private TextView mTxtDriverName;
	private TextView mKeyboxName;
	private LinearLayout mLl_siji;
	private LinearLayout mLl_keybox;
	private EditText mEt_bookReason;
	private TextView mTv_startDate;
	private TextView mTv_endDate;
	/**
	 * Set from the driver picker result and reset to null when the driver toggle is switched off;
	 * sent as "driverId", with an empty string when null.
	 */
	private String mDriverId;
	/**
	 * Set either by the background keybox list or by the keybox picker result; the next step is
	 * refused while it is still null.
	 */
	private String mKeyBoxId;
	private Context mContext;
	private GetKeyBoxListTask mGetKeyBoxListTask;
	private String mLoginCode;
	private SharedPreferences sp;
	private List<String> mImg_urls;
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
	 * the two pickers apart.
	 */
	private final int DIRECT_SELECTKEYBOX_ACTIVITY = 200;
	private final int DIRECT_SELECTDRIVER_ACTIVITY = 201;
	private String mNowDateTime;
	private int mBackPressedCount = 0;
	private long mBackPressedStartTime = 0L;
	private long mBackPressedEndTime = 0L;
	private long mBackPressedTotal = 0L;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offical_usecar);
		mContext = this;
		this.myApplication = (BaseApplication) getApplication();
		// The login code is read here because initData passes it to the keybox task.
		mLoginCode = myApplication.getLoginCode();
		// 用户信息存储
		sp = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// 初始化页面控件
		initView();
		// 初始化页面数据
		initData();
		// 为控件设置事件监听
		setListeners();
		ExitApplication.getInstance().addActivity(this);
	}

	private void initData() {
		mImg_urls = new ArrayList<String>();
		// The banner list holds drawable resource ids converted to strings, not web addresses;
		// setMyViewPager receives them as its image list.
		mImg_urls.add(R.drawable.pic_01 + "");
		mImg_urls.add(R.drawable.pic_02 + "");
		setMyViewPager(mVp_guide, mViewGroup, mImg_urls);
		// 获取绿狗管家
		mGetKeyBoxListTask = new GetKeyBoxListTask();
		// The login code is the only parameter, so it arrives as params in doInBackground.
		mGetKeyBoxListTask.execute(new String[] { mLoginCode });

	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		mTitle = (TextView) findViewById(R.id.tv_title);
		mTitle.setText("因公用车");
		// 返回
		mImgBtn = (ImageButton) findViewById(R.id.ib_back);
		mImgBtn.setImageResource(R.drawable.icon_back);

		mSv_scroll = (ScrollView) findViewById(R.id.sv_scroll);
		// 是否需要司机选项
		mTb_needSiji = (ToggleButton) findViewById(R.id.tb_needSiji);
		mLl_siji = (LinearLayout) findViewById(R.id.ll_siji);
		mIv_line = (ImageView) findViewById(R.id.iv_line);
		// 轮播展示广告
		mVp_guide = (ViewPager) findViewById(R.id.vp_guide);
		mViewGroup = (ViewGroup) findViewById(R.id.ll_viewGroup);
		mLl_keybox = (LinearLayout) findViewById(R.id.ll_keybox);
		mTv_startDate = (TextView) findViewById(R.id.tv_startDate);
		mTv_endDate = (TextView) findViewById(R.id.tv_endDate);
		mTxtDriverName = (TextView) findViewById(R.id.txtDriverName);
		mKeyboxName = (TextView) findViewById(R.id.txtKeyboxName);
		mEt_bookReason = (EditText) findViewById(R.id.et_bookReason);
		// The default start comes from DateUtil.getDateAfterMinuteTen(15). The default end is one
		// hour after that same stored value, parsed through StringUtil.changeDate.
		mNowDateTime = DateUtil.getDateAfterMinuteTen(15);
		mTv_startDate.setText(DateUtil.getDateAfterMinuteTen(15));
		mTv_endDate.setText(DateUtil.getDateAfterHour(StringUtil.changeDate(mNowDateTime), 1));

	}

	/**
	 * 事件监听
	 */
	private void setListeners() {
		mTb_needSiji.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Switching the toggle off also clears the driver name and id. The next step then
				// sends the placeholder driver label and an empty driverId.
				if (isChecked) {
					mLl_siji.setVisibility(View.VISIBLE);
					mIv_line.setVisibility(View.VISIBLE);
				} else {
					mLl_siji.setVisibility(View.GONE);
					mIv_line.setVisibility(View.GONE);
					mTxtDriverName.setText("");
					mDriverId = null;
				}
			}
		});
		mLl_siji.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SelectDriverActivity.class);
				startActivityForResult(intent, DIRECT_SELECTDRIVER_ACTIVITY);
			}
		});
		mLl_keybox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SelectKeyboxActivity.class);
				startActivityForResult(intent, DIRECT_SELECTKEYBOX_ACTIVITY);
			}
		});
	}

	/**
	 * Dispatches on the clicked view's id. Each branch of the next-step case either adds an extra
	 * or shows a toast and breaks out of the switch, so SelectCarActivity starts only after all
	 * checks pass.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		// 取车时间
		case R.id.ll_startDate:
			// The picker is seeded with the time currently shown in the field and writes the
			// chosen time back into that same TextView.
			DialogUtil.createDateAndTimePickerDialog(mContext, DateUtil.changeStringToDate(StringUtil.changeDate(mTv_startDate
					.getText().toString())), mTv_startDate, null);
			break;
		// 还车时间
		case R.id.ll_endDate:
			DialogUtil.createDateAndTimePickerDialog(mContext, DateUtil.changeStringToDate(StringUtil.changeDate(mTv_endDate
					.getText().toString())), mTv_endDate, null);
			break;
		// 下一步
		case R.id.bt_next:
			Intent intent = new Intent(mContext, SelectCarActivity.class);

			if (!mTv_startDate.getText().toString().equals("")) {
				// The pickup time must compare as later than the current time and lie less than 24
				// hours ahead of it.
				if (DateUtil.compareDate(DateUtil.getCurrentDateAndTime(),
						StringUtil.changeDate(mTv_startDate.getText().toString()))) {
					if (DateUtil.compareDateHours(DateUtil.getCurrentDateAndTime(),
							StringUtil.changeDate(mTv_startDate.getText().toString())) < 24) {
						intent.putExtra("startDate", mTv_startDate.getText().toString());
					} else {
						Toast.makeText(mContext, "取车时间不能超过系统时间24小时", Toast.LENGTH_SHORT).show();
						break;
					}
				} else {
					Toast.makeText(mContext, "取车时间需大于当前时间", Toast.LENGTH_SHORT).show();
					break;
				}
			} else {
				Toast.makeText(mContext, "请选择取车时间", Toast.LENGTH_SHORT).show();
				break;
			}
			if (!mTv_endDate.getText().toString().equals("")) {
				// The return time must compare as later than the pickup time before the gap checks
				// run.
				if (DateUtil.compareDate(StringUtil.changeDate(mTv_startDate.getText().toString()),
						StringUtil.changeDate(mTv_endDate.getText().toString()))) {
					long hValue = DateUtil.compareDateHours(StringUtil.changeDate(mTv_startDate.getText().toString()),
							StringUtil.changeDate(mTv_endDate.getText().toString()));
					// This accepts an hour gap under 24 as computed by
					// DateUtil.compareDateHours, with a minute gap of at least 10.
					if (hValue < 24
							&& DateUtil.compareDateMinutes(StringUtil.changeDate(mTv_startDate.getText().toString()),
									StringUtil.changeDate(mTv_endDate.getText().toString())) >= 10) {
						intent.putExtra("endDate", mTv_endDate.getText().toString());
					} else {
						// These checks find which limit failed so that the matching message is
						// shown. For example, a return five minutes after pickup fails the
						// 10-minute test.
						if (DateUtil.compareDateMinutes(StringUtil.changeDate(mTv_startDate.getText().toString()),
								StringUtil.changeDate(mTv_endDate.getText().toString())) < 10) {
							Toast.makeText(mContext, "还车时间不能小于取车时间10分钟", Toast.LENGTH_SHORT).show();
							break;
						}
						if (hValue >= 24) {
							Toast.makeText(mContext, "还车时间不能超过取车时间24小时", Toast.LENGTH_SHORT).show();
							break;
						}
					}
				} else {
					Toast.makeText(mContext, "取车时间不能大于还车时间", Toast.LENGTH_SHORT).show();
					break;
				}
			} else {
				Toast.makeText(mContext, "请选择还车时间", Toast.LENGTH_SHORT).show();
				break;
			}
			// Only an exactly empty reason is rejected; a reason of spaces passes this test.
			if (!mEt_bookReason.getText().toString().equals("")) {
				intent.putExtra("bookReason", mEt_bookReason.getText().toString());
			} else {
				Toast.makeText(mContext, "请填写用车原因", Toast.LENGTH_SHORT).show();
				break;
			}
			// A driver name is required only while the toggle is on; otherwise a fixed placeholder
			// label is sent as "driver".
			if (mTb_needSiji.isChecked()) {
				if (!mTxtDriverName.getText().toString().equals("")) {
					intent.putExtra("driver", mTxtDriverName.getText().toString());
				} else {
					Toast.makeText(mContext, "请选择司机", Toast.LENGTH_SHORT).show();
					break;
				}
			} else {
				intent.putExtra("driver", "未选择");
			}

			if (mDriverId != null) {
				intent.putExtra("driverId", mDriverId);
			} else {
				intent.putExtra("driverId", "");
			}
			// A keybox id is the last requirement and the only path that calls startActivity. It
			// adds the shown keybox label, which may be shortened, and fixed values for isPrivate
			// and packageId.
			if (mKeyBoxId != null) {
				intent.putExtra("keyboxId", mKeyBoxId);
				intent.putExtra("keyboxDesc", mKeyboxName.getText());

				intent.putExtra("isPrivate", "0");
				intent.putExtra("packageId", "");
				startActivity(intent);
			} else {
				Toast.makeText(mContext, "请选择绿狗管家位置", Toast.LENGTH_SHORT).show();
				break;
			}
			break;
		case R.id.ib_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取绿狗管家的异步任务
	 */
	public class GetKeyBoxListTask extends AsyncTask<String, String, List<KeyBoxInfo>> implements
			DialogInterface.OnCancelListener {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected List<KeyBoxInfo> doInBackground(String... params) {
			// Runs off the main thread; the service builds its request from the login code passed
			// in params.
			HttpClientService<List<KeyBoxInfo>> mSearchKeyboxListService = new SearchKeyboxListService();
			List<KeyBoxInfo> mKeyBoxList = mSearchKeyboxListService.getResult(params);
			return mKeyBoxList;
		}

		@Override
		protected void onPostExecute(List<KeyBoxInfo> result) {
			// A null or empty list shows a load-failure toast. A first element carrying error info
			// shows that error's exception text. Otherwise the first entry becomes the default
			// keybox.
			if (result != null && !result.isEmpty()) {
				if (result.get(0).getErrInfo() == null) {
					String descName = result.get(0).getKeyboxDesc();
					mKeyBoxId = result.get(0).getKeyboxId();
					// Long descriptions are shortened only for display. For example, a
					// 10-character description shows its first 8 characters followed by "...".
					if (descName.length() > 8) {
						descName = descName.substring(0, 8) + "...";
					}
					mKeyboxName.setText(descName);
				} else {
					Toast.makeText(OfficialCarActivity.this, result.get(0).getErrInfo().getExceptionInfo(),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(OfficialCarActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onCancel(DialogInterface dialog) {
		}
	}

	@Override
	public void itemClickCallback(int position) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results that are not RESULT_OK leave the current driver and keybox selections as they
		// were.
		switch (requestCode) {
		case DIRECT_SELECTKEYBOX_ACTIVITY:
			if (resultCode == RESULT_OK) {
				String keyboxDesc = data.getStringExtra("DESC");
				mKeyBoxId = data.getStringExtra("KEYBOXID");
				// Applies the same 8-character display limit as the background keybox result.
				if (keyboxDesc.length() > 8) {
					keyboxDesc = keyboxDesc.substring(0, 8) + "...";
				}
				mKeyboxName.setText(keyboxDesc);
			}
			break;
		case DIRECT_SELECTDRIVER_ACTIVITY:
			if (resultCode == RESULT_OK) {
				String driverName = data.getStringExtra("NAME");
				// The driver's user id is kept for the "driverId" extra, while the name fills the
				// label that the next step checks for emptiness.
				mDriverId = data.getStringExtra("USERID");
				mTxtDriverName.setText(driverName);
			}
			break;
		}
	}
}

/*
 * Runs the private car booking screen and hands a checked booking on to SelectCarActivity.
 * onCreate starts two background tasks. One loads the package list and the other loads the key box
 * list, and their results fill mPackageList and a default mKeyBoxId. A package picked from the
 * wheel popup is stored in mPackage, which rewrites the pickup and return times, greys out fields
 * that cannot be edited, and decides which date pickers open. A key box can also be picked through
 * SelectKeyboxActivity, which overrides the default. The next button checks the times and the key
 * box in order, then passes them all as intent extras.
 */
package com.king.greengo.activity.privateuse;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.king.greengo.R;
import com.king.greengo.activity.SelectCarActivity;
import com.king.greengo.activity.SelectKeyboxActivity;
import com.king.greengo.application.BaseApplication;
import com.king.greengo.application.ExitApplication;
import com.king.greengo.base.BaseViewPagerActivity;
import com.king.greengo.controler.PackageCallBack;
import com.king.greengo.model.KeyBoxInfo;
import com.king.greengo.model.OrderPackageInfo;
import com.king.greengo.service.HttpClientService;
import com.king.greengo.service.SearchKeyboxListService;
import com.king.greengo.service.SearchPackageListService;
import com.king.greengo.util.DateUtil;
import com.king.greengo.util.DialogUtil;
import com.king.greengo.util.StringUtil;
import com.king.greengo.util.ToastShowMessage;
import com.king.greengo.widget.ProgressHUD;
import com.king.greengo.widget.WheelViewPopuWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 因私用车
 */
public class PrivateCarActivity extends BaseViewPagerActivity {
	private Context mContext;
	private TextView mTitle;
	private ViewGroup mViewGroup;
	/**
	 * Holds drawable resource IDs converted to strings, not URLs, which setMyViewPager uses as the
	 * slide images.
	 */
	private List<String> mImg_urls;
	private ScrollView mSv_scroll;
	private ViewPager mVp_guide;
	private ImageView mIv_line;
	private LinearLayout mLl_keybox, mLl_siji, mLl_privateStartDate,
			mLl_packageSelect;
	private TextView mKeyboxName, mTv_startDate, mTv_endDate;
	private SearchPackageListTask mSearchPackageListTask;
	private GetKeyBoxListTask mGetKeyBoxListTask;
	private ToggleButton mTb_needSiji;
	private TextView mTv_packageText;

	// 已确定参数值
	private String mLoginCode;

	private SharedPreferences sp;
	private ImageButton mImgBtn;

	public ProgressHUD mProgressHUD;
	/**
	 * Request code for the key box picker, matched again in onActivityResult.
	 */
	private final int DIRECT_SELECTKEYBOX_ACTIVITY = 200;
	private final int DIRECT_SELECTDRIVER_ACTIVITY = 201;
	private WheelViewPopuWindow mWVDialog;
	// 套餐数据对象集合
	private List<OrderPackageInfo> mPackageList;
	private String mPackageName;
	/**
	 * Null until the key box task or the picker result sets it; while null, the next step is
	 * refused.
	 */
	private String mKeyBoxId;
	private String mPackageId;
	/**
	 * Base time for the default return time, which is one hour after it; reset whenever the
	 * package is cleared.
	 */
	private String mNowDateTime;
	/**
	 * The chosen package, or null for no package; onClick checks it to decide which time pickers
	 * open and what gets sent on.
	 */
	protected OrderPackageInfo mPackage;
	private int mBackPressedCount = 0;
	private long mBackPressedStartTime = 0L;
	private long mBackPressedEndTime = 0L;
	private long mBackPressedTotal = 0L;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before initData and setListeners because both use the views it finds,
		// and the login code is read first because both tasks send it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_private_usecar);
		mContext = this;
		myApplication = (BaseApplication) getApplication();
		mLoginCode = myApplication.getLoginCode();
		// Read-only here; no shown code reads or writes this preference file.
		sp = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);

		initView();
		initData();
		setListeners();
		// Registers this activity with the ExitApplication singleton.
		ExitApplication.getInstance().addActivity(this);
	}

	/**
	 * The initial package name is stored but not read elsewhere in this class.
	 */
	private void initData() {
		mPackageName = "未选择套餐";
		mImg_urls = new ArrayList<String>();
		mImg_urls.add(R.drawable.ic_sliding_pic5 + "");
		mImg_urls.add(R.drawable.ic_sliding_pic6 + "");
		setMyViewPager(mVp_guide, mViewGroup, mImg_urls);

		// Starts empty so the package popup refuses to open with "无套餐数据" until
		// SearchPackageListTask replaces this reference with the loaded list.
		mPackageList = new ArrayList<OrderPackageInfo>();

		// Both tasks start at once with the login code as their only parameter, and they can
		// finish in either order.
		mSearchPackageListTask = new SearchPackageListTask();
		mSearchPackageListTask.execute(mLoginCode);

		// 开始加载钥匙盒列表信息
		mGetKeyBoxListTask = new GetKeyBoxListTask();
		mGetKeyBoxListTask.execute(mLoginCode);

	}

	private void initView() {
		mTitle = (TextView) findViewById(R.id.tv_title);
		mTitle.setText("因私用车");
		mImgBtn = (ImageButton) findViewById(R.id.ib_back);
		mImgBtn.setImageResource(R.drawable.icon_back);

		mSv_scroll = (ScrollView) findViewById(R.id.sv_scroll);

		mVp_guide = (ViewPager) findViewById(R.id.vp_guide);
		mViewGroup = (ViewGroup) findViewById(R.id.ll_viewGroup);
		mLl_keybox = (LinearLayout) findViewById(R.id.ll_privatekeybox);
		mKeyboxName = (TextView) findViewById(R.id.txtpriKeyboxName);

		mTv_startDate = (TextView) findViewById(R.id.tv_pristartDate);
		mTv_endDate = (TextView) findViewById(R.id.tv_priendDate);
		mTv_packageText = (TextView) findViewById(R.id.tv_packageText);

		mLl_privateStartDate = (LinearLayout) findViewById(R.id.ll_privateStartDate);

		mTv_packageText.setText("不使用套餐");

		// Start text and mNowDateTime come from the same DateUtil call; the end text is one hour
		// later, computed after converting through StringUtil.changeDate.
		mNowDateTime = DateUtil.getDateAfterMinuteTen(15);

		mTv_startDate.setText(DateUtil.getDateAfterMinuteTen(15));
		mTv_endDate
				.setText(DateUtil.getDateAfterHour(
						StringUtil.changeDate(mNowDateTime), 1));

	}

	private void setListeners() {
		// Only the key box row gets a listener here; the other rows and buttons go through
		// onClick(View) below.
		mLl_keybox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The chosen box comes back in onActivityResult under request code 200.
				startActivityForResult(new Intent(mContext,
						SelectKeyboxActivity.class),
						DIRECT_SELECTKEYBOX_ACTIVITY);

			}
		});

	}

	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {

		// 下一步
		case R.id.bt_next:

			// The checks are nested, so the first failing one shows its toast and stops; the
			// intent starts only when every check passes.
			intent = new Intent(mContext, SelectCarActivity.class);
			// 检验信息是否填写完整
			if (!mTv_startDate.getText().toString().equals("")) {
				// 验证依次是否当前时间之后
				if (DateUtil.compareDate(DateUtil.getCurrentDateAndTime(),
						StringUtil.changeDate(mTv_startDate.getText()
								.toString()))) {
					// 验证pickDate减去当前时间在一天之内
					if (DateUtil.compareDateHours(
							DateUtil.getCurrentDateAndTime(),
							StringUtil.changeDate(mTv_startDate.getText()
									.toString())) < 24) {

						// Reached only when the start is after now and less than 24 hours ahead of
						// now.
						intent.putExtra("startDate", mTv_startDate.getText()
								.toString());

						// 判断还是否有值
						if (!mTv_endDate.getText().toString().equals("")) {
							// The start must come before the end, or the "取车时间不能大于还车时间" toast
							// shows.
							if (DateUtil.compareDate(
									StringUtil.changeDate(mTv_startDate
											.getText().toString()),
									StringUtil.changeDate(mTv_endDate.getText()
											.toString()))) {
								// Duration in minutes decides acceptance: start 10:00 with end
								// 10:05 gives 5, which is under 10 and refused; end at 10:30 the
								// next day gives 1470, over 1440 and refused.
								long between = DateUtil.compareDateMinutes(
										StringUtil.changeDate(mTv_startDate
												.getText().toString()),
										StringUtil.changeDate(mTv_endDate
												.getText().toString()));
								if (between < 10) {
									Toast.makeText(mContext, "还车时间不能小于取车时间10分钟",
											Toast.LENGTH_SHORT).show();
								} else if (between > 24 * 60) {
									Toast.makeText(mContext, "还车时间不能超过取车时间24小时",
											Toast.LENGTH_SHORT).show();
								} else {

									// Reason and driver are sent as fixed empty or "未选择" values
									// because this screen collects neither.
									intent.putExtra("endDate", mTv_endDate
											.getText().toString());
									intent.putExtra("bookReason", "");
									intent.putExtra("driver", "未选择");
									intent.putExtra("driverId", "");
									// 套餐判断，如果为空则不使用套餐
									if (mPackage != null) {
										// Without a package, empty strings are sent for both
										// package fields instead of leaving the extras out.
										intent.putExtra("packageId",
												mPackage.getPackageId());
										intent.putExtra("packageName",
												mPackage.getPackageName());
									} else {
										intent.putExtra("packageId", "");
										intent.putExtra("packageName", "");
									}
									// isPrivate "1" goes only with a key box; the activity starts
									// only in this branch.
									if (mKeyBoxId != null) {
										intent.putExtra("keyboxId", mKeyBoxId);
										intent.putExtra("keyboxDesc",
												mKeyboxName.getText());
										intent.putExtra("isPrivate", "1");
										startActivity(intent);
									} else {
										Toast.makeText(mContext,
												"请选择绿狗管家位置", Toast.LENGTH_SHORT)
												.show();
									}

								}
							} else {
								Toast.makeText(mContext, "取车时间不能大于还车时间",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(mContext, "请选择还车时间",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(mContext, "取车时间不能超过系统时间24小时",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(mContext, "取车时间需大于当前时间",
							Toast.LENGTH_SHORT).show();
				}

			} else {
				Toast.makeText(mContext, "请选择取消时间", Toast.LENGTH_SHORT).show();
			}

			break;

		// 套餐选择
		case R.id.ll_packageSelect:
			Log.i("popuwindow", "打开对话框");
			// A new popup is built on every tap with the current mPackageList reference, so a list
			// that loaded later is picked up.
			mWVDialog = new WheelViewPopuWindow(this,
					new PackageCallBack() {

						@Override
						public void getPackage(int position) {
							// Index 0 is the "不使用套餐" placeholder that SearchPackageListTask
							// inserts, so only positions above 0 pick a real package.
							if (position > 0) {
								mPackage = mPackageList.get(position);
							} else {
								mPackage = null;
							}

							// 套餐类型为2时，按套餐的开始时间和结束时间设置取还车时间
							if (mPackage != null && mPackage.getPackageType() != null
									&& mPackage.getPackageType().equals("2")  ){
							
								// Type "2" packages get fixed times: today's date text plus the
								// package start minutes turned into hours, and the next day's date
								// plus the end minutes; both fields turn grey.
								String mStartDate = DateUtil.changeDateToText(
										DateUtil.getCurrentDateAndTime(), false,
										false);
								String mStratTime = "";//套餐开始时间
								String mEndTime = "";//套餐结束时间
								
								if (mPackage != null) {
									if (mPackage.getPackageTypeStartTime() != null) {
										mStratTime=DateUtil.changeMinuteToHour(Integer.parseInt(mPackage.getPackageTypeStartTime()));
									}
									if (mPackage.getPackageTypeEndTime() != null) {
										mEndTime=DateUtil.changeMinuteToHour(Integer.parseInt(mPackage.getPackageTypeEndTime()));
									}
								}
								
								mTv_startDate.setText(mStartDate+mStratTime);
								mTv_endDate
										.setText(DateUtil.getDateAfterDay(1)+mEndTime);
								mTv_startDate.setTextColor(mContext
										.getResources().getColor(R.color.gray));
								mTv_endDate.setTextColor(mContext
										.getResources().getColor(R.color.gray));
							} else if (mPackage != null
									&& mPackage.getPackageCanBook() != null
									&& mPackage.getPackageCanBook().equals("0")) {

								// A package with canBook "0" starts at the default time and ends
								// packageHourCount hours later; the end stays empty when the count
								// is null, and both fields turn grey.
								String mStartDate = DateUtil
										.getDateAfterMinuteTen(15);
								String mEndDate = "";
								// 是否可预订，不可预定加灰处理
								if (mPackage.getPackageHourCount() != null) {
									mEndDate = DateUtil
											.getDateAfterHour(StringUtil
													.changeDate(mStartDate),
													Integer.parseInt(mPackage
															.getPackageHourCount()));
								}
								mTv_startDate.setText(mStartDate);
								mTv_endDate.setText(mEndDate);
								mTv_startDate.setTextColor(mContext
										.getResources().getColor(R.color.gray));
								mTv_endDate.setTextColor(mContext
										.getResources().getColor(R.color.gray));

							} else if (mPackage != null
									&& "1".equals(mPackage.getPackageType())
									&& mPackage.getPackageCanBook() != null
									&& mPackage.getPackageCanBook().equals("1")) {
								// A type "1" package with canBook "1" uses the same times, but the
								// start stays black because the start picker is still allowed for
								// it.
								String mStartDate = DateUtil
										.getDateAfterMinuteTen(15);
								String mEndDate = "";

								if (mPackage.getPackageHourCount() != null) {
									mEndDate = DateUtil
											.getDateAfterHour(StringUtil
													.changeDate(mStartDate),
													Integer.parseInt(mPackage
															.getPackageHourCount()));
								}
								mTv_startDate.setText(mStartDate);
								mTv_endDate.setText(mEndDate);
								mTv_startDate.setTextColor(mContext
										.getResources().getColor(R.color.black));
								mTv_endDate.setTextColor(mContext
										.getResources().getColor(R.color.gray));
							} else if (mPackage == null) {
								// Clearing the package restores the same defaults and black text
								// as initView.
								mNowDateTime = DateUtil
										.getDateAfterMinuteTen(15);

								mTv_startDate.setText(DateUtil
										.getDateAfterMinuteTen(15));
								mTv_endDate
										.setText(DateUtil.getDateAfterHour(
												StringUtil
														.changeDate(mNowDateTime),
												1));
								mTv_startDate.setTextColor(mContext
										.getResources().getColor(R.color.black));
								mTv_endDate.setTextColor(mContext
										.getResources().getColor(R.color.black));
							}
						}
					}, mTv_packageText, mPackageList, "取消", "确定");
			// The popup opens only when packages loaded, which means the list holds at least one
			// package plus the placeholder.
			if (mPackageList != null && mPackageList.size() > 0) {
				mWVDialog.showAtLocation((View) findViewById(R.id.rl_privateCar),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			} else {
				ToastShowMessage.showShortToast(mContext, "无套餐数据");
			}

			break;

		// 开始时间
		case R.id.ll_privateStartDate:
			// Only a bookable package that is not type "2" opens the start picker with a callback;
			// with no package it opens a plain picker, and any other package ignores the tap.
			if (mPackage != null && mPackage.getPackageCanBook() != null
					&& mPackage.getPackageCanBook().equals("1")
					&& mPackage.getPackageType() != null
					&& !mPackage.getPackageType().equals("2")) { // 是否可预订
				// 自定义日期弹框
				DialogUtil.createDateAndTimePickerDialog(mContext, DateUtil
						.changeStringToDate(StringUtil.changeDate(mTv_startDate
								.getText().toString())), mTv_startDate,
						new DialogUtil.DatePickerCallBack() {

							@Override
							public void calculageHour(String dateStr) {
								// 计算计划离开时间
								String endDate = "";
								// The end is the picked time plus packageHourCount hours; it is
								// cleared when either value is missing.
								if (StringUtil.verifyStringNotNull(dateStr)
										&& StringUtil
												.verifyStringNotNull(mPackage
														.getPackageHourCount())) {
									endDate = DateUtil
											.getDateAfterHour(StringUtil
													.changeDate(dateStr),
													Integer.parseInt(mPackage
															.getPackageHourCount()));
								}
								mTv_endDate.setText(endDate);
							}
						});
			} else { // 非预订
				// 自定义日期弹框
				if (mPackage == null) {
					DialogUtil.createDateAndTimePickerDialog(mContext,
							DateUtil.changeStringToDate(StringUtil
									.changeDate(mTv_startDate.getText()
											.toString())), mTv_startDate, null);
				}
			}
			break;

		// 结束日期
		case R.id.ll_privateEndDate:
			// Only the no-package case can edit the end time, because packages set the end
			// themselves.
			if (mPackage == null) {
				DialogUtil.createDateAndTimePickerDialog(mContext,
						DateUtil.changeStringToDate(StringUtil
								.changeDate(mTv_endDate.getText().toString())),
						mTv_endDate, null);
			}
			break;

		// 返回
		case R.id.ib_back:
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// 绿狗管家返回结果
		case DIRECT_SELECTKEYBOX_ACTIVITY:
			if (resultCode == Activity.RESULT_OK) {

				// A description longer than eight characters is cut to its first eight plus "...";
				// for example, ten characters become eight plus the ellipsis.
				String desc = data.getStringExtra("DESC");

				mKeyBoxId = data.getStringExtra("KEYBOXID");
				if (desc.length() > 8) {
					desc = desc.substring(0, 8) + "...";
				}
				mKeyboxName.setText(desc);
			}
			break;
		default:
			break;
		}
	}

	// 下面为滑动图片提供的接口回调
	@Override
	public void itemClickCallback(int position) {

	}

	/**
	 * Loads key boxes in the background and, when the first entry has no error, uses it as the
	 * default box; an error entry shows its message, and a null or empty list shows "加载失败".
	 */
	public class GetKeyBoxListTask extends
			AsyncTask<String, String, List<KeyBoxInfo>> implements
			DialogInterface.OnCancelListener {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected List<KeyBoxInfo> doInBackground(String... params) {
			HttpClientService<List<KeyBoxInfo>> service = new SearchKeyboxListService();
			// Network access runs here off the UI thread; the UI changes happen only in
			// onPostExecute.
			List<KeyBoxInfo> keyBoxList = service.getResult(params);
			return keyBoxList;
		}

		@Override
		protected void onPostExecute(List<KeyBoxInfo> result) {

			if (result != null && !result.isEmpty()) {
				if (result.get(0).getErrInfo() == null) {
					String desc = result.get(0).getKeyboxDesc();
					// This preset can be replaced later by a choice made in SelectKeyboxActivity.
					mKeyBoxId = result.get(0).getKeyboxId();
					if (desc.length() > 8) {
						desc = desc.substring(0, 8) + "...";
					}
					mKeyboxName.setText(desc);
				} else {
					Toast.makeText(PrivateCarActivity.this,
							result.get(0).getErrInfo().getExceptionInfo(),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(PrivateCarActivity.this, "加载失败",
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onCancel(DialogInterface arg0) {

		}
	}

	/**
	 * Loads packages behind a progress dialog and, on success, stores them with a "不使用套餐" entry at
	 * index 0 that the popup's position 0 relies on.
	 */
	public class SearchPackageListTask extends
			AsyncTask<String, String, List<OrderPackageInfo>> implements
			DialogInterface.OnCancelListener {

		@Override
		protected void onPreExecute() {
			// This task is the dialog's cancel listener, but its onCancel is empty, so dismissing
			// the dialog does not stop the request.
			mProgressHUD = ProgressHUD.show(mContext, "套餐数据初始化", false, true,
					this);
		}

		@Override
		protected List<OrderPackageInfo> doInBackground(String... params) {
			HttpClientService<List<OrderPackageInfo>> service = new SearchPackageListService();
			List<OrderPackageInfo> result = service.getResult(params);
			return result;
		}

		@Override
		protected void onPostExecute(List<OrderPackageInfo> result) {
			// The dialog closes first, so it goes away whichever branch follows.
			mProgressHUD.cancel();
			if (result != null) {
				// An empty list or a first entry without error counts as success; an empty result
				// keeps the empty list from initData, so the popup still refuses to open.
				if (result.isEmpty() || result.get(0).getErrInfo() == null) {
					if (result.size() > 0) {
						// The server list becomes mPackageList and is changed in place by the
						// placeholder insert.
						mPackageList = result;
						OrderPackageInfo pInfo = new OrderPackageInfo();
						pInfo.setPackageName("不使用套餐");
						mPackageList.add(0, pInfo);
					}

				} else {
					Toast.makeText(PrivateCarActivity.this,
							result.get(0).getErrInfo().getExceptionInfo(),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(PrivateCarActivity.this, "套餐数据加载失败，请检查网络",
						Toast.LENGTH_SHORT).show();
			}

		}

		@Override
		public void onCancel(DialogInterface arg0) {

		}

	}

}

/*
 * Shows a summary of a chosen car booking, fetches a price estimate as soon as the screen opens,
 * optionally collects invoice details and submits the booking. onCreate and initView read the
 * intent extras and the CarFreeInfo, fill the views, convert the dates, derive the package flag
 * and start CalcRentPriceTask. Turning the invoice switch on starts GetLastInvoiceInfoTask, whose
 * result fills the form through setInvoiceInfo; turning it off cancels that task and clears the
 * form. The booking button checks the invoice fields, copies them into the m* string fields and
 * hands 17 positional strings to OrderCarTask, which opens BookInfoConfirmActivity on success. The
 * invoice status and type strings are written both by the toggle listeners and by the task
 * callbacks, all on the UI thread.
 */
package com.king.greengo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.king.greengo.R;
import com.king.greengo.adapter.DriverInfoListAdapter;
import com.king.greengo.application.BaseApplication;
import com.king.greengo.application.ExitApplication;
import com.king.greengo.model.BookInfo;
import com.king.greengo.model.CalcRentPriceInfo;
import com.king.greengo.model.CarFreeInfo;
import com.king.greengo.model.InvoiceInfo;
import com.king.greengo.service.BookCarService;
import com.king.greengo.service.CalcRentPriceService;
import com.king.greengo.service.GetLastInvoiceInfoService;
import com.king.greengo.service.HttpClientService;
import com.king.greengo.util.CommonUtil;
import com.king.greengo.util.StringUtil;
import com.king.greengo.util.ToastShowMessage;
import com.king.greengo.widget.ProgressHUD;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

/**
 * 订单确认界面
 * */
public class OrderConfirmActivity extends Activity implements
		DialogInterface.OnCancelListener {
	
	/**
	 * 私用-公用车用车原因
	 * */
	private TextView mTv_reasonLabel;
	/**
	 * 显示车辆昵称
	 * */
	private TextView mTv_nickName;
	/**
	 * 车牌号标签-私用-公用车
	 * */
	private TextView mTv_carNoLabel;
	/**
	 * 包含用车原因的布局
	 * */
	private LinearLayout mLl_driverPart;
	/**
	 * 套餐布局
	 * */
	private LinearLayout mLl_packagePart;
	/**
	 * 是否需要开发票布局
	 * */
	private LinearLayout mLl_isNeedInvoice;
	/**
	 * 是否需要开发票下方的横线
	 * */
	private ImageView mImg_line;
	/**
	 * 显示汽车SOC图片
	 * */
	private ImageView mIv_soc;
	/**
	 * 显示汽车SOC数值
	 * */
	private TextView mTv_soc;
	/**
	 * 显示司机的名字
	 * */
	private TextView mTv_driverName;
	/**
	 * 显示用车原因
	 * */
	private TextView mTv_bookReason;
	/**
	 * 显示套餐名称
	 * */
	private TextView mTv_packageName;
	/**
	 * 显示价格
	 * */
	private TextView mTv_Price;
	/**
	 * 显示用车时间段
	 * */
	private TextView mTv_carTime;
	/**
	 * 显示车的型号
	 * */
	private TextView mTv_carType;
	/**
	 * 显示车的里程
	 * */
	private TextView mTv_carOdometer;
	/**
	 * 显示车的图片
	 * */
	private ImageView mCarPic;
	/**
	 * 显示钥匙盒位置
	 * */
	private TextView mTv_keyBoxLoc;
	/**
	 * 用车开始时间
	 * */
	private TextView mTv_startDate;
	/**
	 * 用车结束时间
	 * */
	private TextView mTv_endDate;
	/**
	 * 显示司机列表
	 * */
	private ListView mLv_driversList;
	private DriverInfoListAdapter mAdapter;
	private List<String> mList;
	/**
	 * 发票信息布局
	 * */
	private LinearLayout mLl_invoiceInfo;
	/**
	 * 是否需要发票
	 * */
	private ToggleButton mTb_invoiceNeed;
	/**
	 * 发票类型
	 * */
	private ToggleButton mtb_invoiceType;
	/**
	 * 显示发票类型为个人或单位
	 * */
	private TextView mtv_invoiceType;
	/**
	 * 要求发票的名称
	 * */
	private EditText mEt_invoiceName;
	/**
	 * 要求发票的地址
	 * */
	private EditText mEt_invoiceAddress;
	/**
	 * 自定义标题栏的标题
	 * */
	private TextView mTitle;
	/**
	 * 自定义标题栏的返回按钮
	 * */
	private ImageButton mImgBtn;
	/**
	 * 邮编
	 * */
	private EditText mEt_invoiceZipcode;
	/**
	 * 收件人
	 * */
	private EditText mEt_invoiceReceiver;
	/**
	 * 联系方式
	 * */
	private EditText mEt_invoicePhone;

	/** 保存一个application */
	private BaseApplication myApplication = null;
	/**
	 * 用户登录的凭证
	 * */
	private String mLoginCode;
	/**
	 * 钥匙盒设备号
	 * */
	private String mkeyboxId;
	/**
	 * 汽车驾驶人Id
	 * */
	private String mDriverId;
	/**
	 * 是否为私用
	 * */
	private String mIsPrivate;
	/**
	 * 是否为套餐
	 * */
	private String mIsPackage;
	/**
	 * 套餐Id
	 * */
	private String mPackageId;
	/**
	 * 用车原因
	 * */
	private String mBookReason;
	/**
	 * 开始时间
	 * */
	private String mStartDate;
	/**
	 * 结束时间
	 * */
	private String mEndDate;
	/**
	 * 汽车驾驶人名字
	 * */
	private String mDriver;
	/**
	 * 钥匙盒位置描述
	 * */
	private String mkeyboxLoc;
	/**
	 * 是否日租
	 * */
	private String mBookIsDayRent;
	/**
	 * 套餐名称
	 * */
	private String mPackageName;
	/**
	 * 保存用户首选项
	 * */
	private SharedPreferences sp;
	/**
	 * 开发票的名称
	 * */
	private String  mInvoiceName;
	/**
	 * 开发票的地址
	 * */
	private String  mInvoiceAddress;
	/**
	 * 开发票的邮编
	 * */
	private String  mInvoiceZipcode;
	/**
	 * 开发票的接收人
	 * */
	private String  mInvoiceReceiver;
	/**
	 * 开发票的联系方式
	 * */
	private String  mInvoicePhone;
	/**
	 * 开发票的类型
	 * */
	private String  mInvoiceType;
	/**
	 * 是否需要开发票
	 * */
	private String  mInvoiceStatus;
	
	/**
	 * 远程数据交互任务
	 * */
	private OrderCarTask mOrderCarTask;
	/**
	 * 远程数据交互任务
	 * */
	private CalcRentPriceTask mCalcRentPriceTask;
	/**
	 * 读取最新的发票信息数据交互任务
	 * */
	private GetLastInvoiceInfoTask mGetLastInvoiceInfoTask;
	/**
	 * 显示进度条的对话框
	 * */
	private ProgressHUD mProgressHUD;
	/**
	 * activity的上下文
	 * */
	private Context mContext;
	/**
	 * 保存用户选择车的信息
	 * */
	private CarFreeInfo carFreeInfo;
	/**
	 * 保存activity传值的意图对象
	 * */
	private Intent mIntent;
	
	/** 显示车的图片 */
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_confirm);
		// mContext, mIntent and mLoginCode are set before initView runs, because initView reads
		// the intent extras and passes mLoginCode as the first parameter of the price request.
		mContext = this;
		mIntent = this.getIntent();
		myApplication = (BaseApplication) getApplication();
		mLoginCode = myApplication.getLoginCode();
		sp = mContext.getSharedPreferences("userInfo",Context.MODE_PRIVATE);

		imageLoader = ImageLoader.getInstance();
		// Car pictures with an empty URI or a failed load fall back to the app logo and are cached
		// in memory and on disc. RGB_565 stores 2 bytes per pixel instead of 4, and each image
		// fades in over 500 ms.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.app_logo)
				.showImageOnFail(R.drawable.app_logo)
				.resetViewBeforeLoading().cacheInMemory()
				.cacheOnDisc()
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(500)).build();
		
		// 初始化界面上的控件
		initView();
		// 给界面的控件添加监听
		setListeners();
		ExitApplication.getInstance().addActivity(this);
	}

	/**
	 * 初始化界面上的控件
	 * */
	private void initView() {
		mTitle = (TextView) findViewById(R.id.tv_title);
		mTitle.setText("订单确认");
		mImgBtn = (ImageButton) findViewById(R.id.ib_back);
		mImgBtn.setImageResource(R.drawable.icon_back);
		
		mLl_invoiceInfo =(LinearLayout) findViewById(R.id.ll_invoiceInfo);
		mTb_invoiceNeed = (ToggleButton)findViewById(R.id.tb_invoiceNeed);
		// The price task is created here but only executed at the end of initView, once the
		// converted dates and the package id are known. An AsyncTask instance runs only once, so a
		// new instance would be needed to compute the price again.
		mCalcRentPriceTask = new CalcRentPriceTask();
		mTv_carType = (TextView)findViewById(R.id.tv_carType);
		mTv_soc = (TextView)findViewById(R.id.tv_soc);
		mTv_carTime = (TextView)findViewById(R.id.tv_carTime);
		mTv_carOdometer = (TextView)findViewById(R.id.tv_carOdometer);
		mTv_startDate = (TextView)findViewById(R.id.tv_startDate);
		mTv_endDate = (TextView)findViewById(R.id.tv_endDate);
		mTv_driverName = (TextView)findViewById(R.id.tv_driverName);
		mTv_bookReason = (TextView)findViewById(R.id.tv_bookReason);
		mTv_reasonLabel = (TextView)findViewById(R.id.tv_reasonLabel);
		mTv_carNoLabel = (TextView)findViewById(R.id.tv_carNoLabel);
		mIv_soc = (ImageView)findViewById(R.id.iv_soc);
		mCarPic = (ImageView)findViewById(R.id.iv_imgCarDetail);
		mEt_invoiceName = (EditText)findViewById(R.id.et_invoiceName);
		mEt_invoiceAddress = (EditText)findViewById(R.id.et_invoiceAddress);
		mEt_invoiceZipcode = (EditText)findViewById(R.id.et_invoiceZipcode);
		mEt_invoiceReceiver = (EditText)findViewById(R.id.et_invoiceReceiver);
		mEt_invoicePhone = (EditText)findViewById(R.id.et_invoicePhone);
		mtv_invoiceType = (TextView)findViewById(R.id.tv_invoiceType);
		mtb_invoiceType = (ToggleButton) findViewById(R.id.tb_invoiceType);
		mTv_Price = (TextView)findViewById(R.id.tv_price);
		mTv_keyBoxLoc = (TextView)findViewById(R.id.tv_keyBoxLoc);
		mLl_packagePart = (LinearLayout)findViewById(R.id.ll_packagePart);
		mLl_driverPart = (LinearLayout)findViewById(R.id.ll_driverPart);
		mTv_packageName = (TextView)findViewById(R.id.tv_packageName);
		mTv_nickName = (TextView)findViewById(R.id.tv_nickName);
		mLl_isNeedInvoice = (LinearLayout)findViewById(R.id.ll_isNeedInvoice);
		mImg_line = (ImageView)findViewById(R.id.img_line);

		mDriver = mIntent.getStringExtra("driver");
		mBookReason = mIntent.getStringExtra("bookReason");
		mBookIsDayRent = mIntent.getStringExtra("bookIsDayRent");
		// The screen shows the dates exactly as received; converted copies for the service calls
		// are made further down with StringUtil.changeDate.
		mTv_startDate.setText(mIntent.getStringExtra("startDate"));
		mTv_endDate.setText(mIntent.getStringExtra("endDate"));
		mIsPrivate = mIntent.getStringExtra("isPrivate");
		// An isPrivate value of "0" shows the driver section with name and reason and hides the
		// invoice switch and its divider, so the user cannot turn the invoice on and
		// mInvoiceStatus stays "0". Any other value shows the package section and hides the reason
		// text and its label.
		if(mIsPrivate.equals("0"))
		{
			mLl_driverPart.setVisibility(View.VISIBLE);
			mTv_driverName.setText(mIntent.getStringExtra("driver"));
			mTv_bookReason.setText(mIntent.getStringExtra("bookReason"));
			mLl_isNeedInvoice.setVisibility(View.GONE);
			mImg_line.setVisibility(View.GONE);
		}
		else
		{
			mLl_packagePart.setVisibility(View.VISIBLE);
			// A missing or empty package name shows the "未选择套餐" placeholder instead.
			if((mIntent.getStringExtra("packageName") != null )&& (!mIntent.getStringExtra("packageName").equals("")))
				mTv_packageName.setText(mIntent.getStringExtra("packageName"));
			else
				mTv_packageName.setText("未选择套餐");
			mTv_bookReason.setVisibility(View.GONE);
			mTv_reasonLabel.setVisibility(View.GONE);
		}
		// The car number extra is written into the view held as mTv_carNoLabel.
		mTv_carNoLabel.setText(mIntent.getStringExtra("carNumber"));
		mTv_keyBoxLoc.setText(mIntent.getStringExtra("keyboxDesc"));
		carFreeInfo = (CarFreeInfo) mIntent
				.getSerializableExtra("carInfo");
		mTv_nickName.setText(carFreeInfo.getCarNickName()+"(");
		mTv_carType.setText(carFreeInfo.getCarType());
		mTv_soc.setText(carFreeInfo.getSoc());
		mTv_carTime.setText(carFreeInfo.getCarTime());
		mTv_carOdometer.setText(carFreeInfo.getCarOdometer());
		// 展示车辆图片
		if ((carFreeInfo.getCarPic() != null)
				&& (!carFreeInfo.getCarPic().equals(""))) {
			imageLoader
					.displayImage(carFreeInfo.getCarPic(), mCarPic, options);
		}
		// A non-empty SOC picks its icon through CommonUtil.getSocImageID and replaces the raw
		// value set above with the StringUtil.clearPoint form plus "%". Otherwise the icon is
		// hidden and "0%" is shown.
		if (StringUtil.verifyStringNotNull(carFreeInfo.getSoc())) {
			mIv_soc.setImageResource(CommonUtil.getSocImageID(carFreeInfo
					.getSoc()));
			mTv_soc.setText(StringUtil.clearPoint(carFreeInfo.getSoc())+"%");
		} else {
			mIv_soc.setVisibility(View.GONE);
			mTv_soc.setText("0%");

		}
		
		mkeyboxId = mIntent.getStringExtra("keyboxId");
		mDriverId = mIntent.getStringExtra("driverId");
		mIsPrivate = mIntent.getStringExtra("isPrivate");
		// The converted dates are used for both the price request and the booking request, while
		// the views keep the raw strings.
		mStartDate = StringUtil.changeDate(mIntent.getStringExtra("startDate"));
		mEndDate = StringUtil.changeDate(mIntent.getStringExtra("endDate"));
		mPackageId = mIntent.getStringExtra("packageId");
		// Example: a packageId of "" gives mIsPackage "0", and any other id gives "1". Both values
		// travel together in the booking request as its ninth and tenth parameters.
		if(mPackageId.equals("")) {
			mIsPackage = "0";
		} else {
			mIsPackage = "1";
		}
		// These defaults are what a booking sends when the invoice switch is never turned on:
		// status "0" and an empty type. The five text values are overwritten from the edit boxes
		// at submit time anyway.
		mInvoiceStatus = "0";
		mInvoiceType = "";
		mInvoiceName = "";
		mInvoiceAddress = "";
		mInvoiceZipcode = "";
		mInvoiceReceiver = "";
		mInvoicePhone = "";
		// The parameters are positional, in the order loginCode, carTypeId, packageId, start, end.
		// The result lands in mTv_Price, or in a toast if it fails.
		mCalcRentPriceTask.execute(new String[] {mLoginCode,carFreeInfo.getCarTypeId(),mPackageId,mStartDate,mEndDate});
	}
	
	/** 设置监听 */
	private void setListeners() {
		// Switching on shows the form, asks for the user's last saved invoice and marks the status
		// "1". It takes the type from the current type toggle, so the request matches the visible
		// choice even before any saved invoice arrives.
		mTb_invoiceNeed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked)
				{
					mLl_invoiceInfo.setVisibility(View.VISIBLE);
					// A fresh task is created on each switch-on because an AsyncTask instance
					// cannot be executed twice.
					mGetLastInvoiceInfoTask = new GetLastInvoiceInfoTask();
					mGetLastInvoiceInfoTask.execute(new String[] {mLoginCode});
					mInvoiceStatus = "1";
					mInvoiceType = mtb_invoiceType.isChecked() ? "1" : "0";
				}
				else
				{
					mLl_invoiceInfo.setVisibility(View.GONE);
					// A saved invoice that arrives after this must not refill the form.
					if (mGetLastInvoiceInfoTask != null) {
						// cancel(false) lets a running request finish in the background. AsyncTask
						// then calls onCancelled instead of onPostExecute, so setInvoiceInfo is
						// not reached.
						mGetLastInvoiceInfoTask.cancel(false);
					}
					clearInvoiceInfo();
					mInvoiceStatus = "0";
				}
			}
		});
		
		// setChecked only triggers this listener when the state really changes, so the setChecked
		// calls in setInvoiceInfo and clearInvoiceInfo also update the label and mInvoiceType
		// through here.
		mtb_invoiceType.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				if(isChecked)
				{
					mtv_invoiceType.setText("单位");
					mInvoiceType = "1";
				}
				else
				{
					mtv_invoiceType.setText("个人");
					mInvoiceType = "0";
				}
			}
		});
	}

	/**
	 * 控件的点击监听
	 * */
	public void onClick(View v) {
		// Only the booking button and the back button are handled; any other view id does nothing.
		switch (v.getId()) {
		/** 提交用车申请单 */
		case R.id.bt_bookcar:
			
			// 定义远程数据交互任务
			mOrderCarTask = null;
			
			// The fields are checked in the order name, address, zipcode, receiver, phone, and the
			// first failure shows a toast and breaks out of the switch, so no request is sent. An
			// empty field asks for input. A non-empty field for which StringUtil.verifyCharacters
			// returns false reports special symbols. A non-empty field for which it returns true
			// moves on to the next field. Example: name "" gives "请输入发票抬头", while a valid name
			// with an empty address stops at "请输入邮寄地址".
			if(mTb_invoiceNeed.isChecked())
			{
				if(mEt_invoiceName.getText().toString().equals("") || StringUtil.verifyCharacters(mEt_invoiceName.getText().toString()))
				{
					if(mEt_invoiceName.getText().toString().equals(""))
					{
						ToastShowMessage.showShortToast(mContext, "请输入发票抬头");
						break;
					}
				}
				else
				{
					ToastShowMessage.showShortToast(mContext, "发票抬头不能包含特殊符号");
					break;
				}
				
				if(mEt_invoiceAddress.getText().toString().equals("") || StringUtil.verifyCharacters(mEt_invoiceAddress.getText().toString()))
				{
					if(mEt_invoiceAddress.getText().toString().equals(""))
					{
						ToastShowMessage.showShortToast(mContext, "请输入邮寄地址");
						break;
					}
				}
				else
				{
					ToastShowMessage.showShortToast(mContext, "邮寄地址不能包含特殊符号");
					break;
				}
				
				if(mEt_invoiceZipcode.getText().toString().equals("") || StringUtil.verifyCharacters(mEt_invoiceZipcode.getText().toString()))
				{
					if(mEt_invoiceZipcode.getText().toString().equals(""))
					{
						ToastShowMessage.showShortToast(mContext, "请输入邮编");
						break;
					}
				}
				else
				{
					ToastShowMessage.showShortToast(mContext, "邮编不能包含特殊符号");
					break;
				}
				
				if(mEt_invoiceReceiver.getText().toString().equals("") || StringUtil.verifyCharacters(mEt_invoiceReceiver.getText().toString()))
				{
					if(mEt_invoiceReceiver.getText().toString().equals(""))
					{
						ToastShowMessage.showShortToast(mContext, "请输入收件人");
						break;
					}
				}
				else
				{
					ToastShowMessage.showShortToast(mContext, "收件人不能包含特殊符号");
					break;
				}
				
				if(mEt_invoicePhone.getText().toString().equals("") || StringUtil.verifyCharacters(mEt_invoicePhone.getText().toString()))
				{
					if(mEt_invoicePhone.getText().toString().equals(""))
					{
						ToastShowMessage.showShortToast(mContext, "请输入联系方式");
						break;
					}
				}
				else
				{
					ToastShowMessage.showShortToast(mContext, "联系方式不能包含特殊符号");
					break;
				}
			}
			
			// 获取页面的发票信息
			getInvoiceInfoToService();
			// 启动远程数据交互任务
			mOrderCarTask = new OrderCarTask();
			// The booking service receives 17 positional strings: loginCode, carId, start, end,
			// isPrivate, keyboxId, driverId, bookReason, isPackage, packageId, then invoice
			// status, type, name, address, zipcode, receiver and phone. The last five were copied
			// from the edit boxes just before.
			mOrderCarTask.execute(new String[] {mLoginCode,carFreeInfo.getCarId(),mStartDate,mEndDate,mIsPrivate,mkeyboxId,
					mDriverId,mBookReason,mIsPackage,mPackageId,mInvoiceStatus,mInvoiceType,mInvoiceName,mInvoiceAddress,mInvoiceZipcode,mInvoiceReceiver,mInvoicePhone});
			break;
			
			/**左上角返回*/
		case R.id.ib_back:
			finish();
			break;
		}
	}
	
	/**将最后一条发票信息显示在界面上
	 * @param invoiceInfo
	 * */
	private void setInvoiceInfo(InvoiceInfo invoiceInfo)
	{
		// The status is set to "1" because a saved invoice only arrives after the switch has been
		// turned on. Any type text other than "个人" counts as a company invoice: for example "单位"
		// checks the type toggle and sets mInvoiceType to "1". The label shows the received text
		// as it is, until the toggle listener replaces it if the state changed.
		mInvoiceStatus = "1";
		mEt_invoiceName.setText(invoiceInfo.getInvoiceName());
		mEt_invoiceAddress.setText(invoiceInfo.getInvoiceAddress());
		mEt_invoiceZipcode.setText(invoiceInfo.getInvoiceZipcode());
		mEt_invoiceReceiver.setText(invoiceInfo.getInvoiceReceiver());
		mEt_invoicePhone.setText(invoiceInfo.getInvoicePhone());
		mtv_invoiceType.setText(invoiceInfo.getInvoiceType());
		if(invoiceInfo.getInvoiceType().equals("个人"))
		{
			mtb_invoiceType.setChecked(false);
			mInvoiceType = "0";
		}
		else
		{
			mtb_invoiceType.setChecked(true);
			mInvoiceType = "1";
		}
	}
	
	/**将清空发票信息的界面
	 * */
	private void clearInvoiceInfo()
	{
		// Unchecking the type toggle here can fire its listener, which sets the type to "0" before
		// the assignment below replaces it with "".
		mEt_invoiceName.setText("");
		mEt_invoiceAddress.setText("");
		mEt_invoiceZipcode.setText("");
		mEt_invoiceReceiver.setText("");
		mEt_invoicePhone.setText("");
		mtv_invoiceType.setText("个人");
		mtb_invoiceType.setChecked(false);
		// Both values are reset to "". The caller then overwrites the status, and the type is set
		// again when the invoice toggle is switched on.
		mInvoiceType = "";
		mInvoiceStatus = "";
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// 取消对话框的操作
		mProgressHUD.cancel();
	}
	
	/**
	 * 获得界面上的发票信息
	 * */
	private void getInvoiceInfoToService()
	{
		// Runs just before every booking request, whether or not the invoice switch is on, so the
		// request carries whatever the boxes hold at that moment.
		mInvoiceName = mEt_invoiceName.getText().toString();
		mInvoiceAddress = mEt_invoiceAddress.getText().toString();
		mInvoiceZipcode = mEt_invoiceZipcode.getText().toString();
		mInvoiceReceiver = mEt_invoiceReceiver.getText().toString();
		mInvoicePhone = mEt_invoicePhone.getText().toString();
	}
	
	/**
	 * 计算金额的任务
	 * */
	public class CalcRentPriceTask extends AsyncTask<String, String, CalcRentPriceInfo> implements DialogInterface.OnCancelListener {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected CalcRentPriceInfo doInBackground(String... params) {
			// 定义webservice的访问类
			HttpClientService<CalcRentPriceInfo> service = new CalcRentPriceService();
			// 获得webservice响应的结果的Values值
			CalcRentPriceInfo result = service.getResult(params);
			// 直接返回Values值
			return result;
		}

		@Override
		protected void onPostExecute(CalcRentPriceInfo result) {
			// A null result means no usable response and gives the "价格计算失败" toast. A result with
			// error info shows the server's message. Only a result without error info fills in the
			// price.
			if (result == null) {
				// 回显无网络

				Toast.makeText(OrderConfirmActivity.this, "价格计算失败",
						Toast.LENGTH_SHORT).show();
			} else {
				// 如果有值即是成功获得响应
				// 判断是否有返回异常
				if (result.getErrInfo() == null) {
					
					mTv_Price.setText(result.getPrice());

				} else {
					// 有异常则在回显异常信息
					Toast.makeText(mContext,
							result.getErrInfo().getExceptionInfo(),
							Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		public void onCancel(DialogInterface dialog) {
		}

	}

	
	/**
	 * 预约汽车的任务
	 * */
	public class OrderCarTask extends AsyncTask<String, String, BookInfo> implements DialogInterface.OnCancelListener {

		/**
		 * 预任务开始时显示的对话框
		 * */
		@Override
		protected void onPreExecute() {
			// 准备对话框的内容
			mProgressHUD = ProgressHUD.show(OrderConfirmActivity.this,
					"预约中", false, true, this);
		}

		/**
		 * The HUD shown in onPreExecute stays up until onPostExecute dismisses it, whatever the
		 * result.
		 */
		@Override
		protected BookInfo doInBackground(String... params) {
			// 定义webservice的访问类
			HttpClientService<BookInfo> service = new BookCarService();
			// 获得webservice响应的结果的Values值
			BookInfo bookInfo = service.getResult(params);
			// 直接返回Values值
			return bookInfo;
		}

		/**
		 * On success BookInfoConfirmActivity is started without extras, and this activity is not
		 * finished, so it stays on the back stack.
		 */
		@Override
		protected void onPostExecute(BookInfo result) {
			// 消失进度条
			mProgressHUD.dismiss();
			if (result == null) {
				// 回显无网络

				Toast.makeText(OrderConfirmActivity.this, "预约失败",
						Toast.LENGTH_SHORT).show();
			} else {
				// 如果有值即是成功获得响应
				// 判断是否有返回异常
				if (result.getErrInfo() == null){
					Intent submitOrderIntent = new Intent(mContext,
							BookInfoConfirmActivity.class);
					startActivity(submitOrderIntent);

				} else {
					// 有异常则在回显异常信息
					Toast.makeText(mContext,
							result.getErrInfo().getExceptionInfo(),
							Toast.LENGTH_SHORT).show();
				}
			}
		}

		/**
		 * Only the progress dialog is closed; the task itself is not cancelled, so the booking
		 * request keeps running and onPostExecute still handles its result.
		 */
		@Override
		public void onCancel(DialogInterface arg0) {
			// 取消对话框的操作
			mProgressHUD.cancel();
		}

	}
	
	

	/**
	 * 获取最新的发票信息的任务
	 * */
	public class GetLastInvoiceInfoTask extends AsyncTask<String, String, InvoiceInfo> implements DialogInterface.OnCancelListener {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected InvoiceInfo doInBackground(String... params) {
			// 定义webservice的访问类
			HttpClientService<InvoiceInfo> service = new GetLastInvoiceInfoService();
			// 获得webservice响应的结果的Values值
			InvoiceInfo result = service.getResult(params);
			// 直接返回Values值
			return result;
		}

		@Override
		protected void onPostExecute(InvoiceInfo result) {
			// A null result gives the "无发票信息" toast and leaves the form as the user left it. A
			// result without error info goes to setInvoiceInfo, which overwrites anything already
			// typed.
			if (result == null) {
				// 回显无网络

				Toast.makeText(OrderConfirmActivity.this, "无发票信息",
						Toast.LENGTH_SHORT).show();
			} else {
				// 如果有值即是成功获得响应
				// 判断是否有返回异常
				if (result.getErrInfo() == null) {
					
					setInvoiceInfo(result);

				} else {
					// 有异常则在回显异常信息
					Toast.makeText(mContext,
							result.getErrInfo().getExceptionInfo(),
							Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		public void onCancel(DialogInterface dialog) {
		}

	}
}

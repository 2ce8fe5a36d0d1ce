/*
 * Main screen: a two-image guide pager, a left sliding menu and a set of entry views leading to
 * booking, rental, charging and account pages. Session state lives in BaseApplication: onResume
 * reads its login code to relabel the first menu entry, and isAutoLogin checks it before any entry
 * view opens its page. Scan charging is a chain: a booking lookup task opens either the charging
 * page or the scanner, the scanner's result arrives in onActivityResult, and that starts the
 * charge task. Menu entry 3 runs a version check, and two back presses within two seconds exit the
 * app.
 */
package com.king.greengo.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.king.greengo.R;
import com.king.greengo.activity.mygreengo.MyGreengoActivity;
import com.king.greengo.activity.mygreengo.UploadUserPicActivity;
import com.king.greengo.activity.officialuse.OfficialCarActivity;
import com.king.greengo.activity.privateuse.PrivateCarActivity;
import com.king.greengo.adapter.CarInfoListAdapter;
import com.king.greengo.adapter.MenuListAdapter;
import com.king.greengo.application.BaseApplication;
import com.king.greengo.application.ExitApplication;
import com.king.greengo.base.BaseViewPagerActivity;
import com.king.greengo.model.BookInfo;
import com.king.greengo.model.InterfaceErrorInfo;
import com.king.greengo.model.UserInfo;
import com.king.greengo.model.VersionInfo;
import com.king.greengo.service.GetCurrentRentAndCarInfoService;
import com.king.greengo.service.GetNewAndroidService;
import com.king.greengo.service.HttpClientService;
import com.king.greengo.service.LoginService;
import com.king.greengo.service.StartChargeService;
import com.king.greengo.updateservice.UpdateManager;
import com.king.greengo.util.DialogUtil;
import com.king.greengo.util.ToastShowMessage;
import com.king.greengo.widget.ProgressHUD;
import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主页面
 * 
 */
public class IndexActivity extends BaseViewPagerActivity {

	private Context mContext;
	private ImageButton mImgBtn;
	private TextView mTitle, mTv_version;
	private ViewPager mVp_guide;
	private ViewGroup mViewGroup;

	private SlidingMenu mMenu;

	private ListView mLvCarList, mMenu_list;
	private CarInfoListAdapter mAdapter;
	private MenuListAdapter mMenuAdapter;

	private List<String> mList, mImg_urls;
	private List<Map<String, Object>> mMenuListData;
	/**
	 * mLoginId is filled by isAutoLogin and later sent with the scanned code; mLoginCode is
	 * refreshed in each onResume and decides the login or logout menu entry; mResultCode keeps the
	 * last scanned code so the charge task can hand it to the charging page.
	 */
	private String mLoginId, mLoginCode, mResultCode;
	private SharedPreferences sp;
	private BaseApplication myApplication;
	private LoginTask mLoginTask;
	private StartChargeTask mStartChargeTask;
	private GetCurrentRentAndCarInfoTask mGetCurrentRentAndCarInfoTask;
	private GetNewAndroidTask mGetNewAndroidTask;
	private ProgressHUD mProgressHUD;
	private UpdateManager mUpdateManager;
	
	/* 用来标识二维码扫描activity的请求码 */  
    private static final int SCANNIN_GREQUEST_CODE = 1;  
    
    
    /**
     * State for the exit gesture: how many presses have been counted and the times of the first
     * and second press, all set back to zero when the second press comes too late.
     */
    private int mBackPressedCount = 0;
    private long mBackPressedStartTime = 0;
    private long mBackPressedEndTime = 0;
    private long mBackPressedTotal = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index_img);
		// Registering here lets ExitApplication.exit, called from the back-press gesture, close
		// this page together with the others it holds.
		ExitApplication.getInstance().addActivity(this);
		// Must be assigned before initMenu, because getData reads the user info from it to pick
		// the first menu entry.
		myApplication=(BaseApplication) getApplication();
		mContext = this;
		initMenu();// 初始化左侧菜单
		initView();
		initData();
	}

	private void initView() {
		mImgBtn = (ImageButton) findViewById(R.id.ib_back);
		mImgBtn.setImageResource(R.drawable.icon_menu);
		mVp_guide = (ViewPager) findViewById(R.id.vp_guide);
		mViewGroup = (ViewGroup) findViewById(R.id.ll_viewGroup);
		
		mTv_version=(TextView)findViewById(R.id.tv_version);
		
		// The "userInfo" preferences hold the saved login keys that the logout confirm removes and
		// that LoginTask reads back.
		sp = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
	}
	
	private void initData() {
		mImg_urls = new ArrayList<String>();  
		// Drawable resource ids go into the list as decimal strings, so setMyViewPager receives
		// resource ids rather than web addresses.
		mImg_urls.add(R.drawable.guide_1+"");  
		mImg_urls.add(R.drawable.guide_2+"");  
		setMyViewPager(mVp_guide, mViewGroup, mImg_urls);
	}

	private void initMenu() {
		mMenu = new SlidingMenu(this);
		mMenu.setMode(SlidingMenu.LEFT);
		mMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		mMenu.setShadowWidthRes(R.dimen.shadow_width);// 阴影宽度
		mMenu.setShadowDrawable(R.drawable.shadow);// 设置左菜单阴影图片
		mMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);// 设置留多少宽度
		mMenu.setBehindWidth(400);
		mMenu.setFadeDegree(0.35f);
		mMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		mMenu.setMenu(R.layout.menu_left);
		// menu_list belongs to the menu layout, so it is looked up only after setMenu has
		// installed that layout.
		mMenu_list = (ListView) findViewById(R.id.menu_list);
		
		// The adapter keeps this same list; onResume later edits its first map in place and calls
		// notifyDataSetChanged instead of rebuilding it.
		mMenuListData=getData();
		mMenuAdapter=new MenuListAdapter(mMenuListData,this);
		mMenu_list.setAdapter(mMenuAdapter);
		setMenuEventListener();
	}
	
	//设置左侧菜单的监听事件
	private void setMenuEventListener(){
		mMenu_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Positions follow the order built in getData: 0 login or logout, 1 common
				// questions, 2 about us, 3 update check.
				switch (position) {
				case 0:
					//获取登录信息
					if(mLoginCode==null||mLoginCode.equals("")){
						//跳转到登录页面时需要传递的数据id
						Intent intent=new Intent(mContext,LoginActivity.class);
						intent.putExtra("rID",0);
						startActivity(intent);
					}else{
						DialogUtil.createMultiBtnDialog(mContext, -1, "提示", "是否注销当前账号？", new DialogUtil.OnClickCallback(){

							@Override
							public void onConfirmCallback() {
								//跳转到登录页面时需要传递的数据id
								Intent intent=new Intent(mContext,LoginActivity.class);
								intent.putExtra("rID",0);
								if(mLoginCode!=null&&!mLoginCode.equals("")){
									// Logout clears the login code, password, status and user info
									// held in the application, then removes the stored login keys
									// so no saved credentials remain.
									myApplication.setUserInfo(null);
									myApplication.setPassword(null);
									myApplication.setLoginCode("");
									myApplication.setStatus(null);
									SharedPreferences.Editor editor=sp.edit();
									editor.remove("TEL_NO");
									editor.remove("PASSWORD");
									editor.remove("STATUS");
									editor.remove("USERNAME");
									editor.remove("AUTO_ISCHECK");
									// commit writes the removals synchronously before
									// LoginActivity starts.
									editor.commit();
								}
								startActivity(intent);
							}

							@Override
							public void onCancelCallback() {
								
							}
							
						}).show();
					}
					break;
				case 1:
					startActivity(new Intent(mContext, QuestionsActivity.class));
					break;
				case 2:
					startActivity(new Intent(mContext, AboutUsActivity.class));
					break;
				case 3:
					mGetNewAndroidTask=new GetNewAndroidTask();
					mGetNewAndroidTask.execute();
					break;
				}
				// Runs after every item, including position 0's dialog path, so the menu closes
				// whenever an entry is tapped.
				mMenu.toggle();
			}
			
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Read again on each resume, so coming back from login or logout relabels entry 0; an
		// empty string counts the same as null, matching the check in position 0 and in
		// isAutoLogin.
		mLoginCode=myApplication.getLoginCode();
		//判断当前用户是否已登录
		if(mLoginCode==null||mLoginCode.equals("")){
			//设置登录项
			Map<String,Object> logonMap=mMenuListData.get(0);
			logonMap.put("title", "登录");
			logonMap.put("img", R.drawable.icon_home1);
			mMenuAdapter.notifyDataSetChanged();
		}else{
			//设置注销项
			Map<String,Object> logonMap=mMenuListData.get(0);
			logonMap.put("title", "注销");
			logonMap.put("img", R.drawable.icon_home1);
			mMenuAdapter.notifyDataSetChanged();
		}
	}
	
	//获取数据
	private List<Map<String,Object>> getData(){
		List<Map<String,Object>> list=new ArrayList<Map<String,Object>>();
		Map<String,Object> map=new HashMap<String, Object>();
		// Only the first entry depends on the session here, and it is keyed on getUserInfo, while
		// onResume keys it on the login code and overwrites it right after creation.
		if(myApplication.getUserInfo()==null){
			map.put("title", "登录");
			map.put("img", R.drawable.icon_home1);
			list.add(map);
		}else{
			map.put("title", "注销");
			map.put("img", R.drawable.icon_home1);
			list.add(map);
		}
		
		map=new HashMap<String, Object>();
		map.put("title", "常见问题");
		map.put("img", R.drawable.icon_home2);
		list.add(map);
		
		map=new HashMap<String, Object>();
		map.put("title", "关于我们");
		map.put("img", R.drawable.icon_home3);
		list.add(map);
		
		map=new HashMap<String, Object>();
		map.put("title", "检查更新");
		map.put("img", R.drawable.icon_home5);
		list.add(map);
		
		return list;
	}

	public void onClick(View v) {
		// The menu button bypasses the login check; every other view id goes through isAutoLogin
		// first and does nothing further here when that returns false.
		if (R.id.ib_back == v.getId()) {// 左侧菜单栏显示与隐藏
			mMenu.toggle();
		} else {
			boolean auto_login = isAutoLogin(v.getId());
			if (auto_login) {
				switch (v.getId()) {
				case R.id.ll_myGreengo:// 我的Greengo
					startActivity(new Intent(this, MyGreengoActivity.class));
					break;
				case R.id.ll_privateCar:// 私家车
					startActivity(new Intent(this, PrivateCarActivity.class));
					break;
				case R.id.ll_officialCar:// 分时租赁
					startActivity(new Intent(this, OfficialCarActivity.class));
					break;
				case R.id.ll_orderCharging:// 预约充电
					Toast.makeText(mContext, "功能未开放", Toast.LENGTH_SHORT).show();
					break;
				case R.id.ll_currentRent:// 当前预订
					startActivity(new Intent(this, BookInfoConfirmActivity.class));
					break;
				case R.id.ll_charging:// 扫描充电
					//判断是否有预约
					mGetCurrentRentAndCarInfoTask=new GetCurrentRentAndCarInfoTask();
					mGetCurrentRentAndCarInfoTask.execute(myApplication.getLoginCode());
					break;
				case R.id.ll_dailphone:
					String number="4000000000";
					// ACTION_CALL places the call at once instead of opening the dialer with the
					// number filled in.
					Intent dailIntent=new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+number));
					startActivity(dailIntent);
					break;
				case R.id.ll_searchKeyBox:// 钥匙盒查询
					startActivity(new Intent(this, SelectKeyboxActivity.class));
					break;
				}
			}
		}
	}

	// 判断是否自动登录，并跳转到登录界面
	private boolean isAutoLogin(int rid) {
		// Returns true only for a logged-in user whose status is neither "0" nor "4"; in both
		// false cases it has already started another page, so the caller just stops.
		boolean ret = true;
		mLoginId = myApplication.getLoginCode();
		//判断是否已登录,若没有登录跳转到登录界面
		if (mLoginId == null || mLoginId.equals("")) {
			ret = false;
			Intent intent = new Intent(this, LoginActivity.class);
			// The clicked view id travels to LoginActivity as rID, for example R.id.ll_charging
			// when the charging entry was tapped.
			intent.putExtra("rID", rid);
			startActivity(intent);
		}else{
			String userStatus=myApplication.getStatus();
			// getStatus is compared by value, so a logged-in user with status "4" is sent to the
			// upload page instead of the tapped feature.
			if(userStatus.equals("0")||userStatus.equals("4")){
				ret=false;
				//若用户未传照片，则跳转到上传用户头像页面
				Intent intent=new Intent(mContext,UploadUserPicActivity.class);
				startActivity(intent);
			}
		}
		return ret;
	}

	@Override
	public void itemClickCallback(int position) {
		
	}
	
	//获取扫描返回的结果
	@Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
        super.onActivityResult(requestCode, resultCode, data);  
        switch (requestCode) {  
        // Only the scanner started by GetCurrentRentAndCarInfoTask uses this request code; a
        // cancelled scan returns another result code and nothing is started.
        case SCANNIN_GREQUEST_CODE:  
            if(resultCode == RESULT_OK){  
                Bundle bundle = data.getExtras();  
                mResultCode = bundle.getString("result");
                //开始充电，上传登录码和扫描到的二维码
                mStartChargeTask=new StartChargeTask();
                // mLoginId was set by isAutoLogin when the charging entry was tapped, so it holds
                // the login code of the user who began this scan.
                mStartChargeTask.execute(new String[]{
                		mLoginId,mResultCode   //上传用户编号和钥匙二维码编号
                		});
            }  
            break;  
        }  
    }  

	/**
	 * Logs in in the background; on a server-side error it shows the server text and opens
	 * LoginActivity, and on a null result it shows a plain failure toast.
	 */
	public class LoginTask extends AsyncTask<String, String, UserInfo> implements DialogInterface.OnCancelListener{

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected UserInfo doInBackground(String... params) {
			HttpClientService<UserInfo> service=new LoginService();
			UserInfo result=service.getResult(params);
			return result;
		}

		@Override
		protected void onPostExecute(UserInfo result) {
			if(result!=null){
				if(result.getErrInfo()==null){
					// On success the account and password saved in preferences are copied into the
					// application together with the code, status and user name the server
					// returned.
					String telNo=sp.getString("TEL_NO", "");
					String password=sp.getString("PASSWORD", "");
					myApplication.setUserName(telNo);
					myApplication.setPassword(password);
					myApplication.setLoginCode(result.getLoginCode());
					myApplication.setStatus(result.getUserStatus());
					myApplication.setUserNameStr(result.getUserName());
				}else{
					Toast.makeText(mContext, result.getErrInfo().getExceptionInfo(), Toast.LENGTH_SHORT).show();
					//若自动登录出现异常，那就跳转到登录界面
					Intent intent=new Intent(mContext,LoginActivity.class);
					intent.putExtra("rID","");
					startActivity(intent);
				}
			}else{
				Toast.makeText(mContext, "登录失败", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onCancel(DialogInterface arg0) {
			
		}
	}
	
	//判断当前登录用户是否存在订单
	public class GetCurrentRentAndCarInfoTask extends AsyncTask<String, String, BookInfo>{
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected BookInfo doInBackground(String... params) {
			// Receives the login code as its only parameter and asks the server for the user's
			// current booking and car.
			HttpClientService<BookInfo> service=new GetCurrentRentAndCarInfoService();
			BookInfo result=service.getResult(params);
			return result;
		}

		@Override
		protected void onPostExecute(BookInfo result) {
			// Four outcomes: null result shows a fetch failure, a server error shows its text, no
			// car means no booking, and a car leads either to charging or to the scanner.
			if(result!=null){
				if(result.getErrInfo()==null){
					if(result.getCarVo()!=null){
						//判断是否可充电
						if(result.getCarVo().getChargeStatus().equals("1")){
							//可进入充电界面
							Intent intent=new Intent(mContext,ChargingActivity.class);
							intent.putExtra("keyRfId","");
							startActivity(intent);
						}else{
							//跳转本地二维码扫描
				            Intent intent = new Intent();  
				            intent.setClass(IndexActivity.this, MipcaActivityCapture.class);  
				            // CLEAR_TOP drops any scanner instance already above this page, and
				            // startActivityForResult with SCANNIN_GREQUEST_CODE routes the scanned
				            // text back to onActivityResult.
				            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
				            IndexActivity.this.startActivityForResult(intent,SCANNIN_GREQUEST_CODE);  
						}
					}else{
						Toast.makeText(mContext, "无预订信息", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(mContext, result.getErrInfo().getExceptionInfo(), Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(mContext, "获取失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	//开始充电方法
	public class StartChargeTask extends AsyncTask<String, String, InterfaceErrorInfo> implements DialogInterface.OnCancelListener{

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected InterfaceErrorInfo doInBackground(String... params) {
			HttpClientService<InterfaceErrorInfo> service=new StartChargeService();
			// Parameters are the login id followed by the scanned code, in that order.
			InterfaceErrorInfo result=service.getResult(params);
			return result;
		}

		@Override
		protected void onPostExecute(InterfaceErrorInfo result) {
			// A null InterfaceErrorInfo means success: the charging page opens with the scanned
			// code as keyRfId, while any non-null result is shown as an error.
			if(result!=null){
				Toast.makeText(IndexActivity.this, result.getExceptionInfo(), Toast.LENGTH_SHORT).show();
			}else{
				ToastShowMessage.showShortToast(mContext, "车辆开始充电");
				//跳转到充电页面
				Intent intent=new Intent(mContext,ChargingActivity.class);
				intent.putExtra("keyRfId", mResultCode);
				startActivity(intent);
			}
		}

		@Override
		public void onCancel(DialogInterface arg0) {
			
		}
		
	}

	//检查版本
	public class GetNewAndroidTask extends AsyncTask<String, String, VersionInfo> implements DialogInterface.OnCancelListener{
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected VersionInfo doInBackground(String... params) {
			// Executed with no parameters from menu entry 3.
			HttpClientService<VersionInfo> service=new GetNewAndroidService();
			VersionInfo result=service.getResult(params);
			return result;
		}

		@Override
		protected void onPostExecute(VersionInfo result) {
			if(result!=null){
				if(result.getErrInfo()==null){
					//获取当前程序的版本号
					String nowVersionName=null;
					try {
						PackageInfo packageInfo = getPackageManager().getPackageInfo(context.getPackageName(), 0);
						if(packageInfo!=null){
							nowVersionName=packageInfo.versionName;
						}
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					//若获取到的版本号为空，则提示无版本信息
					if(result.getVersion()!=null){
						//比较服务器获取到的版本与当前程序的版本
						if(nowVersionName!=null&&nowVersionName.equals(result.getVersion())){
							Toast.makeText(mContext, "没有可以更新的版本", Toast.LENGTH_SHORT).show();
						}else{
							// UpdateManager is created only here, so the update dialog flow starts
							// only when the server reports a differing version.
							mUpdateManager=new UpdateManager(mContext);
							//检测软件更新
							mUpdateManager.checkUpdateInfo();
						}
					}else{
						ToastShowMessage.showLongToast(context, "无版本信息返回");
					}
				}else{
					Toast.makeText(mContext, result.getErrInfo().getExceptionInfo(), Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(mContext, "获取版本信息失败", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onCancel(DialogInterface arg0) {
			
		}
	}

	@Override
	public void onBackPressed() {
		
	     // Never passes to the default back handling, so this page leaves only through
	     // ExitApplication.exit.
	     mBackPressedCount++;
	        if (mBackPressedCount == 1) {
	            mBackPressedStartTime = System.currentTimeMillis();
	            Toast.makeText(this, "请再按一次!", Toast.LENGTH_SHORT).show();
	        }else if (mBackPressedCount == 2) {
	            mBackPressedEndTime = System.currentTimeMillis();
	            mBackPressedTotal = mBackPressedEndTime - mBackPressedStartTime;
	            // Presses at 0 ms and 1500 ms give 1500, under 2000, and the app exits; presses at
	            // 0 ms and 3000 ms give 3000, so everything resets and the next press counts as a
	            // new first press.
	            if (mBackPressedTotal < 2000) {
	            	ExitApplication.getInstance().exit();
	            } else {
	                mBackPressedCount = 0;
	                mBackPressedStartTime = 0;
	                mBackPressedEndTime = 0;
	                mBackPressedTotal = 0;
	            }
	        }
	}
	
}

/*
 * Shows a splash screen for two seconds, prepares local data and background work, then opens the
 * login screen. onCreate clears the login flag, schedules the switch, fills the version label, and
 * then runs setup in a fixed order. That order is the stored version check (which may wipe the
 * database), copying the stored account and device id into shared preferences, starting domain
 * name parsing and requesting missing permissions, and finally starting the UDP monitor service.
 * Two flags, ispermissionwait and isswitchtime, link the timer to the permission request. The
 * switch to login happens only after the timer has fired and no request is pending, and it is made
 * by whichever of the two finishes last.
 */
package com.cydeno.emaitre.UI;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.cydeno.emaitre.Base.BaseUI;
import com.cydeno.emaitre.Custom.CustomDialog;
import com.cydeno.emaitre.Database.Database;
import com.cydeno.emaitre.Interface.OnOKCustomDialogListener;
import com.cydeno.emaitre.Model.DomainNameParse;
import com.cydeno.emaitre.Model.MainDefine;
import com.cydeno.emaitre.Model.SystemManager;
import com.cydeno.emaitre.R;
import com.cydeno.emaitre.Service.UDPMonitorService;
import com.cydeno.emaitre.Util.PhoneBase;
import com.cydeno.emaitre.Util.StatusBarUtil;

import java.io.File;
import java.util.TimeZone;

public class StartActivity extends BaseUI {
	/********************************************非静态变量*********************************************/
	private SystemManager systemmanager;
	private Database mDatabase;
	/** 是否在权限等待 */
	private boolean ispermissionwait = false;
	/** 是否到切换主页时间 */
	private boolean isswitchtime = false;
	
	private TextView versiontext;
	/**
	 * Runs startRunnable once, after the splash delay set in initWelcome.
	 */
	private Handler starthandler;
	
	/** Storage Permissions */
	private String[] storage_permissions = {android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.RECORD_AUDIO};
	/** Location Permissions */
	private String[] location_permissions = {android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.ACCESS_FINE_LOCATION};
	/********************************************静态变量*********************************************/
	/** 是否已登录 */
	public static boolean islogin;
	
	
	File imageFile;
	File videoFile;
	String imagePath = "yet/ipcamera/pic";
	String videoPath = "/yet/ipcamera/video";
	
	/********************************************函数分割线*********************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(LayoutInflater.from(this).inflate(R.layout.activity_start, null));
		//沉浸式状态栏
		StatusBarUtil.setTransparent(this);
		//修改状态栏文字颜色
		StatusBarUtil.changeStatusBarTextColor(this, true);
		
    	//初始化登录状态
    	initLoginStatus();
    	//初始化启动页
    	initWelcome();
		//初始化View
		initView();
		//初始化系统数据
		initSystemData();
		//初始化UDP监听服务
		initUDPMonitor();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * @fun	初始化View
	 * @param	null
	 * @return	null
	 */
	private void initView() {
		versiontext = (TextView) findViewById(R.id.start_version_text);
		if(versiontext != null) {
			// Shows the app version name after a fixed prefix, and is skipped when the layout has
			// no such view.
			versiontext.setText("Safemate v" + PhoneBase.getAppVersionName(this));
		}
	}
	
	/**
	 * @fun	初始化启动页
	 * @param	null
	 * @return	null
	 */
	private void initWelcome() {
		starthandler = new Handler();
		// The Handler is built on the UI thread in onCreate, so startRunnable runs there 2000 ms
		// later. This happens whether or not permissions are settled.
		starthandler.postDelayed(startRunnable, 2000);
	}
	
	/**
	 * @fun	初始化系统数据
	 * @param	null
	 * @return	null
	 */
	private void initSystemData() {
		//初始化系统管理
		initSystemManager();
		//初始化获取数据库
		initGetDatabase();
		//初始化检查版本号
		initCheckVersionCode();
		//初始化设置系统共享参数
		initSetSystemShared();
		//初始化获取系统共享参数
		initGetSystemShared();
		//初始化服务器IP
		initServerIp();
		//初始化检查权限
		initCheckPermission();
	}
	
	/**
	 * @fun	初始化登录状态
	 * @param	null
	 * @return	null
	 */
	private void initLoginStatus() {
		// islogin is static, so this clears any value left by an earlier run in the same process.
		islogin = false;
	}
	/**
	 * @fun	初始化系统管理
	 * @param	null
	 * @return	null
	 */
	private void initSystemManager() {
		systemmanager = new SystemManager(this);
	}
	/**
	 * @fun	初始化获取数据库
	 * @param	null
	 * @return	null
	 */
	private void initGetDatabase() {
		// Must be created before initCheckVersionCode, which calls delete on this object when the
		// app's version code differs from the stored one.
		mDatabase = new Database(this);
	}
	/**
	 * @fun	初始化检查版本号
	 * @param	null
	 * @return	null
	 */
	private void initCheckVersionCode() {
		//获取本地版本号int
		int new_version_code = PhoneBase.getAppVersionCode(this);
		//获取数据库版本号int
		int old_version_code = systemmanager.getIntSharedPreferences("global_variable", "local_version_code");
		//比较新旧版本号
		if(new_version_code != old_version_code) {
			//更新数据库版本号
			systemmanager.setSharedPreferences("global_variable", "local_version_code", new_version_code);
			//删除所有数据表
			mDatabase.delete();
		}
	}
	/**
	 * @fun	初始化设置系统共享参数
	 * @param	null
	 * @return	null
	 */
	private void initSetSystemShared() {
		//打开数据库
		mDatabase.open();
		Cursor c;
		//检查user表
		c = mDatabase.queryData("table_user");
		// Only the first row of table_user is read. When the table is empty, moveToFirst returns
		// false and the stored current account is left unchanged.
		if(c.moveToFirst() == true) {
			//设置当前账号
			systemmanager.setSharedCurrentAccount(c.getString(c.getColumnIndex("user_account")));
		}
		//关闭数据库
		mDatabase.close();
	}
	/**
	 * @fun	初始化获取系统共享数据
	 * @param	null
	 * @return	null
	 */
	@SuppressLint("HardwareIds")
	private void initGetSystemShared() {
		//设置设备令牌
		systemmanager.setSharedDeviceToken(Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID));
	}
	/**
	 * @fun	初始化服务器IP
	 * @param	null
	 * @return	null
	 */
	private void initServerIp() {
		DomainNameParse.getInstance().startDomainNameParse();
	}
	
	/**
	 * @fun	初始化检查权限
	 * @param	null
	 * @return	null
	 */
	private void initCheckPermission() {
		// May set ispermissionwait, which holds the splash screen past its timer until the user
		// answers.
		checkPermission();
	}
	
	private void initTimeZone() {
		TimeZone timezone = TimeZone.getDefault();
		
		// Builds a debug line from the short, non-daylight display name and the ID of the default
		// time zone.
		String timezonestr = "TimeZone=" + timezone.getDisplayName(false, TimeZone.SHORT) + "; TimeZone ID=" + timezone.getID();
		MainDefine.DEBUG_PRINTLN("--->" + timezonestr);
	}
	
	/**
	 * @fun	初始化UDP监听服务
	 * @param	null
	 * @return	null
	 */
	private void initUDPMonitor() {
		// A started service is not bound to this activity, so it keeps running after the splash
		// screen finishes.
		this.startService(new Intent(this, UDPMonitorService.class));
	}

	/**
	 * @fun	切换到账户主页
	 * @param	null
	 * @return	null
	 */
	private void switchToLoginActivity() {
		Intent intent = new Intent();
		intent.setClass(this, UserLoginActivity.class);
		startActivity(intent);

		// Removes the splash screen from the back stack, so Back on the login screen does not
		// return here.
		finish();
	}
	
	/**
	 * @fun	启动到切换主页
	 * @param	null
	 * @return	null
	 */
	private Runnable startRunnable = new Runnable() {
		@Override
		public void run() {
			isswitchtime = true;
			// If permissions are still pending, only isswitchtime is set, and
			// onRequestPermissionsResult makes the switch later.
			if(ispermissionwait == false) {
				switchToLoginActivity();
			}
		}
	};
	
	///////////////////////////////////////权限检查///////////////////////////////////////
	
	/**
	 * @fun	检查权限
	 * @param	null
	 * @return	null
	 */
	private void checkPermission() {
		boolean isready = true;
		int count = 0;
		// Sized for the worst case where both groups are fully missing (3 + 3 = 6 slots). count
		// tracks how many slots are filled.
		String[] permissions = new String[storage_permissions.length + location_permissions.length];
		
		// Storage and audio permissions are checked only from API 23, where runtime permissions
		// exist.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			/* Storage Permissions */
			for(String permission : storage_permissions) {
				//检查权限
				if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
					//添加至数组
					permissions[count] = permission;
					count++;
					//修改权限状态
					isready = false;
				}
			}
		}
		
		// Location and phone-state permissions are checked only from API 26.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			/* Location Permissions */
			for(String permission : location_permissions) {
				//检查权限
				if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
					//添加至数组
					permissions[count] = permission;
					count++;
					//修改权限状态
					isready = false;
				}
			}
		}
		
		if(isready == false) {
			ispermissionwait = true;
			//申请权限
			String[] requestpermission = new String[count];
			// Copies the filled prefix into an exact-length array. For example, two missing
			// permissions give a two-element request.
			for(int i = 0; i < count; i++) {
				requestpermission[i] = permissions[i];
			}
			// 130 is the request code that onRequestPermissionsResult matches.
			ActivityCompat.requestPermissions(this, requestpermission, 130);
		}
	}
	
	/**
	 * @fun	请求权限结果
	 * @param	requestCode
	 * @param	permissions
	 * @param	grantResults
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if(requestCode == 130) {
			boolean isready = true;
			// Any denied entry marks the request as not ready. With empty result arrays the loop
			// does nothing, and the request counts as granted.
			for (int i = 0; i < permissions.length; i++) {
				/* 检查权限 */
				if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
					//修改权限状态
					isready = false;
				}
			}
			if(isready == true) {
				//修改ispermissionwait变量
				ispermissionwait = false;
				//检查是否到切换时间
				if(isswitchtime == true) {
					this.switchToLoginActivity();
				}
			}else {
				//展示warndialog
				final CustomDialog warndialog = new CustomDialog(this);
				warndialog.setTitle(R.string.custom_dialog_warn_title_text);
				warndialog.setMessage(R.string.start_page_permission_dialog_message);
				warndialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
					@Override
					public void onClick(CustomDialog customdialog) {
						customdialog.dismiss();
						//修改ispermissionwait变量
						ispermissionwait = false;
						//检查是否到切换时间
						if(isswitchtime == true) {
							switchToLoginActivity();
						}
					}
				});
				warndialog.setCanceledOnTouchOutside(false);
				warndialog.setCancelable(false);
				warndialog.show();
			}
		}
	}
}

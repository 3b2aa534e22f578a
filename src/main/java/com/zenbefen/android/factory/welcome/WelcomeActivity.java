/*
 * Runs the splash screen. On each resume it checks the network; when connected it loads the
 * configuration, initializes app services and Umeng, and downloads the remote configuration. After
 * a one-second delay it then shows a stored ad image if one exists, or goes to the main activity.
 * The ad stays for a stored number of seconds before moving on, and tapping it opens the main
 * activity and then the stored link. mHandler is the shared timer that onPause clears, and
 * mIsFinishWelcome tells the ad timer that the user already left through the ad.
 */
package com.zenbefen.android.factory.welcome;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbefen.android.app.zhongshan.R;
import com.zenbefen.android.factory.file.FileHelper;
import com.zenbefen.android.factory.file.SharedPreferenceService;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.InitUtil;
import com.zenbefen.android.factory.util.LogUtil;
import com.zenbefen.android.factory.util.UmengUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.WriteConfigures;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.MMAlert;
import com.zenbefen.android.factory.widget.MyDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class WelcomeActivity extends FragmentActivity {

	private Context mContext;
	private Handler mHandler = null;
	/**
	 * Set when the ad is tapped so the pending ad timer does not start the main activity again;
	 * reset on every resume.
	 */
	private boolean mIsFinishWelcome = false;
	private SharedPreferenceService mSharedPreferenceService;
	private TextView tv_copyright;
	private FrameLayout mAdLayout;
	private ImageView mAdImg, mAdDownloadBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// Created on the main thread with no Looper argument, so its delayed runnables run on the
		// UI thread.
		mHandler = new Handler();
		setContentView(R.layout.welcome);
		mSharedPreferenceService  = SharedPreferenceService.getInstance(mContext);
		// The views are looked up here, before onResume can reach displayWelcome, which needs
		// mAdLayout.
		getViews();
	}
	/**
	 * 
	 * <p>方法描述：加载配置文件<p>
	 */
	private void initDate(){
		tv_copyright = (TextView)findViewById(R.id.tv_copyright);
		// The callback receives an error message, where an empty string means parsing succeeded.
		// displayWelcome runs only from downloadsuccess, so the splash moves on only after that
		// callback.
		ConfigureUtils.init(new ConfigureUtils.InItCallBack() {
			
			@Override
			public void onFinish(String string) {
				if(TextUtils.isEmpty(string)){
					init();
					UmengUtil.initUmeng(mContext);
					WriteConfigures.downloadConfigures(mContext, new WriteConfigures.DownloadConfiguresListener() {
						
						@Override
						public void downloadsuccess() {
							displayWelcome();
						}
					});
				}else{
					MyDialog dialog = new MyDialog(mContext);
					dialog.setTitle("配置文件解析错误");
					dialog.setMessage(string);
					dialog.addButton("退出", new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							finish();
						}
					});
					dialog.show();
				}
			}
		});
	}
	 
	private void getViews() {
		mAdLayout = (FrameLayout) findViewById(R.id.ad_layout);
		mAdImg = (ImageView) findViewById(R.id.ad_img);
		mAdDownloadBtn = (ImageView) findViewById(R.id.ad_download);
		
		mAdDownloadBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The copy gets a timestamped name, so each tap writes a new file instead of
				// overwriting the previous one.
				FileHelper.copyFile(Variable.AD_PATH, "ad.png", Variable.FILE_PATH, "app_" + System.currentTimeMillis() + ".png");
				Toast.makeText(mContext, R.string.download_success, Toast.LENGTH_SHORT).show();
			}
		});
		
		mAdLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The flag is set before navigating so the ad timer skips its own go2Main. The
				// main activity is started before the stored link is followed.
				String link = mSharedPreferenceService.get("AD_LINK", "");
				mIsFinishWelcome = true;
				Intent intent = new Intent(WelcomeActivity.this, ConfigureUtils.getMainActivity());
				startActivity(intent);
				
				if (!TextUtils.isEmpty(link)){
					Go2Util.goTo(WelcomeActivity.this.mContext, "", link, "", null);
				}
				
				finish();
			}
		});
	}

	private void displayWelcome() {
		mAdLayout.setVisibility(View.GONE);

		// The check for ad.png waits one second; when no ad file exists, both branches call
		// go2Main.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (FileHelper.fileExist(Variable.AD_PATH, "ad.png")) {
					displayAddPicture();// 展示广告
				} else {
					if (Variable.IS_FIRST_OPEN){
						go2Main();// 展示进入页面
					}else{

						go2Main();// 展示进入页面
					}
					

				}
			}
		}, 1000);

	}

	/**
	 * 
	 * <p>方法描述：查看网络<p>
	 */
	protected void onResume() {
		// Runs on every resume, so returning from network settings repeats the check and, once
		// connected, loads the configuration again.
		checkNet();
		mIsFinishWelcome = false;
		super.onResume();
	};
	protected void onPause() {
		// The splash's pending timers end here; the next resume loads and arms them again.
		mHandler.removeCallbacksAndMessages(null);
		super.onPause();
	};
	protected void onDestroy() {
		super.onDestroy();
	};
	/**
	 * 
	 * <p>方法描述：展示广告<p>
	 */
	protected void displayAddPicture() {
		Animation anim_fade_in = AnimationUtils.loadAnimation(mContext, R.anim.anim_fade_in);
		mAdLayout.setVisibility(View.VISIBLE);
		mAdLayout.setAnimation(anim_fade_in);
		
		File file = new File(Variable.AD_PATH, "ad.png");
		// AD_TIME is stored as a string and defaults to "3". A value of "5" gives a 5000 ms delay,
		// and a non-numeric value logs the error and keeps 3 seconds.
		String time = mSharedPreferenceService.get("AD_TIME", "3");
		
		try {
			InputStream is = new FileInputStream(file);
			Bitmap bitmap = Util.getBackgroundResouceBitMap(is);
			mAdImg.setImageBitmap(bitmap);
			
			int displayTime = 3;
			try {
				displayTime = Integer.parseInt(time);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					// If the user already tapped the ad, this only clears the first-open flag;
					// otherwise it goes to the main activity.
					if (mIsFinishWelcome) {
						
						if (Variable.IS_FIRST_OPEN) {
							Variable.IS_FIRST_OPEN = false;
						}
					}else{
						if (Variable.IS_FIRST_OPEN){
							go2Main();
						}else{

							go2Main();
						}
					}
				}
			}, displayTime * 1000);
			
		} catch (FileNotFoundException e) {
		}
	}

	/**
	 * 
	 * <p>方法描述：显示状态栏<p>
	 */
	protected void startGuide() {
	
		showStausBar();
	}

	/**
	 * 
	 * <p>方法描述：进入app<p>
	 */
	private void go2Main() {
		try {
			showStausBar();
			// Reuses the launching intent, so its extras and data reach the main activity; only
			// the target class changes.
			Intent intent = getIntent();
			
			if(intent == null){
				intent = new Intent();
			}
			
			intent.setClass(WelcomeActivity.this, ConfigureUtils.getMainActivity());
			startActivity(intent);
			finish();
		} catch (Exception e) {
			LogUtil.e(e + "");
		}

	}
	/**
	 * 
	 * <p>方法描述：初始化app<p>
	 */
	private void init() {
		InitUtil.init(WelcomeActivity.this);

	}

	/**
	 * 点击back键触发事件
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// super.onKeyDown is never called and the method always returns false, so the key is
		// reported as not handled here.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
		}
		return false;
	}

	public void finish() {
		super.finish();
	};

	
	/**
	 * 
	 * <p>方法描述：显示<p>
	 */
	private void showStausBar() {

		// Removes FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS from the window so the status bar
		// shows again before the next screen starts.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR);
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setAttributes(attrs);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}
	
	/**
	 * 
	 * <p>方法描述：检查网路<p>
	 */
	private void checkNet() {
		if (!Util.isConnected()){
			// The exit button finishes the activity and ends the process. The other button calls
			// Util.openNet, and nothing proceeds until a later onResume repeats this check.
			MMAlert.showAlert(mContext, "是否打开网络连接？", "提示", "打开", "退出", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Util.openNet(mContext);
				}
			}, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
					System.exit(0);
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			});
		}else{
			initDate();
		}
	}
}

package com.zenbefen.android.factory.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.file.SharedPreferenceService;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;

import net.tsz.afinal.FinalDb;

import java.util.Map;

/**
 * A module's screen: the action bar above the content, the module's configuration from the
 * intent's "sign", the cache and the request helper.
 */
public class BaseSimpleActivity extends FragmentActivity implements HogeActionBar.OnMenuClickListener {

	protected Context mContext;
	protected HogeActionBar actionBar;
	/** The intent's extras, never null. */
	protected Bundle bundle;
	protected String sign;
	protected Map<String, String> module_data;
	protected Map<String, String> api_data;
	protected FinalDb fdb;
	protected SharedPreferenceService mSharedPreferenceService;
	protected DataRequestUtil mDataRequestUtil;
	protected View mRequestLayout;
	protected View mLoadingFailureLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		bundle = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
		sign = bundle.getString("sign");
		module_data = ConfigureUtils.getModuleData(sign);
		api_data = ConfigureUtils.getApiData(sign);
		fdb = FinalDb.create(this);
		mSharedPreferenceService = SharedPreferenceService.getInstance(this);
		mDataRequestUtil = new DataRequestUtil(this);
		actionBar = new HogeActionBar(this, null);
		actionBar.setMenuClickListener(this);
		initActionBar();
	}

	/** The back button and the module's title. */
	protected void initActionBar() {
		actionBar.setActionView(R.drawable.nav_back_selector);
		actionBar.setTitle(ConfigureUtils.getSingleValue(module_data, "name", ""));
		actionBar.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "navBarBackground", "#1E88E5"));
		actionBar.setTitleColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "moduleNavTitleColor", "#ffffff"));
	}

	@Override
	public void setContentView(int layoutResID) {
		setContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	/** Places the content below the action bar. */
	@Override
	public void setContentView(View view) {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(actionBar);
		root.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		super.setContentView(root);
	}

	/** The loading and failure views of the screen's own layout; one it lacks stays null. */
	protected void initBaseViews() {
		mRequestLayout = findViewById(R.id.request_layout);
		mLoadingFailureLayout = findViewById(R.id.loading_failure_layout);
	}

	@Override
	public void onMenuClick(int mid, View v) {
		if (mid == -2) {
			finish();
		}
	}

	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void showToast(int resId) {
		showToast(getString(resId));
	}
}

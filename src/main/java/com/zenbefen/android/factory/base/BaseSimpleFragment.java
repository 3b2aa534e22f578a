package com.zenbefen.android.factory.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.factory.actionbar.HogeActionBarFragment;
import com.zenbefen.android.factory.interfaces.ModuleBackEvent;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;

import net.tsz.afinal.FinalDb;

import java.util.Map;

/**
 * A module shown in the main screen's content: its configuration from the "sign" argument, the
 * cache and the request helper, ready before getContentView runs.
 */
public class BaseSimpleFragment extends HogeActionBarFragment implements ModuleBackEvent {

	protected Context mContext;
	protected Activity mActivity;
	protected Map<String, String> module_data;
	protected Map<String, String> api_data;
	protected FinalDb fdb;
	protected DataRequestUtil mDataRequestUtil;
	protected View mRequestLayout;
	protected View mLoadingFailureLayout;
	protected ViewGroup mContentView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
		mContext = activity;
		sign = getArguments().getString("sign");
		module_data = ConfigureUtils.getModuleData(sign);
		api_data = ConfigureUtils.getApiData(sign);
		fdb = FinalDb.create(activity);
		mDataRequestUtil = new DataRequestUtil(activity);
	}

	/** Closes the main screen. */
	@Override
	public void back() {
		mActivity.finish();
	}

	@Override
	public void left2Right() {
	}
}

package com.zenbefen.android.factory.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.fb.FeedbackAgent;
import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.file.SharedPreferenceService;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.MMAlert;

import net.tsz.afinal.FinalDb;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.util.List;

/**
 * The actions of the settings screen: cache, push switch, guide, about, feedback, score,
 * recommend and the update check.
 */
public class UserSettingUtil {

	private final Context mContext;
	private final FinalDb fdb;
	private final SharedPreferenceService sp;
	private final String sign;

	public UserSettingUtil(Context context, FinalDb fdb, SharedPreferenceService sp, String sign) {
		this.mContext = context;
		this.fdb = fdb;
		this.sp = sp;
		this.sign = sign;
	}

	/** The template's "technicalSupport". */
	public void getTechnicalSupport(TextView view) {
		view.setText(ConfigureUtils.getSingleValue(ConfigureUtils.template_map, "technicalSupport", ""));
	}

	/** The size of the image cache and the cached list pages, as "12.3K" or "1.2M". */
	public void getCacheSize(TextView view) {
		long size = size(StorageUtils.getCacheDirectory(mContext));
		for (DBListBean bean : fdb.findAllByWhere(DBListBean.class, "1 = 1")) {
			size += bean.getData() == null ? 0 : bean.getData().length();
		}
		view.setText(size < 1024 * 1024 ? String.format("%.1fK", size / 1024f) : String.format("%.1fM", size / 1048576f));
	}

	/** Deletes the image cache and the cached list pages, then shows the new size. */
	public void clearCacheSize(TextView view) {
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().clearMemoryCache();
		}
		delete(StorageUtils.getCacheDirectory(mContext));
		fdb.deleteAll(DBListBean.class);
		getCacheSize(view);
	}

	private static long size(File file) {
		File[] children = file.listFiles();
		long size = children == null ? file.length() : 0;
		for (int i = 0; children != null && i < children.length; i++) {
			size += size(children[i]);
		}
		return size;
	}

	/** Deletes what the folder holds, keeping the folder. */
	private static void delete(File dir) {
		File[] children = dir.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			delete(children[i]);
			children[i].delete();
		}
	}

	/** Flips and keeps the push setting; shows the on or the off image. */
	public void setPushSwitcher(ImageView on, ImageView off) {
		Variable.IS_RECEIVE_NOTIFY = !Variable.IS_RECEIVE_NOTIFY;
		sp.put("IS_RECEIVE_NOTIFY", Variable.IS_RECEIVE_NOTIFY);
		on.setVisibility(Variable.IS_RECEIVE_NOTIFY ? View.VISIBLE : View.GONE);
		off.setVisibility(Variable.IS_RECEIVE_NOTIFY ? View.GONE : View.VISIBLE);
	}

	/** The guide pictures full screen, a tap showing the next; the last one's tap closes. */
	public void goGuide() {
		final List<String> pics = ConfigureUtils.getGuidePicPath();
		if (pics.isEmpty()) {
			return;
		}
		final Dialog dialog = new Dialog(mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		final ImageView image = new ImageView(mContext);
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		showAsset(image, pics.get(0));
		image.setOnClickListener(new View.OnClickListener() {
			private int index = 0;

			@Override
			public void onClick(View v) {
				if (++index < pics.size()) {
					showAsset(image, pics.get(index));
				} else {
					dialog.dismiss();
				}
			}
		});
		dialog.setContentView(image);
		dialog.show();
	}

	private void showAsset(ImageView image, String path) {
		try {
			InputStream in = mContext.getAssets().open(path);
			image.setImageBitmap(Util.getBackgroundResouceBitMap(in));
			in.close();
		} catch (Exception e) {
			LogUtil.e(e + "");
		}
	}

	/** The app's name and version with the template's "aboutText". */
	public void goAboutUs() {
		new AlertDialog.Builder(mContext).setTitle(mContext.getString(R.string.app_name))
				.setMessage("版本 " + packageInfo().versionName + "\n"
						+ ConfigureUtils.getSingleValue(ConfigureUtils.template_map, "aboutText", ""))
				.setPositiveButton("确定", null).show();
	}

	public void goFeedbackAgent() {
		new FeedbackAgent(mContext).startFeedbackActivity();
	}

	/** The app's page in the app store. */
	public void goScoreAction() {
		Go2Util.start(mContext, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mContext.getPackageName())));
	}

	public void goRecommendbyShare() {
		Bundle bundle = new Bundle();
		bundle.putString("title", mContext.getString(R.string.app_name));
		bundle.putString("content", mContext.getString(R.string.setting_recommend_text));
		Go2Util.goShareActivity(mContext, sign, bundle, null);
	}

	/**
	 * Asks the server (template "update_url") for the newest version: a toast when this one is
	 * it, else a dialog that opens the download link.
	 */
	public void goCheckUpdate() {
		new DataRequestUtil(mContext).request(ConfigureUtils.getUrl(ConfigureUtils.template_map, "update_url"),
				new DataRequestUtil.SuccessResponseListener() {
					@Override
					public void successResponse(String data) {
						if (Util.isValidData(mContext, data)) {
							showUpdate(data);
						}
					}
				}, new DataRequestUtil.ErrorResponseListener() {
					@Override
					public void errorResponse(String error) {
						Toast.makeText(mContext, R.string.error_connection, Toast.LENGTH_SHORT).show();
					}
				});
	}

	/** A toast when the server's newest version is not above this one, else the download dialog. */
	private void showUpdate(String data) {
		final JSONObject newest;
		try {
			newest = new JSONArray(data).optJSONObject(0);
		} catch (Exception e) {
			return;
		}
		if (newest == null || newest.optInt("version_code") <= packageInfo().versionCode) {
			Toast.makeText(mContext, "已是最新版本", Toast.LENGTH_SHORT).show();
			return;
		}
		MMAlert.showAlert(mContext, "发现新版本 " + newest.optString("version_name") + "，是否下载？", "检查更新", "下载", "取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Go2Util.goTo(mContext, "", newest.optString("download_url"), "", null);
					}
				}, null);
	}

	private PackageInfo packageInfo() {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
		} catch (Exception e) {
			return new PackageInfo();
		}
	}
}

/*
 * Wraps a PullListView with centred overlays for the loading, empty and failure states, and turns
 * the list's pull and footer events into page requests on a DataLoadListener. A refresh calls
 * onLoadMore(this, true) and a further page calls onLoadMore(this, false). The listener fills the
 * adapter and then calls showData or showFailure. Both end the list's loading state and choose
 * which overlay stays visible. The spinner starts visible, so a new page shows it until its first
 * answer arrives.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A pull-to-refresh list with its loading, empty and failure views; pages come from the
 * DataLoadListener.
 */
public class ListViewLayout extends RelativeLayout implements DataListView, PullListView.PullListener {

	private final PullListView listView;
	private final ProgressBar progress;
	private final LinearLayout emptyLayout;
	private final ImageView emptyImage;
	private final TextView emptyText;
	private final TextView failureText;
	private DataLoadListener listener;
	private DataListAdapter adapter;
	private TabData tab;
	private int index;
	private boolean isLocal;
	/**
	 * Set by firstLoad, so showing the page again does not request it again.
	 */
	private boolean loaded;

	public ListViewLayout(Context context, AttributeSet attrs, int topMargin, int bottomMargin) {
		super(context, attrs);
		listView = new PullListView(context, null);
		listView.setPullListener(this);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The margins keep the list clear of bars laid over this layout. The overlays are centred
		// in the whole layout, not just in the list.
		lp.topMargin = topMargin;
		lp.bottomMargin = bottomMargin;
		addView(listView, lp);

		emptyLayout = new LinearLayout(context);
		emptyLayout.setOrientation(LinearLayout.VERTICAL);
		emptyLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		emptyImage = new ImageView(context);
		emptyText = new TextView(context);
		emptyText.setText("暂无数据");
		emptyLayout.addView(emptyImage);
		emptyLayout.addView(emptyText);
		emptyLayout.setVisibility(View.GONE);
		addView(emptyLayout, centered());

		failureText = new TextView(context);
		failureText.setText("加载失败，点击重试");
		failureText.setVisibility(View.GONE);
		// A retry shows the spinner again and asks for a refresh. The listener reads progress only
		// when clicked, which is after the constructor has assigned it.
		failureText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				failureText.setVisibility(View.GONE);
				progress.setVisibility(View.VISIBLE);
				onRefresh();
			}
		});
		addView(failureText, centered());

		// Added last, so the spinner is drawn above the other children. It is never hidden here,
		// so it shows from the start.
		progress = new ProgressBar(context);
		addView(progress, centered());
	}

	private static LayoutParams centered() {
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(CENTER_IN_PARENT);
		return lp;
	}

	public void setListLoadCall(DataLoadListener listener) {
		this.listener = listener;
	}

	public void setAdapter(DataListAdapter adapter) {
		this.adapter = adapter;
		listView.setAdapter(adapter);
	}

	@Override
	public DataListAdapter getAdapter() {
		return adapter;
	}

	public PullListView getListView() {
		return listView;
	}

	public void setEmptyText(String text) {
		emptyText.setText(text);
	}

	public void setEmptyTextColor(String color) {
		emptyText.setTextColor(Color.parseColor(color));
	}

	public void setEmptyHeadImage(int resId) {
		emptyImage.setImageResource(resId);
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setLocal(boolean isLocal) {
		this.isLocal = isLocal;
	}

	public void setTabData(TabData tab) {
		this.tab = tab;
	}

	@Override
	public TabData getTab() {
		return tab;
	}

	/** The first load of this page, once. */
	public void firstLoad() {
		if (!loaded) {
			loaded = true;
			onRefresh();
		}
	}

	@Override
	public void setRefreshTime(String time) {
		listView.setRefreshTime(time);
	}

	@Override
	public void updateRefreshTime() {
		// Formatted to the minute in the device's time zone. PullListView keeps the text and shows
		// it only the next time its header appears.
		setRefreshTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
	}

	@Override
	public void showData(boolean isShow) {
		listView.stopLoad();
		progress.setVisibility(View.GONE);
		failureText.setVisibility(View.GONE);
		// The empty view needs isShow to be true and no rows. With isShow false, an empty page
		// stays blank.
		boolean empty = adapter == null || adapter.getCount() == 0;
		emptyLayout.setVisibility(isShow && empty ? View.VISIBLE : View.GONE);
	}

	@Override
	public void showFailure() {
		listView.stopLoad();
		progress.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.GONE);
		// The retry text appears only when there are no rows. A failed further page therefore
		// keeps the rows already shown, and stopLoad resets the footer text.
		if (adapter == null || adapter.getCount() == 0) {
			failureText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void setPullLoadEnable(boolean enable) {
		listView.setPullLoadEnable(enable);
	}

	@Override
	public void showRefreshProgress(int height) {
		listView.showRefreshProgress(height);
	}

	@Override
	public void onRefresh() {
		if (listener != null) {
			// true marks a refresh; onLoadMore below passes false for the next page.
			listener.onLoadMore(this, true);
		}
	}

	@Override
	public void onLoadMore() {
		if (listener != null) {
			listener.onLoadMore(this, false);
		}
	}
}

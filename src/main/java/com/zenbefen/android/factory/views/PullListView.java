package com.zenbefen.android.factory.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView that refreshes when pulled down at its top and loads more from its footer.
 */
public class PullListView extends ListView {

	public interface PullListener {
		void onRefresh();

		void onLoadMore();
	}

	private PullListener listener;
	private final TextView header;
	private final TextView footer;
	private boolean pullLoadEnable = true;
	private boolean loading;
	private float downY = -1;
	private String refreshTime = "";

	public PullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setVisibility(View.GONE);
		// The ListView lays out a GONE header at its height; a frame around it has none.
		FrameLayout headerFrame = new FrameLayout(context);
		headerFrame.addView(header, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addHeaderView(headerFrame, null, false);
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setPadding(0, pad, 0, pad);
		footer.setText("加载更多");
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		addFooterView(footer, null, false);
		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				if (total > 2 && first + visible >= total && first > 0) {
					loadMore();
				}
			}
		});
	}

	public void setPullListener(PullListener listener) {
		this.listener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footer.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public boolean isPullLoadEnable() {
		return pullLoadEnable;
	}

	/** Shows the header as refreshing, that many pixels high. */
	public void showRefreshProgress(int height) {
		header.setText("正在刷新…" + refreshTime);
		header.setHeight(height);
		header.setVisibility(View.VISIBLE);
	}

	public void setRefreshTime(String time) {
		refreshTime = "\n最后更新：" + time;
	}

	/** Ends a refresh or a load: the header hides and the footer reads as before. */
	public void stopLoad() {
		loading = false;
		header.setVisibility(View.GONE);
		footer.setText("加载更多");
	}

	private void loadMore() {
		if (pullLoadEnable && !loading && listener != null) {
			loading = true;
			footer.setText("正在加载…");
			listener.onLoadMore();
		}
	}

	/** Reads the pull before the children, so that a pull starting on a clickable row counts too. */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_UP:
			if (downY >= 0 && ev.getY() - downY > getHeight() / 4 && !loading && listener != null) {
				loading = true;
				showRefreshProgress((int) (60 * getResources().getDisplayMetrics().density));
				listener.onRefresh();
			}
			downY = -1;
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}

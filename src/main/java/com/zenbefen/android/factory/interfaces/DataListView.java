package com.zenbefen.android.factory.interfaces;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.bean.TabData;

/**
 * A list that a DataLoadListener fills.
 */
public interface DataListView {

	void setRefreshTime(String time);

	/** The refresh time becomes now. */
	void updateRefreshTime();

	/** Ends the loading state and shows the rows, or the empty view when there are none. */
	void showData(boolean isShow);

	void showFailure();

	DataListAdapter getAdapter();

	TabData getTab();

	void setPullLoadEnable(boolean enable);

	void showRefreshProgress(int height);
}

package com.zenbefen.android.factory.interfaces;

import android.view.View;

import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.bean.ViewDataMapping;
import com.zenbefen.android.factory.views.css.ThemeStyle;
import com.zenbefen.android.factory.views.tab.TagLayout;

import net.tsz.afinal.FinalDb;

import java.util.List;

/**
 * A module's paged data lists, one page per tab, filled by a DataLoadListener.
 */
public interface BaseDataList {

	View getView();

	TagLayout getTagLayout();

	void setDataLoadListener(DataLoadListener dataLoadListener);

	void setTabs(List<TabData> tabs);

	/** Builds the pages for the tabs given to setTabs and loads the first one. */
	void show(boolean isLocal);

	/** Which item view the rows get. */
	void setListAdapterType(int type);

	void setMapping(ViewDataMapping mapping, FinalDb fdb);

	void setHeaderPagerSize(int headerPagerSize);

	void setShowHeader(boolean isShowHeader);

	/** True when the first tab is selected. */
	boolean isNonLeftView();

	/** The selected page. */
	int getPosition();

	View getCurrentListViewLayout();

	ThemeStyle getThemeStyle();

	void reinit();

	void destory();
}

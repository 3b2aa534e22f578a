package com.zenbefen.android.factory.interfaces;

/**
 * Loads a list's page: the first one on a refresh, the next one otherwise.
 */
public interface DataLoadListener {

	void onLoadMore(DataListView xListLayout, boolean isRefresh);
}

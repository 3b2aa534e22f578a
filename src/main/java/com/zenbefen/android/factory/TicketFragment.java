/*
 * A fragment that lists shows in a pull-to-refresh list with paging. getContentView builds a
 * RelativeLayout holding a ListViewLayout that is given the template's "menuHeight" through
 * Util.toDip, and registers the fragment as its load callback. Each onStart posts a refresh 300 ms
 * later. onLoadMore handles both refresh and paging: a refresh into an empty adapter first shows
 * the cached response stored in fdb under the request URL, then requests the network, and
 * successful refresh responses are saved back under that URL.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.adapter.ShowListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.ShowBean;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.TicketJsonUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.widget.CustomToast;

import java.util.ArrayList;

public class TicketFragment extends BaseSimpleFragment implements DataLoadListener {

    /**
     * Holds every loaded show, and its list size is the paging offset.
     */
    private ShowListAdapter adapter;
    private ListViewLayout listViewLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    @SuppressLint({"NewApi", "SimpleDateFormat"})
    protected View getContentView(LayoutInflater inflater) {
        RelativeLayout mContentView = new RelativeLayout(mContext);
        this.mContentView = mContentView;
        // Stays 0 when "menuHeight" is missing or not a number, because Integer.valueOf then
        // throws and the exception is swallowed.
        int menuHight = 0;
        try {
            menuHight = Integer.valueOf(ConfigureUtils.template_map.get("menuHeight"));
        } catch (Exception e) {
        }
        listViewLayout = new ListViewLayout(mContext, null, Util.toDip(0), Util.toDip(menuHight));
        // With the fragment registered here, refresh and load-more gestures on the list call
        // onLoadMore.
        listViewLayout.setListLoadCall(this);
        adapter = new ShowListAdapter(mContext, sign);
        listViewLayout.setAdapter(adapter);
        listViewLayout.setEmptyText("没有影讯信息");
        listViewLayout.setEmptyTextColor("#999999");
        listViewLayout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
        listViewLayout.setEmptyHeadImage(R.drawable.submit_icon_null_2x);
        // Load-more starts enabled, and each response then decides whether it stays on.
        listViewLayout.getListView().setPullLoadEnable(true);
        listViewLayout.getListView().setDividerHeight(0);
        mContentView.addView(listViewLayout);
        return mContentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The refresh is posted on a Handler created on the calling thread and runs on every
        // onStart, so returning to the fragment reloads the first page.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onLoadMore(listViewLayout, true);
            }
        }, 300);

    }

    @Override
    public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
        // Paging continues from the shows already loaded (not the grid rows, three shows each).
        // For example, with 20 shows loaded the next request uses offset=20. A refresh always
        // starts at 0.
        int offset = 0;
        if (!isRefresh) {
            offset = adapter.getListSize();
        }
        final String url = ConfigureUtils.getUrl(api_data, "ticket") + "&offset=" + offset + "&count=" + Variable.DEFAULT_COUNT;
        // The cache is read only for a refresh into an empty list. Such a URL always has offset=0,
        // so it matches the key the first-page response is saved under.
        if (isRefresh && adapter.getCount() == 0) {
            DBListBean bean = (DBListBean) Util.find(fdb, DBListBean.class, url);
            if (bean != null) {
                ArrayList<ShowBean> mShowList = null;
                try {
                    mShowList = TicketJsonUtil.getShowBeanList(bean.getData());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                adapter.clearData();
                adapter.appendData(mShowList);
                xListLayout.setRefreshTime(bean.getSave_time());
                xListLayout.showData(true);
                // Shows the refresh indicator at 60 dp converted to pixels with Variable.DESITY
                // while the network request runs.
                listViewLayout.getListView().showRefreshProgress((int) (60 * Variable.DESITY));
            }
        }

        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

            @Override
            public void successResponse(String data) {
                try {
                    // Data that fails validation empties the list.
                    if (ValidateHelper.isValidData(mActivity, data)) {
                        if (isRefresh) {
                            // Only refresh responses are cached, under the same URL that the cache
                            // lookup above uses.
                            Util.save(fdb, DBListBean.class, data, url);
                        }

                        ArrayList<ShowBean> mShowList = TicketJsonUtil.getShowBeanList(data);
                        if (mShowList.size() == 0) {
                            // An empty page turns off pull-to-load. The toast appears only on
                            // load-more; an empty refresh clears the rows shown before.
                            if (!isRefresh) {
                                CustomToast.showToast(mContext, "没有更多数据");
                            } else {
                                adapter.clearData();
                            }
                            listViewLayout.getListView().setPullLoadEnable(false);
                        } else {
                            if (isRefresh) {
                                adapter.clearData();
                                xListLayout.updateRefreshTime();
                            }
                            adapter.appendData(mShowList);
                            // Load-more stays on only when a full page came back. For example,
                            // with DEFAULT_COUNT 20, a page of 15 shows turns it off.
                            listViewLayout.getListView().setPullLoadEnable(mShowList.size() >= Variable.DEFAULT_COUNT);
                        }
                    } else {
                        adapter.clearData();
                    }
                } catch (Exception e) {
                    ValidateHelper.showFailureError(mActivity, e.toString());
                } finally {
                    // Runs whether parsing succeeded or threw, so the loading state always ends.
                    listViewLayout.showData(true);

                }

            }
        }, new DataRequestUtil.ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {
                // On a network error the rows already loaded stay in the adapter, and the failure
                // view and error message are shown.
                xListLayout.showFailure();
                ValidateHelper.showFailureError(mActivity, error);
            }
        });
    }

}

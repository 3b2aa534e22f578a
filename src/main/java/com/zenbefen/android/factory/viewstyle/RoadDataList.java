/*
 * Builds a pager of road data lists, with one page per tab, on SimplePagerView and serves it
 * through BaseDataList. It follows the same flow as the bike pager: tabs and the load listener are
 * set before show, and show creates or reuses a ListViewLayout per tab. Page selection triggers
 * that page's first load after a delay. Every row uses the single RoadItemView layout, so the
 * adapter type setter has no effect, and empty lists show an image instead of a text.
 */
package com.zenbefen.android.factory.viewstyle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.bean.ViewDataMapping;
import com.zenbefen.android.factory.constants.MainUI;
import com.zenbefen.android.factory.interfaces.BaseDataList;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.css.ThemeStyle;
import com.zenbefen.android.factory.views.tab.SimplePagerView;
import com.zenbefen.android.factory.views.viewstyle.item.ItemView;
import com.zenbefen.android.factory.viewstyle.item.RoadItemView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

public class RoadDataList extends SimplePagerView implements BaseDataList {
    private ImageLoader loader = ImageLoader.getInstance();
    private List<TabData> tabs;
    private DataLoadListener dataLoadListener;
    /**
     * Index of the last selected page, returned by getPosition; it is 0 until a page is selected.
     */
    private int position = 0;

    public RoadDataList(Context context, int tagPagerLayoutId, Map<String, String> module_data, HogeActionBar actionBar) {
        super(context, tagPagerLayoutId, module_data, actionBar);
        // Lists start 45 dp down, level with the tab strip, and 35 dp further down when the column
        // strip is visible.
        listTopMargin = Util.toDip(45);
        LinearLayout.LayoutParams lpTab = (LinearLayout.LayoutParams) tabLayout.getLayoutParams();
        lpTab.topMargin = listTopMargin;
        tabLayout.setLayoutParams(lpTab);
        if (isShowColumn) {
            listTopMargin += Util.toDip(35);
        }
    }

    public RoadDataList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void setMapping(ViewDataMapping mapping, FinalDb fdb) {
    }

    @Override
    public void setDataLoadListener(DataLoadListener dataLoadListener) {
        this.dataLoadListener = dataLoadListener;
    }

    @Override
    public void setHeaderPagerSize(int headerPagerSize) {
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void show(boolean isLocal) {
        // Hidden columns replace any given tabs with one placeholder tab, which yields a single
        // page. Visible columns need setTabs to have been called before show.
        if (isShowColumn) {
            tabLayout.setVisibility(View.VISIBLE);
        } else {
            tabs = new ArrayList<TabData>();
            tabs.add(new TabData("NO", "NO"));
            tabLayout.setVisibility(View.GONE);
        }
        if (views == null) {
            views = new ArrayList<View>();
        }
        List<View> newViews = new ArrayList<View>();
        for (int i = 0; i < tabs.size(); i++) {
            ListViewLayout listView;
            // A new list is built only for tab indexes beyond the existing views. Lower indexes
            // reuse the old list, together with its adapter and listener.
            if (i >= views.size()) {
                // 20 raw px, plus the configured menu height in dp under the tabbed template. For
                // example, menuHeight "50" gives 20 + toDip(50). A non-numeric or missing value
                // makes Integer.valueOf throw.
                int bottomMargin = 20;
                if (MainUI.tabbed.name().equals(ConfigureUtils.template_map.get("temp_name"))) {
                    bottomMargin += Util.toDip(Integer.valueOf(ConfigureUtils.template_map.get("menuHeight")));
                }
                listView = new ListViewLayout(getContext(), null, listTopMargin, bottomMargin);
                listView.setListLoadCall(dataLoadListener);
                listView.setAdapter(new DataListAdapter(new DataListAdapter.ItemViewCallBack() {
                    @Override
                    public ItemView getItemView() {
                        // Each row gets its own RoadItemView, wired to the ImageLoader instance
                        // held by this pager.
                        RoadItemView v = new RoadItemView(mContext, module_data);
                        v.init(loader);
                        return v;
                    }
                }));
                // Empty lists show this drawable rather than a text message.
                listView.setEmptyHeadImage(R.drawable.submit_icon_null_2x);
                listView.getListView().setPullLoadEnable(false);
            } else {
                listView = (ListViewLayout) views.get(i);
            }
            // Every show refreshes index, local flag and tab data on new and reused lists alike.
            // Only as many views as there are tabs are passed on.
            listView.setIndex(i);
            listView.setLocal(isLocal);
            listView.setTabData(tabs.get(i));
            newViews.add(listView);

        }
        setViews(newViews);
        tabLayout.setTags(tabs);
    }

    @Override
    public void setTabs(List<TabData> tabs) {
        this.tabs = tabs;
    }

    @Override
    public void setShowHeader(boolean isShowHeader) {
    }

    @Override
    public void onPageSelected(final int position) {
        super.onPageSelected(position);
        this.position = position;
        // The page is looked up by position 500 ms later on the pager's handler, and then its
        // first load starts.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                ((ListViewLayout) views.get(position)).firstLoad();
            }
        }, 500);
    }

    @Override
    public boolean isNonLeftView() {
        // True only while the tag layout sits on its first tab.
        return getTagLayout().getPostion() == 0;
    }

    @Override
    public void reinit() {
    }

    @Override
    public void destory() {
    }

    @Override
    public ThemeStyle getThemeStyle() {
        return null;
    }

    @Override
    public int getPosition() {
        return position;
    }

    /**
     * Ignored: every list uses the single road row layout.
     */
    @Override
    public void setListAdapterType(int type) {
    }

    @Override
    public View getCurrentListViewLayout() {
        return null;
    }
}

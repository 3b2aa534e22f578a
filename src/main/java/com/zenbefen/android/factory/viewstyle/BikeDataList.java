/*
 * Builds a pager of bike data lists, with one list page per tab, on top of SimplePagerView and
 * serves it through BaseDataList. Callers set the tabs, the load listener and the item type, then
 * call show. show creates or reuses a ListViewLayout for each tab and hands the pages and tab
 * titles to the pager. Each list's adapter asks an inline callback for row views, and the callback
 * picks one of three bike row layouts from the type field as it stands when the row is made.
 * Selecting a page triggers that page's first load after a short delay.
 */
package com.zenbefen.android.factory.viewstyle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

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
import com.zenbefen.android.factory.viewstyle.item.BikeItem_01_View;
import com.zenbefen.android.factory.viewstyle.item.BikeItem_02_View;
import com.zenbefen.android.factory.viewstyle.item.BikeItem_03_View;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

public class BikeDataList extends SimplePagerView implements BaseDataList {
    private ImageLoader loader = ImageLoader.getInstance();
    private List<TabData> tabs;
    private DataLoadListener dataLoadListener;
    /**
     * Index of the most recently selected page, reported by getPosition; it is 0 until a page is
     * selected.
     */
    private int position = 0;
    /**
     * Row layout choice read by each list's item callback: 0 and 1 pick the first two layouts, and
     * any other value picks the third.
     */
    private int type = 0;

    public BikeDataList(Context context, int tagPagerLayoutId, Map<String, String> module_data, HogeActionBar actionBar) {
        super(context, tagPagerLayoutId, module_data, actionBar);
        // The tab strip sits 45 dp down, and lists start at the same offset. They start 35 dp
        // lower when the column strip is shown, so their content clears it.
        listTopMargin = Util.toDip(45);
        LinearLayout.LayoutParams lpTab = (LinearLayout.LayoutParams) tabLayout.getLayoutParams();
        lpTab.topMargin = listTopMargin;
        tabLayout.setLayoutParams(lpTab);
        if (isShowColumn) {
            listTopMargin += Util.toDip(35);
        }
    }

    public BikeDataList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setListAdapterType(int type) {
        // The item callback reads this field each time it creates a row, so a change here affects
        // rows created later, including rows in lists already built.
        this.type = type;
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
        // With columns hidden, any tabs given earlier are replaced by one placeholder tab, so
        // exactly one list page is built. With columns shown, setTabs must have been called first.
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
            // Pages are reused by index: a list is created only when there are more tabs than
            // existing views. Existing lists keep the adapter and listener they were built with.
            if (i >= views.size()) {
                // Raw 20 px plus, for the tabbed template, the configured menu height converted
                // from dp. For example, menuHeight "50" gives 20 + toDip(50). A missing or
                // non-numeric menuHeight makes Integer.valueOf throw.
                int bottomMargin = 20;
                if (MainUI.tabbed.name().equals(ConfigureUtils.template_map.get("temp_name"))) {
                    bottomMargin += Util.toDip(Integer.valueOf(ConfigureUtils.template_map.get("menuHeight")));
                }
                listView = new ListViewLayout(getContext(), null, listTopMargin, bottomMargin);
                listView.setListLoadCall(dataLoadListener);
                listView.setAdapter(new DataListAdapter(new DataListAdapter.ItemViewCallBack() {
                    @Override
                    public ItemView getItemView() {
                        ItemView v;
                        if (type == 0) {
                            BikeItem_01_View item = new BikeItem_01_View(getContext(), module_data);
                            v = item;
                            item.init(loader);
                        } else if (type == 1) {
                            BikeItem_02_View item = new BikeItem_02_View(getContext(), module_data);
                            v = item;
                            item.init(loader);
                        } else {
                            BikeItem_03_View item = new BikeItem_03_View(getContext(), module_data);
                            v = item;
                            item.init(loader);
                        }

                        return v;
                    }
                }));
                listView.setEmptyText("无相关数据");
                // Pull-up loading of further items is disabled for every newly created list.
                listView.getListView().setPullLoadEnable(false);
            } else {

                listView = (ListViewLayout) views.get(i);

            }
            // Index, local flag and tab data are refreshed on every show for both new and reused
            // lists. Old views beyond the current tab count are left out of newViews.
            listView.setIndex(i);
            listView.setLocal(isLocal);
            listView.setTabData(tabs.get(i));
            newViews.add(listView);
        }
        // The pager gets the rebuilt page list first, and then the tab strip gets the matching tab
        // titles.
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
        // The first load runs 500 ms after selection on the pager's handler. It looks up the page
        // by position when it runs.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                ((ListViewLayout) views.get(position)).firstLoad();
            }
        }, 500);
    }

    @Override
    public boolean isNonLeftView() {
        // True only while the tag layout is at its first tab.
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

    @Override
    public View getCurrentListViewLayout() {
        return null;
    }
}

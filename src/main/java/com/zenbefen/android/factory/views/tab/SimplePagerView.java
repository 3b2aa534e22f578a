package com.zenbefen.android.factory.views.tab;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.util.ConfigureUtils;

import java.util.List;
import java.util.Map;

/**
 * Pages in a ViewPager under a tab strip (tabLayout); a tap on a tab selects its page and
 * swiping to a page selects its tab.
 */
public class SimplePagerView extends FrameLayout {

	protected Context mContext;
	protected Map<String, String> module_data;
	protected Handler handler = new Handler();
	protected List<View> views;
	protected TagLayout tabLayout;
	/** Where the pages' lists start, below the bars laid over them. */
	protected int listTopMargin;
	/** Whether the module shows its column tabs: attrs "showColumn", "0" hides them. */
	protected boolean isShowColumn;
	private ViewPager pager;

	/**
	 * @param tagPagerLayoutId a layout (like default_tag_pager_layout) with a TagLayout tag_layout
	 *            inside a LinearLayout and a ViewPager tag_pager
	 */
	public SimplePagerView(Context context, int tagPagerLayoutId, Map<String, String> module_data, HogeActionBar actionBar) {
		super(context);
		this.module_data = module_data;
		init(tagPagerLayoutId);
	}

	public SimplePagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(R.layout.default_tag_pager_layout);
	}

	private void init(int tagPagerLayoutId) {
		mContext = getContext();
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		LayoutInflater.from(mContext).inflate(tagPagerLayoutId, this);
		isShowColumn = !"0".equals(ConfigureUtils.getMultiValue(module_data, "attrs/showColumn", "1"));
		pager = (ViewPager) findViewById(R.id.tag_pager);
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				SimplePagerView.this.onPageSelected(position);
			}
		});
		tabLayout = (TagLayout) findViewById(R.id.tag_layout);
		tabLayout.setOnTagClickListener(new TagLayout.OnTagClickListener() {
			@Override
			public void onTagClick(int position) {
				pager.setCurrentItem(position);
			}
		});
	}

	/** The pages; the first one is selected. */
	public void setViews(List<View> views) {
		this.views = views;
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return SimplePagerView.this.views.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View page = SimplePagerView.this.views.get(position);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		onPageSelected(0);
	}

	/** A page became the selected one; its tab is marked. */
	public void onPageSelected(int position) {
		tabLayout.select(position);
	}

	public TagLayout getTagLayout() {
		return tabLayout;
	}
}

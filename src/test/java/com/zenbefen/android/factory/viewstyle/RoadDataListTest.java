/*
 * Checks the road-report tab view, built with the sign 'road', one tab and a data listener that
 * fills the page on refresh. It must list each report with its sort name and formatted update
 * time, grey out the older report and open the detail activity with the tapped report. It must
 * also rebind a reused row to a new report. Update times are set relative to the current clock, so
 * the expected colours hold whenever the test runs.
 */
package com.zenbefen.android.factory.viewstyle;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbefen.android.factory.BikeFragmentTest;
import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.TestSupport;
import com.zenbefen.android.factory.bean.RoadBean;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.InitUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.ListViewLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RoadDataListTest {

	/**
	 * The update time is in epoch seconds, minutesAgo minutes back; both reports have an effect
	 * time of "30", and the 40-minute one is expected grey while the 10-minute one is expected
	 * black.
	 */
	private static RoadBean report(String sortName, long minutesAgo) {
		RoadBean b = new RoadBean();
		b.setSort_name(sortName);
		b.setColor("#ff6600");
		b.setContent(sortName + "路段");
		b.setUpdateTime(String.valueOf(System.currentTimeMillis() / 1000 - minutesAgo * 60));
		b.setEffectTime("30");
		return b;
	}

	@Test
	public void listsReportsAndOpensDetails() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		InitUtil.init(host);
		final ArrayList<RoadBean> reports = new ArrayList<RoadBean>(Arrays.asList(report("拥堵", 40), report("施工", 10)));
		reports.get(0).setAddress("中山路");
		reports.get(1).setImgURI("http://127.0.0.1:1/road.png");
		RoadDataList roads = new RoadDataList(host, R.layout.default_tag_pager_layout, ConfigureUtils.toMap("{sign:'road'}"), null);
		// The listener answers only refresh loads, appending both reports and showing them; any
		// later page load adds nothing.
		roads.setDataLoadListener((view, isRefresh) -> {
			if (isRefresh) {
				view.getAdapter().appendData(reports);
				view.showData(true);
			}
		});
		roads.setTabs(Arrays.asList(new TabData("路况", "road")));
		host.setContentView(roads.getView());
		// show(true) starts the first refresh load, and the page is the first child of the tag
		// pager.
		roads.show(true);
		ListViewLayout page = (ListViewLayout) ((ViewGroup) host.findViewById(R.id.tag_pager)).getChildAt(0);
		assertTrue(TestSupport.waitFor(() -> page.getAdapter().getCount() == 2));

		ListView list = page.getListView();
		// Position 0 of the list's adapter is not a report, so report i sits at position i + 1.
		View[] rows = { list.getAdapter().getView(1, null, list), list.getAdapter().getView(2, null, list) };
		for (int i = 0; i < 2; i++) {
			// Util.convertTime takes milliseconds, so the stored seconds are multiplied by 1000.
			String time = Util.convertTime(Long.parseLong(reports.get(i).getUpdateTime()) * 1000);
			// TestSupport.texts is compared as the row's texts joined with "|", starting with the
			// sort name and then the time.
			assertTrue(TestSupport.texts(rows[i]).startsWith(reports.get(i).getSort_name() + "|" + time + "|"));
		}
		TextView expired = (TextView) rows[0].findViewById(R.id.road_list_item_content_tv);
		assertEquals(host.getResources().getColor(R.color.road_grey_color), expired.getCurrentTextColor());
		assertEquals(Color.BLACK, ((TextView) rows[1].findViewById(R.id.road_list_item_content_tv)).getCurrentTextColor());

		// RoadDetails belongs to a module outside this code; here it is declared for the tap to reach it.
		ActivityInfo details = new ActivityInfo();
		// With this activity registered, the tap's intent resolves to the class name checked
		// below.
		details.name = "com.zenbefen.android.factory.RoadDetailsActivity";
		details.packageName = host.getPackageName();
		shadowOf(host.getPackageManager()).addOrUpdateActivity(details);
		rows[1].performClick();
		Intent intent = shadowOf(host).getNextStartedActivity();
		assertEquals(details.name, intent.getComponent().getClassName());
		// The intent carries the sign from the configuration, and the report itself as the
		// Serializable extra "data".
		assertEquals("road", intent.getStringExtra("sign"));
		assertEquals("施工路段", ((RoadBean) intent.getSerializableExtra("data")).getContent());

		// a reused row shows the new item's empty address and its picture
		list.getAdapter().getView(2, rows[0], list);
		// The reused row was first bound to the report with an address; after rebinding, the
		// address must be cleared and the picture shown.
		assertEquals("", ((TextView) rows[0].findViewById(R.id.road_list_item_address_tv)).getText().toString());
		assertEquals(View.VISIBLE, rows[0].findViewById(R.id.road_list_item_pic_img).getVisibility());
	}
}

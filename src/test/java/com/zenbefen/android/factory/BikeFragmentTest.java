package com.zenbefen.android.factory;

import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Transformation;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.zenbefen.android.factory.util.InitUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.server.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class BikeFragmentTest {

	// From 22.517,113.392: 近站 76 m, 中站 about 890 m, 远站 about 14 km.
	static final String STATIONS = "{id:'1',name:'近站',latitude:'22.5175',longitude:'113.3925',currentNum:'',parkNum:'',company_id:'1',region_id:'1'},"
			+ "{id:'2',name:'中站',latitude:'22.525',longitude:'113.392',currentNum:'4',parkNum:'6',company_id:'2',region_id:'1'},"
			+ "{id:'3',name:'远站',latitude:'22.6',longitude:'113.5',region_id:'2'}";
	static final String DATA = "{bike:{stations:[" + STATIONS + "],regions:[{id:'1',name:'石岐区'},{id:'2',name:'东区'}],"
			+ "notices:[{id:'1',title:'检修',station_id:'1',create_time:'1700000000'},{id:'2',title:'调整',create_time:'1710000000'}]}}";

	StubServer server;
	MainActivity main;

	@Before
	public void setUp() {
		Variable.LAT = BikeFragment.BIKE_LAT = "22.517";
		Variable.LNG = BikeFragment.BIKE_LNG = "113.392";
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void open(String data) throws Exception {
		server = TestSupport.server(data);
		TestSupport.configure(server);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		InitUtil.init(main);
	}

	/** The page of that tab, once its first load has shown rows. */
	private ListView page(String tag, int rows) throws Exception {
		ListView[] found = new ListView[1];
		TestSupport.waitFor(() -> {
			ViewGroup pager = (ViewPager) main.findViewById(R.id.tag_pager);
			for (int i = 0; i < pager.getChildCount(); i++) {
				ListViewLayout p = (ListViewLayout) pager.getChildAt(i);
				if (p.getTab().getTag().equals(tag) && p.getAdapter().getCount() == rows) {
					found[0] = p.getListView();
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** The texts of the row at position (after the list's header). */
	private static String row(ListView list, int position) {
		return texts(list.getAdapter().getView(position + 1, null, list));
	}

	static String texts(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText() + "|";
		}
		String s = "";
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			s += texts(((ViewGroup) v).getChildAt(i));
		}
		return s;
	}

	private void tab(int i) {
		((ViewGroup) main.findViewById(R.id.tag_layout)).getChildAt(i).performClick();
	}

	private BaiduMap map() {
		return ((MapView) main.findViewById(R.id.bike_map_main)).getMap();
	}

	@Test
	public void listsStationsRegionsNoticesAndMap() throws Exception {
		open(DATA);
		ListView stations = page("离我最近", 3);
		assertEquals("离我最近|区域筛选|站点公告|", texts(main.findViewById(R.id.tag_layout)));
		assertTrue(row(stations, 0).startsWith("近站|"));
		assertTrue(row(stations, 1).contains("中站|可借车数：4|可停车位：6|"));
		assertTrue(row(stations, 2).contains("远站|"));
		tab(1);
		ListView regions = page("区域筛选", 2);
		assertEquals("石岐区|共2个站点|离你最近：|近站|76米|", row(regions, 0));
		assertTrue(row(regions, 1).startsWith("东区|共1个站点|"));
		tab(2);
		ListView notices = page("站点公告", 2);
		assertTrue(row(notices, 0).startsWith("调整|"));
		assertTrue(row(notices, 1).startsWith("检修||近站|石岐区|"));
		assertTrue(TestSupport.waitFor(() -> map().getMarkers().size() == 2));
	}
}

/*
 * Robolectric tests of the bike module on the main screen. They run against a StubServer that
 * serves DATA, using a configuration whose api_host points at that server. Each test opens the
 * activity through open and waits with page until a tab's list has the wanted row count. It then
 * drives tabs, the list/map switch, the back key and touches on the map, and reads views as the
 * '|'-separated strings that TestSupport.texts gives.
 */
package com.zenbefen.android.factory;

import android.graphics.Point;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.zenbefen.android.factory.util.InitUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.PullListView;
import com.zenbefen.android.server.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;

import static com.zenbefen.android.factory.TestSupport.texts;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class BikeFragmentTest {

	// From 22.517,113.392: 近站 76 m, 中站 about 890 m, 远站 about 14 km.
	static final String STATIONS = "{id:'1',name:'近站',latitude:'22.5175',longitude:'113.3925',currentNum:'',parkNum:'',company_id:'1',region_id:'1'},"
			+ "{id:'2',name:'中站',latitude:'22.525',longitude:'113.392',currentNum:'4',parkNum:'6',company_id:'2',region_id:'1'},"
			+ "{id:'3',name:'远站',latitude:'22.6',longitude:'113.5',region_id:'2'}";
	/**
	 * Region 1 holds stations 1 and 2, and region 2 holds station 3. Only the first notice names a
	 * station, and the second has the later create_time.
	 */
	static final String DATA = "{bike:{stations:[" + STATIONS + "],regions:[{id:'1',name:'石岐区'},{id:'2',name:'东区'}],"
			+ "notices:[{id:'1',title:'检修',station_id:'1',create_time:'1700000000'},{id:'2',title:'调整',create_time:'1710000000'}]}}";

	StubServer server;
	MainActivity main;

	@Before
	public void setUp() {
		// Both location pairs start at the same point, so distances and the map centre are
		// measured from it.
		Variable.LAT = BikeFragment.BIKE_LAT = "22.517";
		Variable.LNG = BikeFragment.BIKE_LNG = "113.392";
	}

	@After
	public void tearDown() {
		// Every test calls open, which assigns server.
		server.stop();
	}

	/** The main screen on a server with this data; a bikeColumn replaces the shipped one. */
	private void open(String data, String bikeColumn) throws Exception {
		server = TestSupport.server(data);
		JSONObject conf = new JSONObject(new String(Files.readAllBytes(TestSupport.CONFIGURE.toPath()), "UTF-8"));
		// Pointing api_host at the stub sends every data request to it.
		conf.getJSONObject("template").put("api_host", server.baseUrl());
		if (bikeColumn != null) {
			// Replaces the first module's shipped bike_column with a plain string; the tab titles
			// are expected to stay the same.
			conf.getJSONArray("modules").getJSONObject(0).getJSONObject("api").put("bike_column", bikeColumn);
		}
		TestSupport.configure(conf);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		InitUtil.init(main);
	}

	/** The page of that tab, once its first load has shown rows. */
	private ListView page(String tag, int rows) throws Exception {
		ListView[] found = new ListView[1];
		// A page matches only when both its tag and its row count fit, so a list still empty or
		// part-loaded keeps the wait going.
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
		// position + 1 skips the header frame that PullListView adds ahead of the rows.
		return texts(list.getAdapter().getView(position + 1, null, list));
	}

	private void tab(int i) {
		((ViewGroup) main.findViewById(R.id.tag_layout)).getChildAt(i).performClick();
	}

	private BaiduMap map() {
		return ((MapView) main.findViewById(R.id.bike_map_main)).getMap();
	}

	@Test
	public void listsStationsRegionsNoticesAndMap() throws Exception {
		open(DATA, null);
		// Gives 中站 a count picture. Its row then shows that picture, and the text after "可借车数：" is
		// blank, as the assertion below expects.
		server.data.getJSONObject("bike").getJSONArray("stations").getJSONObject(1).put("image_currentNum", server.baseUrl() + "/img/4");
		ListView stations = page("离我最近", 3);
		assertEquals("离我最近|区域筛选|站点公告|", texts(main.findViewById(R.id.tag_layout)));
		assertTrue(row(stations, 0).startsWith("近站|"));
		assertTrue(row(stations, 1).contains("中站|可借车数：|可停车位：6|"));
		assertTrue(row(stations, 2).contains("远站|"));
		// a reused row drops the count image of the station it showed before
		View reused = stations.getAdapter().getView(2, null, stations);
		ImageView count = (ImageView) reused.findViewById(R.id.currentnum_img);
		assertTrue(TestSupport.waitFor(() -> count.getDrawable() != null));
		stations.getAdapter().getView(1, reused, stations);
		assertNull(count.getDrawable());
		tab(1);
		ListView regions = page("区域筛选", 2);
		// 石岐区 holds stations 1 and 2, and its nearest is 近站 at 76 m.
		assertEquals("石岐区|共2个站点|离你最近：|近站|76米|", row(regions, 0));
		assertTrue(row(regions, 1).startsWith("东区|共1个站点|"));
		tab(2);
		ListView notices = page("站点公告", 2);
		// Notices come newest first, so the one with the later create_time, 调整, leads.
		assertTrue(row(notices, 0).startsWith("调整|"));
		// The notice with station_id 1 also names that station and its region.
		assertTrue(row(notices, 1).startsWith("检修||近站|石岐区|"));
		assertTrue(TestSupport.waitFor(() -> map().getMarkers().size() == 2));
	}

	/** Taps the list/map switch and runs its 600 ms animation: the two swap only past the half. */
	private void flip(View shown, View hidden) {
		// Child 1 of the content is the switch button, and child 0 carries the flip animation.
		ViewGroup content = (ViewGroup) main.findViewById(R.id.request_layout).getParent();
		content.getChildAt(1).performClick();
		Animation a = content.getChildAt(0).getAnimation();
		Transformation t = new Transformation();
		a.getTransformation(0, t);
		// 280 ms and 320 ms fall on either side of 300 ms, the half of 600 ms.
		a.getTransformation(280, t);
		assertEquals(View.VISIBLE, shown.getVisibility());
		a.getTransformation(320, t);
		assertEquals(View.GONE, shown.getVisibility());
		assertEquals(View.VISIBLE, hidden.getVisibility());
	}

	@Test
	public void switchAndBack() throws Exception {
		open(DATA, null);
		page("离我最近", 3);
		View list = (View) main.findViewById(R.id.tag_layout).getParent().getParent();
		View mapView = (View) main.findViewById(R.id.bike_map_main).getParent();
		tab(1);
		// Back on the second tab leaves the activity open.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertFalse(main.isFinishing());
		tab(0);
		flip(list, mapView);
		// The sliding menu's touch mode is 0 while the map shows and 1 again once the list is
		// back.
		assertEquals(0, main.getSlidingMenu().getTouchModeAbove());
		// Back while the map shows neither closes the activity nor flips: the next flip still
		// finds the map visible.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertFalse(main.isFinishing());
		flip(mapView, list);
		assertEquals(1, main.getSlidingMenu().getTouchModeAbove());
		// Back on the first tab with the list showing finishes the activity.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(main.isFinishing());
	}

	@Test
	public void mapMarkersInfoWindowAndDrags() throws Exception {
		open(DATA, null);
		page("离我最近", 3);
		flip((View) main.findViewById(R.id.tag_layout).getParent().getParent(), (View) main.findViewById(R.id.bike_map_main).getParent());
		assertTrue(TestSupport.waitFor(() -> map().getMarkers().size() == 2));
		Marker near = map().getMarkers().get(0);
		// 近站 has an empty currentNum and 中站 has 4, and each gets a different marker icon.
		assertEquals(R.drawable.bike_map_marker_2, near.getIcon().getResourceId());
		assertEquals(R.drawable.bike_map_marker_1, map().getMarkers().get(1).getIcon().getResourceId());
		Point p = map().getProjection().toScreenLocation(near.getPosition());
		// A tap 40 px to the side misses the marker, while one 10 px above its point opens the
		// info window.
		finger(p.x + 40, p.y - 10, 0);
		assertNull(map().getInfoWindowView());
		finger(p.x, p.y - 10, 0);
		// The empty counts of 近站 read as 0 in the info window.
		assertEquals("近站|可借车数：0|可停车位：0|到这里去|", texts(map().getInfoWindowView()));
		// isFastDragMap: finishes at t, t+600 and t+900 ms; only the first and the last move the centre
		finger(100, 100, 100);
		// The first drag stores the new centre in BIKE_LAT and closes the info window.
		assertEquals(map().getMapStatus().target.latitude + "", BikeFragment.BIKE_LAT);
		assertNull(map().getInfoWindowView());
		Thread.sleep(600);
		finger(100, 100, 100);
		// 600 ms later the drag is ignored, so BIKE_LAT keeps the earlier centre while the map has
		// moved on.
		assertNotEquals(map().getMapStatus().target.latitude + "", BikeFragment.BIKE_LAT);
		assertTrue(TestSupport.waitFor(() -> map().getMarkers().size() == 2));
		// a station without a coordinate gets no marker, and the others still show
		server.route("/bike/map", q -> new JSONArray("[{id:'5',latitude:'',longitude:''},{id:'2',latitude:'22.525',longitude:'113.392'}]"));
		// Together with the earlier 600 ms, this reaches the 900 ms drag that counts again.
		Thread.sleep(300);
		finger(100, 100, 100);
		assertEquals(map().getMapStatus().target.latitude + "", BikeFragment.BIKE_LAT);
		// Only station 2 has a coordinate, so one marker remains.
		assertTrue(TestSupport.waitFor(() -> map().getMarkers().size() == 1));
	}

	/** A finger on the map: down at x, y, then dy pixels down in five moves, then up. */
	private void finger(float x, float y, float dy) {
		View map = main.findViewById(R.id.bike_map_main);
		long t = SystemClock.uptimeMillis();
		// All events share the down time t. The moves come 10 ms apart and the up comes at t + 60
		// ms.
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 5; i++) {
			// Each move adds a fifth of dy: for dy 100, y goes up by 20, 40, 60, 80 and then 100.
			map.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 5, 0));
		}
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	@Test
	public void malformedColumnsAndShortPage() throws Exception {
		String more = STATIONS;
		for (int i = 4; i <= 21; i++) {
			more += ",{id:'" + i + "',name:'站" + i + "',latitude:'23',longitude:'114'}";
		}
		// 21 stations are one more than the page size of 20.
		open(DATA.replace(STATIONS, more), "离我最近");
		ListView stations = page("离我最近", 20);
		assertEquals("离我最近|区域筛选|站点公告|", texts(main.findViewById(R.id.tag_layout)));
		// A full first page of 20 leaves loading more enabled.
		assertTrue(((PullListView) stations).isPullLoadEnable());
		ListAdapter adapter = stations.getAdapter();
		// The adapter's last position is the footer, and clicking it asks for the next page.
		adapter.getView(adapter.getCount() - 1, null, stations).performClick();
		page("离我最近", 21);
		// The second page brings a single station, and that short page turns further loading off.
		assertFalse(((PullListView) stations).isPullLoadEnable());
	}
}

/*
 * Shows bike stations as a tabbed, paged list and, behind a rotating flip, a Baidu map with one
 * marker per station. Tab names come from the bike_column setting or three built-in names. Each
 * tab picks its request URL by tag and sends the current location and an offset. The first page is
 * cached in fdb under that URL, so an empty list can show it while the network request runs. The
 * map loads every station around BIKE_LAT/BIKE_LNG, which map drags move, and canLoadMap keeps
 * drags from starting a second map request while one is pending. Tapping a marker opens an info
 * window built from the BikeBean stored in the marker's extras.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.base.BaseSlidingActivity;
import com.zenbefen.android.factory.bean.BikeBean;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.file.SharedPreferenceService;
import com.zenbefen.android.factory.interfaces.BaseDataList;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.interfaces.ModuleBackEvent;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.ui.views.animation.RotateAnimation;
import com.zenbefen.android.factory.util.BaiduMapUtils;
import com.zenbefen.android.factory.util.BaiduMapUtils.MapTouchListener;
import com.zenbefen.android.factory.util.BikeJsonUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil.ErrorResponseListener;
import com.zenbefen.android.factory.util.DataRequestUtil.SuccessResponseListener;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ImageOption;
import com.zenbefen.android.factory.util.InitUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.viewstyle.BikeDataList;
import com.zenbefen.android.factory.widget.CustomToast;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class BikeFragment extends BaseSimpleFragment implements DataLoadListener,ModuleBackEvent {

	/**
	 * Options for the bike and parking count images in the marker pop-up; built in onCreateView
	 * before the base class builds the views.
	 */
	private DisplayImageOptions numoptions;

	private LinearLayout mBikeListMapLayout;
	private BaseDataList dataView;
	private TextView mapModleView;
	/**
	 * Set true in the finally block of every successful list response; while it stays false, each
	 * onStart schedules loadTab again.
	 */
	private boolean dataIsInView=false;
	/**
	 * Station list last placed on the map; setMarkerOnClick opens a window only while this holds
	 * at least one station.
	 */
	private List<BikeBean> mCurrentTagBikeBeanList = null;
	/**
	 * False while a get_station_all request is in flight, so drags that finish meanwhile move the
	 * centre without sending a new request.
	 */
	private boolean canLoadMap = true;
	/**
	 * True while the list is showing and false while the map is showing; back() reads it.
	 */
	private boolean isCanScrollToRight = true;
	/**
	 * Adapter of each tab, keyed by the data view's current position when that tab loads.
	 */
	private SparseArray<DataListAdapter> road_list_map=new SparseArray<DataListAdapter>();
	private ArrayList<String> tag_list;

	/**
	 * Static, so every instance shares the map centre; starts from the global location and is
	 * replaced with the map centre after each counted drag.
	 */
	public static String BIKE_LAT = Variable.LAT;
	public static String BIKE_LNG = Variable.LNG;

	/**
	 * List URL from the last onLoadMore, also used as the cache key; a tag matching none of the
	 * three names keeps the previous URL.
	 */
	private String url = "";
	boolean isDefaultStyle = false;
	private BaiduMapUtils mBaiduMapUtils;
	private View bikeMapView;
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private Button mapZoomDown;
	private Button mapZoomUp;
	private ImageView mLocationBtn;

	@Override
	public void back() {
		// The back press reaches the base class only while the list side is showing and the data
		// view's isNonLeftView check holds; otherwise it is swallowed.
		if (dataView.isNonLeftView() && isCanScrollToRight) {
			super.back();
		}
	}

	@Override
	public void left2Right() {
	}

	@SuppressLint({ "InlinedApi", "InflateParams" })
	protected View getContentView(LayoutInflater inflater) {
		RelativeLayout mContentView = (RelativeLayout) inflater.inflate(R.layout.main_layout, null);
		mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map,"globalBackground","#ffffff"));
		mBikeListMapLayout = new LinearLayout(mContext);
		mBikeListMapLayout.setOrientation(LinearLayout.VERTICAL);
		mBikeListMapLayout.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mContentView.addView(mBikeListMapLayout, 0);

		mRequestLayout = (LinearLayout) mContentView.findViewById(R.id.request_layout);
		mLoadingFailureLayout = (LinearLayout) mContentView.findViewById(R.id.loading_failure_layout);

		dataView = new BikeDataList(mContext,
				R.layout.default_tag_pager_layout, module_data,actionBar);
		dataView.getTagLayout().setShowType(1);
		dataView.setDataLoadListener(this);

		mBikeListMapLayout.addView(dataView.getView(), 0);

		bikeMapView = inflater.inflate(R.layout.bike_map_style, null);
		mMapView = (MapView) bikeMapView.findViewById(R.id.bike_map_main);
		mBaiduMapUtils = new BaiduMapUtils(mMapView);
		mBaiduMap = mBaiduMapUtils.getBaiduMap();
		mBaiduMapUtils.setMapViewFocus(false);

		mapZoomDown = (Button) bikeMapView.findViewById(R.id.map_zoomdown);
		mapZoomUp = (Button) bikeMapView.findViewById(R.id.map_zoomup);
		mLocationBtn = (ImageView) bikeMapView.findViewById(R.id.map_location_btn);

		bikeMapView.setVisibility(View.GONE);
		mBikeListMapLayout.addView(bikeMapView, 1);
		
		mapModleView = new TextView(mContext);
		mapModleView.setVisibility(View.GONE);
		mapModleView.setBackgroundResource(R.drawable.switch_map_selector);
		// The switch button is 44x34 dp, 48 dp above the bottom-right corner, and stays hidden
		// until onLoadMore shows it.
		LayoutParams params = new LayoutParams(Util.toDip(44), Util.toDip(34));
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.bottomMargin=Util.toDip(48);
		// Index 1 puts the button right after the list/map layout in child order, so it draws
		// above it.
		mContentView.addView(mapModleView, 1, params);

		// A freshly built view has no data yet, so the next onStart loads the tabs.
		dataIsInView=false;
		setListener();
		Util.openGPSSettings(mContext);
		return mContentView;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// RGB_565 stores two bytes per pixel instead of four; images are cached in memory and on
		// disc.
		numoptions = new DisplayImageOptions.Builder().cacheInMemory(true)
		.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Tabs load 100 ms after start, and only until the list has had a response; reinit runs on
		// every start.
		if(!dataIsInView){
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					loadTab();
				}
			}, 100); 
		}
		if(dataView!=null){
			dataView.reinit();
		}
	}

	protected void setListener() {

		mapModleView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				roadTrunSwitch();
			}
		});
		
		mapZoomDown.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				mBaiduMapUtils.mapZoomOut();
			}
		});

		mapZoomUp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mBaiduMapUtils.mapZoomIn();
			}
		});
		
		mLocationBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mBaiduMapUtils.getLocation();
			}

		});
		
		mBaiduMapUtils.setMapTouchListener(new MapTouchListener() {
			
			@Override
			public void touchMaping(MapStatus mapStatus) {
			}
			
			@Override
			public void touchMapStart(MapStatus mapStatus) {			
			}
			
			@Override
			public void touchMapFinish(MapStatus mapStatus) {
				// Two drag finishes within a second count as one: the second is skipped and resets
				// the timer. Finishes at 0 s, 0.5 s and 0.8 s load, skip, load.
				if(!isFastDragMap()){
					// Old markers are cleared before the new centre's stations are requested.
					mBaiduMap.clear();
					LatLng centerLatLng = mapStatus.target;
					BIKE_LAT = centerLatLng.latitude + "";
					BIKE_LNG = centerLatLng.longitude + "";
					// If a map request is still pending, only the centre is stored, and a later
					// drag uses it.
					if(canLoadMap)
						initRoadMapTitleContent();
				}
			}
		});
	}
	
	/**
	 * Static, so the one-second window is shared across instances; 0 means the next call always
	 * counts as slow.
	 */
	private static long lastClickTime;
	
	// True when the previous drag finished less than a second ago
	public static boolean isFastDragMap() {
	    long time = System.currentTimeMillis();
	    if ( time - lastClickTime < 1000L) {
	    	lastClickTime=0;
	        return true;
	    }else{
	        lastClickTime = time;
	    }
	    return false;
	}

	@Override
	public void onLoadMore(final DataListView xListLayout,final boolean isRefresh) {
		// With no adapter nothing loads. A refresh starts at offset 0 and re-reads the location
		// first; loading more uses the row count, so 20 rows give offset=20.
		final DataListAdapter adapter=xListLayout.getAdapter();
		if(adapter!=null){
			road_list_map.put(dataView.getPosition(), adapter);
			int offset = 0;
			if (!isRefresh) {
				offset = adapter.getCount();
			}else {
				InitUtil.initLocation(mContext,SharedPreferenceService.getInstance(mContext) );
			}
			final TabData tab = xListLayout.getTab();
			// The map switch shows for the station and region tabs; the notice tab hides it but
			// keeps its space.
			mapModleView.setVisibility(View.VISIBLE);
			if ("离我最近".equals(tab.getTag())) {
				url = ConfigureUtils.getUrl(api_data,"get_station") + "&baidu_latitude="+ Variable.LAT +"&baidu_longitude="+ Variable.LNG +"&offset=" + offset;
				dataView.setListAdapterType(0);
			} else if ("区域筛选".equals(tab.getTag())) {
				url = ConfigureUtils.getUrl(api_data,"get_region") + "&baidu_latitude="+ Variable.LAT +"&baidu_longitude="+ Variable.LNG +"&offset=" + offset;
				dataView.setListAdapterType(1);
			} else if ("站点公告".equals(tab.getTag())) {
				mapModleView.setVisibility(View.INVISIBLE);
				url = ConfigureUtils.getUrl(api_data,"get_notice") + "&baidu_latitude="+ Variable.LAT +"&baidu_longitude="+ Variable.LNG +"&offset=" + offset;
				dataView.setListAdapterType(2);
			}
			
			// Cached rows appear only on a refresh of an empty list. The key is the full URL,
			// coordinates included, so a hit needs the same string.
			if(isRefresh && adapter.isEmpty()){
				DBListBean bean=(DBListBean) Util.find(fdb,DBListBean.class,url);
				if(bean!= null){
					ArrayList<BikeBean> newItems = BikeJsonUtil.getBikeList(bean.getData());
					adapter.clearData();
					// 60 dp converted to pixels with the screen density.
					xListLayout.showRefreshProgress((int)(60*Variable.DESITY));
					xListLayout.setRefreshTime(bean.getSave_time());
					adapter.appendData(newItems);
					xListLayout.showData(false);
				}
			}
			
			mDataRequestUtil.request(url,new SuccessResponseListener() {
				
				@Override
				public void successResponse(String response) {
					try {
						if(ValidateHelper.isValidData(mActivity,response) ){
							if(isRefresh){
								// Only refreshes are saved, so the cache always holds an offset-0
								// page.
								Util.save(fdb, DBListBean.class, response,url);
							}
							ArrayList<BikeBean> newItems = BikeJsonUtil.getBikeList(response);
							// An empty page shows the no-more-data toast only when loading more,
							// but it hides the map switch in both cases.
							if (newItems.size()==0) {
								if (!isRefresh) {
									CustomToast.showToast(mContext, "没有更多数据");
								}
								mapModleView.setVisibility(View.GONE);
							}else {
								// Old rows are cleared only once new rows have arrived, so an
								// empty or failed refresh keeps the rows already shown.
								if(isRefresh){
									adapter.clearData();
									xListLayout.updateRefreshTime();
								}													
								adapter.appendData(newItems);
							}
							// Pages are assumed to hold DEFAULT_COUNT items; a shorter page turns off
							// pull-to-load-more.
							xListLayout.setPullLoadEnable(newItems.size()>=Variable.DEFAULT_COUNT);
						}
					} catch (Exception e) {
						ValidateHelper.showFailureError(mActivity,e.toString());
					}finally{
						// Runs even when the response was invalid or parsing threw, so the list
						// leaves its loading state and onStart stops reloading tabs.
						dataIsInView=true;
						xListLayout.showData(true);
					}
						
				}
			},new ErrorResponseListener() {
				
				@Override
				public void errorResponse(String error) {
					// dataIsInView stays false here, so the next onStart rebuilds the tabs and
					// tries again.
					xListLayout.showFailure();
					ValidateHelper.showFailureError(mActivity,error);
				}
			});
		}

	}

	public void loadTab() {
		// Clears any loading or failure screen left over from an earlier attempt.
		mRequestLayout.setVisibility(View.GONE);
		mLoadingFailureLayout.setVisibility(View.GONE);
		tag_list=new ArrayList<String>();
		try{
			// An empty setting gives [""], and "".split("=") has no element 1, so it falls back to
			// the defaults; "a=X,b=Y" gives tabs X and Y.
			String[] bike_column = ConfigureUtils.getMultiValue(api_data, "bike_column", "").split(",");
			for (String column : bike_column) {
				// Each configured entry has the form key=name, and only the name becomes a tab. An
				// entry without '=' throws here, and the defaults then replace any names already
				// added.
				tag_list.add(column.split("=")[1]);
			}
		}catch(Exception e){
			tag_list.clear();
			tag_list.add("离我最近");
			tag_list.add("区域筛选");
			tag_list.add("站点公告");
		}

		if (tag_list.size() > 0) {
			List<TabData> datas=new ArrayList<TabData>();
			for (int i = 0, size = tag_list.size(); i < size; i++) {
				// The name serves as both title and tag, and onLoadMore matches the tag against
				// the three built-in names to choose a URL.
				datas.add(new TabData(tag_list.get(i),tag_list.get(i)));
			}
			dataView.setTabs(datas);
		}
		dataView.show(true);
		// Map markers are first requested 500 ms after the tabs, around the stored map centre.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				initRoadMapTitleContent();
			}
		}, 500); 
	}

	/**
	 * Makes the list/map swap run once per flip, on the first frame past the halfway point.
	 */
	private boolean enableRefresh = true;
	private void roadTrunSwitch() {
		// The flip rotates the whole list/map layout about its centre.
		final float cx = mBikeListMapLayout.getWidth() / 2.0f;
        final float cy = mBikeListMapLayout.getHeight() / 2.0f;

        RotateAnimation animation =
            new RotateAnimation(cx, cy, true);
        animation.setInterpolatedTimeListener(new RotateAnimation.InterpolatedTimeListener() {
			
			@Override
			public void interpolatedTime(float interpolatedTime) {
				if(enableRefresh){
					if (interpolatedTime > 0.5f) {
						if (bikeMapView.getVisibility() == View.VISIBLE) {
							if(getActivity() instanceof BaseSlidingActivity){
								try {
									((BaseSlidingActivity)getActivity()).getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							isCanScrollToRight = true;
							dataView.getView().setVisibility(View.VISIBLE);
							bikeMapView.setVisibility(View.GONE);
							mapModleView.setBackgroundResource(R.drawable.switch_map_selector);
						} else {
							if(getActivity() instanceof BaseSlidingActivity){
								try {
									((BaseSlidingActivity)getActivity()).getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							isCanScrollToRight = false;
							dataView.getView().setVisibility(View.GONE);
							bikeMapView.setVisibility(View.VISIBLE);
							mapModleView.setBackgroundResource(R.drawable.switch_list_selector);
						}
						enableRefresh=false;
					}
				}
			}
		});
        // Keeps the layout in its end-of-animation state after the flip finishes.
        animation.setFillAfter(true);
        // Re-armed before each flip so the next crossing of the midpoint swaps the views.
        enableRefresh=true;
        mBikeListMapLayout.startAnimation(animation);
	}

	private void initRoadMapTitleContent() {
		// Unlike the list URLs, this one has no offset and uses the map centre rather than the
		// device location.
		String url = ConfigureUtils.getUrl(api_data,"get_station_all") + "&baidu_latitude="+ BIKE_LAT +"&baidu_longitude="+ BIKE_LNG;
		canLoadMap = false;
		mDataRequestUtil.request(url, new SuccessResponseListener() {			
			@Override
			public void successResponse(String response) {
				ArrayList<BikeBean> newItems = BikeJsonUtil.getBikeList(response);
				if (newItems != null && newItems.size() >= 0) {
					addMapMarker(newItems);
					canLoadMap = true;
				}
			}
		}, new ErrorResponseListener() {
			@Override
			public void errorResponse(String error) {
				// A failed request frees the map for the next drag.
				canLoadMap= true;
			}
		});
	}
	
	/**
	 * The coordinate, bundle and icon lists are filled together per station, so index i in each
	 * always refers to the same station.
	 */
	private void addMapMarker(List<BikeBean> list){
		mCurrentTagBikeBeanList = list;
		ArrayList<LatLng> geolist = new ArrayList<LatLng>();
		ArrayList<Bundle> bundles = new ArrayList<Bundle>();
		ArrayList<BitmapDescriptor> markIcons = new ArrayList<BitmapDescriptor>();
		BikeBean bean = null;
		Bundle bundle = null;
		LatLng geo = null;
		int size = list.size();
		for(int i=0;i<size;i++){
			bean = list.get(i);
			// A station with a null or non-numeric coordinate gets no marker.
			try {
				geo = new LatLng(Double.parseDouble(bean.getLatitude()), Double.parseDouble(bean.getLongitude()));
			} catch (Exception e) {
				// Skipping before any list is filled keeps the three lists aligned.
				continue;
			}
			bundle = new Bundle();
			// The whole bean travels with the marker under "data", and setMarkerOnClick reads it
			// back from there.
			bundle.putSerializable("data", bean);
			bundles.add(bundle);
			
			geolist.add(geo);
			markIcons.add(getIcon(bean));
		}
		
		mBaiduMapUtils.addMultiMapMarker(geolist, bundles, markIcons, new OnMarkerClickListener() {
			
			@Override
			public boolean onMarkerClick(Marker marker) {
				setMarkerOnClick(marker);
				return true;
			}
		});
	}
	
	private BitmapDescriptor getIcon(BikeBean bean){
		BitmapDescriptor icon;
		// Company id "1" gets the second marker image; any other id, empty or null, gets the
		// first.
		if(!TextUtils.isEmpty(bean.getCompany_id()) && bean.getCompany_id().equals("1")){
			icon = BitmapDescriptorFactory.fromResource(R.drawable.bike_map_marker_2);
		}else{
			icon = BitmapDescriptorFactory.fromResource(R.drawable.bike_map_marker_1);
		}
		return icon;
	}
	
	@SuppressLint("InflateParams")
	private void setMarkerOnClick(Marker marker){
		// The window is built from the tapped marker's own bean; the loaded list only has to be
		// non-empty.
		if(mCurrentTagBikeBeanList!=null&&mCurrentTagBikeBeanList.size()>0){
			final View tapview=LayoutInflater.from(mContext).inflate(R.layout.bike_map_custom_pop, null);
			ImageView img = (ImageView)tapview.findViewById(R.id.img);
			TextView name=(TextView)tapview.findViewById(R.id.name);
			final TextView currentnum=(TextView)tapview.findViewById(R.id.currentnum);
			final TextView park_num=(TextView)tapview.findViewById(R.id.park_num);
			ImageView img_currentnum=(ImageView)tapview.findViewById(R.id.currentnum_img);
			ImageView img_parknum=(ImageView)tapview.findViewById(R.id.parknum_img);
			Button go2there = (Button) tapview.findViewById(R.id.go2there);
			
			// Place the info window slightly above the marker
			LatLng ll = marker.getPosition();
			Point p = mBaiduMap.getProjection().toScreenLocation(ll);
			// Moves the anchor 94 screen pixels up and converts it back to a map coordinate: a
			// marker at (300, 500) anchors the window at (300, 406).
			p.y -= 94;
			final LatLng llInfo = mBaiduMap.getProjection().fromScreenLocation(p);
			
			final BikeBean bean = (BikeBean)marker.getExtraInfo().getSerializable("data");
			go2there.setOnClickListener(new OnClickEffectiveListener() {
				
				@Override
				public void onClickEffective(View v) {
					// The route screen gets the station's coordinates and name under the keys lat,
					// log and name.
					Bundle bundle = new Bundle();
					bundle.putString("lat", bean.getLatitude());
					bundle.putString("log", bean.getLongitude());
					bundle.putString("name", bean.getName());
					Go2Util.startDetailActivity(mContext, sign, "Go2There", null, bundle);
					mBaiduMap.hideInfoWindow();
				}
			});
			
			tapview.setOnClickListener(new OnClickEffectiveListener() {
				
				@Override
				public void onClickEffective(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("station_id", bean.getDataId());
					bundle.putString("distance", bean.getDistance());
					bundle.putString("station_name", bean.getName());
					Go2Util.startDetailActivity(mContext, sign, "BikeStationDetail", null, bundle);
				}
			});
			
			ImageLoadingListener mImageLoadingListener = new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
				}
				
				@Override
				public void onLoadingComplete(String imageUri,
						View view, Bitmap loadedImage) {
					// One second after the icon loads, the window is hidden and shown again with
					// the same view and anchor, so the shown window includes the loaded image.
					new Handler().postDelayed(new Runnable() {
							
						@Override
						public void run() {
							mBaiduMapUtils.hideInfoWindow();
							mBaiduMapUtils.showInfoWindow(tapview, llInfo);
						}
					}, 1000);
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			};
			
			// Asks for a 60 by 75 version of the station icon and uses the def_50 placeholder
			// option.
			ConfigureUtils.loadingImg(Util.getImageUrlByWidthHeight(bean.getStation_icon(), 60, 75), img,ImageOption.def_50, mImageLoadingListener);
			name.setText(bean.getName());
			// A missing count shows as 0.
			currentnum.setText("可借车数："+(TextUtils.isEmpty(bean.getCurrentNum())?"0":bean.getCurrentNum()));
			park_num.setText("可停车位："+(TextUtils.isEmpty(bean.getParkNum())?"0":bean.getParkNum()));

			if(!TextUtils.isEmpty(bean.getImage_currentNum())){
				// When a count comes as an image, the label keeps no number and the image beside
				// it shows the count.
				currentnum.setText("可借车数：");
				ConfigureUtils.loadingImg(bean.getImage_currentNum(), img_currentnum,numoptions);
			}
			if(!TextUtils.isEmpty(bean.getImage_parkNum())){
				park_num.setText("可停车位：");
				ConfigureUtils.loadingImg(bean.getImage_parkNum(), img_parknum,numoptions);
			}
			// Shown at once with whatever has loaded; the image listener shows it again later.
			mBaiduMapUtils.showInfoWindow(tapview, llInfo);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(dataView!=null){
			// Releases the data view once the base class has handled destruction.
			dataView.destory();
		}
	}
	
	@Override
	protected boolean isBelowActionBar() {
		return false;
	}
	
	@Override
	public void onPause() {
		// The map view is paused before the fragment and resumed before it, so it follows the
		// fragment's lifecycle.
		mBaiduMapUtils.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		mBaiduMapUtils.onResume();
		super.onResume();
	}
}

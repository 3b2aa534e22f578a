/*
 * Renders one bike-notice list row. The constructor inflates the row layout, finds its text and
 * image views, and applies card margins and a background from the module configuration. setData
 * then fills those views from a BikeBean and makes a tap open the notice detail screen with the
 * notice id. setData reuses the views found in the module-data constructor, so that constructor
 * must run first; the View-only constructor just passes the view to ItemView and assigns none of
 * them here.
 */
package com.zenbefen.android.factory.viewstyle.item;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.BikeBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.viewstyle.item.ItemView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;

public class BikeItem_03_View extends ItemView{
	private BikeBean bean;
	private ImageLoader loader;
	/**
	 * Card margins are the values Util.toDip returns for the configured numbers, which default to
	 * 7. Both stay 0 if reading them throws, and then the margin and background step below is
	 * skipped.
	 */
	private int card_Horizontal_Space = 0;
	private int card_Vertical_Space = 0;
	
	protected RelativeLayout mainLayout;
	protected TextView name;
	protected TextView station;
	protected TextView distance;
	protected TextView station_num;
	protected TextView near_u;
	protected ImageView icon_loc;
	/**
	 * The module sign from the configuration, passed as the sign argument to
	 * Go2Util.startDetailActivity when the row is tapped.
	 */
	private String sign;

	public BikeItem_03_View(Context context, Map<String, String> module_data) {
		super(context);
		// The view is inflated with no parent, so the root's layout_ attributes are not applied;
		// the margins are set explicitly below instead.
		holder = LayoutInflater.from(mContext).inflate(R.layout.bike_region_list_item, null);
        mainLayout = (RelativeLayout) holder.findViewById(R.id.mian_layout);  
        name = (TextView) holder.findViewById(R.id.name);          
        station_num= (TextView)holder.findViewById(R.id.station_num);
        station = (TextView) holder.findViewById(R.id.station);
        distance = (TextView) holder.findViewById(R.id.distance);
        near_u = (TextView) holder.findViewById(R.id.near_u);
        icon_loc = (ImageView) holder.findViewById(R.id.icon_loc);
        sign = ConfigureUtils.getMultiValue(module_data, "sign", "");
        
        // If the second call throws, the horizontal space keeps its value and the vertical space
        // stays 0.
        try {
        	card_Horizontal_Space = Util.toDip(ConfigureUtils.getMultiNum(module_data, "attrs/card_horizontal_space",7));
        	card_Vertical_Space = Util.toDip(ConfigureUtils.getMultiNum(module_data, "attrs/card_vertical_space",7));
		} catch (Exception e) {
		}
        // With both defaults of 7, this block runs. The left and right margins get the horizontal
        // space, the top gets the vertical space and the bottom is 0, so stacked cards are
        // separated by top margins only. The card color defaults to white.
        if (card_Horizontal_Space > 0 || card_Vertical_Space > 0) {
        	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        	lp.setMargins(card_Horizontal_Space, card_Vertical_Space, card_Horizontal_Space, 0);
        	
        	mainLayout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/card_color", "#ffffff"));
        	mainLayout.setLayoutParams(lp);
        }
	}

	public BikeItem_03_View(View holder) {
		super(holder);
	}

	public void init(ImageLoader loader){
		this.loader = loader;
	}

	@Override
	public void setData(final int position, final Object data) {
		// The cast assumes the list binds a BikeBean; any other type throws ClassCastException.
		bean = (BikeBean) data;
		name.setText(bean.getTitle());
		
		// Both names treat an empty string, null, or the literal text "null" as absent and show an
		// empty string. The region name goes into the station view and the station name into
		// near_u.
		String sName = bean.getStationName();
		if(TextUtils.isEmpty(sName) || sName.equals("null")){
			sName = "";
		}
		
		String rName = bean.getRegionName();
		if(TextUtils.isEmpty(rName) || rName.equals("null")){
			rName = "";
		}
		
		station.setText(rName);
		near_u.setText(sName);
		icon_loc.setVisibility(View.GONE);
		station_num.setVisibility(View.GONE);
		// create_time is read as seconds and multiplied by 1000, so "1500000000" becomes
		// 1500000000000 ms before Util.convertTime formats it. A null or non-numeric value throws
		// NumberFormatException, which hides the distance view.
		try {
			distance.setText(Util.convertTime(Long.parseLong(bean.getCreate_time()) * 1000));
			distance.setVisibility(View.VISIBLE);
		} catch (NumberFormatException e) {
			distance.setVisibility(View.GONE);
		}
	
		 // Each setData call replaces the listener. The listener reads the bean field when
		 // clicked, so it always uses the bean bound last.
		 holder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("notice_id", bean.getDataId());
				Go2Util.startDetailActivity(mContext, sign, "BikeNoticeDetail", null, bundle);
			}
		});
		
	}

}

/*
 * Renders one bike region row with its name, nearby station, station count and distance, and opens
 * the region detail screen on tap. The constructor inflates the region layout, reads the sign and
 * card spacing from module data, and styles the row as a card when any spacing is positive.
 * setData then binds a BikeBean and sets a new click handler.
 */
package com.zenbefen.android.factory.viewstyle.item;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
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

public class BikeItem_02_View extends ItemView {
	private ImageLoader loader;
	private String sign;
	/**
	 * Card margins in pixels. They remain 0 if reading the configuration throws, and then no card
	 * styling is applied.
	 */
	private int card_Horizontal_Space=0;
    private int card_Vertical_Space=0;


	protected RelativeLayout mainLayout;
	protected TextView name;
	protected TextView station_num;
	protected TextView station;
	protected TextView near_u;
	protected TextView distance;
	
	private BikeBean bean;

	public BikeItem_02_View(Context context,Map<String, String> module_data) {
		super(context);
		holder = LayoutInflater.from(mContext).inflate(R.layout.bike_region_list_item, null);
		mainLayout = (RelativeLayout) holder.findViewById(R.id.mian_layout);
		name = (TextView) holder.findViewById(R.id.name);
		station_num = (TextView) holder.findViewById(R.id.station_num);
		station = (TextView) holder.findViewById(R.id.station);
		near_u = (TextView) holder.findViewById(R.id.near_u);
		distance = (TextView) holder.findViewById(R.id.distance);
		sign = ConfigureUtils.getMultiValue(module_data, "sign", "");
		//card
		try {
			// Spacing is read in dp, 7 by default, and converted to pixels.
			card_Horizontal_Space=Util.toDip(ConfigureUtils.getMultiNum(module_data, "attrs/card_horizontal_space",7));
			card_Vertical_Space=Util.toDip(ConfigureUtils.getMultiNum(module_data, "attrs/card_vertical_space",7));
		} catch (Exception e) {
		}
		// Any positive spacing gives side and top margins, no bottom margin, and the configured
		// card color, white by default.
		if(card_Horizontal_Space>0||card_Vertical_Space>0){
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(card_Horizontal_Space, card_Vertical_Space, card_Horizontal_Space, 0);
			mainLayout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data,"attrs/card_color","#ffffff"));
			mainLayout.setLayoutParams(lp);
		}
	}

	/**
	 * Wraps an existing holder without looking up child views or reading configuration.
	 */
	public BikeItem_02_View(View holder) {
		super(holder);
	}
	
	public void init(ImageLoader loader){
		this.loader = loader;
	} 

	@Override
	public void setData(int position, Object data) {
	    bean = (BikeBean) data;
		name.setText(bean.getName());

		// INVISIBLE rather than GONE keeps the label's space in the layout when the region has no
		// station.
		if(TextUtils.isEmpty(bean.getStation())){
			near_u.setVisibility(View.INVISIBLE);
		}else {
			near_u.setVisibility(View.VISIBLE);
		}

		station.setText(bean.getStation());
		// Wraps the station count in the fixed label. For example, a count of "12" reads 共12个站点.
		station_num.setText("共"+bean.getStationNum()+"个站点");
		// An empty distance gets a fixed placeholder text, so a reused row never keeps an older
		// distance.
		if(!TextUtils.isEmpty(bean.getDistance())){
			distance.setText(bean.getDistance());
		}else {
			distance.setText("距离不详");
		}
		// The listener reads the bean field at tap time. It sends the region id and name to the
		// BikeRegionDetail screen under the sign from module data.
		holder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				Bundle bundle=new Bundle();
				bundle.putString("region_id", bean.getDataId());
				bundle.putString("region_name", bean.getName());
				Go2Util.startDetailActivity(mContext, sign, "BikeRegionDetail",null, bundle);
			}
		});
	}
}

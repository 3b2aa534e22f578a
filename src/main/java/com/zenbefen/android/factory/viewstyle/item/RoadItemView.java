/*
 * Renders one road-condition list row. The constructor inflates the row, applies card margins and
 * a background from the module configuration, and indents the divider line to match. setData fills
 * the category label and its color, the update time, the content and the address. It shows an
 * optional picture through the ImageLoader, greys the content once its effect period has passed,
 * and opens road details with the whole bean on tap. init must supply the ImageLoader before
 * setData binds a row that has a picture URL, because that branch calls the loader.
 */
package com.zenbefen.android.factory.viewstyle.item;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.RoadBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ImageOption;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.viewstyle.item.ItemView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;

/**
 * 路况微闻模板
 */
public class RoadItemView extends ItemView {
	private RoadBean bean;
	private ImageLoader loader;
	/**
	 * Values Util.toDip returns for the configured spacing, default 7. If reading them throws,
	 * they stay 0 and the card styling block is skipped.
	 */
	private int card_Horizontal_Space = 0;
	private int card_Vertical_Space = 0;
	  
	protected TextView content;
	protected TextView address;
	protected TextView sortName;
	protected TextView time;
	protected ImageView pic;
	protected RelativeLayout road_list_item_layout;
	private String sign;
	
	@SuppressLint("InflateParams")
	public RoadItemView(Context context,Map<String, String> module_data) {
		super(context);
		// The view is inflated without a parent, hence the lint suppression; the root's layout_
		// attributes are not applied, so margins are set in code below.
		holder = LayoutInflater.from(mContext).inflate(R.layout.road_list_item, null);
		content = (TextView) holder.findViewById(R.id.road_list_item_content_tv);
		address = (TextView) holder.findViewById(R.id.road_list_item_address_tv);
		sortName = (TextView) holder.findViewById(R.id.road_list_item_sortname_tv);
		time = (TextView) holder.findViewById(R.id.road_list_item_createtime_tv);
		pic = (ImageView) holder.findViewById(R.id.road_list_item_pic_img);
		road_list_item_layout = (RelativeLayout) holder.findViewById(R.id.road_list_item_layout);
        
        sign = ConfigureUtils.getMultiValue(module_data, "sign", "");
        try {
        	card_Horizontal_Space = Util.toDip(ConfigureUtils.getMultiNum(module_data, "attrs/card_horizontal_space",7));
        	card_Vertical_Space = Util.toDip(ConfigureUtils.getMultiNum(module_data, "attrs/card_vertical_space",7));
		} catch (Exception e) {
		}
        // The divider gets a fixed height of 1 pixel and the same horizontal margins as the card,
        // so it lines up with the card edges.
        if (card_Horizontal_Space > 0 || card_Vertical_Space > 0) {
        	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        	lp.setMargins(card_Horizontal_Space, card_Vertical_Space, card_Horizontal_Space, 0);
        	
        	road_list_item_layout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/card_color", "#ffffff"));
        	road_list_item_layout.setLayoutParams(lp);
        	
        	LinearLayout.LayoutParams linelp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
    		View view = holder.findViewById(R.id.road_item_line);
    		linelp.setMargins(card_Horizontal_Space, 0, card_Horizontal_Space, 0);
    		view.setLayoutParams(linelp);
        }
	}

	public RoadItemView(View holder) {
		super(holder);
	}

	public void init(ImageLoader loader){
		this.loader = loader;
	}

	@Override
	public void setData(final int position, final Object data) {
		bean = (RoadBean) data;
		sortName.setText(bean.getSort_name());
		
		// Color.parseColor throws for an unrecognized or null string; the empty catch leaves
		// whatever background the label already had.
		try {
			sortName.setBackgroundColor(Color.parseColor(bean.getColor()));
		} catch (Exception e) {
		}
		
		// update_time is in seconds. This parse is not inside a try, so a non-numeric value throws
		// NumberFormatException out of setData.
		time.setText(Util.convertTime(Long.parseLong(bean.getUpdateTime()) * 1000));
		
		content.setText(bean.getContent());
		
		if(!TextUtils.isEmpty(bean.getAddress())){
			address.setText(bean.getAddress());
		}else{
			address.setText("");
		}
		
		// For a Variable.WIDTH of 1080, the picture is 540 x 453: 1080 * 0.42 = 453.6, truncated
		// by the int cast. The same size is requested through Util.getImageUrlByWidthHeight, and
		// the tag records the original URL.
		String picUrl = bean.getImgURI();
		if(TextUtils.isEmpty(picUrl)){
			pic.setVisibility(View.GONE);
		}else{
			pic.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams((int)(Variable.WIDTH * 0.5) , (int)(Variable.WIDTH * 0.42));
			pic.setLayoutParams(ll);
			pic.setTag(picUrl);
			loader.displayImage(Util.getImageUrlByWidthHeight(picUrl, (int)(Variable.WIDTH * 0.5), (int)(Variable.WIDTH * 0.42)), pic, ImageOption.def_50);
		}
		

		// effect_time is in minutes and update_time in seconds, and both are turned into
		// milliseconds. For example, an effect of 30 gives 1,800,000 ms; an update 40 minutes ago
		// gives an age of 2,400,000 ms, which is larger, so the content turns grey. A parse
		// failure skips both color branches and keeps the previous text color.
		try {
			long effectTime = Long.parseLong(bean.getEffectTime()) * 60 * 1000;
			long nowTime = System.currentTimeMillis();
			long age = nowTime - Long.parseLong(bean.getUpdateTime())*1000;
			if (effectTime < age) {
				//过期
				content.setTextColor(mContext.getResources().getColor(R.color.road_grey_color));
			} else {
				//未过期
				content.setTextColor(Color.parseColor("#000000"));
			}
		} catch (Exception e) {
		}
		
		 // The detail screen receives the full bean under "data" rather than an id;
		 // putSerializable requires RoadBean to be Serializable.
		 holder.setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("data", bean);
				Go2Util.startDetailActivity(mContext, sign, "RoadDetails",
						null, bundle);
			}
		});
	}

}

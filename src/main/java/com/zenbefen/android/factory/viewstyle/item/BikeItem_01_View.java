/*
 * Renders one bike station row: the name, the numbers of bikes to borrow and free parking spots,
 * the address, an optional distance and a station icon. Tapping the row opens the station detail
 * screen. The constructor inflates the row layout, looks up its child views, reads the sign and
 * card spacing from module data, and prepares the image options. init must then supply the
 * ImageLoader before setData binds a BikeBean. Because rows are reused, setData sets every text,
 * image and visibility again on each call.
 */
package com.zenbefen.android.factory.viewstyle.item;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.viewstyle.item.ItemView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.Map;

public class BikeItem_01_View extends ItemView {
    /**
     * Supplied through init after construction. setData uses it for the count images and the icon,
     * so init must come first.
     */
    private ImageLoader loader;

    /**
     * Card margins in pixels. They stay 0 when reading the configuration throws, which leaves the
     * card styling off.
     */
    private int card_Horizontal_Space=0;
    private int card_Vertical_Space=0;

    protected RelativeLayout mainLayout;
    protected TextView name;
    protected TextView currentnum;
    protected TextView park_num;
    protected ImageView img_currentnum;
    protected ImageView img_parknum;
    protected TextView address;
    protected TextView distance;
    protected ImageView station_icon;

    private BikeBean bean;
    private String sign;
    private RelativeLayout.LayoutParams params;
    private DisplayImageOptions options, numoptions;


    public BikeItem_01_View(Context context, Map<String, String> module_data) {
        super(context);

        holder = LayoutInflater.from(mContext).inflate(R.layout.bike_station_list_item, null);
        mainLayout = (RelativeLayout) holder.findViewById(R.id.mian_layout);
        name = (TextView) holder.findViewById(R.id.name);
        currentnum = (TextView) holder.findViewById(R.id.currentnum);
        park_num = (TextView) holder.findViewById(R.id.park_num);
        img_currentnum = (ImageView) holder.findViewById(R.id.currentnum_img);
        img_parknum = (ImageView) holder.findViewById(R.id.parknum_img);
        address = (TextView) holder.findViewById(R.id.address);
        distance = (TextView) holder.findViewById(R.id.distance);
        station_icon = (ImageView) holder.findViewById(R.id.station_icon);
        // Target passed to Go2Util when the row is tapped; it is empty when module data has no
        // sign.
        sign = ConfigureUtils.getMultiValue(module_data, "sign", "");

        //card
		try {
			// Configured spacing in dp, 7 by default, converted to pixels. If the second read
			// throws, the horizontal value already assigned remains.
			card_Horizontal_Space=Util.toDip(ConfigureUtils.getMultiNum(module_data, "attrs/card_horizontal_space",7));
			card_Vertical_Space=Util.toDip(ConfigureUtils.getMultiNum(module_data, "attrs/card_vertical_space",7));
		} catch (Exception e) {
		}
		// Either spacing above zero turns the row into a card. The card gets side and top margins
		// with no bottom margin and is filled with the configured card color, white by default.
		if(card_Horizontal_Space>0||card_Vertical_Space>0){
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(card_Horizontal_Space, card_Vertical_Space, card_Horizontal_Space, 0);
			mainLayout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data,"attrs/card_color","#ffffff"));
			mainLayout.setLayoutParams(lp);
		}

        // Icon box of 65 by 65 dp with 3 dp above and below, scaled by Variable.DESITY and
        // truncated to int. For example, a density of 1.5 gives 97 px (from 97.5) and 4 px margins
        // (from 4.5).
        params = new RelativeLayout.LayoutParams((int) (65 * Variable.DESITY), (int) (65 * Variable.DESITY));
        params.topMargin = (int) (3 * Variable.DESITY);
        params.bottomMargin = (int) (3 * Variable.DESITY);
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_logo_50) // 设置正在加载图片
                .showImageForEmptyUri(R.drawable.default_logo_50) // 设置空路径的图片
                .showImageOnFail(R.drawable.default_logo_50) // 设置加载失败后的图片
                .cacheInMemory(true).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();

        // Unlike the icon options, the count images have no stub, empty-URL or failure drawable.
        numoptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    public BikeItem_01_View(View holder) {
        super(holder);
    }

    public void init(ImageLoader loader) {
        this.loader = loader;
    }

    @Override
    public void setData(int position, Object data) {
        // Any data that is not a BikeBean makes this cast throw ClassCastException.
        bean = (BikeBean) data;
        name.setText(bean.getName());
        String currentNum = bean.getCurrentNum();
        String parkNum = bean.getParkNum();
        // The labels first show the plain counts. The image checks below may cut them back to the
        // prefix alone.
        currentnum.setText("可借车数：" + currentNum);
        park_num.setText("可停车位：" + parkNum);

        // When a count image URL exists, the label keeps only its prefix and the number is shown
        // as that image. An empty URL clears the image that a reused row still showed.
        loader.displayImage(bean.getImage_currentNum(), img_currentnum, numoptions);
        loader.displayImage(bean.getImage_parkNum(), img_parknum, numoptions);
        if (!TextUtils.isEmpty(bean.getImage_currentNum())) {
            currentnum.setText("可借车数：");
        }
        if (!TextUtils.isEmpty(bean.getImage_parkNum())) {
            park_num.setText("可停车位：");
        }

        // The distance row is hidden when the value is empty or is the literal string "null".
        if (!TextUtils.isEmpty(bean.getDistance())  && !("null").equals(bean.getDistance())) {
            distance.setText(bean.getDistance());
            holder.findViewById(R.id.distance_layout).setVisibility(View.VISIBLE);
        } else {
            holder.findViewById(R.id.distance_layout).setVisibility(View.GONE);
        }
        address.setText(bean.getAddress());
        // Reapplies the 65 dp layout params on each bind and requests a 100 by 100 variant of the
        // icon URL through Util.
        station_icon.setLayoutParams(params);
        loader.displayImage(Util.getImageUrlByWidthHeight(bean.getStation_icon(), 100, 100), station_icon, options);
        // A new listener is set on every bind and reads the bean field at tap time. Its bundle
        // carries the id, distance and name of the most recently bound station.
        holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("station_id", bean.getDataId());
                bundle.putString("distance", bean.getDistance());
                bundle.putString("station_name", bean.getName());
                Go2Util.startDetailActivity(mContext, sign, "BikeStationDetail", null, bundle);
            }
        });
    }

}

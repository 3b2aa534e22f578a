/*
 * Shows a list of dated point-record groups, where each row holds a date and one card per item in
 * the group. appendData adds beans to the inherited items list and refreshes the list. getView
 * recycles the row through ViewHolder, clears its card container and calls bindView once per item.
 * bindView inflates a fresh card and fills in the name, an optional remark with its icon, and a
 * colored score.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.MyJiFenBean;
import com.zenbefen.android.factory.bean.MyJiFenItemBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class MyJiFenAdapter extends DataListAdapter {
	private Context mContext;
    private DisplayImageOptions options;


    public MyJiFenAdapter(Context context) {
        mContext = context;
        // The stub, empty-URI and failure images all use the same icon; images are cached in
        // memory and on disc and decoded as RGB_565.
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.jifen_icon_sure).showImageForEmptyUri(R.drawable.jifen_icon_sure).showImageOnFail(R.drawable.jifen_icon_sure).cacheInMemory(true).cacheOnDisc(true).
                imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void appendData(ArrayList data) {
        items.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.myjifen_checkout_listitem, null);
            holder.mJiFenLayout = (LinearLayout) convertView.findViewById(R.id.myjifen_list_content);
            holder.mJiFenDate = (TextView) convertView.findViewById(R.id.jifen_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MyJiFenBean jBean = (MyJiFenBean) items.get(position);
        if (jBean != null) {
            holder.mJiFenDate.setText(jBean.getDateline() + "");
        	// A recycled row still holds the previous group's cards, so they are removed before
        	// the new ones are added.
        	holder.mJiFenLayout.removeAllViews();
        	for(MyJiFenItemBean itembean : jBean.getLists()) {
        		bindView(holder, itembean);
        	}
        }

        return convertView;
    }

	private void bindView(ViewHolder holder, MyJiFenItemBean jBean) {
		CardHolder vh = new CardHolder();
		// Cards are not recycled: every bind inflates one new view per item.
		View view = LayoutInflater.from(mContext).inflate(R.layout.myjifeng_list_carditem, null);
		vh.mJiFenName = (TextView) view.findViewById(R.id.jifen_name);
		vh.mJiFenDetailLL = (LinearLayout) view.findViewById(R.id.jifen_detail_layout);
		vh.mJiFenDetailIv = (ImageView) view.findViewById(R.id.jifen_detail_iv);
		vh.mJiFenDetail = (TextView) view.findViewById(R.id.jifen_detail_tv);
		vh.mJiFenNo = (TextView) view.findViewById(R.id.jifen_num_tv);
		holder.mJiFenLayout.addView(view);
		vh.mJiFenName.setText(jBean.getTitle());
		if (!TextUtils.isEmpty(jBean.getRemark())) {//备注为空时 不显示
			vh.mJiFenDetail.setText(jBean.getRemark());
			// The remark text still shows when there is no icon bean; only the image load is
			// skipped.
			if (jBean.getIcon() != null) {
				ConfigureUtils.loadingImg(jBean.getIcon().getUrl(),
						vh.mJiFenDetailIv, options);//备注图标
			}
			vh.mJiFenDetailLL.setVisibility(View.VISIBLE);
		} else {
			vh.mJiFenDetailLL.setVisibility(View.GONE);
		}
		// Worked cases: "-5积分" shows "-5" in red and "+10积分" shows "+10" in green, because any "-"
		// anywhere marks a deduction. An empty value shows "+0" in green.
		String credit1 = jBean.getCredit1();
		if (!TextUtils.isEmpty(credit1)) {
			credit1 = credit1.replace("积分", "");//去掉“积分”字样
			if (credit1.contains("-")) {//减分
				vh.mJiFenNo.setTextColor(Color.parseColor("#dd5858"));
			} else {//加分
				vh.mJiFenNo.setTextColor(Color.parseColor("#3bc697"));
			}
			vh.mJiFenNo.setText(credit1);//分值
		} else {//没有加减积分
			vh.mJiFenNo.setText("+0");
			vh.mJiFenNo.setTextColor(Color.parseColor("#3bc697"));
		}
	}
    
    /**
     * Row-level views, found once per inflated row and stored as the row's tag.
     */
    static class ViewHolder {
    	LinearLayout mJiFenLayout;
    	TextView mJiFenDate;
    }
    
    /**
     * Per-card views; a new holder is made for each card and is not kept after binding.
     */
    static class CardHolder {
    	TextView mJiFenName;
    	LinearLayout mJiFenDetailLL;
    	ImageView mJiFenDetailIv;
    	TextView mJiFenDetail;
    	TextView mJiFenNo;
    }
    

}

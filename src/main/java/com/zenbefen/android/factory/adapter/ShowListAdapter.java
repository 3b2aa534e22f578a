/*
 * Lays out a flat list of show beans as a grid of three cells per list row and opens a detail
 * screen when a cell is tapped. getCount turns the item count into a row count. getView maps each
 * row position to item indexes position*3 to position*3+2 and hides the unused cells of a partial
 * last row. All cells share one LayoutParams computed in the constructor from Variable.WIDTH and
 * Variable.DESITY.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.ShowBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ShowListAdapter extends DataListAdapter {

    private Context mContext;
    /**
     * Items held by this adapter; getCount and getView read only this list.
     */
    private ArrayList<ShowBean> data_list;
    private DisplayImageOptions options;
    private String sign;
    private LinearLayout.LayoutParams params;

    public ShowListAdapter(Context context, String sign) {
        mContext = context;
        this.sign = sign;
        data_list = new ArrayList<ShowBean>();
        // The stub, empty-URI and failure images all use default_logo_50; images are cached in
        // memory and on disc.
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_logo_50).showImageForEmptyUri(R.drawable.default_logo_50).
                showImageOnFail(R.drawable.default_logo_50).cacheInMemory(true).cacheOnDisc(true).
                bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();
        // Cell width is (WIDTH − 80·DESITY) / 3 in integer pixels, and height is width / 0.8. With
        // WIDTH 1080 and DESITY 3 this gives 280 by 350.
        int width = (int) (Variable.WIDTH - 80 * Variable.DESITY) / 3;
        params = new LinearLayout.LayoutParams(width, (int) (width / 0.8));
        // Side and top margins are 10·DESITY each, and this same params instance is given to all
        // three cells of every row.
        params.leftMargin = (int) (10 * Variable.DESITY);
        params.rightMargin = (int) (10 * Variable.DESITY);
        params.topMargin = (int) (10 * Variable.DESITY);
        params.gravity = Gravity.CENTER;
    }


    @Override
    public void appendData(ArrayList data) {
        // Appended items go after existing ones, so a partial last row fills in on the refresh.
        data_list.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public void clearData() {
        data_list.clear();
    }

    /**
     * Returns the number of items, while getCount returns rows.
     */
    public int getListSize() {
        return data_list == null ? 0 : data_list.size();
    }

    @Override
    public int getCount() {
        int count = 0;
        if (data_list != null) {
            // Rounds up: 6 items give 2 rows, 7 items give 3, and an empty list gives 0.
            if (data_list.size() % 3 == 0) {
                count = data_list.size() / 3;
            } else {
                count = data_list.size() / 3 + 1;
            }
        }

        return count;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.show_list_item_layout, null);
            holder.mLayout1 = (LinearLayout) convertView.findViewById(R.id.layout1);
            holder.mLayout2 = (LinearLayout) convertView.findViewById(R.id.layout2);
            holder.mLayout3 = (LinearLayout) convertView.findViewById(R.id.layout3);
            holder.layout1 = (RelativeLayout) convertView.findViewById(R.id.show_layout1);
            holder.layout2 = (RelativeLayout) convertView.findViewById(R.id.show_layout2);
            holder.layout3 = (RelativeLayout) convertView.findViewById(R.id.show_layout3);
            holder.imageView1 = (ImageView) convertView.findViewById(R.id.show_img1);
            holder.imageView2 = (ImageView) convertView.findViewById(R.id.show_img2);
            holder.imageView3 = (ImageView) convertView.findViewById(R.id.show_img3);
            holder.show_name1 = (TextView) convertView.findViewById(R.id.show_name1);
            holder.show_name2 = (TextView) convertView.findViewById(R.id.show_name2);
            holder.show_name3 = (TextView) convertView.findViewById(R.id.show_name3);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Params are reapplied on every bind, so recycled rows also get the computed size.
        holder.layout1.setLayoutParams(params);
        holder.layout2.setLayoutParams(params);
        holder.layout3.setLayoutParams(params);

        // Row 2, for example, covers items 6, 7 and 8.
        final int index1 = position * 3;
        final int index2 = position * 3 + 1;
        final int index3 = position * 3 + 2;

        // Only a partial last row matches here. With 7 items, 7/3 is 2, so row 2 holds one item.
        // With 6 items, 6/3 is 2, which equals the row count, so no position matches and every row
        // takes the full branch.
        if (position == data_list.size() / 3) {//最后一行
            if (data_list.size() % 3 == 1) {//数据总条数 % 一行条数
                // INVISIBLE rather than GONE keeps the empty cells' space, so the shown cell keeps
                // its grid width and column.
                holder.mLayout1.setVisibility(View.VISIBLE);
                holder.mLayout2.setVisibility(View.INVISIBLE);
                holder.mLayout3.setVisibility(View.INVISIBLE);

                // Only index1 is bound; cells 2 and 3 keep any old content but stay invisible.
                final ShowBean bean1 = data_list.get(index1);
                holder.show_name1.setText(bean1.getTitle());
                ConfigureUtils.loadingImg(Util.getImageUrlByWidthHeight(bean1.getImgUrl(),
                        210, 300), holder.imageView1, options);

                // Listeners are set on every bind, so a recycled cell opens the bean it now shows,
                // not the one from its earlier position.
                holder.mLayout1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goDetail(bean1);
                    }
                });
            } else if (data_list.size() % 3 == 2) {//数据总条数 % 一行条数
                holder.mLayout1.setVisibility(View.VISIBLE);
                holder.mLayout2.setVisibility(View.VISIBLE);
                holder.mLayout3.setVisibility(View.INVISIBLE);

                // Two-item case: with 8 items, row 2 binds items 6 and 7 and hides the third cell.
                final ShowBean bean1 = data_list.get(index1);
                final ShowBean bean2 = data_list.get(index2);

                holder.show_name1.setText(bean1.getTitle());
                holder.show_name2.setText(bean2.getTitle());

                ConfigureUtils.loadingImg(Util.getImageUrlByWidthHeight(bean1.getImgUrl(),
                        210, 300), holder.imageView1, options);
                ConfigureUtils.loadingImg(Util.getImageUrlByWidthHeight(bean2.getImgUrl(),
                        210, 300), holder.imageView2, options);

                holder.mLayout1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goDetail(bean1);
                    }
                });

                holder.mLayout2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goDetail(bean2);
                    }
                });
            }
        } else {
            // Full row: all three indexes exist because this position is below size / 3.
            holder.mLayout1.setVisibility(View.VISIBLE);
            holder.mLayout2.setVisibility(View.VISIBLE);
            holder.mLayout3.setVisibility(View.VISIBLE);

            final ShowBean bean1 = data_list.get(index1);
            final ShowBean bean2 = data_list.get(index2);
            final ShowBean bean3 = data_list.get(index3);

            holder.show_name1.setText(bean1.getTitle());
            holder.show_name2.setText(bean2.getTitle());
            holder.show_name3.setText(bean3.getTitle());

            // Each image URL passes through getImageUrlByWidthHeight with 210 and 300 before
            // loading.
            ConfigureUtils.loadingImg(Util.getImageUrlByWidthHeight(bean1.getImgUrl(),
                    210, 300), holder.imageView1, options);
            ConfigureUtils.loadingImg(Util.getImageUrlByWidthHeight(bean2.getImgUrl(),
                    210, 300), holder.imageView2, options);
            ConfigureUtils.loadingImg(Util.getImageUrlByWidthHeight(bean3.getImgUrl(),
                    210, 300), holder.imageView3, options);

            holder.mLayout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goDetail(bean1);
                }
            });

            holder.mLayout2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goDetail(bean2);
                }
            });

            holder.mLayout3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goDetail(bean3);
                }
            });
        }


        return convertView;
    }

    /**
     * Sends the bean's id under the key "id", with the "TicketDetail" target joined to this
     * adapter's sign.
     */
    private void goDetail(ShowBean bean) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", bean.getId());
        Go2Util.goTo(mContext, Go2Util.join(sign, "TicketDetail", map), "", "", null);
    }

    /**
     * Cell containers, images and titles for one row, found once and kept as the row's tag.
     */
    static class ViewHolder {
        LinearLayout mLayout1, mLayout2, mLayout3;

        ImageView imageView1, imageView2, imageView3;
        TextView show_name1, show_name2, show_name3;
        RelativeLayout layout1, layout2, layout3;
    }

}

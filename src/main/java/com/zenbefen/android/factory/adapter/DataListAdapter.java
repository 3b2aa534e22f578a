package com.zenbefen.android.factory.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zenbefen.android.factory.views.viewstyle.item.ItemView;

import java.util.ArrayList;

/**
 * A list's rows, each an ItemView made by the callback.
 */
public class DataListAdapter extends BaseAdapter {

	public interface ItemViewCallBack {
		ItemView getItemView();
	}

	protected ArrayList items = new ArrayList();
	private ItemViewCallBack callBack;

	public DataListAdapter() {
	}

	public DataListAdapter(ItemViewCallBack callBack) {
		this.callBack = callBack;
	}

	@SuppressWarnings("unchecked")
	public void appendData(ArrayList data) {
		if (data != null) {
			items.addAll(data);
		}
		notifyDataSetChanged();
	}

	public void clearData() {
		items.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemView itemView;
		if (convertView == null) {
			itemView = callBack.getItemView();
			convertView = itemView.getHolder();
			convertView.setTag(itemView);
		} else {
			itemView = (ItemView) convertView.getTag();
		}
		itemView.setData(position, items.get(position));
		return convertView;
	}
}

/*
 * Feeds the share grid one view per ShareData entry, in list order. getView inflates
 * item_share_adapter only when there is no recycled row, keeps the row's ImageView in a ViewHolder
 * stored as the row's tag, and fills it from the entry at that position.
 */
package com.jalletec.bingoo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * The share dialog's grid: one item_share_adapter picture per target, in the list's order.
 */
public class ShareAdapter extends BaseAdapter {
	/**
	 * The list is stored as given, so getCount and getView read it as it stands at each call.
	 */
	private ArrayList<ShareData> datas;
	private Context context;

	public ShareAdapter(ArrayList<ShareData> datas, Context context) {
		this.datas = datas;
		this.context = context;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no row to reuse. The row is inflated with attachToRoot false
		// because the grid adds it itself, and it is tagged with its holder so later reuses skip
		// findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_share_adapter, parent, false);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.shareImgId);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShareData data = datas.get(position);
		holder.img.setImageResource(data.getId());
		// The label names the picture for screen readers.
		holder.img.setContentDescription(data.getLabel());
		return convertView;
	}
}

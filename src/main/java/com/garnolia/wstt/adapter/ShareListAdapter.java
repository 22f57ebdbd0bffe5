/*
 * Grid adapter that pairs each icon resource with the label at the same index and binds both into
 * a reused item view.
 */
package com.garnolia.wstt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvevex.joke.R;

/**
 * 图标加文字的宫格，第 i 格为 data[i] 与 res[i]
 */
public class ShareListAdapter extends BaseAdapter {
	private final LayoutInflater mInflater;
	private final String[] data;
	private final int[] res;

	public ShareListAdapter(Context context, String[] data, int[] res) {
		mInflater = LayoutInflater.from(context);
		this.data = data;
		this.res = res;
	}

	@Override
	public int getCount() {
		// The count follows res, so data must be at least as long as res. Otherwise binding a
		// later cell throws ArrayIndexOutOfBoundsException.
		return res.length;
	}

	@Override
	public Object getItem(int position) {
		return data[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A view is inflated only when none is recycled; the icon and text are rebound on every
		// call.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.qx_view_share_item, parent, false);
		}
		((ImageView) convertView.findViewById(R.id.share_item_icon)).setImageResource(res[position]);
		((TextView) convertView.findViewById(R.id.share_item_text)).setText(data[position]);
		return convertView;
	}
}

/*
 * Adapts a side menu of icon-and-text rows, one per LMenuItem, with a single highlighted row.
 * getView recycles row views and keeps their child views in a ViewHolder tag. setSelectItem moves
 * the highlight and triggers a redraw of the visible rows.
 */
package com.garnolia.wstt.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvevex.joke.R;
import com.velvevex.joke.bean.LMenuItem;

import java.util.List;

/**
 * 用于显示Menu的适配器
 * 
 */
public class MenuListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;// 用于导入布局
	private List<LMenuItem> mMenus;
	/**
	 * Position of the highlighted row; it starts at 0, so the first row is highlighted until
	 * setSelectItem is called.
	 */
	private int selectPos = 0;
	private Activity activity;

	/**
	 * 构造函数
	 * 
	 * @param activity
	 * @param menus
	 */
	public MenuListAdapter(Activity activity, List<LMenuItem> menus) {
		// 初始化
		this.activity = activity;
		mMenus = menus;
		mInflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return mMenus.size();
	}

	@Override
	public Object getItem(int postion) {
		return mMenus.get(postion);
	}

	@Override
	public long getItemId(int postion) {
		return postion;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 利用ViewHolder来优化加载
		if (convertView == null) {
			ViewHolder viewHolder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.qx_view_menu_item_layout, null);
			viewHolder.icon = (ImageView) convertView
					.findViewById(R.id.sliding_list_item_image);
			viewHolder.text = (TextView) convertView
					.findViewById(R.id.menu_item_text);
			convertView.setTag(viewHolder);
		}
		// A recycled row already carries its holder in the tag, so the view lookups run only once
		// per inflated row.
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		// 加载对应控件的数据
		viewHolder.icon.setImageResource(mMenus.get(position).mIcon);
		viewHolder.text.setText(mMenus.get(position).mText);
		
		if(selectPos == position) {
			convertView.setBackgroundColor(activity.getResources().getColor(R.color.bg_menu_p));
		} else {
			// Each row that is not selected gets its own background back, which clears a highlight
			// left on a recycled view.
			convertView.setBackgroundResource(mMenus.get(position).mBGColor);
		}

		return convertView;
	}

	// 封装内部控件
	class ViewHolder {
		ImageView icon;
		TextView text;
	}
	
	public void setSelectItem (int position){
		selectPos = position;
		notifyDataSetChanged();
	}
}

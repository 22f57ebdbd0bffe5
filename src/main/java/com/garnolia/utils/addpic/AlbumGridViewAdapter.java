package com.garnolia.utils.addpic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.velvevex.joke.R;

import java.util.ArrayList;

/**
 * 相册图片网格：图片、选择开关、已选标记
 */
public class AlbumGridViewAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<ImageItem> dataList;
	private ArrayList<ImageItem> selectedDataList;
	private OnItemClickListener mOnItemClickListener;

	public AlbumGridViewAdapter(Context c, ArrayList<ImageItem> dataList, ArrayList<ImageItem> selectedDataList) {
		mContext = c;
		this.dataList = dataList;
		this.selectedDataList = selectedDataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder implements View.OnClickListener {
		ImageView imageView;
		ToggleButton toggleButton;
		Button choosedbt;
		int position;

		@Override
		public void onClick(View v) {
			// ToggleButton 在点击时已自行切换状态
			if (mOnItemClickListener != null) {
				mOnItemClickListener.onItemClick(toggleButton, position, toggleButton.isChecked(), choosedbt);
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder h;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.plugin_camera_select_imageview, parent, false);
			h = new ViewHolder();
			h.imageView = (ImageView) convertView.findViewById(R.id.image_view);
			h.toggleButton = (ToggleButton) convertView.findViewById(R.id.toggle_button);
			h.choosedbt = (Button) convertView.findViewById(R.id.choosedbt);
			h.toggleButton.setOnClickListener(h);
			convertView.setTag(h);
		} else {
			h = (ViewHolder) convertView.getTag();
		}
		h.position = position;
		ImageItem item = dataList.get(position);
		h.imageView.setImageBitmap(Bimp.decode(item.imagePath, 200));
		boolean checked = selectedDataList.contains(item);
		h.toggleButton.setChecked(checked);
		h.choosedbt.setVisibility(checked ? View.VISIBLE : View.GONE);
		return convertView;
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		mOnItemClickListener = l;
	}

	public interface OnItemClickListener {
		void onItemClick(ToggleButton toggleButton, int position, boolean isChecked, Button chooseBt);
	}
}

/*
 * Lists the album buckets held in AlbumActivity.contentList, each row showing a cover, the album
 * name and its image count. Tapping a row hands that album's images to ShowAllPhoto through its
 * static dataList and opens that screen with the album name as an extra.
 */
package com.garnolia.utils.addpic;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvevex.joke.AlbumActivity;
import com.velvevex.joke.R;
import com.velvevex.joke.ShowAllPhoto;

import java.util.ArrayList;

/**
 * 相册列表：封面、名称、张数；点击打开该相册
 */
public class FolderAdapter extends BaseAdapter {
	private Context mContext;

	public FolderAdapter(Context c) {
		mContext = c;
	}

	@Override
	public int getCount() {
		return AlbumActivity.contentList.size();
	}

	@Override
	public Object getItem(int position) {
		return AlbumActivity.contentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.plugin_camera_select_folder, parent, false);
		}
		// The cover is the bucket's first image, decoded synchronously at about 200 px on every
		// bind; an empty bucket clears the image. The click listener is reset on each bind, so a
		// recycled row opens the bucket it currently shows.
		final ImageBucket b = AlbumActivity.contentList.get(position);
		((ImageView) convertView.findViewById(R.id.file_image)).setImageBitmap(
				b.imageList.isEmpty() ? null : Bimp.decode(b.imageList.get(0).imagePath, 200));
		((TextView) convertView.findViewById(R.id.name)).setText(b.bucketName);
		((TextView) convertView.findViewById(R.id.filenum)).setText(String.valueOf(b.count));
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A copy of the bucket's list goes into the static field before the activity
				// starts. Only the album name travels in the intent.
				ShowAllPhoto.dataList = new ArrayList<>(b.imageList);
				Intent intent = new Intent(mContext, ShowAllPhoto.class);
				intent.putExtra("folderName", b.bucketName);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
}

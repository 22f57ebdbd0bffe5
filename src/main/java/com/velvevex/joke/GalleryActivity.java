/*
 * Previews the shared selection in Bimp.tempSelectBitmap, showing its first image at up to about
 * 800 px under a "1/N" title. Deleting removes that first image and broadcasts
 * "data.broadcast.action". It then shows the next image, or closes once none remain.
 */
package com.velvevex.joke;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvevex.joke.base.BaseActivity;
import com.garnolia.utils.addpic.Bimp;

/**
 * 预览已选图片（最多一张，从第一张开始）；删除当前图片并广播
 */
public class GalleryActivity extends BaseActivity implements View.OnClickListener {
	private ImageView gallery;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_camera_gallery);
		findViewById(R.id.actionbar_left_btn).setOnClickListener(this);
		findViewById(R.id.actionbar_right_btn).setOnClickListener(this);
		findViewById(R.id.send_button).setOnClickListener(this);
		gallery = (ImageView) findViewById(R.id.gallery01);
		title = (TextView) findViewById(R.id.actionbar_title);
		show();
	}

	/** 显示第一张；没有了就关闭 */
	private void show() {
		if (Bimp.tempSelectBitmap.isEmpty()) {
			finish();
			return;
		}
		gallery.setImageBitmap(Bimp.decode(Bimp.tempSelectBitmap.get(0).imagePath, 800));
		title.setText("1/" + Bimp.tempSelectBitmap.size());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_right_btn:	// 删除
			// The image is removed before the broadcast, so receivers see the shortened list. show
			// then finishes the screen if that was the last image.
			Bimp.tempSelectBitmap.remove(0);
			sendBroadcast(new Intent("data.broadcast.action"));
			show();
			break;
		default:	// 返回、完成
			finish();
			break;
		}
	}
}

/*
 * Builds one of four publish forms from the int "type" extra, which defaults to pictures. Articles
 * and videos use title and content fields; jokes and pictures use a single content field. Only
 * pictures show a grid holding one image from the shared Bimp selection. send checks the input,
 * then posts the form and any file through UploadUtil on a background thread. The server's message
 * returns to the main-thread handler, and a success clears the shared selection and finishes with
 * RESULT_OK.
 */
package com.velvevex.joke;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvevex.joke.base.BaseActivity;
import com.velvevex.joke.bean.Constant;
import com.garnolia.utils.T;
import com.garnolia.utils.UploadUtil;
import com.garnolia.utils.addpic.Bimp;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 发布：int extra "type"（PublishDialog.res 里的图标 id）决定表单和地址
 */
public class PublishActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * The upload address is chosen in onCreate from the type and used by send.
	 */
	private String url;
	/**
	 * True only for the picture type; it enables the grid and the image check in send.
	 */
	private boolean isPic;
	/**
	 * editTitle stays null for pictures and jokes, and send then posts an empty title.
	 */
	private EditText editTitle, editContent;
	/**
	 * Null unless the picture grid is in use; refresh checks for this.
	 */
	private PicAdapter adapter;

	/** 发布结果回到主线程：what 1 成功，0 失败 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// msg.obj carries the text to show: either the server's Info or a local error message.
			T.showShort(PublishActivity.this, (String) msg.obj);
			if (msg.what == 1) {
				Bimp.tempSelectBitmap.clear();
				setResult(RESULT_OK);
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qx_activity_publish);
		findViewById(R.id.actionbar_left_btn).setOnClickListener(this);
		findViewById(R.id.actionbar_right_btn).setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.actionbar_title);
		int type = getIntent().getIntExtra("type", R.drawable.publish_ftp);
		// Type ids are drawable ids. Any other value takes the else branch, where only publish_ftp
		// means pictures and anything else posts a joke.
		if (type == R.drawable.publish_fwz || type == R.drawable.publish_fsp) {	// 文章、视频：标题+内容
			boolean video = type == R.drawable.publish_fsp;
			url = video ? Constant.FABU_SP_URL : Constant.FABU_WZ_URL;
			title.setText(video ? "发视频" : "发文章");
			// Each branch hides the layout the other branch uses and binds its own content field.
			findViewById(R.id.layout1).setVisibility(View.GONE);
			editTitle = (EditText) findViewById(R.id.edit_title);
			editContent = (EditText) findViewById(R.id.edit_content2);
			((TextView) findViewById(R.id.text_label1)).setText("标题");
			((TextView) findViewById(R.id.text_label2)).setText(video ? "视频地址" : "内容");
		} else {	// 图片、段子：内容（图片另加一张图）
			isPic = type == R.drawable.publish_ftp;
			url = isPic ? Constant.FABU_TP_URL : Constant.FABU_DZ_URL;
			title.setText(isPic ? "发图片" : "发段子");
			findViewById(R.id.layout2).setVisibility(View.GONE);
			editContent = (EditText) findViewById(R.id.edit_content1);
			GridView grid = (GridView) findViewById(R.id.grid_pic);
			if (isPic) {
				adapter = new PicAdapter();
				grid.setAdapter(adapter);
				grid.setOnItemClickListener(this);
			} else {
				grid.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebinds the grid on return, because the selection is shared static state that other
		// screens change while this one is paused.
		refresh();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		refresh();
	}

	private void refresh() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_left_btn:
			finish();
			break;
		case R.id.actionbar_right_btn:
			send();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions below the selection size are chosen images and open the preview. The remaining
		// cell is the add cell and opens the album.
		if (position < Bimp.tempSelectBitmap.size()) {	// 预览已选图片
			Intent intent = new Intent(this, GalleryActivity.class);
			intent.putExtra("position", "1");
			startActivity(intent);
		} else {	// 添加图片
			startActivity(new Intent(this, AlbumActivity.class));
		}
	}

	private void send() {
		String content = editContent.getText().toString().trim();
		// Content is trimmed before the empty check, so input made only of whitespace is rejected.
		if (content.length() == 0) {
			T.showShort(this, "请输入内容");
			return;
		}
		File file = null;
		if (isPic) {
			if (Bimp.tempSelectBitmap.isEmpty()) {
				T.showShort(this, "请选择一张图片");
				return;
			}
			// Only the first selected image is uploaded.
			file = new File(Bimp.tempSelectBitmap.get(0).imagePath);
		}
		// LinkedHashMap keeps the title ahead of the content in the posted form.
		final Map<String, String> params = new LinkedHashMap<>();
		params.put("title", editTitle == null ? "" : editTitle.getText().toString().trim());
		params.put("content", content);
		// A final copy lets the anonymous Runnable capture the file, which stays null for types
		// other than pictures.
		final File f = file;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Message.obtain sets the handler as the target and what to 0, so anything short
				// of a "y" status reports failure.
				Message msg = Message.obtain(handler, 0);
				String res = null;
				try {
					res = UploadUtil.post(PublishActivity.this, url, params, "file", f);
					JSONObject json = new JSONObject(res);
					msg.obj = json.getString("Info");
					msg.what = "y".equals(json.getString("Status")) ? 1 : 0;
				} catch (IOException e) {
					msg.obj = "发布失败，请检查网络！";
				} catch (JSONException e) {
					// The raw response is appended, so a malformed reply appears in the toast.
					msg.obj = "解析服务器数据出错" + res;
				}
				msg.sendToTarget();
			}
		}).start();
	}

	/** 已选图片（最多一张），未选时显示添加格 */
	private class PicAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// With nothing selected, one add cell shows. Otherwise there is one cell per selected
			// image and no add cell: 0 selected gives 1 add cell, and 1 selected gives 1
			// thumbnail.
			return Bimp.tempSelectBitmap.isEmpty() ? 1 : Bimp.tempSelectBitmap.size();
		}

		@Override
		public Object getItem(int position) {
			return position < Bimp.tempSelectBitmap.size() ? Bimp.tempSelectBitmap.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(PublishActivity.this).inflate(R.layout.qx_view_publish_gridview_item, parent, false);
			}
			ImageView iv = (ImageView) convertView.findViewById(R.id.image_grid_item);
			if (position < Bimp.tempSelectBitmap.size()) {
				// Thumbnails decode synchronously at about 200 px on each bind.
				iv.setImageBitmap(Bimp.decode(Bimp.tempSelectBitmap.get(position).imagePath, 200));
			} else {
				iv.setImageResource(R.drawable.publish_addpic_unfocused);
			}
			return convertView;
		}
	}
}

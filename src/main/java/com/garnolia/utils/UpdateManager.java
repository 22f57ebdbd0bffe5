package com.garnolia.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvevex.joke.R;
import com.velvevex.joke.bean.Constant;
import com.velvevex.joke.bean.Update;
import com.garnolia.widget.CustomDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 检查版本更新，下载并安装新版本
 */
public class UpdateManager {
	private static UpdateManager updateManager;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public static UpdateManager getUpdateManager() {
		if (updateManager == null) {
			updateManager = new UpdateManager();
		}
		return updateManager;
	}

	/**
	 * @param isShowMsg 没有新版本或读取失败时是否提示
	 */
	public void checkAppUpdate(final Context context, final boolean isShowMsg) {
		new Thread() {
			public void run() {
				Update update = null;
				try {
					update = Update.parse(open(Constant.UPDATE_URL));
				} catch (IOException e) {
					L.e("---读取版本信息失败：" + e.getMessage());
				}
				final Update result = update;
				mHandler.post(new Runnable() {
					public void run() {
						onChecked(context, result, isShowMsg);
					}
				});
			}
		}.start();
	}

	private static InputStream open(String url) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		con.setConnectTimeout(8000);
		con.setReadTimeout(8000);
		return con.getInputStream();
	}

	private void onChecked(final Context context, final Update update, boolean isShowMsg) {
		if (update == null) {
			if (isShowMsg)
				T.showShort(context, "无法获取版本更新信息");
			return;
		}
		int curVersionCode = 0;
		try {
			curVersionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			L.e("---" + e.getMessage());
		}
		if (update.getVersionCode() <= curVersionCode) {
			if (isShowMsg)
				T.showShort(context, "已是最新版本");
			return;
		}
		final CustomDialog dialog = new CustomDialog(context, R.style.MyDialog);
		dialog.show();
		dialog.setTitle("发现新版本 " + update.getVersionName());
		dialog.setContent(update.getUpdateLog());
		dialog.setLeftButtonText("立即更新");
		dialog.setRightButtonText("以后再说");
		dialog.setLeftButtonListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				download(context, update.getDownloadUrl());
			}
		});
		dialog.setRightButtonListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * 在进度框下载安装包，完成后启动安装
	 */
	private void download(final Context context, final String url) {
		View view = LayoutInflater.from(context).inflate(R.layout.update_progress, null);
		final ProgressBar progress = (ProgressBar) view.findViewById(R.id.update_progress);
		final TextView progressText = (TextView) view.findViewById(R.id.update_progress_text);
		final Dialog dialog = new AlertDialog.Builder(context).setTitle("正在下载新版本").setView(view)
				.setCancelable(false).create();
		dialog.show();
		final File apk = new File(context.getExternalCacheDir(), Uri.parse(url).getLastPathSegment());
		new Thread() {
			public void run() {
				boolean ok = false;
				try {
					HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
					int length = con.getContentLength();
					InputStream is = con.getInputStream();
					FileOutputStream fos = new FileOutputStream(apk);
					byte[] buf = new byte[4096];
					int count = 0, n;
					while ((n = is.read(buf)) != -1) {
						fos.write(buf, 0, n);
						count += n;
						final int percent = length > 0 ? (int) (count * 100L / length) : 0;
						mHandler.post(new Runnable() {
							public void run() {
								progress.setProgress(percent);
								progressText.setText(percent + "%");
							}
						});
					}
					fos.close();
					is.close();
					ok = true;
				} catch (IOException e) {
					L.e("---下载失败：" + e.getMessage());
				}
				final boolean done = ok;
				mHandler.post(new Runnable() {
					public void run() {
						dialog.dismiss();
						if (done) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						} else {
							T.showShort(context, "下载失败，请检查网络！");
						}
					}
				});
			}
		}.start();
	}
}

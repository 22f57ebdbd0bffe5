package com.garnolia.utils;

import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 在工作线程中依次下载多张图片到指定目录
 */
public class ImageDownloder {
	private final String dir;
	private final List<String> urls;
	private final DownloadStateListener listener;
	private volatile boolean cancelled;

	public interface DownloadStateListener {
		void onFinish(List<File> files);

		void onFailed();

		/** 开始下载第 num 张 */
		void onDonloading(int num);
	}

	public ImageDownloder(String dir, List<String> urls, DownloadStateListener listener) {
		this.dir = dir;
		this.urls = new ArrayList<String>(urls);
		this.listener = listener;
	}

	public void startDownload() {
		new Thread() {
			public void run() {
				List<File> files = new ArrayList<File>();
				File folder = new File(dir);
				folder.mkdirs();
				for (int i = 0; i < urls.size(); i++) {
					if (cancelled) {
						return;
					}
					listener.onDonloading(i + 1);
					try {
						files.add(download(urls.get(i), folder));
					} catch (IOException e) {
						L.e("---图片下载失败：" + urls.get(i));
						if (!cancelled) {
							listener.onFailed();
						}
						return;
					}
				}
				if (!cancelled) {
					listener.onFinish(files);
				}
			}
		}.start();
	}

	private static File download(String url, File folder) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		con.setConnectTimeout(8000);
		con.setReadTimeout(8000);
		File file = new File(folder, Uri.parse(url).getLastPathSegment());
		InputStream is = con.getInputStream();
		OutputStream os = new FileOutputStream(file);
		try {
			byte[] buf = new byte[4096];
			int n;
			while ((n = is.read(buf)) != -1) {
				os.write(buf, 0, n);
			}
		} finally {
			os.close();
			is.close();
		}
		return file;
	}

	public void cancel() {
		cancelled = true;
	}
}

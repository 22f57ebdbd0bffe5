package com.garnolia.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

/**
 * multipart/form-data 表单上传；登录 cookie 由 CookieHandler 自动带上
 */
public class UploadUtil {
	private static final String BOUNDARY = "----JokeFormBoundary7MA4YWxkTrZu0gW";

	/** 发送文字字段和可选文件（fileKey/file 为 null 时不带文件），返回服务器回复 */
	public static String post(Context context, String url, Map<String, String> params, String fileKey, File file)
			throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(8000);
			conn.setReadTimeout(8000);
			conn.setRequestProperty("User-agent", AppHelper.getUA(context));
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			OutputStream out = conn.getOutputStream();
			for (Map.Entry<String, String> e : params.entrySet()) {
				write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
						+ "\"\r\n\r\n" + e.getValue() + "\r\n");
			}
			if (file != null) {
				String type = URLConnection.guessContentTypeFromName(file.getName());
				write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + fileKey
						+ "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: "
						+ (type == null ? "application/octet-stream" : type) + "\r\n\r\n");
				InputStream in = new FileInputStream(file);
				try {
					copy(in, out);
				} finally {
					in.close();
				}
				write(out, "\r\n");
			}
			write(out, "--" + BOUNDARY + "--\r\n");
			out.close();
			// 4xx/5xx 时 getInputStream 抛 IOException
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			copy(in, bos);
			in.close();
			return bos.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	private static void write(OutputStream out, String s) throws IOException {
		out.write(s.getBytes("UTF-8"));
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
	}
}

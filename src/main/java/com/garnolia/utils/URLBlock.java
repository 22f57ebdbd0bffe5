/*
 * Checks whether a URL's host falls under a domain whitelist that is downloaded in the background
 * when the single instance is created. Until that download finishes, or if it fails, list stays
 * null and permission returns false for every URL. The downloaded text also sets the static
 * white_type status, which this class stores but never reads.
 */
package com.garnolia.utils;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import org.apache.http.util.ByteArrayBuffer;

public class URLBlock {
	private static URLBlock instance;
	// 白名单由后台下发
	private static String[] list=null;
	public static int white_type=0;
	public static URLBlock getInstance(Activity context) {
		if (instance == null) {
			instance = new URLBlock(context);
		}
		return instance;
	}

	private URLBlock(Activity activity) {
		readWhites();
	}

	/**
	 * Host and entries are lowercased with a fixed locale before comparison; a URL with no host,
	 * such as a relative path, is refused.
	 */
	public boolean permission(String url) {
		boolean ret=false;
		String host=Uri.parse(url).getHost();
		if(host==null||list==null){
			return ret;
		}
		host=host.toLowerCase(Locale.ENGLISH);
		for(int i=0;i<list.length;i++){
			if(hostMatches(host,list[i].trim().toLowerCase(Locale.ENGLISH))){
				ret=true;
				break;
			}
		}
		return ret;
	}

	/**
	 * A leading dot is stripped, then the host must equal the domain or end with a dot plus the
	 * domain: domain .abc matches abc and x.abc but not xabc. An entry that is empty or only a dot
	 * matches nothing.
	 */
	private static boolean hostMatches(String host, String domain) {
		if(domain.startsWith(".")){
			domain=domain.substring(1);
		}
		if(domain.length()==0){
			return false;
		}
		return host.equals(domain)||host.endsWith("."+domain);
	}

	private void readWhites() {
		new Thread() {
			public void run() {
				L.d("---开始读取白名单");
				String str = null;
				HttpURLConnection con = null;
				BufferedInputStream bis = null;
				try {
					URL url = new URL(
							"https://m.jokeapp.example/android/domain.txt");
					con = (HttpURLConnection) url.openConnection();
					con.setRequestMethod("GET");
					con.setConnectTimeout(5000);
					if (con.getResponseCode() == 200) {
						InputStream is = con.getInputStream();
						bis = new BufferedInputStream(is);
						ByteArrayBuffer baf = new ByteArrayBuffer(100);
						int current = 0;
						/* 循环读取文件 */
						while ((current = bis.read()) != -1) {
							baf.append((byte) current);
						}
						// The body is decoded as GBK. A non-200 response or any exception leaves
						// str null, so the existing list is kept.
						str = new String(baf.toByteArray(), "GBK");
					}
				} catch (Exception e) {
					L.d("---读取白名单网络异常");
				} finally {
					if (con != null) {
						con.disconnect();
					}
					if (bis != null) {
						try {
							bis.close();
						} catch (IOException e) {
						}
					}
				}
				// 格式：状态|域名&域名...
				if (!TextUtils.isEmpty(str)) {
					// Text 1|abc&def gives white_type 1 and a list of abc and def, whose entries
					// permission trims later. Text with no | changes nothing, and a non-numeric
					// status still lets the list update.
					String[] arr = str.split("\\|");
					if(arr.length>=2){
						try {
							white_type=Integer.parseInt(arr[0].trim());
						} catch (NumberFormatException e) {
							// 状态不是整数时保持原状态
						}
						list=arr[1].trim().split("&");
						L.d("---白名单状态 ："+white_type);
						L.d("---白名单链接 ："+arr[1].trim());
					}
				}
			};
		}.start();
	}

}

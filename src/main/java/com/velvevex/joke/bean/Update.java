/*
 * Holds one update record (version code, version name, download URL and update log) and builds it
 * from an XML stream. parse walks the stream with a pull parser, creates the record at an info
 * start tag, and fills fields from matching child tags, ignoring case.
 */
package com.velvevex.joke.bean;

import android.util.Xml;

import com.garnolia.utils.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Update implements Serializable{
	public final static String NODE_ROOT = "info";
	public final static String UTF8 = "UTF-8";
	
	private int versionCode;
	private String versionName;
	private String downloadUrl;
	private String updateLog;
	
	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getUpdateLog() {
		return updateLog;
	}

	public void setUpdateLog(String updateLog) {
		this.updateLog = updateLog;
	}

	/**
	 * 解析xml，流在解析后关闭
	 */
	public static Update parse(InputStream inputStream) throws IOException {
		// A null stream returns null without creating a parser.
		if (inputStream == null) {
			return null;
		}
		Update update = null;
		XmlPullParser xmlpullparser = Xml.newPullParser();
		try {
			xmlpullparser.setInput(inputStream, UTF8);
			int eventType = xmlpullparser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				// The name is read for every event but used only for START_TAG events, where it is
				// non-null.
				String tagName = xmlpullparser.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					// Child tags seen before any info tag are skipped because update is still
					// null; a second info tag starts a fresh record that replaces the first.
					if (tagName.equalsIgnoreCase(NODE_ROOT)) {
						update = new Update();
					} else if (update != null){
						if (tagName.equalsIgnoreCase("versionCode")) {
							// nextText reads the element's text and moves to its end tag;
							// <versionCode>12</versionCode> gives 12, converted by
							// StringUtils.toInt with 0 as its second argument.
							update.setVersionCode(StringUtils.toInt(xmlpullparser.nextText(), 0));
						} else if (tagName.equalsIgnoreCase("versionName")) {
							update.setVersionName(xmlpullparser.nextText());
						} else if (tagName.equalsIgnoreCase("downloadUrl")) {
							update.setDownloadUrl(xmlpullparser.nextText());
						} else if (tagName.equalsIgnoreCase("updateLog")) {
							update.setUpdateLog(xmlpullparser.nextText());
						}
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				default:
					break;
				}
				eventType = xmlpullparser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} finally {
			// The stream is closed on success and after either exception; an IOException from
			// reading or closing goes to the caller.
			inputStream.close();
		}
		return update;
	}

}

package com.garnolia.utils;

import java.io.IOException;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * java.net 的 Cookie 管理器，Cookie 存取都交给 WebView 的 CookieManager，
 * 使原生请求与网页共用登录会话
 */
public class WebkitCookieManagerProxy extends java.net.CookieManager {
	public WebkitCookieManagerProxy(CookieStore store, CookiePolicy cookiePolicy) {
		super(null, cookiePolicy);
	}

	private static android.webkit.CookieManager webkitCookieManager() {
		return android.webkit.CookieManager.getInstance();
	}

	@Override
	public void put(URI uri, Map<String, List<String>> responseHeaders) throws IOException {
		if (uri == null || responseHeaders == null) {
			return;
		}
		for (Map.Entry<String, List<String>> entry : responseHeaders.entrySet()) {
			String key = entry.getKey();
			if (key == null || !key.toLowerCase().startsWith("set-cookie")) {
				continue;
			}
			for (String value : entry.getValue()) {
				// 带 Domain 的 Cookie 存在该域名下，供其下所有子域名使用
				String domain = HttpCookie.parse(value).get(0).getDomain();
				String host = domain == null ? uri.getHost() : domain.replaceFirst("^\\.", "");
				webkitCookieManager().setCookie(uri.getScheme() + "://" + host, value);
			}
		}
	}

	@Override
	public Map<String, List<String>> get(URI uri, Map<String, List<String>> requestHeaders) throws IOException {
		// 本域名及各级上级域名的 Cookie
		Set<String> cookies = new LinkedHashSet<String>();
		for (String host = uri.getHost(); host != null; host = host.contains(".") ? host.substring(host.indexOf('.') + 1) : null) {
			String value = webkitCookieManager().getCookie(uri.getScheme() + "://" + host);
			if (value != null) {
				for (String cookie : value.split(";")) {
					cookies.add(cookie.trim());
				}
			}
		}
		if (cookies.isEmpty()) {
			return Collections.emptyMap();
		}
		return Collections.singletonMap("Cookie", Collections.singletonList(android.text.TextUtils.join("; ", cookies)));
	}

	@Override
	public CookieStore getCookieStore() {
		throw new UnsupportedOperationException();
	}
}

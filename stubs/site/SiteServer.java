// Stand-in for the site's server (m.joke.example and its sister hosts), written for this project.
// Run: java stubs/site/SiteServer.java <projectDir> <storePassword>; http on :80, https on :443 (target/site.p12).
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class SiteServer {
	static final java.nio.charset.Charset UTF8 = StandardCharsets.UTF_8, RAW = StandardCharsets.ISO_8859_1;
	static Path data, kept;
	static int count;
	static final Set<String> sessions = ConcurrentHashMap.newKeySet();

	public static void main(String[] args) throws Exception {
		Path dir = Paths.get(args[0]).toAbsolutePath();
		data = dir.resolve("stubs/site");
		kept = dir.resolve("target/site/kept");
		Files.createDirectories(kept);
		try (var s = Files.list(kept)) {
			count = (int) s.filter(p -> p.toString().endsWith(".properties")).count();
		}
		char[] pass = args[1].toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(dir.resolve("target/site.p12"))) {
			ks.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pass);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		InetAddress lo = InetAddress.getByName("127.0.0.1");
		HttpsServer https = HttpsServer.create(new InetSocketAddress(lo, 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		for (HttpServer s : new HttpServer[] { HttpServer.create(new InetSocketAddress(lo, 80), 0), https }) {
			s.createContext("/", SiteServer::handle);
			s.setExecutor(Executors.newCachedThreadPool());
			s.start();
		}
		System.out.println("site stand-in on 127.0.0.1:80 and :443");
	}

	static void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath(), get = ex.getRequestMethod().equals("GET") ? path : "";
			if (get.equals("/Login/App")) {
				login(ex);
			} else if (get.equals("/android/domain.txt")) {
				file(ex, data.resolve("domain.txt"), "text/plain");
			} else if (get.equals("/update/android/versioninfo.xml")) {
				file(ex, data.resolve("versioninfo.xml"), "text/xml; charset=utf-8");
			} else if (get.startsWith("/files/") && !path.contains("..")) {
				file(ex, data.resolve(path.substring(1)), null);
			} else if (ex.getRequestMethod().equals("POST") && path.matches("/Pub/(Image|Paragraph|Article|Video)")) {
				publish(ex, path);
			} else {
				send(ex, 404, "text/plain", "not found".getBytes(RAW));
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF8));
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	// 校验参数：openid、key（年*月*日）、client
	static void login(HttpExchange ex) throws Exception {
		Map<String, String> q = new HashMap<>();
		String raw = ex.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int i = pair.indexOf('=');
			q.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), UTF8), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), UTF8));
		}
		LocalDate d = LocalDate.now();
		String key = String.valueOf(d.getYear() * d.getMonthValue() * d.getDayOfMonth());
		String why = q.getOrDefault("openid", "").isEmpty() ? "缺少openid" : !key.equals(q.get("key")) ? "校验码错误"
				: q.get("client") == null ? "缺少客户端标识" : null;
		if (why != null) {
			json(ex, "n", why);
			return;
		}
		Properties p = new Properties();
		p.putAll(q);
		keep("login", p, null, null);
		String id = UUID.randomUUID().toString();
		sessions.add(id);
		ex.getResponseHeaders().add("Set-Cookie", "session=" + id + "; Domain=example; Path=/");
		json(ex, "y", "登录成功");
	}

	// multipart/form-data：title、content，发图片时还有 file
	static void publish(HttpExchange ex, String path) throws Exception {
		String cookie = String.join(";", ex.getRequestHeaders().getOrDefault("Cookie", java.util.List.of()));
		Matcher m = Pattern.compile("(?:^|[;,]\\s*)session=([^;,\\s]+)").matcher(cookie);
		boolean in = false;
		while (m.find()) {
			in |= sessions.contains(m.group(1));
		}
		if (!in) {
			json(ex, "n", "请先登录");
			return;
		}
		Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")));
		String body = new String(ex.getRequestBody().readAllBytes(), RAW);
		Map<String, String> f = new HashMap<>();
		String fileName = null, fileData = null;
		for (String part : b.find() ? body.split(Pattern.quote("--" + b.group(1))) : new String[0]) {
			int h = part.indexOf("\r\n\r\n");
			Matcher n = Pattern.compile("name=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
			if (!n.find() || !part.endsWith("\r\n")) {
				continue;
			}
			String value = part.substring(h + 4, part.length() - 2);
			Matcher fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, h));
			if (fn.find()) {
				fileName = new String(fn.group(1).getBytes(RAW), UTF8);
				fileData = value;
			} else {
				f.put(n.group(1), new String(value.getBytes(RAW), UTF8));
			}
		}
		if (f.getOrDefault("content", "").trim().isEmpty()) {
			json(ex, "n", "内容不能为空");
			return;
		}
		if (path.equals("/Pub/Image") && (fileData == null || fileData.isEmpty())) {
			json(ex, "n", "请选择图片");
			return;
		}
		Properties p = new Properties();
		p.setProperty("path", path);
		p.setProperty("title", f.getOrDefault("title", ""));
		p.setProperty("content", f.get("content"));
		keep("post", p, fileData == null ? null : fileName.replaceAll("[^\\w.-]", "_"), fileData);
		json(ex, "y", "发布成功");
	}

	static synchronized void keep(String kind, Properties p, String fileName, String fileData) throws Exception {
		String base = kind + "-" + (++count);
		if (fileData != null) {
			String saved = base + "-" + fileName;
			Files.write(kept.resolve(saved), fileData.getBytes(RAW));
			p.setProperty("file", saved);
		}
		try (OutputStream out = Files.newOutputStream(kept.resolve(base + ".properties"))) {
			p.store(out, null);
		}
	}

	static void file(HttpExchange ex, Path p, String type) throws Exception {
		if (Files.isRegularFile(p)) {
			String t = type != null ? type : java.net.URLConnection.guessContentTypeFromName(p.toString());
			send(ex, 200, t != null ? t : "application/octet-stream", Files.readAllBytes(p));
		} else {
			send(ex, 404, "text/plain", "not found".getBytes(RAW));
		}
	}

	static void json(HttpExchange ex, String status, String info) throws Exception {
		send(ex, 200, "application/json; charset=utf-8", ("{\"Status\":\"" + status + "\",\"Info\":\"" + info + "\"}").getBytes(UTF8));
	}

	static void send(HttpExchange ex, int code, String type, byte[] body) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		ex.getResponseBody().write(body);
	}
}

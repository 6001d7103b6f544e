/*
 * STAND-IN for the MBS server: its sign-in service (/iPlatMBS/LoginService), service bus
 * (/iPlatMBS/AgentService) and service check (/iPlatMBS-B/ServiceCheckServlet), which no registry
 * serves. A small HTTP server on 127.0.0.1 that reads what EiHttpAgent sends (form fields, the
 * parameter_postdata body encrypted, gzipped and Base64'd as the Encryption-Encoding and
 * Accept-Encoding headers say) and answers, transformed the same way, the services the app calls,
 * computed from the request and the data file stubs/server/mbs-data.json. It also serves the icon,
 * apk and properties URLs it hands out.
 *
 * Run alone (from the project root):
 *   mvn -q test-compile exec:java -Dexec.classpathScope=test \
 *       -Dexec.mainClass=com.renrirex.iplat4mandroid.stubs.MbsServer -Dexec.args="8080"
 */
package com.renrirex.iplat4mandroid.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public class MbsServer implements HttpHandler {

	/** The key and vector the app uses before sign-in. */
	static final String INITIAL_KEY = "0123456789abcdef";
	static final String UTF8 = "UTF-8";

	private final HttpServer http;
	private final JSONObject data;
	/** token -> {userId, key, vector} */
	private final Map<String, String[]> sessions = new ConcurrentHashMap<String, String[]>();
	private final Map<String, Integer> downloads = new ConcurrentHashMap<String, Integer>();
	/** The form fields of the last request, for the tests. */
	public volatile Map<String, String> lastForm;

	private MbsServer(int port, File dataFile) throws Exception {
		System.setProperty("java.awt.headless", "true");
		data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), UTF8));
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this);
		http.start();
	}

	public static MbsServer start(int port) throws Exception {
		return new MbsServer(port, new File("stubs/server/mbs-data.json"));
	}

	/** host:port, the form the app's server-address setting takes. */
	public String address() {
		return "127.0.0.1:" + http.getAddress().getPort();
	}

	public int downloads(String app) {
		Integer n = downloads.get(app);
		return n == null ? 0 : n;
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws Exception {
		MbsServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("MBS stand-in on http://" + server.address() + "/");
	}

	public void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			String base = "http://" + address();
			if (path.startsWith("/icons/")) {
				send(ex, "image/png", icon(path));
			} else if (path.startsWith("/apk/")) {
				send(ex, "application/vnd.android.package-archive", ("apk stand-in " + path).getBytes(UTF8));
			} else if (path.equals("/config.properties")) {
				StringBuilder text = new StringBuilder();
				JSONObject props = data.getJSONObject("properties");
				for (Iterator<String> it = props.keys(); it.hasNext();) {
					String key = it.next();
					text.append(key).append('=').append(props.getString(key)).append('\n');
				}
				send(ex, "text/plain", text.toString().getBytes(UTF8));
			} else if (path.equals("/iPlatMBS/LoginService") || path.equals("/iPlatMBS/AgentService")
					|| path.equals("/iPlatMBS-B/ServiceCheckServlet")) {
				Map<String, String> form = form(new String(readAll(ex.getRequestBody()), UTF8));
				lastForm = form;
				boolean gzip = "gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Accept-Encoding"));
				boolean encrypted = "encryption".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Encryption-Encoding"));
				byte[] out;
				if (path.endsWith("LoginService")) {
					encrypted = false; // the sign-in answer is only gzipped
					out = login(form.get("parameter_userid"), form.get("parameter_password")).toString().getBytes(UTF8);
				} else {
					String token = form.get("parameter_usertokenid");
					String[] session = token == null ? null : sessions.get(token);
					String key = session == null ? INITIAL_KEY : session[1];
					String vector = session == null ? INITIAL_KEY : session[2];
					String post = form.get("parameter_postdata");
					byte[] payload = post.getBytes(UTF8);
					if (gzip || encrypted) {
						payload = Base64.getMimeDecoder().decode(post);
						if (gzip)
							payload = readAll(new GZIPInputStream(new ByteArrayInputStream(payload)));
						if (encrypted)
							payload = aes(Cipher.DECRYPT_MODE, payload, key, vector);
					}
					out = serve(new JSONObject(new String(payload, UTF8)), session, base).toString().getBytes(UTF8);
					if (encrypted)
						out = aes(Cipher.ENCRYPT_MODE, out, key, vector);
				}
				if (gzip) {
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					GZIPOutputStream zip = new GZIPOutputStream(bytes);
					zip.write(out);
					zip.close();
					out = bytes.toByteArray();
				}
				ex.getResponseHeaders().set("Accept-Encoding", gzip ? "gzip" : "identity");
				ex.getResponseHeaders().set("Encryption-Encoding", encrypted ? "encryption" : "none");
				send(ex, "application/octet-stream", out);
			} else {
				ex.sendResponseHeaders(404, -1);
			}
		} catch (Exception e) {
			System.err.println("MBS stand-in: " + e);
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	private JSONObject login(String userId, String password) throws Exception {
		JSONObject reply = new JSONObject();
		JSONObject user = data.getJSONObject("users").optJSONObject(userId == null ? "" : userId);
		if (user == null) {
			return reply.put("status", -2).put("msg", "用户不存在");
		}
		if (!user.getString("password").equals(password)) {
			return reply.put("status", -5).put("msg", "密码错误");
		}
		String token = UUID.randomUUID().toString();
		String key = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
		String vector = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
		sessions.put(token, new String[] { userId, key, vector });
		return reply.put("status", 1).put("attr", new JSONObject()
				.put("parameter_usertokenid", token)
				.put("parameter_encyptkey", key)
				.put("parameter_encyptvector", vector)
				.put("parameter_username", user.getString("name")));
	}

	private JSONObject serve(JSONObject request, String[] session, String base) throws Exception {
		JSONObject attr = request.optJSONObject("attr");
		if (attr == null)
			attr = new JSONObject();
		JSONObject query = row(request, "inqu_status");
		JSONObject user = session == null ? null : data.getJSONObject("users").getJSONObject(session[0]);
		JSONObject out = new JSONObject();
		JSONObject reply = new JSONObject().put("status", 1).put("attr", out);
		JSONArray rows = null;
		String service = attr.optString("serviceName") + "." + attr.optString("methodName");
		if (service.equals("MPAM10.getAppStatus")) {
			JSONObject status = data.getJSONObject("appStatus");
			out.put("appStatus", status.optInt(attr.optString("projectName"), status.getInt("default")));
		} else if (service.equals("MP50.getNotice")) {
			rows = new JSONArray().put(new JSONObject().put("noticeContent", data.getString("notice")));
		} else if (service.equals("MA0000.query") || service.equals("MA0000.queryUnAuthApp")) {
			boolean all = service.endsWith("UnAuthApp");
			if (!all && user == null)
				return reply.put("status", -6).put("msg", "未登录");
			rows = new JSONArray();
			JSONArray apps = data.getJSONArray("apps");
			for (int i = 0; i < apps.length(); i++) {
				JSONObject app = apps.getJSONObject(i);
				String code = app.getString("appCode");
				boolean granted = all ? app.optBoolean("unAuth") : contains(user.getJSONArray("apps"), code);
				if (granted && app.getString("appDeviceType").equals(query.optString("appDeviceType"))) {
					rows.put(new JSONObject().put("appCode", code).put("appName", app.getString("appName"))
							.put("appIcon", base + "/icons/" + code + ".png")
							.put("versionExternalNo", app.getString("versionExternalNo"))
							.put("appVersionPack", base + "/apk/" + code + ".apk")
							.put("appCount", app.getString("appCount")).put("projCode", app.getString("projCode")));
				}
			}
		} else if (service.equals("MA0000.downloadApp")) {
			String app = attr.optString("parameter_appcode");
			downloads.put(app, downloads(app) + 1);
			out.put("downloadCount", downloads(app));
		} else if (service.equals("MA0000.queryForLatestVersion")) {
			JSONObject app = app(attr.optString("appCode"));
			if (app == null)
				return reply.put("status", -1).put("msg", "无此应用");
			out.put("versionExternalNo", app.getString("versionExternalNo"))
					.put("appVersionPack", base + "/apk/" + app.getString("appCode") + ".apk")
					.put("versionNote", app.optString("versionNote"));
		} else if (service.equals("MA0000.getMenus")) {
			rows = data.getJSONObject("menus").optJSONArray(attr.optString("parentMenuLabel"));
			if (rows == null)
				return reply.put("status", -1).put("msg", "无此菜单");
		} else if (service.equals("MP50.initView")) {
			if (!contains(data.getJSONArray("views"), query.optString("viewName")))
				return reply.put("status", -1).put("msg", "无此页面");
			out.put("viewName", query.optString("viewName"));
		} else if (service.equals("MP50.resetPassword")) {
			if (user == null)
				return reply.put("status", -6).put("msg", "未登录");
			if (!user.getString("password").equals(query.optString("oldPasswd")))
				return reply.put("status", -1).put("msg", "原密码错误");
			user.put("password", query.getString("newPasswd"));
		} else if (service.equals("SMPOCalInfoMobileClient.getCalInfo")) {
			rows = new JSONArray();
			String name = attr.optString("userid ");
			JSONObject users = data.getJSONObject("users");
			for (Iterator<String> it = users.keys(); it.hasNext();) {
				String id = it.next();
				if (id.equals(name) || users.getJSONObject(id).getString("name").equals(name))
					rows = users.getJSONObject(id).getJSONArray("calendar");
			}
		} else {
			return reply.put("status", -1).put("msg", "未知服务 " + service);
		}
		if (rows != null) {
			JSONArray columns = new JSONArray();
			if (rows.length() > 0) {
				int pos = 0;
				for (Iterator<String> it = rows.getJSONObject(0).keys(); it.hasNext();)
					columns.put(new JSONObject().put("name", it.next()).put("pos", pos++));
			}
			reply.put("blocks", new JSONObject().put("result", new JSONObject()
					.put("meta", new JSONObject().put("columns", columns)).put("rows", rows)));
		}
		return reply;
	}

	private JSONObject app(String code) throws Exception {
		JSONArray apps = data.getJSONArray("apps");
		for (int i = 0; i < apps.length(); i++) {
			if (apps.getJSONObject(i).getString("appCode").equals(code))
				return apps.getJSONObject(i);
		}
		return null;
	}

	/** The first row of the request's block, or an empty row. */
	private static JSONObject row(JSONObject request, String block) {
		JSONObject blocks = request.optJSONObject("blocks");
		JSONObject b = blocks == null ? null : blocks.optJSONObject(block);
		JSONArray rows = b == null ? null : b.optJSONArray("rows");
		JSONObject row = rows == null ? null : rows.optJSONObject(0);
		return row == null ? new JSONObject() : row;
	}

	private static boolean contains(JSONArray list, String value) throws Exception {
		for (int i = 0; i < list.length(); i++) {
			if (list.getString(i).equals(value))
				return true;
		}
		return false;
	}

	/** A solid square in a colour of the app's own, as its icon. */
	private static byte[] icon(String path) throws Exception {
		BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_ARGB);
		int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.6f, 0.8f);
		for (int x = 0; x < 48; x++)
			for (int y = 0; y < 48; y++)
				image.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static byte[] aes(int mode, byte[] bytes, String key, String vector) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key.getBytes(UTF8), "AES"), new IvParameterSpec(vector.getBytes(UTF8)));
		return cipher.doFinal(bytes);
	}

	private static Map<String, String> form(String body) throws Exception {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				form.put(URLDecoder.decode(pair.substring(0, eq), UTF8), URLDecoder.decode(pair.substring(eq + 1), UTF8));
		}
		return form;
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, String type, byte[] body) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		ex.getResponseBody().write(body);
	}
}

/*
 * Stand-in, for the tests, for the account server and Facebook's Graph API, which can't be had here:
 * one HTTPS server on loopback holding only the accounts, Facebook ids, user, friends, permissions
 * and tokens that a run gives it. Its key is made by the JDK's keytool and trusted by this JVM.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves both the account calls and the Graph calls from one loopback HTTPS server: handle merges
 * query and body parameters, then sends a batch parameter to batch, a path starting with /v to
 * graph and anything else to account. Tests fill the public collections beforehand and read posts
 * and accountRequests afterwards.
 */
public final class StandInServer
{
	private static final String VERSION = "^/*(v\\d+\\.\\d+/+)?";
	private static SSLContext ssl;
	public final Map<String, String> accounts = new HashMap<>();
	public final Set<String> facebookIds = new HashSet<>();
	public final Set<String> tokens = new HashSet<>();
	public final JSONObject user = new JSONObject();
	public final JSONArray friends = new JSONArray();
	public final Set<String> permissions = new HashSet<>();
	public final List<Map<String, String>> posts = new ArrayList<>();
	public final List<Map<String, String>> accountRequests = new ArrayList<>();
	public final int port;
	private final HttpsServer server;

	public StandInServer() throws Exception
	{
		if (ssl == null)
			ssl = makeKey();
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", this::handle);
		server.start();
		port = server.getAddress().getPort();
	}

	public void stop()
	{
		server.stop(0);
	}

	private static SSLContext makeKey() throws Exception
	{
		File store = new File(Files.createTempDirectory("stand-in").toFile(), "key.p12");
		new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "EC", "-alias", "stand-in",
				"-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-storetype", "PKCS12",
				"-keystore", store.getPath(), "-storepass", "stand-in").inheritIO().start().waitFor();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(store)) {
			keys.load(in, "stand-in".toCharArray());
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, "stand-in".toCharArray());
		TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trustManagers.init(keys);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
		HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
		return context;
	}

	private void handle(HttpExchange exchange)
	{
		try {
			Map<String, String> params = new HashMap<>();
			parse(exchange.getRequestURI().getRawQuery(), params);
			byte[] body = exchange.getRequestBody().readAllBytes();
			if (body.length > 0 && "gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding")))
				body = new GZIPInputStream(new java.io.ByteArrayInputStream(body)).readAllBytes();
			parse(new String(body, StandardCharsets.UTF_8), params);
			String path = exchange.getRequestURI().getPath().replaceFirst(VERSION, "");
			// A Graph call without a version prefix is sent to account in this stub, while the
			// Graph API itself also accepts unversioned paths.
			Object reply = params.containsKey("batch") ? batch(new JSONArray(params.get("batch")))
					: exchange.getRequestURI().getPath().startsWith("/v") ? graph(exchange.getRequestMethod(), path, params)
					: account(path, params);
			byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(reply instanceof JSONObject && ((JSONObject) reply).has("error") ? 400 : 200, out.length);
			try (OutputStream stream = exchange.getResponseBody()) {
				stream.write(out);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			exchange.close();
		}
	}

	private static void parse(String query, Map<String, String> params)
	{
		if (query == null || query.isEmpty())
			return;
		for (String pair : query.split("&")) {
			int equals = pair.indexOf('=');
			params.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
					URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
		}
	}

	private JSONArray batch(JSONArray requests) throws JSONException
	{
		JSONArray replies = new JSONArray();
		for (int i = 0; i < requests.length(); i++) {
			String[] url = requests.getJSONObject(i).getString("relative_url").split("\\?", 2);
			Map<String, String> params = new HashMap<>();
			parse(url.length > 1 ? url[1] : null, params);
			// Each request here takes only the parameters in its relative_url, so a top-level
			// access_token, which the Graph API applies to every request in a batch, is ignored
			// and such requests get error 190; the replies also carry no headers.
			JSONObject reply = graph(requests.getJSONObject(i).getString("method"), url[0].replaceFirst(VERSION, ""), params);
			replies.put(new JSONObject().put("code", reply.has("error") ? 400 : 200).put("body", reply.toString()));
		}
		return replies;
	}

	private synchronized JSONObject graph(String method, String path, Map<String, String> params) throws JSONException
	{
		if (!tokens.contains(params.get("access_token")))
			return error(190, "OAuthException", "Invalid OAuth access token.");
		if (path.equals("me"))
			return user;
		if (path.equals("me/invitable_friends"))
			return new JSONObject().put("data", friends);
		// Every permission in the set is reported as granted, while the Graph API also lists
		// declined ones.
		if (path.equals("me/permissions")) {
			JSONArray data = new JSONArray();
			for (String permission : permissions)
				data.put(new JSONObject().put("permission", permission).put("status", "granted"));
			return new JSONObject().put("data", data);
		}
		if (path.equals("me/feed") && method.equals("POST")) {
			posts.add(params);
			return new JSONObject().put("id", user.getString("id") + "_" + posts.size());
		}
		return error(2500, "OAuthException", "Unknown path components: /" + path);
	}

	private static JSONObject error(int code, String type, String message) throws JSONException
	{
		return new JSONObject().put("error", new JSONObject().put("message", message).put("type", type).put("code", code));
	}

	private synchronized JSONObject account(String path, Map<String, String> params) throws JSONException
	{
		accountRequests.add(params);
		String username = params.get("username");
		if (path.equals("CheckActiveFacebook")) {
			boolean known = facebookIds.contains(params.get("facebookId"));
			return new JSONObject().put("ResponseStatus", known ? 1 : -52)
					.put("Description", known ? "Tài khoản Facebook hợp lệ" : "Tài khoản Facebook chưa được kích hoạt");
		}
		if (path.equals("ForgetPassword")) {
			if (!accounts.containsKey(username))
				return new JSONObject().put("@_ResponseStatus", -50);
			accounts.put(username, params.get("newPassword"));
			return new JSONObject().put("@_ResponseStatus", 1);
		}
		JSONObject reply = new JSONObject();
		if (!accounts.containsKey(username))
			return reply.put("ResponseStatus", -50).put("Description", "Tài khoản không tồn tại");
		if (!accounts.get(username).equals(params.get("oldPassword")))
			return reply.put("ResponseStatus", -51).put("Description", "Mật khẩu cũ không đúng");
		accounts.put(username, params.get("newPassword"));
		return reply.put("ResponseStatus", 1).put("Description", "Đổi mật khẩu thành công");
	}
}

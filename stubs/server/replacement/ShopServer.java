/*
 * Replacement for the two servers the app talks to, which can't be had here: the shop API
 * (http://shop-api.example/service/...) and the app store
 * (http://appstore-api.example/service/appstore3/upgradeapp4json). It serves both on 127.0.0.1 on
 * a free port; the app reaches it through the JVM's proxy setting (http.proxyHost /
 * http.proxyPort), so the app's URLs stay as written. Its catalogue, showcase, news and app store
 * entries come from stubs/data/shop.json, the images and the apk from stubs/data/img and
 * stubs/data/files; codes, logins and orders live in memory.
 */
package replacement;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class ShopServer {

	/** A refusal: answered with a non-zero responsecode and this message. */
	static class Refusal extends Exception {
		Refusal(String message) {
			super(message);
		}
	}

	interface Answer {
		Object answer(Map<String, String> query, String host) throws Refusal;
	}

	private final File dir;
	/** The data file as loaded: goods, show (goods ids), news, store (apps). */
	public final JSONObject data;
	private final HttpServer server;
	private final Random random = new Random();
	private final Map<String, String> codes = new HashMap<>();
	private final Map<String, String> uids = new HashMap<>();
	private final Map<String, List<JSONObject>> orders = new HashMap<>();
	private final Map<String, Set<String>> history = new HashMap<>();
	private int orderCount;

	public ShopServer(File dir) throws IOException {
		this.dir = dir;
		data = JSON.parseObject(new String(Files.readAllBytes(new File(dir, "shop.json").toPath()),
				StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		shop("getproductshow", (q, host) -> {
			JSONArray show = new JSONArray();
			for (Object gid : data.getJSONArray("show")) {
				show.add(goods((String) gid, host));
			}
			return show;
		});
		shop("productlist", (q, host) -> {
			JSONArray all = new JSONArray();
			for (Object g : data.getJSONArray("goods")) {
				all.add(goods(((JSONObject) g).getString("goods_id"), host));
			}
			return all;
		});
		shop("getproductinfo", (q, host) -> goods(q.get("gid"), host));
		shop("getnewsinfo", (q, host) -> new JSONObject().fluentPut("content", data.getString("news")));
		shop("sendverifycode", (q, host) -> {
			String phone = q.get("phone");
			if (phone == null || !phone.matches("\\d{11}")) {
				throw new Refusal("手机号不合法");
			}
			String code = String.format("%04d", random.nextInt(10000));
			codes.put(phone, code);
			// The code goes only to the phone (see code()); loginbyphone checks it.
			return new JSONObject();
		});
		shop("loginbyphone", (q, host) -> {
			String phone = q.get("phone");
			String code = codes.get(phone);
			if (code == null || !code.equals(q.get("verifycode"))) {
				throw new Refusal("验证码错误");
			}
			String uid = uids.computeIfAbsent(phone, p -> String.valueOf(10001 + uids.size()));
			return new JSONObject().fluentPut("uid", uid);
		});
		shop("submitorder", (q, host) -> {
			String uid = q.get("uid");
			if (!uids.containsValue(uid)) {
				throw new Refusal("用户不存在，请重新登录");
			}
			JSONObject goods = goods(q.get("goods_id"), host);
			int num;
			try {
				num = Integer.parseInt(q.get("goods_num"));
			} catch (NumberFormatException e) {
				num = 0;
			}
			if (num < 1) {
				throw new Refusal("购买数量不能小于1");
			}
			Date now = new Date();
			JSONObject order = new JSONObject()
					.fluentPut("order_num", new SimpleDateFormat("yyyyMMdd").format(now)
							+ String.format("%04d", ++orderCount))
					.fluentPut("createtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now))
					.fluentPut("goods_name", goods.getString("goods_name"))
					.fluentPut("goods_num", String.valueOf(num))
					.fluentPut("pay_amount", q.get("pay_amount"))
					.fluentPut("phone", q.get("phone"));
			orders.computeIfAbsent(uid, u -> new ArrayList<>()).add(0, order);
			history.computeIfAbsent(uid, u -> new LinkedHashSet<>()).add(goods.getString("goods_id"));
			return order;
		});
		shop("getordersbyuid", (q, host) -> orders.getOrDefault(q.get("uid"), new ArrayList<>()));
		shop("gethistorybyuid", (q, host) -> {
			JSONArray list = new JSONArray();
			for (String gid : history.getOrDefault(q.get("uid"), new LinkedHashSet<>())) {
				list.add(goods(gid, host));
			}
			return list;
		});
		server.createContext("/service/appstore3/upgradeapp4json", this::upgrade);
		server.createContext("/img/", exchange -> file(exchange, "img", "image/png"));
		server.createContext("/files/", exchange -> file(exchange, "files",
				"application/vnd.android.package-archive"));
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The code last sent to phone, as its text message would show it. */
	public String code(String phone) {
		return codes.get(phone);
	}

	private void shop(String name, Answer answer) {
		server.createContext("/service/" + name, exchange -> {
			JSONObject body = new JSONObject();
			try {
				Object result = answer.answer(query(exchange), exchange.getRequestURI().getHost());
				body.fluentPut("responsecode", 0).fluentPut("responsemsg", "")
						.fluentPut("response", new JSONObject().fluentPut("data", result));
			} catch (Refusal refusal) {
				body.fluentPut("responsecode", 1).fluentPut("responsemsg", refusal.getMessage());
			}
			send(exchange, 200, "application/json; charset=utf-8",
					body.toJSONString().getBytes(StandardCharsets.UTF_8));
		});
	}

	/** The goods with that id, its image as a URL on the host asked. */
	private JSONObject goods(String gid, String host) throws Refusal {
		for (Object g : data.getJSONArray("goods")) {
			JSONObject goods = (JSONObject) g;
			if (goods.getString("goods_id").equals(gid)) {
				JSONObject copy = (JSONObject) goods.clone();
				copy.put("original_img", "http://" + host + "/img/" + goods.getString("original_img"));
				return copy;
			}
		}
		throw new Refusal("商品不存在");
	}

	/** Answers each app of the request whose package the store holds in a higher version. */
	private void upgrade(HttpExchange exchange) throws IOException {
		JSONObject request = JSON.parseObject(new String(exchange.getRequestBody().readAllBytes(),
				StandardCharsets.UTF_8));
		JSONArray apps = new JSONArray();
		for (Object a : request.getJSONArray("app")) {
			JSONObject app = (JSONObject) a;
			for (Object s : data.getJSONArray("store")) {
				JSONObject store = (JSONObject) s;
				if (store.getString("apkpkgname").equals(app.getString("apkpkgname"))
						&& store.getIntValue("apkvercode") > app.getIntValue("apkvercode")) {
					JSONObject bean = (JSONObject) store.clone();
					bean.remove("file");
					bean.put("fileurl", "http://" + exchange.getRequestURI().getHost() + "/files/"
							+ store.getString("file"));
					apps.add(bean);
				}
			}
		}
		JSONObject response = new JSONObject().fluentPut("state", "0")
				.fluentPut("apiversion", request.getString("apiversion"))
				.fluentPut("servertime", String.valueOf(System.currentTimeMillis()))
				.fluentPut("app", apps);
		send(exchange, 200, "application/json; charset=utf-8",
				response.toJSONString().getBytes(StandardCharsets.UTF_8));
	}

	private void file(HttpExchange exchange, String folder, String type) throws IOException {
		String path = exchange.getRequestURI().getPath();
		File file = new File(new File(dir, folder), path.substring(path.lastIndexOf('/') + 1));
		if (file.isFile()) {
			send(exchange, 200, type, Files.readAllBytes(file.toPath()));
		} else {
			send(exchange, 404, "text/plain", new byte[0]);
		}
	}

	private static Map<String, String> query(HttpExchange exchange) {
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(pair.substring(0, eq),
							URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return query;
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body)
			throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}

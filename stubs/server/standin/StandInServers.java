// Stand-in for the app's servers, which cannot be had here: the call and account server (8080), the
// registration server (8099), the password server (1733) and the SMS, update and ad servers (80). It listens on
// 127.0.0.1 only and answers in the formats the app reads, computed from each request and its own state.
// Recharge is billing: no card is valid until a test's own call to addCard() adds one.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class StandInServers {
	static class Account {
		String password;
		int balance;
		LocalDate valid;
	}

	static final Map<String, Account> accounts = new ConcurrentHashMap<>();
	static final Map<String, String[]> cards = new ConcurrentHashMap<>(); // card id -> password, amount
	/** Callback requests as received: {caller, callee}. */
	public static final List<String[]> callbacks = Collections.synchronizedList(new ArrayList<>());
	/** The last SMS code made for each phone. */
	public static final Map<String, String> smsCodes = new ConcurrentHashMap<>();
	public static int newestVersionCode = 11;
	public static String newestVersion = "1.1";
	static File adsDir = new File("stubs/ads");

	private static final List<HttpServer> servers = new ArrayList<>();
	private static final Random random = new Random();

	public static synchronized void start() throws IOException {
		if (!servers.isEmpty()) {
			return;
		}
		serve(8080, StandInServers::callServer);
		serve(8099, StandInServers::registration);
		serve(1733, StandInServers::password);
		serve(80, StandInServers::webServices);
	}

	public static synchronized void stop() {
		for (HttpServer server : servers) {
			server.stop(0);
		}
		servers.clear();
	}

	/** A recharge card that the billing side has sold. */
	public static void addCard(String cardId, String cardPassword, int amount) {
		cards.put(cardId, new String[] { cardPassword, "" + amount });
	}

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("stand-in servers on 127.0.0.1: 8080 8099 1733 80");
	}

	interface Answer {
		String answer(String path, Map<String, String> query, HttpExchange exchange) throws IOException;
	}

	private static void serve(int port, Answer answer) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String text = answer.answer(exchange.getRequestURI().getPath(), query(exchange), exchange);
				if (text != null) {
					send(exchange, 200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
				}
			}
		});
		server.start();
		servers.add(server);
	}

	private static Map<String, String> query(HttpExchange exchange) {
		Map<String, String> map = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				String[] kv = pair.split("=", 2);
				map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
						kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		return map;
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static String param(Map<String, String> query, String name) {
		return query.getOrDefault(name, "").trim();
	}

	// 8080: callback requests, recharge, balance
	private static String callServer(String path, Map<String, String> q, HttpExchange exchange) {
		if (path.equals("/api/queryaccount.php")) {
			Account account = accounts.get(param(q, "regnum"));
			return account == null ? "<Ret>1</Ret>"
					: "<Ret>0</Ret><Val>" + account.balance + "</Val><valid>" + account.valid + "</valid>";
		}
		if ("pay".equals(q.get("action"))) {
			Account account = accounts.get(param(q, "caller"));
			String[] card = cards.get(param(q, "cardid"));
			if (account == null) {
				return "E1|号码未注册";
			}
			if (card == null || !card[0].equals(param(q, "cardpwd"))) {
				return "E2|卡号或密码错误";
			}
			cards.remove(param(q, "cardid"));
			account.balance += Integer.parseInt(card[1]);
			account.valid = account.valid.plusMonths(1);
			return "0|充值成功";
		}
		callbacks.add(new String[] { param(q, "a"), param(q, "b") });
		return "0|呼叫成功";
	}

	// 8099: registration, reg1.jsp and reg2.jsp
	private static String registration(String path, Map<String, String> q, HttpExchange exchange) {
		String caller = param(q, "caller");
		String password = param(q, "password");
		if (caller.isEmpty() || password.isEmpty()) {
			return "1|号码和密码不能为空";
		}
		Account account = new Account();
		account.password = password;
		account.valid = LocalDate.now();
		return accounts.putIfAbsent(caller, account) == null ? "0|注册成功" : "1|该号码已注册";
	}

	// 1733: password change
	private static String password(String path, Map<String, String> q, HttpExchange exchange) {
		Account account = accounts.get(param(q, "regnum"));
		if (account == null) {
			return "<Ret>1</Ret>";
		}
		if (!account.password.equals(param(q, "oldpwd"))) {
			return "<Ret>2</Ret>";
		}
		account.password = param(q, "newpwd");
		return "<Ret>0</Ret>";
	}

	// 80: SMS codes, update check, ad list and its images
	private static String webServices(String path, Map<String, String> q, HttpExchange exchange) throws IOException {
		if (path.endsWith("/S_REG_SMS_getSMS.aspx")) {
			String phone = param(q, "phone");
			if (phone.isEmpty()) {
				return "0";
			}
			smsCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
			return "1";
		}
		if (path.endsWith("/S_Update.aspx")) {
			int ver = Integer.parseInt(param(q, "ver"));
			return ver < newestVersionCode
					? "0|1|" + newestVersion + "|新版本说明|http://update.example/app.apk"
					: "0|0|已是最新版本";
		}
		String[] images = adsDir.list();
		Arrays.sort(images);
		if (path.endsWith("/S_GG_1.aspx")) {
			StringBuilder list = new StringBuilder();
			for (String name : images) {
				list.append(list.length() > 0 ? "↓" : "").append("http://ads.example/img/").append(name)
						.append("↑").append(name).append("↑广告").append(name.replaceFirst("[.].*", ""));
			}
			return list.toString();
		}
		File image = new File(adsDir, path.replaceFirst("^/img/", ""));
		if (path.startsWith("/img/") && Arrays.asList(images).contains(image.getName())) {
			send(exchange, 200, "image/png", Files.readAllBytes(image.toPath()));
		} else {
			send(exchange, 404, "text/plain; charset=utf-8", new byte[0]);
		}
		return null;
	}
}

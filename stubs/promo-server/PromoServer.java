// Stand-in for the maker's promotion server (not the real one), for running the app and its tests here.
// Run from the project root: java stubs/promo-server/PromoServer.java [port]   (default port 80)
// It answers PromotionServices.getPromotionApps from apps.txt and serves the icons from icons/.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PromoServer {

	static final Path DIR = Path.of("stubs/promo-server");

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/GameServer/serverCall2.php", PromoServer::call);
		server.createContext("/icons/", PromoServer::icon);
		server.start();
		System.out.println("Promotion server stand-in on port " + port);
	}

	// POST form with the field "request" = {"operation":"...","params":["MARKET"]}
	static void call(HttpExchange ex) throws IOException {
		String request = null;
		for (String field : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&"))
			if (field.startsWith("request="))
				request = URLDecoder.decode(field.substring(8), StandardCharsets.UTF_8);
		String operation = find(request, "\"operation\"\\s*:\\s*\"([^\"]*)\"");
		String answer;
		if ("PromotionServices.getPromotionApps".equals(operation)) {
			String market = find(request, "\"params\"\\s*:\\s*\\[\\s*\"([^\"]*)\"");
			String iconUrl = "http://" + ex.getRequestHeaders().getFirst("Host") + "/icons/";
			StringBuilder apps = new StringBuilder("[");
			for (String line : Files.readAllLines(DIR.resolve("apps.txt"))) {
				String[] app = line.split("\t");
				if (line.startsWith("#") || !app[0].equals(market))
					continue;
				if (apps.length() > 1)
					apps.append(',');
				apps.append("{\"icon\":").append(quote(iconUrl + app[1] + ".png"))
						.append(",\"description\":").append(quote(app[2]))
						.append(",\"marketLink\":").append(quote(app[3])).append('}');
			}
			answer = apps.append(']').toString();
		} else {
			answer = "{\"ERROR_TYPE\":\"UNKNOWN_OPERATION\",\"ERROR_TEXT\":" + quote("Unknown operation: " + operation) + "}";
		}
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		send(ex, 200, answer.getBytes(StandardCharsets.UTF_8));
	}

	static void icon(HttpExchange ex) throws IOException {
		Path file = DIR.resolve("icons").resolve(Path.of(ex.getRequestURI().getPath()).getFileName());
		if (!Files.isRegularFile(file)) {
			send(ex, 404, new byte[0]);
			return;
		}
		ex.getResponseHeaders().set("Content-Type", "image/png");
		send(ex, 200, Files.readAllBytes(file));
	}

	static String find(String text, String regex) {
		Matcher m = Pattern.compile(regex).matcher(text == null ? "" : text);
		return m.find() ? m.group(1) : null;
	}

	static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	static void send(HttpExchange ex, int status, byte[] body) throws IOException {
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}

// Replacement for the app's registration server, which can't be had: it accepts the POST that
// ServerUtilities sends (form field regId), keeps and prints each registered id and answers success.
// Start it with: java stubs/server/registration/RegistrationServer.java [port]   (8091 by default, as in
// src/main/res/values/strings.xml server_url)
package registration;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RegistrationServer {
	public final List<String> registeredIds = new CopyOnWriteArrayList<>();
	private final HttpServer server;

	public RegistrationServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/register", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			int status = 400;
			for (String field : body.split("&")) {
				if (exchange.getRequestMethod().equals("POST") && field.startsWith("regId=")) {
					String regId = URLDecoder.decode(field.substring(6), StandardCharsets.UTF_8);
					registeredIds.add(regId);
					System.out.println("registered " + regId);
					status = 200;
				}
			}
			exchange.sendResponseHeaders(status, -1);
			exchange.close();
		});
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8091;
		new RegistrationServer(port);
		System.out.println("Registration server listening on http://localhost:" + port + "/register");
	}
}

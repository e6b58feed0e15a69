// Stand-in for the maker's web servers (catalogue, self-ads, stamp images): a small HTTP file
// server answering GET <path> on host <host> with the file files/<host>/<path> kept beside this
// file, 404 when there is none. The hosts file stubs/hosts sends those host names to 127.0.0.1.
// Run: java stubs/server/StubServer.java [port=80] [root=stubs/server/files]
// In tests: StubServer.start(80, new File("stubs/server/files")) ... StubServer.stop().
package stubs.server;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public final class StubServer {
	private static HttpServer server;

	public static synchronized void start(int port, File root) throws IOException {
		stop();
		final Path base = root.toPath().toAbsolutePath().normalize();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "").toLowerCase();
			Path file = base.resolve(host).resolve("." + exchange.getRequestURI().getPath()).normalize();
			if (file.startsWith(base.resolve(host)) && Files.isRegularFile(file)) {
				byte[] body = Files.readAllBytes(file);
				exchange.getResponseHeaders().set("Content-Type", file.toString().endsWith(".png") ? "image/png" : "application/json");
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			} else {
				exchange.sendResponseHeaders(404, -1);
			}
			exchange.close();
		});
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 80, new File(args.length > 1 ? args[1] : "stubs/server/files"));
	}
}

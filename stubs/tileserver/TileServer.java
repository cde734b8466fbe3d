/*
 * Serves a folder's files over HTTP on loopback, answering 200 with a file's bytes or else 404;
 * main uses port 8111 unless one is given.
 */
package tileserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stand-in for a map tile server, which can't be had here: serves the tiles of a folder laid out
 * as zoom/x/y.png over HTTP on loopback, 404 for a tile it does not have.
 *
 * Start: java stubs/tileserver/TileServer.java FOLDER [PORT]
 */
public final class TileServer {
	public static HttpServer start(File folder, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			File tile = new File(folder, exchange.getRequestURI().getPath());
			boolean found = tile.isFile() && tile.getCanonicalPath().startsWith(folder.getCanonicalPath());
			byte[] body = found ? Files.readAllBytes(tile.toPath()) : new byte[0];
			exchange.getResponseHeaders().set("Content-Type", "image/png");
			exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8111);
		System.out.println("tiles of " + args[0] + " at http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}
}

/*
 * STAND-IN, not part of the program: a small local replacement for the vendor's web server,
 * written from the calls this program makes (WebClient JSON-RPC, BugReportTask, LicenseManager,
 * SessionInfo, the pages BrowserLauncher opens). It listens on 127.0.0.1 only.
 *
 *   java -cp 'target/classes:target/lib/*' standin.VendorWebServer [port (8765)] [dir (stubs/web)]
 *
 * POST /api/license/   bindLicense(key, fingerprint): always refused (statusCode -1, unknown key).
 * POST /api/bugreport/ reportBug(...): the report is printed and kept in reports; result true.
 * POST /api/update/    checkForUpdates(version, licenseId, type): status 1 for the free licence
 *                      (id 0), -1 for any other (this server knows no licences); files are those of
 *                      the newest dir/updates/<version>/ newer than the client's version.
 * GET  /api/update/changelog.php?version=v  the newer versions and their files, as text.
 * GET  any other path  the file below dir (index.html for a directory), e.g. /doc/, /updates/...
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class VendorWebServer {

	/** The params of every bug report received, in order. */
	public final List reports = Collections.synchronizedList(new ArrayList());

	private final File dir;
	private final HttpServer server;

	public VendorWebServer(int port, File dir) throws IOException {
		this.dir = dir;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
	}

	public static void main(String[] args) throws IOException {
		VendorWebServer web = new VendorWebServer(args.length > 0 ? Integer.parseInt(args[0]) : 8765,
				new File(args.length > 1 ? args[1] : "stubs/web"));
		web.start();
		System.out.println("Vendor web stand-in on " + web.getUrl() + ", serving " + web.dir.getAbsolutePath());
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			if ("POST".equals(exchange.getRequestMethod())) {
				String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				reply(exchange, 200, "application/json", callJsonRpc(path, (JSONObject) JSONValue.parse(body)).getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/api/update/changelog.php")) {
				String query = String.valueOf(exchange.getRequestURI().getQuery());
				reply(exchange, 200, "text/plain; charset=UTF-8", changelog(query.replaceFirst(".*version=([^&]*).*", "$1")).getBytes(StandardCharsets.UTF_8));
			} else {
				File file = new File(dir, path);
				if (file.isDirectory()) {
					file = new File(file, "index.html");
				}
				if (path.contains("..") || !file.isFile()) {
					reply(exchange, 404, "text/plain", ("Not found: " + path).getBytes(StandardCharsets.UTF_8));
				} else {
					reply(exchange, 200, file.getName().endsWith(".html") ? "text/html; charset=UTF-8" : "application/octet-stream", Files.readAllBytes(file.toPath()));
				}
			}
		} catch (RuntimeException e) {
			reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** Always with Content-Length, so the client does not warn about a body of unknown size. */
	private static void reply(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(data);
		}
	}

	private String callJsonRpc(String path, JSONObject request) {
		String method = (String) request.get("method");
		JSONArray params = (JSONArray) request.get("params");
		JSONObject response = new JSONObject();
		response.put("id", request.get("id"));
		response.put("error", null);
		if (path.equals("/api/license/") && "bindLicense".equals(method)) {
			JSONObject result = new JSONObject();
			result.put("statusCode", -1);
			response.put("result", result);
		} else if (path.equals("/api/bugreport/") && "reportBug".equals(method)) {
			reports.add(params);
			System.out.println("Bug report: " + params);
			response.put("result", Boolean.TRUE);
		} else if (path.equals("/api/update/") && "checkForUpdates".equals(method)) {
			JSONObject result = new JSONObject();
			result.put("status", Integer.valueOf(((Number) params.get(1)).intValue() == 0 ? 1 : -1));
			result.put("files", updateFiles(String.valueOf(params.get(0))));
			response.put("result", result);
		} else {
			response.put("error", "Unknown method " + method + " on " + path);
		}
		return response.toJSONString();
	}

	/** The files of the newest version held that is newer than the given one. */
	private JSONArray updateFiles(String version) {
		JSONArray files = new JSONArray();
		List versions = newerVersions(version);
		if (!versions.isEmpty()) {
			String newest = (String) versions.get(versions.size() - 1);
			File root = new File(dir, "updates/" + newest);
			for (File file : listFiles(root)) {
				String folder = root.toPath().relativize(file.getParentFile().toPath()).toString();
				JSONObject entry = new JSONObject();
				entry.put("label", newest);
				entry.put("name", file.getName());
				entry.put("location", getUrl() + "/updates/" + newest + "/" + (folder.isEmpty() ? "" : folder + "/") + file.getName());
				entry.put("size", Long.valueOf(file.length()));
				entry.put("folder", folder);
				files.add(entry);
			}
		}
		return files;
	}

	private String changelog(String version) {
		StringBuilder text = new StringBuilder("Changes since " + version + "\n");
		for (Object v : newerVersions(version)) {
			text.append("\n").append(v).append("\n");
			for (File file : listFiles(new File(dir, "updates/" + v))) {
				text.append("  ").append(file.getName()).append("\n");
			}
		}
		return text.toString();
	}

	/** The version directories below updates/ newer than the given version, oldest first. */
	private List newerVersions(String version) {
		List versions = new ArrayList();
		String[] names = new File(dir, "updates").list();
		if (names != null) {
			for (String name : names) {
				if (compareVersions(name, version) > 0) {
					versions.add(name);
				}
			}
		}
		versions.sort((a, b) -> compareVersions((String) a, (String) b));
		return versions;
	}

	private static int compareVersions(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int c = Integer.compare(number(x, i), number(y, i));
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	private static int number(String[] parts, int i) {
		return i < parts.length && parts[i].matches("\\d+") ? Integer.parseInt(parts[i]) : 0;
	}

	private static List<File> listFiles(File root) {
		List<File> files = new ArrayList<File>();
		File[] children = root.listFiles();
		if (children != null) {
			Arrays.sort(children);
			for (File child : children) {
				if (child.isDirectory()) {
					files.addAll(listFiles(child));
				} else {
					files.add(child);
				}
			}
		}
		return files;
	}
}

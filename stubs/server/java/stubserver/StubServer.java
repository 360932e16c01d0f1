// Stand-in for the app's backend: its SOAP web services and image web server (HTTP, port 80) and its photo FTP server (port 21).
package stubserver;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.codehaus.jettison.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * HTTP POST: SOAP 1.1, dispatched on the local name of the Body's first element to the Op registered
 * under that name (arguments arg0..argN); the reply's return element holds the Op's text. An unknown
 * operation or an exception gives a SOAP fault (HTTP 500). HTTP GET: files of the data folder's www/,
 * then of stubs/server/www/. FTP: the seed's ftp_accounts, all with the home www/garnerix/ (the app
 * stores an upload of dir/name as garnerix/dir/name and shows it as image_server_url + that path).
 */
public class StubServer {
	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	/** JVM-wide: how to stop the server started by another class loader (another Robolectric sandbox). */
	private static final String RUNNING = "stubserver.stop";
	private static HttpServer http;
	private static FtpServer ftp;
	/** For the tests: a call of an operation named here is answered once its latch is open (a reply still on its way). */
	public static final Map<String, CountDownLatch> HELD = new ConcurrentHashMap<>();

	public static synchronized void ensureStarted() {
		if (http != null) {
			return;
		}
		Object other = System.getProperties().get(RUNNING);
		if (other instanceof Runnable) {
			((Runnable) other).run();
		}
		try {
			Store store = new Store();
			Map<String, Op> ops = new HashMap<String, Op>() {
				public Op put(String name, Op op) {
					if (containsKey(name)) {
						throw new IllegalStateException("operation registered twice: " + name);
					}
					return super.put(name, op);
				}
			};
			// one line per module
			SystemOps.register(ops, store);
			BackgroundOps.register(ops, store);
			UserOps.register(ops, store);
			CarOps.register(ops, store);
			DriverOps.register(ops, store);
			CarDriverOps.register(ops, store);
			DevPlanOps.register(ops, store);
			ServiceCentreOps.register(ops, store);
			DriverSetOps.register(ops, store);
			PayOps.register(ops, store);

			String ip = System.getProperty("stub.ip", "127.0.0.1");
			File www = new File(System.getProperty("stub.data", "target/stubdata"), "www");
			ftp = startFtp(ip, new File(www, "garnerix"), store.table("ftp_accounts"));
			http = HttpServer.create(new InetSocketAddress(ip, 80), 0);
			http.createContext("/", ex -> {
				try {
					if ("POST".equals(ex.getRequestMethod())) {
						soap(ex, ops);
					} else {
						get(ex, www, new File("stubs/server/www"));
					}
				} finally {
					ex.close();
				}
			});
			http.start();
			Store.current = store;
			System.getProperties().put(RUNNING, (Runnable) StubServer::stop);
		} catch (Exception e) {
			stop();
			throw new IllegalStateException("stub server did not start: " + e, e);
		}
	}

	public static synchronized void stop() {
		if (http != null) {
			http.stop(0);
			http = null;
			System.getProperties().remove(RUNNING);
		}
		if (ftp != null) {
			ftp.stop();
			ftp = null;
		}
	}

	public static void main(String[] args) throws Exception {
		ensureStarted();
		System.err.println("stub server on " + System.getProperty("stub.ip", "127.0.0.1") + " (HTTP 80, FTP 21)");
		Thread.currentThread().join();
	}

	private static FtpServer startFtp(String ip, File home, List<JSONObject> accounts) throws Exception {
		home.mkdirs();
		FtpServerFactory f = new FtpServerFactory();
		ListenerFactory l = new ListenerFactory();
		l.setServerAddress(ip);
		l.setPort(21);
		DataConnectionConfigurationFactory data = new DataConnectionConfigurationFactory();
		data.setPassiveAddress(ip);
		l.setDataConnectionConfiguration(data.createDataConnectionConfiguration());
		f.addListener("default", l.createListener());
		UserManager users = new PropertiesUserManagerFactory().createUserManager();
		for (JSONObject a : accounts) {
			BaseUser u = new BaseUser();
			u.setName(a.getString("user"));
			u.setPassword(a.getString("password"));
			u.setHomeDirectory(home.getAbsolutePath());
			u.setAuthorities(Arrays.asList(new WritePermission()));
			users.save(u);
		}
		f.setUserManager(users);
		FtpServer s = f.createServer();
		s.start();
		return s;
	}

	private static void soap(HttpExchange ex, Map<String, Op> ops) throws IOException {
		String op = "?", reply;
		int code = 200;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			Node body = f.newDocumentBuilder().parse(ex.getRequestBody()).getElementsByTagNameNS(ENV, "Body").item(0);
			Node call = body.getFirstChild();
			while (!(call instanceof Element)) {
				call = call.getNextSibling();
			}
			op = call.getLocalName();
			String[] args = new String[8];
			int n = 0;
			for (Node a = call.getFirstChild(); a != null; a = a.getNextSibling()) {
				if (a instanceof Element && a.getLocalName().matches("arg\\d+")) {
					int i = Integer.parseInt(a.getLocalName().substring(3));
					n = Math.max(n, i + 1);
					args = Arrays.copyOf(args, Math.max(args.length, n));
					args[i] = a.getTextContent();
				}
			}
			Op o = ops.get(op);
			if (o == null) {
				throw new IllegalArgumentException("unknown operation " + op);
			}
			CountDownLatch held = HELD.get(op);
			if (held != null) {
				held.await();
			}
			String ret = o.call(args);
			System.err.println("SOAP " + op + Arrays.toString(Arrays.copyOf(args, n)) + " -> " + ret);
			reply = "<ns2:" + op + "Response xmlns:ns2=\"" + esc(call.getNamespaceURI()) + "\">"
					+ (ret == null ? "" : "<return>" + esc(ret) + "</return>") + "</ns2:" + op + "Response>";
		} catch (Exception e) {
			System.err.println("SOAP " + op + " fault: " + e);
			code = 500;
			reply = "<S:Fault><faultcode>S:Server</faultcode><faultstring>" + esc(String.valueOf(e)) + "</faultstring></S:Fault>";
		}
		send(ex, code, "text/xml; charset=utf-8", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><S:Envelope xmlns:S=\""
				+ ENV + "\"><S:Body>" + reply + "</S:Body></S:Envelope>").getBytes(StandardCharsets.UTF_8));
	}

	private static void get(HttpExchange ex, File... roots) throws IOException {
		String path = ex.getRequestURI().getPath();
		// a photo's small copy (x_small2.jpg) is the photo itself when no small copy was made
		for (String p : new String[] { path, path.replace("_small2.", ".") }) {
			for (File root : roots) {
				File f = new File(root, p).getCanonicalFile();
				if (f.isFile() && f.getPath().startsWith(root.getCanonicalPath() + File.separator)) {
					System.err.println("GET " + path);
					String type = URLConnection.guessContentTypeFromName(f.getName());
					send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(f.toPath()));
					return;
				}
			}
		}
		System.err.println("GET " + path + " -> 404");
		send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
	}

	private static String esc(String s) {
		return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}

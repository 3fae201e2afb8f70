/*
 * Tests the script's download, HTTP server and post commands against a local HTTP server that is
 * started before each test. That server serves one random 1025-byte body, honours a single from-to
 * Range header, and records the Range of every request. On /slow it holds the body after 100 bytes
 * until release opens. Script helpers and print polling come from FileJobsTest, while await and
 * ask act as a client of the server the script itself starts.
 */
package cfy.goo.cfyres;

import static cfy.goo.cfyres.FileJobsTest.ints;
import static cfy.goo.cfyres.FileJobsTest.pi;
import static cfy.goo.cfyres.FileJobsTest.prints;
import static cfy.goo.cfyres.FileJobsTest.start;
import static cfy.goo.cfyres.FileJobsTest.strs;
import static cfy.goo.cfyres.FileJobsTest.waitPrints;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cfy.goo.Page;
import cfy.goo.Pages;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetJobsTest {
	HttpServer server;
	String base;
	/**
	 * With 1025 bytes, the whole-file range is bytes=0-1024. The fixed seed of 5 makes every run
	 * serve the same bytes.
	 */
	byte[] data = new byte[1025];
	/**
	 * Handler threads write to this list while the test thread reads it, hence a concurrent list.
	 * A request with no Range is recorded as the text null.
	 */
	List<String> ranges = new CopyOnWriteArrayList<String>();
	/**
	 * This latch holds the /slow response midway. stop opens it, so a waiting handler does not
	 * outlive the test.
	 */
	CountDownLatch release = new CountDownLatch(1);
	File g;

	@Before
	public void serve() throws Exception {
		new Random(5).nextBytes(data);
		// Port 0 lets the system pick a free port, and base is built from the bound port
		// afterwards.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", x -> {
			String r = x.getRequestHeaders().getFirst("Range");
			ranges.add(String.valueOf(r));
			int from = 0, to = data.length - 1;
			if (r != null) {
				// substring(6) drops the bytes= prefix, and to is clamped to the last index. For
				// example, bytes=500-1024 gives from 500 and to 1024, so 525 bytes are sent with
				// status 206.
				String[] ab = r.substring(6).split("-");
				from = Integer.parseInt(ab[0]);
				to = Math.min(to, Integer.parseInt(ab[1]));
			}
			x.sendResponseHeaders(r == null ? 200 : 206, to - from + 1);
			try (OutputStream out = x.getResponseBody()) {
				// Only a ranged /slow request is split. 100 bytes are written and flushed so the
				// client sees progress, then the handler waits up to 20 s for release before
				// sending the rest.
				int part = x.getRequestURI().getPath().equals("/slow") && r != null ? 100 : 0;
				out.write(data, from, part);
				out.flush();
				if (part > 0) {
					release.await(20, TimeUnit.SECONDS);
				}
				out.write(data, from + part, to - from + 1 - part);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		});
		// A cached pool keeps a held /slow handler from blocking other requests.
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		g = RuntimeEnvironment.getApplication().getFilesDir();
	}

	@After
	public void stop() {
		// Opening release first lets a waiting /slow handler finish its body before the server
		// stops.
		release.countDown();
		server.stop(0);
	}

	/**
	 * Loads a page that starts a download of url into path (then runs more) and prints id, percent
	 * and message of each event, then runs onEvent; waits until the prints hold end.
	 */
	static String download(String url, String path, String more, String onEvent, String end) throws Exception {
		// The script creates download job d, gives it callback 0 (ev) and starts fetching url into
		// path, and more runs right after. ev prints the event id, percent and message, then runs
		// onEvent. The loop polls until end is printed or 30 s of real time pass.
		start();
		Pages.load("", strs("url", url, "path", path, "m", "", "s", "") + ints("d", "id", "p", "is")
				+ "file:dc:d\nfile:drfun:d:0\nfile:dd:d:url:path\n" + more
				+ "fun:ev\nfile:dgid:d:id\nfile:dgp:d:p\nfile:dgm:d:m\n" + pi("id") + pi("p") + "Print:m\n" + onEvent + "endfun\n");
		for (long t = System.currentTimeMillis(); !prints().contains(end) && System.currentTimeMillis() - t < 30000;) {
			waitPrints(prints().size() + 1);
		}
		return String.join("|", prints());
	}

	@Test
	public void downloadFetchesTheWholeFileAndReportsProgress() throws Exception {
		// The output ends with event 1 (percent 100, message null) and then event 2 with the done
		// message.
		String p = download(base + "/f", "gfile://f.bin", "", "", "下载完成");
		assertTrue(p, p.endsWith("|1|100|null|2|100|下载完成"));
		// Two requests reach the server: one without a Range, then one ranged over the whole body.
		assertEquals("[null, bytes=0-1024]", ranges.toString());
		assertArrayEquals(data, Files.readAllBytes(new File(g, "f.bin").toPath()));
		// The .tem partial file is gone once the download completes.
		assertFalse(new File(g, "f.bin.tem").exists());
	}

	@Test
	public void downloadResumesFromWhereTheLastRunLeftOff() throws Exception {
		byte[] part = new byte[500];
		System.arraycopy(data, 0, part, 0, 500);
		// A 500-byte .tem file plus a .dio file holding the url, 1024 and 500 on three lines set
		// up a half-finished download. The resumed request then starts at byte 500.
		Files.write(new File(g, "r.bin.tem").toPath(), part);
		Files.write(new File(g, "r.bin.tem.dio").toPath(), (base + "/r\n1024\n500").getBytes());
		String p = download(base + "/r", "gfile://r.bin", "", "", "下载完成");
		assertTrue(p, p.endsWith("|1|100|null|2|100|下载完成"));
		assertEquals("[null, bytes=500-1024]", ranges.toString());
		assertArrayEquals(data, Files.readAllBytes(new File(g, "r.bin").toPath()));
	}

	@Test
	public void downloadStopsAndReportsErrors() throws Exception {
		// a second dd while downloading is refused; ds stops the download; ds with none running
		String p = download(base + "/slow", "gfile://s.bin", "file:dd:d:url:path\n", "int\nn:k1\nv:1\nint\nn:k3\nv:3\n"
				+ "equal:is:id:k1\nif:is:x\n{\nfile:ds:d\n}\nequal:is:id:k3\nif:is:x\n{\nfile:ds:d\n}\n", "没有正在下载的内容");
		// A second dd is refused at once with id -1. Event 1 (progress from the 100 flushed bytes)
		// makes onEvent call ds, which gives event 3, and event 3 calls ds again, which fails with
		// id -1. The backreference \1 checks that the percent stays the same through all three.
		assertTrue(p, p.matches("-1\\|0\\|正在下载文件，请下载完毕再创建新的下载任务。\\|1\\|(\\d+)\\|[^|]+\\|3\\|\\1\\|停止下载\\|-1\\|\\1\\|没有正在下载的内容"));
		// Stopping the download removed both the partial file and the target file.
		assertFalse(new File(g, "s.bin.tem").exists());
		assertFalse(new File(g, "s.bin").exists());
		int closed;
		// A port that was bound and then closed has nothing listening, so the download's
		// connection fails.
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		p = download("http://127.0.0.1:" + closed + "/x", "gfile://x.bin", "", "", "文件不存在");
		// The whole output is one failure event, with id -1 and percent 0.
		assertEquals("-1|0|文件不存在", p);
	}

	@Test
	public void httpServerAnswersThroughItsCallbacksAndStops() throws Exception {
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		// These lines print the server's current state through st.
		String state = "net:httpserverstate:st:hs\n" + pi("st");
		start();
		// Callback 0 is data, which gets the request in req and answers with reply. Callback 1 is
		// ui. The state printed right after start is 0, so the listener is not running yet when
		// the script continues.
		Pages.load("", strs("ip", "127.0.0.1", "req", "", "reply", "pong: 1", "s", "") + ints("hs", "st") + "int\nn:port\nv:" + port + "\n"
				+ "net:createhttpserver:hs\nnet:httpsetdatarc:hs:0:req:reply\nnet:httpsetuirc:hs:1\nnet:starthttpserver:hs:port:ip\n" + state
				+ "fun:data\nPrint:req\nendfun\nfun:ui\n" + state + "net:httpstop:hs\n" + state + "endfun\n");
		assertEquals("pong: 1", await(port));
		// the data callback got the request; the UI callback then saw state 1, stopped the server, saw 0
		assertEquals("0|GET /hi HTTP/1.0\r\n\r\n|1|0", waitPrints(4));
		// a stopped server is refused (where the kernel still hands a blocked accept one more
		// connection, that one is answered and the next refused)
		assertTrue(ask(port) == null || ask(port) == null);
	}

	@Test
	public void httpServerStopsBeforeItStartsAndStartsAgainAfterAClientDrops() throws Exception {
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		start();
		// httpstop runs before any start. data is an empty callback, and go and state are called
		// by the test itself.
		Page p = Pages.load("", strs("ip", "127.0.0.1", "req", "", "reply", "pong: 1") + ints("hs", "st") + "int\nn:port\nv:" + port + "\n"
				+ "net:createhttpserver:hs\nnet:httpsetdatarc:hs:0:req:reply\nnet:httpstop:hs\n"
				+ "fun:data\nendfun\nfun:go\nnet:starthttpserver:hs:port:ip\nendfun\nfun:state\nnet:httpserverstate:st:hs\nendfun\n");
		// stopping a server that has not started is no error
		assertEquals("[]", Pages.errors().toString());
		// Each of the two rounds waits up to 100 × 20 ms for state 0, starts the server and checks
		// a reply. It then opens a connection and closes it with linger 0, which resets it. The
		// second round shows that a start after such a drop listens again.
		for (int round = 0; round < 2; round++) {
			for (int i = 0; i < 100; i++) {
				p.theCoolCode.ExecuteFunctionCallByFunctionName("state");
				if (p.theCoolCode.GetRootStatementIntValue("st") == 0)
					break;
				Thread.sleep(20);
			}
			p.theCoolCode.ExecuteFunctionCallByFunctionName("go");
			assertEquals("pong: 1", await(port));
			// a client that drops its connection at once ends the listener; a new start listens again
			try (Socket c = new Socket("127.0.0.1", port)) {
				c.setSoLinger(true, 0);
			}
		}
	}

	/** Asks the port until the server that the script starts answers, and gives the reply. */
	static String await(int port) throws Exception {
		String got = null;
		// It makes up to 100 tries, each of 20 ms sleep plus 50 ms of looper time, and returns
		// null if the port never answered.
		for (int i = 0; i < 100 && got == null; i++) {
			Thread.sleep(20);
			Pages.idle(50);
			got = ask(port);
		}
		return got;
	}

	/** Sends a request to the port and gives the reply, or null when the port refuses it. */
	static String ask(int port) throws IOException {
		// HTTP/1.0 with no keep-alive, so readAllBytes reads until the server closes the
		// connection. A refused or reset connection throws SocketException and gives null. A 5 s
		// read timeout throws SocketTimeoutException, which is not a SocketException, so it
		// escapes as IOException.
		try (Socket c = new Socket("127.0.0.1", port)) {
			c.setSoTimeout(5000);
			c.getOutputStream().write("GET /hi HTTP/1.0\r\n\r\n".getBytes());
			return new String(c.getInputStream().readAllBytes());
		} catch (SocketException e) {
			return null;
		}
	}

	static String postReport(String h) {
		// The report prints three lines: state, percent and info.
		return "post:getstate:" + h + ":st\n" + pi("st") + "post:getp:" + h + ":p\n" + pi("p") + "post:getinfo:" + h + ":info\nPrint:info\n";
	}

	@Test
	public void postSendsTheFormAndFileAndReportsTheReply() throws Exception {
		// The handler echoes each multipart part as name:filename=value; with the header block cut
		// at the first blank line and the trailing CRLF dropped from the value. A query string
		// makes it answer 500, so /post?fail takes the failure path.
		server.createContext("/post", x -> {
			String body = new String(x.getRequestBody().readAllBytes(), "UTF-8");
			String type = x.getRequestHeaders().getFirst("Content-Type");
			// In the body, the boundary is the header's boundary= value prefixed with two dashes.
			String b = "--" + type.substring(type.indexOf("boundary=") + 9);
			StringBuilder reply = new StringBuilder();
			for (String part : body.split(b)) {
				int i = part.indexOf("\r\n\r\n");
				// Pieces with no blank line, such as the empty piece before the first boundary and
				// the closing "--" piece, are skipped.
				if (i > 0) {
					reply.append(part.substring(0, i).replaceAll("(?s).*?name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?.*", "$1:$3="))
							.append(part, i + 4, part.length() - 2).append(';');
				}
			}
			byte[] out = reply.toString().getBytes("UTF-8");
			x.sendResponseHeaders(x.getRequestURI().getQuery() == null ? 200 : 500, out.length);
			x.getResponseBody().write(out);
			x.close();
		});
		Files.write(new File(g, "up.txt").toPath(), "file body\n".getBytes());
		start();
		// h posts the field name=a: b and the file up.txt, with callback 0 (ok). h2 posts nothing
		// to the failing url, with callback 1 (bad). The report on h runs before either post.
		Pages.load("", strs("url", base + "/post", "bad", base + "/post?fail", "k", "name", "v", "a: b", "fk", "up", "f", "gfile://up.txt",
				"info", "", "s", "") + ints("h", "h2", "st", "p")
				+ "post:create:h\npost:addpar:h:k:v\npost:addfile:h:fk:f\npost:setrc:h:0\n" + postReport("h") + "post:post:h:url\n"
				+ "post:create:h2\npost:setrc:h2:1\npost:post:h2:bad\n"
				+ "fun:ok\n" + postReport("h") + "endfun\nfun:bad\n" + postReport("h2") + "endfun\n");
		// Nine lines means the report before posting plus one report from each callback, three
		// lines each.
		String p = waitPrints(3 + 6);
		// Before posting, the job shows state 0, percent 0 and empty info.
		assertTrue(p, p.startsWith("0|0||"));
		assertTrue(p, p.contains("|2|100|name:=a: b;up:up.txt=file body\n;"));
		// The 500 reply leaves h2 in state -1 at percent 100, with the IOException text as its
		// info.
		assertTrue(p, p.contains("|-1|100|java.io.IOException: Server returned HTTP response code: 500"));
	}
}

package com.forcetech.android;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the ForceTV native P2P TV client, which runs in the app's process and is driven
 * through its local HTTP API on 127.0.0.1:9906 (see cfy.goo.cfyres.CfyForceTV). This stand-in has
 * no P2P network: initForceClient() starts (once per process) a small HTTP service on
 * 127.0.0.1:9906 that serves channels from a local folder.
 * Setting: the System property forcetv.dir names that folder (default: java.io.tmpdir/forcetv),
 * read on each request. Channel id X is the file named X or X.<ext> in it; server= is ignored.
 * - /api?func=query_process_info: the pid of this process.
 * - /api?func=switch_chan&id=X: X plays at http://127.0.0.1:9906/X.<type> (the file's bytes).
 * - /api?func=start_chan&id=X&path=P&file=F: copies X to P/F on a worker thread.
 * - /api?func=query_chan_data_info&id=X: datainfo 0 to the file's size, one range 0 to the bytes
 *   copied (the whole file for a played channel).
 * - /api?func=stop_chan&id=X ends X; /api?func=exit_process ends every channel (the service
 *   itself lives as long as the process).
 * Replies are <result reason="success">...</result>; an unknown channel or func, or a failed
 * copy, gets reason="failed".
 */
public class ForceTV {
	private static ServerSocket server;
	private static final Map<String, Chan> chans = new ConcurrentHashMap<String, Chan>();

	private static class Chan {
		File src;
		volatile long done;
		volatile boolean stopped;
		volatile boolean failed;
	}

	public void initForceClient() {
		synchronized (ForceTV.class) {
			if (server != null)
				return;
			try {
				server = new ServerSocket(9906, 50, InetAddress.getByName("127.0.0.1"));
			} catch (IOException e) {
				// Another copy of this class (another class loader in the same process) may hold the port.
				Log.w("ForceTV", "cannot listen on 127.0.0.1:9906", e);
				return;
			}
		}
		daemon(new Runnable() {
			public void run() {
				while (true) {
					try {
						final Socket s = server.accept();
						daemon(new Runnable() {
							public void run() {
								answer(s);
							}
						});
					} catch (IOException e) {
						Log.w("ForceTV", e);
					}
				}
			}
		});
	}

	private static void daemon(Runnable r) {
		Thread t = new Thread(r, "ForceTV");
		t.setDaemon(true);
		t.start();
	}

	private static void answer(Socket s) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
			String line = in.readLine();
			String h;
			while ((h = in.readLine()) != null && h.length() > 0) {
				// the headers are not needed
			}
			// "GET /api?func=... HTTP/1.1": the target may hold raw spaces, as CfyForceTV does not encode it.
			String target = line.substring(line.indexOf(' ') + 2, line.lastIndexOf(' '));
			int q = target.indexOf('?');
			String name = q < 0 ? target : target.substring(0, q);
			OutputStream out = s.getOutputStream();
			if (name.equals("api")) {
				byte[] b = api(params(target.substring(q + 1))).getBytes(StandardCharsets.UTF_8);
				head(out, "200 OK", "text/xml; charset=utf-8", b.length);
				out.write(b);
			} else {
				Chan c = chans.get(name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
				if (c == null) {
					head(out, "404 Not Found", "text/plain", 0);
				} else {
					head(out, "200 OK", "application/octet-stream", c.src.length());
					Files.copy(c.src.toPath(), out);
				}
			}
			out.flush();
		} catch (IOException e) {
			Log.w("ForceTV", e);
		} finally {
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}

	private static void head(OutputStream out, String status, String type, long length) throws IOException {
		out.write(("HTTP/1.0 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + length
				+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
	}

	private static Map<String, String> params(String query) {
		Map<String, String> p = new HashMap<String, String>();
		for (String kv : query.split("&")) {
			int e = kv.indexOf('=');
			if (e > 0)
				p.put(kv.substring(0, e), kv.substring(e + 1));
		}
		return p;
	}

	private static String api(Map<String, String> p) {
		String id = p.get("id");
		String func = p.get("func");
		if ("query_process_info".equals(func))
			return ok("<process pid=\"" + ProcessHandle.current().pid() + "\"/>");
		if ("switch_chan".equals(func) || "start_chan".equals(func)) {
			File f = find(id);
			if (f == null)
				return "<result reason=\"failed\"/>";
			Chan c = new Chan();
			c.src = f;
			if ("switch_chan".equals(func))
				c.done = f.length();
			stop(chans.put(id, c));
			if ("start_chan".equals(func))
				download(c, new File(p.get("path"), p.get("file")));
			return ok("");
		}
		if ("query_chan_data_info".equals(func)) {
			Chan c = chans.get(id);
			if (c == null || c.failed)
				return "<result reason=\"failed\"/>";
			long size = c.src.length();
			return ok("<channel file_size=\"" + size + "\"><datainfo begin=\"0\" end=\"" + size
					+ "\" play=\"0\" cache_time=\"0\"><range begin=\"0\" end=\"" + c.done + "\"/></datainfo></channel>");
		}
		if ("stop_chan".equals(func)) {
			stop(chans.remove(id));
			return ok("");
		}
		if ("exit_process".equals(func)) {
			for (String k : chans.keySet())
				stop(chans.remove(k));
			return ok("");
		}
		return "<result reason=\"failed\"/>";
	}

	private static String ok(String body) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><result reason=\"success\">" + body + "</result>";
	}

	private static void stop(Chan c) {
		if (c != null)
			c.stopped = true;
	}

	/** The channel's file in the forcetv.dir folder, or null. */
	private static File find(final String id) {
		File dir = new File(System.getProperty("forcetv.dir", new File(System.getProperty("java.io.tmpdir"), "forcetv").getPath()));
		File[] f = dir.listFiles((d, n) -> n.equals(id) || n.startsWith(id + "."));
		return f == null || f.length == 0 ? null : f[0];
	}

	private static void download(final Chan c, final File dest) {
		daemon(new Runnable() {
			public void run() {
				dest.getAbsoluteFile().getParentFile().mkdirs();
				try (InputStream in = new FileInputStream(c.src); OutputStream out = new FileOutputStream(dest)) {
					byte[] b = new byte[65536];
					int n;
					while (!c.stopped && (n = in.read(b)) > 0) {
						out.write(b, 0, n);
						c.done += n;
					}
				} catch (IOException e) {
					Log.w("ForceTV", e);
					c.failed = true;
				}
			}
		});
	}
}

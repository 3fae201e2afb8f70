package cfy.goo.cfyres;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An HTTP POST of a multipart/form-data body (the text fields in params, then the files in files,
 * in the order they were added), sent on its own thread once SetUrl gives the address.
 * state is 0 before any post, 1 while posting, 2 when the reply has been read and -1 on error.
 * percent is the percent of the body sent. Ref is the reply's text, or the error's text when state is -1.
 * The callback runs on the main thread after each post, whether it succeeded or not.
 */
public class CfyPost {
	private static final String BOUNDARY = "----CfyPostBoundary7d91f3a2c4";

	public Map<String, String> params = new LinkedHashMap<String, String>();
	public Map<String, File> files = new LinkedHashMap<String, File>();
	public volatile int state = 0;
	public volatile int percent = 0;
	public volatile String Ref = "";

	private CfyReCall reCall;
	private Handler handler = new Handler(Looper.getMainLooper());

	public void SetRefCall(CfyReCall reCall) {
		this.reCall = reCall;
	}

	// Starts the post to url on a new thread.
	public void SetUrl(final String url) {
		state = 1;
		percent = 0;
		Ref = "";
		new Thread() {
			@Override
			public void run() {
				try {
					Ref = post(url);
					state = 2;
				} catch (Exception e) {
					e.printStackTrace();
					Ref = e.toString();
					state = -1;
				}
				if (reCall != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							reCall.Call();
						}
					});
				}
			}
		}.start();
	}

	private String post(String url) throws Exception {
		// Every part header, and the closing boundary, is made first so that the body's length is
		// known and the body can be streamed with a fixed length.
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, String> p : params.entrySet()) {
			text.append("--").append(BOUNDARY).append("\r\n");
			text.append("Content-Disposition: form-data; name=\"").append(p.getKey()).append("\"\r\n\r\n");
			text.append(p.getValue()).append("\r\n");
		}
		byte[] textPart = text.toString().getBytes(StandardCharsets.UTF_8);
		List<byte[]> fileHeads = new ArrayList<byte[]>();
		long total = textPart.length;
		for (Map.Entry<String, File> f : files.entrySet()) {
			String head = "--" + BOUNDARY + "\r\n"
					+ "Content-Disposition: form-data; name=\"" + f.getKey() + "\"; filename=\""
					+ f.getValue().getName() + "\"\r\n"
					+ "Content-Type: application/octet-stream\r\n\r\n";
			byte[] headBytes = head.getBytes(StandardCharsets.UTF_8);
			fileHeads.add(headBytes);
			total += headBytes.length + f.getValue().length() + 2;
		}
		byte[] end = ("--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.UTF_8);
		total += end.length;

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			conn.setFixedLengthStreamingMode(total);

			OutputStream out = conn.getOutputStream();
			long sent = 0;
			out.write(textPart);
			sent += textPart.length;
			percent = (int) (sent * 100 / total);
			int i = 0;
			byte[] buffer = new byte[8192];
			for (File file : files.values()) {
				byte[] head = fileHeads.get(i++);
				out.write(head);
				sent += head.length;
				InputStream in = new FileInputStream(file);
				try {
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
						sent += len;
						percent = (int) (sent * 100 / total);
					}
				} finally {
					in.close();
				}
				out.write("\r\n".getBytes(StandardCharsets.UTF_8));
				sent += 2;
			}
			out.write(end);
			out.close();
			percent = 100;

			// An error status (400 and above) makes getInputStream throw, so it ends as state -1.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			try {
				int len;
				while ((len = in.read(buffer)) != -1) {
					reply.write(buffer, 0, len);
				}
			} finally {
				in.close();
			}
			return new String(reply.toByteArray(), StandardCharsets.UTF_8);
		} finally {
			conn.disconnect();
		}
	}
}

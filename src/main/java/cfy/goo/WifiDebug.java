/*
 * Keeps one shared instance that streams the device's logcat output to a host over a TCP socket.
 * Get(ip) stores a host or host:port. Begin then connects on a new thread, sends the device model,
 * and forwards logcat lines only if the host replies "ok". Wirte drops text until the connection
 * exists. Close only sends a "close" line; forwarding stops when the log stream ends or a write
 * has failed.
 */
package cfy.goo;

import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;

public class WifiDebug {
	private static WifiDebug debug = null;
	private PrintWriter os;
	private String ip;
	private Thread thread = null;

	private WifiDebug() {

	}

	public void Wirte(String str) {
		if (os != null) {
			os.println(str);
			os.flush();
		}
	}

	public void Close() {
		Wirte("close");
	}

	public static WifiDebug Get() {
		if (debug == null) {
			debug = new WifiDebug();
		}
		return debug;
	}

	public static WifiDebug Get(String ip) {
		if (debug == null) {
			debug = new WifiDebug();
		}
		debug.ip = ip;
		return debug;
	}

	/**
	 * ip must already be set through Get(ip), because the thread splits it.
	 */
	public void Begin() {

		thread = new Thread(new Runnable() {
			Process mLogcatProc = null;
			BufferedReader reader = null;
			private String line;

			@Override
			public void run() {
				try {
					String[] hostPort = ip.split(":");
					// Example: "host:9000" connects to port 9000, while a value without a colon
					// uses 7878.
					Socket socket = new Socket(hostPort[0], hostPort.length > 1 ? Integer.parseInt(hostPort[1]) : 7878);
					os = new PrintWriter(socket.getOutputStream());
					BufferedReader is = new BufferedReader(
							new InputStreamReader(socket.getInputStream()));

					Wirte("conn|——|" + Build.MODEL);
					// Blocks until the host sends one line; readLine returns null if the host
					// closes first.
					line = is.readLine();
					
					Log.v("is:::::", line);

					if (line.equals("ok")) {
						mLogcatProc = Runtime.getRuntime().exec(
								"logcat -v time");
						reader = new BufferedReader(new InputStreamReader(
								mLogcatProc.getInputStream()));

						while ((line = reader.readLine()) != null) {

							// A write to a closed connection leaves its error in the writer.
							if (os.checkError()) {
								break;
							}

							Wirte(line);
							

						}
					}
					os.close();
					is.close();
					socket.close();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The logcat process is destroyed even when the connection or a write throws.
					if (mLogcatProc != null)
						mLogcatProc.destroy();
				}

			}
		});

		thread.start();

	}
}

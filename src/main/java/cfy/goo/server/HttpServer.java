package cfy.goo.server;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cfy.goo.cfyres.CfyReCall;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;

public class HttpServer {

	private String responseText;
	private ServerSocket serverSocket = null;

	private String requestData;

	private CfyReCall recallCallback;
	private CfyServerReCall serverRecallCallback;
	public int State = 0;

	public void SetRC(CfyReCall rc) {
		this.recallCallback = rc;
	}

	public void SetRC(CfyServerReCall src) {
		this.serverRecallCallback = src;
	}

	private Handler messageHandler;

	/**
	 * Closing the socket makes the blocked accept throw, which ends the listener thread; State
	 * becomes -1 only if closing itself fails. Before the listener has bound there is nothing to close.
	 */
	public void Close() {
		try {
			if (this.serverSocket != null)
				this.serverSocket.close();
			this.State = 0;
		} catch (IOException e) {
			e.printStackTrace();
			this.State = -1;
		}
	}

	public void start(final int port, final String host) {
		// State 1 means bound and accepting, so a second start while listening does nothing.
		if (this.State == 1) {
			return;
		}
		// This Handler belongs to the calling thread's Looper, so start must run on a Looper
		// thread; message 1 runs recallCallback there.
		messageHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 0:
					// Binding and the blocking accept loop run on their own thread, keeping the
					// Handler's thread free.
					new Thread() {
						@Override
						public void run() {
							byte[] buffer = new byte[512];
							Socket socket = null;
							try {
								System.out.println("开始监听:" + port);
								SocketAddress addr = null;
								// An empty host binds the wildcard address on the port.
								if (host.length() == 0) {
									addr = new InetSocketAddress(port);
								} else {
									addr = new InetSocketAddress(host, port);
								}
								serverSocket = new ServerSocket();
								serverSocket.bind(addr);
								State = 1;
								while (true) {
									socket = serverSocket.accept();
									requestData = "";
									int temlen = 0;
									// Reading stops at the first read shorter than the 512-byte
									// buffer.
									do {
										temlen = socket.getInputStream().read(
												buffer);
										// only the bytes actually read belong to this request
										if (temlen > 0) {
											requestData = requestData
													+ new String(buffer, 0, temlen);
										}

									} while (temlen == 512);
									if (serverRecallCallback != null) {
										responseText = serverRecallCallback
												.Call(requestData);
									} else {
										// Without a server callback the client gets an empty body.
										responseText = "";
									}
									Log.v("htem:::", responseText);
									socket.getOutputStream().write(
											responseText.getBytes());
									socket.close();

									// Sent only after the connection is closed, so recallCallback
									// runs once per answered request.
									Message temmsg = messageHandler
											.obtainMessage();
									temmsg.what = 1;
									temmsg.sendToTarget();
								}
							} catch (Exception e) {
								// Any failure, including accept after Close, ends the loop, closes
								// both sockets so the port can be bound again, and resets State to 0.
								try {
									if (socket != null)
										socket.close();
									serverSocket.close();
								} catch (Exception e1) {
								}
								State = 0;
							}

						};
					}.start();
					break;
				case 1:
					if (recallCallback != null) {
						recallCallback.Call();
					}
					break;
				}
			};
		};
		this.messageHandler.sendEmptyMessage(0);
	}

}

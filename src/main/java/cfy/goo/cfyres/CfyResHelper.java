/*
 * Central registry and dispatcher for the script runtime. A lazily created singleton holds every
 * script-visible resource in a map keyed by the int id that CreateRes returns. Static fields hold
 * the activity, the context and the handlers that Android callbacks are routed to: activity
 * results go by request code, key presses to keyEvent, and touches to every entry of motionEvents.
 * Cookies are kept per host and port in a serialized map file, and finish closes servers, music
 * and the debug link.
 */
package cfy.goo.cfyres;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import cfy.goo.CFYContext;
import cfy.goo.MyRelativeLayout;
import cfy.goo.WifiDebug;
import cfy.goo.cfyanimation.CfyAnimation;
import cfy.goo.cfyres.media.CfyMusic;
import cfy.goo.server.HttpServer;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CfyResHelper {

	public static HashMap<String, CfyMotionEvent> motionEvents = new HashMap<String, CfyMotionEvent>();
	public static CfyCarema carema;
	public static CFYContext Root;
	public static final int REQUESTCODE_CAREMA = 20001;
	public static final int REQUESTCODE_ALBUM_KITKAT = 20004;
	public static final int REQUESTCODE_ALBUM = 20003;

	public static final int FILECHOOSER_RESULTCODE = 30001;
	public static final int PHOTO_REQUEST_CUT = 20002;
	private static CfyResHelper content;
	public static Activity MyContext;
	public static Context AppContext;

	public static CfyAlbum album;
	public static CfyCROP crop;

	/**
	 * Maps each resource id to its object. Ids are the objects' hashCode values; callers pass them
	 * around as long, and every lookup narrows them back to int.
	 */
	private HashMap<Integer, Object> resources = new HashMap<Integer, Object>();
	public static CfyKeyEvent keyEvent;
	public static MyRelativeLayout Rly;
	public static MyWebChromeClient myWebChromeClient;

	@SuppressLint("UseSparseArrays")
	private CfyResHelper() {

	}

	private static void SaveSessionObj(HashMap<String, String> s) {
		try (FileOutputStream fs = new FileOutputStream(
					CfyFile.SessionFileToFile(".mysession"));
				ObjectOutputStream os = new ObjectOutputStream(fs)) {
			os.writeObject(s);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// 读取
	@SuppressWarnings("unchecked")
	private static HashMap<String, String> ReadSessionObj() {
		HashMap<String, String> s = null;
		try (FileInputStream fs = new FileInputStream(
					CfyFile.SessionFileToFile(".mysession"));
				ObjectInputStream os = new ObjectInputStream(fs)) {
			s = (HashMap<String, String>) os.readObject();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return s;
	}

	/**
	 * Sends the cookie saved earlier for this host and port. The key joins host and port as text:
	 * host h with port 8080 gives h8080, and a URL without an explicit port gives h-1.
	 */
	public static void SetSession(HttpURLConnection conn) {
		HashMap<String, String> session = ReadSessionObj();
		if (session != null) {
			try {
				String key = conn.getURL().getHost() + conn.getURL().getPort();
				if (session.containsKey(key)) {
					String session_value = session.get(key);
					conn.setRequestProperty("Cookie", session_value);
				}
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Saves the Set-Cookie header only when it is non-empty and differs from the stored value, so
	 * an unchanged cookie causes no file write.
	 */
	public static void GetSession(HttpURLConnection conn) {
		HashMap<String, String> session = ReadSessionObj();
		if (session == null) {
			session = new HashMap<String, String>();
		}

		try {
			String key = conn.getURL().getHost() + conn.getURL().getPort();
			String session_value = conn.getHeaderField("Set-Cookie");
			if (!session.containsKey(key)
					|| (session.containsKey(key) && !session.get(key).equals(
							session_value))) {
				if (session_value != null && session_value.length() > 0) {
					session.put(key, session_value);
					SaveSessionObj(session);
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Request codes not listed here are ignored. Each listed handler must be assigned before its
	 * activity is started.
	 */
	public static void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		switch (requestCode) {
		case REQUESTCODE_CAREMA:
			carema.onActivityResult(requestCode, resultCode, data);
			break;
		case REQUESTCODE_ALBUM:
		case REQUESTCODE_ALBUM_KITKAT:
			album.onActivityResult(requestCode, resultCode, data);
			break;
		case PHOTO_REQUEST_CUT:
			crop.onActivityResult(requestCode, resultCode, data);
			break;
		case CfyResHelper.FILECHOOSER_RESULTCODE:
			myWebChromeClient.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	/**
	 * Returns true, consuming the event, only when the script function set the key-code variable
	 * to 0. Key-up events and a missing handler give false.
	 */
	public static boolean Key(KeyEvent e) {
		Log.v("key:::", e.toString());
		// Only key-down events reach the script.
		if (e.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyEvent != null) {
				keyEvent.Call(e.getKeyCode());
				if (keyEvent.GetKeyCode() == 0)
					return true;
			}
		}
		return false;
	}

	/**
	 * Actions map to 1 for down, 2 for up or cancel, 3 for move and 0 for anything else. The loop
	 * walks an array copy of the handlers rather than the map's live view.
	 */
	public static void OnTouchEvent(MotionEvent e) {
		synchronized (motionEvents) {
			int action = 0;
			if (motionEvents.size() > 0) {
				switch (e.getAction()) {
				case MotionEvent.ACTION_DOWN:
					action = 1;
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					action = 2;
					break;
				case MotionEvent.ACTION_MOVE:
					action = 3;
					break;
				}
				Object[] motions = motionEvents.values().toArray();
				CfyMotionEvent motionEvent;
				for (int i = 0; i < motions.length; i++) {
					motionEvent = (CfyMotionEvent) motions[i];
					motionEvent.Call(e.getX(), e.getY(), action);

				}
			}
		}
	}

	/**
	 * Closes only objects whose class is exactly HttpServer or CfyMusic, not subclasses. An error
	 * on one entry is ignored so the rest still close, and the resource map itself is left filled.
	 */
	public static void finish() {
		CfyAnimation.list.clear();
		Iterator iter = CfyResHelper.GetCfyResHelper().resources.entrySet().iterator();

		while (iter.hasNext()) {
			try {
				Map.Entry<Integer, Object> entry = (Map.Entry<Integer, Object>) iter
						.next();
				Object val = entry.getValue();
				if (val.getClass().equals(HttpServer.class)) {
					HttpServer hs = (HttpServer) val;
					hs.Close();
				}
				if (val.getClass().equals(CfyMusic.class)) {
					((CfyMusic) val).Close();
				}
			} catch (Exception ex) {
			}
		}
		WifiDebug.Get().Close();
	}

	public static CfyResHelper GetCfyResHelper() {
		if (content == null)
			content = new CfyResHelper();
		return content;
	}

	/**
	 * Registers res under its hashCode and returns that id; null gives 0 and stores nothing. Two
	 * objects with equal hash codes share an id, and the later one replaces the earlier.
	 */
	public int CreateRes(Object res) {
		int ret = 0;
		if (res == null)
			ret = 0;
		else {
			ret = res.hashCode();
			resources.put(ret, res);
		}
		return ret;
	}

	public Object GetRes(long uid) {
		return resources.get((int) uid);
	}

	public void CloseRes(long uid) {
		resources.remove((int) uid);
	}

	/**
	 * Unlike CloseRes, also calls Close on a removed CfyHashMap or CfyArray.
	 */
	public void DeepCloseRes(long uid) {
		Object obj = resources.remove((int) uid);
		if (obj instanceof CfyHashMap)
			((CfyHashMap) obj).Close();
		else if (obj instanceof CfyArray)
			((CfyArray) obj).Close();
	}
}

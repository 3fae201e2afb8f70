/*
 * Drives device-facing script commands under Robolectric and checks what reaches the script or the
 * activity: shakes, key and touch listeners, display and orientation, intents from sys, picture
 * results, location fixes, reflective calls and the wifidebug mirror. Each test calls Pages.start
 * and loads a page from markup and a script built by Pages.lines. It then feeds simulated Android
 * input and reads script variables, or the Print lines recorded after a snapshot of
 * Pages.prints().size().
 */
package cfy.goo.cfyres.media;

import static cfy.goo.cfyres.media.MediaJobsTest.call;
import static cfy.goo.cfyres.media.MediaJobsTest.num;
import static cfy.goo.cfyres.media.MediaJobsTest.printsAfter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import cfy.goo.CFYContext;
import cfy.goo.Page;
import cfy.goo.Pages;
import cfy.goo.cfyres.CfyResHelper;
import cfy.goo.widget.goo.text;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;

/** setShake, keyb, motion, getDisplay, setOrientation, screen, sys and WifiDebug (sys:app: ShareTest). */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {

	@Test
	public void shakeUsesTheScriptsThreshold() throws Exception {
		Pages.start();
		// The accelerometer is added to the shadow SensorManager before Pages.load, so one exists
		// when the script's setShake runs.
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sm).addSensor(acc);
		// Item sh writes "shaken" into text t. The script passes its id in e and a threshold of
		// 5000 in th, so a speed of 6000 runs sh and a speed of 3000 does not.
		Page p = Pages.load("<text id=\"t\" x=\"0\" y=\"0\" width=\"100\" height=\"50\">a</text>"
				+ "<item id=\"sh\"><SetTextValue textId=\"t\">shaken</SetTextValue></item>",
				Pages.lines("string", "n:e", "v:sh", "int", "n:th", "v:5000", "setShake:e:th"));
		// a change of 30 in 100 ms is speed 3000, of 60 is 6000
		float[] x = {0, 30, 90};
		// Timestamps are in nanoseconds, which puts the samples at 0, 100 and 200 ms. The first
		// sample only sets a starting point, so t changes only on the third.
		for (int i = 0; i < 3; i++) {
			shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, new float[] {x[i], 0, 0})
					.setTimestamp(i * 100000000L).build());
			assertEquals(i == 2, "shaken".equals(((text) p.FindgooWidget("t")).value));
		}
	}

	@Test
	public void keysAndTouchesReachTheScriptOnceUntilRemoved() throws Exception {
		Pages.start();
		Activity a = CfyResHelper.MyContext;
		int n = Pages.prints().size();
		// onkey prints the key code k and ontouch the action code ac. The keyb and motion lines at
		// load register them to fill k, x, y and ac, and off removes both.
		Page p = Pages.load("<text id=\"t\" x=\"20\" y=\"40\" width=\"280\" height=\"60\"><![CDATA[t]]></text>",
				Pages.lines("int", "n:k", "v:", "int", "n:ac", "v:", "float", "n:x", "v:", "float", "n:y", "v:", "string", "n:ss", "v:",
				"fun:onkey", "IntToString:k:ss", "Print:ss", "endfun",
				"fun:ontouch", "IntToString:ac:ss", "Print:ss", "endfun",
				"fun:off", "keyb:remove", "motion:remove", "endfun",
				"keyb:keyd:k:0", "motion:set:x:y:ac:1"));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		// A key-up adds no print. The expected 24 and 57 are the codes of KEYCODE_VOLUME_UP and
		// KEYCODE_ALT_LEFT.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ALT_RIGHT));
		// a tap on the text's middle, in window pixels, arrives in page units
		View t = (View) p.FindgooWidget("t");
		int[] at = new int[2];
		t.getLocationInWindow(at);
		// The centre is the window position plus half the size. In page units that comes back as
		// 20 + 280 / 2 = 160 and 40 + 60 / 2 = 70, checked within 1.
		float tx = at[0] + t.getWidth() / 2f, ty = at[1] + t.getHeight() / 2f;
		// MotionEvent's ACTION_DOWN is 0 and ACTION_UP is 1, yet the script prints 1 and 2 for
		// them.
		a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, tx, ty, 0));
		assertEquals(160, p.theCoolCode.GetRootStatementFloatValue("x"), 1);
		assertEquals(70, p.theCoolCode.GetRootStatementFloatValue("y"), 1);
		a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, tx, ty, 0));
		// After off, the volume key and the touch that follow add nothing to the four expected
		// prints.
		call(p, "off");
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 400, 0));
		// one call a key-down, a right-hand Alt as the left one; touch down 1, up 2
		assertEquals(Arrays.asList("24", "57", "1", "2"), printsAfter(n));
	}

	@Test
	public void displayOrientationAndScreen() throws Exception {
		CFYContext ctx = Pages.start();
		Activity a = CfyResHelper.MyContext;
		// At load, setOrientation gets the literal 0 and the screen leaves fullscreen. portrait
		// passes o, which holds 1, and goes fullscreen.
		Page p = Pages.load("", Pages.lines("int", "n:w", "v:", "int", "n:h", "v:", "int", "n:o", "v:1",
				"fun:portrait", "setOrientation:o", "screen:s:full", "endfun",
				"getDisplay:w:h", "setOrientation:0", "screen:s:exit"));
		assertEquals(ctx.displayWidth, num(p, "w"));
		assertEquals(ctx.displayHeight, num(p, "h"));
		// A script value of 0 maps to SCREEN_ORIENTATION_LANDSCAPE and 1 maps to
		// SCREEN_ORIENTATION_PORTRAIT.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
		assertEquals(0, a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		call(p, "portrait");
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
		assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
	}

	@Test
	public void sysStartsUrlsAndActionsAndGivesTheSdPath() throws Exception {
		Pages.start();
		ShadowActivity sa = shadowOf(CfyResHelper.MyContext);
		// r1 to r5 take each start's result in order: a tel url, this package's app url and an
		// unknown foo scheme. Then come two VIEW actions, the second given 1 and uid 77.
		Page p = Pages.load("", Pages.lines("int", "n:r1", "v:", "int", "n:r2", "v:", "int", "n:r3", "v:", "int", "n:r4", "v:", "int", "n:r5", "v:",
				"string", "n:tel", "v:tel:555", "string", "n:app", "v:app://" + RuntimeEnvironment.getApplication().getPackageName(),
				"string", "n:no", "v:foo:x", "string", "n:act", "v:android.intent.action.VIEW", "int", "n:z", "v:0", "int", "n:one", "v:1",
				"int", "n:uid", "v:77", "string", "n:sd", "v:x",
				"fun:sd", "sys:getSDPath:sd", "endfun",
				"sys:start:r1:tel", "sys:start:r2:app", "sys:start:r3:no", "sys:startAction:r4:act:z:z", "sys:startAction:r5:act:one:uid", "sys:getSDPath:sd"));
		assertEquals(Arrays.asList(1L, 1L, 0L, 1L, 1L), Arrays.asList(num(p, "r1"), num(p, "r2"), num(p, "r3"), num(p, "r4"), num(p, "r5")));
		// The second startAction went out for a result, with 77 as its request code.
		assertEquals(77, sa.getNextStartedActivityForResult().requestCode);
		// the latest first: both actions, the app, the call
		assertEquals(Intent.ACTION_VIEW, sa.getNextStartedActivity().getAction());
		assertEquals(Intent.ACTION_VIEW, sa.getNextStartedActivity().getAction());
		assertEquals(RuntimeEnvironment.getApplication().getPackageName(), sa.getNextStartedActivity().getPackage());
		Intent call = sa.getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL + " tel:555", call.getAction() + " " + call.getDataString());
		// With storage unmounted, the getSDPath at load wrote an empty string over x.
		assertEquals("", p.theCoolCode.GetRootStatementStrValue("sd"));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		call(p, "sd");
		assertEquals(Environment.getExternalStorageDirectory().toString(), p.theCoolCode.GetRootStatementStrValue("sd"));
		// an sms url writes to its own number with its own message
		assertEquals(1, cfy.goo.code.execute.ExecNet.start("sms://123?message=hi"));
		Intent sms = sa.getNextStartedActivity();
		assertEquals("smsto:123 hi", sms.getDataString() + " " + sms.getStringExtra("sms_body"));
		// a url without a scheme starts nothing
		Page q = Pages.load("", Pages.lines("int", "n:r", "v:9", "string", "n:u", "v:nothing", "sys:start:r:u"));
		assertEquals(0L, num(q, "r"));
	}

	@Test
	public void sysCameraCropAlbumAndLocationAnswerTheScript() throws Exception {
		Pages.start();
		ShadowActivity sa = shadowOf(CfyResHelper.MyContext);
		File src = File.createTempFile("src", ".jpg");
		Files.write(src.toPath(), "IMG".getBytes(StandardCharsets.UTF_8));
		File to = new File(src.getParent(), src.getName() + ".out.jpg");
		int n = Pages.prints().size();
		// got prints the answered path and its ok flag, and loc prints the fix's source and
		// latitude. location:add:1 at load starts the updates that off removes.
		Page p = Pages.load("", Pages.lines("string", "n:ss", "v:", "string", "n:to", "v:file://" + to.getPath(),
				"string", "n:src", "v:file://" + src.getPath(), "int", "n:w", "v:100",
				"fun:got", "param:string:path", "param:int:ok", "Print:path", "IntToString:ok:ss", "Print:ss", "endfun",
				"fun:loc", "param:int:so", "param:float:lon", "param:float:lat", "param:float:acc", "param:int:tm",
				"IntToString:so:ss", "Print:ss", "FloatToString:lat:ss", "Print:ss", "endfun",
				"fun:camera", "sys:camera:to:0", "endfun",
				"fun:crop", "sys:crop:src:to:w:w:0", "endfun",
				"fun:album", "sys:album:to:0", "endfun",
				"fun:off", "sys:location:remove", "endfun",
				"sys:location:add:1"));
		// Even steps answer RESULT_OK and odd ones RESULT_CANCELED, each with src as data. The
		// sequence is camera ok, camera cancelled, crop ok, crop cancelled, album ok.
		String[] order = {"camera", "camera", "crop", "crop", "album"};
		for (int i = 0; i < order.length; i++) {
			call(p, order[i]);
			ShadowActivity.IntentForResult r = sa.getNextStartedActivityForResult();
			sa.receiveResult(r.intent, i % 2 == 0 ? Activity.RESULT_OK : Activity.RESULT_CANCELED, new Intent().setData(Uri.fromFile(src)));
		}
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(12.5);
		shadowOf(lm).simulateLocation(l);
		// Idling lets the fix reach loc before off runs. The fix sent after off adds no print.
		Pages.idle(100);
		call(p, "off");
		shadowOf(lm).simulateLocation(l);
		Pages.idle(100);
		String f = "file://" + to.getPath();
		// a cancelled camera is silent, a cancelled crop answers ("", 0); a gps fix is source 2
		assertEquals(Arrays.asList(f, "1", f, "1", "", "0", f, "1", "2", "12.5"), printsAfter(n));
		// to ends up holding src's bytes.
		assertEquals("IMG", new String(Files.readAllBytes(to.toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void sysInvokeMakesAndCallsObjects() throws Exception {
		Pages.start();
		// addpar queues "abc", so new builds a StringBuilder from it. clearpar empties the queue,
		// so call runs reverse with no arguments.
		Page p = Pages.load("", Pages.lines("int", "n:inv", "v:", "int", "n:obj", "v:", "int", "n:st", "v:", "string", "n:s", "v:abc",
				"string", "n:out", "v:", "string", "n:cls", "v:java.lang.StringBuilder", "string", "n:met", "v:reverse",
				"fun:bad", "sys:invoke:new:inv:met:obj", "sys:invoke:state:inv:st", "endfun",
				"sys:invoke:create:inv", "sys:invoke:addpar:inv:s", "sys:invoke:new:inv:cls:obj", "sys:invoke:clearpar:inv",
				"sys:invoke:call:inv:obj:met:out", "sys:invoke:state:inv:st"));
		assertEquals("cba", p.theCoolCode.GetRootStatementStrValue("out"));
		assertEquals(1, num(p, "st"));
		call(p, "bad");
		// bad passes the method name reverse as a class name, so new fails and state drops to 0.
		assertEquals(0, num(p, "st"));
	}

	@Test
	public void wifiDebugMirrorsPrintLinesToTheListenerTheStartCommandNames() throws Exception {
		// The listener uses an ephemeral loopback port. The 10 s timeouts on accept and on reads
		// keep a missed connection from hanging the test.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			server.setSoTimeout(10000);
			// The property is set before Pages.start and tells the app where to connect.
			System.setProperty("wifidebug", "127.0.0.1:" + server.getLocalPort());
			Pages.start();
			try (Socket s = server.accept()) {
				s.setSoTimeout(10000);
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
				// The app opens with a conn| line and gets ok back before any page prints.
				assertTrue(in.readLine().startsWith("conn|"));
				s.getOutputStream().write("ok\n".getBytes(StandardCharsets.UTF_8));
				s.getOutputStream().flush();
				Thread.sleep(200);
				Pages.load("", Pages.lines("string", "n:m", "v:mirrored", "Print:m"));
				String line;
				// Earlier lines are skipped. End of stream gives null, which fails the assert.
				do {
					line = in.readLine();
				} while (line != null && !line.equals("CoolPrint:::mirrored"));
				assertEquals("CoolPrint:::mirrored", line);
			}
		} finally {
			System.clearProperty("wifidebug");
		}
	}
}

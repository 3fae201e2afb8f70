/*
 * Runs the music, recorder, p2p, videorecorder and notification commands from page scripts under
 * Robolectric. ShadowMediaPlayer, ShadowCamera and the shadow NotificationManager take the place
 * of real media and services. Its static helpers are shared, and DeviceJobsTest imports call,
 * printsAfter and num. Tests snapshot Pages.prints().size() before loading a page, step time with
 * Pages.idle or Thread.sleep, then compare the script's later Print lines and variables.
 */
package cfy.goo.cfyres.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Button;
import android.widget.ToggleButton;

import cfy.goo.Page;
import cfy.goo.Pages;
import cfy.goo.cfytes.video.CfyCameraVideo;
import cfy.goo.code.execute.ExecNotification;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** music, recorder, p2p, videorecorder and notification, run from a page's script. */
@RunWith(RobolectricTestRunner.class)
public class MediaJobsTest {

	/**
	 * Runs the named script function, and the tests read its effects as soon as it returns.
	 */
	static void call(Page p, String fun) {
		p.theCoolCode.ExecuteFunctionCallByFunctionName(fun);
	}

	/** The Print lines after the first n. */
	static List<String> printsAfter(int n) {
		// n must not exceed the current count. subList gives a view over the list that
		// Pages.prints() returns.
		List<String> all = Pages.prints();
		return all.subList(n, all.size());
	}

	/**
	 * Reads an int script variable, widened to long.
	 */
	static long num(Page p, String var) {
		return p.theCoolCode.GetRootStatementIntValue(var);
	}

	/** A file that ShadowMediaPlayer plays for 1000 ms. */
	static String song(int errorAt) throws Exception {
		File f = File.createTempFile("song", ".mp3");
		// MediaInfo(1000, 0) gives a 1000 ms duration and no preparation delay. A positive errorAt
		// schedules an error with what 1 and extra 0 at that offset.
		ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(1000, 0);
		if (errorAt > 0)
			info.scheduleErrorAtOffset(errorAt, 1, 0);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getPath()), info);
		return "file://" + f.getPath();
	}

	@Test
	public void musicPlaysWithItsCallbackAndAnErrorStaysAnError() throws Exception {
		Pages.start();
		int n = Pages.prints().size();
		// u plays cleanly, while bad fails 200 ms in. cb prints the state each time the player
		// reports back.
		Page p = Pages.load("", Pages.lines("int", "n:m", "v:", "int", "n:s", "v:", "int", "n:pos", "v:", "int", "n:dur", "v:",
				"int", "n:at", "v:700", "string", "n:ss", "v:", "string", "n:u", "v:" + song(0), "string", "n:bad", "v:" + song(200),
				"fun:cb", "music:getstate:m:s", "IntToString:s:ss", "Print:ss", "endfun",
				"fun:q", "music:getstate:m:s", "music:getposition:m:pos", "music:getduration:m:dur", "endfun",
				"fun:pause", "music:pause:m", "music:seek:m:at", "endfun",
				"fun:start", "music:start:m", "endfun",
				"fun:stop", "music:stop:m", "endfun",
				"fun:bad", "music:play:m:bad:0", "endfun",
				"music:create:m", "music:play:m:u:0"));
		call(p, "q");
		// State 1 follows the play at load, and dur holds the 1000 ms length.
		assertEquals(1, num(p, "s"));
		assertEquals(1000, num(p, "dur"));
		Pages.idle(300);
		// At 300 ms the script pauses and seeks to 700. State 3 then means paused, with the
		// position sitting at 700.
		call(p, "pause");
		Pages.idle(50);
		call(p, "q");
		assertEquals(3, num(p, "s"));
		assertEquals(700, num(p, "pos"));
		call(p, "start");
		call(p, "q");
		assertEquals(1, num(p, "s"));
		// Restarted at 700, another 500 ms passes the 1000 ms end, so cb prints 2 before stop
		// prints 0.
		Pages.idle(500);
		call(p, "stop");
		// prepared 1, completed 2, stopped 0: pause, start and seek do not call back
		assertEquals(Arrays.asList("1", "2", "0"), printsAfter(n));

		call(p, "bad");
		// bad is prepared, printing 1, then fails at 200 ms. After 1500 ms, past its length, the
		// state still reads -1.
		Pages.idle(1500);
		call(p, "q");
		assertEquals(-1, num(p, "s"));
		assertEquals(Arrays.asList("1", "2", "0", "1", "-1"), printsAfter(n));
	}

	@Test
	public void recorderWritesTheFileAndReportsIt() throws Exception {
		Pages.start();
		int n = Pages.prints().size();
		File out = File.createTempFile("rec", ".mp3");
		Page p = Pages.load("", Pages.lines("int", "n:h", "v:", "string", "n:f", "v:file://" + out.getPath(),
				"fun:done", "param:string:r", "param:int:ok", "Print:r", "endfun",
				"fun:stop", "recorder:stop:h", "endfun",
				"recorder:create:h", "recorder:start:h:f:0"));
		// Recording runs in real time, so the test sleeps rather than idles.
		Thread.sleep(300);
		call(p, "stop");
		// The report arrives later. The loop polls up to 100 times, sleeping and idling, until a
		// print appears.
		for (int i = 0; i < 100 && printsAfter(n).isEmpty(); i++) {
			Thread.sleep(20);
			Pages.idle(50);
		}
		assertEquals(Arrays.asList(out.getPath()), printsAfter(n));
		assertTrue(out.length() > 0);
	}

	@Test
	public void p2pPlaysDownloadsAndStops() throws Exception {
		Pages.start();
		int n = Pages.prints().size();
		// Each 5000-byte file sits in the forcetv.dir directory, or in forcetv under the temp dir.
		// Each is named after its url's path and type.
		File dir = new File(System.getProperty("forcetv.dir", new File(System.getProperty("java.io.tmpdir"), "forcetv").getPath()));
		dir.mkdirs();
		Files.write(new File(dir, "mediach1.mp4").toPath(), new byte[5000]);
		Files.write(new File(dir, "mediach2.mp4").toPath(), new byte[5000]);
		File to = Files.createTempDirectory("dl").toFile();
		// h plays mediach1 and downloads it to part.mp4, with a callback that prints state and
		// percent. h2 downloads mediach2 and only stores its state in st2.
		Page p = Pages.load("", Pages.lines("int", "n:h", "v:", "int", "n:h2", "v:", "int", "n:st", "v:", "int", "n:st2", "v:", "int", "n:pc", "v:",
				"string", "n:ss", "v:", "string", "n:u", "v:forcetv://srv/mediach1?type=mp4&tip=1", "string", "n:bad", "v:http://srv/x",
				"string", "n:u2", "v:forcetv://srv/mediach2?type=mp4", "string", "n:fn2", "v:part2.mp4",
				"string", "n:d", "v:file://" + to.getPath(), "string", "n:fn", "v:part.mp4",
				"fun:cb", "p2p:getstate:h:st", "p2p:getp:h:pc", "IntToString:st:ss", "Print:ss", "IntToString:pc:ss", "Print:ss", "endfun",
				"fun:cb2", "p2p:getstate:h2:st2", "endfun",
				"fun:bad", "p2p:setforcetv:h2:bad", "endfun",
				"fun:stop2", "p2p:stop:h2", "endfun",
				"p2p:create:h", "p2p:setforcetv:h:u", "p2p:setrecall:h:0", "p2p:play:h:ss", "Print:ss", "p2p:down:h:d:fn",
				"p2p:create:h2", "p2p:setforcetv:h2:u2", "p2p:setrecall:h2:1", "p2p:down:h2:d:fn2"));
		// play writes a local http url on port 9906, built from the url's path and type.
		assertEquals(Arrays.asList("http://127.0.0.1:9906/mediach1.mp4"), printsAfter(n));
		Pages.idle(100);
		call(p, "stop2");
		// 3000 ms of idling lets h copy all 5000 bytes.
		Pages.idle(3000);
		assertEquals(5000, new File(to, "part.mp4").length());
		// the stopped download reports 3; the other one ends at 2 with 100 percent
		assertEquals(3, num(p, "st2"));
		// Only the last two prints are read, because the callback may also print earlier progress.
		List<String> done = printsAfter(Pages.prints().size() - 2);
		assertEquals(Arrays.asList("2", "100"), done);
		assertEquals(0, Pages.errors().size());
		// An http url given to setforcetv records one error.
		call(p, "bad");
		assertEquals(1, Pages.errors().size());
	}

	/**
	 * Searches depth-first in child order and returns v itself or the first descendant of type c,
	 * else null. A ToggleButton is also a Button, so a search for Button returns whichever of them
	 * comes first.
	 */
	public static <T> T find(View v, Class<T> c) {
		if (c.isInstance(v))
			return c.cast(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T t = find(((ViewGroup) v).getChildAt(i), c);
			if (t != null)
				return t;
		}
		return null;
	}

	@Test
	public void videorecorderRecordsThroughCfyCameraVideo() throws Exception {
		Pages.start();
		int n = Pages.prints().size();
		File dir = Files.createTempDirectory("mov").toFile();
		Pages.load("", Pages.lines("int", "n:h", "v:", "int", "n:r", "v:2", "int", "n:b", "v:3", "string", "n:u", "v:file://" + dir.getPath(),
				"string", "n:fm", "v:3gp", "fun:done", "param:int:id", "param:string:name", "param:int:ok", "Print:name", "endfun",
				"videorecorder:create:h", "videorecorder:start:h:r:b:u:fm:0"));
		// Loading the script starts CfyCameraVideo, passing the format and resolution r as extras.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(CfyCameraVideo.class.getName(), intent.getComponent().getClassName());
		assertEquals("3gp", intent.getStringExtra("format"));
		assertEquals(2, intent.getIntExtra("resolution", 0));
		// Camera 0 keeps the default back facing, and camera 1 is set to face front.
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo()); // facing back
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		ShadowCamera.addCameraInfo(1, front);
		ActivityController<CfyCameraVideo> c = Robolectric.buildActivity(CfyCameraVideo.class, intent).setup();
		View root = c.get().getWindow().getDecorView();
		SurfaceView sv = find(root, SurfaceView.class);
		// Robolectric makes no real surface, so its callbacks are told by hand that one was
		// created.
		for (SurfaceHolder.Callback cb : shadowOf(sv).getFakeSurfaceHolder().getCallbacks())
			cb.surfaceCreated(sv.getHolder());
		ToggleButton bt = find(root, ToggleButton.class);
		// Checking the toggle starts recording and prints the new file's name, which sits under
		// dir and ends with .3gp.
		bt.setChecked(true);
		String name = printsAfter(n).get(0);
		assertTrue(name, name.startsWith(dir.getPath() + "/") && name.endsWith(".3gp"));
		bt.setChecked(false);
		// Unchecking ends the recording. The activity is given up to 3 s to finish.
		for (int i = 0; i < 60 && !c.get().isFinishing(); i++)
			Thread.sleep(50);
		assertTrue(c.get().isFinishing());
		// a front-camera recording that the activity's stop ends leaves no crashed thread
		List<Throwable> crashes = new CopyOnWriteArrayList<Throwable>();
		// Any throwable that escapes a thread is collected from here until the handler is reset.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
		find(root, Button.class).performClick();
		bt.setChecked(true);
		// Pausing and stopping while the front camera records must leave no throwable. Comparing
		// against "[]" shows any that were caught.
		c.pause().stop();
		Thread.sleep(1500);
		Thread.setDefaultUncaughtExceptionHandler(null);
		assertEquals("[]", crashes.toString());
	}

	@Test
	public void notificationShowsTheMapAndOpensItsUrl() throws Exception {
		Pages.start();
		// The same map is set twice, with id 6 and then id 5, so the two notifications exist side
		// by side.
		Pages.load("", Pages.lines("int", "n:m", "v:", "string", "n:k1", "v:tickerText", "string", "n:k2", "v:contentTitle",
				"string", "n:k3", "v:contentText", "string", "n:k4", "v:appurl", "string", "n:t", "v:tick", "string", "n:c", "v:Title",
				"string", "n:x", "v:Body", "string", "n:u", "v:tel:555", "string", "n:k5", "v:id", "int", "n:i5", "v:5", "int", "n:i6", "v:6",
				"hashmap:create:m", "hashmap:put:m:k1:t", "hashmap:put:m:k2:c", "hashmap:put:m:k3:x", "hashmap:put:m:k4:u",
				"hashmap:put:m:k5:i6", "notification:set:m", "hashmap:put:m:k5:i5", "notification:set:m"));
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// each under the script's own id
		assertEquals(2, shadowOf(nm).size());
		assertNotNull(shadowOf(nm).getNotification(6));
		Notification n = shadowOf(nm).getNotification(5);
		assertEquals("tick", n.tickerText);
		assertEquals("Title", shadowOf(n).getContentTitle());
		assertEquals("Body", shadowOf(n).getContentText());
		// FLAG_AUTO_CANCEL is set, and the content intent carries the appurl tel:555.
		assertEquals(Notification.FLAG_AUTO_CANCEL, n.flags & Notification.FLAG_AUTO_CANCEL);
		assertEquals("tel:555", shadowOf(n.contentIntent).getSavedIntent().getDataString());

		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		Intent app = ExecNotification.GetStartIntent("app://" + pkg + "?a=1");
		assertEquals(pkg, app.getPackage());
		assertEquals("1", app.getStringExtra("a"));
		assertEquals("android.settings.WIFI_SETTINGS", ExecNotification.GetStartIntent("settings://android.settings.WIFI_SETTINGS").getAction());
		assertEquals(Intent.ACTION_CALL, ExecNotification.GetStartIntent("tel:1").getAction());
		Intent sms = ExecNotification.GetStartIntent("sms://123?message=hi");
		assertEquals("smsto:123", sms.getDataString());
		assertEquals("hi", sms.getStringExtra("sms_body"));
		assertEquals(Intent.ACTION_VIEW, ExecNotification.GetStartIntent("geo:1,2").getAction());
		assertEquals("HTTPS://x.org", ExecNotification.GetStartIntent("HTTPS://x.org").getDataString());
		assertNull(ExecNotification.GetStartIntent("ftp://x"));
		assertNull(ExecNotification.GetStartIntent("").getAction());
		// each opens with its own parameters; an unlisted scheme or an app not installed is still shown
		Pages.load("", Pages.lines("int", "n:m", "v:", "string", "n:k4", "v:appurl", "string", "n:k5", "v:id",
				"string", "n:u", "v:app://" + pkg + "?a=1", "string", "n:w", "v:app://" + pkg + "?a=2", "string", "n:x", "v:mailto:a@b.c",
				"string", "n:y", "v:app://no.such.app", "int", "n:i7", "v:7", "int", "n:i8", "v:8", "int", "n:i9", "v:9", "int", "n:i10", "v:10",
				"hashmap:create:m", "hashmap:put:m:k5:i7", "hashmap:put:m:k4:u", "notification:set:m", "hashmap:put:m:k5:i8", "hashmap:put:m:k4:w",
				"notification:set:m", "hashmap:put:m:k5:i9", "hashmap:put:m:k4:x", "notification:set:m", "hashmap:put:m:k5:i10", "hashmap:put:m:k4:y",
				"notification:set:m"));
		assertEquals("1", shadowOf(shadowOf(nm).getNotification(7).contentIntent).getSavedIntent().getStringExtra("a"));
		assertEquals("2", shadowOf(shadowOf(nm).getNotification(8).contentIntent).getSavedIntent().getStringExtra("a"));
		assertNotNull(shadowOf(shadowOf(nm).getNotification(9).contentIntent).getSavedIntent());
		// Ids 7 to 10 add four notifications to the earlier two, so even the mailto url and the
		// uninstalled app are shown.
		assertEquals(6, shadowOf(nm).size());
		assertEquals(0, Pages.errors().size());
	}
}

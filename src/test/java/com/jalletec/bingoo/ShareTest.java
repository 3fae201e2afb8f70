/*
 * Runs StartService's sharing and sign-in from real page scripts under Robolectric. Each test sets
 * sharesdk.* System properties, which the ShareSDK Platform stub reads as the signed-in user or a
 * cancel. call then builds and loads a script that sends one app request, waits so the stub's
 * posted answers reach the reply functions, and returns only the Print lines that load added.
 * Share tests instead read the stub's ShareSDK log and click through the share dialog. The
 * properties are process-wide, so they are cleared after each test.
 */
package com.jalletec.bingoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.GridView;
import android.widget.ImageView;

import cfy.goo.Pages;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Sharing and sign-in of StartService, asked for by a page's script through sys:app. The reply
 * function 0 prints ok, then the map's nickname, uid and profileImage, or its error; function 1
 * prints its one argument.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	/**
	 * Every setting a test here may set; clear walks this list, so a property added to a test but
	 * not here would leak into later tests.
	 */
	private static final String[] PROPS = { "QQ.userId", "QQ.userName", "QQ.userIcon", "QQ.cancel",
			"Wechat.userId", "Wechat.userName", "Wechat.userIcon", "QZone.userId" };

	@Before
	public void start() throws Exception {
		Pages.start();
	}

	@After
	public void clear() {
		for (String p : PROPS) System.clearProperty("sharesdk." + p);
	}

	/** Loads a page whose script sends app with a map of funid and these key, value pairs; returns the new Print lines. */
	private static List<String> call(String app, int fun, String... pairs) throws Exception {
		// reply and out are defined before the request, matching function indexes 0 and 1 of the
		// class comment; reply prints the map's three user fields only when ok is nonzero, else
		// the error entry if a map came at all. A cancel prints just "0", so its answer carries no
		// map.
		List<String> s = new ArrayList<String>(Arrays.asList(
				"fun:reply", "param:int:h", "param:int:ok", "string", "n:s", "v:", "string", "n:kn", "v:nickname",
				"string", "n:ku", "v:uid", "string", "n:ki", "v:profileImage", "string", "n:ke", "v:error",
				"IntToString:ok:s", "Print:s", "if:ok:x", "{", "hashmap:get:h:kn:s", "Print:s", "hashmap:get:h:ku:s",
				"Print:s", "hashmap:get:h:ki:s", "Print:s", "}", "else", "{", "if:h:x", "{", "hashmap:get:h:ke:s",
				"Print:s", "}", "}", "endfun",
				"fun:out", "param:int:r", "string", "n:s", "v:", "IntToString:r:s", "Print:s", "endfun",
				"int", "n:m", "v:", "hashmap:create:m", "int", "n:f", "v:" + fun, "string", "n:k", "v:funid",
				"hashmap:put:m:k:f"));
		// Pairs alternate key and value, and each pair gets its own variables named by its even
		// index: ("type", "0") becomes k0=type and v0=0, put into m. An odd count throws at
		// pairs[i + 1].
		for (int i = 0; i < pairs.length; i += 2) {
			s.addAll(Arrays.asList("string", "n:k" + i, "v:" + pairs[i], "string", "n:v" + i, "v:" + pairs[i + 1],
					"hashmap:put:m:k" + i + ":v" + i));
		}
		// The request is the script's last step, so it goes out only once m holds funid and every
		// pair.
		s.addAll(Arrays.asList("string", "n:a", "v:" + app, "sys:app:a:m"));
		// Earlier lines, such as those of the start page, stay out of the result.
		int n = Pages.prints().size();
		Pages.load("", Pages.lines(s.toArray(new String[0])));
		// The stub Platform answers through posts to the main thread, so the prints exist only
		// after this wait.
		Pages.idle(200);
		// A script error fails the test here, before its output is compared.
		assertEquals("[]", Pages.errors().toString());
		return Pages.prints().subList(n, Pages.prints().size());
	}

	private static String shared() {
		List<ShadowLog.LogItem> l = ShadowLog.getLogsForTag("ShareSDK");
		// The stub logs each share as "<platform> shares <params>"; the latest entry is the last
		// click's share.
		return l.isEmpty() ? "" : l.get(l.size() - 1).msg;
	}

	private static AlertDialog dialog(String type, String content, String logo) throws Exception {
		// Only type and the content and logo vary; type picks the dialog's layout, as the test's
		// column checks show.
		call("startShare", 0, "type", type, "workstitle", "Song", "workscontent", content,
				"worksurl", "http://works.example/7", "workslogo", logo, "name", "0");
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void startShareShowsTheTargetsAndSharesTheClickedOne() throws Exception {
		// Both accounts are signed in, so the share of the clicked target reaches onComplete
		// instead of onError.
		System.setProperty("sharesdk.Wechat.userId", "w1");
		System.setProperty("sharesdk.QQ.userId", "q1");
		AlertDialog d = dialog("0", "Listen", "http://works.example/7.png");
		assertTrue(d.isShowing());
		GridView grid = d.findViewById(R.id.shareDialogListId);
		assertEquals(5, grid.getAdapter().getCount());
		assertEquals(5, grid.getNumColumns());
		ImageView third = (ImageView) grid.getAdapter().getView(2, null, grid);
		assertEquals(R.drawable.img_3, shadowOf(third.getDrawable()).getCreatedFromResId());
		grid.performItemClick(third, 2, 2);
		Pages.idle(100);
		String s = shared();
		assertTrue(s, s.startsWith("Wechat shares ") && s.contains("title=Song") && s.contains("text=Listen")
				&& s.contains("url=http://works.example/7") && s.contains("imageUrl=http://works.example/7.png"));
		assertFalse(d.isShowing());

		// Layout "1" has three columns; empty content and logo share the app's text and logo, which
		// QQ and QZone take as a file.
		System.setProperty("sharesdk.QZone.userId", "z1");
		// Deleting the logo before each round means the length check proves that each share wrote
		// it again.
		File logo = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "logo_20150617.png");
		for (int i = 0; i < 2; i++) {
			logo.delete();
			d = dialog("1", "", "");
			grid = d.findViewById(R.id.shareDialogListId);
			assertEquals(3, grid.getNumColumns());
			grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
			Pages.idle(100);
			s = shared();
			assertTrue(s, s.startsWith(i == 0 ? "QQ shares " : "QZone shares ") && s.contains("text=不当码农累成狗")
					&& s.contains("imagePath=" + logo.getPath()));
			assertTrue(logo.length() > 0);
		}

		d = dialog("0", "", "");
		d.findViewById(R.id.shareDialogButtonId).performClick();
		assertFalse(d.isShowing());
	}

	@Test
	public void oauthRepliesTheUserAndOne() throws Exception {
		System.setProperty("sharesdk.Wechat.userId", "w1");
		System.setProperty("sharesdk.Wechat.userName", "Ann");
		System.setProperty("sharesdk.Wechat.userIcon", "http://pic.example/a.png");
		assertEquals(Arrays.asList("1", "Ann", "w1", "http://pic.example/a.png"), call("oauth/weixin", 0));
		System.setProperty("sharesdk.QQ.userId", "q1");
		System.setProperty("sharesdk.QQ.userName", "Bob");
		// QQ has no userIcon set, so the stub's "" default is printed as the last field.
		assertEquals(Arrays.asList("1", "Bob", "q1", ""), call("oauth/qq", 0));
	}

	@Test
	public void oauthRepliesTheErrorMapAndZeroOrZeroZeroOnCancel() throws Exception {
		// Without QQ.userId the stub posts onError, and its message is the error entry that reply
		// prints after 0.
		assertEquals(Arrays.asList("0", "no account is signed in to QQ"), call("oauth/qq", 0));
		System.setProperty("sharesdk.QQ.userId", "q1");
		System.setProperty("sharesdk.QQ.cancel", "true");
		assertEquals(Arrays.asList("0"), call("oauth/qq", 0));
	}

	@Test
	public void unOAuthRepliesOneAndSignsOut() throws Exception {
		System.setProperty("sharesdk.Wechat.userId", "w1");
		System.setProperty("sharesdk.QQ.userId", "q1");
		call("oauth/weixin", 0);
		call("oauth/qq", 0);
		// The settings are gone, so a later oauth can succeed only from the sign-in the platforms
		// already hold; the failing oauth calls below therefore show that unOAuth removed it.
		clear();
		assertEquals(Arrays.asList("1"), call("unOAuth/weixin", 1));
		assertEquals(Arrays.asList("1"), call("unOAuth/qq", 1));
		assertEquals(Arrays.asList("0", "no account is signed in to Wechat"), call("oauth/weixin", 0));
		assertEquals(Arrays.asList("0", "no account is signed in to QQ"), call("oauth/qq", 0));
		// Signed out already, the reply is the same.
		assertEquals(Arrays.asList("1"), call("unOAuth/qq", 1));
	}

	@Test
	public void getoneIdRunsWithoutError() throws Exception {
		// With no user fields set up, getoneId must print nothing and raise no script error.
		assertEquals(Arrays.asList(), call("getoneId", 0, "userName", "ann"));
	}
}

/*
 * Robolectric tests that load a page whose script adds one coolfay widget, feed it data, commands
 * or touches through script statements, and then check its views, the script's root variables and
 * the printed lines. page builds the shared script: the variables, then the caller's own variables
 * and functions, then an attribute map that adds the widget under root, then the empty array arr,
 * then the extra statement lines. Functions are run by their place in the script, given as a
 * string, so ROW placed first is function 0. Every test begins with Pages.start, loads its page,
 * and ends by checking that Pages.errors is empty.
 */
package cfy.goo.widget.goo;

import static cfy.goo.Pages.lines;
import static cfy.goo.widget.goo.ScriptWidgetTest.ROOT;
import static cfy.goo.widget.goo.ScriptWidgetTest.lp;
import static cfy.goo.widget.goo.ScriptWidgetTest.res;
import static cfy.goo.widget.goo.ScriptWidgetTest.vars;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.VideoView;

import cfy.goo.Page;
import cfy.goo.Pages;
import cfy.goo.cfyres.MyWebChromeClient;
import cfy.goo.code.CoolCode;
import cfy.goo.widget.goo.coolfay.video;
import cfy.goo.widget.goo.coolfay.webBrowser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWebView;

/** The script-made tags of coolfay: listBox, gridBox, tableBox, webBrowser and video. */
@RunWith(RobolectricTestRunner.class)
public class CoolfayTest {
	/** Function 0: a row's text widget showing the item's value; it adds id and position to args. */
	static final String ROW = lines("fun:row", "param:string:lid", "param:int:pos", "param:int:val") + vars("tv", "", "sp", "",
			"h", 0, "mm", 0, "kv", "value", "tc", "text") + lines("IntToString:val:tv", "IntToString:pos:sp",
			"addstr:args:args:lid", "addstr:args:args:sp", "hashmap:create:mm", "hashmap:put:mm:kv:tv",
			"widget:create:tc:h:mm", "return:int:h", "endfun");

	/** A page whose script adds widget cls (id, width, height) and an array arr, then runs the lines. */
	static Page page(String cls, String id, int w, int h, String script, String... more) throws Exception {
		// The caller's script sits between the fixed variables and the statements that build map
		// m, so its functions can use vid and args. Those statements run widget:add before
		// array:create:arr, and the more lines come last. The widget therefore already exists, and
		// arr is still empty, when the more lines fill, bind or command it. args starts as an
		// empty string for ROW to append to.
		return Pages.load(ROOT + "</box>", vars("cls", cls, "root", "root", "vid", id, "kid", "id", "kw", "width", "kh",
				"height", "args", "", "m", 0, "vw", w, "vh", h, "arr", 0) + script
				+ lines("hashmap:create:m", "hashmap:put:m:kid:vid", "hashmap:put:m:kw:vw", "hashmap:put:m:kh:vh",
						"widget:add:cls:root:m", "array:create:arr") + lines(more));
	}

	/**
	 * Walks the tree depth-first, a view's own text before its children's, and appends to and
	 * returns out. A ViewGroup that is not a TextView adds nothing itself, only through its
	 * children, so a list yields its header texts before its row texts.
	 */
	static List<String> texts(View v, List<String> out) {
		if (v instanceof TextView)
			out.add(((TextView) v).getText().toString());
		// The instanceof test is repeated in the loop condition, so the loop does not run for a
		// plain view and no cast fails.
		for (int k = 0; v instanceof ViewGroup && k < ((ViewGroup) v).getChildCount(); k++)
			texts(((ViewGroup) v).getChildAt(k), out);
		return out;
	}

	@Test
	public void listBoxRowsCommandsAndPullToRefresh() throws Exception {
		Pages.start();
		// Function 0 is ROW, 1 (refreshed) prints the widget id, 2 (idle) prints the state name,
		// and 3 (count) reads getCount into n and getLastVisiblePosition into last. The last
		// statements make ROW build each row, bind the three-item array, and route
		// LISTVIEW_REFRESH to function 1 and SCROLL_STATE_IDLE to function 2.
		Page p = page("coolfay.listBox", "l1", 300, 400, vars("v7", 7, "v8", 8, "v9", 9, "n", 0, "last", 0, "gc", "getCount",
				"lv", "getLastVisiblePosition", "lr", "LISTVIEW_REFRESH", "si", "SCROLL_STATE_IDLE") + ROW
				+ lines("fun:refreshed", "param:string:rid", "Print:rid", "endfun", "fun:idle", "param:string:iid", "Print:si",
						"endfun", "fun:count", "widget:command:vid:gc:n", "widget:command:vid:lv:last", "endfun"),
				"array:add:arr:v7", "array:add:arr:v8", "array:add:arr:v9", "widget:setwidgetrecall:vid:0",
				"widget:setdata:vid:arr", "widget:delegate:vid:lr:1", "widget:delegate:vid:si:2");
		View l = (View) p.FindgooWidget("l1");
		// Rows are only built once the list is laid out, so the idle comes before the text is
		// read.
		Pages.idle(100);
		// The pull header comes first, then the rows in the data's order.
		List<String> rows = texts(l, new ArrayList<String>());
		assertEquals(Arrays.asList("7", "8", "9"), rows.subList(rows.size() - 3, rows.size()));
		// ROW appends the id and then the position for each row it builds: "l1" + "0", "l1" + "1",
		// "l1" + "2" gives "l10l11l12". The check uses startsWith, so rows built again later do
		// not break it.
		assertTrue(p.theCoolCode.GetRootStatementStrValue("args").startsWith("l10l11l12"));
		CoolCode c = p.theCoolCode;
		c.ExecuteFunctionCallByFunctionName("3");
		// The counts take in the header row.
		assertEquals(Arrays.asList(4L, 2L), Arrays.asList(c.GetRootStatementIntValue("n"), c.GetRootStatementIntValue("last")));
		// A pull past the header's height and SPACE refreshes; Refresh answers on the main thread.
		long t = SystemClock.uptimeMillis();
		// The action code is 0 (ACTION_DOWN) for the first event, 1 (ACTION_UP) for the last, and
		// 2 (ACTION_MOVE) between. The finger moves from y 10 to 300, a 290-pixel pull, with
		// events 10 ms apart.
		int[] ys = { 10, 100, 300, 300 };
		for (int k = 0; k < 4; k++)
			l.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * k, k == 0 ? 0 : k == 3 ? 1 : 2, 50, ys[k], 0));
		// The refresh answers later, so this polls at most 50 times, sleeping 10 ms and idling
		// each time, until function 1 has printed "l1".
		for (int k = 0; k < 50 && !Pages.prints().contains("l1"); k++) {
			Thread.sleep(10);
			Pages.idle(50);
		}
		// The list comes to rest as the finger lifts (SCROLL_STATE_IDLE), then the refresh answers.
		assertEquals(Arrays.asList("start page loaded", "SCROLL_STATE_IDLE", "l1"), Pages.prints());
		assertTrue(Pages.errors().isEmpty());
	}

	@Test
	public void gridBoxShowsItemsAndScrollsToN() throws Exception {
		Pages.start();
		// 42 statements: 40 copies of array:add, so forty items of 7, then the recall and setdata
		// that must follow the adds.
		String[] adds = new String[42];
		Arrays.fill(adds, "array:add:arr:v7");
		adds[40] = "widget:setwidgetrecall:vid:0";
		adds[41] = "widget:setdata:vid:arr";
		// Function 0 is ROW and function 1 (scroll) sends "setScrollY to 30" and keeps the answer
		// in r.
		Page p = page("coolfay.gridBox", "g1", 300, 200, vars("v7", 7, "r", 0, "cmd", "setScrollY to 30") + ROW
				+ lines("fun:scroll", "widget:command:vid:cmd:r", "endfun"), adds);
		GridView g = (GridView) p.FindgooWidget("g1");
		Pages.idle(100);
		// Three columns, the first visible position 0, and the first text "7" from the first item.
		assertEquals(Arrays.asList(3, 0, "7"), Arrays.asList(g.getNumColumns(), g.getFirstVisiblePosition(),
				texts(g, new ArrayList<String>()).get(0)));
		p.theCoolCode.ExecuteFunctionCallByFunctionName("1");
		Pages.idle(100);
		assertEquals(1, p.theCoolCode.GetRootStatementIntValue("r"));
		// After the command, position 30 is the first one visible, and r holds the command's
		// answer of 1.
		assertEquals(30, g.getFirstVisiblePosition());
		assertTrue(Pages.errors().isEmpty());
	}

	@Test
	public void tableBoxShowsRowsOfStrings() throws Exception {
		Pages.start();
		// Function 0 (cell) receives an id, row, column and cell string, and returns a text widget
		// showing that string. Function 1 (fill) builds arr as [[A, B], [C, D]] and binds it. The
		// background colour 0x336699 goes in through widget:set before any data.
		Page p = page("coolfay.tableBox", "tb", 600, 400, vars("r0", 0, "r1", 0, "a", "A", "b", "B", "c", "C", "d", "D", "kb",
				"bgColor", "bg", "0x336699")
				+ lines("fun:cell", "param:string:lid", "param:int:row", "param:int:col", "param:string:ct")
				+ vars("h", 0, "mm", 0, "kv", "value", "tc", "text") + lines("hashmap:create:mm", "hashmap:put:mm:kv:ct",
						"widget:create:tc:h:mm", "return:int:h", "endfun")
				+ lines("fun:fill", "array:create:r0", "array:create:r1", "array:add:r0:a", "array:add:r0:b", "array:add:r1:c",
						"array:add:r1:d", "array:add:arr:r0", "array:add:arr:r1", "widget:setdata:vid:arr", "endfun"),
				"widget:setwidgetrecall:vid:0", "hashmap:put:m:kb:bg", "widget:set:vid:m");
		ViewGroup t = (ViewGroup) p.FindgooWidget("tb");
		// The colour is given without alpha and comes back opaque, as 0xFF336699.
		assertEquals(0xFF336699, ((ColorDrawable) t.getBackground()).getColor());
		// Laid out before any data: no cell.
		Pages.idle(100);
		assertEquals(0, t.getChildCount());
		p.theCoolCode.ExecuteFunctionCallByFunctionName("1");
		Pages.idle(100);
		assertEquals(4, t.getChildCount());
		// Row 0 and column 0 are the headers, each cell as big as the others.
		for (int k = 0; k < 4; k++) {
			View cell = t.getChildAt(k);
			// n is the cell's letter as a number: A 0, B 1, C 2, D 3.
			int n = texts(cell, new ArrayList<String>()).get(0).charAt(0) - 'A';
			assertTrue(cell.getWidth() > 0 && cell.getHeight() > 0);
			// Column n % 2 and row n / 2: for D (n 3), left is one cell width and top is one cell
			// height.
			assertEquals(n % 2 * cell.getWidth(), cell.getLeft());
			assertEquals(n / 2 * cell.getHeight(), cell.getTop());
		}
		assertTrue(Pages.errors().isEmpty());
	}

	@Test
	public void webBrowserLoadsUrlsAndGooLinksCallTheScript() throws Exception {
		Pages.start();
		// After w1 is loaded, map m gets id w2 in place of w1 but keeps width and height 300, and
		// is added again as a second browser that loads an https address. Function picked prints
		// its widget id and the "who" entry of the map it receives.
		Page p = page("coolfay.webBrowser", "w1", 300, 300, vars("r", 0, "cmd", "load url http://127.0.0.1:1/a.html",
				"k", "who", "val", "", "vid2", "w2", "cmd2", "load url https://127.0.0.1:1/s.html") + lines("fun:picked",
						"param:string:wid", "param:int:q", "hashmap:get:q:k:val", "Print:wid", "Print:val", "endfun"),
				"widget:command:vid:cmd:r", "hashmap:put:m:kid:vid2", "widget:add:cls:root:m", "widget:command:vid2:cmd2:r");
		webBrowser b = (webBrowser) p.FindgooWidget("w1");
		// The browser's WebView is its child at index 1.
		WebView w = (WebView) b.getChildAt(1);
		ShadowWebView sw = shadowOf(w);
		assertEquals("http://127.0.0.1:1/a.html", sw.getLastLoadedUrl());
		assertEquals(1, p.theCoolCode.GetRootStatementIntValue("r"));
		assertEquals("https://127.0.0.1:1/s.html",
				shadowOf((WebView) ((webBrowser) p.FindgooWidget("w2")).getChildAt(1)).getLastLoadedUrl());
		// A file input gets the chooser.
		assertTrue(sw.getWebChromeClient() instanceof MyWebChromeClient);
		assertTrue(sw.getWebViewClient().shouldOverrideUrlLoading(w, "goo://picked?who=me"));
		assertEquals(Arrays.asList("start page loaded", "w1", "me"), Pages.prints());
		// The next command still loads in the browser shown, beside the second one.
		assertEquals(1, b.on("load url http://127.0.0.1:1/b.html"));
		assertEquals("http://127.0.0.1:1/b.html", sw.getLastLoadedUrl());
		// A page of another site that a link leads to calls no function.
		assertTrue(sw.getWebViewClient().shouldOverrideUrlLoading(w, "http://127.0.0.1:2/c.html"));
		assertTrue(sw.getWebViewClient().shouldOverrideUrlLoading(w, "goo://picked?who=c"));
		assertEquals(Arrays.asList("start page loaded", "w1", "me"), Pages.prints());
		assertTrue(Pages.errors().isEmpty());
	}

	@Test
	public void videoPlaysSeeksAndAnswersItsState() throws Exception {
		Pages.start();
		// The video is made under root at x 10, y 20, width 300, height 200, with a 100 and z 0.
		// It is seeked to 1500 before play starts, and play names function 0. Function 0 prints
		// url, 1 reads state, position and duration, 2 pauses and resizes, 3 starts, and 4 stops.
		Page p = Pages.load(ROOT + "</box>", vars("root", "root", "url", "http://127.0.0.1:1/v.mp4", "v", 0, "x", 10, "y", 20,
				"w", 300, "h", 200, "a", 100, "z", 0, "st", -1, "pos", -1, "dur", -1, "sk", 1500)
				+ lines("fun:ready", "Print:url", "endfun", "fun:probe", "video:getstate:v:st", "video:getposition:v:pos",
						"video:getduration:v:dur", "endfun", "fun:act", "video:pause:v", "video:setsize:v:h:w", "endfun",
						"fun:again", "video:start:v", "endfun", "fun:halt", "video:stop:v", "endfun")
				+ lines("video:create:v:root:x:y:w:h:a:z", "video:seek:v:sk", "video:play:v:url:0"));
		CoolCode c = p.theCoolCode;
		// v holds a resource handle, not the widget, so the video is looked up through res.
		video vd = (video) res(p, "v");
		assertSame(p.FindgooWidget("root"), vd.getParent());
		assertEquals(Arrays.asList(10, 300), Arrays.asList(lp(vd).X, lp(vd).w));
		// The VideoView sits two levels down: child 0 of the video's own child 0.
		VideoView vv = (VideoView) ((ViewGroup) vd.getChildAt(0)).getChildAt(0);
		ShadowVideoView sv = shadowOf(vv);
		assertEquals("http://127.0.0.1:1/v.mp4", sv.getVideoPath());
		// Marks the video as prepared. A null player is passed in, and nothing is printed.
		sv.getOnPreparedListener().onPrepared(null);
		// A seek before the video was ready resumes it there.
		c.ExecuteFunctionCallByFunctionName("1");
		// Right after preparing, the state is 1, the position is the 1500 of the early seek, and
		// the duration matches the view's.
		assertEquals(Arrays.asList(1L, 1500L, (long) vv.getDuration()), Arrays.asList(c.GetRootStatementIntValue("st"),
				c.GetRootStatementIntValue("pos"), c.GetRootStatementIntValue("dur")));
		// Pausing gives state 3. setsize gets h (200) then w (300), so the width becomes 200 and
		// the height 300.
		c.ExecuteFunctionCallByFunctionName("2");
		c.ExecuteFunctionCallByFunctionName("1");
		assertEquals(3, c.GetRootStatementIntValue("st"));
		assertEquals(Arrays.asList(false, 200, 300), Arrays.asList(vv.isPlaying(), lp(vd).w, lp(vd).h));
		c.ExecuteFunctionCallByFunctionName("3");
		assertTrue(vv.isPlaying());
		// Stopping gives state 0 and leaves the shadow view in STOP.
		c.ExecuteFunctionCallByFunctionName("4");
		c.ExecuteFunctionCallByFunctionName("1");
		assertEquals(Arrays.asList(0L, (long) ShadowVideoView.STOP), Arrays.asList(c.GetRootStatementIntValue("st"),
				(long) sv.getCurrentVideoState()));
		// The end of the video calls the play statement's function.
		sv.getOnCompletionListener().onCompletion(null);
		// Only one url line shows: preparation printed none, so it comes from completion.
		assertEquals(Arrays.asList("start page loaded", "http://127.0.0.1:1/v.mp4"), Pages.prints());
		assertTrue(Pages.errors().isEmpty());
	}
}

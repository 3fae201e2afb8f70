/*
 * Exercises pages the way page authors write them: XML layouts with scripts, loaded into a
 * CFYContext started by Pages.start. Pages are written to temporary folders or served by a local
 * HTTP server. Scripts then reach across pages for variables, functions and events, and load and
 * delete pages and widgets. The tests read back widget values, layout params, printed lines and
 * root variables. settle alternates real sleeps with looper idling so that tweens and network
 * loads that follow the clock can finish.
 */
package cfy.goo.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.graphics.Color;
import android.view.View;

import cfy.goo.CFYContext;
import cfy.goo.Page;
import cfy.goo.Pages;
import cfy.goo.cfyanimation.CfyAnimation;
import cfy.goo.cfyres.CfyResHelper;
import cfy.goo.widget.goo.text;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Pages as a user writes them: loading and reaching pages, their events, and a page over http. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageTest {

	/**
	 * Opening tag only: each caller appends its widgets and the closing </cfy_2>.
	 */
	private static final String ROOT = "<cfy_2 x=\"0\" y=\"0\" width=\"720\" height=\"1280\">";

	/** A second page u whose script keeps pageVar k, root variables and a function twice. */
	private static String other() throws Exception {
		// gpv fills the page variables handed over by the loader, so Print:k prints the value the
		// loader gave k; page t reads name, n and f and calls twice.
		File dir = Pages.write("u", ROOT + "<text id=\"w\" width=\"100\" height=\"40\"><![CDATA[u]]></text>"
				+ "<item id=\"ue\"><SetTextValue textId=\"w\">ue</SetTextValue></item></cfy_2>",
				Pages.lines("string", "n:k", "v:", "string", "n:name", "v:old", "int", "n:n", "v:5",
						"float", "n:f", "v:1.5", "gpv", "Print:k",
						"fun:twice", "param:int:x", "int", "n:r", "v:0", "add:r:x:x", "return:int:r", "endfun"));
		// Other pages name this page by this file URL, both to load it and to reach it with
		// GetPage.
		return "file://" + new File(dir, "u.xml").getAbsolutePath();
	}

	@Test
	public void loadsPagesAndReachesTheirVariablesAndFunctions() throws Exception {
		// The start page is already attached after Pages.start.
		CFYContext c = Pages.start();
		assertNotNull(c.GetPage("cfy.xml").c.getParent());
		String u = other();
		// Event go loads u through an a tag whose pageVar gives k the value hi.
		File dir = Pages.write("t", ROOT + "<text id=\"w\" width=\"100\" height=\"40\"><![CDATA[t]]></text>"
				+ "<item id=\"go\"><a url=\"" + u + "\" pageVar=\"k|hi;z\"/></item></cfy_2>", "");
		String me = "file://" + new File(dir, "t.xml").getAbsolutePath();
		// t's script is kept in t_event.cool beside t.xml. It runs go to load u and checks load
		// state, then reads u's name, n and f, sets them from s, seven and half, and calls
		// twice(7). It reads them again, reloads u with pageVar k|again and deletes it.
		Pages.put(dir, "t_event.cool", Pages.lines("string", "n:u", "v:" + u, "string", "n:me", "v:" + me,
				"string", "n:ev", "v:go", "string", "n:s", "v:new", "string", "n:nm", "v:name", "string", "n:nn", "v:n",
				"string", "n:nf", "v:f", "string", "n:fn", "v:twice", "string", "n:w", "v:w", "string", "n:x", "v:nope",
				"string", "n:got", "v:", "int", "n:i", "v:0", "float", "n:g", "v:0", "string", "n:got2", "v:",
				"int", "n:i2", "v:0", "float", "n:g2", "v:0", "int", "n:seven", "v:7", "float", "n:half", "v:0.5",
				"int", "n:res", "v:0", "int", "n:a", "v:9", "int", "n:b", "v:9", "int", "n:b0", "v:9", "int", "n:e1", "v:9",
				"int", "n:e0", "v:9", "int", "n:gone", "v:9", "string", "n:pv", "v:k|again",
				"es:ev", "cfy:ispageload:u:a", "cfy:ispageloadinit:u:b", "cfy:ispageloadinit:me:b0",
				"cfy:iseleload:w:e1", "cfy:iseleload:x:e0",
				"gpvv:u:nm:got", "gpiv:u:nn:i", "gpfv:u:nf:g",
				"spvv:u:nm:s", "spiv:u:nn:seven", "spfv:u:nf:half", "callpagefun:u:fn:seven:res",
				"gpvv:u:nm:got2", "gpiv:u:nn:i2", "gpfv:u:nf:g2",
				"widget:load:u:pv", "widget:delpage:u", "cfy:ispageload:u:gone"));
		Page t = Pages.open(new File(dir, "t.xml"));
		// u's Print:k gave hi on the first load and again on the reload, as the last two lines.
		assertTrue(Pages.prints().toString(), Pages.prints().toString().endsWith(", hi, again]"));
		// Reads made before the sets see u's own values; reads made after see what t wrote.
		assertEquals("old 5 1.5", t.theCoolCode.GetRootStatementStrValue("got") + " "
				+ t.theCoolCode.GetRootStatementIntValue("i") + " " + t.theCoolCode.GetRootStatementFloatValue("g"));
		assertEquals("new 7 0.5", t.theCoolCode.GetRootStatementStrValue("got2") + " "
				+ t.theCoolCode.GetRootStatementIntValue("i2") + " " + t.theCoolCode.GetRootStatementFloatValue("g2"));
		// callpagefun ran u's twice(7)=14.
		assertEquals(14, t.theCoolCode.GetRootStatementIntValue("res"));
		// u is loaded and initialised, and t does not count as initialised while its own script
		// runs. w exists and nope does not, and u is gone after delpage.
		assertEquals("1 1 0 1 0 0", t.theCoolCode.GetRootStatementIntValue("a") + " " + t.theCoolCode.GetRootStatementIntValue("b")
				+ " " + t.theCoolCode.GetRootStatementIntValue("b0") + " " + t.theCoolCode.GetRootStatementIntValue("e1")
				+ " " + t.theCoolCode.GetRootStatementIntValue("e0") + " " + t.theCoolCode.GetRootStatementIntValue("gone"));
		assertNull(c.GetPage(u));
		// The start page and t are left on the screen.
		assertEquals(2, c.rootForm.getChildCount());
		assertEquals(t.c, c.rootForm.getChildAt(1));
		assertTrue(Pages.errors().toString(), Pages.errors().isEmpty());
	}

	@Test
	public void tagsEndWhereTheyCloseAndTheRegistryFollowsDeletes() throws Exception {
		Pages.start();
		// The CDATA of w holds a literal </text>, which must not close the tag. widget:del with 1
		// empties box o but keeps it, while with 0 it removes box p and its child.
		Page t = Pages.load("<box id=\"o\"><box id=\"i\"><text id=\"t1\" width=\"50\" height=\"20\"><![CDATA[1]]></text></box>"
				+ "<text id=\"t2\" y=\"30\" width=\"50\" height=\"20\"><![CDATA[2]]></text></box>"
				+ "<box id=\"p\" y=\"100\"><text id=\"p1\" width=\"50\" height=\"20\"><![CDATA[3]]></text></box>"
				+ "<show id=\"sh\" y=\"200\" width=\"50\" height=\"50\"><item url=\"file:///nowhere.png\"/></show>"
				+ "<text id=\"w\" y=\"300\" width=\"100\" height=\"40\"><![CDATA[a</text>b]]></text>"
				+ "<item id=\"two\"><SetTextValue textId=\"w\">first</SetTextValue><SetTextValue textId=\"w\">second</SetTextValue></item>",
				Pages.lines("string", "n:ev", "v:two", "string", "n:o", "v:o", "string", "n:i", "v:i", "string", "n:t1", "v:t1",
						"string", "n:t2", "v:t2", "string", "n:p", "v:p", "string", "n:p1", "v:p1", "string", "n:got", "v:",
						"string", "n:w", "v:w", "int", "n:one", "v:1", "int", "n:zero", "v:0",
						"int", "n:ko", "v:9", "int", "n:ki", "v:9", "int", "n:k1", "v:9", "int", "n:k2", "v:9",
						"int", "n:kp", "v:9", "int", "n:kp1", "v:9",
						"gtv:got:w", "Print:got", "es:ev",
						"widget:del:o:one", "widget:del:p:zero", "cfy:iseleload:o:ko", "cfy:iseleload:i:ki",
						"cfy:iseleload:t1:k1", "cfy:iseleload:t2:k2", "cfy:iseleload:p:kp", "cfy:iseleload:p1:kp1"));
		// The print shows the CDATA text kept whole.
		assertTrue(Pages.prints().contains("a</text>b"));
		// Both SetTextValue actions of event two run in order, so the second wins.
		assertEquals("second", value(t, "w"));
		// w and sh being direct children of the page shows that the earlier boxes and the show
		// closed at their own end tags.
		assertEquals(t.c, ((View) t.FindgooWidget("w")).getParent());
		assertEquals(t.c, ((View) t.FindgooWidget("sh")).getParent());
		GooLayout o = (GooLayout) t.FindgooWidget("o");
		assertEquals(0, o.getChildCount());
		assertEquals(t.c, o.getParent());
		String k = "";
		for (String n : new String[] { "ko", "ki", "k1", "k2", "kp", "kp1" }) {
			k += t.theCoolCode.GetRootStatementIntValue(n);
		}
		// In the order ko, ki, k1, k2, kp, kp1, only o is still registered; its emptied children
		// and all of p are gone.
		assertEquals("100000", k);
		// Left in the page: o, sh and w.
		assertEquals(3, t.c.getChildCount());
		assertTrue(Pages.errors().toString(), Pages.errors().isEmpty());
	}

	/** Runs the looper while real time passes, for tweens and downloads that follow the clock. */
	static void settle(long ms) throws InterruptedException {
		// Each round sleeps 50 ms of real time and idles 50 ms, rounding up, so settle(120) runs
		// three rounds.
		for (long t = 0; t < ms; t += 50) {
			Thread.sleep(50);
			Pages.idle(50);
		}
	}

	private static String value(Page p, String id) {
		return ((text) p.FindgooWidget(id)).value;
	}

	@Test
	public void eventsRunFromThePageAndItsScript() throws Exception {
		CFYContext c = Pages.start();
		String u = other();
		// onLoad runs e1 and onLoadInit runs e2, leaving two in w. The script runs event mv, which
		// retexts and tweens w3 and, in page u, runs event ue and tweens u's container. esbx runs
		// an event given as XML text, and lcbx loads XML into box d, once as a text n and once as
		// a box whose onLoadInit sets n.
		Page t = Pages.load("<context onLoad=\"e1\" onLoadInit=\"e2\"/>"
				+ "<text id=\"w\" width=\"100\" height=\"40\"><![CDATA[w]]></text>"
				+ "<text id=\"w2\" y=\"50\" width=\"100\" height=\"40\"><![CDATA[w2]]></text>"
				+ "<text id=\"w3\" x=\"10\" y=\"100\" width=\"100\" height=\"40\"><![CDATA[w3]]></text>"
				+ "<box id=\"d\" y=\"200\" width=\"100\" height=\"100\"/>"
				+ "<item id=\"e1\"><SetTextValue textId=\"w\">one</SetTextValue></item>"
				+ "<item id=\"e2\"><SetTextValue textId=\"w\">two</SetTextValue></item>"
				+ "<item id=\"e3\"><SetTextValue textId=\"n\">init</SetTextValue></item>"
				+ "<item id=\"mv\"><SetTextValue textId=\"w3\">moved</SetTextValue>"
				+ "<clipAction targetId=\"w3\" tweenTarget=\"x:100|y:50|width:200|height:60|alpha:40|time:0.2|delay:0.1\"/>"
				+ "<pageEventStart pageUrl=\"" + u + "\" eventId=\"ue\"/>"
				+ "<pageAction pageUrl=\"" + u + "\" tweenTarget=\"x:30|alpha:50|time:0.1\"/></item>",
				Pages.lines("string", "n:u", "v:" + u, "string", "n:pv", "v:", "widget:load:u:pv",
						"string", "n:e", "v:mv", "es:e",
						"string", "n:x", "v:<e><item><SetTextValue textId=\"w2\">bx</SetTextValue></item></e>", "esbx:x",
						"string", "n:frag", "v:<text id=\"n\" width=\"80\" height=\"30\"><![CDATA[frag]]></text>",
						"string", "n:d", "v:d", "lcbx:frag:d",
						"string", "n:nn", "v:n", "string", "n:got", "v:", "gtv:got:nn", "Print:got",
						"string", "n:fb", "v:<box id=\"nb\"><context onLoadInit=\"e3\"/></box>", "lcbx:fb:d",
						"fun:AppState", "param:int:st", "string", "n:s", "v:", "IntToString:st:s", "Print:s", "endfun"));
		assertEquals("two", value(t, "w"));
		assertEquals("bx", value(t, "w2"));
		assertEquals("moved", value(t, "w3"));
		assertEquals("ue", value(c.GetPage(u), "w"));
		assertTrue(Pages.prints().contains("frag"));
		// A box's onLoadInit runs once the box is built.
		assertEquals("init", value(t, "n"));
		assertEquals(t.FindgooWidget("d"), ((View) t.FindgooWidget("n")).getParent());
		// Waits for every tween to finish, for up to 100 rounds of 50 ms.
		for (int i = 0; i < 100 && !CfyAnimation.list.isEmpty(); i++) {
			settle(50);
		}
		View w3 = (View) t.FindgooWidget("w3");
		GooLayout.LayoutParams lp = (GooLayout.LayoutParams) w3.getLayoutParams();
		// The tween's end values land in the layout params as written.
		assertEquals("100 50 200 60", lp.X + " " + lp.Y + " " + lp.w + " " + lp.h);
		// alpha:40 is a percentage, giving 0.4.
		assertEquals(0.4f, w3.getAlpha(), 0.001);
		View uc = c.GetPage(u).c;
		GooLayout.LayoutParams ul = (GooLayout.LayoutParams) uc.getLayoutParams();
		// An axis the tween does not name keeps its place.
		assertEquals("30 0", ul.X + " " + ul.Y);
		assertEquals(0.5f, uc.getAlpha(), 0.001);
		// Pausing and resuming the activity passes states to this page's AppState, which prints
		// them.
		Instrumentation in = new Instrumentation();
		in.callActivityOnPause(CfyResHelper.MyContext);
		in.callActivityOnResume(CfyResHelper.MyContext);
		List<String> pr = Pages.prints();
		int one = pr.indexOf("1");
		// 1 comes first, then 3, and a 2 is printed after the first 3.
		assertTrue(pr.toString(), one >= 0 && pr.indexOf("3") > one && pr.lastIndexOf("2") > pr.indexOf("3"));
		assertTrue(Pages.errors().toString(), Pages.errors().isEmpty());
	}

	@Test
	public void pageOverHttpFromALocalServer() throws Exception {
		CFYContext c = Pages.start();
		// h's script is written first; h.xml follows once the server's port is known, since its
		// image URLs contain it.
		File dir = Pages.write("h", "", Pages.lines("string", "n:m", "v:http page", "Print:m"));
		WidgetTagTest.png(dir, "r.png", Color.RED);
		// Port 0 lets the system pick a free port, read back through getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		Pages.put(dir, "h.xml", ROOT + "<show id=\"sh\" width=\"100\" height=\"100\"><item url=\"" + base + "slow/r.png\" time=\"100\"/></show>"
				+ "<img id=\"i\" y=\"200\" src=\"" + base + "r.png\" width=\"50\" height=\"50\"/>"
				+ "<text id=\"w\" y=\"300\" width=\"100\" height=\"40\"><![CDATA[over http]]></text></cfy_2>");
		CountDownLatch slow = new CountDownLatch(1);
		server.createContext("/", x -> {
			try {
				String path = x.getRequestURI().getPath();
				// Requests under /slow/ wait up to 10 seconds for the latch and then serve the
				// rest of the path, so /slow/r.png serves /r.png.
				if (path.startsWith("/slow/")) {
					slow.await(10, TimeUnit.SECONDS);
					path = path.substring(5);
				}
				byte[] b = Files.readAllBytes(new File(dir, path).toPath());
				x.sendResponseHeaders(200, b.length);
				x.getResponseBody().write(b);
			} catch (InterruptedException e) {
				// An interrupted wait answers 500 with no body.
				x.sendResponseHeaders(500, -1);
			}
			x.close();
		});
		// With a cached pool, a request held on the latch does not block the others, so the page
		// and the img load while the show's picture waits.
		ExecutorService pool = Executors.newCachedThreadPool();
		server.setExecutor(pool);
		server.start();
		try {
			c.LoadPage(base + "h.xml", "");
			// Waits up to 100 rounds of 100 ms for h's script to print.
			for (int i = 0; i < 100 && !Pages.prints().contains("http page"); i++) {
				settle(100);
			}
			Page p = c.GetPage(base + "h.xml");
			assertEquals("over http", value(p, "w"));
			assertNotNull(p.c.getParent());
			View sh = (View) p.FindgooWidget("sh");
			// The show stays blank, pixel 0, while its picture is held.
			assertEquals(0, WidgetTagTest.pixel(sh, 50, 50));
			slow.countDown();
			for (int i = 0; i < 100 && WidgetTagTest.pixel(sh, 50, 50) == 0; i++) {
				settle(100);
			}
			assertEquals(Color.RED, WidgetTagTest.pixel(sh, 50, 50));
			assertEquals(Color.RED, WidgetTagTest.pixel((View) p.FindgooWidget("i"), 25, 25));
			assertTrue(Pages.errors().toString(), Pages.errors().isEmpty());
		} finally {
			// Releasing the latch again lets any held request finish before the server stops, even
			// after a failed assertion.
			slow.countDown();
			server.stop(0);
			pool.shutdownNow();
		}
	}
}

/*
 * Robolectric tests of the widget: and cfy: script statements, and the helpers the other widget
 * tests reuse. ROOT opens a 720 by 1280 box that callers close with </box>. vars turns name-value
 * pairs into script variables, png writes a striped picture file, and view, lp and res reach a
 * widget, its layout parameters or a script-made resource. Each test starts Pages and loads a
 * page, then checks parents, layout parameters, root variables, the printed lines and the errors.
 */
package cfy.goo.widget.goo;

import static cfy.goo.Pages.lines;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cfy.goo.Page;
import cfy.goo.Pages;
import cfy.goo.cfyanimation.CfyAnimation;
import cfy.goo.cfyres.CfyResHelper;
import cfy.goo.code.CoolCode;
import cfy.goo.widget.GooLayout;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** widget: and cfy: statements of a page's script making and driving widgets. */
@RunWith(RobolectricTestRunner.class)
public class ScriptWidgetTest {
	/**
	 * The tag is left open so callers can append children before "</box>".
	 */
	static final String ROOT = "<box id=\"root\" x=\"0\" y=\"0\" width=\"720\" height=\"1280\">";

	/** Variables from name, value pairs: a String value makes a string, a Double a float, others an int. */
	static String vars(Object... nv) {
		// Arguments are read in pairs, so vars("x", 10, "s", "a") yields lines("int", "n:x",
		// "v:10") and then lines("string", "n:s", "v:a"). An odd count throws
		// ArrayIndexOutOfBoundsException at nv[k + 1].
		String out = "";
		for (int k = 0; k < nv.length; k += 2)
			out += lines(nv[k + 1] instanceof String ? "string" : nv[k + 1] instanceof Double ? "float" : "int",
					"n:" + nv[k], "v:" + nv[k + 1]);
		return out;
	}

	static View view(Page p, String id) {
		return (View) p.FindgooWidget(id);
	}

	/**
	 * Throws ClassCastException if the view's parameters are not GooLayout's.
	 */
	static GooLayout.LayoutParams lp(Object v) {
		return (GooLayout.LayoutParams) ((View) v).getLayoutParams();
	}

	/**
	 * The variable holds an int handle: widget:create, video:create and cfy:webbrowser_create
	 * store one, and the CfyResHelper singleton maps it back to the object.
	 */
	static Object res(Page p, String var) {
		return CfyResHelper.GetCfyResHelper().GetRes(p.theCoolCode.GetRootStatementIntValue(var));
	}

	/** A PNG file of w x h in upright stripes of these colours, written without Android's codecs. */
	static String png(int w, int h, int... rgb) throws Exception {
		// TYPE_INT_RGB has no alpha, so every pixel is opaque.
		BufferedImage im = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < w; x++)
			for (int y = 0; y < h; y++)
				im.setRGB(x, y, rgb[x * rgb.length / w]);
		File f = File.createTempFile("pic", ".png");
		ImageIO.write(im, "png", f);
		return "file://" + f.getAbsolutePath();
	}

	@Test
	public void createAddSetAndGetThroughAttributeMaps() throws Exception {
		Pages.start();
		// i1 is added with x 10. Box b2 is made into handle hb and added under root, and i3 is
		// added into it. Width 300 is then set on i1 and on hb. get reads i1's width and x back,
		// and getfromres reads hb's id, which is printed. Last, a widget of class "nosuch" is
		// made.
		Page p = Pages.load(ROOT + "</box>", vars("img", "img", "box", "box", "root", "root", "kid", "id", "kx", "x", "kw",
				"width", "i1", "i1", "b2", "b2", "i3", "i3", "got", "", "bad", "nosuch", "x10", 10, "w300", 300, "m", 0, "mb", 0,
				"mc", 0, "mw", 0, "hb", 0, "a", 0, "a2", 0, "w", 0, "x", 0)
				+ lines("hashmap:create:m", "hashmap:put:m:kid:i1", "hashmap:put:m:kx:x10", "widget:add:img:root:m",
						"hashmap:create:mb", "hashmap:put:mb:kid:b2", "widget:create:box:hb:mb", "widget:addformres:hb:root",
						"hashmap:create:mc", "hashmap:put:mc:kid:i3", "widget:addtores:img:hb:mc", "hashmap:create:mw",
						"hashmap:put:mw:kw:w300", "widget:set:i1:mw", "widget:setfromres:hb:mw", "widget:get:i1:a",
						"hashmap:get:a:kw:w", "hashmap:get:a:kx:x", "widget:getfromres:hb:a2", "hashmap:get:a2:kid:got",
						"Print:got", "widget:create:bad:hb:m", "Print:bad"));
		assertSame(view(p, "root"), view(p, "i1").getParent());
		assertSame(view(p, "root"), view(p, "b2").getParent());
		assertSame(res(p, "hb"), view(p, "b2"));
		assertSame(view(p, "b2"), view(p, "i3").getParent());
		// set merges into the attributes already given: x stays 10 beside the new width.
		assertEquals(Arrays.asList(10, 300, 300), Arrays.asList(lp(view(p, "i1")).X, lp(view(p, "i1")).w, lp(view(p, "b2")).w));
		assertEquals(300, p.theCoolCode.GetRootStatementIntValue("w"));
		assertEquals(10, p.theCoolCode.GetRootStatementIntValue("x"));
		// An unknown class stops the script with an error.
		assertEquals(Arrays.asList("start page loaded", "b2"), Pages.prints());
		assertEquals(1, Pages.errors().size());
		assertTrue(Pages.errors().get(0).contains("nosuch"));
	}

	@Test
	public void anImgShowsTheSrcOfItsAttributeMap() throws Exception {
		Pages.start();
		String red = png(4, 4, 0xFF0000), blue = png(4, 4, 0x0000FF);
		// i0 starts red from its tag and is then set to blue, and i1 is added already blue.
		Page p = Pages.load(ROOT + "<img id=\"i0\" src=\"" + red + "\" width=\"50\" height=\"50\"/></box>",
				vars("img", "img", "root", "root", "i0", "i0", "i1", "i1", "kid", "id", "ksrc", "src", "blue", blue, "m", 0, "ms", 0)
						+ lines("hashmap:create:m", "hashmap:put:m:kid:i1", "hashmap:put:m:ksrc:blue", "widget:add:img:root:m",
								"hashmap:create:ms", "hashmap:put:ms:ksrc:blue", "widget:set:i0:ms"));
		assertNotNull(img.ImgRes.get(blue));
		// Both imgs show the very bitmap ImgRes keeps for the blue file, not copies.
		assertSame(img.ImgRes.get(blue).bitmap, ((img) view(p, "i1")).GetBitMap());
		assertSame(img.ImgRes.get(blue).bitmap, ((img) view(p, "i0")).GetBitMap());
	}

	@Test
	public void clickAndTouchCallTheScriptAndSetfocusReachesTheText() throws Exception {
		Pages.start();
		// Function 0 prints its id and focuses t1. Function 1 keeps the action in act and reads
		// point 0 of its array, putting that point's x into fx. Clicks on i1 and t1 go to function
		// 0, touches on i2 to function 1.
		Page p = Pages.load(ROOT + "<img id=\"i1\" width=\"100\" height=\"100\"/><img id=\"i2\" y=\"200\" width=\"100\" height=\"100\"/>"
				+ "<text id=\"t1\" y=\"400\" width=\"300\" height=\"60\" isEdit=\"true\"><![CDATA[hi]]></text></box>",
				vars("i1", "i1", "i2", "i2", "t1", "t1", "kx", "x", "zero", 0, "act", -1, "ph", 0, "fx", 0.0)
						+ lines("fun:clicked", "param:string:cid", "Print:cid", "cfy:setfocus:t1", "endfun")
						+ lines("fun:touched", "param:string:tid", "param:int:ta", "param:int:tp", "param:int:te", "param:int:td",
								"Print:tid", "add:act:ta:zero", "array:get:tp:zero:ph", "hashmap:get:ph:kx:fx", "endfun")
						+ lines("widget:set_onclick:i1:0", "widget:set_ontouch:i2:1", "widget:set_onclick:t1:0"));
		text t = (text) p.FindgooWidget("t1");
		assertFalse(t.textView.isFocused());
		assertTrue(view(p, "i1").performClick());
		assertEquals(Arrays.asList("start page loaded", "i1"), Pages.prints());
		assertTrue(t.textView.isFocused());
		// A text gets no listener.
		assertFalse(t.hasOnClickListeners());
		long now = SystemClock.uptimeMillis();
		// A press at (30, 40) inside i2; the printed line at index 2 comes right after the click's
		// "i1".
		assertTrue(view(p, "i2").dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 30, 40, 0)));
		assertEquals("i2", Pages.prints().get(2));
		assertEquals(MotionEvent.ACTION_DOWN, p.theCoolCode.GetRootStatementIntValue("act"));
		// Points come in page units.
		assertEquals(30 / p.context.scaleNum, p.theCoolCode.GetRootStatementFloatValue("fx"), 0.01);
		assertTrue(Pages.errors().isEmpty());
	}

	@Test
	public void commandDelegateAnimationAndDel() throws Exception {
		Pages.start();
		// Box bx holds a, b and an img without an id. Function 0 prints the id and keeps the new
		// width in sw, function 1 copies its float into fb and counts calls, and function 2
		// deletes bx itself. The script hides g by command, sends i1's SizeChanged to function 0,
		// animates i1 over 150 with function 1, empties bx, and prints "bx".
		Page p = Pages.load(ROOT + "<img id=\"i1\" width=\"100\" height=\"100\"/><img id=\"g\"/>"
				+ "<box id=\"bx\"><img id=\"a\"/><img id=\"b\"/><img/></box></box>",
				vars("i1", "i1", "g", "g", "bx", "bx", "cmd", "setVisibility gone", "sc", "SizeChanged", "r", -1, "one", 1,
						"zero", 0, "d150", 150, "sw", 0, "calls", 0, "fb", -1.0, "fz", 0.0)
						+ lines("fun:sized", "param:string:zid", "param:int:zw", "param:int:zh", "param:int:ow", "param:int:oh",
								"Print:zid", "add:sw:zw:zero", "endfun")
						+ lines("fun:anim", "param:string:nid", "param:float:bl", "param:int:tt", "param:int:nn",
								"add:fb:bl:fz", "add:calls:calls:one", "endfun", "fun:gone", "widget:del:bx:zero", "endfun")
						+ lines("widget:command:g:cmd:r", "widget:delegate:i1:sc:0", "widget:animation:i1:zero:d150:1",
								"widget:del:bx:one", "Print:bx"));
		assertEquals(1, p.theCoolCode.GetRootStatementIntValue("r"));
		assertEquals(View.GONE, view(p, "g").getVisibility());
		// del with 1 empties the box: every child leaves the registry, one without an id too.
		assertNull(p.FindgooWidget("a"));
		assertNull(p.FindgooWidget("b"));
		assertEquals(0, ((ViewGroup) view(p, "bx")).getChildCount());
		// "i1" comes after "bx": the size change is reported only once the whole top-level script
		// has run.
		assertEquals(Arrays.asList("start page loaded", "bx", "i1"), Pages.prints());
		// Unlike touch points, the width reaches the script in pixels: 100 times scaleNum, within
		// 1.
		assertEquals(100 * p.context.scaleNum, p.theCoolCode.GetRootStatementIntValue("sw"), 1);
		// Polls at most 40 times, sleeping 20 ms and idling each time, until no animation is left
		// in CfyAnimation.list.
		for (int k = 0; k < 40 && !CfyAnimation.list.isEmpty(); k++) {
			Thread.sleep(20);
			Pages.idle(50);
		}
		assertTrue(CfyAnimation.list.isEmpty());
		// The animation ran over several frames, and the last value passed was 1.0.
		assertTrue(p.theCoolCode.GetRootStatementIntValue("calls") > 1);
		assertEquals(1.0, p.theCoolCode.GetRootStatementFloatValue("fb"), 0);
		// del with 0 takes the widget itself away.
		View bx = view(p, "bx");
		p.theCoolCode.ExecuteFunctionCallByFunctionName("2");
		assertNull(p.FindgooWidget("bx"));
		assertNull(bx.getParent());
		assertTrue(Pages.errors().isEmpty());
	}

	@Test
	public void cfyLayoutBackgroundOrientationAndWebBrowser() throws Exception {
		Pages.start();
		// t1 is moved to (40, 50) at size 200 by 70 with alpha 50, then read back as floats. An
		// img is made and added at the same rectangle, then come the background picture and
		// orientation 0, and then a browser at that rectangle loads url. Its "app" interface calls
		// function 0, and its downloads go to function 1.
		Page p = Pages.load(ROOT + "<text id=\"t1\" x=\"1\" y=\"2\" width=\"3\" height=\"4\"><![CDATA[hi]]></text></box>",
				vars("t1", "t1", "root", "root", "img", "img", "pic", png(20, 10, 0x00FF00), "url", "http://127.0.0.1:1/x.html",
						"fn", "app", "got", "", "nx", 40, "ny", 50, "nw", 200, "nh", 70, "na", 50, "m", 0, "h", 0, "o", 0, "wb", 0,
						"len", 0, "fx", 0.0, "fy", 0.0, "fw", 0.0, "fh", 0.0, "fa", 0.0)
						+ lines("fun:jscall", "Print:got", "endfun", "fun:down", "param:string:du", "param:string:ua",
								"param:string:cd", "param:string:mt", "param:int:dl", "Print:du", "Print:mt", "add:len:dl:len", "endfun")
						+ lines("cfy:seta:t1:nx:ny:nw:nh:na", "cfy:geta:t1:fx:fy:fw:fh:fa", "hashmap:create:m",
								"widget:create:img:h:m", "cfy:addui:h:root:nx:ny:nw:nh", "cfy:setbgimg:pic:nx:ny:nw:nh",
								"cfy:setorientation:o", "cfy:webbrowser_create:wb:root:nx:ny:nw:nh", "cfy:webbrowser_seturl:wb:url",
								"cfy:webbrowser_addfun:wb:fn:0", "cfy:webbrowser_down:wb:1"));
		GooLayout.LayoutParams l = lp(p.FindgooWidget("t1"));
		assertEquals(Arrays.asList(40, 50, 200, 70), Arrays.asList(l.X, l.Y, l.w, l.h));
		// The alpha of 50 shows as 0.5.
		assertEquals(0.5f, view(p, "t1").getAlpha(), 0.001);
		CoolCode c = p.theCoolCode;
		assertEquals(Arrays.asList(40.0, 50.0, 200.0, 70.0, 50.0), Arrays.asList(c.GetRootStatementFloatValue("fx"),
				c.GetRootStatementFloatValue("fy"), c.GetRootStatementFloatValue("fw"), c.GetRootStatementFloatValue("fh"),
				c.GetRootStatementFloatValue("fa")));
		// Both the made img and the browser sit under root with X 40 and height 70.
		for (String made : new String[] { "h", "wb" }) {
			assertSame(view(p, "root"), ((View) res(p, made)).getParent());
			assertEquals(Arrays.asList(40, 70), Arrays.asList(lp(res(p, made)).X, lp(res(p, made)).h));
		}
		BitmapDrawable bg = (BitmapDrawable) ((View) CfyResHelper.Root.getParent()).getBackground();
		// The 20-pixel-wide picture is shown at the root's full display width.
		assertEquals(CfyResHelper.Root.displayWidth, bg.getBitmap().getWidth());
		assertEquals(0, CfyResHelper.MyContext.getRequestedOrientation());
		ShadowWebView sw = shadowOf((WebView) res(p, "wb"));
		assertEquals("http://127.0.0.1:1/x.html", sw.getLastLoadedUrl());
		// The page's JavaScript calls app.call(json): the json sets root variables, then the function runs.
		Object js = sw.getJavascriptInterface("app");
		// The interface object is reached by reflection and setAccessible, as its class is not in
		// scope here.
		Method call = js.getClass().getMethod("call", String.class);
		call.setAccessible(true);
		call.invoke(js, "{\"got\":\"from js\"}");
		Pages.idle(100);
		sw.getDownloadListener().onDownloadStart("http://127.0.0.1:1/f.zip", "ua", "", "application/zip", 10L);
		List<String> out = Pages.prints();
		// The raw json is printed ahead of the value it set, and the download prints its address
		// and mime type.
		assertEquals(Arrays.asList("{\"got\":\"from js\"}", "from js", "http://127.0.0.1:1/f.zip", "application/zip"),
				out.subList(out.size() - 4, out.size()));
		// len starts at 0 and adds the download's length of 10.
		assertEquals(10, c.GetRootStatementIntValue("len"));
		assertTrue(Pages.errors().isEmpty());
	}
}

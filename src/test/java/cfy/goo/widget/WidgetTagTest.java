/*
 * Loads pages built from single widget tags and checks the Android views they produce. It covers
 * the text tag's edit, alignment, style and auto height with its script commands and delegates,
 * the scroll tag's edge events, the show tag cycling timed pictures, the img tag, and plugin and
 * browser boxes running nested apps that talk to their parent. png writes small one-colour
 * pictures for the tags to show, and pixel renders a view to read back what it drew.
 */
package cfy.goo.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cfy.goo.Page;
import cfy.goo.Pages;
import cfy.goo.cfyres.CfyResHelper;
import cfy.goo.widget.goo.plugin;
import cfy.goo.widget.goo.text;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The widget tags of page XML: text, scroll, show, img, and plugin and box holding nested apps. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetTagTest {

	@Test
	public void textTagAndItsCommands() throws Exception {
		Pages.start();
		// The script prints e's text, binds TextChanged to function 0 and TextSearched to function
		// 1, and stores the results of the four commands in r1 to r4.
		Page p = Pages.load(
				"<text id=\"e\" x=\"10\" y=\"20\" width=\"300\" height=\"60\" isEdit=\"true\" isSearch=\"true\" align=\"right\""
						+ " bold=\"true\" size=\"20\" color=\"0x00FF00\"><![CDATA[a<b>&c]]></text>"
						+ "<text id=\"m\" width=\"300\" height=\"60\" isEdit=\"true\" multiline=\"true\" password=\"true\" align=\"center\"><![CDATA[pw]]></text>"
						+ "<text id=\"h\" y=\"100\" width=\"300\" height=\"10\" multiline=\"true\" isAutoHeight=\"1\"><![CDATA[a\nb\nc]]></text>",
				Pages.lines("string", "n:e", "v:e", "string", "n:out", "v:", "string", "n:c1", "v:focus",
						"string", "n:c2", "v:setSelection at 2", "string", "n:c3", "v:showInput", "string", "n:c4", "v:hideInput",
						"int", "n:r1", "v:9", "int", "n:r2", "v:9", "int", "n:r3", "v:9", "int", "n:r4", "v:9",
						"string", "n:ch", "v:TextChanged", "string", "n:se", "v:TextSearched",
						"gtv:out:e", "Print:out",
						"widget:delegate:e:ch:0", "widget:delegate:e:se:1",
						"widget:command:e:c1:r1", "widget:command:e:c2:r2", "widget:command:e:c3:r3", "widget:command:e:c4:r4",
						"fun:changed", "param:string:id", "param:string:s", "string", "n:r", "v:fixed", "Print:s", "return:string:r", "endfun",
						"fun:searched", "string", "n:m", "v:searched", "Print:m", "endfun"));
		Pages.idle(100);
		assertTrue(Pages.prints().toString(), Pages.prints().contains("a<b>&c"));
		text e = (text) p.FindgooWidget("e");
		EditText et = (EditText) e.getChildAt(0);
		assertEquals("a<b>&c", et.getText().toString());
		// align right keeps the text vertically centred.
		assertEquals(Gravity.CENTER_VERTICAL | Gravity.RIGHT, et.getGravity());
		assertTrue(et.getPaint().isFakeBoldText());
		// color 0x00FF00 is read as opaque green, with alpha set to FF.
		assertEquals(0xFF00FF00, et.getCurrentTextColor());
		// focus and setSelection together report 2, and the selection lands at index 2.
		assertEquals(2, p.theCoolCode.GetRootStatementIntValue("r1") + p.theCoolCode.GetRootStatementIntValue("r2"));
		assertEquals(2, et.getSelectionStart());
		// Changing the text calls changed with the id and the new text, and its returned string
		// becomes the widget's value.
		et.setText("xy");
		assertEquals("fixed", e.value);
		// Releasing Enter on a search field calls searched.
		et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		assertTrue(Pages.prints().contains("searched"));
		TextView m = (TextView) ((text) p.FindgooWidget("m")).getChildAt(0);
		// 129 is InputType.TYPE_CLASS_TEXT (1) combined with TYPE_TEXT_VARIATION_PASSWORD (128).
		assertEquals(129, m.getInputType());
		text h = (text) p.FindgooWidget("h");
		TextView hv = (TextView) h.getChildAt(0);
		// isAutoHeight grows h from its declared 10 to three times the view's line height.
		assertEquals(3 * hv.getLineHeight(), h.height);
		assertEquals(3 * hv.getLineHeight(), hv.getHeight());
		// Font size 20 is scaled by the page's scaleNum.
		assertEquals((int) (20 * p.context.scaleNum), (int) et.getTextSize());
		assertEquals(Gravity.CENTER_HORIZONTAL, m.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
		assertTrue(Pages.errors().toString(), Pages.errors().isEmpty());
	}

	static File png(File dir, String name, int color) throws Exception {
		// A 4 by 4 bitmap in a single colour, so any pixel a view samples from it shows that
		// colour.
		Bitmap b = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		File f = new File(dir, name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	static int pixel(View v, int x, int y) {
		// Sizes below 1 become 1 because a bitmap needs both dimensions positive; x and y must lie
		// within the view. A result of 0 is fully transparent, meaning nothing was drawn there.
		Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b.getPixel(x, y);
	}

	@Test
	public void scrollShowAndImg() throws Exception {
		Pages.start();
		File dir = Files.createTempDirectory("pic").toFile();
		String red = "file://" + png(dir, "r.png", Color.RED).getAbsolutePath();
		String blue = "file://" + png(dir, "b.png", Color.BLUE).getAbsolutePath();
		// The scroll holds an inner text and fires top, bot, left and right. The show cycles red
		// for 100 ms, blue for 300 ms, then a missing picture for 100 ms, and function 0, drop,
		// deletes the show.
		Page p = Pages.load("<scroll id=\"s\" width=\"300\" height=\"200\" showBar=\"0\" onScrollTop=\"top\" onScrollBottom=\"bot\" onScrollLeft=\"left\" onScrollRight=\"right\">"
				+ "<text id=\"in\" width=\"100\" height=\"40\"><![CDATA[x]]></text></scroll>"
				+ "<show id=\"sh\" x=\"0\" y=\"300\" width=\"100\" height=\"100\"><item url=\"" + red + "\" time=\"100\"/>"
				+ "<item url=\"" + blue + "\" time=\"300\"/><item url=\"file:///nowhere.png\" time=\"100\"/></show>"
				+ "<img id=\"i\" src=\"" + red + "\" y=\"500\" width=\"50\" height=\"50\"/>"
				+ "<text id=\"o\" width=\"100\" height=\"40\"><![CDATA[]]></text>"
				+ "<item id=\"top\"><SetTextValue textId=\"o\">top</SetTextValue></item>"
				+ "<item id=\"bot\"><SetTextValue textId=\"in\">bot</SetTextValue></item>"
				+ "<item id=\"left\"><SetTextValue textId=\"o\">left</SetTextValue></item>"
				+ "<item id=\"right\"><SetTextValue textId=\"in\">right</SetTextValue></item>",
				Pages.lines("string", "n:a", "v:a", "string", "n:sh", "v:sh", "int", "n:zero", "v:0",
						"fun:drop", "widget:del:sh:zero", "endfun"));
		Pages.idle(100);
		ViewGroup v = (ViewGroup) ((ViewGroup) p.FindgooWidget("s")).getChildAt(0);
		assertFalse(v.isVerticalScrollBarEnabled());
		// Here one touch release on the vertical scroller fires both top and bottom.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		assertEquals("top", ((text) p.FindgooWidget("o")).value);
		assertEquals("bot", ((text) p.FindgooWidget("in")).value);
		// The scroller's child fires the horizontal edges the same way.
		v.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		assertEquals("left", ((text) p.FindgooWidget("o")).value);
		assertEquals("right", ((text) p.FindgooWidget("in")).value);
		View sh = (View) p.FindgooWidget("sh");
		// Each item stays up for its own time; the one whose picture never came draws nothing.
		int r = 0, bl = 0, none = 0;
		// Twenty samples 50 ms apart cover two 500 ms cycles, about 4 red, 12 blue and 4 blank;
		// the bounds checked below are looser.
		for (int t = 0; t < 1000; t += 50) {
			int px = pixel(sh, 5, 5);
			r += px == Color.RED ? 1 : 0;
			bl += px == Color.BLUE ? 1 : 0;
			none += px == 0 ? 1 : 0;
			Pages.idle(50);
		}
		assertTrue(r + " " + bl + " " + none, r >= 3 && bl >= 2 * r && none >= 3);
		assertEquals(Color.RED, pixel((View) p.FindgooWidget("i"), 25, 25));
		// Once deleted, the show stops cycling, so its handler no longer holds it.
		p.theCoolCode.ExecuteFunctionCallByFunctionName("0");
		// handler is a private field of the show, read by reflection.
		Field h = sh.getClass().getDeclaredField("handler");
		h.setAccessible(true);
		assertFalse(((Handler) h.get(sh)).hasMessages(0));
		assertTrue(Pages.errors().toString(), Pages.errors().isEmpty());
	}

	@Test
	public void pluginAndBoxRunNestedApps() throws Exception {
		Pages.start();
		// The plugin's app draws a.png, which png writes into the same folder. Its script reads
		// the parent's name, runs the parent's event hello and calls the parent's triple(1). In
		// AppState with state 3 it copies its pv into the parent's name.
		File n = Pages.write("cfy", "<cfy_2 x=\"0\" y=\"0\" width=\"200\" height=\"200\">"
				+ "<img id=\"pic\" src=\"a.png\" width=\"50\" height=\"50\"/>"
				+ "<text id=\"pt\" y=\"60\" width=\"100\" height=\"40\"><![CDATA[p]]></text>"
				+ "<item id=\"pe\"><SetTextValue textId=\"pt\">called</SetTextValue></item></cfy_2>",
				Pages.lines("string", "n:pv", "v:plugval", "string", "n:pevent", "v:hello", "string", "n:name", "v:name",
						"string", "n:got", "v:", "string", "n:fn", "v:triple", "int", "n:one", "v:1", "int", "n:res", "v:0",
						"int", "n:three", "v:3", "int", "n:is3", "v:0",
						"plug:gvp:got:name", "Print:got", "plug:callp:pevent", "_callParentFun:fn:one:res",
						"fun:AppState", "param:int:st", "equal:is3:st:three", "if:is3:x", "{", "plug:svp:name:pv", "}", "endfun"));
		png(n, "a.png", Color.GREEN);
		// A second app, loaded in a browser box, only defines twice.
		File b = Pages.write("cfy", "<cfy_2 x=\"0\" y=\"0\" width=\"200\" height=\"200\"></cfy_2>",
				Pages.lines("fun:twice", "param:int:x", "int", "n:r", "v:0", "add:r:x:x", "return:int:r", "endfun"));
		// t's script tries _callParentFun with no parent. Its AppState runs the plugin's event pe,
		// reads the plugin's pv into pg and sets that pv to fromparent. The script then opens the
		// second app in box bx at 0,0, sized 200 by 200, and calls its twice(21).
		Page t = Pages.load("<plugin id=\"pl\" WorkSpace=\"file://" + n + "/\" width=\"200\" height=\"200\"/>"
				+ "<box id=\"bx\" y=\"300\" width=\"200\" height=\"200\"/>"
				+ "<text id=\"w\" y=\"600\" width=\"100\" height=\"40\"><![CDATA[w]]></text>"
				+ "<item id=\"hello\"><SetTextValue textId=\"w\">hello</SetTextValue></item>",
				Pages.lines("string", "n:name", "v:tname", "string", "n:pl", "v:pl", "string", "n:pe", "v:pe",
						"string", "n:pvn", "v:pv", "string", "n:pg", "v:", "string", "n:nv", "v:fromparent",
						"string", "n:bx", "v:bx", "string", "n:ws", "v:file://" + b + "/", "string", "n:tw", "v:twice",
						"int", "n:h", "v:0", "int", "n:x0", "v:0", "int", "n:y0", "v:0", "int", "n:w0", "v:200",
						"int", "n:arg", "v:21", "int", "n:res", "v:0", "int", "n:r0", "v:9", "_callParentFun:tw:arg:r0",
						"fun:triple", "param:int:x", "int", "n:r", "v:0", "add:r:x:x", "add:r:r:x", "return:int:r", "endfun",
						"fun:AppState", "param:int:st", "plug:call:pl:pe", "plug:gv:pl:pg:pvn", "plug:sv:pl:pvn:nv", "endfun",
						"cfy:browser_create:h:bx:x0:y0:w0:w0", "cfy:browser_seturl:h:ws", "_callBroswerFun:h:tw:arg:res"));
		plugin pl = (plugin) t.FindgooWidget("pl");
		Page in = pl.GetContext().GetPage("cfy.xml");
		assertEquals("called", ((text) in.FindgooWidget("pt")).value);
		assertEquals("plugval", t.theCoolCode.GetRootStatementStrValue("pg"));
		assertEquals("fromparent", in.theCoolCode.GetRootStatementStrValue("pv"));
		// twice(21)=42, computed in the browser app.
		assertEquals(42, t.theCoolCode.GetRootStatementIntValue("res"));
		// A page with no parent leaves the result alone.
		assertEquals(9, t.theCoolCode.GetRootStatementIntValue("r0"));
		assertEquals(Color.GREEN, pixel((View) in.FindgooWidget("pic"), 25, 25));
		assertEquals(t, in.context.theParent);
		// The nested root script ran after its parent's script, and reached it.
		assertEquals("hello", ((text) t.FindgooWidget("w")).value);
		assertTrue(Pages.prints().contains("tname"));
		// triple(1)=3, computed in the parent.
		assertEquals(3, in.theCoolCode.GetRootStatementIntValue("res"));
		// On pause the nested AppState gets 3 and copies pv, by now fromparent, into t's name.
		new Instrumentation().callActivityOnPause(CfyResHelper.MyContext);
		assertEquals("fromparent", t.theCoolCode.GetRootStatementStrValue("name"));
		assertTrue(Pages.errors().toString(), Pages.errors().isEmpty());
	}
}

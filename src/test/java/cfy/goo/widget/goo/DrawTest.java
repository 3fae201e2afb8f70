/*
 * Robolectric tests, with native graphics, that draw on img widgets through draw: statements or
 * run the sketch effect, then read pixels from the bitmaps. imgs writes img tags sharing one src,
 * and bitmap fetches an img's current bitmap. The tests check that strokes land on the drawn img
 * only. The bitmap that ImgRes holds for the src stays unchanged and is not recycled, while
 * another img showing the same src keeps it.
 */
package cfy.goo.widget.goo;

import static cfy.goo.Pages.lines;
import static cfy.goo.widget.goo.ScriptWidgetTest.png;
import static cfy.goo.widget.goo.ScriptWidgetTest.vars;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;

import cfy.goo.Page;
import cfy.goo.Pages;

import imageUtil.ImageSpecialEffects;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** draw: on img widgets, and the sketch effect. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawTest {

	/**
	 * Each tag is 40 by 30 and placed 50 lower than the one before, so the second id sits at y 50.
	 */
	static String imgs(String src, String... ids) {
		String out = "";
		for (int k = 0; k < ids.length; k++)
			out += "<img id=\"" + ids[k] + "\" src=\"" + src + "\" x=\"0\" y=\"" + 50 * k + "\" width=\"40\" height=\"30\"/>";
		return out;
	}

	/**
	 * Returns the bitmap at the moment of the call, so calls made before and after drawing can be
	 * compared with assertSame.
	 */
	static Bitmap bitmap(Page p, String id) {
		return ((img) p.FindgooWidget(id)).GetBitMap();
	}

	@Test
	public void lineAndRoundDrawOnTheImgAndKeepItsSharedPicture() throws Exception {
		Pages.start();
		String src = png(40, 30, 0xFFFFFF);
		Page p = Pages.load(imgs(src, "p1", "p2"), vars("im", "p1", "red", "0xFF0000", "blue", "0x0000FF",
				"x1", 0, "y1", 5, "x2", 39, "y2", 5, "bd", 2, "one", 1, "zero", 0, "ax", 10, "ay", 10, "bx", 30, "by", 28, "sa", 0,
				"sw", 360)
				+ lines("fun:more", "draw:line:x1:by:x2:by:blue:bd:im", "endfun")
				+ lines("draw:line:x1:y1:x2:y2:red:bd:im", "draw:round:one:red:ax:ay:bx:by:sa:sw:zero:bd:im"));
		Bitmap shared = img.ImgRes.get(src).bitmap;
		// The picture that p2 shows through ImgRes is copied, never recycled.
		assertSame(shared, bitmap(p, "p2"));
		assertFalse(shared.isRecycled());
		Bitmap b = bitmap(p, "p1");
		// (20, 5) lies on the line and (20, 20) inside the round, while (2, 20) is outside both.
		// The shared bitmap stays white at (20, 5), so p1 was drawn on its own copy.
		assertEquals(Arrays.asList(Color.RED, Color.RED, Color.WHITE, Color.WHITE),
				Arrays.asList(b.getPixel(20, 5), b.getPixel(20, 20), b.getPixel(2, 20), shared.getPixel(20, 5)));
		// Later strokes go on the same buffer.
		p.theCoolCode.ExecuteFunctionCallByFunctionName("0");
		assertSame(b, bitmap(p, "p1"));
		assertEquals(Arrays.asList(Color.BLUE, Color.RED), Arrays.asList(b.getPixel(2, 28), b.getPixel(20, 5)));
		assertTrue(Pages.errors().isEmpty());
	}

	@Test
	public void beginDrawsIntoABufferThatEndShows() throws Exception {
		Pages.start();
		String src = png(40, 30, 0xFFFFFF);
		String pic = png(4, 4, 0x00FF00);
		// begin opens buffer d on p3, a blue line goes along y 5, and the 4 by 4 green picture is
		// drawn from (0, 0)-(4, 4) into (20, 10)-(30, 20). Function 0 ends the buffer into p3.
		Page p = Pages.load(imgs(src, "p3", "p4"), vars("im", "p3", "blue", "0x0000FF", "pic", pic, "d", 0, "x1", 0,
				"y1", 5, "x2", 39, "bd", 2, "zero", 0, "four", 4, "dx", 20, "dy", 10, "ex", 30, "ey", 20)
				+ lines("fun:finish", "draw:end:im:d", "endfun")
				+ lines("draw:begin:d:im", "draw:d_line:x1:y1:x2:y1:blue:bd:d",
						"draw:d_img:pic:zero:zero:four:four:dx:dy:ex:ey:d"));
		Bitmap shared = img.ImgRes.get(src).bitmap;
		// Nothing shows before end.
		assertSame(shared, bitmap(p, "p3"));
		p.theCoolCode.ExecuteFunctionCallByFunctionName("0");
		Bitmap b = bitmap(p, "p3");
		// (25, 15) lies inside the picture's target box and (15, 15) outside it, and p4 still
		// shows the white source.
		assertEquals(Arrays.asList(Color.BLUE, Color.GREEN, Color.WHITE, Color.WHITE), Arrays.asList(b.getPixel(20, 5),
				b.getPixel(25, 15), b.getPixel(15, 15), bitmap(p, "p4").getPixel(20, 5)));
		assertFalse(shared.isRecycled());
		assertTrue(Pages.errors().isEmpty());
	}

	@Test
	public void sketchTurnsTheImgIntoAPencilDrawing() throws Exception {
		Pages.start();
		// Two stripes: x 0 to 19 black, x 20 to 39 orange.
		Page p = Pages.load(imgs(png(40, 30, 0x000000, 0xFF8800), "p5"), "");
		Bitmap before = bitmap(p, "p5");
		// Sketch replaces the bitmap with a new one and leaves the old one unrecycled.
		new ImageSpecialEffects(p, "p5").Sketch();
		Bitmap b = bitmap(p, "p5");
		assertNotSame(before, b);
		assertFalse(before.isRecycled());
		for (int x = 0; x < 40; x++)
			for (int y = 0; y < 30; y++) {
				// Flat areas come out white, and the dark side of the edge black.
				assertEquals(x + "," + y, x >= 16 && x < 20 ? Color.BLACK : Color.WHITE, b.getPixel(x, y));
			}
	}
}

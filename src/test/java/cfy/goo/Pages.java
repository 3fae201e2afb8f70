package cfy.goo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cfy.goo.cfyres.CfyResHelper;

import com.jalletec.bingoo.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/**
 * Test helper: starts MainActivity as the program does, then loads pages that a test holds from a
 * folder of files through CFYContext.LoadPage, and reads the script's Print lines.
 */
public final class Pages {

	private Pages() {
	}

	/**
	 * Starts MainActivity through its lifecycle and returns the CFYContext it made. The resource
	 * table starts empty, as in a new process: a number left there by an earlier test would be
	 * taken for a handle.
	 */
	public static CFYContext start() throws Exception {
		Field res = CfyResHelper.class.getDeclaredField("content");
		res.setAccessible(true);
		res.set(null, null);
		ShadowLog.clear();
		Robolectric.buildActivity(MainActivity.class).setup();
		idle(200);
		return CfyResHelper.Root;
	}

	/** Runs the main looper for ms of app time. */
	public static void idle(long ms) {
		for (long t = 0; t < ms; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	/** Writes NAME.xml and NAME_event.cool into a new folder and returns the folder. */
	public static File write(String name, String xml, String script) throws IOException {
		File dir = Files.createTempDirectory("page").toFile();
		put(dir, name + ".xml", xml);
		put(dir, name + "_event.cool", script);
		return dir;
	}

	public static void put(File dir, String file, String text) throws IOException {
		try (FileOutputStream out = new FileOutputStream(new File(dir, file))) {
			out.write(text.getBytes(StandardCharsets.UTF_8));
		}
	}

	/** Loads a page of a root cfy_2 with these widgets and this script into the started app. */
	public static Page load(String widgets, String script) throws IOException {
		File dir = write("t", "<cfy_2 x=\"0\" y=\"0\" width=\"720\" height=\"1280\">" + widgets + "</cfy_2>", script);
		return open(new File(dir, "t.xml"));
	}

	public static Page open(File xml) {
		String path = "file://" + xml.getAbsolutePath();
		CfyResHelper.Root.LoadPage(path, "");
		idle(200);
		return CfyResHelper.Root.GetPage(path);
	}

	/** The script lines, one per line. */
	public static String lines(String... lines) {
		return String.join("\n", lines) + "\n";
	}

	/** Every Print line logged since the app started. */
	public static List<String> prints() {
		List<String> out = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CoolPrint:::")) {
			out.add(item.msg);
		}
		return out;
	}

	/** Every error that the script's CoolError collected, as logged. */
	public static List<String> errors() {
		List<String> out = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CoolError:::")) {
			out.add(item.msg);
		}
		return out;
	}
}

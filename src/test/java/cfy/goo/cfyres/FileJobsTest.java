/*
 * Tests the script's file commands on a running app. Static helpers build script text for string
 * and int declarations and for printing ints, start the app with a clean log, and poll the looper
 * until the script has printed enough lines. The three tests cover paths on each scheme, copy jobs
 * that report to callbacks, and zipping and unzipping folders. Each test loads one page whose
 * script runs at load, then checks its prints, its variables and the files on disk.
 */
package cfy.goo.cfyres;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cfy.goo.Page;
import cfy.goo.Pages;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FileJobsTest {

	/** Script lines declaring string variables: name, value, name, value... */
	static String strs(String... nv) {
		// Arguments come in name/value pairs, and an odd count throws at nv[i + 1]. For example,
		// strs("a", "x") gives "string\nn:a\nv:x\n".
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < nv.length; i += 2) {
			b.append("string\nn:").append(nv[i]).append("\nv:").append(nv[i + 1]).append('\n');
		}
		return b.toString();
	}

	/** Script lines declaring int variables of 0. */
	static String ints(String... names) {
		StringBuilder b = new StringBuilder();
		for (String n : names) {
			b.append("int\nn:").append(n).append("\nv:0\n");
		}
		return b.toString();
	}

	/** Script lines printing the int variable i (through the string variable s). */
	static String pi(String i) {
		// The int is converted into the string variable s before Print, so every script here that
		// uses pi declares s.
		return "IntToString:" + i + ":s\nPrint:s\n";
	}

	/** Starts the app and drops what its start page logged. */
	static void start() throws Exception {
		Pages.start();
		// Clearing after the start page has run means prints() and errors() see only the page
		// under test.
		ShadowLog.clear();
	}

	/** The script's Print lines, but the layout's size lines. */
	static List<String> prints() {
		List<String> p = Pages.prints();
		// Lines containing :sizechanged: are removed, so list indices and line counts refer to the
		// script's own Print lines.
		p.removeIf(s -> s != null && s.contains(":sizechanged:"));
		return p;
	}

	/** Runs the looper until the script has printed n lines (at most 10 s); gives them joined by |. */
	static String waitPrints(int n) throws InterruptedException {
		// Each pass sleeps 25 ms of real time for worker threads and runs 50 ms of looper time for
		// posted callbacks. After 200 passes it returns whatever has been printed, even if that is
		// fewer than n lines.
		for (int i = 0; i < 200 && prints().size() < n; i++) {
			Thread.sleep(25);
			Pages.idle(50);
		}
		return String.join("|", prints());
	}

	@Test
	public void fileJobsOnGfileDocfileFileAndWorkspacePaths() throws Exception {
		start();
		File tmp = Files.createTempDirectory("fj").toFile();
		// The expected prints come in order: md on a new folder gives 1, md again 0, wtxt 1, then
		// the text read back. isd gives 1 on the folder and 0 on the file, rename 1, exists on the
		// old name 0, the list length 1 and its only name b.txt. The doc and f writes print
		// nothing; del and exists on d close the list.
		Pages.load("", strs("d", "gfile://fj", "a", "gfile://fj/a.txt", "b", "gfile://fj/b.txt",
				"doc", "docfile://x/d.txt", "f", "file://" + tmp + "/sub/../f.txt", "ws", "cfy.xml",
				"t", "hello: world", "out", "", "s", "") + ints("r", "arr", "n", "z")
				+ "file:md:r:d\n" + pi("r") + "file:md:r:d\n" + pi("r")
				+ "file:wtxt:r:a:t\n" + pi("r") + "file:rtxt:out:a\nPrint:out\n"
				+ "file:isd:r:d\n" + pi("r") + "file:isd:r:a\n" + pi("r")
				+ "file:rename:r:a:b\n" + pi("r") + "file:exists:r:a\n" + pi("r")
				+ "file:getlist:arr:d\narray:len:arr:n\n" + pi("n") + "array:get:arr:z:out\nPrint:out\n"
				+ "file:wtxt:r:doc:t\nfile:wtxt:r:f:t\nfile:rtxt:out:ws\nPrint:out\n"
				+ "file:del:r:d\n" + pi("r") + "file:exists:r:d\n" + pi("r"));
		List<String> p = prints();
		assertEquals("[1, 0, 1, hello: world, 1, 0, 1, 0, 1, b.txt]", p.subList(0, 10).toString());
		// the workspace path is read from the app's assets (cfy/cfy.xml)
		assertTrue(p.get(10), p.get(10).contains("<cfy_2"));
		assertEquals("[1, 0]", p.subList(11, 13).toString());
		// del on the folder also removed b.txt inside it. gfile paths resolve under the app's
		// files dir.
		assertFalse(new File(RuntimeEnvironment.getApplication().getFilesDir(), "fj").exists());
		// docfile paths resolve under the external files dir of type docfile, and the x subfolder
		// was made for the write.
		File doc = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("docfile"), "x/d.txt");
		assertEquals("hello: world", new String(Files.readAllBytes(doc.toPath()), "UTF-8"));
		// "sub/../" is dropped from a file:// path
		assertEquals("hello: world", new String(Files.readAllBytes(new File(tmp, "f.txt").toPath()), "UTF-8"));
		assertEquals("[]", Pages.errors().toString());
	}

	static String report(String label, String c) {
		// Each report prints four lines: the label, the job's state, its percent and its info
		// message.
		return "Print:" + label + "\nfile:getstate:" + c + ":st\n" + pi("st") + "file:getp:" + c + ":p\n" + pi("p")
				+ "file:getinfo:" + c + ":info\nPrint:info\n";
	}

	@Test
	public void copyJobsReportStatePercentAndInfoToTheirCallback() throws Exception {
		start();
		File g = RuntimeEnvironment.getApplication().getFilesDir();
		// The fixture is a 5000-byte file and a tree holding a nested binary and a text file, all
		// under the files dir that gfile paths map to.
		new File(g, "tree/sub").mkdirs();
		byte[] data = new byte[5000];
		Arrays.fill(data, (byte) 7);
		Files.write(new File(g, "a.bin").toPath(), data);
		Files.write(new File(g, "tree/sub/x.bin").toPath(), data);
		Files.write(new File(g, "tree/y.txt").toPath(), "y".getBytes());
		// c1 to c5 are job handles. setrecall gives each the callback index 0 to 4, which matches
		// fun a to e in the order they are declared. The report on c1 runs before any job, so new
		// shows state 0, percent 0 and the ready message. c5 copies the loading workspace folder
		// onto the file a.bin.
		Pages.load("", strs("src", "gfile://a.bin", "dst", "gfile://b.bin", "none", "gfile://none", "tree", "gfile://tree",
				"tree2", "gfile://tree2", "ws", "loading", "ld", "gfile://ld", "copy", "copy", "miss", "miss", "copys", "copys",
				"assets", "assets", "new", "new", "bad", "bad", "info", "", "s", "") + ints("c1", "c2", "c3", "c4", "c5", "st", "p")
				+ "file:create:c1\n" + report("new", "c1")
				+ "file:create:c2\nfile:create:c3\nfile:create:c4\n"
				+ "file:setrecall:c1:0\nfile:setrecall:c2:1\nfile:setrecall:c3:2\nfile:setrecall:c4:3\n"
				+ "file:copy:c1:src:dst\nfile:copy:c2:none:dst\nfile:copys:c3:tree:tree2\nfile:copys:c4:ws:ld\n"
				+ "fun:a\n" + report("copy", "c1") + "endfun\nfun:b\n" + report("miss", "c2") + "endfun\n"
				+ "fun:c\n" + report("copys", "c3") + "endfun\nfun:d\n" + report("assets", "c4") + "endfun\n"
				+ "file:create:c5\nfile:setrecall:c5:4\nfile:copys:c5:ws:src\nfun:e\n" + report("bad", "c5") + "endfun\n");
		// 24 lines means six reports of four. The callbacks can arrive in any order, so the later
		// checks use contains rather than positions.
		String p = waitPrints(24);
		// In these prints, state 2 with 100 marks success and -1 marks failure. The failed folder
		// copy's percent may be any value, hence the digit pattern.
		assertTrue(p, p.startsWith("new|0|0|准备就绪|"));
		assertTrue(p, p.contains("|copy|2|100|复制成功"));
		assertTrue(p, p.contains("|miss|-1|0|源文件不存在"));
		assertTrue(p, p.contains("|copys|2|100|复制完成"));
		// a workspace folder is copied out of the app's assets (cfy/loading)
		assertTrue(p, p.contains("|assets|2|100|复制完成"));
		// an asset folder copied onto a file fails
		assertTrue(p, p.matches(".*\\|bad\\|-1\\|\\d+\\|文件夹复制出错.*"));
		assertArrayEquals(data, Files.readAllBytes(new File(g, "b.bin").toPath()));
		assertArrayEquals(data, Files.readAllBytes(new File(g, "tree2/sub/x.bin").toPath()));
		assertTrue(new File(g, "tree2/y.txt").exists());
		// A non-empty ld/0.png shows the asset folder's files were written with content.
		assertTrue(new File(g, "ld/0.png").length() > 0);
	}

	@Test
	public void zipfolderAndUnzipfolderSetTheResultAndCallBack() throws Exception {
		start();
		File tmp = Files.createTempDirectory("zj").toFile();
		// The empty subfolder checks that directory entries survive the zip. bad.zip holds plain
		// text, so unzipping it fails.
		new File(tmp, "src/sub/empty").mkdirs();
		Files.write(new File(tmp, "src/sub/a.txt").toPath(), "zipped".getBytes());
		Files.write(new File(tmp, "bad.zip").toPath(), "not a zip".getBytes());
		String f = "file://" + tmp + "/";
		// r1 to r4 start at 9, so a 0 or 1 shows the command set them. The last argument is a
		// callback index: zipped (0) starts the good unzip, unzipped (1) starts unzipping bad.zip,
		// and failed (2) prints r4. The zip of the missing folder none also calls back to failed.
		Page page = Pages.load("", strs("src", f + "src", "zip", f + "out/s.zip", "dst", f + "dst", "bad", f + "bad.zip", "none", f + "none",
				"s", "") + "int\nn:r1\nv:9\nint\nn:r2\nv:9\nint\nn:r3\nv:9\nint\nn:r4\nv:9\n"
				+ "file:zipfolder:src:zip:r1:0\nfile:zipfolder:none:bad:r3:2\n"
				+ "fun:zipped\n" + pi("r1") + "file:unzipfolder:zip:dst:r2:1\nendfun\n"
				+ "fun:unzipped\n" + pi("r2") + "file:unzipfolder:bad:dst:r4:2\nendfun\n"
				+ "fun:failed\n" + pi("r4") + "endfun\n");
		// There are four prints. The 9 from the failed zip may come before either 1 or before the
		// 0, since that job runs alongside the others. The 0 is always last because the bad unzip
		// starts only from unzipped.
		String p = waitPrints(4);
		// the failed zip calls back with r4 still 9, the failed unzip with r4 0
		assertTrue(p, p.matches("(9\\|)?1\\|(9\\|)?1\\|(9\\|)?0"));
		// The failed zip set its result variable to 0.
		assertEquals(0, page.theCoolCode.GetRootStatementIntValue("r3"));
		// Unzipping into dst recreates the src folder itself, so the zip stores paths under its
		// root folder's name.
		assertEquals("zipped", new String(Files.readAllBytes(new File(tmp, "dst/src/sub/a.txt").toPath())));
		assertTrue(new File(tmp, "dst/src/sub/empty").isDirectory());
	}
}

/*
 * Drives the script language end to end through Pages: each test loads a page with an empty layout
 * and a script, then compares the lines it printed, the values left in its variables or the errors
 * it raised. run collects only the prints one load adds. v2 rewrites a script into its numbered
 * form, and both runs a script both ways after Pages.start, requiring the same prints and no
 * errors. Later tests reach the activity lifecycle, app parameters, stored user data, timers and
 * the error display, which shown reads back.
 */
package cfy.goo.code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cfy.goo.Page;
import cfy.goo.Pages;
import cfy.goo.cfyres.CfyResHelper;

import com.jalletec.bingoo.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The core of the script language, run from pages' scripts. */
@RunWith(RobolectricTestRunner.class)
public class ScriptTest {

	/** Loads a page with this script and returns the lines it printed. */
	static List<String> run(String script) throws Exception {
		// Counting first lets the returned list hold only this load's lines, since Pages.prints()
		// also keeps earlier ones.
		int n = Pages.prints().size();
		Pages.load("", script);
		// The result is a view over Pages.prints(), so a caller that lets more lines print before
		// reading it copies it first.
		return Pages.prints().subList(n, Pages.prints().size());
	}

	/** The same script in the numbered form: each declared name becomes its slot. */
	static String v2(String v1) {
		// The first pass gathers declared names in order from n:name lines and param:type:name
		// lines, taking the text after the last colon, so a name's index is its slot. A name
		// declared twice maps to the slot of its first declaration, as indexOf returns the first
		// match.
		List<String> names = new ArrayList<String>();
		for (String l : v1.split("\n")) {
			if (l.startsWith("n:") || l.startsWith("param:"))
				names.add(l.substring(l.lastIndexOf(':') + 1));
		}
		// The header gives the slot count, for example v2:4 for the four names of
		// declarationsAndPrint.
		StringBuilder sb = new StringBuilder("v2:" + names.size() + "\n");
		for (String l : v1.split("\n")) {
			// The limit -1 keeps trailing empty fields, so a v: line keeps its final colon after
			// the join.
			String[] t = l.split(":", -1);
			// Fields after the keyword are renamed, except on v: lines, whose value text must stay
			// literal even when it equals a name.
			for (int i = 1; i < t.length && !l.startsWith("v:"); i++) {
				// With names [num, fl, txt, out], n:num becomes n:0|num, keeping the name after
				// the bar, and IntToString:num:out becomes IntToString:0:3.
				if (names.contains(t[i]))
					t[i] = names.indexOf(t[i]) + (t[0].equals("n") ? "|" + t[i] : "");
			}
			sb.append(String.join(":", t)).append('\n');
		}
		return sb.toString();
	}

	/** Runs the script as written (v1) and numbered (v2); both must print these lines. */
	static void both(String script, String... prints) throws Exception {
		Pages.start();
		assertEquals(Arrays.asList(prints), run(script));
		assertEquals(Arrays.asList(prints), run(v2(script)));
		assertEquals(new ArrayList<String>(), Pages.errors());
	}

	@Test
	public void declarationsAndPrint() throws Exception {
		// The escaped \\n reaches the script as a backslash and n, and the print shows a real line
		// break; the colons in v:a:b survive because the value line is taken whole.
		both("""
				int
				n:num
				v:-42
				float
				n:fl
				v:2.5
				string
				n:txt
				v:a:b\\nc
				string
				n:out
				v:
				Print:txt
				IntToString:num:out
				Print:out
				FloatToString:fl:out
				Print:out
				""", "a:b\nc", "-42", "2.5");
	}

	@Test
	public void arithmeticComparisonAndLogic() throws Exception {
		// Traced in order: 7+2=9, 7-2=5, 7/2=3 as an integer, 7*2=14, 7%2=1, 7+0.5=7.5 into a
		// float, and 7/0.5=14 stored as an int. The comparisons 7>2, 2>=7, 7<2, 2<=2, 7==7 and
		// 7!=7 give 1,0,0,1,1,0, and the logic ops 7 and 0, 0 or 2, not 0 and not 7 give 0,1,1,0.
		both("""
				int
				n:sev
				v:7
				int
				n:two
				v:2
				int
				n:zero
				v:0
				float
				n:half
				v:0.5
				int
				n:res
				v:0
				float
				n:fres
				v:0
				int
				n:list
				v:0
				string
				n:out
				v:
				array:create:list
				add:res:sev:two
				array:add:list:res
				sub:res:sev:two
				array:add:list:res
				divide:res:sev:two
				array:add:list:res
				multiply:res:sev:two
				array:add:list:res
				mod:res:sev:two
				array:add:list:res
				add:fres:sev:half
				array:add:list:fres
				divide:res:sev:half
				array:add:list:res
				more:res:sev:two
				array:add:list:res
				moreequal:res:two:sev
				array:add:list:res
				less:res:sev:two
				array:add:list:res
				lessequal:res:two:two
				array:add:list:res
				equal:res:sev:sev
				array:add:list:res
				notequal:res:sev:sev
				array:add:list:res
				and:res:sev:zero
				array:add:list:res
				or:res:zero:two
				array:add:list:res
				not:res:zero
				array:add:list:res
				not:res:sev
				array:add:list:res
				json:serialization:out:list
				Print:out
				""", "[9,5,3,14,1,7.5,14,1,0,0,1,1,0,0,1,1,0]");
		// An integer division by zero and a float modulo stop the page with an error.
		for (String op : new String[] {"divide:res:sev:zero", "mod:res:sev:half"}) {
			// out is never declared here, so the empty print list shows the error stopped the page
			// before Print:out.
			assertEquals(new ArrayList<String>(), run("int\nn:sev\nv:7\nint\nn:zero\nv:0\nint\nn:res\nv:0\nfloat\nn:half\nv:0.5\n"
					+ op + "\nPrint:out\n"));
		}
		// Both failing ops must report under IntCount error, the float modulo included.
		assertEquals(2, Pages.errors().stream().filter(e -> e.startsWith("IntCount error")).count());
	}

	@Test
	public void ifElseWhileAndBreak() throws Exception {
		// startw..endw declares the loop variables once, and startwtj..endwtj:cond computes the
		// condition before each pass. idx runs 1, 2, 3, printing 1, even, 3; at 4 the equal test
		// breaks before the modulo, so only done follows.
		both("""
				int
				n:one
				v:1
				int
				n:two
				v:2
				int
				n:four
				v:4
				int
				n:ten
				v:10
				string
				n:out
				v:
				string
				n:even
				v:even
				string
				n:done
				v:done
				while
				startw
				int
				n:idx
				v:0
				int
				n:cond
				v:0
				endw
				startwtj
				less:cond:idx:ten
				endwtj:cond
				{
				int
				n:test
				v:0
				add:idx:idx:one
				equal:test:idx:four
				if:test:y
				{
				break
				}
				mod:test:idx:two
				if:test:y
				{
				IntToString:idx:out
				Print:out
				}
				else
				{
				Print:even
				}
				}
				Print:done
				""", "1", "even", "3", "done");
	}

	@Test
	public void functionsTakeArgumentsAndGiveResults() throws Exception {
		// Functions are called by number, in the order their fun blocks appear (0 addBase, 1
		// twice, 2 half), even though the blocks follow the calls. Trace: addBase(5)=105, then
		// addBase(105)=205 using the root base, twice(ab)=abab and half(1.5)=0.75; ri is printed
		// last.
		both("""
				int
				n:base
				v:100
				int
				n:five
				v:5
				string
				n:word
				v:ab
				float
				n:one5
				v:1.5
				int
				n:ri
				v:0
				float
				n:rf
				v:0
				string
				n:out
				v:
				callFun:0:five:ri
				callFun:0:ri:ri
				callFun:1:word:out
				Print:out
				callFun:2:one5:rf
				FloatToString:rf:out
				Print:out
				IntToString:ri:out
				Print:out
				fun:addBase
				param:int:pi
				int
				n:sum
				v:0
				add:sum:pi:base
				return:int:sum
				endfun
				fun:twice
				param:string:ps
				string
				n:joined
				v:
				addstr:joined:ps:ps
				return:string:joined
				endfun
				fun:half
				param:float:pf
				float
				n:hh
				v:0.5
				multiply:pf:pf:hh
				return:float:pf
				endfun
				""", "abab", "0.75", "205");
	}

	@Test
	public void functionScopeHidesRootVariablesOfTheSameName() throws Exception {
		// Trace: f gets x=7, s=in and f=9. Its local r=1 makes x 8, and the returned 8 lands in
		// the root r, while the root x, s and f and the argument b keep 1, root, 2 and in.
		Pages.start();
		// The parameters and the local have the names of root variables: setting them leaves the
		// root ones alone, and the result is the function's own value.
		assertEquals(Arrays.asList("root", "1", "2", "in", "8"), run("""
				int
				n:x
				v:1
				string
				n:s
				v:root
				float
				n:f
				v:2
				int
				n:a
				v:7
				string
				n:b
				v:in
				float
				n:c
				v:9
				int
				n:r
				v:0
				string
				n:o
				v:
				callFun:0:a:b:c:r
				Print:s
				IntToString:x:o
				Print:o
				FloatToString:f:o
				Print:o
				Print:b
				IntToString:r:o
				Print:o
				fun:f
				param:int:x
				param:string:s
				param:float:f
				int
				n:r
				v:1
				add:x:x:r
				addstr:s:s:s
				IntToFloat:x:f
				return:int:x
				endfun
				"""));
		assertEquals(new ArrayList<String>(), Pages.errors());
	}

	@Test
	public void nativeCallsReachFunctionsWithArguments() throws Exception {
		// A running MainActivity supplies the lifecycle that app.pause().resume() drives; idling
		// first lets its start-up prints land before n is taken.
		ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
		Pages.idle(200);
		int n = Pages.prints().size();
		// set_onclick names function 1, click, which receives the box id; AppState receives an int
		// state and prints it after tag.
		Page page = Pages.load("<box id=\"b\" x=\"0\" y=\"0\" width=\"100\" height=\"100\"></box>", """
				string
				n:tag
				v:state
				string
				n:bid
				v:b
				string
				n:o
				v:
				widget:set_onclick:bid:1
				fun:AppState
				param:int:st
				IntToString:st:o
				addstr:o:tag:o
				Print:o
				endfun
				fun:click
				param:string:id
				addstr:o:tag:id
				Print:o
				endfun
				""");
		app.pause().resume();
		((View) page.FindgooWidget("b")).performClick();
		List<String> out = new ArrayList<String>(Pages.prints().subList(n, Pages.prints().size()));
		// Lines containing sizechanged are dropped, so only the state, onPause and click lines are
		// compared in order.
		out.removeIf(p -> p.contains("sizechanged"));
		// Expected: state 1, an onPause line that the script does not print, states 3 then 2
		// across the pause and resume, and stateb from the click.
		assertEquals(Arrays.asList("state1", "onPause", "state3", "state2", "stateb"), out);
	}

	@Test
	public void userdataAppparRandomTimeAndTimer() throws Exception {
		Pages.start();
		// apppar reads this intent extra, so who resolves to tester.
		CfyResHelper.MyContext.setIntent(new Intent().putExtra("who", "tester"));
		// A first page stores kept=value in user data, and the later pages read it back after that
		// page is gone.
		run("string\nn:k\nv:kept\nstring\nn:v\nv:value\nuserdata:set:k:v\n");
		String script = """
				string
				n:key
				v:kept
				string
				n:none
				v:never
				string
				n:par
				v:who
				string
				n:out
				v:
				int
				n:rnd
				v:-1
				int
				n:now
				v:0
				int
				n:delay
				v:500
				userdata:get:key:out
				Print:out
				userdata:get:none:out
				Print:out
				apppar:par:out
				Print:out
				random:rnd
				IntToString:rnd:out
				Print:out
				tm:now
				IntToString:now:out
				Print:out
				gettime:out
				Print:out
				timer:0:delay
				fun:tick
				string
				n:tk
				v:tick
				Print:tk
				endfun
				""";
		// The same script runs as written and as numbered; each pass expects six prints from
		// loading and the timer's tick only after idling.
		for (String s : new String[] {script, v2(script)}) {
			long before = System.currentTimeMillis();
			List<String> out = new ArrayList<String>(run(s));
			assertEquals(6, out.size());
			Pages.idle(400);
			// The tick is taken as the latest print, because out is a copy that holds only the six
			// lines from loading.
			out.add(Pages.prints().get(Pages.prints().size() - 1));
			// A missing user data key reads as an empty string.
			assertEquals(Arrays.asList("value", "", "tester"), out.subList(0, 3));
			assertTrue(Long.parseLong(out.get(3)) >= 0);
			// tm gives wall-clock milliseconds, so it must fall between the times taken around the
			// run.
			assertTrue(Long.parseLong(out.get(4)) >= before && Long.parseLong(out.get(4)) <= System.currentTimeMillis());
			// gettime gives four digits followed by five dash-separated two-digit groups.
			assertTrue(out.get(5).matches("\\d{4}(-\\d\\d){5}"));
			assertEquals("tick", out.get(6));
		}
	}

	/** The messages that CoolError shows over the CFYContext. */
	static String shown() {
		// Only direct TextView children of CfyResHelper.Root are read, and their texts are joined
		// with no separator.
		StringBuilder sb = new StringBuilder();
		ViewGroup root = CfyResHelper.Root;
		for (int i = 0; i < root.getChildCount(); i++) {
			if (root.getChildAt(i) instanceof TextView)
				sb.append(((TextView) root.getChildAt(i)).getText());
		}
		return sb.toString();
	}

	@Test
	public void grammarAndRuntimeErrorsStopThePageAndShow() throws Exception {
		Pages.start();
		int n = Pages.prints().size();
		// Each case pairs a script tail with the error text it must produce: a lone else, a fun
		// opened inside an unclosed if block, add with too few operands, a v2 header whose count
		// is not a number (the message Java's integer parsing gives for x), and a print of an
		// undeclared name.
		String[][] cases = {
			{"else", "else keyword parse: else statement error"},
			{"int\nn:a\nv:1\nif:a:x\n{\nfun:f", "fun keyword parse: fun keyword error"},
			{"add:r:a", "add keyword parse: add keyword error"},
			{"v2:x", "code parse: For input string: \"x\""},
			{"Print:nothing", "CoolStrObj error: error:nothing not found"},
		};
		for (String[] c : cases) {
			// Every case follows a valid declaration and Print:s, so a before line appears only if
			// that script starts running.
			Page page = Pages.load("", "string\nn:s\nv:before\nPrint:s\n" + c[0] + "\n");
			assertTrue(Pages.errors().contains(c[1]));
			assertTrue(shown().contains(c[1]));
			// A detached container shows the page was removed after its error.
			assertNull(page.c.getParent());
		}
		// Only the last script gets past its grammar check, and it stops at the missing variable.
		assertEquals(Arrays.asList("before"), Pages.prints().subList(n, Pages.prints().size()));
	}
}

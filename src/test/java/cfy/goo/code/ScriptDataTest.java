/*
 * Checks the script language's data commands: conversions, string and regex tests, encodings,
 * math, arrays, hashmaps, json and xml. A type name followed by n:name and v:value declares a
 * variable. Other lines are command:arg…, with variable names as arguments, and only the text
 * after the first "v:" is the value, so v:: holds ":". Most tests hand both a script and the Print
 * lines it must produce, while math runs the script and its ScriptTest.v2 form itself.
 */
package cfy.goo.code;

import static cfy.goo.code.ScriptTest.both;
import static cfy.goo.code.ScriptTest.run;
import static org.junit.Assert.assertEquals;

import cfy.goo.Pages;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Conversions, strings, encodings, math, containers and xml, run from pages' scripts. */
@RunWith(RobolectricTestRunner.class)
public class ScriptDataTest {

	@Test
	public void conversions() throws Exception {
		// -12 survives int and float and prints without a fraction. 2.75 becomes 2 as an int,
		// while nf still prints 2.75.
		both("""
				string
				n:si
				v:-12
				string
				n:sf
				v:2.75
				int
				n:ni
				v:0
				float
				n:nf
				v:0
				string
				n:out
				v:
				StringToInt:si:ni
				IntToFloat:ni:nf
				FloatToString:nf:out
				Print:out
				StringToFloat:sf:nf
				FloatToInt:nf:ni
				IntToString:ni:out
				Print:out
				FloatToString:nf:out
				Print:out
				""", "-12", "2", "2.75");
		// A string with a fraction fails StringToInt and records one error, and the Print after it
		// never runs.
		assertEquals(Arrays.asList(), run("string\nn:s\nv:3.5\nint\nn:i\nv:0\nStringToInt:s:i\nPrint:s\n"));
		assertEquals(Arrays.asList("StringToInt error: error:For input string: \"3.5\""), Pages.errors());
	}

	@Test
	public void strings() throws Exception {
		// Separators and the pattern live in variables, since a colon separates arguments. ab
		// joined with c:d gives abc:d, and taking length 2 from index 1 gives bc. Each : in a:b::c
		// becomes ab. Splitting on : keeps the empty piece, and splitting on :: splits once. The
		// list then holds 1 and 0 for isequal, length 6, the first : at 1 and the last at 4. 12 is
		// an int but 1.5 is not, and 1.5 is a float but ab is not. c:d fails the pattern on d.
		both("""
				string
				n:ab
				v:ab
				string
				n:cd
				v:c:d
				string
				n:txt
				v:a:b::c
				string
				n:sep
				v::
				string
				n:sep2
				v:::
				string
				n:num
				v:12
				string
				n:fnum
				v:1.5
				string
				n:pat
				v:[a-c:]+
				string
				n:res
				v:
				int
				n:st
				v:1
				int
				n:ln
				v:2
				int
				n:ir
				v:0
				int
				n:list
				v:0
				addstr:res:ab:cd
				Print:res
				substr:res:res:st:ln
				Print:res
				str:rep:res:txt:sep:ab
				Print:res
				str:split:ir:txt:sep
				json:serialization:res:ir
				Print:res
				str:split:ir:txt:sep2
				json:serialization:res:ir
				Print:res
				array:create:list
				str:isequal:ab:ab:ir
				array:add:list:ir
				str:isequal:ab:cd:ir
				array:add:list:ir
				str:len:ir:txt
				array:add:list:ir
				str:find:ir:txt:sep
				array:add:list:ir
				str:findlast:ir:txt:sep
				array:add:list:ir
				str:isint:ir:num
				array:add:list:ir
				str:isint:ir:fnum
				array:add:list:ir
				str:isfloat:ir:fnum
				array:add:list:ir
				str:isfloat:ir:ab
				array:add:list:ir
				regex:matches:ir:ab:pat
				array:add:list:ir
				regex:matches:ir:cd:pat
				array:add:list:ir
				json:serialization:res:list
				Print:res
				""", "abc:d", "bc", "aabbababc", "[\"a\",\"b\",\"\",\"c\"]", "[\"a:b\",\"c\"]",
				"[1,0,6,1,4,1,0,1,0,1,0]");
	}

	@Test
	public void encode() throws Exception {
		File file = File.createTempFile("md5", ".txt");
		Files.write(file.toPath(), "abc".getBytes(StandardCharsets.UTF_8));
		// The string and the file hold the same bytes, so both hash alike.
		String md5 = "900150983cd24fb0d6963f7d28e17f72";
		// The text after the file path opens with an empty line, whose newline ends the path's v:
		// line. des and urlEncode take the result first, while b64 and md5 take it last. urlEncode
		// writes the space as + and & as %26.
		both("""
				string
				n:plain
				v:a b&c
				string
				n:abc
				v:abc
				string
				n:key
				v:12345678
				string
				n:iv
				v:abcdefgh
				string
				n:path
				v:file://""" + file + """

				string
				n:res
				v:
				encode:des:res:plain:key:iv
				Print:res
				encode:urlEncode:res:plain:key:iv
				Print:res
				encode:b64:plain:res
				Print:res
				encode:md5:abc:res
				Print:res
				encode:md5file:path:res
				Print:res
				""", "d1nXxRAFMQo=", "a+b%26c", "YSBiJmM=", md5, md5);
	}

	@Test
	public void math() throws Exception {
		Pages.start();
		String script = """
				float
				n:x
				v:0.5
				float
				n:y
				v:-2.5
				float
				n:q
				v:0.25
				float
				n:fr
				v:0
				int
				n:ir
				v:0
				int
				n:list
				v:0
				string
				n:out
				v:
				array:create:list
				math:floatcmp:ir:x:y
				array:add:list:ir
				math:floatcmp:ir:y:x
				array:add:list:ir
				math:floatcmp:ir:x:x
				array:add:list:ir
				""";
		// Each op such as sin:x becomes math:sin:fr:x, with fr taking the result before it is
		// appended.
		for (String op : "sin:x cos:x tan:x asin:x acos:x atan:x sqrt:q abs:y rint:y".split(" "))
			script += "math:" + op.replace(":", ":fr:") + "\narray:add:list:fr\n";
		script += "json:serialization:out:list\nPrint:out\n";
		// floatcmp gives 1, -1 and 0. sqrt 0.25 is 0.5, abs -2.5 is 2.5, and rint -2.5 is -2
		// because it rounds halves to even. The zero delta requires exactly the doubles that Math
		// gives.
		double[] want = {1, -1, 0, Math.sin(0.5), Math.cos(0.5), Math.tan(0.5), Math.asin(0.5), Math.acos(0.5),
				Math.atan(0.5), 0.5, 2.5, -2};
		for (String s : new String[] {script, ScriptTest.v2(script)}) {
			JSONArray got = new JSONArray(run(s).get(0));
			assertEquals(want.length, got.length());
			for (int i = 0; i < want.length; i++)
				assertEquals(want[i], got.getDouble(i), 0);
		}
	}

	@Test
	public void arrayHashmapJsonAndResr() throws Exception {
		File json = File.createTempFile("data", ".json");
		Files.write(json.toPath(), "[{\"k\":\"v\"},2]".getBytes(StandardCharsets.UTF_8));
		// lst grows as [5], [5,"str"], [1.5,5,"str"], then [1.5,5,"kk"]. get 1 gives 5 and getType
		// of 1.5 gives 3. Adding lst2 [3] and removing index 1 leaves three items. The map gives
		// 5, contains 1, size 2, getType 2 for a string, two keys, then 0 after remove. json
		// prints true and null as 1 and 0, and "a" holds 6 items.
		both("""
				int
				n:lst
				v:0
				int
				n:lst2
				v:0
				int
				n:map
				v:0
				int
				n:js
				v:0
				int
				n:five
				v:5
				int
				n:zero
				v:0
				int
				n:one
				v:1
				int
				n:two
				v:2
				int
				n:ir
				v:0
				int
				n:ints
				v:0
				float
				n:fv
				v:1.5
				string
				n:sv
				v:str
				string
				n:key
				v:kk
				string
				n:akey
				v:a
				string
				n:text
				v:{"a":[1,2.5,"s",true,null,{"x":1}]}
				string
				n:url
				v:file://""" + json + """

				string
				n:out
				v:
				array:create:ints
				array:create:lst
				array:add:lst:five
				array:add:lst:sv
				array:addindex:lst:zero:fv
				array:set:lst:two:key
				array:get:lst:one:ir
				array:add:ints:ir
				array:getType:lst:zero:ir
				array:add:ints:ir
				array:create:lst2
				array:add:lst2:ir
				array:addall:lst:lst2
				array:remove:lst:one
				array:len:lst:ir
				array:add:ints:ir
				json:serialization:out:lst
				Print:out
				hashmap:create:map
				hashmap:put:map:key:sv
				hashmap:put:map:sv:five
				hashmap:get:map:sv:ir
				array:add:ints:ir
				hashmap:contains:map:key:ir
				array:add:ints:ir
				hashmap:size:map:ir
				array:add:ints:ir
				hashmap:getType:map:key:ir
				array:add:ints:ir
				hashmap:getkeys:map:lst2
				array:len:lst2:ir
				array:add:ints:ir
				hashmap:remove:map:sv
				hashmap:contains:map:sv:ir
				array:add:ints:ir
				json:serialization:out:map
				Print:out
				json:create:text:js
				json:serialization:out:js
				Print:out
				hashmap:get:js:akey:ir
				array:len:ir:ir
				array:add:ints:ir
				json:serialization:out:ints
				Print:out
				json:load:url:js:0
				fun:loaded
				json:serialization:out:js
				Print:out
				endfun
				""", "[1.5,\"kk\",3]", "{\"kk\":\"str\"}", "{\"a\":[1,2.5,\"s\",1,0,{\"x\":1}]}", "[5,3,3,5,1,2,2,2,0,6]",
				"[{\"k\":\"v\"},2]");
		// resr closes the handle: the array is gone and the next use of it stops the page.
		assertEquals(Arrays.asList("closed"), run("int\nn:l\nv:0\nstring\nn:s\nv:closed\narray:create:l\nresr:l\n"
				+ "Print:s\narray:len:l:l\nPrint:s\n"));
		// Only the use after resr counts as an error.
		assertEquals(1, Pages.errors().size());
		// whole numbers beyond int keep their value
		assertEquals(Arrays.asList("{\"a\":[4000000000],\"t\":5000000000}"), run("string\nn:t\nv:{\"a\":[4000000000],\"t\":5000000000}\n"
				+ "int\nn:j\nv:0\njson:create:t:j\njson:serialization:t:j\nPrint:t\n"));
	}

	@Test
	public void xml() throws Exception {
		File saved = File.createTempFile("saved", ".xml");
		// Under _, child 0 reads one, child 1's cdata reads x<y, attribute k reads v, and there
		// are 2 children. e is then added with ev, child 1 takes ev, child 0 is removed and k is
		// dropped before the save gives 1. Loading back prints start, then eev (the name e joined
		// with child 1's value ev), then 2. The missing file prints start, then error.
		both("""
				CoolXml
				n:doc
				CoolXml
				n:back
				string
				n:txt
				v:<r k="v"><b>one</b><c><![CDATA[x<y]]></c></r>
				string
				n:kn
				v:k
				string
				n:nn
				v:e
				string
				n:nv
				v:ev
				string
				n:path
				v:file://""" + saved + """

				string
				n:bad
				v:file:///nonexistent/none.xml
				string
				n:out
				v:
				int
				n:ok
				v:0
				int
				n:i0
				v:0
				int
				n:i1
				v:1
				xml:i:doc:ok:txt
				xml:n:doc:out:_:i0
				Print:out
				xml:cdata:doc:out:_:i1
				Print:out
				xml:a:doc:out:_:kn
				Print:out
				xml:len:doc:ok:_
				IntToString:ok:out
				Print:out
				xml:an:doc:ok:nn:nv:_
				xml:aa:doc:ok:kn:nv:_:i0
				xml:snv:doc:ok:nv:_:i1
				xml:rn:doc:ok:_:i0
				xml:ra:doc:ok:kn:_
				xml:s:doc:ok:path
				IntToString:ok:out
				Print:out
				xml:v1:back:0
				xml:v2:back:1
				xml:v3:back:2
				xml:l:back:path
				xml:l:back:bad
				fun:started
				string
				n:st
				v:start
				Print:st
				endfun
				fun:failed
				string
				n:er
				v:error
				Print:er
				endfun
				fun:loaded
				xml:len:back:ok:_
				xml:n:back:out:_:i1
				addstr:out:nn:out
				Print:out
				IntToString:ok:out
				Print:out
				endfun
				""", "one", "x<y", "v", "2", "1", "start", "eev", "2", "start", "error");
		// The saved form writes every text as CDATA and puts a space before each tag's >.
		assertEquals("<?xml version=\"1.0\" encoding=\"utf-8\"?><r ><c ><![CDATA[ev]]></c><e ><![CDATA[ev]]></e></r>",
				new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
		// an attribute's ampersand is written escaped
		run("CoolXml\nn:d\nstring\nn:t\nv:<r k=\"a&amp;b\"/>\nstring\nn:p\nv:file://" + saved + "\nint\nn:ok\nv:0\nxml:i:d:ok:t\nxml:s:d:ok:p\n");
		assertEquals("<?xml version=\"1.0\" encoding=\"utf-8\"?><r k=\"a&amp;b\" ></r>",
				new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
	}
}

/*
 * Checks the script's db commands end to end. A page script creates a database, inserts two rows,
 * reads them back through query and queryScalar, then opens the same file at version 2 so its
 * upgrade function runs. The test then reads the root variables and the resource table.
 */
package cfy.goo.cfyres;

import static cfy.goo.cfyres.FileJobsTest.ints;
import static cfy.goo.cfyres.FileJobsTest.pi;
import static cfy.goo.cfyres.FileJobsTest.prints;
import static cfy.goo.cfyres.FileJobsTest.start;
import static cfy.goo.cfyres.FileJobsTest.strs;
import static org.junit.Assert.assertEquals;

import cfy.goo.Page;
import cfy.goo.Pages;
import cfy.goo.code.CoolCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DbJobsTest {

	@Test
	public void dbCreatesExecutesQueriesAndUpgrades() throws Exception {
		start();
		// v, v2, rc, one and en are ints of 1, 2, 9, 1 and 9, and c is a float. Row 1 (a=2) leaves
		// c null, so hashmap:contains on kc sets has to 0. en starts at 9, so reading 0 later
		// shows the empty scalar query wrote it.
		Page page = Pages.load("", strs("path", "t.db", "sql", "CREATE TABLE t(a INTEGER, b TEXT, c REAL)",
				"ins", "INSERT INTO t VALUES(1, 'x', 1.5)", "ins2", "INSERT INTO t(a, b) VALUES(2, 'y: z')",
				"q", "SELECT * FROM t ORDER BY a", "cnt", "SELECT count(*) FROM t", "qb", "SELECT b FROM t WHERE a=2",
				"qc", "SELECT c FROM t WHERE a=1", "qd", "SELECT sum(d) FROM t", "qe", "SELECT a FROM t WHERE a=9",
				"ka", "a", "kb", "b", "kc", "c", "b", "", "b2", "", "s", "")
				+ ints("db", "db2", "rows", "n", "row", "a", "z", "has", "cn", "bn", "cf", "dn") + "int\nn:v\nv:1\nint\nn:v2\nv:2\nint\nn:rc\nv:9\nint\nn:one\nv:1\nint\nn:en\nv:9\nfloat\nn:c\nv:\n"
				+ "db:create:path:v:rc:sql:0:db\ndb:execSql:db:ins\ndb:execSql:db:ins2\n"
				+ "db:query:db:q:rows\narray:len:rows:n\narray:get:rows:z:row\nhashmap:get:row:ka:a\nhashmap:get:row:kb:b\nhashmap:get:row:kc:c\n"
				+ "array:get:rows:one:row\nhashmap:get:row:kb:b2\nhashmap:contains:row:kc:has\n"
				+ "db:queryScalar:db:cnt:cn\ndb:queryScalar:db:qb:bn\ndb:queryScalar:db:qc:cf\n"
				+ "db:create:path:v2:rc:sql:0:db2\ndb:queryScalar:db2:qd:dn\ndb:queryScalar:db2:qe:en\n"
				+ "fun:up\nparam:int:o\nparam:int:nv\nparam:int:r\nstring\nn:up\nv:ALTER TABLE t ADD COLUMN d INTEGER DEFAULT 7\n"
				+ pi("o") + pi("nv") + pi("r") + "return:string:up\nendfun\n");
		CoolCode c = page.theCoolCode;
		// ORDER BY a puts the row with a=1 at index 0, so a, b and c come from that row.
		assertEquals(2, c.GetRootStatementIntValue("n"));
		assertEquals(1, c.GetRootStatementIntValue("a"));
		assertEquals("x", c.GetRootStatementStrValue("b"));
		assertEquals(1.5, c.GetRootStatementFloatValue("c"), 0);
		assertEquals("y: z", c.GetRootStatementStrValue("b2"));
		assertEquals(0, c.GetRootStatementIntValue("has"));
		// queryScalar gives the handle of the value
		CfyResHelper res = CfyResHelper.GetCfyResHelper();
		// Each queryScalar result is looked up through GetRes. count(*) comes back as a Long, text
		// as a String and a REAL as a Double.
		assertEquals(2L, res.GetRes(c.GetRootStatementIntValue("cn")));
		assertEquals("y: z", res.GetRes(c.GetRootStatementIntValue("bn")));
		assertEquals(1.5, res.GetRes(c.GetRootStatementIntValue("cf")));
		// version 2 ran the upgrade function with old, new version and result code; its SQL added d
		assertEquals("[1, 2, 9]", prints().toString());
		// The ALTER TABLE gives both rows d's default of 7, so sum(d) is 7 + 7 = 14.
		assertEquals(14L, res.GetRes(c.GetRootStatementIntValue("dn")));
		// a scalar query with no row gives 0 (no value); its cursor is closed (a leaked one ends
		// the process under the activity's StrictMode once it is finalized)
		assertEquals(0, c.GetRootStatementIntValue("en"));
		// No command reported an error, which also covers the commands whose results are not
		// asserted.
		assertEquals("[]", Pages.errors().toString());
		// Collecting and finalizing twice lets objects that need a second pass be finalized before
		// the test ends.
		System.gc();
		System.runFinalization();
		System.gc();
		System.runFinalization();
	}
}

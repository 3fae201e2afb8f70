/*
 * Contract for a statement executor: it runs one statement against the running code and reports
 * success.
 */
package cfy.goo.code;

public interface IExecute {
	public boolean run(CoolStatement theStatement, CoolCode theCoolCode);
}

/*
 * Copies the display width and height from the page context into the int variables named by
 * elements 0 and 1.
 */
package cfy.goo.code.execute;

import cfy.goo.code.CoolCode;
import cfy.goo.code.CoolStatement;
import cfy.goo.code.IExecute;

public class ExecGetd implements IExecute {

	@Override
	public boolean run(CoolStatement theStatement,CoolCode theCoolCode) {
		boolean isExecuteOk=true;
		try {
			String[] theArray=(String[])theStatement.statementObj;
			// The non-short-circuit & makes both stores run even if the first fails. The result is
			// true only when both succeed.
			isExecuteOk=ExecComm.SetIntObjValue(theArray[0],theCoolCode.page.context.displayWidth, theStatement, theCoolCode)
					& ExecComm.SetIntObjValue(theArray[1], theCoolCode.page.context.displayHeight, theStatement, theCoolCode);

		} catch (Exception ex) {
			theCoolCode.theCoolError.AddErrorMsg("error:"+ex.getMessage(), "GetDisplay error", "");
			isExecuteOk=false;
		}
		return isExecuteOk;
	}

}

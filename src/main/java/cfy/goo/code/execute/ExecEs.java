/*
 * Reads the string variable named by statementObj and passes its value to the page's RunEvent. It
 * returns true whenever no exception is thrown.
 */
package cfy.goo.code.execute;

import cfy.goo.code.CoolCode;
import cfy.goo.code.CoolStatement;
import cfy.goo.code.IExecute;

public class ExecEs implements IExecute {

	@Override
	public boolean run(CoolStatement theStatement,CoolCode theCoolCode) {
		boolean isExecuteOk=true;
		String theNameValue=ExecComm.GetCoolStrObjByName((String)(theStatement.statementObj),theStatement,theCoolCode).strValue;
		theCoolCode.page.RunEvent(theNameValue);
		return isExecuteOk;
	}

}

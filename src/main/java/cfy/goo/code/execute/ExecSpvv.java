/*
 * Writes a value into a root variable of another page, found by name in the current page's
 * context. The constructor argument fixes the value type: 0 for string, 1 for integer and 2 for
 * float.
 */
package cfy.goo.code.execute;

import cfy.goo.Page;
import cfy.goo.code.CoolCode;
import cfy.goo.code.CoolStatement;
import cfy.goo.code.IExecute;

public class ExecSpvv implements IExecute {
	private int type;

	public ExecSpvv(int i) {
		type = i;
	}

	@Override
	public boolean run(CoolStatement theStatement, CoolCode theCoolCode) {
		try {
			boolean isExecuteOk = true;
			String[] theArray = (String[]) theStatement.statementObj;
			// A page name with no match gives null, so nothing is written and true is still
			// returned.
			Page page = theCoolCode.page.context.GetPage(ExecComm.GetCoolStrObjByName(theArray[0], theStatement, theCoolCode).strValue);
			if (page != null) {
				String thePageVarName = ExecComm.GetCoolStrObjByName(theArray[1], theStatement, theCoolCode).strValue;
				// Slot 1 names the target variable and slot 2 names the source variable in this
				// page; a type other than 0, 1 or 2 writes nothing.
				switch (type) {
				case 0:
					String theValueStr = ExecComm.GetCoolStrObjByName(theArray[2], theStatement, theCoolCode).strValue;
					page.theCoolCode.SetRootStatementStrValue(thePageVarName, theValueStr);
					break;
				case 1:
					long theValueInt = ExecComm.GetCoolIntObjByName(theArray[2], theStatement, theCoolCode).intValue;
					page.theCoolCode.SetRootStatementIntValue(thePageVarName, theValueInt);
					break;
				case 2:
					double theValueFloat = ExecComm.GetCoolFObjByName(theArray[2], theStatement, theCoolCode).floatValue;
					page.theCoolCode.SetRootStatementFloatValue(thePageVarName, theValueFloat);

					break;
				default:
					break;
				}
			}

			return isExecuteOk;
		} catch (Exception ex) {
			// A failed lookup or cast lands here, and the error is recorded under a
			// SetPageVarValue label.
			theCoolCode.theCoolError.AddErrorMsg("error:" + ex.getMessage(), "execute SetPageVarValue error", "");
			return false;
		}
	}

}

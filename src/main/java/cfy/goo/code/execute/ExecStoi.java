/*
 * Parses the text of the string variable named by theStringStr as a long and stores it in the
 * integer variable named by theIntStr.
 */
package cfy.goo.code.execute;

import cfy.goo.code.CoolCode;
import cfy.goo.code.CoolStatement;
import cfy.goo.code.CoolStoiObj;
import cfy.goo.code.IExecute;

public class ExecStoi implements IExecute {

	@Override
	public boolean run(CoolStatement theStatement,	CoolCode theCoolCode) {
		boolean isExecuteOk = false;
		try {			
			CoolStoiObj theCoolStoiObj = (CoolStoiObj)theStatement.statementObj;			
			String theStringValue = ExecComm.GetCoolStrObjByName(theCoolStoiObj.theStringStr, theStatement, theCoolCode).strValue;			
			// "42" stores 42. "4.2" or "" throws NumberFormatException, which the catch records as
			// "StringToInt error", and the call returns false.
			isExecuteOk = ExecComm.SetIntObjValue(theCoolStoiObj.theIntStr, Long.parseLong(theStringValue), theStatement, theCoolCode);
		}catch(Exception ex){
			String errorMsg = "error:" + ex.getMessage();
			theCoolCode.theCoolError.AddErrorMsg(errorMsg, "StringToInt error", "");			
		}		
		return isExecuteOk;
	}

}

/*
 * Converts a script string variable into a float variable; element 0 of the statement's array
 * names the source and element 1 names the target.
 */
package cfy.goo.code.execute;

import android.util.Log;

import cfy.goo.code.CoolCode;
import cfy.goo.code.CoolStatement;
import cfy.goo.code.IExecute;

public class ExecStof implements IExecute {

	@Override
	public boolean run(CoolStatement theStatement,	CoolCode theCoolCode) {
		boolean isExecuteOk = false;
		try {
			String[] theArray = (String[])theStatement.statementObj;
			String theStringValue = ExecComm.GetCoolStrObjByName(theArray[0], theStatement,theCoolCode).strValue;
			Log.v("stof:::",theStringValue);
			// "3.5" stores 3.5. Text that does not parse throws, is recorded as a "StringToFloat
			// error" and makes the call return false.
			isExecuteOk = ExecComm.SetFObjValue(theArray[1], Double.parseDouble(theStringValue), theStatement, theCoolCode);
		}catch(Exception ex){
			String errorMsg = "error:" + ex.getMessage();
			theCoolCode.theCoolError.AddErrorMsg(errorMsg, "StringToFloat error", "");			
		}		
		return isExecuteOk;
	}

}

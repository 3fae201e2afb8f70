/*
 * Executes string concatenation. It reads the two named string variables and joins them in order,
 * first then second, then stores the result in the third named variable. Any exception, for
 * example from a missing variable, is logged to the code's error list and the method returns
 * false.
 */
package cfy.goo.code.execute;

import cfy.goo.code.CoolAddstrObj;
import cfy.goo.code.CoolCode;
import cfy.goo.code.CoolStatement;
import cfy.goo.code.IExecute;

public class ExecAddstr implements IExecute {
	public boolean run(CoolStatement theStatement, CoolCode theCoolCode)
	{
		boolean isExecuteOk = true;
		
		try
		{
			CoolAddstrObj theCoolAddstrObj = (CoolAddstrObj)theStatement.statementObj;
			
			String strValue = ExecComm.GetCoolStrObjByName(theCoolAddstrObj.varOneStr, theStatement, theCoolCode).strValue
					+ ExecComm.GetCoolStrObjByName(theCoolAddstrObj.varTwoStr, theStatement, theCoolCode).strValue;
			
			isExecuteOk = ExecComm.SetStrObjValue(theCoolAddstrObj.resultStr, strValue, theStatement, theCoolCode);
		}
		catch(Exception ex){
			theCoolCode.theCoolError.AddErrorMsg("error:"+ex.getMessage(), "Addstr error", "");
			isExecuteOk = false;
		}
		return isExecuteOk;
	}

}

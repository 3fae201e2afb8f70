/*
 * Calls a named function in another page reached through the current page's context, passing one
 * integer. The function's result is stored in a script variable when it is a Long; any other
 * result stores 0. The array slots are page name, function name, argument value and result
 * variable.
 */
package cfy.goo.code.execute;

import cfy.goo.Page;
import cfy.goo.code.CoolCode;
import cfy.goo.code.CoolStatement;
import cfy.goo.code.IExecute;

public class ExecCallPageFun implements IExecute {

	@Override
	public boolean run(CoolStatement theStatement, CoolCode theCoolCode) {
		
		try
		{
			String theArray[] = (String[])theStatement.statementObj;
			
			String pageName = ExecComm.GetCoolStrObjByName(theArray[0], theStatement, theCoolCode).strValue;
			String funName = ExecComm.GetCoolStrObjByName(theArray[1], theStatement, theCoolCode).strValue;;
			long value = ExecComm.GetCoolIntObjByName(theArray[2], theStatement, theCoolCode).intValue;;
			
			// A missing page leaves page null, and the next line then throws; the catch reports
			// this and returns false.
			Page page = theCoolCode.page.context.GetPage(pageName);
			
			// The function index is passed as text, and it is "-1" when the name is not found in
			// that page's code.
			Object o = page.theCoolCode.ExecuteFunctionCallByFunctionName(ExecCallFun.FindFunIndex(funName, page.theCoolCode)+"", value);
			
			if(o instanceof Long)
			{
				ExecComm.SetIntObjValue(theArray[3], (Long)o, theStatement, theCoolCode);
			}else
			{
				ExecComm.SetIntObjValue(theArray[3], 0L, theStatement, theCoolCode);
			}
		}
		catch(Exception ex){
			theCoolCode.theCoolError.AddErrorMsg("error:"+ex.getMessage(), "callPageFun error", "");
			ex.printStackTrace();
			return false;
		}
		
		return true;
	}

}

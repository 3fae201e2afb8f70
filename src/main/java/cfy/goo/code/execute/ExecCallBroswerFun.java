/*
 * Calls a function in the page of an embedded browser widget and copies its integer result into a
 * script variable. The widget is looked up by resource id, its first child is used as the context,
 * and page "cfy.xml" is taken from that context.
 */
package cfy.goo.code.execute;

import cfy.goo.CFYContext;
import cfy.goo.Page;
import cfy.goo.cfyres.CfyResHelper;
import cfy.goo.code.CoolCode;
import cfy.goo.code.CoolStatement;
import cfy.goo.code.IExecute;
import cfy.goo.widget.goo.box;

public class ExecCallBroswerFun implements IExecute{
	/**
	 * Arguments: layout resource id, function name, parameter, result variable.
	 */
	@Override
	public boolean run(CoolStatement theStatement, CoolCode theCoolCode) {

		try
		{
			String theArray[] = (String[])theStatement.statementObj;
			
			long objid = ExecComm.GetCoolIntObjByName(theArray[0], theStatement, theCoolCode).intValue;
			
			// If no resource exists for the id, nothing is called and the target variable is left
			// unchanged, but the method still returns true.
			box scroll = (box)CfyResHelper.GetCfyResHelper().GetRes(objid);
			
			if(scroll != null)
			{
				// The first child must be a CFYContext; any other type makes the cast throw, which
				// the catch reports as a failure.
				CFYContext con = (CFYContext)scroll.getChildAt(0);
				
				String pageName = "cfy.xml";
				
				String funName = ExecComm.GetCoolStrObjByName(theArray[1], theStatement, theCoolCode).strValue;
				long value = ExecComm.GetCoolIntObjByName(theArray[2], theStatement, theCoolCode).intValue;
				
				Page page = con.GetPage(pageName);
				
				// The function index is passed as text; a name that is not found becomes "-1".
				Object o = page.theCoolCode.ExecuteFunctionCallByFunctionName(ExecCallFun.FindFunIndex(funName, page.theCoolCode)+"", value);
				
				// Only a Long result is copied; any other result, null included, stores 0.
				if(o instanceof Long)
				{
					ExecComm.SetIntObjValue(theArray[3], (Long)o, theStatement, theCoolCode);
				}else
				{
					ExecComm.SetIntObjValue(theArray[3], 0L, theStatement, theCoolCode);
				}
			}
			
		}
		catch(Exception ex){
			theCoolCode.theCoolError.AddErrorMsg("error:"+ex.getMessage(), "callBroswerFun error", "");
			ex.printStackTrace();
			return false;
		}
		
		return true;
	}

}

/*
 * Reads a variable from the root scope of another loaded page into a local variable; the
 * constructor's type chooses string, int or float access. Operand [0] names the page, [1] the
 * variable and [2] the destination. Both [0] and [1] are resolved through ExecComm before use.
 */
package cfy.goo.code.execute;

import cfy.goo.Page;
import cfy.goo.code.CoolCode;
import cfy.goo.code.CoolStatement;
import cfy.goo.code.IExecute;

public class ExecGpvv implements IExecute
{
	/**
	 * 0 means string, 1 int and 2 float. Any other value makes run write nothing yet still return
	 * true.
	 */
	int type = 0;
	public ExecGpvv(int theType)
	{
		type = theType;
	}
	@Override
	public boolean run(CoolStatement theStatement, CoolCode theCoolCode) 
	{
		try 
		{	
			boolean isExecuteOk = true;
			String[] theArray = (String[])theStatement.statementObj;
			
			Page page = theCoolCode.page.context.GetPage( ExecComm.GetCoolStrObjByName(theArray[0], theStatement, theCoolCode).strValue );
			
			// An unknown page is not an error: the destination keeps its old value and run still
			// returns true.
			if ( page != null )
			{
				String thePageVarName = ExecComm.GetCoolStrObjByName(theArray[1], theStatement, theCoolCode).strValue;
				switch(type)
				{
					case 0:
						ExecComm.SetStrObjValue(theArray[2], page.theCoolCode.GetRootStatementStrValue(thePageVarName), theStatement, theCoolCode);
						break;
					case 1:
						ExecComm.SetIntObjValue(theArray[2], page.theCoolCode.GetRootStatementIntValue(thePageVarName), theStatement, theCoolCode);
						break;
					case 2:
						ExecComm.SetFObjValue(theArray[2], page.theCoolCode.GetRootStatementFloatValue(thePageVarName), theStatement, theCoolCode);
						break;
				}
			}
			
			return isExecuteOk;
		} catch (Exception ex) 
		{
			theCoolCode.theCoolError.AddErrorMsg("error:" + ex.getMessage(), "execute GetPageVarValue error", "");
		}
		
		return false;
	}

}

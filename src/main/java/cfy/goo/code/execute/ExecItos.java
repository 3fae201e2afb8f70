/*
 * Converts an int variable to decimal text and stores it in a string variable. Both names come
 * from the statement's CoolItosObj. A failed source lookup or destination write is recorded as an
 * error and makes run return false.
 */
package cfy.goo.code.execute;

import cfy.goo.code.CoolCode;
import cfy.goo.code.CoolIntObj;
import cfy.goo.code.CoolItosObj;
import cfy.goo.code.CoolStatement;
import cfy.goo.code.IExecute;

public class ExecItos implements IExecute 
{

	@Override
	public boolean run(CoolStatement theStatement, CoolCode theCoolCode) 
	{	
		boolean isExecuteOk = true;
		long theIntValue = 0;
		
		
		CoolItosObj theCoolItosObj = (CoolItosObj)theStatement.statementObj;

		CoolIntObj theCoolIntObj = ExecComm.GetCoolIntObjByName(theCoolItosObj.theIntStr, theStatement, theCoolCode);
		// Only a null lookup is handled. With no try block here, other exceptions, including a
		// failed cast of statementObj, propagate to the caller.
		if ( theCoolIntObj == null )
		{//不存在
			theCoolCode.theCoolError.AddErrorMsg("error:" + theCoolItosObj.theIntStr + " not found" , "CoolItosObj error"  , "");
			isExecuteOk = false;
		}else{
			theIntValue = theCoolIntObj.intValue;
		}
		
		
		if ( isExecuteOk )
		{	
			// String.valueOf on the long gives plain decimal text; for example, -42 becomes "-42".
			isExecuteOk = ExecComm.SetStrObjValue(theCoolItosObj.theStringStr, String.valueOf(theIntValue), theStatement, theCoolCode);
			if ( isExecuteOk==false )
			{
				theCoolCode.theCoolError.AddErrorMsg("error:" + theCoolItosObj.theStringStr + " not found" , "IntToString error"  , "");
				isExecuteOk = false;
			}
		}


		return isExecuteOk;
	}

}

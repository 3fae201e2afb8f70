/*
 * Converts the int variable [0] to float and stores it in the float variable [1]. It adds an error
 * message and returns false when either lookup fails.
 */
package cfy.goo.code.execute;

import cfy.goo.code.CoolCode;
import cfy.goo.code.CoolIntObj;
import cfy.goo.code.CoolStatement;
import cfy.goo.code.IExecute;

public class ExecItof implements IExecute 
{
	@Override
	public boolean run(CoolStatement theStatement, CoolCode theCoolCode) 
	{
		boolean isExecuteOk = true;
		long theIntValue = 0;
				
		String[] theArray = (String[])theStatement.statementObj;
	
		CoolIntObj theCoolIntObj = ExecComm.GetCoolIntObjByName(theArray[0], theStatement, theCoolCode);
		// There is no try block here, so an exception from a lookup or from the cast of
		// statementObj leaves run instead of being reported.
		if ( theCoolIntObj == null )
		{//不存在
			theCoolCode.theCoolError.AddErrorMsg("error:" + theArray[0] + " not found" , "IntToFloat error"  , "");
			isExecuteOk = false;
		}else{
			theIntValue = theCoolIntObj.intValue;
		}
		
				
		if ( isExecuteOk )
		{	
			// The long passes through a float cast, so values above 2^24 lose precision; for
			// example, 16777217 is stored as 16777216.
			isExecuteOk = ExecComm.SetFObjValue(theArray[1], (float)theIntValue, theStatement, theCoolCode);
			if ( isExecuteOk==false )
			{
				theCoolCode.theCoolError.AddErrorMsg("error:" + theArray[1] + " not found" , "IntToFloat error"  , "");
				isExecuteOk = false;
			}
		}


		return isExecuteOk;
	}

}

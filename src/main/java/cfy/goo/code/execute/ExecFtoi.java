/*
 * Copies the float variable named by element 0 into the int variable named by element 1. A missing
 * source, or a store that fails, logs a FloatToInt error and returns false.
 */
package cfy.goo.code.execute;

import cfy.goo.code.CoolCode;
import cfy.goo.code.CoolFObj;
import cfy.goo.code.CoolStatement;
import cfy.goo.code.IExecute;

public class ExecFtoi implements IExecute {

	@Override
	public boolean run(CoolStatement theStatement,CoolCode theCoolCode) {
		boolean isExecuteOk=true;
		double theFloatValue=0;
		String[] theArray=(String[])theStatement.statementObj;
		CoolFObj theCoolFObj=ExecComm.GetCoolFObjByName(theArray[0], theStatement, theCoolCode);
		if(theCoolFObj==null){
			theCoolCode.theCoolError.AddErrorMsg("error:"+theArray[0]+" not found", "FloatToInt error", "");
			isExecuteOk=false;
		}else{
			theFloatValue=theCoolFObj.floatValue;
		}

			
		if(isExecuteOk){
			// The long cast truncates toward zero, so 2.9 becomes 2 and -2.9 becomes -2.
			isExecuteOk=ExecComm.SetIntObjValue(theArray[1], (long)theFloatValue, theStatement, theCoolCode);
			if(!isExecuteOk){
				theCoolCode.theCoolError.AddErrorMsg("error:"+theArray[1]+" not found", "FloatToInt error", "");
				isExecuteOk=false;
			}
		}
		
		return isExecuteOk;
	}

}

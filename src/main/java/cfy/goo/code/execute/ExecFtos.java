/*
 * Formats the float variable named by element 0 as text and stores it in the string variable named
 * by element 1. A missing source, or a store that fails, logs a FloatToString error and returns
 * false.
 */
package cfy.goo.code.execute;

import cfy.goo.code.CoolCode;
import cfy.goo.code.CoolFObj;
import cfy.goo.code.CoolStatement;
import cfy.goo.code.IExecute;

import java.text.DecimalFormat;

public class ExecFtos implements IExecute {

	@Override
	public boolean run(CoolStatement theStatement,CoolCode theCoolCode) {
		boolean isExecuteOk=true;
		double theFloatValue=0;
		String[] theArray=(String[])theStatement.statementObj;
		CoolFObj theCoolFObj=ExecComm.GetCoolFObjByName(theArray[0], theStatement, theCoolCode);
		if(theCoolFObj==null){
			theCoolCode.theCoolError.AddErrorMsg("error:"+theArray[0]+" not found", "FloatToString error", "");
			isExecuteOk=false;
		}else{
			theFloatValue=theCoolFObj.floatValue;
		}

		if(isExecuteOk){
			// The pattern has no grouping, allows up to 29 fraction digits and drops trailing
			// zeros, so 3.0 becomes "3" and 2.50 becomes "2.5". The separator follows the default
			// locale.
			DecimalFormat fnum = new DecimalFormat("#.#############################");
			String dd=fnum.format(theFloatValue);
			isExecuteOk=ExecComm.SetStrObjValue(theArray[1],dd, theStatement, theCoolCode);
			if(!isExecuteOk){
				theCoolCode.theCoolError.AddErrorMsg("error:"+theArray[1]+" not found", "FloatToString error", "");
				isExecuteOk=false;
			}
		}
		
		return isExecuteOk;
	}

}

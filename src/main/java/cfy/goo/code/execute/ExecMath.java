/*
 * Evaluates one math statement. theArray[0] names the operation and theArray[1] the variable that
 * receives the result. theArray[2] is the float variable read as input, with theArray[3] as the
 * second operand for floatcmp. Results are written back through ExecComm setters, and any
 * exception is recorded in the script's error list and turns into a false return.
 */
package cfy.goo.code.execute;

import cfy.goo.code.CoolCode;
import cfy.goo.code.CoolStatement;
import cfy.goo.code.IExecute;

public class ExecMath implements IExecute {

	@Override
	public boolean run(CoolStatement theStatement, CoolCode theCoolCode) {
		try {
			boolean isExecuteOk = true;
			// An operation name that matches no branch writes nothing and still returns true.
			String[] theArray = (String[]) theStatement.statementObj;
			
			
			if (theArray[0].equals("floatcmp")) {
				double d1=ExecComm.GetCoolFObjByName( theArray[2],theStatement, theCoolCode).floatValue;
				double d2=ExecComm.GetCoolFObjByName( theArray[3],theStatement, theCoolCode).floatValue;
				// Three-way comparison stored as an int: d1=2.5 and d2=3.0 give -1, 3.0 against
				// 2.5 gives 1, and equal values give 0. A NaN operand fails both tests and also
				// gives 0.
				int i=0;
				if(d1>d2)
					i=1;
				else if(d1<d2){
					i=-1;
				}
				ExecComm.SetIntObjValue( theArray[1], i,theStatement, theCoolCode);
			}
			else if (theArray[0].equals("sin")) {
				double d1=ExecComm.GetCoolFObjByName( theArray[2],theStatement, theCoolCode).floatValue;
				ExecComm.SetFObjValue( theArray[1], Math.sin(d1),theStatement, theCoolCode);
			}
			else if (theArray[0].equals("cos")) {
				double d1=ExecComm.GetCoolFObjByName( theArray[2],theStatement, theCoolCode).floatValue;
				ExecComm.SetFObjValue( theArray[1], Math.cos(d1),theStatement, theCoolCode);
			}
			else if (theArray[0].equals("tan")) {
				double d1=ExecComm.GetCoolFObjByName( theArray[2],theStatement, theCoolCode).floatValue;
				ExecComm.SetFObjValue( theArray[1], Math.tan(d1),theStatement, theCoolCode);
			}
			else if (theArray[0].equals("asin")) {
				double d1=ExecComm.GetCoolFObjByName( theArray[2],theStatement, theCoolCode).floatValue;
				ExecComm.SetFObjValue( theArray[1], Math.asin(d1),theStatement, theCoolCode);
			}
			else if (theArray[0].equals("acos")) {
				double d1=ExecComm.GetCoolFObjByName( theArray[2],theStatement, theCoolCode).floatValue;
				ExecComm.SetFObjValue( theArray[1], Math.acos(d1),theStatement, theCoolCode);
			}
			else if (theArray[0].equals("atan")) {
				double d1=ExecComm.GetCoolFObjByName( theArray[2],theStatement, theCoolCode).floatValue;
				ExecComm.SetFObjValue( theArray[1], Math.atan(d1),theStatement, theCoolCode);
			}
			else if (theArray[0].equals("sqrt")) {
				double d1=ExecComm.GetCoolFObjByName( theArray[2],theStatement, theCoolCode).floatValue;
				// A negative input stores NaN rather than throwing, as asin and acos above do
				// outside -1..1.
				ExecComm.SetFObjValue( theArray[1], Math.sqrt(d1),theStatement, theCoolCode);
			}
			else if (theArray[0].equals("abs")) {
				double d1=ExecComm.GetCoolFObjByName( theArray[2],theStatement, theCoolCode).floatValue;
				ExecComm.SetFObjValue( theArray[1], Math.abs(d1),theStatement, theCoolCode);
			}
			else if (theArray[0].equals("rint")) {
				double d1=ExecComm.GetCoolFObjByName( theArray[2],theStatement, theCoolCode).floatValue;
				// rint rounds halves to the even neighbour: 2.5 gives 2.0 and 3.5 gives 4.0.
				ExecComm.SetFObjValue( theArray[1], Math.rint(d1),theStatement, theCoolCode);
			}

			return isExecuteOk;
		} catch (Exception ex) {
			theCoolCode.theCoolError.AddErrorMsg("error:" + ex.getMessage(),
					"executePrint error", "");

			return false;
		}
	}

}

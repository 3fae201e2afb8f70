/*
 * Runs a while or for loop. An optional setup statement runs once; then each pass runs the
 * condition statements, tests the integer variable named by leftExpression and, while it is
 * nonzero, executes the loop statement through ExecuteStatments.
 */
package cfy.goo.code.execute;

import cfy.goo.code.CoolCode;
import cfy.goo.code.CoolStatement;
import cfy.goo.code.CoolWhileObj;
import cfy.goo.code.IExecute;

public class ExecWhile implements IExecute {

	@Override
	public boolean run(CoolStatement theStatement, CoolCode theCoolCode) {
		try {
			boolean isExecuteOk = true;
			CoolWhileObj theCoolWhileObj = (CoolWhileObj) theStatement.statementObj;
			// The condition variable is resolved with the second child statement as context. Fewer
			// than two children throws and ends in the outer catch, which returns false.
			CoolStatement theWhileChildStatement = theStatement.childStatement.get(1);

			if (theCoolWhileObj.theConditionStatement != null) {
				isExecuteOk = theCoolCode.theCodeExecute.ExecuteStatments(theCoolWhileObj.theConditionStatement);
			}
			if (isExecuteOk) {
				try {
					do {
						theCoolCode.theCodeExecute.ExecuteStatments(theCoolWhileObj.theConditionStatement2);
					} while (ExecComm.GetCoolIntObjByName(theCoolWhileObj.leftExpression, theWhileChildStatement, theCoolCode).intValue != 0
							&& theCoolCode.theCodeExecute.ExecuteStatments(theStatement));
				} catch (Exception ex) {
					String errorMsg = "error:" + ex.getMessage();
					theCoolCode.theCoolError.AddErrorMsg(errorMsg, "While(for) execute error", "");
					isExecuteOk = false;
				}
			} else {
				// A failed setup statement stops the loop before its first pass.
				String errorMsg = "error:";
				theCoolCode.theCoolError.AddErrorMsg(errorMsg, "While(for) execute error", "");
				isExecuteOk = false;
			}
			return isExecuteOk;
		} catch (Exception ex) {
			String errorMsg = "error:" + ex.getMessage();
			theCoolCode.theCoolError.AddErrorMsg(errorMsg, "While(for) error", "");
		}
		return false;
	}

}

/*
 * Evaluates an if statement. The int variable named by leftExpression picks the branch, with
 * nonzero meaning true. The chosen statements run through the code executor, and its result
 * becomes this statement's result.
 */
package cfy.goo.code.execute;

import cfy.goo.code.CoolCode;
import cfy.goo.code.CoolIfObj;
import cfy.goo.code.CoolStatement;
import cfy.goo.code.IExecute;

public class ExecIf implements IExecute 
{

	@Override
	public boolean run(CoolStatement theStatement, CoolCode theCoolCode) 
	{
		boolean isExecuteOk = true;
		
		try
		{
			CoolIfObj theCoolIfObj = (CoolIfObj)theStatement.statementObj;
			
			// ifResult is stored on the shared CoolIfObj, so it holds the outcome of this
			// statement's latest run.
			theCoolIfObj.ifResult = (ExecComm.GetCoolIntObjByName(theCoolIfObj.leftExpression, theStatement, theCoolCode).intValue!=0);
			
			if ( theCoolIfObj.ifResult )
			{//回调 代码vm
				isExecuteOk = theCoolCode.theCodeExecute.ExecuteStatments(theStatement);
			}else{
				// With a false condition and no else block, nothing runs and true is returned.
				if ( theCoolIfObj.elseStatement != null )
				{//回调 else代码vm
					isExecuteOk = theCoolCode.theCodeExecute.ExecuteStatments(theCoolIfObj.elseStatement);
				}
			}
		}catch(Exception ex)
		{
			ex.printStackTrace();
			theCoolCode.theCoolError.AddErrorMsg("error:" + ex.getMessage(), "if、else error"  , "");
			isExecuteOk = false;
		}
		
		return isExecuteOk;
	}

}

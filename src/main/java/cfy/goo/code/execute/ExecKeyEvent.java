/*
 * Installs or clears the single global key handler. "keyd" builds a CfyKeyEvent from the
 * statement, [1] and the int parsed from [2], and stores it in CfyResHelper.keyEvent, replacing
 * any earlier one. "remove" sets that field to null, and other verbs do nothing.
 */
package cfy.goo.code.execute;

import cfy.goo.cfyres.CfyKeyEvent;
import cfy.goo.code.CoolCode;
import cfy.goo.code.CoolStatement;
import cfy.goo.code.IExecute;

public class ExecKeyEvent implements IExecute {

	@Override
	public boolean run(CoolStatement theStatement, CoolCode theCoolCode) 
	{
		boolean isExecuteOk = true;
		try
		{
			String []theArray = (String[])theStatement.statementObj;

			if ( theArray[0].equals("keyd"))
			{//按下
				// A non-numeric [2] makes parseInt throw, so the catch reports it and no handler
				// is installed.
				CfyKeyEvent tem = new CfyKeyEvent(theStatement,theCoolCode,theArray[1],Integer.parseInt(theArray[2]));
				cfy.goo.cfyres.CfyResHelper.keyEvent = tem;
			}else if ( theArray[0].equals("remove"))
			{
				cfy.goo.cfyres.CfyResHelper.keyEvent = null;
			}
		}catch( Exception ex )
		{
			theCoolCode.theCoolError.AddErrorMsg("error:" + ex.getMessage(), "str error" , "");
			isExecuteOk = false;
			ex.printStackTrace();
		}

		return isExecuteOk;
	}

}

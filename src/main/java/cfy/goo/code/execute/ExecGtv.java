package cfy.goo.code.execute;

import cfy.goo.code.CoolCode;
import cfy.goo.code.CoolStatement;
import cfy.goo.code.IExecute;
import cfy.goo.widget.goo.text;

/**
 * Copies the current value of a named text widget into a string variable. [1] names the widget and
 * [0] the destination; both are resolved through ExecComm.
 */
public class ExecGtv implements IExecute 
{
	@Override
	public boolean run(CoolStatement theStatement, CoolCode theCoolCode) 
	{
		boolean isExecuteOk = true;
		
		try
		{
			String[] theStringArray = (String[])theStatement.statementObj;
			
			// If the lookup yields a widget that is not a text, or yields null, the cast or the
			// read of value throws, and the catch reports it and returns false.
			text tv = (text)theCoolCode.page.FindgooWidget(ExecComm.GetCoolStrObjByName(theStringArray[1], theStatement, theCoolCode).strValue);
			
			String theValueString = tv.value;
			
			ExecComm.GetCoolStrObjByName(theStringArray[0], theStatement, theCoolCode).strValue = theValueString;
		}catch(Exception ex)
		{
			theCoolCode.theCoolError.AddErrorMsg("error:" + ex.getMessage(), "execute gtv error" , "");
			isExecuteOk = false;
		}
		
		return isExecuteOk;
	}
}

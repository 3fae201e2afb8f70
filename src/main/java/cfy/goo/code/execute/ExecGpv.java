/*
 * Copies the page's preset variable string into the script's root string variables. Each
 * "name|value" pair, with pairs separated by ";", is written with SetRootStatementStrValue.
 */
package cfy.goo.code.execute;

import cfy.goo.code.CoolCode;
import cfy.goo.code.CoolStatement;
import cfy.goo.code.IExecute;

public class ExecGpv implements IExecute
{
	@Override
	public boolean run(CoolStatement theStatement, CoolCode theCoolCode) 
	{
		try
		{
			boolean isExecuteOk = true;
	
			if ( !theCoolCode.pageVar.equals("") )
			{
				String[] setVarStrArray = theCoolCode.pageVar.split(";");
				for(int i = 0 ; i< setVarStrArray.length;i++)
				{
					String []setVarStr = setVarStrArray[i].split("\\|");
					// Example: "a|1;b" sets a to "1" and b to "". An entry with two bars, such as
					// "c|x|y", splits into three parts and also stores "".
					if ( setVarStr.length == 2 )
					{
						theCoolCode.SetRootStatementStrValue(setVarStr[0], setVarStr[1]);
					}else{
						theCoolCode.SetRootStatementStrValue(setVarStr[0], "");
					}
				}
			}
			
			return isExecuteOk;
		}catch(Exception ex)
		{
			theCoolCode.theCoolError.AddErrorMsg("error:" + ex.getMessage(), "execute GetPageVar error", "");
		}
		
		return false;
	}
}

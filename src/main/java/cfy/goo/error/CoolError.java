package cfy.goo.error;

import cfy.goo.CFYContext;

/**
 * Error sink bound to the CFYContext given at construction.
 */
public class CoolError {
	CFYContext theCFYContext;
	public CoolError(CFYContext myCFYContext)
	{
		theCFYContext=myCFYContext;
	}
	public void AddErrorMsg(String theErrorStr,String theErrorType,String otherInfo)
	{
	}
	public void ShowError()
	{
	}
}

/*
 * Runs functions defined in the script, taken from the code's scriptsFunctionArray. Both
 * callFunctionByFunObj overloads check a function lazily: on the first call the shared CodeCheck
 * grammar-checks the body lines, the function is marked checked, and the method calls itself
 * again. On checked calls, arguments are bound into the scope of the body's first child statement,
 * the body is executed, and the named return variable is read. The String[] overload serves script
 * statements (run, CallFunctionByName and the two-argument CallFunctionByIndex) and writes the
 * result into a caller variable. The Object[] overload serves the varargs CallFunctionByIndex and
 * returns the value itself.
 */
package cfy.goo.code.execute;

import cfy.goo.code.CodeCheck;
import cfy.goo.code.CoolCode;
import cfy.goo.code.CoolFObj;
import cfy.goo.code.CoolFunObj;
import cfy.goo.code.CoolIntObj;
import cfy.goo.code.CoolStatement;
import cfy.goo.code.CoolStrObj;
import cfy.goo.code.CoolVariable;
import cfy.goo.code.CoolXmlObj;
import cfy.goo.code.IExecute;

import java.util.ArrayList;

public class ExecCallFun implements IExecute {
	
	/**
	 * Java-facing overload that binds plain Java objects to parameters by position and returns the
	 * function's result. It returns null when the grammar check fails, when the return type is
	 * "void", when the body has no child statement, or when the return variable is missing or has
	 * an unhandled type.
	 */
	private static Object callFunctionByFunObj(CoolFunObj theCoolFunObj, Object[] objects, CoolCode theCoolCode, Object theStatement)
	{
		boolean isExecuteOk = true;
		
		if(!theCoolFunObj.isChecked)
		{
			ArrayList<String> funArrayList = theCoolFunObj.functionCodeArray;
			
			CodeCheck theFunCodeCheck = theCoolCode.theCodeCheck;
			// CodeCheck is shared per CoolCode, so it is pointed at this function's statement
			// before checking; the checker's current position changes as a side effect.
			theFunCodeCheck.theCurrentStatement = theCoolFunObj.functionStatement;
			theFunCodeCheck.theCurrentStatement.codeCheckAction = CoolStatement.Action.get("").intValue();
			
			// Lines are checked in order, and checking stops at the first failure. The function
			// then stays unchecked, so the next call checks it again.
			for(int i = 0; i < funArrayList.size(); ++i)
			{
				isExecuteOk = theFunCodeCheck.CheckLineStrGrammar(funArrayList.get(i));
				
				if(!isExecuteOk){
					break;
				}
			}
			
			if(isExecuteOk)
			{
				theCoolFunObj.functionStatement.parentStatement = theCoolCode.theRootStatement;
				theCoolFunObj.isChecked = true;
				
				// The second call finds isChecked set, so it goes straight to binding and
				// execution and does not loop.
				return callFunctionByFunObj(theCoolFunObj, objects, theCoolCode, theStatement);
			}
		}
		else
		{
			//========set param===========
			if(objects != null){
				// Argument i binds to declared parameter i. A parameter named "-1" stops binding
				// for all later arguments. Null arguments, and types other than Integer, Long,
				// String, Double and Float, are skipped. Nothing is bound when the body has no
				// child statement.
				for(int i = 0; i < objects.length; ++i)
				{
					Object theParamVar = objects[i];

					if(theParamVar != null) {
						if (theParamVar instanceof Integer) {
							String theParamName = theCoolFunObj.functionStatement.scriptsVariableArray.get(i).variableName;

							if (theParamName.equals("-1")) {
								break;
							}

							if (theCoolFunObj.functionStatement.childStatement.size() > 0) {
								ExecComm.SetIntObjValue(theParamName, ((Integer) theParamVar).intValue(),
										theCoolFunObj.functionStatement.childStatement.get(0), theCoolCode);
							}
						} else if (theParamVar instanceof Long) {
							String theParamName = theCoolFunObj.functionStatement.scriptsVariableArray.get(i).variableName;

							if (theParamName.equals("-1")) {
								break;
							}

							if (theCoolFunObj.functionStatement.childStatement.size() > 0) {
								ExecComm.SetIntObjValue(theParamName, ((Long) theParamVar).longValue(),
										theCoolFunObj.functionStatement.childStatement.get(0), theCoolCode);
							}
						} else if (theParamVar instanceof String) {
							String theParamName = theCoolFunObj.functionStatement.scriptsVariableArray.get(i).variableName;

							if (theParamName.equals("-1")) {
								break;
							}

							if (theCoolFunObj.functionStatement.childStatement.size() > 0) {
								ExecComm.SetStrObjValue(theParamName, theParamVar.toString(),
										theCoolFunObj.functionStatement.childStatement.get(0), theCoolCode);
							}
						}else if (theParamVar instanceof Double) {
							String theParamName = theCoolFunObj.functionStatement.scriptsVariableArray.get(i).variableName;

							if (theParamName.equals("-1")) {
								break;
							}

							if (theCoolFunObj.functionStatement.childStatement.size() > 0) {
								ExecComm.SetFObjValue(theParamName, ((Double) theParamVar).doubleValue(),
										theCoolFunObj.functionStatement.childStatement.get(0), theCoolCode);
							}
						}else if (theParamVar instanceof Float) {
							String theParamName = theCoolFunObj.functionStatement.scriptsVariableArray.get(i).variableName;

							if (theParamName.equals("-1")) {
								break;
							}

							if (theCoolFunObj.functionStatement.childStatement.size() > 0) {
								ExecComm.SetFObjValue(theParamName, ((Float) theParamVar).floatValue(),
										theCoolFunObj.functionStatement.childStatement.get(0), theCoolCode);
							}
						}
					}
				}
			}
			
			// The execution result is not checked here; the return value is read whatever
			// happened.
			theCoolCode.theCodeExecute.ExecuteStatments(theCoolFunObj.functionStatement);
			
			//========return val===========
			if(!theCoolFunObj.returnType.equals("void"))
			{
				if(theCoolFunObj.functionStatement.childStatement.size() > 0)
				{
					CoolVariable returnVar = ExecComm.GetCoolVariableObj(theCoolFunObj.returnVarName, theCoolFunObj.functionStatement.childStatement.get(0), theCoolCode);
					
					if(returnVar != null)
					{
						if(returnVar.variableType == CoolVariable.INTTYPE)
						{
							return ((CoolIntObj)returnVar.variableObj).intValue;
						}
						else if(returnVar.variableType == CoolVariable.STRTYPE)
						{
							return ((CoolStrObj)returnVar.variableObj).strValue;
						}
						else if(returnVar.variableType == CoolVariable.XMLTYPE)
						{
							// For XML return values the document id is returned, not the document.
							return ((CoolXmlObj)returnVar.variableObj).xmlDocID;
						}
						else if(returnVar.variableType == CoolVariable.FTYPE)
						{
							return ((CoolFObj)returnVar.variableObj).floatValue;
						}
					}
				}
			}
			
			//========return val===========
		}
		
		return null;
	}
	
	/**
	 * Statement-facing overload. funParamArray is laid out as [function index, argument
	 * variables..., result variable]; for example ["3","a","b","r"] binds caller variables a and b
	 * to parameters 0 and 1 and stores the return value in r. A failed check or failed execution
	 * also shows the collected errors.
	 */
	public static boolean callFunctionByFunObj(CoolFunObj theCoolFunObj, String[] funParamArray, CoolCode theCoolCode, CoolStatement theStatement)
	{
		boolean isExecuteOk = true;
		
		if(!theCoolFunObj.isChecked)
		{
			ArrayList<String> funArrayList = theCoolFunObj.functionCodeArray;
			
			CodeCheck theFunCodeCheck = theCoolCode.theCodeCheck;
			theFunCodeCheck.theCurrentStatement = theCoolFunObj.functionStatement;
			theFunCodeCheck.theCurrentStatement.codeCheckAction = CoolStatement.Action.get("").intValue();
			
			for(int i = 0; i < funArrayList.size(); ++i)
			{
				isExecuteOk = theFunCodeCheck.CheckLineStrGrammar(funArrayList.get(i));
				
				if(!isExecuteOk){
					break;
				}
			}
			
			if(isExecuteOk)
			{
				// The function body is linked under the root statement, not under the caller,
				// after the first successful check.
				theCoolFunObj.functionStatement.parentStatement = theCoolCode.theRootStatement;
				
				theCoolFunObj.isChecked = true;
				
				return callFunctionByFunObj(theCoolFunObj, funParamArray, theCoolCode, theStatement);
			}
		}
		else
		{
			//========set param===========
			if(funParamArray != null){
				// The loop skips slot 0 (function index) and the last slot (result variable),
				// which is why the parameter index is i-1.
				for(int i = 1; i < funParamArray.length - 1; ++i)
				{
					// Arguments are looked up in the caller's scope; a name that resolves to no
					// variable is skipped, and its parameter keeps its previous value.
					CoolVariable theParamVar = ExecComm.GetCoolVariableObj(funParamArray[i], theStatement, theCoolCode);
					
					if(theParamVar != null)
					{
						if(theParamVar.variableType == CoolVariable.INTTYPE)
						{
							String theParamName = theCoolFunObj.functionStatement.scriptsVariableArray.get(i-1).variableName;
							
							if(theCoolFunObj.functionStatement.childStatement.size() > 0)
							{
								ExecComm.SetIntObjValue(theParamName, ((CoolIntObj)theParamVar.variableObj).intValue,
										theCoolFunObj.functionStatement.childStatement.get(0), theCoolCode);
							}
						}
						else if(theParamVar.variableType == CoolVariable.STRTYPE)
						{
							String theParamName = theCoolFunObj.functionStatement.scriptsVariableArray.get(i-1).variableName;

							if(theCoolFunObj.functionStatement.childStatement.size() > 0)
							{
								ExecComm.SetStrObjValue(theParamName, ((CoolStrObj)theParamVar.variableObj).strValue,
										theCoolFunObj.functionStatement.childStatement.get(0), theCoolCode);
							}
						}
						else if(theParamVar.variableType == CoolVariable.XMLTYPE)
						{
							String theParamName = theCoolFunObj.functionStatement.scriptsVariableArray.get(i-1).variableName;
							
							if(theCoolFunObj.functionStatement.childStatement.size() > 0)
							{
								ExecComm.SetCoolXmlObjValue(theParamName, ((CoolXmlObj)theParamVar.variableObj).xmlDocID,
										theCoolFunObj.functionStatement.childStatement.get(0), theCoolCode);
							}
						}
						else if(theParamVar.variableType == CoolVariable.FTYPE)
						{
							String theParamName = theCoolFunObj.functionStatement.scriptsVariableArray.get(i-1).variableName;
							
							if(theCoolFunObj.functionStatement.childStatement.size() > 0)
							{
								ExecComm.SetFObjValue(theParamName, ((CoolFObj)theParamVar.variableObj).floatValue,
										theCoolFunObj.functionStatement.childStatement.get(0), theCoolCode);
							}
						}
					}
				}
			}
			
			//========set param===========
			isExecuteOk = theCoolCode.theCodeExecute.ExecuteStatments(theCoolFunObj.functionStatement);
			
			//========return val===========
			if(!theCoolFunObj.returnType.equals("void"))
			{
				if(theCoolFunObj.functionStatement.childStatement.size() > 0)
				{
					CoolVariable returnVar = ExecComm.GetCoolVariableObj(theCoolFunObj.returnVarName, theCoolFunObj.functionStatement.childStatement.get(0), theCoolCode);
					
					// A null caller statement, as from CallFunctionByIndex or CallFunctionByName,
					// means there is no variable to receive the result, so it is discarded.
					if(theStatement != null && returnVar != null)
					{
						if(returnVar.variableType == CoolVariable.INTTYPE)
						{
							ExecComm.SetIntObjValue(funParamArray[funParamArray.length - 1], ((CoolIntObj)returnVar.variableObj).intValue,
									theStatement, theCoolCode);
						}
						else if(returnVar.variableType == CoolVariable.STRTYPE)
						{
							ExecComm.SetStrObjValue(funParamArray[funParamArray.length - 1], ((CoolStrObj)returnVar.variableObj).strValue,
									theStatement, theCoolCode);
						}
						else if(returnVar.variableType == CoolVariable.XMLTYPE)
						{
							ExecComm.SetCoolXmlObjValue(funParamArray[funParamArray.length - 1], ((CoolXmlObj)returnVar.variableObj).xmlDocID,
									theStatement, theCoolCode);
						}
						else if(returnVar.variableType == CoolVariable.FTYPE)
						{
							ExecComm.SetFObjValue(funParamArray[funParamArray.length - 1], ((CoolFObj)returnVar.variableObj).floatValue,
									theStatement, theCoolCode);
						}
					}
				}
			}
			//========return val===========
		}
		
		// This also covers a failed grammar check, because that path skips the recursion and falls
		// through with isExecuteOk false.
		if(!isExecuteOk){
			theCoolCode.theCoolError.ShowError();
		}
		
		return isExecuteOk;
	}
	
	/**
	 * Runs a function with no arguments and discards its result. An index outside the list throws,
	 * which is recorded and returns false.
	 */
	public static boolean CallFunctionByIndex(int theFunIndex, CoolCode theCoolCode)
	{
		boolean isExecuteOk = true;
		try{
			CoolFunObj theCoolFunObj = theCoolCode.scriptsFunctionArray.get(theFunIndex);
			
			isExecuteOk = callFunctionByFunObj(theCoolFunObj, null, theCoolCode, null);
		}
		catch(Exception ex){
			theCoolCode.theCoolError.AddErrorMsg("error:"+ex.getMessage(), "callFun parse error", "");
			isExecuteOk = false;
		}
		return isExecuteOk;
	}
	
	/**
	 * A call with only an index and the code resolves to the non-varargs overload above, not this
	 * one. This one returns the function's value (possibly null) or false on an exception.
	 */
	public static Object CallFunctionByIndex(int theFunIndex, CoolCode theCoolCode, Object... objects)
	{
		// The starting value true is always replaced, either by the call result or by false in the
		// catch.
		Object theReturnValue = true;
		try{
			CoolFunObj theCoolFunObj = theCoolCode.scriptsFunctionArray.get(theFunIndex);
			
			theReturnValue = callFunctionByFunObj(theCoolFunObj, objects, theCoolCode, null);
		}
		catch(Exception ex){
			theCoolCode.theCoolError.AddErrorMsg("error:"+ex.getMessage(), "callFun parse error", "");
			theReturnValue = false;
		}
		return theReturnValue;
	}
	
	
	/**
	 * Linear search that returns the first function with an equal name, or -1 when none matches.
	 */
	public static int FindFunIndex(String theFunName, CoolCode theCoolCode)
	{
		int theFunIndex = -1;
		
		for(int i = 0; i < theCoolCode.scriptsFunctionArray.size(); ++i)
		{
			if(theFunName.equals(theCoolCode.scriptsFunctionArray.get(i).functionName))
			{
				theFunIndex = i;
				break;
			}
		}
		
		return theFunIndex;
	}
	
	/**
	 * The loop does not stop at a match, so the last function with that name is the one run,
	 * unlike FindFunIndex. An unknown name runs nothing and returns true.
	 */
	public static boolean CallFunctionByName(String theFunName, CoolCode theCoolCode)
	{
		boolean isExecuteOk = true;
		try{
			int theFunIndex = 0;
			
			boolean isFind = false;
			
			for(int i = 0; i < theCoolCode.scriptsFunctionArray.size(); ++i)
			{
				if(theFunName.equals(theCoolCode.scriptsFunctionArray.get(i).functionName))
				{
					theFunIndex = i;
					isFind = true;
				}
			}
			
			if(isFind)
			{
				CoolFunObj theCoolFunObj = theCoolCode.scriptsFunctionArray.get(theFunIndex);
				
				isExecuteOk = callFunctionByFunObj(theCoolFunObj, null, theCoolCode, null);
			}
		}
		catch(Exception ex){
			theCoolCode.theCoolError.AddErrorMsg("error:"+ex.getMessage(), "callFun parse error", "");
			isExecuteOk = false;
		}
		return isExecuteOk;
	}
	
	@Override
	public boolean run(CoolStatement theStatement, CoolCode theCoolCode) {
		boolean isExecuteOk = true;
		
		try{
			String theArray[] = (String[])theStatement.statementObj;
			
			// Slot 0 of the statement array is the function index as text; a value that is not a
			// number or is out of range throws and is reported as a failure.
			CoolFunObj theCoolFunObj = theCoolCode.scriptsFunctionArray.get(Integer.parseInt(theArray[0]));
			
			isExecuteOk = callFunctionByFunObj(theCoolFunObj, theArray, theCoolCode, theStatement);
			
		}
		catch(Exception ex){
			theCoolCode.theCoolError.AddErrorMsg("error:"+ex.getMessage(), "callFun parse error", "");
			isExecuteOk = false;
		}
		return isExecuteOk;
	}
}

/*
 * Resolves script variable names to their value objects and writes new values into them, for use
 * by the statement executors such as the database and drawing handlers. Behaviour depends on the
 * code's codeVersion. For any version other than 2, a name is looked up by walking up the
 * statement tree from the calling statement's parent, and the nearest ancestor that declares it
 * wins. For version 2, the name is a decimal index into the code's flat varArray. The numeric and
 * line-break helpers at the end work on raw script text and share no state with the lookups.
 */
package cfy.goo.code.execute;

import cfy.goo.code.CoolCode;
import cfy.goo.code.CoolFObj;
import cfy.goo.code.CoolIntObj;
import cfy.goo.code.CoolStatement;
import cfy.goo.code.CoolStrObj;
import cfy.goo.code.CoolVariable;
import cfy.goo.code.CoolWhileObj;
import cfy.goo.code.CoolXmlObj;

public class ExecComm {

	/**
	 * Returns the string object for a variable, or null when no ancestor declares a string of that
	 * name. Only the parents of theStatement are searched, never theStatement itself, so a
	 * statement with no parent always yields null. A variable only matches when both its name and
	 * its STRTYPE tag match, so an int of the same name is skipped. Unlike the int and float
	 * lookups, this one does not look into while-condition variables.
	 */
	public static CoolStrObj GetCoolStrObjByName(String theVarName,CoolStatement theStatement,CoolCode theCoolCode)
	{
		CoolStrObj theCoolStrObj = null;
		// The loop stops at the first statement holding a match, so a name declared in an inner
		// block hides the same name in an outer one.
		if(theCoolCode.codeVersion!=2){
			while(theStatement.parentStatement!=null){
				//取本语句
				theStatement = theStatement.parentStatement;
				//从本语句中，取对象
				for(int i=0;i<theStatement.scriptsVariableArray.size();i++){
					CoolVariable tmpVariable = theStatement.scriptsVariableArray.get(i);
					if(tmpVariable.variableName.equals(theVarName)&&
							tmpVariable.variableType==CoolVariable.STRTYPE){
						theCoolStrObj = (CoolStrObj)tmpVariable.variableObj;
						break;
					}
				}
				//判断本语句中，是否找到变量，否则找它的父语句
				if(theCoolStrObj!=null)break;
			}
		}
		else
		{
			// Version 2 path: the name must be a decimal index into varArray, such as "3" for slot
			// 3, and that slot must hold a CoolStrObj, or parseInt, the array access or the cast
			// throws.
			theCoolStrObj = (CoolStrObj) theCoolCode.varArray[Integer.parseInt(theVarName)].variableObj;
		}
		return theCoolStrObj;
	}
	/**
	 * Same upward search as the string lookup, but restricted to INTTYPE. Each while ancestor also
	 * gets its condition statement searched, but only if the while block's own variables held no
	 * match.
	 */
	public static CoolIntObj GetCoolIntObjByName(String theVarName,CoolStatement theStatement,CoolCode theCoolCode)
	{
		CoolIntObj theCoolIntObj = null;
		if(theCoolCode.codeVersion!=2){
			while(theStatement.parentStatement!=null){
				theStatement = theStatement.parentStatement;
				for(int i=0;i<theStatement.scriptsVariableArray.size();i++){
					CoolVariable tmpVariable = theStatement.scriptsVariableArray.get(i);
					if(tmpVariable.variableName.equals(theVarName)&&
							tmpVariable.variableType==CoolVariable.INTTYPE){
						theCoolIntObj = (CoolIntObj)tmpVariable.variableObj;
						break;
					}
				}
				//同时查找while条件中声明的变量
				if(theCoolIntObj==null&&theStatement.Type=="while".hashCode())
				{
					// A statement whose Type is the hash of "while" is expected to carry a
					// CoolWhileObj, whose condition statement holds the variables declared in the
					// loop header.
					CoolWhileObj theCoolWhileObj = (CoolWhileObj)theStatement.statementObj;
					CoolStatement theTmpStatement = theCoolWhileObj.theConditionStatement;
					for(int i=0;i<theTmpStatement.scriptsVariableArray.size();i++){
						CoolVariable tmpVariable = theTmpStatement.scriptsVariableArray.get(i);
						if(tmpVariable.variableName.equals(theVarName)&&
								tmpVariable.variableType==CoolVariable.INTTYPE){
							theCoolIntObj = (CoolIntObj)tmpVariable.variableObj;
							break;
						}
					}
				}
				if(theCoolIntObj!=null)break;
			}	
		}
		else
		{
			theCoolIntObj = (CoolIntObj) theCoolCode.varArray[Integer.parseInt(theVarName)].variableObj;
		}
		return theCoolIntObj;
	}
	/**
	 * Float counterpart of the int lookup, matching FTYPE and also searching while-condition
	 * variables.
	 */
	public static CoolFObj GetCoolFObjByName(String theVarName,CoolStatement theStatement,CoolCode theCoolCode)
	{
		CoolFObj theCoolFObj = null;
		if(theCoolCode.codeVersion!=2){
			while(theStatement.parentStatement!=null){
				//取本语句
				theStatement = theStatement.parentStatement;
				//从本语句中，取对象
				for(int i=0;i<theStatement.scriptsVariableArray.size();i++){
					CoolVariable tmpVariable = theStatement.scriptsVariableArray.get(i);
					if(tmpVariable.variableName.equals(theVarName)&&
							tmpVariable.variableType==CoolVariable.FTYPE){
						theCoolFObj = (CoolFObj)tmpVariable.variableObj;
						break;
					}
				}
				//同时查找while条件中声明的变量
				if(theCoolFObj==null&&theStatement.Type=="while".hashCode())
				{
					CoolWhileObj theCoolWhileObj = (CoolWhileObj)theStatement.statementObj;
					CoolStatement theTmpStatement = theCoolWhileObj.theConditionStatement;
					for(int i=0;i<theTmpStatement.scriptsVariableArray.size();i++){
						CoolVariable tmpVariable = theTmpStatement.scriptsVariableArray.get(i);
						if(tmpVariable.variableName.equals(theVarName)&&
								tmpVariable.variableType==CoolVariable.FTYPE){
							theCoolFObj = (CoolFObj)tmpVariable.variableObj;
							break;
						}
					}
				}
				if(theCoolFObj!=null)break;				
			}
		}
		else
		{
			theCoolFObj = (CoolFObj) theCoolCode.varArray[Integer.parseInt(theVarName)].variableObj;
		}
		return theCoolFObj;
	}
	/**
	 * Finds the float variable by the same upward search as the float lookup and overwrites its
	 * floatValue in place. Returns false when nothing matched; version 2 always returns true.
	 */
	public static  boolean SetFObjValue(String floatVarName,double theFloatValue,CoolStatement theStatement,CoolCode theCoolCode)
	{
		boolean isSetOk = false;
		if(theCoolCode.codeVersion!=2){
			while(theStatement.parentStatement!=null){
				theStatement = theStatement.parentStatement;
				for(int i=0;i<theStatement.scriptsVariableArray.size();i++){
					CoolVariable tmpVariable = theStatement.scriptsVariableArray.get(i);
					if(tmpVariable.variableName.equals(floatVarName)&&
							tmpVariable.variableType==CoolVariable.FTYPE){
						CoolFObj tmpFObj = (CoolFObj)tmpVariable.variableObj;
						tmpFObj.floatValue = theFloatValue;
						isSetOk = true;
						break;
					}
				}
				//同时查找while条件中声明的变量
				if(!isSetOk&&theStatement.Type=="while".hashCode())
				{
					CoolWhileObj theCoolWhileObj = (CoolWhileObj)theStatement.statementObj;
					CoolStatement theTmpStatement = theCoolWhileObj.theConditionStatement;
					for(int i=0;i<theTmpStatement.scriptsVariableArray.size();i++){
						CoolVariable tmpVariable = theTmpStatement.scriptsVariableArray.get(i);
						if(tmpVariable.variableName.equals(floatVarName)&&
								tmpVariable.variableType==CoolVariable.FTYPE){
							CoolFObj tmpFObj = (CoolFObj)tmpVariable.variableObj;
							tmpFObj.floatValue = theFloatValue;
							isSetOk = true;
							break;
						}
					}
				}
				if(isSetOk)break;
			}	
		}
		else
		{
			CoolFObj tmpFObj = (CoolFObj) theCoolCode.varArray[Integer.parseInt(floatVarName)].variableObj;
			tmpFObj.floatValue = theFloatValue;
			isSetOk = true;
			
		}
		return isSetOk;
		
	}
	
	/**
	 * XML counterpart of the string lookup: XMLTYPE only, with no while-condition search.
	 */
	public static CoolXmlObj GetCoolXmlObjByName(String theVarName,CoolStatement theStatement,CoolCode theCoolCode){
		CoolXmlObj theCoolXmlObj = null;
		if(theCoolCode.codeVersion!=2){

			while(theStatement.parentStatement!=null){
				//取本语句
				theStatement = theStatement.parentStatement;
				//从本语句中，取对象
				for(int i=0;i<theStatement.scriptsVariableArray.size();i++){
					CoolVariable tmpVariable = theStatement.scriptsVariableArray.get(i);
					if(tmpVariable.variableName.equals(theVarName)&&
							tmpVariable.variableType==CoolVariable.XMLTYPE){
						theCoolXmlObj = (CoolXmlObj)tmpVariable.variableObj;
						break;
					}
				}
				//判断本语句中，是否找到变量，否则找它的父语句
				if(theCoolXmlObj!=null)break;
			}
		}
		else
		{
			theCoolXmlObj = (CoolXmlObj) theCoolCode.varArray[Integer.parseInt(theVarName)].variableObj;
		}
		return theCoolXmlObj;
	
	}	
	/**
	 * Writes theValue into the xmlDocID of the XML object at the given index. It acts only for
	 * version 2; for any other version it changes nothing and returns false.
	 */
	public static boolean SetCoolXmlObjValue(String strName,int theValue,CoolStatement theStatement,CoolCode theCoolCode)
	{
		boolean isSetOk = false;

		if(theCoolCode.codeVersion==2)
		{
			CoolXmlObj tmpxmlobj = ((CoolXmlObj) theCoolCode.varArray[Integer.parseInt(strName)].variableObj);
			tmpxmlobj.xmlDocID = theValue;
			isSetOk = true;
			
		}
		
		return isSetOk;
		
	}
	
	
	/**
	 * Overwrites strValue on the nearest matching string variable and returns whether one was
	 * found. Like the string lookup, it does not search while conditions.
	 */
	public static boolean SetStrObjValue(String strName,String theValue,CoolStatement theStatement,CoolCode theCoolCode)
	{
		boolean isSetOk = false;
		if(theCoolCode.codeVersion!=2){

			while(theStatement.parentStatement!=null){
				theStatement = theStatement.parentStatement;
				for(int i=0;i<theStatement.scriptsVariableArray.size();i++){
					CoolVariable tmpVariable = theStatement.scriptsVariableArray.get(i);
					if(tmpVariable.variableName.equals(strName)&&
							tmpVariable.variableType==CoolVariable.STRTYPE){
						CoolStrObj tmpStrObj = (CoolStrObj)tmpVariable.variableObj;
						tmpStrObj.strValue = theValue;
						isSetOk = true;
						break;
					}
				}
				if(isSetOk)break;
			}	
		}
		else
		{
			CoolStrObj tmpStrObj = (CoolStrObj) theCoolCode.varArray[Integer.parseInt(strName)].variableObj;
			tmpStrObj.strValue = theValue;
			isSetOk = true;
			
		}
		return isSetOk;
		
	}	
	/**
	 * Overwrites intValue on the nearest matching int variable, also searching while-condition
	 * variables, and returns whether one was found; version 2 always returns true.
	 */
	public static boolean SetIntObjValue(String intVarName,long theIntValue,CoolStatement theStatement,CoolCode theCoolCode)
	{
		boolean isSetOk = false;
		if(theCoolCode.codeVersion!=2){

			while(theStatement.parentStatement!=null){
				theStatement = theStatement.parentStatement;
				for(int i=0;i<theStatement.scriptsVariableArray.size();i++){
					CoolVariable tmpVariable = theStatement.scriptsVariableArray.get(i);
					if(tmpVariable.variableName.equals(intVarName)&&
							tmpVariable.variableType==CoolVariable.INTTYPE){
						CoolIntObj tmpIntObj = (CoolIntObj)tmpVariable.variableObj;
						tmpIntObj.intValue = theIntValue;
						isSetOk = true;
						break;
					}
				}
				//同时查找while条件中声明的变量
				if(!isSetOk&&theStatement.Type=="while".hashCode())
				{
					CoolWhileObj theCoolWhileObj = (CoolWhileObj)theStatement.statementObj;
					CoolStatement theTmpStatement = theCoolWhileObj.theConditionStatement;
					for(int i=0;i<theTmpStatement.scriptsVariableArray.size();i++){
						CoolVariable tmpVariable = theTmpStatement.scriptsVariableArray.get(i);
						if(tmpVariable.variableName.equals(intVarName)&&
								tmpVariable.variableType==CoolVariable.INTTYPE){
							CoolIntObj tmpIntObj = (CoolIntObj)tmpVariable.variableObj;
							tmpIntObj.intValue = theIntValue;
							isSetOk = true;
							break;
						}
					}
					
				}
				if(isSetOk)break;
			}	
		}
		else
		{
			CoolIntObj tmpIntObj = (CoolIntObj) theCoolCode.varArray[Integer.parseInt(intVarName)].variableObj;
			tmpIntObj.intValue = theIntValue;
			isSetOk = true;
			
		}
		return isSetOk;
		
	}

	/**
	 * Returns the variable entry itself rather than its value object, and matches on name alone,
	 * so the first same-named variable of any type is returned.
	 */
	public static CoolVariable GetCoolVariableObj(String theVarName,CoolStatement theStatement,CoolCode theCoolCode)
	{
		CoolVariable theVariable = null;
		if(theCoolCode.codeVersion!=2){
			while(theStatement.parentStatement!=null){
				//取本语句
				theStatement = theStatement.parentStatement;
				//从本语句中，取对象
				for(int i=0;i<theStatement.scriptsVariableArray.size();i++){
					CoolVariable tmpVariable = theStatement.scriptsVariableArray.get(i);
					if(tmpVariable.variableName.equals(theVarName)){
						theVariable = tmpVariable;
						break;
					}
				}
				//同时查找while条件中声明的变量
				if(theVariable==null&&theStatement.Type=="while".hashCode())
				{
					CoolWhileObj theCoolWhileObj = (CoolWhileObj)theStatement.statementObj;
					CoolStatement theTmpStatement = theCoolWhileObj.theConditionStatement;
					for(int i=0;i<theTmpStatement.scriptsVariableArray.size();i++){
						CoolVariable tmpVariable = theTmpStatement.scriptsVariableArray.get(i);
						if(tmpVariable.variableName.equals(theVarName)){
							theVariable = tmpVariable;
							break;
						}
					}
				}
				//判断本语句中，是否找到变量，否则找它的父语句
				if(theVariable!=null)break;
			}
		}
		else
		{
			// Here the whole varArray slot is returned, including its name and type tag.
			theVariable = theCoolCode.varArray[Integer.parseInt(theVarName)];
		}
		return theVariable;
	}
	/**
	 * True only when Integer.parseInt accepts the whole string. For example, "12" and "-7" give
	 * true, while "1.5", "3000000000" (outside int range) and null give false.
	 */
	public static boolean isIntNumber(String inStr)
	{
		boolean isParsed = false;
		try
		{
			Integer.parseInt(inStr);
			isParsed = true;
		}
		catch(Exception ex)
		{

		}
		return isParsed;
	}
	/**
	 * True when Float.parseFloat accepts the string. That includes "1.5", "1e3", "NaN" and
	 * "Infinity", and also plain integers. null throws inside the try and gives false.
	 */
	public static boolean isFloatNumber(String inStr)
	{
		boolean isParsed = false;
		try
		{
			Float.parseFloat(inStr);
			isParsed = true;
		}
		catch(Exception ex)
		{

		}
		return isParsed;
	}
	/**
	 * Turns each two-character sequence backslash-n in script text into a real line feed (char
	 * 10). For example, the text a\nb becomes "a", a newline, then "b".
	 */
	public static String replaceStr(String inStr)
	{
		return inStr.replace("\\n",""+(char)10);
	}
}

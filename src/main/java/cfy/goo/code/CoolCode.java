/*
 * Holds the script state of one Page: the root statement tree, declared functions, variable slots,
 * an error collector, the line checker and the executor, all created together in the constructor
 * and pointing back to this object. ParseCode finds the page's event script and feeds it to
 * CodeCheck one line at a time. Only if every line passes does it run the tree through
 * CodeExecute. The LoadOK callback fires only when both stages succeed; any failure shows the
 * collected errors instead. The remaining methods read and write root-level variables by name and
 * type, and dispatch script function calls.
 */
package cfy.goo.code;

import android.content.Context;
import android.content.SharedPreferences;

import cfy.goo.CFYContext;
import cfy.goo.GetDataReCall;
import cfy.goo.LoadOK;
import cfy.goo.Page;
import cfy.goo.code.execute.ExecCallFun;
import cfy.goo.code.execute.ExecComm;
import cfy.goo.error.CoolError;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/*
 * 编程代码对象
 * */
public class CoolCode {

	public CoolStatement theRootStatement ;
	public ArrayList<CoolFunObj>   scriptsFunctionArray ;
	ArrayList<String>   errorStrArray = new ArrayList<String>();
	
	public String pageVar = "";
	
	public Page   page;
	public CFYContext theCFYContext;
	public CoolError theCoolError;

	
	public CodeCheck theCodeCheck;
    public CodeExecute theCodeExecute;
    
    //代码中的变量
    public CoolVariable[] varArray = null;
    public int varIntMax = 0;
    
    public int codeVersion = 1;
    
    public SharedPreferences sharedPreferences;

    public CoolCode(Page p){
    	page = p;
    	theCFYContext = page.context;
    	// The root's own Type is never dispatched, since CodeExecute only looks up the Types of
    	// its children.
    	theRootStatement = new CoolStatement("rootStatement".hashCode());
    	scriptsFunctionArray = new  ArrayList<CoolFunObj>();
    	theCodeCheck = new CodeCheck(this,theRootStatement);
    	theCodeExecute = new CodeExecute(this); 
    	theCoolError = new CoolError(page.context);
    	
    	// Opens the app-private preference store named userData through the page's Android
    	// context.
    	sharedPreferences = page.context.theContext.getSharedPreferences("userData", Context.MODE_PRIVATE);
    }
    
    public void ParseCode(final LoadOK ok){
    	String  theCodeFileUrl = "";
    	theCodeFileUrl += page.context.WorkSpace;
    	// Drops the last four characters of the page name, so a page "home.xml" maps to WorkSpace
    	// + "home_event.cool"; a name shorter than four characters makes substring throw.
    	theCodeFileUrl += this.page.pageName.substring(0, this.page.pageName.length()-4);
    	theCodeFileUrl +=  "_event.cool";
    	
    	try {
			this.page.getData(theCodeFileUrl, new GetDataReCall(){

				@Override
				public void run(InputStream stream) {
					 boolean isParseOk = true;
					 BufferedReader buffreader = null;
					   try{
					   // If the UTF8 reader cannot be created, reading is skipped and the failure
					   // branch below shows the error.
					   InputStreamReader inputreader = new InputStreamReader(stream , "UTF8");
					   buffreader = new BufferedReader(inputreader);
					   }
					   catch(Exception e1){
						    isParseOk = false;
					   }
					   
					   if (isParseOk == true){
						   try 
						   {  
							   boolean isReadEnd = false;
							   while(isReadEnd==false)
							   { 
								   String line = buffreader.readLine(); 
								   if (line != null){
								      // The first line that fails the grammar check ends reading,
								      // and later lines are never checked.
								      if (!CoolCode.this.theCodeCheck.CheckLineStrGrammar(line)){
									      isParseOk = false;
									      break;
								      }
								   }
								   else{
									   isReadEnd = true;
									   break;
								   }
								 
							   }    
							   // Reached both at end of stream and after a grammar failure, since
							   // both leave the loop with break.
							   stream.close();  
						   }
						   catch (Exception ex) { 
							  // Any read or check exception is recorded under the "code parse"
							  // category before the stream is closed.
							  CoolCode.this.theCoolError.AddErrorMsg(ex.getMessage(),"code parse","");
							  isParseOk = false;
							  try{stream.close();}catch(IOException e){}
						   }
					   }
					   
					   if (isParseOk){
						   // Execution waits until the whole file has been checked, so nothing
						   // runs unless every line passed.
						   if (CoolCode.this.theCodeExecute.ExexuteApp()){
							   ok.ok();
						   }
						   else{
							   CoolCode.this.theCoolError.ShowError();
						   }
					   }
					   else{
						   CoolCode.this.theCoolError.ShowError();
					   }
				}});
		} catch (  IOException e) {
			// Only an IOException from getData itself lands here, as when the event file cannot be
			// read: ok is not called and the error is shown.
			this.theCoolError.AddErrorMsg(e.getMessage(),"code parse","");
			this.theCoolError.ShowError();
			e.printStackTrace();
		}
    }
    
    public void ExecuteFunctionCallByFunctionName(String theFunName) {
    	//theFunName: 如果是数字，则为function index
    	//否则为 function name
       	if (ExecComm.isIntNumber( theFunName)){
    		ExecCallFun.CallFunctionByIndex(Integer.parseInt(theFunName), this);
    	}
    	else{
    		ExecCallFun.CallFunctionByName(theFunName, this);
    	}
    }
    
    /**
     * Unlike the overload above, this one always treats the name as a function index and returns
     * the function's result; a non-numeric name throws NumberFormatException. A call with only a
     * string still binds to the non-varargs overload.
     */
    public Object ExecuteFunctionCallByFunctionName(String theFunName, Object... objects) {
    	return	ExecCallFun.CallFunctionByIndex(Integer.parseInt(theFunName), this,objects);
    }
    
    
    /**
     * Updates only the first root-level variable that has both this name and string type; a
     * same-named variable of another type is passed over, and nothing happens if none matches.
     */
    public void SetRootStatementStrValue(String VarName,String VarValue){
    	for (int i =0; i< this.theRootStatement.scriptsVariableArray.size();i++){
    		CoolVariable theVar = this.theRootStatement.scriptsVariableArray.get(i);
    		if (theVar.variableName.equals(VarName) && theVar.variableType == CoolVariable.STRTYPE){
    			CoolStrObj strObj = (CoolStrObj)theVar.variableObj;
    			strObj.strValue = VarValue;
    			break;
    		}
    	}
    }
    
    public String GetRootStatementStrValue(String theStrName){
    	// Returned unchanged when no string variable of that name exists at root level.
    	String  theReturnStr = "";
        
    	for (int i =0; i< this.theRootStatement.scriptsVariableArray.size();i++){
    		CoolVariable theCoolVarObj = this.theRootStatement.scriptsVariableArray.get(i);
    		if (theCoolVarObj.variableType == CoolVariable.STRTYPE && theCoolVarObj.variableName.equals(theStrName)){
    		    CoolStrObj theCoolStrObj = (CoolStrObj)theCoolVarObj.variableObj;
    		    theReturnStr = theCoolStrObj.strValue; 
    		    break;
    		}
    	}
    	
    	return theReturnStr;   	
    }
    
    /**
     * Same lookup as the string setter, restricted to INTTYPE variables, whose CoolIntObj stores a
     * long.
     */
    public void SetRootStatementIntValue(String VarName,long VarValue){
    	for (int i =0; i< this.theRootStatement.scriptsVariableArray.size();i++){
    		CoolVariable theVar = this.theRootStatement.scriptsVariableArray.get(i);
    		if (theVar.variableName.equals(VarName) && theVar.variableType == CoolVariable.INTTYPE){
    			CoolIntObj intObj = (CoolIntObj)theVar.variableObj;
    			intObj.intValue = VarValue;
    			break;
    		}
    	}
    }
    public long GetRootStatementIntValue(String theStrName){
    	// A missing variable reads as 0, the same as one that holds 0.
    	long  theReturnValue = 0;
        
    	for (int i =0; i< this.theRootStatement.scriptsVariableArray.size();i++){
    		CoolVariable theCoolVarObj = this.theRootStatement.scriptsVariableArray.get(i);
    		if (theCoolVarObj.variableType == CoolVariable.INTTYPE && theCoolVarObj.variableName.equals(theStrName)){
    		    CoolIntObj theCoolIntObj = (CoolIntObj)theCoolVarObj.variableObj;
    		    theReturnValue = theCoolIntObj.intValue; 
    		    break;
    		}
    	}
    	
    	return theReturnValue;   	
    }
    
    /**
     * Same lookup for FTYPE variables holding a CoolFObj double.
     */
    public void SetRootStatementFloatValue(String VarName,double VarValue){
    	for (int i =0; i< this.theRootStatement.scriptsVariableArray.size();i++){
    		CoolVariable theVar = this.theRootStatement.scriptsVariableArray.get(i);
    		if (theVar.variableName.equals(VarName) && theVar.variableType == CoolVariable.FTYPE){
    			CoolFObj floatObj = (CoolFObj)theVar.variableObj;
    			floatObj.floatValue = VarValue;
    			break;
    		}
    	}
    }
    public double GetRootStatementFloatValue(String theStrName){
    	// Falls back to 0 when no float variable of that name exists.
    	double  theReturnValue = 0;
        
    	for (int i =0; i< this.theRootStatement.scriptsVariableArray.size();i++){
    		CoolVariable theCoolVarObj = this.theRootStatement.scriptsVariableArray.get(i);
    		if (theCoolVarObj.variableType == CoolVariable.FTYPE && theCoolVarObj.variableName.equals(theStrName)){
    		    CoolFObj theCoolFObj = (CoolFObj)theCoolVarObj.variableObj;
    		    theReturnValue = theCoolFObj.floatValue; 
    		    break;
    		}
    	}
    	
    	return theReturnValue;   	
    }
}

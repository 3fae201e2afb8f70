/*
 * Describes one script function: its name, raw code lines and a statement node whose statementObj
 * links back here, so code holding only the node can reach the function. A new one is unchecked,
 * returns "void" and has no parameters.
 */
package cfy.goo.code;

import java.util.ArrayList;

/*
 * cool下执行函数对象
 * */
public class CoolFunObj {
	
	public String functionName = ""; //执行函数名称
	
	
	public ArrayList<String> functionCodeArray; //执行函数中的代码数组
	
	public CoolStatement functionStatement;  //执行函数中的代码对象
	
	public boolean isChecked;   //是否通过语法检测
	
	public String returnType;
	
	public String returnVarName;
	
	public ArrayList<String> funParamArray;
	
    public CoolFunObj(String theFunctionName,ArrayList<String> myFunctionCodeArray){
    	this.functionName = theFunctionName;
    	this.isChecked = false;
    	this.functionCodeArray = myFunctionCodeArray;
    	this.functionStatement = new CoolStatement("function".hashCode());
    	this.functionStatement.statementObj = this;
    	this.returnType = "void";
    	this.returnVarName = "";
    	this.funParamArray = new ArrayList<String>();
    }
}

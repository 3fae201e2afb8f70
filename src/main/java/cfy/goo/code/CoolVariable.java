/*
 * Named script variable whose variableType selects the holder class in variableObj: CoolIntObj,
 * CoolStrObj or CoolFObj for the first three codes.
 */
package cfy.goo.code;

/*
 * cool下内在对象
 * */
public class CoolVariable {
	
	public String variableName = ""; //对象的名称
	public static int INTTYPE = 1;
	public static int STRTYPE = 2;
	public static int FTYPE = 3;
	public static int XMLTYPE = 4;
	
	public int variableType = 0;//变量的类型
	public Object variableObj=null; //变量对象
	
    public CoolVariable(String myVariableName,int myVariableType,Object myVariableObj){
    	this.variableName = myVariableName;
    	this.variableType = myVariableType;
    	this.variableObj = myVariableObj;
    }
    
    /**
     * Builds a fresh holder for int, string and float variables, so writes to the copy leave the
     * original alone; XMLTYPE and other types share the same variableObj. A string copy passes
     * through CoolStrObj's constructor, so any backslash-n text in strValue becomes a newline.
     */
    public CoolVariable Copy(){
    	CoolVariable tem = new CoolVariable(this.variableName,this.variableType,this.variableObj);
    	if (this.variableType == CoolVariable.INTTYPE){
  		  CoolIntObj old = (CoolIntObj)tem.variableObj;
  		  CoolIntObj newcool = new CoolIntObj(old.intName,old.intValue);
  		  tem.variableObj = newcool;
    	}
    	else if (this.variableType == CoolVariable.STRTYPE){
    		CoolStrObj old = (CoolStrObj)tem.variableObj;
    		CoolStrObj newcool = new CoolStrObj(old.strName,old.strValue);
    		tem.variableObj = newcool;
    	}
    	else if (this.variableType == CoolVariable.FTYPE){
    		CoolFObj old = (CoolFObj)tem.variableObj;
    		CoolFObj newcool = new CoolFObj(old.floatName,old.floatValue);
    		tem.variableObj = newcool;
    	}
    	return tem;
    }
}

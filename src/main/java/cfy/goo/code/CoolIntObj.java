/*
 * Named long value held as variableObj by an INTTYPE CoolVariable.
 */
package cfy.goo.code;

/*
 * cool下整形对象
 * */
public class CoolIntObj {
	
	public String intName = "";  //整形变量名称
	
	public long intValue = 0; //整形数据
	
    public CoolIntObj(String myintName,long myintValue){
    	this.intName = myintName;
    	this.intValue = myintValue;
    }
}

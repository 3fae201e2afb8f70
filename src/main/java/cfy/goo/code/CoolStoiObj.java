/*
 * Holds the two operand texts of a StringToInt statement, the string one first, as the constructor
 * receives them.
 */
package cfy.goo.code;

/*
 * cool下字符串转整型对象 StringToInt:string:int
 * */
public class CoolStoiObj {
	
	public String theStringStr = "";
	public String theIntStr = "";
	
    public CoolStoiObj(String mytheStringStr,
    		String mytheIntStr){
    	this.theStringStr = mytheStringStr;
    	this.theIntStr = mytheIntStr;
    }
}

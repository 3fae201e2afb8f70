/*
 * Holds the two operand texts of an IntToString statement, the int one first, as the constructor
 * receives them.
 */
package cfy.goo.code;

/*
 * cool下整型转字符串对象 IntToString:int:string
 * */
public class CoolItosObj {
	
	public String theIntStr = "";
	public String theStringStr = "";
	
    public CoolItosObj(String mytheIntStr,
    		String mytheStringStr){
    	this.theIntStr = mytheIntStr;
    	this.theStringStr = mytheStringStr;
    }
}

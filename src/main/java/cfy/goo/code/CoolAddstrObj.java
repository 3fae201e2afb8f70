/*
 * Holds the three operand texts of an addstr statement, result first, then one and two, exactly as
 * the constructor receives them.
 */
package cfy.goo.code;

/*
 * cool下字符串相加对象 addstr:result:one:two
 * */
public class CoolAddstrObj {
	
	public String resultStr = "";
	public String varOneStr = "";
	public String varTwoStr = "";
	
    public CoolAddstrObj(String myresultStr,
    		String myvarOneStr,
    		String myvarTwoStr){
    	this.resultStr = myresultStr;
    	this.varOneStr = myvarOneStr;
    	this.varTwoStr = myvarTwoStr;
    }
}

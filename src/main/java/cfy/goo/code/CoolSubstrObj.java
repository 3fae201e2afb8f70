/*
 * Holds the four operand texts of a substr statement in script order: result, string, start,
 * length. Start and length stay text here, and nothing parses or checks them.
 */
package cfy.goo.code;

/*
 * cool下子字符串对象 substr:result:string:start:length
 * */
public class CoolSubstrObj {
	
	public String resultStr = "";
	public String varStr = "";
	public String startIndex = "";
	public String subLength = "";
	
    public CoolSubstrObj(String myresultStr,
    		String myvarStr,
    		String mystartIndex,
    		String mysubLength){
    	this.resultStr = myresultStr;
    	this.varStr = myvarStr;
    	this.startIndex = mystartIndex;
    	this.subLength = mysubLength;
    }
}

/*
 * Holds one two-operand operation as text: the names of the result and of both operands, plus
 * countType, one of the codes below, with 1–5 for arithmetic and 6–14 for comparison and logic.
 */
package cfy.goo.code;

/*
 * cool下计数对象
 * */
public class CoolCountObj {
	
	public String resultStr = "";
	public String varOne = "";
	public String varTwo = "";
	
	public int countType = 0;
	public static final int ADD = 1;
	public static final int SUB = 2;
	public static final int DIVIDE = 3;
	public static final int MULTIPLY = 4;
	public static final int MOD = 5;
	
	public static final int MORE = 6;
	public static final int MOREEQUAL = 7;
	public static final int LESS = 8;
	public static final int LESSEQUAL = 9;
	public static final int EQUAL = 10;
	public static final int AND = 11;
	public static final int OR = 12;
	public static final int NOT = 13;
	public static final int NOTEQUAL = 14;
	
	
    /**
     * Stores its arguments unchanged; operand names are not resolved to values here.
     */
    public CoolCountObj(String myresultStr,
    		String myvarOne,
    		String myvarTwo,
    		int mycountType){
    	this.resultStr = myresultStr;
    	this.varOne = myvarOne;
		this.varTwo = myvarTwo;
		this.countType = mycountType;

    }
}

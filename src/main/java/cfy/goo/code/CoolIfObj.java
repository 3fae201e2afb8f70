/*
 * Parameters of an if statement: condition text, an optional else branch, and a result flag that
 * starts true.
 */
package cfy.goo.code;

/*
 * cool下if语句对象
 * */
public class CoolIfObj {
	
	public String leftExpression = ""; //if语句左边的表达式
	public CoolStatement elseStatement = null;  //如果没有else代码，此项为空
	
	public boolean ifResult = true; //表达式结果是否为真
	
	
    public CoolIfObj(String theLeftExpression){
    	this.leftExpression = theLeftExpression;

    }
}

/*
 * Holds the parsed parts of a while loop: two condition statements, the body statement and the
 * left expression text.
 */
package cfy.goo.code;

public class CoolWhileObj {
	
	//============statement==========
	public CoolStatement theConditionStatement;
	public CoolStatement theConditionStatement2;
	public CoolStatement theWhileStatement;
	//============statement==========
	
	public String leftExpression = "";

}

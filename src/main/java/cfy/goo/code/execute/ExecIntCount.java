/*
 * Applies the script's arithmetic, comparison and logic operators to two int or float variables
 * and writes the result into a third. Each operand is read into a Number with a flag, 0 for int
 * and 1 for float. When both flags are 0 the work is done in long arithmetic; otherwise both sides
 * are widened to double. The result is stored according to the result variable's type, so a double
 * written to an int variable is truncated.
 */
package cfy.goo.code.execute;

import cfy.goo.code.CoolCode;
import cfy.goo.code.CoolCountObj;
import cfy.goo.code.CoolFObj;
import cfy.goo.code.CoolIntObj;
import cfy.goo.code.CoolStatement;
import cfy.goo.code.CoolVariable;
import cfy.goo.code.IExecute;

public class ExecIntCount implements IExecute 
{

	@Override
	public boolean run(CoolStatement theStatement, CoolCode theCoolCode) 
	{
		boolean isExecuteOk;
		try
		{
			isExecuteOk = true;
			CoolCountObj theCoolCountObj = (CoolCountObj)theStatement.statementObj;
	
			// onebj and twobj record each operand's kind. An operand of any type other than int or
			// float keeps value 0 and flag 0, so it counts as integer zero.
			int onebj = 0;
			Number oneInt = 0;
			
			int twobj = 0;
			Number twoInt = 0;
			Number tmpResult = 0;
	
			CoolVariable theCoolVariable = ExecComm.GetCoolVariableObj(theCoolCountObj.varOne, theStatement, theCoolCode);
			if ( theCoolVariable.variableType == CoolVariable.INTTYPE )
			{
				CoolIntObj theTmpCoolIntObj = (CoolIntObj)theCoolVariable.variableObj;
				// Boxing as Long keeps the int path in 64-bit arithmetic.
				oneInt = Long.valueOf(theTmpCoolIntObj.intValue);
				onebj = 0;
			}else if ( theCoolVariable.variableType == CoolVariable.FTYPE )
			{
				CoolFObj theTmpCoolFObj = (CoolFObj)theCoolVariable.variableObj;
				oneInt = theTmpCoolFObj.floatValue;
				onebj = 1;
			}
	
			CoolVariable theCoolVariable2 = ExecComm.GetCoolVariableObj(theCoolCountObj.varTwo, theStatement, theCoolCode);
			if ( theCoolVariable2.variableType == CoolVariable.INTTYPE )
			{
				CoolIntObj theTmpCoolIntObj = (CoolIntObj)theCoolVariable2.variableObj;
				twoInt = Long.valueOf(theTmpCoolIntObj.intValue);
				twobj = 0;
			}else if ( theCoolVariable2.variableType == CoolVariable.FTYPE )
			{
				CoolFObj theTmpCoolFObj = (CoolFObj)theCoolVariable2.variableObj;
				twoInt = theTmpCoolFObj.floatValue;
				twobj = 1;
			}
	
	
			// The result variable is resolved before computing. If countType matches no case,
			// tmpResult stays 0 and 0 is written. NOT reads only the first operand, but varTwo is
			// still resolved above.
			CoolVariable theResultVariable = ExecComm.GetCoolVariableObj(theCoolCountObj.resultStr,theStatement, theCoolCode);
	
			//进行运算
			switch(theCoolCountObj.countType)
			{
				case CoolCountObj.ADD://加法
					if ( onebj == 0 && twobj == 0 )
					{//整形
						tmpResult = Long.valueOf( oneInt.longValue() + twoInt.longValue() );
					}else{//浮点
						tmpResult = Double.valueOf( oneInt.doubleValue() + twoInt.doubleValue() );
					}
					break;
				case CoolCountObj.SUB: //减法
					if ( onebj == 0 && twobj == 0 )
						{//整形
							tmpResult = Long.valueOf( oneInt.longValue() - twoInt.longValue() );
						}else{//浮点
							tmpResult = Double.valueOf( oneInt.doubleValue() - twoInt.doubleValue() );
						}
						break;
				case CoolCountObj.DIVIDE://除法
					if ( onebj == 0 && twobj == 0 )
						{//整形
							// Integer division truncates toward zero: 7 / 2 gives 3 and -7 / 2
							// gives -3. A zero divisor throws ArithmeticException, which the catch
							// reports. With a float operand, 7 / 2.0 gives 3.5, and a zero divisor
							// yields infinity or NaN instead of an error.
							tmpResult = Long.valueOf( oneInt.longValue() / twoInt.longValue() );
						}else{//浮点
							tmpResult = Double.valueOf( oneInt.doubleValue() / twoInt.doubleValue() );
						}
						break;
				case CoolCountObj.MULTIPLY://乘法
					if ( onebj == 0 && twobj == 0 )
						{//整形
							tmpResult = Long.valueOf( oneInt.longValue() * twoInt.longValue() );
						}else{//浮点
							tmpResult = Double.valueOf( oneInt.doubleValue() * twoInt.doubleValue() );
						}
						break;
				case CoolCountObj.MOD://求模
						if ( onebj == 0 && twobj == 0 )
							{//整形
								// The remainder takes the sign of the dividend, so -7 % 3 is -1. A
								// zero divisor throws and is reported. Float operands are rejected
								// by an exception before any result is written.
								tmpResult = Long.valueOf( oneInt.longValue() % twoInt.longValue() );
							}else{//浮点
								throw new Exception("求模只能在整数之间");
							}
							break;
					case CoolCountObj.MORE://>
						if ( onebj == 0 && twobj == 0 )
							{//整形
								// Comparisons give 1 or 0. In the float path these are 1.0 or 0.0,
								// which become 1 or 0 again in an int result variable.
								tmpResult = Long.valueOf( oneInt.longValue() > twoInt.longValue() ? 1:0 );
							}else{//浮点
								tmpResult = Double.valueOf( oneInt.doubleValue() > twoInt.doubleValue() ? 1:0 );
							}
							break;
					case CoolCountObj.MOREEQUAL://>=
						if ( onebj == 0 && twobj == 0 )
							{//整形
								tmpResult = Long.valueOf( oneInt.longValue() >= twoInt.longValue() ? 1:0 );
							}else{//浮点
								tmpResult = Double.valueOf( oneInt.doubleValue() >= twoInt.doubleValue() ? 1:0 );
							}
							break;
					case CoolCountObj.LESS: //<
						if ( onebj == 0 && twobj == 0 )
							{//整形
								tmpResult = Long.valueOf( oneInt.longValue() <  twoInt.longValue() ? 1:0 );
							}else{//浮点
								tmpResult = Double.valueOf( oneInt.doubleValue() < twoInt.doubleValue() ? 1:0 );
							}
							break;
					case CoolCountObj.LESSEQUAL://<=
						if ( onebj == 0 && twobj == 0 )
							{//整形
								tmpResult = Long.valueOf( oneInt.longValue() <=  twoInt.longValue() ? 1:0 );
							}else{//浮点
								tmpResult = Double.valueOf( oneInt.doubleValue() <= twoInt.doubleValue() ? 1:0 );
							}
							break;
					case CoolCountObj.EQUAL://==
						if ( onebj == 0 && twobj == 0 )
							{//整形
								tmpResult = Long.valueOf( oneInt.longValue() ==  twoInt.longValue() ? 1:0 );
							}else{//浮点
								 // Float equality compares the two double values exactly, with no
								 // tolerance.
								 tmpResult = Double.valueOf( oneInt.doubleValue() == twoInt.doubleValue() ? 1:0 );
							}
							break;
					case CoolCountObj.AND://&&
							if ( onebj == 0 && twobj == 0 )
							{//整形
								// AND treats any nonzero int as true and returns 1 or 0. Float
								// operands throw and are reported.
								tmpResult = Long.valueOf( (oneInt.longValue()!=0) && (twoInt.longValue()!=0) ? 1:0 );
							}else{//浮点
								throw new Exception("只能在整数之间");
							}
							break;
					case CoolCountObj.OR://||
							if ( onebj == 0 && twobj == 0 )
							{//整形
								// OR is computed as the negation of "both zero": 0 || 5 gives 1
								// and 0 || 0 gives 0.
								tmpResult =  Long.valueOf( (oneInt.longValue()==0) && (twoInt.longValue()==0) ? 0:1 );
							}else{//浮点
								throw new Exception("只能在整数之间");
							}
							break;
					case CoolCountObj.NOT:// !
							if ( onebj == 0 && twobj == 0 )
							{//整形
								// NOT looks only at the first operand: 0 gives 1 and any other
								// value gives 0.
								tmpResult = Long.valueOf( oneInt.longValue()==0 ? 1:0 );
							}else{//浮点
								tmpResult =  Double.valueOf( oneInt.doubleValue() == 0 ? 1:0 );
							}
							break;	
					case CoolCountObj.NOTEQUAL:// !=
							if ( onebj == 0 && twobj == 0 )
							{//整形
								tmpResult = Long.valueOf( oneInt.longValue() !=  twoInt.longValue() ? 1:0 );
							}else{//浮点
								 tmpResult = Double.valueOf( oneInt.doubleValue() != twoInt.doubleValue() ? 1:0 );
							}
							break;
			}
	
			// Example: 7 + 2.5 computes 9.5, so an int result gets 9 and a float result gets 9.5.
			// A result variable of any other type is left unchanged while run still returns true.
			if ( theResultVariable.variableType == CoolVariable.INTTYPE )
			{
				((CoolIntObj)theResultVariable.variableObj).intValue = tmpResult.longValue();
			}else if ( theResultVariable.variableType == CoolVariable.FTYPE )
			{
				((CoolFObj)theResultVariable.variableObj).floatValue = tmpResult.doubleValue();
			}
		}catch(Exception ex)
		{
			theCoolCode.theCoolError.AddErrorMsg("error:" + ex.getMessage(), "IntCount error" , "");
			isExecuteOk = false;
			ex.printStackTrace();
		}
		
		return isExecuteOk;

	}

}

/*
 * Builds an executable statement tree from a line-oriented script, one line per call to
 * CheckLineStrGrammar. Each line is matched either as an exact control word (else, type names,
 * braces, while markers) or as keyword:arguments, where the keyword is the text before the first
 * colon. Most keywords become a new CoolStatement child tagged by the keyword's hashCode, with the
 * arguments stored as its statementObj. theCurrentStatement acts as a cursor: if, else, while and
 * the while condition markers move it down into a new block, and }, endw and endwtj move it back
 * up to the parent, so lines must arrive in script order. State carried between calls lives in the
 * current statement's codeCheckAction mode and codeCheckActionArray, in the function-body buffer,
 * and in the shared CoolCode (functions, variable array, version, errors).
 */
package cfy.goo.code;

import java.util.ArrayList;

/**
 * One instance keeps the cursor, the modes and the function buffer across calls, so a script has
 * to be fed through the same instance from its first line to its last.
 */
public class CodeCheck {
	/**
	 * Shared program object this parser writes into: finished functions go to
	 * scriptsFunctionArray, version 2 variables go to varArray, and grammar errors go to
	 * theCoolError.
	 */
	CoolCode theCoolCode;
	/**
	 * Cursor into the statement tree; new children are appended here, and its codeCheckAction
	 * holds the pending mode (a type declaration, if, else or funAdd) that later lines depend on.
	 */
	public CoolStatement theCurrentStatement;	//当前的解析语句块
	
	/**
	 * Created fresh by each fun: line and handed over unparsed to the CoolFunObj built at endfun;
	 * it is null until the first fun: line, so funAdd mode is only entered through that branch.
	 */
	ArrayList<String>functionTmpCodeArray;	//临时检查代码使用，用于当前函数解析 保留函数执行代码
	
	/**
	 * The starting statement is normally the tree root, since the fun keyword is accepted only
	 * while the cursor's Type equals the hashCode of rootStatement.
	 */
	public CodeCheck(CoolCode myCoolCode,CoolStatement myCurrentStatement)
	{
		theCoolCode=myCoolCode;
		theCurrentStatement=myCurrentStatement;
	}
	
	/**
	 * Parses one script line and updates the tree, the cursor and the modes. It returns false only
	 * from the grammar errors it checks for, and each of those is also logged to theCoolError.
	 * Lines are compared exactly and case-sensitively, and a keyword line that matches no branch
	 * is ignored and still returns true. Malformed numbers, or missing arguments in branches
	 * without a part-count check, raise runtime exceptions out of this method instead of returning
	 * false.
	 */
	public boolean CheckLineStrGrammar(String lineStr)	//根据当前的解析块开始进行语法检查与建立
	{
		// Starts true, and only the explicit error branches clear it, so unrecognized keywords
		// count as correct.
		boolean isGrammarCorrectly=true;
		// While a function is being recorded, every line, including if, while and braces, bypasses
		// parsing entirely; nothing is added to the tree until recording ends.
		if(theCurrentStatement.codeCheckAction==CoolStatement.Action.get("funAdd"))	//如果是funAdd状态，那么所有指令全部转成字符串
		{
			// Only the exact text endfun ends recording, and that line itself is not added to the
			// body.
			if(lineStr.equals("endfun"))
			{
				// Clearing the mode first makes the next line parse normally; the function name
				// saved by the fun: line in codeCheckActionArray[0] is still there to be read just
				// below.
				theCurrentStatement.codeCheckAction=CoolStatement.Action.get("");	//之后不再执行funAdd状态
				// The buffer object is handed over as is; because each fun: line allocates a new
				// list, every registered function keeps its own lines.
				theCoolCode.scriptsFunctionArray.add(new CoolFunObj(theCurrentStatement.codeCheckActionArray[0],functionTmpCodeArray));	//添加函数
			}
			else
			{
				functionTmpCodeArray.add(lineStr);	//添加函数运行代码块
			}
		}
		else
		{
			// else is valid only right after an if block closes: the if branch sets this
			// statement's mode to if before descending, and the closing } returns here with that
			// mode still set.
			if(lineStr.equals("else"))	//函数 else 指令
			{
				// Any other mode is an error, including the else mode left by an earlier else, so
				// an if followed by two else blocks is rejected at the second one.
				if(theCurrentStatement.codeCheckAction==CoolStatement.Action.get("if"))	//正确匹配，切换至else指令
				{
					// Switching the mode away from if here is what makes a second else on this
					// level fail.
					theCurrentStatement.codeCheckAction=CoolStatement.Action.get("else");	//不再执行IF
					int theChildStatementLength=theCurrentStatement.childStatement.size();
					// Relies on the if statement being the most recent child of this statement; a
					// child appended between the closing } and else would be taken as the if and
					// fail the CoolIfObj cast.
					CoolStatement theIfStatement=theCurrentStatement.childStatement.get(theChildStatementLength-1);	//找到上一个 if 指令
					// The new else block is linked from the if object and is also appended to this
					// statement's children right after the if, then becomes the cursor until its
					// own closing }.
					CoolStatement theElseStatement=new CoolStatement("else".hashCode());	//新建 Else指令
					((CoolIfObj)theIfStatement.statementObj).elseStatement=theElseStatement;
					theCurrentStatement.AddChildStatement(theElseStatement);	//添加 在if Statement的次层中添加 new CoolStatement
					//切换至 new CoolStatement
					theCurrentStatement=theElseStatement;
				}
				else
				{
					// The tree and the cursor are left unchanged when else has no matching if.
					isGrammarCorrectly=false;
					theCoolCode.theCoolError.AddErrorMsg("else statement error", "else keyword parse","");
				}
			}
			else if(lineStr.equals("int"))
			{
				// Type words only set the mode; the variable itself is created by the following n:
				// and v: lines, and the mode stays set, so further n:/v: pairs declare more
				// variables of the same type.
				theCurrentStatement.codeCheckAction=CoolStatement.Action.get("int");	//即将执行int格式整数定义
			}
			else if(lineStr.equals("string"))
			{
				theCurrentStatement.codeCheckAction=CoolStatement.Action.get("string");	//即将执行string格式定义
			}
			else if(lineStr.equals("float"))
			{
				theCurrentStatement.codeCheckAction=CoolStatement.Action.get("float");
			}
			else if(lineStr.equals("CoolXml"))
			{
				// For CoolXml the variable is created as soon as the n: line arrives, so no v:
				// line is needed.
				theCurrentStatement.codeCheckAction=CoolStatement.Action.get("CoolXml");
			}
			else if(lineStr.equals("{"))	//无需处理
			{
			
			}
			else if(lineStr.equals("}"))	//回退之前的代码块
			{
				// Pops the cursor to the enclosing block; blocks opened by if, else and while are
				// closed this way, and closing an if leaves the parent's if mode in place for a
				// following else.
				theCurrentStatement=theCurrentStatement.parentStatement;
			}
			else if(lineStr.equals("startw"))	//开始 while 表达式
			{
				// startw is accepted only directly inside a while statement; it opens the first
				// condition block, stores it as theConditionStatement and moves the cursor into
				// it, so the following lines fill that block.
				if(theCurrentStatement.Type==("while".hashCode()))
				{
					CoolStatement theWhileCondition=new CoolStatement("WhileCondition".hashCode());//while 判断条件块
					theCurrentStatement.AddChildStatement(theWhileCondition);	//添加 while Statement
					((CoolWhileObj)theCurrentStatement.statementObj).theConditionStatement=theWhileCondition;	//将while判断条件放在theConditionStatement
					theCurrentStatement=theWhileCondition;
				}
				else
				{
					isGrammarCorrectly=false;
					theCoolCode.theCoolError.AddErrorMsg("startw keyword error", "startw keyword parse","");
				}
			}
			else if(lineStr.equals("endw"))	//结束while表达式
			{
				// Returns from the condition block opened by startw to the while statement; no
				// type check is made, so it pops one level from wherever the cursor is.
				theCurrentStatement=theCurrentStatement.parentStatement;
			}
			else if(lineStr.equals("startwtj"))	//开始 while条件表达式 类似condition
			{
				// startwtj opens a second condition block for the same while, stored as
				// theConditionStatement2; it is closed by an endwtj: line, which also records the
				// rest of that line as the while's leftExpression.
				if(theCurrentStatement.Type==("while".hashCode()))
				{
					CoolStatement theWhileCondition=new CoolStatement("WhileCondition2".hashCode());//while 判断条件块
					theCurrentStatement.AddChildStatement(theWhileCondition);	//添加 while Statement
					((CoolWhileObj)theCurrentStatement.statementObj).theConditionStatement2=theWhileCondition;	//将while判断条件放在theConditionStatement2
					theCurrentStatement=theWhileCondition;
				}
				else
				{
					isGrammarCorrectly=false;
					theCoolCode.theCoolError.AddErrorMsg("startw keyword error", "startw keyword parse","");
				}
			}
			else if(lineStr.equals(""))
			{
				//如果是空串，那么不进行任何操作
			}
			else		//开始录入代码，将关键字与后侧参数 分割开
			{
				// The keyword is everything before the first colon, and the arguments start at the
				// keyword length plus one; each branch below hard-codes that offset, e.g.
				// add:a:b:c gives keyword add and substring(4) a:b:c. A line that is only a
				// keyword with no colon makes those substrings run past the end and throw
				// StringIndexOutOfBoundsException.
				String keyWord=GetStrBeforeColon(lineStr);
				// n: lines name a variable for the pending type; the name is everything after the
				// two characters n: .
				if(keyWord.equals("n"))	//给int 或 string 或 float 或 CoolXml 填充参数
				{
					if(theCurrentStatement.codeCheckAction==CoolStatement.Action.get("int")||theCurrentStatement.codeCheckAction==CoolStatement.Action.get("string")||theCurrentStatement.codeCheckAction==CoolStatement.Action.get("float"))	//int、string、float类型
					{
						// For int, string and float the name is only parked in
						// codeCheckActionArray[0] until the next v: line reads it, so each v: has
						// to follow its own n: before another n: overwrites the slot.
						String theName=lineStr.substring(2);
						theCurrentStatement.codeCheckActionArray[0]=theName;
					}
					else if(theCurrentStatement.codeCheckAction==CoolStatement.Action.get("CoolXml"))
					{
						String theName=lineStr.substring(2);
						// The XML variable is built from the full name first; in version 2 it is
						// rebuilt with the plain name after the bar.
						CoolXmlObj theCoolXmlObj=new CoolXmlObj(theName);
						CoolVariable theVariable=new CoolVariable(theName,CoolVariable.XMLTYPE,theCoolXmlObj);
						//版本2中名称为 编号|变量名，以 |分割后的值为 变量名
						if(theCoolCode.codeVersion==2)
						{
							// Version 2 names have the form index|name: n:3|doc splits into 3 and
							// doc, the object's theVarName becomes doc and the variable is stored
							// at varArray[3]. The index must be below the count given by the
							// earlier v2: line, which is also what creates varArray.
							String[] arrayVar=theName.split("\\|");
							theCoolXmlObj.theVarName=arrayVar[1];
							theVariable=new CoolVariable(arrayVar[1],CoolVariable.XMLTYPE,theCoolXmlObj);
							theCoolCode.varArray[Integer.parseInt(arrayVar[0])]=theVariable;	//版本2直接将变量放置在数组中
						}
						// Both paths add the variable to the current block's list, so a version 2
						// variable is held in the array and in the block.
						theCurrentStatement.scriptsVariableArray.add(theVariable);
					}
				}
				else if(keyWord.equals("v2"))	//version 2，该指令直接设置变量总数
				{
					// v2:N switches the program to version 2 and allocates N variable slots. It
					// has to come before any declaration, because only later lines see codeVersion
					// 2 and variables declared earlier are not copied into the new array. A
					// non-numeric N throws NumberFormatException.
					int maxVars=Integer.parseInt(lineStr.substring(3));
					theCoolCode.varIntMax=maxVars;
					theCoolCode.codeVersion=2;
					theCoolCode.varArray=new CoolVariable[maxVars];
				}
				else if(keyWord.equals("v"))	//赋值，将之前定义的变量进行赋值
				{
					// v: lines create the variable named by the preceding n: line in the type of
					// the current mode; a v: with nothing after it gives that type's zero or empty
					// value. Outside the int, string and float modes a v: line does nothing.
					if(theCurrentStatement.codeCheckAction==CoolStatement.Action.get("int"))	//int类型
					{
						String varName=theCurrentStatement.codeCheckActionArray[0];	//取出参数名
						long intValue=0;
						// v:42 has length 4, so the value 42 is parsed from index 2; v: alone has
						// length 2 and keeps 0. Text that is not a whole number throws
						// NumberFormatException out of the method.
						if(lineStr.length()>2)
						{
							intValue=Long.parseLong(lineStr.substring(2));	//取出值
						}
							CoolVariable theVariable=new CoolVariable(varName,CoolVariable.INTTYPE,new CoolIntObj(varName,intValue));
							//版本2中名称为 编号|变量名，以 |分割后的值为 变量名
							if(theCoolCode.codeVersion==2)
							{
								// With the parked name 2|count and the line v:7, a variable count
								// holding 7 is stored at varArray[2] and in the block list;
								// outside version 2 the name is used unsplit.
								String[] arrayVar=varName.split("\\|");
								theVariable=new CoolVariable(arrayVar[1],CoolVariable.INTTYPE,new CoolIntObj(arrayVar[1],intValue));
								theCoolCode.varArray[Integer.parseInt(arrayVar[0])]=theVariable;	//版本2直接将变量放置在数组中
							}
							
							theCurrentStatement.scriptsVariableArray.add(theVariable);
					}
					else if(theCurrentStatement.codeCheckAction==CoolStatement.Action.get("string"))	//string类型
					{
						String varName=theCurrentStatement.codeCheckActionArray[0];	//取出参数名
						// For strings the value is the raw rest of the line, colons included, so
						// v:a:b stores a:b.
						String varValue="";
						if(lineStr.length()>2)
						{
							varValue=lineStr.substring(2);	//取出值
						}
						CoolVariable theVariable=new CoolVariable(varName,CoolVariable.STRTYPE,new CoolStrObj(varName,varValue));
						//版本2中名称为 编号|变量名，以 |分割后的值为 变量名
						if(theCoolCode.codeVersion==2)
						{
							// Same index|name split as for int: with n:1|title and v:hi, a
							// variable title holding hi goes to varArray[1].
							String[] arrayVar=varName.split("\\|");
							theVariable=new CoolVariable(arrayVar[1],CoolVariable.STRTYPE,new CoolStrObj(arrayVar[1],varValue));
							theCoolCode.varArray[Integer.parseInt(arrayVar[0])]=theVariable;	//版本2直接将变量放置在数组中
						}
						theCurrentStatement.scriptsVariableArray.add(theVariable);
					}
					else if(theCurrentStatement.codeCheckAction==CoolStatement.Action.get("float"))	//float类型变量
					{
						String varName=theCurrentStatement.codeCheckActionArray[0];	//取出参数名
						// The value is parsed as a double even though the keyword is float; v:1.5
						// stores 1.5, and v: alone stores 0.0.
						double floatValue=0.0f;
						if(lineStr.length()>2)
						{
							floatValue=Double.parseDouble(lineStr.substring(2));	//取出值
						}
						CoolVariable theVariable=new CoolVariable(varName,CoolVariable.FTYPE,new CoolFObj(varName,floatValue));
						//版本2中名称为 编号|变量名，以 |分割后的值为 变量名
						if(theCoolCode.codeVersion==2)
						{
							String[] arrayVar=varName.split("\\|");
							theVariable=new CoolVariable(arrayVar[1],CoolVariable.FTYPE,new CoolFObj(arrayVar[1],floatValue));
							theCoolCode.varArray[Integer.parseInt(arrayVar[0])]=theVariable;	//版本2直接将变量放置在数组中
						}
						theCurrentStatement.scriptsVariableArray.add(theVariable);
					}
				}
				else if(keyWord.equals("param"))
				{
					// param:type:name declares a function parameter, e.g. param:int:x gives type
					// int and name x. The current statement must carry a CoolFunObj, otherwise the
					// cast throws ClassCastException; the name is appended to funParamArray in
					// line order before the typed variable is made.
					String countStr=lineStr.substring(6);
					String[] countArray=countStr.split(":");
					String theName=countArray[1];
					CoolFunObj theTmpCoolFunPbj=(CoolFunObj)theCurrentStatement.statementObj;//函数statement
					theTmpCoolFunPbj.funParamArray.add(theName);	//将参数名称保存
					// An unrecognized type still records the parameter name but creates no
					// variable.
					if(countArray[0].equals("string"))
					{
						CoolVariable theVariable=new CoolVariable(theName,CoolVariable.STRTYPE,new CoolStrObj(theName,""));
						//版本2直接将变量放置在数组中
						if(theCoolCode.codeVersion==2)
						{
							// In version 2 the parameter name itself is the slot index, so it must
							// be numeric: param:string:4 fills varArray[4], while a name such as x
							// throws NumberFormatException.
							theCoolCode.varArray[Integer.parseInt(theName)]=theVariable;
						}
						theCurrentStatement.scriptsVariableArray.add(theVariable);
					}
					else if(countArray[0].equals("int"))
					{
						// Parameters start as 0, 0.0 or an empty string according to their type,
						// before any call supplies a value.
						CoolVariable theVariable=new CoolVariable(theName,CoolVariable.INTTYPE,new CoolIntObj(theName,0));
						if(theCoolCode.codeVersion==2)
						{
							theCoolCode.varArray[Integer.parseInt(theName)]=theVariable;
						}
						theCurrentStatement.scriptsVariableArray.add(theVariable);
					}
					else if(countArray[0].equals("float"))
					{
						CoolVariable theVariable=new CoolVariable(theName,CoolVariable.FTYPE,new CoolFObj(theName,0.0f));
						if(theCoolCode.codeVersion==2)
						{
							theCoolCode.varArray[Integer.parseInt(theName)]=theVariable;
						}
						theCurrentStatement.scriptsVariableArray.add(theVariable);
					}
					else if(countArray[0].equals("CoolXml"))
					{
						// CoolXml parameters start as a new CoolXmlObj named after the parameter.
						CoolXmlObj theCoolXmlObj=new CoolXmlObj(theName);
						CoolVariable theVariable=new CoolVariable(theName,CoolVariable.XMLTYPE,theCoolXmlObj);
						if(theCoolCode.codeVersion==2)
						{
							theCoolCode.varArray[Integer.parseInt(theName)]=theVariable;
						}
						theCurrentStatement.scriptsVariableArray.add(theVariable);
					}
				}
				else if(keyWord.equals("return"))//return 参数
				{
					// return:type:name stores on the enclosing CoolFunObj both the return type and
					// the name of the variable holding the result, then appends a return statement
					// as a marker at this point in the block.
					String countStr=lineStr.substring(7);
					String[] countArray=countStr.split(":");
					((CoolFunObj)theCurrentStatement.statementObj).returnType=countArray[0];//函数statement
					((CoolFunObj)theCurrentStatement.statementObj).returnVarName=countArray[1];
					theCurrentStatement.AddChildStatement(new CoolStatement("return".hashCode()));
				}
				else if(keyWord.equals("if"))	//条件语句
				{
					// The mode is set on the enclosing statement, which stays the parent of the
					// new if block, and it is set before the argument count is checked.
					theCurrentStatement.codeCheckAction=CoolStatement.Action.get("if");
					// if:condition:x must split into exactly three parts, and only the middle part
					// is kept as the condition; String.split drops trailing empty strings, so
					// if:cond: yields two parts and is reported as an error.
					String[] theIfArray=lineStr.split(":");
					if(theIfArray.length==3)
					{
						// A valid if becomes the cursor, so its body lines are appended to it
						// until the closing }.
						CoolStatement theIfStatement=new CoolStatement("if".hashCode());	//新建一个if Statement
						theIfStatement.statementObj=new CoolIfObj(theIfArray[1]);
						theCurrentStatement.AddChildStatement(theIfStatement);	//添加 在当前statement的次层中添加 new CoolStatement
						//切换至 new CoolStatement
						theCurrentStatement=theIfStatement;
					}
					else
					{
						isGrammarCorrectly=false;
						theCoolCode.theCoolError.AddErrorMsg("if param error", "if keyword parse","");
					}
				}
				else if(keyWord.equals("Print"))
				{
					// Print keeps the rest of the line as one string, colons included, so
					// Print:a:b stores a:b.
					CoolStatement thePrintStatement=new CoolStatement("Print".hashCode());
					thePrintStatement.statementObj=lineStr.substring(6);
					theCurrentStatement.AddChildStatement(thePrintStatement);
				}
				else if(keyWord.equals("endwtj"))	//循环条件结束
				{
					//得到当前状态的上一级状态块，因为下一级是Condition块，所以查找上一级状态块
					theCurrentStatement=theCurrentStatement.parentStatement;
					((CoolWhileObj)theCurrentStatement.statementObj).leftExpression=lineStr.substring(7);
				}
				else if(keyWord.equals("fun"))	//fun 函数名 ,只能在代码块的第一层定义
				{
					// Functions can be defined only at the top level: fun:name is accepted when
					// the cursor is the root statement, and the root stays the cursor while the
					// body is recorded, so the funAdd check at the top of this method sees its
					// mode.
					if(theCurrentStatement.Type==("rootStatement".hashCode()))
					{
						theCurrentStatement.codeCheckAction=CoolStatement.Action.get("funAdd");
						// fun:area stores area in codeCheckActionArray[0], where the endfun branch
						// reads it back as the function name.
						theCurrentStatement.codeCheckActionArray[0]=lineStr.substring(4);
						functionTmpCodeArray=new ArrayList<String>();
					}
					else
					{
						isGrammarCorrectly=false;
						theCoolCode.theCoolError.AddErrorMsg("fun keyword error", "fun keyword parse","");
					}
				}
				else if(keyWord.equals("callFun"))	//执行函数 callFun 函数名:参数
				{
					// callFun:f:a:b is split on every colon, so the statement stores the array f,
					// a, b; no lookup of f is made here, the statement only records the call.
					CoolStatement theCallFun=new CoolStatement("callFun".hashCode());	//新建一个callFun函数Statement
					String countStr=lineStr.substring(8);
					String[] countArray=countStr.split(":");
					theCallFun.statementObj=countArray;
					theCurrentStatement.AddChildStatement(theCallFun);
				}
				else if(keyWord.equals("add"))	//整型加法
				{
					// Every arithmetic, comparison and logic keyword builds the same statement
					// tagged by the hashCode of IntCount, and only the CoolCountObj operator
					// constant tells them apart; add:a:b:c passes a, b and c in that order. Any
					// part count other than three is an error and nothing is appended.
					CoolStatement theCountStatement=new CoolStatement("IntCount".hashCode());
					String countStr=lineStr.substring(4);
					String[] countArray=countStr.split(":");
					if(countArray.length==3)
					{
						theCountStatement.statementObj=new CoolCountObj(countArray[0],countArray[1],countArray[2],CoolCountObj.ADD);
						theCurrentStatement.AddChildStatement(theCountStatement);
					}
					else
					{
						isGrammarCorrectly=false;
						theCoolCode.theCoolError.AddErrorMsg("add keyword error", "add keyword parse","");
					}
				}
				else if(keyWord.equals("sub"))	//整型减法
				{
					CoolStatement theCountStatement=new CoolStatement("IntCount".hashCode());
					String countStr=lineStr.substring(4);
					String[] countArray=countStr.split(":");
					if(countArray.length==3)
					{
						theCountStatement.statementObj=new CoolCountObj(countArray[0],countArray[1],countArray[2],CoolCountObj.SUB);
						theCurrentStatement.AddChildStatement(theCountStatement);
					}
					else
					{
						isGrammarCorrectly=false;
						theCoolCode.theCoolError.AddErrorMsg("sub keyword error", "sub keyword parse","");
					}
				}
				else if(keyWord.equals("divide"))	//整型除法
				{
					// divide: is seven characters long, hence substring(7); the operands are
					// passed in line order like add.
					CoolStatement theCountStatement=new CoolStatement("IntCount".hashCode());
					String countStr=lineStr.substring(7);
					String[] countArray=countStr.split(":");
					if(countArray.length==3)
					{
						theCountStatement.statementObj=new CoolCountObj(countArray[0],countArray[1],countArray[2],CoolCountObj.DIVIDE);
						theCurrentStatement.AddChildStatement(theCountStatement);
					}
					else
					{
						isGrammarCorrectly=false;
						theCoolCode.theCoolError.AddErrorMsg("divide keyword error", "divide keyword parse","");
					}
				}
				else if(keyWord.equals("multiply"))	//整型乘法
				{
					CoolStatement theCountStatement=new CoolStatement("IntCount".hashCode());
					String countStr=lineStr.substring(9);
					String[] countArray=countStr.split(":");
					if(countArray.length==3)
					{
						theCountStatement.statementObj=new CoolCountObj(countArray[0],countArray[1],countArray[2],CoolCountObj.MULTIPLY);
						theCurrentStatement.AddChildStatement(theCountStatement);
					}
					else
					{
						isGrammarCorrectly=false;
						theCoolCode.theCoolError.AddErrorMsg("multiply keyword error", "multiply keyword parse","");
					}
				}
				else if(keyWord.equals("mod"))	//整型取余
				{
					CoolStatement theCountStatement=new CoolStatement("IntCount".hashCode());
					String countStr=lineStr.substring(4);
					String[] countArray=countStr.split(":");
					if(countArray.length==3)
					{
						theCountStatement.statementObj=new CoolCountObj(countArray[0],countArray[1],countArray[2],CoolCountObj.MOD);
						theCurrentStatement.AddChildStatement(theCountStatement);
					}
					else
					{
						isGrammarCorrectly=false;
						theCoolCode.theCoolError.AddErrorMsg("mod keyword error", "mod keyword parse","");
					}
				}
				else if(keyWord.equals("more"))	//大于比较
				{
					// Comparisons share the IntCount tag with arithmetic, so the statement Type
					// alone does not tell a comparison from a sum; only the MORE constant does.
					CoolStatement theCountStatement=new CoolStatement("IntCount".hashCode());
					String countStr=lineStr.substring(5);
					String[] countArray=countStr.split(":");
					if(countArray.length==3)
					{
						theCountStatement.statementObj=new CoolCountObj(countArray[0],countArray[1],countArray[2],CoolCountObj.MORE);
						theCurrentStatement.AddChildStatement(theCountStatement);
					}
					else
					{
						isGrammarCorrectly=false;
						theCoolCode.theCoolError.AddErrorMsg("more keyword error", "more keyword parse","");
					}
				}
				else if(keyWord.equals("moreequal"))	//大于等于比较
				{
					CoolStatement theCountStatement=new CoolStatement("IntCount".hashCode());
					// moreequal: is ten characters, hence substring(10); keywords are compared
					// whole, so more and moreequal never match each other's lines.
					String countStr=lineStr.substring(10);
					String[] countArray=countStr.split(":");
					if(countArray.length==3)
					{
						theCountStatement.statementObj=new CoolCountObj(countArray[0],countArray[1],countArray[2],CoolCountObj.MOREEQUAL);
						theCurrentStatement.AddChildStatement(theCountStatement);
					}
					else
					{
						isGrammarCorrectly=false;
						theCoolCode.theCoolError.AddErrorMsg("moreequal keyword error", "moreequal keyword parse","");
					}
				}
				else if(keyWord.equals("less"))	//小于比较
				{
					CoolStatement theCountStatement=new CoolStatement("IntCount".hashCode());
					String countStr=lineStr.substring(5);
					String[] countArray=countStr.split(":");
					if(countArray.length==3)
					{
						theCountStatement.statementObj=new CoolCountObj(countArray[0],countArray[1],countArray[2],CoolCountObj.LESS);
						theCurrentStatement.AddChildStatement(theCountStatement);
					}
					else
					{
						isGrammarCorrectly=false;
						theCoolCode.theCoolError.AddErrorMsg("less keyword error", "less keyword parse","");
					}
				}
				else if(keyWord.equals("lessequal"))	//小于等于比较
				{
					CoolStatement theCountStatement=new CoolStatement("IntCount".hashCode());
					// lessequal: is also ten characters long, and like moreequal it is kept apart
					// from less by the whole-keyword comparison.
					String countStr=lineStr.substring(10);
					String[] countArray=countStr.split(":");
					if(countArray.length==3)
					{
						theCountStatement.statementObj=new CoolCountObj(countArray[0],countArray[1],countArray[2],CoolCountObj.LESSEQUAL);
						theCurrentStatement.AddChildStatement(theCountStatement);
					}
					else
					{
						isGrammarCorrectly=false;
						theCoolCode.theCoolError.AddErrorMsg("lessequal keyword error", "lessequal keyword parse","");
					}
				}
				else if(keyWord.equals("equal"))	//相等条件
				{
					CoolStatement theCountStatement=new CoolStatement("IntCount".hashCode());
					String countStr=lineStr.substring(6);
					String[] countArray=countStr.split(":");
					if(countArray.length==3)
					{
						theCountStatement.statementObj=new CoolCountObj(countArray[0],countArray[1],countArray[2],CoolCountObj.EQUAL);
						theCurrentStatement.AddChildStatement(theCountStatement);
					}
					else
					{
						isGrammarCorrectly=false;
						theCoolCode.theCoolError.AddErrorMsg("equal keyword error", "equal keyword parse","");
					}
				}
				else if(keyWord.equals("notequal"))	//不相等条件
				{
					CoolStatement theCountStatement=new CoolStatement("IntCount".hashCode());
					String countStr=lineStr.substring(9);
					String[] countArray=countStr.split(":");
					if(countArray.length==3)
					{
						theCountStatement.statementObj=new CoolCountObj(countArray[0],countArray[1],countArray[2],CoolCountObj.NOTEQUAL);
						theCurrentStatement.AddChildStatement(theCountStatement);
					}
					else
					{
						isGrammarCorrectly=false;
						theCoolCode.theCoolError.AddErrorMsg("notequal keyword error", "notequal keyword parse","");
					}
				}
				else if(keyWord.equals("and"))	//逻辑与
				{
					// The logic operators and and or take three parts, exactly like the arithmetic
					// keywords.
					CoolStatement theCountStatement=new CoolStatement("IntCount".hashCode());
					String countStr=lineStr.substring(4);
					String[] countArray=countStr.split(":");
					if(countArray.length==3)
					{
						theCountStatement.statementObj=new CoolCountObj(countArray[0],countArray[1],countArray[2],CoolCountObj.AND);
						theCurrentStatement.AddChildStatement(theCountStatement);
					}
					else
					{
						isGrammarCorrectly=false;
						theCoolCode.theCoolError.AddErrorMsg("and keyword error", "and keyword parse","");
					}
				}
				else if(keyWord.equals("or"))	//逻辑或
				{
					CoolStatement theCountStatement=new CoolStatement("IntCount".hashCode());
					String countStr=lineStr.substring(3);
					String[] countArray=countStr.split(":");
					if(countArray.length==3)
					{
						theCountStatement.statementObj=new CoolCountObj(countArray[0],countArray[1],countArray[2],CoolCountObj.OR);
						theCurrentStatement.AddChildStatement(theCountStatement);
					}
					else
					{
						isGrammarCorrectly=false;
						theCoolCode.theCoolError.AddErrorMsg("or keyword error", "or keyword parse","");
					}
				}
				else if(keyWord.equals("not"))	//逻辑非
				{
					// Unlike the other IntCount keywords, not: expects two parts, so not:a:b:c is
					// rejected.
					CoolStatement theCountStatement=new CoolStatement("IntCount".hashCode());
					String countStr=lineStr.substring(4);
					String[] countArray=countStr.split(":");
					// "not" takes two operands. The third operand repeats the second so the same
					// CoolCountObj form is used and names a variable that exists.
					if(countArray.length==2)
					{
						theCountStatement.statementObj=new CoolCountObj(countArray[0],countArray[1],countArray[1],CoolCountObj.NOT);
						theCurrentStatement.AddChildStatement(theCountStatement);
					}
					else
					{
						isGrammarCorrectly=false;
						theCoolCode.theCoolError.AddErrorMsg("or keyword error", "or keyword parse","");
					}
				}
				else if(keyWord.equals("StringToInt"))	//将字符串变为int值 StringToInt 字符串变量:整型变量
				{
					// Exactly two parts are required; a single part or a third part is reported as
					// an error and nothing is appended.
					CoolStatement theStatement=new CoolStatement("StringToInt".hashCode());
					String countStr=lineStr.substring(12);
					String[] countArray=countStr.split(":");
					if(countArray.length==2)
					{
						theStatement.statementObj=new CoolStoiObj(countArray[0],countArray[1]);
						theCurrentStatement.AddChildStatement(theStatement);
					}
					else
					{
						isGrammarCorrectly=false;
						theCoolCode.theCoolError.AddErrorMsg("StringToInt keyword error", "StringToInt keyword parse","");
					}
				}
				else if(keyWord.equals("IntToString"))//整型转变为字符串 IntToString 整型参数:字符串参数
				{
					CoolStatement theStatement=new CoolStatement("IntToString".hashCode());
					String countStr=lineStr.substring(12);
					String[] countArray=countStr.split(":");
					if(countArray.length==2)
					{
						theStatement.statementObj=new CoolItosObj(countArray[0],countArray[1]);
						theCurrentStatement.AddChildStatement(theStatement);
					}
					else
					{
						isGrammarCorrectly=false;
						theCoolCode.theCoolError.AddErrorMsg("IntToString keyword error", "IntToString keyword parse","");
					}
				}
				else if(keyWord.equals("substr"))	//获取一个字符串的子字符串 substr X:X:X:X
				{
					// substr needs exactly four parts, passed to CoolSubstrObj in line order; any
					// other count is an error.
					CoolStatement theStatement=new CoolStatement("substr".hashCode());
					String countStr=lineStr.substring(7);
					String[] countArray=countStr.split(":");
					if(countArray.length==4)
					{
						theStatement.statementObj=new CoolSubstrObj(countArray[0],countArray[1],countArray[2],countArray[3]);
						theCurrentStatement.AddChildStatement(theStatement);
					}
					else
					{
						isGrammarCorrectly=false;
						theCoolCode.theCoolError.AddErrorMsg("substr keyword error", "substr keyword parse","");
					}
				}
				else if(keyWord.equals("addstr"))	//字符串相加 addstr X:X:X
				{
					// addstr needs exactly three parts, passed to CoolAddstrObj in line order.
					CoolStatement theStatement=new CoolStatement("addstr".hashCode());
					String countStr=lineStr.substring(7);
					String[] countArray=countStr.split(":");
					if(countArray.length==3)
					{
						theStatement.statementObj=new CoolAddstrObj(countArray[0],countArray[1],countArray[2]);
						theCurrentStatement.AddChildStatement(theStatement);
					}
					else
					{
						isGrammarCorrectly=false;
						theCoolCode.theCoolError.AddErrorMsg("addstr keyword error", "addstr keyword parse","");
					}
				}
				else if(keyWord.equals("while"))	//while循环
				{
					// while opens a loop statement and makes it the cursor, so the following
					// startw and startwtj lines see Type while; a bare while line also works,
					// since no arguments are read.
					CoolStatement theStatement=new CoolStatement("while".hashCode());
					theStatement.statementObj=new CoolWhileObj();
					theCurrentStatement.AddChildStatement(theStatement);
					theCurrentStatement=theStatement;	//While循环进入循环块
				}
				else if(keyWord.equals("es"))	//启动外置Activity
				{
					// Like Print, es keeps its arguments as one unsplit string; esbx, resr,
					// random, tm, gettime and setOrientation do the same, while most other
					// keywords below split on every colon.
					CoolStatement theStatement=new CoolStatement("es".hashCode());
					theStatement.statementObj=lineStr.substring(3);
					theCurrentStatement.AddChildStatement(theStatement);
				}
				else if(keyWord.equals("esbx"))
				{
					CoolStatement theStatement=new CoolStatement("esbx".hashCode());
					theStatement.statementObj=lineStr.substring(5);
					theCurrentStatement.AddChildStatement(theStatement);
				}
				else if(keyWord.equals("lcbx"))
				{
					// lcbx reads the first two parts with no count check: lcbx:a:b passes a and b,
					// any further parts are dropped, and a single part throws
					// ArrayIndexOutOfBoundsException.
					CoolStatement theStatement=new CoolStatement("lcbx".hashCode());
					String[] lcbxArray=lineStr.substring(5).split(":");
					theStatement.statementObj=new CoolLcbxObj(lcbxArray[0],lcbxArray[1]);
					theCurrentStatement.AddChildStatement(theStatement);
				}
				else if(keyWord.equals("xml"))	//生成Xml对象 xml A:B:C
				{
					// The remaining keywords mostly share one pattern: a statement tagged by the
					// keyword's hashCode whose statementObj is the argument text split on every
					// colon, e.g. xml:A:B:C gives A, B, C. No part count is checked, so the array
					// has whatever length the line supplies.
					CoolStatement theStatement=new CoolStatement("xml".hashCode());
					theStatement.statementObj=lineStr.substring(4).split(":");
					theCurrentStatement.AddChildStatement(theStatement);
				}
				else if(keyWord.equals("gtv"))	//获取Xml对象中的值 gtv A:B:C
				{
					CoolStatement theStatement=new CoolStatement("gtv".hashCode());
					theStatement.statementObj=lineStr.substring(4).split(":");
					theCurrentStatement.AddChildStatement(theStatement);
				}
				else if(keyWord.equals("gpv"))
				{
					// gpv reads no arguments, so anything after gpv: is dropped and a bare gpv
					// line works too.
					CoolStatement theStatement=new CoolStatement("gpv".hashCode());
					theCurrentStatement.AddChildStatement(theStatement);
				}
				else if(keyWord.equals("gpvv"))
				{
					CoolStatement theStatement=new CoolStatement("gpvv".hashCode());
					theStatement.statementObj=lineStr.substring(5).split(":");
					theCurrentStatement.AddChildStatement(theStatement);
				}
				else if(keyWord.equals("gpiv"))
				{
					CoolStatement theStatement=new CoolStatement("gpiv".hashCode());
					theStatement.statementObj=lineStr.substring(5).split(":");
					theCurrentStatement.AddChildStatement(theStatement);
				}
				else if(keyWord.equals("gpfv"))
				{
					CoolStatement theStatement=new CoolStatement("gpfv".hashCode());
					theStatement.statementObj=lineStr.substring(5).split(":");
					theCurrentStatement.AddChildStatement(theStatement);
				}
				else if(keyWord.equals("spvv"))
				{
					CoolStatement theStatement=new CoolStatement("spvv".hashCode());
					theStatement.statementObj=lineStr.substring(5).split(":");
					theCurrentStatement.AddChildStatement(theStatement);
				}
				else if(keyWord.equals("spiv"))
				{
					CoolStatement theStatement=new CoolStatement("spiv".hashCode());
					theStatement.statementObj=lineStr.substring(5).split(":");
					theCurrentStatement.AddChildStatement(theStatement);
				}
				else if(keyWord.equals("spfv"))
				{
					CoolStatement theStatement=new CoolStatement("spfv".hashCode());
					theStatement.statementObj=lineStr.substring(5).split(":");
					theCurrentStatement.AddChildStatement(theStatement);
				}
				else if(keyWord.equals("IntToFloat"))
				{
					// The float conversions, unlike StringToInt and IntToString, store the split
					// parts without checking their count.
					CoolStatement theStatement=new CoolStatement("IntToFloat".hashCode());
					theStatement.statementObj=lineStr.substring(11).split(":");
					theCurrentStatement.AddChildStatement(theStatement);
				}
				else if(keyWord.equals("FloatToInt"))
				{
					CoolStatement theStatement=new CoolStatement("FloatToInt".hashCode());
					theStatement.statementObj=lineStr.substring(11).split(":");
					theCurrentStatement.AddChildStatement(theStatement);
				}
				else if(keyWord.equals("FloatToString"))
				{
					CoolStatement theStatement=new CoolStatement("FloatToString".hashCode());
					theStatement.statementObj=lineStr.substring(14).split(":");
					theCurrentStatement.AddChildStatement(theStatement);
				}
				else if(keyWord.equals("StringToFloat"))	//String to Float
				{
					CoolStatement theStatement=new CoolStatement("StringToFloat".hashCode());
					theStatement.statementObj=lineStr.substring(14).split(":");
					theCurrentStatement.AddChildStatement(theStatement);
				}
				else if(keyWord.equals("goa"))
				{
					CoolStatement theStatement=new CoolStatement("goa".hashCode());
					theStatement.statementObj=lineStr.substring(4).split(":");
					theCurrentStatement.AddChildStatement(theStatement);
				}
				else if(keyWord.equals("setOrientation"))//setOrientation 变量参数
				{
					// setOrientation: is fifteen characters, and the single argument is stored as
					// a plain string rather than an array.
					CoolStatement theStatement=new CoolStatement("setOrientation".hashCode());
					theStatement.statementObj=lineStr.substring(15);
					theCurrentStatement.AddChildStatement(theStatement);
				}
				else if(keyWord.equals("getOS"))	//获取系统版本
				{
					CoolStatement theStatement=new CoolStatement("getOS".hashCode());
					theStatement.statementObj=lineStr.substring(6).split(":");
					theCurrentStatement.AddChildStatement(theStatement);
				}
				else if(keyWord.equals("setMode"))	//设置模式
				{
					CoolStatement theStatement=new CoolStatement("setMode".hashCode());
					theStatement.statementObj=lineStr.substring(8).split(":");
					theCurrentStatement.AddChildStatement(theStatement);
				}
				else if(keyWord.equals("getDisplay"))//获取解析度
				{
					CoolStatement theStatement=new CoolStatement("getDisplay".hashCode());
					theStatement.statementObj=lineStr.substring(11).split(":");
					theCurrentStatement.AddChildStatement(theStatement);
				}
				else if(keyWord.equals("encode"))
				{
					CoolStatement theStatement=new CoolStatement("encode".hashCode());
					theStatement.statementObj=lineStr.substring(7).split(":");
					theCurrentStatement.AddChildStatement(theStatement);
				}
				else if(keyWord.equals("userdata"))	//获取用户数据
				{
					CoolStatement theStatement=new CoolStatement("userdata".hashCode());
					theStatement.statementObj=lineStr.substring(9).split(":");
					theCurrentStatement.AddChildStatement(theStatement);
				}
				else if(keyWord.equals("str"))//执行一般字符串指令
				{
					CoolStatement theStatement=new CoolStatement("str".hashCode());
					theStatement.statementObj=lineStr.substring(4).split(":");
					theCurrentStatement.AddChildStatement(theStatement);
				}
				else if(keyWord.equals("array"))
				{
					CoolStatement theStatement=new CoolStatement("array".hashCode());
					theStatement.statementObj=lineStr.substring(6).split(":");
					theCurrentStatement.AddChildStatement(theStatement);
				}
				else if(keyWord.equals("draw"))
				{
					CoolStatement theStatement=new CoolStatement("draw".hashCode());
					theStatement.statementObj=lineStr.substring(5).split(":");
					theCurrentStatement.AddChildStatement(theStatement);
				}
				else if(keyWord.equals("setShake"))
				{
					CoolStatement theStatement=new CoolStatement("setShake".hashCode());
					theStatement.statementObj=lineStr.substring(9).split(":");
					theCurrentStatement.AddChildStatement(theStatement);
				}
				else if(keyWord.equals("resr"))
				{
					CoolStatement theStatement=new CoolStatement("resr".hashCode());
					theStatement.statementObj=lineStr.substring(5);
					theCurrentStatement.AddChildStatement(theStatement);
				}
				else if(keyWord.equals("random"))//随机数
				{
					CoolStatement theStatement=new CoolStatement("random".hashCode());
					theStatement.statementObj=lineStr.substring(7);
					theCurrentStatement.AddChildStatement(theStatement);
				}
				else if(keyWord.equals("tm"))//获取当前时间，只有一个参数
				{
					CoolStatement theStatement=new CoolStatement("tm".hashCode());
					theStatement.statementObj=lineStr.substring(3);
					theCurrentStatement.AddChildStatement(theStatement);
				}
				else if(keyWord.equals("gettime"))//获取特定时间
				{
					CoolStatement theStatement=new CoolStatement("gettime".hashCode());
					theStatement.statementObj=lineStr.substring(8);
					theCurrentStatement.AddChildStatement(theStatement);
				}
				else if(keyWord.equals("file"))//文件操作
	            {
	                // A colon inside an argument value also splits it, since split breaks on every
	                // colon, so arguments themselves cannot contain colons.
	                CoolStatement theStatement=new CoolStatement("file".hashCode());
	                theStatement.statementObj=lineStr.substring(5).split(":");
	                theCurrentStatement.AddChildStatement(theStatement);
	            }
	            else if(keyWord.equals("post"))//post请求
	            {
	                CoolStatement theStatement=new CoolStatement("post".hashCode());
	                theStatement.statementObj=lineStr.substring(5).split(":");
	                theCurrentStatement.AddChildStatement(theStatement);
	            }
	            else if(keyWord.equals("timer"))//执行间隔性操作
	            {
	            	CoolStatement theStatement=new CoolStatement("timer".hashCode());
	            	theStatement.statementObj=lineStr.substring(6).split(":");
	                theCurrentStatement.AddChildStatement(theStatement);
	            }
	            else if(keyWord.equals("p2p"))
	            {
	            	CoolStatement theStatement=new CoolStatement("p2p".hashCode());
	            	theStatement.statementObj=lineStr.substring(4).split(":");
	                theCurrentStatement.AddChildStatement(theStatement);
	            }
	            else if(keyWord.equals("video"))//录制视频
	            {
	            	CoolStatement theStatement=new CoolStatement("video".hashCode());
	            	theStatement.statementObj=lineStr.substring(6).split(":");
	                theCurrentStatement.AddChildStatement(theStatement);
	            }
	            else if(keyWord.equals("music"))	//音乐播放
	            {
	            	CoolStatement theStatement=new CoolStatement("music".hashCode());
	            	theStatement.statementObj=lineStr.substring(6).split(":");
	                theCurrentStatement.AddChildStatement(theStatement);
	            }
	            else if(keyWord.equals("keyb"))
	            {
	            	CoolStatement theStatement=new CoolStatement("keyb".hashCode());
	            	theStatement.statementObj=lineStr.substring(5).split(":");
	                theCurrentStatement.AddChildStatement(theStatement);
	            }
	            else if(keyWord.equals("apppar"))
	            {
	            	CoolStatement theStatement=new CoolStatement("apppar".hashCode());
	            	theStatement.statementObj=lineStr.substring(7).split(":");
	                theCurrentStatement.AddChildStatement(theStatement);
	            }
	            else if(keyWord.equals("cfy"))
	            {
	            	CoolStatement theStatement=new CoolStatement("cfy".hashCode());
	            	theStatement.statementObj=lineStr.substring(4).split(":");
	                theCurrentStatement.AddChildStatement(theStatement);
	            }
	            else if(keyWord.equals("sys"))
	            {
	            	CoolStatement theStatement=new CoolStatement("sys".hashCode());
	            	theStatement.statementObj=lineStr.substring(4).split(":");
	                theCurrentStatement.AddChildStatement(theStatement);
	            }
	            else if(keyWord.equals("motion"))
	            {
	            	CoolStatement theStatement=new CoolStatement("motion".hashCode());
	            	theStatement.statementObj=lineStr.substring(7).split(":");
	                theCurrentStatement.AddChildStatement(theStatement);
	            }
	            else if(keyWord.equals("plug"))
	            {
	            	CoolStatement theStatement=new CoolStatement("plug".hashCode());
	            	theStatement.statementObj=lineStr.substring(5).split(":");
	                theCurrentStatement.AddChildStatement(theStatement);
	            }
	            else if(keyWord.equals("math"))
	            {
	            	CoolStatement theStatement=new CoolStatement("math".hashCode());
	            	theStatement.statementObj=lineStr.substring(5).split(":");
	                theCurrentStatement.AddChildStatement(theStatement);
	            }
	            else if(keyWord.equals("net"))
	            {
	            	CoolStatement theStatement=new CoolStatement("net".hashCode());
	            	theStatement.statementObj=lineStr.substring(4).split(":");
	                theCurrentStatement.AddChildStatement(theStatement);
	            }
	            else if(keyWord.equals("hashmap"))
	            {
	            	CoolStatement theStatement=new CoolStatement("hashmap".hashCode());
	            	theStatement.statementObj=lineStr.substring(8).split(":");
	                theCurrentStatement.AddChildStatement(theStatement);
	            }
	            else if(keyWord.equals("json"))
	            {
	            	CoolStatement theStatement=new CoolStatement("json".hashCode());
	            	theStatement.statementObj=lineStr.substring(5).split(":");
	                theCurrentStatement.AddChildStatement(theStatement);
	            }
	            else if(keyWord.equals("screen"))
	            {
	            	CoolStatement theStatement=new CoolStatement("screen".hashCode());
	            	theStatement.statementObj=lineStr.substring(7).split(":");
	                theCurrentStatement.AddChildStatement(theStatement);
	            }
	            else if(keyWord.equals("break"))
	            {
	            	// break carries no arguments and is appended as a plain marker statement in
	            	// the current block.
	            	CoolStatement theStatement=new CoolStatement("break".hashCode());
	                theCurrentStatement.AddChildStatement(theStatement);
	            }
	            else if(keyWord.equals("widget"))
	            {
	            	CoolStatement theStatement=new CoolStatement("widget".hashCode());
	            	theStatement.statementObj=lineStr.substring(7).split(":");
	                theCurrentStatement.AddChildStatement(theStatement);
	            }
	            else if(keyWord.equals("notification"))
	            {
	            	CoolStatement theStatement=new CoolStatement("notification".hashCode());
	            	theStatement.statementObj=lineStr.substring(13).split(":");
	                theCurrentStatement.AddChildStatement(theStatement);
	            }
	            else if(keyWord.equals("recorder"))
	            {
	            	CoolStatement theStatement=new CoolStatement("recorder".hashCode());
	            	theStatement.statementObj=lineStr.substring(9).split(":");
	                theCurrentStatement.AddChildStatement(theStatement);
	            }
	            else if(keyWord.equals("regex"))
	            {
	            	CoolStatement theStatement=new CoolStatement("regex".hashCode());
	            	theStatement.statementObj=lineStr.substring(6).split(":");
	                theCurrentStatement.AddChildStatement(theStatement);
	            }
	            else if(keyWord.equals("db"))
	            {
	            	CoolStatement theStatement=new CoolStatement("db".hashCode());
	            	theStatement.statementObj=lineStr.substring(3).split(":");
	                theCurrentStatement.AddChildStatement(theStatement);
	            }
	            else if(keyWord.equals("callpagefun"))//callpagefun 函数名:参数
	            {
	            	CoolStatement theStatement=new CoolStatement("callpagefun".hashCode());
	            	theStatement.statementObj=lineStr.substring(12).split(":");
	                theCurrentStatement.AddChildStatement(theStatement);
	            }
	            else if(keyWord.equals("_callBroswerFun"))
	            {
	            	// The tag is the hashCode of callBroswerfun, not of the keyword text
	            	// _callBroswerFun, so whatever matches this statement by Type has to use that
	            	// tag; _callParentFun below likewise uses callParentfun.
	            	CoolStatement theStatement=new CoolStatement("callBroswerfun".hashCode());
	            	theStatement.statementObj=lineStr.substring(16).split(":");
	                theCurrentStatement.AddChildStatement(theStatement);
	            }
	            else if(keyWord.equals("_callParentFun"))
	            {
	            	CoolStatement theStatement=new CoolStatement("callParentfun".hashCode());
	            	theStatement.statementObj=lineStr.substring(15).split(":");
	                theCurrentStatement.AddChildStatement(theStatement);
	            }
	            else if(keyWord.equals("videorecorder"))
	            {
	            	// videorecorder: is fourteen characters; the keyword is compared whole, so it
	            	// does not clash with video.
	            	CoolStatement theStatement=new CoolStatement("videorecorder".hashCode());
	            	theStatement.statementObj=lineStr.substring(14).split(":");
	                theCurrentStatement.AddChildStatement(theStatement);
	            }
			}
		}
		// False only when one of the explicit error branches ran; changes made earlier in the same
		// call, such as the if mode, stay in place.
		return isGrammarCorrectly;
	}
	
	/**
	 * Returns the text before the first colon, or the whole line when it has none: add:a:b gives
	 * add, gpv gives gpv, and :x gives the empty string, which matches no keyword.
	 */
	private String GetStrBeforeColon(String theString)	//将冒号之前的字符串取出
	{
		int i=0;
		String theStr="";
		// Builds the prefix one character at a time and stops at the first colon; any later colons
		// are left for the callers' split.
		for(i=0;i<theString.length();i++)
		{
			if(theString.charAt(i)==':')
			{
				break;
			}
			else
			{
				theStr+=theString.charAt(i);
			}
		}
		return theStr;
	}
}

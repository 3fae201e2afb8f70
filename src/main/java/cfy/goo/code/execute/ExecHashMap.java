/*
 * Runs the script's hash map operations, chosen by the verb in [0], on maps kept by CfyHashMap and
 * identified by an int handle. "create" stores a new handle in an int variable. Every other verb
 * reads that handle from [1] and, where a key is needed, the string key from [2]. Results go to
 * [3], except for "size" and "getkeys", which write to [2]. An unknown verb does nothing and still
 * returns true.
 */
package cfy.goo.code.execute;

import cfy.goo.cfyres.CfyHashMap;
import cfy.goo.code.CoolCode;
import cfy.goo.code.CoolFObj;
import cfy.goo.code.CoolIntObj;
import cfy.goo.code.CoolStatement;
import cfy.goo.code.CoolStrObj;
import cfy.goo.code.CoolVariable;
import cfy.goo.code.CoolXmlObj;
import cfy.goo.code.IExecute;

public class ExecHashMap implements IExecute
{
	@Override
	public boolean run(CoolStatement theStatement, CoolCode theCoolCode) 
	{
		boolean isExecuteOk;

		try{
			isExecuteOk = true;
			String[] theArray = (String[])theStatement.statementObj;
			if ( theArray[0].equals("create"))
			{//创建对象
				int tem = CfyHashMap.CreateHashMap();
				ExecComm.SetIntObjValue(theArray[1], tem, theStatement, theCoolCode);
			}else if ( theArray[0].equals("put"))
			{//往对象中添加 键值
				// The handle is narrowed from the variable's long intValue to int, as in every
				// verb after create. The map receives what Copy() returns for the variable named
				// by [3], not the variable object itself.
				CfyHashMap.Put((int)ExecComm.GetCoolIntObjByName(theArray[1], theStatement, theCoolCode).intValue
								,ExecComm.GetCoolStrObjByName(theArray[2], theStatement, theCoolCode).strValue
								,ExecComm.GetCoolVariableObj(theArray[3], theStatement, theCoolCode).Copy());
			}else if ( theArray[0].equals("get"))
			{//获取键值  
				// The stored CoolVariable is unpacked by its variableType so the value goes
				// through the setter of the matching kind; an XML entry passes on its xmlDocID. An
				// entry of any other type leaves [3] unchanged.
				CoolVariable tem = (CoolVariable)CfyHashMap.Get((int)ExecComm.GetCoolIntObjByName(theArray[1], theStatement, theCoolCode).intValue,
						ExecComm.GetCoolStrObjByName(theArray[2], theStatement, theCoolCode).strValue);
				if ( tem.variableType == CoolVariable.INTTYPE )
				{
					ExecComm.SetIntObjValue(theArray[3], ((CoolIntObj)tem.variableObj).intValue, theStatement, theCoolCode);
						}else if ( tem.variableType == CoolVariable.STRTYPE )
						{
							ExecComm.SetStrObjValue(theArray[3], ((CoolStrObj)tem.variableObj).strValue, theStatement, theCoolCode);
						}else if ( tem.variableType == CoolVariable.FTYPE )
						{
							ExecComm.SetFObjValue(theArray[3], ((CoolFObj)tem.variableObj).floatValue, theStatement, theCoolCode);
						}else if ( tem.variableType == CoolVariable.XMLTYPE )
						{
							ExecComm.SetCoolXmlObjValue(theArray[3], ((CoolXmlObj)tem.variableObj).xmlDocID, theStatement, theCoolCode);
						}
					}else if ( theArray[0].equals("remove"))
					{   //移除键值
							CfyHashMap.Remove((int)ExecComm.GetCoolIntObjByName(theArray[1], theStatement, theCoolCode).intValue,
									ExecComm.GetCoolStrObjByName(theArray[2], theStatement, theCoolCode).strValue);
						}else if ( theArray[0].equals("contains"))
						{//是否包含 
							// The key test result is written through the int setter into [3], so
							// the script reads it as an int variable.
							ExecComm.SetIntObjValue(theArray[3], 
									 CfyHashMap.containsKey((int)ExecComm.GetCoolIntObjByName(theArray[1], theStatement, theCoolCode).intValue,
											ExecComm.GetCoolStrObjByName(theArray[2], theStatement, theCoolCode).strValue)
									 , theStatement, theCoolCode);
						}else if ( theArray[0].equals("size"))
						{//容量
							ExecComm.SetIntObjValue(theArray[2],
									CfyHashMap.Size((int)ExecComm.GetCoolIntObjByName(theArray[1], theStatement, theCoolCode).intValue)
									, theStatement, theCoolCode);
				}else if ( theArray[0].equals("getkeys"))
				{//获取 所有Key
					ExecComm.SetIntObjValue(theArray[2],
							CfyHashMap.GetKeys((int)ExecComm.GetCoolIntObjByName(theArray[1], theStatement, theCoolCode).intValue)
							, theStatement, theCoolCode);
				}else if ( theArray[0].equals("getType"))
				{//获取Key对应的元素类型
					ExecComm.SetIntObjValue(theArray[3], 
							CfyHashMap.getGooType((int)ExecComm.GetCoolIntObjByName(theArray[1], theStatement, theCoolCode).intValue 
									,ExecComm.GetCoolStrObjByName(theArray[2], theStatement, theCoolCode).strValue)
							, theStatement, theCoolCode);
				}
					
			isExecuteOk = true;
		}catch( Exception ex )
		{
			// Any exception, such as a failed cast or a throwing lookup, is logged under "str
			// error" and makes run return false.
			theCoolCode.theCoolError.AddErrorMsg("error:" + ex.getMessage(), "str error" , "");
			isExecuteOk = false;
			ex.printStackTrace();
		}


		return isExecuteOk;
	}

}

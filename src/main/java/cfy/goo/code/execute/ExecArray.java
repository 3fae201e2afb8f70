/*
 * Executes array statements by dispatching on an operation name to static CfyArray calls. Arrays
 * are referred to by integer ids, which script integer variables hold; create stores a new id, and
 * the other operations read ids and indexes from named integer variables. Results such as items,
 * lengths and types are written back into named script variables.
 */
package cfy.goo.code.execute;

import cfy.goo.cfyres.CfyArray;
import cfy.goo.cfyres.CfyResHelper;
import cfy.goo.code.CoolCode;
import cfy.goo.code.CoolFObj;
import cfy.goo.code.CoolIntObj;
import cfy.goo.code.CoolStatement;
import cfy.goo.code.CoolStrObj;
import cfy.goo.code.CoolVariable;
import cfy.goo.code.CoolXmlObj;
import cfy.goo.code.IExecute;

public class ExecArray implements IExecute {
	public boolean run(CoolStatement theStatement, CoolCode theCoolCode)
	{
		boolean isExecuteOk = true;
		
		try
		{
			// Slot 0 holds the operation name and the later slots hold variable names. An
			// unrecognised operation matches no branch, so nothing runs and true is returned.
			String theArray[] = (String[])theStatement.statementObj;
			
			if(theArray[0].equals("create"))
			{
				// Layout for create is [op, target int variable]; the new array id is stored in
				// that variable.
				int newArrayId = CfyArray.CreateArray();
				
				ExecComm.SetIntObjValue(theArray[1], newArrayId, theStatement, theCoolCode);
			}
			else if(theArray[0].equals("add"))
			{
				// Layout for add is [op, array id variable, source variable]; the value stored is
				// the one returned by the variable's Copy() call.
				CfyArray.Add((int)ExecComm.GetCoolIntObjByName(theArray[1], theStatement, theCoolCode).intValue, 
						ExecComm.GetCoolVariableObj(theArray[2], theStatement, theCoolCode).Copy());
			}
			else if(theArray[0].equals("addall"))
			{
				// The second id is resolved through CfyResHelper and cast to CfyArray, so a
				// missing resource or one of another type throws and ends up in the catch below.
				CfyArray.AddAll((int)ExecComm.GetCoolIntObjByName(theArray[1], theStatement, theCoolCode).intValue, 
						(CfyArray)CfyResHelper.GetCfyResHelper().GetRes(ExecComm.GetCoolIntObjByName(theArray[2], theStatement, theCoolCode).intValue));
			}
			else if(theArray[0].equals("addindex"))
			{
				CfyArray.AddIndex((int)ExecComm.GetCoolIntObjByName(theArray[1], theStatement, theCoolCode).intValue, 
						(int)ExecComm.GetCoolIntObjByName(theArray[2], theStatement, theCoolCode).intValue,
						ExecComm.GetCoolVariableObj(theArray[3], theStatement, theCoolCode).Copy());
			}
			else if(theArray[0].equals("get"))
			{
				// Layout for get is [op, array id, index, target]. The item's variable type picks
				// the setter; a type outside the four handled here leaves the target unchanged,
				// and a null item throws.
				CoolVariable itemVar = (CoolVariable)CfyArray.Get((int)ExecComm.GetCoolIntObjByName(theArray[1], theStatement, theCoolCode).intValue,
						(int)ExecComm.GetCoolIntObjByName(theArray[2], theStatement, theCoolCode).intValue);
				
				if(itemVar.variableType == CoolVariable.INTTYPE){
					ExecComm.SetIntObjValue(theArray[3], ((CoolIntObj)itemVar.variableObj).intValue, theStatement, theCoolCode);
				}
				else if(itemVar.variableType == CoolVariable.STRTYPE){
					ExecComm.SetStrObjValue(theArray[3], ((CoolStrObj)itemVar.variableObj).strValue, theStatement, theCoolCode);
				}
				else if(itemVar.variableType == CoolVariable.FTYPE){
					ExecComm.SetFObjValue(theArray[3], ((CoolFObj)itemVar.variableObj).floatValue, theStatement, theCoolCode);
				}
				else if(itemVar.variableType == CoolVariable.XMLTYPE){
					// For XML items only the document id is copied into the target, not the
					// document object.
					ExecComm.SetCoolXmlObjValue(theArray[3], ((CoolXmlObj)itemVar.variableObj).xmlDocID, theStatement, theCoolCode);
				}
			}
			else if(theArray[0].equals("set"))
			{
				CfyArray.Set((int)ExecComm.GetCoolIntObjByName(theArray[1], theStatement, theCoolCode).intValue,
						(int)ExecComm.GetCoolIntObjByName(theArray[2], theStatement, theCoolCode).intValue,
						ExecComm.GetCoolVariableObj(theArray[3], theStatement, theCoolCode).Copy());
			}
			else if(theArray[0].equals("remove"))
			{
				CfyArray.Remove((int)ExecComm.GetCoolIntObjByName(theArray[1], theStatement, theCoolCode).intValue, 
						(int)ExecComm.GetCoolIntObjByName(theArray[2], theStatement, theCoolCode).intValue);
			}
			else if(theArray[0].equals("len"))
			{
				// The layout for len differs from the others: [op, array id, target], so the
				// result variable sits in slot 2, not slot 3.
				ExecComm.SetIntObjValue(theArray[2], CfyArray.Len((int)ExecComm.GetCoolIntObjByName(theArray[1], theStatement, theCoolCode).intValue), theStatement, theCoolCode);
			}
			else if(theArray[0].equals("getType"))
			{
				
				// Layout for getType is [op, array id, index, target int variable].
				ExecComm.SetIntObjValue(theArray[3], 
						CfyArray.getGooType((int)ExecComm.GetCoolIntObjByName(theArray[1], theStatement, theCoolCode).intValue,
						(int)ExecComm.GetCoolIntObjByName(theArray[2], theStatement, theCoolCode).intValue), 
						theStatement, theCoolCode);
			}
			
		}
		catch(Exception ex){
			// All failures, including bad casts and missing variables, are recorded with the same
			// error label.
			theCoolCode.theCoolError.AddErrorMsg("error:"+ex.getMessage(), "str error", "");
			isExecuteOk = false;
			ex.printStackTrace();
		}
		return isExecuteOk;
	}

}

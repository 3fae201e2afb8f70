/*
 * Lets a script running in a nested app call a function of the page that embedded it. It resolves
 * a function name and one integer argument, runs that function in the parent's code by index, and
 * stores an integer result.
 */
package cfy.goo.code.execute;

import cfy.goo.Page;
import cfy.goo.code.CoolCode;
import cfy.goo.code.CoolStatement;
import cfy.goo.code.IExecute;

public class ExecCallParentFun implements IExecute
{
    @Override
    public boolean run(CoolStatement theStatement, CoolCode theCoolCode)
    {
        try {
            String[] theArray = (String[]) theStatement.statementObj;
            Page page =theCoolCode.theCFYContext.theParent;
            // Without a parent page nothing is called and the result variable is left unchanged,
            // yet the statement still succeeds.
            if (page!=null)
            {
                String funName = ExecComm.GetCoolStrObjByName(theArray[0], theStatement, theCoolCode).strValue;
                long value=ExecComm.GetCoolIntObjByName(theArray[1], theStatement, theCoolCode).intValue;
                Object o=page.theCoolCode.ExecuteFunctionCallByFunctionName(ExecCallFun.FindFunIndex(funName,page.theCoolCode)+"",value);
                if (o instanceof Long)
                    ExecComm.SetIntObjValue(theArray[2],(Long)o,theStatement,theCoolCode);
                else
                    ExecComm.SetIntObjValue(theArray[2],0,theStatement,theCoolCode);
            }
        } catch (Exception ex) {
            theCoolCode.theCoolError.AddErrorMsg("error:"+ex.getMessage(), "callParentFun error", "");
            ex.printStackTrace();
            return false;
        }
        return true;
    }
}

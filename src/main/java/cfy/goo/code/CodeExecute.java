/*
 * Runs a parsed statement tree: ExecuteStatments walks a node's children in order, dispatches each
 * by its Type to the handler in CoolStatement.Execute, and stops at the first handler that returns
 * false.
 */
package cfy.goo.code;

/*
 * 执行代码存储类
 * */
public class CodeExecute {
	
	CoolCode theCoolCode;
	
    public CodeExecute(CoolCode myCoolCode){
    	this.theCoolCode = myCoolCode;
    }

    
    public boolean ExexuteApp(){
    	return this.ExecuteStatments(this.theCoolCode.theRootStatement);
    }
    
    public boolean ExecuteStatments(CoolStatement myStatement){
    	boolean isExecuteOk = true;
    	
    	for (int i =0;i< myStatement.childStatement.size();++i){
    		CoolStatement theSelectStatement = myStatement.childStatement.get(i);
    		int theType = theSelectStatement.Type;
    		IExecute o = CoolStatement.Execute.get(theType);
    		// Children whose Type has no handler are skipped.
    		if (o != null){
    		   isExecuteOk = o.run(theSelectStatement, this.theCoolCode);
    		}
    		
    		if (isExecuteOk == false){
    			break;
    		}
    	}
    	
    	return isExecuteOk;
    }

}

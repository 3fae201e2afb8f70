/*
 * Callback that receives loaded data as a stream, or null.
 */
package cfy.goo;

import java.io.InputStream;

public interface GetDataReCall {
	
	public void run(InputStream fis);
}

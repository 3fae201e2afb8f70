/*
 * Completion callback, invoked once an asynchronous load step has finished.
 */
package cfy.goo;

public interface LoadOK {
	public void ok();
}

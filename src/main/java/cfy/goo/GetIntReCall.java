/*
 * Callback that supplies a single int when asked for one.
 */
package cfy.goo;

public interface GetIntReCall {
	public int GetInt();
}

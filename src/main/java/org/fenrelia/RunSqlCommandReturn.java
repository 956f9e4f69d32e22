/*
 * Holds the return code, result text and error message of an SQL command run, starting at 0 and
 * empty strings.
 */
package org.fenrelia;

class RunSqlCommandReturn {
	int nRc = 0;
	String szResult = "";
	String szErrorMsg = "";
	
	public RunSqlCommandReturn()
	{
		
	}
}

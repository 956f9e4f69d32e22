/*
 * Result of a repository SQL call: text, bytes, success flag and error details.
 */
package org.fenrelia;

class ReturnStruct {
	
	String szResult;
	boolean bResult;
	String szErrMsg;
	long lErrCode;
	byte[] byResult;
}

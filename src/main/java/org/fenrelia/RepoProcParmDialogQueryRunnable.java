/*
 * Sends a library name to the agent, reads the reply and writes the outcome into the ReturnStruct
 * RS that the caller supplied. Each reply starts with an eight-character hexadecimal return code,
 * where "00000000" means success and the rest is the payload or the error text.
 */
package org.fenrelia;

class RepoProcParmDialogQueryRunnable implements Runnable
{
	final RepoProcParmDialogBusyRunnable owner;
	private final String szLibrary;
	private final AgentCommunication Agent;
	private final ReturnStruct RS;

	RepoProcParmDialogQueryRunnable(RepoProcParmDialogBusyRunnable owner, String szLibrary, AgentCommunication Agent, ReturnStruct RS)
	{
		this.owner     = owner;
		this.szLibrary = szLibrary;
		this.Agent     = Agent;
		this.RS        = RS;
	}

	public void run()
	{
		String szSend = szLibrary;
		// The library name goes out NUL-terminated.
		szSend += '\0';

		// Send library:
		//--------------
		String szResult = Agent.sendCodePoint(20562, szSend);
		if("00000000".equals(szResult))
		{
			// Receive result:
			//----------------
			szResult = Agent.receiveResult(20563);

			// Check returncode:
			//------------------
			String szRc = szResult.substring(0,8);
			if(szRc.equals("00000000"))
			{
				RS.szResult = szResult.substring(8);
				RS.bResult = true;
				RS.szErrMsg = "";
				RS.lErrCode = 0;
			}
			else
			{
				RS.szResult = "";
				RS.bResult = false;
				RS.szErrMsg = szResult.substring(8);
				// The code is read as hexadecimal, so "0000001F" gives 31.
				RS.lErrCode = Long.parseLong(szResult.substring(0,8), 16);
			}
		}
		else
		{
			RS.szResult = "";
			RS.bResult = false;
			RS.szErrMsg = szResult.substring(8);
			RS.lErrCode = Long.parseLong(szResult.substring(0,8), 16);

			// Popup error:
			//-------------
			Agent.showAgentError(szResult.substring(0,8), szResult);
		}
	}
}

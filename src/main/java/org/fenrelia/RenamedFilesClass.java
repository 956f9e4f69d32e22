/*
 * Pairs an old restart file name with the name it was changed to; the constructor stores both
 * strings as given.
 */
package org.fenrelia;

//
//---------------------------------------------------------------------------------
// class to store restart/warmstart info
//---------------------------------------------------------------------------------
//
class RenamedFilesClass
{
	String oldRestartFile;
	String newRestartFile;

	public RenamedFilesClass(
				String oldFile,
				String newFile
			)
	{
		oldRestartFile = oldFile;
		newRestartFile = newFile;
	}

}

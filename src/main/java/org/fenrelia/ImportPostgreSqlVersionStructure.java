/*
 * Plain holder for release, version and modification numbers plus encoding and character-type
 * settings; the constructor sets no defaults.
 */
package org.fenrelia;

class ImportPostgreSqlVersionStructure
{
	int			nRelease;
	int			nVersion;
	int			nModification;
	int			nEncoding;
	String		szEncoding;
	String		szCharacterType;


	public ImportPostgreSqlVersionStructure()
	{
	}
}

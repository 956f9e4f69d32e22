/*
 * Describes one field by its name, start position, length and one-character type code.
 */
package org.fenrelia;

class DBDField
{
	String szFieldName;
	int nStartPos;
	int nLength;
	char cType;
}

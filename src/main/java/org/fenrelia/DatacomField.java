/*
 * Describes one Datacom field, with its level, names, type, size, nullability and flattening
 * details, and answers whether a later field in a list redefines it. clone copies each member one
 * by one. Every member is a primitive or a string, so the copy shares no mutable state with the
 * source.
 */
package org.fenrelia;

import java.util.ArrayList;

class DatacomField
{
	String m_szEntryType = "";
	int m_nLevel = 0;
	String m_szName = "";
	String m_szSQLName = "";
	String m_szAfterName = "";
	String m_szDescription = "";
	char m_cRedefines = ' ';
	int m_nRepeat = 0;
	String m_szType = "";
	boolean m_bUnsigned = false;
	boolean m_bNullable = false;

	int m_nDispinTable = 0;
	int m_nLength = 0;
	int m_nPrecision = 0;
	int m_nScale = 0;

	boolean m_bFlattenedField = false;
	String m_szSemanticType = "";

	public DatacomField() {}

	@Override
	public DatacomField clone() {
		DatacomField clone = new DatacomField();
		clone.m_szEntryType = m_szEntryType;
		clone.m_nLevel = m_nLevel;
		clone.m_szName = m_szName;
		clone.m_szSQLName = m_szSQLName;
		clone.m_szAfterName = m_szAfterName;
		clone.m_szDescription = m_szDescription;
		clone.m_cRedefines = m_cRedefines;
		clone.m_nRepeat = m_nRepeat;
		clone.m_szType = m_szType;
		clone.m_bUnsigned = m_bUnsigned;
		clone.m_bNullable = m_bNullable;
		clone.m_nDispinTable = m_nDispinTable;
		clone.m_nLength = m_nLength;
		clone.m_nPrecision = m_nPrecision;
		clone.m_nScale = m_nScale;
		clone.m_bFlattenedField = m_bFlattenedField;
		clone.m_szSemanticType = m_szSemanticType;
		return clone;
	}
	
	// A field is redefined when a later field on the same level redefines it by naming it as its predecessor
	static boolean fieldIsRedefined(ArrayList<DatacomField> fieldList, DatacomField field) {
		boolean bIsRedefined = false;
		// indexOf relies on equals, which this class does not override, so it finds this exact
		// object; a field that is not in the list is never reported as redefined.
		int nFieldIndex = fieldList.indexOf(field);
		if (nFieldIndex != -1) {
			// Only fields after this one are scanned, and the scan stops at the first match.
			for (int nIndex = nFieldIndex + 1; nIndex < fieldList.size(); nIndex++){
				DatacomField temp = fieldList.get(nIndex);
				// A match needs the same level, an after-name equal to this field's name, and a
				// redefines code other than 'N' or 'C'. For example, a later level-5 field with
				// the default code ' ' and after-name "A" marks level-5 field "A" as redefined.
				if ((temp.m_nLevel == field.m_nLevel) && (temp.m_cRedefines != 'N') && (temp.m_cRedefines != 'C') && (temp.m_szAfterName.equals(field.m_szName))){
					bIsRedefined = true;
					break;
				}
			}
		}
		return bIsRedefined;
	}
}

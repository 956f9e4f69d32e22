/*
 * Holds the description of one parameter and maps a property name back to its parameter name
 * across a list of such descriptions.
 */
package org.fenrelia;

import java.util.ArrayList;

//
//---------------------------------------------------------------------------------
// class to store parameter properties
//---------------------------------------------------------------------------------
//
class ParameterMatrix
{
	String m_szParameterName;
	String m_szPropertyName;
	boolean m_bRequired;
	String m_szDefaultValue;
	/**
	 * Keeps the array reference that was passed in, not a copy, so later changes to that array
	 * show up here.
	 */
	String[] m_szPossibleValues;
	String m_szHelpText;

	public ParameterMatrix(
            String szParameterName,
            String szPropertyName,
            boolean bRequired,
            String szDefaultValue,
            String[] szPossibleValues,
            String szHelpText
        )
	{
		m_szParameterName = szParameterName;
		m_szPropertyName = szPropertyName;
		m_bRequired = bRequired;
		m_szDefaultValue = szDefaultValue;
		m_szPossibleValues = szPossibleValues;
		m_szHelpText = szHelpText;
	}
	
	/**
	 * Scans in list order and returns the parameter name of the first entry whose property name
	 * equals the argument. A miss returns an empty string, not null, so a caller cannot tell a
	 * miss from an entry whose parameter name is empty.
	 */
	public static String getParameterNameFromPropertyName(ArrayList<ParameterMatrix> list, String szPropertyName)
	{
		for (ParameterMatrix entry: list)
		{
			if (entry.m_szPropertyName.equals(szPropertyName))
			{
				return entry.m_szParameterName;
			}
		}
		
		return "";
	}
}

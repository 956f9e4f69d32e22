/*
 * Holds the results of analysing a picture string as plain fields, all starting at zero or false
 * except the usage code.
 */
package org.fenrelia;

//
//---------------------------------------------------------------------------------
// class to store picture string
//---------------------------------------------------------------------------------
//
class PictureStringStruct
{
	int m_nRc;
	int m_nHostLength;
	int m_nPcLength;
	int m_nPrecision;
	int m_nScale;
	int m_nUsage;
	boolean m_bSigned;

	public PictureStringStruct()
        {
          m_nRc = 0;
          m_nHostLength = 0;
          m_nPcLength = 0;
          m_nPrecision = 0;
          m_nScale = 0;
          // Usage starts at 48 rather than 0, unlike every other field.
          m_nUsage = 48;
          m_bSigned = false;
        }
}

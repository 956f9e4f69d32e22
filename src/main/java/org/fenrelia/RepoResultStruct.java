/*
 * Holds one query result as a header list plus a flat, row-major list of cell strings, and
 * converts single cells to trimmed text, raw bytes or numbers. Every getter reads the column's
 * header first and leaves the cell unread when that header's m_nType is 0, so such columns yield
 * the empty or zero default. Cells are found at index m_nColumns*nRecord+nColumn, so m_nColumns
 * must match the row width used to fill m_DataList.
 */
package org.fenrelia;

import java.nio.charset.Charset;
import java.util.ArrayList;

class RepoResultStruct
	{
	/**
	 * Record count; callers loop records from 0 up to, but not including, this value.
	 */
	int							m_nRecords=0;
	int							m_nColumns=0;
	ArrayList<RepoHeaderStruct>	m_HeaderList=new ArrayList<RepoHeaderStruct>();
	/**
	 * Cells of all records one after another: with 3 columns, record 2 column 1 sits at index
	 * 2*3+1=7.
	 */
	ArrayList<String>			m_DataList=new ArrayList<String>();

	public RepoResultStruct()
		{
		}
	
	public String getString(int nRecord, int nColumn)
		{
		String 				szData="";
		RepoHeaderStruct	Header=m_HeaderList.get(nColumn);
		
		if (Header.m_nType!=0)
			szData=m_DataList.get(m_nColumns*nRecord+nColumn);

		if ((szData!=null)&&(szData!=""))
			{
			// A value starting with the four characters \U8' carries UTF-8 text as hex digits
			// after the prefix, so \U8'C3A4 becomes the bytes C3 A4 and decodes to ä. An even
			// digit count is expected, since each pass reads two characters.
			if (szData.indexOf("\\U8'")==0)
				{
				szData=szData.substring(4);
				szData=szData.toUpperCase();
				
				// Only half as many bytes as there are digits get filled; the remaining zero bytes
				// decode to NUL characters, which the trim below strips.
				byte[]	bData=new byte[szData.length()*2];
				int		nPos=0;
				for(int i=0;i<szData.length();i+=2)
					{
					int		nByte=0;
					char	x1=szData.charAt(i);
					// After upper-casing, a character that is neither 0-9 nor A-F leaves its
					// nibble at 0.
					if (x1>='A' && x1<='F')	nByte=(byte)(10+(x1-'A'));
					else if (x1>='0' && x1<='9') nByte=(byte)(x1-'0');
					nByte=nByte<<4;
					
					char	x2=szData.charAt(i+1);
					if (x2>='A' && x2<='F')	nByte+=(byte)(10+(x2-'A'));
					else if (x2>='0' && x2<='9') nByte+=(byte)(x2-'0');
					
					bData[nPos]=(byte) (nByte & 0xFF);
					nPos++;
					}
				
				szData=new String(bData,Charset.forName("UTF-8"));
				}
			szData=szData.trim();
			}
		else
			szData="";
						
		
		return szData;
		}

	public byte[] getBinary(int nRecord, int nColumn)
		{
		String 				szData="";
		RepoHeaderStruct	Header=m_HeaderList.get(nColumn);
		
		if (Header.m_nType!=0)
			szData=m_DataList.get(m_nColumns*nRecord+nColumn);

		byte[]				bData=new byte[0];
		
		if ((szData!=null)&&(szData!=""))
			{
			// Two hex digits per byte; unlike getString there is no upper-casing here, so
			// lowercase a-f count as 0.
			bData=new byte[szData.length()/2];
			int		nPos=0;
			for(int i=0;i<szData.length();i+=2)
				{
				int		nByte=0;
				char	x1=szData.charAt(i);
				if (x1>='A' && x1<='F')	nByte=(byte)(10+(x1-'A'));
				else if (x1>='0' && x1<='9') nByte=(byte)(x1-'0');
				nByte=nByte<<4;
				
				char	x2=szData.charAt(i+1);
				if (x2>='A' && x2<='F')	nByte+=(byte)(10+(x2-'A'));
				else if (x2>='0' && x2<='9') nByte+=(byte)(x2-'0');
				
				bData[nPos]=(byte) (nByte & 0xFF);
				nPos++;
				}
			}
		
		return bData;
		}
	
	public int getInt(int nRecord, int nColumn)
		{
		int						nData=0;
		String 					szData="";
		RepoHeaderStruct		Header=m_HeaderList.get(nColumn);
		
		if (Header.m_nType!=0)
			szData=m_DataList.get(m_nColumns*nRecord+nColumn);

		if ((szData!=null)&&(szData.length()>0))
			{
			szData=szData.trim();
			nData=AgentCommunication.parseInt(szData);
			}
		
		return nData;
		}

	public long getLong(int nRecord, int nColumn)
		{
		long					lData=0;
		String 					szData="";
		RepoHeaderStruct		Header=m_HeaderList.get(nColumn);
		
		if (Header.m_nType!=0)
			szData=m_DataList.get(m_nColumns*nRecord+nColumn);

		if ((szData!=null)&&(szData.length()>0))
			{
			szData=szData.trim();
			lData=AgentCommunication.parseLong(szData);
			}
		
		return lData;
		}

	public int getIntHex(int nRecord, int nColumn)
		{
		int						nData=0;
		String 					szData="";
		RepoHeaderStruct		Header=m_HeaderList.get(nColumn);
		
		if (Header.m_nType!=0)
			szData=m_DataList.get(m_nColumns*nRecord+nColumn);

		if ((szData!=null)&&(szData.length()>0))
			{
			szData=szData.trim();
			// A value that is not hexadecimal is swallowed and the method returns 0; "1F" gives
			// 31.
			try 
				{nData=Integer.parseInt(szData,16);}
			catch (Exception e) 
				{}
			}
		
		return nData;
		}
	}

/*
 * Holds one row of the LICENSES repository table and moves it between a repository query result, a
 * JSON object and parameterized SQL statements. Reading goes through get(), which selects rows by
 * ACODE, builds one object per row with the result-struct constructor, then forces each text field
 * to its stored length and splits the volume info into four counters. Writing goes through
 * change(), which chooses update, insert or delete from which of before and after is null,
 * optionally inside a repository transaction. Constructors start from init(), so any field the
 * source lacks keeps its empty-string or zero default.
 */
package org.fenrelia;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Pattern;

import org.json.simple.JSONObject;

public class RepoLicense 
{
	/**
	 * These twelve fields mirror the twelve LICENSES columns read and written below; m_nMaxRecords
	 * is loaded from and stored to the MAXVOLUME column, and each length field is paired with the
	 * text field after it.
	 */
	String		m_szACode;
	String		m_szType;
	int			m_nCustomerLen;
	String		m_szCustomer;
	String		m_szExpDate;
	String		m_szFCode;
	int			m_nCpuIdModlLen;
	String		m_szCpuIdModl;
	int			m_nWkNameLen;
	String		m_szWkName;
	String		m_szVolumeInfo;
	int			m_nMaxRecords;
	
	/**
	 * Derived counters, never stored; only get() fills them by splitting m_szVolumeInfo on "/",
	 * and no constructor or init() sets them, so they stay 0 on any other path.
	 */
	int			m_nMaxInTables;
	int			m_nMaxInFields;
	int			m_nMaxOutTables;
	int			m_nMaxOutFields;
	
	public RepoLicense()
	{
		init();
	}
	
	/**
	 * Stores the arguments as given, with no length clamping or padding; the last argument lands
	 * in m_nMaxRecords.
	 */
	public RepoLicense(String		szACode, 
						String		szType, 
					 	int			nCustomerLen,
					   	String		szCustomer, 
					   	String		szExpDate,
			 		   	String		szFCode, 
			 		   	String		szVolumeInfo,
			 		   	int			nCpuIdModlLen,
			 		   	String		szCpuIdModl,
			 		   	int			nWkNameLen,
			 		   	String		szWkName,
			 		   	int			nMaxVolume)
	{
		m_szACode 		= szACode;
		m_szType 		= szType;
		m_nCustomerLen 	= nCustomerLen;	
		m_szCustomer 	= szCustomer;
		m_szExpDate 	= szExpDate;
		m_szFCode 		= szFCode;
		m_szVolumeInfo 	= szVolumeInfo;	
		m_nCpuIdModlLen	= nCpuIdModlLen;
		m_szCpuIdModl	= szCpuIdModl;
		m_nWkNameLen	= nWkNameLen;
		m_szWkName		= szWkName;
		m_nMaxRecords	= nMaxVolume;
	}
	
	/**
	 * Copies the twelve stored columns one by one; a null template yields the same empty defaults
	 * as the no-argument constructor.
	 */
	public RepoLicense(RepoLicense Template)
	{
		if (Template != null)
		{
			m_szACode			= Template.m_szACode;
			m_szType			= Template.m_szType;
			m_nCustomerLen		= Template.m_nCustomerLen;
			m_szCustomer		= Template.m_szCustomer;
			m_szExpDate			= Template.m_szExpDate;
			m_szFCode			= Template.m_szFCode;
			m_nCpuIdModlLen		= Template.m_nCpuIdModlLen;
			m_szCpuIdModl		= Template.m_szCpuIdModl;
			m_nWkNameLen		= Template.m_nWkNameLen;
			m_szWkName			= Template.m_szWkName;
			m_szVolumeInfo		= Template.m_szVolumeInfo;
			m_nMaxRecords		= Template.m_nMaxRecords;
		} // if (Template != null)
		else
		{
			init();
		} // else [if (Template != null)]
	}
	
	/**
	 * Fills fields from one record of a query result by matching each column header to a field;
	 * columns with other names are skipped, and fields whose column is absent keep the init()
	 * defaults.
	 */
	public RepoLicense(RepoResultStruct ResultStruct,
			   		   int				nRecord)
	{
		init();
		
		int				nColumns;
		int				nColumn;
		RepoHeaderStruct Header;
		String			szColumnName;
		
		nColumns = ResultStruct.m_nColumns;

		// MAPPING OF DB TABLE STRUCTURE TO LOCAL MASTER STRUCTURE OF MEMBERS
		for (nColumn = 0; nColumn < nColumns; nColumn++)
		{
			Header = ResultStruct.m_HeaderList.get(nColumn);
			// Upper-casing makes the header match independent of how the database reports
			// column-name case.
			szColumnName = Header.m_szName.toUpperCase();
		
			switch (szColumnName)
			{
			case "ACODE":
				m_szACode 		= ResultStruct.getString(nRecord, nColumn);
				break; 
				
			case "TYPE":
				m_szType 		= ResultStruct.getString(nRecord, nColumn);
				break;
				
			case "CUSTOMERLEN":
				m_nCustomerLen 	= ResultStruct.getInt(nRecord, nColumn);
				break;
				
			case "CUSTOMER":
				m_szCustomer 	= ResultStruct.getString(nRecord, nColumn);
				break;
				
			case "EXPDATE":
				m_szExpDate 	= ResultStruct.getString(nRecord, nColumn);
				break;
				
			case "FCODE":
				m_szFCode 		= ResultStruct.getString(nRecord, nColumn);
				break;
				
			case "VOLUMEINFO":
				m_szVolumeInfo 	= ResultStruct.getString(nRecord, nColumn);
				break;
			
			case "CPUIDMODLLEN":
				m_nCpuIdModlLen	= ResultStruct.getInt(nRecord, nColumn);
				break;
				
			case "CPUIDMODL":
				m_szCpuIdModl	= ResultStruct.getString(nRecord, nColumn);
				break;
				
			case "WKNAMELEN":
				m_nWkNameLen	= ResultStruct.getInt(nRecord, nColumn);
				break;
				
			case "WKNAME":
				m_szWkName		= ResultStruct.getString(nRecord, nColumn);
				break;
				
			case "MAXVOLUME":
				m_nMaxRecords	= ResultStruct.getInt(nRecord, nColumn);
				break;
				
			} // switch (szColumnName)
		} // for (nColumn = 0; nColumn < nColumns; nColumn++)
		
	}
	
	/**
	 * Delegates with an empty prefix, so its length is 0 and keys are used whole.
	 */
	public RepoLicense (JSONObject jobject) // get license from json response
	{		
		this(jobject, "");
	} // public RepoLicense(JSONObject jobject)
	
	/**
	 * Maps JSON keys to fields the same way the result-struct constructor maps column names; a
	 * null object leaves every field at its init() default.
	 */
	public RepoLicense (JSONObject jobject, 
						String szFirstCharsToIgnore)
	{
		init();
		
		// null check
		if (jobject != null)
		{
			// length of the key prefix to strip before mapping
			int nFirstCharsToIgnore = szFirstCharsToIgnore.length(); 
		
			// enumeration of all keys -> mapping to local variables with get
			for (Iterator i = jobject.keySet().iterator(); i.hasNext();)
			{
				String szKey = (String)i.next();
				Object oValue = jobject.get(szKey);
				int nValue = 0;
			
				// The key is upper-cased first and the prefix is removed by length only, not by
				// content: with prefix "LIC_" (4 chars) the key "lic_acode" becomes "LIC_ACODE"
				// and then "ACODE", but "xyz_acode" would map the same way.
				szKey = szKey.toUpperCase();
				if (nFirstCharsToIgnore > 0)
				{
					if (szKey.length() > nFirstCharsToIgnore)
					{
						szKey = szKey.substring(nFirstCharsToIgnore);
					} // if (szKey.length() > nFirstCharToIgnore)
					else
					{
						// A key no longer than the prefix becomes empty and falls to the default
						// branch, so it is ignored.
						szKey = "";
					} // else [if (szKey.length() > nFirstCharToIgnore)]
				} // if (nFirstCharsToIgnore > 0)
				
				// Only Long, Integer and Short values give a number; json-simple parses integers
				// as Long, and intValue() keeps the low 32 bits. Any other type, such as a number
				// sent as a string, leaves nValue at 0 for the length and MAXVOLUME fields.
				if (oValue instanceof Long)
				{
					nValue = ((Long)oValue).intValue();
				} // if (oValue instanceof Long)
				else if (oValue instanceof Integer)
				{
					nValue = ((Integer)oValue).intValue();
				} // else if (oValue instanceof Integer)
				else if (oValue instanceof Short)
				{
					nValue = ((Short)oValue).intValue();
				} // else if (oValue instanceof Short)		
				
				switch (szKey)
				{	
				case "ACODE":
					// String fields are cast directly, so a value of another type under a string
					// key throws ClassCastException.
					m_szACode = (String)oValue;
					break; 
					
				case "TYPE":
					m_szType = (String)oValue;
					break;
					
				case "CUSTOMERLEN":
					m_nCustomerLen = nValue;
					break;
					
				case "CUSTOMER":
					m_szCustomer = (String)oValue;
					break;
					
				case "EXPDATE":
					m_szExpDate = (String)oValue;
					break;
					
				case "FCODE":
					m_szFCode = (String)oValue;
					break;
					
				case "VOLUMEINFO":
					m_szVolumeInfo = (String)oValue;
					break;
				
				case "CPUIDMODLLEN":
					m_nCpuIdModlLen	= nValue;
					break;
					
				case "CPUIDMODL":
					m_szCpuIdModl = (String)oValue;
					break;
				
				case "WKNAMELEN":
					m_nWkNameLen	= nValue;
					break;
				
				case "WKNAME":
					m_szWkName	= (String)oValue;
					break;
										
				case "MAXVOLUME":
					m_nMaxRecords = nValue;
					break;
					
				default:
					break;
				} // switch()
			} // for (Iterator i = jobject.keySet().iterator(); i.hasNext();)
		} // if (jobject != null)
	} // public RepoLicense (JSONObject jobject)

	/**
	 * Resets every stored field to "" or 0; constructors call it first so that later mapping only
	 * overwrites what the source supplies.
	 */
	public void init()
	{
		m_szACode		= "";
		m_szType		= "";
		m_nCustomerLen	= 0;	
		m_szCustomer	= "";
		m_szExpDate		= "";
		m_szFCode		= "";
		m_nCpuIdModlLen	= 0;
		m_szCpuIdModl	= "";
		m_nWkNameLen	= 0;
		m_szWkName		= "";
		m_szVolumeInfo	= "";
		m_nMaxRecords	= 0;
	}
	
	/**
	 * Compares the twelve stored columns with equals() for text and == for numbers; returns true
	 * only when all twelve match.
	 */
	public boolean equals(RepoLicense CompareWith)
	{
		if (	m_szACode.equals(CompareWith.m_szACode) &&
				m_szType.equals(CompareWith.m_szType) &&
				m_nCustomerLen == CompareWith.m_nCustomerLen &&
				m_szCustomer.equals(CompareWith.m_szCustomer) &&
				m_szExpDate.equals(CompareWith.m_szExpDate) &&
				m_szFCode.equals(CompareWith.m_szFCode) &&
				m_szVolumeInfo.equals(CompareWith.m_szVolumeInfo) &&
				m_nCpuIdModlLen == CompareWith.m_nCpuIdModlLen &&
				m_szCpuIdModl.equals(CompareWith.m_szCpuIdModl) &&
				m_nWkNameLen == CompareWith.m_nWkNameLen &&
				m_szWkName.equals(CompareWith.m_szWkName) &&
				m_nMaxRecords == CompareWith.m_nMaxRecords)
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Returns null for a null input instead of copying, otherwise a new object built by the copy
	 * constructor.
	 */
	static public RepoLicense clone(RepoLicense ObjectToClone)
	{
		if (ObjectToClone != null)
		{
			return new RepoLicense(ObjectToClone);
		}
		return null;
	}
	
	@Override
	public RepoLicense clone()
	{
		return new RepoLicense(this);
	}
	
	/**
	 * Shorthand for a non-silent lookup with no explicit credentials.
	 */
	public static ArrayList<RepoLicense> get(String szACode)
	{
		return get(szACode, false);
	}
	
	public static ArrayList<RepoLicense> get(String 	szACode, 
											 boolean 	fSilence)
	{		
		return get(szACode, fSilence, null, null);
	}
	
	/**
	 * Returns every LICENSES row matching szACode, sorted by EXPDATE, with each row's text fields
	 * forced to their length columns and the volume counters parsed. Returns null when the call,
	 * its status or the result parsing fails; an empty list means the query ran but matched
	 * nothing.
	 */
	public static ArrayList<RepoLicense> get(String 		szACode, 
											 boolean	fSilence, 
											 String 	Username,
											 String 	Password)
	{
		String 				szQuery;
		String 				szWhere;
		ReturnStruct 		RS;
		RepoResultStruct 	ResultStruct;
		ArrayList<RepoLicense> Licenses;
		RepoLicense 		License;
		int 				nRecord;
		String[]			parts;
		
		szQuery = "SELECT * FROM <SCHEMA><CREATOR>LICENSES ";
		szWhere = "WHERE ";
		
		szWhere = RepoAccess.addToWhere(szWhere, "ACODE", szACode);
		
		// "WHERE " is 6 characters, so the clause is appended only when the helper added a
		// condition; otherwise the query has no filter and returns the whole table.
		if (szWhere.length() > 6)
		{
			szQuery += szWhere;
		}
		szQuery += " ORDER BY EXPDATE";
	
		RS = RepoAccess.repositorySql(szQuery, 
				  					  fSilence,
				  					  true,
				  					  null,
				  					  Username,
				  					  Password);
		
		if (RS != null)
		{
			// Both a true result flag and error code 0 are required before the result text is
			// parsed.
			if (RS.bResult == true && RS.lErrCode == 0)
			{
				ResultStruct = RepoAccess.createResultStruct(RS.szResult);
				if (ResultStruct != null)
				{
					Licenses = new ArrayList<RepoLicense>();
					
					for (nRecord = 0; nRecord < ResultStruct.m_nRecords; nRecord++)
					{
						License = new RepoLicense(ResultStruct, nRecord);
												
						// The length columns are clamped before they are used as substring bounds:
						// -3 becomes 0 and 300 becomes 250 for the customer, with 1000 as the cap
						// for the other two.
						if (License.m_nCustomerLen < 0)
							License.m_nCustomerLen = 0;
						
						if (License.m_nCpuIdModlLen < 0)
							License.m_nCpuIdModlLen = 0;
						
						if (License.m_nWkNameLen < 0)
							License.m_nWkNameLen = 0;
												
						if (License.m_nCustomerLen > 250)
							License.m_nCustomerLen = 250;
						
						if (License.m_nCpuIdModlLen > 1000)
							License.m_nCpuIdModlLen = 1000;
						
						if (License.m_nWkNameLen > 1000)
							License.m_nWkNameLen = 1000;
						
						// Each text field is cut or right-padded with spaces to exactly its
						// length: with m_nCustomerLen 5, "AB" becomes "AB   " and "ABCDEFG"
						// becomes "ABCDE"; a length of 0 leaves an empty string.
						if (License.m_szCustomer.length() > License.m_nCustomerLen)
						{
							License.m_szCustomer = License.m_szCustomer.substring(0, 
																				  License.m_nCustomerLen);	
						}	
						else if (License.m_szCustomer.length() < License.m_nCustomerLen)
						{
							while (License.m_szCustomer.length() < License.m_nCustomerLen)
							{
								License.m_szCustomer += " ";
							}
						}
						
						if (License.m_szCpuIdModl.length() > License.m_nCpuIdModlLen)
						{
							License.m_szCpuIdModl = License.m_szCpuIdModl.substring(0, 
																				    License.m_nCpuIdModlLen);	
						}	
						else if (License.m_szCpuIdModl.length() < License.m_nCpuIdModlLen)
						{
							while (License.m_szCpuIdModl.length() < License.m_nCpuIdModlLen)
							{
								License.m_szCpuIdModl += " ";
							}
						}
						
						if (License.m_szWkName.length() > License.m_nWkNameLen)
						{
							License.m_szWkName = License.m_szWkName.substring(0, 
																			  License.m_nWkNameLen);	
						}	
						else if (License.m_szWkName.length() < License.m_nWkNameLen)
						{
							while (License.m_szWkName.length() < License.m_nWkNameLen)
							{
								License.m_szWkName += " ";
							}
						}
						
						// Volume info is read as up to four slash-separated numbers in order
						// in-tables, in-fields, out-tables, out-fields; "10/20/3" sets 10, 20 and
						// 3 and leaves m_nMaxOutFields at 0. Parts after the fourth are ignored.
						if (!License.m_szVolumeInfo.isEmpty())
						{
							parts = License.m_szVolumeInfo.split(Pattern.quote("/"));
				            if (parts.length > 0)
				            	License.m_nMaxInTables = AgentCommunication.parseInt(parts[0]);
				            	
				            if (parts.length > 1)
				            	License.m_nMaxInFields = AgentCommunication.parseInt(parts[1]);
				            
				            if (parts.length > 2)
				            	License.m_nMaxOutTables = AgentCommunication.parseInt(parts[2]);
				            
				            if (parts.length > 3)
				            	License.m_nMaxOutFields = AgentCommunication.parseInt(parts[3]);
						} // if (!License.m_szVolumeInfo.isEmpty())
							
						Licenses.add(License);
					}
					return Licenses;
				}
			}
		}		
		return null;
	}
	
	/**
	 * Applies one row change: before and after both set updates the row found by before's ACODE,
	 * only after inserts, only before deletes. With bTransactionHandling the change runs between
	 * transactionStart() and transactionEnd(), and the returned struct is the one from the chosen
	 * operation unless the transaction calls report an error.
	 */
	public static RepoChangeReturnStruct change(RepoLicense 			before, 	
			   									RepoLicense 			after,
			   				   					boolean					bCreateUndo,
			   				   					boolean					bTransactionHandling)
	{
		RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();		
		
		if (before == null && after == null)
		{
			// No acting requested
			RCRS.m_nRc = 257;
			return RCRS;
		} // if (before == null && after == null)
		
		// A start failure is detected only when the result flag is false and the error code is
		// nonzero; a null return is passed over and the change proceeds.
		if (bTransactionHandling)
		{
			ReturnStruct RS = RepoAccess.transactionStart();
			if (RS != null)
			{
				if (RS.bResult == false && RS.lErrCode != 0)
				{
					// transaction start failed
					RCRS.m_nRc = 768;
					RCRS.m_lSqlError = RS.lErrCode;
					RCRS.m_szSqlMsg = RS.szErrMsg;
					return RCRS; // RETURN
				} // if (RS.bResult == false && RS.lErrCode != 0)
			} // if (RS != null)
		} // if (bTransactionHandling)
				
		// The three null combinations are mutually exclusive, so exactly one operation runs here.
		if (before != null && after != null)
		{
			RCRS = update(before, after);
		} // if (before != null && after != null)	
				
		if (before == null && after != null)
		{
			RCRS = insert(after);
		} // if (before == null && after != null)
		
		if (before != null && after == null)
		{
			RCRS = delete(before);
		} // if (before != null && after == null)
		
		if (bTransactionHandling)
		{
			ReturnStruct RS = null;
			
			// transactionEnd(true) is called only when the operation returned code 0; any other
			// code, or a null struct, leads to transactionEnd(false).
			if (RCRS != null && RCRS.m_nRc == 0)
			{
				RS = RepoAccess.transactionEnd(true);
			} // if (RCRS != null && RCRS.m_nRc == 0)
			else
			{
				RS = RepoAccess.transactionEnd(false);
			} // else [if (RCRS != null && RCRS.m_nRc == 0)]
			
			if (RS != null)
			{
				if (RS.bResult == false && RS.lErrCode != 0)
				{
					// transaction end failed
					RCRS.m_nRc = 768;
					RCRS.m_lSqlError = RS.lErrCode;
					RCRS.m_szSqlMsg = RS.szErrMsg;
					return RCRS; // RETURN
				} // if (RS.bResult == false && RS.lErrCode != 0)
			} // if (RS != null)
		} // if (bTransactionHandling)
		
		return RCRS;
	}
	
	/**
	 * Rewrites all twelve columns of the row whose ACODE equals before's ACODE with after's
	 * values, so ACODE itself can be changed this way. Returns code 256 when the agent has no
	 * repository connection and 257 when either argument is null.
	 */
	private static RepoChangeReturnStruct update(RepoLicense 			before, 	
			   									 RepoLicense 			after)
	{
		RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();
		AgentCommunication Agent;
		
		Agent = Dashboard.getEnvironment().Agent;
		if (Agent == null || Agent.getAgentRepoConnection() == "" || Agent.getAgentRepoConnection() == "n/a")
		{
			// no repository connection
			RCRS.m_nRc = 256;
			return RCRS;
		} // if (Agent == null || Agent.getAgentRepoConnection() == "" || Agent.getAgentRepoConnection() == "n/a")
		
		if (before != null && after != null)
		{
			String szUpdate;
			String szWhere;
			ArrayList<RepoParameterStruct> Parameter;
			
			szUpdate = "UPDATE <SCHEMA><CREATOR>LICENSES SET " +
					   "ACODE = <PMARKER>, " +
					   "TYPE = <PMARKER>, "	+
					   "CUSTOMERLEN = <PMARKER>, " +
					   "CUSTOMER = <PMARKER>, "	+
					   "EXPDATE = <PMARKER>, " +
					   "FCODE = <PMARKER>, " +
					   "VOLUMEINFO = <PMARKER>, " +
					   "CPUIDMODLLEN = <PMARKER>, " +
					   "CPUIDMODL = <PMARKER>, " +
					   "WKNAMELEN = <PMARKER>, " +
					   "WKNAME = <PMARKER>, " +
					   "MAXVOLUME = <PMARKER> ";
			
			// Parameters are added in the same order as the <PMARKER> tokens in the SET list; the
			// WHERE helper below appends the thirteenth for the ACODE condition.
			Parameter = new ArrayList<RepoParameterStruct>();
			RepoAccess.addPara(Parameter, "ACODE", after.m_szACode);
			RepoAccess.addPara(Parameter, "TYPE", after.m_szType);
			RepoAccess.addPara(Parameter, "CUSTOMERLEN", after.m_nCustomerLen);
			RepoAccess.addPara(Parameter, "CUSTOMER", after.m_szCustomer);
			RepoAccess.addPara(Parameter, "EXPDATE", after.m_szExpDate);
			RepoAccess.addPara(Parameter, "FCODE", after.m_szFCode);
			RepoAccess.addPara(Parameter, "VOLUMEINFO", after.m_szVolumeInfo);
			RepoAccess.addPara(Parameter, "CPUIDMODLLEN", after.m_nCpuIdModlLen);
			RepoAccess.addPara(Parameter, "CPUIDMODL", after.m_szCpuIdModl);
			RepoAccess.addPara(Parameter, "WKNAMELEN", after.m_nWkNameLen);
			RepoAccess.addPara(Parameter, "WKNAME", after.m_szWkName);
			RepoAccess.addPara(Parameter, "MAXVOLUME", after.m_nMaxRecords);
			
			szWhere = "WHERE ";
			// The row is located by before's ACODE, not after's, so the old key identifies the row
			// being changed.
			szWhere = RepoAccess.addWhereAndPara(szWhere, 
							  					 Parameter,
							  					 "ACODE", 
							  					 before.m_szACode);
		
			
			if (szWhere.length() > 6)
			{
				szUpdate += szWhere;
			} // if (szWhere.length() > 6)
			
			szUpdate = RepoAccess.createInternalSqlFormat(szUpdate, 
			   													  Parameter);
			
			ReturnStruct RS = RepoAccess.repositorySql(szUpdate);
			RCRS = RepoAccess.evaluateReturnStruct(RS,
					 	 						   "RepoLicense",
					 	 						   "Update",
					 	 						   szUpdate);
			
		} // if (before != null && after != null)
		else
		{
			// No acting requested
			RCRS.m_nRc = 257;
			return RCRS;		
		} // else [if (before != null && after != null)]	
		
		return RCRS;
	}
	
	/**
	 * Deletes the row whose ACODE equals before's ACODE and returns the evaluated result; a null
	 * argument returns code 257 without touching the repository.
	 */
	private static RepoChangeReturnStruct delete(RepoLicense before)
	{	
		RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();
				
		if (before != null)
		{
			String szDelete;
			String szWhere;
			ArrayList<RepoParameterStruct> Parameter;
			
			szDelete = "DELETE FROM <SCHEMA><CREATOR>LICENSES ";
			
			Parameter = new ArrayList<RepoParameterStruct>();
			
			szWhere = "WHERE ";
			szWhere = RepoAccess.addWhereAndPara(szWhere, 
							  					 Parameter,
							  					 "ACODE", 
							  					 before.m_szACode);
		  
			
			if (szWhere.length() > 6)
			{
				szDelete += szWhere;
			} 
			
			szDelete = RepoAccess.createInternalSqlFormat(szDelete, 
			   									    		  Parameter);
			
			ReturnStruct RS = RepoAccess.repositorySql(szDelete);						
			RCRS = RepoAccess.evaluateReturnStruct(RS, 
					 	 				           "RepoLicense",
					 	 				           "Delete",
					 	 				           szDelete);
		} // if (before != null)
		else
		{
			// Nothing acting requested
			RCRS.m_nRc = 257;
			return RCRS;	
		} // else [if (before != null)]
				
		return RCRS;
	}
	
	/**
	 * Inserts after as a new row with all twelve columns; returns code 256 when the agent has no
	 * repository connection and 257 when after is null.
	 */
	private static RepoChangeReturnStruct insert(RepoLicense after)
	{
		RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();
		AgentCommunication Agent;
		
		Agent = Dashboard.getEnvironment().Agent;
		if (Agent == null || Agent.getAgentRepoConnection() == "" || Agent.getAgentRepoConnection() == "n/a")
		{
			// no repository connection
			RCRS.m_nRc = 256;
			return RCRS;
		} // if (Agent == null || Agent.getAgentRepoConnection() == "" || Agent.getAgentRepoConnection() == "n/a")
		
		if (after != null)
		{
			String szInsert;
			ArrayList<RepoParameterStruct> Parameter;
			
			szInsert = "INSERT INTO <SCHEMA><CREATOR>LICENSES " +
					   "(ACODE, " +
					   "TYPE, " +
					   "CUSTOMERLEN, " +
					   "CUSTOMER, " +
					   "EXPDATE, "+
					   "FCODE, "+
					   "VOLUMEINFO, "+
					   "CPUIDMODLLEN, "+
					   "CPUIDMODL, "+
					   "WKNAMELEN, "+
					   "WKNAME, "+
					   "MAXVOLUME) values (" +
					   "<PMARKER>, " +
					   "<PMARKER>, " +
					   "<PMARKER>, " +
					   "<PMARKER>, " +
					   "<PMARKER>, " +
					   "<PMARKER>, " +
					   "<PMARKER>, " +
					   "<PMARKER>, " +
					   "<PMARKER>, " +
					   "<PMARKER>, " +	
					   "<PMARKER>, " +
					   "<PMARKER>)";
			
			// Parameters follow the column list order so each lines up with its <PMARKER> in the
			// values clause; the text is stored as held, without the length clamping and padding
			// that get() applies.
			Parameter = new ArrayList<RepoParameterStruct>();
			
			RepoAccess.addPara(Parameter, "ACODE", after.m_szACode);
			RepoAccess.addPara(Parameter, "TYPE", after.m_szType);
			RepoAccess.addPara(Parameter, "CUSTOMERLEN", after.m_nCustomerLen);
			RepoAccess.addPara(Parameter, "CUSTOMER", after.m_szCustomer);
			RepoAccess.addPara(Parameter, "EXPDATE", after.m_szExpDate);
			RepoAccess.addPara(Parameter, "FCODE", after.m_szFCode);
			RepoAccess.addPara(Parameter, "VOLUMEINFO", after.m_szVolumeInfo);
			RepoAccess.addPara(Parameter, "CPUIDMODLLEN", after.m_nCpuIdModlLen);
			RepoAccess.addPara(Parameter, "CPUIDMODL", after.m_szCpuIdModl);
			RepoAccess.addPara(Parameter, "WKNAMELEN", after.m_nWkNameLen);
			RepoAccess.addPara(Parameter, "WKNAME", after.m_szWkName);
			RepoAccess.addPara(Parameter, "MAXVOLUME", after.m_nMaxRecords);
			
			szInsert = RepoAccess.createInternalSqlFormat(szInsert, 
					  					  				  Parameter);
			
			ReturnStruct RS = RepoAccess.repositorySql(szInsert);
			RCRS = RepoAccess.evaluateReturnStruct(RS, 
					 							   "RepoLicense", 
					 							   "Insert",
					 							   szInsert);	
		} // if (after != null)
		else
		{
			// Nothing acting requested
			RCRS.m_nRc = 257;
			return RCRS;
		} // else [if (after != null)]
		
		return RCRS;
	}
}

/*
 * Models one key/value row of the SysParms repository table and moves it to and from the
 * repository. Reads go through get, which builds a SELECT, runs it with RepoAccess.repositorySql
 * and turns each record of the parsed RepoResultStruct into an object. Writes go through change,
 * which picks insert, update or delete depending on which of the before and after images is null
 * and can wrap that single statement in a repository transaction. Each write path first checks the
 * agent's repository connection and reports its outcome as a numeric code in a
 * RepoChangeReturnStruct.
 */
package org.fenrelia;

import java.util.ArrayList;

//--------------------------------------------------------------
public class RepoSysParm
	{
	String	m_szPKey;
	String	m_szPValue;
		
	public RepoSysParm()
		{init();}
		
	public RepoSysParm(String szPKey,String szPValue)
		{
		m_szPKey		=szPKey;
		m_szPValue		=szPValue;
		}

	public RepoSysParm(RepoSysParm Template)
		{
		if (Template!=null)
			{
			m_szPKey		=Template.m_szPKey;
			m_szPValue		=Template.m_szPValue;
			}
		else	
			init();
		}  
		
	/**
	 * Fills the fields from one record by matching column names case-insensitively against PKEY
	 * and PVALUE; other columns are ignored, and a column that is absent leaves its field at the
	 * empty string set by init.
	 */
	public RepoSysParm(RepoResultStruct ResultStruct, int nRecord)
		{
		init();
		
		int 	nColumns=ResultStruct.m_nColumns;
		
		for(int nColumn=0;nColumn<nColumns;nColumn++)
			{
			RepoHeaderStruct	Header=ResultStruct.m_HeaderList.get(nColumn);
			
			String	szColumnName=Header.m_szName.toUpperCase();
			switch(szColumnName)
				{
				case "PKEY": 
					m_szPKey=ResultStruct.getString(nRecord, nColumn);
					break;

				case "PVALUE": 
					m_szPValue=ResultStruct.getString(nRecord, nColumn);
					break;
				}
			}
		} 

	public void init()
		{
		m_szPKey		="";
		m_szPValue		="";
		}

	/**
	 * CompareWith and this object's fields must be non-null, or a NullPointerException is thrown;
	 * key and value are compared case-sensitively.
	 */
	public boolean equals(RepoSysParm CompareWith)
		{
		if (m_szPKey.equals(CompareWith.m_szPKey)==false)		return false;
		if (m_szPValue.equals(CompareWith.m_szPValue)==false)		return false;
		return true;
		}

	/**
	 * Returns null for null input instead of throwing.
	 */
	public static RepoSysParm clone(RepoSysParm ObjectToClone)
		{
		if (ObjectToClone!=null)
			return new RepoSysParm(ObjectToClone);
		return null;
		}
	
	@Override
	public RepoSysParm clone()
		{
		return new RepoSysParm(this);
		}

	public static ArrayList<RepoSysParm> get(String szPKey)
		{return get(szPKey,false, null,null,null);}

	public static ArrayList<RepoSysParm> get(String szPKey, boolean bSilent)
		{return get(szPKey,bSilent, null,null,null);}

	/**
	 * Returns null when the query fails, reports a non-zero error code or its result cannot be
	 * parsed, and an empty list when no row matches.
	 */
	public static ArrayList<RepoSysParm> get(String szPKey, boolean bSilent, String Agent, String Username, String Password)
		{
		String	szQuery="SELECT * FROM <SCHEMA><CREATOR>SysParms ";
		String	szWhere="WHERE ";
		
		szWhere=RepoAccess.addToWhere(szWhere, "PKey", szPKey);

		// The bare prefix "WHERE " is 6 characters, so the clause is appended only if a condition
		// was added to it.
		if (szWhere.length()>6)
			szQuery+=szWhere;
		
		// ORDER BY 1 sorts the rows by the first selected column.
		szQuery+=" ORDER BY 1 ";

		ReturnStruct RS=RepoAccess.repositorySql(szQuery,bSilent,true,Agent,Username,Password);
		if (RS!=null && RS.bResult && RS.lErrCode==0)
			{
			RepoResultStruct	ResultStruct=RepoAccess.createResultStruct(RS.szResult);
			if (ResultStruct!=null)
				{
				ArrayList <RepoSysParm>		SysParms=new ArrayList <RepoSysParm>();

				for(int nRecord=0;nRecord<ResultStruct.m_nRecords;nRecord++)
					{
					RepoSysParm		SysParm=new RepoSysParm(ResultStruct,nRecord);
					SysParms.add(SysParm);
					}

				return SysParms;
				}
			}
		return null;
		}
	
	//--------------------------------------------------------------
	public static RepoChangeReturnStruct change(RepoSysParm before, RepoSysParm	after, boolean bCreateUndo, boolean bTransactionHandling)
		{
		return change(before, after, bCreateUndo,bTransactionHandling,null,null,null);
		}
	
	/**
	 * Both images null is rejected before a transaction is opened, so no transaction is left open
	 * for that case.
	 */
	public static RepoChangeReturnStruct change(RepoSysParm before, RepoSysParm	after, boolean bCreateUndo, boolean bTransactionHandling, String AgentName, String Username, String Password)
		{
		RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();
		
		AgentCommunication Agent=RepoAccess.getAgent();

		if ((Agent==null)||(Agent.getAgentRepoConnection()=="")||(Agent.getAgentRepoConnection()=="n/a"))
			{
			RCRS.m_nRc=256; //no repository connection
			return RCRS;
			}
		
		if (before==null && after==null)
			{
			RCRS.m_nRc=257; //bad input parameter
			return RCRS;
			}
		
		if (bTransactionHandling)
			{
			ReturnStruct RS=RepoAccess.transactionStart();
			// A null result, or a failure that carries error code 0, lets the change go ahead.
			if (RS!=null && RS.bResult==false && RS.lErrCode!=0) //Error during start of transaction
				{
				RCRS.m_nRc=768; //transaction error
				RCRS.m_lSqlError=RS.lErrCode;
				RCRS.m_szSqlMsg=RS.szErrMsg;
				return RCRS;
				}
			}

		if (before!=null && after!=null) //is update
			{
			RCRS=RepoSysParm.update(before,after,AgentName,Username,Password);
			}

		if (before==null && after!=null) //is insert
			{
			RCRS=RepoSysParm.insert(after,AgentName,Username,Password);
			}

		if (before!=null && after==null) //is delete
			{
			RCRS=RepoSysParm.delete(before,AgentName,Username,Password);
			}
		
		if (bTransactionHandling)
			{
			ReturnStruct RS=null;
			// Passes true to transactionEnd only when the chosen operation returned 0; any other
			// code, or a null result, passes false.
			if (RCRS!=null && RCRS.m_nRc==0) //no error occured
				RS=RepoAccess.transactionEnd(true);
			else
				RS=RepoAccess.transactionEnd(false);
			
			// An error while ending the transaction overwrites the operation's code with 768, even
			// if the statement itself succeeded.
			if (RS!=null && RS.bResult==false && RS.lErrCode!=0) //Error during end of transaction
				{
				RCRS.m_nRc=768; //transaction error
				RCRS.m_lSqlError=RS.lErrCode;
				RCRS.m_szSqlMsg=RS.szErrMsg;
				return RCRS;
				}
			}		
		
		return RCRS;
		}
	
	//--------------------------------------------------------------
	private static RepoChangeReturnStruct update(RepoSysParm before, RepoSysParm after, String Agentname, String Username, String Password)
		{
		RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();
		
		AgentCommunication Agent=RepoAccess.getAgent();
		
		if ((Agent==null)||(Agent.getAgentRepoConnection()=="")||(Agent.getAgentRepoConnection()=="n/a"))
			{
			RCRS.m_nRc=256; //no repository connection
			return RCRS;
			}
		
		if (before==null || after==null)
			{
			RCRS.m_nRc=257; //data not filled in, nothing to do!
			return RCRS;
			}
			
		String	szUpdate="UPDATE <SCHEMA><CREATOR>SysParms SET "; 

		// Parameters must be added in the order their <PMARKER> placeholders appear: the two SET
		// values first, then the WHERE values added below.
		ArrayList<RepoParameterStruct>	Parameter=new ArrayList<RepoParameterStruct>();

		RepoAccess.addPara(Parameter, "PKey", after.m_szPKey);
		RepoAccess.addPara(Parameter, "PValue", after.m_szPValue);

		szUpdate+="PKey = <PMARKER>, PValue = <PMARKER> ";

		String szWhere="WHERE ";
		
		// Matching on both the old key and the old value means only a row still holding both is
		// changed; if the stored value differs from before, the update matches no row.
		szWhere=RepoAccess.addWhereAndPara(szWhere, Parameter, "PKey", before.m_szPKey);
		szWhere=RepoAccess.addWhereAndPara(szWhere, Parameter, "PValue", before.m_szPValue);

		if (szWhere.length()>6)
			szUpdate+=szWhere;
		
		// The placeholders and the collected parameters are merged here into the final statement
		// text that is sent to the repository.
		szUpdate=RepoAccess.createInternalSqlFormat(szUpdate, Parameter);

		ReturnStruct RS=RepoAccess.repositorySql(szUpdate,Agentname,Username,Password);
		
		// The raw statement result becomes the return code here, tagged with the table name and
		// the operation.
		RCRS=RepoAccess.evaluateReturnStruct(RS,"RepoSysParms","Update", szUpdate);
		
		return RCRS;
		}
	
	//--------------------------------------------------------------
	private static RepoChangeReturnStruct delete(RepoSysParm before, String Agentname, String Username, String Password)
		{
		RepoChangeReturnStruct	RCRS = new RepoChangeReturnStruct();

		AgentCommunication Agent=RepoAccess.getAgent();
		
		if ((Agent==null)||(Agent.getAgentRepoConnection()=="")||(Agent.getAgentRepoConnection()=="n/a"))
			{
			RCRS.m_nRc=256; //no repository connection
			return RCRS;
			}
	
		if (before==null)
			{
			RCRS.m_nRc=257; //bad input parameter
			return RCRS;
			}

		String		szDelete="DELETE FROM <SCHEMA><CREATOR>SysParms "; 
		
		ArrayList<RepoParameterStruct>	Parameter=new ArrayList<RepoParameterStruct>();

		String szWhere="WHERE ";
		
		// Deletes by both old key and old value, so a row whose value no longer equals before's
		// value is left in place.
		szWhere=RepoAccess.addWhereAndPara(szWhere, Parameter, "PKey", before.m_szPKey);
		szWhere=RepoAccess.addWhereAndPara(szWhere, Parameter, "PValue", before.m_szPValue);
		
		if (szWhere.length()>6)
			szDelete+=szWhere;
		
		szDelete=RepoAccess.createInternalSqlFormat(szDelete, Parameter);

		ReturnStruct RS=RepoAccess.repositorySql(szDelete,Agentname,Username,Password);
		
		RCRS=RepoAccess.evaluateReturnStruct(RS,"RepoSysParms","Delete", szDelete);			
		
		return RCRS;
		}

	//--------------------------------------------------------------
	private static RepoChangeReturnStruct insert(RepoSysParm after, String Agentname, String Username, String Password)
		{
		RepoChangeReturnStruct	RCRS = new RepoChangeReturnStruct();
		
		AgentCommunication Agent=RepoAccess.getAgent();
		
		if ((Agent==null)||(Agent.getAgentRepoConnection()=="")||(Agent.getAgentRepoConnection()=="n/a"))
			{
			RCRS.m_nRc=256; //no repository connection
			return RCRS;
			}
		
		if (after==null)
			{
			RCRS.m_nRc=257; //bad input parameter
			return RCRS;
			}
			
		// Column order in the statement fixes the parameter order: key first, then value.
		String		szInsert="INSERT INTO <SCHEMA><CREATOR>SysParms (PKey, PValue) values (<PMARKER>, <PMARKER>)"; 

		ArrayList<RepoParameterStruct>	Parameter=new ArrayList<RepoParameterStruct>();

		RepoAccess.addPara(Parameter, "PKey", after.m_szPKey);
		RepoAccess.addPara(Parameter, "PValue", after.m_szPValue);

		szInsert=RepoAccess.createInternalSqlFormat(szInsert, Parameter);

		ReturnStruct RS=RepoAccess.repositorySql(szInsert,Agentname,Username,Password);
		
		RCRS=RepoAccess.evaluateReturnStruct(RS,"RepoSysParms","Insert", szInsert);

		return RCRS;
		}
	}

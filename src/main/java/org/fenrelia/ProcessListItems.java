package org.fenrelia;
import java.util.Comparator;

public class ProcessListItems
{
	private AgentItems agentItem = new AgentItems();
	/**
	 * The environment is read once, when the object is built.
	 */
	private Environment currEnv = Dashboard.getEnvironment();

	// group colors
	private String bgcolRGB = "";
	private String fgcolRGB = "";
	
	/* =========================================================================================== */
	/*	Sorting for EndTime							                                            */
	/* =========================================================================================== */
	private static class SortByEndTime implements Comparator<RepoProcessList> {		// Sort result by EndTime
		  /**
		   * Compares end times as plain strings, so they sort chronologically only when all share
		   * one fixed-width format. Equal end times fall back to process part start. A null field
		   * throws NullPointerException.
		   */
		  public int compare(RepoProcessList rec1, RepoProcessList rec2) {
		          if ( rec1.m_szEndTime.equals(rec2.m_szEndTime) == false )
		        		  return (rec1.m_szEndTime.compareTo(rec2.m_szEndTime));	// sort by endtime
		          else return(rec1.m_szProcessPartStart.compareTo(rec2.m_szProcessPartStart));
		  }
	}

	/* =========================================================================================== */
	/*	Sorting for StartTime						                                                */
	/* =========================================================================================== */
	private static class SortByStartTime implements Comparator<RepoProcessList> {		// Sort result by StartTime
		  /**
		   * Same rule keyed on start time, with process part start breaking ties.
		   */
		  public int compare(RepoProcessList rec1, RepoProcessList rec2) {
		          if ( rec1.m_szStartTime.equals(rec2.m_szStartTime) == false )
		        	  return (rec1.m_szStartTime.compareTo(rec2.m_szStartTime));		// sort by starttime
		          else return(rec1.m_szProcessPartStart.compareTo(rec2.m_szProcessPartStart));
		  }
	}
	
}

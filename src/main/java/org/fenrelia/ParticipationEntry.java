package org.fenrelia;

import java.util.ArrayList;

class ParticipationEntry {

    String m_szAgentName;
    long m_lAgentPid;
    String m_szAgentJob; // agent job that participates

    ArrayList<MonitorEntry> m_MonitorEntryList; // Holds all monitor entries participating by the agent job

    /**
     * Uses empty strings rather than null, so FindByAgentJob can call equals on m_szAgentJob.
     */
    ParticipationEntry(){
        m_szAgentName = "";
        m_lAgentPid = 0l;
        m_szAgentJob= "";

        // holds all monitor entries participating by the agent
        m_MonitorEntryList = new ArrayList<MonitorEntry>();
    }

    /**
     * Starts with an empty monitor list.
     */
    ParticipationEntry( String szAgentName, long lAgentPid, String szAgentJob){
        m_szAgentName = szAgentName;
        m_lAgentPid = lAgentPid;
        m_szAgentJob = szAgentJob;

        // holds all monitor entries participating by the agent
        m_MonitorEntryList = new ArrayList<MonitorEntry>();
    }

    /**
     * Linear scan that returns the first entry whose agent job equals szAgentJob, or null when
     * none matches or the list is empty.
     */
    static ParticipationEntry FindByAgentJob( ArrayList<ParticipationEntry> ParticipationEntryList, String szAgentJob){
        for ( ParticipationEntry ParticipationEntry : ParticipationEntryList ) {
            if( ParticipationEntry.m_szAgentJob.equals(szAgentJob) ){
                return ParticipationEntry;
            }

        }
        return null;
    }

}

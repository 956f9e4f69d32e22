/*
 * Holds the Adabas-specific import settings and the collected field list as package-visible fields
 * that other code reads and writes directly. The class has no behavior beyond construction, so
 * values start as initialized here: empty strings, false flags and zero counters.
 */
package org.fenrelia;

import java.util.ArrayList;

/** 
 * database related information - Adabas specific
 */
class AdabasCollectedData {
    /**
     * Unlike the other fields this starts as null, so readers must check for null before iterating
     * it.
     */
    String[]  m_szSvcList = null;     // list of available Adabas SVCs
    String    m_szSvc = "";           // Adabas SVC, blank or SVC number
    boolean   m_bUsePredict = false;
    boolean   m_bUseDdm = false;
    String    m_szPredictDbNr = "";
    String    m_szPredictFileNr = "";
    String    m_szPredictPassword = "";
    String    m_szAdabasObjectDbNr = "";
    String    m_szAdabasObjectFileNr = "";
    String    m_szAdabasObjectLobFileNr = ""; // extra LOBs file
    String    m_szAdabasObjectName = "";
    String    m_szAdabasObjectPassword = "";
    String    m_szAdabasCipherCode = "";
    String    m_szAdabasDescriptor = "";
    String    m_szAdabasDescriptorParents = "";
    String    m_szDdmFile = "";
    int       m_nPeriodicGroupCounter = 0;
    int       m_nMultipleFieldCounter = 0;
	boolean   m_bCreatePgcSubtables = false;
	boolean   m_bCreateMvcSubtables = false;
	boolean   m_bGeneratePgcIndexField = false;
	boolean   m_bGenerateMvcIndexField = false;
	/**
	 * Has no initializer, so it starts as false by Java default.
	 */
	boolean   m_bIsAdabasLUWReport;
	int       m_nMinimumCounterLength = 0;
	boolean   m_bAskForEachField = false;
	boolean   m_bIgnoreFieldsWithoutPredict = false;
	String    m_szSecondaryInfo = "";
    /**
     * Starts empty; AdabasField's static checks accept this list type and return false or empty
     * for a null list.
     */
    ArrayList <AdabasField> m_AdabasFields = new ArrayList <AdabasField>(); // fields of an Adabas file
    boolean   m_bHostAdabasImport = false;
    boolean   m_bAdabasReimportRenew = false;
    boolean   m_bAdabasReimportIgnore = false;
    /**
     * Has no initializer, so it stays null until assigned.
     */
    RepoInputTable m_AdabasReimportOriginal; // former Adabas imported 
    
  	public AdabasCollectedData() {
  		super();
  	}
}

package org.fenrelia;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;

public class ProcessDefItems 
{
	/**
	 * The environment is read once when the object is created and then used for group id, language
	 * texts and the process tree.
	 */
	private Environment currEnv = Dashboard.getEnvironment();
	
	
	// metaview: add new bulk process definition including input type
	private void newBulkProcessDefinitionView (RightSide rightSide, Composite showView, RepoProcessDef ProcessDef, Listener saveListenerCaller)
	{
		// Show warning, if repository is empty
		ArrayList<RepoInputTable> InputTables = RepoInputTable.get(currEnv.GroupId, "", "", "");
		// A null result shows no warning. The warning is informational only, and the view is still
		// built afterwards.
		if (InputTables != null && InputTables.size() == 0)
		{
			MessageBox messageBox = new MessageBox (Dashboard.getActiveShell(), 48);
			messageBox.setText (Dashboard.ProductName);
			messageBox.setMessage (currEnv.Lang.GetText ("META DATA REPOSITORY EMPTY WARNING"));
			messageBox.open ();
		}
		
		// process name
		rightSide.MakeLabel(showView, currEnv.Lang.GetText("Name:"));
		Text text = rightSide.MakeEdit(showView, "", "NAME");
		text.setTextLimit(Dashboard.MaxProcessNameLength);
		text.setFocus();
		rightSide.addSafeNameWithoutSpecialCharsVerifyListener (showView, "NAME", false, true, true);
		rightSide.MakeFiller(showView, 100);

		// configure Transfer method: bulk vs. batch compare
		rightSide.MakeLabel(showView, currEnv.Lang.GetText("Method:"));
		CCombo comboMethod = rightSide.MakeCombo(showView, null, 8, 0, "METHOD");
		rightSide.MakeFiller (showView);
		
		if (AgentCommunication.checkAnyMainFeature (AgentCommunication.FEATURE_BULK))
			comboMethod.add (currEnv.Lang.GetText("Bulk Transfer"));
		if (AgentCommunication.checkAnyMainFeature (AgentCommunication.FEATURE_COMPARE))
			comboMethod.add (currEnv.Lang.GetText("Batch Compare"));
		// With no licensed method the combo stays empty and its selection index is -1. The
		// listener then takes the non-compare branch.
		if (comboMethod.getItemCount() > 0)
			comboMethod.select(0);
		// With only one method available there is nothing to choose, so the combo is shown but
		// locked.
		if (comboMethod.getItemCount() == 1)
			comboMethod.setEnabled(false);

		// select type of source
		rightSide.MakeLabel (showView, currEnv.Lang.GetText("Type of source:"));
		CCombo comboFtype = rightSide.MakeCombo (showView, null, 8, 0, "FTYPE");
		// The combo stays disabled until the METHOD branch has filled it and enables it.
		rightSide.enableControl (comboFtype, false);
		rightSide.MakeFiller (showView);

		// source type keys matching the entries of the source type combo
		rightSide.MakeLine (showView, 3);
		// Parallel to the entries of comboFtype: position i in the combo corresponds to the key at
		// listFtype.get(i). Every add to one must be matched by an add to the other, in the same
		// order, or the save listener stores the wrong source type.
		List <String> listFtype = new ArrayList<String>();

		// save new process
		Listener saveListener = new Listener() 
		{			
			@Override
			public void handleEvent(Event event) 
			{
				// The name is trimmed here just as in validation, so the stored name is the one
				// that was checked.
				ProcessDef.m_szProcessName = rightSide.getContentOfControl (showView, "NAME").trim();
				ProcessDef.m_szGroupId = currEnv.GroupId;
				ProcessDef.m_szValidFrom = Dashboard.ValidFrom;
				ProcessDef.m_szValidUntil = Dashboard.ValidUntil;
				if (comboMethod.getSelectionIndex() == 1)
					ProcessDef.m_Properties.setProperty("Input_Type", "BATCH_COMPARE");
				ProcessDef.m_Properties.setProperty("Function", "CDC");
				
				int index = comboFtype.getSelectionIndex();
				// The index is never -1 here because the save button is enabled only when the
				// dialog has no problems, and a missing source type selection is flagged as a
				// problem below.
				ProcessDef.m_Properties.setProperty("Input_Source_Type", listFtype.get(index));
				setNewProcessDefinitionDefaults (ProcessDef);
				// The caller is notified only when the change returns 0. On any other code the
				// view stays open and no callback happens.
				if (RepoProcessDef.change (null, ProcessDef, false, true).m_nRc == 0)
				{
					if (saveListenerCaller != null)
						saveListenerCaller.handleEvent (event);
				}
			}		
		};
		rightSide.MakePush(showView, currEnv.Lang.GetText("Add process"), 8388608, "SAVEBUTTON", saveListener, false);

		rightSide.addModifyListeners(showView, new Listener()
		{
			@Override
			public void handleEvent(Event e)
			{
				String Id = rightSide.getEventID(e);
				if(Id == null) 
					return;

				if(Id.equals("METHOD")) 
				{
					boolean isBatchCompare = comboMethod.getSelectionIndex() == 1; 
					// The combo and the key list are cleared together so they are rebuilt in step
					// from index 0.
					comboFtype.removeAll();
					listFtype.clear();
					if (isBatchCompare == false)
					{
						// Direct access is offered if either Adabas feature is present, but the
						// unload entry is offered only with FEATURE_ADABAS_BULK.
						if (AgentCommunication.checkMainFeature (AgentCommunication.FEATURE_ADABAS_BULK)
						||  AgentCommunication.checkMainFeature (AgentCommunication.FEATURE_ADALUW_BULK))
						{
							comboFtype.add (currEnv.Lang.GetText("Adabas files with direct access"));
							listFtype.add ("ADABAS");
							if (AgentCommunication.checkMainFeature (AgentCommunication.FEATURE_ADABAS_BULK))
							{
								comboFtype.add (currEnv.Lang.GetText("Adabas files from Adabas unload/ADASAV/ADABCK file"));
								listFtype.add ("ADABAS_UNLOAD");
							}
						}

						if (AgentCommunication.checkMainFeature (AgentCommunication.FEATURE_DATACOM_BULK))
						{
							comboFtype.add (currEnv.Lang.GetText("CA-Datacom table with direct access"));
							listFtype.add ("DATACOM");
							comboFtype.add (currEnv.Lang.GetText("CA-Datacom tables from Datacom backup file"));
							listFtype.add ("DCD_UNLOAD");
							comboFtype.add (currEnv.Lang.GetText("CA-Datacom tables from Datacom extract file"));
							listFtype.add ("DCD_EXTRACT");
						}
	
						// The three DB2 entries appear only with FEATURE_DB2_BULK. LUW or iSeries
						// alone offers only direct access, and the else-if chain adds DRDA at most
						// once.
						if (AgentCommunication.checkMainFeature (AgentCommunication.FEATURE_DB2_BULK))
						{
							comboFtype.add (currEnv.Lang.GetText("DB2 tables with direct access"));
							listFtype.add ("DRDA");
							comboFtype.add (currEnv.Lang.GetText("DB2 tables from z/OS DB2 Imagecopy file"));
							listFtype.add ("DB2_ICOPY");
							comboFtype.add (currEnv.Lang.GetText("DB2 tables from z/OS DB2 Unload file"));
							listFtype.add ("DB2M_UNLOAD");
						}
						else if (AgentCommunication.checkMainFeature (AgentCommunication.FEATURE_DB2LUW_BULK))
						{
							comboFtype.add (currEnv.Lang.GetText("DB2 tables with direct access"));
							listFtype.add ("DRDA");
						}
						else if (AgentCommunication.checkMainFeature (AgentCommunication.FEATURE_ISERIES_BULK))
						{
							comboFtype.add (currEnv.Lang.GetText("DB2 tables with direct access"));
							listFtype.add ("DRDA");
						}

						if (AgentCommunication.checkMainFeature (AgentCommunication.FEATURE_EXASOL_BULK))
						{
							comboFtype.add (currEnv.Lang.GetText("EXASOL tables with direct access"));
							listFtype.add ("EXASOL");
						}

						if (AgentCommunication.checkMainFeature (AgentCommunication.FEATURE_DLI_BULK))
						{
							comboFtype.add (currEnv.Lang.GetText("IMS/DB or DLI segments with direct access"));
							listFtype.add ("DLI_BATCH");
							comboFtype.add (currEnv.Lang.GetText("IMS/DB segments from IMS unload file"));
							listFtype.add ("IMS_UNLOAD");
						}
	
						if (AgentCommunication.checkMainFeature (AgentCommunication.FEATURE_IDMS_BULK))
						{
							comboFtype.add (currEnv.Lang.GetText("IDMS record with direct access"));
							listFtype.add ("IDMS");
							comboFtype.add (currEnv.Lang.GetText("IDMS records from IDMS backup file"));
							listFtype.add ("IDMS_BACKUP");
						}
	
						if (AgentCommunication.checkMainFeature (AgentCommunication.FEATURE_IDMS_SQL))
						{
							comboFtype.add (currEnv.Lang.GetText("IDMS SQL tables with direct access"));
							listFtype.add ("IDMS_SQL");
							comboFtype.add (currEnv.Lang.GetText("IDMS SQL records from IDMS backup file"));
							listFtype.add ("IDMS_SQL_BACKUP");
						}

						if (AgentCommunication.checkMainFeature (AgentCommunication.FEATURE_INFORMIX_BULK))
						{
							comboFtype.add (currEnv.Lang.GetText("Informix tables with direct access"));
							listFtype.add ("INFORMIX");
						}
	
						if (AgentCommunication.checkMainFeature (AgentCommunication.FEATURE_MARIADB_BULK))
						{
							comboFtype.add (currEnv.Lang.GetText("MariaDB tables with direct access"));
							listFtype.add ("MARIADB");
						}

						if (AgentCommunication.checkMainFeature (AgentCommunication.FEATURE_MONGODB_BULK))
						{
							comboFtype.add (currEnv.Lang.GetText("MongoDB collections with direct access"));
							listFtype.add ("MONGODB");
						}
	
						if (AgentCommunication.checkMainFeature (AgentCommunication.FEATURE_MSSQL_BULK))
						{
							comboFtype.add (currEnv.Lang.GetText("MS/SQL tables with direct access"));
							listFtype.add ("MSSQL");
						}
	
						if (AgentCommunication.checkMainFeature (AgentCommunication.FEATURE_MYSQL_BULK))
						{
							comboFtype.add (currEnv.Lang.GetText("MySQL tables with direct access"));
							listFtype.add ("MYSQL");
						}

						if (AgentCommunication.checkMainFeature (AgentCommunication.FEATURE_ODBC_BULK))
						{
							comboFtype.add (currEnv.Lang.GetText("ODBC tables with direct access"));
							listFtype.add ("ODBC");
						}
	
						if (AgentCommunication.checkMainFeature (AgentCommunication.FEATURE_ORACLE_BULK))
						{
							comboFtype.add (currEnv.Lang.GetText("Oracle tables with direct access"));
							listFtype.add ("ORACLE");
						}
	
						if (AgentCommunication.checkMainFeature (AgentCommunication.FEATURE_POSTGRESQL_BULK))
						{
							comboFtype.add (currEnv.Lang.GetText("PostgreSQL tables with direct access"));
							listFtype.add ("POSTGRESQL");
						}
	
						if (AgentCommunication.checkMainFeature (AgentCommunication.FEATURE_PDSPS_BULK))
						{
							comboFtype.add (currEnv.Lang.GetText("Sequential file"));
							listFtype.add ("FILE");
						}
	
						if (AgentCommunication.checkMainFeature (AgentCommunication.FEATURE_TERADATA_BULK))
						{
							comboFtype.add (currEnv.Lang.GetText("Teradata tables with direct access"));
							listFtype.add ("TERADATA");
						}

						if (AgentCommunication.checkMainFeature (AgentCommunication.FEATURE_VSAM_BULK))
						{
							comboFtype.add (currEnv.Lang.GetText("VSAM file"));
							listFtype.add ("VSAM");
						}
					}
					else
					{
						if (AgentCommunication.checkMainFeature (AgentCommunication.FEATURE_ADABAS_COMPARE)
						||  AgentCommunication.checkMainFeature (AgentCommunication.FEATURE_ADALUW_COMPARE))
						{
							comboFtype.add (currEnv.Lang.GetText("Adabas files with direct access"));
							listFtype.add ("ADABAS");
						}

						if (AgentCommunication.checkMainFeature (AgentCommunication.FEATURE_DATACOM_COMPARE))
						{
							comboFtype.add (currEnv.Lang.GetText("CA-Datacom table with direct access"));
							listFtype.add ("DATACOM");
						}
	
						// Either DB2 compare feature yields a single DRDA entry.
						if (AgentCommunication.checkMainFeature (AgentCommunication.FEATURE_DB2_COMPARE)
						||  AgentCommunication.checkMainFeature (AgentCommunication.FEATURE_DB2LUW_COMPARE))
						{
							comboFtype.add (currEnv.Lang.GetText("DB2 tables with direct access"));
							listFtype.add ("DRDA");
						}

						if (AgentCommunication.checkMainFeature (AgentCommunication.FEATURE_EXASOL_COMPARE))
						{
							comboFtype.add (currEnv.Lang.GetText("EXASOL tables with direct access"));
							listFtype.add ("EXASOL");
						}

						if (AgentCommunication.checkMainFeature (AgentCommunication.FEATURE_DLI_COMPARE))
						{
							comboFtype.add (currEnv.Lang.GetText("IMS/DB or DLI segments with direct access"));
							listFtype.add ("DLI_BATCH");
						}
	
						if (AgentCommunication.checkMainFeature (AgentCommunication.FEATURE_IDMS_COMPARE))
						{
							comboFtype.add (currEnv.Lang.GetText("IDMS record with direct access"));
							listFtype.add ("IDMS");
						}
	
						// The same FEATURE_IDMS_SQL check applies in both modes, but compare
						// offers only direct access and not the backup file.
						if (AgentCommunication.checkMainFeature (AgentCommunication.FEATURE_IDMS_SQL))
						{
							comboFtype.add (currEnv.Lang.GetText("IDMS SQL tables with direct access"));
							listFtype.add ("IDMS_SQL");
						}
	
						if (AgentCommunication.checkMainFeature (AgentCommunication.FEATURE_MARIADB_COMPARE))
						{
							comboFtype.add (currEnv.Lang.GetText("MariaDB tables with direct access"));
							listFtype.add ("MARIADB");
						}

						if (AgentCommunication.checkMainFeature (AgentCommunication.FEATURE_MSSQL_COMPARE))
						{
							comboFtype.add (currEnv.Lang.GetText("MS/SQL tables with direct access"));
							listFtype.add ("MSSQL");
						}
	
						if (AgentCommunication.checkMainFeature (AgentCommunication.FEATURE_MYSQL_COMPARE))
						{
							comboFtype.add (currEnv.Lang.GetText("MySQL tables with direct access"));
							listFtype.add ("MYSQL");
						}

						if (AgentCommunication.checkMainFeature (AgentCommunication.FEATURE_ODBC_COMPARE))
						{
							comboFtype.add (currEnv.Lang.GetText("ODBC tables with direct access"));
							listFtype.add ("ODBC");
						}
	
						if (AgentCommunication.checkMainFeature (AgentCommunication.FEATURE_ORACLE_COMPARE))
						{
							comboFtype.add (currEnv.Lang.GetText("Oracle tables with direct access"));
							listFtype.add ("ORACLE");
						}
	
						if (AgentCommunication.checkMainFeature (AgentCommunication.FEATURE_POSTGRESQL_COMPARE))
						{
							comboFtype.add (currEnv.Lang.GetText("PostgreSQL tables with direct access"));
							listFtype.add ("POSTGRESQL");
						}
	
						if (AgentCommunication.checkMainFeature (AgentCommunication.FEATURE_PDSPS_COMPARE))
						{
							comboFtype.add (currEnv.Lang.GetText("Sequential file"));
							listFtype.add ("FILE");
						}
	
						if (AgentCommunication.checkMainFeature (AgentCommunication.FEATURE_TERADATA_COMPARE))
						{
							comboFtype.add (currEnv.Lang.GetText("Teradata tables with direct access"));
							listFtype.add ("TERADATA");
						}
	
						if (AgentCommunication.checkMainFeature (AgentCommunication.FEATURE_VSAM_COMPARE))
						{
							comboFtype.add (currEnv.Lang.GetText("VSAM file"));
							listFtype.add ("VSAM");
						}
					}

					// Clearing the selection means any earlier source type choice is dropped when
					// the method changes, so the user has to choose again before saving.
					comboFtype.select(-1);
					rightSide.enableControl(comboFtype, true);
				}
				
				// Name checks run on every modify event, not only on method changes, so the name
				// problem is refreshed whatever control changed.
				String newName = rightSide.getContentOfControl(showView, "NAME").trim();
				if(newName.isEmpty() == false) 
				{
					rightSide.resetControlProblem(showView, "NAME");
					boolean fOK = true;
					// The check walks two tree levels and compares without regard to case against
					// process names, folder names and SPLIT entries. A match on any of them counts
					// as a duplicate.
					for (TreeItem topItem : currEnv.mainLeftSide.itemProcessDefs.getItems())
					{
						for (TreeItem item : topItem.getItems())
						{
							RepoProcessDef tProcessDef = (RepoProcessDef)item.getData("PROCESS");
							if (tProcessDef != null)
							{
								if (tProcessDef.m_szProcessName.equalsIgnoreCase(newName) == true)
								{
									rightSide.setControlProblem (showView, "NAME", currEnv.Lang.GetText("Name duplicates another process."));
									fOK = false;
									// This leaves only the inner loop. The fOK check after it ends
									// the outer loop.
									break;
								}
							}

							String szFolderName = (String)item.getData("FOLDER");
							if (szFolderName != null)
							{
								if (szFolderName.equalsIgnoreCase(newName) == true)
								{
									rightSide.setControlProblem (showView, "NAME", currEnv.Lang.GetText("Name duplicates another process."));
									fOK = false;
									break;
								}
							}

							String szProcessName = (String)item.getData("SPLIT");
							if (szProcessName != null)
							{
								if (szProcessName.equalsIgnoreCase(newName) == true)
								{
									rightSide.setControlProblem (showView, "NAME", currEnv.Lang.GetText("Name duplicates another process."));
									fOK = false;
									break;
								}
							}
						}
						if (fOK == false)
							break;
					}
					
					// Period rules are checked only when the name is not a duplicate, and the
					// else-if chain reports only the first rule broken.
					if (fOK == true)
					{
						if (newName.startsWith(".") == true)
						{
							rightSide.setControlProblem (showView, "NAME", currEnv.Lang.GetText("The name cannot begin with a period."));
							fOK = false;
						}
						else if (newName.endsWith(".") == true)
						{
							rightSide.setControlProblem (showView, "NAME", currEnv.Lang.GetText("The name cannot end with a period."));
							fOK = false;
						}
						else if (newName.contains("..") == true)
						{
							rightSide.setControlProblem (showView, "NAME", currEnv.Lang.GetText("The name must not contain a sequence of periods."));
							fOK = false;
						}
					}

					// Upper-casing makes the suffix check case-insensitive. For example "a.tsf" is
					// rejected just like "A.TSF".
					if (fOK == true && newName.toUpperCase().endsWith(".TSF") == true)
						rightSide.setControlProblem(showView, "NAME", currEnv.Lang.GetText("Name is not allowed to end with '.TSF'."));
				}
				else
					rightSide.setControlProblem(showView, "NAME", currEnv.Lang.GetText("Please give a name."));

				// This is re-evaluated on every modify event, so the problem flag is set while no
				// source type is chosen and cleared once one is.
				rightSide.setControlProblem(showView, comboFtype, comboFtype.getSelectionIndex() == -1, 
						currEnv.Lang.GetText("Please select a source type."));
				
				// The save button follows the overall problem state. This enabled state is what
				// the save listener relies on to find a valid name and a selected source type.
				rightSide.enableControl(showView, "SAVEBUTTON", !rightSide.dialogHasProblems (showView));
			}
		});

		// fill the source type list for the initially selected method
		Event event = new Event();
		event.widget = comboMethod;
		// This runs the modify listener once through its METHOD branch, so the source type list is
		// filled and the save button state is computed before the user touches anything. The
		// event's widget is set to the method combo so the listener can tell where the event came
		// from.
		event.widget.notifyListeners(13, event);
	}
}

package org.fenrelia;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ProgressBar;

public class RepoNavigator {

	private Environment currEnv = Dashboard.getEnvironment();
	private RightSide rightSide = currEnv.mainRightSide;
	
	/**
	 * Integer average of the two font sizes, e.g. 16 and 10 give 13, and 17 and 10 also give 13.
	 */
	private int mediumHeaderSize = (currEnv.headerFontSize + currEnv.regularFontSize) / 2;
	// One replication linkage together with its input and output field
	private class ConnectedFieldsClass {
		RepoInputField m_InputField = null;
		RepoReplicationLinkage m_ReplicationLinkage = null;
		RepoOutputField m_OutputField = null;
		
		  private ConnectedFieldsClass(RepoInputField InputField, RepoReplicationLinkage ReplicationLinkage, RepoOutputField OutputField) {
			  m_InputField = InputField;
			  m_ReplicationLinkage = ReplicationLinkage;
			  m_OutputField = OutputField;
		  }
	  }
	// Fields for doFieldQueries()
	private String[] szNoneAll = { currEnv.Lang.GetText("none"), currEnv.Lang.GetText("all") };
	private String[] szAllActiveNotActive = { currEnv.Lang.GetText("all"), currEnv.Lang.GetText("Active"), currEnv.Lang.GetText("Not active") };

	// Caches of the last table queries

	ArrayList<RepoInputTable> InputTablesCache = null;

	ArrayList<RepoOutputTable> OutputTablesCache = null;

	  /**
	   * Runs the field queries for showView, replacing any former content of RESULTVIEW. A modal
	   * waiting dialog with a Cancel button stays up until every step has finished or been
	   * cancelled, and then dialogSave becomes active again.
	   */
	  private void doFieldQueries(Composite showView) {

		  // Clear former results
		  Composite resultView = (Composite) rightSide.getControl(showView, "RESULTVIEW");
		  // Former results are disposed first so that every exit path leaves exactly one header or
		  // result view.
		  for (Control Child : resultView.getChildren()) {
			  Child.dispose();
		  }

		  // Remember active dialog
		  Composite dialogSave = currEnv.ActiveDialog;
		  // Create a temporary waiting dialog which allows canceling of running queries:
		  Composite dialog = rightSide.prepareSubDialog(1);
		  final int labelWidth = 500;
		  CLabel labelState = rightSide.MakeLabel(dialog, "", SWT.CENTER, SWT.BOLD, labelWidth);
		  ProgressBar progressBar = rightSide.MakeProgressBar(dialog, SWT.HORIZONTAL | SWT.INDETERMINATE, 0, "PROGRESS", true, labelWidth);
		  // Single-element array so the Cancel listener and the background runnables can all set
		  // the same flag. It becomes true on a Cancel click or when any background query returns
		  // null, and every later step checks it.
		  final boolean[] bAbort = new boolean[1];
		  Listener cancelListener = new Listener() {
			  
			@Override
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.MouseDown:
					// The cancel click may arrive after the button is gone, so disposed widgets
					// are ignored.
					if (!event.widget.isDisposed()) {
						labelState.setText(currEnv.Lang.GetText("Query is being canceled..."));
						progressBar.setState(SWT.PAUSED);
						// The Cancel button is disabled after the first click, so the abort is
						// only signalled once.
						rightSide.enableControl((Control) event.widget, false);
						bAbort[0] = true;
						dialog.layout();
					}
					break;
				default:
					break;
			}
		}};
		rightSide.MakePush(dialog, currEnv.Lang.GetText("Cancel"), cancelListener, "CANCEL");
		rightSide.showDialog(dialog, false);

		// The queries run in background threads; queryInputFields and queryOutputFields return their results.

		// prepare singular filters of the InputFields and OutputFields:
		  int comboFieldSourceTypeIndex;
		  int comboFieldOutputTargetIndex;
		  CCombo comboFieldSourceType = (CCombo) rightSide.getControl(showView, "FIELDSOURCETYPE");
		  comboFieldSourceTypeIndex = comboFieldSourceType.getSelectionIndex();
		  // getSelectionIndex() is -1 when the text does not match an item directly. The text is
		  // then matched against szNoneAll after its counter is trimmed off.
		  if (comboFieldSourceTypeIndex == -1) {
			  comboFieldSourceTypeIndex = getSelectionFrom(szNoneAll, trimCounter(comboFieldSourceType.getText()));
		  }
		  CCombo comboFieldOutputTarget = (CCombo) rightSide.getControl(showView, "FIELDOUTPUTTARGET");
		  comboFieldOutputTargetIndex = comboFieldOutputTarget.getSelectionIndex();
		  if (comboFieldOutputTargetIndex == -1) {
			  comboFieldOutputTargetIndex = getSelectionFrom(szNoneAll, trimCounter(comboFieldOutputTarget.getText()));
		  }
		  Thread thread;

		  // Index 0 means "none" and index 1 means "all". A chosen source type with output target
		  // "none" queries input fields only. The reverse case queries output fields only. Every
		  // other combination falls through to the replication linkage path.
		  if ((comboFieldSourceTypeIndex > 0) && (comboFieldOutputTargetIndex == 0)) {
			// Select input fields only
			labelState.setText(currEnv.Lang.GetText("Query of input fields"));
			ArrayList<RepoInputField> showInputFields = new ArrayList<RepoInputField>();
			thread = SWTHelper.runBackgroundTask(dialog.getDisplay(), new Runnable() {
				@Override
				public void run() {
					ArrayList<RepoInputField> result = queryInputFields(showView, bAbort);
					// A null result is treated the same as a cancel, so the view shows "No filter
					// applied, yet...".
					if (!bAbort[0] && (result != null)) {
						showInputFields.addAll(result);
					}
					else {
						bAbort[0] = true;
					}
				}
			});
			// Pumps SWT events while the query thread runs so the Cancel button stays responsive.
			// The loop stops waiting as soon as bAbort is set and does not join the thread.
			while (thread.isAlive() && !bAbort[0]) {
				if (!dialog.getDisplay().readAndDispatch()) {
					dialog.getDisplay().sleep();
				}
			}
			if (!bAbort[0] && (showInputFields != null)) {
				if (showInputFields.size() == 0) {
					rightSide.MakeHeader(resultView, currEnv.Lang.GetText("No fields meet the criteria."), SWT.CENTER, mediumHeaderSize, 1);
				}
				else {
					labelState.setText(currEnv.Lang.GetText("Query of input tables"));
					// Criteria for the input tables
					// InputTableSourceType trimmed from counter
					final String InputTableSourceType = (comboFieldSourceTypeIndex == 1) ? "" : trimCounter(comboFieldSourceType.getText());
					String name = rightSide.getContentOfControl(showView, "FIELDTABLEINPUTNAME").trim();
					// A non-empty name becomes a substring pattern, e.g. "cust" becomes "%cust%".
					// An empty name stays empty.
					final String InputTableName = name.isEmpty() ? "" : "%" + name + "%";
					String validity = trimCounter(rightSide.getContentOfControl(showView, "MOREFIELDINPUT_VALID"));
					final String ValidFrom = getValidFrom(validity);
					final String ValidUntil = getValidUntil(validity);

					thread = SWTHelper.runBackgroundTask(dialog.getDisplay(), new Runnable() {
						@Override
						public void run() {
							InputTablesCache = RepoInputTable.get(currEnv.GroupId, InputTableSourceType, InputTableName, ValidFrom, ValidUntil);
						}
					});
					while (thread.isAlive() && !bAbort[0]) {
						if (!dialog.getDisplay().readAndDispatch()) {
							dialog.getDisplay().sleep();
						}
					}
					if ((InputTablesCache == null) || bAbort[0]) {
						rightSide.MakeHeader(resultView, currEnv.Lang.GetText("No filter applied, yet..."), SWT.CENTER, mediumHeaderSize, 1);
					}
					else {
						labelState.setText(currEnv.Lang.GetText("Building result view"));
						// One dispatch lets the "Building result view" label paint before the
						// result view is built on the UI thread.
						dialog.getDisplay().readAndDispatch();
						showResultInputFields(showView, showInputFields);
					}
				}
			}
			else {
				rightSide.MakeHeader(resultView, currEnv.Lang.GetText("No filter applied, yet..."), SWT.CENTER, mediumHeaderSize, 1);
			}
			// Every exit must lay out the results and remove the waiting dialog, which restores
			// dialogSave as the active dialog.
			resultView.layout();
			rightSide.removeDialog(dialog, dialogSave);
			return;
		}
		else if ((comboFieldSourceTypeIndex == 0) && (comboFieldOutputTargetIndex > 0)) {
			// Select output fields only
			labelState.setText(currEnv.Lang.GetText("Query of output fields"));
			ArrayList<RepoOutputField> showOutputFields = new ArrayList<RepoOutputField>();
			thread = SWTHelper.runBackgroundTask(dialog.getDisplay(), new Runnable() {
				@Override
				public void run() {
					ArrayList<RepoOutputField> result = queryOutputFields(showView, bAbort);
					if (!bAbort[0] && (result != null)) {
						showOutputFields.addAll(result);
					}
					else {
						bAbort[0] = true;
					}
				}
			});
			while (thread.isAlive() && !bAbort[0]) {
				if (!dialog.getDisplay().readAndDispatch()) {
					dialog.getDisplay().sleep();
				}
			}
			if (!bAbort[0] && (showOutputFields != null)) {
				if (showOutputFields.size() == 0) {
					rightSide.MakeHeader(resultView, currEnv.Lang.GetText("No fields meet the criteria."), SWT.CENTER, mediumHeaderSize, 1);
				}
				else {
					labelState.setText(currEnv.Lang.GetText("Query of output tables"));
					// Criteria for the output tables
					// OutputTableOutputTarget trimmed from counter
					final String OutputTableOutputTarget = (comboFieldOutputTargetIndex == 1) ? "" : trimCounter(comboFieldOutputTarget.getText());
					String name = rightSide.getContentOfControl(showView, "FIELDTABLEOUTPUTNAME").trim();
					final String OutputTableName = name.isEmpty() ? "" : "%" + name + "%";
					String validity = trimCounter(rightSide.getContentOfControl(showView, "MOREFIELDOUTPUT_VALID"));
					final String ValidFrom = getValidFrom(validity);
					final String ValidUntil = getValidUntil(validity);
					thread = SWTHelper.runBackgroundTask(dialog.getDisplay(), new Runnable() {
						@Override
						public void run() {
							OutputTablesCache = RepoOutputTable.get(currEnv.GroupId, OutputTableOutputTarget, OutputTableName, ValidFrom, ValidUntil);
						}
					});
					while (thread.isAlive() && !bAbort[0]) {
						if (!dialog.getDisplay().readAndDispatch()) {
							dialog.getDisplay().sleep();
						}
					}
					if ((OutputTablesCache == null) || bAbort[0]) {
						rightSide.MakeHeader(resultView, currEnv.Lang.GetText("No filter applied, yet..."), SWT.CENTER, mediumHeaderSize, 1);
					}
					else {
						labelState.setText(currEnv.Lang.GetText("Building result view"));
						dialog.getDisplay().readAndDispatch();
						showResultOutputFields(showView, showOutputFields);
					}
				}
			}
			else {
				rightSide.MakeHeader(resultView, currEnv.Lang.GetText("No filter applied, yet..."), SWT.CENTER, mediumHeaderSize, 1);
			}
			resultView.layout();
			rightSide.removeDialog(dialog, dialogSave);
			return;
		}

		// Select REPLICATION LINKAGES
		labelState.setText(currEnv.Lang.GetText("Query of replication linkages"));
		// Build parameters for Query of RepoReplicationLinkage
		String name;
		// The linkage path gets here with both combos on "none", or both on a value above "none".
		// Index 1 again means no restriction.
		final String InputTableSourceType = (comboFieldSourceTypeIndex == 1) ? "" : trimCounter(comboFieldSourceType.getText());
		name = rightSide.getContentOfControl(showView, "FIELDTABLEINPUTNAME").trim();
		final String InputTableName = name.isEmpty() ? "" : "%" + name + "%";
		name = rightSide.getContentOfControl(showView, "FIELDINPUTNAME").trim();
		final String InputFieldName = name.isEmpty() ? "" : "%" + name + "%";
		String validityString = trimCounter(rightSide.getContentOfControl(showView, "MOREFIELDINPUT_VALID"));
		// Index into szAllActiveNotActive: 0 keeps every linkage, 1 keeps only active ones and 2
		// keeps only inactive ones. The filtering happens in the loop below.
		final int InputFieldValidity = getSelectionFrom(szAllActiveNotActive, validityString); // used to filter the linkages by activity below
		final String InputFieldValidFrom = getValidFrom(validityString);
		final String InputFieldValidUntil = getValidUntil(validityString);
		// trimmedComboBoxText from counter:
		final String OutputTableOutputTarget = (comboFieldOutputTargetIndex == 1) ? "" : trimCounter(comboFieldOutputTarget.getText());
		name = rightSide.getContentOfControl(showView, "FIELDTABLEOUTPUTNAME").trim();
		final String OutputTableName = name.isEmpty() ? "" : "%" + name + "%";
		name = rightSide.getContentOfControl(showView, "FIELDOUTPUTNAME").trim();
		final String OutputFieldName = name.isEmpty() ? "" : "%" + name + "%";
		validityString = trimCounter(rightSide.getContentOfControl(showView, "MOREFIELDOUTPUT_VALID"));
		final int OutputFieldValidity = getSelectionFrom(szAllActiveNotActive, validityString); // used to filter the linkages by activity below
		final String OutputFieldValidFrom = getValidFrom(validityString);
		final String OutputFieldValidUntil = getValidUntil(validityString);

		final ArrayList<ConnectedFieldsClass> connectedFields  = new ArrayList<ConnectedFieldsClass>(); // used for intermediate results starting with ReplicationLinkages, crossing Input- and OutputField queries and finally reduced to connected IF and OF found in any of these queries.

		thread = SWTHelper.runBackgroundTask(dialog.getDisplay(), new Runnable() {
			@Override
			public void run() {
				ArrayList<RepoReplicationLinkage> ReplicationLinkages = 
						RepoReplicationLinkage.get(currEnv.GroupId, InputTableSourceType, InputTableName, OutputTableOutputTarget, OutputTableName, InputFieldName, OutputFieldName, "", "");
				if (ReplicationLinkages == null) {
					bAbort[0] = true;
					return;
				}
				for (RepoReplicationLinkage ReplicationLinkage : ReplicationLinkages) {
					if (InputFieldValidity > 0) {
						// A linkage side counts as active when validFrom <= now < validUntil. The
						// test compares timestamp strings, so they must sort in the same order as
						// TimeStamp.getNowUTC().
						boolean bIsActive = ReplicationLinkage.m_szInputValidFrom.compareTo(TimeStamp.getNowUTC()) <= 0;
						bIsActive &= ReplicationLinkage.m_szInputValidUntil.compareTo(TimeStamp.getNowUTC()) > 0;
						if ((InputFieldValidity == 1) && !bIsActive) {
							continue;  // reject not active ifs
						}
						if ((InputFieldValidity == 2) && bIsActive) {
							continue;  // reject active ifs
						}
					}
					if (OutputFieldValidity > 0) {
						boolean bIsActive = ReplicationLinkage.m_szOutputValidFrom.compareTo(TimeStamp.getNowUTC()) <= 0;
						bIsActive &= ReplicationLinkage.m_szOutputValidUntil.compareTo(TimeStamp.getNowUTC()) > 0;
						if ((OutputFieldValidity == 1) && !bIsActive) {
							continue;  // reject not active ofs
						}
						if ((OutputFieldValidity == 2) && bIsActive) {
							continue;  // reject active ofs
						}
					}
					// Only the linkage is known at this point. Fields are attached in the next two
					// steps.
					connectedFields.add(new ConnectedFieldsClass(null, ReplicationLinkage, null));
				}
				// Apply the replication linkage filter
				filterReplicationLinkagesArray(showView, connectedFields, bAbort);
			}
		});
		while (thread.isAlive() && !bAbort[0]) {
			if (!dialog.getDisplay().readAndDispatch()) {
				dialog.getDisplay().sleep();
			}
		}
		if (bAbort[0]) {
			rightSide.MakeHeader(resultView, currEnv.Lang.GetText("No filter applied, yet..."), SWT.CENTER, mediumHeaderSize, 1);
		}
		else if (connectedFields.size() == 0) {
			rightSide.MakeHeader(resultView, currEnv.Lang.GetText("No fields meet the criteria."), SWT.CENTER, mediumHeaderSize, 1);
		}
		else {
			// Fetch the input field details of the connected fields

			labelState.setText(currEnv.Lang.GetText("Query of connected input fields"));
			
			thread = SWTHelper.runBackgroundTask(dialog.getDisplay(), new Runnable() {
				@Override
				public void run() {
					ArrayList<RepoInputField> InputFields = new ArrayList<RepoInputField>();
					// Without an input table filter, fields are loaded table by table. A load is
					// skipped only when the previous linkage had the same type.name.validFrom key,
					// so the saving depends on linkages of one table being adjacent.
					if (InputTableSourceType.isEmpty() && InputTableName.isEmpty()) {
						// if no input table is selected, load the input fields of each connected table once
						String lastInputTable = "";
						for (ConnectedFieldsClass connectedField : connectedFields) {
							if (bAbort[0]) {
								break;
							}
							// Linkages whose input field name starts with "*" are never matched to
							// an input field, so their m_InputField stays null.
							if (connectedField.m_ReplicationLinkage.m_szInputFieldName.startsWith("*")) {
								continue;
							}
							// The key identifies one input table version by type, name and
							// validFrom.
							String thisInputTable = connectedField.m_ReplicationLinkage.m_szInputSourceType + "." + connectedField.m_ReplicationLinkage.m_szInputSourceName + "." + connectedField.m_ReplicationLinkage.m_szInputValidFrom;
							if (!thisInputTable.equals(lastInputTable)) {
								// load all InputFields of this table
								ArrayList<RepoInputField> result =
										RepoInputField.get(currEnv.GroupId, connectedField.m_ReplicationLinkage.m_szInputSourceType, connectedField.m_ReplicationLinkage.m_szInputSourceName, 0, "", connectedField.m_ReplicationLinkage.m_szInputValidFrom, connectedField.m_ReplicationLinkage.m_szInputValidUntil);
								if (result == null) {
									bAbort[0] = true;
									return;
								}
								InputFields.addAll(result);
								lastInputTable = thisInputTable;
							}
						}
					}
					else {
						// Otherwise load all InputFields of the selected InputTables at once
						InputFields = RepoInputField.get(currEnv.GroupId, InputTableSourceType, InputTableName, 0, "", "", "");
						if (InputFields == null) {
							bAbort[0] = true;
							return;
						}
					}
					
					// Referencing the loaded field description to the filtered fields (if possible)
					
					for (ConnectedFieldsClass connectedField : connectedFields) {
						if (bAbort[0]) {
							break;
						}
						// find matching input field of the replication linkage
						if (connectedField.m_ReplicationLinkage.m_szInputFieldName.startsWith("*")) {
							continue;
						}
						// The first equal field wins. If none is found, m_InputField stays null
						// for filterInputFieldArray to handle.
						for (RepoInputField InputField : InputFields) {
							if (InputField.equals(currEnv.GroupId, connectedField.m_ReplicationLinkage.m_szInputSourceType, connectedField.m_ReplicationLinkage.m_szInputSourceName, connectedField.m_ReplicationLinkage.m_szInputFieldName, connectedField.m_ReplicationLinkage.m_szInputValidFrom, connectedField.m_ReplicationLinkage.m_szInputValidUntil)) {
								connectedField.m_InputField = InputField;
								break;
							}
						}
						
					}
					
					// sort out InputFields which do not match the filter
					filterInputFieldArray(showView, connectedFields, bAbort);
				}
			});
			while (thread.isAlive() && !bAbort[0]) {
				if (!dialog.getDisplay().readAndDispatch()) {
					dialog.getDisplay().sleep();
				}
			}
			if (bAbort[0]) {
				rightSide.MakeHeader(resultView, currEnv.Lang.GetText("No filter applied, yet..."), SWT.CENTER, mediumHeaderSize, 1);
			}
			else if (connectedFields.size() == 0) {
				rightSide.MakeHeader(resultView, currEnv.Lang.GetText("No fields meet the criteria."), SWT.CENTER, mediumHeaderSize, 1);
			}
			else {
				// Fetch the output field details of the connected fields

				labelState.setText(currEnv.Lang.GetText("Query of connected output fields"));
				
				
				thread = SWTHelper.runBackgroundTask(dialog.getDisplay(), new Runnable() {
					@Override
					public void run() {
						ArrayList<RepoOutputField> OutputFields = new ArrayList<RepoOutputField>();
						if (OutputTableOutputTarget.isEmpty() && OutputTableName.isEmpty()) {
							// if no output table is selected, load the output fields of each connected table once
							String lastOutputTable = "";
							for (ConnectedFieldsClass connectedField : connectedFields) {
								if (bAbort[0]) {
									break;
								}
								// Same per-table loading as on the input side, keyed by target,
								// table and validFrom. No names are skipped here.
								String thisOutputTable = connectedField.m_ReplicationLinkage.m_szOutputTargetName + "." + connectedField.m_ReplicationLinkage.m_szOutputTableName + "." + connectedField.m_ReplicationLinkage.m_szOutputValidFrom;
								if (!thisOutputTable.equals(lastOutputTable)) {
									// load all OutputFields of this table
									ArrayList<RepoOutputField> result =
											RepoOutputField.get(currEnv.GroupId, connectedField.m_ReplicationLinkage.m_szOutputTargetName, connectedField.m_ReplicationLinkage.m_szOutputTableName, 0, "", connectedField.m_ReplicationLinkage.m_szOutputValidFrom, connectedField.m_ReplicationLinkage.m_szOutputValidUntil);
									if (result == null) {
										bAbort[0] = true;
										return;
									}
									OutputFields.addAll(result);
									lastOutputTable = thisOutputTable;
								}
							}
						}
						else {
							// Otherwise load the OutputFields of the selected OutputTables at once
							OutputFields = RepoOutputField.get(currEnv.GroupId, OutputTableOutputTarget, OutputTableName, 0, OutputFieldName, "", "");
							if (OutputFields == null) {
								bAbort[0] = true;
								return;
							}
						}
						
						// Referencing the loaded field description to the filtered fields (if possible)
						
						for (ConnectedFieldsClass connectedField : connectedFields) {
							if (bAbort[0]) {
								break;
							}
							// find matching output field of the replication linkage
							for (RepoOutputField OutputField : OutputFields) {
								if (OutputField.equals(currEnv.GroupId, connectedField.m_ReplicationLinkage.m_szOutputTargetName, connectedField.m_ReplicationLinkage.m_szOutputTableName, connectedField.m_ReplicationLinkage.m_szOutputFieldName, connectedField.m_ReplicationLinkage.m_szOutputValidFrom, connectedField.m_ReplicationLinkage.m_szOutputValidUntil)) {
									connectedField.m_OutputField = OutputField;
									break;
								}
							}
							
						}

						// sort out OutputFields which do not match the filter
						filterOutputFieldArray(showView, connectedFields, bAbort);
					}
				});
				while (thread.isAlive() && !bAbort[0]) {
					if (!dialog.getDisplay().readAndDispatch()) {
						dialog.getDisplay().sleep();
					}
				}
				if (bAbort[0]) {
					rightSide.MakeHeader(resultView, currEnv.Lang.GetText("No filter applied, yet..."), SWT.CENTER, mediumHeaderSize, 1);
				}
				else if (connectedFields.size() == 0) {
					rightSide.MakeHeader(resultView, currEnv.Lang.GetText("No fields meet the criteria."), SWT.CENTER, mediumHeaderSize, 1);
				}
				else {
					// Fetch the input tables of the selection

					labelState.setText(currEnv.Lang.GetText("Query of input tables"));
					
					thread = SWTHelper.runBackgroundTask(dialog.getDisplay(), new Runnable() {
						@Override
						public void run() {
							// The table caches are queried only after both field filters have left
							// something to show. The table validity comes from the field validity
							// selection.
							InputTablesCache = RepoInputTable.get(currEnv.GroupId, InputTableSourceType, InputTableName, InputFieldValidFrom, InputFieldValidUntil);
						}
					});
					while (thread.isAlive() && !bAbort[0]) {
						if (!dialog.getDisplay().readAndDispatch()) {
							dialog.getDisplay().sleep();
						}
					}
					// A null cache shows the same message as a cancel.
					if ((InputTablesCache == null) || bAbort[0]) {
						rightSide.MakeHeader(resultView, currEnv.Lang.GetText("No filter applied, yet..."), SWT.CENTER, mediumHeaderSize, 1);
					}
					else {
						labelState.setText(currEnv.Lang.GetText("Query of output tables"));
						
						thread = SWTHelper.runBackgroundTask(dialog.getDisplay(), new Runnable() {
							@Override
							public void run() {
								OutputTablesCache = RepoOutputTable.get(currEnv.GroupId, OutputTableOutputTarget, OutputTableName, OutputFieldValidFrom, OutputFieldValidUntil);
							}
						});
						while (thread.isAlive() && !bAbort[0]) {
							if (!dialog.getDisplay().readAndDispatch()) {
								dialog.getDisplay().sleep();
							}
						}
						if ((OutputTablesCache == null) || bAbort[0]) {
							rightSide.MakeHeader(resultView, currEnv.Lang.GetText("No filter applied, yet..."), SWT.CENTER, mediumHeaderSize, 1);
						}
						else {
							labelState.setText(currEnv.Lang.GetText("Building result view"));
							dialog.getDisplay().readAndDispatch();
							showResultConnectedFields(showView, connectedFields);
						}
					}
				}
			}
		}
		// Common exit of the linkage path, in the same order as the early returns.
		resultView.layout();
		rightSide.removeDialog(dialog, dialogSave);
		return;
	}
}

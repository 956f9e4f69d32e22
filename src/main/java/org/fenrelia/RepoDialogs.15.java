package org.fenrelia;

import java.awt.datatransfer.ClipboardOwner;
import java.util.ArrayList;
import java.util.Properties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

public class RepoDialogs implements ClipboardOwner
{
	/**
	 * rightSide below is read from currEnv during field initialization, so currEnv must stay
	 * declared first.
	 */
	private Environment currEnv = Dashboard.getEnvironment();						// Dashboard environment
	
	final RightSide rightSide = currEnv.mainRightSide;
	
	final double[] dbColumnSizes4Cols = { 0.25, 0.75, 16, 16 };
	
	Properties Props = new Properties();

	private void createReplicationLinkageSectionProcessing(	Composite dialog, 
								RepoReplicationLinkage ThisReplicationLinkage,
								RepoReplicationLinkage OriginalReplicationLinkage)
	{
		// saveTestListener reads this property on every Modify event. It must be "Y" before any
		// listener can fire.
		Props.setProperty("EnableModifyListener", "Y");
		Composite compositeProcessing = rightSide.prepareExpandBarDialog(dialog, 512, 3, "BAR",3,400);
		
		// Processing
		Table tableProcessing = rightSide.MakeTable(	compositeProcessing, 
							67600,
							new String[]{"", "", "", ""},
							3,
							"TABLE_PROCESSING");
		tableProcessing.setLinesVisible(true);
		tableProcessing.setHeaderVisible(false);

		String szSetting = currEnv.Lang.GetText("Setting", new Object[0]);
		final TableItem itemProc_1 = rightSide.MakeTableItem(tableProcessing, SWT.NULL, new String[]{ "1. " + szSetting, "", "", ""} );
		final TableItem itemProc_2 = rightSide.MakeTableItem(tableProcessing, SWT.NULL, new String[]{ "2. " + szSetting, "", "", ""} );
		final TableItem itemProc_3 = rightSide.MakeTableItem(tableProcessing, SWT.NULL, new String[]{ "3. " + szSetting, "", "", ""} );
		final TableItem itemProc_4 = rightSide.MakeTableItem(tableProcessing, SWT.NULL, new String[]{ "4. " + szSetting, "", "", ""} );


		rightSide.sizeTable(tableProcessing, dbColumnSizes4Cols);
		
		// Setting 1 has no up arrow and setting 4 has no down arrow. The move listeners ignore
		// clicks on those cells as well.
		itemProc_2.setImage(2, RightSide.getImage("arrow_up_16x16.png"));
		itemProc_3.setImage(2, RightSide.getImage("arrow_up_16x16.png"));
		itemProc_4.setImage(2, RightSide.getImage("arrow_up_16x16.png"));
		itemProc_1.setImage(3, RightSide.getImage("arrow_down_16x16.png"));
		itemProc_2.setImage(3, RightSide.getImage("arrow_down_16x16.png"));
		itemProc_3.setImage(3, RightSide.getImage("arrow_down_16x16.png"));

		rightSide.addTableItemToolTip(dialog, tableProcessing, itemProc_2, 2, currEnv.Lang.GetText("Moves this entry one position up.", new Object[0]));
		rightSide.addTableItemToolTip(dialog, tableProcessing, itemProc_3, 2, currEnv.Lang.GetText("Moves this entry one position up.", new Object[0]));
		rightSide.addTableItemToolTip(dialog, tableProcessing, itemProc_4, 2, currEnv.Lang.GetText("Moves this entry one position up.", new Object[0]));
		rightSide.addTableItemToolTip(dialog, tableProcessing, itemProc_1, 3, currEnv.Lang.GetText("Moves this entry one position down.", new Object[0]));
		rightSide.addTableItemToolTip(dialog, tableProcessing, itemProc_2, 3, currEnv.Lang.GetText("Moves this entry one position down.", new Object[0]));
		rightSide.addTableItemToolTip(dialog, tableProcessing, itemProc_3, 3, currEnv.Lang.GetText("Moves this entry one position down.", new Object[0]));
		
		BOSExpandItem expItem = rightSide.setExpandItem(	compositeProcessing, 
																-1, 
																currEnv.Lang.GetText("Processing", new Object[0]), 
																null, 
																"EXPANDITEM_PROCESSING",
																GetExpandItemStatus("REPLICATIONLINKAGE", "EXPANDITEM_PROCESSING"));
		
		Listener SettingsListener = new Listener()
		{
			public void handleEvent(Event event)
			{
				TableItem item = (TableItem)event.item;
				
				if (item.equals(itemProc_1) || item.equals(itemProc_2) || item.equals(itemProc_3) || item.equals(itemProc_4))
				{
					int nSetting;
					nSetting = item.equals(itemProc_1) ? 1 : item.equals(itemProc_2) ? 2 : item.equals(itemProc_3) ? 3 : 4;
					// The 1 passed here is the same section argument used with getContentTexts,
					// copyToClipboard and canCopyFromClipboard throughout this method.
					RepoProcParmDialog dlg = RepoProcParmDialog.prepareDialog(ThisReplicationLinkage, 1, nSetting);
					boolean bChanged = dlg.showDialog();
					if (bChanged)
					{		
						// A null array leaves all rows unchanged, and a null entry keeps that
						// row's previous text. Four entries are read whenever the array is not
						// null.
						String[] szProcessingContents = RepoProcParmDialog.getContentTexts(ThisReplicationLinkage, 1);
						if(szProcessingContents != null)
						{
							if (szProcessingContents[0] != null)	itemProc_1.setText(1, szProcessingContents[0]);
							if (szProcessingContents[1] != null)	itemProc_2.setText(1, szProcessingContents[1]);
							if (szProcessingContents[2] != null)	itemProc_3.setText(1, szProcessingContents[2]);
							if (szProcessingContents[3] != null)	itemProc_4.setText(1, szProcessingContents[3]);
						}
						// Lets saveTestListener re-evaluate the Save button and the section
						// height.
						tableProcessing.notifyListeners(SWT.Modify, event);
					}
				}
			}
		};
		
		// Column 1 opens the parameter dialog, column 2 moves up and column 3 moves down.
		rightSide.addTableClickEvent(tableProcessing,1, SettingsListener);
		
		//---- Move up
		
		Listener MoveUpListener = new Listener()
		{
			public void handleEvent(Event event)
			{
				TableItem item = (TableItem)event.item;
				
				if (item.equals(itemProc_2) || item.equals(itemProc_3) || item.equals(itemProc_4))
				{
					int nSetting;
					nSetting = item.equals(itemProc_2) ? 2 : item.equals(itemProc_3) ? 3 : 4;
					boolean bOutOfTheBlueLinkage = ThisReplicationLinkage.m_szInputFieldName.equals("*NOSOURCE*");
					RepoProcParmDialog dlg = RepoProcParmDialog.prepareDialog(ThisReplicationLinkage, 1, nSetting);
					// Moving setting 2 up makes it the first setting, so on a *NOSOURCE* linkage
					// the entry at index nSetting - 1 (index 1) is checked before the swap. The
					// first setting of such a linkage must not reference an input field.
					if (bOutOfTheBlueLinkage && (nSetting == 2) && 
								dlg.parameterReferencesInputField(dlg.nSettingType[nSetting - 1], dlg.szSettingParm[nSetting - 1]))
					{
						MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(),SWT.ICON_INFORMATION | SWT.OK);
						String szMsg = currEnv.Lang.GetText("The first processing setting of a replication link with no source is not allowed to have a reference to an input field.", new Object[0]);
						messageBox.setText(Dashboard.ProductName);
						messageBox.setMessage(szMsg);
						messageBox.open();
						return;
					}
					// Swaps this setting with the one above, in 1-based positions: moving setting
					// 3 up calls switchContent(2, 3).
					dlg.switchContent(nSetting - 1, nSetting);
					String[] szProcessingContents = RepoProcParmDialog.getContentTexts(ThisReplicationLinkage, 1);
					if(szProcessingContents != null)
					{
						if (szProcessingContents[0] != null)	itemProc_1.setText(1, szProcessingContents[0]);
						if (szProcessingContents[1] != null)	itemProc_2.setText(1, szProcessingContents[1]);
						if (szProcessingContents[2] != null)	itemProc_3.setText(1, szProcessingContents[2]);
						if (szProcessingContents[3] != null)	itemProc_4.setText(1, szProcessingContents[3]);
					}
					tableProcessing.notifyListeners(SWT.Modify, event);
				}
			}
		};
		
		rightSide.addTableClickEvent(tableProcessing,2, MoveUpListener);
		
		//---- Move down
		
		Listener MoveDownListener = new Listener()
		{
			public void handleEvent(Event event)
			{
				TableItem item = (TableItem)event.item;
				
				if (item.equals(itemProc_1) || item.equals(itemProc_2) || item.equals(itemProc_3))
				{
					int nSetting;
					nSetting = item.equals(itemProc_1) ? 1 : item.equals(itemProc_2) ? 2 : 3;
					boolean bOutOfTheBlueLinkage = ThisReplicationLinkage.m_szInputFieldName.equals("*NOSOURCE*");
					RepoProcParmDialog dlg = RepoProcParmDialog.prepareDialog(ThisReplicationLinkage, 1, nSetting);
					// Moving setting 1 down brings setting 2 into first place, so the check reads
					// index nSetting (index 1), the entry that would become first.
					if (bOutOfTheBlueLinkage && (nSetting == 1) && 
						dlg.parameterReferencesInputField(dlg.nSettingType[nSetting], dlg.szSettingParm[nSetting]))
					{
						MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(),SWT.ICON_INFORMATION | SWT.OK);
						String szMsg = currEnv.Lang.GetText("The first processing setting of a replication link with no source is not allowed to have a reference to an input field.", new Object[0]);
						messageBox.setText(Dashboard.ProductName);
						messageBox.setMessage(szMsg);
						messageBox.open();
						return;
					}
					// Swaps this setting with the one below: moving setting 2 down calls
					// switchContent(2, 3).
					dlg.switchContent(nSetting, nSetting + 1);
					String[] szProcessingContents = RepoProcParmDialog.getContentTexts(ThisReplicationLinkage, 1);
					if(szProcessingContents != null)
					{
						if (szProcessingContents[0] != null)	itemProc_1.setText(1, szProcessingContents[0]);
						if (szProcessingContents[1] != null)	itemProc_2.setText(1, szProcessingContents[1]);
						if (szProcessingContents[2] != null)	itemProc_3.setText(1, szProcessingContents[2]);
						if (szProcessingContents[3] != null)	itemProc_4.setText(1, szProcessingContents[3]);
					}
					tableProcessing.notifyListeners(SWT.Modify, event);
				}
			}
		};
		
		rightSide.addTableClickEvent(tableProcessing,3, MoveDownListener);
		
		// Initial fill of the table from the linkage, done once the listeners are in place.
		String[] szProcessingContents = RepoProcParmDialog.getContentTexts(ThisReplicationLinkage, 1);
		if(szProcessingContents != null)
		{
			if (szProcessingContents[0] != null)	itemProc_1.setText(1, szProcessingContents[0]);
			if (szProcessingContents[1] != null)	itemProc_2.setText(1, szProcessingContents[1]);
			if (szProcessingContents[2] != null)	itemProc_3.setText(1, szProcessingContents[2]);
			if (szProcessingContents[3] != null)	itemProc_4.setText(1, szProcessingContents[3]);
		}
			
		//---- Clipboard
			
		Listener ClipboardListener = new Listener()
		{
			public void handleEvent(Event event)
			{
				CLabel button = (CLabel) event.widget;
				String szTooltip = button.getToolTipText();
				// The buttons are told apart only by their localized tooltip. Each text compared
				// here must be the same string passed to expItem.addButton below; changing it on
				// one side only makes that button do nothing.
				if (szTooltip.equals(currEnv.Lang.GetText("Cuts the content of this section to the clipboard.", new Object[0])))
				{
					// Mutes saveTestListener during the rewrite. A single Modify follows once the
					// property is back to "Y".
					Props.setProperty("EnableModifyListener", "N");
					CLabel buttonPaste = (CLabel) Props.get("PasteButtonProc");
					copyToClipboard(ThisReplicationLinkage, 1);
					// Cut clears the section to the same defaults the reset button uses: type 1
					// and empty parameters.
					ThisReplicationLinkage.m_nConvertProcType = 1;
					ThisReplicationLinkage.m_szConvertProcParms = "";
					String[] szProcessingContents = RepoProcParmDialog.getContentTexts(ThisReplicationLinkage, 1);
					if(szProcessingContents != null)
					{
						if (szProcessingContents[0] != null)	itemProc_1.setText(1, szProcessingContents[0]);
						if (szProcessingContents[1] != null)	itemProc_2.setText(1, szProcessingContents[1]);
						if (szProcessingContents[2] != null)	itemProc_3.setText(1, szProcessingContents[2]);
						if (szProcessingContents[3] != null)	itemProc_4.setText(1, szProcessingContents[3]);
					}
					// The paste button tracks whether the clipboard now holds content for this
					// section.
					if (canCopyFromClipboard(1))
					{
						buttonPaste.setEnabled(true); 
						buttonPaste.setImage(RightSide.getImage("paste_from_clipboard_16x16.png"));	
					} else {
						buttonPaste.setEnabled(false); 
						buttonPaste.setImage(RightSide.getImage("paste_from_clipboard_16x16.png", true));													
					}
					Props.setProperty("EnableModifyListener", "Y");
					tableProcessing.notifyListeners(SWT.Modify, null);
				} 
				else if (szTooltip.equals(currEnv.Lang.GetText("Copies the content of this section to the clipboard.", new Object[0]))) {
					CLabel buttonPaste = (CLabel) Props.get("PasteButtonProc");
					copyToClipboard(ThisReplicationLinkage, 1);
					if (canCopyFromClipboard(1))
					{
						buttonPaste.setEnabled(true); 
						buttonPaste.setImage(RightSide.getImage("paste_from_clipboard_16x16.png"));	
					} else {
						buttonPaste.setEnabled(false); 
						buttonPaste.setImage(RightSide.getImage("paste_from_clipboard_16x16.png", true));													
					}
				}
				else if (szTooltip.equals(currEnv.Lang.GetText("Pastes the content of the clipboard to this section.", new Object[0]))) {
					
					if (ThisReplicationLinkage.m_szInputFieldName.equals("*NOSOURCE*"))
					{
						// The clipboard is first pasted into a copy, so a paste rejected by either
						// check leaves ThisReplicationLinkage untouched.
						RepoReplicationLinkage TempReplicationLinkage = new RepoReplicationLinkage(ThisReplicationLinkage);
						copyFromClipboard(TempReplicationLinkage, 1);
						// Processing settings of the type flagged by checkProcessingType cannot go
						// onto a linkage with no source.
						if (RepoProcParmDialog.checkProcessingType(TempReplicationLinkage, 1))
						{
							MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(),SWT.ICON_INFORMATION | SWT.OK);
							String szMsg = currEnv.Lang.GetText("Key Id management type Processing settings cannot be copied to a replication link with no source.", new Object[0]);
							messageBox.setText(Dashboard.ProductName);
							messageBox.setMessage(szMsg);
							messageBox.open();
							return;
						}
						RepoProcParmDialog dlg = RepoProcParmDialog.prepareDialog(TempReplicationLinkage, 1, 1);
						// Index 0 is the first setting.
						if (dlg.parameterReferencesInputField(dlg.nSettingType[0], dlg.szSettingParm[0]))
						{
							MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(),SWT.ICON_INFORMATION | SWT.OK);
							String szMsg = currEnv.Lang.GetText("Processing settings using a reference to an input field for the first setting cannot be copied to a replication link with no source.", new Object[0]);
							messageBox.setText(Dashboard.ProductName);
							messageBox.setMessage(szMsg);
							messageBox.open();
							return;
						}
					}
					copyFromClipboard(ThisReplicationLinkage, 1);
					Props.setProperty("EnableModifyListener", "N");
					String[] szProcessingContents = RepoProcParmDialog.getContentTexts(ThisReplicationLinkage, 1);
					if(szProcessingContents != null)
					{
						if (szProcessingContents[0] != null)	itemProc_1.setText(1, szProcessingContents[0]);
						if (szProcessingContents[1] != null)	itemProc_2.setText(1, szProcessingContents[1]);
						if (szProcessingContents[2] != null)	itemProc_3.setText(1, szProcessingContents[2]);
						if (szProcessingContents[3] != null)	itemProc_4.setText(1, szProcessingContents[3]);
					}
					Props.setProperty("EnableModifyListener", "Y");
					tableProcessing.notifyListeners(SWT.Modify, null);
				}
				else if (szTooltip.equals(currEnv.Lang.GetText("Resets all entries in the current section to their default values.", new Object[0]))) {
					Props.setProperty("EnableModifyListener", "N");
					ThisReplicationLinkage.m_nConvertProcType = 1;
					ThisReplicationLinkage.m_szConvertProcParms = "";
					String[] szProcessingContents = RepoProcParmDialog.getContentTexts(ThisReplicationLinkage, 1);
					if(szProcessingContents != null)
					{
						if (szProcessingContents[0] != null)	itemProc_1.setText(1, szProcessingContents[0]);
						if (szProcessingContents[1] != null)	itemProc_2.setText(1, szProcessingContents[1]);
						if (szProcessingContents[2] != null)	itemProc_3.setText(1, szProcessingContents[2]);
						if (szProcessingContents[3] != null)	itemProc_4.setText(1, szProcessingContents[3]);
					}
					Props.setProperty("EnableModifyListener", "Y");
					tableProcessing.notifyListeners(SWT.Modify, null);
				}
				else if (szTooltip.equals(currEnv.Lang.GetText("Fills following fields using the content of the current section.", new Object[0]))) {

					Listener contextMenuListener = new Listener() 
					{
						public void handleEvent(Event e) 
						{
							MenuItem item = (MenuItem) e.widget;
							if(item != null)
							{
								String szData = (String) item.getData();
								if (szData.equals("$ALL$"))
								{
									ArrayList<RepoReplicationLinkage> Linkages = RepoReplicationLinkage.get(
											ThisReplicationLinkage.m_szGroupId,
											ThisReplicationLinkage.m_szInputSourceType,
											ThisReplicationLinkage.m_szInputSourceName,
											"",
											"",
											ThisReplicationLinkage.m_szInputFieldName,
											"",
											ThisReplicationLinkage.m_szInputValidFrom,
											"");
									if( Linkages != null  && Linkages.size() > 0)
									{
										for (int nLinkages = 0; nLinkages < Linkages.size(); nLinkages++)
										{							
											RepoReplicationLinkage Linkage = Linkages.get(nLinkages);
											if (!Linkage.equals(ThisReplicationLinkage))		// Do not copy to itself
											{
												RepoReplicationLinkage ChangedLinkage = Linkage.clone();
												ChangedLinkage.m_nConvertProcType = ThisReplicationLinkage.m_nConvertProcType;
												ChangedLinkage.m_szConvertProcParms = ThisReplicationLinkage.m_szConvertProcParms;
												changeRepoReplicationLinkage(Linkage, ChangedLinkage, false, true);								
												// Records that linkages other than this one were
												// changed.
												Props.setProperty("ChangedOtherReplicationLinks", "Y");
											}
										}
										Linkages.clear();
									}
								}
								else if (szData.startsWith("COPY_TO_"))
								{
									// 8 is the length of "COPY_TO_", the tag set on the Copy to
									// items below.
									String szField = szData.substring(8);
									ArrayList<RepoReplicationLinkage> Linkages = RepoReplicationLinkage.get(
																					ThisReplicationLinkage.m_szGroupId,
																					ThisReplicationLinkage.m_szInputSourceType,
																					ThisReplicationLinkage.m_szInputSourceName,
																					ThisReplicationLinkage.m_szOutputTargetName,
																					ThisReplicationLinkage.m_szOutputTableName,
																					szField,
																					"",
																					ThisReplicationLinkage.m_szInputValidFrom,
																					ThisReplicationLinkage.m_szOutputValidFrom);
									if( Linkages != null  && Linkages.size() > 0)
									{
										// Only the first matching linkage is changed.
										RepoReplicationLinkage Linkage = Linkages.get(0);
										RepoReplicationLinkage ChangedLinkage = Linkage.clone();
										ChangedLinkage.m_nConvertProcType = ThisReplicationLinkage.m_nConvertProcType;
										ChangedLinkage.m_szConvertProcParms = ThisReplicationLinkage.m_szConvertProcParms;
										changeRepoReplicationLinkage(Linkage, ChangedLinkage, false, true);								
										Linkages.clear();
										Props.setProperty("ChangedOtherReplicationLinks", "Y");
									}
								}
								else if (szData.startsWith("FILL_UPTO_"))
								{
									// 10 is the length of "FILL_UPTO_", the tag set on the Fill up
									// to items below.
									String szField = szData.substring(10);
									@SuppressWarnings("unchecked")
									ArrayList<RepoInputField> InputFields = (ArrayList<RepoInputField>) item.getData("InputFields");
									if(InputFields != null)
									{
										int nStartPos = 0;
										int nEndPos = 0;
										for (RepoInputField InputField : InputFields)
										{
											if (InputField.m_szFieldName.equals(ThisReplicationLinkage.m_szInputFieldName))
											{
												nStartPos = InputField.m_nFieldSequence;
											}
											if (InputField.m_szFieldName.equals(szField))
											{
												nEndPos = InputField.m_nFieldSequence;
											}
										}
										// A sequence of 0 means the field was not found. Targets
										// at or before the current field are ignored.
										if ((nStartPos != 0) && (nEndPos > nStartPos))
										{
											ArrayList<RepoReplicationLinkage> AllLinkages = null;
											// With more than 20 fields in range, one query with an
											// empty field name replaces one query per field. For
											// start 3 and end 30 that is one read instead of 27.
											if ((nEndPos - nStartPos) > 20)
											{
												// Optimize for the case that this might be a long run; if there are more than 20 fields
												// we read all the linkages once and work on the resultset

												AllLinkages = RepoReplicationLinkage.get(
														ThisReplicationLinkage.m_szGroupId,
														ThisReplicationLinkage.m_szInputSourceType,
														ThisReplicationLinkage.m_szInputSourceName,
														ThisReplicationLinkage.m_szOutputTargetName,
														ThisReplicationLinkage.m_szOutputTableName,
														"",
														"",
														ThisReplicationLinkage.m_szInputValidFrom,
														ThisReplicationLinkage.m_szOutputValidFrom);
											}
											// The loop stops at the first field past nEndPos, so
											// it relies on InputFields being in ascending
											// m_nFieldSequence order. Fields after the current
											// one, up to and including the target, are filled:
											// start 5 and end 9 fill sequences 6 to 9.
											for (RepoInputField InputField : InputFields)
											{
												if (InputField.m_nFieldSequence > nEndPos)
												{
													break;
												}
												else if (InputField.m_nFieldSequence > nStartPos)
												{
													RepoReplicationLinkage Linkage = 			null;
													if (AllLinkages != null)
													{
														for (RepoReplicationLinkage run : AllLinkages)
														{
															if (run.m_szInputFieldName.equals(InputField.m_szFieldName))
															{
																Linkage = run;
																break;
															}
														}
													} else {
														ArrayList<RepoReplicationLinkage> Linkages = RepoReplicationLinkage.get(
																										ThisReplicationLinkage.m_szGroupId,
																										ThisReplicationLinkage.m_szInputSourceType,
																										ThisReplicationLinkage.m_szInputSourceName,
																										ThisReplicationLinkage.m_szOutputTargetName,
																										ThisReplicationLinkage.m_szOutputTableName,
																										InputField.m_szFieldName,
																										"",
																										ThisReplicationLinkage.m_szInputValidFrom,
																										ThisReplicationLinkage.m_szOutputValidFrom);
														if( Linkages != null  && Linkages.size() > 0)
														{
															// This path clones the query result, while the
															// AllLinkages path uses the list element itself. In
															// both cases only a further clone is edited and
															// passed together with the found linkage.
															Linkage = Linkages.get(0).clone();
														}
														if (Linkages != null)
														{
															Linkages.clear();
														}
													}
													if (Linkage != null)
													{
														RepoReplicationLinkage ChangedLinkage = Linkage.clone();
														ChangedLinkage.m_nConvertProcType = ThisReplicationLinkage.m_nConvertProcType;
														ChangedLinkage.m_szConvertProcParms = ThisReplicationLinkage.m_szConvertProcParms;
														changeRepoReplicationLinkage(Linkage, ChangedLinkage, false, true);								
														Props.setProperty("ChangedOtherReplicationLinks", "Y");
													}
												}
											}
											if (AllLinkages != null)
											{
												AllLinkages.clear();
											}
										}											
									}
								}				
							}
						}
					};
					
					// The menu is rebuilt on every click of this button and replaces the table's
					// previous menu. setVisible at the end opens it.
					Menu menuTable = new Menu(tableProcessing); 
					tableProcessing.setMenu(menuTable); 
					
					String szText = currEnv.Lang.GetText("All linkages of input field ", new Object[0]) + ThisReplicationLinkage.m_szInputFieldName;
					MenuItem miTest = new MenuItem(menuTable, SWT.NONE); 
					miTest.setText(szText); 
					miTest.setData("$ALL$");
					miTest.addListener(SWT.Selection, contextMenuListener);
					
					new MenuItem(menuTable, SWT.SEPARATOR);

					String[] szFieldList = null;
					int nCount = 0;
					ArrayList<RepoInputField> Fields = RepoInputField.get(
																ThisReplicationLinkage.m_szGroupId, 
															ThisReplicationLinkage.m_szInputSourceType, 
															ThisReplicationLinkage.m_szInputSourceName, 
																	0, 
																	"",
														ThisReplicationLinkage.m_szInputValidFrom,
														ThisReplicationLinkage.m_szInputValidUntil);
					if( Fields != null )
					{
						// Only fields listed after the current input field are collected. nCount
						// counts them, while szFieldList is sized for all fields. If the current
						// field is not in the list, both submenus stay empty.
						boolean bUse = false;
						szFieldList = new String[Fields.size()];
						for (int nField = 0; nField < Fields.size(); nField++)
						{
							RepoInputField Field = Fields.get(nField);
							if (bUse) szFieldList[nCount++] = Field.m_szFieldName;
							if (Field.m_szFieldName.equals(ThisReplicationLinkage.m_szInputFieldName)) bUse = true;
						}
					}
					
					if (szFieldList != null)
					{
						MenuItem miCopyTo;
						miCopyTo = new MenuItem(menuTable, SWT.CASCADE); 
						Menu menuCopyTo = new Menu(menuTable);
						miCopyTo.setMenu(menuCopyTo); 
						miCopyTo.setText(currEnv.Lang.GetText("Copy to...", new Object[0]));
						for (int i = 0; i < nCount; i++)
						{
							miTest = new MenuItem(menuCopyTo, SWT.NONE); 
							miTest.setText(szFieldList[i]); 
							miTest.setData("COPY_TO_" + szFieldList[i]);
							miTest.addListener(SWT.Selection, contextMenuListener);
						}
						MenuItem miFillUpTo = new MenuItem(menuTable, SWT.CASCADE); 
						Menu menuFillUpto = new Menu(menuTable);
						miFillUpTo.setMenu(menuFillUpto); 
						miFillUpTo.setText(currEnv.Lang.GetText("Fill up to...", new Object[0]));
						for (int i = 0; i < nCount; i++)
						{
							miTest = new MenuItem(menuFillUpto, SWT.NONE); 
							miTest.setText(szFieldList[i]); 
							miTest.setData("FILL_UPTO_" + szFieldList[i]);
							// Every fill item carries the full field list, which the menu listener
							// reads back as "InputFields" to find sequence numbers.
							miTest.setData("InputFields", Fields);
							miTest.addListener(SWT.Selection, contextMenuListener);
						}
					}
					
					// Now special processing for REDEFINES fields
					
					if ((Fields != null) && (Fields.size() > 0))
					{
						RepoReplicationLinkage ActualLinkage = ThisReplicationLinkage;
						if (ActualLinkage != null)
						{
							String szLastFieldOfRedefine = "";

							for (int nFieldIndex = 0; nFieldIndex < Fields.size(); nFieldIndex++)
							{
								RepoInputField InputField = Fields.get(nFieldIndex);
								if (InputField.m_szFieldName.equals(ActualLinkage.m_szInputFieldName))
								{
									if (InputField.m_szRedefineOfField.length() > 0)
									{
										// If we have a redefined field
										// Search the last field in the range of the redefine
										szLastFieldOfRedefine = "";
										String szRedefineOfField = InputField.m_szRedefineOfField;
										int nRedefineSequence = InputField.m_nRedefineSequence;
										// Walks the following fields of the same redefined field
										// while m_nRedefineSequence increases. The first one whose
										// sequence is not greater ends the run. Fields of other
										// redefines are passed over, and FILLER is never chosen as
										// the end.
										for (nFieldIndex++; nFieldIndex < Fields.size(); nFieldIndex++)
										{
											InputField = Fields.get(nFieldIndex);
											if (szRedefineOfField.equals(InputField.m_szRedefineOfField))
											{
												if (nRedefineSequence < InputField.m_nRedefineSequence)
												{
													if (!InputField.m_szFieldName.equals("FILLER"))
															szLastFieldOfRedefine = InputField.m_szFieldName;
												} else {
													break;
												}
											}
										}
										if (szLastFieldOfRedefine.length() > 0)
										{
											szText = currEnv.Lang.GetText("Fill up to end of this redefinition", new Object[0]) + " (" + szLastFieldOfRedefine + ")";
											miTest = new MenuItem(menuTable, SWT.NONE); 
											miTest.setText(szText); 
											miTest.setData("FILL_UPTO_" + szLastFieldOfRedefine);
											miTest.setData("InputFields", Fields);
											miTest.addListener(SWT.Selection, contextMenuListener);
										}
									}
									// Only the entry of the current field is handled. The inner
									// walk has moved nFieldIndex, so the outer loop must not
									// resume.
									break;
								}
							}
						}
					}					
					menuTable.setVisible(true);
				}
			}
		};
		
		expItem.addButton(RightSide.getImage("copy_to_following_linkages_16x16.png"),
															ClipboardListener,
															currEnv.Lang.GetText("Fills following fields using the content of the current section.", new Object[0]));
		expItem.addButton(RightSide.getImage("reset_16x16.png"),
									ClipboardListener,
									currEnv.Lang.GetText("Resets all entries in the current section to their default values.", new Object[0]));
		CLabel buttonPaste = expItem.addButton(RightSide.getImage("paste_from_clipboard_16x16.png"),
															ClipboardListener,
															currEnv.Lang.GetText("Pastes the content of the clipboard to this section.", new Object[0]));
		CLabel buttonCopy = expItem.addButton(RightSide.getImage("copy_to_clipboard_16x16.png"),
															ClipboardListener,
															currEnv.Lang.GetText("Copies the content of this section to the clipboard.", new Object[0]));
		CLabel buttonCut = expItem.addButton(RightSide.getImage("cut_to_clipboard_16x16.png"),
															ClipboardListener,
															currEnv.Lang.GetText("Cuts the content of this section to the clipboard.", new Object[0]));
		// Stored so the clipboard handlers can reach the paste button after this method returns.
		Props.put("PasteButtonProc", buttonPaste);
		
		// Disable buttons.
		
		if (currEnv.fRAP && !currEnv.fRAPCanClipboard) 
		{
			buttonPaste.setEnabled(false); 
			buttonPaste.setImage(RightSide.getImage("paste_from_clipboard_16x16.png", true));
			buttonCopy.setEnabled(false); 
			buttonCopy.setImage(RightSide.getImage("copy_to_clipboard_16x16.png", true));
			buttonCut.setEnabled(false); 
			buttonCut.setImage(RightSide.getImage("cut_to_clipboard_16x16.png", true));
		} else {		
			if (canCopyFromClipboard(1))
			{
				buttonPaste.setEnabled(true); 
				buttonPaste.setImage(RightSide.getImage("paste_from_clipboard_16x16.png"));
			} else {
				buttonPaste.setEnabled(false); 
				buttonPaste.setImage(RightSide.getImage("paste_from_clipboard_16x16.png", true));
			}
		}
			
		//---- Save listener
		
		Listener saveTestListener = new Listener() {
			public void handleEvent(Event event) {
				if(event.type == SWT.Modify) {
					// The listener is muted while handlers rewrite the table text. The property is
					// set at the start of this method, since getProperty would otherwise return
					// null here.
					if (Props.getProperty("EnableModifyListener").equals("N")) return;
					// Save is enabled only while the edited linkage differs from the original, so
					// undoing a change disables it again.
					rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), !ThisReplicationLinkage.equals(OriginalReplicationLinkage));
					// The section height follows its content after each change.
					expItem.setHeight(expItem.getControl().computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
				}
			}
		};
		
		rightSide.addModifyListeners(tableProcessing, saveTestListener);
		tableProcessing.layout(true);
		tableProcessing.redraw();

	}
}

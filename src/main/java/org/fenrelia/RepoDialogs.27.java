package org.fenrelia;
import java.awt.datatransfer.ClipboardOwner;
import java.util.ArrayList;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

//================================================================================
public class RepoDialogs implements ClipboardOwner
{
	private        Environment            currEnv = Dashboard.getEnvironment();

	final          RightSide              rightSide = currEnv.mainRightSide;
	final          Composite              dialog = rightSide.prepareSubDialog("Properties of Repository objects", 3, true, false);
	final          String                 szMainFontName = currEnv.fontName;
	final          Object                 ThisRepoObject;	// the repository object to fill this dialog
	final          double[]               dbColumnSizes2Cols = new double[]  {.25, .75};              // 2 standard columns
	/**
	 * The third value, 16, is set next to the 16-pixel images shown in column 2.
	 */
	final          double[]               dbColumnSizes3Cols = new double[]  {.25, .75, 16};          // 3 standard columns
	final          Image                  editImage = RightSide.getImage("edit_16x16.png", 16);
	/**
	 * Props is shared by the listeners of one dialog. "REXXCode" holds inline exit code and
	 * "SettingParm" the last parameter built.
	 */
	Properties Props = new Properties();

	//================================================================================
	/** Creates the expand item "General" of a {@link org.fenrelia.RepoKeyIDManagement RepoKeyIDManagement}
	 *  with its editable description.
	 */
	private void createKeyIDManagementSectionGeneral(Composite dialog, 	// the dialog for the base Table of the display area
			                                  RepoKeyIDManagement ThisKeyIDManagement,
			                                  RepoKeyIDManagement OriginalKeyIDManagement) 
	{
		Composite  compositeGeneral = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);					
		Table       tableGeneral = rightSide.MakeTable(compositeGeneral, SWT.FULL_SELECTION|SWT.BORDER|SWT.NO_SCROLL, new String[]{"", ""}, 3, "TABLE_GENERAL");
		tableGeneral.setLinesVisible(true);
		tableGeneral.setHeaderVisible(false);		
		TableItem itemDesc = rightSide.MakeTableItem(tableGeneral, 									// the dialog table
				SWT.NONE, 
				new String[]{currEnv.Lang.GetText("Description", new Object[] {}), ThisKeyIDManagement.m_szDescription,""});
		itemDesc.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
				
		rightSide.sizeTable( tableGeneral, dbColumnSizes2Cols);
		rightSide.setExpandItem(compositeGeneral, -1, 
				currEnv.Lang.GetText("General", new Object[] {}), null, "EXPANDITEM_GENERAL", GetExpandItemStatus("KEYIDMANAGEMENT", "EXPANDITEM_GENERAL"));
		rightSide.addTableEditor(tableGeneral, 0, 1);

		Listener saveTestListener = new Listener() {
	  		@Override
	  		public void handleEvent(final Event event) {
	  			if (event.type == SWT.Modify) {
	  				// Row 0, column 1 holds the editable description. Every edit is written
	  				// straight into the working object.
	  				ThisKeyIDManagement.m_szDescription = tableGeneral.getItem(0).getText(1);
	  				// SAVE is enabled only while the working object differs from the original.
	  				// Editing back to the original value disables it again.
	  				rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), // set the state of the SAVE button
	  						                !ThisKeyIDManagement.equals(OriginalKeyIDManagement));
	  			}
	  		}
	  	};
	  	rightSide.addModifyListeners(tableGeneral, saveTestListener);
	}
	
	//================================================================================
	/** Creates the expand item "Management" of a {@link org.fenrelia.RepoKeyIDManagement RepoKeyIDManagement}
	 *  with the way of key value creation and, for exits, its parameters.
	 */
	private void createKeyIDManagementSectionManagement(Composite dialog, 	// the dialog for the base Table of the display area
			                                  RepoKeyIDManagement ThisKeyIDManagement,
			                                  RepoKeyIDManagement OriginalKeyIDManagement) 
	{
		Composite  compositeManagement = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);					
		final Table tableManagement = rightSide.MakeTable(compositeManagement, SWT.FULL_SELECTION|SWT.BORDER|SWT.NO_SCROLL, new String[]{"", "", ""}, 3, "TABLE_MANAGEMENT");
		tableManagement.setLinesVisible(true);
		tableManagement.setHeaderVisible(false);
		final TableItem itemType = rightSide.MakeTableItem(tableManagement, 									// the dialog table
				SWT.NONE, 
				new String[]{currEnv.Lang.GetText("Way of key value creation", new Object[] {}), "",""});
		final TableItem itemParm = rightSide.MakeTableItem(tableManagement, 									// the dialog table
				SWT.NONE, 
				new String[]{currEnv.Lang.GetText("Parameter", new Object[] {}), "","" });
		final TableItem itemTemp = rightSide.MakeTableItem(tableManagement, 									// the dialog table
				SWT.NONE, 
				new String[]{currEnv.Lang.GetText("Parameter", new Object[] {}), "","" });
				
		rightSide.sizeTable( tableManagement, dbColumnSizes3Cols);
		itemType.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemParm.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemTemp.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		rightSide.setExpandItem(compositeManagement, -1, 
				currEnv.Lang.GetText("Management", new Object[] {}), null, "EXPANDITEM_MANAGEMENT", GetExpandItemStatus("KEYIDMANAGEMENT", "EXPANDITEM_MANAGEMENT"));

		String szTypes[] = {currEnv.Lang.GetText("1 - Hash of input fields", new Object[] {}), 
				            currEnv.Lang.GetText("2 - internal counter", new Object[] {}), 
				            currEnv.Lang.GetText("3 - lookup: MAX(ID) + 1", new Object[] {}),
				            currEnv.Lang.GetText("4 - GUID", new Object[] {}),  
				            currEnv.Lang.GetText("8 - REXX exit", new Object[] {}),  
				            currEnv.Lang.GetText("9 - HP exit", new Object[] {})};
		
		// map the management type to the index of the combo entries
		int nSelected = ThisKeyIDManagement.m_nIdManagementType-1;
		// The stored management type becomes a combo index. Types 1 to 4 map to entries 0 to 3,
		// type 8 to entry 4 and type 9 to entry 5. Type 0 also shows entry 0. Any value whose
		// index falls outside 0 to 5 ends at szTypes[nSelected].
		if (nSelected == -1) nSelected = 0;
		else
		if (nSelected == 7) nSelected = 4;
		else 
		if (nSelected == 8) nSelected = 5;
		String szSelected = szTypes[nSelected];
		final CCombo comboType = rightSide.addTableCombo(tableManagement, 
				                                         itemType, 1, SWT.READ_ONLY,
				                                         szTypes, 0, szSelected);

		// Only the first three entries get the parameter rows removed here. For GUID and the
		// exits, the rows stay until the delayed Modify below rebuilds them.
		if (nSelected < 3)
		{
			while (tableManagement.getItemCount() > 1)		
				tableManagement.remove(1);
		}				  		

		//---------------------------------------------------------------------------
		// ClickListener
		//---------------------------------------------------------------------------
		Listener ClickListener = new Listener() {
			@Override
			public void handleEvent(final Event event) {
				TableItem item = (TableItem) event.item;

				// Clicks on the type or parameter row are passed on as Modify, so the listeners
				// below react to the new selection.
				if (item.equals(itemType))
				{
					tableManagement.notifyListeners(SWT.Modify, event);
				}  
				else
				if (item.equals(itemParm))
				{
					tableManagement.notifyListeners(SWT.Modify, event);
				}
			}
		};
		rightSide.addTableClickEvent(tableManagement, 1, ClickListener);
		
	  	//---------------------------------------------------------------------------
	  	// Listener to update Data
	  	//---------------------------------------------------------------------------
		Listener saveTestListener = new Listener() {
	  		@Override
	  		public void handleEvent(final Event event) {
	  			if  (event.type == SWT.Modify) {
	  				final TableItem item = (TableItem) event.item;
	  				if  (item == itemType) {
						int    nSelected = 0;
	  					String szSelected = comboType.getText();
	  	 				// If the combo text matches no entry, the loop ends with nSelected = 6.
	  	 				// That value falls through to the increment below and is stored as type 7,
	  	 				// without parameter rows.
	  	 				for (nSelected=0; nSelected<szTypes.length; nSelected++)
	  	 				{
	  	 					if (szSelected.equals(szTypes[nSelected]))
	  	 						break;
	  	 				}
	  	 				// map the index of the combo entries back to the management type
	  	 				if (nSelected == 4)
	  	 					nSelected = 8;
	  	 				else
	  	 				if (nSelected == 5)
	  	 					nSelected = 9;
	  	 				else
	  	 					nSelected++;
	  					ThisKeyIDManagement.m_nIdManagementType = nSelected;
	  					// Every branch first drops all rows after the type row. Switching between
	  					// the two exit types therefore never leaves rows of the previous exit
	  					// behind. Only types 8 and 9 add rows again.
	  					if (nSelected < 8)
	  					{
	  						while (tableManagement.getItemCount() > 1)		
	  							tableManagement.remove(1);
	  					}
	  					else		
	  					{
	  						while (tableManagement.getItemCount() > 1)		
	  			  				tableManagement.remove(1);
	  						if (nSelected == 8)
	  							createKeyIDManagementSectionManagement_CallREXX(dialog, ThisKeyIDManagement,
                                                                                    OriginalKeyIDManagement, tableManagement);
	  						else 
            				if (nSelected == 9)
            					createKeyIDManagementSectionManagement_ExitLibrary(dialog, ThisKeyIDManagement,
	  		                                                                    OriginalKeyIDManagement, tableManagement);
	  					}
	  					// The table is packed and laid out before its size is measured. Otherwise
	  					// the expand item would keep the height it had for the old row count.
	  					tableManagement.pack(true);
	  					tableManagement.layout(true);								// ensure the frame ok before updating the frame
						BOSExpandItem expItemData = (BOSExpandItem) rightSide.getExpandItem(dialog, "EXPANDITEM_MANAGEMENT");
	  					if (expItemData != null)
	  						expItemData.setHeight(expItemData.getControl().computeSize(-1,  -1).y);
	  					rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), // set the state of the SAVE button
	  	  						                !ThisKeyIDManagement.equals(OriginalKeyIDManagement));
	  				} //if  (item == itemType)
	  			} //if  (event.type == SWT.Modify)
	  		}
	  	};
	  	rightSide.addModifyListeners(tableManagement, saveTestListener);
	  	
	  	//---------------------------------------------------------------------------
	  	// immediately expand the selected type, if available
	  	//---------------------------------------------------------------------------
		dialog.getDisplay().timerExec(50, new Runnable () {
			@Override
			public void run () {
				Event event = new Event();
				event.item = itemType;
				tableManagement.notifyListeners(SWT.Modify, event);
			}
		});
	}
	//================================================================================
	private void createKeyIDManagementSectionManagement_CallREXX(Composite dialog, 	// the dialog for the base Table of the display area
			                                  RepoKeyIDManagement ThisKeyIDManagement,
			                                  RepoKeyIDManagement OriginalKeyIDManagement,
			                                  Table tableManagement)
	{
		// The parameter starting with "->" names a stored REXX code. Any other non-empty text is
		// inline code. Props keeps the inline code so later edits and the save listener work on
		// the same text.
		String szREXXCode = ThisKeyIDManagement.m_szIdManagementParm;
		Props.setProperty("REXXCode", szREXXCode);

		final TableItem itemCode = rightSide.MakeTableItem(tableManagement, 									// the dialog table
				SWT.NONE, 
				new String[]{currEnv.Lang.GetText("Code", new Object[] {}), "","" });
		itemCode.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemCode.setImage(2, editImage);
		String szCodeName = "";
		// With no stored parameter, the combo starts empty and shows no edit image.
		if (szREXXCode.length() > 0)
		{
			if (szREXXCode.startsWith("->"))
				szCodeName = szREXXCode.substring(2);
			else 
				szCodeName = "Inline-Code...";
			itemCode.setImage(2, editImage);
		}
		else
			itemCode.setImage(2, null);
		
		final CCombo comboCode = rightSide.addTableCombo(tableManagement, 
				                                         itemCode, 1, SWT.READ_ONLY,
				                                         null, 0, szCodeName);
		// fill the combo with the available codes when it gets the focus
		Listener comboCodeListener = new Listener() {
			@Override
			public void handleEvent(final Event e) {
				// The listener removes itself, so the code list is read from the repository only
				// on the first focus. It is added again after a new code name is inserted, so the
				// list is read again.
				comboCode.removeListener(SWT.FocusIn, this);

				if (comboCode == null || comboCode.isDisposed())
					return;
				
				String szStore = comboCode.getText();
				if (comboCode.getItemCount() > 0)
					comboCode.removeAll();
				ArrayList<RepoExitCoding> ExitCodings = RepoExitCoding.get(currEnv.GroupId, "", ""); 
				if (ExitCodings == null || ExitCodings.size() == 0)
				{}
				else
					for (RepoExitCoding ExitCoding : ExitCodings)
					{
						comboCode.add(ExitCoding.m_szCodeName);
					}
				comboCode.add(currEnv.Lang.GetText("New Code...", new Object[] {}));
				comboCode.add("Inline-Code...");
				// An empty entry is put at index 0 so the selection can be cleared. The text is
				// restored because removeAll cleared it.
				comboCode.add("", 0); 
				comboCode.setText(szStore);
			}
		};
		comboCode.addListener(SWT.FocusIn, comboCodeListener);
		// A click on column 2, the edit image, opens the inline code editor or the stored exit by
		// name. Nothing opens while the combo is empty.
		rightSide.addTableClickEvent(tableManagement, 2,	 new Listener() 
		{
			@Override
			public void handleEvent(final Event event) {
				TableItem item = (TableItem) event.item;
				if (item != itemCode)
					return;

				String szCodeName = comboCode.getText();
				if (!szCodeName.isEmpty())
				{
					if (szCodeName.equals("Inline-Code..."))
					{
						Props.setProperty("REXXCode", REXXEditor.editExitCode(Props.getProperty("REXXCode"), null)); // inline REXX code -> edit code dialog
					}
					else
						REXXEditor.editExit(szCodeName);						// repository REXX program
				}
			}
		});
		
	  	//---------------------------------------------------------------------------
	  	// Listener to update Data
	  	//---------------------------------------------------------------------------
	  	rightSide.addModifyListeners(tableManagement, new Listener() {
	  		@Override
	  		public void handleEvent(final Event e) {

	  			// Only Modify events sent for this table are handled here. A disposed item means
	  			// its rows were already removed by a type change.
	  			if (e.widget.equals(tableManagement))
	  			{
	  				final TableItem item = (TableItem) e.item;
	  				if  (item.isDisposed())
	  				{
	  					return;
	  				}
	  				else
	  		        if  (item == itemCode)
	  		        {
	  		        	String szSelected = itemCode.getText(1);
	  		        	if         (szSelected.equals(currEnv.Lang.GetText("New Code...", new Object[] {})))
	  		        	{
	  		        		String newName = currEnv.mainRightSide.chooseNewName(
	  		        				currEnv.Lang.GetText("Please enter the name for the new code", new Object[] {}),
		  			      													new Listener() {
		  			      														@Override
		  			      														public void handleEvent (Event event){
		  			      															
		  			      															// The validation listener marks an empty name or a
		  			      															// name already in the combo as a problem in the name
		  			      															// dialog.
		  			      															String newName = ((Text)event.widget).getText();
		  			      															if (newName.length() > 0)
		  			      															{
		  			      																for (String texts : comboCode.getItems())
		  			      																{
		  			      																	if (texts.equals(newName))
		  			      																	{
		  			      																		rightSide.setControlProblem((Composite)event.data, (Control)event.widget, 
		  			      																				currEnv.Lang.GetText("This name already exists.", new Object[] {}));
		  			      																		return;
		  			      																	}
		  			      																}
		  			      																rightSide.resetControlProblem((Composite)event.data, (Control)event.widget);
		  			      																return;
		  			      															}
		  			      															else
		  			      															{
		  			      																rightSide.setControlProblem((Composite)event.data, (Control)event.widget, 
		  			      																		currEnv.Lang.GetText("A name has to be specified.", new Object[] {}));
		  			      															}
		  			      														}
	  		        			});
	  		        		// An empty or null name means no new code was chosen. The combo goes
	  		        		// back to the code held in Props, or to empty without edit image if
	  		        		// there is none.
	  		        		if (newName == null || newName.isEmpty())
	  		        		{
	  		        			String szREXXCode = Props.getProperty("REXXCode");
	  		        			if (szREXXCode.length() > 0)
	  		        			{
	  		        				String szCodeName = "";
	  		        				if (szREXXCode.startsWith("->"))
	  		        					szCodeName = szREXXCode.substring(2);
	  		        				else 
	  		        					szCodeName = "Inline-Code...";
	  		        				comboCode.setText(szCodeName);
	  		        				comboCode.select(comboCode.indexOf(szCodeName));
	  		        				itemCode.setImage(2, editImage);
	  		        			}
	  		        			else
	  		        				itemCode.setImage(2, null);
	  		        		}
	  		        		else
	  		        		{
	  		        			// Index 1 places the new name directly after the empty entry at
	  		        			// index 0.
	  		        			comboCode.add(newName, 1);
	  		        			comboCode.setText(newName);
	  		        			REXXEditor.editExit(newName);                     
	  		        			itemCode.setImage(2, editImage);
	  		        			comboCode.addListener(SWT.FocusIn, comboCodeListener);
	  		        		}
	  		        	} 
	  		        	else
	  		        	if (szSelected.equals("Inline-Code..."))
	  		        	{
	  		        		Props.setProperty("REXXCode", REXXEditor.editExitCode(Props.getProperty("REXXCode"), null)); // inline REXX code -> edit code dialog
	  		        		itemCode.setImage(2, editImage);
	  		        	}
		  		        else
		  		        if (szSelected.length() > 0)
		  		        {
		  		        	itemCode.setImage(2, editImage);
		  		        }
		  		        else
		  		        if (szSelected.length() == 0)
		  		        {
		  		        	itemCode.setImage(2, null);
		  		        }
	  		        } //if  (item == itemCode)
	  			} //if (e.widget.equals(tableManagement))
	  		}// public void handleEvent(final Event e)
	  	});// rightSide.addModifyListeners(tableManagement, new Listener() 
	  	
	  	//---------------------------------------------------------------------------
		// Listener to update the parameter
	  	//---------------------------------------------------------------------------
		Listener saveTestListener = new Listener() {
	  		@Override
	  		public void handleEvent(final Event event) {
	  			if  (event.type == SWT.Modify) {
	  				Dashboard.WriteTrace("createKeyIDManagementSectionManagement_CallREXX: saveTestListener (Mofify)");
	  				String szParm = "";
	  				if (comboCode == null || comboCode.isDisposed())
	  					return;
					szParm = comboCode.getText();
					// For inline code, the parameter is the code text itself. Otherwise it is "->"
					// plus the selected name, so an empty selection gives just "->".
					if (szParm.equals("Inline-Code..."))
						szParm = Props.getProperty("REXXCode");
				    else 
				    	szParm = "->" + szParm;
	  				Props.setProperty("SettingParm", szParm);
	  				Dashboard.WriteTrace(" ->" + szParm + "<-");
	  				ThisKeyIDManagement.m_szIdManagementParm = szParm;
	  				rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), // set the state of the SAVE button
	                                        !ThisKeyIDManagement.equals(OriginalKeyIDManagement));
	  			}
	  		}
	  	};
	  	rightSide.addModifyListeners(tableManagement, saveTestListener);
	  	
	  	tableManagement.pack(true);
	  	tableManagement.layout(true);								// ensure the frame ok before updating the frame
		BOSExpandItem expItemData = (BOSExpandItem) rightSide.getExpandItem(dialog, "EXPANDITEM_MANAGEMENT");
	  	if (expItemData != null)
	  		expItemData.setHeight(expItemData.getControl().computeSize(-1,  -1).y);
	}
	//================================================================================
	private void createKeyIDManagementSectionManagement_ExitLibrary(Composite dialog, 	// the dialog for the base Table of the display area
            RepoKeyIDManagement ThisKeyIDManagement,
            RepoKeyIDManagement OriginalKeyIDManagement,
            Table tableManagement)
	{
	    // the input data consists of the library name and the coded function of this library
	    String szData = ThisKeyIDManagement.m_szIdManagementParm;
	    String szLib  = "";
	    String szFunc = "";
	    // The parameter has the form "lib";func. Without a ";" both library and function stay
	    // empty. The surrounding quotes are trimmed from both parts.
	    int    nPos = szData.indexOf(";");
	    if (nPos != -1)
	    {
	    	szLib = szData.substring(0, nPos);
	    	szLib = RepoProcParmDialog.trimLeft(szLib,  "\"");
			szLib = RepoProcParmDialog.trimRight(szLib, "\"");
	    	szFunc = szData.substring(nPos+1);
	    	szFunc = RepoProcParmDialog.trimLeft(szFunc,  "\"");
	    	szFunc = RepoProcParmDialog.trimRight(szFunc, "\"");
	    }

	    final TableItem itemLib  = rightSide.MakeTableItem(tableManagement,                                 // the dialog table
	  												 SWT.NONE,
	  												 new String[]{currEnv.Lang.GetText("Library", new Object[] {}),
	  												              szLib,
	  												              "" 
	  												              });
	    final TableItem itemFunc = rightSide.MakeTableItem(tableManagement,                                 // the dialog table
				 SWT.NONE,
				 new String[]{currEnv.Lang.GetText("Function", new Object[] {}),
				              szFunc,
				              "" 
				              });
	    itemLib.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
	    itemFunc.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
	    // The image in column 2 of the function row is the click target that reads the functions
	    // of the library.
	    itemFunc.setImage(2, RightSide.getImage("eye_20x20.png", 16));
	      
	  	rightSide.addTableEditor(tableManagement, new int[] {1, 2}, 1);
		final CCombo  comboFunc = rightSide.addTableCombo(tableManagement, itemFunc, 1, SWT.READ_ONLY, null, 0, "");
		comboFunc.setText(szFunc);

		rightSide.addTableItemToolTip(dialog, tableManagement, itemFunc, 2,
	    		                      currEnv.Lang.GetText("Obtain the functions of the library", new Object[] {}));

	    rightSide.addTableClickEvent(tableManagement, 2, new Listener() {
	        @Override
	        public void handleEvent(final Event event) {
	              	
				// The rows can be removed by a type change while this listener stays registered on
				// the table.
				if (itemLib == null || itemFunc == null || itemLib.isDisposed() || itemFunc.isDisposed() )
					return;
		
				String szLibrary = itemLib.getText(1);
			    if (!szLibrary.isEmpty() )
			     {
			    	ReturnStruct RS = RepoProcParmDialog.describeIdManagementExit(szLibrary);
			       	if (RS.bResult)
			    	{
			       		String szFunc = itemFunc.getText(1);
			       		comboFunc.removeAll();
			    	    String szResult = RS.szResult;
			   	        // The library description is a ";"-separated list of entries of the form
			   	        // name = text. The last entry has no trailing ";", which is handled after
			   	        // the loop.
			   	        int    nPos = szResult.indexOf(";");
			    	    while (nPos != -1)
			   	        {
			   	        	String szFunction = szResult.substring(0, nPos);
			   	        	szResult = szResult.substring(nPos+1);
			   	        	comboFunc.add(szFunction);
			   	        	// The stored function name is widened to its full entry, so the combo
			   	        	// shows the matching line. With no match, szFunc keeps the plain name.
			   	        	if (szFunction.startsWith(szFunc + " = "))
			   	        		szFunc = szFunction;
			    	        nPos = szResult.indexOf(";");
			    	    }
			    	    if (szResult.length() > 0)			// the last function has no trailing separator
			    	    {
			    	    	comboFunc.add(szResult);
			    	    	if (szResult.startsWith(szFunc + " = "))
			    	    		szFunc = szResult;
			    	    }
			    	    // Without a stored function, the first listed function is taken.
			    	    if (szFunc.length() > 0)
			    	    {
			    	    	itemFunc.setText(1, szFunc);	// take the selected function if any
			    	    	comboFunc.setText(szFunc);
			    	    }
			    	    else
			    	    {
			    	    	itemFunc.setText(1, comboFunc.getItem(0));
			    	    	comboFunc.setText(comboFunc.getItem(0));
			    	    }
			    	}
			     	else
			     	{
					    // When the description fails, its error message is shown and the function
					    // list stays as it was.
					    MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), 
				    		                                   SWT.ICON_INFORMATION|SWT.OK);
					    String szMsg = RS.szErrMsg;
					    messageBox.setText(Dashboard.ProductName);
					    messageBox.setMessage(szMsg);
					    messageBox.open();
						tableManagement.setFocus();
						return;
			     	}
				}
	        } // handleEvent
	    });

	  	//---------------------------------------------------------------------------
	  	// SaveTest Listener
	  	//---------------------------------------------------------------------------
	    Listener saveTestListener = new Listener() {
	  		@Override
	  		public void handleEvent(final Event event) {
	  			if  (event.type == SWT.Modify) {
		  			if (itemLib == null || itemFunc == null || itemLib.isDisposed() || itemFunc.isDisposed() )
						return;

	  				Dashboard.WriteTrace("fillDataTable_ExitLibrary: saveTestListener (Mofify)");
	  				String szParm = "";
    				String szLib  = "\"" + itemLib.getText(1) + "\"";
    				String szFunc = itemFunc.getText(1);
    				// Only the name before " = " is saved, and the library is quoted again. For
    				// example, library abc with entry "f1 = text" gives "abc";f1.
    				int    nPos = szFunc.indexOf(" = ");
    				if (nPos != -1)
    					szFunc = szFunc.substring(0, nPos);
    				szParm = szLib + ";" + szFunc;
	  				Props.setProperty("SettingParm", szParm);
	  				Dashboard.WriteTrace(" ->" + szParm + "<-");
	  				ThisKeyIDManagement.m_szIdManagementParm = szParm;
	  				rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), // set the state of the SAVE button
	                                        !ThisKeyIDManagement.equals(OriginalKeyIDManagement));
	  			}
	  		}
	  	};
	  	rightSide.addModifyListeners(tableManagement, saveTestListener);
	  	
	  	tableManagement.pack(true);
	  	tableManagement.layout(true);								// ensure the frame ok before updating the frame
		BOSExpandItem expItemData = (BOSExpandItem) rightSide.getExpandItem(dialog, "EXPANDITEM_MANAGEMENT");
	  	if (expItemData != null)
	  		expItemData.setHeight(expItemData.getControl().computeSize(-1,  -1).y);
	}
	//================================================================================
	/**
	 *  Shows the property dialog of a complex calculation for a
	 *  {@link org.fenrelia.RepoReplicationLinkage RepoReplicationLinkage}.
	 *  
	 *@return as boolean if the {@link org.fenrelia.RepoReplicationLinkage RepoReplicationLinkage} has been changed inside the 
	 *        dialog
	 */
 	//================================================================================
	public boolean showComplexCalculationDialog(RepoReplicationLinkage linkage)
	{
		// A separate RepoDialogs is prepared for the linkage and the dialog is shown by that
		// instance.
		RepoDialogs repoDialog = RepoDialogs.prepareDialog(linkage);
		return repoDialog.showComplexCalculationDialog();
	}
 	public boolean showComplexCalculationDialog()
	{
		final RepoReplicationLinkage ThisReplicationLinkage                = (RepoReplicationLinkage)       ThisRepoObject;
		// The clone keeps the state before editing. The dialog changes only
		// ThisReplicationLinkage, and the return value compares the two.
		final RepoReplicationLinkage OriginalReplicationLinkage            = ThisReplicationLinkage.clone(); // clone necessary to have separate objects

		refreshClipboard();
		rightSide.MakeHeader(dialog, currEnv.Lang.GetText("Editing the properties of the complex calculation", new Object[] {}), 
			  		         SWT.CENTER, 3);

		rightSide.MakeLine(dialog, 3);
		createComplexCalculationSectionProcessing(dialog, ThisReplicationLinkage, OriginalReplicationLinkage);
		createDialogBottom(dialog, ThisReplicationLinkage, OriginalReplicationLinkage, "COMPLEXCALCULATION");
		rightSide.showDialog(dialog, true, 0, 600);
		// True when the linkage differs from its state before the dialog was shown.
		return !ThisReplicationLinkage.equals(OriginalReplicationLinkage);
	}

}

package org.fenrelia;
import java.awt.datatransfer.ClipboardOwner;
import java.util.ArrayList;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

@SuppressWarnings("unchecked")
public class RepoDialogs implements ClipboardOwner
{
	//Objects
	private Environment currEnv = Dashboard.getEnvironment();

	final RightSide rightSide = currEnv.mainRightSide;
    /**
     * Field initializers run in textual order, so currEnv must stay declared above every field
     * that reads it; the dialog is prepared as soon as an instance is built.
     */
    final Composite dialog = rightSide.prepareSubDialog("Properties of Repository objects", 3, true, false);	
    final String szMainFontName = currEnv.fontName;
    /**
     * Final, so every constructor has to assign it; each show method casts it to the type that
     * method expects.
     */
    final Object ThisRepoObject;

    final double[] dbColumnSizes2Cols = {0.25d, 0.75d};

	//Flags
	boolean bCreateNew = false;

	public boolean showInputTableListIdmsPDDialog()
	{
		//----------------------------------
		RepoInputTable ThisInputTable = (RepoInputTable)ThisRepoObject;

	    rightSide.MakeHeader( dialog, currEnv.Lang.GetText("Enhanced maintenance of the Repository"), SWT.CENTER, 3);
	    rightSide.MakeLine(dialog, 3);              

	    final Composite inside = new Composite(dialog, SWT.BORDER);
	    inside.setBackground(currEnv.colorMainBackground);
	    inside.setBackgroundMode(SWT.INHERIT_FORCE);
	    inside.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, true, 3, 1));
	    final GridLayout layout = new GridLayout(1, false);
	    layout.marginRight = 10;
	    layout.marginLeft = 10;
	    layout.marginBottom = 0;
	    layout.marginTop = 0;
	    inside.setLayout(layout);

	    // Column order here has to match the string arrays built for each row and in the edit
	    // handler, or values land under the wrong header.
	    final Table tableList = rightSide.MakeTable(inside, 67600,
	           	 new String[] {	"","","",
	        		 			currEnv.Lang.GetText("Source Name"),
	            				currEnv.Lang.GetText("Sequence"),
	            				currEnv.Lang.GetText("Level Sequence"),
	            				currEnv.Lang.GetText("Valid From"),
	            				currEnv.Lang.GetText("Valid Until"),
	            				currEnv.Lang.GetText("Description"),
	            				
	                         	currEnv.Lang.GetText("Area of set"),
	                         	currEnv.Lang.GetText("Set name"),
		            			currEnv.Lang.GetText("Area name"),
		            			currEnv.Lang.GetText("Record name"),
		            			currEnv.Lang.GetText("Record-ID"),
		            			
		            			currEnv.Lang.GetText("Fields"),			
		            			currEnv.Lang.GetText("Update Key SQL")},					
								3, "TABLE_IDMS_PD");
	    // Sixteen widths for sixteen headers: three for the icon columns, then the thirteen text
	    // columns, whose fractions add up to 1.00 (0.54 + 0.36 + 0.10).
	    rightSide.sizeTable(tableList, new double[] {18.0d, 18.0d, 18.0d, 
				    		0.10d, 0.06d, 0.08d, 0.12d, 0.12d, 0.06d, 
				    		0.07d, 0.06d, 0.06d, 0.06d, 0.06d, 0.05d, 0.10d} );
           
	    tableList.setLinesVisible(true);
	    tableList.setHeaderVisible(true);
	    
	    //---- Populate IDMS database path list
	    ArrayList<RepoInputTableIDMSPD> IdmsPds = RepoInputTableIDMSPD.get(ThisInputTable.m_szGroupId, ThisInputTable.m_szSourceName, -1, -1, "", "");
	    
	    TableItem item = null;
	    // A null result leaves the table with headers only and skips the Linux resize below.
	    if(IdmsPds!=null)
	    {
	    	for(int i=0;i<IdmsPds.size();i++)
	    	{
	    		RepoInputTableIDMSPD IdmsPd = IdmsPds.get(i);
	    		
	    		item = rightSide.MakeTableItem(tableList, SWT.NONE, 
	    												new String[] {"", "", "", 
	    				 												IdmsPd.m_szSourceName, 
	    				 												Integer.toString(IdmsPd.m_nOwnerPathSeq),
	    				 												Integer.toString(IdmsPd.m_nLevelSequence),
	    				 												IdmsPd.m_szValidFrom,
	    				 												IdmsPd.m_szValidUntil,
	    				 												IdmsPd.m_szDescription,
	    				 												
	    				 												IdmsPd.m_szSetAreaName,
	    				 												IdmsPd.m_szSetName,
	    				 												IdmsPd.m_szAreaName,
	     				 												IdmsPd.m_szRecordName,
	     				 												Integer.toString(IdmsPd.m_nRecordID),  
	    				 												    				 												
	    				 												IdmsPd.m_szFields,
	    				 												IdmsPd.m_szUpdateQuerySQL});
    		
    			// The row keeps its entry object so the click handlers can get it back from the
    			// item.
    			item.setData(IdmsPd);

	    		// Columns 0, 1 and 2 hold the edit, new-from-this and delete icons, matching the
	    		// column indices of the three click handlers below.
	    		item.setImage(0, RightSide.getImage("edit_16x16.png", 16));
	    		item.setImage(1, RightSide.getImage("add_16x16.png", 16));
	    		item.setImage(2, RightSide.getImage("reset_16x16.png", 16));

	    		rightSide.addTableItemToolTip(dialog, tableList, item, 0, currEnv.Lang.GetText("Edit..."));
	    		rightSide.addTableItemToolTip(dialog, tableList, item, 1, currEnv.Lang.GetText("New from this entry..."));
	    		rightSide.addTableItemToolTip(dialog, tableList, item, 2, currEnv.Lang.GetText("Delete"));
	       	}
    
	    	// Runs after the current event processing, so it grows the table and its container by
	    	// 20 pixels once their bounds are set.
	    	if(System.getProperty("os.name").contains("Linux"))
	    	{
	    		currEnv.mainDisplay.asyncExec( new Runnable() 
	    		{
	    			public void run()
	    			{
	    				Rectangle rect = tableList.getBounds()	; rect.height+=20;
	    				tableList.setBounds(rect);
	    				rect = inside.getBounds(); rect.height +=20;	
	    				inside.setBounds(rect);
	    				tableList.redraw();
	    				inside.redraw();
	    			}
	    		});
	    	}
	    }

	    rightSide.addTableClickEvent(tableList, 0, new Listener(){ public void handleEvent(Event event)
	    {
	    	TableItem item = (TableItem)event.item;
	    	// A click that does not land on a row gives no item.
	    	if(item==null) return;
	    	
	    	RepoInputTableIDMSPD IdmsPd = (RepoInputTableIDMSPD)item.getData();
			if(IdmsPd!=null)
			{
				// The row text is rewritten only when the edit dialog reports a change.
				boolean bChanged = IdmsPd.showDialogEdit(false);
				if(bChanged)
				{ 
					item.setText(new String[] { "", "", "",
												IdmsPd.m_szSourceName, 
   				 								Integer.toString(IdmsPd.m_nOwnerPathSeq),
   				 								Integer.toString(IdmsPd.m_nLevelSequence),
												IdmsPd.m_szValidFrom,
												IdmsPd.m_szValidUntil,
												IdmsPd.m_szDescription,

												IdmsPd.m_szSetAreaName,
												IdmsPd.m_szSetName,
												IdmsPd.m_szAreaName,
 												IdmsPd.m_szRecordName,
 												Integer.toString(IdmsPd.m_nRecordID),  
											    												 												
												IdmsPd.m_szFields,
												IdmsPd.m_szUpdateQuerySQL});
				}
			}
	    }});

	    rightSide.addTableClickEvent(tableList, 1, new Listener(){ public void handleEvent(Event event)
	    {
	    	TableItem item = (TableItem)event.item;
	    	if(item==null) return;
	    	
	    	RepoInputTableIDMSPD IdmsPdTemplate = (RepoInputTableIDMSPD)item.getData();
			if(IdmsPdTemplate!=null)
			{
				// The dialog edits a copy, so the template row keeps its own object; a new row is
				// added only if the copy was changed.
				RepoInputTableIDMSPD IdmsPd = IdmsPdTemplate.clone();
				if(IdmsPd!=null)
				{
					boolean bChanged = IdmsPd.showDialogEdit(true);
					if(bChanged)
					{ 
						item = rightSide.MakeTableItem(tableList, SWT.NONE, 
																new String[] {"", "", "", 
             															IdmsPd.m_szSourceName, 
             				 											Integer.toString(IdmsPd.m_nOwnerPathSeq),
             				 											Integer.toString(IdmsPd.m_nLevelSequence),
             				 											IdmsPd.m_szValidFrom,
             				 											IdmsPd.m_szValidUntil,
             				 											IdmsPd.m_szDescription,

             				 											IdmsPd.m_szSetAreaName,
             				 											IdmsPd.m_szSetName,
             				 											IdmsPd.m_szAreaName,
              				 											IdmsPd.m_szRecordName,
              				 											Integer.toString(IdmsPd.m_nRecordID),  
             				 											
             				 											IdmsPd.m_szFields,
             				 											IdmsPd.m_szUpdateQuerySQL});
						item.setData(IdmsPd);
						
			    		item.setImage(0, RightSide.getImage("edit_16x16.png", 16));
			    		item.setImage(1, RightSide.getImage("add_16x16.png", 16));
			    		item.setImage(2, RightSide.getImage("reset_16x16.png", 16));

			    		rightSide.addTableItemToolTip(dialog, tableList, item, 0, currEnv.Lang.GetText("Edit..."));
			    		rightSide.addTableItemToolTip(dialog, tableList, item, 1, currEnv.Lang.GetText("New from this entry..."));
			    		rightSide.addTableItemToolTip(dialog, tableList, item, 2, currEnv.Lang.GetText("Delete"));

						// The row count changed, so the container is resized to its preferred size
						// and laid out again.
						inside.setSize(inside.computeSize(SWT.DEFAULT, SWT.DEFAULT).x, inside.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
	    		    	inside.layout(true);
					}
				}
			}
	    }});

	    rightSide.addTableClickEvent(tableList, 2, new Listener(){ public void handleEvent(Event event)
	    {
	    	TableItem item = (TableItem)event.item;
	    	if(item==null) return;
	    	
			RepoInputTableIDMSPD IdmsPd = (RepoInputTableIDMSPD)item.getData();
			
			MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.YES | SWT.NO | SWT.ICON_QUESTION);
			String szMsg = currEnv.Lang.GetText("You are about to delete the IDMS database path entry '%s (%s - %s)'. Proceed?", 
												IdmsPd.m_szSourceName,
												IdmsPd.m_szValidFrom,
												IdmsPd.m_szValidUntil);
			messageBox.setText(Dashboard.ProductName);
			messageBox.setMessage(szMsg); 
			// The box is modal; anything other than Yes leaves the entry untouched.
			int rc = messageBox.open();
			if(rc==SWT.YES)
			{
				//---- Delete the path entry
				RepoChangeReturnStruct RCRS = RepoInputTableIDMSPD.change(IdmsPd, null, false, true);
				// A return code of 0 counts as success; on any other code the row stays in the
				// table.
				if(RCRS.m_nRc==0)
				{
					tableList.remove(tableList.indexOf(item));
					
					inside.setSize(inside.computeSize(SWT.DEFAULT, SWT.DEFAULT).x, inside.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
			    	inside.layout(true);
				}
			}
	    }});     

	    createCloseDialogBottom(dialog, (Object)ThisInputTable, (Object)ThisInputTable, "INPUTTABLE");

		//----------------------------------
	    rightSide.showDialog(dialog, true);
	
	    return !ThisInputTable.equals(ThisInputTable);
	}

	public boolean showInputTableIdmsPdDialog()
	{
		//----------------------------------
		RepoInputTableIDMSPD ThisInputTableIdmsPd = (RepoInputTableIDMSPD)ThisRepoObject;
		// Snapshot taken before any editing; the Save button and the return value both compare
		// against it.
		RepoInputTableIDMSPD OriginalInputTableIdmsPd = ThisInputTableIdmsPd.clone();
		
	    rightSide.MakeHeader(dialog, currEnv.Lang.GetText("Editing the IDMS database path values"), SWT.CENTER, 3);
	    rightSide.MakeLine(dialog, 3);              
		
	    //---- Section Identify
	    createInputTableIdmsPdSectionIdentify(dialog, ThisInputTableIdmsPd, OriginalInputTableIdmsPd);
	    
	    //---- Section General
	    createInputTableIdmsPdSectionGeneral(dialog, ThisInputTableIdmsPd, OriginalInputTableIdmsPd);
	    
	    //---- Section Path Properties 
	    createInputTableIdmsPdSectionPathProperties(dialog, ThisInputTableIdmsPd, OriginalInputTableIdmsPd);

	    //----------------------------------
	    createDialogBottom(dialog, (Object)ThisInputTableIdmsPd, (Object)OriginalInputTableIdmsPd, "IDMSPD");

		//----------------------------------
	    rightSide.showDialog(dialog, true);
	
	    //Rückgabe true=Gespeichert false=Nicht gespeichert
	    return !ThisInputTableIdmsPd.equals(OriginalInputTableIdmsPd);
	 }	
	
	private void createInputTableIdmsPdSectionIdentify(Composite dialog, final RepoInputTableIDMSPD ThisInputTableIdmsPd, final RepoInputTableIDMSPD OriginalInputTableIdmsPd)
	{
	    //---- Section Identify
		Composite compositeIdentify = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);
	    final Table tableIdentify = rightSide.MakeTable(compositeIdentify, 67600, new String[] {"", ""}, 3, "TABLE_IDENTIFY");
	    tableIdentify.setLinesVisible(true);
	    tableIdentify.setHeaderVisible(false);
	   
	    final TableItem itemSourceName = rightSide.MakeTableItem(tableIdentify, SWT.NONE, new String[] {currEnv.Lang.GetText("Source Name"),  ThisInputTableIdmsPd.m_szSourceName, ""});
	    final TableItem itemSequence= rightSide.MakeTableItem(tableIdentify, SWT.NONE, new String[] {currEnv.Lang.GetText("Sequence"), Integer.toString(ThisInputTableIdmsPd.m_nOwnerPathSeq),""});
	    final TableItem itemLevelSequence = rightSide.MakeTableItem(tableIdentify, SWT.NONE, new String[] {currEnv.Lang.GetText("Level Sequence"), Integer.toString(ThisInputTableIdmsPd.m_nLevelSequence),""});
	    final TableItem itemValidFrom = rightSide.MakeTableItem(tableIdentify, SWT.NONE, new String[] {currEnv.Lang.GetText("Valid From"), ThisInputTableIdmsPd.m_szValidFrom,""});
	    final TableItem itemValidUntil = rightSide.MakeTableItem(tableIdentify, SWT.NONE, new String[] {currEnv.Lang.GetText("Valid Until"), ThisInputTableIdmsPd.m_szValidUntil,""});
	    rightSide.sizeTable(tableIdentify, dbColumnSizes2Cols);

	    // Bold marks the cells that get an editor. A new entry can edit all five identifying
	    // values; an existing one only its two sequence numbers.
	    if(bCreateNew)
	    {
		    itemSourceName.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));	    
		    itemSequence.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));	    
		    itemLevelSequence.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));	    
		    itemValidFrom.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));	    
		    itemValidUntil.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));	    

	    	// Row 0 gets a text editor and rows 1 and 2 a numeric one; rows 3 and 4 are set
	    	// through the timestamp chooser below.
	    	rightSide.addTableEditor(tableIdentify, 0, 1);
		    rightSide.addNumericTableEditor(tableIdentify, new int[] {1,2}, 1);
	    
		    Listener TstListener = new Listener () 
		    { 
		    	public void handleEvent (Event event)
		    	{
		    		TableItem item = (TableItem) event.item;
		    		// Only the two validity rows open the chooser; clicks on the other rows fall
		    		// through to their editors.
		    		if((item.equals(itemValidFrom)) || (item.equals(itemValidUntil)))
		    		{	
		    			// A temporary Text carries the value into and out of chooseTst and is
		    			// disposed afterwards.
		    			Text workTST = new Text(currEnv.mainRightSide.rightView, SWT.NONE);
		    			
		    			workTST.setText(item.getText(1));
		    			currEnv.mainRightSide.chooseTst(workTST, true);
		    			item.setText(1, workTST.getText());
		    		
		    			workTST.dispose();
		    			// The chooser does not fire Modify itself, so it is raised here to let the
		    			// save listener pick up the new value; notifyListeners sets the event type
		    			// to Modify.
		    			tableIdentify.notifyListeners(SWT.Modify, event);
		    		}
			    }
		    };
		    rightSide.addTableClickEvent(tableIdentify, 1, TstListener);
	    }
	    else
	    {
		    itemSequence.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));	    
		    itemLevelSequence.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));	    
		    rightSide.addNumericTableEditor(tableIdentify, new int[] {1,2}, 1);		    
	    }
	    rightSide.setExpandItem(compositeIdentify, -1, currEnv.Lang.GetText("Object Identification"), null, "EXPANDITEM_IDENTIFY", GetExpandItemStatus("IDMSPD", "EXPANDITEM_IDENTIFY"));
	    Listener saveTestListener = new Listener () { 
	    	public void handleEvent (Event event){
	            if(event.type==SWT.Modify)
	            {
	            	ThisInputTableIdmsPd.m_nOwnerPathSeq = getIntFromTableItem(itemSequence, 1, 0);
	            	ThisInputTableIdmsPd.m_nLevelSequence = getIntFromTableItem(itemLevelSequence, 1, 0);
	            	
	            	// The name and validity dates are copied back only for a new entry, since they
	            	// cannot be edited otherwise.
	            	if(bCreateNew)
	            	{
	            		ThisInputTableIdmsPd.m_szSourceName = itemSourceName.getText(1);
	            		ThisInputTableIdmsPd.m_szValidFrom = itemValidFrom.getText(1);
	            		ThisInputTableIdmsPd.m_szValidUntil = itemValidUntil.getText(1);
	            	}
	             	
	            	// Save is enabled only while the object differs from the snapshot; editing the
	            	// values back to the original disables it again.
	            	rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), 
											!ThisInputTableIdmsPd.equals(OriginalInputTableIdmsPd));
		        }
	        }
	    };
	    rightSide.addModifyListeners(tableIdentify, saveTestListener);
	}

	private void createInputTableIdmsPdSectionGeneral(Composite dialog, final RepoInputTableIDMSPD ThisInputTableIdmsPd, final RepoInputTableIDMSPD OriginalInputTableIdmsPd)
	{	
		//---- Section General
		final Composite compositeGeneral = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);
	    final Table tableGeneral = rightSide.MakeTable(compositeGeneral, 67600, new String[] {"", ""}, 3, "TABLE_GENERAL");
	    tableGeneral.setLinesVisible(true);
	    tableGeneral.setHeaderVisible(false);

	    final TableItem itemDesc = rightSide.MakeTableItem(tableGeneral, SWT.NONE, new String[] {currEnv.Lang.GetText("Description"), ThisInputTableIdmsPd.m_szDescription,""});
	    itemDesc.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));	    

	    rightSide.sizeTable(tableGeneral, dbColumnSizes2Cols);

	    rightSide.setExpandItem(compositeGeneral, -1, currEnv.Lang.GetText("General"), null, "EXPANDITEM_GENERAL", GetExpandItemStatus("IDMSPD", "EXPANDITEM_GENERAL"));
	    rightSide.addTableEditor(tableGeneral, 0, 1);
	    Listener saveTestListener = new Listener () { 
	    	public void handleEvent (Event event){
	            if(event.type==SWT.Modify)
	            {
	        		// The description is copied on every change and Save is enabled by the same
	        		// comparison with the snapshot as in the identify section.
	        		ThisInputTableIdmsPd.m_szDescription = itemDesc.getText(1);
	            	rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), 
											!ThisInputTableIdmsPd.equals(OriginalInputTableIdmsPd));
		        }
	        }
	    };
	    rightSide.addModifyListeners(tableGeneral,saveTestListener);
	}

}

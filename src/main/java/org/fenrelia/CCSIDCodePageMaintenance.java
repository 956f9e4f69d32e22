package org.fenrelia;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ExpandEvent;
import org.eclipse.swt.events.ExpandListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TreeItem;

public class CCSIDCodePageMaintenance {

	private Environment currEnv   	= Dashboard.getEnvironment();
	int IntentY = 35;
	double cellSpacing = 1.5;
	Control saveButton = null;
	ByteBuffer origData = null;
	boolean fHasBeenChanged = false;
	
	private ExpandListener expandListener;
	
	String TableDescription              	= "";
	int	   TableCCSID  						= 0;

	byte  ConvClass 						= 0;
	byte  Charset    						= 0;
	short MinByteLen						= 0;
	short MaxByteLen						= 0;
	short SpaceValLength              		= 0;
	byte [] SpaceBytes						= null;
	short SpaciValLength              		= 0;           
	byte [] SpaciBytes						= null;
	short SubCharLength         			= 0;												 
	byte [] SubCharBytes				    = null;
	short SubChar1Length           			= 0;											 
	byte [] SubChar1Bytes    				= null;
	byte  StateMachineRowNumber    			= 0;
	byte  UserDefinedTable         			= 0;
	int	  OffsetUni2Char   					= 0;
	int	  OffsetChar2Uni   					= 0;
	
	byte littleEndianFlag					= 0;
	
	static short HEADER_LENGTH = 128;
	static short STATE_MASCHINE_ROW_SIZE = 257;
	static short SBCSSHORTCUT_TABLE_SIZE = 512;
	static short UNI2CHAR_TABLE_SIZE = 1024;
	static short UNI2CHAR_SUBTABLE_ROWSIZE = 6;
	static short CHAR2UNI_TABLE_SIZE = 2304;
	static short CHAR2UNI_SUBTABLE_ROWIZE = 6;
	
	int  substCharSeq = 0;
	
	ByteBuffer Unicode2CharMainTable = null;

	private class Charseq2UnicodeSubTableClass 
	{
		int [] Values = new int [256];
		byte [] ValueOrSubTables = new byte [256];
		int [] Unicodes = new int [256];
		Charseq2UnicodeSubTableClass [] SubTables = new Charseq2UnicodeSubTableClass [256];
	}
	
	private class Charseq2UnicodeMainTableClass 
	{
		byte RESET                = (byte) 0x00;
		byte UNICODE_STANDARD     = (byte) 0x01;
		byte UNICODE_SURROGATE    = (byte) 0x02;
		byte UNICODE_SEQUENCE     = (byte) 0x04;
		byte SUBTABLE_OFFSET      = (byte) 0x08;

		/**
		 * Each array has 256 entries, one per byte value. Flags are separate bits (1, 2, 4, 8), so
		 * they can be combined.
		 */
		byte [] Flags   = new byte [256];
		int [] Values = new int [256];
		Charseq2UnicodeSubTableClass [] SubTables = new Charseq2UnicodeSubTableClass [256];
	}

	Charseq2UnicodeMainTableClass Charseq2UnicodeMainTable = null;


	
	private  class StateMachineClass 
	{
		short InitialState = 0;
		/**
		 * One entry per input byte value, 256 in all.
		 */
		short [] States = new short [256];
	}
	
	StateMachineClass [] StateMachines = null;
	
	// Masks:
	final short STATE_TRANSLATE_SEQUENCE      	= (short) 0x0000;
	final short STATE_SWITCH_AND_CONTINUE     	= (short) 0x0020;
	final short STATE_SWITCH_ONLY             	= (short) 0x0040;
	final short STATE_TRANSLATE_WITH_SURROGATE 	= (short) 0x0060;
	final short STATE_SEQUENCE_UNASSIGNED   	= (short) 0x0080;
	final short STATE_ILLEGAL             		= (short) 0x00A0;
	final short STATE_SOFTUNASSIGNED        	= (short) 0x00C0;
	final short STATE_TRANSLATE_TO_SEQUENCE_PAIR	= (short) 0x00E0;

	/**
	 * The action sits in the high nibble and the state number in the low one. For example 0x25
	 * gives action 0x20 (switch and continue) and state 5.
	 */
	final short STATE_EXTRACT_ACTION          	= (short) 0x00f0;
	final short STATE_EXTRACT_STATE           	= (short) 0x000f;
	
	
	private class UnicodeSubTableClass
	{
		UnicodeSubValueClass [] UnicodeSubValues;
	}
	
	private  class UnicodeSubValueClass 
	{
		short CharLen = 0;
		byte [] Chars = new byte [4];
	}
	
	UnicodeSubTableClass [] UnicodeSubTables = null;

	private class SurrogatePairClass 
	{
	    int SurrogatePair = 0;
	    int CharSequence  = 0;
	    
	    SurrogatePairClass(int surrogatePair, int charSequence)
	    {
	    	this.SurrogatePair = surrogatePair;
	    	this.CharSequence = charSequence;
	    }
	    
	    SurrogatePairClass (SurrogatePairClass surrogatePairClass)
	    {
	    	this.SurrogatePair = surrogatePairClass.SurrogatePair;
	    	this.CharSequence = surrogatePairClass.CharSequence;
	    }
	}

	ArrayList<SurrogatePairClass> SurrogatePairs = new ArrayList<SurrogatePairClass>();

	private class SequencePairClass 
	{
	    int SequencePair = 0;
	    int CharSequence  = 0;
	    
	    SequencePairClass(int sequencePair, int charSequence)
	    {
	    	this.SequencePair = sequencePair;
	    	this.CharSequence = charSequence;
	    }
	    
	    SequencePairClass (SequencePairClass sequencePairClass)
	    {
	    	this.SequencePair = sequencePairClass.SequencePair;
	    	this.CharSequence = sequencePairClass.CharSequence;
	    }
	}

	ArrayList<SequencePairClass> SequencePairs = new ArrayList<SequencePairClass>();

	public void maintainCodePage (TreeItem AgentItem, final String AgentName, final String path, final String codetable) 
	{
		// Only the header is read here. The full table is read later, by the timer, on expanding a
		// section and before saving or copying.
		readCodeTableHeader(AgentName, path + codetable);	
		final RightSide rightSide = new RightSide(currEnv.mainComposite, SWT.V_SCROLL, 3);
		rightSide.MakeHeader(currEnv.Lang.GetText("Code page maintenance - CCSID %d", new Object[]{TableCCSID}), "HEADER");
        rightSide.MakeLine();
        
        // Description:
		rightSide.MakeLabel(currEnv.Lang.GetText("Description:"), 0, 3, null);
		// Only user-defined tables get an editable description. Installation tables show it as a
		// read-only label.
		if (UserDefinedTable != 0)	
		{
			rightSide.MakeEdit(getCodeTableDescription (TableCCSID, TableDescription), "DESC", 500).setTextLimit(20);
			String title = Integer.toString(TableCCSID);		
			if (!TableDescription.isEmpty())
			{
				title += " - " + TableDescription;
			}
			// Long titles are cut to 30 characters plus "...", so a 45-character title becomes 33.
			if (title.length() > 30)
			{
				title = title.substring(0, 30) + "...";
			}
			AgentItem.setText(title);
		}
		else
		{
			rightSide.MakeLabel(getCodeTableDescription(TableCCSID, TableDescription), 0, 0, "DESC", 510);
		}
        rightSide.MakeFiller();
        
        // Character Set:       
		rightSide.MakeLabel(currEnv.Lang.GetText("Character set:"), 0, 3, null);
		String charsetLabel = ((Charset == 0x41) ? "ASCII" : ((Charset == 0x45) ? "EBCDIC" : "n/a")) + " / ";
		// A ConvClass outside 1 to 4 leaves the label ending in " / ".
		switch (ConvClass)
		{
			case 0x01:
				charsetLabel += "SBCS";
				break;
			case 0x02:
				charsetLabel += "DBCS";
				break;
			case 0x03:
				charsetLabel += "MBCS";
				break;
			case 0x04:
				charsetLabel += "STATEFUL";
				break;
		}
		rightSide.MakeLabel(charsetLabel, 0, 0, null);
        rightSide.MakeFiller();
        
        // Character Length:
		if (MinByteLen != MaxByteLen)
        {
			rightSide.MakeLabel(currEnv.Lang.GetText("Character length (min/max):"), 0, 3, null);
			rightSide.MakeLabel(String.format("%d / %d", MinByteLen, MaxByteLen), 0, 0, null);
        }
		else
		{
			rightSide.MakeLabel(currEnv.Lang.GetText("Character length:"), 0, 3, null);
			rightSide.MakeLabel(String.format("%d", MinByteLen), 0, 0, null);
		}
        rightSide.MakeFiller();
        
        // Normal Space:
        String spaceString = "";
		// Each byte becomes two hex digits, negative bytes included. For example 0x40, 0xFF gives
		// "40FF". SpaceValLength must not exceed SpaceBytes.length.
		for (int i = 0; i < SpaceValLength; i++)
		{
			spaceString   += String.format("%02X", SpaceBytes[i]);
		}
		rightSide.MakeLabel(currEnv.Lang.GetText("Normal space (hex):"), 0, 3, null);
        rightSide.MakeLabel(spaceString, 0, 0, null);
        rightSide.MakeFiller();

        // Ideographic Space:
		if (SpaciValLength > 0)
		{
			spaceString = "";
			for (int i = 0; i < SpaciValLength; i++)
			{
				spaceString   += String.format("%02X", SpaciBytes[i]);
			}
			rightSide.MakeLabel(currEnv.Lang.GetText("Ideographic space (hex):"), 0, 3, null);
			rightSide.MakeLabel(spaceString, 0, 0, null);
			rightSide.MakeFiller();
		}

        // Origin:       
		rightSide.MakeLabel(currEnv.Lang.GetText("Origin:"), 0, 3, null);
		String state = "";
		if (UserDefinedTable == 0)
		{
			state = currEnv.Lang.GetText("Installation provided (write protected)");
		}
		else
		{
			state = currEnv.Lang.GetText("User defined");				
		}
		rightSide.MakeLabel(state, 0, 0, "ORIGIN");
        rightSide.MakeFiller();
        
		expandListener = new ExpandListener()
		{
			public void itemCollapsed(ExpandEvent event) 
        	{
			}

			// Expanding a section reloads the full table and keeps the typed description.
			public void itemExpanded(ExpandEvent event) 
        	{
				readAllCodeTableData(AgentName, path + codetable);
				TableDescription = rightSide.getContentOfControl("DESC");
			}
		};

		// The non-stateful section is always shown. A stateful table (ConvClass 4) gets a second
		// section.
		showCharseq2UnicodeSection(rightSide, false);
		if (ConvClass == 0x04) // STATEFUL
		{
			showCharseq2UnicodeSection(rightSide, true);
		}
    	// A zero offset means the table has no Unicode-to-character part to show.
    	if (OffsetUni2Char != 0)
    	{
    		showUnicode2CharSequenceSection(rightSide);
    	}
    	
    	// Now, off to the buttons
		Composite container = rightSide.MakeGroup(0, new GridLayout(3, true), 0);
    	GridData gd = new GridData(SWT.CENTER, SWT.DEFAULT, true, false, 3, 1);
    	container.setLayoutData(gd);
		
		// Save changes:
		Listener saveListener = new Listener ()
		{
            public void handleEvent (Event event) 
            {
    			// Reload the full table so the save writes complete data, not just the header.
    			readAllCodeTableData(AgentName, path + codetable);
    			if (UserDefinedTable != 0)	
                {
        			TableDescription = rightSide.getContentOfControl("DESC");
                }
        		if (saveCodeTableData(AgentName, path))
        		{
        			// A successful save clears the dirty marks and frees New and Deploy again.
        			fHasBeenChanged = false;
        			currEnv.mainLeftSide.dirtyItem = null;
        			rightSide.enableControl("SAVEBUTTON", false);
        			rightSide.enableControl("NEW", true);
        			rightSide.enableControl("DEPLOY", true);
            		if (AgentItem != null && !AgentItem.isDisposed())
            		{
                		// An empty description becomes "<CCSID> - user defined" here, while the
                		// initial title at 176 shows only the CCSID.
                		String title = TableDescription;
                		if (title.isEmpty())
                		{
                			title = Integer.toString(TableCCSID) + 
                					" - " + currEnv.Lang.GetText("user defined");
                		}
                		else
                		{
                			title = Integer.toString(TableCCSID) + " - " + title;
                		}
                		if (title.length() > 30)
                		{
                			title = title.substring(0, 30) + "...";
                		}
                		AgentItem.setText(title);
            		}
            		
            		// Deployment is offered only with more than two agent items, the same
            		// threshold that disables Deploy below.
            		if (currEnv.mainLeftSide.itemAgents.getItemCount() > 2)
            		{
            			MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.YES | SWT.NO | SWT.ICON_QUESTION);
            			messageBox.setText(Dashboard.ProductName);
            			messageBox.setMessage(currEnv.Lang.GetText("Shall the modified code page be deployed to all agents?"));
            			// Answering No keeps the saved table and only skips deployment.
            			if (messageBox.open() == SWT.NO)
            			{
            				return;
            			}
            			Control deployButton = rightSide.getControl("DEPLOY");
            			if (deployButton != null)
            			{
                			// Fires the deploy button's MouseDown listeners, so the same deploy
                			// dialog runs as for a click.
                			deployButton.notifyListeners(SWT.MouseDown, new Event ());
            			}
            		}
        		}
            }
        };
		saveButton = rightSide.MakePush(container, currEnv.Lang.GetText("Save changes"), saveListener, "SAVEBUTTON");
		rightSide.enableControl(saveButton, false);

		// Create a new item from current:		
		Listener newListener = new Listener ()
		{
            public void handleEvent (Event event) 
            {
    			readAllCodeTableData(AgentName, path + codetable);
	            TableDescription = rightSide.getContentOfControl("DESC");
    			int oldTableCCSID = TableCCSID;
    			// The dialog signals a created copy by changing TableCCSID. An unchanged CCSID
    			// means the dialog was cancelled.
    			newCodeTableDialog(rightSide, AgentName, path);
    			if (oldTableCCSID == TableCCSID)
    			{
    				return; // nothing has changed
    			}
    	    	currEnv.mainLeftSide.tree.setLayoutDeferred(true);
    			TreeItem codepageTree = AgentItem.getParentItem();
    	    	currEnv.mainLeftSide.tree.setLayoutDeferred(false);
    			AgentItems AgentItems = new AgentItems();
    			AgentItems.buildAgentItems(codepageTree);
    			// The new item is found by parsing the CCSID from the start of its text, which
    			// relies on titles beginning with the CCSID.
    			for (TreeItem newItem : codepageTree.getItems())
    			{
    				if (AgentCommunication.parseInt(newItem.getText()) == TableCCSID)
    				{
    	    			currEnv.mainLeftSide.tree.select(newItem);
    	    			currEnv.mainLeftSide.tree.showItem(newItem);
    	        		AgentItems = new AgentItems();
	    	    		AgentItems.agentItemSelected(newItem);
	    	    		break;
    				}
    			}			
            }
        };
		Control newButton = rightSide.MakePush(container, currEnv.Lang.GetText("Create a new code page from current..."), newListener, "NEW");

		// Deploy the code page to all other agents:		
		Listener deployListener = new Listener ()
		{
            public void handleEvent (Event event) 
            {
    			ArrayList<RepoAgent> Agents = RepoAgent.get(currEnv.GroupId, "", TimeStamp.getNowUTC());
    			if (Agents == null || Agents.size() == 0)
    			{
    				return;
    			}
    			// Sized for every agent but this one, which the loop skips.
    			String [] AgentNames = new String[Agents.size() - 1];
    			int number = 0;
    			for (RepoAgent Agent : Agents)
    			{
    				if (Agent.m_szAgentName.equals(AgentName))
    				{
    					continue;
    				}
    				AgentNames[number++] = Agent.m_szAgentName;
    			}
    			deployCodeTableDialog(rightSide, AgentName, AgentNames, path, codetable);
            }
        };
		Control deployButton = rightSide.MakePush(container, currEnv.Lang.GetText("Deploy code page to all agents"), deployListener, "DEPLOY");
        if (currEnv.mainLeftSide.itemAgents.getItemCount() <= 2)
        {
            rightSide.enableControl(container, "DEPLOY", false);
        }
			    	
        // Enable the save button when a field of this section is modified,
        // and keep the other buttons disabled while there are unsaved changes.
        rightSide.addModifyListeners(new Listener() 
        { 
		    @Override
		    public void handleEvent(Event e) 
		    {
		    	// Controls are matched by the string ID stored as widget data. Controls without an
		    	// ID are ignored.
		    	String Id = (String) e.widget.getData();
		    	if (Id == null)
		    	{
		    		return;
		    	}
		    	
		    	if (Id.equals("DESC"))
		    	{
		    		rightSide.enableControl(saveButton, true);
		    		currEnv.mainLeftSide.dirtyItem = AgentItem;
		    	}
		    	else if (Id.equals("SAVEBUTTON") && fHasBeenChanged)
		    	{
		    		rightSide.enableControl(saveButton, true);
		    		currEnv.mainLeftSide.dirtyItem = AgentItem;
		    	}
		    	// New and Deploy are enabled exactly when Save is disabled, so a copy or a
		    	// deployment always starts from the saved state.
		    	rightSide.enableControl(newButton, saveButton.getEnabled() ? false : true);
		    	rightSide.enableControl(deployButton, saveButton.getEnabled() ? false : true);
		    }
		});

  		// After 100 ms the full table is loaded and the typed description is picked up. Growing
  		// the view by one pixel and then restoring it makes SWT lay out the sections added above.
  		rightSide.rightView.getDisplay().timerExec(100, new Runnable() 
  		{  
  			public void run() 
  			{
  				readAllCodeTableData(AgentName, path + codetable);
	            TableDescription = rightSide.getContentOfControl("DESC");
	            if (!rightSide.rightView.isDisposed())
	            {
	      			Point pt = rightSide.rightView.getSize();
	      			rightSide.rightView.setSize(pt.x + 1, pt.y);
	      			rightSide.rightView.setSize(pt.x, pt.y);
	            }
 			}  
		});

		currEnv.mainRightSide = new RightSide(rightSide, null);
		currEnv.mainRightSide.setHelpKey("CODETABLES");
	}    
}

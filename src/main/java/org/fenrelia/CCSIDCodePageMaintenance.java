/*
 * Loads a binary code page table file from an agent, shows its header values in the SWT right-hand
 * panel, and presents its mappings as 16×16 hex grids and pair tables, which can be edited only
 * when the header marks the table as user defined. maintainCodePage reads just the first 0x50
 * bytes. The full file is read into origData later by readAllCodeTableData, which runs on a 100 ms
 * timer, when any section is expanded, and before a save or copy. The state machine rows, the
 * Charseq2Unicode tree and the surrogate and sequence pair lists are then parsed from it on
 * demand. Edits change those in-memory structures, set fHasBeenChanged and send a Modify event to
 * saveButton so that saving is enabled. saveCodeTableData lays the whole file out again in a fresh
 * buffer, patches the table offsets into header bytes 56, 60 and 64 and sends it to the agent,
 * after which deployCodeTableDialog can copy the saved file to the group's other agents.
 */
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
import java.nio.ByteOrder;
import java.util.Properties;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.wb.swt.SWTResourceManager;
import org.eclipse.swt.widgets.Canvas;
import java.util.Arrays;
import org.eclipse.swt.custom.CLabel;

public class CCSIDCodePageMaintenance {

	/**
	 * Environment fetched once when the object is created. It supplies the display, the language
	 * texts, agent file access and the left-hand tree used throughout.
	 */
	private Environment currEnv   	= Dashboard.getEnvironment();
	/**
	 * Top margin in pixels of every hex grid. The band above it is where the MouseMove handlers
	 * draw the hover text at y = 10 and where they clear it again with fillRectangle.
	 */
	int IntentY = 35;
	/**
	 * Grid pitch factor applied to the measured extent of "FF". For example, a 16×14 pixel extent
	 * gives a 24×21 pitch, while the clickable cell stays 16×14, so a 8×7 gap separates cells.
	 */
	double cellSpacing = 1.5;
	/**
	 * Kept as a field because setCharSequence2Unicode and setUnicode2CharSequence send SWT.Modify
	 * to it. The modify listener built in maintainCodePage reacts to that event by enabling Save
	 * and marking the tree item dirty.
	 */
	Control saveButton = null;
	/**
	 * Either the whole table file or only its 0x50-byte header, wrapped as a ByteBuffer. A
	 * capacity of 0x50 is how readAllCodeTableData and fillStatusTable recognise the header-only
	 * state. Its position is moved by many readers, so each reader sets the position it needs
	 * before reading.
	 */
	ByteBuffer origData = null;
	/**
	 * Set by the set* methods after a mapping has been edited, and cleared by init and after a
	 * successful save. A Modify event carrying the SAVEBUTTON id only enables Save while this is
	 * true.
	 */
	boolean fHasBeenChanged = false;
	
	/**
	 * Built in maintainCodePage and added to the expand bar of every section. Expanding any
	 * section therefore loads the full file before its grid is used.
	 */
	private ExpandListener expandListener;
	
	/**
	 * Header bytes 0 to 19 as text with the zero padding trimmed. Before a save it is replaced by
	 * the content of the DESC control, because that is what saveCodeTableData writes.
	 */
	String TableDescription              	= "";
	/**
	 * Header int at byte 20. init sets it to -1 until a header has been parsed. newCodeTableDialog
	 * replaces it, and saveCodeTableData uses it to build the file name.
	 */
	int	   TableCCSID  						= 0;

	/**
	 * Header byte 24. Values 1 to 4 are shown as SBCS, DBCS, MBCS and STATEFUL. Value 1 makes
	 * readAllCodeTableData skip the Charseq2Unicode tree and makes the save append the shortcut
	 * table. Value 4 adds the ShiftOut grid and changes the fallbacks in getCharSequence2Unicode.
	 */
	byte  ConvClass 						= 0;
	/**
	 * Header byte 25. The value 0x41 is labelled ASCII, 0x45 is labelled EBCDIC, and anything else
	 * is labelled n/a.
	 */
	byte  Charset    						= 0;
	/**
	 * Header shorts at bytes 26 and 28. MaxByteLen caps the hex input fields at MaxByteLen * 2
	 * digits and limits how deep fillStatusTable probes for continuation bytes.
	 */
	short MinByteLen						= 0;
	short MaxByteLen						= 0;
	/**
	 * Length short at byte 30 followed by four space bytes at byte 32. Only the first
	 * SpaceValLength bytes are displayed.
	 */
	short SpaceValLength              		= 0;
	byte [] SpaceBytes						= null;
	/**
	 * Ideographic space: length at byte 36 and four bytes at byte 38. Its row appears in the panel
	 * only when the length is positive.
	 */
	short SpaciValLength              		= 0;           
	byte [] SpaciBytes						= null;
	/**
	 * Substitution bytes: length at byte 42 and four bytes at byte 44. getCodePageFromData folds
	 * them into substCharSeq.
	 */
	short SubCharLength         			= 0;												 
	byte [] SubCharBytes				    = null;
	/**
	 * Second substitution value: length at byte 48 and four bytes at byte 50.
	 * getCharSequence2Unicode only tests whether its first byte is nonzero.
	 */
	short SubChar1Length           			= 0;											 
	byte [] SubChar1Bytes    				= null;
	/**
	 * Header byte 54: the number of 257-byte state machine rows stored right after the 128-byte
	 * header.
	 */
	byte  StateMachineRowNumber    			= 0;
	/**
	 * Header byte 55. Any nonzero value enables editing; zero is shown as installation provided
	 * and write protected.
	 */
	byte  UserDefinedTable         			= 0;
	/**
	 * Header int at byte 56: the absolute file offset of the 1024-byte Unicode-to-sequence main
	 * table, or 0 when the table has none.
	 */
	int	  OffsetUni2Char   					= 0;
	/**
	 * Header int at byte 60: the absolute file offset of the 2304-byte sequence-to-Unicode main
	 * table, or 0 when absent.
	 */
	int	  OffsetChar2Uni   					= 0;
	
	/**
	 * Byte 68 of the header. When it is nonzero, every multi-byte field of the file is read and
	 * written little-endian, and the save writes 1 back to that byte.
	 */
	byte littleEndianFlag					= 0;
	
	/**
	 * Bytes reserved for the header. The fields end at byte 68, and the state machine rows start
	 * at offset 128.
	 */
	static short HEADER_LENGTH = 128;
	/**
	 * One InitialState byte plus 256 state bytes, one for each value of the next input byte.
	 */
	static short STATE_MASCHINE_ROW_SIZE = 257;
	/**
	 * 256 two-byte Unicode values, one for each single byte. This table is written only for
	 * ConvClass 1.
	 */
	static short SBCSSHORTCUT_TABLE_SIZE = 512;
	/**
	 * 256 four-byte subtable offsets, one for each high byte of a 16-bit Unicode value.
	 */
	static short UNI2CHAR_TABLE_SIZE = 1024;
	/**
	 * Row of a Unicode subtable: the low Unicode byte, CharLen, then four sequence bytes.
	 */
	static short UNI2CHAR_SUBTABLE_ROWSIZE = 6;
	/**
	 * 256 entries × (1 flag byte + 4-byte value + 4-byte subtable offset) = 2304 bytes.
	 */
	static short CHAR2UNI_TABLE_SIZE = 2304;
	/**
	 * Row of a sequence subtable: the byte value, the flag, then a 4-byte Unicode value or
	 * subtable offset.
	 */
	static short CHAR2UNI_SUBTABLE_ROWIZE = 6;
	
	/**
	 * Substitution bytes as one int, most significant byte first. For example, bytes 0x12 0x34
	 * become 0x1234. Unicode cells without a mapping show it, and choosing it in
	 * setUnicode2CharSequence removes the mapping instead of storing it.
	 */
	int  substCharSeq = 0;
	
	/**
	 * Private 1024-byte copy of the Unicode-to-sequence main table, set to the file's byte order.
	 * getInt(i * 4) yields the file offset of the subtable for high byte i, and a value of 0 or
	 * less means none. It stays null until a full file has been parsed.
	 */
	ByteBuffer Unicode2CharMainTable = null;

	/**
	 * One node of the tree below a lead byte, indexed by the next byte. A nonzero Values slot
	 * marks an entry as present and holds the byte's own value. ValueOrSubTables holds the flag,
	 * Unicodes the mapped value, and SubTables the child node of a SUBTABLE_OFFSET entry.
	 */
	private class Charseq2UnicodeSubTableClass 
	{
		int [] Values = new int [256];
		byte [] ValueOrSubTables = new byte [256];
		int [] Unicodes = new int [256];
		Charseq2UnicodeSubTableClass [] SubTables = new Charseq2UnicodeSubTableClass [256];

		Charseq2UnicodeSubTableClass() {}
	}
	
	/**
	 * The 256 lead-byte entries, each with a flag, a direct Unicode value and an optional subtree.
	 * The byte constants are the flag values that sub tables store in ValueOrSubTables.
	 */
	private class Charseq2UnicodeMainTableClass 
	{
		byte RESET                = (byte) 0x00;
		byte UNICODE_STANDARD     = (byte) 0x01;
		byte UNICODE_SURROGATE    = (byte) 0x02;
		byte UNICODE_SEQUENCE     = (byte) 0x04;
		byte SUBTABLE_OFFSET      = (byte) 0x08;

		byte [] Flags   = new byte [256];
		int [] Values = new int [256];
		Charseq2UnicodeSubTableClass [] SubTables = new Charseq2UnicodeSubTableClass [256];

		Charseq2UnicodeMainTableClass() {}
	}

	/**
	 * Null until getCharseq2UnicodeMainTable builds it from origData, and reset by init. Every
	 * user checks for null and loads it on demand.
	 */
	Charseq2UnicodeMainTableClass Charseq2UnicodeMainTable = null;


	
	/**
	 * One 257-byte state row. A nonzero InitialState marks a row where walks may start: the first
	 * such row serves shift-in and the next one serves shift-out. Each States byte holds an action
	 * in the high nibble and a next-row index in the low nibble.
	 */
	private  class StateMachineClass 
	{
		short InitialState = 0;
		short [] States = new short [256];

		StateMachineClass() {}
	}
	
	/**
	 * Null until getStateMachines reads StateMachineRowNumber rows from origData, and reset by
	 * init.
	 */
	StateMachineClass [] StateMachines = null;
	
	// Masks:
	final short STATE_TRANSLATE_SEQUENCE      	= (short) 0x0000;
	/**
	 * Action values found in the high nibble of a state byte. The drawing and lookup code compares
	 * against these numbers directly: 0x20 continues to the next byte, 0x60 marks a surrogate,
	 * 0x80 and 0xC0 mark unassigned cells, 0xA0 and 0x40 are hidden, and 0xE0 marks a character
	 * pair.
	 */
	final short STATE_SWITCH_AND_CONTINUE     	= (short) 0x0020;
	final short STATE_SWITCH_ONLY             	= (short) 0x0040;
	final short STATE_TRANSLATE_WITH_SURROGATE 	= (short) 0x0060;
	final short STATE_SEQUENCE_UNASSIGNED   	= (short) 0x0080;
	final short STATE_ILLEGAL             		= (short) 0x00A0;
	final short STATE_SOFTUNASSIGNED        	= (short) 0x00C0;
	final short STATE_TRANSLATE_TO_SEQUENCE_PAIR	= (short) 0x00E0;

	/**
	 * These masks split a state byte. For example, 0x23 means action 0x20 (switch and continue)
	 * with next row 3.
	 */
	final short STATE_EXTRACT_ACTION          	= (short) 0x00f0;
	final short STATE_EXTRACT_STATE           	= (short) 0x000f;
	
	
	/**
	 * Edited replacement for one high Unicode byte. UnicodeSubValues is indexed by the low byte,
	 * and null means unmapped.
	 */
	private class UnicodeSubTableClass
	{
		UnicodeSubValueClass [] UnicodeSubValues;
	}
	
	/**
	 * CharLen counts the sequence bytes. Chars stores them lowest byte first, so 0x8140 becomes
	 * {0x40, 0x81, 0, 0} with CharLen 2.
	 */
	private  class UnicodeSubValueClass 
	{
		short CharLen = 0;
		byte [] Chars = new byte [4];

		UnicodeSubValueClass() {}
	}
	
	/**
	 * Null until the first Unicode-to-sequence edit. On save, every non-null entry replaces the
	 * file's subtable for that high byte; the other high bytes are copied raw from origData.
	 */
	UnicodeSubTableClass [] UnicodeSubTables = null;

	/**
	 * A byte sequence mapped to one supplementary code point, which is stored as a scalar such as
	 * 0x1F600. CharSequence holds all the sequence bytes in one int.
	 */
	private class SurrogatePairClass 
	{
	    int SurrogatePair = 0;
	    int CharSequence  = 0;
	    
	    SurrogatePairClass(int surrogatePair, int charSequence)
	    {
	    	this.SurrogatePair = surrogatePair;
	    	this.CharSequence = charSequence;
	    }
	    
	    /**
	     * Copy constructor, used to snapshot a pair before a dialog edits it and to hand a dialog
	     * a copy instead of the list entry.
	     */
	    SurrogatePairClass (SurrogatePairClass surrogatePairClass)
	    {
	    	this.SurrogatePair = surrogatePairClass.SurrogatePair;
	    	this.CharSequence = surrogatePairClass.CharSequence;
	    }
	}

	/**
	 * Filled by getCharseq2UnicodeSubTable for UNICODE_SURROGATE entries and by the surrogate
	 * table's add button. The rows of the surrogate table are kept in list order, so a row index
	 * is a list index.
	 */
	ArrayList<SurrogatePairClass> SurrogatePairs = new ArrayList<SurrogatePairClass>();

	/**
	 * A byte sequence mapped to two UTF-16 units, packed with the first unit in the high 16 bits
	 * of SequencePair.
	 */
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

	/**
	 * Filled for UNICODE_SEQUENCE entries. Like SurrogatePairs, its order matches the rows of the
	 * sequence pair table.
	 */
	ArrayList<SequencePairClass> SequencePairs = new ArrayList<SequencePairClass>();

	/**
	 * Builds the maintenance panel for the file path + codetable on AgentName. It shows the header
	 * values, the grid sections and the Save, New and Deploy buttons, and retitles AgentItem after
	 * saves. Only the header is read synchronously; the tables are loaded later by the timer or
	 * the listeners.
	 */
	public void maintainCodePage (TreeItem AgentItem, final String AgentName, final String path, final String codetable) 
	{
		// Only the first 0x50 bytes are fetched so the panel can be built without transferring the
		// whole file. If the agent returns nothing, the fields keep their previous values.
		readCodeTableHeader(AgentName, path + codetable);	
		final RightSide rightSide = new RightSide(currEnv.mainComposite, SWT.V_SCROLL, 3);
		rightSide.MakeHeader(currEnv.Lang.GetText("Code page maintenance - CCSID %d", new Object[]{TableCCSID}), "HEADER");
        rightSide.MakeLine();
        
        // Description:
		rightSide.MakeLabel(currEnv.Lang.GetText("Description:"), 0, 3, null);
		// For user-defined tables the description is editable and the tree item is retitled. For
		// example, CCSID 12345 with a 40-character description becomes the first 30 characters of
		// "12345 - …" followed by "...".
		if (UserDefinedTable != 0)	
		{
			// getCodeTableDescription returns its catalogued text for a known CCSID, so the file's
			// own description only shows for CCSIDs it does not list. The limit of 20 matches the
			// 20 bytes the header reserves.
			rightSide.MakeEdit(getCodeTableDescription (TableCCSID, TableDescription), "DESC", 500).setTextLimit(20);
			String title = Integer.toString(TableCCSID);		
			if (!TableDescription.isEmpty())
			{
				title += " - " + TableDescription;
			}
			if (title.length() > 30)
			{
				title = title.substring(0, 30) + "...";
			}
			AgentItem.setText(title);
		}
		else
		{
			// Write-protected tables show the same text as a label. It carries the id DESC, which
			// the listeners read back with getContentOfControl("DESC").
			rightSide.MakeLabel(getCodeTableDescription(TableCCSID, TableDescription), 0, 0, "DESC", 510);
		}
        rightSide.MakeFiller();
        
        // Character Set:       
		rightSide.MakeLabel(currEnv.Lang.GetText("Character set:"), 0, 3, null);
		// For example, Charset 0x45 with ConvClass 2 gives "EBCDIC / DBCS". A ConvClass outside 1
		// to 4 leaves the label ending in "/ ".
		String charsetLabel = ((Charset == 0x41) ? "ASCII" : ((Charset == 0x45) ? "EBCDIC" : "n/a")) + " / ";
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
		// %02X applied to a byte prints negative bytes as two unsigned digits, so {0x12, (byte)
		// 0xF0} becomes "12F0" rather than a sign-extended value.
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
			// The row is added only for tables that define an ideographic space.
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
		// The origin follows UserDefinedTable. The same flag controls whether any grid, pair table
		// or dialog allows changes.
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
        
		// On expanding any section, the full file is loaded first. TableDescription is then taken
		// back from DESC, because the reload puts the file's description into it and would
		// otherwise lose an unsaved edit. Collapsing does nothing.
		expandListener = new ExpandListener()
		{
			public void itemCollapsed(ExpandEvent event) 
        	{
			}

			public void itemExpanded(ExpandEvent event) 
        	{
				readAllCodeTableData(AgentName, path + codetable);
				TableDescription = rightSide.getContentOfControl("DESC");
			}
		};

		// The shift-in grid is always shown. Stateful tables add a shift-out grid. The
		// Unicode-to-sequence grid appears only when the header holds an offset for it.
		showCharseq2UnicodeSection(rightSide, false);
		if (ConvClass == 0x04) // STATEFUL
		{
			showCharseq2UnicodeSection(rightSide, true);
		}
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
    			readAllCodeTableData(AgentName, path + codetable);
    			if (UserDefinedTable != 0)	
                {
        			TableDescription = rightSide.getContentOfControl("DESC");
                }
        		if (saveCodeTableData(AgentName, path))
        		{
        			fHasBeenChanged = false;
        			currEnv.mainLeftSide.dirtyItem = null;
        			rightSide.enableControl("SAVEBUTTON", false);
        			rightSide.enableControl("NEW", true);
        			rightSide.enableControl("DEPLOY", true);
            		if (AgentItem != null && !AgentItem.isDisposed())
            		{
                		// An empty description gives a title such as "12345 - user defined".
                		// Longer titles are cut to 30 characters plus "...".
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
            		
            		// Deployment is offered only when itemAgents holds more than two items, the
            		// same threshold that disables DEPLOY below. Answering No keeps the save and
            		// skips deployment.
            		if (currEnv.mainLeftSide.itemAgents.getItemCount() > 2)
            		{
            			MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.YES | SWT.NO | SWT.ICON_QUESTION);
            			messageBox.setText(Dashboard.ProductName);
            			messageBox.setMessage(currEnv.Lang.GetText("Shall the modified code page be deployed to all agents?"));
            			if (messageBox.open() == SWT.NO)
            			{
            				return;
            			}
            			Control deployButton = rightSide.getControl("DEPLOY");
            			if (deployButton != null)
            			{
                			// The deploy flow is not called directly. It relies on the DEPLOY
                			// button's listener reacting to an SWT.MouseDown event.
                			deployButton.notifyListeners(SWT.MouseDown, new Event ());
            			}
            		}
        		}
            }
        };
		// Save starts disabled and is enabled only by the modify listener below.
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
    			newCodeTableDialog(rightSide, AgentName, path);
    			if (oldTableCCSID == TableCCSID)
    			{
    				return; // nothing has changed
    			}
    	    	currEnv.mainLeftSide.tree.setLayoutDeferred(true);
    			// The siblings under the parent item are rebuilt, so the new file appears next to
    			// the one it was copied from.
    			TreeItem codepageTree = AgentItem.getParentItem();
    	    	currEnv.mainLeftSide.tree.setLayoutDeferred(false);
    			AgentItems AgentItems = new AgentItems();
    			AgentItems.buildAgentItems(codepageTree);
    			// Items are matched by parsing their text, whose titles begin with the CCSID. The
    			// first match is selected, shown and opened as if the user had picked it.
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
        // With two or fewer items under itemAgents there is no other target, so DEPLOY stays
        // disabled.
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
		    	// Ids come from the widgets' data. Widgets without an id are ignored. A DESC edit
		    	// always enables Save. The SAVEBUTTON case comes from the set* methods notifying
		    	// saveButton, and it only counts while fHasBeenChanged is true.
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
		    	// New and Deploy are enabled exactly when Save is disabled. This prevents copying
		    	// or deploying while edits are unsaved, because both of them work from the stored
		    	// file.
		    	rightSide.enableControl(newButton, saveButton.getEnabled() ? false : true);
		    	rightSide.enableControl(deployButton, saveButton.getEnabled() ? false : true);
		    }
		});

  		// The timer runs on the UI thread after maintainCodePage has returned and assigned
  		// currEnv.mainRightSide, which readAllCodeTableData needs for the pair sections. Changing
  		// the width by one pixel and back makes the view lay out again with the sections the load
  		// added.
  		rightSide.rightView.getDisplay().timerExec(100, new Runnable() 
  		{  
  			public void run() 
  			{
  				readAllCodeTableData(AgentName, path + codetable);
	            TableDescription = rightSide.getContentOfControl("DESC");
	            // The user may have left the panel within the 100 ms, which disposes the view.
	            if (!rightSide.rightView.isDisposed())
	            {
	      			Point pt = rightSide.rightView.getSize();
	      			rightSide.rightView.setSize(pt.x + 1, pt.y);
	      			rightSide.rightView.setSize(pt.x, pt.y);
	            }
 			}  
		});

		// mainRightSide becomes the container that later sections, such as the pair tables, are
		// added to.
		currEnv.mainRightSide = new RightSide(rightSide, null);
		currEnv.mainRightSide.setHelpKey("CODETABLES");
	}    

	/**
	 * Copies the table file from fromAgent into the code table directory of each agent in
	 * toAgents. Every step is logged as a row with a status icon: down arrow, folder and up arrow
	 * while a step runs, then a tick or an error icon, plus a summary row. The method blocks in
	 * its own event loop until the dialog is closed.
	 */
	public void deployCodeTableDialog(final RightSide rightSide, final String fromAgent, final String[] toAgents, final String fromAgentPath, final String codetable) {
		// The dialog that was active before is remembered so removeDialog can restore it when
		// Cancel or Close is pressed.
		final Composite dialogSave = currEnv.ActiveDialog;

		// Configure the dialog header

		final Composite dialog = rightSide.prepareSubDialog(1);

		rightSide.MakeHeader(dialog, currEnv.Lang.GetText("Deploy code page to all agents"), SWT.CENTER, 1);

		String[] titles= {currEnv.Lang.GetText("Action"), ""};

		final Table table= rightSide.MakeTable(dialog, SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL, titles, 0, "ACTION");
		GridData gd= new GridData(SWT.CENTER, SWT.DEFAULT, true, false, 1, 1);
		gd.widthHint= 700;
		gd.heightHint= currEnv.WindowHeight/3;
		table.setLayoutData(gd);
		table.setLinesVisible(true);
		// The first column takes the width and the second only holds the status icon.
		rightSide.sizeTable(table, new double[]{0.99, 20.0});

		final Listener cancelListener = new Listener() {
			public void handleEvent(Event event) {
				rightSide.removeDialog(dialog, dialogSave);
			}
		};
		rightSide.MakePush(dialog, currEnv.Lang.GetText("Cancel"), cancelListener, "CANCEL");

		// Open the dialog

		rightSide.showDialog(dialog,  false);

		final Image downImage = RightSide.getImage("arrow_down_16x16.png", 16);
		final Image dirImage = RightSide.getImage("folder_16x16.png", 16);
		final Image upImage = RightSide.getImage("arrow_up_16x16.png", 16);
		final Image okImage = RightSide.getImage("successfull_16x16.png", 16);
		final Image koImage = RightSide.getImage("error_16x16.png", 16);

		// The first row stays on the down arrow until the file has been read.
		String action= currEnv.Lang.GetText("Reading code page data from %s", fromAgent);
		TableItem tableItem = rightSide.MakeTableItem(table, 0, new String[]{action, ""}  );
		tableItem.setImage(1, downImage);
		table.select(table.getItemCount()-1);

		// The workflow is queued with asyncExec, so it starts on the UI thread once this method is
		// inside its event loop below. The readAndDispatch calls between the slow agent calls keep
		// the dialog responsive and let Cancel dispose it, which the isDisposed checks then honour
		// by stopping.
		currEnv.mainDisplay.asyncExec( new Runnable() {
			public void run() { // Start of the Workflow
				int OkCounter=0;
				// Read code page file from its source
				byte[] Data = currEnv.Agent.getAgentFile(fromAgentPath+codetable, fromAgent);
				currEnv.mainDisplay.readAndDispatch();
				if(dialog.isDisposed()) {return;}
				if(Data != null) {
					table.getItem(table.getItemCount()-1).setImage(1, okImage);
					// Copy the code page each agent
					for(final String toAgent : toAgents) {
						// syncExec called from the UI thread runs the runnable at once, so the row
						// for this step is visible before the slow agent call that follows.
						currEnv.mainDisplay.syncExec (new Runnable() {
							public void run() {
								String action= currEnv.Lang.GetText("Determine code page directory on agent %s", toAgent);
								TableItem tableItem = rightSide.MakeTableItem(table, 0, new String[]{action, ""}  );
								tableItem.setImage(1, dirImage);
								table.select(table.getItemCount()-1);
								currEnv.mainDisplay.readAndDispatch();
							}
						});
						// A null info result marks the agent offline. The folder row's text
						// becomes the offline message, nothing is sent, and the loop moves on to
						// the next agent.
						Properties AgentInfo= currEnv.Agent.getAgentInfo(toAgent, true);
						if (AgentInfo == null) {
							currEnv.mainDisplay.syncExec (new Runnable() {
								public void run() {
									TableItem tableItem = table.getItem(table.getItemCount()-1);
									tableItem.setText(currEnv.Lang.GetText("The agent %s is currently offline. Please start the agent.", toAgent));
									tableItem.setImage(1, koImage);
									currEnv.mainDisplay.readAndDispatch();
								}
							});
						}
						else {
							String CodeTablesDir = currEnv.Agent.getAgentCodetablesDir(toAgent);
							currEnv.mainDisplay.readAndDispatch();
							if(dialog.isDisposed()) {return;}
							// An empty directory or "n/a" marks the folder row as failed, and that
							// agent is skipped.
							if(CodeTablesDir.isEmpty() || CodeTablesDir.equalsIgnoreCase("n/a")) {
								table.getItem(table.getItemCount()-1).setImage(1, koImage);
							}
							else {
								table.getItem(table.getItemCount()-1).setImage(1, okImage);
								currEnv.mainDisplay.syncExec (new Runnable() {
									public void run() {
										String action= currEnv.Lang.GetText("Sending code page data to %s", toAgent);
										TableItem tableItem = rightSide.MakeTableItem(table, 0, new String[]{action, ""}  );
										tableItem.setImage(1, upImage);
										table.select(table.getItemCount()-1);
										currEnv.mainDisplay.readAndDispatch();
									}
								});
								// The separator follows the style the directory already uses. For
								// example, "/opt/tables" becomes "/opt/tables/" and "C:\tables"
								// becomes "C:\tables\".
								if(CodeTablesDir.contains("/")) {
									if(!CodeTablesDir.endsWith("/")) {
										CodeTablesDir+="/";
									}
								}
								else {
									if(!CodeTablesDir.endsWith("\\")) {
										CodeTablesDir+="\\";
									}
								}
								// A return code of 0 counts as success. Only successes increase
								// OkCounter.
								int rc= currEnv.Agent.sendAgentFile(CodeTablesDir+codetable, Data, toAgent);
								currEnv.mainDisplay.readAndDispatch();
								if(dialog.isDisposed()) {return;}
								if (rc != 0) {
									table.getItem(table.getItemCount()-1).setImage(1, koImage);
								}
								else {
									table.getItem(table.getItemCount()-1).setImage(1, okImage);
									OkCounter++;
								}
							}
						}
					}
				}
				else {
					// If reading the source fails, the first row shows the error and no target is
					// attempted.
					table.getItem(table.getItemCount()-1).setImage(1, koImage);
				}
				// Tell the user all the status of the operation
				if(OkCounter==toAgents.length) { // All OK
					String action= currEnv.Lang.GetText("Deployment of code page data finished successfully");
					TableItem tableItem = rightSide.MakeTableItem(table, 0, new String[]{action, ""}  );
					tableItem.setImage(1, okImage);
				}
				else {
					if(OkCounter==0) { // Only problems
						String action= currEnv.Lang.GetText("Deployment of code page data terminated with error");
						TableItem tableItem = rightSide.MakeTableItem(table, 0, new String[]{action, ""}  );
						tableItem.setImage(1, koImage);
					}
					else { // One ok and one KO at least
						String action= currEnv.Lang.GetText("Deployment of code page data finished with warnings");
						TableItem tableItem = rightSide.MakeTableItem(table, 0, new String[]{action, ""}  );
						tableItem.setImage(1, RightSide.getImage("warning_16x16.png",16));
					}
				}
				table.select(table.getItemCount()-1);
				// Cancel is relabelled Close because nothing is running any more.
				rightSide.setContentForControl(dialog, "CANCEL", currEnv.Lang.GetText("Close"));
			}
		});
		// Wait for the user to push a button
		while ( ! dialog.isDisposed() ) {
			// A nested event loop that keeps the caller inside this method until the dialog is
			// disposed, while it processes the queued workflow and user input.
			if ( ! currEnv.mainDisplay.readAndDispatch()) currEnv.mainDisplay.sleep();
		}
	}

	/**
	 * Saves the current table as a new user-defined table under another CCSID. The agent's
	 * directory listing is read first so that CCSIDs already present can be rejected while typing.
	 */
	private void newCodeTableDialog(final RightSide rightSide, final String AgentName, final String Path) {
		String Entries[]= currEnv.Agent.getDirectoryListFromAgent(Path, AgentName);

		final Composite dialogSave =  currEnv.ActiveDialog;

		final Composite dialog = rightSide.prepareSubDialog(2);
		rightSide.MakeHeader(dialog, currEnv.Lang.GetText("Create a new code page"), SWT.CENTER, 2);

		rightSide.MakeLine(dialog, 2); // Line before table data

		// Table CCSID
		rightSide.MakeLabel(dialog,  currEnv.Lang.GetText("CCSID:"));
		// The field allows numbers only, up to five digits. Since 99999 can be typed, the range 1
		// to 65535 is checked again when OK is pressed.
		Text edit = rightSide.MakeEdit(dialog,  "", "CCSID", 50);
		edit.setFocus();
		edit.setTextLimit(5);
		rightSide.addNumericVerifyListener(dialog, edit);

		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Description"));
		// The description is prefilled as "Copy of CCSID n" for the table being copied, and
		// limited to the header's 20 bytes.
		edit = rightSide.MakeEdit(dialog, currEnv.Lang.GetText("Copy of CCSID %d", TableCCSID), "DESC", 250);
		edit.setTextLimit(20);

		rightSide.MakeLine(dialog, 2); // Line before buttons

		final Listener cancelListener = new Listener() {
			public void handleEvent(Event event) {
				rightSide.removeDialog(dialog, dialogSave);
			}
		};
		rightSide.MakePush(dialog, currEnv.Lang.GetText("Cancel"), cancelListener, "CANCEL");

		// The save button is disabled as default and enabled by the modify event
		final Listener okListener = new Listener() {
			// The modify listener keeps OK disabled while the field is empty, so parseInt sees
			// digits here. The save builds the file name from the new TableCCSID, so the original
			// file is left in place. A failed save restores the CCSID, description and flag so the
			// panel still describes the original.
			public void handleEvent(Event event) {
				int saveTableCCSID=TableCCSID;
				TableCCSID  = Integer.parseInt(rightSide.getContentOfControl(dialog,"CCSID"));
				if (TableCCSID<1 || TableCCSID>65535) {
					MessageBox messageBox= new MessageBox(Dashboard.getActiveShell(), SWT.ICON_INFORMATION | SWT.OK);
					messageBox.setText(Dashboard.ProductName);
					messageBox.setMessage(currEnv.Lang.GetText("Please specify a CCSID between 1 and 65535."));
					messageBox.open();
					TableCCSID=saveTableCCSID;
				}
				else {
					String saveTableDescription=TableDescription;
					TableDescription  = rightSide.getContentOfControl(dialog,"DESC");
					byte saveUserDefinedTable=UserDefinedTable;
					UserDefinedTable=1; // This is a User Defined Table
					if (saveCodeTableData(AgentName, Path)) {
						rightSide.removeDialog(dialog, dialogSave);
					}
					else {
						TableCCSID=saveTableCCSID;
						TableDescription=saveTableDescription;
						UserDefinedTable=saveUserDefinedTable;
					}
				}
			}
		};
		final Control okButton = rightSide.MakePush(dialog, currEnv.Lang.GetText("Save"), okListener, "OK");

		// On every change, the CCSID problem is cleared and then set again if the field is empty
		// or the CCSID is taken. OK is enabled only while the dialog has no problems.
		rightSide.addModifyListeners(dialog, new Listener() {
			public void handleEvent(Event e) {
				String Id = (String) e.widget.getData();
				if (null == Id) {
					return;
				}
				rightSide.resetControlProblem(dialog, "CCSID");
				if(!rightSide.getContentOfControl(dialog, "CCSID").isEmpty()) {
					int CCSID=Integer.parseInt(rightSide.getContentOfControl(dialog, "CCSID"));
					for(String codepage : Entries) {
						// Check if the new CCSID already exists in the file system
						if(codepage.startsWith("FTCS") && CCSID==AgentCommunication.parseInt(codepage.substring(4))) {
							rightSide.setControlProblem(dialog, "CCSID", currEnv.Lang.GetText("A code page with this CCSID already exists."));
						}
					}
				}
				else {
					rightSide.setControlProblem(dialog, "CCSID", currEnv.Lang.GetText("Please enter a CCSID for the new code page."));
				}
				rightSide.enableControl(okButton, ! rightSide.dialogHasProblems(dialog));
			}
		});
		// One synthetic Modify event runs the check at once, so the empty field is flagged and OK
		// starts disabled.
		Event initialEvent = new Event();
		Control ccsidControl = rightSide.getControl(dialog, "CCSID");
		if ( null != ccsidControl ) {
			initialEvent.widget = ccsidControl;
			initialEvent.type = SWT.Modify;
			ccsidControl.notifyListeners(SWT.Modify, initialEvent);
		}
		rightSide.showDialog(dialog, true);
	}

	/**
	 * Resets every header and table field before a parse. TableCCSID becomes -1 and origData null,
	 * so later code sees nothing loaded until a parse succeeds.
	 */
	private void init() {
		fHasBeenChanged=false;
		origData=null;
		littleEndianFlag=0x00;
		TableDescription="";
		TableCCSID=-1;
		ConvClass=0x00;
		Charset=0x00;
		MinByteLen=0x00;
		MaxByteLen=0x00;
		SpaceValLength=0x00;
		SpaceBytes=null;
		SpaciValLength=0x00;
		SpaciBytes=null;
		SubCharLength=0x00;
		SubCharBytes=null;
		SubChar1Length=0x00;
		SubChar1Bytes=null;
		StateMachineRowNumber=0x00;
		UserDefinedTable=0x00;
		OffsetUni2Char=0x00000000;
		OffsetChar2Uni=0x00000000;
		Unicode2CharMainTable=null;

		Charseq2UnicodeMainTable=null;
		StateMachines=null;
	}

	/**
	 * Fetches only the first 0x50 bytes. Afterwards origData has capacity 0x50, and
	 * Unicode2CharMainTable stays null unless that table lies entirely within those bytes.
	 */
	private void readCodeTableHeader(String AgentName, String codetable) {
		// Just a quick header scan to be sure what happens in the effective load
		byte[] Data = currEnv.Agent.getAgentFile(codetable, 0x50, AgentName);
		if(Data==null) {
			return;
		}
		getCodePageFromData(Data);
	}

	/**
	 * Does nothing once a full file is loaded. Otherwise it fetches the file under a busy cursor.
	 * For tables other than SBCS it builds the Charseq2Unicode tree, which also fills the pair
	 * lists, and adds a pair section for each list that is not empty.
	 */
	private void readAllCodeTableData(final String AgentName, final String codetable) {
		if(origData==null || origData.capacity()==0x50) {
			BusyIndicator.showWhile(currEnv.mainDisplay, new Runnable() {
				public void run() {
					byte[] Data = currEnv.Agent.getAgentFile(codetable, AgentName);
					// A null result leaves the header-only state, so a later call tries again.
					if(Data==null) {
						return;
					}
					getCodePageFromData(Data);
					if (ConvClass != 0x01) {
						getCharseq2UnicodeMainTable();
						if (SequencePairs.size()>0) {
							showSequencePairSection(currEnv.mainRightSide);
						}
						if (SurrogatePairs.size()>0) {
							showSurrogatePairSection(currEnv.mainRightSide);
						}
					}
				}
			});
		}
	}

	/**
	 * Parses a table file into the fields. The data must hold at least the 0x50 bytes that are
	 * read here.
	 */
	private void getCodePageFromData(byte[] data) {
		// Clean up the object
		init();
		// After init, origData is still null here, so saveCodeTableData refuses to save and
		// fillStatusTable reports every cell as illegal.
		if(data==null || data.length<0x50) {
			TableDescription="Severe error in code page file";
			return;
		}
		origData=ByteBuffer.wrap(data);
		// The flag is read with an absolute get before any relative read, so the byte order is set
		// before the first multi-byte field.
		littleEndianFlag=origData.get(68);
		if(littleEndianFlag!=0x00) {
			origData.order(ByteOrder.LITTLE_ENDIAN);
		}
		// The read order defines the layout: 20 description bytes, CCSID at 20, class and charset
		// at 24 and 25, four length/bytes groups from 26 to 53, row count and user flag at 54 and
		// 55, and the offsets at 56 and 60.
		byte temp[]= new byte[20];
		origData.get(temp);
		// new String uses the platform default charset. trim also removes the zero bytes that pad
		// descriptions shorter than 20 bytes.
		TableDescription=new String(temp).trim();
		TableCCSID=origData.getInt();
		ConvClass=origData.get();
		Charset=origData.get();
		MinByteLen=origData.getShort();
		MaxByteLen=origData.getShort();
		SpaceValLength=origData.getShort();
		SpaceBytes = new byte[4];
		origData.get(SpaceBytes);
		SpaciValLength=origData.getShort();
		SpaciBytes = new byte[4];
		origData.get(SpaciBytes);
		SubCharLength=origData.getShort();
		SubCharBytes = new byte[4];
		origData.get(SubCharBytes);
		SubChar1Length=origData.getShort();
		SubChar1Bytes = new byte[4];
		origData.get(SubChar1Bytes);
		StateMachineRowNumber=origData.get();
		UserDefinedTable=origData.get();
		OffsetUni2Char=origData.getInt();
		OffsetChar2Uni=origData.getInt();
		// Calculate Substitution Character Sequence
		substCharSeq=0;
		for(int i=0; i<SubCharLength;i++) {
			substCharSeq=(substCharSeq<<8)+(SubCharBytes[i]& 0xFF);
		}
		// The table is copied only if it lies completely inside the data, so a header-only buffer
		// normally leaves it null.
		if(OffsetUni2Char!=0 && data.length >= (OffsetUni2Char+UNI2CHAR_TABLE_SIZE)) {
			Unicode2CharMainTable=ByteBuffer.allocate(UNI2CHAR_TABLE_SIZE); // Byte format
			if(littleEndianFlag!=0x00) {
				Unicode2CharMainTable.order(ByteOrder.LITTLE_ENDIAN);
			}
			// Position and limit select exactly the 1024 table bytes, which put then copies into
			// the new buffer.
			origData.position(OffsetUni2Char);
			origData.limit(OffsetUni2Char+UNI2CHAR_TABLE_SIZE);
			Unicode2CharMainTable.put(origData);
		}
		// Position and limit are restored so that later absolute and relative reads see the whole
		// file.
		origData.position(0); // Restore position
		origData.limit(data.length);
		return;
	}

	/**
	 * Writes the in-memory table as a new file and sends it to the agent under Path. Returns true
	 * only when the agent reports success. The header must have been parsed from a full file,
	 * because the tables are read back from origData while writing.
	 */
	private boolean saveCodeTableData(String AgentName, String Path) {	
		if (origData == null) return false;
		// ByteBuffer.allocate gives a fixed size and a put past it throws, so this total must
		// match the bytes written below. For example, 2 state rows with a main table and no
		// subtables is 128 + 514 + 2304 = 2946. Adding a Unicode table with 3 subtables holding 10
		// rows gives 2946 + 1024 + 6 + 60 = 4036. An SBCS table adds 512, for 4548.
		int neededSize = HEADER_LENGTH;
		neededSize += StateMachineRowNumber * STATE_MASCHINE_ROW_SIZE;
		
		if (OffsetChar2Uni != 0) {
			// readAllCodeTableData skips the tree for SBCS tables, so it may still be unloaded
			// here.
			if (Charseq2UnicodeMainTable == null) getCharseq2UnicodeMainTable();
			
			neededSize += CHAR2UNI_TABLE_SIZE;
			
			for (int n=0;n<256;n++) {
				Charseq2UnicodeSubTableClass SubTable = Charseq2UnicodeMainTable.SubTables[n];
				if (SubTable != null) neededSize += getCharseq2UnicodeSubTableSize(SubTable);
			}
		}
		
		if (Unicode2CharMainTable != null) neededSize += UNI2CHAR_TABLE_SIZE;											// space for the Unicode to Charsequence MainTable Header
		// Each high byte is counted either from its edited subtable, entry by entry, or from the
		// count short stored at the file's subtable offset. Both cases add the 2-byte count
		// header.
		for (int i=0;i<256;i++) {
			if (UnicodeSubTables != null && UnicodeSubTables[i] != null) {
				neededSize += 2;  													// Pre-Sub-Header with number of chars in sub table
				UnicodeSubTableClass UniSubTable = UnicodeSubTables[i];
				for (int m=0;m<256;m++) {
					if (UniSubTable.UnicodeSubValues[m] != null) {
						neededSize += UNI2CHAR_SUBTABLE_ROWSIZE;
					}	
				}
			} else if (Unicode2CharMainTable != null) {
				int SubTabOffset = Unicode2CharMainTable.getInt(i*4);
				if (SubTabOffset > 0) {
					short nEntries = origData.getShort(SubTabOffset);
					neededSize += 2;											// Pre-Sub-Header with number of chars in sub table
					neededSize += nEntries * UNI2CHAR_SUBTABLE_ROWSIZE;
				}
			}
		}
		
		if (ConvClass == 1) neededSize += SBCSSHORTCUT_TABLE_SIZE;							// SBCS shortcut table

		// allocate returns zeroed bytes, so offset slots for absent tables and unused header bytes
		// stay 0.
		ByteBuffer newData = ByteBuffer.allocate(neededSize);
		if (littleEndianFlag != 0) newData.order(ByteOrder.LITTLE_ENDIAN);
		
		// The description bytes are written, then the position jumps to byte 20. A 5-byte
		// description leaves bytes 5 to 19 zero, and the reader trims them away.
		newData.put(TableDescription.getBytes()).position(20);
		newData.putInt(TableCCSID);

		newData.put(ConvClass); 
		newData.put(Charset); 
		newData.putShort(MinByteLen); 
		newData.putShort(MaxByteLen);
		newData.putShort(SpaceValLength); 
		newData.put(SpaceBytes); 
		newData.putShort(SpaciValLength); 
		newData.put(SpaciBytes); 
		newData.putShort(SubCharLength); 
		newData.put(SubCharBytes); 
		newData.putShort(SubChar1Length); 
		newData.put(SubChar1Bytes); 
		newData.put(StateMachineRowNumber); 
		newData.put(UserDefinedTable); 
		
		// Header slots for the table offsets, filled in once the tables are written
		int posOffsetUni2Char = newData.position();
		int posOffsetChar2Uni = posOffsetUni2Char + 4;
		int posOffsetSBCSShortcut = posOffsetChar2Uni + 4;
		
		// The flag sits at byte 68, inside the reserved header area past the three offset slots.
		if (littleEndianFlag != 0) newData.put(68, (byte)1);//LittleEndian Flag 
		
		newData.position(HEADER_LENGTH);			// Move past the reserved space
		
		// The state rows are written from StateMachines, which are parsed from origData first if
		// needed. Each short holds a byte value and is narrowed back to that byte.
		if (StateMachineRowNumber > 0) {
			if (StateMachines == null) getStateMachines();
			for (int i=0;i<StateMachineRowNumber;i++) {
				newData.put((byte)StateMachines[i].InitialState);
				for (int m=0;m<256;m++) {
					newData.put((byte)StateMachines[i].States[m]);
				}
			}
		}

		if (OffsetChar2Uni != 0) {

			// The main table starts right after the state rows, and its offset goes into the slot
			// at byte 60. Each entry leaves a 4-byte hole for its subtable offset; the hole stays
			// zero when there is no subtable.
			newData.putInt(posOffsetChar2Uni, newData.position());
			int[] SubTableOffsetPos = new int[256];

			for (int i=0;i<256;i++) {
				newData.put(Charseq2UnicodeMainTable.Flags[i]);
				newData.putInt(Charseq2UnicodeMainTable.Values[i]);
				SubTableOffsetPos[i] = newData.position();
				newData.position(newData.position()+4);
			}
			
			// Subtables follow all 256 main entries. Each one's start position is patched into the
			// hole that was recorded for its lead byte.
			for (int i=0;i<256;i++) {
				Charseq2UnicodeSubTableClass SubTable = Charseq2UnicodeMainTable.SubTables[i];
				if (SubTable != null) {
					newData.putInt(SubTableOffsetPos[i], newData.position());
					saveCharseq2UnicodeSubTable(newData, SubTable);
				}
			}
		}
		
		// The main table's position goes into the slot at byte 56. Its 1024 bytes are skipped and
		// filled in one high byte at a time at start + 4 * i, while subtables are appended after
		// them.
		if (Unicode2CharMainTable != null) {
			int newOffsetChar2Uni = newData.position();
			newData.putInt(posOffsetUni2Char, newOffsetChar2Uni);
			newData.position(newData.position() + UNI2CHAR_TABLE_SIZE);
			for (int i=0;i<256;i++) {
				if (UnicodeSubTables != null && UnicodeSubTables[i] != null) {
					// An edited subtable is written as a count placeholder followed by one row for
					// each mapped low byte. The count is patched in afterwards.
					newData.putInt(newOffsetChar2Uni + 4*i, newData.position());
					short nEntries = 0;
					int posEntries = newData.position(); 
					newData.position(newData.position() + 2);		// room for pre-sub-header
					UnicodeSubTableClass UniSubTable = UnicodeSubTables[i];
					for (int m=0;m<256;m++) {
						if (UniSubTable.UnicodeSubValues[m] != null) {
							nEntries ++;
							newData.put((byte)m);	// the subtable ordinal entry position	
							newData.put((byte)UniSubTable.UnicodeSubValues[m].CharLen);
							newData.put(UniSubTable.UnicodeSubValues[m].Chars);
						}	
					}
					newData.putShort(posEntries, nEntries);
				} else {
					// An unedited subtable is copied raw from the file: its count and its rows.
					// For example, 3 rows copy 2 + 18 = 20 bytes. The limit is then restored for
					// later reads.
					if (Unicode2CharMainTable.getInt(i*4) > 0) {
						int SubTabOffset = Unicode2CharMainTable.getInt(i*4);
						newData.putInt(newOffsetChar2Uni + 4*i, newData.position());
						short nEntries = origData.getShort(SubTabOffset);
						origData.position(SubTabOffset);
						origData.limit(SubTabOffset + 2 + (nEntries * UNI2CHAR_SUBTABLE_ROWSIZE));
						newData.put(origData);
						origData.limit(origData.capacity());
					}
				}
			}
		}
		
		// The shortcut table maps each single byte to its Unicode value truncated to 16 bits,
		// looked up in shift-in state. Its offset goes into the slot at byte 64.
		if (ConvClass == 1) {
			newData.putInt(posOffsetSBCSShortcut, newData.position());
			for (int i=0;i<256;i++) {
				int univ = getCharSequence2Unicode(i, 0, false);
				newData.putShort((short) univ);
			}
		}

		// The CCSID is zero padded to five digits, so 1252 becomes "TCS01252.CODETAB".
		String codetable = String.format("TCS%05d.CODETAB", TableCCSID);
		int rc = currEnv.Agent.sendAgentFile(Path + codetable, newData.array(), AgentName);
		// After a successful send, the cached code table list is cleared and rebuilt so it
		// includes the saved file.
		if (rc == 0) {
			Dashboard.CodeTables.clear();
			RepositoryListItems.buildCodeTables();		
		}
		if (rc == 0) return true;
		else return false;
	}	

	/**
	 * Counts 6 bytes for each present entry (nonzero Values), plus its child's size for
	 * SUBTABLE_OFFSET entries, plus 2 for the count when anything is present. For example, 3
	 * entries with one child of 2 entries gives child 2 * 6 + 2 = 14 and parent 3 * 6 + 14 + 2 =
	 * 34. An empty node is 0.
	 */
	private int getCharseq2UnicodeSubTableSize(Charseq2UnicodeSubTableClass SubTable) {
		int size = 0;
		for (int m=0;m<256;m++) {
			if (SubTable.Values[m] != 0) {
				size += CHAR2UNI_SUBTABLE_ROWIZE;
				if (SubTable.ValueOrSubTables[m] == Charseq2UnicodeMainTable.SUBTABLE_OFFSET) {
					Charseq2UnicodeSubTableClass SubTableDown = SubTable.SubTables[m];
					size += getCharseq2UnicodeSubTableSize(SubTableDown);
				}
			}	
		}
		if (size > 0) size += 2;
		return size;
	}

	/**
	 * Writes one node at the current position: a count, then all rows of this level, then the
	 * child nodes. Each child's position is patched into the 4-byte hole its row left. This
	 * matches getCharseq2UnicodeSubTableSize.
	 */
	private void saveCharseq2UnicodeSubTable(ByteBuffer newData, Charseq2UnicodeSubTableClass SubTable) {
		short nEntries = 0;
		int posEntries = newData.position(); 
		newData.position(newData.position() + 2);		// room for pre-sub-header

		int[] SubTableOffsetPos = new int[256];
		
		for (int i=0;i<256;i++) {
			if (SubTable.Values[i] != 0) {
				nEntries ++;
				
				newData.put((byte)SubTable.Values[i]);
				newData.put(SubTable.ValueOrSubTables[i]);
				
				if (SubTable.ValueOrSubTables[i] == Charseq2UnicodeMainTable.SUBTABLE_OFFSET) {
					SubTableOffsetPos[i] = newData.position();
					newData.position(newData.position() + 4);
				} else {
					newData.putInt(SubTable.Unicodes[i]);
				}
			}	
		}
		
		// When no entry was written, the position moves back over the count slot, so an empty node
		// takes 0 bytes as the size calculation assumed.
		if (newData.position() == posEntries+2) {
			newData.position(posEntries);
			return;
		}
		
		newData.putShort(posEntries, nEntries);

		// save further subtables in a second run, to keep all entries of this level together
		for (int i=0;i<256;i++) {
			if (SubTable.ValueOrSubTables[i] == Charseq2UnicodeMainTable.SUBTABLE_OFFSET) {
				Charseq2UnicodeSubTableClass SubTableDown = SubTable.SubTables[i];
				newData.putInt(SubTableOffsetPos[i], newData.position());
				saveCharseq2UnicodeSubTable(newData, SubTableDown);
			}
		}
		return;
	}

	/**
	 * Adds one expandable sequence-to-Unicode grid for the first byte, in shift-in or shift-out
	 * state. Paint and mouse handlers share the lazily computed state table and cell metrics
	 * through final locals.
	 */
	private void showCharseq2UnicodeSection(RightSide rightSide, boolean ShiftOut) {
		final short[] StateTable = new short[256];
		StateTable[0] = -1;		// Just to check if it has been filled

		Composite dialog = rightSide.prepareExpandBarDialog("MAIN", 1); 	

		// The metrics can only be measured with a GC and the grid font, so they are set on the
		// first paint. The mouse handler ignores events until sizeGrid.x is nonzero.
		final Point sizeGrid = new Point(0, 0);
		final Point sizeCell = new Point(0, 0);
		final Point intent = new Point(0, 0);

		dialog.addListener (SWT.Paint, new Listener () {
			public void handleEvent (Event e) {
				GC gc = e.gc;

				gc.setFont(SWTResourceManager.getFont(Dashboard.NonPropFont, currEnv.regularFontSize, SWT.BOLD));
				
				if (sizeGrid.x == 0) {
					Point point = gc.textExtent("FF");
					sizeGrid.x = (int)(point.x *cellSpacing);
					sizeGrid.y = (int)(point.y *cellSpacing);
					sizeCell.x = point.x;
					sizeCell.y = point.y;
				}
				
				Rectangle rect = dialog.getBounds ();
				// The grid is 17 columns wide: one label column plus 16 cells. For example, a
				// width of 600 with a pitch of 24 gives (600 - 408) / 2 = 96 pixels of indent.
				intent.x = Math.max(0, (rect.width - 17*sizeGrid.x) / 2);
				intent.y = IntentY;
						
				gc.setForeground(SWTResourceManager.getColor(SWT.COLOR_DARK_GRAY));
				for (int i=0;i<16;i++) {
					// Column labels ".0" to ".F" give the low nibble and row labels "0." to "F."
					// give the high nibble of each cell's byte.
					gc.drawText(String.format(".%X", i), (intent.x + sizeGrid.x) + sizeGrid.x*i, intent.y);
					gc.drawText(String.format("%X.", i), intent.x, (intent.y + sizeGrid.y) + sizeGrid.y*i);
				}
				gc.drawRectangle(intent.x + sizeGrid.x-3, intent.y + sizeGrid.y-2, 15 * sizeGrid.x + sizeCell.x + 4, 15 * sizeGrid.y + sizeCell.y + 6);

				// The state table is filled only on the first paint. Later paints reuse it until a
				// click refills it.
				if (StateTable[0] == -1) fillStatusTable(StateTable, 0, 0, ShiftOut);
				
				gc.setFont(SWTResourceManager.getFont(Dashboard.NonPropFont, currEnv.regularFontSize, SWT.NONE));
								
				for (int x=0;x<16;x++) {
					for (int y=0;y<16;y++) {
						
						// The cell in column x and row y is byte x + 16 * y, so column 1 in row 4
						// is 0x41.
						int charseq = x + y*16; 
						short cState = StateTable[charseq];
						
						// States 0xA0 and 0x40 are not displayed
						if (cState == 0xA0 || cState == 0x40) continue;
						
						// Colours follow the action: gray for unassigned (0x80) and soft
						// unassigned (0xC0), dark green for mapped values (0x00, 0x60, 0xE0), and
						// blue for bytes that continue into a longer sequence (0x20).
						if (cState == 0x80) gc.setForeground(SWTResourceManager.getColor(SWT.COLOR_GRAY));
						else if (cState == 0x00) gc.setForeground(SWTResourceManager.getColor(SWT.COLOR_DARK_GREEN));		
						else if (cState == 0xE0) gc.setForeground(SWTResourceManager.getColor(SWT.COLOR_DARK_GREEN));
						else if (cState == 0x60) gc.setForeground(SWTResourceManager.getColor(SWT.COLOR_DARK_GREEN));
						else if (cState == 0x20) gc.setForeground(SWTResourceManager.getColor(SWT.COLOR_BLUE));
						else if (cState == 0xC0) gc.setForeground(SWTResourceManager.getColor(SWT.COLOR_GRAY));

						gc.drawText(String.format("%02X", charseq), (intent.x + sizeGrid.x) + sizeGrid.x*x, (intent.y + sizeGrid.y) + sizeGrid.y*y);

						// Single underline for sequences to be continued, double underline for character pairs
						int cellX = (intent.x + sizeGrid.x) + sizeGrid.x*x;
						int cellY = (intent.y + sizeGrid.y) + sizeGrid.y*y;
						if (cState == 0x20) gc.drawLine(cellX, cellY + sizeCell.y, cellX + sizeCell.x-3, cellY + sizeCell.y);
						else if (cState == 0xE0 || cState == 0x60) {
							gc.drawLine(cellX, cellY + sizeCell.y, cellX + sizeCell.x-3, cellY + sizeCell.y);			
							gc.drawLine(cellX, cellY + sizeCell.y+2, cellX + sizeCell.x-3, cellY + sizeCell.y+2);
						}					
					}
				}
			}
		});
		
		Listener mouseListener = new Listener() {
			public void handleEvent(Event e) {
				if (sizeGrid.x == 0) return;		// Has not been painted yet

				boolean doSomething = false;
				int charseq;
				// The pointer is made relative to cell 0x00. Integer division then gives the
				// column and row. For example, with a pitch of 24, x = 50 is column 2 with offset
				// 2, which is inside the 16-pixel cell, while x = 40 is column 1 with offset 16,
				// which is in the gap.
				e.x -= (intent.x + sizeGrid.x);
				e.y -= (intent.y + sizeGrid.y);
				
				int x = e.x / sizeGrid.x;
				int y = e.y / sizeGrid.y;
				
				// e.x >= 0 is tested separately because division truncates toward zero, so -5 / 24
				// would also give column 0.
				if (e.x >= 0 && e.y >= 0 && x < 16 && y < 16 && 
						(e.x-(x*sizeGrid.x)) < sizeCell.x &&
						(e.y-(y*sizeGrid.y)) < sizeCell.y) doSomething = true;
				
				charseq = x + y*16;	
				
				if (doSomething) {
					short cState = StateTable[charseq];
					
					// States 0xA0 and 0x40 are not displayed
					if (cState == 0xA0) doSomething = false;
					// Hidden cells react neither to hover nor to clicks.
					if (cState == 0x40) doSomething = false;
				}
				
				switch (e.type) {
					case SWT.MouseMove:
						// Drawing outside a paint event needs its own GC, which is disposed at the
						// end of this case.
						GC gc = new GC(dialog);
						Rectangle rect = dialog.getBounds ();
						if (doSomething) {
							gc.setFont(SWTResourceManager.getFont(currEnv.fontName, currEnv.regularFontSize, SWT.NONE));
							gc.setForeground(SWTResourceManager.getColor(SWT.COLOR_BLACK));
							String text = ""; 

							short cState = StateTable[charseq];

							// Continuing bytes show "0x81.." with no Unicode value. Pair and
							// surrogate cells show both 16-bit halves and the full value in 8 hex
							// digits. Other cells show one character and 4 digits, marked
							// "(subst.)" when unassigned.
							if (cState == 0x20) { // more bytes to be expected
								text = currEnv.Lang.GetText("Character sequence", new Object[0]) + String.format(" 0x%02X..", charseq);
								text += " \u2794 ";
								text += currEnv.Lang.GetText("Unicode", new Object[0]) + "  (0x....)";
							} else if (cState == 0xE0 || cState == 0x60) {
								text = currEnv.Lang.GetText("Character sequence", new Object[0]) + String.format(" 0x%02X", charseq);
								text += " \u2794 ";
								int univ = getCharSequence2Unicode(charseq, 0, ShiftOut);
								char unic1 = getDisplayableUnicodeCharacter(univ >> 16);
								char unic2 = getDisplayableUnicodeCharacter(univ & 0xffff);
								text += currEnv.Lang.GetText("Unicode", new Object[0]) + String.format("  %c%c    (0x%08X)", unic1, unic2, univ);
							} else {
								int univ = getCharSequence2Unicode(charseq, 0, ShiftOut);								
								char unic = getDisplayableUnicodeCharacter(univ);							
								text = currEnv.Lang.GetText("Character sequence", new Object[0]) + String.format(" 0x%02X", charseq);
								text += " \u2794 ";
								text += currEnv.Lang.GetText("Unicode", new Object[0]) + String.format(" %c (0x%04X)", unic, univ);
								if (cState == 0x80 || cState == 0xC0) {
									text += " (subst.)";
								}
							}
							
							Point size = gc.textExtent(text);
							gc.drawText(text, (rect.width-size.x)/2, 10);

							// Cells that open another view always get the hand cursor. Plain cells
							// get it only when the table can be edited.
							if (cState == 0x20 || cState == 0xE0 || cState == 0x60) 
								dialog.setCursor(SWTResourceManager.getCursor(SWT.CURSOR_HAND));
							else {
								if (UserDefinedTable != 0) dialog.setCursor(SWTResourceManager.getCursor(SWT.CURSOR_HAND));
							}
						} else {
							dialog.setCursor(null);
							// Clears the hover band above the grid when the pointer is not over an
							// active cell.
							gc.fillRectangle(2, 0, rect.width-4, intent.y);
						}
						gc.dispose();
						break;

					case SWT.MouseDown:
						if (doSomething) {
							
							short cState = StateTable[charseq];
							// Switch to the next subtable where the following byte is defined
							if (cState == 0x20) {
								// Opens the next-byte grid for this lead byte at level 1.
								showNextCharseq2Unicode(rightSide, 1/*level*/, charseq, ShiftOut);
							} else {
								// If user defined table then allow changing of mapped values.
								if (UserDefinedTable != 0) {
									// The state table is refilled after the change dialog, because
									// an edit can change a cell's action.
									showCharseq2UnicodeChangeDialog(rightSide, getCharSequence2Unicode(charseq, 0, ShiftOut), charseq, 0, ShiftOut);
									fillStatusTable(StateTable, 0, 0, ShiftOut);
								}
							}
							dialog.redraw();
						}
						break;
				}		
			}
		};
		dialog.addListener(SWT.MouseMove, mouseListener);
		dialog.addListener(SWT.MouseDown, mouseListener);

		String title = currEnv.Lang.GetText("Character sequence", new Object[0]) + " \u2794 " + currEnv.Lang.GetText("Unicode", new Object[0]);
		BOSExpandItem item;
		// Stateful tables get one section for each shift state, with distinct keys, so both can
		// exist side by side.
		if( ConvClass == 4 ) {
			title += ", " + currEnv.Lang.GetText("State:", new Object[0]) + (ShiftOut ? " ShiftOut" : " ShiftIn");
			item = rightSide.setExpandItem(dialog, title, ShiftOut ? "CHAR2UNICODESHISFTOUT" : "CHAR2UNICODESHIFTIN", false);
		}
		else
			item = rightSide.setExpandItem(dialog, title, "CHAR2UNICODE", false);
		item.getParent().addExpandListener(expandListener);

		// The item height must be known before the first paint: 17 rows × 1.5 × the text height
		// plus two margins. For example, text 14 pixels high gives 21 × 17 + 70 = 427.
		GC gc = new GC(dialog);
		gc.setFont(SWTResourceManager.getFont(Dashboard.NonPropFont, currEnv.regularFontSize, SWT.BOLD));
		Point size = gc.textExtent("FF");
		gc.dispose();
		item.setHeight((int)(size.y *cellSpacing * 17) + 2 * IntentY);
	}

	/**
	 * Opens a sub-dialog with the 256 possible next bytes after the prefix charseq at the given
	 * Level. Continuing cells open a deeper level in the same way, pair and surrogate cells open
	 * their pair dialogs, and other cells open the change dialog on user-defined tables.
	 */
	private void showNextCharseq2Unicode(RightSide rightSide, int Level, int charseq, boolean ShiftOut) {
		short[] StateTable = new short[256];
		
		 // Get the state table
		fillStatusTable(StateTable, Level, charseq, ShiftOut);
		// Remembered so Close can restore the dialog that was active before.
		Composite dialogSave = currEnv.ActiveDialog;
		Composite dialog = rightSide.prepareSubDialog(1);
		String title = currEnv.Lang.GetText("Character sequence", new Object[0]) + String.format(" 0x%02X..", charseq);
		title +=" ➔ ";
		title += currEnv.Lang.GetText("Unicode", new Object[0]) + "  (0x....)";
		rightSide.MakeHeader(dialog, title, SWT.CENTER, 3);
		
		rightSide.MakeLine(dialog, 1);
		// The grid is drawn on its own Canvas so it can be sized by layout data and redrawn on its
		// own.
		Canvas container = new Canvas(dialog, SWT.NONE);
		Point sizeGrid = new Point(0,0);
		Point sizeCell = new Point(0,0);
		Point intent = new Point(0,0);
		
		// Add the background drawing operation
		container.addListener(SWT.Paint, new Listener() {
        	@Override
			public void handleEvent(Event e) {
        		GC gc = e.gc;
        		gc.setFont(SWTResourceManager.getFont(Dashboard.NonPropFont, currEnv.regularFontSize, SWT.BOLD));
        		
        		if (sizeGrid.x == 0) {
        			Point s = gc.textExtent("FF");
        			sizeGrid.x = (int)(s.x * cellSpacing);
        			sizeGrid.y = (int)(s.y * cellSpacing);
        			sizeCell.x = s.x;
        			sizeCell.y = s.y;
        		}
        		Rectangle rect = container.getBounds();
        		
        		// Intent content so that it is centered horizontally if possible
        		intent.x = Math.max(0, (rect.width-(17 * sizeGrid.x))/2);
        		intent.y = IntentY;
        		
        		// Draw the hex indices
        		gc.setForeground(SWTResourceManager.getColor(SWT.COLOR_DARK_GRAY));
        		for (int i = 0; i < 16; i++) {
        			gc.drawText(String.format(".%X", i), intent.x + sizeGrid.x + sizeGrid.x *i, intent.y);
        			gc.drawText(String.format("%X.", i), intent.x, intent.y + sizeGrid.y + sizeGrid.y *i);
        		}
        		
        		// The table rectangle
        		gc.drawRectangle(intent.x + sizeGrid.x - 3, intent.y + sizeGrid.y - 2,
        					15 * sizeGrid.x + sizeCell.x + 4, 15 * sizeGrid.y + sizeCell.y + 6);         		
        		
        		// Loop over all characters
        		gc.setFont(SWTResourceManager.getFont(Dashboard.NonPropFont, currEnv.regularFontSize, SWT.NORMAL));
        		for (int x = 0; x < 16; x++)
        			for (int y = 0; y < 16; y++) 
        			{
        				int charseq = x + y * 16;
        				short cState = StateTable[charseq];
        				
        				// Cells in states 160 and 64 are not drawn
        				if (cState == 160 || cState == 64) {
        					// These cells are skipped, so neither text nor underline is drawn for
        					// them.
        					continue;
        				}
        				// Set text colour according to the status
        				else if (cState == 128)
        					gc.setForeground(SWTResourceManager.getColor(SWT.COLOR_GRAY));
        				else if (cState == 0)
        					gc.setForeground(SWTResourceManager.getColor(SWT.COLOR_DARK_GREEN));
        				else if (cState == 224)
        					gc.setForeground(SWTResourceManager.getColor(SWT.COLOR_DARK_GREEN));
        				else if (cState == 96)
        					gc.setForeground(SWTResourceManager.getColor(SWT.COLOR_DARK_GREEN));
        				else if (cState == 32)
        					gc.setForeground(SWTResourceManager.getColor(SWT.COLOR_BLUE));
        				else if (cState == 192)
        					gc.setForeground(SWTResourceManager.getColor(SWT.COLOR_GRAY));
        				
        				// The drawing matches the first-level grid. The only difference is that
        				// the states here belong to the byte after the prefix.
        				gc.drawText(String.format("%02X", charseq), intent.x + sizeGrid.x + sizeGrid.x*x, intent.y + sizeGrid.y + sizeGrid.y * y);
        				int cellX = intent.x + sizeGrid.x + sizeGrid.x*x;
        				int cellY = intent.y + sizeGrid.y + sizeGrid.y * y;
        				
        				// Single underline for further levels, double underline for sequences
        				if (cState == 32)
        					gc.drawLine(cellX, cellY + sizeCell.y, cellX + sizeCell.x - 3, cellY + sizeCell.y);
        				else if (cState == 224 || cState == 96) {
        					gc.drawLine(cellX, cellY + sizeCell.y, cellX + sizeCell.x - 3, cellY + sizeCell.y);
        					gc.drawLine(cellX, cellY + sizeCell.y + 2, cellX + sizeCell.x - 3, cellY + sizeCell.y + 2);}
        			}
        	}});
		
		// Listening to the events to the canvas above
		Listener mouseListener = new Listener(){
			public void handleEvent(Event e)
			{
				if (sizeGrid.x == 0)
					return;
				
				boolean doSomething = false;
				e.x -= intent.x + sizeGrid.x; // Remove the intent
				e.y -= intent.y + sizeGrid.y;
				int x = e.x / sizeGrid.x;
				int y = e.y / sizeGrid.y;
				if (e.x >= 0 && e.y >= 0 && x < 16 && y < 16 && e.x - x*sizeGrid.x < sizeCell.x && e.y - y*sizeGrid.y < sizeCell.y)
					doSomething = true;
				int index = x + y*16;
				// The prefix is extended by the clicked byte. For example, prefix 0x81 and cell
				// 0x40 give 0x8140, and the click below works on that full sequence.
				int ncharseq = (charseq << 8) + index;
				
				if (doSomething) {
					short cState = StateTable[index];
					if (cState == 160)
						doSomething = false;
					if (cState == 64)
						doSomething = false;
				}
				switch(e.type){
				case SWT.MouseDown:
					if (doSomething) 
					{
						short cState = StateTable[index];
						// A continuing byte opens another level, one byte deeper, with the
						// extended sequence as its prefix.
						if (cState == 32)
							showNextCharseq2Unicode(rightSide, Level+1, ncharseq, ShiftOut);
						else if (cState == 224) {
							// The pair dialog opens in fromCharSeq mode on a new object, with the
							// sequence fixed and the pair fields first.
							int univ = getCharSequence2Unicode(ncharseq, Level, ShiftOut); // get the unicode sequence
							showSequencePairChangeDialog(rightSide, new SequencePairClass(univ, ncharseq), true);
						}
						else if (cState == 96) {
							// A copy of the listed pair is edited. The dialog's OK handler finds
							// the list entry again through getSurrogate to update it.
							SurrogatePairClass oldPair = getSurrogate(ncharseq);
							if (oldPair != null) {
								SurrogatePairClass newPair = new SurrogatePairClass(oldPair);
								showSurrogatePairChangeDialog(rightSide, newPair, true);
							}
						} else
						if (UserDefinedTable != 0) {
							// After the change dialog, this level's states are refilled and the
							// canvas is repainted with them.
							showCharseq2UnicodeChangeDialog(rightSide,
									getCharSequence2Unicode(ncharseq, Level, ShiftOut), ncharseq,
									Level, ShiftOut);
							
							// Update the state table
							fillStatusTable(StateTable, Level, charseq, ShiftOut);
							container.redraw(); // Force repainting the table
						}
					}
					break;
				case SWT.MouseMove:
					GC gc = new GC(container);
					Rectangle rect = container.getBounds();
					
					if (doSomething) {
						gc.setFont(SWTResourceManager.getFont(currEnv.fontName, currEnv.regularFontSize, SWT.NORMAL));
						gc.setForeground(SWTResourceManager.getColor(SWT.COLOR_BLACK));
						String text;
						short cState = StateTable[index];
						if (cState == 32) {
							text = currEnv.Lang.GetText("Character sequence", new Object[0]) + String.format(" 0x%02X..", ncharseq);
							text +=" ➔ ";
							text += currEnv.Lang.GetText("Unicode", new Object[0]) + "  (0x....)";
						} else if (cState == 224 || cState == 96) {
							text = currEnv.Lang.GetText("Character sequence", new Object[0]) + String.format(" 0x%02X", ncharseq);
							text +=" ➔ ";
							// Get the unicode sequence and convert into displayable character
							int univ = getCharSequence2Unicode(ncharseq, Level, ShiftOut);
							// Pair values hold two UTF-16 units. Each half is turned into one
							// displayable character.
							char unic1 = getDisplayableUnicodeCharacter(univ >> 16);
							char unic2 = getDisplayableUnicodeCharacter(univ & 0xFFFF);
							text += currEnv.Lang.GetText("Unicode", new Object[0]) + String.format("  %c%c    (0x%06X)", unic1, unic2, univ);
						} else {
							text = currEnv.Lang.GetText("Character sequence", new Object[0]) + String.format(" 0x%02X", ncharseq);
							text +=" ➔ ";
							
							// Get the unicode value and convert into displayable character
							int univ = getCharSequence2Unicode(ncharseq, Level, ShiftOut);
							char unic = getDisplayableUnicodeCharacter(univ);
							
							text += currEnv.Lang.GetText("Unicode", new Object[0]) + String.format(" %c (0x%04X)", unic, univ);
							if (cState == 128 || cState == 192)
								text += " (subst.)";
						}
						
						Point size = gc.textExtent(text);
						gc.drawText(text, (rect.width - size.x)/2, 10);
						
						// Highlight, if we can show something more
						if (cState == 32 || cState == 224 || cState == 96)
							container.setCursor(SWTResourceManager.getCursor(SWT.CURSOR_HAND));
						else if (UserDefinedTable != 0)
							container.setCursor(SWTResourceManager.getCursor(SWT.CURSOR_HAND));
					} else {
						container.setCursor(null);
						gc.fillRectangle(2, 0, rect.width - 4, intent.y);	
					}
					gc.dispose();
					break;
				}
			}};
        container.addListener (SWT.MouseMove, mouseListener);
        container.addListener (SWT.MouseDown, mouseListener);
        
		// (Re-)calculate the required size.
        GC gc = new GC(container);
        // The width hint is 20 widths of "FFF", which leaves room for the 17 grid columns. The
        // height uses the same formula as the expand item.
        gc.setFont(SWTResourceManager.getFont(Dashboard.NonPropFont, currEnv.regularFontSize, SWT.BOLD));
        Point size = gc.textExtent("FFF");
        gc.dispose();
        GridData gd1 = new GridData();
        gd1.widthHint = size.x * 20;
        gd1.heightHint = (int)(((size.y * cellSpacing)* 17)) + IntentY*2;
        container.setLayoutData(gd1);
        
        rightSide.MakeLine(dialog, 1);
		Listener cancelListener = new Listener() {
			public void handleEvent(Event event) {
				rightSide.removeDialog(dialog, dialogSave);
			}
		};
		
		rightSide.MakePush(dialog, currEnv.Lang.GetText("Close", new Object[0]), cancelListener, "CANCEL");		
		rightSide.showDialog(dialog, true);
	}

	/**
	 * Shows a sequence with its Unicode value as hex and as a character, kept in sync. On Save it
	 * stores the new value through setCharSequence2Unicode. The hex field has four digits, so only
	 * 16-bit values can be entered.
	 */
	private void showCharseq2UnicodeChangeDialog(RightSide rightSide, int unicode, int charseq, int level, boolean ShiftOut) {
		Composite dialogSave = currEnv.ActiveDialog;
		Composite dialog = rightSide.prepareSubDialog(2);
		rightSide.MakeHeader(dialog, currEnv.Lang.GetText("Change code page entry", new Object[0]), SWT.CENTER, 2);
		rightSide.MakeLine(dialog, 2);

		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Character sequence:", new Object[0]));
		rightSide.MakeLabel(dialog, String.format("%02X", charseq));
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Unicode", new Object[0]) + " (hex):");
		Text edit = rightSide.MakeEdit(dialog, String.format("%04X", unicode), "UNICODE", 50);
		edit.setFocus();
		edit.setTextLimit(4);
		rightSide.addHexaDecimalVerifyListener(dialog, edit);
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Unicode", new Object[0]) + " (char):");
		edit = rightSide.MakeEdit(dialog, String.format("%c", getDisplayableUnicodeCharacter(unicode)), "UNICHAR", 20);
		edit.setTextLimit(1);

		rightSide.MakeLine(dialog, 2);

		Listener cancelListener = new Listener() {
			public void handleEvent(Event event) {
				rightSide.removeDialog(dialog, dialogSave);
			}
		};
		rightSide.MakePush(dialog, currEnv.Lang.GetText("Cancel", new Object[0]), cancelListener, "CANCEL");

		// Prepare okListener
		Listener okListener = new Listener() {
			public void handleEvent(Event event) {
				// An empty hex field saves U+FFFD.
				int newUnicode = 0xFFFD; // replacement character
				
				// Get the unicode field
				if (!rightSide.getContentOfControl(dialog, "UNICODE").isEmpty()) 
					newUnicode = Integer.parseInt(rightSide.getContentOfControl(dialog, "UNICODE"), 16);

				// Nothing is written, and nothing marked as changed, when the value is the same as
				// the one the dialog opened with.
				if (newUnicode != unicode)
					setCharSequence2Unicode(charseq, level, ShiftOut, newUnicode);
				rightSide.removeDialog(dialog, dialogSave);
			}
		};
		Control okButton = rightSide.MakePush(dialog, currEnv.Lang.GetText("Save", new Object[0]), okListener, "OK");

		// Keep the hex and the character field in sync
		{
			// A one-element array so the anonymous listener can change the flag. It blocks the
			// Modify event that setContentForControl raises in the other field from updating back.
			boolean[] fInEdit = new boolean[1];
			rightSide.addModifyListeners(dialog, new Listener() {
				public void handleEvent(Event e) {
					char unic;
					// Prevent double recursive entry (which otherwise occurs by the fields to update)
					String Id = (String)e.widget.getData();
					// Only fields with an id take part. A four-digit hex value fills the character
					// field, a typed character fills the hex field, and clearing either field
					// clears the other.
					if (Id == null)
						return;
					else if (!fInEdit[0]) {
						fInEdit[0] = true;
						if (Id.equals("UNICODE") && rightSide.getContentOfControl(dialog, "UNICODE").length() == 4) {
							unic = getDisplayableUnicodeCharacter(Integer.parseInt(rightSide.getContentOfControl(dialog, "UNICODE"),16));
							rightSide.setContentForControl(dialog, "UNICHAR", String.format("%c", unic));
						}
						else if (Id.equals("UNICODE") && rightSide.getContentOfControl(dialog, "UNICODE").isEmpty()) {
							rightSide.setContentForControl(dialog, "UNICHAR", "");
						}
						else if (Id.equals("UNICHAR") && rightSide.getContentOfControl(dialog, "UNICHAR").isEmpty()) {
							rightSide.setContentForControl(dialog, "UNICODE", "");
						}
						else if (Id.equals("UNICHAR")) {
							int univ = 0; // Treat an empty entry as zero
							if (!rightSide.getContentOfControl(dialog, "UNICHAR").isEmpty())
								univ = (int)rightSide.getContentOfControl(dialog, "UNICHAR").charAt(0);
							rightSide.setContentForControl(dialog, "UNICODE", String.format("%04X", univ));							
						}
						fInEdit[0] = false;
					}
					// One to three hex digits are flagged. An empty field is accepted and saves
					// U+FFFD.
					if (!rightSide.getContentOfControl(dialog, "UNICODE").isEmpty() && rightSide.getContentOfControl(dialog, "UNICODE").length() < 4)
						rightSide.setControlProblem(dialog, "UNICODE", currEnv.Lang.GetText("Please enter a valid unicode value.", new Object[0]));
					else
						rightSide.resetControlProblem(dialog, "UNICODE");

					// Enable OK if no problems detected
					rightSide.enableControl(okButton, !rightSide.dialogHasProblems(dialog));
				}});
		}
		rightSide.showDialog(dialog, true);
	}

	//show "Unicode => CHARSEQ" main table: one cell per high Unicode byte
	private void showUnicode2CharSequenceSection(RightSide rightSide) {
		// Adds the expandable Unicode-to-sequence grid. Each cell is a high Unicode byte, drawn
		// blue and underlined when the file has a subtable for it. Clicking a cell opens its 256
		// low bytes.
		Composite dialog=rightSide.prepareExpandBarDialog("MAIN",1);
		Point sizeGrid=new Point(0,0),sizeCell=new Point(0,0),intent=new Point(0,0);

		dialog.addListener(SWT.Paint, new Listener() {
			@Override
			public void handleEvent(Event e) {
				GC gc=e.gc;
				gc.setFont(SWTResourceManager.getFont(Dashboard.NonPropFont,currEnv.regularFontSize,SWT.BOLD));
				if(sizeGrid.x == 0) {
					Point point=gc.textExtent("FF");
					sizeGrid.x=(int)(point.x * cellSpacing);
					sizeGrid.y=(int)(point.y * cellSpacing);
					sizeCell.x=point.x;
					sizeCell.y=point.y;
				}

				Rectangle rect=dialog.getBounds();
				intent.x=Math.max(0,(rect.width - 17 * sizeGrid.x) / 2);
				intent.y=IntentY;
				gc.setForeground(SWTResourceManager.getColor(SWT.COLOR_DARK_GRAY));
				for(int i=0; i < 16; i++) {
					gc.drawText(String.format(".%X",i),intent.x + sizeGrid.x + sizeGrid.x * i,intent.y);
					gc.drawText(String.format("%X.",i),intent.x,intent.y + sizeGrid.y + sizeGrid.y * i);
				}
				gc.drawRectangle(intent.x + sizeGrid.x - 3,intent.y + sizeGrid.y - 2,15 * sizeGrid.x + sizeCell.x + 4,15 * sizeGrid.y + sizeCell.y + 6);
				gc.setFont(SWTResourceManager.getFont(Dashboard.NonPropFont,currEnv.regularFontSize,SWT.NORMAL));
				for(int x=0; x < 16; x++)
					for(int y=0; y < 16; y++) {
						int index=x + y * 16;
						// The offsets come from the copied main table, so this grid can only be
						// painted once a full file has been parsed.
						int SubTabOffset=Unicode2CharMainTable.getInt(index * Integer.BYTES);
						int cellX=intent.x + sizeGrid.x + sizeGrid.x * x;
						int cellY=intent.y + sizeGrid.y + sizeGrid.y * y;
						if(SubTabOffset > 0) {
							gc.setForeground(SWTResourceManager.getColor(SWT.COLOR_BLUE));
							gc.drawText(String.format("%02X",index),cellX,cellY);
							gc.drawLine(cellX,cellY + sizeCell.y,cellX + sizeCell.x - 3,cellY + sizeCell.y);
						} else {
							gc.setForeground(SWTResourceManager.getColor(SWT.COLOR_GRAY));
							gc.drawText(String.format("%02X",index),cellX,cellY);
						}
					}
			}
		});
		Listener mouseListener=new Listener() {
			@Override
			public void handleEvent(Event e) {

				if(sizeGrid.x == 0) return;//not painted yet

				boolean doSomething=false;

				e.x-=intent.x + sizeGrid.x;
				e.y-=intent.y + sizeGrid.y;
				int x=e.x / sizeGrid.x,y=e.y / sizeGrid.y;
				if(e.x >= 0 && e.y >= 0 && x < 16 && y < 16 && e.x - x * sizeGrid.x < sizeCell.x && e.y - y * sizeGrid.y < sizeCell.y) {
					doSomething=true;
				}

				switch(e.type) {
					case SWT.MouseDown:
						if(doSomething) {
							// The clicked cell's index is the high byte passed to the next view.
							// The redraw repaints the grid once that call returns.
							showNextUnicode2CharSequence(rightSide,x + y * 16);
							dialog.redraw();
						}
						break;
					case SWT.MouseMove:
						GC gc=new GC(dialog);
						Rectangle rect=dialog.getBounds();
						if(doSomething) {
							gc.setFont(SWTResourceManager.getFont(currEnv.fontName,currEnv.regularFontSize,SWT.NORMAL));
							gc.setForeground(SWTResourceManager.getColor(SWT.COLOR_BLACK));
							int index=x + y * 16;
							int SubTabOffset=Unicode2CharMainTable.getInt(index * Integer.BYTES);
							String text=currEnv.Lang.GetText("Unicode") + String.format(" 0x%02X..",index);
							text+=" \u2794 ";
							if(SubTabOffset > 0) {
								text+=currEnv.Lang.GetText("Character sequence") + " 0x??";
							} else {
								// Without a subtable, every code point under this high byte maps
								// to the substitution sequence.
								text+=currEnv.Lang.GetText("Character sequence") + String.format(" 0x%02X",substCharSeq) + " (subst.)";
							}
							Point size=gc.textExtent(text);
							gc.drawText(text,(rect.width - size.x) / 2,10);
							if(SubTabOffset > 0) {
								dialog.setCursor(SWTResourceManager.getCursor(SWT.CURSOR_HAND));
							} else {
								if(UserDefinedTable != 0) dialog.setCursor(SWTResourceManager.getCursor(SWT.CURSOR_HAND));
							}
						} else {
							dialog.setCursor(null);
							gc.fillRectangle(2,0,rect.width - 4,intent.y);
						}
						gc.dispose();
						break;
				}
			}
		};
		dialog.addListener(SWT.MouseMove,mouseListener);
		dialog.addListener(SWT.MouseDown,mouseListener);

		BOSExpandItem item=rightSide.setExpandItem(dialog,currEnv.Lang.GetText("Unicode") + " \u2794 " + currEnv.Lang.GetText("Character sequence"),"UNICODE2CHAR",false);
		item.getParent().addExpandListener(expandListener);
		GC gc=new GC(dialog);
		gc.setFont(SWTResourceManager.getFont(Dashboard.NonPropFont,currEnv.regularFontSize,SWT.BOLD));
		Point size=gc.textExtent("FF");
		gc.dispose();
		item.setHeight((int)(size.y * cellSpacing * 17) + 2 * IntentY);
	}

	/**
	 * Shows the 256 low bytes under highIndex. It uses the edited subtable when there is one;
	 * otherwise it parses a fresh one from the file. Clicks are only wired for user-defined
	 * tables.
	 */
	private void showNextUnicode2CharSequence(RightSide rightSide,int highIndex) {

		UnicodeSubTableClass UniSubTable;
		// The edited copy is preferred, so changes made earlier in this session show again after
		// the view is reopened.
		if(UnicodeSubTables != null && UnicodeSubTables[highIndex] != null) {
			UniSubTable=UnicodeSubTables[highIndex];
		} else {
			UniSubTable=new UnicodeSubTableClass();
			UniSubTable.UnicodeSubValues=new UnicodeSubValueClass[256];
			int SubTabOffset=Unicode2CharMainTable.getInt(highIndex * Integer.BYTES);
			if(SubTabOffset > 0) {
				// The file layout is a count short followed by 6-byte rows: low byte, length, then
				// four sequence bytes. A subtable parsed here is stored in UnicodeSubTables only
				// when setUnicode2CharSequence changes it.
				origData.position(SubTabOffset);
				short nEntries=origData.getShort();
				for(int i=0; i < nEntries; i++) {
					// & 0xFF turns the row's byte into an index from 0 to 255, rather than a
					// negative one for values from 0x80.
					short ucUniSubValue=(short)(origData.get() & 0xFF);
					UniSubTable.UnicodeSubValues[ucUniSubValue]=new UnicodeSubValueClass();
					UniSubTable.UnicodeSubValues[ucUniSubValue].CharLen=origData.get();
					origData.get(UniSubTable.UnicodeSubValues[ucUniSubValue].Chars);
				}
			}
		}

		Composite dialogSave=currEnv.ActiveDialog;
		final Composite dialog=rightSide.prepareSubDialog(1);
		rightSide.MakeHeader(dialog,currEnv.Lang.GetText("Unicode") + String.format(" 0x%02X.. \u2794 ",highIndex) + currEnv.Lang.GetText("Character sequence"),SWT.CENTER,3);
		rightSide.MakeLine(dialog,1);

		Canvas container=new Canvas(dialog,SWT.NONE);
		Point sizeGrid=new Point(0,0),sizeCell=new Point(0,0),intent=new Point(0,0);

		container.addListener(SWT.Paint, new Listener() {
			@Override
			public void handleEvent(Event e) {
				GC gc=e.gc;
				gc.setFont(SWTResourceManager.getFont(Dashboard.NonPropFont,currEnv.regularFontSize,SWT.BOLD));
				if(sizeGrid.x == 0) {
					Point point=gc.textExtent("FF");
					sizeGrid.x=(int)(point.x * cellSpacing);
					sizeGrid.y=(int)(point.y * cellSpacing);
					sizeCell.x=point.x;
					sizeCell.y=point.y;
				}

				Rectangle rect=container.getBounds();
				intent.x=Math.max(0,(rect.width - 17 * sizeGrid.x) / 2);
				intent.y=IntentY;
				gc.setForeground(SWTResourceManager.getColor(SWT.COLOR_DARK_GRAY));
				for(int i=0; i < 16; i++) {
					gc.drawText(String.format(".%X",i),intent.x + sizeGrid.x + sizeGrid.x * i,intent.y);
					gc.drawText(String.format("%X.",i),intent.x,intent.y + sizeGrid.y + sizeGrid.y * i);
				}
				gc.drawRectangle(intent.x + sizeGrid.x - 3,intent.y + sizeGrid.y - 2,15 * sizeGrid.x + sizeCell.x + 4,15 * sizeGrid.y + sizeCell.y + 6);
				gc.setFont(SWTResourceManager.getFont(Dashboard.NonPropFont,currEnv.regularFontSize,SWT.NORMAL));
				for(int x=0; x < 16; x++)
					for(int y=0; y < 16; y++) {
						int index=x + y * 16;
						if(UniSubTable.UnicodeSubValues[index] != null) {
							gc.setForeground(SWTResourceManager.getColor(SWT.COLOR_DARK_GREEN));
							int cellX=intent.x + sizeGrid.x + sizeGrid.x * x;
							int cellY=intent.y + sizeGrid.y + sizeGrid.y * y;
							gc.drawText(String.format("%02X",index),cellX,cellY);
						} else {
							gc.setForeground(SWTResourceManager.getColor(SWT.COLOR_GRAY));
							gc.drawText(String.format("%02X",index),intent.x + sizeGrid.x + sizeGrid.x * x,intent.y + sizeGrid.y + sizeGrid.y * y);
						}
					}
			}
		});
		Listener mouseListener=new Listener() {
			@Override
			public void handleEvent(Event e) {

				if(sizeGrid.x == 0) return;//not painted yet

				boolean doSomething=false;

				e.x-=intent.x + sizeGrid.x;
				e.y-=intent.y + sizeGrid.y;
				int x=e.x / sizeGrid.x,y=e.y / sizeGrid.y;
				if(e.x >= 0 && e.y >= 0 && x < 16 && y < 16 && e.x - x * sizeGrid.x < sizeCell.x && e.y - y * sizeGrid.y < sizeCell.y) {
					doSomething=true;
				}

				switch(e.type) {
					case SWT.MouseDown:
						if(doSomething) {
							showUnicode2CharSequenceChangeDialog(rightSide,UniSubTable,highIndex,x + y * 16);
							container.redraw();
						}
						break;
					case SWT.MouseMove:
						GC gc=new GC(container);
						Rectangle rect=container.getBounds();
						if(doSomething) {
							gc.setFont(SWTResourceManager.getFont(currEnv.fontName,currEnv.regularFontSize,SWT.NORMAL));
							gc.setForeground(SWTResourceManager.getColor(SWT.COLOR_BLACK));
							int lowIndex=x + y * 16;
							// The full 16-bit code point is rebuilt. For example, high 0x30 and
							// low 0x42 give 0x3042.
							char unic=getDisplayableUnicodeCharacter((highIndex << 8) | lowIndex);
							String text=currEnv.Lang.GetText("Unicode") + String.format(" %c (0x%02X%02X)",unic,highIndex,lowIndex);
							text+=" \u2794 ";
							if(UniSubTable.UnicodeSubValues[lowIndex] != null) {
								String xx="";
								// Chars is stored lowest byte first, so prepending each byte
								// prints the sequence most significant first: {0x40, 0x81} with
								// length 2 prints "8140".
								for(int i=0; i < UniSubTable.UnicodeSubValues[lowIndex].CharLen; i++)
									xx=String.format("%02X",UniSubTable.UnicodeSubValues[lowIndex].Chars[i]) + xx;
								text+=currEnv.Lang.GetText("Character sequence") + " 0x" + xx;
							} else {
								text+=currEnv.Lang.GetText("Character sequence") + String.format(" 0x%02X",substCharSeq) + " (subst.)";
							}
							Point size=gc.textExtent(text);
							gc.drawText(text,(rect.width - size.x) / 2,10);
							if(UserDefinedTable != 0) {
								container.setCursor(SWTResourceManager.getCursor(SWT.CURSOR_HAND));
							}
						} else {
							container.setCursor(null);
							gc.fillRectangle(2,0,rect.width - 2,intent.y);
						}
						gc.dispose();
						break;
				}
			}
		};
		container.addListener(SWT.MouseMove,mouseListener);
		// Hover text is always available. Clicking to change an entry is only registered when the
		// table is editable.
		if(UserDefinedTable != 0) container.addListener(SWT.MouseDown,mouseListener);
		GC gc=new GC(container);
		gc.setFont(SWTResourceManager.getFont(Dashboard.NonPropFont,currEnv.regularFontSize,SWT.BOLD));
		Point size=gc.textExtent("FFF");
		gc.dispose();

		GridData gd1=new GridData();
		gd1.widthHint=size.x * 20;
		gd1.heightHint=(int)(size.y * cellSpacing * 17) + 2 * IntentY;
		container.setLayoutData(gd1);

		rightSide.MakeLine(dialog,1);
		Listener cancelListener=new Listener() {
			public void handleEvent(Event event) {
				rightSide.removeDialog(dialog,dialogSave);
			}
		};
		rightSide.MakePush(dialog,currEnv.Lang.GetText("Close"),cancelListener,"CANCEL");

		rightSide.showDialog(dialog,true);
	}

	/**
	 * Edits the sequence for one code point. The field starts with the current mapping, or the
	 * substitution value, and Save passes a changed value to setUnicode2CharSequence.
	 */
	private void showUnicode2CharSequenceChangeDialog(RightSide rightSide,final UnicodeSubTableClass UniSubTable,int highIndex,final int lowIndex) {
		Composite dialogSave=currEnv.ActiveDialog;
		final Composite dialog=rightSide.prepareSubDialog(2);
		rightSide.MakeHeader(dialog,currEnv.Lang.GetText("Change code page entry"),SWT.CENTER,2);
		rightSide.MakeLine(dialog,2);

			// The two indexes form the 16-bit code point shown in hex and as a character.
			int univ=highIndex << 8 | lowIndex;//=> 2 bytes unicode
			rightSide.MakeLabel(dialog,currEnv.Lang.GetText("Unicode") + " (hex):");
			rightSide.MakeLabel(dialog,String.format("%04X",univ));
			rightSide.MakeLabel(dialog,currEnv.Lang.GetText("Unicode") + " (char):");
			char unic=getDisplayableUnicodeCharacter(univ);
			rightSide.MakeLabel(dialog,String.format("%c",unic),SWT.NONE,1);
			rightSide.MakeLabel(dialog,currEnv.Lang.GetText("Character sequence:"));
			final Text edit=rightSide.MakeEdit(dialog,"","CHARSEQ",50);
			edit.setFocus();
			// The field holds two hex digits per byte, so MaxByteLen 2 allows four digits.
			edit.setTextLimit(MaxByteLen * 2);

			// only hexadecimal characters may be entered into the character sequence
			rightSide.addHexaDecimalVerifyListener(dialog, edit);

			if(UniSubTable.UnicodeSubValues[lowIndex] != null) {
				String wrk="";
				for(int i=0; i < UniSubTable.UnicodeSubValues[lowIndex].CharLen; i++)
					wrk=String.format("%02X",UniSubTable.UnicodeSubValues[lowIndex].Chars[i]) + wrk;
				// The bytes are prepended so the field reads most significant first, the same
				// order in which parseUnsignedInt reads it back.
				edit.setText(wrk);
			} else edit.setText(String.format("%02X",substCharSeq));
			// The starting value is parsed once. Save compares against it so an unchanged field
			// writes nothing.
			final int charseq=Integer.parseUnsignedInt(edit.getText(),16);

		rightSide.MakeLine(dialog,2);
		Listener cancelListener=new Listener() {
			public void handleEvent(Event event) {
				rightSide.removeDialog(dialog,dialogSave);
			}
		};
		rightSide.MakePush(dialog,currEnv.Lang.GetText("Cancel"),cancelListener,"CANCEL");
		Listener okListener=new Listener() {
			public void handleEvent(Event event) {
				// parseUnsignedInt accepts up to eight hex digits, including values from
				// 0x80000000 up.
				int newCharseq=Integer.parseUnsignedInt(rightSide.getContentOfControl(dialog,"CHARSEQ"),16);//new value
				if(newCharseq != charseq) setUnicode2CharSequence(highIndex,lowIndex,newCharseq,UniSubTable);
				rightSide.removeDialog(dialog,dialogSave);
			}
		};
		final Control okButton=rightSide.MakePush(dialog,currEnv.Lang.GetText("Save"),okListener,"OK");

		rightSide.addModifyListeners(dialog,new Listener() {

			public void handleEvent(Event e) {
				String Id=(String)e.widget.getData();
				if(Id==null) return;//not added from MakeXXX
				// The field must be non-empty and have an even number of digits, so it always
				// spells whole bytes.
				if(rightSide.getContentOfControl(dialog,"CHARSEQ").isEmpty()) rightSide.setControlProblem(dialog,"CHARSEQ",currEnv.Lang.GetText("Please enter a character sequence."));
				else if(rightSide.getContentOfControl(dialog,"CHARSEQ").length()%2 != 0) rightSide.setControlProblem(dialog,"CHARSEQ",currEnv.Lang.GetText("Please enter a valid character sequence."));
				else rightSide.resetControlProblem(dialog,"CHARSEQ");
				rightSide.enableControl(okButton,!rightSide.dialogHasProblems(dialog));
			}
		});

		rightSide.showDialog(dialog,true);
	}

	/**
	 * Stores a plain mapping: state 0, which becomes the UNICODE_STANDARD flag.
	 */
	private void setCharSequence2Unicode(int charseq,int Level,boolean ShiftOut,int newUnicode) {
		setCharSequence2Unicode(charseq,Level,ShiftOut,newUnicode,(short)0);
	}

	/**
	 * Stores newUnicode for a sequence of Level + 1 bytes. The mapping goes either directly into
	 * the main table or into the sub table tree, which is created as needed, with newState setting
	 * the entry's flag and the state machine byte. It then marks the table changed and notifies
	 * saveButton.
	 */
	private void setCharSequence2Unicode(int charseq, int Level, boolean ShiftOut, int newUnicode, short newState) {
		int nInitialChar = 0;
		char[] cChar = new char[5];
		if (Charseq2UnicodeMainTable == null)
			getCharseq2UnicodeMainTable();

		// A single byte has its value in the main table, so only that value and its state byte
		// change.
		if (Level == 0) {
			Charseq2UnicodeMainTable.Values[charseq] = newUnicode;
			setState(charseq, Level, newState, ShiftOut);
			fHasBeenChanged = true;
		    saveButton.notifyListeners(SWT.Modify, new Event());
			return;
		}
		// split the character sequence into its single bytes, highest first
		cChar[0] = (char) ((charseq & 0xFF000000) >> 24 & 0xFF);
		cChar[1] = (char) ((charseq & 0x00FF0000) >> 16 & 0xFF);
		cChar[2] = (char) ((charseq & 0x0000FF00) >> 8 & 0xFF);
		cChar[3] = (char) ((charseq & 0x000000FF) & 0xFF);

		// skip leading zero bytes
		while (cChar[nInitialChar] == 0 && nInitialChar < 3 - Level)
			nInitialChar++;
		// The leading zeros are skipped up to index 3 - Level, so 0x8140 at Level 1 starts at 0x81
		// and 0x8FA1A2 at Level 2 starts at 0x8F. The lead byte gets a sub table if it has none
		// yet.
		char cSearchFor = cChar[nInitialChar];
		if (Charseq2UnicodeMainTable.SubTables[cSearchFor] == null)
			Charseq2UnicodeMainTable.SubTables[cSearchFor] = new Charseq2UnicodeSubTableClass();
		Charseq2UnicodeSubTableClass SubTable = Charseq2UnicodeMainTable.SubTables[cSearchFor];

		nInitialChar++;
		cSearchFor = cChar[nInitialChar];
		// Each middle byte gets or reuses a child marked SUBTABLE_OFFSET. At Level 2, 0xA1 becomes
		// the child under 0x8F and the last byte 0xA2 is stored there. At Level 1 the loop does
		// not run.
		while (nInitialChar <= Level) {
			if (SubTable.ValueOrSubTables[cSearchFor] != Charseq2UnicodeMainTable.SUBTABLE_OFFSET) {
				SubTable.Values[cSearchFor] = cSearchFor;
				SubTable.ValueOrSubTables[cSearchFor] = Charseq2UnicodeMainTable.SUBTABLE_OFFSET;
				SubTable.SubTables[cSearchFor] = new Charseq2UnicodeSubTableClass();
			}
			SubTable = SubTable.SubTables[cSearchFor];
			nInitialChar++;
			cSearchFor = cChar[nInitialChar];
		}
		SubTable.Values[cSearchFor] = cSearchFor;
		SubTable.Unicodes[cSearchFor] = newUnicode;
		// The state chooses the flag. 0x60 is a surrogate and 0xE0 a pair. 0x80 clears the entry
		// entirely, because an entry whose Values is zero counts as absent on save. Other states
		// leave the flag unchanged.
		switch (newState) {
		case 0 :
			SubTable.ValueOrSubTables[cSearchFor] = Charseq2UnicodeMainTable.UNICODE_STANDARD;
			break;
		case 0x60 :
			SubTable.ValueOrSubTables[cSearchFor] = Charseq2UnicodeMainTable.UNICODE_SURROGATE;
			break;
		case 0xE0 :
			SubTable.ValueOrSubTables[cSearchFor] = Charseq2UnicodeMainTable.UNICODE_SEQUENCE;
			break;
		case 0x80 :
			SubTable.Values[cSearchFor] = 0;
			SubTable.Unicodes[cSearchFor] = 0;
			SubTable.ValueOrSubTables[cSearchFor] = Charseq2UnicodeMainTable.RESET;
			break;
		}
		// The state machine byte for the final byte is set too, so grids and lookups agree with
		// the new flag.
		setState(charseq, Level, newState, ShiftOut);
		fHasBeenChanged = true;
		saveButton.notifyListeners(SWT.Modify, new Event());
	}

	/**
	 * Maps the code point (highIndex << 8) | lowIndex to charseq in UniSubTable. Choosing
	 * substCharSeq removes the mapping. Any real change stores the subtable in UnicodeSubTables,
	 * marks the table changed and notifies saveButton.
	 */
	private void setUnicode2CharSequence(int highIndex, int lowIndex, int charseq, UnicodeSubTableClass UniSubTable) {
		boolean fWeChangedIt = false;
		if (charseq != substCharSeq) {
			if (UniSubTable.UnicodeSubValues[lowIndex] == null)
				UniSubTable.UnicodeSubValues[lowIndex] = new UnicodeSubValueClass();
			// The length is the number of significant bytes: 0x8140 is at level 1 and gives
			// CharLen 2.
			int CharLen = getCharseqLevel(charseq) + 1;
			if (UniSubTable.UnicodeSubValues[lowIndex].CharLen != CharLen) {
				fWeChangedIt = true;
				UniSubTable.UnicodeSubValues[lowIndex].CharLen = (short) CharLen;
			}
			// The bytes are stored lowest first: 0x8140 gives {0x40, 0x81, 0x00, 0x00}. Once the
			// length has changed, every byte is rewritten and the change is recorded.
			for (int i = 0; i < 4; i++) {
				byte chr = (byte) (charseq >> (8 * i));
				if (UniSubTable.UnicodeSubValues[lowIndex].Chars[i] != chr || fWeChangedIt == true ) {
				   UniSubTable.UnicodeSubValues[lowIndex].Chars[i] = chr;
				   fWeChangedIt = true;
				}
			}
		} else {
			// Removing a mapping only counts as a change if one existed.
			if (UniSubTable.UnicodeSubValues[lowIndex] != null) {
				fWeChangedIt = true;
			   UniSubTable.UnicodeSubValues[lowIndex] = null;
			}
		}
		// Unchanged input leaves UnicodeSubTables and the dirty state untouched, so a parsed but
		// unedited subtable keeps being copied raw from the file.
		if (fWeChangedIt == false) {
			return;
		}
		if (UnicodeSubTables == null)
			UnicodeSubTables = new UnicodeSubTableClass[256];
		UnicodeSubTables[highIndex] = UniSubTable;
		fHasBeenChanged = true;
		saveButton.notifyListeners(SWT.Modify, new Event());
	}

	/**
	 * Returns the index of the highest nonzero byte, which is the number of bytes minus one: 0x41
	 * gives 0, 0x8140 gives 1, 0x8FA1A1 gives 2, and anything above 0xFFFFFF gives 3. Zero also
	 * gives 0.
	 */
	private int getCharseqLevel(int charseq) {
        int level= 3;
        if ((charseq & 0xFF000000) == 0) {
        	level= 2;
        	if ((charseq & 0xFFFF0000) == 0) {
            	level= 1;
             	if ((charseq & 0xFFFFFF00) == 0) {
            	  level= 0;
            	}
        	}
        }
        return level;
	}

    /**
     * Maps well-known CCSID numbers to a fixed description text. Any other CCSID returns
     * defaultDescription unchanged.
     */
    public static String getCodeTableDescription(int TableCCSID, String defaultDescription)
    {
            switch (TableCCSID)
            {

                case 37: /* CECP: USA, Canada, Netherlands, Portugal, Brazil, Australia, New Zealand */
                    return "CECP: USA, Canada (ESA*), Netherlands, Portugal, Brazil, Australia, New Zealand";

                case 256: /* WP Netherlands */
                    return "WP Netherlands" ;

                case 259: /* Symbols Set 7 */
                    return "Symbols Set 7" ;

                case 273: /* CECP: Austria, Germany */
                    return "CECP: Austria, Germany" ;

                case 274: /* Old Belgium CECP */
                    return "Old Belgium CECP" ;

                case 275: /* Brazil, old CECP */
                    return "Brazil, old CECP" ;

                case 277: /* CECP: Denmark, Norway */
                    return "CECP: Denmark, Norway" ;

                case 278: /* CECP: Finland, Sweden */
                    return "CECP: Finland, Sweden" ;

                case 280: /* CECP: Italy */
                    return "CECP: Italy" ;

                case 282: /* Previous CECP Portugal - Superseded by 037 */
                    return "Previous CECP Portugal - Superseded by 037" ;

                case 284: /* CECP: Spain, Latin America (Spanish) */
                    return "CECP: Spain, Latin America (Spanish)" ;

                case 285: /* CECP: United Kingdom */
                    return "CECP: United Kingdom" ;

                case 286: /* Alternate (3270) Austria and Germany */
                    return "Alternate (3270) Austria and Germany" ;

                case 290: /* Japanese Katakana Host Extended SBCS, default string type 0. */
                    return "Japanese Katakana Host Extended SBCS, default string type 0." ;

                case 293: /* APL USA */
                    return "APL (USA)" ;

                case 297: /* CECP: France */
                    return "CECP: France" ;

                case 300: /* Japanese Latin Host Double-Byte including 4370 UDC */
                    return "Japanese Latin Host Double-Byte including 4370 UDC" ;

                case 301: /* Japanese PC  Data Double-Byte incl 1880 UDC */
                    return "Japanese PC Data Double-Byte including 1880 UDC" ;

                case 367:   /* ANSI X3.4 ASCII Standard USA */
                    return "ANSI X3.4 ASCII Standard USA" ;

                case 420:   /* Arabic (all presentation shapes) (String type 4*/
                    return "Arabic (all presentation shapes) (String type 4)" ;

                case 423:   /* Greek  */
                    return "Greek" ;

                case 424:     /* Hebrew (Old IDs: CS 941/2, CP 424/2), string type 4*/
                    return "Hebrew (Old IDs: CS 941/2, CP 424/2) (String type 4)" ;

                case 425:   /* Arabic/Latin EBCDIC, string type 5 */
                    return "Arabic/Latin EBCDIC, string type 5" ;

                case 437:   /* PC Data, PC Base - USA and many other Countries/Regions*/
                    return "PC Data PC Base USA, many other Countries and Regions" ;

                case 500:   /* CECP: Belgium, Canada (AS/400*), Switzerland, International Latin-1*/
                    return "CECP: Belgium, Canada (AS/400*), Switzerland, International Latin-1" ;

                case 720:   /* MS-DOS Arabic */
                    return "MS-DOS Arabic" ;

                case 737:   /* MS-DOS Greek PC-Data*/
                    return "MS-DOS Greek PC-Data" ;

                case 775:   /* MS-DOS Baltic PC-Data*/
                    return "MS-DOS Baltic PC-Data" ;

                case  803:   /* Hebrew - Set A (old code), string type 4*/
                    return "Hebrew Set A (old code) (string type 4)";

                case  806:   /* PC ISCII-91 Script code Indian(Devanagari)*/
                    return "PC ISCII-91: Indian (Devanagari) Script Code, maximal set including box drawing characters" ;

                case  808:   /* PC- Data Cyrillic, Russian with euro*/
                    return "PC Data, Cyrillic, Russian with euro" ;

                case  813:   /* ISO-8: Greek/Latin*/
                    return "ISO 8859-7: Greek/Latin" ;

                case 819:   /* ISO-8: Latin Alphabet Number 1: Latin-1 countries and regions*/
                    return "ISO 8859-1: Latin Alphabet Number 1Latin-1 countries and regions" ;

                case 833:   /* Korean Host Extended SBCS*/
                    return "Korean Host Extended SBCS" ;

                case 834:   /* Korean Host Double-Byte incl 1880 UDC*/
                    return "Korean Host Double-Byte including 1880 UDC" ;

                case 835:   /* T-Ch Host Double-Byte including 6204 UDC*/
                    return "T-Ch Host Double-Byte including 6204 UDC" ;

                case 836:   /* S-Ch Host Extended SBCS*/
                    return "S-Ch Host Extended SBCS" ;

                case 837:   /* S-Ch Host Double-Byte incl 1880 UDC*/
                    return "S-Ch Host Double-Byte including 1880 UDC" ;

                case 838:   /* Thai Host Extended SBCS*/
                    return "Thai Host Extended SBCS" ;

                case 848:   /* Cyrillic Ukraine PC-Data with euro*/
                    return "Cyrillic Ukraine PC-Data with euro" ;

                case 849:   /* Cyrillic Belarus PC-Data with euro*/
                    return "Cyrillic Belarus PC-Data with euro" ;

                case 850:   /* PC Data: MLP 222 Latin Alphabet Number 1*/
                    return "PC Data: MLP 222 Latin Alphabet Number 1Latin-1 Countries and Regions" ;

                case 851:   /* PC Data: Greek*/
                    return "PC Data: Greek" ;

                case 852:   /* PC Data: Latin-2*/
                    return "PC Data: Latin-2 Multilingual" ;

                case 855:   /* PC Data: Cyrillic*/
                    return "PC Data: Cyrillic" ;

                case 856:   /* PC Data: Hebrew(string type 5*/
                    return "PC Data: Hebrew (string type 5)" ;

                case 857:   /* PC Data: Turkey Latin 5*/
                    return "PC Data: Turkey Latin 5" ;

                case 858:   /* PC Data: MLP 222 Latin Alphabet Number 1 w/euro*/
                    return "PC Data: MLP 222 Latin Alphabet Number 1 w/euro Latin-1 Countries and Regions" ;

                case 859:   /* PC Data: PC Latin 9 (new code page incl euro)*/
                    return "PC Data: PC Latin 9 (new code page including euro)" ;

                case 860:   /* PC Data: Portugal*/
                    return "PC Data: Portugal" ;

                case 861:   /* PC Data: Iceland*/
                    return "PC Data: Iceland" ;

                case 862:   /* PC Data: Hebrew (Migration), string type 4*/
                    return "PC Data: Hebrew (Migration) (string type 4)" ;

                case 863:   /* PC Data: Canada*/
                    return "PC Data: Canada" ;

                case 864:   /* PC Data: Arabic (string type 5*/
                    return "PC Data: Arabic (string type 5)" ;

                case 865:   /* PC Data: Denmark, Norway*/
                    return "PC Data: Denmark, Norway" ;

                case 866:   /* PC Data: Cyrillic - Russian*/
                    return "PC Data, Cyrillic, Russian" ;

                case 867:   /* PC Data: Hebrew, mod 862, string type 4*/
                    return "PC Data: Hebrew, a modification of code page 862 (string type 4)" ;

                case 868:   /* PC Data: Urdu*/
                    return "PC Data: Urdu" ;

                case 869:   /* PC Data: Greek*/
                    return "PC Data: Greek" ;

                case 870:   /* Latin 2 - EBCDIC Multilingual*/
                    return "Latin 2 - EBCDIC Multilingual" ;

                case 871:   /* CECP: Iceland*/
                    return "CECP: Iceland" ;

                case 872:   /* PC Data: Cyrillic incl euro*/
                    return "PC Data: Cyrillic with euro" ;

                case 874:   /* Thai PC Extended SBCS*/
                    return "Thai PC Data Extended SBCS" ;

                case 875: /* Greek */
                    return "Greek" ;

                case 878:   /* Russian koi8-r Internet */
                    return "Russian Internet koi8-r" ;

                case 880:   /* Cyrillic Multilingual */
                    return "Cyrillic Multilingual" ;

                case 891:   /* Korean PC Data SBCS*/
                    return "Korean PC Data Single-Byte" ;

                case 895:   /* Japan 7-bit Latin*/
                    return "Japan 7-bit Latin" ;

                case 896:   /* Japan 7-bit Katakana, excl 5 SAA chars*/
                    return "Japan 7-bit Katakana, excl 5 SAA chars" ;

                case 897:   /* Japanses PC Data Single-byte. Note: CP 897 is a subset of CP 1041 */
                    return "Japanses PC Data Single-byte. Note: CP 897 is a subset of CP 1041";

                case 901:   /* Baltic, 8-bit w/euro*/
                    return "Baltic, 8-bit with euro" ;

                case 902:   /* Estonia, 8-bit w/euro*/
                    return "Estonia, 8-bit with euro" ;

                case 903:   /* S-Ch PC Data Single-Byte*/
                    return "S-Ch PC Data Single-Byte" ;

                case 904:   /* T-Ch PC Data Single-Byte*/
                    return "T-Ch PC Data Single-Byte" ;

                case 905:   /* Turkey Latin 3 Multilingual*/
                    return "Turkey Latin 3 Multilingual (replaced by Latin 5)" ;

                case 912:   /* Latin 2 - ISO 8859-2*/
                    return "Latin 2 - ISO 8859-2" ;

                case 913:   /* ISO 8859-3, Latin 3*/
                    return "ISO Latin 3 - 8859-3" ;

                case 914:   /* Latin 4*/
                    return "Latin 4 - ISO 8859-4" ;

                case 915:   /* Cyrillic, ISO 8859-5*/
                    return "Cyrillic, 8-Bit, ISO 8859-5" ;

                case 916:   /* Hebrew, ISO 8859-8*/
                    return "ISO 8859-8: Hebrew (string type 5)" ;

                case 918:   /* Urdu*/
                    return "Urdu" ;

                case 920:   /* Latin 5, ISO 8859-9*/
                    return "ISO 8859-9 Latin 5 (ECMA-128, Turkey TS-5881)" ;

                case 921:   /* Baltic, 8-bit*/
                    return "Baltic, 8-bit (ISO 8859-13)" ;

                case 922:   /* Estonia, 8-bit*/
                    return "Estonia, 8-bit" ;

                case 923:   /* ISO 8859-15, Latin 9, euro*/
                    return "ISO 8859-15:Latin Alphabet Number 9 with euro (total of 8 chars replaced from 819)" ;

                case 924:   /* Latin 9 EBCDIC */
                    return "Latin 9 EBCDIC" ;

                case 926:   /* Korean PC Data DBCS incl 1880 UDC */
                    return "Korean PC Data Double-Byte including 1880 UDC" ;

                case 927:   /* T-Ch PC Data DBCS incl 6204 UDC*/
                    return "T-Ch PC Data Double-Byte including 6204 UDC" ;

                case 928:   /* S-Ch PC Data DBCS incl 1880 UDC*/
                    return "S-Ch PC Data Double-Byte including 1880 UDC" ;

                case 930:   /* Japanese Katakana-Kanji Host incl 4370 UDC*/
                    return "Japanese Katakana-Kanji Host Mixed including 4370 UDC, Extended SBCS" ;

                case 931:   /* Japanese Latin-Kanji Host incl 4370 UDC*/
                    return "Japanese Latin-Kanji Host Mixed including 4370 UDC (no SBCS Katakana)" ;

                case 932:   /* Japanese PC Data (Mixed) incl 1880 UDC */
                    return "Japanese PC Data Mixed including 1880 UDC" ;

                case 933:   /* Korean Host Mixed incl 1880 UDC*/
                    return "Korean Host Mixed including 1880 UDC, Extended SBCS" ;

                case 935:   /* S-Ch Host Mixed incl 1880 UDC*/
                    return "S-Ch Host Mixed including 1880 UDC, Extended SBCS" ;

                case 937:   /* T-Ch Host Mixed incl 6204 UDC*/
                    return "T-Ch Host Mixed including 6204 UDC, Extended SBCS" ;

                case 939:   /* Japanese Latin-Kanji Host incl 4370 UDC*/
                    return "Japanese Latin-Kanji Host Mixed including 4370 UDC, Extended SBCS" ;

                case 941:   /* Japanese DBCS PC for Open environment */
                    return "Japanese DBCS PC for Open environment (Multi-vendor code): 6878 JIS X 0208-1990 chars, 386 IBM sel chars, 1880 IBM UDC (X'F040' to X'F9FC')," +
                           " and other growing chars" ;

                case 942:   /* Japanese PC Data Mixed incl 1880 UDC */
                    return "Japanese PC Data Mixed including 1880 UDC, Extended SBCS" ;

                case 943:   /* Japanese PC Data Mixed for Open environment */
                    return "Japanese PC Data Mixed for Open environment (Multi-vendor code): 6878 JIS X 0208-1990 chars, 386 IBM selected DBCS chars," +
                           " 1880 UDC (X'F040' to X'F9FC')" ;

                case 944:   /* Korean PC Data Mixed incl 1880 UDC */
                    return "Korean PC Data Mixed including 1880 UDC, Extended SBCS" ;

                case 946:   /* S-Ch PC Data Mixed incl 1880 UDC */
                    return "S-Ch PC Data Mixed including 1880 UDC, Extended SBCS" ;

                case 947:   /* T-Ch DBCS-PC IBM Big5 */
                    return "T-Ch DBCS-PC (IBM BIG-5) including 13493 CNS, 566 IBM selected and 6204 UDC." ;

                case 948:   /* T-Ch PC Data Mixed incl 6204 UDC */
                    return "T-Ch PC Data Mixed including 6204 UDC." ;

                case 949:   /* IBM KS Code PC Data Mixed incl 1880 UDC */
                    return "IBM KS Code - PC Data Mixed including 1880 UDC" ;

                case 950:   /* T-Ch PC Data Mixed */
                    return "T-Ch PC Data mixed for IBM BIG-5" ;

                case 951:   /* IBM KS Code PC Data DBCS incl 1880 UDC */
                    return "IBM KS Code - PC Data Double-Byte including 1880 UDC" ;

                case 952:   /* Japanese EUC, G1 - JIS X208-1990 incl 940 UDC */
                    return "Japanese EUC, G1 - JIS X208-1990 incl 940 UDC" ;

                case 953:   /* Japanese EUC, G3 - JIS X 0212-1990 incl 106 IBM sel chars, 940 UDC */
                    return "Japanese EUC, G3 - JIS X 0212-1990 incl 106 IBM sel chars, 940 UDC" ;

                case 954:   /* Japanese EUC G0 - JIS X201 Roman set (00895) G1 - JIS X208-1990 set (00952) G2 - JIS X201 Katakana set (04992 ) G3 - JIS X212 set (00953) */
                    return "Japanese EUC G0 - JIS X201 Roman set (00895) G1 - JIS X208-1990 set (00952) G2 - JIS X201 Katakana set (04992 )" +
                           " G3 - JIS X212 set (00953)";

                case 955:   /* Japanese TCP JIS X208-1978 */
                    return "Japanese TCP, JIS X208-1978" ;

                case 960:   /* T-Ch EUC CNS 11643 Plane 1 */
                    return "T-Ch EUC, G1 - CNS 11643 plane 1 primary" ;

                case 963:   /* T-Ch TCP CNS 11643 Plane 2 */
                    return "T-Ch TCP, CNS 11643 plane 2 only" ;

                case 964:   /* T-Ch EUC G0 - ASCII G1 - CNS 11643 plane 1 (00960) G2 - CNS 11643 plane 2 (00961) */
                    return "T-Chinese EUC G0 - ASCII G1 - CNS 11643 plane 1 (00960) G2 - CNS 11643 plane 2 (00961)" ;

                case 970:   /* Korean EUC G0 - ASCII G1 - KS C5601-1989 (incl 188 UDC) */
                    return "Korean EUC G0 - ASCII G1 - KS C5601-1989 (incl 188 UDC)" ;

                case 971:   /* Korean EUC, G1 - KS C5601-1989 (incl 188 UDC) */
                    return "Korean EUC, G1 - KS C5601-1989 (incl 188 UDC)" ;

                case 1004:   /* PC-data Latin-1 extended desktop publishing/Windows */
                    return "PC-data Latin-1 extended desktop publishing/Windows" ;

                case 1006:   /* Urdu, 8-bit */
                    return "Urdu, 8-bit" ;

                case 1008:   /* Arabic 8-bit ISO/ASCII */
                    return "Arabic 8-bit ISO/ASCII" ;

                case 1009:   /* ISO-7: IRV(prior 1992) */
                    return "ISO-7: IRV(prior 1992)" ;

                case 1010:   /* ISO-7: France */
                    return "ISO-7: France" ;

                case 1011:   /* ISO-7: Germany */
                    return "ISO-7: Germany" ;

                case 1012:   /* ISO-7: Italy */
                    return "ISO-7: Italy" ;

                case 1013:   /* ISO-7: United Kingdom */
                    return "ISO-7: United Kingdom" ;

                case 1014:   /* ISO-7: Spain */
                    return "ISO-7: Spain" ;

                case 1015:   /* ISO-7: Portugal */
                    return "ISO-7: Portugal" ;

                case 1016:   /* ISO-7: Norway */
                    return "ISO-7: Norway" ;

                case 1017:   /* ISO-7: Denmark */
                    return "ISO-7: Denmark" ;

                case 1018:   /* ISO-7: Finland and Sweden */
                    return "ISO-7: Finland and Sweden" ;

                case 1019:   /* ISO-7: Belgium and Netherlands */
                    return "ISO-7: Belgium and Netherlands" ;

                case 1020:   /* ISO-7: Canadian (French) Variant */
                    return "ISO-7: Canadian (French) Variant" ;

                case 1021:   /* ISO-7: Switzerland Variant */
                    return "ISO-7: Switzerland Variant" ;

                case 1023:   /* ISO-7: Spain Variant */
                    return "ISO-7: Spain Variant" ;

                case 1025:   /* Cyrillic Multilingual */
                    return "Cyrillic Multilingual" ;

                case 1026:   /* Turkey Latin 5 */
                    return "Turkey Latin 5" ;

                case 1027:   /* Japanese Latin Host Extended SBCS */
                    return "Japanese Latin Host Extended SBCS" ;

                case 1040:   /* Korean PC Data Extended SBCS */
                    return "Korean PC Data Extended SBCS" ;

                case 1041:   /* Japanese PC Data Extended SBCS */
                    return "Japanese PC Data Extended SBCS" ;

                case 1042:   /* S-Ch PC Data Extended SBCS */
                    return "S-Ch PC Data Extended SBCS" ;

                case 1043:   /* T-Ch PC Data Extended SBCS */
                    return "T-Ch PC Data Extended SBCS" ;

                case 1046:   /* Arabic, String type 5 */
                    return "Arabic - primarily used on AIX and Linux platforms (string type 5)" ;

                case 1047:   /* Latin-1/Open Systems */
                    return "Latin-1 / Open Systems" ;

                case 1051:   /* HP Emulation (for use with Latin 1). GCGID SF150000 is mapped to a control X'7F'. */
                    return "HP Emulation(for use with Latin 1). GCGID SF150000 is mapped to a control X'7F'" ;

                case 1088:   /* Korean PC Data SBCS */
                    return "IBM KS Code - PC Data SBCS" ;

                case 1089:   /* Arabic (string type 5), ISO 8859-6 */
                    return "ISO 8859-6: Arabic (string type 5)" ;

                case 1097:   /* FARSI */
                    return "Farsi" ;

                case 1098:   /* FARSI */
                    return "Farsi - Personal Computer" ;

                case 1100:   /* Multination Emulation */
                    return "Multination Emulation" ;

                case 1101:   /* ISO-7: British NRC Set */
                    return "ISO-7: British NRC Set" ;

                case 1102:   /* ISO-7: Dutch NRC Set */
                    return "ISO-7: Dutch NRC Set" ;

                case 1103:   /* ISO-7: Finnish NRC Set */
                    return "ISO-7: Finnish NRC Set" ;

                case 1104:   /* ISO-7: French NRC Set */
                    return "ISO-7: French NRC Set" ;

                case 1105:   /* ISO-7: Norwegian/Danish NRC Set */
                    return "ISO-7: Norwegian/Danish NRC Set" ;

                case 1106:   /* ISO-7: Swedish NRC Set */
                    return "ISO-7: Swedish NRC Set" ;

                case 1107:   /* ISO-7: Norwegian/Danish NRC Alternate */
                    return "ISO-7: Norwegian/Danish NRC Alternate" ;

                case 1112:   /* Baltic, Multilingual */
                    return "Baltic, Multilingual" ;

                case 1114:   /* T-Ch PC Data SB (IBM BIG-5) and S-Ch PC Data SB (GBK) */
                    return "T-Ch PC Data Single-Byte (IBM BIG-5) and S-Ch PC Data Single-Byte (GBK)" ;

                case 1115:   /* S-Ch (IBM GB) PC Data SBCS */
                    return "S-Ch PC Data Single-Byte (IBM GB) incl. 5 SAA SB characters" ;

                case 1122:   /* Estonia EBCDIC */
                    return "Estonia" ;

                case 1123:   /* Cyrillic Ukraine EBCDIC */
                    return "Cyrillic Ukraine EBCDIC" ;

                case 1124:   /* Cyrillic Ukraine 8-Bit */
                    return "Cyrillic Ukraine 8-Bit" ;

                case 1125:   /* Cyrillic Ukraine PC-Data */
                    return "Cyrillic Ukraine PC-Data" ;

                case 1126:   /* Windows Korean PC Data SBCS */
                    return "Windows Korean PC Data Single-Byte" ;

                case 1127:
                    return "PC Data: Arabic/French";

                case 1129:   /* ISO-8 Vietnamese */
                    return "ISO-8 Vietnamese" ;

                case 1130:   /* EBCDIC Vietnamese */
                    return "EBCDIC Vietnamese" ;

                case 1131:
                    return "Cyrillic Belarus PC-Data" ;

                case 1132:   /* EBCDIC Lao */
                    return "EBCDIC Lao" ;

                case 1133:
                    return "ISO-8 Lao" ;

                case 1137: /* Devanagari EBCDIC */
                    return "Devanagari EBCDIC (based on Unicode character set)" ;

                case 1140:   /* CECP: USA, Canada, Netherlands, Portugal, Brazil, Australia, New Zealand */
                    return "ECECP: USA, Canada, Netherlands, Portugal, Brazil, Australia, New Zealand" ;

                case 1141:   /* Austria, Germany */
                    return "ECECP: Austria, Germany" ;

                case 1142:   /* Denmark, Norway */
                    return "ECECP: Denmark, Norway" ;

                case 1143:   /* Finland, Sweden */
                    return "ECECP: Finland, Sweden" ;

                case 1144:   /* Italy */
                    return "ECECP: Italy" ;

                case 1145:   /* Spain, Latin America Spanish */
                    return "ECECP: Spain, Latin America (Spanish)" ;

                case 1146:   /* United Kingdom */
                    return "ECECP: United Kingdom" ;

                case 1147:   /* France*/
                    return "ECECP: France" ;

                case 1148:   /* International (1) */
                    return "ECECP: International 1" ;

                case 1149:   /* Iceland */
                    return "ECECP: Iceland" ;

                case 1153:   /* Latin-2 - EBCDIC Multilingual with euro  */
                    return "Latin-2 - EBCDIC Multilingual with euro" ;

                case 1154:   /* Cyrillic Multilingual with euro */
                    return "Cyrillic Multilingual with euro" ;

                case 1155:   /* Turkey Latin 5 with euro */
                    return "Turkey Latin 5 with euro" ;

                case 1156:   /* Baltic, Multilingual with euro */
                    return "Baltic, Multilingual with euro" ;

                case 1157:   /* Estonia EBCDIC with euro */
                    return "Estonia EBCDIC with euro" ;

                case 1158:   /* Cyrillic Ukraine EBCDIC with euro */
                    return "Cyrillic Ukraine EBCDIC with euro" ;

                case 1159:   /* T-Ch EBCDIC host extended, including euro */
                    return "T-Ch Host Extended SBCS including euro" ;

                case 1160:   /* Thai EBCDIC with euro */
                    return "Thai host with euro" ;

                case 1161:   /* Thai PC Data with euro */
                    return "Thai PC with euro" ;

                case 1162:   /* Thai MS Windows with euro */
                    return "Thai MS Windows with euro" ;

                case 1163:   /* Vietnamese (ISO-8) with euro */
                    return "ISO-8 Vietnamese with euro" ;

                case 1164:   /* Vietnamese EBCDIC with euro */
                    return "EBCDIC Vietnamese with euro" ;

                case 1165:   /* Latin-2 Open systems */
                    return "Latin-2 / Open Systems" ;

                case 1166:   /* Cyrillic Multilingual with euro for Kazakhstan */
                    return "Cyrillic Multilingual with euro for Kazakhstan" ;

                case 1167:   /* Belarusian and Ukrainian KOI8-RU */
                    return "Belarusian/Ukrainian KOI8-RU" ;

                case 1168:   /* Ukrainian KOI8-U  */
                    return "Ukrainian KOI8-U" ;

                case 1174:   /* S-Ch Host single byte */
                    return "S-Ch host single" ;

                case 1250:   /* MS Windows Latin-2  */
                    return "MS Windows Latin-2" ;

                case 1251:   /* MS Windows Cyrillic */
                    return "MS Windows, Cyrillic" ;

                case 1252:   /* MS Windows Latin-1 */
                    return "MS Windows, Latin-1" ;

                case 1253:   /* MS Windows Greek */
                    return "MS Windows, Greek" ;

                case 1254:   /* MS Windows Turkey */
                    return "MS Windows, Turkey" ;

                case 1255:   /* MS Windows Hebrew, String type 5 */
                    return "MS Windows, Hebrew (string type 5)" ;

                case 1256:   /* MS Windows Arabic String type 5 */
                    return "MS Windows, Arabic (string type 5)" ;

                case 1257:   /* MS Windows Baltic Rim */
                    return "MS Windows, Baltic Rim" ;

                case 1258:   /* MS Windows Vietnamese */
                    return "MS Windows, Vietnamese" ;

                case 1275:   /* Apple Latin-1 */
                    return "Apple Latin-1" ;

                case 1276:   /* PostScript standard encoding */
                    return "Adobe (PostScript) Standard Encoding" ;

                case 1277:   /* PostScript - LATIN1 */
                    return "Adobe (PostScript) Latin-1" ;

                case 1280:   /* Apple Greek */
                    return "Apple Greek" ;

                case 1281:   /* Apple Turkey */
                    return "Apple Turkey" ;

                case 1282:   /* Apple Latin-2/Central European */
                    return "Apple Central European (Latin-2)" ;

                case 1283:   /* Apple Cyrillic */
                    return "Apple Cyrillic" ;

                case 1284:   /* Apple Croatian */
                    return "Apple Croatian" ;

                case 1285:   /* Apple Romanian */
                    return "Apple Romanian" ;

                case 1350:   /* Japanese EUC, G0 - ASCII G1 - JIS X208-1990 set (05048) G2 - JIS X201 Katakana set (00896) G3 - JIS X212 set (05049) */
                    return "Japanese EUC (JISeucJP) G0 - ASCII G1 - JIS X208-1990 set (05048) G2 - JIS X201 Katakana set (00896)" +
                           " G3 - JIS X212 set (05049)" ;

                case 1351:   /* Japanese DBCS PC for Open environment (HP code), incl 940 HP UDC */
                    return "Japanese DBCS PC for Open environment (HP code): related to CCSID 941, 6878 JIS X 0208-1990 chars & 940 HP UDC (X'EB40' to X'EFFC')" ;

                case 1362:   /* Windows Korean PC DBCS-PC */
                    return "Windows Korean PC DBCS-PC, including 11,172 full hangul" ;

                case 1363:   /* Windows Korean PC Mixed */
                    return "Windows Korean PC Mixed, including 11,172 full hangul" ;

                case 1364:   /* Korean Host Mixed extended, including 11,172 full hangul */
                    return "Korean host mixed extended including 11,172 full hangul" ;

                case 1370:   /* T-Chinese PC Data Mixed including euro */
                    return "T-Ch PC Data mixed for IBM BIG-5 including SBCS and DBCS euro" ;

                case 1371:   /* T-Ch EBCDIC Host Mixed, including euro */
                    return "T-Ch Host Mixed including 6204 UDC, Extended SBCS including SBCS and DBCS euro" ;

                case 1373:   /* T-Chinese PC Data Mixed with double-byte euro */
                    return "T-Ch PC Data mixed for IBM BIG-5 including DBCS euro" ;

                case 1374:   /* Big-5 extension DBCS portion, HKSCS */
                    return "Big-5 extension of HKSCS, DBCS portion" ;

                case 1375:   /* Mixed Big-5 extension for HKSCS */
                    return "Mixed Big-5 extension for HKSCS. ";

                case 1377:   /* Mixed Host HKSCS */
                    return "Mixed Host HKSCS Growing" ;

                case 1380:   /* S-Chinese PC DBCS (IBM GB) */
                    return "S-Ch DBCS PC (IBM GB) incl. 1880 UDC and 31 IBM selected" ;

                case 1381:   /* S-Chinese PC Data mixed (IBM GB) */
                    return "S-Ch PC Data mixed (IBM GB) incl. 1880 UDC, 31 IBM sel. and 5 SAA SB chars" ;

                case 1382:   /* S-Chinese GB 2312-80 set, including 31 IBM selected and 1360 UDC */
                    return "S-Ch DBCS PC GB 2312-80 set, including 31 IBM selected and 1360 UDC." ;

                case 1383:   /* S-Chinese EUC */
                    return "S-Ch EUC G0 set, ASCII G1 set, GB 2312-80 set (1382)" ;

                case 1385:   /* S-Chn GBK PC DBCS */
                    return "S-Ch DBCS-PC GBK, all GBK character set and other growing chars" ;

                case 1386:   /* S-Chn GBK PC mixed */
                    return "S-Ch PC Data GBK mixed, all GBK character set and other growing chars" ;

                case 1388:   /* S-Ch GB18030 Host with Uygur extension */
                    return "S-Ch DBCS- GB 18030 Host with UDCs and Uygur extension. " ;

                case 1390:   /* Extended JIS X0213 Katakana-Kanji Host mixed */
                    return "Extended Japanese Katakana-Kanji Host Mixed for JIS X0213 including 6205 UDC, Extended SBCS (includes SBCS and DBCS euro)" ;

                case 1399:   /* Extended JIS X0213 Latin-Kanji Host Mixed incl 6205 UDC */
                    return "Extended Japanese Latin-Kanji Host Mixed for JIS X0213 including 6205 UDC, Extended SBCS (includes SBCS and DBCS euro)" ;

                case 4517:   /* Maghreb French */
                    return "Maghreb/French" ;

                case 4899:   /* Hebrew Set A (old code) maximal set including euro and new sheqel, string type 4*/
                    return "Hebrew Set A (old code) maximal set including euro and new sheqel (string type 4)" ;

                case 4904:   /* PC- Data Cyrillic, Russian with euro*/
                    return "PC Data, Cyrillic, Russian with euro, with MS controls" ;

                case 4909:   /* ISO-8: Greek/Latin, including euro. */
                    return "ISO-8: Greek/Latin with euro" ;

                case 4930:   /* Korean DBCS Host extended */
                    return "Korean DBCS-Host extended including 11,172 full hangul" ;

                case 4933:   /* S-Ch Host DBCS GBK */
                    return "S-Ch DBCS Host (GBK), all GBK character set and other growing chars" ;

                case 4944:   /* Cyrillic Ukraine PC-Data with euro, with MS controls */
                    return "Cyrillic Ukraine PC-Data with euro, with MS controls" ;

                case 4945:   /* Cyrillic Belarus PC-Data with euro, with MS controls. */
                    return "Cyrillic Belarus PC-Data with euro, with MS controls" ;

                case 4948:   /* Latin 2 - Personal Computer  */
                    return "Latin 2 - Personal Computer" ;

                case 4951:   /* Cyrillic  */
                    return "Cyrillic - Personal Computer" ;

                case 4952:   /* Hebrew, String type 5 */
                    return "PC Data: Hebrew (string type 5)" ;

                case 4954:   /* PC Data: MLP 222 Latin Alphabet Number 1 w/euro, with minimal MS controls */
                    return "PC Data: MLP 222 Latin Alphabet Number 1 w/euro Latin-1 Countries and regions" ;

                case 4955:   /* PC Data: Latin 9 w/MS Windows controls */
                    return "PC Data: PC Latin 9, with MS controls" ;

                case 4956:   /* PC Data: Portugal, with minimal MS Windows controls */
                    return "PC Data: Portugal, with MS controls" ;

                case 4957:   /* PC Data: Iceland, with minimal MS Windows controls */
                    return "PC Data: Iceland, with MS controls";

                case 4958:   /* PC Data: Hebrew (migration), with minimal MS Windows controls */
                    return "PC Data: Hebrew (Migration) (string type 4), with MS controls" ;

                case 4959:   /* PC Data: Canada, with minimal MS Windows controls */
                    return "PC Data: Canada, with MS controls" ;

                case 4960:   /* PC Data: Arabic ( all form shapes ) */
                    return "PC Data: Arabic (all shapes)" ;

                case 4961:   /* PC Data: Denmark, Norway, with minimal MS Windows controls. */
                    return "PC Data: Denmark, Norway, with MS controls" ;

                case 4962:   /* PC Data: Russian, with minimal MS controls */
                    return "PC Data, Cyrillic, Russian, with MS controls" ;

                case 4963:   /* PC Data: Modified Hebrew (from CP 862), with minimal MS Windows controls */
                    return "PC Data: Hebrew, a modification of code page 862 (string type 4), with MS controls" ;

                case 4971:    /*  Greek (with euro) */
                    return "Greek (including euro)" ;

                case 5012:   /* ISO 8859-8 (1999) Hebrew */
                    return "ISO 8859-8 (1999): Hebrew (string type 5)" ;

                case 5026:   /* Japanese Katakana-Kanji Host Mixed incl 1880 UDC */
                    return "Japanese Katakana-Kanji Host Mixed including 1880 UDC, Extended SBCS" ;

                case 5035:   /* Japanese Latin-Kanji Host Mixed incl 1880 UDC */
                    return "Japanese Latin-Kanji Host Mixed including 1880 UDC, Extended SBCS" ;

                case 5039:   /* Japanese PC Data Mixed for Open environment (HP code) */
                    return "Japanese PC Data Mixed for Open environment (HP code): related to CCSID 943, 6878 JIS X 0208-1990 chars, 940 HP UDC (X'EB40' to X'EFFC') and 5 optional extended SBCS chars for host interoperability." ;

                case 5048:   /* Japanese EUC, G1 - JIS X208-1990 excl 940 UDC */
                    return "Japanese EUC, G1 - JIS X208-1990 excl 940 UDC" ;

                case 5049:   /* Japanese EUC, G3 - JIS X 0212-1990 excl 106 IBM sel chars, 940 UDC */
                    return "Japanese EUC, G3 - JIS X 0212-1990 excl 106 IBM sel chars, 940 UDC" ;

                case 5050:   /* Japanese EUC G0 - JIS X201 Roman set (00895) G1 - JIS X208-1990 set (00952) G2 - JIS X201 Katakana set (00896 ) G3 - JIS X212 set (09145) */
                    return "Japanese EUC G0 - JIS X201 Roman set (00895) G1 - JIS X208-1990 set (00952) G2 - JIS X201 Katakana set (00896 )" +
                           " G3 - JIS X212 set (09145)" ;

                case 5067:   /* Korean EUC, G1 - KS C5601-1989 (excl 188 UDC) */
                    return "Korean EUC, G1 - KS C5601-1989 (excl 188 UDC)" ;

                case 5104:   /* Arabic 8-bit ISO/ASCII with euro */
                    return "Arabic 8-bit ISO/ASCII with euro" ;

                case 5123:   /* Japanese Latin Host Extended SBCS with euro */
                    return "Japanese Latin Host Extended SBCS (includes euro)" ;

                case 5142:   /* Arabic - primarily used on AIX and Linux platforms */
                    return "Arabic - (base shapes only) primarily used on AIX and Linux platforms" ;

                case 5210:   /* S-Ch GBK PC Data SB */
                    return "S-Ch PC Data Single-Byte (GBK), growing CS" ;

                case 5346:   /* MS Windows Latin-2 with euro */
                    return "MS Windows Latin-2, version 2 (euro)" ;

                case 5347:   /* MS Windows Cyrillic with euro */
                    return "MS Windows, Cyrillic version 2 (euro)" ;

                case 5348:   /* MS Windows Latin-1 with euro */
                    return "MS Windows, Latin-1, Version 2 (including euro)" ;

                case 5349:   /* MS Windows Greek with euro */
                    return "MS Windows, Greek version 2 (euro)" ;

                case 5350:   /* MS Windows Turkey with euro */
                    return "MS Windows, Turkey version 2 (euro)" ;

                case 5351:   /* MS Windows Hebrew with euro */
                    return "MS Windows, Hebrew version 2 (euro) (string type 5)" ;

                case 5352:   /* MS Windows Arabic with euro */
                    return "MS Windows, Arabic version 2 (euro) (string type 5)" ;

                case 5353:   /* MS Windows Baltic Rim with euro */
                    return "MS Windows, Baltic Rim version 2 (euro)" ;

                case 5354:   /* MS Windows Vietnamese with euro */
                    return "MS Windows, Vietnamese version 2 (euro)" ;

                case 5470:   /* Big-5 extension for HKSCS 2001 */
                    return "Big-5 extension for HKSCS 2001" ;

                case 5471:   /* Big-5 extension for HKSCS */
                    return "Big-5 extension for HKSCS" ;

                case 5473:   /* T-Chinese Mixed Host for HKSCS */
                    return "T-Chinese Mixed Host for HKSCS" ;

                case 5478:   /* S-Chinese GB 2312-80 set, excl 31 IBM selected & 1360 UDC. */
                    return "S-Ch DBCS PC GB 2312-80 set, excluding 31 IBM selected and 1360 UDC. Also used in T-Ch 2022-CN TCP." ;

                case 5486:   /* Japanese Katakana-Kanji Host Mixed including 6205 UDC, extended SBCS */
                    return "Japanese Katakana-Kanji Host Mixed including 6205 UDC, extended SBCS" ;

                case 5487:
                    return "Simplified Chinese 4 byte PC Data for GB18030" ;

                case 5488:
                    return "Simplified Chinese PC Data mixed (phase1, fixed) for GB18030" ;

                case 5495:   /* Japanese Katakana-Kanji Host Mixed including 6205 UDC, extended SBCS */
                    return "Japanese Katakana-Kanji Host Mixed including 6205 UDC, extended SBCS" ;

                case 8482:   /* Japanese Katakana */
                    return "Japanese Katakana (includes euro), growing CS" ;

                case 8612:   /* Arabic, base shapes */
                    return "Arabic (base shapes only) (string type 5)" ;

                case 9005:
                    return "Greek ISO 8859-7:2003" ;

                case 9027:   /* T-Chinese Host DBCS, including euro */
                    return "T-Ch Host Double-Byte including 6204 UDC including euro" ;

                case 9030:   /* Thai Host Extended SBCS */
                    return "Thai Host Extended SBCS" ;

                case 9042:   /* PC Data MLP 222 with MS controls */
                    return "PC Data: MLP 222 Latin Alphabet Number 1Latin-1 Countries and Regions with MS Controls" ;

                case 9044:   /* Latin-2 PC Data with euro */
                    return "Latin-2 - Personal Computer with euro" ;

                case 9048:   /* PC Data Hebrew with euro and new sheqel */
                    return "PC Data: Hebrew, including euro and new sheqel (string type 5)" ;

                case 9049:   /* PC Data Turkey Latin 5 with euro */
                    return "PC Data: Turkey Latin 5 with euro" ;

                case 9056:   /* PC Data Arabic PC Storage/Interchange */
                    return "PC Data: Arabic PC Storage/Interchange" ;

                case 9061:   /* PC Data Greek with euro */
                    return "PC Data: Greek with euro" ;

                case 9064:   /* PC Data Cyrillic with euro and MS controls */
                    return "PC Data: Cyrillic with euro, with MS controls" ;

                case 9066:   /* Thai PC Extended SBCS */
                    return "Thai PC Data Extended SBCS" ;

                case 9067:   /* Greek EBCDIC with Drachma Sign */
                    return "Greek EBCDIC with Drachma Sign and Greek Ypogegrammeni" ;

                case 9145:   /* Japanese EUC, G3 - JIS X 0212-1990 subset 280 */
                    return "Japanese EUC, G3 - JIS X 0212-1990 subset 280 incl 106 IBM sel chars, 940 UDC" ;

                case 9238:   /* Arabic, String type 5 with euro */
                    return "Arabic - primarily used on AIX and Linux platforms (string type 5) with euro" ;

                case 9306:   /* S-Chn GBK PC SB with MS controls */
                    return "S-Ch PC Data Single-Byte (GBK), growing CS, with MS controls" ;

                case 9444:   /* S-Ch GB18030 SB subset */
                    return "S-Ch single-byte portion of GB 18030" ;

                case 9447:   /* MS Windows Hebrew, String type 5 (Windows 1255-remap of 12/2001)*/
                    return "MS Windows, Hebrew (Win 1255- 12/2001) String type 5" ;

                case 9448:   /* MS Windows Arabic with euro */
                    return "MS Windows, Arabic with euro and 8 additional characters (2001) (string type 5)" ;

                case 9449:   /* MS Windows Baltic Rim with euro */
                    return "MS Windows, Baltic Rim with euro and 7 additional characters" ;

                case 9577:   /* S-Ch PC Data Double-Byte GBK, including the euro and 1894 UDCs */
                    return "S-Ch DBCS-PC GBK, all GBK character set including 1894 UDCs and the euro" ;

                case 9580:   /* S-Ch Host mixed for GBK, all GBK including 1894 UDCs */
                    return "S-Ch Host mixed for GBK, all GBK including 1894 UDCs" ;

                case 12712:   /* Hebrew (max set, euro, new sheqel), string type 10*/
                    return "Hebrew (max set including euro and new sheqel) (string type 10)" ;

                case 13121:   /* Korean Host Extended SBCS */
                    return "Korean Host Extended SBCS" ;

                case 13124:   /* S-Ch Host Data SB in GBK */
                    return "S-Ch Host Data Single-Byte (GBK) equivalent to S-Ch Host Data Single-Byte (GB) except growing CS" ;

                case 13125:   /* S-Ch Host Data DB in GBK including 1894 UDCs */
                    return "S-Ch Host Double-byte for GBK, including 1894 UDCs" ;

                case 13140:   /* Latin 2 Personal Computer with euro , with MS Windows controls  */
                    return "Latin-2 - Personal Computer with euro, with MS controls" ;

                case 13143:   /* PC Data Cyrillic with MS controls */
                    return "PC Data: Cyrillic, with MS controls" ;

                case 13145:   /* PC Data Turkey Latin-5 with euro */
                    return "PC Data: Turkey Latin 5 with euro, with MS controls" ;

                case 13156:   /* PC Data Urdu */
                    return "PC Data: Urdu, with MS controls" ;

                case 13157:   /* PC Data Greek with euro, with MS Windows controls */
                    return "PC Data: Greek with euro, with MS controls" ;

                case 13162:   /* PC Data Thai with MS Windows controls */
                    return "Thai PC Data Extended SBCS, with MS controls" ;

                case 13218:   /* Japanese Katakana-Kanji Host Mixed including 1880 UDC 
                                (no SBCS a-z)*/
                    return "Japanese Katakana-Kanji Host Mixed including 1880 UDC (no SBCS a-z)" ;

                case 13676:   /* S-Ch Host mixed in GBK, not including Uygur extension. */
                    return "S-Ch Host mixed for GBK, all GBK including 1894 UDCs, not including Uygur extension" ;

                case 16684:   /* Extended JIS X0213 Latin Host Double-Byte */
                    return "Extended Japanese Latin Host Double-Byte for JIS X0213 including 6295 UDC (includes euro)" ;

                case 16804:   /* Arabic with euro */
                    return "Arabic (all presentation shapes) (String type 4) with euro" ;

                case 17221:   /* S-Ch Host DBCS for GBK including 1894 UDCs */
                    return "S-Ch Host Double-byte for GBK, including 1894 UDCs, previously growing 1388" ;

                case 17240:   /* PC Data: Hebrew with MS controls */
                    return "PC Data: Hebrew (string type 5), with MS controls" ;

                case 17248:   /* PC Data: Arabic (string type 5) with euro */
                    return "PC Data: Arabic (string type 5) with euro" ;

                case 20780:   /* Japanese Latin Host Double-Byte including 6205 UDCs */
                    return "Japanese latin Host Double-byte including 6205 UDCs" ;

                case 21344:   /* PC Data Arabic (string type 5) with euro with MS controls. */
                    return "PC Data: Arabic (string type 5) with euro, with MS controls" ;

                case 21427:   /* T-Ch DBCS-PC IBM Big-5 with euro */
                    return "T-Ch DBCS-PC (IBM BIG-5) including 13493 CNS, 566 IBM selected, 6204 UDC and euro." ;

                case 25546:   /* Korean 2022-KR TCP ASCII G0 - KS C5601-1989 DBCS G1 (incl 188 UDC). */
                    return "Korean 2022-KR TCP ASCII KS C5601-1989 (incl 188 UDC) (RFC1557 using SO/SI)" ;

                case 28709:   /* T-Ch Host Single Byte */
                    return "T-Ch Host Extended SBCS" ;

                case 33058:   /* Japanese Katakana Host Single-Byte */
                    return "Japanese Katakana Host Single-Byte (Katakana - PC common set)" ;

                case 33722:   /* IBM-eucJP Japanese EUC code page */
                    return "Japanese EUC (IBMeucJP) G0 - JIS X201 Roman set (00895) G1 - JIS X208-1990 set (00952) G2 - JIS X201 Katakana set (04992)" +
                           " G3 - JIS X212 set (09145)" ;

                case 53685:   /* CP437 with MS controls */
                    return "PC Data PC Base USA, many other Countries and Regions, with MS controls" ;

                case 54191:   /* Japanese Open T9 */
                    return "Special-JAPAN OPEN T9" ;

                case 62383:   /* Japanese Open UC */
                    return "Special-JAPAN OPEN UC" ;

            }
            // Reached only by CCSIDs not listed above.
            return defaultDescription ;
    }

	/**
	 * The cast keeps the low 16 bits, so 0x1F600 is shown as the character 0xF600.
	 */
	private char getDisplayableUnicodeCharacter(int unic) {
		
		return getDisplayableUnicodeCharacter((char)unic);
		
	}

	/**
	 * NUL, tab, line feed, carriage return and U+202E are shown as a space. Every other value is
	 * returned unchanged.
	 */
	private char getDisplayableUnicodeCharacter(char unic) {

		switch (unic) {
		case 0x00:
		case 0x09:
		case 0x0a:
		case 0x0d:
		case 0x202e:
			unic = ' ';
			break;

		default:
			break;
		}

		return unic;
	}

	private String getStringFromSurrogate(int surrogate) {

		// Applies the UTF-16 surrogate formula. For 0x1F600, the value minus 0x10000 is 0xF600.
		// 0xF600 / 0x400 = 0x3D gives the high unit 0xD83D, and 0xF600 % 0x400 = 0x200 gives the
		// low unit 0xDE00.
		char H = (char) (Math.floor((surrogate - 0x10000) / 0x400) + 0xd800);
		char L = (char) (((surrogate - 0x10000) % 0x400) + 0xdc00);

		return String.format("%c%c", H, L);

	}

	/**
	 * Fills StateTable with the display state of each of the 256 bytes that can follow the prefix
	 * charseq at Level. The raw action from getState is refined by the mapped value and the pair
	 * lists. It starts from all-illegal and stays that way when only the header or nothing is
	 * loaded.
	 */
	private void fillStatusTable(short[] StateTable, int Level, int charseq, boolean ShiftOut) {
		Arrays.fill(StateTable, (short) 0x00a0);

		if (origData == null || origData.capacity() == 0x50) {
			return;
		}

		if (StateMachines == null)
			getStateMachines();
		if (StateMachines == null)
			return;

		for (int i = 0; i < 256; i++) {
			// The prefix is shifted one byte to the left. At level 0 with prefix 0 this is just i;
			// with prefix 0x81 at level 1 it runs from 0x8100 to 0x81FF.
			int nChar = charseq * 256 + i;

			short nState = getState(nChar, Level, ShiftOut, false);
			// A byte that cannot end a sequence here may still start a longer one. If any
			// following byte at the next level is legal, the cell becomes 0x20. For example, a
			// lead byte whose start-row state is 0x21 is illegal alone but has legal second bytes.
			if (nState == 0xa0) {
				if (Level != MaxByteLen-1) {
					// The probe passes AllowSwitch, so sequences that only switch state also count
					// as continuing.
					for (int j = 0; j <256; j++) {
						int nSubState = getState(nChar * 256+j, Level+1, ShiftOut, true); 
						if (nSubState != 0x00a0) {
							StateTable[i] = 0x20;
							break;
						}
					}
				}
				else {
					// At the last level allowed by MaxByteLen there is nothing to continue into,
					// so the byte stays illegal.
					StateTable[i] = (short)0x00a0; 
				}
			}

			else if ((nState == 0x00) || (nState == 0x0060)) {
				// Single-element arrays let getCharSequence2Unicode report whether the entry is a
				// pair or a surrogate.
				boolean[] bIsPair = new boolean[1];
				boolean[] bIsSurrogate = new boolean[1];
				boolean[] bIsSoft = new boolean[1];

				StateTable[i] = nState;

				int nUnicode = getCharSequence2Unicode(nChar, Level, ShiftOut, bIsPair, bIsSurrogate);


				// U+FFFD is shown as soft unassigned, as is U+001A for a single byte and a failed
				// lookup (-1).
				if ((nUnicode & 0xffff) == 0xfffd) {
					StateTable[i] = (short)0x00c0;
					bIsSoft[0] = true;
				}

				else if (((nUnicode & 0xffff) == 0x001a) && (Level == 0)) {
					StateTable[i] = (short)0x00c0;
					bIsSoft[0] = true;

				}
				else if (nUnicode == -1) {
					StateTable[i] = (short)0x00c0;
					bIsSoft[0] = true;
				}
				else
					StateTable[i] = nState;

				// A pair entry is shown as 0xE0 whatever its mapped value.
				if (bIsPair[0]) {
					StateTable[i] = (short)0x00e0;
				}

				// A surrogate state is shown as 0x60 only when the sequence is in SurrogatePairs.
				// Otherwise it falls back to soft unassigned or plain mapped.
				if (nState == 0x0060) {
					if (getSurrogate(nChar) != null) {
						StateTable[i] = nState;
					}
					else {
						if (bIsSoft[0]) {
							StateTable[i] = (short)0x00c0;
						}
						else {
							StateTable[i] = (short)0x0000;
						}
					}
				}
			}
			else
				StateTable[i] = nState;

		}

	}

	/**
	 * Returns the first listed pair with this exact sequence, or null. The list is searched
	 * linearly.
	 */
	private SurrogatePairClass getSurrogate(int CharSequence) {
		for (SurrogatePairClass pair : this.SurrogatePairs) {
			if (pair.CharSequence == CharSequence)
				return pair;
		}
		return null;
	}

	/**
	 * Reads StateMachineRowNumber rows of 257 bytes from offset 128, masking each byte to 0 to
	 * 255. For example, 3 rows occupy bytes 128 to 898.
	 */
	private void getStateMachines() {
		StateMachines = new StateMachineClass[StateMachineRowNumber];
		origData.position(HEADER_LENGTH);

		for (int i = 0; i < StateMachineRowNumber; i++) {
			StateMachines[i] = new StateMachineClass();
			StateMachines[i].InitialState = (short)(origData.get() & 0xff);
			for (int m = 0; m < 256; m++) {
				StateMachines[i].States[m] = (short)(origData.get() & 0xff);
			}
		}
	}

	/**
	 * Walks the state machine over the bytes of charseq and returns the action nibble of the state
	 * where the walk ends. Level gives how many bytes past the first belong to the sequence.
	 * AllowSwitch keeps a walk that runs out of bytes while still switching from being reported as
	 * illegal.
	 */
	private short getState(int charseq, int Level, boolean ShiftOut, boolean AllowSwitch) {
		short nState = 0x20;
		int nRow = 0;
		int nInitialChar = 0;
		char[] cChar = new char[5];
		cChar[0] = (char) ((charseq & 0xff000000) >> 24 & 0xff);
		cChar[1] = (char) ((charseq & 0x00ff0000) >> 16 & 0xff);
		cChar[2] = (char) ((charseq & 0x0000ff00) >> 8 & 0xff);
		cChar[3] = (char) ((charseq & 0x000000ff) & 0xff);

		// Leading zero bytes are skipped, but never past index 3 - Level, so level 0 looks only at
		// the last byte.
		while ((cChar[nInitialChar] == 0) && (nInitialChar < (3-Level) )) {
			nInitialChar++;
		}
		if (StateMachines == null)
			getStateMachines();

		// The first row with a nonzero InitialState is the shift-in start row. With ShiftOut, the
		// next such row is used.
		for (nRow = 0; nRow < StateMachineRowNumber; nRow++) {
			if (StateMachines[nRow].InitialState != 0)
				break;
		}

		if (ShiftOut) {
			nRow++;
			while ((nRow < StateMachineRowNumber) && (StateMachines[nRow].InitialState == 0)) {
				nRow++;
			}
		}

		// Only actions 0x20 and 0x40 move on to another byte. 0x20 also switches to the row in the
		// low nibble. Any other action ends the walk with that action.
		while (((nState == 0x20) || (nState == 0x40)) && (nRow < StateMachineRowNumber)) {
			// All four bytes are consumed while the walk still expects more, so the sequence is
			// incomplete. It is illegal unless AllowSwitch is set.
			if (nInitialChar == 4) {
				if (!AllowSwitch)
					nState = (short)0xa0;
				break;
			}
			char cSearchFor = cChar[nInitialChar];
			nState = StateMachines[nRow].States[cSearchFor];

			switch (nState & 0xf0) {
			case 0x10:
				break;

			case 0x20:
				nRow = nState & 0xf;
				nInitialChar++;
				break;

			case 0x40:
				nInitialChar++;
				break;

			case 0x50:
				break;

			default:
				break;
			}
			// Only the high nibble is kept, so callers compare against the action values such as
			// 0x00, 0x60 or 0xA0.
			nState &= 0xf0;

			if (nState == 0x40)
				break;
		}
		// A translate action reached before the last byte means a shorter sequence already ends
		// there. For example, if 0x81 alone translates, 0x8140 at level 1 stops at index 2 and
		// becomes illegal.
		if (((nState == 0x00) || (nState == 0x60)) && (nInitialChar < 3)) {
			nState = (short)0xa0;
		}
		return nState;
	}

	/**
	 * Follows the same path as getState and writes newState over the state byte of the final byte
	 * in the row reached. It needs StateMachines to be loaded already.
	 */
	private void setState(int charseq, int Level, short newState, boolean ShiftOut) {
		short nState = 0x20;
		int nRow = 0;
		int nInitialChar = 0;
		char[] cChar = new char[5];
		cChar[0] = (char) ((charseq & 0xff000000) >> 24 & 0xff);
		cChar[1] = (char) ((charseq & 0x00ff0000) >> 16 & 0xff);
		cChar[2] = (char) ((charseq & 0x0000ff00) >> 8 & 0xff);
		cChar[3] = (char) ((charseq & 0x000000ff) & 0xff);

		while ((cChar[nInitialChar] == 0) && (nInitialChar < (3-Level))) {
			nInitialChar++;
		}


		for (nRow = 0; nRow < StateMachineRowNumber; nRow++) {
			if (StateMachines[nRow].InitialState != 0)
				break;
		}

		if (ShiftOut) {
			nRow++;
			while ((nRow < StateMachineRowNumber) && (StateMachines[nRow].InitialState == 0)) {
				nRow++;
			}
		}

		while (((nState == 0x20) || (nState == 0x40)) && (nRow < StateMachineRowNumber)) {
			if (nInitialChar ==3) {

				// Index 3 is the last byte. Its state byte in the current row is replaced by
				// newState, unmasked.
				StateMachines[nRow].States[cChar[nInitialChar]] = newState;

				break;
			}
			else {
				// Both 0x20 and 0x40 move to the row in the low nibble and advance to the next
				// byte.
				int nValue = StateMachines[nRow].States[cChar[nInitialChar]];

				switch (nValue & 0xf0) {
				case 0x10:

					break;

				case 0x20:
					nRow = nValue & 0xf;
					nInitialChar++;
					break;

				case 0x40:
					nRow = nValue & 0xf;
					nInitialChar++;
					break;

				case 0x50:

					break;

				default:

					break;
				}
			}

		}
	}

	/**
	 * Lookup without pair or surrogate flags.
	 */
	private int getCharSequence2Unicode(int nChar, int nLevel, boolean ShiftOut) {
		return getCharSequence2Unicode(nChar, nLevel, ShiftOut, null, null);
	}

	/**
	 * Returns the Unicode value of charseq at Level by walking the tree from the lead byte.
	 * Without a tree, it falls back to the main table's direct value. The flag arrays, when given,
	 * report pair and surrogate entries. Failed lookups end as U+FFFD, except for the stateful
	 * shift-in fallback below.
	 */
	private int getCharSequence2Unicode(int charseq, int Level, boolean ShiftOut, boolean[] bIsPair, boolean[] bIsSurrogate) {

		int nUnicode = -1;

		int nInitialChar = 0;

		char[] cChar = new char[5];

		if (Charseq2UnicodeMainTable == null)
			getCharseq2UnicodeMainTable();

		cChar[0] = (char) ((charseq & 0xff000000) >> 24 & 0xff);
		cChar[1] = (char) ((charseq & 0x00ff0000) >> 16 & 0xff);
		cChar[2] = (char) ((charseq & 0x0000ff00) >> 8 & 0xff);
		cChar[3] = (char) ((charseq & 0x000000ff) & 0xff);

		while ((cChar[nInitialChar] == 0) && (nInitialChar < (3-Level))) {
			nInitialChar++;
		}

		char cSearchFor = cChar[nInitialChar];

		// The walk needs a sub table under the lead byte. Single bytes without one use the direct
		// value below.
		Charseq2UnicodeSubTableClass SubTable = Charseq2UnicodeMainTable.SubTables[cSearchFor];

		if (SubTable != null) {
			// Each step reads the next byte's entry. A child moves one level down, RESET ends the
			// walk unmapped, and any other flag yields the value. For example, 0x8140 reads entry
			// 0x40 under lead byte 0x81.
			while ((SubTable != null) && (nInitialChar <=2)) {

				nInitialChar++;
				cSearchFor = cChar[nInitialChar];

				if (SubTable.ValueOrSubTables[cSearchFor] == Charseq2UnicodeMainTable.SUBTABLE_OFFSET) { //Offset to SubTable

					SubTable = SubTable.SubTables[cSearchFor];
					nUnicode = -1;
				}

				else if (SubTable.ValueOrSubTables[cSearchFor] == Charseq2UnicodeMainTable.RESET) { //RESET
					SubTable = null;
				}

				else {
					// The entry's flag, not its value, tells whether the value is a surrogate or a
					// pair.
					nUnicode = SubTable.Unicodes[cSearchFor];
					if ((bIsSurrogate != null) && (SubTable.ValueOrSubTables[cSearchFor] == Charseq2UnicodeMainTable.UNICODE_SURROGATE)) {
						bIsSurrogate[0] = true;
					}
					else if ((bIsPair != null) && (SubTable.ValueOrSubTables[cSearchFor] == Charseq2UnicodeMainTable.UNICODE_SEQUENCE)) {
						bIsPair[0] = true;
					}

					SubTable = null;	
					break;
				}
			}	
		}
		else {
			// In stateful shift-out, a sequence longer than one byte without a sub table has no
			// direct value, so it counts as substitution.
			if ((ConvClass == 4) && ShiftOut && (Level != 0)) { // shift out, not the first byte
				nUnicode = 0xfffd ;
			}
			else {

				nUnicode = Charseq2UnicodeMainTable.Values[cSearchFor];
			}
		}

		if (nUnicode != -1)
			return nUnicode;

		// In stateful shift-in state, an unresolved lookup falls back to the direct value of the
		// last byte examined. A soft unassigned single byte maps to U+001A when the second
		// substitution bytes are set.
		if ((nUnicode == -1) && (ConvClass == 4) && !ShiftOut) {
			nUnicode = Charseq2UnicodeMainTable.Values[cSearchFor];

			// Get translation state without shift out
			{
				short StateTable[] = new short[256];
				fillStatusTable(StateTable, Level, charseq, ShiftOut);

				if ((StateTable[cChar[3]] == 0xc0) && (Level == 0) && (SubChar1Bytes != null) && (SubChar1Bytes[0] != 0)) {
					nUnicode = 0x001a; 
				}
			}
		}

		if ( nUnicode == -1) {
			nUnicode = 0xfffd ;
		}

		return nUnicode;
	}

	/**
	 * Reads the 256 main entries of 9 bytes each at OffsetChar2Uni, and then the sub trees, after
	 * all entries have been read. Sub trees are read after the entries because reading them moves
	 * the shared position.
	 */
	private void getCharseq2UnicodeMainTable() {

		Charseq2UnicodeMainTable = new Charseq2UnicodeMainTableClass();
		int[] SubTableOffsets = new int[256];

		origData.position(OffsetChar2Uni);

		for (int i = 0; i < 256; i++) {
			Charseq2UnicodeMainTable.Flags[i] = origData.get();
			Charseq2UnicodeMainTable.Values[i] = origData.getInt();
			SubTableOffsets[i] = origData.getInt();
		}

		for (int i = 0; i < 256; i++) {
			if (SubTableOffsets[i] != 0) {
				Charseq2UnicodeMainTable.SubTables[i] = getCharseq2UnicodeSubTable(SubTableOffsets[i], i);
			}
		}
	}

	/**
	 * Reads one node at offset, with FormerChars holding the bytes above it. Surrogate and pair
	 * entries are added to their lists with the full sequence.
	 */
	private Charseq2UnicodeSubTableClass getCharseq2UnicodeSubTable(int offset, int FormerChars) {

		Charseq2UnicodeSubTableClass SubTable = new Charseq2UnicodeSubTableClass();

		origData.position(offset);

		short entries = origData.getShort();

		for (int i = 0; i < entries; i++) {
			// & 0xFF keeps the index from 0 to 255. Values then holds the byte's own value, which
			// marks the entry as present.
			short cValue = (short)(origData.get() & 0xff);  

			SubTable.Values[cValue] =  cValue;
			SubTable.ValueOrSubTables[cValue] = origData.get();

			if (SubTable.ValueOrSubTables[cValue] == Charseq2UnicodeMainTable.SUBTABLE_OFFSET) {

				int nNewOffset = origData.getInt();
				int nOldOffset = origData.position();
				// The child is read at its own offset and the position is restored afterwards, so
				// the next row of this node is read from where it left off. The prefix grows by
				// one byte: 0x8F and 0xA1 give 0x8FA1.
				SubTable.SubTables[cValue] = getCharseq2UnicodeSubTable(nNewOffset, ((FormerChars <<8)+cValue) );
				origData.position(nOldOffset);
			}

			else if (SubTable.ValueOrSubTables[cValue] == Charseq2UnicodeMainTable.UNICODE_STANDARD) {
				SubTable.Unicodes[cValue] = origData.getInt();
			}

			else if (SubTable.ValueOrSubTables[cValue] == Charseq2UnicodeMainTable.UNICODE_SURROGATE) { // Surrogate
				SubTable.Unicodes[cValue] = origData.getInt();
				// The pair's sequence is the prefix plus this byte. For example, prefix 0x81 and
				// byte 0x40 are recorded as 0x8140.
				SurrogatePairs.add(new SurrogatePairClass(SubTable.Unicodes[cValue], ((FormerChars <<8)+cValue)));
			}


			else if (SubTable.ValueOrSubTables[cValue] == Charseq2UnicodeMainTable.UNICODE_SEQUENCE) { // Pair
				SubTable.Unicodes[cValue] = origData.getInt();
				SequencePairs.add(new SequencePairClass(SubTable.Unicodes[cValue], ((FormerChars <<8)+cValue)));
			}

		}
		return SubTable;
	}

	/**
	 * Adds an expandable table of the sequence pairs, with edit and delete icons and an add button
	 * for user-defined tables. Row index equals list index, and adding and deleting update both
	 * together.
	 */
	private void showSequencePairSection(RightSide rightSide) {
		
		Composite dialog = rightSide.prepareExpandBarDialog("MAIN", 1);

		//Group
		Composite container = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(2, false), 0);

		GridData gd = new GridData(SWT.CENTER, SWT.DEFAULT, true, false, 1, 1);
		gd.widthHint = 700;

		gd.heightHint = currEnv.WindowHeight / 3;

		container.setLayoutData(gd);

		//TABLE Set up
		String[] titles = { currEnv.Lang.GetText("Unicode Sequence Pair", new Object[] {}), 
				currEnv.Lang.GetText("Character sequence", new Object[] {}), 
				"", 
				""};

		Table table = rightSide.MakeTable(container, 
				SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL, 
				titles, 1, "PAIRS");

		table.setLinesVisible(true);

		//Fill Table
		if (StateMachines == null) {
			getStateMachines();
		}

		Image delImage = rightSide.getImage("delete_20x20.png", 16);
		Image editImage = rightSide.getImage("edit_16x16.png", 16);
		for (SequencePairClass pair : SequencePairs) {

			String[] text = { 
					String.format("%04X %04X    %c%c", 
							pair.SequencePair >> 16,
							pair.SequencePair & 0xFFFF,
							(char) (pair.SequencePair >> 16),
							(char) (pair.SequencePair & 0xFFFF)), 
					String.format("%02X", pair.CharSequence), "", ""};

			TableItem tableItem = rightSide.MakeTableItem(table, 0, text);

			// The icons are shown only when the flag is exactly 1.
			if (UserDefinedTable == 1) {

				tableItem.setImage(2, editImage);

				rightSide.addTableItemToolTip(table, tableItem, 2,
						currEnv.Lang.GetText("Edit Sequence Pair", new Object[] {}));

				tableItem.setImage(3, delImage);

				rightSide.addTableItemToolTip(table, tableItem, 3, 
						currEnv.Lang.GetText("Remove Sequence Pair", new Object[] {}));
				
			}
			
		}		

		rightSide.sizeTable(table, new double[] {0.5, 0.5, 20, 20});
		
		//Action Listeners
		Listener listener = new Listener() { //CHANGE PAIR
			public void handleEvent(Event event) {

				TableItem item = (TableItem) event.item;
				// Row index and list index match. The comparisons after the dialog call rely on it
				// returning only after the dialog has been closed.
				SequencePairClass wrkPair = SequencePairs.get(table.indexOf(item));
				SequencePairClass oldPair = new SequencePairClass(wrkPair);

				showSequencePairChangeDialog(rightSide, wrkPair);

				//update the row if the pair was changed
				if (oldPair.SequencePair != wrkPair.SequencePair) {

					// A changed pair rewrites the first column. Otherwise a changed sequence
					// rewrites the second.
					item.setText(0, String.format("%04X %04X    %c%c", 
							wrkPair.SequencePair >> 16,
							wrkPair.SequencePair & 0xFFFF,
							(char) (wrkPair.SequencePair >> 16),
							(char) (wrkPair.SequencePair & 0xFFFF)));


				}
				else if (oldPair.CharSequence != wrkPair.CharSequence) {

					item.setText(1, String.format("%02X", wrkPair.CharSequence));

				}

			}
		};

		if (UserDefinedTable == 1) {
			rightSide.addTableDblClickEvent(table, 0, listener);
			rightSide.addTableDblClickEvent(table, 1, listener);
			rightSide.addTableClickEvent(table, 2, listener);

		}

		rightSide.addTableClickEvent(table, 3, new Listener() { //REMOVE PAIR
			@Override
			public void handleEvent(Event event) {
				
				MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO);
				messageBox.setText(Dashboard.ProductName);
				messageBox.setMessage(currEnv.Lang.GetText("Delete Sequence Pair?", new Object[] {}));

				if (messageBox.open() == SWT.NO) return;

				TableItem item = (TableItem) event.item;
				SequencePairClass oldPair = SequencePairs.get(table.indexOf((TableItem) event.item));
				
				int Level = getCharseqLevel(oldPair.CharSequence);

				// Removal stores U+FFFD with state 128 (0x80), which clears the tree entry so the
				// pair is not written on save.
				setCharSequence2Unicode(oldPair.CharSequence, Level, true, 0xFFFD, (short) 128);

				// The list entry is removed before the row is disposed, while both still share the
				// same index.
				SequencePairs.remove(table.indexOf((TableItem) event.item));				
				
				item.dispose();
				
				// The expand item is given its default height again so it shrinks to the table
				// without the removed row.
				BOSExpandItem expandItem = rightSide.getExpandItem(rightSide.rightView, "SEQUENCEPAIRS");

				expandItem.setHeight(SWT.DEFAULT);
				
			}

		});

		Listener AddNewParameter = new Listener() {
			public void handleEvent(Event event) {
				
				SequencePairClass newPair = new SequencePairClass(0, 0);
				
				showSequencePairChangeDialog(rightSide, newPair);

				// A zero pair means the dialog was cancelled or left empty, so nothing is added.
				if (newPair.SequencePair != 0) {
					
					String[] text = { 
							String.format("%04X %04X    %c%c", 
									newPair.SequencePair >> 16,
									newPair.SequencePair & 0xFFFF,
									(char) (newPair.SequencePair >> 16),
									(char) (newPair.SequencePair & 0xFFFF)), 
							String.format("%02X", newPair.CharSequence), "", ""};

					SequencePairs.add(newPair);

					TableItem tableItem = rightSide.MakeTableItem(table, 0, text);
					
					tableItem.setImage(2, editImage);
					
					rightSide.addTableItemToolTip(table, tableItem, 2,
							currEnv.Lang.GetText("Edit Sequence Pair", new Object[] {}));
					
					tableItem.setImage(3, delImage);
					
					rightSide.addTableItemToolTip(table, tableItem, 3, 
							currEnv.Lang.GetText("Remove Sequence Pair", new Object[] {}));

					table.showItem(tableItem);

				}
				
			}
		};
		
		if (UserDefinedTable == 1) {
			Control button = rightSide.MakePush(container, 
					currEnv.Lang.GetText("Add new Sequence Pair", new Object[]{}),
					"add_entry_20x20.png", 16, SWT.FLAT, AddNewParameter, null);
			button.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
		}
		
		BOSExpandItem item = rightSide.setExpandItem(dialog,
				currEnv.Lang.GetText("Unicode Sequence Pairs", new Object[] {}),
				"SEQUENCEPAIRS", false);

		item.getParent().addExpandListener(expandListener);
		
	}

	/**
	 * Edit mode: the pair fields come first and the sequence is entered after them.
	 */
	private void showSequencePairChangeDialog(RightSide rightSide, SequencePairClass pair) {

		showSequencePairChangeDialog(rightSide, pair, false);
		
	}

	/**
	 * Edits pair in place. fromCharSeq fixes the sequence and moves the pair fields below it. On
	 * Save, the old and new mappings are written to the tree through setCharSequence2Unicode.
	 */
	private void showSequencePairChangeDialog(RightSide rightSide, SequencePairClass pair, boolean fromCharSeq) {

		Composite dialogSave = currEnv.ActiveDialog;

		Composite dialog = rightSide.prepareSubDialog(2);
		
		rightSide.MakeHeader(dialog, 
				currEnv.Lang.GetText("Change Sequence Pair entry", new Object[] {}), 
				SWT.CENTER, 2);
		rightSide.MakeLine(dialog, 2);

		CLabel labelPair = rightSide.MakeLabel(dialog, 
				currEnv.Lang.GetText("Unicode Sequence Pair:", new Object[] {}));

		GridLayout gl = new GridLayout(2, false);
		gl.verticalSpacing = 0;
		gl.horizontalSpacing = 0;
		gl.marginHeight = 0;
		gl.marginWidth = 0;

		//GROUP
		Composite containerPair = rightSide.MakeGroup(dialog, SWT.NONE, gl, 0);

		Text editPart1 = rightSide.MakeEdit(containerPair, "", "PART1", 45);

		// A new pair opens empty. An existing one shows its two 16-bit halves.
		if (pair.SequencePair != 0) {

			editPart1.setText(String.format("%04X", pair.SequencePair >> 16));

		}

		editPart1.setTextLimit(6);

		rightSide.addHexaDecimalVerifyListener(containerPair, editPart1);

		Text editPart2 = rightSide.MakeEdit(containerPair, "", "PART2", 45);

		if (pair.SequencePair != 0) {
			
			editPart2.setText(String.format("%04X", pair.SequencePair & 0xFFFF));
			
		}

		editPart2.setTextLimit(6);

		rightSide.addHexaDecimalVerifyListener(containerPair, editPart2);

		rightSide.MakeLabel(dialog, 
				currEnv.Lang.GetText("Character sequence:", new Object[] {}));

		Text editCharSeq = rightSide.MakeEdit(dialog, 
				   "", "CHARSEQ", 100);

		if (pair.CharSequence != 0) {

			editCharSeq.setText(String.format("%02X", pair.CharSequence));

		}

		editCharSeq.setFocus();

		editCharSeq.setTextLimit(MaxByteLen * 2);

		rightSide.addHexaDecimalVerifyListener(dialog, editCharSeq);
		
		// The sequence field opens only after a valid pair has been entered for a new entry.
		editCharSeq.setEnabled(pair.SequencePair != 0);
		
		// When opened from a grid cell, the sequence is fixed, so the pair fields move below it
		// and take the focus.
		if (fromCharSeq)  {
			
			labelPair.moveBelow(editCharSeq);
			
			containerPair.moveBelow(labelPair);
			
			editPart1.setFocus();
			
			rightSide.enableControl(editCharSeq, false);
			
		}

		rightSide.MakeLine(dialog, 2);
		
		Listener cancelListener = new Listener() {
			public void handleEvent(Event event) {

				rightSide.removeDialog(dialog, dialogSave);

			}
		};

		rightSide.MakePush(dialog, currEnv.Lang.GetText("Cancel", new Object[] {}),
				cancelListener, "CANCEL");

		Listener okListener = new Listener() {
			public void handleEvent(Event event) {

				
				// The halves are combined into one value. For example, "1234" and "5678" give
				// 0x12345678.
				int newSequencePair = Integer.parseInt(rightSide.getContentOfControl(dialog, "PART1"), 16);

				newSequencePair = (newSequencePair << 16) + 
						Integer.parseInt(rightSide.getContentOfControl(dialog, "PART2"), 16);

				int newCharSequence = Integer.parseUnsignedInt(rightSide.getContentOfControl(dialog, "CHARSEQ"), 16);

				// A new pair value is written to the entered sequence as a pair (224 = 0xE0). A
				// moved sequence first clears the old one (U+FFFD, state 128) and then writes the
				// new one.
				if (newSequencePair != pair.SequencePair) {
					
					int Level = getCharseqLevel(newCharSequence);

					setCharSequence2Unicode(newCharSequence, Level, true, newSequencePair, (short) 224);
					
				} else {
					
					if (newCharSequence != pair.CharSequence) {

						int Level = getCharseqLevel(newCharSequence);
						
						setCharSequence2Unicode(pair.CharSequence, Level, true, 0xFFFD, (short) 128);

						setCharSequence2Unicode(newCharSequence, Level, true, newSequencePair, (short) 224);
						
					}
					
				}

				// The caller's object is updated last, so the table and list show what was
				// written.
				pair.SequencePair = newSequencePair;

				pair.CharSequence = newCharSequence;


				rightSide.removeDialog(dialog, dialogSave);

			}
		};

		Control okButton = rightSide.MakePush(dialog, currEnv.Lang.GetText("Save", new Object[] {}), 
				okListener, "OK");

		Listener checkListener = new Listener() {
			public void handleEvent(Event e) {

				// Editing one side disables the other, so the pair and the sequence cannot change
				// in the same pass.
				String Id = (String) e.widget.getData();

				if (Id == null) {

					return;

				}
				else if (Id.equals("PART1") && rightSide.getControl(dialog, "CHARSEQ").getEnabled()) {

					rightSide.enableControl(dialog, "CHARSEQ", false);

				}
				else if (Id.equals("PART2") && rightSide.getControl(dialog, "CHARSEQ").getEnabled()) {

					rightSide.enableControl(dialog, "CHARSEQ", false);

				}
				else if (Id.equals("CHARSEQ")) {

					rightSide.enableControl(dialog, "PART1", false);
					rightSide.enableControl(dialog, "PART2", false);

				}

				// All problems are cleared and then recomputed from the current field contents on
				// each change.
				rightSide.resetControlProblem(dialog, "PART1");

				rightSide.resetControlProblem(dialog, "PART2");

				rightSide.resetControlProblem(dialog, "CHARSEQ");

				//SECOND LEVEL PART1

				if (rightSide.getContentOfControl(dialog, "PART1").isEmpty()) {

					rightSide.setControlProblem(dialog, "PART1", currEnv.Lang.GetText(
					   "Please enter a Sequence Pair value.", new Object[] {}));

				} else if (rightSide.getContentOfControl(dialog, "PART1").length() < 4) {

					rightSide.setControlProblem(dialog, "PART1", currEnv.Lang.GetText(
					   "Please enter a valid Sequence Pair value.", new Object[] {}));

				}

				//SECOND LEVEL PART2

				if (rightSide.getContentOfControl(dialog, "PART2").isEmpty()) {

					rightSide.setControlProblem(dialog, "PART2", currEnv.Lang.GetText(
					   "Please enter a Sequence Pair value.", new Object[] {}));

				} else if (rightSide.getContentOfControl(dialog, "PART2").length() < 4) {

					rightSide.setControlProblem(dialog, "PART2", currEnv.Lang.GetText(
					   "Please enter a valid Sequence Pair value.", new Object[] {}));

				}

				// Once both halves are valid, a pair value that differs from the one being edited
				// must not already be in the list.
				if (!rightSide.dialogHasProblems(dialog)) {

					int SequencePair = Integer.parseInt(rightSide.getContentOfControl(dialog, "PART1"), 16);

					SequencePair = (SequencePair << 16) + 
							 Integer.parseInt(rightSide.getContentOfControl(dialog, "PART2"), 16);

					if (pair.SequencePair != SequencePair) {

						for (SequencePairClass testpair : SequencePairs) {
							if (testpair.SequencePair == SequencePair) {
								rightSide.setControlProblem(dialog, "PART1", currEnv.Lang.GetText(
									   "This Sequence Pair value is already defined.", new Object[] {}));
								break;
							}
						}						

					}

				}

				if (!rightSide.dialogHasProblems(dialog)) {

					// For a new entry, a valid pair locks the pair fields and opens the sequence
					// field.
					if (pair.SequencePair == 0) {

						rightSide.enableControl(dialog, "PART1", false);
						rightSide.enableControl(dialog, "PART2", false);
						rightSide.enableControl(dialog, "CHARSEQ", true);

					}

				}

				// The sequence must be non-empty, have an even number of digits and not be illegal
				// in the shift-out state machine.
				if (rightSide.getControl(dialog, "CHARSEQ").getEnabled()) {

					if (rightSide.getContentOfControl(dialog, "CHARSEQ").isEmpty())
					{

						rightSide.setControlProblem(dialog, "CHARSEQ", currEnv.Lang.GetText(
								"Please enter a character sequence.", new Object[] {}));

					} 
					
					else { 

						if (rightSide.getContentOfControl(dialog, "CHARSEQ").length() % 2 != 0) {

							rightSide.setControlProblem(dialog, "CHARSEQ", currEnv.Lang.GetText(
									"Please enter a valid character sequence.", new Object[] {}));

						}
							
						else {
							
							int charseq = Integer.parseUnsignedInt(rightSide.getContentOfControl(dialog, "CHARSEQ"), 16);
							int Level = getCharseqLevel(charseq);
							short State = getState(charseq, Level, true, false);
							
							// 160 is 0xA0, the illegal action.
							if (State == 160) {

								rightSide.setControlProblem(dialog, "CHARSEQ", currEnv.Lang.GetText(
									"The specified character sequence is invalid for UNICODE Sequence Pairs because of State Machine.", new Object[] {}));

							} 
							else { //Valid new charseq
								
								// A changed sequence must not already belong to another sequence
								// pair or to a surrogate pair.
								if (pair.CharSequence != charseq) {
									

									for (SequencePairClass testpair : SequencePairs) {
										if (testpair.CharSequence == charseq) {
											rightSide.setControlProblem(dialog, "CHARSEQ", currEnv.Lang.GetText(
													   "This character sequence is already defined for a Sequence Pair.", new Object[] {}));
											break;
										}
									}						
									
									if (!rightSide.dialogHasProblems(dialog)) {

										for (SurrogatePairClass testpair : SurrogatePairs) {
											if (testpair.CharSequence == charseq) {
												rightSide.setControlProblem(dialog, "CHARSEQ", currEnv.Lang.GetText(
														   "This character sequence is already defined for a Surrogate Pair.", new Object[] {}));
												break;
											}
										}						
										
									}

								}

							}

						}

					} //Char Seq has contents

				} //Check Char Seq

				rightSide.enableControl(okButton, !rightSide.dialogHasProblems(dialog));

			}
		};

		rightSide.addModifyListeners(dialog, checkListener);

		// A new entry starts with a problem on PART1, so Save starts disabled.
		if (pair.SequencePair == 0) {

			//init Problem Labels first time
			rightSide.setControlProblem(dialog, "PART1", currEnv.Lang.GetText(
						"Please enter a Sequence Pair value.", new Object[] {}));

		}

		//MAIN DIALOG
		rightSide.showDialog(dialog, true);

	}

	/**
	 * Adds an expandable table of surrogate pairs, built like the sequence pair table. Row index
	 * equals list index, and edit, delete and add buttons are present only for user-defined
	 * tables.
	 */
	private void showSurrogatePairSection(RightSide rightSide) {
		Composite dialog = rightSide.prepareExpandBarDialog("MAIN",1);
		Composite container = rightSide.MakeGroup(dialog,0, new GridLayout(2,false),0);
		GridData gd=new GridData(SWT.CENTER, SWT.DEFAULT,true,false,1,1);
		gd.widthHint=700;
		gd.heightHint=currEnv.WindowHeight/3;
		container.setLayoutData(gd);
		String[] titles = { currEnv.Lang.GetText("Unicode Surrogate Pair",new Object[0]), 
				currEnv.Lang.GetText("Character sequence",new Object[0]), "", "" };
		Table table=rightSide.MakeTable(container, SWT.BORDER | SWT.FULL_SELECTION | SWT.V_SCROLL, titles, 1, "PAIRS");
		table.setLinesVisible(true);
		Image delImage = RightSide.getImage("delete_20x20.png",16);
		Image editImage = RightSide.getImage("edit_16x16.png",16);
		for (SurrogatePairClass pair: SurrogatePairs) {
            // The first column shows the scalar in six hex digits and its character, built from
            // the two surrogate units.
            String[] text = { String.format("%06X       %s",pair.SurrogatePair,getStringFromSurrogate(pair.SurrogatePair)), 
                    String.format("%02X",pair.CharSequence), "", "" };
            TableItem tableItem=rightSide.MakeTableItem(table, 0, text);
            if (UserDefinedTable==1) {	// edit and delete only for user defined tables
            	tableItem.setImage(2,editImage); rightSide.addTableItemToolTip(table, tableItem, 2, currEnv.Lang.GetText("Edit Surrogate Pair",new Object[0]));
            	tableItem.setImage(3,delImage); rightSide.addTableItemToolTip(table, tableItem, 3, currEnv.Lang.GetText("Remove Surrogate Pair",new Object[0]));
            }
		}
	    rightSide.sizeTable(table, new double[] {0.5,0.5,20.0,20.0});
	    Listener listener = new Listener () {
		    @Override
		    public void handleEvent(Event event) {
		    	TableItem item = (TableItem) event.item;
		    	// The comparisons after the dialog call rely on it returning only after the dialog
		    	// has been closed.
		    	SurrogatePairClass wrkPair = SurrogatePairs.get(table.indexOf(item));
		    	SurrogatePairClass oldPair = new SurrogatePairClass(wrkPair);
		    	showSurrogatePairChangeDialog(rightSide,wrkPair);
		    	if (oldPair.SurrogatePair != wrkPair.SurrogatePair) {
		    		item.setText(0, String.format("%06X       %s",wrkPair.SurrogatePair,getStringFromSurrogate(wrkPair.SurrogatePair)));
		    		return;
		    	}
		    	if (oldPair.CharSequence != wrkPair.CharSequence) {
		    		item.setText(1, String.format("%02X",wrkPair.CharSequence));
		    		return;
		    	}
		    }
		};
		if (UserDefinedTable==1) {	// edit only for user defined tables
		    rightSide.addTableDblClickEvent(table, 0, listener);
		    rightSide.addTableDblClickEvent(table, 1, listener);
			rightSide.addTableClickEvent(table, 2, listener);
		}
		rightSide.addTableClickEvent(table, 3, new Listener () {
		    @Override
		    public void handleEvent(Event event) {
				MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO);		            
			    messageBox.setText(Dashboard.ProductName);
			    messageBox.setMessage(currEnv.Lang.GetText("Delete Surrogate Pair?",new Object[0]));
			    if (messageBox.open()==SWT.NO) return;
			    TableItem item = (TableItem) event.item;
			    // Removal stores U+FFFD with state 0x80, which clears the tree entry, then removes
			    // the list entry and the row.
			    SurrogatePairClass oldPair = SurrogatePairs.get(table.indexOf(item));	// Remove Pair
			    int Level = getCharseqLevel(oldPair.CharSequence);		// replacement character U+FFFD
			    setCharSequence2Unicode(oldPair.CharSequence,Level,true,0xFFFD,(short)0x80);
			    SurrogatePairs.remove(table.indexOf(item));
			    item.dispose();
				BOSExpandItem expandItem=rightSide.getExpandItem(rightSide.rightView,"SURROGATEPAIRS");
				expandItem.setHeight(SWT.DEFAULT);
		    }			    	
		});
		Listener AddNewParameter = new Listener() {
			@Override 
			public void handleEvent(Event event) {
		    	SurrogatePairClass newPair = new SurrogatePairClass(0,0);
				showSurrogatePairChangeDialog(rightSide,newPair);
				if (newPair.SurrogatePair != 0) {
					String[] text = { String.format("%06X       %s",newPair.SurrogatePair, getStringFromSurrogate(newPair.SurrogatePair)), 
							String.format("%02X",newPair.CharSequence), "", "" };
					SurrogatePairs.add(newPair);
	            	TableItem tableItem=rightSide.MakeTableItem(table, 0, text);
	            	tableItem.setImage(2,editImage); rightSide.addTableItemToolTip(table, tableItem, 2, currEnv.Lang.GetText("Edit Surrogate Pair",new Object[0]));
	            	tableItem.setImage(3,delImage); rightSide.addTableItemToolTip(table, tableItem, 3, currEnv.Lang.GetText("Remove Surrogate Pair",new Object[0]));
	            	table.showItem(tableItem);
				}
			}
		};
		if (UserDefinedTable==1) {	// add only for user defined tables
			Control addButton = rightSide.MakePush(container, currEnv.Lang.GetText("Add new Surrogate Pair",new Object[0]), "add_entry_20x20.png",16, SWT.FLAT, AddNewParameter, null);
			addButton.setLayoutData(new GridData(SWT.LEFT,SWT.CENTER,false,false));
		}
		BOSExpandItem item = rightSide.setExpandItem(dialog,currEnv.Lang.GetText("Unicode Surrogate Pairs",new Object[0]),"SURROGATEPAIRS",false);
		item.getParent().addExpandListener(expandListener);
	}

	private void showSurrogatePairChangeDialog(RightSide rightSide, SurrogatePairClass pair) {
		showSurrogatePairChangeDialog(rightSide, pair, false);
	}

	private void showSurrogatePairChangeDialog(RightSide rightSide, SurrogatePairClass pair, boolean fromCharSeq) {
		Composite dialogSave=currEnv.ActiveDialog;
		Composite dialog=rightSide.prepareSubDialog(2);
		rightSide.MakeHeader(dialog, currEnv.Lang.GetText("Change Surrogate Pair entry",new Object[0]), SWT.CENTER, 2);
		rightSide.MakeLine(dialog,2);
		CLabel labelPair=rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Unicode Surrogate Pair:",new Object[0]));
		Text editPair=rightSide.MakeEdit(dialog, "", "PAIR", 100);
		if (pair.SurrogatePair != 0) editPair.setText(String.format("%06X",pair.SurrogatePair));
		editPair.setTextLimit(6);
		rightSide.addHexaDecimalVerifyListener(dialog, editPair);
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Character sequence:",new Object[0]));
		Text editCharSeq=rightSide.MakeEdit(dialog, "", "CHARSEQ", 100);
		if (pair.CharSequence != 0) editCharSeq.setText(String.format("%02X",pair.CharSequence));
		editCharSeq.setFocus();
		editCharSeq.setTextLimit(MaxByteLen*2);
		rightSide.addHexaDecimalVerifyListener(dialog, editCharSeq);
		editCharSeq.setEnabled(pair.SurrogatePair != 0);		// only for an existing pair
		if (fromCharSeq) {										// called from the character sequence side: pair input first, sequence fixed
			labelPair.moveBelow(editCharSeq);
			editPair.moveBelow(labelPair);
			editPair.setFocus();
			rightSide.enableControl(editCharSeq,false);
		}
		rightSide.MakeLine(dialog,2);
		Listener cancelListener = new Listener() {		// close dialog without Save
			  @Override
			  public void handleEvent(Event event) {
				  rightSide.removeDialog(dialog,dialogSave);
			  }
			};
		rightSide.MakePush(dialog, currEnv.Lang.GetText("Cancel",new Object[0]), cancelListener, "CANCEL");
		Listener okListener = new Listener() { 	// Save and Update Surrogate Pair table
			  @Override
			  public void handleEvent(Event event) {
				  // The dialog's checks guarantee six hex digits and an even-length sequence, so
				  // both parses see valid text.
				  int newSurrogatePair= Integer.parseInt(rightSide.getContentOfControl(dialog, "PAIR"),16);
				  int newCharSequence= Integer.parseUnsignedInt( rightSide.getContentOfControl(dialog, "CHARSEQ"),16);
				  // A new pair value is written with state 0x60. If the edited object is a copy,
				  // the list entry for its sequence is updated too.
				  if (newSurrogatePair != pair.SurrogatePair) {
					  int Level = getCharseqLevel(newCharSequence);
					  setCharSequence2Unicode(newCharSequence,Level,true,newSurrogatePair,(short)0x60);
					  SurrogatePairClass oldPair = getSurrogate(pair.CharSequence);		// may not exist yet
					  if (oldPair != null)
						  oldPair.SurrogatePair = newSurrogatePair;
				  } else
					  if (newCharSequence != pair.CharSequence) {
						  int Level = getCharseqLevel(newCharSequence);
						  setCharSequence2Unicode(pair.CharSequence,Level,true,0xFFFD,(short)0x80);	// Remove old pair
						  setCharSequence2Unicode(newCharSequence,Level,true,newSurrogatePair,(short)0x60);
						  SurrogatePairClass oldPair = getSurrogate(pair.CharSequence);		// may not exist yet
						  if (oldPair != null)
							  oldPair.CharSequence = newCharSequence;
					  }
				  pair.SurrogatePair=newSurrogatePair;
				  pair.CharSequence=newCharSequence;
				  rightSide.removeDialog(dialog,dialogSave);
			  }
			};
		Control okButton = rightSide.MakePush(dialog, currEnv.Lang.GetText("Save",new Object[0]), okListener, "OK");
		rightSide.addModifyListeners(dialog,new Listener () {
			@Override
			public void handleEvent(Event e) {
				String Id = (String) e.widget.getData();
				if (Id==null) return;
				// Typing in PAIR disables CHARSEQ, and typing in CHARSEQ disables PAIR, so one
				// side changes at a time.
				if (Id.equals("PAIR"))
					if (rightSide.getControl(dialog, "CHARSEQ").getEnabled()) { // change dialog into enter pair value
						rightSide.enableControl(dialog,"CHARSEQ",false);
					}
				if (Id.equals("CHARSEQ"))
					rightSide.enableControl(dialog,"PAIR",false);
				rightSide.resetControlProblem(dialog,"PAIR");
				rightSide.resetControlProblem(dialog,"CHARSEQ");
				// The labelled block stops at the first failed check, so PAIR shows only one
				// problem.
				valid:	{
					if (rightSide.getContentOfControl(dialog, "PAIR").isEmpty()) {
						rightSide.setControlProblem(dialog,"PAIR",currEnv.Lang.GetText("Please enter a Surrogate Pair value.",new Object[0]));
						break valid;
					}
					if (rightSide.getContentOfControl(dialog, "PAIR").length()<6) {
						rightSide.setControlProblem(dialog,"PAIR",currEnv.Lang.GetText("Please enter a valid Surrogate Pair value.",new Object[0]));
						break valid;
					}
					int SurrogatePair = Integer.parseInt(rightSide.getContentOfControl(dialog, "PAIR"),16);
					// The code point must be from 0xFFFF to 0x10FFFF. For example, "01F600"
					// passes, and any six-digit value below 0x00FFFF is rejected.
					if ((SurrogatePair < 0xFFFF) || (SurrogatePair > 0x10FFFF)) {
						rightSide.setControlProblem(dialog,"PAIR",currEnv.Lang.GetText("Please enter a valid Surrogate Pair value between 0x00FFFF and 0x10FFFF.",new Object[0]));
						break valid;
					}
					if (pair.SurrogatePair != SurrogatePair)
						for (SurrogatePairClass testpair: SurrogatePairs)
							if (testpair.SurrogatePair == SurrogatePair) {
								rightSide.setControlProblem(dialog,"PAIR",currEnv.Lang.GetText("This Surrogate Pair value is already defined.",new Object[0]));
								break valid;
							}
				}
				// A valid new pair locks PAIR and opens CHARSEQ, the same step-by-step entry as
				// for sequence pairs.
				if (!rightSide.dialogHasProblems(dialog))
					if (pair.SurrogatePair==0) {
						rightSide.enableControl(dialog,"PAIR",false);
						rightSide.enableControl(dialog,"CHARSEQ",true);
					}
				if (rightSide.getControl(dialog, "CHARSEQ").getEnabled())
					valid1: { 
						// The sequence must be non-empty and have an even number of digits. Its
						// shift-out state must be surrogate (0x60) or unassigned (0x80), and it
						// must not already be used by another surrogate or sequence pair.
						if (rightSide.getContentOfControl(dialog, "CHARSEQ").isEmpty()) {
							rightSide.setControlProblem(dialog,"CHARSEQ",currEnv.Lang.GetText("Please enter a character sequence.",new Object[0]));
							break valid1;
						}
						if (rightSide.getContentOfControl(dialog, "CHARSEQ").length()%2 != 0) {
							rightSide.setControlProblem(dialog,"CHARSEQ",currEnv.Lang.GetText("Please enter a valid character sequence.",new Object[0]));
							break valid1;							
						}
						int charseq = Integer.parseUnsignedInt(rightSide.getContentOfControl(dialog, "CHARSEQ"),16);
						int Level = getCharseqLevel(charseq);
						short State=getState(charseq, Level,true,false);
						if ((State != 0x60) && (State != 0x80)) {
							rightSide.setControlProblem(dialog,"CHARSEQ",currEnv.Lang.GetText("The specified character sequence is invalid for UNICODE Surrogate Pairs because of State Machine.",new Object[0]));
							break valid1;							
						}
						if (pair.CharSequence != charseq) {
							for (SurrogatePairClass testpair: SurrogatePairs)
								if (testpair.CharSequence == charseq) {
									rightSide.setControlProblem(dialog,"CHARSEQ",currEnv.Lang.GetText("This character sequence is already defined for a Surrogate Pair.",new Object[0]));
									break valid1;
								}
							if (!rightSide.dialogHasProblems(dialog))
								for (SequencePairClass testpair: SequencePairs)
									if (testpair.CharSequence == charseq) {
										rightSide.setControlProblem(dialog,"CHARSEQ",currEnv.Lang.GetText("This character sequence is already defined for a Sequence Pair.",new Object[0]));
										break valid1;
									}
						}
					}
				rightSide.enableControl(okButton, !rightSide.dialogHasProblems(dialog));
		}});
		// A new entry starts with a problem on PAIR, so Save stays disabled until a value is
		// entered.
		if (pair.SurrogatePair==0) rightSide.setControlProblem(dialog,"PAIR",currEnv.Lang.GetText("Please enter a Surrogate Pair value.",new Object[0]));
		
		rightSide.showDialog(dialog, true);
	}	
}

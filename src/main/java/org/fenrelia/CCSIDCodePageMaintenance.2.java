package org.fenrelia;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class CCSIDCodePageMaintenance {
	private Environment currEnv = Dashboard.getEnvironment();
	ByteBuffer origData = null;

	boolean fHasBeenChanged = false;
	String TableDescription = "";
	int TableCCSID = 0;
	byte ConvClass = 0;
	byte Charset = 0;
	short MinByteLen = 0;
	short MaxByteLen = 0;
	short SpaceValLength = 0;
	byte[] SpaceBytes = null;
	short SpaciValLength = 0;
	byte[] SpaciBytes = null;
	short SubCharLength = 0;
	byte[] SubCharBytes = null;
	short SubChar1Length = 0;
	byte[] SubChar1Bytes = null;
	byte StateMachineRowNumber = 0;
	byte UserDefinedTable = 0;
	int OffsetUni2Char = 0;
	int OffsetChar2Uni = 0;
	byte littleEndianFlag = 0;

	/**
	 * Size in bytes of the Unicode-to-character main table copied from the file.
	 */
	static short UNI2CHAR_TABLE_SIZE = 1024;

	int substCharSeq = 0;

	ByteBuffer Unicode2CharMainTable = null;

	Charseq2UnicodeMainTableClass Charseq2UnicodeMainTable = null;

	StateMachineClass[] StateMachines = null;

	ArrayList<SurrogatePairClass> SurrogatePairs = new ArrayList<SurrogatePairClass>();

	ArrayList<SequencePairClass> SequencePairs = new ArrayList<SequencePairClass>();

	public void deployCodeTableDialog(final RightSide rightSide, final String fromAgent, final String[] toAgents, final String fromAgentPath, final String codetable) {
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

		String action= currEnv.Lang.GetText("Reading code page data from %s", fromAgent);
		TableItem tableItem = rightSide.MakeTableItem(table, 0, new String[]{action, ""}  );
		tableItem.setImage(1, downImage);
		table.select(table.getItemCount()-1);

		// The workflow runs after the dialog is shown; the readAndDispatch calls keep the UI
		// responsive between blocking agent calls.
		currEnv.mainDisplay.asyncExec( new Runnable() {
			public void run() { // Start of the Workflow
				int OkCounter=0;
				// Read code page file from its source
				byte[] Data = currEnv.Agent.getAgentFile(fromAgentPath+codetable, fromAgent);
				currEnv.mainDisplay.readAndDispatch();
				// The user may have closed the dialog while a call was pending, so the table must
				// not be touched after that.
				if(dialog.isDisposed()) {return;}
				if(Data != null) {
					table.getItem(table.getItemCount()-1).setImage(1, okImage);
					// Copy the code page each agent
					for(final String toAgent : toAgents) {
						currEnv.mainDisplay.syncExec (new Runnable() {
							public void run() {
								String action= currEnv.Lang.GetText("Determine code page directory on agent %s", toAgent);
								TableItem tableItem = rightSide.MakeTableItem(table, 0, new String[]{action, ""}  );
								tableItem.setImage(1, dirImage);
								table.select(table.getItemCount()-1);
								currEnv.mainDisplay.readAndDispatch();
							}
						});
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
							if(CodeTablesDir.isEmpty() || CodeTablesDir.equalsIgnoreCase("n/a")) {
								// An empty or "n/a" directory counts as a failure for this agent.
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
								// The separator matches the style already used in the agent's
								// directory path, so a path without "/" gets a backslash.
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
								int rc= currEnv.Agent.sendAgentFile(CodeTablesDir+codetable, Data, toAgent);
								currEnv.mainDisplay.readAndDispatch();
								if(dialog.isDisposed()) {return;}
								if (rc != 0) {
									// Each result updates the last row, which is the step added
									// just before the call.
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
				rightSide.setContentForControl(dialog, "CANCEL", currEnv.Lang.GetText("Close"));
			}
		});
		// Wait for the user to push a button
		while ( ! dialog.isDisposed() ) {
			if ( ! currEnv.mainDisplay.readAndDispatch()) currEnv.mainDisplay.sleep();
		}
	}

	private void newCodeTableDialog(final RightSide rightSide, final String AgentName, final String Path) {
		String Entries[]= currEnv.Agent.getDirectoryListFromAgent(Path, AgentName);

		final Composite dialogSave =  currEnv.ActiveDialog;

		final Composite dialog = rightSide.prepareSubDialog(2);
		rightSide.MakeHeader(dialog, currEnv.Lang.GetText("Create a new code page"), SWT.CENTER, 2);

		rightSide.MakeLine(dialog, 2); // Line before table data

		// Table CCSID
		rightSide.MakeLabel(dialog,  currEnv.Lang.GetText("CCSID:"));
		Text edit = rightSide.MakeEdit(dialog,  "", "CCSID", 50);
		edit.setFocus();
		edit.setTextLimit(5);
		rightSide.addNumericVerifyListener(dialog, edit);

		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Description"));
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
			public void handleEvent(Event event) {
				// The previous values are kept so a failed save leaves the loaded table unchanged.
				int saveTableCCSID=TableCCSID;
				TableCCSID  = Integer.parseInt(rightSide.getContentOfControl(dialog,"CCSID"));
				// The field accepts up to five digits, so values up to 99999 can reach this check.
				if (TableCCSID<1 || TableCCSID>65535) {
					MessageBox messageBox= new MessageBox(Dashboard.getActiveShell(), SWT.ICON_INFORMATION | SWT.OK);
					messageBox.setText(Dashboard.ProductName);
					messageBox.setMessage(currEnv.Lang.GetText("Please specify a CCSID between 1 and 65535."));
					messageBox.open();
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
		// Fires the modify listener once so the empty-CCSID problem is shown and Save starts
		// disabled.
		Event initialEvent = new Event();
		Control ccsidControl = rightSide.getControl(dialog, "CCSID");
		if ( null != ccsidControl ) {
			initialEvent.widget = ccsidControl;
			initialEvent.type = SWT.Modify;
			ccsidControl.notifyListeners(SWT.Modify, initialEvent);
		}
		rightSide.showDialog(dialog, true);
	}

	private void init() {
		fHasBeenChanged=false;
		origData=null;
		littleEndianFlag=0x00;
		TableDescription="";
		// -1 marks that no code page has been loaded yet.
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

	private void readCodeTableHeader(String AgentName, String codetable) {
		// Just a quick header scan to be sure what happens in the effective load
		byte[] Data = currEnv.Agent.getAgentFile(codetable, 0x50, AgentName);
		if(Data==null) {
			return;
		}
		getCodePageFromData(Data);
	}

	private void readAllCodeTableData(final String AgentName, final String codetable) {
		// A capacity of exactly 0x50 means only the header from readCodeTableHeader is loaded, so
		// the full file is fetched just once.
		if(origData.capacity()==0x50) {
			BusyIndicator.showWhile(currEnv.mainDisplay, new Runnable() {
				public void run() {
					byte[] Data = currEnv.Agent.getAgentFile(codetable, AgentName);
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

	private void getCodePageFromData(byte[] data) {
		// Clean up the object
		init();
		// Anything shorter than the 0x50-byte header cannot be parsed; the fields keep the init()
		// values and only the description reports the error.
		if(data==null || data.length<0x50) {
			TableDescription="Severe error in code page file";
			return;
		}
		origData=ByteBuffer.wrap(data);
		// The flag at byte 68 must be read and the byte order set before any multi-byte field is
		// read, or every short and int below comes out byte-swapped.
		littleEndianFlag=origData.get(68);
		if(littleEndianFlag!=0x00) {
			origData.order(ByteOrder.LITTLE_ENDIAN);
		}
		// Header layout in read order: description 0-19, CCSID 20-23, ConvClass 24, Charset 25,
		// min/max byte length 26-29, then four length-plus-4-byte groups for space, spaci, subchar
		// and subchar1 at 30-53, state machine rows 54, user-defined flag 55, offsets 56-59 and
		// 60-63.
		byte temp[]= new byte[20];
		origData.get(temp);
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
		// Packs the substitution bytes big-endian into one int, e.g. length 2 with bytes 0xFE 0xFE
		// gives 0xFEFE; the 0xFF mask keeps a negative byte from sign-extending.
		for(int i=0; i<SubCharLength;i++) {
			substCharSeq=(substCharSeq<<8)+(SubCharBytes[i]& 0xFF);
		}
		// The table is copied only when its offset is set and all 1024 bytes lie inside the file;
		// otherwise Unicode2CharMainTable stays null.
		if(OffsetUni2Char!=0 && data.length >= (OffsetUni2Char+UNI2CHAR_TABLE_SIZE)) {
			Unicode2CharMainTable=ByteBuffer.allocate(UNI2CHAR_TABLE_SIZE); // Byte format
			if(littleEndianFlag!=0x00) {
				Unicode2CharMainTable.order(ByteOrder.LITTLE_ENDIAN);
			}
			origData.position(OffsetUni2Char);
			// The limit makes put() copy exactly UNI2CHAR_TABLE_SIZE bytes; without it the whole
			// rest of the file would be pushed into the 1024-byte buffer and overflow it.
			origData.limit(OffsetUni2Char+UNI2CHAR_TABLE_SIZE);
			Unicode2CharMainTable.put(origData);
		}
		// Resetting position and limit lets later readers see the whole file again.
		origData.position(0); // Restore position
		origData.limit(data.length);
		return;
	}
}

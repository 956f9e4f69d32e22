package org.fenrelia;
import java.awt.datatransfer.ClipboardOwner;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.regex.Pattern;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;

public class RepoDialogs implements ClipboardOwner
//--------------------------------------------------------------------------------------------------------------------
{
	// Methods --------------------------------------------------------------------------------------------------------
	
	/**
	 * Show a dialog that lets the user choose the keys
	 * 
	 * @param szFieldList all fields that can be used as keys
	 * @param szKeys the current keys, comma separated
	 * @param bShowCheckAccordingToOutputtable show the check box to take the keys of the output table
	 * @param szOutputKeys the keys of the output table, comma separated
	 * @return the chosen keys, comma separated
	 */
	private static String showKeySelectionDialog(String[] szFieldList, 
			String szKeys,
			boolean bShowCheckAccordingToOutputtable, 
			String szOutputKeys)
	// ----------------------------------------------------------------------------------------------------------------
	{
		Environment currEnv=Dashboard.getEnvironment();
		final RightSide rightSide=currEnv.mainRightSide;
		Composite dialogSave=currEnv.ActiveDialog;
		Composite dialog=rightSide.prepareSubDialog(2, true, false);
		
		final Properties props=new Properties();
		props.setProperty("Keys", szKeys);
		
		rightSide.MakeHeader(dialog,
				currEnv.Lang.GetText("Maintenance of key information"),
				2);
		
		rightSide.MakeLine(dialog, 2);
		final Button nCheckAccordingToOutputtable;
		if (bShowCheckAccordingToOutputtable)
		{
			nCheckAccordingToOutputtable=rightSide.MakeCheck(dialog, 
					currEnv.Lang.GetText("According to output table"),
					false, "CHECK_ACC_TO_OUT");
			rightSide.MakeFiller(dialog);
		}
		else
			nCheckAccordingToOutputtable=null;
		
		// The tree holds the checked keys first, in key order, then the unchecked fields. The move
		// buttons and the check handling below keep that order.
		final Tree tree=new Tree(dialog, 8456224);
		GridData gridData=new GridData(SWT.FILL, SWT.TOP, true, false);
		gridData.horizontalSpan=1;
		gridData.heightHint=300;
		tree.setLayoutData(gridData);
		
		final CLabel buttonUp;
		final CLabel buttonDown;
		// Moves swap only the item texts. Check states stay with their positions, so the checked
		// block stays together at the top.
		Listener doPressed = new Listener()
		{
	      public void handleEvent(Event event) 
	      {
	    	  switch (event.type) 
	    	  {
	    	  case SWT.MouseDown:
	    		Widget wid=event.widget;
	    		String szType=(String)wid.getData();
	    		Event newEvent;
	    		TreeItem[] items=tree.getSelection();
	    		TreeItem selectedItem=null;
	    		if (items!=null && items.length>0)
	    			selectedItem=items[0];
				if (selectedItem!=null)
				{
					newEvent=new Event();
					int nIndexSelectedItem=tree.indexOf(selectedItem);
	    			if (szType.equals("UP"))
	    			{
	    				// Up is shown only when the selected item is checked and not the first, so
	    				// index-1 is at least 0 here.
	    				TreeItem itemUpper=tree.getItem(nIndexSelectedItem-1);
	    				TreeItem itemLower=tree.getItem(nIndexSelectedItem);
	    				
	    				String szTextUpper=itemUpper.getText();
	    				String szTextLower=itemLower.getText();
	    				
	    				itemUpper.setText(szTextLower);
	    				itemLower.setText(szTextUpper);
	    				
	    				tree.select(itemUpper);
	    				tree.showItem(itemUpper);
	    				
	    				newEvent.item=itemUpper;
	    			}
	    			else if (szType.equals("DOWN"))
	    			{
	    				TreeItem itemUpper=tree.getItem(nIndexSelectedItem);
	    				// Down is shown only when the next item is also checked, so a key never
	    				// moves into the unchecked part.
	    				TreeItem itemLower=tree.getItem(nIndexSelectedItem+1);
	    				
	    				String szTextUpper=itemUpper.getText();
	    				String szTextLower=itemLower.getText();
	    				
	    				itemUpper.setText(szTextLower);
	    				itemLower.setText(szTextUpper);
	    				
	    				tree.select(itemLower);
	    				tree.showItem(itemLower);
	    				
	    				newEvent.item=itemLower;
	    			}
	    			// Detail 0 marks this as a plain selection, not a check toggle, so
	    			// saveTestListener recomputes the buttons and the key string.
	    			newEvent.detail=0;
	    			dialog.notifyListeners(SWT.Modify, newEvent);
				}
	    	  }
	      }
	    };
	    
	    Composite buttonsMove=rightSide.MakeGroup(dialog,SWT.NONE,new GridLayout(1, false),SWT.NONE);
		buttonUp=rightSide.MakePush(buttonsMove,currEnv.Lang.GetText("Move up"),"arrow_up_16x16.png",16,0,doPressed,null);
		buttonDown=rightSide.MakePush(buttonsMove,currEnv.Lang.GetText("Move down"),"arrow_down_16x16.png",16,0,doPressed,null);
		
		buttonUp.setData("UP");
		buttonDown.setData("DOWN");
		
		buttonsMove.setLayoutData(new GridData(SWT.DEFAULT, SWT.TOP, false, false));
		
		
		// Pattern.quote makes the comma literal. An empty szKeys yields one empty entry, and
		// "A,,B" yields "A", "", "B". The length check below skips the empty entries.
		List<String> keyList=Arrays.asList(szKeys.split(Pattern.quote(",")));
		
		for (int nKey=0;nKey<keyList.size();nKey++)
		{
			String szKey=keyList.get(nKey);
			if (szKey.length()>0)
			{
				TreeItem tItem=new TreeItem(tree,0);
				tItem.setText(szKey);
				tItem.setChecked(true);
			}
		}
		
		// Fields that are already keys are not listed twice. Keys missing from szFieldList still
		// appear, as checked items.
		for (int i=0;i<szFieldList.length;i++)
		{
			if (!keyList.contains(szFieldList[i]))
			{
				TreeItem tItem=new TreeItem(tree,0);
				tItem.setText(szFieldList[i]);
			}
		}
		
		tree.setFocus();
		
		Listener exitListener = new Listener()
		{
	      public void handleEvent(Event event) 
	      {
	    	  switch (event.type) 
	    	  {
	    	  case SWT.MouseDown:
	    		  // The user can close with changes by Yes (edited keys kept), by No (original
	    		  // keys restored), or by Save. Answering Cancel leaves the dialog open.
	    		  if (event.widget.getData().equals("BUTTON_CANCEL"))
	    		  {
	    			  String szNewKeys=props.getProperty("Keys");
	    			  if (!szKeys.equals(szNewKeys))
	    			  {
	    				  MessageBox messageBox=new MessageBox(Dashboard.getActiveShell(),			      	
	    						  SWT.ICON_QUESTION | SWT.YES | SWT.NO | SWT.CANCEL);
	    				  String szMsg=currEnv.Lang.GetText("The key information was changed. Do you want to save it before exiting?");
	    				  messageBox.setText(Dashboard.ProductName);
	    				  messageBox.setMessage(szMsg);
	    				  int rc=messageBox.open();
	    				  if (rc==SWT.CANCEL)
	    				  {
	    					  dialog.getShell().setFocus();
	    					  return;
	    				  }
	    				  else if (rc==SWT.NO)
	    					  props.setProperty("Keys", szKeys);
	    			  }
	    		  }
	    		  rightSide.removeDialog(dialog,dialogSave);
	    	  }
	      }
	    };
	    
		rightSide.MakeLine(dialog, 2);
		if (!currEnv.fInExpose)
		{
			// The two fillers put Cancel and Save in the outer columns of the four-column row.
			Composite end=rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(4, true), 4); // Area for the buttons at the bottom
			rightSide.MakePush(end, currEnv.Lang.GetText("Cancel"), exitListener, "BUTTON_CANCEL");
			rightSide.MakeFiller(end);
			rightSide.MakeFiller(end);
			rightSide.MakePush(end, currEnv.Lang.GetText("Save"), exitListener, "BUTTON_SAVE");
			end.setLayoutData(new GridData(SWT.CENTER,SWT.CENTER,true,false));
		}
		else
		{
			Composite end=rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(2, false), SWT.NONE, 2); // Area for the buttons at the bottom
			gridData=new GridData(GridData.END,SWT.TOP,true,true);
			gridData.horizontalSpan=2;
			gridData.horizontalAlignment=GridData.END;
			end.setLayoutData(gridData);
			rightSide.MakePush(end,
					currEnv.Lang.GetText("Cancel"),
					exitListener,
					"CANCELBUTTON");
			rightSide.MakePush(end,
					currEnv.Lang.GetText("Save"),
					exitListener,
					"SAVEBUTTON");
		}
		
		Listener saveTestListener=new Listener() 
		{
		      public void handleEvent(Event event) 
		      {
	    	  switch (event.type) 
	    	  {
	    	  case SWT.Selection:
	    	  case SWT.Modify:
	    		  TreeItem itemHit=(TreeItem)event.item;
	    		  if (itemHit==null)
	    			  return;
	    		  int nItemIndex=tree.indexOf(itemHit);
	    		  int nDetail=event.detail;
	    		  // A non-zero detail is a check toggle; zero is a plain selection.
	    		  if (nDetail!=0)
	    		  {
	    			  // The check state was toggled: checked items are kept together at the top
	    			  if (itemHit.getChecked())
	    			  {
	    				  int nIndexFirstItemNotChecked=-1;
	    				  // Find the first unchecked slot at or above the newly checked item. If
	    				  // there is none, the item already sits inside the checked block.
	    				  for (int i=0;i<=nItemIndex;i++)
	    				  {
	    					  TreeItem item=tree.getItem(i);
	    					  if (!item.getChecked())
	    					  {
	    						  nIndexFirstItemNotChecked=i;
	    						  break;
	    					  }
	    				  }
	    				  if (nIndexFirstItemNotChecked!=-1 && nIndexFirstItemNotChecked<nItemIndex)
	    				  {
	    					  // Rotate the texts so the newly checked text lands in the first
	    					  // unchecked slot and the texts in between shift down one. Then the
	    					  // two check flags are swapped back to their positions. Example:
	    					  // [A✓,B,C,D] checking D gives texts [A,D,B,C], then flags
	    					  // [A✓,D✓,B,C].
	    					  for (int i=nItemIndex;i>nIndexFirstItemNotChecked;i--)
	    					  {
	    						  TreeItem itemUpper=tree.getItem(i-1);
			    				  TreeItem itemLower=tree.getItem(i);
			    				  
			    				  String szTextUpper=itemUpper.getText();
			    				  String szTextLower=itemLower.getText();
			    				  
			    				  itemUpper.setText(szTextLower);
			    				  itemLower.setText(szTextUpper);
	    					  }
		    				  itemHit.setChecked(false);
   							  tree.getItem(nIndexFirstItemNotChecked).setChecked(true);
   							  tree.select(tree.getItem(nIndexFirstItemNotChecked));

    						// The moved item is now the last key, so Down is hidden. Up is hidden
    						// too when it is the only key.
    						buttonUp.setEnabled(true);
    						buttonUp.setVisible(true);
    						buttonDown.setEnabled(false);
    						buttonDown.setVisible(false);
    						
    						int nSelected=0;
    						for (int i=0;i<tree.getItemCount();i++)
    						{
    							TreeItem item=tree.getItem(i);
    							if (item.getChecked())
    								nSelected++;
    						}
    						if (nSelected<=1)
    						{
    							buttonUp.setEnabled(false);
        						buttonUp.setVisible(false);
    						}
	    				  }
	    				  else if (nIndexFirstItemNotChecked==-1)
	    				  {
	    					  tree.select(itemHit);
	    					  
	    					  buttonUp.setEnabled(true);
	    					  buttonUp.setVisible(true);
	    					  buttonDown.setEnabled(false);
	    					  buttonDown.setVisible(false);
	    					  
	    					  int nSelected=0;
		    					for (int i=0;i<tree.getItemCount();i++)
		    					{
		    						TreeItem item=tree.getItem(i);
		    						if (item.getChecked())
		    							nSelected++;
		    					}
		    					if (nSelected<=1)
		    					{
		    						buttonUp.setEnabled(false);
		    						buttonUp.setVisible(false);
		    					}
	    				  }
	    			  }
	    			  else
	    			  {
	    				  int nIndexFirstItemNotChecked=-1;
	    				  // Find where the checked block ends below the unchecked item. If every
	    				  // later item is checked, the end is the item count.
	    				  for (int i=nItemIndex+1;i<tree.getItemCount();i++)
	    				  {
	    					  TreeItem item=tree.getItem(i);
	    					  if (!item.getChecked())
	    					  {
	    						  nIndexFirstItemNotChecked=i;
	    						  break;
	    					  }
	    				  }
	    				  if (nIndexFirstItemNotChecked==-1)
	    					  nIndexFirstItemNotChecked=tree.getItemCount();
	    				  if (nIndexFirstItemNotChecked>nItemIndex)
	    				  {
	    					  // Rotate the unchecked text down to the last checked slot, then fix
	    					  // the flags. Example: [A✓,B✓,C✓,D] unchecking A gives texts
	    					  // [B,C,A,D], then flags [B✓,C✓,A,D].
	    					  for (int i=nItemIndex;i<nIndexFirstItemNotChecked-1;i++)
		    				  {
	    						  TreeItem itemUpper=tree.getItem(i);
			    				  TreeItem itemLower=tree.getItem(i+1);

			    				  String szTextUpper=itemUpper.getText();
			    				  String szTextLower=itemLower.getText();

			    				  itemUpper.setText(szTextLower);
			    				  itemLower.setText(szTextUpper);
	    					  }
	    					  itemHit.setChecked(true);
	    					  tree.getItem(nIndexFirstItemNotChecked-1).setChecked(false);

	    					  tree.select(tree.getItem(nIndexFirstItemNotChecked-1));
	    					  
	    					  buttonUp.setEnabled(false);
	    					  buttonUp.setVisible(false);
	    					  buttonDown.setEnabled(false);
	    					  buttonDown.setVisible(false);	   				  
	    				  }
	    			  }
	    		  }
	    		  else
	    		  {
	    			  // Only checked items can move. Down also requires the next item to be
	    			  // checked, so keys never swap with non-keys.
	    			  boolean bEnableUp=itemHit.getChecked();
	    			  boolean bEnableDown=itemHit.getChecked();
	    			  if (nItemIndex<tree.getItemCount()-1)
	    			  {
	    				  TreeItem nextItem=tree.getItem(tree.indexOf(itemHit)+1);
	    				  if (!nextItem.getChecked())
	    					  bEnableDown=false;
	    			  }
	    			  if (itemHit.equals(tree.getItem(0)))
	    				  bEnableUp=false;
	    			  if (itemHit.equals(tree.getItem(tree.getItemCount()-1)))
	    				  bEnableDown=false;
	    			  
   					  buttonUp.setEnabled(bEnableUp);
   					  buttonDown.setEnabled(bEnableDown);
   					  buttonUp.setVisible(bEnableUp);
   					  buttonDown.setVisible(bEnableDown);
	    		  }
	    		  
	    		  // Rebuild the comma-separated keys from the checked items in tree order. Save
	    		  // stays enabled only while this differs from the original szKeys.
	    		  String szKeyResult="";
	    		  for (int i=0;i<tree.getItemCount();i++)
	    		  {
	    			  TreeItem item=tree.getItem(i);
	    			  if (item.getChecked())
	    			  {
	    				  if (szKeyResult.length()>0)
	    					  szKeyResult+=",";
	    				  szKeyResult+=item.getText();
	    			  }
	    		  }
	    		  props.setProperty("Keys", szKeyResult);
	    		  if (szKeys.equals(szKeyResult))
	    			  rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), false);
	    		  else
	    			  rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), true);
	    		  
	    		  break;
	      		}
		      }
		    };
		
		rightSide.addModifyListeners(dialog, saveTestListener);
		
		if (nCheckAccordingToOutputtable!=null)
		{
			// When the current keys already equal the output table's keys, the option starts
			// ticked and the tree is locked.
			if (szOutputKeys.equals(szKeys))
			{
				nCheckAccordingToOutputtable.setSelection(true);
				tree.setEnabled(false);
				rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), false);
			}
			SelectionAdapter checkHandler=new SelectionAdapter()
			{
				  public void widgetSelected(SelectionEvent e)
				  {
					  boolean bChecked=nCheckAccordingToOutputtable.getSelection();
					  if (bChecked)
					  {
						  // Ticking the option replaces the tree with the output table's keys,
						  // laid out the same way as the initial fill.
						  tree.removeAll();
						  List<String> keyList=Arrays.asList(szOutputKeys.split(Pattern.quote(",")));
						  for (int nKey=0;nKey<keyList.size();nKey++)
						  {
							  String szKey=keyList.get(nKey);
							  if (szKey.length()>0)
							  {
								  TreeItem tItem=new TreeItem(tree,0);
								  tItem.setText(szKey);
								  tItem.setChecked(true);
							  }
						  }
						  for (int i=0;i<szFieldList.length;i++)
						  {
							  if (!keyList.contains(szFieldList[i]))
							  {
								  TreeItem tItem=new TreeItem(tree,0);
								  tItem.setText(szFieldList[i]);
							  }
						  }
						  props.setProperty("Keys", szOutputKeys);
					  }
					  rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), true);
					  tree.setEnabled(!bChecked);
				  }
			  };
			nCheckAccordingToOutputtable.addSelectionListener(checkHandler);
		}
		
		if (currEnv.fRAP)
		{
			if(dialog != null && !dialog.isDisposed())
	    		dialog.getDisplay().timerExec(10, new Runnable() {
	                   public void run()
	                   {
	                		Event event=new Event();
	                		event.item=tree.getItem(0);
	                		event.detail=SWT.SPACE;
	                		dialog.notifyListeners(SWT.Modify, event);
	                   }
	                 });
		}
		
		rightSide.showDialog(dialog, true);
		
		// Returns whatever props holds when showDialog returns: the original keys, the edited keys
		// or the output table's keys.
		return (props.getProperty("Keys"));
	}
	
// End of RepoDialogs ---------------------------------------------------------------------------------------------
}

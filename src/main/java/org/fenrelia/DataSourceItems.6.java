package org.fenrelia;

import java.util.ArrayList;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Handles choosing the validity range of a data source in a dialog, saving the change,
 * splitting the tree item and setting the item's text and colour.
 */
public class DataSourceItems
{
	/**
	 * The environment is taken once when the object is created, and all dialog and tree calls use
	 * it.
	 */
	private Environment currEnv = Dashboard.getEnvironment();

	// Change data source item with dialog
	private TreeItem chooseNewDataSourceRange(TreeItem dataSourceItem, RepoDataSource DataSource)
	{
		// Get right side and remember active dialog
		RightSide rightSide = currEnv.mainRightSide;
		Composite dialogSave = currEnv.ActiveDialog;
		
		// Build dialog for validity range input
		Composite dialog = rightSide.prepareSubDialog(3);
		rightSide.MakeHeader(dialog, currEnv.Lang.GetText("Please enter the validity range for the data source", new Object[0]), SWT.CENTER, 3);
		rightSide.MakeLine(dialog, 3);
		Control control = rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Valid From:", new Object[0]), SWT.NONE, 3, "LABEL");
		final Text validFrom = rightSide.MakeEdit(dialog, DataSource.m_szValidFrom, SWT.NONE, "FROM", 300);
		rightSide.MakePush(dialog, currEnv.Lang.GetText("Define timestamp", new Object[0]), "calendar_20x20.png", SWT.FLAT, rightSide.getTstListener(), validFrom);
		validFrom.setEditable(false);
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Valid Until:", new Object[0]), SWT.NONE, 3);
		final Text validUntil = rightSide.MakeEdit(dialog, DataSource.m_szValidUntil, SWT.NONE, "UNTIL", 300);
		rightSide.MakePush(dialog, currEnv.Lang.GetText("Define timestamp", new Object[0]), "calendar_20x20.png", SWT.FLAT, rightSide.getTstListener(), validUntil);
		validUntil.setEditable(false);
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Split data source definition on timeline:", new Object[0]), SWT.NONE, 3);
		final Button checkSplit = rightSide.MakeCheck(dialog, null, false, "SPLIT");
		rightSide.MakeFiller(dialog);
		rightSide.MakeLine(dialog, 3);

		Listener cancelListener = new Listener()
		{
			@Override
			public void handleEvent(Event event)
			{
				validFrom.setText("");
				validUntil.setText("");
				// Disposing this label is what ends the wait loop further down. Clearing both
				// fields first makes the empty check after the loop treat the dialog as cancelled.
				control.dispose();
			}
		};
		rightSide.MakePush(dialog, currEnv.Lang.GetText("Cancel", new Object[0]), cancelListener, "CANCEL");

		Listener okListener = new Listener()
		{
			@Override
			public void handleEvent(Event event)
			{
				// Disposing the label ends the wait loop, and the entered values are kept for
				// saving.
				control.dispose();
			}
		};
		final Control okButton = rightSide.MakePush(dialog, currEnv.Lang.GetText("Save", new Object[0]), okListener, "OK");
		
		// Fetch data sources with same name
		final ArrayList<RepoDataSource> DataSources = RepoDataSource.get(currEnv.GroupId, "", DataSource.m_szSourceName, "");

		// Build verification listener
		final Listener verifyListener = new Listener()
		{
			@Override
			public void handleEvent(Event event)
			{
				// Clear problems
				currEnv.mainRightSide.resetControlProblem(dialog, (Control)event.widget);
				
				// Short data source list?
				if ( (DataSources == null) || (DataSources.size() < 2) )
				{
					return; // must be unique then!
				}
				
				// Get values
				String szValidFrom = validFrom.getText();
				String szValidUntil = validUntil.getText();

				// Check for timestamp overlaps of same data source name
				for (RepoDataSource tDataSource : DataSources)
				{
					// Skip data source
					if (!tDataSource.m_szSourceName.equals(DataSource.m_szSourceName)) continue;
					// Skip the entry that still has the edited source's stored range, so the
					// source is not reported as overlapping itself.
					if ( (tDataSource.m_szValidFrom.equals(DataSource.m_szValidFrom))
						&& (tDataSource.m_szValidUntil.equals(DataSource.m_szValidUntil)) ) continue;
					
					// Check for overlaps
					if ( (tDataSource.m_szValidFrom.compareTo(szValidFrom) <= 0)
						&& (szValidFrom.compareTo(tDataSource.m_szValidUntil) <= 0) )
					{
						currEnv.mainRightSide.setControlProblem(dialog, validFrom, currEnv.Lang.GetText("Range overlaps another data source definition %s - %s.", new Object[] { tDataSource.m_szValidFrom, tDataSource.m_szValidUntil }));
						break;
						}
					else if ( (tDataSource.m_szValidFrom.compareTo(szValidUntil) <= 0)
						&& (szValidUntil.compareTo(tDataSource.m_szValidUntil) <= 0) )
					{
						currEnv.mainRightSide.setControlProblem(dialog, validUntil, currEnv.Lang.GetText("Range overlaps another data source definition %s - %s.", new Object[] { tDataSource.m_szValidFrom, tDataSource.m_szValidUntil }));
						break;
					}
				}
			}
		};
		
		// Start all modify listener for checking the entered ranges
		rightSide.addModifyListeners(dialog, new Listener()
		{
			@Override
			public void handleEvent(Event e)
			{
				// Ignore controls without id
				String Id = (String)e.widget.getData();
				if (Id == null) return;
				
				// Check dates
				if ( Id.equals("FROM")
					&& !validFrom.getText().isEmpty() )
				{
					// Timestamps are compared as strings, so chronological order relies on a
					// fixed-width format. An equal start and end counts as invalid.
					if (validFrom.getText().compareTo(validUntil.getText()) >= 0)
					{
						rightSide.setControlProblem(dialog, validFrom, currEnv.Lang.GetText("Validity range overlaps.", new Object[0]));
					}
					else
					{
						rightSide.resetControlProblem(dialog, validFrom); // clear
						rightSide.resetControlProblem(dialog, validUntil); // clear
						// Run verification listener
						if (verifyListener != null)
						{
							// Point the event at the checked field, so the verify listener clears
							// and sets problems on that control.
							e.widget = validFrom;
							verifyListener.handleEvent(e);
						}
					}
				}
				else if ( Id.equals("UNTIL")
					&& !validUntil.getText().isEmpty() )
				{
					if (validFrom.getText().compareTo(validUntil.getText()) >= 0)
					{
						rightSide.setControlProblem(dialog, validUntil, currEnv.Lang.GetText("Validity range overlaps.", new Object[0]));
					}
					else
					{
						rightSide.resetControlProblem(dialog, validFrom); // clear
						rightSide.resetControlProblem(dialog, validUntil); // clear
						// Run verification listener
						if (verifyListener != null)
						{
							e.widget = validUntil;
							verifyListener.handleEvent(e);
						}
					}
				}
				else
				{
					rightSide.resetControlProblem(dialog, validFrom); // clear
					rightSide.resetControlProblem(dialog, validUntil); // clear
				}
				rightSide.enableControl(okButton, !rightSide.dialogHasProblems(dialog));
				
				// Check for splitting possibility
				checkSplit.setEnabled(!rightSide.dialogHasProblems(dialog));
				if (rightSide.dialogHasProblems(dialog))
					checkSplit.setSelection(false);
				else
				{
					// Check for something to split
					String szValidFrom = validFrom.getText();
					String szValidUntil = validUntil.getText();
					// If the new range covers the whole old range, no leftover piece exists to
					// split off, so splitting is disabled.
					if ( (szValidFrom.compareTo(DataSource.m_szValidFrom) <= 0)
						&& (szValidUntil.compareTo(DataSource.m_szValidUntil) >= 0) )
					{
						checkSplit.setSelection(false);
						checkSplit.setEnabled(false);
					}
				}
			}
		});

		// Force initial verification of ranges
		if (verifyListener != null)
		{
			Event e = new Event();
			e.data = dialog;
			e.text = validFrom.getText() + ":" + validUntil.getText();
			verifyListener.handleEvent(e);
		}
		
		// Notify modification listeners of actual values
		validFrom.notifyListeners(SWT.Modify, new Event());
		
		// Start checking for problems
		rightSide.enableControl(okButton, !rightSide.dialogHasProblems(dialog));
		rightSide.showDialog(dialog);
		
		// Wait for data entry and save it
		while (!control.isDisposed())
		{
			// This nested event loop keeps the dialog modal. It runs until Cancel or Save disposes
			// the label.
			if (!currEnv.mainDisplay.readAndDispatch())
				currEnv.mainDisplay.sleep();
		}
		String szValidFrom = validFrom.getText();
		String szValidUntil = validUntil.getText();
		boolean fSplit = checkSplit.getSelection();
		rightSide.removeDialog(dialog, dialogSave);
		
		// Check if saving canceled
		if (szValidFrom.isEmpty())
		{
			// saving canceled
			return null;
		}
		
		// Save changed data source to database
		RepoDataSource saveDataSource = DataSource.clone();
		// The clone keeps the old range, which change() receives together with the updated source.
		DataSource.m_szValidFrom = szValidFrom;
		DataSource.m_szValidUntil = szValidUntil;
		if (RepoDataSource.change(saveDataSource, DataSource, false, true).m_nRc != 0)
		{
			// Error during saving
			return null;
		}
		
		// Check where the changed data source belongs in the tree
		if ( (saveDataSource.m_szValidFrom.equals(Dashboard.ValidFrom))
			&& (saveDataSource.m_szValidUntil.equals(Dashboard.ValidUntil)) )
		{
			// Overwrite existing data source item with new one
			dataSourceItem.setData(DataSource);
		}
		else if ( (DataSource.m_szValidFrom.equals(Dashboard.ValidFrom))
			&& (DataSource.m_szValidUntil.equals(Dashboard.ValidUntil)) )
		{
			// Check for group item to hold data sources
			TreeItem parentItem = dataSourceItem.getParentItem();
			// A non-empty "SPLIT" value marks the parent as a group item made by an earlier split.
			String groupItemText = (String)parentItem.getData("SPLIT");
			if ( (groupItemText == null) || groupItemText.isEmpty() )
			{
				// Overwrite existing data source item with new one
				dataSourceItem.setData(DataSource);
				DataSourceSetItemText(dataSourceItem, DataSource);
				return dataSourceItem;
			}
			else
			{
				// Remove parent item with stored original item
				parentItem.removeAll();
				
				// Overwrite original item with new one
				dataSourceItem = parentItem;
				// The new range matches the dashboard range, so the group collapses back into a
				// single item: the group item itself takes the data source.
				dataSourceItem.setData(DataSource);
			}
		}
		
		// Correct original item text
		DataSourceSetItemText(dataSourceItem, DataSource);
		
		// Check for split condition
		if (!fSplit)
			return dataSourceItem;
		
		// Check if group item has to be created
		TreeItem parentItem = dataSourceItem.getParentItem();
		String groupItemText = (String)parentItem.getData("SPLIT");
		if ( (groupItemText == null) || groupItemText.isEmpty() )
		{
			// Save existing data source item in new group
			parentItem = dataSourceItem;
			// A group item has no data source, and its name is stored under "SPLIT". The checks
			// that look up "SPLIT" rely on this to recognise a group.
			parentItem.setData(null);
			parentItem.setData("SPLIT", DataSource.m_szSourceName);
			parentItem.setText(DataSource.m_szSourceName);
			parentItem.setForeground(currEnv.colorEnabledText);
	
			// Add new item for the changed data source
			dataSourceItem = new TreeItem(parentItem, SWT.NONE);
			dataSourceItem.setData(DataSource);
			DataSourceSetItemText(dataSourceItem, DataSource);
			currEnv.mainRightSide.setImageToTreeItem(dataSourceItem, "upload_16x16.png", currEnv.treeIconSize);
			
			// Make group visible
			parentItem.setExpanded(true);
			currEnv.mainLeftSide.tree.setSelection(dataSourceItem);
		}
		
		// Split an original item
		if (!saveDataSource.m_szValidFrom.equals(szValidFrom))
		{
			RepoDataSource newDataSource = saveDataSource.clone();
			// The left piece ends one microsecond before the new start, so the two ranges touch
			// without overlapping. For a new start T, the left piece ends at T minus 1 µs.
			newDataSource.m_szValidUntil = TimeStamp.addMicrosecondToTimeStamp(szValidFrom, -1);
			if (RepoDataSource.change(null, newDataSource, false, true).m_nRc == 0)
			{
				// Insert at the changed item's index, so the left piece sits just before it.
				TreeItem item = new TreeItem(parentItem, SWT.NONE, dataSourceItem.getParentItem().indexOf(dataSourceItem)); // insert before changed item
				DataSourceSetItemText(item, newDataSource);
				item.setData(newDataSource);
				currEnv.mainRightSide.setImageToTreeItem(item, "upload_16x16.png", currEnv.treeIconSize);
			}
		}
		
		// Check if we need a second entry
		if (!saveDataSource.m_szValidUntil.equals(szValidUntil))
		{
			RepoDataSource newDataSource = saveDataSource.clone();
			// The right piece starts one microsecond after the new end, so it joins the changed
			// range without a gap.
			newDataSource.m_szValidFrom = TimeStamp.addMicrosecondToTimeStamp(szValidUntil, 1);
			if (RepoDataSource.change(null, newDataSource, false, true).m_nRc == 0)
			{
				// Insert one position after the changed item, so the right piece follows it.
				TreeItem item = new TreeItem(parentItem, SWT.NONE, dataSourceItem.getParentItem().indexOf(dataSourceItem) + 1);
				DataSourceSetItemText(item, newDataSource);
				item.setData(newDataSource);
				currEnv.mainRightSide.setImageToTreeItem(item, "upload_16x16.png", currEnv.treeIconSize);
			}
		}	
		
		// Return tree item
		return dataSourceItem;
	}

	// Update data source text in tree including color
	private void DataSourceSetItemText(TreeItem item, RepoDataSource DataSource)
	{
		String name = getDataSourceText(DataSource);
		item.setText(name);
		if (isDataSourceActive(DataSource))
			item.setForeground(currEnv.colorEnabledText);
		else
			item.setForeground(currEnv.colorDisabledText);
	}

	// Calculate data source text to show in tree
	private String getDataSourceText(RepoDataSource DataSource)
	{
		String name = DataSource.m_szSourceName;
		name += TimeStamp.getFormattedValidity(DataSource.m_szValidFrom, DataSource.m_szValidUntil);
		return name;
	}

	// Check if data source is active
	private boolean isDataSourceActive(RepoDataSource DataSource)
	{
		// Check valid region
		String now = TimeStamp.getNowUTC();
		// Active means now lies within the range, with both ends inclusive. This uses string
		// comparison, like the range checks above.
		if ( (now.compareTo(DataSource.m_szValidFrom) >= 0)
			&& (now.compareTo(DataSource.m_szValidUntil) <= 0) )
			return true;
		
		return false;
	}
}

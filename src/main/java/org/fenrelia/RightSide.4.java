package org.fenrelia;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolTip;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.wb.swt.SWTResourceManager;

public class RightSide {
	public Composite rightView;
	private Environment currEnv = Dashboard.getEnvironment();
	public int showPopUpInterval = 2000;

	public void addExtNumericTableEditor(Table table, int rowNo, int colNo) {
		addTableEditor(table, SWT.NONE, new int[] {rowNo}, colNo, getExtNumericVerifyListener());
	}

	public void addHexaNumericTableEditor(Table table, int rowNo, int colNo) {
		addTableEditor(table, SWT.NONE, new int[] {rowNo}, colNo, getHexaNumericVerifyListener());
	}

	public void addTableEditor(final Table table, final int styleEditor, final int rowNo, final int colNo) {
		addTableEditor(table, styleEditor, new int[] {rowNo}, colNo, null);
	}

	public void addNumericTableEditor(final Table table, final int styleEditor, final int rowNo, final int colNo) {
		addTableEditor(table, styleEditor, new int[] {rowNo}, colNo, getNumericVerifyListener());
	}

	public void addTableEditor(Table table, final int[] rowNos, int colNo) {
		addTableEditor(table, SWT.NONE, rowNos, colNo, null);
	}

	public void addTableEditor(Table table, final int styleEditor, final int[] rowNos, int colNo) {
		addTableEditor(table, styleEditor, rowNos, colNo, null);
	}

	public void addNumericTableEditor(Table table, final int[] rowNos, final int colNo) {
		addTableEditor(table, SWT.NONE, rowNos, colNo, getNumericVerifyListener());
	}

	public void addNumericTableEditor(Table table, int[] rowNos, int colNo, Listener verifyListener) {
		addTableEditor(table, SWT.NONE, rowNos, colNo, verifyListener);
	}

	public void addTableEditor(Table table, int[] rowNos, int colNo, Listener verifyListener) {
		addTableEditor(table, SWT.NONE, rowNos, colNo, verifyListener);
	}

	public void addTableEditor(final Table table, final int styleEditor, final int[] rowNos, final int colNo, final Listener verifyListener) {

		final TableEditor editor = new TableEditor(table);

		editor.horizontalAlignment = SWT.LEFT;
		editor.grabHorizontal = true;
		editor.minimumWidth = 50;

		// editor for single click
		table.addListener(SWT.MouseDown, new Listener() {
			@Override
			public void handleEvent(Event event) {

				if (event.button != 1) {
					return;
				}

				if (table.getEnabled() == false) {
					return;
				}				

				// The TableEditor holds one Text at a time, so any editor still open is closed
				// before a new click is handled.
				Control oldEditor = editor.getEditor();
				if (oldEditor != null && !oldEditor.isDisposed()) {
					Color img = oldEditor.getBackground();
					if (img != null) {
						img.dispose();
					}
					oldEditor.dispose();
				}

				Point pt = new Point(event.x, event.y);
				TableItem item = table.getItem(pt);
				if (item == null) {
					return;
				}

				// A gray foreground marks the cell as read-only. It is compared against the shared
				// SWTResourceManager gray, so another gray color would not lock the cell.
				if (item.getForeground(colNo).equals(SWTResourceManager.getColor(SWT.COLOR_GRAY))) {
					return;
				}



				Rectangle rect = item.getBounds(colNo);
				if (rect.contains(pt)) {
					// A null rowNos makes every row editable in this column. Otherwise only the
					// listed row indices open an editor.
					if (rowNos != null) {
						boolean isOK = false;
						int index = table.indexOf(item);
						for (int test : rowNos) {
							if (test == index) {
								isOK = true;
								break;
							}
						}
						if (isOK == false) {
							return;
						}
					}

					final Text newEditor = new Text(table, SWT.BORDER | styleEditor );

					// Password cells show bullets while the real text lives in the item data under
					// "Password"+colNo. The editor starts from that data, not from the bullets.
					if((styleEditor & SWT.PASSWORD) != 0 && item.getData("Password"+colNo) != null)
					{
						newEditor.setText((String)item.getData("Password"+colNo));
					}
					else
					{
						newEditor.setText(item.getText(colNo));
					}

					if(!currEnv.fRAP) newEditor.setFont(item.getFont());

					if (currEnv.darkTheme) {
						newEditor.setBackground(SWTResourceManager.getColor(1, 118, 136));
					} else {
						newEditor.setBackground(SWTResourceManager.getColor(216, 234, 236));
					}

					if (verifyListener != null) {
						newEditor.addListener(SWT.Verify, verifyListener);
					}
					
					if((styleEditor & SWT.PASSWORD) != 0)
					{
						AgentCommunication.addPwdVerifier(newEditor);
					}
					newEditor.addModifyListener(new ModifyListener() {
						public void modifyText(final ModifyEvent me) {
							Text text = (Text) editor.getEditor();
							if((styleEditor & SWT.PASSWORD) != 0)
							{
								String szText = text.getText();
								// Each character becomes one bullet, so "abc" shows as three
								// bullets. The plain text is kept only in the item data.
								editor.getItem().setText(colNo, szText.replaceAll(".", "\u2022"));
								editor.getItem().setData("Password"+colNo, szText);
							}
							else
							{
								editor.getItem().setText(colNo, text.getText());
							}
	
							// The table gets a Modify event with the row in item and the column in
							// detail, so its listeners learn which cell changed on every
							// keystroke.
							Event event = new Event();
							event.item = editor.getItem();
							event.detail = colNo;
							table.notifyListeners(SWT.Modify, event);
						}
					});

					newEditor.addTraverseListener(new TraverseListener() {
						public void keyTraversed(TraverseEvent e) {

							if (e.detail == SWT.TRAVERSE_TAB_NEXT) {

								// Tab moves by sending a Selection event for the next row. On the
								// last row, doit is cleared so focus stays in the table.
								if (table.indexOf(editor.getItem()) < (table.getItemCount() - 1)) {
									Event event = new Event();
									event.item = table.getItem(table.indexOf(editor.getItem()) + 1);
									table.notifyListeners(SWT.Selection, event);
								} else {
									// prevent traversing out of table
									e.doit = false;
								}
							} else if (e.detail == SWT.TRAVERSE_TAB_PREVIOUS) {
								if (table.indexOf(editor.getItem()) > 0) {
									Event event = new Event();
									event.item = table.getItem(table.indexOf(editor.getItem()) - 1);
									table.notifyListeners(SWT.Selection, event);
								} else {
									// prevent traversing out of table
									e.doit = false;
								}
							}
						}
					});

					newEditor.addFocusListener(new FocusListener() {
						public void focusGained(org.eclipse.swt.events.FocusEvent event) {
						}

						public void focusLost(org.eclipse.swt.events.FocusEvent event) {

							// Edits are already written to the cell by the modify listener, so
							// losing focus only has to dispose the editor.
							if (newEditor.isDisposed()) {
								return;
							}

							Color img = newEditor.getBackground();
							if (img != null) {
								img.dispose();
							}
							newEditor.dispose();
						}
					});

					// If the row is disposed while the editor is open, the editor goes with it.
					item.addDisposeListener(new DisposeListener() {

						@Override
						public void widgetDisposed(DisposeEvent e) {

							if (newEditor.isDisposed()) {
								return;
							}

							Color img = newEditor.getBackground();
							if (img != null) {
								img.dispose();
							}
							newEditor.dispose();
						}
					});
					newEditor.selectAll();

					newEditor.setFocus();
					try
					{
						// If the editor cannot be attached, it is discarded and this listener
						// removes itself. After that, clicks on this table open no editor for this
						// call.
						editor.setEditor(newEditor, item, colNo);
					}
					catch(Exception e)
					{
						Color img = newEditor.getBackground();
						if (img != null) {
							img.dispose();
						}
						newEditor.dispose();
						table.removeListener(SWT.MouseDown, this);
					}
					// This marker tells the listener from addTableClickEvent to ignore the same
					// MouseDown, so a click that opens an editor does not also fire the click
					// handler. The string must match the one checked there, and it only works if
					// this listener runs first.
					event.data = "Event_handled_by_TableEditor";
				}
			}
		});

		// Every index in rowNos must exist when this is called, or getItem throws. Disposing any
		// listed row disposes the TableEditor shared by all of them.
		if (rowNos != null) {
			for (int index : rowNos) {
				final TableItem item = table.getItem(index);
				item.addDisposeListener(new DisposeListener() {

					@Override
					public void widgetDisposed(DisposeEvent e) {

						Control oldEditor = editor.getEditor();
						if (oldEditor != null && !oldEditor.isDisposed()) {

							Color img = oldEditor.getBackground();

							if (img != null) {
								img.dispose();
							}
							oldEditor.dispose();
						}
						editor.dispose();
					}
				});
			}
		}
	}

	/**
	 * Opens the editor from code by sending a left-button MouseDown one pixel inside the cell's
	 * top-left corner. An editor must already be registered for this column.
	 */
	public void startTableEditor(Table table, TableItem item, final int colNo) {

		Rectangle rect = item.getBounds(colNo);
		Event event = new Event();
		event.x = rect.x + 1;
		event.y = rect.y + 1;
		event.type = SWT.MouseDown;
		event.widget = table;
		event.item = item;
		event.button = 1;
		table.notifyListeners(SWT.MouseDown, event);
	}

	public void addTableDblClickEvent(final Table table, final int colNo, final Listener listener) {
		addTableClickEvent(table, colNo, listener, SWT.MouseDoubleClick);
	}

	public void addTableClickEvent(final Table table, final int colNo, final Listener listener) {
		addTableClickEvent(table, colNo, listener, SWT.MouseDown);
	}

	public void addTableClickEvent(final Table table, final int colNo, final Listener listener, int eventType) {

		final TableEditor editor = new TableEditor(table);

		editor.horizontalAlignment = SWT.LEFT;
		editor.grabHorizontal = true;
		editor.minimumWidth = 1;
		table.addListener(eventType, new Listener() {
			@Override
			public void handleEvent(Event event) {

				// Skips presses that addTableEditor already turned into an editor. This relies on
				// the editor listener being registered on the table before this one.
				if (event.data != null && (event.data instanceof String) && event.data.equals("Event_handled_by_TableEditor")) {
					return;
				}

				if (table.isDisposed() == false) {

					table.setFocus();

					// With colNo -1, the column is found from the first selected row and the click
					// point. If no column contains the point, or nothing is selected, the listener
					// gets detail -1.
					if (colNo > -1) {

						Point pt = new Point(event.x, event.y);
						TableItem item = table.getItem(pt);
						if (item == null) {
							return;
						}

						Rectangle rect = item.getBounds(colNo);
						if (rect.contains(pt) == false) {
							return;
						}
						event.item = item;
					} else if (table.getSelection() != null && table.getSelection().length > 0) {
						TableItem item = table.getSelection()[0];
						event.item = item;
						if (item == null) {
							return;
						}

						Point pt = new Point(event.x, event.y);

						for (int i = 0; i < table.getColumnCount(); i++) {
							Rectangle rect = item.getBounds(i);
							if (rect.contains(pt)) {
								event.detail = i;
								listener.handleEvent(event);
								return;
							}
						}
					}

					event.detail = colNo;
					listener.handleEvent(event);

				}

			}
		});
	}
	
	/**
	 * The listener is returned so the caller can remove it with
	 * table.removeListener(SWT.MouseDown, ...).
	 */
	public Listener addTableClickEventReturnListener(final Table table, final int colNo, final Listener listener) {

		final TableEditor editor = new TableEditor(table);

		editor.horizontalAlignment = SWT.LEFT;
		editor.grabHorizontal = true;
		editor.minimumWidth = 50;
		
		final Listener editorListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				
				if (event.button != 1) {
					return;
				}

				table.setFocus();

				Point pt = new Point(event.x, event.y);
				TableItem item = table.getItem(pt);
				if (item == null) {
					return;
				}

				Rectangle rect = item.getBounds(colNo);
				if (rect.contains(pt)) {
					event.item = item;
					event.detail = colNo;
					listener.handleEvent(event);
				}
			}
		};
		
		// editor for single click
		table.addListener(SWT.MouseDown, editorListener);
		
		return editorListener;
	}

	public CCombo addTableCombo(final Table table, final int rowNo, final int colNo, int style, String[] texts, int selected)
	{
		return addTableCombo(table, table.getItem(rowNo), colNo, style, texts, selected);
	}

	public CCombo addTableCombo(final Table table, final TableItem item, final int colNo, int style, String[] texts, int selected)
	{
		return addTableCombo(table, item, colNo, style, texts, selected, null);
	}

	/**
	 * When Content is non-null it wins over selected, and selected is ignored.
	 */
	public CCombo addTableCombo(final Table table, final TableItem item, final int colNo, int style, String[] texts, int selected, String Content)
	{
		final TableEditor editor = new TableEditor(table);

		editor.horizontalAlignment = SWT.LEFT;
		editor.grabHorizontal = true;
		editor.minimumWidth = 300;

		final CCombo combo = new CCombo(table, SWT.BORDER | style);

		if(!currEnv.fRAP)
		{
			combo.setFont(SWTResourceManager.getFont(currEnv.fontName, currEnv.regularFontSize, SWT.NORMAL));
		}
		combo.setBackground(currEnv.colorMainBackground);

		if(texts != null)
		{
			combo.setItems(texts);
		}
		
		if(Content != null)
		{
			combo.setText(Content);
			if(currEnv.fRAP)
			{
				if (item != null && !item.isDisposed()) {
					item.setText(colNo, Content);
				}
				
				if(texts != null)
				{
					for(int n=0; n<texts.length; n++)
					{
						if(Content.equals(texts[n]))
						{
							combo.select(n);
							break;
						}
					}
				}
				else
				{
					// With no texts, Content becomes the only entry, at index 0.
					combo.add(Content);
					combo.select(0);
				}
			}
		}
		else if(selected > -1) 
		{
			if(currEnv.fRAP)
			{
				combo.select(selected);
				if(texts != null && Content==null)
				{
					// selected must be a valid index into texts.
					combo.setText(texts[selected]);
					if (item != null && !item.isDisposed()) {
						item.setText(colNo, texts[selected]);
					}
				}
			}
			else
			{
				// Outside RAP, the selection is applied on a later event-loop pass, after the
				// listeners below are attached and setEditor has run. The check covers the combo
				// being disposed before then.
				combo.getDisplay().timerExec(1, new Runnable() {
					
					@Override
					public void run() {
						if(!combo.isDisposed())
							combo.select(selected);
					}
				});
			}
		}		
		

		combo.addModifyListener(new ModifyListener() {
			public void modifyText(final ModifyEvent me) {
				CCombo combo = (CCombo) editor.getEditor();
				editor.getItem().setText(colNo, combo.getText());
				editor.layout();

				Event event = new Event();
				event.item = editor.getItem();
				event.detail = colNo;
				table.notifyListeners(SWT.Modify, event);
			}
		});

		// A press on the combo is passed to the table in table coordinates, so the table's click
		// listeners also see clicks on this cell. Focus then returns to the combo with all its
		// text selected.
		combo.addListener(SWT.MouseDown, new Listener() {
			@Override
			public void handleEvent(Event event) {

				if (event.button != 1) {
					return;
				}

				event.widget = table;
				Point combopoint = combo.toDisplay(event.x, event.y);
				Point tablepoint = table.toControl(combopoint);
				event.x = tablepoint.x;
				event.y = tablepoint.y;
				table.notifyListeners(SWT.MouseDown, event);
				combo.setFocus();
				combo.setSelection(new Point(0, combo.getText().length()));
			}
		});

		item.addDisposeListener(new DisposeListener() {

			@Override
			public void widgetDisposed(DisposeEvent e) {

				if (combo.isDisposed()) {
					return;
				}

				combo.dispose();
				editor.dispose();
			}
		});

		// Notifying Iconify on the item acts as a lookup: the event comes back with the combo in
		// widget and its TableEditor in data.
		item.addListener(SWT.Iconify, new Listener() {
			@Override
			public void handleEvent(Event event) {
				event.widget = combo;
				event.data = editor;
			}
		});

		editor.setEditor(combo, item, colNo);
		
		return combo;
	}
	
	public void addTableCheckList(Table table, final int rowNo, final int colNo, final int style, final String[] texts) {

		table.addListener(SWT.MouseDown, new Listener() {
			@Override
			public void handleEvent(Event event) {
				
				if (event.button != 1) {
					return;
				}
				
				Point pt = new Point(event.x, event.y);
				TableItem itemTable = table.getItem(pt);
				if (itemTable == null || table.indexOf(itemTable) != rowNo) {
					return;
				}
				
				Rectangle rect = itemTable.getBounds(colNo);
				if (rect.contains(pt)) {
					
					final Shell newShell = new Shell(table.getShell(), SWT.NONE);
					newShell.setLayout(new FillLayout());

					newShell.setLocation(table.toDisplay(rect.x, rect.y));
					
					final Tree tree = new Tree(newShell, 8456224);
					if(!currEnv.fRAP) tree.setFont(SWTResourceManager.getFont(currEnv.fontName, currEnv.regularFontSize, SWT.NORMAL));
					
					String selectedText = itemTable.getText(colNo);
					// The cell text is split on a literal comma, so "a,b" gives [a, b]. Entries
					// must match texts exactly, so "a, b" leaves b unchecked.
					List<String> testList = Arrays.asList(selectedText.split(Pattern.quote(",")));
					
					for(int i=0; i<texts.length; i++)
					{
						TreeItem tItem = new TreeItem(tree, SWT.NONE);
						tItem.setText(texts[i]);
						if(testList.contains(texts[i]))
						{
							tItem.setChecked(true);
						}
					}
					// The popup is as wide as the cell, and its height is capped at 200 px.
					newShell.setSize(rect.width, Math.min(200, tree.computeSize(SWT.DEFAULT, SWT.DEFAULT).y));
					tree.setFocus();
					
					tree.addListener(SWT.Selection, new Listener() {
						
						@Override
						public void handleEvent(Event e) {
							if (e.type == SWT.Selection && e.detail == SWT.CHECK) {
								
								// Checked entries are joined with commas in tree order, with no
								// spaces. If nothing is checked, the cell becomes empty.
								String selection = "";
								for( TreeItem tItem : tree.getItems() )
								{
									if(tItem.getChecked())
									{
										if(selection.isEmpty())
										{
											selection = tItem.getText();
										}
										else
										{
											selection +=","+tItem.getText();
										}
									}
								}
								if(!itemTable.isDisposed())
								{
									itemTable.setText(colNo, selection);

									Event event = new Event();
									event.item = itemTable;
									event.detail = colNo;
									table.notifyListeners(SWT.Modify, event);
								}
								return;
							}							
						}
					});
					
					tree.addFocusListener(new FocusListener() {
						public void focusGained(org.eclipse.swt.events.FocusEvent event) {
						}

						public void focusLost(org.eclipse.swt.events.FocusEvent event) {
									
							// Losing focus closes the popup, which ends the loop below.
							newShell.dispose();
					}});
					if(currEnv.fRAP)
					{
						//force the tree to lose focus if user clicks outside
						tree.addListener(SWT.MouseDown, new Listener() {

							@Override
							public void handleEvent(Event event) {
								
								if(event.x > 100)
								{
									newShell.dispose();
								}
								
							}
						});
					}

					newShell.open();
					// Nested event loop: this MouseDown handler does not return until the popup
					// shell is disposed.
					while (!newShell.isDisposed()) {
						if (!currEnv.mainDisplay.readAndDispatch()) {
							currEnv.mainDisplay.sleep();
						}
					}
				}
			}
		});
		
	}

	public void addTableItemIcon(final Table table, final TableItem itemIcon, final int colNo, final String GraphicName, final int pixels){

		final Image image = getImage(GraphicName, pixels);
		
		if(currEnv.fRAP)
		{
			itemIcon.setImage(colNo, image);
		}
		else
		{
			// Outside RAP, the image is painted rather than set on the item. A 16 px image in a 24
			// px row gets an offset of 4. An image taller than the row gets 0.
			table.addListener(SWT.PaintItem, new Listener() {
				@Override
				public void handleEvent(Event event) {
					if (itemIcon == (TableItem) event.item && event.index == colNo) {
						final Rectangle rect = image.getBounds();
						final int offset = Math.max(0, (event.height - rect.height) / 2);
						event.gc.drawImage(image, event.x, event.y + offset);
					}
				}
			});
		}
	}

	public void addTableItemToolTip(Table table, TableItem itemToolTip, int colNo, String toolTipText) {
		addTableItemToolTip(rightView, table, itemToolTip, colNo, toolTipText);
	}

	public void addTableItemToolTip(Composite dialog, final Table table, final TableItem itemToolTip, final int colNo, final String toolTipText) {
		table.addListener(SWT.MouseMove, new Listener() {
			@Override
			public void handleEvent(Event e) {
				Table table = (Table) e.widget;
				Point pt = new Point(e.x, e.y);
				
				TableItem item = table.getItem(pt);
	
				Rectangle rect = null;
				boolean over = false;
				
				// If the row has an image, only the image bounds count as hovering.
				if (item != null && item.equals(itemToolTip)) {
					rect = item.getBounds(colNo);
					if (item.getImage() != null) {
						rect = item.getImageBounds(colNo);
					}
					over = rect.contains(pt);
				}
			
				if (currEnv.fRAP) {
					if (over) {
						if (toolTipText.equals(table.getToolTipText()) == false) {
							table.setToolTipText(toolTipText);
						}
					} else {
						// The tooltip is cleared only if it is this one, so a tooltip set for
						// another cell is kept.
						if (toolTipText.equals(table.getToolTipText())) {
							table.setToolTipText(null);
						}
					}
				} else {
					if (over) {
						// Each mouse move over the cell creates a new ToolTip. Each one hides and
						// disposes itself after showPopUpInterval ms, 2000 by default.
						final ToolTip toolTip = new ToolTip(currEnv.mainShell, SWT.NONE);
						toolTip.setAutoHide(false);
						toolTip.setText(toolTipText);
	
						// The tip appears just below the cell, at 90% of its width. A cell at x 10
						// and 100 wide gives x 100.
						Point whereToShow = new Point(rect.x + (int) (rect.width * 0.9), rect.y + rect.height);
						toolTip.setLocation(table.toDisplay(whereToShow));
						toolTip.setVisible(true);
	
						toolTip.getDisplay().timerExec(showPopUpInterval, new Runnable() {
	
							@Override
							public void run() {
								toolTip.setVisible(false);
								toolTip.dispose();
							}
						});
	
					}
				}
			}
	
		});
	}

	public TableItem MakeTableItem(Table table, int Style, String[] texts)
	{
		return MakeTableItem(rightView, table, Style, -1, null, texts);
	}

	public TableItem MakeTableItem(Table table, int Style, int where, String[] texts)
	{
		return MakeTableItem(rightView, table, Style, where, null, texts);
	}

	public TableItem MakeTableItem(Table table, String Id, String[] texts)
	{
		return MakeTableItem(rightView, table, SWT.NONE, -1, Id, texts);
	}

	public TableItem MakeTableItem(Table table, int Style, String Id, String[] texts)
	{
		return MakeTableItem(rightView, table, Style, -1, Id, texts);
	}
	
	public TableItem MakeTableItem(Table table, int Style, int where, String Id, String[] texts)
	{
		return MakeTableItem(rightView, table, Style, where, Id, texts);
	}
	
	public TableItem MakeTableItem(Composite composite , Table table, int Style, String[] texts)
	{
		return MakeTableItem(composite, table, Style, -1, null, texts);
	}

	public TableItem MakeTableItem(Composite composite , Table table, int Style, String Id, String[] texts)
	{
		return MakeTableItem(composite, table, Style, -1, Id, texts);
	}

	public TableItem MakeTableItem(Composite composite , Table table, int Style, int where, String Id, String[] texts)
	{
		TableItem item;
		
		// A where above -1 inserts at that index; otherwise the row is appended.
		if(where > -1)
		{
			item = new TableItem(table, Style, where);
		}
		else
		{
			item = new TableItem(table, Style);			
		}
		if(!currEnv.fRAP)
		{
			item.setFont(SWTResourceManager.getFont(currEnv.fontName, currEnv.regularFontSize, SWT.NORMAL));
		}
		
		if(texts != null)
		{
			item.setText(texts);
		}
		// Id becomes the item's default data, which getTableItem matches. A null Id leaves the row
		// unfindable.
		item.setData(Id);
		
		return item;
	}
	
	/**
	 * Returns the first row whose data equals Id, or null if there is none. Id must not be null.
	 */
	public TableItem getTableItem(Table table, String Id)
	{
		for(TableItem item : table.getItems())
		{
			Object data = item.getData();
			if(data != null && Id.equals(data))
			{
				return item;
			}
		}
		return null;
	}
}

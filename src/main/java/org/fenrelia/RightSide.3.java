package org.fenrelia;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Builds and swaps the SWT controls of a view. Every control carries its Id string in getData(),
 * and the swap, lookup and tab-order code rely on that.
 */
public class RightSide {
	/**
	 * The environment is read once, when this object is created.
	 */
	private Environment currEnv = Dashboard.getEnvironment();
	public Composite rightView;
	public int gridCols;
	

	public CCombo MakeCombo(Composite composite, String[] Texts, int Style, int selected, String Id, int widthHint) {
		final CCombo combo = new CCombo(composite, SWT.BORDER | Style);
		if (!currEnv.fRAP) {
			combo.setFont(SWTResourceManager.getFont(currEnv.fontName, currEnv.regularFontSize, SWT.NORMAL));		
		}
		// The background colour is set only on Windows.
		if (System.getProperty("os.name").contains("Windows")) {
			combo.setBackground(currEnv.colorMainBackground);
		}
		if (Texts != null) {
			combo.setItems(Texts);
			// The selected index is applied only when items were given.
			combo.select(selected);
		}
		if (widthHint > 0) {
			if (currEnv.fRAP) {
				// The compound assignment truncates back to int. Example: 150 becomes 199.
				widthHint *= 1.33;
			}
			GridData gd1 = new GridData(SWT.FILL, 0, true, false);
			gd1.widthHint = widthHint;
			combo.setLayoutData(gd1);
		}
		combo.setData(Id);
		addRepaintTestListener(combo);
		addKeyListener(composite, combo);
		addTraverseListener(composite, combo);
		// the mouse wheel only changes the selection while the combo has the focus
		combo.addListener(SWT.MouseWheel, new Listener() {
			public void handleEvent(Event arg0) {
				arg0.doit = combo.isFocusControl();
			}
		});
		return combo;
	}

	public org.eclipse.swt.widgets.List MakeListBox(String[] Texts, int Style, String Id) {
		return MakeListBox(rightView, Texts, Style, Id, 0);
	}

	public org.eclipse.swt.widgets.List MakeListBox(Composite composite, String[] Texts, int Style, String Id) {
		return MakeListBox(composite, Texts, Style, Id, 0);
	}

	public org.eclipse.swt.widgets.List MakeListBox(Composite composite, String[] Texts, int Style, String Id, int colno) {
		org.eclipse.swt.widgets.List listBox = new org.eclipse.swt.widgets.List(composite, SWT.BORDER | Style);
		if (!currEnv.fRAP) {
			listBox.setFont(SWTResourceManager.getFont(currEnv.fontName, currEnv.regularFontSize, SWT.NORMAL));
		}
		// Unlike the combo, the background is set everywhere except Linux.
		if (!System.getProperty("os.name").contains("Linux")) {
			listBox.setBackground(currEnv.colorMainBackground);
		}
		if (Texts != null) {
			for (int i = 0; i < Texts.length; i++) {
				// Null entries are skipped, so list indices can differ from indices into Texts.
				if (Texts[i] != null) {
					listBox.add(Texts[i]);
				}
			}
		}
		listBox.setData(Id);
		GridData data = new GridData(SWT.FILL, SWT.TOP, true, false);
		// Defaults to three columns when colno is 0 or negative.
		data.horizontalSpan = colno > 0 ? colno : 3;
		listBox.setLayoutData(data);
		addKeyListener(composite, listBox);
		return listBox;
	}

	public void addRepaintTestListener(final Control control) {
		// Controls without an Id get no listener.
		if (control.getData() == null) {
			return;
		}
		Listener repaintTestListener = new Listener() {
			public void handleEvent(Event e) {
				Composite dialog = control.getParent();
				// Only parents other than rightView are resized here, and only while visible and
				// with style bit 4 set.
				if (dialog != rightView && dialog.isVisible() && (dialog.getStyle() & 4) != 0) {
					sizeDialog(dialog);
				}
				// Any resize or move of the control triggers the redraw test for its parent.
				if (dialogHasProblems(dialog)) {
					dialog.redraw();
				}
			}
		};
		control.addListener(SWT.Resize, repaintTestListener);
		control.addListener(SWT.Move, repaintTestListener);
	}

	public void addTraverseListener(final Composite composite, Control control) {
		control.addTraverseListener(new TraverseListener() {
			public void keyTraversed(TraverseEvent e) {
				if (e.detail != SWT.TRAVERSE_TAB_NEXT && e.detail != SWT.TRAVERSE_TAB_PREVIOUS) {
					return;
				}
				// Compacts the tab list in place. Each entry is copied to slot n first, and n only
				// advances for a kept control, so a skipped entry is overwritten by the next one.
				int size = composite.getTabList().length;
				Control[] controls = new Control[size];
				System.arraycopy(composite.getTabList(), 0, controls, 0, size);
				// keep only enabled controls with an Id that are not labels
				int n = 0;
				for (int i = 0; i < size; i++) {
					controls[n] = controls[i];
					if (controls[i].getData() == null || controls[i].getClass().equals(CLabel.class) || !controls[i].getEnabled()) {
						continue;
					}
					n++;
				}
				size = n;
				int i;
				// Finds the position of the control that received Tab among the kept controls.
				for (i = 0; i < size && !e.widget.equals(controls[i]); i++) {
					;
				}
				// Tab on the last kept control wraps to the first, and Shift-Tab on the first
				// wraps to the last.
				if (e.detail == SWT.TRAVERSE_TAB_NEXT && i == size - 1) {
					controls[0].setFocus();
				} else if (e.detail == SWT.TRAVERSE_TAB_NEXT) {
					controls[i + 1].setFocus();
				} else if (e.detail == SWT.TRAVERSE_TAB_PREVIOUS && i == 0) {
					controls[size - 1].setFocus();
				} else if (e.detail == SWT.TRAVERSE_TAB_PREVIOUS) {
					controls[i - 1].setFocus();
				}
				// Cancels SWT's own traversal so it cannot move focus a second time or land on a
				// skipped control.
				e.doit = false;
			}
		});
	}

	public Listener MouseListener() {
		return new Listener() {
			public void handleEvent(Event event) {
				// Only MouseEnter is handled, and the hand cursor is not reset by this listener.
				switch (event.type) {
				case SWT.MouseEnter:
					Control w = (Control) event.widget;
					w.setCursor(SWTResourceManager.getCursor(SWT.CURSOR_HAND));
				}
			}
		};
	}

	
	public void changeControlToFiller(CLabel control) {
		changeControlToFiller(rightView, control);
	}

	public void changeControlToFiller(Composite composite, String Id) {
		CLabel control = (CLabel) getControl(composite, Id);
		if (control != null) {
			changeControlToFiller(composite, control);
		}
	}
	
	/**
	 * The Id moves to the filler. moveAbove puts the new control at the old one's position in the
	 * layout order before the old one is disposed. layout(true) then reflows the grid.
	 */
	public void changeControlToFiller(Composite composite, CLabel control) {
		CLabel newFiller = MakeFiller(composite);
		newFiller.setData(control.getData());
		newFiller.moveAbove(control);
		control.dispose();
		composite.layout(true);
	}

	public void changeControlToInfo(CLabel control, String infoText) {
		changeControlToInfo(rightView, control, infoText);
	}

	public void changeControlToInfo(Composite composite, String Id, String infoText) {
		changeControlToInfo(composite, Id, infoText, null);
	}

	public void changeControlToInfo(Composite composite, String Id, String infoText, String graphic) {
		CLabel control = (CLabel) getControl(composite, Id);
		if (control != null) {
			changeControlToInfo(composite, control, infoText, graphic);
		}
	}

	public void changeControlToInfo(Composite composite, CLabel control, String infoText) {
		changeControlToInfo(composite, control, infoText, null);
	}
	

	public void changeControlToInfo(Composite composite, CLabel control, String infoText, String graphic) {
		// Keeps the old control's Id. A null graphic uses MakeInfo's default image at size 20.
		CLabel newInfo;
		if (graphic == null) {
			newInfo = MakeInfo(composite, infoText, (String) control.getData());
		} else {
			newInfo = MakeInfo(composite, infoText, (String) control.getData(), graphic, 20);
		}
		newInfo.moveAbove(control);
		control.dispose();
		composite.layout(true);
	}

	public Text changeControlToEdit(Control control) {
		Text edit = MakeEdit(control.getParent(), "", SWT.NONE, (String) control.getData());
		// Reuses the old layout data, so the edit takes over the same grid cell.
		edit.setLayoutData(control.getLayoutData());
		edit.moveAbove(control);
		// Modify listeners registered on the parent are attached to the new edit as well.
		for (final Listener listenerModify : control.getParent().getListeners(SWT.Modify)) {
			edit.addListener(SWT.Modify, listenerModify);
		}
		control.dispose();
		edit.getParent().layout(true);
		return edit;
	}

	public CLabel changeControlToLabel(Control control, String Text) {
		return changeControlToLabel(rightView, control, Text);
	}

	public CLabel changeControlToLabel(Composite composite, Control control, String Text) {
		// The new label spans three grid columns and keeps the old Id.
		CLabel newLabel = MakeLabel(composite, Text, SWT.NONE, 3, (String) control.getData());
		newLabel.moveAbove(control);
		control.dispose();
		composite.layout(true);
		return newLabel;
	}

	public CLabel changeControlToPush(Control control, String Text, String GraphicName, Listener clickListener) {
		return changeControlToPush(rightView, control, Text, GraphicName, clickListener);
	}

	public CLabel changeControlToPush(Composite composite, String Id, String Text, String GraphicName, Listener clickListener) {
		CLabel control = (CLabel) getControl(composite, Id);
		if (control != null) {
			return changeControlToPush(composite, control, Text, GraphicName, clickListener);
		}
		return null;
	}

	public CLabel changeControlToPush(Composite composite, Control control, String Text, String GraphicName, Listener clickListener) {
		// The push is created flat with no Id and then given the old control's Id.
		CLabel newPush = MakePush(composite, Text, GraphicName, SWT.FLAT, clickListener, null);
		newPush.setData(control.getData());
		newPush.moveAbove(control);
		control.dispose();
		composite.layout(true);
		return newPush;
	}

	public Button MakeCheck(String Text, boolean Checked, String Id) {
		return MakeCheck(rightView, Text, SWT.NONE, Checked, Id, 0);
	}

	public Button MakeCheck(String Text, int textStyle, boolean Checked, String Id) {
		return MakeCheck(rightView, Text, textStyle, Checked, Id, 0);
	}

	public Button MakeCheck(Composite composite, String Text, String Id) {
		return MakeCheck(composite, Text, SWT.NONE, false, Id, 0);
	}

	public Button MakeCheck(Composite composite, String Text, int textStyle, String Id) {
		return MakeCheck(composite, Text, textStyle, false, Id, 0);
	}

	public Button MakeCheck(Composite composite, String Text, String Checked, String Id) {
		// Checked must not be null. Only the exact string "true" selects the box.
		return MakeCheck(composite, Text, SWT.NONE, Checked.equals("true"), Id, 0);
	}

	public Button MakeCheck(Composite composite, String Text, int textStyle, String Checked, String Id) {
		return MakeCheck(composite, Text, textStyle, Checked.equals("true"), Id, 0);
	}

	public Button MakeCheck(Composite composite, String Text, boolean Checked, String Id) {
		return MakeCheck(composite, Text, SWT.NONE, Checked, Id, 0);
	}

	public Button MakeCheck(Composite composite, String Text, int textStyle, boolean Checked, String Id) {
		return MakeCheck(composite, Text, textStyle, Checked, Id, 0);
	}

	public Button MakeCheck(Composite composite, String Text, boolean Checked, String Id, int width) {
		return MakeCheck(composite, Text, SWT.NONE, Checked, Id, width);
	}

	public Button MakeCheck(Composite composite, String Text, int textStyle, boolean Checked, String Id, int width) {
		Button Check = new Button(composite, SWT.CHECK);
		if (Text != null) {
			Check.setText(Text);
		}
		if (!currEnv.fRAP) {
			Check.setFont(SWTResourceManager.getFont(currEnv.fontName, currEnv.regularFontSize, textStyle));
		}
		Check.setSelection(Checked);
		// Width is applied only when positive, scaled by 1.33 under RAP like the combo.
		if (width > 0) {
			if (currEnv.fRAP) {
				width *= 1.33;
			}
			GridData data = new GridData(SWT.FILL, 0, true, false);
			data.widthHint = width;
			Check.setLayoutData(data);
		}
		Check.setData(Id);
		addTraverseListener(composite, Check);
		return Check;
	}

	public ProgressBar MakeProgressBar(int style, int span, String Id) {
		return MakeProgressBar(rightView, style, span, Id, true, 0);
	}

	public ProgressBar MakeProgressBar(Composite composite, int style, int span, String Id) {
		return MakeProgressBar(composite, style, span, Id, true, 0);
	}

	public ProgressBar MakeProgressBar(Composite composite, int style, int span, String Id, boolean visible) {
		return MakeProgressBar(composite, style, span, Id, visible, 0);
	}

	public ProgressBar MakeProgressBar(Composite composite, int style, int span, String Id, boolean visible, int width) {
		ProgressBar progressBar = new ProgressBar(composite, style);
		// Any positive span lays the bar across three columns and ignores width. Width only
		// applies when span is 0 or less.
		if (span > 0) {
			GridData gd1 = new GridData(GridData.FILL_HORIZONTAL);
			gd1.horizontalSpan = 3;
			progressBar.setLayoutData(gd1);
		} else if (width > 0) {
			if (currEnv.fRAP) {
				width *= 1.33;
			}
			GridData gd1 = new GridData(GridData.FILL_HORIZONTAL);
			gd1.widthHint = width;
			progressBar.setLayoutData(gd1);
		}
		progressBar.setVisible(visible);
		progressBar.setData(Id);
		return progressBar;
	}

	public CLabel MakeFiller(String Id) {
		CLabel filler = new CLabel(rightView, SWT.NONE);
		// The empty image gives the filler a fixed 20-pixel footprint so the grid cell is not
		// zero-sized.
		setImageToControl(filler, "empty.png", 20);
		filler.setData(Id);
		return filler;
	}

	public CLabel MakeFiller(int width) {
		CLabel filler = new CLabel(rightView, SWT.NONE);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		// This filler has no image and grows horizontally, but is never narrower than width.
		gd.minimumWidth = width;
		filler.setLayoutData(gd);
		return filler;
	}

	public CLabel MakeFiller() {
		CLabel filler = new CLabel(rightView, SWT.NONE);
		setImageToControl(filler, "empty.png", 20);
		return filler;
	}

	public CLabel MakeFiller(Composite composite, int width) {
		CLabel filler = new CLabel(composite, SWT.NONE);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.minimumWidth = width;
		filler.setLayoutData(gd);
		return filler;
	}

	public CLabel MakeFiller(Composite composite) {
		CLabel filler = new CLabel(composite, SWT.NONE);
		setImageToControl(filler, "empty.png", 20);
		return filler;
	}

	public CLabel MakeFiller(Composite composite, String Id) {
		CLabel filler = new CLabel(composite, SWT.NONE);
		setImageToControl(filler, "empty.png", 20);
		filler.setData(Id);
		return filler;
	}

	public CLabel MakeFiller(Composite composite, String grafic, int size) {
		CLabel filler = new CLabel(composite, SWT.NONE);
		setImageToControl(filler, grafic, size);
		return filler;
	}

	public CLabel MakeInfo(String infoText) {
		return MakeInfo(rightView, infoText, null, "idea_20x20.png", 20);
	}

	public CLabel MakeInfo(String infoText, String Id) {
		return MakeInfo(rightView, infoText, Id, "idea_20x20.png", 20);
	}

	public CLabel MakeInfo(Composite composite, String infoText) {
		return MakeInfo(composite, infoText, null, "idea_20x20.png", 20);
	}

	public CLabel MakeInfo(Composite composite, String infoText, String Id) {
		return MakeInfo(composite, infoText, Id, "idea_20x20.png", 20);
	}

	public CLabel MakeInfo(Composite composite, String infoText, String Id, int size) {
		return MakeInfo(composite, infoText, Id, "idea_20x20.png", size);
	}

	public CLabel MakeInfo(Composite composite, String infoText, String Id, String graphic, int size) {
		CLabel info = new CLabel(composite, SWT.NONE);
		setImageToControl(info, graphic, size);
		// infoText must not be null. An empty text leaves the label without a tooltip.
		if (!infoText.isEmpty()) {
			info.setToolTipText(infoText);
		}
		// Id may be null, as the shorter overloads pass.
		info.setData(Id);
		return info;
	}

	public void setInfoText(String Id, String infoText) {
		CLabel info = (CLabel) getControl(rightView, Id);
		if (info != null) {
			setInfoText(info, infoText);
		}
	}

	public void setInfoText(Composite composite, String Id, String infoText) {
		CLabel info = (CLabel) getControl(composite, Id);
		if (info != null) {
			setInfoText(info, infoText);
		}
	}

	public void setInfoText(CLabel info, String infoText) {
		info.setToolTipText(infoText);
	}

	public Table MakeTable(int Style, int[] widths) {
		// Overloads without a span use gridCols, so the table fills the whole grid row.
		return MakeTable(rightView, Style, widths, gridCols, null);
	}

	public Table MakeTable(int Style, int[] widths, int spanGrid) {
		return MakeTable(rightView, Style, widths, spanGrid, null);
	}

	public Table MakeTable(Composite composite, int Style, int[] widths, int spanGrid) {
		return MakeTable(composite, Style, widths, spanGrid, null);
	}

	public Table MakeTable(Composite composite, int Style, int[] widths, int spanGrid, String Id) {
		Table table = new Table(composite, Style);
		if (!currEnv.fRAP) {
			table.setFont(SWTResourceManager.getFont(currEnv.fontName, currEnv.regularFontSize, SWT.NORMAL));
		}
		if (!System.getProperty("os.name").toUpperCase().contains("LINUX")) {
			table.setBackground(currEnv.colorMainBackground);
		}
		table.setData(Id);
		// One left-aligned column per entry, with the given pixel width.
		for (int i = 0; i < widths.length; i++) {
			TableColumn tc = new TableColumn(table, SWT.LEFT);
			tc.setWidth(widths[i]);
		}
		if (spanGrid > 0) {
			// The table is centred without fill or headers. With spanGrid 0 or less no layout data
			// is set.
			table.setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, false, spanGrid, 1));
		}
		addKeyListener(composite, table);
		return table;
	}

	public Table MakeTable(int Style, String[] headers) {
		return MakeTable(rightView, Style, headers, gridCols, null);
	}

	public Table MakeTable(int Style, String[] headers, String Id) {
		return MakeTable(rightView, Style, headers, gridCols, Id);
	}

	public Table MakeTable(int Style, String[] headers, int spanGrid) {
		return MakeTable(rightView, Style, headers, spanGrid, null);
	}

	public Table MakeTable(Composite composite, int Style, String[] headers) {
		return MakeTable(composite, Style, headers, 0, null);
	}

	public Table MakeTable(Composite composite, int Style, String[] headers, int spanGrid) {
		return MakeTable(composite, Style, headers, spanGrid, null);
	}

	public Table MakeTable(Composite composite, int Style, String[] headers, int spanGrid, String Id) {
		Table table = new Table(composite, Style);
		if (!System.getProperty("os.name").toUpperCase().contains("LINUX")) {
			table.setBackground(currEnv.colorMainBackground);
		}
		table.setData(Id);
		// Header tables fill their cell in both directions. spanGrid 0 or less leaves layout data
		// unset.
		table.setHeaderVisible(true);
		for (int i = 0; i < headers.length; i++) {
			TableColumn column = new TableColumn(table, SWT.NONE);
			column.setText(headers[i]);
		}
		if (spanGrid > 0) {
			table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, spanGrid, 1));
		}
		addKeyListener(composite, table);
		return table;
	}

	public void addTableColumn(Table table, String header) {
		TableColumn column = new TableColumn(table, SWT.NONE);
		column.setText(header);
	}

	public void sizeTable(final Table table, int width) {
		for (int i = 0; i < table.getColumnCount(); i++) {
			table.getColumn(i).pack();
		}
		table.layout();
		table.getParent().layout();
		// Only grows columns, never shrinks them. The extra width is split evenly with integer
		// division, and the remainder is dropped. Example: width 400, packed 310 and 3 columns
		// give 30 more each.
		int missingWidth = width - table.computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
		if (missingWidth > 0) {
			missingWidth = missingWidth / table.getColumnCount();
			for (int i = 0; i < table.getColumnCount(); i++) {
				table.getColumn(i).setWidth(table.getColumn(i).getWidth() + missingWidth);
			}
		} else {
			return;
		}
	}

	public void sizeTable(Table table, double[] sizes) {
		sizeTable(table, sizes, false);
	}

	public void sizeTable(final Table table, final double[] sizes, boolean fColumnsResizeable) {
		for (int i = 0; i < table.getColumnCount(); i++) {
			table.getColumn(i).pack();
			table.getColumn(i).setResizable(fColumnsResizeable);
		}
		final Composite dialog = table.getParent();	    
		// sizes greater than 1 are fixed pixel widths, smaller ones are shares of the remaining width
		dialog.addListener(SWT.Paint, new Listener() {
			public void handleEvent(final Event e) {
				// Removes itself first, so the initial sizing runs only on the first paint of the
				// parent.
				dialog.removeListener(SWT.Paint, this);
				if (dialog.isDisposed())
					return;
				if (table.isDisposed())
					return;
				Rectangle area = table.getClientArea();
				// Before the first layout the client area can be 0 wide, so the table's preferred
				// width is used instead.
				int width = area.width > 0 ? area.width : table.computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
				for (int i = 0; i < sizes.length; i++) {
					if (sizes[i] > 1) {
						table.getColumns()[i].setWidth((int) sizes[i]);
						width -= sizes[i];
					}
				}
				for (int i = 0; i < sizes.length; i++) {
					if (sizes[i] < 1) {
						table.getColumns()[i].setWidth((int) (width * sizes[i]));
					}
				}
			}
		});
		final Listener layoutTable = new Listener() {
			public void handleEvent(Event event) {
				if (table == null || table.isDisposed()) {
					return;
				}
				Rectangle area = table.getClientArea();
				if (area.width == 0) {
					return;
				}
				int width = area.width - table.computeTrim(0, 0, 0, 0).width;
				ScrollBar vBar = table.getVerticalBar();
				if (vBar != null) {
					width -= vBar.getSize().x;
					Point size = table.computeSize(SWT.DEFAULT, SWT.DEFAULT);
					if (size.y > area.height + table.getHeaderHeight()) {
						// Subtract the scrollbar width from the total column
						// width if a vertical scrollbar will be required
						Point vBarSize = vBar.getSize();
						width -= vBarSize.x;
					}
				}
				Point oldSize = table.getSize();
				// Columns are only reassigned while the table's outer width differs from its
				// client width.
				if (oldSize.x != area.width) {
					for (int i = 0; i < sizes.length; i++) {
						if (sizes[i] > 1) {
							table.getColumns()[i].setWidth((int) sizes[i]);
							width -= sizes[i];
						}
					}
					for (int i = 0; i < sizes.length; i++) {
						if (sizes[i] < 1) {
							table.getColumns()[i].setWidth((int) (width * sizes[i]));
						}
					}
				}
				// Outside Windows the table height is set from its rows. Example: header 25, row
				// 20 and 4 items give 25 + 80 + 8 = 113. One item adds 5 instead, and an empty
				// table takes the parent's preferred height.
				if (!System.getProperty("os.name").contains("Windows")) {
					Point size = table.computeSize(SWT.DEFAULT, SWT.DEFAULT);
					if (table.getItemCount() > 1) {
						size.y = table.getHeaderHeight() + table.getItem(0).getBounds().height * table.getItemCount() + table.getItemCount() * 2;
					} else if (table.getItemCount() == 1) {
						size.y = table.getHeaderHeight() + table.getItem(0).getBounds().height + 5;
					} else {
						size.y = table.getParent().computeSize(SWT.DEFAULT, SWT.DEFAULT, true).y;
					}
					table.setSize(size);
					table.getParent().layout(true);
				}
			}
		};
		// Once the table is disposed, the listener removes itself on the next resize.
		dialog.addControlListener(new ControlAdapter() {
			public void controlResized(ControlEvent e) {
				if (table.isDisposed()) {
					dialog.removeControlListener(this);
					return;
				}
				// Defers the relayout by 1 ms, so it runs after the resize has been processed and
				// the client area reports the new size.
				table.getDisplay().timerExec(1, new Runnable() {
					public void run() {
						layoutTable.handleEvent(new Event());
					}
				});
			}
		});
		table.layout();
		table.getParent().layout();
		// Runs the same relayout once after the initial layout.
		table.getDisplay().timerExec(1, new Runnable() {
			public void run() {
				layoutTable.handleEvent(new Event());
			}
		});
	}

	public void addTableEditor(Table table, int colNo) {
		addTableEditor(table, SWT.NONE, null, colNo, null);
	}

	public void addNumericTableEditor(Table table, int colNo) {
		// The numeric variant adds the listener from getNumericVerifyListener to the same editor
		// setup.
		addTableEditor(table, SWT.NONE, null, colNo, getNumericVerifyListener());
	}

	public void addTableEditor(Table table, int rowNo, int colNo) {
		// A single row is passed as a one-element array, while the column-wide overloads pass
		// null.
		addTableEditor(table, SWT.NONE, new int[] { rowNo }, colNo, null);
	}

	public void addNumericTableEditor(Table table, int rowNo, int colNo) {
		addTableEditor(table, SWT.NONE, new int[] { rowNo }, colNo, getNumericVerifyListener());
	}
}

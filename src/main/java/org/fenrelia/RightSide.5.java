package org.fenrelia;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolTip;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.wb.swt.SWTResourceManager;

public class RightSide
{
	/**
	 * Read once when the object is created. The static getImage reads the environment on every
	 * call instead.
	 */
	private Environment		currEnv = Dashboard.getEnvironment();

	public Composite		rightView;

	/**
	 * Milliseconds a tree item tooltip stays visible.
	 */
	public int				showPopUpInterval = 2000;
	
	/**
	 * Splits Text across this row and the rows below it so each part fits the column. Under RAP it
	 * wraps at once. Otherwise it wraps on the row's first MeasureItem event, when a GC with the
	 * table's font is available.
	 */
	public void setTableItemMultiLineText(Table table, TableItem tableitem, int ColNo, int ColSize, String Text)
	{
		if (currEnv.fRAP)
		{
			tableitem.setText(ColNo, Text);
			GC gc = new GC(table.getDisplay());
			Point size = gc.textExtent(Text); 
			// The usable width is 95% of the column, for example ColSize 200 gives 190 pixels.
			int checkSize = (int) (ColSize * 0.95);
			
			if (size.x > checkSize)
			{
				int start = table.indexOf(tableitem);
				int end = table.getItemCount();
				TableItem item = tableitem;
                String itemtext = Text; 
                
				// Column 1 of every later row is cleared first, so text from an earlier, longer
				// wrap does not stay behind in reused rows.
				if (start < end)
					for (int i = start + 1; i < end; i++)
						table.getItem(i).setText(1, "");
				
				if (size.x < checkSize)
				{
					item.setText(1, itemtext);
					return;
				}
				
				start = table.indexOf(tableitem) + 1;
                
	            while (size.x > checkSize)
    	        {
        	    	String work = new String("");
    	    		size.x = 0;
	    	    	
	            	while (size.x <= checkSize)
	            	{
	            		work = work + itemtext.substring(0,1);
	            		itemtext = itemtext.substring(1);
	            		size = gc.textExtent(work); 
	            	}
	            	
                    work = work.trim();
                    int breakLen = work.length();
                    
                    while (breakLen > 0)
                    {
                   		// Lines break after a space, ';', ',' or '='. The break character stays at
                   		// the end of the line just written.
                   		if (work.charAt(breakLen - 1) == ' ' 
                    	||  work.charAt(breakLen - 1) == ';'
                    	||  work.charAt(breakLen - 1) == ','
                    	||  work.charAt(breakLen - 1) == '=')
                    	{
                    		break;
                    	}
                    	breakLen--;
                    }
	                if (breakLen > 0)
	                {
	                	// The characters after the break point go back to the front of the
	                	// remaining text for the next line.
	                	itemtext = work.substring(breakLen) + itemtext;
	                	itemtext = itemtext.trim();
	                	work = work.substring(0, breakLen);
	                	work = work.trim();
	                } 
	                
	                item.setText(1, work);
               		if (itemtext.trim().isEmpty())
               			break;
	                // Rows below the original are reused before new rows are added. Continuation
	                // lines always go to column 1, whatever ColNo is.
	                if (start < end)
	                	item = table.getItem(start);
	                else
		                item = MakeTableItem(table, SWT.None, new String[]{"",""});
	                
	                start++;
	                    
	                size = gc.textExtent(itemtext); 
    	        };
            	
	            if (!itemtext.isEmpty())
	            {
	            	item.setText(1, itemtext);
	            }
	            
	            table.pack(true);
				table.getParent().layout();

			}
		}
		else table.addListener(SWT.MeasureItem, new Listener()
		{
	        public void handleEvent(Event event)
	        {
	            TableItem item = (TableItem) event.item;
	            // The guard on column 1 being empty makes the wrap run once: after the first pass
	            // writes column 1, later MeasureItem events for this item return here.
	            if (item != tableitem || event.index != ColNo || !item.getText(1).isEmpty())
	                return;
	            
	           	String itemtext = Text; 
                Point size = event.gc.textExtent(itemtext);
               	int checkSize = (int) (ColSize * 0.95);
    	    	
                if (size.x < checkSize)
                {
                	item.setText(1, itemtext);
                	return;
                }
                
	            while (size.x > checkSize)
    	        {
        	    	String work = new String("");
    	    		size.x = 0;
	    	    	
	            	// The outer loop only runs while the remaining text is wider than checkSize,
	            	// so this loop passes the width before it runs out of characters.
	            	while (size.x <= checkSize)
	            	{
	            		work = work + itemtext.substring(0,1);
	            		itemtext = itemtext.substring(1);
	            		size = event.gc.textExtent(work); 
	            	}
	            	
                    int breakLen = work.length();
                    
                    while (breakLen > 0)
                    {
                    	if (work.substring(breakLen - 1, breakLen).equals(" "))
                    		break;
                    	breakLen--;
                    }
	                // With no space in the chunk, the word is extended to the next space and kept
	                // whole, so that line may be wider than the column.
	                if (breakLen <= 0)
	                {
	                	while (!itemtext.isEmpty() && !itemtext.substring(0, 1).equals(" "))
	                	{
    		            	work = work + itemtext.substring(0,1);
	                		itemtext = itemtext.substring(1);
	                	}
	                }
	                else
	                {
	                	itemtext = work.substring(breakLen) + itemtext;
	                	// The tail after the space goes back into the remaining text, and the
	                	// space itself is dropped from the line.
	                	work = work.substring(0, breakLen - 1);
	                }
	                
	                item.setText(1, work);
               		if (itemtext.trim().isEmpty())
               			break;
	                // This path always appends new rows and does not reuse existing ones.
	                item = MakeTableItem(table, SWT.None, new String[]{"",""});
	                size = event.gc.textExtent(itemtext); 
    	        };
            	item.setText(1, itemtext);
				table.pack(true);
				table.getParent().layout();
        		// When the table's parent sits directly in a BOSExpandBar, only the expand item
        		// whose control is that parent gets setHeight(-1).
        		if (table.getParent().getParent().getClass().equals(BOSExpandBar.class))
        		{
        			Composite dialog = table.getParent();
                	BOSExpandBar bar = (BOSExpandBar) dialog.getParent();
                	if (bar != null && !bar.isDisposed())
            			for (BOSExpandItem expItem : bar.getItems())
            				if (expItem != null && !expItem.isDisposed() && expItem.getControl() != null)
            					if (expItem.getControl().equals(dialog))
            						expItem.setHeight(-1);
            	}
	         }
	    });
	}

	public void setImageToControl(Composite composite, String Id, String GraphicName, int pixels)
	{
		CLabel label = (CLabel) getControl(composite, Id);
		if (label != null)
			label.setImage(getImage(GraphicName, pixels));
	}
	
	public void setImageToControl(String Id, String GraphicName, int pixels, boolean grayed)
	{
		CLabel label = (CLabel) getControl(Id);
		if (label != null)
			label.setImage(getImage(GraphicName, pixels, grayed));
	}
	
	public void setImageToControl(Composite composite, String Id, String GraphicName, int pixels, boolean grayed)
	{
		CLabel label = (CLabel) getControl(composite, Id);
		if (label != null)
			label.setImage(getImage(GraphicName, pixels, grayed));
	}
	
	public void setImageToControl(CLabel control, String GraphicName, int pixels)
	{
		control.setImage(getImage(GraphicName, pixels));
	}
	
	public void setImageToControl(CLabel control, String GraphicName, int pixels, boolean grayed)
	{
		control.setImage(getImage(GraphicName, pixels, grayed));
	}
	
	public static Image getImage(String GraphicName)
	{
		return getImage(GraphicName, 0, false);
	}
	
	public static Image getImage(String GraphicName, boolean grayed)
	{
		return getImage(GraphicName, 0, grayed);
	}
	
	public static Image getImage(String GraphicName, int pixels)
	{
		return getImage(GraphicName, pixels, false);
	}
	
	public static Image getImage(String GraphicName, int pixels, boolean grayed)
	{
		Environment currEnv = Dashboard.getEnvironment();
		Image rawImage = SWTResourceManager.getImage(Dashboard.class, "img/" + GraphicName);
		
	    // Cache key is name, width and gray flag, for example "save.png+20+false". With pixels <=
	    // 0 the raw image width is used, so an unscaled request and a request at the native width
	    // share one entry.
	    String ImageId = String.format("%s+%d+%s", GraphicName,pixels > 0 ? pixels : rawImage.getBounds().width, grayed ? "true" : "false");
		
	    // Cached images are shared by every caller, so callers must not dispose what this returns.
	    Image image = currEnv.imageMap.get(ImageId);
		if (image != null)
			return image;
		
	    // Works on a copy, so the image held by SWTResourceManager is never disposed here.
	    image = new Image(Display.getDefault(), rawImage, SWT.None) ;
	    
	    if (pixels > 0 && image.getBounds().width != pixels)
	    {
            ImageData imgData = image.getImageData();
            image.dispose();
            // Scales to a square of pixels by pixels, whatever the source proportions.
            imgData = imgData.scaledTo(pixels, pixels);
	        image = new Image(Display.getDefault(), imgData);
	        // Grayed images skip the IconColors colorizing.
	        if (grayed)
	        {
	            Image newImage = new Image(Display.getDefault(), image , SWT.IMAGE_GRAY);
	            image.dispose();
	            image = newImage;
	        }
	        else
	        {
	        	imgData = colorizeImage(imgData, currEnv.IconColors);
	        	Image newImage = new Image(Display.getDefault(), imgData);
	            image.dispose();
	            image = newImage;
	        }
	    }
	    else
	    {
	    	if (grayed)
	        {
	            Image newImage = new Image(Display.getDefault(), image , SWT.IMAGE_GRAY);
	            image.dispose();
	            image = newImage;
	        }
	    	else
	        {
	            Image newImage = colorizeImage(image, currEnv.IconColors);
	            image.dispose();
	            image = newImage;
	        }
	    }
		
	    currEnv.imageMap.put(ImageId, image);
	    return image;
	}
	
	public void setImageToTreeItem(TreeItem treeItem, String GraphicName, int pixels, boolean grayed)
	{
		if (treeItem.isDisposed())
			return;
		
		treeItem.setImage(getImage(GraphicName, pixels, grayed));
	}
	
	public void setImageToTreeItem(TreeItem treeItem, Image image)
	{
		if (treeItem.isDisposed())
			return;
		
		treeItem.setImage(image);
	}
	
	public void setImageToTreeItem(TreeItem treeItem, String GraphicName, int pixels)
	{
		if (treeItem.isDisposed())
			return;
		
		treeItem.setImage(getImage(GraphicName, pixels, false));
	}

	public void setTreeCounters(TreeItem treeItem)
	{
		setTreeCounters(treeItem, false, 0);
	}

	public void setTreeCounters(TreeItem treeItem, int correction)
	{
		setTreeCounters(treeItem, false, correction);
	}
	
	/**
	 * Children are always labelled. The item itself is labelled only when setOnTopTree is set. For
	 * example, 5 children with correction 1 append " [4]". A count of zero or less stops here and
	 * skips the children too. Each call appends another counter to the text.
	 */
	public void setTreeCounters(TreeItem treeItem, boolean setOnTopTree, int correction)
    {
    	int count = treeItem.getItemCount() - correction;
    	if (count <= 0)
    		return;

    	if (setOnTopTree)
    		treeItem.setText(treeItem.getText() + " [" + Integer.toString(count) + "]");

    	for (TreeItem child : treeItem.getItems())
    		setTreeCounters(child, true, correction);
    }
	
	public void addTreeItemToolTip(final TreeItem itemToolTip, final String toolTipText)
	{
		final Tree tree = itemToolTip.getParent();
		
		// The listener is kept on the item under "TreeItemToolTip", so a repeat call replaces the
		// old hover listener instead of stacking another one. Null text only removes it.
		Listener listener = (Listener) itemToolTip.getData("TreeItemToolTip");
		if (listener != null)
			tree.removeListener (SWT.MouseHover, listener);
		
		if (toolTipText == null)
			return;
		
		listener = new Listener () 
			{
				public void handleEvent(Event e)
				{
					// The hover listener lives on the tree, so it unhooks itself once its item is
					// gone.
					if (itemToolTip.isDisposed())
					{
						tree.removeListener (SWT.MouseHover, this);
						return;
					}

					Tree tree = (Tree) e.widget;
				    Point pt = new Point(e.x, e.y);
				    TreeItem item = tree.getItem(pt);

				    if (item != null && item.equals(itemToolTip))
					{   
						Rectangle rect = item.getBounds ();
						if(rect.contains(pt))
						{ 
					        final ToolTip toolTip = new ToolTip (currEnv.mainShell, SWT.None);
	    					// Auto-hide is off. The timer below hides and disposes the tooltip
	    					// after showPopUpInterval milliseconds.
	    					toolTip.setAutoHide(false);
					        toolTip.setText (toolTipText);
							// Shown under the item, at 90% of its width.
							Point whereToShow = new Point (rect.x + (int) (rect.width * 0.9) , rect.y + rect.height);
							toolTip.setLocation (tree.toDisplay (whereToShow));
						    toolTip.setVisible(true);

					        toolTip.getDisplay().timerExec(showPopUpInterval, new Runnable() 
					        	{
						            public void run() 
						            {
				    					toolTip.setVisible(false);
					    		        toolTip.dispose ();
						            }
						        });
						};
				    }
				}
			};
			
		tree.addListener (SWT.MouseHover, listener);
		itemToolTip.setData("TreeItemToolTip", listener);

		itemToolTip.addListener (SWT.Dispose, new Listener() {
			public void handleEvent(Event event) 
			{
			    Listener listener = (Listener) itemToolTip.getData("TreeItemToolTip");
			    tree.removeListener (SWT.MouseHover, listener);
			}
		});
	}
	
	public boolean enableControl(Composite composite, String Id, boolean fOn)
	{
		Control control = getControl(composite, Id);
		if (control != null)
			enableControl(control, fOn, null);
		return fOn;
	}
	
	public boolean enableControl(Composite composite, String Id, boolean fOn, String GraphicName)
	{
		Control control = getControl(composite, Id);
		if (control != null)
			enableControl(control, fOn, GraphicName);
		return fOn;
	}
	
	public boolean enableControl(Control control, boolean fOn)
	{
		enableControl(control, fOn, null);
		return fOn;
	}
	
	public boolean enableControl(String Id, boolean fOn)
	{
		Control control = getControl(rightView, Id);
		if (control != null)
			enableControl(control, fOn, null);
		return fOn;
	}
	
	public boolean enableControl(Control control, boolean fOn, String GraphicName)
	{
		if (control != null && !control.isDisposed())
		{
			// Does nothing while the main environment is shutting down, but still returns fOn.
			if (Dashboard.mainEnv != null && Dashboard.mainEnv.fGoingOutOfBusiness)
				return fOn;
			
			control.setEnabled(fOn);
			
			String variant = (String) control.getData("org.eclipse.rap.rwt.customVariant");
            // Under RAP, "text_button" variants show their state through the background. All other
            // controls use the text colour.
            if (currEnv.fRAP && variant != null && variant.equals("text_button"))
            	control.setBackground(fOn ? currEnv.colorEnabledButton : currEnv.colorDisabledButton); //SETS SWT TextButton BUTTON BACKGROUND
            else control.setForeground(fOn ? currEnv.colorEnabledText  : currEnv.colorDisabledText);
			
			// A GraphicName needs the control to be a CLabel. Its icon is drawn at 20 pixels and
			// grayed when disabled.
			if (GraphicName != null)
				setImageToControl((CLabel) control, GraphicName, 20, !fOn);
			
			Composite composite = control.getParent();
			// The control is checked again because the calls above may have disposed it.
			if (composite != null && !composite.isDisposed() && !control.isDisposed())
				composite.layout(true);
			return fOn;
		}
		return fOn;
	}
	
	public boolean enableControls(String IdStartsWith, boolean fOn)
    {
    	return enableControls (rightView, IdStartsWith, fOn);
    }
	
	/**
	 * Only containers of exactly Composite, Canvas or ScrolledComposite are searched, not
	 * subclasses. Children of a BOSExpandBar are searched one level down. "*" matches every
	 * control whose data is not empty. Containers themselves are never enabled or disabled here.
	 */
	public boolean enableControls(Composite composite, String IdStartsWith, boolean fOn)
    {
    	for (Control kid : composite.getChildren())
    	{
    		if (kid.getClass().equals(Composite.class) || kid.getClass().equals(Canvas.class) || kid.getClass().equals(ScrolledComposite.class))
    			enableControls((Composite)kid, IdStartsWith, fOn);
    		else if (kid.getClass().equals(BOSExpandBar.class))
    		{
    			BOSExpandBar bar = (BOSExpandBar) kid;
    			for (Control child: bar.getChildren())
    				if (child.getClass().equals(Composite.class) || child.getClass().equals(Canvas.class) || child.getClass().equals(ScrolledComposite.class))
    					enableControls((Composite) child, IdStartsWith, fOn);
    		}
    		else if (kid.getData() != null && !kid.getData().toString().isEmpty())
    		{
    			if (IdStartsWith.equals("*"))
    				enableControl(kid, fOn, null);
    			else if (kid.getData().toString().startsWith(IdStartsWith))
    				enableControl(kid, fOn, null);
    		}
    	}
    	return fOn;
    }
	
	/**
	 * A control that is not found reports false, the same as a disabled one.
	 */
	public boolean isControlEnabled(Composite composite, String Id)
    {
    	Control control = getControl(composite, Id);
    	if (control != null)
    		return control.getEnabled();
    	return false;
    }
    
    public void hideControls(String IdStartsWith)
    {
    	showControls (rightView, IdStartsWith, false);
    }
    
    public void hideControls(Composite composite, String IdStartsWith)
    {
    	showControls (composite, IdStartsWith, false);
    }
    
    /**
     * The flag is inverted here: true hides the controls.
     */
    public void hideControls(String IdStartsWith, boolean fOn)
    {
    	showControls(rightView, IdStartsWith, !fOn);
    }
    
    /**
     * True hides the controls.
     */
    public void hideControls(Composite composite, String IdStartsWith, boolean fOn)
    {
    	showControls(composite, IdStartsWith, !fOn);
    }
    
    public void showControls(Composite composite, String IdStartsWith)
    {
    	showControls(composite, IdStartsWith, true);
    }
    
    public void showControls(String IdStartsWith)
    {
    	showControls(rightView, IdStartsWith, true);
    }
    
    public void showControls(String IdStartsWith, boolean fOn)
    {
    	showControls(rightView, IdStartsWith, fOn);
    }
    
    /**
     * Controls are matched on a prefix of getData().toString(), so an empty prefix matches every
     * control that has data. Controls already in the requested state are left alone. Returns true
     * if this composite or any nested one changed.
     */
    public boolean showControls(Composite composite, String IdStartsWith, boolean fOn)
    {
    	boolean doneSomething = false;

    	for (Control kid : composite.getChildren())
    	{
    		if (kid.getData() != null)
    			if (kid.getData().toString().startsWith(IdStartsWith))
	    			if (kid.getVisible() != fOn)
	    			{
	    				kid.setEnabled(fOn);
	    				kid.setVisible(fOn);
	    				GridData data = (GridData) kid.getLayoutData();
		    			if (data == null)
		    				data = new GridData();
	    				// exclude keeps hidden controls from taking space in a GridLayout.
	    				// Existing layout data must be a GridData.
	    				data.exclude = !fOn;
	    				kid.setLayoutData(data);
	    				doneSomething = true;
	    			}
    		
    		// The search goes on inside matched containers too, but only for the exact container
    		// classes.
    		if (kid.getClass().equals(Composite.class) || kid.getClass().equals(Canvas.class) || kid.getClass().equals(ScrolledComposite.class))
    			doneSomething |= showControls((Composite)kid, IdStartsWith, fOn);
    	}
    	
    	// Relayout happens only after a change, and not while layout is deferred.
    	if (doneSomething && !composite.getLayoutDeferred())
    		composite.layout();
    	
    	return doneSomething;
    }
    
    public void hideControl(String Id)
    {
    	Control control = getControl(rightView, Id);
    	if (control != null)
    		showControl(control, false);
    }
    
    public void hideControl(Composite composite, String Id)
    {
    	Control control = getControl(composite, Id);
    	if (control != null)
    		showControl(control, false);
    }
    
    public void hideControl(Control control)
    {
		showControl(control, false);
    }
    
    public void showControl(String Id)
    {
    	Control control = getControl(rightView, Id);
    	if (control != null)
    		showControl(control, true);
    }
    
    public void showControl(Composite composite, String Id)
    {
    	Control control = getControl(composite, Id);
    	if (control != null)
    		showControl(control, true);
    }
    
    public void showControl(Composite composite, String Id, boolean fOn)
    {
    	Control control = getControl(composite, Id);
    	if (control != null)
    		showControl(control, fOn);
    }
    
    public void showControl(Control control)
    {
		showControl(control, true); 
    }
    
    public void showControl(String Id, boolean fOn)
    {
    	Control control = getControl(rightView, Id);
    	if (control != null)
    		showControl(control, fOn);
    }
    
    public void showControl(Control control, boolean fOn)
    {
    	if (control != null && !control.isDisposed())
		{
			if (control.getVisible() != fOn)
			{
				// Nothing changes, and no relayout happens, when the visibility already matches.
				control.setEnabled(fOn);
				control.setVisible(fOn);
				GridData data = (GridData) control.getLayoutData();
				if (data == null)
					data = new GridData();
				data.exclude = !fOn;
				control.setLayoutData(data);
				if (!control.getParent().getLayoutDeferred())
					control.getParent().layout(true);
			}
		}
    }
    
    public void setControlProblem(String Id, String tipText)
    {
    	Control control = getControl(rightView, Id);
    	if (control != null)
    		setControlProblem(rightView, control, true, tipText, control);
    }
    
    public void setControlProblem(String Id, boolean fOn, String tipText)
    {
    	Control control = getControl(rightView, Id);
    	if (control != null)
    		setControlProblem(rightView, control, fOn, tipText, control);
    }
    
    public void setControlProblem(String Id, String tipText, Control toolTipHere)
    {
    	Control control = getControl(rightView, Id);
    	if (control != null)
    		setControlProblem(rightView, control, tipText, toolTipHere);
    }
    
    public void setControlProblem(String Id, String tipText, String toolTipHereId)
    {
    	Control control = getControl(rightView, Id);
    	if (control != null)
    		setControlProblem(rightView, control, true, tipText, getControl(rightView, toolTipHereId));
    }
    
    public void setControlProblem(String Id, boolean fOn, String tipText, String toolTipHereId)
    {
    	Control control = getControl(rightView, Id);
    	if (control != null)
    		setControlProblem(rightView, control, fOn, tipText, getControl(rightView, toolTipHereId));
    }
    
	public void setControlProblem(Composite composite, String Id, boolean fOn, String tipText, String toolTipHereId)
    {
    	Control control = getControl(composite, Id);
    	if (control != null)
    		setControlProblem(composite, control, fOn, tipText, getControl(composite, toolTipHereId));
    }
    
    public void setControlProblem(Control control, String tipText)
    {
    	setControlProblem(rightView, control, true, tipText, control);
    }

    public void setControlProblem(Control control, boolean fOn, String tipText)
    {
    	setControlProblem(rightView, control, fOn, tipText, control);
    }

    public void setControlProblem(Control control, boolean fOn, String tipText, Control toolTipHere)
    {
    	setControlProblem(rightView, control, fOn, tipText, toolTipHere);
    }

    public void setControlProblem(Control control, String tipText, Control toolTipHere)
    {
    	setControlProblem(rightView, control, true, tipText, toolTipHere);
    }

    public void setControlProblem(Control control, String tipText, String toolTipHereId)
    {
    	setControlProblem(rightView, control, true, tipText, getControl(rightView, toolTipHereId));
    }

    public void setControlProblem(Composite composite, String Id, String tipText)
    {
    	Control control = getControl(composite, Id);
    	if (control != null)
    		setControlProblem(composite, control, true, tipText, control);
    }
    
    public void setControlProblem(Composite composite, String Id, boolean fOn, String tipText)
    {
    	Control control = getControl(composite, Id);
    	if (control != null)
    		setControlProblem(composite, control, fOn, tipText, control);
    }
    
    public void setControlProblem(Composite composite, Control control, String tipText)
    {
    	setControlProblem(composite, control, true, tipText, control);
    }
    
    /**
     * No tooltip target is passed. Instead the popup goes at x 0, just under the row, for example
     * a row at y 40 and 20 high gives (0, 60). This overload always shows it.
     */
    public void setControlProblem(Composite composite, Table table, String tipText, TableItem tableItem)
    {
    	setControlProblem(composite, table, true, tipText, (Control) null);
		Rectangle rect = tableItem.getBounds();
		addPopUp(composite, table, tipText, new Point(0, rect.y + rect.height));
    }
    
    public void setControlProblem(Composite composite, Table table, boolean fOn, String tipText, TableItem tableItem)
    {
    	setControlProblem(composite, table, fOn, tipText, (Control) null);
    	// The popup is added only when the problem is switched on.
    	if (fOn)
    	{
    		Rectangle rect = tableItem.getBounds();
    		addPopUp(composite, table, tipText, new Point(0, rect.y + rect.height));
    	}
    }
    
    public void setControlProblem(Composite composite, Control control, boolean fOn, String tipText)
    {
    	setControlProblem(composite, control, fOn, tipText, control);
    }
    
    public void setControlProblem(Composite composite, String Id, String tipText, String toolTipHere)
    {
    	Control control = getControl(composite, Id);
    	if (control != null)
    		setControlProblem(composite, control, true, tipText, getControl(composite, toolTipHere));
    }
    
    public void setControlProblem(Composite composite, Control control, String tipText, String toolTipHere)
    {
    	setControlProblem(composite, control, true, tipText, getControl(composite, toolTipHere));
    }

       
}

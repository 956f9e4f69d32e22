package org.fenrelia;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolTip;
import org.eclipse.wb.swt.SWTResourceManager;

public class RightSide {
	
	public Composite rightView;
	
	/**
	 * The environment is read once, when this object is created.
	 */
	private Environment currEnv = Dashboard.getEnvironment();
	
	List<ProblemPopupData> listProblemControls;
	/**
	 * Milliseconds each popup stays visible, so 2000 is 2 seconds. Zero or below turns popups off.
	 */
	public int showPopUpInterval = 2000;

	
	public void setControlProblem(Composite composite, String Id, String tipText, Control toolTipHere) {
		Control control = getControl(composite, Id);
		if (control!=null)
			setControlProblem(composite, control, true, tipText, toolTipHere);
	}

	public void setControlProblem(Composite composite, String Id, boolean hasProblem, String tipText, Control toolTipHere) {
		Control control = getControl(composite, Id);
		if (control!=null)
			setControlProblem(composite, control, hasProblem, tipText, toolTipHere);
	}
	
	public void setControlProblem(Composite composite, Control control, String tipText, Control toolTipHere) {
		setControlProblem(composite, control, true, tipText, toolTipHere);
	}
	
	public boolean setControlProblem(final Composite composite, final Control control, boolean hasProblem, final String tipText, final Control toolTipHere) {
		
		if (composite==null || composite.isDisposed()||control==null||control.isDisposed())
			return false;		
		
		if (!hasProblem) {
			resetControlProblem(composite, control);
			return false;
		}
		
		// Problems are tracked by the String Id in the control's data. The composite's data holds
		// a Properties map from Id to its frame listener. The method returns true only when a new
		// mark was added.
		final String Id = (String) control.getData();
		
		if (Id==null)
			return false;
		
		// The tooltip text is updated even when the Id is already marked. The frame and popup are
		// added only once per Id.
		control.setToolTipText(tipText);
		
		Properties problems = (Properties) composite.getData();
		if (problems!=null)
			if (problems.containsKey(Id))
				return false;
		
		if (problems==null) {
			problems = new Properties();
			composite.setData(problems);
		}
		
		if (toolTipHere!=null && !toolTipHere.isDisposed())
			addPopUp(composite, toolTipHere, tipText);
		
		final Composite parent = control.getParent();
		
		// paints a red frame around the control on its parent
		Listener pl = new Listener() {
			public void handleEvent(Event event) {
				if (control.isDisposed()) {
					if (!parent.isDisposed())
						parent.removeListener(SWT.Paint, this);
					return;
				}

				if (!control.isVisible())
    				return;

				GC gc = event.gc;
				// A paint event sent by triggerPopUps carries no GC, so this listener must not
				// draw then.
				if (gc==null || gc.isDisposed())
    				return;

				gc.setForeground(SWTResourceManager.getColor(new RGB (228, 76, 76)));
				Rectangle rect = control.getBounds();
				gc.setLineWidth(2);			
				// The 2-pixel frame sits 1 pixel outside the bounds. Bounds (10,20,100,30) draw at
				// (9,19,102,32). The redraw areas grow by 2 on each side, (8,18,104,34), to cover
				// the whole line.
				gc.drawRectangle(rect.x-1,rect.y-1,rect.width+2,rect.height+2);
			}
		};
		problems.put(Id, pl);
		
		// Drops the Id from the map when the control goes away, so a new control with the same Id
		// can be marked again.
		control.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				Properties problems = (Properties) composite.getData();
				if (problems==null)
					return;
				problems.remove(Id);
			}
		});
		
		parent.addListener(SWT.Paint, pl);
		Rectangle rect = control.getBounds();
		// A control that has not been laid out yet has zero width. Its frame appears on the
		// parent's next normal paint.
		if (rect.width>0) {
			// Under RAP the nearest Canvas ancestor is repainted in full, later on the UI thread.
			if (!currEnv.fRAP)
				parent.redraw(rect.x-2,rect.y-2,rect.width+4,rect.height+4,false);
			else
				Display.getDefault().asyncExec(new Runnable(){
					public void run() {
						if (control.isDisposed())
							return;
						Composite parent = control.getParent();
						while (parent!=null && !parent.isDisposed() && !(parent instanceof Canvas))
							parent = parent.getParent();
						if (parent!=null && !parent.isDisposed()) {
							parent.redraw();
							parent.update();
						}
					}
				});

		}
		
		return true;
	}
	
	public void resetControlProblem(Composite composite, String Id) {
		resetControlProblem(composite, getControl(composite, Id));
	}
	
	public void resetControlProblem(Control control) {
		resetControlProblem(rightView, control);
	}
	
	public void resetControlProblem(String Id) {
		resetControlProblem(rightView, getControl(rightView, Id));
	}

	public void resetControlProblem(Composite composite, Control control) {
		
		if (composite==null || composite.isDisposed()||control==null||control.isDisposed())
			return;
		
		String Id;
		try {
			Id = (String) control.getData();
		}
		catch (Exception e) {
			return;
		}
		if (Id==null)
			return;
		
		Properties problems = (Properties) composite.getData();
		if (problems==null)
			return;
		Listener pl = (Listener) problems.get(Id);
		if (pl==null)
			return;
		
		// The tooltip is cleared only when the Id had a frame listener in the map.
		control.setToolTipText(null);
		problems.remove(Id);		
		control.getParent().removeListener(SWT.Paint, pl);
		if (!currEnv.fRAP) {
			Rectangle rect = control.getBounds();
			control.getParent().redraw(rect.x-2,rect.y-2,rect.width+4,rect.height+4,false);
		}
		else
			Display.getDefault().asyncExec(new Runnable(){
				public void run() {
					if (control.isDisposed())
						return;
					Composite parent = control.getParent();
					while (parent!=null && !parent.isDisposed() && !(parent instanceof Canvas))
						parent = parent.getParent();
					if (parent!=null && !parent.isDisposed()) {
						parent.redraw();
						parent.update();
					}
				}
			});
	}
	
	/*
	 * scans the current dialog to retrieve any problems
	 */
	public boolean dialogHasProblems() {
		
		if (dialogHasProblems(rightView))
			return true;
		for (Control kid:rightView.getChildren()) {
			if (kid.getClass().equals(BOSExpandBar.class)) {
				BOSExpandBar uiBar = (BOSExpandBar) kid;
				for (Control controlComp:uiBar.getChildren()) {
					if (controlComp.getClass().equals(Composite.class) ||						
						controlComp.getClass().equals(Canvas.class)||		
						controlComp.getClass().equals(ScrolledComposite.class))
					{
						if (dialogHasProblems((Composite) controlComp))
							return true;
					}
				}
			}
		}
		
		return false;
	}
	
	public boolean dialogHasProblems(Composite composite) {
		return dialogHasProblems(composite, null);
	}
	
	public boolean dialogHasProblems(Composite composite, Properties mainProblems) {
		
		if (composite==null || composite.isDisposed())
			return false;
		
		Properties problems = null;
		Object o = composite.getData();
		// Only a plain java.util.Properties in the data counts as a problem map. Subclasses are
		// ignored.
		if (o!=null&&o.getClass().getName().equals("java.util.Properties"))
			problems = (Properties) composite.getData();

		for (Control control:composite.getChildren())
			try {
				if (!control.getClass().equals(Composite.class) &&
					!control.getClass().equals(Canvas.class) &&
					!control.getClass().equals(ScrolledComposite.class) && 
					!control.getClass().equals(BOSExpandBar.class))
					{
					if (control.getClass().equals(BOSExpandBar.class)) {
						BOSExpandBar bar = (BOSExpandBar)control;
						for (BOSExpandItem expItem:bar.getItems()) {
							if (dialogHasProblems(expItem.getControl(), mainProblems != null ? mainProblems : problems))
								return true;
						}
					}
					}
				else
					if (dialogHasProblems ((Composite)control, mainProblems != null ? mainProblems : problems))
						return true;
				
				String Id = (String) control.getData();
				if (Id==null)
					continue;
				if (problems!=null && problems.containsKey(Id))
					return true;
				if (mainProblems!=null && mainProblems.containsKey(Id))
					return true;

			} catch (Exception e) {}
		
		return false;		
	}
	
	
	/*
	 * resets any problems in the current dialog
	 */
	public void resetDialogProblems() {
		resetDialogProblems(rightView);
	}
	
	/**
	 * Only direct children are reset. The map is then dropped, so any Id still in it is forgotten.
	 */
	public void resetDialogProblems(Composite composite) {		
		for (Control controlComposite:composite.getChildren())
			resetControlProblem(composite, controlComposite);
		composite.setData(null);		
	}
	
    class ProblemPopupData {
    	
    	public Control controlForPopup; 
		public String whatToShow;
		public Point whereToShow;
		
		public ProblemPopupData(Control control, String tipText, Point thisPoint) {
			controlForPopup = control;
			whatToShow = tipText;
			whereToShow = thisPoint;
		}
		
		/**
		 * This overload does not override Object.equals. A null point matches any stored location.
		 */
		public boolean equals(Control control, String tipText, Point thisPoint) {
			if (!controlForPopup.equals(control))
				return false;
			if (!whatToShow.equals(tipText))
				return false;
			if (thisPoint!=null)
				if (!whereToShow.equals(thisPoint))
					return false;
			return true;
		}

    } 
	
	public void addPopUp(Composite composite, Control control) {

		addPopUp(composite, control, control.getToolTipText(), null);
    }
    	
    public void addPopUp (Composite composite, Table table, TableItem item) {
    	if (table.getToolTipText().isEmpty())
    		return;
    	Rectangle rect = item.getBounds();
    	// The item's top-left corner is converted to display coordinates before it is queued.
    	addPopUp (composite, table, table.getToolTipText(), table.toDisplay(rect.x,rect.y));
    }
    
    // only for root dialog
    public void addPopUp(Control control, String textToShow) {
    	addPopUp(rightView, control, textToShow, null);
    }
       
    public void addPopUp(Composite composite, Control control, String textToShow) {
    	addPopUp(composite, control, textToShow, null);
    }

    public void addPopUp(Composite composite, String Id, String textToShow) {
    	Control control = getControl(composite, Id);
    	if (control!=null && !control.isDisposed()) {
    		control.setToolTipText(textToShow);
    		addPopUp(composite, control, textToShow, null);
    	}
    }
    
	public void selectComboItem(CCombo Combobox,String Text) {
		if (Combobox==null)
			return;
		int x = Combobox.getItemCount();
		for (int i=0;i<x;i++)
			if (Combobox.getItem(i).trim().equalsIgnoreCase(Text.trim())) {
				Combobox.select(i);
				break;
			}
	}
    
    /**
     * Queues a balloon popup for the control. A popup with the same control and text, and the same
     * point when one is given, is dropped while still queued. Popups are shown one at a time, each
     * for showPopUpInterval ms. Nothing happens when showPopUpInterval is zero or below.
     */
    public void addPopUp(Composite composite, Control control, String textToShow, Point where) {
    	
       	if (!Dashboard.showHelperPopups)
       		return;

      	// Off Windows, popups are shown only when GDK_BACKEND is X11, and never for the control
      	// that has focus.
      	if (!System.getProperty("os.name").startsWith("Win")) {
       		if (System.getenv("GDK_BACKEND")==null || !System.getenv("GDK_BACKEND").equalsIgnoreCase("X11"))
       			return;
       		if (control.isFocusControl())
       			return;
       	}

    	if (showPopUpInterval>0)
    	{
    		boolean fForceExit = false;

    		if (listProblemControls!=null)
    			for (ProblemPopupData data:listProblemControls)
    				if (data.equals(control, textToShow, where)) {
    					fForceExit=true;
    					break;
    				}
    		if (fForceExit)
    			return;

   			if (listProblemControls==null)
    			listProblemControls = new ArrayList<ProblemPopupData>();
    		
    		listProblemControls.add(new ProblemPopupData(control, textToShow, where));
    		
    		// the first queued popup hooks the paint listener that shows the queue one by one
    		if (listProblemControls.size()==1) {

    			composite.addListener(SWT.Paint, new Listener() {
    				
    				@Override
    				public void handleEvent(Event e) {
    						// The listener removes itself on first paint, so a repaint starts the
    						// queue once, not once per paint.
    						composite.removeListener(SWT.Paint, this);
    		        		currEnv.mainDisplay.asyncExec(new Runnable() {
    			                public void run() {
    			                	if (currEnv.ProblemToolTip!=null&&!currEnv.ProblemToolTip.isDisposed())
    			                		currEnv.ProblemToolTip.setVisible(false);  
    			                	if (!Dashboard.showHelperPopups)
    			                		return;
    			                	if (listProblemControls.size()==0)
    			                		return;
    			                	ProblemPopupData thisPopupData = listProblemControls.get(0); 
    			                	listProblemControls.remove(0);
    			                	Control toolTipControl = thisPopupData.controlForPopup;
    			            		// A disposed or disabled control, or empty text, is skipped by
    			            		// rescheduling at once for the next entry. No timer wait is
    			            		// spent on it.
    			            		if (!toolTipControl.isDisposed()&&toolTipControl.getEnabled()) {
    			        				String toolTipText = thisPopupData.whatToShow;
    			        				if (toolTipText==null||toolTipText.isEmpty()) {
    			                    		currEnv.mainDisplay.asyncExec(this);
    			        				}
    			        				else {
    				        				if (currEnv.ProblemToolTip==null||currEnv.ProblemToolTip.isDisposed())
    				        					currEnv.ProblemToolTip = new ToolTip(currEnv.mainShell, SWT.BALLOON);
    				        				currEnv.ProblemToolTip.setAutoHide(false);  
    				        				currEnv.ProblemToolTip.setText(toolTipText);    				                
    				        				Point whereToShow = thisPopupData.whereToShow;
    				        				// Without a point, the control's size is used as an
    				        				// offset toward its lower right corner. For a 200x40
    				        				// control that gives (180,40) after the 0.9 scale
    				        				// below, or (180,36) for a Table, and then it is
    				        				// converted to display coordinates.
    				        				if (whereToShow==null)
    				        				{
    				        					whereToShow = toolTipControl.getSize();
    				        					if (toolTipControl.toString().startsWith("Table {"))
    				        						whereToShow.y *= 0.9;
    				        				}
    				        				else
    				        					whereToShow.x = toolTipControl.getSize().x;
    				        				whereToShow.x *= 0.9;
    				        				currEnv.ProblemToolTip.setLocation(toolTipControl.toDisplay(whereToShow));
    				        				currEnv.ProblemToolTip.setVisible(true);
    				        				currEnv.mainDisplay.timerExec(showPopUpInterval, this);
    				        			}
    			            		} 
    			        		else
    			        			currEnv.mainDisplay.asyncExec(this);
    			    		}  			                	
    		        	});
    				}
    			});
    	    	// The composite is redrawn to get the paint event that starts the queue, unless it
    	    	// is the control's direct parent.
    	    	if (!composite.isDisposed()&&!control.isDisposed()&&!composite.equals(control.getParent()))
       			 	composite.redraw();
    		}
    	}
    }
        
    public void triggerPopUps(Composite composite) {

		 if (listProblemControls!=null && listProblemControls.size() > 0) {
			 Event newEvent = new Event();
			 newEvent.widget = composite;
			 // Sends a synthetic paint to start a pending popup queue without waiting for a real
			 // repaint.
			 composite.notifyListeners(SWT.Paint, newEvent);
		 } 
	}
	
    public Control getControl(String Id) {		
    	return getControl(rightView, Id);
	}	
	
	public void printControls(Composite composite) {

		if (composite.isDisposed())
			return;

		for (Control kid:composite.getChildren())
		{			
			if (kid.getClass().equals(Composite.class) ||
				kid.getClass().equals(Canvas.class)||
				kid.getClass().equals(ScrolledComposite.class)||
				kid.toString().startsWith("NRT_Grid {}"))
				printControls((Composite)kid);
			if (kid.getClass().equals(BOSExpandBar.class))
			{
				BOSExpandBar bar = (BOSExpandBar)kid;
				if (bar.getChildren().length>0)
					printControls((Composite)kid);
			}
			Object data = kid.getData();
			if (data!=null)
				Dashboard.WriteTrace(data.toString());
		}
	}
  
	/**
	 * Depth-first search. Containers are matched by exact class or by the "NRT_Grid {}" prefix. A
	 * container's descendants are searched before the container's own data, and the first match
	 * wins. Data is compared through toString().
	 */
	public Control getControl(Composite composite, String Id) {
		
		if (composite==null || composite.isDisposed())
			return null;

		for (Control kid:composite.getChildren())
		{			
			if (kid.getClass().equals(Composite.class) ||
				kid.getClass().equals(Canvas.class)||
				kid.getClass().equals(ScrolledComposite.class)||
				kid.toString().startsWith("NRT_Grid {}"))
			{
				Control nKid = getControl((Composite)kid, Id);
				if (nKid!=null)
					return nKid;
			}
			if (kid.getClass().equals(BOSExpandBar.class))
			{
				BOSExpandBar bar = (BOSExpandBar)kid;
				if (bar.getChildren().length>0)
				{
					Control nKid = getControl(bar, Id);
					if (nKid!=null)
						return nKid;
				}
			}
			Object data = kid.getData();
			if (data!=null&&Id.equals(data.toString()))
				return kid;
		}
		return null;
	}	
	
	public String getContentOfControl(String Id) {
		
		Control control = getControl(Id);
		if (control==null)
			return null;
		return getContentOfControl(control);
    }
	
	public String getContentOfControl(Composite composite, String Id) {
		
		Control control = getControl(composite, Id);
		
		if (control==null)
			return null;
		return getContentOfControl(control);
    }
	
	public String getContentOfControl(Composite composite, Control control) {
		
		return getContentOfControl(control);		
	}
	
	public String getContentOfControl(Control control) {
		
		if (control.getClass().equals(Text.class)) 
			return ((Text) control).getText();  
		else if (control.getClass().equals(Canvas.class)) {
			
			// A Canvas that holds a "Texts" array returns the index of its "actText" as a string,
			// or "" when there is no match.
			if (control.getData("Texts")!=null && control.getData("Texts") instanceof String[]) {
				
				String[] Texts = (String[]) control.getData("Texts"); 
				String text = (String) control.getData("actText");
				for (int i=0;i<Texts.length;i++)
    				if (text.equals(Texts[i]))
    					return Integer.toString(i);
    			return "";				
		    }  
     	}
		else if (control.getClass().equals(CLabel.class))
			return ((CLabel) control).getText();	    	 
		else if (control.getClass().equals(Label.class))  
			return ((Label) control).getText();	    	 
		else if (control.getClass().equals(CCombo.class)) 
			return ((CCombo) control).getText();   	 
    	else if (control.getClass().equals(Spinner.class)) 
    		return Integer.toString(((Spinner)control).getSelection());
    	else if (control instanceof Button && (((Button) control).getStyle() & SWT.CHECK) == SWT.CHECK)     
    		if (((Button) control).getSelection())
    			return "true";
    		else
    			return "false";
    	else if (control instanceof Button && (((Button) control).getStyle() & SWT.RADIO) == SWT.RADIO)
    		if (((Button) control).getSelection())
    			return "true";
    		else
    			return "false";
    	else if (control.toString().startsWith("StyledText"))
    		return SWTHelper.getStyleTextContent(control);
    	else if (control.toString().startsWith("DateTime {"))
    		if ((((DateTime)control).getStyle() & SWT.TIME) == SWT.TIME)
    			return Integer.toString(((DateTime)control).getHours()*3600+((DateTime)control).getMinutes()*60+((DateTime)control).getSeconds());

		return null;
	}

	public void getAllControlContents(Properties contents) {
		contents.clear();
		getAllControlContents(rightView, contents, true);		
	}
	
	public void getAllControlContents(Composite composite, Properties contents) {
		contents.clear();
		getAllControlContents(composite, contents, true);
	}	
		
	public void getAllControlContents(Composite composite, Properties contents, boolean fCleared) {
		
		if (composite==null || composite.isDisposed())
			return;
		
		// The public overloads clear the map first and pass true, so recursion never clears again.
		if (!fCleared) {
			contents.clear();
			fCleared = true;
		}

		for (Control kid:composite.getChildren()) {
						
			if (kid.getClass().equals(Composite.class) ||
				kid.getClass().equals(Canvas.class)||
				kid.getClass().equals(ScrolledComposite.class)||
				kid.toString().startsWith("NRT_Grid {}")) {
				
				// Containers only pass the scan on to their children. A BOSExpandBar with no
				// children is read as a normal control.
				getAllControlContents((Composite)kid, contents, fCleared);
				continue;
			}
			if (kid.getClass().equals(BOSExpandBar.class))
			{
				BOSExpandBar bar = (BOSExpandBar)kid;
				if (bar.getChildren().length>0)
				{
					getAllControlContents(bar, contents, fCleared);
					continue;
				}
			}
				
			Object data = kid.getData();
			if (data!=null&&data instanceof String) {
				String Id = (String) data;
				String value = getContentOfControl(kid);	
				// Controls with no readable content are left out. A later control with the same Id
				// overwrites an earlier one.
				if (value!=null)
					contents.setProperty(Id, value);				
			}
		}
	}
	
	/*
	 * Check check/radio button and their states
	 */
	
	public boolean isControlChecked(String Id) {
		Control control = getControl(rightView, Id);
		if (control==null)
			return false;
		return isControlChecked(control);
	}
	
	public boolean isControlChecked(Composite composite, String Id) {
		if (composite==null || composite.isDisposed())
			return false;
		Control control = getControl(composite, Id);
		if (control==null||control.isDisposed())
			return false;
		boolean fIsChecked = isControlChecked(control);
		return fIsChecked;
	}
	
	public boolean isControlChecked(Control control) {

		if (control!=null && !control.isDisposed())
			if (control.toString().startsWith("Button {")) // check & radio 
    			if ((((Button) control).getStyle() & (SWT.CHECK | SWT.RADIO ))!=0)
    	    			return (((Button) control).getSelection());     			
        
		return false;
	}	
	
	/*
	 * Set content of controls
	 */
	
	public void setContentForControl(Object data, String newValue) {
		setContentForControl(rightView, getControl((String)data), newValue);
	}

    public void setContentForControl(String Id, boolean newValue) {
    	setContentForControl(Id, newValue?"true":"false");
    }

    public void setContentForControl(String Id, String newValue) {
    	// The active dialog is searched first. The right view is used only when the Id is not
    	// found there.
    	if (currEnv.ActiveDialog!=null) {
    		Control control = getControl(currEnv.ActiveDialog, Id);
    		if (control!=null) {
    			setContentForControl(control, newValue);
    			return;
    		}
    	}
    	setContentForControl(getControl(rightView, Id), newValue);
    }

	public void setContentForControl(Composite composite, String Id, boolean newValue) {
		setContentForControl(composite, Id, newValue?"true":"false");
	}

    public void setContentForControl(Composite composite, String Id, String newValue) {

    	Control control = getControl(composite, Id);
		if (control==null)
			return;	

		setContentForControl(composite, control, newValue);	
    }
  
    public void setContentForControl(Control control, String newValue) {
    	setContentForControl(rightView, control, newValue);    	
    }

   	public void setContentForControl(Control control, String[] newValues) {
   		setContentForControl(control, newValues, null);
   	}
}

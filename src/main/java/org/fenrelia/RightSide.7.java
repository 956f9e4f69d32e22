package org.fenrelia;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;

/**
 * Fills, wires and restricts input of SWT controls under rightView or a given composite.
 */
public class RightSide {

	/**
	 * Root used by the overloads that take no composite.
	 */
	public Composite rightView;


	public void setContentForControl(Control control, String[] newValues, String szSelect)
	{
	        // Exact class match, so subclasses of CCombo and all other controls are left
	        // unchanged.
	        if (control.getClass().equals(CCombo.class))
	        {
	                	CCombo combo = (CCombo) control;
	                	// Old items are dropped first. With szSelect null or absent from
	                	// newValues, nothing is selected.
	                	combo.removeAll();
	                	for (String newValue : newValues )
	                	{
	                		combo.add(newValue);
	                		if (szSelect!=null)
	                			if (newValue.equals(szSelect))
	                			{
	                				// The item just added is the last one, hence getItemCount() -
	                				// 1. If szSelect occurs more than once, the last match stays
	                				// selected.
	                				combo.select(combo.getItemCount() - 1);
	                			}
	                	}
	                	
	        }
	}
	
	public void setContentForControl(Composite composite, Control control, String newValue)
	{
		// Null or disposed controls are ignored, and the layout step is skipped for them too.
		if ((control==null) || (control.isDisposed())) return;
		
		// Classes are compared exactly here, so subclasses fall through to later branches or are
		// left unchanged.
		if (control.getClass().equals(Text.class))
		{
	                ((Text) control).setText(newValue);
	        }
		else
		if ((control.getClass().equals(Canvas.class)) && 
			(control.getData("Texts") !=null) && 
			(control.getData("Texts") instanceof String[]))
		{
			String Texts[] = (String[]) control.getData("Texts");
			// newValue is an index into the "Texts" array, so "2" stores Texts[2] as "actText". A
			// parsed value outside the array throws ArrayIndexOutOfBoundsException.
			control.setData("actText", Texts[AgentCommunication.parseInt(newValue)]);
			// A repaint is queued so the canvas is drawn again after "actText" changes.
			control.redraw();
		}
		else
	        if (control.getClass().equals(CLabel.class))
	        {
	                ((CLabel) control).setText(newValue);
	        }
	        else if (control.getClass().equals(CCombo.class))
	        {
	                // A number is taken as an item index, so "3" selects the fourth item even if
	                // some item reads "3". Any other text goes into the combo's text field.
	                try
	                {
	                        ((CCombo) control).select(Integer.parseInt(newValue));
	                }
	                catch (NumberFormatException ex)
	                {

	                	((CCombo) control).setText(newValue);
	                }
	        }
	        else if ((control instanceof Button) && ((((Button) control).getStyle() & SWT.CHECK) == SWT.CHECK))
	        {
	                // Only "true" and "false", in any case, change the check state; any other
	                // value replaces the button's label.
	                if (newValue.equalsIgnoreCase("true"))
	                        ((Button) control).setSelection(true);
	                else if (newValue.equalsIgnoreCase("false")) ((Button) control).setSelection(false);
	                else ((Button) control).setText(newValue);

	        }
	        else if ((control instanceof Button) && ((((Button) control).getStyle() & SWT.RADIO) == SWT.RADIO))
	        {
	                // Same rule as for check buttons. setSelection here fires no Selection event
	                // and does not clear the other radios in the group.
	                if (newValue.equalsIgnoreCase("true"))
	                        ((Button) control).setSelection(true);
	                else if (newValue.equalsIgnoreCase("false")) ((Button) control).setSelection(false);
	                else ((Button) control).setText(newValue);

	        }
	        else if (control.toString().startsWith("StyledText"))
	        {
	        	SWTHelper.setStyleTextContent(control, newValue);
	        }
	        else if (control.toString().startsWith("DateTime {") && ((((DateTime) control).getStyle() & SWT.TIME) == SWT.TIME))
	        {
	        	// A '.' or ':' means a fixed "hh:mm:ss" layout. Hours come from the whole string,
	        	// minutes from index 3 and seconds from index 6, so each field must be two
	        	// characters wide: "08:15:30" yields the substrings "15:30" and "30". Shorter
	        	// strings set only the fields they reach. Without either character the value
	        	// counts seconds: 3725 gives 1 h, 2 min, 5 s, and hours are not reduced modulo 24.
	        	if ((newValue.contains(".")) || (newValue.contains(":")))
	        	{	
	        		if(newValue.length() >= 2)
	        			((DateTime) control).setHours(AgentCommunication.parseInt(newValue));
	        		if(newValue.length() >= 5)
	        			((DateTime) control).setMinutes(AgentCommunication.parseInt(newValue.substring(3)));
	        		if(newValue.length() >= 8)
	        			((DateTime) control).setSeconds(AgentCommunication.parseInt(newValue.substring(6)));
	        	} else
	        	{
	        		// value given as a number of seconds
	        		int iNewValue = AgentCommunication.parseInt(newValue);
	        		((DateTime) control).setHours(iNewValue / 3600);
	        		((DateTime) control).setMinutes((iNewValue / 60) % 60);
	        		((DateTime) control).setSeconds(iNewValue % 60);
	        	}
	        }
	        else if (control.getClass().equals(Spinner.class)){
	        	((Spinner) control).setSelection(AgentCommunication.parseInt(newValue));
	        }
	        // Layout runs after every update, even when no branch matched, so changed label or
	        // text sizes are reflected. A null or disposed composite skips it.
	        if (composite!=null)
        		if (!composite.isDisposed()) 	        
					composite.layout(true); 	
	}

	public void setControlChecked(String Id, boolean checked)
	{
		Control control = getControl(rightView, Id);
		if (control == null) 
			return;
		setControlChecked(control, checked);
	}
	
	public void setControlChecked(Composite composite, String Id, boolean checked)
	{
		Control control = getControl(composite, Id);
		if (control == null) 
			return;
		setControlChecked(control, checked);
	}
	
	public void setControlChecked(Control control, boolean checked)
	{
		if ((control == null) || (control.isDisposed())) return;
        if ((control.toString().startsWith("Button {")) &&
				((((Button) control).getStyle() & (SWT.RADIO | SWT.CHECK)) != 0))
		{
			((Button) control).setSelection(checked);
			
			// Button.setSelection does not fire a Selection event in SWT, so one is sent by hand.
			// Listeners added by addModifyListeners then react as if the user had clicked.
			Event e = new Event();
			e.widget = control; 		
			e.type = SWT.Selection;  
			control.notifyListeners(SWT.Selection, e);
		}
	}

	public void addModifyListeners(Listener listener)
	{
		addModifyListeners(rightView, listener);
	}
	
	public void addModifyListeners(Composite composite, Listener listener)
    {
          // The composite itself listens for Modify, so events posted on it by sendNotifyToDialog
          // reach the same listener as the child controls.
          composite.addListener(SWT.Modify, listener);

		for (Control kid : composite.getChildren())
		{
				// Widgets are matched by the start of toString, which begins with the class name
				// and " {". Branch order matters because many of these widgets are Composites and
				// would otherwise reach the generic recursion at the end. The read-only StyledText
				// test must also precede the plain StyledText one. That variant, like a Canvas
				// with "Texts", gets MouseUp instead of Modify.
				if (kid.toString().startsWith("BOSExpandBar {"))
				{
						// recursion
						addModifyListeners((Composite) kid, listener);
				}
				else if (kid.toString().startsWith("Text {"))
				{
						((Text) kid).addListener(SWT.Modify, listener);
				}
				else if ((kid.toString().startsWith("StyledText {")) && ((((Composite) kid).getStyle() & SWT.READ_ONLY) == SWT.READ_ONLY))
				{
						((Composite) kid).addListener(SWT.MouseUp, listener);
				}
				else if (kid.toString().startsWith("StyledText {"))
				{
						((Composite) kid).addListener(SWT.Modify, listener);
				}
				else if ((kid.toString().startsWith("Canvas {")) && 
						(kid.getData("Texts")!=null) && 
						(kid.getData("Texts") instanceof String[]))
				{
						((Composite) kid).addListener(SWT.MouseUp, listener);
				}
				else if (kid.toString().startsWith("CLabel {"))
				{
						((CLabel) kid).addListener(SWT.Modify, listener);
				}
				else if (kid.toString().startsWith("CCombo {"))
				{
						((CCombo) kid).addListener(SWT.Selection, listener);
						// Selection is always listened to. Modify is added only for editable
						// combos, where typing changes the text without a selection.
						if ((((CCombo) kid).getStyle() & SWT.READ_ONLY) == 0)
							((CCombo) kid).addListener(SWT.Modify, listener);
				}
				else if (kid.toString().startsWith("Button {") && ((((Button) kid).getStyle() & SWT.RADIO) == SWT.RADIO))
				{
						((Button) kid).addListener(SWT.Selection, listener);
				}
				else if (kid.toString().startsWith("List {"))
				{
					((org.eclipse.swt.widgets.List) kid).addListener(SWT.Selection, listener);
				}
				else if (kid.toString().startsWith("Button {") && ((((Button) kid).getStyle() & SWT.CHECK) == SWT.CHECK))
				{
						((Button) kid).addListener(SWT.Selection, listener);
				}
				else if (kid.toString().startsWith("DateTime {"))
				{
						((DateTime) kid).addListener(SWT.Selection, listener);
				}
				else if (kid.toString().startsWith("Tree {"))
				{
						((Tree) kid).addListener(SWT.Selection, listener);
				}
				else if (kid.toString().startsWith("Table {"))
				{
						((Table) kid).addListener(SWT.Modify, listener);
				}
				else if (kid.toString().startsWith("Spinner {"))
				{
						((Spinner) kid).addListener(SWT.Modify, listener);
				}
				else
				{
						// Any other container is walked so nested controls get listeners too;
						// other leaf controls get none.
						if (kid instanceof Composite)
						{	
							addModifyListeners((Composite) kid, listener);
						}
				}
		}
    }

	/**
	 * Returns null for a disposed widget.
	 */
	public String getEventID(Event e)
	{
		if (e.widget.isDisposed()) return null;
		String Id;
		// Plain widgets carry their Id as widget data. Events raised by sendNotifyToDialog come
		// from a Composite and carry the Id in event.data, and Canvas events read event.data as
		// well. Widget data that is not a String makes the cast throw ClassCastException.
		if ((!e.widget.toString().startsWith("Composite {")) && (!e.widget.toString().startsWith("Canvas {")))
			Id = (String)e.widget.getData();
		else
			Id = (String)e.data;
		return Id;
	}

	public void sendNotifyToDialog(Composite composite, String Id)
	{
		Event event = new Event(); 
		event.widget = composite; 
		event.type = SWT.Modify;  
		event.data = Id;
		// The composite's Modify listeners receive this, and getEventID reads the Id back from
		// event.data.
		event.widget.notifyListeners(SWT.Modify, event);
	}
	public void sendNotifyToDialog(Composite composite, String Id, int detail)
	{
		Event event = new Event(); 
		event.widget = composite; 
		event.type = SWT.Modify;  
		// detail carries an extra code to the same listeners.
		event.detail = detail;		    
		event.data = Id;
		event.widget.notifyListeners(SWT.Modify, event);
	}

	public void addNumericVerifyListener(String Id)
	{
		addNumericVerifyListener(getControl(Id));
	}

	public void addNumericVerifyListener(Composite composite, Control control)
	{
		addNumericVerifyListener(control);
	}
	  
	public void addNumericVerifyListener(Composite composite, String Id)
	{
		Control control = getControl(composite, Id);
		if (control!=null) addNumericVerifyListener(control);
	}

	public void addNumericVerifyListener(Control control)
	{
		// Every call adds a new listener, so calling twice for one control runs the check twice.
		control.addListener(SWT.Verify, getNumericVerifyListener());
	}

	public Listener getNumericVerifyListener()
	{
		// The whole inserted text is rejected if any character is not a digit, so a paste with one
		// bad character inserts nothing. Deletions carry empty text and always pass.
		return new Listener() {
			public void handleEvent(Event e) {
				String string = e.text;
				char[] chars = new char[string.length()];
				string.getChars(0, chars.length, chars, 0);
				for (int i = 0; i < chars.length; i++) {
					if (!('0' <= chars[i] && chars[i] <= '9')) {
						e.doit = false;
						return;
					}
				}
			}
		};
	}	  

	public void addExtNumericVerifyListener(Control control)
	{
		control.addListener(SWT.Verify, getExtNumericVerifyListener());
	}

	public Listener getExtNumericVerifyListener()
	{
		return new Listener() {
			public void handleEvent(Event e) {
				String string = e.text;
				char[] chars = new char[string.length()];
				string.getChars(0, chars.length, chars, 0);
				for (int i = 0; i < chars.length; i++) {
					// '.' and '-' are accepted anywhere and any number of times; only the
					// character set is checked.
					if (!(('0' <= chars[i] && chars[i] <= '9') || (chars[i] == '.') || (chars[i] == '-'))) {
						e.doit = false;
						return;
					}
				}
			}
		};
	}	  

  public void addNumberVerifyListener(String Id)
  {
	  addNumberVerifyListener(getControl(Id));
  }

  public void addNumberVerifyListener(Composite composite, Control control)
  {
	  addNumberVerifyListener(control);
  }
  
  public void addNumberVerifyListener(Composite composite, String Id)
  {
	  addNumberVerifyListener(getControl(composite, Id));
  }

  public void addNumberVerifyListener(Control control)
  {
	  control.addListener(SWT.Verify, new Listener() {
			public void handleEvent(Event e) {
				String string = e.text;
				char[] chars = new char[string.length()];
				string.getChars(0, chars.length, chars, 0);
				for (int i = 0; i < chars.length; i++) {
					// Like the numeric listener, but '-' is also accepted, at any position.
					if (!(('0' <= chars[i] && chars[i] <= '9') || (chars[i] == '-'))) {
						e.doit = false;
						return;
					}
				}
			}
	  });
  }
  
  
  public void addHexaDecimalVerifyListener(String Id)
  {
	  addHexaDecimalVerifyListener(getControl(Id), null);
  }
  
  public void addHexaDecimalVerifyListener(Composite composite, Control control)
  {
	  control.addListener(SWT.Verify, getHexaNumericVerifyListener(null));
  }

  public void addHexaDecimalVerifyListener(Composite composite, String Id)
  {
	  addHexaDecimalVerifyListener(getControl(composite, Id), null);
  }

  public void addHexaDecimalVerifyListener(Control control)
  {
	  control.addListener(SWT.Verify, getHexaNumericVerifyListener(null));
  }
    
  public void addHexaDecimalVerifyListener(Control control, String additionalOKChars)
  {
	  control.addListener(SWT.Verify, getHexaNumericVerifyListener(additionalOKChars));
  }

  public Listener getHexaNumericVerifyListener()
  {
	  return getHexaNumericVerifyListener(null);
  }
  
  public Listener getHexaNumericVerifyListener(final String additionalOKChars)
  {
	  return new Listener() {
	      public void handleEvent(Event e) {
	    	    // Input is upper-cased and e.text rebuilt from the accepted characters, so a typed
	    	    // "a" inserts "A". additionalOKChars is compared against upper-cased characters,
	    	    // so lower-case entries in it never match.
	    	    String string = e.text.toUpperCase();
	    	    e.text = "";
	            char [] chars = new char [string.length ()];
	            string.getChars (0, chars.length, chars, 0);
	            for (int i=0; i<chars.length; i++) {
	                    if ( '0' <= chars [i] && chars [i] <= '9' ) {
	                		e.text = e.text + chars [i];
	                	}
	                	else
	                    if ( 'A' <= chars [i] && chars [i] <= 'F' ) {
	                		e.text = e.text + chars [i];
	                    } 
	                    else if (additionalOKChars != null && additionalOKChars.indexOf(chars [i])>-1 ) {
	                    	e.text = e.text + chars [i];
	                    } else {
	                    	// One bad character cancels the whole insertion, including the part
	                    	// already copied into e.text.
	                    	e.doit = false;
	                    	return;
	                    } 
	            }
	      }
	  };	      
  }


  public void addSafeNameVerifyListener(String Id)
  {
    addSafeNameVerifyListener(rightView, getControl(Id), false);
  }
  public void addSafeNameVerifyListener(Control control)
  {
	  addSafeNameVerifyListener(rightView, control, false);
  }  
  public void addSafeNameVerifyListener(Control control, boolean toUpperCase)
  {
	  addSafeNameVerifyListener(rightView, control, toUpperCase);
  }

  public void addSafeNameVerifyListener(Composite composite, String Id)
  {
      addSafeNameVerifyListener(composite, getControl(composite, Id), false);
  }
  public void addSafeNameVerifyListener(Composite composite, String Id, boolean toUpperCase)
  {
      addSafeNameVerifyListener(composite, getControl(composite, Id), toUpperCase);
  }  
  public void addSafeNameVerifyListener(Composite composite, Control control)
  {
	  addSafeNameVerifyListener(composite, control, false);
  }
  /**
   * composite is not used; the listener goes on control only.
   */
  public void addSafeNameVerifyListener(Composite composite, Control control, boolean toUpperCase)
  {
      control.addListener(SWT.Verify, getSafeNameVerifyListener(toUpperCase));
  }
  
  public Listener getSafeNameVerifyListener(final boolean toUpperCase)
  {
	  return new Listener() {
		  public void handleEvent(Event e) {
		     	String letters_and_numbers_small = "abcdefghijklmnopqrstuvwxyz";
		     	String letters_and_numbers_upper = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		     	String letters_and_numbers_digit = "0123456789";
		     	String letters_and_numbers_other = " .+-*_/";
			  
		     	boolean actOk;
	    	    String string = e.text;
	            // A digit is accepted only when its final position in the field, e.start + i, is
	            // above 0, so no name starts with a digit. Pasting "a1" at the start passes; "1a"
	            // does not. The other allowed characters are space and . + - * _ /.
	            for (int i=0; (i<string.length()); i++) {
	            	String thisChar = string.substring(i,i+1);
	            	actOk = false;
	               	e.doit = actOk;
                	if (letters_and_numbers_small.contains(thisChar))
                		actOk = true;
                	else if (letters_and_numbers_upper.contains(thisChar))
                		actOk = true;
                	else if (letters_and_numbers_digit.contains(thisChar))
                		actOk = (e.start + i>0);	// no digit at the first position
                	else if (letters_and_numbers_other.contains(thisChar))
                		actOk = true;
                	e.doit = actOk;
                	if (!e.doit)
                		return;
	            }
	            // Case is converted only after all characters passed, so both cases are accepted
	            // while typing.
	            if (toUpperCase)
	            	e.text = e.text.toUpperCase();
		  }
	  };	      
  }
  
  public void addSafeNameWithoutSpecialCharsVerifyListener(String Id)
  {
    addSafeNameWithoutSpecialCharsVerifyListener(rightView, getControl(Id), false, false, false);
  }
  public void addSafeNameWithoutSpecialCharsVerifyListener(String Id, boolean toUpperCase, boolean fAllowSpace)
  {
    addSafeNameWithoutSpecialCharsVerifyListener(rightView, getControl(Id), toUpperCase, fAllowSpace, false);
  }
  public void addSafeNameWithoutSpecialCharsVerifyListener(String Id, boolean toUpperCase, boolean fAllowSpace, boolean fAllowPeriod)
  {
    addSafeNameWithoutSpecialCharsVerifyListener(rightView, getControl(Id), toUpperCase, fAllowSpace, fAllowPeriod);
  }  

  public void addSafeNameWithoutSpecialCharsVerifyListener(Control control)
  {
	  addSafeNameWithoutSpecialCharsVerifyListener(rightView, control, false, false, false);
  }  
  public void addSafeNameWithoutSpecialCharsVerifyListener(Control control, boolean toUpperCase)
  {
	  addSafeNameWithoutSpecialCharsVerifyListener(rightView, control, toUpperCase, false, false);
  }
  public void addSafeNameWithoutSpecialCharsVerifyListener(Composite composite, String Id)
  {
      addSafeNameWithoutSpecialCharsVerifyListener(composite, getControl(composite, Id), false, false, false);
  }
  public void addSafeNameWithoutSpecialCharsVerifyListener(Composite composite, String Id, boolean toUpperCase)
  {
      addSafeNameWithoutSpecialCharsVerifyListener(composite, getControl(composite, Id), toUpperCase, false, false);
  }
  public void addSafeNameWithoutSpecialCharsVerifyListener(Composite composite, String Id, boolean toUpperCase, boolean fAllowSpace)
  {
      addSafeNameWithoutSpecialCharsVerifyListener(composite, getControl(composite, Id), toUpperCase, fAllowSpace, false);
  }
  public void addSafeNameWithoutSpecialCharsVerifyListener(Composite composite, String Id, boolean toUpperCase, boolean fAllowSpace, boolean fAllowPeriod)
  {
      addSafeNameWithoutSpecialCharsVerifyListener(composite, getControl(composite, Id), toUpperCase, fAllowSpace, fAllowPeriod);
  }  
  public void addSafeNameWithoutSpecialCharsVerifyListener(Composite composite, Control control)
  {
	  addSafeNameWithoutSpecialCharsVerifyListener(composite, control, false, false, false);
  }  
  public void addSafeNameWithoutSpecialCharsVerifyListener(Composite composite, Control control, boolean toUpperCase)
  {
	  addSafeNameWithoutSpecialCharsVerifyListener(composite, control, toUpperCase, false, false);
  }
  public void addSafeNameWithoutSpecialCharsVerifyListener(Composite composite, Control control, boolean toUpperCase, boolean fAllowSpace, boolean fAllowPeriod)
  {
	  control.addListener(SWT.Verify, getSafeNameWithoutSpecialCharsVerifyListener(toUpperCase, fAllowSpace, fAllowPeriod));
  }
  

  public Listener getSafeNameWithoutSpecialCharsVerifyListener(final boolean toUpperCase, final boolean fAllowSpace, final boolean fAllowPeriod)
  {
	  return new Listener() {
		  public void handleEvent(Event e) {
		     	String letters_and_numbers_small = "abcdefghijklmnopqrstuvwxyz";
		     	String letters_and_numbers_upper = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		     	String letters_and_numbers_digit = "0123456789";
		     	
		     	boolean actOk;
	    	    String string = e.text;
	            // Same scheme, but only letters, digits and '_' are allowed, plus space and '.'
	            // when the flags permit them.
	            for (int i=0; (i<string.length()); i++) {
	            	String thisChar = string.substring(i,i+1);
	            	actOk = false;
	               	e.doit = actOk;
                	if (letters_and_numbers_small.contains(thisChar))
                		actOk = true;
                	else if (letters_and_numbers_upper.contains(thisChar))
                		actOk = true;
                	else if (letters_and_numbers_digit.contains(thisChar))
                		actOk = (e.start + i>0);	// no digit at the first position
                	else if (thisChar.equals("_"))
                		actOk = true;
                	else if ((fAllowSpace) && (thisChar.equals(" ")))
                		actOk = true;
                	else if ((fAllowPeriod) && (thisChar.equals(".")))
                		actOk = true;
 
                	e.doit = actOk;
                	if (!e.doit)
                		return;
	            }
	            if (toUpperCase)
	            	e.text = e.text.toUpperCase();
		  }
	  };	      
  }
  
  // replaces every character that the verify listener above would reject with '_'
  public String ensureSafeNameWithoutSpecialChars(String preferredName, boolean toUpperCase, boolean fAllowSpace, boolean fAllowPeriod )
  {
     	String letters_and_numbers_small = "abcdefghijklmnopqrstuvwxyz";
     	String letters_and_numbers_upper = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
     	String letters_and_numbers_digit = "0123456789";
     	
     	boolean bCharOk;
     	String szResult="";
        // Each input character yields exactly one output character, so the length is kept. Here
        // the digit position counts within preferredName alone, not within a field: "1a b" with no
        // flags gives "_a_b".
        for (int i=0; (i<preferredName.length()); i++) {
        	String thisChar = preferredName.substring(i,i+1);
        	bCharOk = false;
        	if (letters_and_numbers_small.contains(thisChar))
        		bCharOk = true;
        	else if (letters_and_numbers_upper.contains(thisChar))
        		bCharOk = true;
        	else if (letters_and_numbers_digit.contains(thisChar))
        		bCharOk = (i>0);
        	else if (thisChar.equals("_"))
        		bCharOk = true;
        	else if ((fAllowSpace) && (thisChar.equals(" ")))
        		bCharOk = true;
        	else if ((fAllowPeriod) && (thisChar.equals(".")))
        		bCharOk = true;
            if (bCharOk)
            	szResult = szResult + thisChar; 
            else
                szResult = szResult + "_";    
        }
        // Upper-casing runs after replacement, so lower-case letters pass the check either way.
        if (toUpperCase)
        	return szResult.toUpperCase();
        return szResult;
  }

  
  
  public void addSafeNameWithoutPathCriticalCharsVerifyListener(String Id)
  {
    addSafeNameWithoutPathCriticalCharsVerifyListener(rightView, getControl(Id), false);
  }
  public void addSafeNameWithoutPathCriticalCharsVerifyListener(Control control)
  {
	  addSafeNameWithoutPathCriticalCharsVerifyListener(rightView, control, false);
  }  
  public void addSafeNameWithoutPathCriticalCharsVerifyListener(Control control, boolean toUpperCase)
  {
	  addSafeNameWithoutPathCriticalCharsVerifyListener(rightView, control, toUpperCase);
  }

  public void addSafeNameWithoutPathCriticalCharsVerifyListener(Composite composite, String Id)
  {
      addSafeNameWithoutPathCriticalCharsVerifyListener(composite, getControl(composite, Id), false);
  }
  public void addSafeNameWithoutPathCriticalCharsVerifyListener(Composite composite, String Id, boolean toUpperCase)
  {
      addSafeNameWithoutPathCriticalCharsVerifyListener(composite, getControl(composite, Id), toUpperCase);
  }  
  public void addSafeNameWithoutPathCriticalCharsVerifyListener(Composite composite, Control control)
  {
	  addSafeNameWithoutPathCriticalCharsVerifyListener(composite, control, false);
  }  
  public void addSafeNameWithoutPathCriticalCharsVerifyListener(Composite composite, Control control, final boolean toUpperCase)
  {
      control.addListener(SWT.Verify, new Listener() {
		  public void handleEvent(Event e) {
		     	String letters_and_numbers_small = "abcdefghijklmnopqrstuvwxyz";
		     	String letters_and_numbers_upper = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		     	String letters_and_numbers_digit = "0123456789";
		     	String letters_and_numbers_other = " .+-_";
			  
		     	boolean actOk;
	    	    String string = e.text;
	            // Same scheme as the safe-name listener, but '*' and '/' are not allowed.
	            for (int i=0; (i<string.length()); i++) {
	            	String thisChar = string.substring(i,i+1);
	            	actOk = false;
	               	e.doit = actOk;
                	if (letters_and_numbers_small.contains(thisChar))
                		actOk = true;
                	else if (letters_and_numbers_upper.contains(thisChar))
                		actOk = true;
                	else if (letters_and_numbers_digit.contains(thisChar))
                		actOk = (e.start + i>0);	// no digit at the first position
                	else if (letters_and_numbers_other.contains(thisChar))
                		actOk = true;
                	e.doit = actOk;
                	if (!e.doit)
                		return;
	            }
	            if (toUpperCase)
	            	e.text = e.text.toUpperCase();
		  }
      });
  }
  





	public void addDatasetNameVerifyListener(Composite composite, Control control, boolean allowMember)
	{
		control.addListener(SWT.Verify, getDatasetNameVerifyListener(allowMember));
	}
	

	
}

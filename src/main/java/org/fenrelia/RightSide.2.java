package org.fenrelia;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Factory for controls with shared fonts, colours and sizing. Overloads without a composite create
 * the control in rightView, which must be assigned first.
 */
public class RightSide {
      public Composite rightView;
      /**
       * Read once when this object is created. Every factory consults it for RAP scaling, fonts
       * and colours.
       */
      private Environment currEnv=Dashboard.getEnvironment();
  /**
   * With a plain Layout the width defaults to 500. The GridLayout overloads default to 0 and zero
   * the margins. Passing a GridLayout or a null literal selects the GridLayout overload.
   */
  public Canvas MakeCanvas(Composite parent, int Style, String Id, Layout layout) {
          return MakeCanvas(parent, Style, layout, 500, 0, Id);
          }
  public Canvas MakeCanvas(Composite parent, int Style, String Id, GridLayout layout) {
      // This changes the caller's layout object itself: the left, right and width margins all
      // become 0.
      if(layout!=null)layout.marginWidth=layout.marginRight=layout.marginLeft=0;
      return MakeCanvas(parent, Style, layout, 0, 0, Id);
      }
  public Canvas MakeCanvas(Composite parent, int Style, String Id, GridLayout layout, int width) {
      if(layout!=null)layout.marginWidth=layout.marginRight=layout.marginLeft=0;
      return MakeCanvas(parent, Style, layout, width, 0, Id);
      }
  public Canvas MakeCanvas(Composite parent, int Style, String Id, GridLayout layout, int width, int colSpan) {
      if(layout!=null)layout.marginWidth=layout.marginRight=layout.marginLeft=0;
      return MakeCanvas(parent, Style, layout, width, colSpan, Id);
      }
  public Canvas MakeCanvas(Composite parent, int Style, GridLayout layout, int width, int colSpan) {
      if(layout!=null)layout.marginWidth=layout.marginRight=layout.marginLeft=0;
      return MakeCanvas(parent, Style, layout, width, colSpan, null);
      }
  public Canvas MakeCanvas(int Style, Layout layout, int width) {
          return MakeCanvas(rightView, Style, layout, width, 0,null);
          }
  public Canvas MakeCanvas(Composite parent, int Style, Layout layout, int width) {
          return MakeCanvas(parent, Style, layout, width, 0, null);
      }
  public Canvas MakeCanvas(Composite parent, int Style,Layout layout, int width,int colSpan) {
          return MakeCanvas(parent, Style, layout, width, colSpan, null);
      }
  public Canvas MakeCanvas(Composite parent, int Style, Layout layout, int width,String Id) {
          return MakeCanvas(parent, Style, layout, width, 0, Id);
      }
  public Canvas MakeCanvas(Composite parent, int Style,Layout layout, int width,int colSpan, String Id) {
          Canvas canvas = new Canvas(parent,Style| SWT.FLAT);
          canvas.setLayout(layout);
          // Under RAP every width hint is scaled by 1.33, e.g. 500 becomes 665. The other
          // factories use the same factor.
          if (currEnv.fRAP == true) width = (int) (width * 1.33);
          GridData data = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
          // A width of 0 keeps the GridData default, and a colSpan of 0 keeps a span of 1.
          if (width > 0) data.widthHint = width;
          if (colSpan > 0) data.horizontalSpan = colSpan;
          canvas.setLayoutData(data);
          canvas.setData(Id);
          return canvas;
}
  public Button MakeRadio(Composite group, String Text, boolean selected, String Id) {
      return MakeRadio(group, Text, SWT.RADIO, SWT.BOLD, selected, Id);
      }
  public Button MakeRadio(Composite group, String Text,int Style, boolean selected) {
      return MakeRadio(group, Text, Style, SWT.BOLD, selected, "");
      }
  public Button MakeRadio(Composite group, String Text,int Style, boolean selected, String Id) {
      return MakeRadio(group, Text, Style, SWT.BOLD, selected, Id);
      }
  public Button MakeRadio(Composite group, String Text, int Style,int textStyle, boolean selected, String Id) {
          Button radio;
            // A null group places the radio in rightView.
            if (group==null) radio = new Button(rightView, SWT.RADIO|Style);
          else radio = new Button(group, SWT.RADIO|Style);
          radio.setText(Text);
          // Under RAP the default font is kept; the same rule holds in every factory here.
          if (currEnv.fRAP == false) radio.setFont(SWTResourceManager.getFont(currEnv.fontName, currEnv.regularFontSize, textStyle));
          Point size = radio.getSize();
          radio.setSize(size.x + 10, size.y);
          radio.setSelection(selected);
          radio.setData(Id);
          return radio;
          }
  public Text MakeLargeEdit( String Text) {
          return MakeLargeEdit(rightView, SWT.NONE, Text, null, 500, 100, true);
          }
  public Text MakeLargeEdit(String Text, String Id) {
          return MakeLargeEdit(rightView, SWT.NONE, Text, Id, 500, 100, true);
          }
  public Text MakeLargeEdit(Composite composite,int Style, String Text, String Id) {
          return MakeLargeEdit(composite, Style,Text, Id, 0, 500, 100, true);
          }
  public Text MakeLargeEdit(Composite composite, String Text, String Id) {
          return MakeLargeEdit( composite, SWT.NONE, Text, Id, 0, 500, 100, true);
          }
  public Text MakeLargeEdit(Composite composite, String Text, String Id,    int colno) {
          return MakeLargeEdit( composite, SWT.NONE, Text, Id, colno, 500, 100, true);
          }
  public Text MakeLargeEdit(Composite composite, String Text, String Id, int colno, int width) {
          return MakeLargeEdit( composite, SWT.NONE, Text, Id, colno, width, 100, true);
          }
  public Text MakeLargeEdit(Composite composite, int Style,String Text, String Id, int colno) {
          return MakeLargeEdit(composite, Style, Text, Id, colno, 500, 100, true);
          }
  public Text MakeLargeEdit(Composite composite,int Style, String Text, String Id, int colno, int width) {
          return MakeLargeEdit(composite,Style, Text, Id, colno, width, 100, true);
          }
  public Text MakeLargeEdit(Composite composite, int Style,String Text, String Id, int colno, int width, int height) {
          return MakeLargeEdit(composite, Style, Text, Id, colno, width, height, true);
          }
  public Text MakeLargeEdit(Composite composite,int Style, String Text, String Id, int colno, int width,     boolean bAddKeyListener) {
          return MakeLargeEdit(composite, Style,Text, Id, colno, width, 100, bAddKeyListener);
          }
  public Text MakeLargeEdit(Composite composite,int Style, String Text1, String Id, int colno,
          int width, int height, boolean bAddKeyListener) {
      Text edit = new Text(composite, SWT.BORDER|SWT.WRAP |SWT.MULTI| Style);
      edit.setBackground(currEnv.colorMainBackground);
      edit.setText(Text1);
      if (currEnv.fRAP == false)edit.setFont(SWTResourceManager.getFont(currEnv.fontName, currEnv.regularFontSize, SWT.NORMAL));
      if (currEnv.fRAP == true) {
              // Both sizes scale under RAP, so the defaults of 500x100 become 665x133.
              width = (int) (width * 1.33);
              height = (int) (height * 1.33);
              }
      GridData gd1 = new GridData();
      gd1.heightHint = height;
      gd1.widthHint = width;
      // colno is a column span; 0 keeps a span of 1.
      if (colno > 0) gd1.horizontalSpan = colno;
      edit.setLayoutData(gd1);
      edit.setData(Id);
      if (bAddKeyListener) addKeyListener(composite,edit);
      
      return edit;
      }
  
  public Text MakeEdit( String Text, String Id, int widthHint) {
          return MakeEdit(rightView, Text, SWT.NONE, Id, widthHint, 0);
          }
  public Text MakeEdit(String Text, String Id) {
          return MakeEdit(rightView, Text, SWT.NONE, Id, 500, 0);
          }
  public Text MakeEdit(String Text, int Style, String Id) {
          return MakeEdit(rightView, Text, Style, Id, 500, 0);
          }
  public Text MakeEdit(Composite composite, String Text, String Id) {
          return MakeEdit(composite, Text, SWT.NONE, Id, 500, 0);
          }
  public Text MakeEdit( Composite composite, String Text, int Style, String Id) {
          // Unlike the overloads around it, this one passes width 0, so no layout data is set.
          return MakeEdit(composite, Text, Style, Id, 0, 0);
          }
  public Text MakeEdit(Composite composite, String Text,int Style, String Id, int widthHint) {
          return MakeEdit(composite, Text, Style, Id, widthHint, 0);
          }
  public Text MakeEdit(Composite composite, String Text, String Id, int widthHint) {
          return MakeEdit(composite, Text, SWT.NONE, Id, widthHint, 0);
          }
  public Text MakeEdit( String Text, String Id, int widthHint, int maxChar) {
          return MakeEdit(rightView, Text, SWT.NONE, Id, widthHint, maxChar);
          }
  public Text MakeEdit( String Text, int Style, String Id, int maxChar) {
          return MakeEdit(rightView, Text, Style, Id, 500, maxChar);
          }
  public Text MakeEdit(Composite composite, String Text, String Id, int widthHint, int maxChars) {
          return MakeEdit(composite, Text, SWT.NONE, Id, widthHint, maxChars);
          }
  public Text MakeEdit( Composite composite, String Text1, int Style, String Id, int widthHint,
          int maxChars) {
          Text edit = new Text(composite,SWT.BORDER| SWT.SINGLE| Style);
          // A value of 0 means no length limit.
          if (maxChars != 0) edit.setTextLimit(maxChars);
          edit.setText(Text1);
          // Password fields get an extra verifier.
          if((Style & SWT.PASSWORD)!=0)AgentCommunication.addPwdVerifier(edit);
          if (currEnv.fRAP == false) edit.setFont(SWTResourceManager.getFont(currEnv.fontName, currEnv.regularFontSize, SWT.NORMAL));
          edit.setBackground(currEnv.colorMainBackground);
          // A width of 0 or less leaves the edit without layout data, so the parent layout's
          // defaults apply. When a width is set, the edit fills its cell and grabs horizontal
          // space.
          if (widthHint > 0) {
                  if (currEnv.fRAP == true) {
                          widthHint = (int) (widthHint * 1.33);
                          }
                  GridData gd1 = new GridData(SWT.FILL, SWT.NONE, true, false);
                  gd1.widthHint = widthHint;
                  edit.setLayoutData(gd1);
                  }
          edit.setData(Id);
          addKeyListener( composite , edit);
          addRepaintTestListener(edit);
          addTraverseListener(composite,edit);
          return edit;
          }
  public Spinner MakeSpinner(int Style,int Minimum, int Maximum, int Selection, int widthHint, String Id) {
    return MakeSpinner( rightView,Style, Minimum, Maximum, Selection, widthHint, Id);
  }
   public Spinner MakeSpinner(Composite composite,int Style,int Minimum, int Maximum, int Selection, int widthHint, String Id) {
  	 Spinner spinner = new Spinner(composite, SWT.BORDER|Style);
  	 
  	 spinner.setMinimum(Minimum);
  	 spinner.setMaximum(Maximum);
  	 spinner.setSelection(Selection);
  	 spinner.setIncrement(1);
  	 // The page step is a tenth of the maximum, e.g. 100 gives 10. A maximum below 10 gives 0.
  	 spinner.setPageIncrement(Maximum/10);
  	 spinner.setData(Id);
     if (currEnv.fRAP == false)spinner.setFont(SWTResourceManager.getFont(currEnv.fontName, currEnv.regularFontSize, SWT.NORMAL));
     // The background and width hint apply only on Windows. Elsewhere the spinner gets no layout
     // data.
     if(System.getProperty("os.name").contains("Windows")){
    	 spinner.setBackground(currEnv.colorMainBackground );   
		 if (widthHint > 0) {
			 if (currEnv.fRAP == true) widthHint = (int) (widthHint * 1.33);
			 GridData gd1 = new GridData();
			 gd1.widthHint = widthHint;
			 spinner.setLayoutData(gd1);
		 }
     }
      addKeyListener( composite , spinner);
      // Read-only spinners get no focus listener.
      if((Style & SWT.READ_ONLY)==0)spinner.addFocusListener(getFocusListener());
      addRepaintTestListener(spinner);
      addTraverseListener(composite,spinner);
      return spinner;  
     
  }
  public Scale MakeScale( Composite composite,int Style, int min,int max) {
	// The page step is a quarter of the range, e.g. 0..100 gives 25.
	return MakeScale( composite, Style,"", min,max,1,(max-min)/4);
  }
  public Scale MakeScale(int Style, int min,int max) {
    return MakeScale( rightView, Style,"", min,max,1,(max-min)/4);
  }
  public Scale MakeScale(String Id,int Style, int min,int max) {
    return MakeScale( rightView, Style,Id, min,max,1,(max-min)/4);
  }
  public Scale MakeScale( Composite composite ,int Style, String Id,int minValue, int maxValue, int increment, int PageIncrement) {
         // Without an orientation bit, the scale is made horizontal.
         if(((Style & SWT.HORIZONTAL)==0)&& ((Style & SWT.VERTICAL)==0))Style |= SWT.HORIZONTAL;
         Scale scale=new Scale(composite, Style);
         scale.setData(Id);
         scale.setMaximum(maxValue);
         scale.setMinimum(minValue);
         scale.setIncrement(increment);
         scale.setPageIncrement(PageIncrement);
         return scale;
         }

  public void LinkScaleToText(Scale scale, Text text, char Unit) {
      scale.addListener(SWT.Selection, new Listener() {
              public void handleEvent(Event event) {
                      // Setting the text also runs the verify listener below. "57%" replaces
                      // everything, ends in the unit, parses to 57 and matches the scale, so
                      // nothing else changes.
                      text.setText(scale.getSelection() + "" + Unit);
                      }
              });
      // the text keeps the unit suffix and only accepts numbers within the scale's range
      text.addListener(SWT.Verify, new Listener() {
              public void handleEvent(Event e) {
                      int x = 0;
                      String oldS = text.getText();
                      // The verify event describes a pending replacement of e.start..e.end by
                      // e.text. This rebuilds the text as it would read afterwards, e.g. "50%"
                      // with "7" typed at position 2 gives "507%".
                      String string = oldS.substring(0, e.start) + e.text + oldS.substring(e.end);
                      // A result ending in the unit loses the unit before parsing. Otherwise the
                      // edit is allowed only when the inserted text makes up the whole result, and
                      // the unit is then appended to it. Deleting the unit from "50%" leaves "50"
                      // with an empty insert, so that edit is refused.
                      if (string.length() > 0 && (string.charAt(string.length() - 1) == Unit)) string =
                      string.substring(0, string.length() - 1); else if (string.length() != e.text.length()) {
                              e.doit = false;
                              return;
                              } else e.text = e.text + Unit;
                      try {
                              x = Integer.parseInt(string);
                              } catch (NumberFormatException ex) {
                              e.doit = false;
                              return;
                              }
                      // Bounds are read from the scale at each edit, so a later change to its
                      // range applies at once.
                      if (x > scale.getMaximum() || x < scale.getMinimum()) {
                              e.doit = false;
                              return;
                              }
                      // Skipping an unchanged value leaves the scale alone when the text was just
                      // set from the scale itself.
                      if (x != scale.getSelection()) scale.setSelection(x);
                      }
              });
      }
  public CLabel MakePush(String Text, int Style) {
          return MakePush(rightView, Text, null, 0, Style, null, null);
          }
  public CLabel MakePush(String Text, int Style, Listener clickListener, Control forWhat) {
          return MakePush(rightView, Text, null, 0, Style, clickListener, forWhat);
          }
  public CLabel MakePush(String Text, String GraphicName, int Style) {
          return MakePush(rightView, Text, GraphicName, 20 , Style, null, null);
          }
  public CLabel MakePush(String Text,    int Style, String Id, Listener clickListener, boolean enabled) {
          CLabel Push = MakePush(rightView, Text, null, 0 , Style, clickListener, null);
          enableControl(Push, enabled);
          Push.setData(Id);
          return Push;
          }
   public CLabel MakePush(Composite composite,String Text, int Style, String Id, Listener clickListener, boolean enabled) {
      CLabel Push = MakePush(composite, Text, null, 0 , Style, clickListener, null);
      enableControl(Push, enabled);
      Push.setData(Id);
      return Push;
   }      
  public CLabel MakePush(String Text, Listener clickListener, String Id) {
          CLabel Push = MakePush(rightView, Text, null, 0, SWT.FLAT, clickListener, null);
          Push.setData(Id);
          return Push;
          }
  public CLabel MakePush(Composite composite, String Text, String GraphicName, int Style, String Id) {
      CLabel Push = MakePush(composite,Text, GraphicName, 20 , Style, null, null);
      Push.setData(Id);
      return Push;
      }
  public CLabel MakePush(Composite composite,int Style, String Id) {
	      CLabel Push = MakePush(composite,"", null, 0 , Style, null, null);
	      Push.setData(Id);
	      return Push;
	      }
  public CLabel MakePush(Composite composite,String Text, Listener clickListener, String Id) {
          CLabel Push = MakePush(composite,Text, null, 0, SWT.FLAT, clickListener, null);
          Push.setData(Id);
          return Push;
          }
  public CLabel MakePush(String Text, String GraphicName, int Style, String Id) {
          CLabel Push = MakePush(rightView,Text, GraphicName, 20, Style, null, null);
          Push.setData(Id);
          return Push;
      }
  public CLabel MakePush(String Text, String GraphicName, int Style, Listener clickListener, Control forWhat) {
	      return MakePush(rightView, Text, GraphicName, 20 , Style, clickListener, forWhat);
	      }
  public CLabel MakePush(String Text, String GraphicName,Listener clickListener, String Id) {
          CLabel Push = MakePush(rightView,Text, GraphicName, 20, SWT.FLAT, clickListener, null);
          Push.setData(Id);
          return Push;
          }
  public CLabel MakePush(Composite composite,String Text, String GraphicName, Listener clickListener, String Id) {
	          CLabel Push = MakePush(composite,Text, GraphicName, 20, SWT.FLAT, clickListener, null);
	          Push.setData(Id);
	          return Push;
	          }
  public CLabel MakePush(Composite composite,String Text, String GraphicName, int Style, String Id, Listener clickListener) {
          CLabel Push = MakePush(composite,Text, GraphicName, 20 , Style, clickListener, null);
          Push.setData(Id);
          return Push;
          }
  public CLabel MakePush(Composite composite, String Text, String GraphicName, int Style, Listener clickListener, Control forWhat) {
	      return MakePush(composite, Text, GraphicName, 20 , Style, clickListener, forWhat);
	      }
  public CLabel MakePush(Composite composite, String Text, String GraphicName, int Style, Listener clickListener, Control forWhat, String Id) {
          CLabel Push = MakePush(composite, Text, GraphicName, 20 , Style, clickListener, forWhat);
          Push.setData(Id);
          return Push;
          }
  public CLabel MakePush(Composite composite, String Text, String GraphicName, int GraphicSize,
          int Style, Listener clickListener, Control forWhat) {
	  final CLabel Push;
  	  // Under RAP, pushes are styled through a custom variant. An image push shows its text only
  	  // as a tooltip. A text push is right aligned when fInExpose is set.
  	  if (currEnv.fRAP == true) {
              if (GraphicName != null) {
                      Push = new CLabel(composite, SWT.SHADOW_OUT);
                      Push.setData("org.eclipse.rap.rwt.customVariant", "pic_button");
                      setImageToControl(Push, GraphicName, GraphicSize);
                      if (Text != null) Push.setToolTipText(Text);
                      }
              else {
                      Push = new CLabel(composite, SWT.CENTER);
                      Push.setData("org.eclipse.rap.rwt.customVariant", "text_button");
                      if (currEnv.ButtonTextUpperCase) Text = Text.toUpperCase();
                      Push.setText(Text);
                      Push.setLayoutData(new GridData(currEnv.fInExpose ? SWT.RIGHT :  SWT.LEFT,  SWT.TOP,
                                      false, false));
                      Push.setBackground(currEnv.colorEnabledButton);
                      }
          } else {
              // A desktop image push also keeps its text only as a tooltip.
              if (GraphicName != null) {
                      Push = new CLabel(composite, SWT.SHADOW_OUT | SWT.SHADOW_NONE|Style);
                      setImageToControl(Push, GraphicName, GraphicSize);
                      if (Text != null) Push.setToolTipText(Text);
                      } else {
                      // The border is dropped because the paint listener below draws its own
                      // rounded outline.
                      Style &= ~SWT.BORDER;
                      Push = new CLabel(composite, SWT.CENTER|SWT.SHADOW_NONE| Style);
                      if (currEnv.fRAP == false) Push.setFont(SWTResourceManager.getFont(currEnv.fontName, currEnv.regularFontSize, SWT.BOLD));
                      Push.setText(Text);
                      Push.setBackground(currEnv.colorMainBackground);
                      Push.setForeground(Push.getParent().getForeground());
                      Push.addPaintListener(new PaintListener() {
                              public void paintControl(PaintEvent event) {
                                 // A paint that arrives after disposal detaches this listener
                                 // instead of drawing.
                                 if (Push.isDisposed()) {
                                 		Push.removePaintListener(this);
                                 		return;
                                 }
                                 GC gc = event.gc;
                                 if (gc != null) {
                                         gc.setForeground(Push.getEnabled() ? currEnv.IconColor
                                                         : currEnv.colorDisabledText);
                                         Rectangle rect = Push.getClientArea();
                                         gc.setLineWidth(2);
                                         gc.setAntialias(SWT.ON);
                                         // An arc size equal to the height rounds the ends into
                                         // half circles. The 1-pixel inset with a 2-pixel line
                                         // keeps the stroke inside the client area.
                                         gc.drawRoundRectangle(1, 1, rect.width - 2, rect.height - 2, rect.height,rect.height);
                                         }
                                 }
                              });
                      // The size comes from the text extent: 80x15 becomes 96x25, and the width
                      // hint is then raised to at least 100.
                      GC gc = new GC(Push);
                      Point size = gc.textExtent(Text);
                      gc.dispose();
                      size.x = (int) (size.x * 1.2);
                      size.y = (int) (size.y * 1.7);
                      GridData data = new GridData(SWT.FILL, SWT.TOP, false, false);
                      // This replaces the FILL alignment given to the constructor, so the push is
                      // centred in its cell.
                      data.horizontalAlignment = SWT.CENTER;
                      data.widthHint = Math.max(size.x, 100);
                      data.heightHint = size.y;
                      Push.setLayoutData(data);
                      // The current text is re-measured on every resize, so a later setText widens
                      // the push. The height hint is not recomputed. Layout data is reset only
                      // when the width changed.
                      Push.addListener(SWT.Resize, new Listener() {
                              public void handleEvent(Event e) {
                                 if(Push.isDisposed())return;
                                 GridData data = (GridData) Push.getLayoutData();
                                 if(data == null)return;
                                 GC gc = new GC(Push);
                                 Point size = gc.textExtent(Push.getText());
                                 gc.dispose();
                                 size.x = Math.max(100, (int) (size.x * 1.2));
                                 if (data.widthHint != size.x) {
                                         data.widthHint = size.x;
                                         Push.setLayoutData(data);
                                         }
                                 }
                              });
                      }
              }
          if (clickListener != null) {
              Push.addListener(SWT.MouseDown, new Listener() {
                      public void handleEvent(Event event) {
                      // Only the left button counts as a click. Key presses reach the listener
                      // directly, with no filter on which key.
                      if (event.button != 1) return;
                      clickListener.handleEvent(event);
                      }
              });
              Push.addListener(SWT.KeyDown, clickListener);
              // forWhat is stored as the push's default data. The overloads that also take an Id
              // call setData afterwards and replace it, so when both are given only the Id
              // remains.
              Push.setData(forWhat);
          }
          // Every push gets the hand cursor, with or without a listener.
          Push.setCursor(SWTResourceManager.getCursor(SWT.CURSOR_HAND));
          return Push;
          }
  public void SetClickListener(String Id, Listener clickListener) {
      Control c = getControl(Id);
      // Throws ClassCastException if the control found for that Id is not a CLabel.
      if (c != null) SetClickListener((CLabel) c, clickListener);
      }

  public void SetClickListener(Composite composite,String Id, Listener clickListener) {
      final CLabel c = (CLabel) getControl(composite,Id);
      if (c != null) SetClickListener(c,clickListener);
      }

  public void SetClickListener(Control c, Listener clickListener) {
          c.addListener(SWT.MouseDown, new Listener() {
                  public void handleEvent(Event event) {
                          if (event.button != 1) return;
                          clickListener.handleEvent(event);
                          }
                  });
          c.addListener(SWT.KeyDown, clickListener);
          // Besides the click, a MouseEnter listener from MouseListener() is attached.
          c.addListener(SWT.MouseEnter, MouseListener());
      }
  public void fireClickListener(Control c) {
      // This synthetic left-button MouseDown passes the button check in the click wrappers.
      // KeyDown listeners are not run.
      Event ev = new Event();
      ev.widget = c;
      ev.type = SWT.MouseDown;
      ev.button = 1;
      c.notifyListeners(SWT.MouseDown, ev);
      }
  public void ChangePushGraphic(CLabel Push, String GraphicName) {
          // 20 matches the graphic size used by the MakePush overloads.
          setImageToControl(Push, GraphicName, 20);
      }
  public void centerPush(CLabel Push) {
          // Replaces the whole layout data, dropping any width and height hints set when the push
          // was made.
          Push.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_CENTER));
          }
  public void leftAlignPush(CLabel Push) {
          Push.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
          }
  public void rightAlignPush(CLabel Push) {
          Push.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
          }
  public CCombo MakeCombo(String[] Texts, int Style, int selected, String Id) {
	  // A width hint of 0 is passed here.
	  return MakeCombo(rightView, Texts, Style, selected, Id, 0);
  }
  public CCombo MakeCombo(String[] Texts, int Style, int selected, String Id, int widthHint) {
      return MakeCombo(rightView, Texts, Style, selected, Id, widthHint);
  }
  public CCombo MakeCombo(Composite composite, String[] Texts, int Style, int selected, String Id) {
      return MakeCombo(composite,Texts, Style, selected, Id, 0);
  }
}

package org.fenrelia;
import java.util.List;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.HelpEvent;
import org.eclipse.swt.events.HelpListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class RightSide {

	private Environment currEnv = Dashboard.getEnvironment();
	List<ProblemPopupData> listProblemControls;

	
	/**
	 * 
	 * @param gridCols e.g. 1 = single column
	 * @param needFading whether to blur the main window behind the dialog
	 * @param scrollable whether to use a scrolled composite
	 * @return the Composite children must be added to
	 */
	public Composite prepareSubDialog(int gridCols, boolean needFading, boolean scrollable) {
		return prepareSubDialog(null, false, gridCols, needFading, scrollable);
	}
	
	/**
	 * 
	 * @param title title of dialog (no text is set if empty)
	 * @param gridCols number of grid columns
	 * @param needFading whether to blur the main window behind the dialog
	 * @param scrollable whether to use a scrolled composite
	 * @return the Composite children must be added to
	 */
	public Composite prepareSubDialog(String title, int gridCols, boolean needFading, boolean scrollable)  {
		return prepareSubDialog(title, true, gridCols, needFading, scrollable);
	}

	public Composite prepareSubDialog(String title, boolean fResizable, int gridCols, boolean needFading, boolean scrollable)  {

		// Any open problem tooltip is hidden and its control list emptied before a new dialog
		// appears.
		if (currEnv.ProblemToolTip != null && !currEnv.ProblemToolTip.isDisposed())
			currEnv.ProblemToolTip.setVisible(false);
		if (listProblemControls != null)
			listProblemControls.clear();

		if (System.getProperty("os.name").toUpperCase().contains("LINUX"))
			needFading = false;
		
		// fading == null allows only one blur shell, even with nested dialogs. It is removed when
		// removeDialog returns to no dialog, or when it is disposed.
		if (!currEnv.fRAP && currEnv.mainComposite != null && currEnv.fading == null && needFading) {
			Rectangle mainBounds = currEnv.mainComposite.getBounds();
			
			// The status bar area is not covered by the blur.
			mainBounds.height -= currEnv.statusBar.getSize().y;
			GC gc = new GC(currEnv.mainDisplay);
			Image image = new Image(currEnv.mainDisplay, mainBounds.width, mainBounds.height);
			Point point = currEnv.mainComposite.toDisplay(currEnv.mainComposite.getLocation());
			SWTHelper.copyArea(gc, image, point.x, point.y);
			gc.dispose();
			
			ImageData imgData = blurImage(image.getImageData(), 1);
			imgData.alpha = 80;
			final Image qimage = new Image(currEnv.mainDisplay, imgData);
			Shell blur = new Shell(currEnv.mainDisplay.getActiveShell(), SWT.APPLICATION_MODAL | SWT.TOOL);
			
			blur.setLocation(currEnv.mainComposite.toDisplay(0, 0));
			blur.setSize(mainBounds.width, mainBounds.height);
			
			blur.addPaintListener(new PaintListener() {
				public void paintControl(PaintEvent e) {
					e.gc.drawImage(qimage, 0, 0);
				}
			});
			
			// Frees the blurred image and clears fading, so a later dialog can create a new blur
			// shell.
			blur.addDisposeListener(new DisposeListener() {
				public void widgetDisposed(DisposeEvent e) {
					qimage.dispose();
					currEnv.fading = null;
				}
			});
			image.dispose();
			blur.open();
			currEnv.fading = blur;
		}
		
		final Shell dialogShell;
		if (title != null) {
			int style = fResizable ? SWT.SHELL_TRIM : SWT.TITLE | SWT.CLOSE; 
			if (currEnv.fRAP && fResizable)
				style = SWT.CLOSE | SWT.TITLE | SWT.RESIZE;
			dialogShell = new Shell(Dashboard.getActiveShell(), style | SWT.APPLICATION_MODAL);
			// The title is stored as shell data. showDialog uses it as the settings key prefix, so
			// untitled shells never restore or save geometry.
			dialogShell.setData(title);
			if (title != null && !title.isEmpty())
				dialogShell.setText(currEnv.Lang.GetText(title));
			dialogShell.setImage(currEnv.mainShell.getImage());
		}
		else
			dialogShell = new Shell(Dashboard.getActiveShell(), SWT.APPLICATION_MODAL | SWT.BORDER);
		
		dialogShell.setBackground(dialogShell.getDisplay().getSystemColor(23));
		dialogShell.setLayout(new FillLayout());
		
		// The help listener is attached only when there is no main composite and help texts are
		// loaded.
		if (currEnv.mainComposite == null && currEnv.HelpTexts.size() > 0) {
			dialogShell.addHelpListener(new HelpListener() {
				public void helpRequested(HelpEvent arg0) {
					OnlineHelp.showCurrentDisplayHelp(false);
				}
			});
		}
		
		final Composite dialog;
		// Under RAP the content is always placed in a scrolled composite.
		if (scrollable || currEnv.fRAP) {
			final ScrolledComposite sc = new ScrolledComposite(dialogShell, SWT.V_SCROLL);
			sc.setBackground(currEnv.colorMainBackground);
			sc.setLayout(new FillLayout());
			dialog = new Canvas(sc, 0);
			sc.setContent(dialog);
			if (currEnv.fRAP) {
				sc.addListener(SWT.Resize, new Listener() {
					@Override
					public void handleEvent(Event e) {
						if (sc.isDisposed() || dialog.isDisposed())
							return;
						Rectangle bounds = dialogShell.getMonitor().getBounds();
						Point shellSize = dialogShell.getSize();
						Point scSize = sc.getSize();
						// In RAP, content fills the scrolled area. When the shell is as tall as
						// the monitor, the content keeps its own height so it scrolls instead.
						if (shellSize.y == bounds.height)
							scSize.y = dialog.getSize().y;
						dialog.setSize(scSize);						
					}		    			
				});
			}
			sc.addListener(SWT.Traverse, new Listener() {
				@Override
				public void handleEvent(Event e) {
					// Cancelling the escape traversal keeps SWT from closing the shell on ESC. The
					// key then reaches the key listener, which routes it to a cancel or close
					// button.
					if (e.detail == SWT.TRAVERSE_ESCAPE)
	       				e.doit = false;	
				}			
			});
		}
		else {
			dialog = new Canvas(dialogShell, 0);
			dialog.addListener(SWT.Traverse, new Listener() {
				@Override
				public void handleEvent(Event e) {
					if (e.detail == SWT.TRAVERSE_ESCAPE)
	       				e.doit = false;	
				}			
			});
		}
		
		GridLayout gl = new GridLayout(gridCols, false);
		
		gl.marginLeft = 10;
		gl.marginRight = 10;
		gl.marginTop = 10;
		gl.marginBottom = 10;

		dialog.setLayout(gl);
		dialog.setBackground(currEnv.colorMainBackground);
		// Children take the dialog's background regardless of their own.
		dialog.setBackgroundMode(SWT.INHERIT_FORCE);

		dialog.addKeyListener(getKeyListener(dialog));

		dialog.addListener(SWT.MouseMove, new Listener() {
			@Override
			public void handleEvent(Event e) {
				if (currEnv.ProblemToolTip != null && !currEnv.ProblemToolTip.isDisposed())
					currEnv.ProblemToolTip.setVisible(false);
				if (listProblemControls != null)
					listProblemControls.clear();
			}	    			
		});
			
		dialogShell.addShellListener(new ShellAdapter() {
			public void shellClosed(ShellEvent e) {
				// The first control found in this name order receives the click. If none is found,
				// the close is still vetoed, so the window stays open.
				Control control = getControl(dialog, "CANCEL");
				if (control == null)
					control = getControl(dialog, "BUTTON_CANCEL");
				if (control == null)
					control = getControl(dialog, "CANCELBUTTON");
				if (control == null)
					control = getControl(dialog, "CLOSE");
				if (control == null)
					control = getControl(dialog, "CLOSEBUTTON");

				if (control != null)
					fireClickListener(control);
				e.doit = false; // closing is left to the cancel/close button
			}
		});
		
		currEnv.ActiveDialog = dialog;
		return dialog;
	}
	

	
	/**
	 * Restores the same grid margins that prepareSubDialog sets.
	 */
	public void clearSubDialog(Composite dialog, int gridCols) {
		for (Control kid : dialog.getChildren())
			kid.dispose();
		GridLayout gl = new GridLayout(gridCols, false);
		
		gl.marginLeft = 10;
		gl.marginRight = 10;
		gl.marginTop = 10;
		gl.marginBottom = 10;

		dialog.setLayout(gl);
	}

	public void removeDialog(Composite dialog) {
		if (dialog != null) {
			Shell dialogShell = dialog.getShell();
			dialogShell.dispose();
		}
	}


	/**
	 * close dialog and make subdialog the active dialog again
	 * @param dialog the dialog to close
	 * @param subdialog the dialog to activate
	 */
	public void removeDialog(Composite dialog, Composite subdialog) {
		if (dialog != null) {
			Shell dialogShell = dialog.getShell();
			// The main shell is never disposed here.
			if (dialogShell != currEnv.mainShell)
				dialogShell.dispose();
		}
		currEnv.ActiveDialog = subdialog;
		
		// The blur shell is removed only when no dialog remains active.
		if (subdialog == null && currEnv.fading != null) {
			currEnv.fading.dispose();
			currEnv.fading = null;
		}
		
		if (subdialog != null && !subdialog.isDisposed())
			subdialog.setFocus();
	}
	

	public void showDialog(Composite dialog) {
		showDialog(dialog, false, 0, -1);
	}
	
	public void showDialog(Composite dialog, boolean wait) {
		showDialog(dialog, wait, 0, -1);
	}
	
	public void showDialog(Composite dialog, boolean wait, int shift) {
		showDialog(dialog, wait, shift, -1);
	}
	
	public void showDialog(Composite dialog, boolean wait, int shift, int nMinWidth) {
		if ((dialog.getShell().getStyle() & SWT.RESIZE) != 0) {
			sizeDialog(dialog, shift);
			final Shell shell = dialog.getShell();
			if (shell.getData() != null) {
				final String title = (String)shell.getData();
				
				// A width of -1 means no geometry is stored under this title. A given nMinWidth
				// still forces a restore, with height, left and top defaulting to 0. A stored
				// value that is not a number makes parseInt throw.
				int WindowWidth = Integer.parseInt(currEnv.Settings.getProperty(title + ".WindowWidth", "-1"));
				if (nMinWidth != -1)
					WindowWidth = Math.max(nMinWidth, WindowWidth);
				
				if (WindowWidth != -1) {
					int WindowHeight = Integer.parseInt(currEnv.Settings.getProperty(title + ".WindowHeight", "0"));
					int WindowLeft = Integer.parseInt(currEnv.Settings.getProperty(title + ".WindowLeft", "0"));
					int WindowTop = Integer.parseInt(currEnv.Settings.getProperty(title + ".WindowTop", "0"));
					final boolean WindowIsMax = currEnv.Settings.getProperty(title + ".WindowIsMax", "No").equals("Yes");
					
					Point shellSize = shell.getSize();
					
					if (currEnv.fRAP)
						WindowHeight = shellSize.y;
					
					// Stored sizes only enlarge the computed size and never shrink it.
					shell.setSize(Math.max(shellSize.x, WindowWidth), Math.max(shellSize.y, WindowHeight));

					shellSize = shell.getSize();
					Rectangle displayRect = shell.getDisplay().getBounds();
	
					// The location is pulled back so the shell fits the display. For example,
					// display width 1920, shell width 800 and left 1500 give left 1120.
					if (WindowLeft + shellSize.x > displayRect.width)
						WindowLeft = Math.max(0, displayRect.width - shellSize.x);
					if (WindowTop + shellSize.y > displayRect.height)
						WindowTop = Math.max(0, displayRect.height - shellSize.y);
					shell.setLocation(WindowLeft, WindowTop);
					shell.setMaximized(WindowIsMax);
					// if we're still too big 
					Rectangle boundsMonitor = currEnv.mainShell.getMonitor().getClientArea();
					if (WindowTop + shellSize.y > boundsMonitor.height)
						shell.setSize(shellSize.x, boundsMonitor.height - WindowTop);
				}
					
				// The geometry is saved under the title-based keys when the shell is disposed. A
				// listener is added on every call for a resizable titled shell.
				shell.addDisposeListener(new DisposeListener() {
					public void widgetDisposed(DisposeEvent e) {
						boolean WindowIsMax = shell.getMaximized();
						Point point = shell.getSize();
						int WindowWidth = point.x;
						int WindowHeight = point.y;
						point = shell.getLocation();
						int WindowLeft = point.x;
						int WindowTop = point.y;
						currEnv.Settings.setProperty(title + ".WindowIsMax", WindowIsMax ? "Yes" : "No");
						currEnv.Settings.setProperty(title + ".WindowLeft", Integer.toString(WindowLeft));
						currEnv.Settings.setProperty(title + ".WindowTop", Integer.toString(WindowTop));
						currEnv.Settings.setProperty(title + ".WindowWidth", Integer.toString(WindowWidth));
						currEnv.Settings.setProperty(title + ".WindowHeight", Integer.toString(WindowHeight));
					}
				});
			}
		}
		else
			sizeDialog(dialog, true, shift);

		if (dialog.getShell().getData("HELPKEY") == null) {
			int i = 2;
			do {
				// Frame 0 is getStackTrace and frame 1 is this method. The walk skips every frame
				// named showDialog (any case), so the overloads are passed over. The first other
				// method name, upper-cased, becomes the shell's HELPKEY.
				StackTraceElement ste = Thread.currentThread().getStackTrace()[i];
				String s = ste.getMethodName();
				if (!s.equalsIgnoreCase("ShowDialog")) {
					dialog.getShell().setData("HELPKEY", s.toUpperCase());
					break;
				}
				++i;
			} while (true);
		}
		
		// open() may change the shell size. The size set by the sizing code is captured here and
		// put back right after opening.
		final Point DialogSize = dialog.getShell().getSize();
		dialog.getShell().open();
		dialog.getShell().setSize(DialogSize);
		currEnv.ActiveDialogShell = dialog.getShell();
		currEnv.ActiveDialogShell.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				currEnv.ActiveDialogShell  = null;
			}
		});
		
		if (System.getProperty("os.name").equalsIgnoreCase("Linux")) {
			final Shell shell = dialog.getShell();
			dialog.getShell().addListener(SWT.Resize, new Listener() {
				@Override
				public void handleEvent(Event e) {
					Point size = shell.getSize();
					// DialogSize holds the last accepted size. A resize to under half of it snaps
					// back to one pixel less. For example, a last width of 400 resized to 150
					// becomes 399. Sizes of 10 or less are not guarded.
					if (DialogSize.x > 10 && size.x < DialogSize.x / 2)
						size.x = DialogSize.x - 1;
					if (DialogSize.y > 10 && size.y < DialogSize.y / 2)
						size.y = DialogSize.y - 1;
					DialogSize.x = size.x;
					DialogSize.y = size.y;
					shell.setSize(DialogSize);
				}
			});
			dialog.getShell().addListener(SWT.Move, new Listener() {
				@Override
				public void handleEvent(Event e) {
					// When not maximized, the shell is pushed back so its top-left corner never
					// has negative coordinates.
					if (!shell.getMaximized()) {
						Point point = shell.getLocation();
						point.x = Math.max(0, point.x);
						point.y = Math.max(0, point.y);
						shell.setLocation(point);
					}
				}
			});
		}
			
		// A nested event loop blocks the caller until the dialog is disposed.
		while (wait && !dialog.isDisposed()) {
			if (!currEnv.mainDisplay.readAndDispatch())
				currEnv.mainDisplay.sleep();
		}
	}
	
	public void sizeDialog(Composite dialog) {
		sizeDialog(dialog, false, 0);
	}
	
	public void sizeDialog(Composite dialog, int shift) {
		sizeDialog(dialog, false, shift);
	}
	
	public void sizeDialog(Composite dialog, boolean fCenterOnScreen) {
		sizeDialog(dialog, fCenterOnScreen, 0);
	}

	public void sizeDialog(final Composite dialog, boolean fCenterOnScreen, int shift) {
		// only the active dialog is sized
	 	if (!dialog.equals(currEnv.ActiveDialog))
	 		return;
	 	
		dialog.setSize(dialog.computeSize(-1, -1));
		final Shell dialogShell = dialog.getShell();
		Point dialogLoc;
		Point mainSize;
				
		Point dialogSize = dialogShell.computeSize(-1, -1, true);

		// InitialWidth, if set as dialog data, is a minimum for the computed width.
		String szInitialWidth = (String) dialog.getData("InitialWidth");
		if (szInitialWidth != null) {
			int nInitialWidth = (int) AgentCommunication.parseInt(szInitialWidth);
			dialogSize.x = Math.max(dialogSize.x, nInitialWidth);
		}
 		int shellStyle = currEnv.mainShell != null ? currEnv.mainShell.getStyle() : 0;
		// A main shell with full trim places the dialog relative to that shell, offset by 1 +
		// shift. Otherwise, or when centering is requested, placement is relative to the monitor
		// bounds.
		if ((shellStyle & SWT.SHELL_TRIM) == SWT.SHELL_TRIM && !fCenterOnScreen) {
			// on top of the main shell
			dialogLoc = currEnv.mainShell.toDisplay(1 + shift, 1 + shift);
			mainSize = currEnv.mainShell.getSize();
		}
		else {
			Monitor primary = currEnv.mainShell.getMonitor();
			Rectangle bounds = primary.getBounds();
			dialogLoc = new Point(bounds.x + shift, bounds.y + shift);
			mainSize = new Point(bounds.width, bounds.height);
		}
		
		if ((dialogShell.getStyle() & SWT.RESIZE) != 0) {
			// Resizable dialogs are capped at 100 pixels narrower than the reference area. Height
			// is capped only when the content scrolls.
			dialogSize.x = Math.min(dialogSize.x, mainSize.x - 100);
			if (dialog.getParent().getClass().toString().contains("ScrolledComposite")) {
				if (currEnv.fRAP)
					dialogSize.y = Math.min(dialogSize.y, mainSize.y);
				else
					dialogSize.y = Math.min(dialogSize.y, mainSize.y - 100);
			}
		}
		else {
			// For fixed-size dialogs, the shell is moved up whenever a resize would push its
			// bottom past the monitor client area.
			dialogShell.addListener(SWT.Resize, new Listener() {
				@Override
				public void handleEvent(Event e) {
					Rectangle boundsMonitor = currEnv.mainShell.getMonitor().getClientArea();
					Point dialogSize = dialogShell.getSize();
					Point dialogLoc = dialogShell.getLocation();
					if (dialogSize.y + dialogLoc.y > boundsMonitor.height)
						dialogLoc.y = boundsMonitor.height - dialogSize.y;
					else if (dialogLoc.y < 0)
						dialogLoc.y = Math.max(0, dialogLoc.y);
					dialogShell.setLocation(dialogLoc);
				}
			});
		}
		
		// The dialog is centered, but never closer than 50 pixels to the reference origin. For
		// example, widths 1000 and 600 give an offset of 200, and a dialog 950 wide gets 50.
		dialogLoc.x += Math.max(50, (mainSize.x - dialogSize.x) / 2);
		dialogLoc.y += Math.max(50, (mainSize.y - dialogSize.y) / 2);

		Rectangle boundsMonitor = currEnv.mainShell.getMonitor().getClientArea();
		// The dialog is first moved up to fit. If it still does not fit, its height is cut.
		if (dialogSize.y + dialogLoc.y > boundsMonitor.height)
			dialogLoc.y = Math.max(0, boundsMonitor.height - dialogSize.y);
		// if we're still too big 
		if (dialogSize.y + dialogLoc.y > boundsMonitor.height)
			dialogSize.y = boundsMonitor.height - dialogLoc.y;

		// Under RAP the dialog never exceeds the main shell and is then pinned to its edge.
		if (currEnv.fRAP) {
			mainSize = currEnv.mainShell.getSize();
			if (mainSize.y < dialogSize.y) {
				dialogSize.y = mainSize.y;
				dialogLoc.y = 0;
			}
			if (mainSize.x < dialogSize.x) {
				dialogSize.x = mainSize.x;
				dialogLoc.x = 0;
			}
		}
		
		dialogShell.setSize(dialogSize);
		dialogShell.setLocation(dialogLoc);
	}


	public void addKeyListener(final Composite dialog, Control control) {
		control.addListener(SWT.Traverse, new Listener() {
			@Override
			public void handleEvent(Event e) {
				if (e.detail == SWT.TRAVERSE_ESCAPE)
       				e.doit = false;	
			}			
		});
		control.addKeyListener(getKeyListener(dialog));
	}
	
	
	public KeyAdapter getKeyListener(final Composite dialog) {
		return new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// Keys act on the currently active dialog, not on the dialog passed in.
				if (currEnv.ActiveDialog == null || currEnv.ActiveDialog.isDisposed())
					return;
				if (e.keyCode == SWT.ESC) {
					Control control = getControl(currEnv.ActiveDialog, "CANCEL");
					if (control == null)
						control = getControl(currEnv.ActiveDialog, "BUTTON_CANCEL");
					if (control == null)
						control = getControl(currEnv.ActiveDialog, "CANCELBUTTON");
					if (control == null)
						control = getControl(currEnv.ActiveDialog, "CLOSE");
					if (control == null)
						control = getControl(currEnv.ActiveDialog, "CLOSEBUTTON");

					if (control != null)
						fireClickListener(control);
				}
				else if (e.keyCode == SWT.CR) {
					// Enter clicks OK only while it is enabled.
					Control control = getControl(currEnv.ActiveDialog, "OK");
					if (control != null && control.getEnabled())
						fireClickListener(control);
				}
			}
		};
	}
	
	public FocusListener getFocusListener() {
		return new FocusListener() {
			public void focusGained(FocusEvent event) {
				if (event.getSource() instanceof Text) {
					Text edit = (Text) event.getSource();
					edit.selectAll();
				}
			}
			public void focusLost(FocusEvent event) {
				// no implementation required
			}
		};
	}

	public boolean showProgressDialog(String titel, RunnableArg WhatToDo) {
		return showProgressDialog(titel, WhatToDo, true, 0);
	}
	
	public boolean showProgressDialog(String titel, RunnableArg WhatToDo, boolean bShowCancelButton) {
		return showProgressDialog(titel, WhatToDo, bShowCancelButton, 0);
	}

}

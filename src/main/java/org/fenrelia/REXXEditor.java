/*
 * Shows a REXX editing panel in the dashboard's right side and, for named exits, writes changed
 * code back to the repository. editExit loads the current coding of the exit for the active group
 * and passes it to editExitCode. Only if the returned text differs does it store either a modified
 * clone or a new record. editExitCode builds the editor with Cancel and Save buttons whose
 * listeners close the panel. After showDialog returns, it gives back the text that a
 * syntax-checked Save left in a shared list, or the original code if there is none.
 */
package org.fenrelia;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

//
//---------------------------------------------------------------------------------
// REXX Edit Dialog
//---------------------------------------------------------------------------------
//
public class REXXEditor {
	/**
	 * Without an exit type, an exit with no code gets no template.
	 */
	public static boolean editExit(String exitName) {
	    return editExit(exitName, null);
	  }
	
	public static boolean editExit(String exitName, String ExitType) {
	    Environment currEnv = Dashboard.getEnvironment();
	    String exitCode = "";
	    // Asks for codings valid at the current UTC time and uses only the first one; a null or
	    // empty result means the exit has no code yet, so editing starts from an empty string.
	    ArrayList<RepoExitCoding> ExitCodings = RepoExitCoding.get(currEnv.GroupId, exitName, TimeStamp.getNowUTC());
	    if ((ExitCodings != null) && (ExitCodings.size() != 0)) {
	      exitCode = ExitCodings.get(0).m_szCoding;
	    }
	    String newCode = editExitCode(exitCode, exitName, ExitType);
	    // Unchanged text, which includes a cancelled edit because that returns the original, skips
	    // any repository write and reports false.
	    if (exitCode.equals(newCode)) {
	      return false;
	    }
	    RepoExitCoding oldExitCoding = null;
	    RepoExitCoding newExitCoding = null;

	    if ((ExitCodings != null) && (ExitCodings.size() != 0)) {
	      oldExitCoding = ExitCodings.get(0);
	      // An existing coding is cloned and only its code replaced, so change receives both the
	      // old and the new record; with no existing coding the old record stays null and a new
	      // one is built from the dashboard's validity range.
	      newExitCoding = oldExitCoding.clone();
	      newExitCoding.m_szCoding = newCode;
	    } else {
	      newExitCoding = new RepoExitCoding(currEnv.GroupId, exitName,  Dashboard.ValidFrom,  Dashboard.ValidUntil, "", newCode);
	    }
	    
	    RepoExitCoding.change(oldExitCoding, newExitCoding, false, true);
	    return true;
	  }
	
	public static String editExitCode(String exitCode, String ExitType) {
		return editExitCode(exitCode, null, ExitType);
	} 
	
	/**
	 * exitName decides whether a header and the save-oriented prompts appear; ExitType only
	 * decides whether an empty editor is filled with a template.
	 */
	public static String editExitCode(String exitCode, final String exitName, final String ExitType) {
	    final Environment currEnv = Dashboard.getEnvironment();
	    final List<String> result = new ArrayList<String>();
	    final RightSide rightSide = currEnv.mainRightSide;
	     // The previously active dialog is kept so it can be passed to every removeDialog call
	     // that closes this panel.
	     Composite dialogSave = currEnv.ActiveDialog;
	    final Composite dialog = rightSide.prepareSubDialog("REXX Editor", 2, true, false);

	    if (exitName != null) { // if the exitName is available, write it to the screen
	    	rightSide.MakeHeader(dialog, currEnv.Lang.GetText("REXX exit %s", new Object[] {
	          exitName
	        }), 2);
	    }

	    final Text editor = rightSide.MakeLargeEdit(dialog, SWT.V_SCROLL | SWT.BORDER, "", "REXX", 2);
	    editor.setFont(SWTResourceManager.getFont(Dashboard.NonPropFont, currEnv.regularFontSize, SWT.NORMAL));
	    GridData gd1 = (GridData)editor.getLayoutData();
	    gd1.heightHint = 665;
	    gd1.widthHint = 665;
	    editor.setLayoutData(gd1);
	    editor.setFocus();
	    // replace typographic double quotes with plain ones while typing/pasting
	    editor.addListener(SWT.Verify, new Listener() {
	      public void handleEvent(Event e) {
	          e.text = e.text.replace('\u201c', '"');
	          e.text = e.text.replace('\u201d', '"');
	      }

	    });
	    editor.setText(exitCode);
	    
	    if (ExitType != null) {  // fill an empty editor with the template for this exit type
	    	// Once the template has been loaded the editor text differs from exitCode, so Cancel
	    	// asks about unsaved changes, and a Save stores the template as new code.
	    	if (editor.getText().isEmpty()) {
	    		String exitTemplate =ProcessDefItems.getExitTemplate(ExitType);
	    		editor.setText(exitTemplate);
	    	}
	    }

	    Listener cancelListener =  new Listener() {
		public void handleEvent(Event event) {
	            switch (event.type) {
	            case SWT.MouseDown:
	              String newCode = editor.getText();
	              if (exitCode.equals(newCode)) {  // no changes done - can get out
	                rightSide.removeDialog(dialog, dialogSave);  } 
	              else {                           // changes were done...
	                // A named exit gets a Yes/No/Cancel question about saving; unnamed code gets a
	                // Yes/No question about discarding.
	                MessageBox messageBox = null;
	                int rc = 0;
	                if (exitName != null) {
	                  messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO | SWT.CANCEL);  // Question, YES/NO/CANCEL
	                  messageBox.setText(Dashboard.ProductName);
	                  messageBox.setMessage(currEnv.Lang.GetText("The code for exit '%s' was changed. Do you want to save it before exiting?", new Object[] {
	                    exitName }));
	                  rc = messageBox.open();
	                  // 256 is SWT.CANCEL: the panel stays open and gets the focus back.
	                  if (rc == 256) {
	                    dialog.getShell().setFocus();
	                    return;
	                  }
	                  // 64 is SWT.YES: the Save button's listener is fired with a MouseDown, so
	                  // the same syntax check and close path runs. If no SAVE control is found,
	                  // the code falls through and closes without saving, as SWT.NO does.
	                  if (rc == 64) {
	                    Control control = rightSide.getControl(dialog, "SAVE");
	                    if (control != null) {
	                      control.notifyListeners(SWT.MouseDown, null);
	                      return;
	                    }
	                  }
	                }
	                else {
	                  messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO);  // YES & NO
	                  messageBox.setText(Dashboard.ProductName);
	                  messageBox.setMessage(currEnv.Lang.GetText("The code was changed. Do you want to discard any changes?", new Object[0]));
	                  rc = messageBox.open();
	                  // 128 is SWT.NO, meaning the changes are kept, so the panel stays open; Yes
	                  // discards them and closes.
	                  if (rc == 128) {
	                    dialog.getShell().setFocus();
	                    return;
	                  }
	                  
	                  rightSide.removeDialog(dialog, dialogSave);
	                }
	              }
	              // Paths that have not closed the panel yet, namely the named-exit No answer and
	              // Yes with no SAVE control, close it below; this check avoids a second
	              // removeDialog after the discard path.
	              if (dialog.isDisposed()) {  // dialog may already be removed
	            	  return;       // just quit
	            	  }
	              rightSide.removeDialog(dialog, dialogSave);
	            }
	          }
	        };

	    rightSide.MakePush(dialog, currEnv.Lang.GetText("Cancel", new Object[0]), cancelListener, "CANCEL");

	    Listener saveListener =  new Listener() {
		public void handleEvent(Event event) {
		       switch (event.type) {
	            case SWT.MouseDown:
	              String newCode = editor.getText();
	              // The agent checks the code with a CRLF appended, which is used only for the
	              // check and not saved; an empty string back means no errors.
	              String error =
	                currEnv.Agent.checkREXXSyntax(new StringBuilder(String.valueOf(newCode)).append("\r\n")
	                  .toString());
	              if (!(error.isEmpty())) {
	                MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING | SWT.OK);
	                messageBox.setText(Dashboard.ProductName);
	                String message;
	                if (exitName != null) {
	                  message =
	                    currEnv.Lang.GetText("The code for exit '%s' contains syntax errors:",
	                      new Object[] { exitName });
	                } else
	                  message = currEnv.Lang.GetText("The code contains syntax errors:", new Object[0]);
	                // The warning is built from a heading, a blank line, the agent's error text, a
	                // blank line and the request to correct; the panel stays open so the code can
	                // be fixed.
	                message =
	                  new StringBuilder(String.valueOf(message)).append("\n\n").append(error)
	                    .append("\n\n").toString();
	                message =
	                  new StringBuilder(String.valueOf(message)).append(currEnv.Lang
	                    .GetText("Please correct them and save again.", new Object[0])).toString();
	                messageBox.setMessage(message);
	                messageBox.open();
	                dialog.getShell().setFocus();
	                return;
	              }
	              result.add(newCode);  // if everything is OK, we return modified code
	              rightSide.removeDialog(dialog, dialogSave);
	            }
	          }
	        };

	    rightSide.MakePush(dialog, currEnv.Lang.GetText("Save", new Object[0]), saveListener, "SAVE");

	    rightSide.showDialog(dialog, true);

	    if (result.size() == 0) {  // no modification done, return original code
	      return exitCode;
	    }
	    return result.get(0);  // return modified code
	}
	
	public static void addREXXEditorListeners(final Composite dialog, Control editor) {
	}
}

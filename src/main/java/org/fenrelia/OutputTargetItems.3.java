package org.fenrelia;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TreeItem;

public class OutputTargetItems {

	/**
	 * The environment is fetched once, when this object is created.
	 */
	private Environment currEnv = Dashboard.getEnvironment();

	private void newOutputTargetItem(final TreeItem itemDataTarget) {
		final RightSide rightSide = new RightSide(currEnv.mainComposite, SWT.NONE, 3);
		this.buildNewOutputTargetView(rightSide, rightSide.rightView, itemDataTarget);
		rightSide.SetClickListener("SAVEBUTTON", new Listener() {

			@Override
			public void handleEvent(Event event) {
				if (OutputTargetItems.this.saveNewOutputTarget(rightSide, rightSide.rightView)) {
					
					// The save succeeded, so leaving this view must no longer ask about unsaved
					// changes.
					OutputTargetItems.this.currEnv.mainLeftSide.dirtyItem = null;
					
					// baue die Liste neu auf und selektiere das neue Element,
					// --> klicke das Element, damit die rechte Seite neu aufgebaut wird
					
					OutputTargetItems.this.buildOutputTargetItems(OutputTargetItems.this.currEnv.mainLeftSide.itemOutputTargets);
					
					// The name is trimmed before it is compared with the rebuilt tree texts. If no
					// item matches exactly, nothing is selected.
					String OutputTargetName = rightSide.getContentOfControl("NAME").trim();
					
					for (TreeItem itemOutputTarget : OutputTargetItems.this.currEnv.mainLeftSide.itemOutputTargets.getItems()) {
						if (itemOutputTarget.getText().equals(OutputTargetName)) {
							// die TreeSelection wird gesetzt
							OutputTargetItems.this.currEnv.mainLeftSide.tree.setSelection(itemOutputTarget);
							// der Klick wird ausgeführt:
							OutputTargetItems.this.outputTargetItemSelected(itemOutputTarget);
							// ... und wird als ausgeführt markiert
							OutputTargetItems.this.currEnv.mainLeftSide.lastSelectedItems = null;
							break;
						}
					}
				}
			}
		});
		// jetzt gibt es noch nicht wirklich ein neues Ausgabeziel, aber wann immer etwas verändert wird in diesem Dialog, wird beim Verlassen nachgefragt
		currEnv.mainLeftSide.dirtyItem = itemDataTarget;
		
		currEnv.mainRightSide = new RightSide(rightSide, itemDataTarget);

		currEnv.mainRightSide.setHelpKey("NEWOUTPUTTARGET");
	}
	
	/**
	 * The shorter overloads fill in the current group and empty strings for agent, connection
	 * string and database restriction.
	 */
	public void newOutputTargetDialog(boolean wait) {
		newOutputTargetDialog(null, wait, currEnv.GroupId, "", "", "");
	}
	public void newOutputTargetDialog(Control forWhat, boolean wait) {
		newOutputTargetDialog(forWhat, wait, currEnv.GroupId, "", "", "");
	}
	public void newOutputTargetDialog(Control forWhat, boolean wait, String restrictDbs) {
		newOutputTargetDialog(forWhat, wait, currEnv.GroupId, "", "", restrictDbs);
	}
	public void newOutputTargetDialog(Control forWhat, boolean wait, String preferredAgent, String preferredConnectionString) {
		newOutputTargetDialog(forWhat, wait, currEnv.GroupId, preferredAgent, preferredConnectionString, "");
	}
	public void newOutputTargetDialog(Control forWhat, boolean wait, String preferredAgent, String preferredConnectionString, String restrictDbs) {
		newOutputTargetDialog(forWhat, wait, currEnv.GroupId, preferredAgent, preferredConnectionString, restrictDbs);
	}
	public void newOutputTargetDialog(final Control forWhat, boolean wait, final String GroupId, 
			                          String preferredAgent, String preferredConnectionString, String restrictDbs) {

		// Keep the dialog that was active before, so that both Cancel and Save can restore it
		// through removeDialog.
		final RightSide rightSide = this.currEnv.mainRightSide;
		final Composite dialogSave = this.currEnv.ActiveDialog;
		final Composite dialog = rightSide.prepareSubDialog(3);

		// Without a calling control, no name is proposed.
		String preferredName = (forWhat == null ? "" : rightSide.getContentOfControl(forWhat));
		
		buildNewOutputTargetView(rightSide, dialog, null, GroupId, preferredName, "", preferredAgent, preferredConnectionString, restrictDbs);

		rightSide.changeControlToPush(dialog, "CANCEL", this.currEnv.Lang.GetText("Cancel"), null, new Listener() {

			@Override
			public void handleEvent(Event event) {
				rightSide.removeDialog(dialog, dialogSave);
				// The calling control receives the literal "cancel" on Cancel and the trimmed name
				// on Save, so its content tells which way the dialog ended.
				if (forWhat != null) rightSide.setContentForControl(forWhat, "cancel");
			}
		});
		
		rightSide.SetClickListener(dialog, "SAVEBUTTON", new Listener() {
			@Override
			public void handleEvent(Event event) {
				if (saveNewOutputTarget(rightSide, dialog, GroupId)) {

					currEnv.mainLeftSide.dirtyItem = null;
					
					String OutputTargetName = rightSide.getContentOfControl(dialog, "NAME").trim();
					
					// The list is only rebuilt when the node is expanded.
					if (currEnv.mainLeftSide.itemOutputTargets.getExpanded())
						buildOutputTargetItems(currEnv.mainLeftSide.itemOutputTargets);
					
					// Write the name back before removing the dialog.
					if (forWhat != null) rightSide.setContentForControl(forWhat, OutputTargetName);
					rightSide.removeDialog(dialog, dialogSave);

				}
			}
		});

		rightSide.showDialog(dialog, wait);
	}
	
	public void newOutputTargetView(final RightSide rightSide,
	                                final Composite showView,
			                        String preferredName, String preferredType,
			                        String preferredAgent, String preferredConnectionString, 
			                        final int preferredOptions) {

		buildNewOutputTargetView(rightSide, showView, null, this.currEnv.GroupId, preferredName, preferredType, preferredAgent, preferredConnectionString, "");

		rightSide.SetClickListener(showView, "SAVEBUTTON", new Listener() {
			@Override
			public void handleEvent(Event event) {
				if (saveNewOutputTarget(rightSide, showView, currEnv.GroupId, preferredOptions)) {
					// The listener gets a new, empty Event. Without a listener, nothing is
					// notified.
					if (currEnv.ActionListener != null) currEnv.ActionListener.handleEvent(new Event());
					// Disable Save after a successful save so the same target is not stored twice.
					// It is enabled again only when this view is built anew.
					rightSide.enableControl(showView, "SAVEBUTTON", false);
				}
			}
		});
		
		rightSide.enableControl(showView, "SAVEBUTTON", true);

	}
	
	private void buildNewOutputTargetView(RightSide rightSide, Composite showView, TreeItem itemDataTarget) {
		buildNewOutputTargetView(rightSide, showView, itemDataTarget, this.currEnv.GroupId, "", "", "", "", "");
	}

}

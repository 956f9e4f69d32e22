package org.fenrelia;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ExpandEvent;
import org.eclipse.swt.events.ExpandListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Instances of this class represent the individual "child" items of the {@link BOSExpandBar}.  Each
 * item can have a header label, possible image, and a child composite widget that is shown when
 * the item is expanded.  In addition to the main expand/collapse toggle button, extra buttons
 * can be added to the right of the header bar.
 */
public class BOSExpandItem {
	/** event.detail of this bar's expand events (SWT has no such codes). */
	static final int EXPAND = 1, COLLAPSE = 2;

	/** The composite to contain the header widgets */
	public Canvas header;

	/** The composite to contain the expanded widgets */
	public Canvas thisDetail;

	/** The stored expansion height of the detail control. */
	public int heightDetail;

	/** The parent expand bar to contain this item. */
	private BOSExpandBar parentBar;

	/** Flag to indicate if this item is expanded or not. */
	private boolean isExpanded;

	/** Flag to indicate if this item can be collapsed by the user. */
	private boolean canCollapse;

	/** The main header label.  */
	private Label labelHeader;

	/** The label for holding an image in the header (created on demand). */
	private CLabel imageIcon;

	/** The label widget used as the expand/collapse button in the header. */
	private CLabel buttonCollapse;

	/** The list of extra button widgets in the header (added after the main collapse button). */
	private List<CLabel> buttons;

	/** The running total width of all the buttons in order to position them. */
	private int buttonWidths;

	/** The event listeners for each button action. */
	private List<Listener> buttonListeners;

	/** The application help code to invoke for this panel. */
	private String helpKey;


	/** The list of extra user data attached to this item. */
	private Properties thisData = new Properties();

	/** The mouse listener used to capture clicks on the header. */
	private Listener mouseListener;

	/** The working BOS environment for this item. */
	private Environment currEnv = Dashboard.getEnvironment();


	/**
	 * Constructs a new <code>BOSExpandItem</code> object on the given {@link BOSExpandBar} at
	 * a specific position.
	 * @param parent the parent widget container.
	 * @param style the SWT style of the Canvas header widget.
	 * @param index the zero-based index for the new item in the bar.
	 */
	public BOSExpandItem(BOSExpandBar parent, int style, int index) {
		newBOSExpandItem(parent, style);
		parent.addItem(this, index);
	}


	/**
	 * Constructs a new <code>BOSExpandItem</code> object on the given {@link BOSExpandBar}.
	 * @param parent the parent widget container.
	 * @param style the SWT style of the Canvas header widget.
	 */
	public BOSExpandItem(BOSExpandBar parent, int style) {
		newBOSExpandItem(parent, style);
		parent.addItem(this);
	}


	/**
	 * Creates the new presentation layer widgets for this expand item.
	 * @param parent the parent widget container.
	 * @param style the SWT style of the Canvas header widget.
	 */
	private void newBOSExpandItem(final BOSExpandBar parent, int style) {

		this.parentBar = parent;

		// Create the header composite widget...
		this.header = new Canvas(parent, style);
		GridData data = new GridData(SWT.FILL, SWT.TOP, true, false);
		data.horizontalIndent = 0;
		data.verticalIndent = parent.spacing;
		// The header starts as the expand image height plus 15px, or plus 20px on RAP; a 16px
		// image gives 31 or 36.
		data.heightHint = data.minimumHeight = parentBar.expandImage.getBounds().height +
			(currEnv.fRAP ? 20 : 15);
		header.setLayoutData(data);
		// This lets code that holds only the header, such as the widget in an ExpandEvent, get
		// back to the item.
		header.setData(this);

		header.setBackground(currEnv.colorGradientRight);
		// Children inherit the header background, so labels blend with the painted gradient.
		header.setBackgroundMode(SWT.INHERIT_FORCE);

		// Default the header to allow collapse for user control...
		this.canCollapse = true;

		// Create the mouse listener that moves the focus to the BOSExpandBar parent on a
		// left click...
		mouseListener = new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
					case SWT.MouseDown:
						if (event.button != 1) return;
						parentBar.setFocus();
						break;
					default:
						break;
				}
			}
		};

		// Create the default expand/collapse toggle button...
		this.buttonCollapse = new CLabel(header, SWT.NONE);
		this.buttonCollapse.setImage(parentBar.expandImage);
		this.buttonCollapse.setToolTipText(parentBar.expandTText);

		FormData actData = new FormData();
		actData.right = new FormAttachment(100, -5);
		actData.top = new FormAttachment(0, 2);
		this.buttonCollapse.setLayoutData(actData);

		// width of the expand button and the initial position of any other buttons...
		this.buttonWidths = parentBar.expandImage.getBounds().width + 5;

		// Create the list of buttons and add the default collapse button...
		this.buttons = new ArrayList<CLabel>();
		// The collapse button is always element 0 of buttons, so getButtons and canCollapse
		// include it. buttonListeners holds only the extra buttons, so getButtonListener(0)
		// belongs to buttons.get(1).
		this.buttons.add(this.buttonCollapse);

		// Set the layout for the header canvas...
		header.setLayout(new FormLayout());

		// Add a paint listener to draw a heading style background...
		header.addListener(SWT.Paint, new Listener() {
			public void handleEvent(Event e) {

				if (header.isDisposed()) return;

				// Determine the required height of the header...
				GridData data = (GridData) header.getLayoutData();
				// The height is recomputed on every paint as the tallest live header widget plus
				// 4px. This overrides the initial hint set in newBOSExpandItem and any hint from
				// addButton.
				data.heightHint = buttonCollapse.getSize().y + 4;
				if ((imageIcon != null) && !imageIcon.isVisible()) {
					data.heightHint = Math.max(data.heightHint, imageIcon.getSize().y + 4);
				}
				for (int i = 0; i < buttons.size(); ++i) {
					CLabel button = buttons.get(i);
					if (button != null && !button.isDisposed()) {
						data.heightHint = Math.max(data.heightHint, button.getSize().y + 4);
					}
				}
				// Keeping minimumHeight equal to the hint stops GridLayout from shrinking the
				// header below its tallest button.
				data.minimumHeight = data.heightHint;
				header.setLayoutData(data);

				// Paint the background and border...
				Point sizeHeader = header.getSize();
				e.gc.setForeground(currEnv.colorGradientLeft);
				e.gc.setBackground(currEnv.colorGradientRight);

				e.gc.fillGradientRectangle(0, 0, sizeHeader.x, sizeHeader.y, false);

				e.gc.setForeground(currEnv.colorBorder);
				// The width and height are reduced by 1 because drawRectangle covers x through x +
				// width; without it the right and bottom edges fall outside the canvas.
				e.gc.drawRectangle(0, 0, (sizeHeader.x - 1), (sizeHeader.y - 1));

				// If the label header is hidden, paint its text directly onto the shaded
				// area...
				if ((labelHeader != null) && !labelHeader.isVisible()) {

					// Determine the text display for the front label...
					int nButtonPosMostLeft = Integer.MAX_VALUE;

					// Find the most left button...
					for (int i = 0; i < buttons.size(); ++i) {
						CLabel button = buttons.get(i);
						if (button != null && !button.isDisposed()) {
							Point ptButton = button.getLocation();
							if (ptButton.x < nButtonPosMostLeft) {
								nButtonPosMostLeft = ptButton.x;
							}
						}
					}

					// Create the text to be inserted into the title bar
					String szText = labelHeader.getText();
					if (nButtonPosMostLeft != Integer.MAX_VALUE && header != null
						&& !header.isDisposed())
					{
						// A 20px allowance is used for the image when no image label exists.
						int nImageIconWidth = 20;
						if (imageIcon != null && !imageIcon.isDisposed()) {
							nImageIconWidth = imageIcon.getSize().x;
						}
						boolean bShortened = false;
						int nAvailableWidth = nButtonPosMostLeft - header.getLocation().x -
							nImageIconWidth;
						Point pt = getTextSize(szText);
						// The text is trimmed one character at a time and never below 5
						// characters, so very narrow headers can still overflow. Each step creates
						// and disposes a GC in getTextSize.
						while (pt.x > nAvailableWidth && szText.length() > 5) {
							szText = szText.substring(0, szText.length() - 1);
							pt = getTextSize(szText);
							bShortened = true;
						}
						if (bShortened) {
							if (!currEnv.fRAP) {
								szText += "...";
							}
							else {
								// With RAP and right-to-left text, trailing punctuation is
								// stripped and the ellipsis is put in front.
								if ((style & SWT.RIGHT_TO_LEFT) == SWT.RIGHT_TO_LEFT) {
									while (
										szText.endsWith("_") || szText.endsWith(".") ||
										szText.endsWith("-") || szText.endsWith("+") ||
										szText.endsWith("/") || szText.endsWith("#"))
									{
										szText = szText.substring(0, szText.length() - 1);
									}
									szText = "..." + szText;
								}
								else {
									szText += "...";
								}
							}
						}
					}

					// Now write the text...
					if (!currEnv.fRAP) {
						e.gc.setFont(parent.fontItemHeader);
					}
					e.gc.setForeground(parent.colorForegroundItem);
					Point point = labelHeader.getLocation();
					e.gc.drawText(
						szText, point.x,
						(int) ((sizeHeader.y - e.gc.textExtent("M").y) / 2
							* ((!currEnv.fRAP) ? 1.0 : 1.33)),
						true);
				}

				// Paint the image...
				if ((imageIcon != null) && !imageIcon.isVisible()) {
					Point point = imageIcon.getLocation();
					// The image is centred using the expand image height, not the icon's own
					// height.
					e.gc.drawImage(
						imageIcon.getImage(), point.x, (sizeHeader.y / 2)
							- (parentBar.expandImage.getBounds().height / 2));
				}

				// Make sure the header is at the minimum size...
				if (sizeHeader.y != data.minimumHeight) {
					header.setSize(sizeHeader.x, data.minimumHeight);
				}
			}
		});

		// Create text label...
		this.labelHeader = new Label(header, SWT.NONE);
		if (parent.fontItemHeader != null && !currEnv.fRAP) {
			this.labelHeader.setFont(parent.fontItemHeader);
		}
		if (parent.colorForegroundItem != null) {
			this.labelHeader.setForeground(parent.colorForegroundItem);
		}

		// Position the label...
		actData = new FormData();
		actData.left = new FormAttachment(0, 5);
		actData.top = new FormAttachment(0, 2);
		this.labelHeader.setLayoutData(actData);

		// Don't make the labelHeader visible if there is no need for
		// it...
		if (parent.colorBackgroundItem == null) {
			this.labelHeader.setVisible(false);
			this.header.addListener(SWT.MouseDown, mouseListener);
			this.header.addListener(SWT.MouseDoubleClick, mouseListener);
		}

		// Else, just listen for events from the labelHeader themselves...

		else {
			this.labelHeader.addListener(SWT.MouseDown, mouseListener);
			this.labelHeader.addListener(SWT.MouseDoubleClick, mouseListener);
		}

		// Create the listener for the collapse button...
		Listener listener = new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
					case SWT.MouseDown:
						if (event.button != 1) return;
						setExpanded(!isExpanded);
						break;
					case SWT.MouseEnter:
						buttonCollapse.setCursor(SWTResourceManager.getCursor(SWT.CURSOR_HAND));
						break;
				}
			}
		};
		buttonCollapse.addListener(SWT.MouseDown, listener);
		buttonCollapse.addListener(SWT.MouseEnter, listener);

		// Handle the painting of the RAP container...
		if (currEnv.fRAP) {
			// On RAP the header and then the nearest ScrolledComposite ancestor are redrawn in two
			// nested asyncExec passes. Every step rechecks disposal because the widgets may be
			// gone by the time it runs.
			Display.getDefault().asyncExec(
				new Runnable() {
					public void run() {
						if (!header.isDisposed()) {
							header.redraw();
							header.update();
						}
						Composite p = parent;
						while ((p != null) && !p.isDisposed() && !(p instanceof ScrolledComposite))
						{
							p = p.getParent();
						}
						if ((p != null) && !p.isDisposed()) {
							final Composite scParent = p;
							Display.getDefault().asyncExec(new Runnable() {
								public void run() {
									if (scParent != null && !scParent.isDisposed()) {
										scParent.redraw();
										scParent.update();
									}
									if (!header.isDisposed()) {
										header.redraw();
										header.update();
									}
								}
							});
						}
					}
				});
		}
	}


	/**
	 * Sets whether this item is expanded (with contents showing) or collapsed (content hidden).
	 * @param expanded if <b>true</b> the item will be expanded, collapsed otherwise.
	 */
	public void setExpanded(boolean expanded) {

		// Setting the current state again is a no-op, so listeners fire only on a real change.
		if (expanded == isExpanded) return;
		if (parentBar.isDisposed()) return;

		// Defer the parent layout while the expand/collapse happens...
		boolean initState = parentBar.getParent().getLayoutDeferred();
		if (!initState) {
			parentBar.getParent().setLayoutDeferred(true);
		}

		this.isExpanded = expanded;

		// Set the icon and tooltip for the button according to the expand state...
		this.buttonCollapse.setImage(isExpanded ? parentBar.collapseImage : parentBar.expandImage);
		this.buttonCollapse.setToolTipText(isExpanded ? parentBar.collapseTText :
			parentBar.expandTText);

		// Enable or disable the detail control according to the expand state (if any)...
		if (thisDetail != null && !thisDetail.isDisposed()) {

			GridData gd = (GridData) thisDetail.getLayoutData();
			// A collapsed detail is excluded from the grid and given a zero height hint.
			gd.exclude = !isExpanded;
			gd.heightHint = isExpanded ? heightDetail : 0;
			thisDetail.setLayoutData(gd);

			// This may run later, so the bar and detail are rechecked for disposal first.
			Runnable layout = new Runnable() {
				public void run() {

                    if (parentBar==null || parentBar.isDisposed()) return;
                    if (thisDetail==null || thisDetail.isDisposed()) return;
					thisDetail.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
					thisDetail.setSize(
						thisDetail.getSize().x, isExpanded ? heightDetail : 0);
					thisDetail.setVisible(isExpanded);
					if (isExpanded && !thisDetail.isDisposed()) {
						// getActiveShell can return null when no shell is active; the resulting
						// exception is swallowed.
						try {
							// Re-layout the active shell so the expanded contents can resize...
							thisDetail
								.getDisplay().getActiveShell().layout(true, true);
						}
						catch (Exception e) {}
					}
				}
			};
			if (currEnv.fRAP) {
				layout.run();
			}
			else {
				// On the desktop the resize is delayed by a 1ms timer so it runs after the current
				// event; on RAP it runs immediately.
				thisDetail.getDisplay().timerExec(1, layout);
			}

			parentBar.layout(true);
			if (parentBar.scrolledComposite != null && !parentBar.getLayoutDeferred()) {
				// The resize event makes the scrolled composite recompute its content size. It is
				// skipped while the bar defers layout.
				parentBar.scrolledComposite.notifyListeners(SWT.Resize, new Event());
			}
		}

		// Fire the event listener...
		if (parentBar.expandListeners.size() > 0) {

			Event e = new Event();
			e.widget = header;
			e.data = this;
			ExpandEvent event = new ExpandEvent(e);

			// Listeners are called from the last registered to the first. The hand cursor is
			// cleared while each callback runs and restored afterwards. If a listener disposes the
			// item, the method returns at once.
			for (int i = parentBar.expandListeners.size(); i > 0; --i) {
				ExpandListener listener = parentBar.expandListeners.get(i - 1);
				if (listener != null) {
					Cursor oldCursor = buttonCollapse.getCursor();
					buttonCollapse.setCursor(null);
					if (expanded) {
						event.detail = EXPAND;
						listener.itemExpanded(event);
					}
					else {
						event.detail = COLLAPSE;
						listener.itemCollapsed(event);
					}
					if (buttonCollapse.isDisposed()) {
						if (!initState && !parentBar.isDisposed()) {
							parentBar.getParent().setLayoutDeferred(initState);
						}
						return;
					}
					buttonCollapse.setCursor(oldCursor);
				}
			}
		}

		if (!initState) {
			parentBar.getParent().setLayoutDeferred(initState);
		}

		// Handle the painting of the RAP container...
		if (currEnv.fRAP) {
			Display.getDefault().asyncExec(
				new Runnable() {
					public void run() {
						Composite p = parentBar;
						while ((p != null) && !p.isDisposed() && !(p instanceof ScrolledComposite))
						{
							p = p.getParent();
						}
						if ((p != null) && !p.isDisposed()) {
							final Composite parent = p;
							Display.getDefault().asyncExec(new Runnable() {
								public void run() {
									if (parent != null && !parent.isDisposed()) {
										parent.redraw();
										parent.update();
									}
								}
							});
						}
					}
				});
		}
	}


	/**
	 * Returns whether this item is expanded.
	 */
	public boolean getExpanded() {
		return this.isExpanded;
	}


	/**
	 * Sets whether this item can be collapsed by the user and repositions the header buttons.
	 */
	public void canCollapse(boolean fcan) {
		this.canCollapse = fcan;

		this.buttonCollapse.setVisible(this.canCollapse);
		if (!this.canCollapse) {
			// When the collapse button is hidden, the offset starts at -15 so that the first
			// visible extra button lands at right offset -20 - (-15) = -5, the slot the collapse
			// button used.
			this.buttonWidths = -15;
		}
		else {
			this.buttonWidths = parentBar.expandImage.getBounds().width + 5;
		}

		// Now adjust the positioning of the buttons appropriately...
		for (CLabel button : this.buttons) {

			// Hidden buttons take no space; the collapse button keeps its own right-edge slot.
			if (!button.getVisible() || button == this.buttonCollapse) continue;

			FormData actData = (FormData) button.getLayoutData();
			actData.right = new FormAttachment(100, -20 - this.buttonWidths);
			actData.top = new FormAttachment(0, 2);
			button.setLayoutData(actData);

			// Each visible button advances the offset by its image width plus 10px; a 16px image
			// moves the next button 26px further left.
			this.buttonWidths += button.getImage().getBounds().width + 10;
		}
	}


	/**
	 * Returns the parent {@link BOSExpandBar}.
	 */
	public BOSExpandBar getParent() {
		return parentBar;
	}


	/**
	 * Sets the control that is shown when the item is expanded.  If detail is
	 * <code>null</code>, the item will only have the header region.
	 */
	public void setControl(Canvas detail) {

		this.thisDetail = detail;

		if (thisDetail != null) {

			GridData gd = new GridData(SWT.FILL, SWT.TOP, true, false);
			gd.heightHint = heightDetail;
			gd.exclude = !isExpanded;
			gd.verticalIndent = 0;
			thisDetail.setLayoutData(gd);
			// GridLayout lays out children in order, so this places the detail directly beneath
			// its header.
			thisDetail.moveBelow(header);
			thisDetail.setVisible(isExpanded);

			thisDetail.setBackground(currEnv.colorMainBackground);
			thisDetail.setBackgroundMode(SWT.INHERIT_FORCE);

			// Without a native border, the left, bottom and right edges are drawn by hand; the top
			// edge is the header's border.
			if ((thisDetail.getStyle() & SWT.BORDER) == 0) {
				thisDetail.addListener(
					SWT.Paint,
					new Listener() {
						public void handleEvent(Event e) {

							if (thisDetail.isDisposed()) return;

							Point size = thisDetail.getSize();
							--size.x;
							--size.y;
							e.gc.setForeground(currEnv.colorBorder);
							e.gc.drawLine(0, 0, 0, size.y);
							e.gc.drawLine(0, size.y, size.x, size.y);
							e.gc.drawLine(size.x, 0, size.x, size.y);
						}
					});
			}

			// Add a mouse wheel listener so that the contents of this panel scroll correctly.  This depends
			// on whether there is a native scroll bar on the panel or not.
			if (currEnv != null && !currEnv.fRAP) {
				final Listener mouseWheelListener = new Listener() {
					public void handleEvent(Event event) {
						// A table or tree with a visible vertical bar scrolls itself, so the outer
						// view is left alone.
						if (event.widget instanceof Table && ((Table) event.widget).getVerticalBar() != null) {
							if (((Table) event.widget).getVerticalBar().isVisible()) return;
						}
						if (event.widget instanceof Tree && ((Tree) event.widget).getVerticalBar() != null) {
							if (((Tree) event.widget).getVerticalBar().isVisible()) return;
						}

						if (parentBar.scrolledComposite != null &&
							parentBar.scrolledComposite.getVerticalBar() != null) {

							if (parentBar.scrolledComposite.getVerticalBar().isVisible()) {

								// If there is a scrolledComposite in the panel, use it to manage the incrementing...
								Point cp = parentBar.scrolledComposite.getOrigin();
								// A positive count (wheel up) moves the origin up; a count of 3
								// with an increment of 10 lowers y by 30.
								cp.y += (event.count * -1) *
									SWTHelper.getScrollBarImcrement(
										parentBar.scrolledComposite.getVerticalBar());
								parentBar.scrolledComposite.setOrigin(cp);

							}
						}
						else if (
							currEnv != null && currEnv.mainRightSide != null &&
							currEnv.mainRightSide.scrollView != null)
						{

							// If there is no scrolledComposite in the panel, use the main environment view...
							ScrolledComposite scrollView =
								Dashboard.getEnvironment().mainRightSide.scrollView;
							if (scrollView.getVerticalBar() != null) {
								if (scrollView.getVerticalBar().isVisible()) {
									Point cp = scrollView.getOrigin();
									cp.y += (event.count * -1) *
										SWTHelper.getScrollBarImcrement(
											scrollView.getVerticalBar());
									scrollView.setOrigin(cp);
								}
							}
						}
					}
				};
				header.addListener(SWT.MouseWheel, mouseWheelListener);
				detail.addListener(SWT.MouseWheel, mouseWheelListener);

				SessionRunnable controlCheck = new SessionRunnable() {
					public void runInSession() {
						// The container is read into a local before the loop, so setArgs inside
						// the recursion can overwrite m_args without disturbing this loop.
						Composite container = (Composite) m_args[0];
						for (Control kid : container.getChildren()) {
							kid.addListener(SWT.MouseWheel, mouseWheelListener);
							// Only plain Composite and Canvas children are searched, matched by
							// exact class; the children of subclasses never get the wheel
							// listener. Controls added to the detail later are not covered either.
							if (kid.getClass().equals(Composite.class) ||
								kid.getClass().equals(Canvas.class))
							{
								setArgs(kid);
								run();
							}
						}
					}
				};
				controlCheck.setArgs(detail);
				controlCheck.run();
			}

			parentBar.layout(true);
			if (parentBar.scrolledComposite != null && !parentBar.getLayoutDeferred()) {
				parentBar.scrolledComposite.notifyListeners(SWT.Resize, new Event());
			}
		}
		parentBar.layout();
	}


	/**
	 * Returns the detail control (holds the expanded contents) associated with this item (if any).
	 */
	public Composite getControl() {
		return this.thisDetail;
	}


	/**
	 * Sets the preferred expand height of the contents.  This height is only used when a detail
	 * control is specified and the item is expanded (otherwise the height is set to zero).  If
	 * the height is set to <b>-1</b> the preferred expanded height will be
	 * automatically set to the computed size of the detail control.  Note that
	 * this can cause a layout to occur while the contents are being rendered.
	 */
	public void setHeight(int height) {

		// -1 means use the detail's computed height; with no detail it becomes 0.
		if (thisDetail == null && height == -1) {
			this.heightDetail = 0;
		}
		else if (height == -1) {
			this.heightDetail = thisDetail.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).y;
		}
		else {
			this.heightDetail = height;
		}

		if (thisDetail != null && !thisDetail.isDisposed()) {
			if (isExpanded) {
				// A fresh GridData is safe here because the item is expanded, so exclude must be
				// false.
				GridData gd = new GridData(SWT.FILL, SWT.TOP, true, false);
				gd.heightHint = heightDetail;
				gd.verticalIndent = 0;
				thisDetail.setLayoutData(gd);
				thisDetail.setSize(thisDetail.getSize().x, heightDetail);

				parentBar.layout(true);
				if (parentBar.scrolledComposite != null && !parentBar.getLayoutDeferred()) {
					parentBar.scrolledComposite.notifyListeners(SWT.Resize, new Event());
				}
			}
		}
	}


	/**
	 * Returns the height of the item according to its current expand/collapse state.
	 */
	public int getHeight() {
		// The header height is taken from the label's preferred size, not from the header canvas.
		int height = labelHeader.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).y;
		if (isExpanded && thisDetail != null) {
			height += heightDetail;
		}
		return height;
	}



	/**
	 * Returns the height of the item if it were to be expanded.
	 */
	public int getExpandedHeight() {
		int height = labelHeader.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).y;
		if (thisDetail != null) {
			if (isExpanded) {
				height += heightDetail;
			}
			else {
				// Temporarily expand the item, compute the size of the control and then
				// collapse again...
				parentBar.setLayoutDeferred(true);
				setExpanded(true);
				height += thisDetail.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).y;
				setExpanded(false);
				parentBar.setLayoutDeferred(false);
			}
		}
		return height;
	}


	/**
	 * Sets whether this expand item is visible or invisible (hidden).
	 * @param visible if <b>true</b> the item will be shown, hidden otherwise.
	 */
	public void setVisible(boolean visible) {
		if (visible) {
			GridData gd = (GridData) header.getLayoutData();
			gd.exclude = false;
			header.setLayoutData(gd);
		}
		else {
			GridData gd = (GridData) header.getLayoutData();
			gd.exclude = true;
			header.setLayoutData(gd);
			// Hiding the item also collapses it, which fires collapse listeners if it was
			// expanded.
			setExpanded(false);
		}
		header.setVisible(visible);
		header.setEnabled(visible);
	}


	/**
	 * Returns the visibility of this item.
	 */
	public boolean getVisible() {
		return this.header.getVisible();
	}


	/**
	 * Sets the header text to the given string.
	 */
	public void setText(String text) {
		labelHeader.setText(text);
		this.header.layout(true);
	}


	/**
	 * Returns the displayed text label of the header (or title of the item).
	 */
	public String getText() {
		return labelHeader.getText();
	}


	/**
	 * Returns the header size with the width replaced by the extent of the header text
	 * plus the label offset.
	 */
	public Point getTextSize() {
		Point size = header.getSize();

		// The GC is created on the label so the measurement uses the label's font.
		GC gc = new GC(labelHeader);
		// The width includes the label's x offset within the header.
		size.x = gc.textExtent(labelHeader.getText()).x + labelHeader.getLocation().x;
		gc.dispose();

		return size;
	}



	/**
	 * Returns the header size with the width replaced by the extent of the given text
	 * plus the label offset.
	 */
	public Point getTextSize(String szText) {
		Point size = header.getSize();

		GC gc = new GC(labelHeader);
		size.x = gc.textExtent(szText).x + labelHeader.getLocation().x;
		gc.dispose();

		return size;
	}


	/**
	 * Sets the image to be displayed in the header
	 */
	public void setImage(Image image) {

		if (this.imageIcon == null) {
			this.imageIcon = new CLabel(header, SWT.NONE);
		}
		this.imageIcon.setImage(image);

		FormData actData = new FormData();
		actData.left = new FormAttachment(0, 5);
		actData.top = new FormAttachment(0, 2);
		this.imageIcon.setLayoutData(actData);
		this.imageIcon.addListener(SWT.MouseDown, mouseListener);
		this.imageIcon.addListener(SWT.MouseDoubleClick, mouseListener);

		actData = new FormData();
		// The label is shifted past the image: 5 + width + 10, or + 15 on RAP; a 16px image puts
		// it at 31 or 36.
		actData.left = new FormAttachment(0, 5 + image.getBounds().width +
			((currEnv.fRAP) ? 15 : 10));
		actData.top = new FormAttachment(0, ((currEnv.fRAP) ? 10 : 6));
		labelHeader.setLayoutData(actData);
	}


	/**
	 * Adds an extra button to the header bar.  The <code>listener</code> argument will be notified when the button is
	 * clicked by the user.  The third argument specifies the tooltip text to display when the user hovers the mouse
	 * over the button.
	 */
	public CLabel addButton(Image image, final Listener listener, String tooltip) {

		final CLabel button = new CLabel(header, SWT.NONE);
		button.setImage(image);

		FormData actData = new FormData();
		// With a 16px expand image, buttonWidths starts at 21, so the first extra button sits at
		// right offset -41.
		actData.right = new FormAttachment(100, -20 - this.buttonWidths);
		actData.top = new FormAttachment(0, 2);
		button.setLayoutData(actData);
		button.setBackground(currEnv.colorGradientRight);

		// Increment and reset the next button pixel position...
		this.buttonWidths += image.getBounds().width + 10;

		GridData data = (GridData) header.getLayoutData();
		// The header grows to at least the button image height plus 10px.
		data.heightHint = data.minimumHeight =
			Math.max(data.minimumHeight, image.getBounds().height + 10);
		header.setLayoutData(data);
		header.layout(true);

		this.buttons.add(button);
		if (buttonListeners == null) {
			buttonListeners = new ArrayList<Listener>();
		}
		// Null listeners are stored too, so indexes stay aligned with the order of addButton
		// calls.
		buttonListeners.add(listener);

		if (listener != null) {

			// Create a new listener to handle the specific button's event and pass it to the
			// original listener with the additional information...
			final BOSExpandItem thisItem = this;
			Listener buttonListener = new Listener() {
				public void handleEvent(Event event) {
					switch (event.type) {
						case SWT.MouseDown:
							if (event.button != 1) return;
							// The item is passed in event.data so one listener can serve buttons
							// on several items.
							event.data = thisItem;
							listener.handleEvent(event);
							break;
						case SWT.MouseEnter:
							button.setCursor(SWTResourceManager.getCursor(SWT.CURSOR_HAND));
							break;
					}
				}
			};
			button.addListener(SWT.MouseDown, buttonListener);
			button.addListener(SWT.MouseEnter, buttonListener);
		}

		if (tooltip != null) {
			button.setToolTipText(tooltip);
		}

		// Placing the label below the button keeps buttons on top where they overlap the text.
		labelHeader.moveBelow(button);

		return button;
	}


	/**
	 * Returns a list containing all the <code>CLabel</code> header buttons added to this item.  The button
	 * widgets can be manipulated just like any normal SWT widget to change the image, text or any other features
	 * of the default widget.
	 */
	public List<CLabel> getButtons() {
		return this.buttons;
	}



	/**
	 * Returns the underlying <code>Listener</code> object bound to one of the buttons.
	 * @param index the zero-based index of the button.
	 */
	public Listener getButtonListener(int index) {
		// Only the upper bound is checked; a negative index throws from get.
		if (buttonListeners != null && index < buttonListeners.size()) {
			return buttonListeners.get(index);
		}
		return null;
	}


	/**
	 * Stores custom data with this expand item for later retrieval.
	 */
	public void setData(Object data) {
		if (data != null) {
			// Properties rejects null values, so null removes the entry. Untagged data shares the
			// "<null>" slot with setData("<null>", ...).
			thisData.put("<null>", data);
		}
		else {
			thisData.remove("<null>");
		}
	}


	/**
	 * Stores custom data as part of a key/value pair to be associated with this expand item for later retrieval.
	 */
	public void setData(String key, Object data) {
		if (data != null) {
			thisData.put(key, data);
		}
		else {
			thisData.remove(key);
		}
	}


	/**
	 * Returns whatever data has been previously stored using {@link #setData(Object)}. If null was (or was not)
	 * previously stored, the return result will be <b>null</b>.
	 */
	public Object getData() {
		return thisData.get("<null>");
	}


	/**
	 * Returns whatever data has been previously stored using {@link #setData(String, Object)} for the given key.
	 * If no previously data had been stored using the given key, the return result will be <b>null</b>.
	 */
	public Object getData(String key) {
		return thisData.get(key);
	}


	/**
	 * Sets the help key for this item (stored in upper case).
	 */
	public void setHelpKey(String key) {
		// A null key throws here. Upper-casing uses the default locale.
		this.helpKey = key.toUpperCase();
	}


	/**
	 * Returns the help key configured for this item.
	 */
	public String getHelpKey() {
		return this.helpKey;
	}


	/**
	 * Returns <b>true</b> if the item has been disposed, and <b>false</b> otherwise.
	 * This method gets the disposed state for the item.  When an item has been disposed, it is an error to invoke any
	 * other method using the item.
	 */
	public boolean isDisposed() {
		return this.header.isDisposed();
	}


	/**
	 * Disposes of the operating system resources associated with the item.  The detail control
	 * associated with the item is disposed as well.
	 */
	public void dispose() {
		// The header is disposed first; isDisposed reports its state.
		this.header.dispose();

		if (thisDetail != null && !thisDetail.isDisposed()) {
			thisDetail.dispose();
		}

		parentBar.removeItem(this);
		// isLayoutDeferred is also true when an ancestor defers layout, so no layout is forced
		// during a deferred batch.
		if (!parentBar.isLayoutDeferred()) {
			parentBar.getParent().layout(true);
		}
	}
}

package org.fenrelia;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Builds the right-hand content pane, a ScrolledComposite wrapping a Canvas with a GridLayout, and
 * offers factory methods that add widgets to it with GridData already set. When currEnv.fRAP is
 * set, pixel sizes are scaled by 1.33, so 300 becomes 399.
 */
public class RightSide {

	/**
	 * Records which control, text and position a problem popup was raised for, so a repeat request
	 * can be recognised.
	 */
	class ProblemPopupData {
		public Control controlForPopup;
		public String whatToShow;
		public Point whereToShow;

		public ProblemPopupData(Control cfp, String wts, Point wtsh) {
			controlForPopup = cfp;
			whatToShow = wts;
			whereToShow = wtsh;
		}

		/**
		 * This overloads equals rather than overriding Object.equals. A null wtsh matches any
		 * stored position. controlForPopup and whatToShow must be non-null or this throws.
		 */
		public boolean equals(Control cfp, String wts, Point wtsh) {
			if (controlForPopup.equals(cfp) && whatToShow.equals(wts) && (wtsh == null || whereToShow.equals(wtsh))) {
				return true;
			}
			return false;
		}
	}

	static final byte[] LAYOUT_SEQ;

	public ScrolledComposite scrollView;
	public Composite rightView;
	public int gridCols;
	TreeItem sourceItem;
	public String helpKey;

	private Environment currEnv = Dashboard.getEnvironment();
	List<ProblemPopupData> listProblemControls;
	public int showPopUpInterval = 2000;

	static {
		// placeholder value
		LAYOUT_SEQ = new byte[32];
	}

	public RightSide() {
	}
	
	/**
	 * When a sash form exists it becomes the parent, whatever parent is passed in.
	 */
	public RightSide(Composite parent, int style, int cols) {
		this.gridCols = cols;
		this.sourceItem = null;
		if (currEnv.sashForm != null) {
			parent = currEnv.sashForm;
		}

		this.scrollView = new ScrolledComposite(parent, style);

		if (currEnv.mainLeftSide != null && currEnv.mainLeftSide.tree != null
				&& !currEnv.mainLeftSide.tree.isDisposed()) {
			// Puts the new pane directly after the left tree's container in the child order. The
			// swap constructor relies on this order when it picks sash weights.
			this.scrollView.moveBelow(currEnv.mainLeftSide.tree.getParent());
		}
		this.scrollView.setExpandVertical(true);
		this.scrollView.setExpandHorizontal(true);
		this.scrollView.setLayout(new FillLayout());
		// Without a sash, the pane's width comes from the shell. A 1200 px shell with sepPos 300
		// gives a 900 px width hint.
		if (currEnv.sashForm == null) {
			GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
			Point p = currEnv.mainShell.getSize();
			gridData.widthHint = p.x - currEnv.sepPos;
			this.scrollView.setLayoutData(gridData);
		}

		this.scrollView.setBackgroundMode(SWT.INHERIT_FORCE);
		this.rightView = new Canvas(this.scrollView, SWT.NONE);

		this.scrollView.setContent(this.rightView);
		this.rightView.setBackgroundMode(SWT.INHERIT_FORCE);
		this.rightView.setLayout(new GridLayout(cols, false));

		// With expandVertical on, the content would otherwise be stretched to the viewport and
		// never scroll. Keeping minHeight at the content's preferred height makes the scrollbar
		// appear once the content is taller.
		if ((style & SWT.V_SCROLL) != 0) {
			rightView.addListener(SWT.Resize, new Listener() {
				@Override
				public void handleEvent(Event event) {
					scrollView.setMinHeight(rightView.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
				}
			});
		}
	}

	/**
	 * Replaces the displayed pane (currEnv.mainRightSide, which must already exist) with the
	 * widgets of sf, which was built off screen. The old scroll view is disposed, so its widgets
	 * must not be used afterwards.
	 */
	public RightSide(RightSide sf, TreeItem src) {
		if (currEnv.ProblemToolTip != null && !currEnv.ProblemToolTip.isDisposed()) {
			currEnv.ProblemToolTip.setVisible(false);
		}
		if (this.listProblemControls != null) {
			this.listProblemControls.clear();
		}

		// Weights are read before the old pane is disposed. At that point the sash holds the left
		// side, sf's pane (moved right after the left side) and the old pane, in that order.
		int[] weights = new int[1];
		if (currEnv.sashForm != null) {
			weights = currEnv.sashForm.getWeights();
		}

		currEnv.mainRightSide.rightView.setVisible(false);
		currEnv.mainRightSide.scrollView.dispose();
		this.scrollView = sf.scrollView;
		this.rightView = sf.rightView;
		// Sets minHeight once now, because the resize listener may not have fired for content
		// added before the swap.
		if ((this.scrollView.getStyle() & SWT.V_SCROLL) != 0) {
			this.scrollView.setMinHeight(this.rightView.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
		}
		this.sourceItem = src;
		sf.sourceItem = src;
		// Layout must not be deferred here, or pack() and the layouts below would size the pane
		// from stale data.
		if (this.rightView.getLayoutDeferred()) {
			this.rightView.setLayoutDeferred(false);
		}
		this.scrollView.pack(true);

		currEnv.mainComposite.layout(true);

		if (currEnv.sashForm != null) {
			// Keeps the left weight and gives the new pane the old pane's weight (index 2). This
			// only happens when all three children were present.
			if (weights.length > 2) {
				currEnv.sashForm.setWeights(new int[] { weights[0], weights[2] });
			}
			currEnv.sashForm.layout(true);
		}
	}

	/**
	 * Builds an empty one-column pane and swaps it in. A current mainRightSide must already exist
	 * for the swap.
	 */
	public void InitRightSide() {
		RightSide mainRightSide = new RightSide(currEnv.mainComposite, SWT.NONE, 1);
		currEnv.mainRightSide = new RightSide(mainRightSide, null);
	}

	public CLabel MakeHeader(String Text) {
		return MakeHeader(rightView, Text, SWT.CENTER, currEnv.headerFontSize, gridCols, null);
	}

	public CLabel MakeHeader(Composite parent, String Text) {
		return MakeHeader(parent, Text, SWT.CENTER, currEnv.headerFontSize, gridCols, null);
	}

	public CLabel MakeHeader(Composite parent, String Text, String userData) {
		return MakeHeader(parent, Text, SWT.CENTER, currEnv.headerFontSize, gridCols, userData);
	}

	public CLabel MakeHeader(String Text, String userData) {
		return MakeHeader(rightView, Text, SWT.CENTER, currEnv.headerFontSize, gridCols, userData);
	}

	public CLabel MakeHeader(String Text, int gridStyle, int TextHeight) {
		// Under RAP the height is scaled first, e.g. 12 becomes 15. The scaled size then rarely
		// equals headerFontSize, so such headers usually get the "header_small" variant.
		return MakeHeader(rightView, Text, gridStyle, currEnv.fRAP ? (int) (TextHeight * 1.33) : TextHeight, gridCols,
				null);
	}

	public CLabel MakeHeader(Composite parent, String Text, int gridCols) {
		return MakeHeader(parent, Text, SWT.CENTER, currEnv.headerFontSize, gridCols, null);
	}

	public CLabel MakeHeader(Composite parent, String Text, int gridCols, String userData) {
		return MakeHeader(parent, Text, SWT.CENTER, currEnv.headerFontSize, gridCols, userData);
	}

	public CLabel MakeHeader(Composite parent, String Text, int gridStyle, int gridCols) {
		return MakeHeader(parent, Text, gridStyle, currEnv.headerFontSize, gridCols, null);
	}

	public CLabel MakeHeader(Composite parent, String Text, int gridStyle, int gridCols, String userData) {
		return MakeHeader(parent, Text, gridStyle, currEnv.headerFontSize, gridCols, userData);
	}

	public CLabel MakeHeader(Composite parent, String Text, int gridStyle, int TextHeight, int gridCols) {
		return MakeHeader(parent, Text, gridStyle, TextHeight, gridCols, null);
	}

	public CLabel MakeHeader(Composite parent, String Text, int gridStyle, int TextHeight, int gridCols,
			String userData) {
		CLabel label = new CLabel(parent, SWT.NONE);
		if (currEnv.fRAP)
		{
			// RAP styles headers through a custom variant instead of a font. Only the exact header
			// font size counts as "header".
			label.setData("org.eclipse.rap.rwt.customVariant",
					TextHeight == currEnv.headerFontSize ? "header" : "header_small");
		} else {
			label.setFont(SWTResourceManager.getFont(currEnv.fontName, TextHeight, SWT.BOLD));
		}
		label.setText(Text);

		GridData gridData3 = new GridData(gridStyle, SWT.TOP, true, false, gridCols, 1);
		label.setLayoutData(gridData3);
		label.setData(userData);
		// Only full-size headers shown in the main shell are remembered on the left tree's last
		// selected top item, under "LastDisplayedHeader".
		if (TextHeight == currEnv.headerFontSize && Dashboard.mainEnv != null
				&& Dashboard.mainEnv.mainShell == parent.getShell() && currEnv.mainLeftSide != null
				&& currEnv.mainLeftSide.lastSelectedTopItem != null) {
			currEnv.mainLeftSide.lastSelectedTopItem.setData("LastDisplayedHeader", Text);
		}

		return label;
	}

	public Label MakeLine() {
		return MakeLine(rightView, gridCols);
	}

	public Label MakeLine(Composite parent) {
		int colnumber = gridCols;
		// A parent whose layout is not a GridLayout throws ClassCastException here. A null layout
		// falls back to gridCols.
		GridLayout gridLayout = (GridLayout) parent.getLayout();
		if (gridLayout != null) {
			colnumber = gridLayout.numColumns;
		}
		return MakeLine(parent, colnumber);
	}

	public Label MakeLine(Composite parent, int gridCols) {
		return MakeLine(parent, gridCols, null);
	}

	public Label MakeLine(Composite parent, int gridCols, String userData) {
		Label line = new Label(parent, SWT.SEPARATOR | SWT.HORIZONTAL);
		line.setForeground(currEnv.colorLines);

		GridData gridData = new GridData(GridData.FILL, SWT.TOP, true, false);
		gridData.horizontalSpan = gridCols;
		line.setLayoutData(gridData);
		line.setData(userData);
		return line;
	}

	public Label MakeVerticalLine(Composite parent, int rowno) {
		Label line = new Label(parent, SWT.VERTICAL | SWT.SEPARATOR);
		line.setForeground(currEnv.colorLines);

		GridData gridData = new GridData(SWT.LEFT, GridData.FILL, false, true);
		gridData.verticalSpan = rowno;
		line.setLayoutData(gridData);
		return line;
	}

	public Browser MakeHTML(String userData, String URL) {
		return MakeHTML(rightView, SWT.NONE, userData, URL, gridCols, 0, 0);
	}

	public Browser MakeHTML(Composite parent, String userData, String URL, int gridCols) {
		return MakeHTML(parent, SWT.NONE, userData, URL, gridCols, 0, 0);
	}

	public Browser MakeHTML(Composite parent, String userData, String URL, int gridCols, int widthHint) {
		return MakeHTML(parent, SWT.NONE, userData, URL, gridCols, widthHint, 0);
	}

	/**
	 * Returns null when no browser engine can be created, so callers must check the result.
	 */
	public Browser MakeHTML(Composite parent, int Style, String userData, String URL, int gridCols, int widthHint,
			int HeightHint) {
		Browser browser = null;
		try {
			browser = new Browser(parent, Style);
		}
		catch (SWTError | UnsatisfiedLinkError | NoClassDefFoundError e) {
			System.out.println("Class org.eclipse.swt.browser.Browser cannot be initialized.");
			return null;
		}
		browser.setBackground(currEnv.colorMainBackground);
		GridData gridData1 = new GridData(SWT.CENTER, SWT.TOP, true, false);
		if (currEnv.fRAP)
		{
			widthHint *= 1.33;
			HeightHint *= 1.33;
		}

		// A positive widthHint also applies HeightHint as given. Otherwise the browser takes 75%
		// of the window, e.g. 1000x800 gives 750x600.
		if (widthHint > 0) {
			gridData1.widthHint = widthHint;
			gridData1.heightHint = HeightHint;
		} else {
			gridData1.widthHint = (int) (currEnv.WindowWidth * .75);
			gridData1.heightHint = (int) (currEnv.WindowHeight * .75);
		}
		// A span of 0 or less falls back to 3 columns.
		if (gridCols > 0) {
			gridData1.horizontalSpan = gridCols;
		} else {
			gridData1.horizontalSpan = 3;
		}
		browser.setLayoutData(gridData1);
		// A null or empty URL leaves the browser blank.
		if (URL != null && !URL.isEmpty()) {
			browser.setUrl(URL);
		}

		browser.setData(userData);
		addKeyListener(parent, browser);
		return browser;
	}

	/**
	 * Reads fields at offsets 0, 3 and 6, as in "HH:MM:SS". Shorter strings leave the missing
	 * fields at 0, and a null time throws.
	 */
	public DateTime MakeTime(Composite parent, String userData, String time) {
		int hours = 0;
		int minutes = 0;
		int seconds = 0;
		if (time.length() >= 2) {
			hours = AgentCommunication.parseInt(time);
		}
		if (time.length() >= 5) {
			minutes = AgentCommunication.parseInt(time.substring(3));
		}
		if (time.length() >= 8) {
			seconds = AgentCommunication.parseInt(time.substring(6));
		}
		return MakeTime(parent, userData, hours, minutes, seconds);
	}

	public DateTime MakeTime(Composite parent, String userData, int timeInSec) {
		// Splits seconds into h/m/s, so 3725 gives 1, 2, 5. Hours are not wrapped at 24.
		return MakeTime(parent, userData, timeInSec / 3600, timeInSec / 60 % 60, timeInSec % 60);
	}

	public DateTime MakeTime(Composite parent, String userData, int hours, int minutes, int seconds) {
		DateTime timePicker = new DateTime(parent, SWT.TIME | SWT.LONG);
		timePicker.setData(userData);
		timePicker.setTime(hours, minutes, seconds);
		addKeyListener(parent, timePicker);
		return timePicker;
	}

	public Tree MakeTree(String userData) {
		return MakeTree(rightView, SWT.H_SCROLL, userData, gridCols, 0, currEnv.WindowHeight / 2);
	}

	public Tree MakeTree(Composite parent, String userData, int gridCols) {
		return MakeTree(parent, SWT.H_SCROLL, userData, gridCols, 0, currEnv.WindowHeight / 2);
	}

	public Tree MakeTree(Composite parent, String userData, int gridCols, int height) {
		return MakeTree(parent, SWT.H_SCROLL, userData, gridCols, 0, height);
	}

	public Tree MakeTree(Composite parent, int Style, String userData, int gridCols, int height) {
		return MakeTree(parent, Style | SWT.H_SCROLL, userData, gridCols, 0, height);
	}

	/**
	 * Vertical scrolling, full-row selection, a flat style and a border are always added to Style.
	 */
	public Tree MakeTree(Composite parent, int Style, String userData, int gridCols, int width, int height) {
		Tree tree;
		tree = new Tree(parent, Style | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.FLAT | SWT.BORDER);
		if (!currEnv.fRAP) {
			tree.setFont(SWTResourceManager.getFont(currEnv.fontName, currEnv.regularFontSize, SWT.NORMAL));
		}
		if (currEnv.fRAP) {
			height *= 1.33;
		}
		tree.setBackground(currEnv.colorMainBackground);
		if (gridCols > 0) {
			// 4 is SWT.FILL. With a positive span the tree stretches across the columns and width
			// is ignored.
			GridData layoutData = new GridData(4, SWT.TOP, true, false);
			layoutData.heightHint = height;
			layoutData.horizontalSpan = gridCols;
			tree.setLayoutData(layoutData);
		} else {
			// With gridCols of 0 or less the tree sits left-aligned and uses width as a fixed
			// hint.
			GridData layoutData = new GridData(SWT.LEFT, SWT.TOP, false, false);
			layoutData.widthHint = width;
			layoutData.heightHint = height;
			tree.setLayoutData(layoutData);
		}
		tree.setData(userData);

		addKeyListener(parent, tree);
		return tree;
	}

	public CLabel MakeLabel(String Text) {
		return MakeLabel(rightView, Text, SWT.NONE, SWT.NONE, null);
	}

	public CLabel MakeLabel(String Text, String userData) {
		return MakeLabel(rightView, Text, SWT.NONE, SWT.NONE, userData);
	}

	public CLabel MakeLabel(String Text, int LableStyle) {
		return MakeLabel(rightView, Text, LableStyle, SWT.NONE, null);
	}

	public CLabel MakeLabel(String Text, int LableStyle, int TextStyle) {
		return MakeLabel(rightView, Text, LableStyle, TextStyle, null);
	}

	public CLabel MakeLabel(String Text, int LableStyle, int TextStyle, int widthHint) {
		return MakeLabel(rightView, Text, LableStyle, TextStyle, null, widthHint);
	}

	public CLabel MakeLabel(Composite parent, String Text, int LableStyle, int TextStyle, int widthHint) {
		return MakeLabel(parent, Text, LableStyle, TextStyle, null, widthHint);
	}

	public CLabel MakeLabel(String Text, int LableStyle, int TextStyle, String userData) {
		return MakeLabel(rightView, Text, LableStyle, TextStyle, userData);
	}

	public CLabel MakeLabel(String Text, int LableStyle, int TextStyle, String userData, int widthHint) {
		return MakeLabel(rightView, Text, LableStyle, TextStyle, userData, widthHint);
	}

	public CLabel MakeLabel(Composite parent, String Text) {
		return MakeLabel(parent, Text, SWT.NONE, SWT.NONE, null);
	}

	public CLabel MakeLabel(Composite parent, String Text, String userData) {
		return MakeLabel(parent, Text, SWT.NONE, SWT.NONE, userData);
	}

	public CLabel MakeLabel(Composite parent, String Text, int LableStyle, int TextStyle) {
		return MakeLabel(parent, Text, LableStyle, TextStyle, null);
	}

	public CLabel MakeLabel(Composite parent, String Text, int LableStyle, int TextStyle, String userData) {
		return MakeLabel(parent, Text, LableStyle, TextStyle, userData, 0);
	}

	public CLabel MakeLabel(Composite parent, String Text, int LableStyle, int TextStyle, String userData,
			int widthHint) {
		// Bold and italic are stripped, so labels always get the regular font with any other style
		// bits kept.
		TextStyle &= ~SWT.ITALIC;
		TextStyle &= ~SWT.BOLD;

		CLabel label = new CLabel(parent, LableStyle);
		// The font is only set when there is text. A null Text leaves the label empty with the
		// default font.
		if (Text != null) {
			label.setText(Text);
			if (!currEnv.fRAP) {
				label.setFont(SWTResourceManager.getFont(currEnv.fontName, currEnv.regularFontSize, TextStyle));
			}
		}
		if (currEnv.fRAP) {
			widthHint *= 1.33;
		}
		label.setData(userData);
		// Without a positive width hint the label gets no layout data and takes the parent's
		// defaults.
		if (widthHint > 0) {
			GridData gridData = new GridData();
			gridData.widthHint = widthHint;
			label.setLayoutData(gridData);
		}
		addRepaintTestListener(label);
		return label;
	}

	public Control MakeSensitive(Composite parent, String[] Text, String userData) {
		return MakeSensitive(parent, Text, userData, currEnv.regularFontSize, 0);
	}

	public Control MakeSensitive(Composite parent, String[] Text, String userData, int decimals) {
		return MakeSensitive(parent, Text, userData, currEnv.regularFontSize, 0);
	}

	public Control MakeSensitive(Composite parent, String[] Text, String userData, int fontsize, int decimals) {
		Control cntrl = SWTHelper.MakeSensitive(parent, Text, userData, fontsize, decimals);
		addRepaintTestListener(cntrl);
		addKeyListener(parent, cntrl);
		return cntrl;
	}

	public Composite MakeGroup(int Style) {
		return MakeGroup(rightView, Style, new GridLayout(1, false), 500, 0, null);
	}

	public Composite MakeGroup(int Style, String userData) {
		return MakeGroup(rightView, Style, new GridLayout(1, false), 500, 0, userData);
	}

	public Composite MakeGroup(int Style, String userData, int width) {
		return MakeGroup(rightView, Style, new GridLayout(1, false), width, 0, userData);
	}

	public Composite MakeGroup(Composite parent, int Style) {
		return MakeGroup(parent, Style, new GridLayout(1, false), 500, 0, null);
	}

	public Composite MakeGroup(Composite parent, int Style, String userData) {
		return MakeGroup(parent, Style, new GridLayout(1, false), 500, 0, userData);
	}

	public Composite MakeGroup(Composite parent, int Style, int width, String userData) {
		return MakeGroup(parent, Style, new GridLayout(1, false), width, 0, userData);
	}

	public Composite MakeGroup(int Style, String userData, Layout layout) {
		return MakeGroup(rightView, Style, layout, 500, 0, userData);
	}

	/**
	 * The horizontal margins of the supplied GridLayout are zeroed in place, so sharing one layout
	 * object between groups carries the change to all of them.
	 */
	public Composite MakeGroup(int Style, String viewName, GridLayout layout, int width, int gridCols) {
		if (layout != null) {
			layout.marginWidth = 0;
			layout.marginRight = 0;
			layout.marginLeft = 0;
		}
		return MakeGroup(rightView, Style, layout, width, gridCols, viewName);
	}

	public Composite MakeGroup(int Style, String userData, Layout layout, int width, int gridCols) {
		return MakeGroup(rightView, Style, layout, width, gridCols, userData);
	}

	public Composite MakeGroup(Composite parent, int Style, String userData, Layout layout) {
		return MakeGroup(parent, Style, layout, 500, 0, userData);
	}

	/**
	 * Unlike the other defaults, this overload passes width 0, so the group gets no width hint.
	 */
	public Composite MakeGroup(Composite parent, int Style, String userData, GridLayout layout) {
		if (layout != null) {
			layout.marginWidth = 0;
			layout.marginRight = 0;
			layout.marginLeft = 0;
		}
		return MakeGroup(parent, Style, layout, 0, 0, userData);
	}

	public Composite MakeGroup(Composite parent, int Style, String userData, GridLayout layout, int width) {
		if (layout != null) {
			layout.marginWidth = 0;
			layout.marginRight = 0;
			layout.marginLeft = 0;
		}
		return MakeGroup(parent, Style, layout, width, 0, userData);
	}

	public Composite MakeGroup(Composite parent, int Style, String userData, GridLayout layout, int width,
			int gridCols) {
		if (layout != null) {
			layout.marginWidth = 0;
			layout.marginRight = 0;
			layout.marginLeft = 0;
		}
		return MakeGroup(parent, Style, layout, width, gridCols, userData);
	}

	public Composite MakeGroup(Composite parent, int Style, GridLayout layout, int width, int gridCols) {
		if (layout != null) {
			layout.marginWidth = 0;
			layout.marginRight = 0;
			layout.marginLeft = 0;
		}
		return MakeGroup(parent, Style, layout, width, gridCols, null);
	}

	public Composite MakeGroup(int Style, Layout layout, int width) {
		return MakeGroup(rightView, Style, layout, width, 0, null);
	}

	public Composite MakeGroup(Composite parent, int Style, Layout layout, int width) {
		return MakeGroup(parent, Style, layout, width, 0, null);
	}

	public Composite MakeGroup(Composite parent, int Style, Layout layout, int width, int gridCols) {
		return MakeGroup(parent, Style, layout, width, gridCols, null);
	}

	public Composite MakeGroup(Composite parent, int Style, Layout layout, int width, String userData) {
		return MakeGroup(parent, Style, layout, width, 0, userData);
	}

	/**
	 * Layout is applied as given. Width of 0 or less sets no hint, and gridCols of 0 or less keeps
	 * a single-column span.
	 */
	public Composite MakeGroup(Composite parent, int Style, Layout layout, int width, int gridCols, String userData) {
		Composite group = new Composite(parent, Style | SWT.FLAT);
		group.setLayout(layout);
		if (currEnv.fRAP) {
			width *= 1.33;
		}
		GridData gridData3 = new GridData(4, 0, true, false);
		if (width > 0) {
			gridData3.widthHint = width;
		}
		if (gridCols > 0) {
			gridData3.horizontalSpan = gridCols;
		}
		group.setLayoutData(gridData3);
		group.setData(userData);

		return group;
	}

	public Canvas MakeCanvas(int Style) {
		return MakeCanvas(rightView, Style, new GridLayout(1, false), 500, 0, null);
	}

	public Canvas MakeCanvas(int Style, String userData) {
		return MakeCanvas(rightView, Style, new GridLayout(1, false), 500, 0, userData);
	}

	public Canvas MakeCanvas(int Style, String userData, int width) {
		return MakeCanvas(rightView, Style, new GridLayout(1, false), width, 0, userData);
	}

	public Canvas MakeCanvas(Composite parent, int Style) {
		return MakeCanvas(parent, Style, new GridLayout(1, false), 500, 0, null);
	}

	public Canvas MakeCanvas(Composite parent, int Style, String userData) {
		return MakeCanvas(parent, Style, new GridLayout(1, false), 500, 0, userData);
	}

	public Canvas MakeCanvas(Composite parent, int Style, int width, String userData) {
		return MakeCanvas(parent, Style, new GridLayout(1, false), width, 0, userData);
	}

	public Canvas MakeCanvas(int Style, String userData, Layout layout) {
		return MakeCanvas(rightView, Style, layout, 500, 0, userData);
	}

	public Canvas MakeCanvas(int Style, String userData, GridLayout layout, int width, int gridCols) {
		if (layout != null) {
			layout.marginWidth = 0;
			layout.marginRight = 0;
			layout.marginLeft = 0;
		}
		return MakeCanvas(rightView, Style, layout, width, gridCols, userData);
	}

	public Canvas MakeCanvas(int Style, String userData, Layout layout, int width, int gridCols) {
		return MakeCanvas(rightView, Style, layout, width, gridCols, userData);
	}
}

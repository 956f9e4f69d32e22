package org.fenrelia;
import java.util.ArrayList;
import java.util.List;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ExpandEvent;
import org.eclipse.swt.events.ExpandListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.wb.swt.SWTResourceManager;

public class RightSide {

	// productive variables
	public Composite rightView;
	public int gridCols;	
	private Environment currEnv = Dashboard.getEnvironment();
	List<ProblemPopupData> listProblemControls;

	/**
	 * The whole inserted text is rejected as soon as one character fails. A digit is refused only
	 * at offset 0 of the field, so pasting "1A" at the start fails while "A1" passes. Parentheses
	 * pass only with allowMember. Empty text, as on delete, is always let through. Accepted text
	 * is upper-cased.
	 */
	public Listener getDatasetNameVerifyListener(boolean allowMember) {
		return new Listener() {
			public void handleEvent(Event e) {
				String string = e.text;
				for (int i = 0; i < string.length(); i++) {
					String thisChar = string.substring(i, i+1);
					// set default send not ok!
					e.doit = false;
					// alphabet is ok
					if ("abcdefghijklmnopqrstuvwxyz".contains(thisChar))
						e.doit = true;
					else if ("ABCDEFGHIJKLMNOPQRSTUVWXYZ".contains(thisChar))
						e.doit = true;
					else if ("0123456789".contains(thisChar)) {
						// number is ok, but not on first position!
						if (e.start + i > 0)
							e.doit = true;
					}
					else if (".".contains(thisChar)) {
						e.doit = true;						
					}
					else if (allowMember && "()".contains(thisChar))
						e.doit = true;
					if (e.doit == false)
						return;
				}

				e.text = e.text.toUpperCase();
			}
		};
	}

	public Composite prepareExpandBarDialog(int cols) {
		return prepareExpandBarDialog(rightView, 0, gridCols, "MAIN", cols, 0, false);
	}
	
	/**
	 * The layout must be a GridLayout or null; with null the column span falls back to gridCols.
	 */
	public Composite prepareExpandBarDialog(Composite composite, int cols) {
		int localGridCols = gridCols;
		GridLayout layout =  (GridLayout)composite.getLayout();
		if (layout != null) {
			localGridCols = layout.numColumns;
		}
		return prepareExpandBarDialog(composite, 0, localGridCols, "MAIN", cols, 0, false);
	}
	
	public Composite prepareExpandBarDialog(String IdOfBar, int cols) {
		return prepareExpandBarDialog(rightView, 0, gridCols, IdOfBar, cols, 0, false);
	}
	
	public Composite prepareExpandBarDialog(int gridSpan, String IdOfBar, int cols) {
		return prepareExpandBarDialog(rightView, 0, gridSpan, IdOfBar, cols, 0, false);
	}

	public Composite prepareExpandBarDialog(Composite composite, String IdOfBar, int cols) {
		return prepareExpandBarDialog(composite, 0, gridCols, IdOfBar, cols, 0, false);
	}
	
	/**
	 * Unlike the shorter overloads, this one makes the bar fill vertically.
	 */
	public Composite prepareExpandBarDialog(Composite composite, int gridSpan, String IdOfBar, int cols) {
		return prepareExpandBarDialog(composite, 0, gridSpan, IdOfBar, cols, 0, true);
	}
	
	public Composite prepareExpandBarDialog(Composite composite, int barStyle, int gridSpan, String IdOfBar, int cols, int preferredHeight) {
		return prepareExpandBarDialog(composite, barStyle, gridSpan, IdOfBar, cols, preferredHeight, true);
	}	
	
	/**
	 * An existing bar with this id in composite is reused, and style, span, preferred height and
	 * fillVertical then have no effect. Every call adds a new Canvas to the bar, which
	 * setExpandItem later wraps in an item.
	 */
	public Composite prepareExpandBarDialog(Composite composite, int barStyle, int gridSpan, String IdOfBar, int cols, int preferredHeight, boolean fillVertical) {
		
		BOSExpandBar bar = (BOSExpandBar)getControl(composite, IdOfBar);
		if (bar == null) {
			
			bar = new BOSExpandBar(composite, barStyle);
			if (fillVertical) bar.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, gridSpan, 1));
			else bar.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, gridSpan, 1));
			bar.setPreferredHeight(preferredHeight);
			bar.setSpacing(5);
			bar.setData(IdOfBar);

			if (!currEnv.fRAP) bar.setFont(SWTResourceManager.getFont(currEnv.fontName, currEnv.regularFontSize, SWT.BOLD));			
			// Only bars placed directly on rightView resize the scroll area on expand and
			// collapse, and scrollView must be set before that happens.
			if (composite.equals(rightView)) {
				bar.addExpandListener(new ExpandListener() {

					public void itemCollapsed(ExpandEvent arg0) {
						rightView.layout(true);
						scrollView.setMinHeight(rightView.computeSize(-1, -1).y);
					}

					public void itemExpanded(ExpandEvent arg0) {
						rightView.layout(true);
						scrollView.setMinHeight(rightView.computeSize(-1, -1).y);
					}					
				});
			}
		}	
		Canvas inside = new Canvas(bar, SWT.NONE);
		inside.addKeyListener(getKeyListener(composite));

		GridLayout layout = new GridLayout(cols, false);
		layout.marginRight = 10;
		layout.marginLeft = 10;
		layout.marginBottom = 0;
		layout.marginTop = 0;
		layout.verticalSpacing = 1;
		inside.setLayout(layout);
		
		// Any mouse movement inside hides the shared problem tooltip and forgets the tracked
		// problem controls.
		inside.addListener(SWT.MouseMove, new Listener() {
			public void handleEvent(Event e) {
				if (currEnv.ProblemToolTip != null && !currEnv.ProblemToolTip.isDisposed()) {
					currEnv.ProblemToolTip.setVisible(false);	
				}
				if (listProblemControls != null) {
					listProblemControls.clear();
				}
			}
		});

		return inside;
	}

	public BOSExpandItem setExpandItem (String title, boolean expanded) {
		return setExpandItem(rightView, -1, title, null, null, expanded);
	}

	public BOSExpandItem setExpandItem (Composite composite, String title, boolean expanded) {
		return setExpandItem(composite, -1, title, null, null, expanded);
	}

	public BOSExpandItem setExpandItem (Composite composite, String title, String Id, boolean expanded) {
		return setExpandItem(composite, -1, title, null, Id, expanded);
	}

	public BOSExpandItem setExpandItem (Composite composite, int index, String title, String Id, boolean expanded) {
		return setExpandItem(composite, index, title, null, Id, expanded);
	}

	public BOSExpandItem setExpandItem (Composite composite, String title, String graphicName, String Id, boolean expanded) {
		return setExpandItem(composite, -1, title, graphicName, Id, expanded);
	}

	/**
	 * composite must be the Canvas returned by prepareExpandBarDialog, because its parent is taken
	 * as the bar. Its height is measured here, so fill it before calling. An index of -1 appends
	 * the item.
	 */
	public BOSExpandItem setExpandItem (Composite composite, int index, String title, String graphicName, String Id, boolean expanded) {
		
		BOSExpandItem item0;
		BOSExpandBar bar = (BOSExpandBar)composite.getParent();
		if (index == -1) {
			item0 = new BOSExpandItem(bar, SWT.NONE);
		}
		else item0 = new BOSExpandItem(bar, SWT.NONE, index);
		
		item0.setText(title);
	    if (graphicName != null) item0.setImage(getImage(graphicName));
		item0.setData(Id);
		item0.setHeight(composite.computeSize(-1, -1).y);
		item0.setControl((Canvas)composite);
		item0.setExpanded(expanded);
		return item0;
	}

	public BOSExpandItem getExpandItem(String Id) {
		return getExpandItem(rightView, Id);		
	}
	
	/**
	 * An id ending in "*" matches items whose id starts with the rest. The search is depth-first
	 * and returns the first match. It descends only into controls whose class is exactly
	 * Composite, Canvas, ScrolledComposite or BOSExpandBar, so subclasses are skipped. A disposed
	 * composite gives null.
	 */
	public BOSExpandItem getExpandItem(Composite composite, String Id) {
		
		if (composite.isDisposed()) return null;
		
		String checkId = Id;
		boolean fSearchGeneric = false;
		if (Id.endsWith("*")) {
			checkId = Id.substring(0, Id.length()-1);
			fSearchGeneric = true;
		}
		
		if (composite.getClass().equals(BOSExpandBar.class)) {
			BOSExpandBar bar = (BOSExpandBar)composite;

			for (BOSExpandItem item:bar.getItems()) {
				Object object = item.getData(); 
				if (object != null) {
					if (fSearchGeneric && object.toString().startsWith(checkId)) {
						return item;
					}
					else if (!fSearchGeneric && object.toString().equals(checkId)) {
						return item;				
					}
				}
			}
			return null;
		}

		for (Control kid:composite.getChildren()) {
			if (kid.getClass().equals(Composite.class) || kid.getClass().equals(Canvas.class) || kid.getClass().equals(ScrolledComposite.class)) {				
				BOSExpandItem nKid = getExpandItem((Composite)kid, Id);
				if (nKid != null) return nKid;
			}
			if (kid.getClass().equals(BOSExpandBar.class)) {
				BOSExpandBar bar = (BOSExpandBar)kid;
				if (bar.getChildren().length > 0) {
					BOSExpandItem nKid = getExpandItem(bar, Id);
					if (nKid != null) return nKid;
				}
				for (BOSExpandItem item:bar.getItems()) {
					Object object = item.getData(); 
					if (object != null) {
						if (fSearchGeneric && object.toString().startsWith(checkId)) {
							return item;
						}
						else if (!fSearchGeneric && object.toString().equals(checkId)) {
							return item;				
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Same search, matched by the item's dialog, but Canvas children are not descended into.
	 */
	public BOSExpandItem getExpandItem(Composite composite, Composite dialog) {

		if (composite.isDisposed()) return null;
		
		if (composite.getClass().equals(BOSExpandBar.class)) {
			BOSExpandBar bar = (BOSExpandBar)composite;

			for (BOSExpandItem item:bar.getItems()) {
				if (item.thisDetail == dialog) {
					return item;
				}
			}
			return null;
		}

		for (Control kid:composite.getChildren()) {
			if (kid.getClass().equals(Composite.class) || kid.getClass().equals(ScrolledComposite.class)) {				
				BOSExpandItem nKid = getExpandItem((Composite)kid, dialog);
				if (nKid != null) return nKid;
			}
			if (kid.getClass().equals(BOSExpandBar.class)) {
				BOSExpandBar bar = (BOSExpandBar)kid;
				if (bar.getChildren().length > 0) {
					BOSExpandItem nKid = getExpandItem(bar, dialog);
					if (nKid != null) return nKid;
				}
				for (BOSExpandItem item:bar.getItems()) {
					if (item.thisDetail == dialog) {
						return item;				
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Returns null when no item with this id is found.
	 */
	public CLabel addExpandItemButton(String Id, String graphicName, Listener listener, String toolTip) {
		BOSExpandItem item = getExpandItem(rightView, Id);
		if (item != null) return addExpandItemButton(item, graphicName, listener, toolTip, null);
		else return null;
	}
	
	public CLabel addExpandItemButton(Composite composite, String Id, String graphicName, Listener listener, String toolTip) {
		BOSExpandItem item = getExpandItem(composite, Id);
		if (item != null) return addExpandItemButton(item, graphicName, listener, toolTip, null);
		else return null;
	}
	
	public CLabel addExpandItemButton(BOSExpandItem item, String graphicName, Listener listener, String toolTip, String Id) {
		Image image = getImage(graphicName);
		CLabel button = item.addButton(image, listener, toolTip);
		button.setData(Id);
		return button;
	}

	/**
	 * Expects the item to remove in event.data and acts only on MouseDown.
	 */
	public Listener getExpandItemRemoveListener() {
		return new Listener() {

			public void handleEvent(Event event) {

				switch (event.type) {
				case SWT.MouseDown:
					BOSExpandItem item = (BOSExpandItem)event.data;
					if (item != null) item.dispose();
					break;
				}	
			}		
		};
	}

	/**
	 * Makes the bar an accordion: expanding one item collapses all the others, and collapsing one
	 * expands the next, wrapping to the first. With three items, collapsing the last opens item 0.
	 */
	public void setExpandItemFlipFlop(Composite dialog, String Id) {

		final BOSExpandBar bar = (BOSExpandBar)getControl(dialog, Id);
		if (bar == null) return;

		bar.addExpandListener(new ExpandListener() {

			// Set while this handler changes items, so any expand events those changes raise are
			// ignored instead of cascading.
			boolean fNoAction = false;
			
			public void itemCollapsed(ExpandEvent arg0) {
				if (fNoAction) return;
				fNoAction = true;				
				
				for (int i=0; i<bar.getItemCount(); i++) {
					BOSExpandItem Item = bar.getItem(i);
					if (arg0.data != null && (BOSExpandItem)arg0.data == Item) {
						if (i+1 < bar.getItemCount()) {
							bar.getItem(i+1).setExpanded(true);
						}
						else {
							bar.getItem(0).setExpanded(true);
						}
					}
				}
				fNoAction = false;
			}
			
			public void itemExpanded(ExpandEvent arg0) {
				if (fNoAction) return;
				fNoAction = true;				

				for (BOSExpandItem Item:bar.getItems()) {
					if (arg0.data != null && (BOSExpandItem)arg0.data != Item) {
						Item.setExpanded(false);
					}
				}
				fNoAction = false;
			}
		});
	}

	public void addSafeDigitVerifyListener(String Id) {
		addSafeDigitVerifyListener(rightView, getControl(Id));
	}
	
	public void addSafeDigitVerifyListener(Control control) {
		addSafeDigitVerifyListener(rightView, control);
	}
	
	public void addSafeDigitVerifyListener(Composite composite, String Id) {
		addSafeDigitVerifyListener(composite, getControl(composite, Id));
	}
	
	/**
	 * Only digits may be typed or pasted. Deletions carry empty text and pass.
	 */
	public void addSafeDigitVerifyListener(Composite composite, Control control) {

		control.addListener(SWT.Verify, new Listener() {
			public void handleEvent(Event e) {
				String string = e.text;
				for (int i = 0; i < string.length(); i++) {
					String thisChar = string.substring(i, i+1);
					// set default send not ok!
					e.doit = false;
					// digits are ok
					if ("0123456789".contains(thisChar))
						e.doit = true;
					if (e.doit == false)
						return;
				}
			}
		});
	}
	
	public String helpKey;
	
	public void setHelpKey() {
		// Index 0 is getStackTrace, 1 is this method and 2 is its caller. The help key therefore
		// becomes the calling method's name in upper case.
		StackTraceElement ste = Thread.currentThread().getStackTrace()[2];
		helpKey = ste.getMethodName().toUpperCase();
	}

	public void setHelpKey(Composite composite) {
		StackTraceElement ste = Thread.currentThread().getStackTrace()[2];
		composite.getShell().setData("HELPKEY", ste.getMethodName().toUpperCase());
	}

	public void setHelpKey(String mainHelpKey) {
		helpKey = mainHelpKey.toUpperCase();
	}

	/**
	 * The key is stored on the shell under "HELPKEY", not in the helpKey field.
	 */
	public void setHelpKey(Composite composite, String mainHelpKey) {
		if (composite.isDisposed())
			Dashboard.WriteTrace("setHelpKey composite is disposed");
		else if (composite.isDisposed())
			Dashboard.WriteTrace("setHelpKey shell is disposed");
		else
			composite.getShell().setData("HELPKEY", mainHelpKey.toUpperCase());
	}

	public String getHelpKey() {
		return helpKey;
	}

	/**
	 * In dark theme every channel is divided by three, e.g. (240, 240, 240) becomes (80, 80, 80).
	 * Otherwise the colour is returned as asked.
	 */
	public static Color getColor(int red, int green, int blue) {		
		if (!Dashboard.getEnvironment().darkTheme) return (Color)SWTResourceManager.getColor(red, green, blue);
		red = red/3; green = green/3; blue = blue/3;
		return (Color)SWTResourceManager.getColor(red, green, blue);
	}
	
	public static Color getColor(Color color) {		
		if (!Dashboard.getEnvironment().darkTheme) return color;
		int red = color.getRed()/3; int green = color.getGreen()/3; int blue = color.getBlue()/3;
		return (Color)SWTResourceManager.getColor(red, green, blue);
	}	

	/**
	 * Only gray pixels (red == green == blue) are tinted. Pure black and pure white stay as they
	 * are unless fBW is set. Each increment entry is an offset around 128, so 128 leaves a channel
	 * unchanged. Gray 100 with {128, 160, 96} becomes (100, 132, 68), clamped to 0..255. increment
	 * needs at least three entries.
	 */
	public static Image colorizeImage(Image originalImage, int increment[]) {
		return new Image(Display.getDefault(), colorizeImage(originalImage.getImageData(), increment));
	}
	
	public static ImageData colorizeImage(ImageData originalImageData, int increment[]) {
		return colorizeImage(originalImageData, increment, false);
	}

	public static ImageData colorizeImage(ImageData originalImageData, int increment[], boolean fBW) {
		
		// Direct 24-bit palette with red in the low byte. The alpha of the source is copied row by
		// row below.
		ImageData newImageData = new ImageData(originalImageData.width, originalImageData.height, 24, new PaletteData(0xFF, 0xFF00, 0xFF0000));

		int[] rowResult = new int[newImageData.width];
		RGB[] rowRGBData = new RGB[newImageData.width];
		byte[] rowAlphaata = new byte[newImageData.width];

		for (int row = 0; row < newImageData.height; row++) {

			getRGBRowData(originalImageData, rowRGBData, row);

			for (int col = 0; col < newImageData.width; col++) {

				int red = rowRGBData[col].red;
				int green = rowRGBData[col].green;
				int blue = rowRGBData[col].blue;
				if (red == green && green == blue && (red != 0 && red != 255 || fBW)) {
					red = Math.max(0, Math.min(255, (red + increment[0] - 128))); // make [0-255]
					green = Math.max(0, Math.min(255, (green + increment[1] - 128))); // make [0-255]
					blue = Math.max(0, Math.min(255, (blue + increment[2] - 128))); // make [0-255]
				}
				rowResult[col] = newImageData.palette.getPixel(new RGB(red, green, blue));
			}
			newImageData.setPixels(0, row, newImageData.width, rowResult, 0);
			originalImageData.getAlphas(0, row, newImageData.width, rowAlphaata, 0);
			newImageData.setAlphas(0, row, newImageData.width, rowAlphaata, 0);
		}
		return newImageData;
	}
	
	private static void getRGBRowData (ImageData originalImageData, RGB[] resultData, int row) {
		int[] pixels = new int[originalImageData.width];
		originalImageData.getPixels(0, row, originalImageData.width, pixels, 0);
		for (int col=0; col<originalImageData.width; col++) {
			resultData[col] = originalImageData.palette.getRGB(pixels[col]);
		}	
	}
	
	public static ImageData blurImage(ImageData originalImageData, int radius) {

		// A radius below 1 returns the very same ImageData object, not a copy.
		if (radius < 1) return originalImageData;

		ImageData newImageData = new ImageData(originalImageData.width, originalImageData.height, 24, new PaletteData(0xFF, 0xFF00, 0xFF0000));
		// Radius is clamped to one less than the smaller side, e.g. a 4x10 image with radius 7
		// uses radius 3.
		if (radius >= newImageData.height || radius >= newImageData.width) radius = Math.min(newImageData.height, newImageData.width)-1;
		
		// Holds horizontally blurred rows from cacheStartIndex onward, so row n sits at index n -
		// cacheStartIndex. Rows are added just before they enter the sum and dropped from the
		// front as they leave it.
		List<RGB[]> rowCache = new ArrayList<RGB[]>();
		int cacheSize = radius*2+1 > newImageData.height ? newImageData.height : radius*2+1;
		int cacheStartIndex = 0;
		for (int row=0; row<cacheSize; row++) {
			rowCache.add(rowCache.size() ,blurRow(originalImageData, row, radius));
		}
		
		// RGB fields are ints here, so these running sums can grow past 255 without wrapping.
		RGB[] rowRGBSums = new RGB[newImageData.width];
		int[] rowRGBAverages = new int[newImageData.width];
		
		int topSumBoundary = 0;
		int targetRow = 0;
		int bottomSumBoundary = 0;
		int numRows = 0;
	
		for (int i=0; i<newImageData.width; i++) {
			rowRGBSums[i] = new RGB(0, 0, 0);
		}

		while (targetRow < newImageData.height) {
			
			// On the first target row the do-while adds rows 0..radius. After that it adds exactly
			// one row per target row until the bottom edge is reached. With radius 2, row 0
			// averages rows 0-2 and row 3 averages rows 1-5.
			if (bottomSumBoundary < newImageData.height) {
				do {
					for (int col=0; col<newImageData.width; col++) {
						rowRGBSums[col].red += rowCache.get(bottomSumBoundary - cacheStartIndex)[col].red;
						rowRGBSums[col].green += rowCache.get(bottomSumBoundary - cacheStartIndex)[col].green;
						rowRGBSums[col].blue += rowCache.get(bottomSumBoundary - cacheStartIndex)[col].blue;
					}
					numRows++;
					bottomSumBoundary++;
					if (bottomSumBoundary < newImageData.height && bottomSumBoundary - cacheStartIndex > radius*2) {
						rowCache.add(rowCache.size() ,blurRow(originalImageData, bottomSumBoundary, radius));
					}
				}
				while (bottomSumBoundary <= radius);
			}

			// The top row leaves the window once it is more than radius rows above the target, and
			// is then also evicted from the cache.
			if (targetRow - topSumBoundary > radius) {
				for (int col=0; col<newImageData.width; col++) {
					rowRGBSums[col].red -= rowCache.get(topSumBoundary - cacheStartIndex)[col].red;
					rowRGBSums[col].green -= rowCache.get(topSumBoundary - cacheStartIndex)[col].green;
					rowRGBSums[col].blue -= rowCache.get(topSumBoundary - cacheStartIndex)[col].blue;
				}
				numRows--;
				topSumBoundary++;
				rowCache.remove(0);
				cacheStartIndex++;
			}

			for (int col=0; col<newImageData.width; col++) {
				rowRGBAverages[col] = newImageData.palette.getPixel(new RGB(rowRGBSums[col].red/numRows, rowRGBSums[col].green/numRows, rowRGBSums[col].blue/numRows));
			}
			newImageData.setPixels(0, targetRow, newImageData.width, rowRGBAverages, 0);
			targetRow++;
		}
		return newImageData;
	}

	/**
	 * Same sliding window along one row. With radius 1 and width 5, column 0 averages columns 0-1,
	 * column 2 averages 1-3 and column 4 averages 3-4.
	 */
	private static RGB[] blurRow(ImageData originalImageData, int row, int radius) {
		
		RGB[] rowRGBAverages = new RGB[originalImageData.width];
		int[] lineData = new int[originalImageData.width];
		originalImageData.getPixels(0, row, originalImageData.width, lineData, 0);
		int r = 0;
		int g = 0;
		int b = 0;
		int leftSumBoundary = 0;
		int rightSumBoundary = 0;
		int numCols = 0;
		for (int targetColumn = 0; targetColumn < lineData.length; targetColumn++) {
			if (rightSumBoundary < lineData.length) {
				do {
					RGB rgb = originalImageData.palette.getRGB(lineData[rightSumBoundary]);
					r += rgb.red;
					g += rgb.green;
					b += rgb.blue;
					numCols++;
				}
				while (++rightSumBoundary <= radius);
			}			
			if (targetColumn - leftSumBoundary > radius) {
				RGB rgb = originalImageData.palette.getRGB(lineData[leftSumBoundary]);
				r -= rgb.red;
				g -= rgb.green;
				b -= rgb.blue;
				numCols--;
				leftSumBoundary++;
			}
			rowRGBAverages[targetColumn] = new RGB(r/numCols, g/numCols, b/numCols);
		}
		return rowRGBAverages;
	}

	public ScrolledComposite scrollView;

	public Composite prepareSubDialog(int gridCols)
	{
		return prepareSubDialog(null, false, gridCols, true, false);
	}
	
	public Composite prepareSubDialog(String title, int gridCols)
	{
		return prepareSubDialog(title, true, gridCols, true, false);
	}

	public Composite prepareSubDialog(String title, boolean fResizable, int gridCols)
	{
		return prepareSubDialog(title, fResizable, gridCols, true, false);
	}

	public Composite prepareSubDialog(int gridCols, boolean needFading)
	{
		return prepareSubDialog(null, false, gridCols, needFading, false);
	}

}

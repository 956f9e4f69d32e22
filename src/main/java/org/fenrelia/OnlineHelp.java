/*
 * Shows a help overlay on top of the active window and loads the help texts it reads.
 * showCurrentDisplayHelp covers the active shell with a modal, transparent shell of the same size.
 * It first collects help anchors, each a HelpInfo holding a key, an icon image and a rectangle.
 * These come from the main tree, the status bar and a recursive walk over the active shell's
 * controls. Only anchors whose key resolves to a non-empty text in Environment.HelpTexts become
 * question-mark labels, with that text as their tooltip. A nested event loop runs until the
 * overlay is disposed, and Environment.finHelpDisplay keeps a second overlay from opening.
 * LoadHelp builds the Properties that HelpTexts is expected to hold.
 */
package org.fenrelia;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Has only static members and keeps no state of its own; everything shared between calls lives in
 * the Environment returned by Dashboard.getEnvironment().
 */
public class OnlineHelp {

  /**
   * One pending help anchor, with positions relative to the active shell. The overlay gets that
   * shell's size and location, so these rectangles are used unchanged as label positions on the
   * overlay.
   */
  private static class HelpInfo {
    String helpKey;
    Image  iconImage;
    Rectangle iconBounds;

    private HelpInfo(String helpKey, Image iconImage, Rectangle iconBounds) {
      this.helpKey    = helpKey;
      this.iconImage  = iconImage;
      this.iconBounds = iconBounds;
    }
  }

  /**
   * Plain field holder with package-private fields and no constructor, so code in this package
   * fills it field by field.
   */
  public static class SpellError {
    int fromPos;
    int toPos;
    String message;
    List <String> suggestions;
  }

  /**
   * Returns at once if an overlay is already showing or no help texts are loaded. Otherwise it
   * does not return until the overlay has been disposed, because it runs its own event loop.
   */
  public static void showCurrentDisplayHelp(boolean fCreateMode) {
    Environment currEnv = Dashboard.getEnvironment();

    // Re-entry guard. It is set before any widget is created and cleared only after the nested
    // event loop ends, so a call made while the overlay is open does nothing.
    if (currEnv.finHelpDisplay)
      return;

    // With no texts loaded, no anchor could ever get a tooltip, so no overlay is built at all.
    if (currEnv.HelpTexts.size() == 0)
      return;

    currEnv.finHelpDisplay = true;

    // Falls back to the main shell when the display reports no active shell.
    Shell activeShell;
    if (currEnv.mainDisplay.getActiveShell() == null)
      activeShell = currEnv.mainShell;
    else
      activeShell = currEnv.mainDisplay.getActiveShell();

    // Lays the shell out first so the positions and sizes read below match what is on screen.
    activeShell.layout(true);

    Point overlaySize = activeShell.getSize();

    // APPLICATION_MODAL blocks input to the other shells while the overlay is open; the custom
    // variant selects the RAP theme styling for the overlay.
    Shell overlay = new Shell(Dashboard.getActiveShell(), SWT.APPLICATION_MODAL);
    overlay.setData("org.eclipse.rap.rwt.customVariant", "transparent");
    overlay.setSize(overlaySize);
    overlay.setLocation(activeShell.getLocation());
    // INHERIT_FORCE makes the header and help labels take the overlay's background.
    overlay.setBackgroundMode(SWT.INHERIT_FORCE);

    // Overlay header
    CLabel labelHeader = new CLabel(overlay, SWT.BORDER | SWT.CENTER);
    String title = currEnv.Lang.GetText("Online help mode - press Esc key to exit");
    labelHeader.setText(title);
    labelHeader.setData("org.eclipse.rap.rwt.customVariant", "header_small");
    labelHeader.setBackground(currEnv.IconColor);
    labelHeader.setForeground(currEnv.colorMainBackground);

    // Measures the title with a temporary GC, which must be disposed to release its graphics
    // resource.
    GC gc = new GC(labelHeader);
    Point size = gc.textExtent(title);
    gc.dispose();

    // Example: a title extent of 300×20 becomes 360×34; an extent 50 wide becomes 60, which is
    // raised to the 100 minimum.
    size.x = Math.max(100, (int) (size.x * 1.2)); // Add 20%
    size.y = (int) (size.y * 1.7); // Just to make the font look balanced

    labelHeader.setSize(size);
    Point location = overlay.getSize();
    // Example: an overlay 800 wide and a header 360 wide give x = 220, placing the header 10
    // pixels from the top.
    location.x = (location.x - size.x) / 2; // centered
    location.y = 10;
    labelHeader.setLocation(location);

    Image imageQM = SWTResourceManager.getImage(Dashboard.class, "img/QuestionMark.png");
    Image imageQMSmall = SWTResourceManager.getImage(Dashboard.class, "img/QuestionMark_small.png");
    // Both image sizes are read once here; every placement below centres or offsets icons using
    // these two sizes.
    final Point imageSQSize = new Point(imageQM.getBounds().width, imageQM.getBounds().height);
    final Point imageSQSmallSize = new Point(imageQMSmall.getBounds().width, imageQMSmall.getBounds().height);

    // Collection phase: anchors are gathered here first, and labels are created only in the final
    // loop once each key has been checked against the help texts.
    final ArrayList <HelpInfo> HelpInfos = new ArrayList <HelpInfo> ();

    // Adds a small icon for one tree item passed in through setArgs. Items without HELPKEY data,
    // items above the tree's top or past its height, and items whose bounds are all zero are
    // skipped.
    SessionRunnable treeItemCheck = new SessionRunnable() {
      public void runInSession() {
        TreeItem treeItem = (TreeItem) m_args[0];
        Tree tree = treeItem.getParent();
        if (treeItem.getData("HELPKEY") == null)
          return;
        Rectangle bounds = treeItem.getBounds();
        if (bounds.y < 0)
          return;
        if (bounds.y > tree.getSize().y) return; // Does not display fully
        if ((bounds.x == 0) && (bounds.y == 0) && (bounds.width == 0) && (bounds.height == 0)) return;
        Point p1 = activeShell.toControl(tree.toDisplay(bounds.x, bounds.y));
        Point p2 = new Point(bounds.width, bounds.height);
        // The icon always sits at x = 50 in shell coordinates, centred vertically on the row: a
        // row at y 200 and 20 high with a 16-high icon gives y = 202.
        Rectangle Rect = new Rectangle(50, p1.y + (p2.y / 2) - (imageSQSmallSize.y / 2), imageSQSmallSize.x, imageSQSmallSize.y);
        String helpKey;
        // Key example: a tree with no HELPKEY and an item key NODE gives TREE:NODE; a tree keyed T
        // gives T:NODE.
        if (tree.getData("HELPKEY") == null)
          helpKey = "TREE:" + (String) treeItem.getData("HELPKEY");
        else
          helpKey = (String) tree.getData("HELPKEY") + ":" + (String) treeItem.getData("HELPKEY");
        HelpInfos.add(new HelpInfo(helpKey, imageQMSmall, Rect));
      }
    };

    // -------------------------------------------------------------------
    // First: Check the main dashboard window
    // -------------------------------------------------------------------
    if (activeShell == currEnv.mainShell) {
      // Main window only: one general TREE icon 5 pixels inside the tree's top-left corner.
      Point treePos = activeShell.toControl(currEnv.mainLeftSide.tree.toDisplay(0, 0));
      Rectangle Rect = new Rectangle(treePos.x + 5, treePos.y + 5, imageSQSmallSize.x, imageSQSmallSize.y);
      HelpInfos.add(new HelpInfo("TREE", imageQMSmall, Rect));

      // Locate tree nodes
      TreeItem[] items = currEnv.mainLeftSide.tree.getItems();
      // Only top-level items and their direct children are checked; deeper levels get no icons.
      for (TreeItem treeItem : items) {
        treeItemCheck.setArgs(treeItem);
        treeItemCheck.run();
        TreeItem[] subItems = treeItem.getItems();
        for (TreeItem treeItem1 : subItems) {
          treeItemCheck.setArgs(treeItem1);
          treeItemCheck.run();
        }
      }

      // The STATUSBAR icon uses the same fixed x of 50, centred on the status bar's height.
      Point p1 = activeShell.toControl(currEnv.statusBar.toDisplay(0, 0));
      Point p2 = currEnv.statusBar.getSize();
      Rect = new Rectangle(50, p1.y + (p2.y / 2) - (imageSQSmallSize.y / 2), imageSQSmallSize.x, imageSQSmallSize.y);
      HelpInfos.add(new HelpInfo("STATUSBAR", imageQMSmall, Rect));
    }

    // -------------------------------------------------------------------
    // Now work recursively from the currently open menu (activeShell) to locate
    // the labels  with the PIC_BUTTON or TEXT_BUTTON custom variants
    // -------------------------------------------------------------------

    String mainHelpKey = null;

    // The main window takes its page key from the right side panel; other shells must carry
    // HELPKEY data. Without a key, no control walk is done.
    if (activeShell == currEnv.mainShell)
      mainHelpKey = currEnv.mainRightSide.helpKey;
    else
      // Other shells - check for HELPKEY data
      mainHelpKey = (String) activeShell.getData("HELPKEY");

    if (mainHelpKey != null) {
      // Place main help helpKey in top right corner
      if (activeShell == currEnv.mainShell) {
        // The page-level icon goes 5 pixels inside the top-right corner of the right view, or of
        // the overlay for other shells.
        Point compPos = activeShell.toControl(currEnv.mainRightSide.rightView.toDisplay(0, 0));
        Point compSize = currEnv.mainRightSide.rightView.getSize();
        Rectangle Rect = new Rectangle(compPos.x + compSize.x - imageSQSize.x - 5, compPos.y + 5, imageSQSize.x, imageSQSize.y);
        HelpInfos.add(new HelpInfo(mainHelpKey, imageQM, Rect));
      } else {
        Rectangle Rect = new Rectangle(overlaySize.x - imageSQSize.x - 5, 5, imageSQSize.x, imageSQSize.y);
        HelpInfos.add(new HelpInfo(mainHelpKey, imageQM, Rect));
      }

      Point shellPos;
      Point shellSize;
      // shellPos and shellSize bound the scroll view; the main-window check further down drops
      // icons that fall outside it.
      if (currEnv.mainRightSide != null) {
        shellPos = activeShell.toControl(currEnv.mainRightSide.scrollView.toDisplay(0, 0));
        shellSize = currEnv.mainRightSide.scrollView.getSize();
      } else {
        shellPos = activeShell.toControl(Display.getDefault().getActiveShell().toDisplay(0, 0));
        shellSize = Display.getDefault().getActiveShell().getSize();
      }

      // Recursive walk over one container (args: key prefix, container). Each visible child either
      // recurses, adds anchors, or falls through to the generic HELPKEY / Id handling at the end.
      SessionRunnable controlCheck = new SessionRunnable() {
        public void runInSession() {
          // Arguments are copied into locals on entry. The nested setArgs/run calls below
          // therefore do not change the key or container used by the rest of this loop.
          String mainHelpKey = (String) m_args[0];
          Composite container = (Composite) m_args[1];

          Composite scrollcomp = null;

          scrollcomp = container;
          // Finds the nearest ancestor whose class is exactly ScrolledComposite, or an expand
          // bar's own scrolledComposite if one is set. It stays null when neither exists, which
          // turns off the scroll check later.
          while ((scrollcomp != null) && (!scrollcomp.getClass().equals(ScrolledComposite.class))) {
            if ((scrollcomp.getClass().equals(BOSExpandBar.class)) && (((BOSExpandBar) scrollcomp).scrolledComposite != null)) {
              scrollcomp = ((BOSExpandBar) scrollcomp).scrolledComposite;
              break;
            }
            scrollcomp = scrollcomp.getParent();
          }

          Control kids[] = container.getChildren();
          for (Control kid : kids) {
            if (kid.isVisible()) {
              // Exact class match, so subclasses of Composite or Canvas skip this branch and are
              // handled further down.
              if (kid.getClass().equals(Composite.class) || kid.getClass().equals(Canvas.class)) {
                // -------------------------------------------------------------------
                // SPECIAL CASE: repository!
                // -------------------------------------------------------------------
                if ((kid.getData("Step") != null) && (kid.getData("Step") instanceof RepoJob.RepoJobStep) && (kid.getData("HelpKey") != null)) {
                  // Add a helpKey icon for a repository step
                  String thisHelpKey = mainHelpKey + ":" + ((String) kid.getData("HelpKey")).toUpperCase();

                  // A repository step gets a large icon centred on it, keyed as the prefix plus
                  // the step's HelpKey in upper case, e.g. prefix A and key step give A:STEP.
                  Point p1 = activeShell.toControl(kid.toDisplay(0, 0));
                  Point p2 = kid.getSize();
                  Rectangle Rect = new Rectangle(p1.x + (p2.x / 2) - (imageSQSize.x / 2), p1.y + (p2.y / 2) - (imageSQSize.y / 2), imageSQSize.x, imageSQSize.y);
                  HelpInfos.add(new HelpInfo(thisHelpKey, imageQM, Rect));
                }
                // The process list box always uses the fixed key ActiveProcessBox, whatever prefix
                // is current.
                if ((kid.getData("Process") != null) && (kid.getData("Process") instanceof RepoProcessList)) {
                  // Add a helpKey icon for the active process box
                  String thisHelpKey = "ActiveProcessBox";

                  Point p1 = activeShell.toControl(kid.toDisplay(0, 0));
                  Point p2 = kid.getSize();
                  Rectangle Rect = new Rectangle(p1.x + (p2.x / 2) - (imageSQSize.x / 2), p1.y + (p2.y / 2) - (imageSQSize.y / 2), imageSQSize.x, imageSQSize.y);
                  HelpInfos.add(new HelpInfo(thisHelpKey, imageQM, Rect));
                }

                if (kid.getClass().equals(Canvas.class)) {

                  // Any non-String data makes the cast throw; that is caught and treated as no Id.
                  String Id = null;
                  try {
                    Id = (String) kid.getData();
                  } catch (Exception e) { Id = null; }

                  // A matched canvas gets its centred icon and is not recursed into, thanks to the
                  // continue.
                  if ((Id != null) && (Id.equals("REPO_CANVAS"))) {
                    Point p1 = activeShell.toControl(kid.toDisplay(0, 0));
                    Point p2 = kid.getSize();
                    Rectangle Rect = new Rectangle(p1.x + (p2.x / 2) - (imageSQSize.x / 2), p1.y + (p2.y / 2) - (imageSQSize.y / 2), imageSQSize.x, imageSQSize.y);
                    HelpInfos.add(new HelpInfo(mainHelpKey + ":" + Id, imageQM, Rect));
                    continue;
                  }
                  if ((Id != null) && (kid.getData("helpHere") != null)) {
                    Point p1 = activeShell.toControl(kid.toDisplay(0, 0));
                    Point p2 = kid.getSize();
                    Rectangle Rect = new Rectangle(p1.x + (p2.x / 2) - (imageSQSize.x / 2), p1.y + (p2.y / 2) - (imageSQSize.y / 2), imageSQSize.x, imageSQSize.y);
                    HelpInfos.add(new HelpInfo(mainHelpKey + ":" + Id, imageQM, Rect));
                    continue;
                  }
                }

                // Recurse into sub-containers
                setArgs(mainHelpKey, kid);
                // Recurse with the same prefix; the container's own HELPKEY is never looked at on
                // this path.
                run();
                continue;
              } else if (kid.getClass().equals(ScrolledComposite.class)) {
                // ScrolledComposite goes straight to recursion without the repository and canvas
                // checks.
                setArgs(mainHelpKey, kid);
                run();
                continue;
              } else if (kid.getClass().equals(BOSExpandBar.class)) {
                // ------------------------------------------------
                // Scan expand bars
                // ------------------------------------------------

                BOSExpandBar expandBar = (BOSExpandBar) kid;
                // Each visible item contributes a header icon, icons for its header buttons, and
                // either icons from its expanded detail panel or one DETAIL icon.
                for (BOSExpandItem expandItem : expandBar.getItems()) {
                  if (expandItem.getVisible()) {
                    // First check header (region where text is displayed)
                    Point p1 = activeShell.toControl(expandItem.header.toDisplay(0, 0));
                    // Items whose header starts below the overlay's bottom edge are skipped
                    // entirely, detail panel included.
                    if (p1.y > overlay.getSize().y) continue; // Place is not in the visible part of the screen

                    String expandItemHelpKey;
                    // Key precedence: the item's own help key, then String data, else the literal
                    // N/A, which normally matches no help text.
                    if (expandItem.getHelpKey() != null)
                      expandItemHelpKey = mainHelpKey + ":" + expandItem.getHelpKey();
                    else
                    if (expandItem.getData() instanceof String)
                      expandItemHelpKey = mainHelpKey + ":" + (String) expandItem.getData();
                    else
                      expandItemHelpKey = "N/A";

                    boolean headerVisible;
                    if (expandBar.scrolledComposite == null)
                      headerVisible = true;
                    else {
                      // With a scrolled composite, the header counts as visible only when its top
                      // lies strictly below that composite's top edge.
                      headerVisible = expandBar.scrolledComposite.toControl(expandItem.header.toDisplay(0, 0)).y > 0;
                    }

                    if (headerVisible) {
                      // Icon next to the text in the header
                      Point p2 = expandItem.getTextSize();
                      // Small icon 10 pixels to the right of the header text, centred on the text
                      // height and lifted 3 pixels.
                      Rectangle Rect = new Rectangle(p1.x + p2.x + 10, p1.y + (p2.y / 2) - (imageSQSmallSize.y / 2) - 3, imageSQSmallSize.x, imageSQSmallSize.y);
                      HelpInfos.add(new HelpInfo(expandItemHelpKey, imageQMSmall, Rect));

                      // Icons on the header buttons
                      for (CLabel button : expandItem.getButtons()) {
                        if (!button.isVisible()) continue;
                        String tooltipText = button.getToolTipText();
                        if (tooltipText == null) continue;
                        if (tooltipText.isEmpty()) continue;
                        // Button key example: item key A:B and a tooltip whose language key is
                        // "Run job" give A:B:RUNJOB.
                        String buttonId = expandItemHelpKey + ":" + currEnv.Lang.GetKey(tooltipText).toUpperCase().replace(" ", "");
                        Point bp1 = activeShell.toControl(button.toDisplay(0, 0));
                        Point bp2 = button.getSize();
                        Rectangle bRect = new Rectangle(bp1.x + (bp2.y / 2) - (imageSQSmallSize.x / 2), bp1.y + (bp2.y / 2) - (imageSQSmallSize.y / 2), imageSQSmallSize.x, imageSQSmallSize.y);
                        HelpInfos.add(new HelpInfo(buttonId, imageQMSmall, bRect));
                      }
                    }

                    // The detail panel is walked with the item's key as prefix, so keys found
                    // inside become item key plus their own Id.
                    if (expandItem.getExpanded()) {
                      // Next examine the detail panel, but only if it is visible (currently expanded)

                      // If the detail panel adds no helpKey icon of its own, a 'DETAIL'
                      // helpKey icon is placed in the middle of the detail panel
                      int oldHelpCount = HelpInfos.size();
                      setArgs(expandItemHelpKey, expandItem.thisDetail);
                      run();
                      // Comparing list sizes detects whether the recursive walk added anything.
                      // Only a visible header with nothing added inside gets the DETAIL fallback.
                      if (headerVisible && (oldHelpCount == HelpInfos.size())) {
                        // The total helpKey count has not changed, so nothing has been added by the call to run() above
                        Point dp1 = activeShell.toControl(expandItem.header.toDisplay(0, 0));
                        // The detail panel is assumed to begin right below the header; the icon is
                        // centred on the panel's size from that point.
                        dp1.y = dp1.y + expandItem.header.getSize().y;
                        Point dp2 = expandItem.thisDetail.getSize();
                        Rectangle dRect = new Rectangle(dp1.x + (dp2.x / 2) - (imageSQSize.x / 2), dp1.y + (dp2.y / 2) - (imageSQSize.y / 2), imageSQSize.x, imageSQSize.y);
                        HelpInfos.add(new HelpInfo(expandItemHelpKey + ":" + "DETAIL", imageQM, dRect));
                      }
                    }
                  }
                }
                continue;
              } else if (kid.getClass().equals(Tree.class) && kid.getData() == null) {
                // ------------------------------------------------
                // Scan tree controls
                // ------------------------------------------------

                TreeItem[] treeChildren = ((Tree) kid).getItems();
                // Only a Tree with no data object is scanned, and only its top-level items are
                // passed to the shared tree check.
                for (TreeItem treeItem : treeChildren) {
                  treeItemCheck.setArgs(treeItem);
                  treeItemCheck.run();
                }
                continue;
              } else if (kid.getClass().equals(Table.class)) {
                // ------------------------------------------------
                // Scan tables for helpKey information
                // ------------------------------------------------
                Table table = (Table) kid;

                // Compute the clipping area: walk up the parent chain to the
                // top-level shell and intersect all ancestor client areas + table itself
                org.eclipse.swt.graphics.Rectangle tableVisible = null;
                // Walks from the table up to, but not including, the active shell, intersecting
                // each client area. The result is the part of the table actually on screen.
                Composite clip = table;
                while (clip != null && clip != activeShell) {
                  org.eclipse.swt.graphics.Rectangle ca = clip.getClientArea();
                  Point tl = activeShell.toControl(clip.toDisplay(ca.x, ca.y));
                  org.eclipse.swt.graphics.Rectangle clipRect = new org.eclipse.swt.graphics.Rectangle(tl.x, tl.y, ca.width, ca.height);
                  tableVisible = (tableVisible == null) ? clipRect : tableVisible.intersection(clipRect);
                  clip = clip.getParent();
                }

                // If rows yield at least one icon the table is done; with none, control falls
                // through to the generic block, which checks the table itself.
                int helpItemsFound = 0;
                TableItem[] rows = table.getItems();
                for (TableItem tableItem : rows) {
                  Object itemHelpKey = tableItem.getData("HELPKEY");
                  if (itemHelpKey instanceof String) {
                    String helpKey = (String) itemHelpKey;

                    Rectangle bounds = tableItem.getBounds(0);
                    if ((bounds.width != 0) || (bounds.height != 0)) {
                      Point ip1 = activeShell.toControl(table.toDisplay(bounds.x, bounds.y));
                      // A row is skipped when its centre lies above or below the clip area, e.g. a
                      // row centred at 420 against a clip from 100 to 400.
                      int rowCenterY = ip1.y + (bounds.height / 2);

                      // Only place icon if the row center is within the visible viewport
                      if (tableVisible != null
                          && (rowCenterY < tableVisible.y || rowCenterY > tableVisible.y + tableVisible.height))
                        continue;

                      // Small icon 4 pixels inside the right edge of the first column, centred on
                      // the row.
                      Rectangle Rect = new Rectangle(ip1.x + bounds.width - imageSQSmallSize.x - 4, ip1.y + (bounds.height / 2) - (imageSQSmallSize.y / 2), imageSQSmallSize.x, imageSQSmallSize.y);
                      HelpInfos.add(new HelpInfo(helpKey, imageQMSmall, Rect));
                      helpItemsFound++;
                    }
                  }
                }

                // If no items found, just fall through and check the table control itself
                if (helpItemsFound > 0) continue;

              }
              {
                // Generic handling, reached by all other classes and by tables without row icons.
                // An explicit HELPKEY wins; otherwise an Id from getData or a tooltip is combined
                // with the prefix.
                if(kid.getVisible())
                {
                Object kidHelpKey = kid.getData("HELPKEY");
                if (kidHelpKey instanceof String) {
                  // Control carries HELPKEY data — use its bounds directly
                  Point hp1 = activeShell.toControl(kid.toDisplay(0, 0));
                  Point hp2 = kid.getSize();
                  // The icon is centred on the part that is vertically inside the overlay.
                  // Example: top at -20, height 100 and overlay height 600 give visTop 0,
                  // visBottom 80, centre 40.
                  int visTop = Math.max(hp1.y, 0);
                  int visBottom = Math.min(hp1.y + hp2.y, overlay.getSize().y);
                  if (visBottom > visTop && hp1.x < overlay.getSize().x && hp1.x + hp2.x > 0) {
                    int cy = (visTop + visBottom) / 2;
                    Rectangle hRect = new Rectangle(hp1.x + (hp2.x / 2) - (imageSQSize.x / 2), cy - (imageSQSize.y / 2), imageSQSize.x, imageSQSize.y);
                    HelpInfos.add(new HelpInfo((String) kidHelpKey, imageQM, hRect));
                  }
                } else {
                    // Same String-or-nothing read of the data object as for canvases.
                    String Id = null;
                    try {
                      Id = (String) kid.getData();
                    } catch (Exception e) { Id = null; }

                    // If no helpKey ID set in getData(), try to derive from tooltip text
                    // (only for CLabels with the SWT.NO_TRIM style)
                    if (Id == null && kid.getClass().equals(CLabel.class) && (kid.getStyle() & SWT.NO_TRIM) == SWT.NO_TRIM) {
                      // The tooltip is mapped back to its language key, upper-cased and stripped
                      // of spaces, as for expand-item buttons.
                      String tooltipText = kid.getToolTipText();
                      if (tooltipText != null && !tooltipText.isEmpty()) {
                        Id = currEnv.Lang.GetKey(tooltipText).toUpperCase().replace(" ", "");
                      }
                    }

                    if (Id != null) {

					            // A CLabel only counts when styled as text_button or pic_button;
					            // other labels are skipped even if an Id was found.
					            if (kid.getClass().equals(CLabel.class)) {
					              Object data = kid.getData("org.eclipse.rap.rwt.customVariant");
					              if (data == null) continue;
					              if (data.equals("text_button") || data.equals("pic_button")) {
                        	// Valid option
					              } else continue;
					            }

					          	Point p1 = activeShell.toControl(kid.toDisplay(0, 0));

					          	// The control must lie wholly inside the overlay: not above its
					          	// top, not past its right or bottom edge.
					          	if (p1.y < 0) continue;
					          	Point p2 = kid.getSize();
					          	if (p1.x + p2.x > overlay.getSize().x) continue;
					         		if (p1.y + p2.y > overlay.getSize().y) continue;

					         		// If the main control is scrolled:
					         		if (scrollcomp != null) {
						           // Inside a scrolled area, controls whose bottom passes the
						           // scroller's visible height are dropped.
						           Point sp2 = scrollcomp.toControl(kid.toDisplay(0, 0));
						           Point sp1 = scrollcomp.getSize();
						           if (sp2.y + p2.y > sp1.y) continue;
					         		}

					            // In the main window the control must also start at or right of
					            // and below the scroll view's corner and end before its right
					            // edge.
					            if ((activeShell == currEnv.mainShell) && ((p1.x < shellPos.x) || (p1.y < shellPos.y) || (p1.x + p2.x > shellPos.x + shellSize.x))) {
					              // This icon is outside the displayed region
					              continue;
					            }

	                    String helpKey = mainHelpKey + ":" + Id;

	                    // All keys beginning with SHOWJOB:PROCESSNAME_ share the single text
	                    // SHOWJOB:PROCESSNAME.
	                    if (helpKey.startsWith("SHOWJOB:PROCESSNAME_"))
	                      helpKey = "SHOWJOB:PROCESSNAME";

	                    Rectangle Rect = new Rectangle(0 ,0 ,0 ,0);
	                    Image helpImage;
	                    // Size choice, assuming a 16×16 small and 32×32 large icon: a 10×10
	                    // control gets the small icon 5 pixels to its right; 20×20 gets it
	                    // centred; 40×20 gets the large icon centred.
	                    if (p2.x <= imageSQSize.x && p2.y <= imageSQSize.y) {
	                      if (p2.x < imageSQSmallSize.x && p2.y < imageSQSmallSize.y) {
	                        Rect = new Rectangle(p1.x + p2.x + 5, p1.y + (p2.y / 2) - (imageSQSmallSize.y / 2), imageSQSmallSize.x, imageSQSmallSize.y);
	                        helpImage = imageQMSmall;
	                      }
	                      else {
	                        Rect = new Rectangle(p1.x + (p2.x / 2) - (imageSQSmallSize.x / 2), p1.y + (p2.y / 2) - (imageSQSmallSize.y / 2), imageSQSmallSize.x, imageSQSmallSize.y);
	                        helpImage = imageQMSmall;
	                      }
   	                }
	                    else {
	                      Rect = new Rectangle(p1.x + (p2.x / 2) - (imageSQSize.x / 2), p1.y + (p2.y / 2) - (imageSQSize.y / 2), imageSQSize.x, imageSQSize.y);
	                      helpImage = imageQM;
	                    }
	
	                    // Icons whose top would be at or above the shell's top edge are not added.
	                    if (Rect.y > 0) {
	                      try {
	                        HelpInfos.add(new HelpInfo(helpKey, helpImage, Rect));
	                      } catch (Exception e) {
	                        Dashboard.WriteTrace("Error for help icon on " + helpKey + ", rect = " + Rect + ", p1 = " + p1 + ", p2 = " + p2);
	                      }
	                    }
                    }
                  }
                }
              }
            }
          }
        }
      };

      Control[] children = activeShell.getChildren();
      for (Control control : children) {
        controlCheck.setArgs(mainHelpKey, control);
        controlCheck.run();
      }
    }

    // Creation phase: one label per anchor whose key resolves to a non-empty text; anchors without
    // text leave no trace on the overlay.
    for (HelpInfo helpInfo : HelpInfos) {
      String helpKey = helpInfo.helpKey;

      // Follow ">>" references to other help keys
      String helpText = currEnv.HelpTexts.getProperty(helpKey, "");
      // A text starting with >> names another key, e.g. A = >>B uses B's text. A missing target
      // yields null and no icon.
      while (helpText != null && helpText.startsWith(">>"))
        helpText = currEnv.HelpTexts.getProperty(helpText.substring(2));
      if (helpText != null && !helpText.isEmpty()) {
        CLabel pushHelp = new CLabel(overlay, SWT.NONE);
        pushHelp.setImage(helpInfo.iconImage);
        pushHelp.setData("org.eclipse.rap.rwt.customVariant", "help_button");
        pushHelp.setTopMargin(0);
        pushHelp.setLeftMargin(0);

        // The label takes the anchor rectangle exactly, margins zeroed so the image fills it.
        pushHelp.setLocation(helpInfo.iconBounds.x, helpInfo.iconBounds.y);
        pushHelp.setSize(helpInfo.iconBounds.width, helpInfo.iconBounds.height);

        // The placeholder is swapped for Dashboard.ProductName before the tooltip is set.
        if (helpText.contains("--productname--"))
          helpText = helpText.replace("--productname--", Dashboard.ProductName);

        // Texts over 80 characters get a line break after each sentence except after e.g. Example:
        // "Use e.g. the list. Then save." becomes "Use e.g. the list." and "Then save." on two
        // lines.
        if (helpText.length() > 80) {

          // Start a new line after each sentence (except after "e.g.")
          int pos = helpText.indexOf(". ");
          while (pos != -1) {
            if (!helpText.substring(0, pos).toLowerCase().endsWith("e.g"))
              helpText = helpText.substring(0, pos + 1) + "\n" + helpText.substring(pos + 2).trim();
            pos = helpText.indexOf(". ", pos + 2);
          }

          // Removes one level of blank lines that the break insertion can leave where the text
          // already had line breaks.
          helpText = helpText.replace("\n\n", "\n");

        }

        pushHelp.setToolTipText(helpText);
      }
    }

    // Disable the main window when displaying the overlay
    activeShell.setEnabled(false);

    // The shell is disabled just before this, so clicks reach only the overlay until it closes.
    overlay.open();
    overlay.layout(true);

    // Nested event loop: dispatches events, sleeping when idle, and returns only once the overlay
    // is disposed.
    while (!overlay.isDisposed())
      if (!currEnv.mainDisplay.readAndDispatch())
        currEnv.mainDisplay.sleep();

    // Re-enable the shell before clearing the guard, so a new help request finds the window usable
    // again.
    activeShell.setEnabled(true);

    currEnv.finHelpDisplay = false;
  }

  /**
   * Looks for "TCVHelp_<Language>.xml" first in the working directory, then in
   * ../src/org/fenrelia/lang/, then as the class resource lang/. HelpFilePath records which location
   * was used. Returns an empty set when none is found.
   */
  public static Properties LoadHelp(String Language) {
    // Example: Language EN looks for TCVHelp_EN.xml. Each failed file open falls through to the
    // next location, ending with the class resource.
    Environment currEnv = Dashboard.getEnvironment();

    String helpFile = "TCVHelp_" + Language + ".xml";
    Properties HelpTexts = new Properties();
    InputStream m_InStream = null;

    try {
      m_InStream = new FileInputStream(helpFile);
      // An empty path means the working directory was used.
      currEnv.HelpFilePath = "";
    } catch (Exception e) {
      try {
        m_InStream = new FileInputStream("../src/org/fenrelia/lang/" + helpFile);
        currEnv.HelpFilePath = "../src/org/fenrelia/lang/";
      } catch (Exception e1) {
        // getResourceAsStream returns null when the resource is absent; the empty Properties is
        // then returned and HelpFilePath still reads lang/.
        m_InStream = Dashboard.class.getResourceAsStream("lang/" + helpFile);
        currEnv.HelpFilePath = "lang/";
        if (m_InStream == null) {
          return HelpTexts;
        }
        // Clearing the name means a later parse error message shows no file name for the resource
        // case.
        helpFile = "";
      }
    }

    if (m_InStream != null) {
      try {
        // Parse errors are only printed; entries read before the error may remain, and the stream
        // is still closed below.
        HelpTexts.loadFromXML(m_InStream);
      } catch (Exception e) {
        System.out.println("Error parsing help text file " + helpFile + ": " + e.getMessage());
      }
      try {
        m_InStream.close();
      } catch (IOException e) {
      }
    }

    // Never null; callers get an empty set when nothing could be opened.
    return HelpTexts;
  }

}

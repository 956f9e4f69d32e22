/*
 * Shows a vertical stack of BOSExpandItem sections in a one-column GridLayout, and wraps them in a
 * ScrolledComposite when the style asks for V_SCROLL or H_SCROLL. Both constructors mask V_SCROLL
 * off the canvas itself and pass the original style to newBOSExpandBar. That method builds the
 * scroller, reparents the bar into it and keeps the bar sized to the scroller. Layout starts
 * deferred, and a one-shot paint listener turns it on at first paint; item changes can re-arm that
 * listener. When a scroller exists, layout-data calls go to it, so the enclosing layout positions
 * the scroller rather than the bar.
 */
package org.fenrelia;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ExpandListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wb.swt.SWTResourceManager;

public class BOSExpandBar extends Canvas {
   /**
    * Non-null only when scrolling was requested; it is then both the bar's parent and the control
    * the outer layout sees.
    */
   public ScrolledComposite scrolledComposite = null;
   /**
    * Items in display order; getItem, indexOf and addItem with an index all use positions in this
    * list.
    */
   private List<BOSExpandItem> listItems;
   public int spacing;
   /**
    * When positive, it is written as heightHint into any GridData passed to setLayoutData.
    */
   public int preferredHeight;
   /**
    * Filled by addExpandListener; nothing in this class fires these listeners.
    */
   public List<ExpandListener> expandListeners = new ArrayList();
   /**
    * The setBackground, setForeground and setFont overrides store into these fields instead of
    * styling the canvas; this one stays null until setBackground is called.
    */
   public Color colorBackgroundItem = null;
   public Color colorForegroundItem;
   public Font fontItemHeader;
   public Image expandImage;
   public String expandTText;
   public Image collapseImage;
   public String collapseTText;
   /**
    * Registered at most once at a time: PaintListenerSet records whether it is currently attached,
    * so re-arming never adds it twice.
    */
   private Listener PaintListener;
   private boolean PaintListenerSet;

   public BOSExpandBar(Composite parent, int style) {
      // The canvas never gets its own vertical scrollbar; the unmasked style is passed on so the
      // ScrolledComposite can provide scrolling instead.
      super(parent, style & ~SWT.V_SCROLL);
      this.colorForegroundItem = Dashboard.getEnvironment().colorBoxText;
      this.fontItemHeader = SWTResourceManager.getFont(Dashboard.getEnvironment().fontName, Dashboard.getEnvironment().regularFontSize, SWT.NORMAL);
      this.newBOSExpandBar(parent, style);
   }

   public BOSExpandBar(Shell shell, int style) {
      super(shell, style & ~SWT.V_SCROLL);
      this.colorForegroundItem = Dashboard.getEnvironment().colorBoxText;
      this.fontItemHeader = SWTResourceManager.getFont(Dashboard.getEnvironment().fontName, Dashboard.getEnvironment().regularFontSize, SWT.NORMAL);
      this.newBOSExpandBar(shell, style);
   }

   /**
    * Here style still carries the scroll bits the constructors masked off the canvas.
    */
   private void newBOSExpandBar(Composite parent, final int style) {
      if((style & SWT.V_SCROLL) != 0 || (style & SWT.H_SCROLL) != 0) {
         this.scrolledComposite = new ScrolledComposite(parent, style);
         if((style & SWT.V_SCROLL) != 0) {
            this.scrolledComposite.setExpandVertical(true);
         }

         if((style & SWT.H_SCROLL) != 0) {
            this.scrolledComposite.setExpandHorizontal(true);
         }

         // The scroller was created as a child of parent, so the bar moves inside it before
         // becoming its content.
         this.setParent(this.scrolledComposite);
         this.scrolledComposite.setContent(this);
         this.scrolledComposite.addControlListener(new ControlAdapter() {
            public void controlResized(ControlEvent e) {
               // Keeps the minimum size equal to the bar's preferred size, so scrollbars appear
               // once the items outgrow the viewport.
               BOSExpandBar.this.scrolledComposite.setMinSize(BOSExpandBar.this.computeSize(SWT.DEFAULT, SWT.DEFAULT));
            }
         });
         this.scrolledComposite.addListener(SWT.Resize, new Listener() {
            @Override
            public void handleEvent(Event e) {
               // Sizes the bar to the scroller minus any visible bar, e.g. a 300-wide scroller
               // with a 17-px vertical bar gives a 283-wide bar; both reductions apply only while
               // the vertical bar is visible.
               Rectangle bounds = BOSExpandBar.this.scrolledComposite.getBounds();
               ScrollBar bar = BOSExpandBar.this.scrolledComposite.getVerticalBar();
               if(bar != null && bar.isVisible()) {
                  if((style & SWT.V_SCROLL) != 0) {
                     bounds.width -= bar.getSize().x;
                  }

                  if((style & SWT.H_SCROLL) != 0) {
                     bounds.height -= BOSExpandBar.this.scrolledComposite.getHorizontalBar().getSize().y;
                  }
               }

               BOSExpandBar.this.setSize(bounds.width, bounds.height);
            }
         });
      }

      // One column with no gaps between rows, and no margins except 10 px below the last item.
      GridLayout layout = new GridLayout(1, false);
      layout.marginTop = 0;
      layout.marginBottom = 10;
      layout.marginHeight = 0;
      layout.marginWidth = 0;
      layout.verticalSpacing = 0;
      layout.makeColumnsEqualWidth = true;
      this.setLayout(layout);
      this.setLayoutDeferred(true);
      this.listItems = new ArrayList();
      this.expandImage = RightSide.colorizeImage(SWTResourceManager.getImage(Dashboard.class, "img/expand_16x16.png"), Dashboard.getEnvironment().IconColors);
      this.expandTText = Dashboard.getEnvironment().Lang.GetText("Expand section", new Object[0]);
      this.collapseImage = RightSide.colorizeImage(SWTResourceManager.getImage(Dashboard.class, "img/collapse_16x16.png"), Dashboard.getEnvironment().IconColors);
      this.collapseTText = Dashboard.getEnvironment().Lang.GetText("Collapse section", new Object[0]);
      // Relayouts without flushing caches whenever the original parent resizes; this is the parent
      // passed in, not the scroller.
      final Composite resizeParent = parent;
      final Listener parentResizeListener = new Listener() {
         @Override
         public void handleEvent(Event e) {
            BOSExpandBar.this.layout(false);
         }
      };
      parent.addListener(SWT.Resize, parentResizeListener);
      // Detaches the parent's resize listener on dispose, so the parent stops calling layout on a
      // disposed bar.
      this.addListener(SWT.Dispose, new Listener() {
         @Override
         public void handleEvent(Event e) {
            if(!resizeParent.isDisposed()) {
               resizeParent.removeListener(SWT.Resize, parentResizeListener);
            }
         }
      });
      // Layout stays deferred until the next paint, which removes this one-shot listener again
      this.PaintListener = new Listener() {
         @Override
         public void handleEvent(Event event) {
            // Removing itself first makes it run once per arming. The synthetic Resize then reruns
            // the scroller's size handler now that layout is live.
            BOSExpandBar.this.removeListener(SWT.Paint, this);
            BOSExpandBar.this.PaintListenerSet = false;
            BOSExpandBar.this.setLayoutDeferred(false);
            if(BOSExpandBar.this.scrolledComposite != null) {
               BOSExpandBar.this.scrolledComposite.notifyListeners(SWT.Resize, new Event());
            }

         }
      };
      this.addListener(SWT.Paint, this.PaintListener);
      this.PaintListenerSet = true;
   }

   /**
    * When layout is deferred, the pending first paint will lay out the new item. Otherwise the
    * paint listener is re-armed and the layout is redone with caches flushed.
    */
   public void addItem(BOSExpandItem item) {
      this.listItems.add(item);
      if(!this.isLayoutDeferred()) {
         if(!this.PaintListenerSet) {
            this.addListener(SWT.Paint, this.PaintListener);
            this.PaintListenerSet = true;
         }

         this.layout(true);
      }

   }

   /**
    * An index past the current size throws from List.add. An index inside the list first moves the
    * new header above the header now at that index, so child order matches list order.
    */
   public void addItem(BOSExpandItem item, int index) {
      if(this.listItems.size() > index) {
         BOSExpandItem itemNext = this.listItems.get(index);
         item.header.moveAbove(itemNext.header);
      }

      this.listItems.add(index, item);
      if(!this.isLayoutDeferred()) {
         if(!this.PaintListenerSet) {
            this.addListener(SWT.Paint, this.PaintListener);
            this.PaintListenerSet = true;
         }

         this.layout(true);
      }

   }

   /**
    * The item is disposed even if it was not in the list. The paint listener is re-armed whether
    * or not layout is deferred.
    */
   public void removeItem(BOSExpandItem item) {
      if(this.listItems.contains(item)) {
         this.listItems.remove(item);
      }

      if(!this.PaintListenerSet) {
         this.addListener(SWT.Paint, this.PaintListener);
         this.PaintListenerSet = true;
      }

      if(!item.isDisposed()) {
         item.dispose();
      }

      if(!this.isLayoutDeferred()) {
         // Lays out the parent rather than the bar, so a scroller or container can shrink to the
         // remaining items.
         this.getParent().layout(true);
      }

   }

   public void removeAllItems() {
      // Each removeItem call drops index 0, so the list shrinks on every pass and the loop ends.
      while(this.listItems.size() > 0) {
         this.removeItem(this.listItems.get(0));
      }

   }

   public void setSpacing(int value) {
      this.spacing = value;
   }

   public int getSpacing() {
      return this.spacing;
   }

   public void setFont(Font font) {
      this.fontItemHeader = font;
   }

   public void setForeground(Color color) {
      this.colorForegroundItem = color;
   }

   public void setBackground(Color color) {
      this.colorBackgroundItem = color;
   }

   public BOSExpandItem getItem(int index) {
      return this.listItems.get(index);
   }

   /**
    * Matches by reference against each item's thisDetail and returns the first match, or null when
    * none matches.
    */
   public BOSExpandItem getItemForDetail(Composite detail) {
      Iterator iterator = this.listItems.iterator();

      BOSExpandItem item;
      do {
         if(!iterator.hasNext()) {
            return null;
         }

         item = (BOSExpandItem)iterator.next();
      } while(detail != item.thisDetail);

      return item;
   }

   public int getItemCount() {
      return this.listItems.size();
   }

   public ArrayList<BOSExpandItem> getItems() {
      // Returns a copy, so callers can change it without touching the internal list.
      return new ArrayList(this.listItems);
   }

   public int indexOf(BOSExpandItem item) {
      return this.listItems.indexOf(item);
   }

   public void addExpandListener(ExpandListener listener) {
      this.expandListeners.add(listener);
   }

   /**
    * Defers the parent and the bar in paired true/false calls, so the per-item setExpanded calls
    * cause no intermediate layouts; one layout(false) runs at the end.
    */
   public void expandAll() {
      this.getParent().setLayoutDeferred(true);
      this.setLayoutDeferred(true);
      Iterator iterator = this.listItems.iterator();

      while(iterator.hasNext()) {
         BOSExpandItem item = (BOSExpandItem)iterator.next();
         item.setExpanded(true);
      }

      this.setLayoutDeferred(false);
      this.getParent().setLayoutDeferred(false);
      this.layout(false);
   }

   /**
    * Same deferral pattern as expandAll, but with every item collapsed.
    */
   public void collapseAll() {
      this.getParent().setLayoutDeferred(true);
      this.setLayoutDeferred(true);
      Iterator iterator = this.listItems.iterator();

      while(iterator.hasNext()) {
         BOSExpandItem item = (BOSExpandItem)iterator.next();
         item.setExpanded(false);
      }

      this.setLayoutDeferred(false);
      this.getParent().setLayoutDeferred(false);
      this.layout(false);
   }

   public String toString() {
      return "BOSExpandBar {}";
   }

   public ScrollBar getVerticalBar() {
      // Returns the scroller's bar when a scroller exists, since the canvas itself was built
      // without V_SCROLL.
      return this.scrolledComposite != null?this.scrolledComposite.getVerticalBar():super.getVerticalBar();
   }

   /**
    * Java picks this overload only when the argument's static type is GridData. The caller's
    * object is changed in place before it is forwarded.
    */
   public void setLayoutData(GridData gridData) {
      if(this.preferredHeight > 0) {
         gridData.heightHint = this.preferredHeight;
      }

      if(this.scrolledComposite != null) {
         this.scrolledComposite.setLayoutData(gridData);
      } else {
         super.setLayoutData(gridData);
      }

   }

   /**
    * Unlike the GridData overload, this one never applies preferredHeight.
    */
   public void setLayoutData(Object layoutData) {
      if(this.scrolledComposite != null) {
         this.scrolledComposite.setLayoutData(layoutData);
      } else {
         super.setLayoutData(layoutData);
      }

   }

   public Object getLayoutData() {
      return this.scrolledComposite != null?this.scrolledComposite.getLayoutData():super.getLayoutData();
   }

   public void setPreferredHeight(int value) {
      this.preferredHeight = value;
      if(this.preferredHeight != 0) {
         Object layoutData = this.getLayoutData();
         // Recognises GridData by the prefix of its toString. The call below resolves to the
         // GridData overload, which re-applies the hint only when it is positive; a value of -1 is
         // still written here because the test is for non-zero.
         if(layoutData != null && layoutData.toString().startsWith("GridData {")) {
            GridData gridData = (GridData)layoutData;
            gridData.heightHint = this.preferredHeight;
            this.setLayoutData(gridData);
         }
      }
   }

   public int getPreferredHeight() {
      return this.preferredHeight;
   }
}

/*
 * Draws a connection between an input and an output in the repository view and finds which
 * connection a mouse click falls on. The four endpoint coordinates start at -1, which both the
 * drawing and the hit test read as no position. draw paints up to three segments: a short
 * horizontal stub at each end and a joining diagonal, plus a label or icons. checkHit tests the
 * same segments through isPointOnLine and sets m_bMarked, which draw then shows as a thicker line.
 * For field linkages whose input name begins with *TABIND= or *NOSOURCE, both methods work out a
 * short slanted stub from the output end toward the matching input table in the input bar's
 * current layout.
 */
package org.fenrelia;

import java.util.ArrayList;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.wb.swt.SWTResourceManager;

public class RepoConnectionLine {
	/**
	 * A table line carries a RepoReplicationRule in m_objConnection and a field line a
	 * RepoReplicationLinkage, as the casts in draw and checkHit require.
	 */
	static final int TYPE_TABLE = 1;
	static final int TYPE_FIELD = 2;

	/**
	 * Length in pixels of the horizontal stub at each end; the diagonal joins the inner ends of
	 * the two stubs.
	 */
	static final int DRAW_HORIZONTAL_PART = 20;

    /**
     * Icons for field linkages: a condition marker on the input stub, a processing marker on the
     * output stub, and the two clouds that end the *TABIND= and *NOSOURCE* stubs.
     */
    private Image imageReplLinkCondition = SWTResourceManager.getImage(Dashboard.class, "img/repl_link_condition.png");
    private Image imageReplLinkProcessing = SWTResourceManager.getImage(Dashboard.class, "img/repl_link_processing.png");
    private Image imageReplLinkGreenCloud = SWTResourceManager.getImage(Dashboard.class, "img/repl_link_greencloud.png");
    private Image imageReplLinkTableCloud = SWTResourceManager.getImage(Dashboard.class, "img/repl_link_tablecloud.png");
    
	int m_nType;
	Object m_objInput;
	Object m_objOutput;
	Object m_objConnection;
	int m_nInputPosX;
	int m_nInputPosY;
	int m_nOutputPosX;
	int m_nOutputPosY;
	Object m_objDisplayInParent;
	Object m_objDisplayOutParent;
	Object m_objDisplayInput;
	Object m_objDisplayOutput;
	/**
	 * Set by checkHit and read by draw, which uses a 2-pixel line for a marked connection and a
	 * 1-pixel line otherwise.
	 */
	boolean m_bMarked;
	boolean m_bNoSourceLine;
	Object m_objNoSourceInput;
	
	public RepoConnectionLine(int nType, Object objDisplayInput, Object objDisplayOutput) {
		// Save vars
		m_nType = nType;
		m_objDisplayInput = objDisplayInput;
		m_objDisplayOutput = objDisplayOutput;
		// Initialize
		m_bMarked = false;
		m_bNoSourceLine = false;
		// -1 means no position. Field lines skip every segment that touches such an end, while
		// table lines draw all three segments regardless.
		m_nInputPosX = -1;
		m_nInputPosY = -1;
		m_nOutputPosX = -1;
		m_nOutputPosY = -1;
	}

	public void draw(GC gc) {
		// Marked?
		if (m_bMarked) {
			gc.setLineWidth(2);
		} else {
			gc.setLineWidth(1);
		}
		// Table line?
		if (m_nType == TYPE_TABLE) {
			// Start line
			gc.drawLine( m_nInputPosX, m_nInputPosY,  
					   	 m_nInputPosX + DRAW_HORIZONTAL_PART, m_nInputPosY);
			// Diagonal from the end of the input stub to the start of the output stub.
			gc.drawLine( m_nInputPosX + DRAW_HORIZONTAL_PART, m_nInputPosY,
						 m_nOutputPosX - DRAW_HORIZONTAL_PART, m_nOutputPosY);
			gc.drawLine( m_nOutputPosX - DRAW_HORIZONTAL_PART, m_nOutputPosY,
						 m_nOutputPosX, m_nOutputPosY);
			if (m_objConnection != null) {
				RepoReplicationRule rule = (RepoReplicationRule) m_objConnection;
				// The label is centred horizontally and sits 8 pixels above the midpoint height:
				// with input y 100 and output y 200 it is drawn at y = 100 - (-100)/2 - 8 = 142.
				if (rule.m_szReplicationType.length() > 0) {
					gc.drawText(" " + rule.m_szReplicationType + " ", 
							(m_nInputPosX + m_nOutputPosX)/2, m_nInputPosY - (m_nInputPosY - m_nOutputPosY)/2 - 8);
				}
			}
		} else if (m_nType == TYPE_FIELD) {
			// Start line
			if (m_nInputPosY != -1) {
				gc.drawLine( m_nInputPosX, m_nInputPosY,  
					   	 	 m_nInputPosX + DRAW_HORIZONTAL_PART, m_nInputPosY);
			}
			// The diagonal needs both ends, so a field with only one side placed shows just that
			// side's stub.
			if ((m_nInputPosY != -1) && (m_nOutputPosY != -1)){
				gc.drawLine( m_nInputPosX + DRAW_HORIZONTAL_PART, m_nInputPosY,
						     m_nOutputPosX - DRAW_HORIZONTAL_PART, m_nOutputPosY);
			}
			if (m_nOutputPosY != -1) {
				gc.drawLine( m_nOutputPosX - DRAW_HORIZONTAL_PART, m_nOutputPosY,
					     	 m_nOutputPosX, m_nOutputPosY);

				if ( m_objConnection != null )
				{
					RepoReplicationLinkage link = (RepoReplicationLinkage) m_objConnection;
					
					// A *TABIND= linkage gets its stub aimed at the input table item whose source
					// type, source name and valid-from all match the linkage.
					if ( (link.m_szInputFieldName.startsWith("*TABIND=")) && ((m_nOutputPosX != -1) && (m_nOutputPosY != -1) ))
					{
						// Takes the text after the last '*'; for "*TABIND=ABC" the only '*' is the
						// leading one, so the result is "TABIND=ABC".
						String szWithinTable = link.m_szInputFieldName.substring(link.m_szInputFieldName.lastIndexOf("*")+1);
						BOSExpandBar m_barInput = (BOSExpandBar) Dashboard.getEnvironment().mainRightSide.getControl("REPO_BAR_INPUT");
						for (int x = 0; x < m_barInput.getItemCount(); x++)
						{
							BOSExpandItem eBarItem = m_barInput.getItem(x);
							if ( (eBarItem != null) && (!eBarItem.isDisposed()) )
							{
								RepoInputTable IT = (RepoInputTable) eBarItem.getData();
								if ( (IT != null) && (IT.m_szSourceType.equals(link.m_szInputSourceType)) && 
									(IT.m_szSourceName.equals(link.m_szInputSourceName)) && (IT.m_szValidFrom.equals(link.m_szInputValidFrom)) )
								{
									// Stays 0 when the tree is missing or no field matches, and
									// the stub then aims at the item header.
									int nFieldOffsetY = 0;
									Tree treeFields = (Tree) eBarItem.getData("treeFields");
									if ((treeFields != null) && (!treeFields.isDisposed()))
									{
										TreeItem fields[] = treeFields.getItems();
										for (int nField = 0; nField < fields.length; nField++)
										{
											TreeItem field = fields[nField];
											RepoInputField inputField = (RepoInputField) field.getData();
											if ( (inputField != null) && (inputField.m_szWithInTable.equals(szWithinTable)))
											{
												// Offset is the bottom edge of the first field whose
												// m_szWithInTable matches.
												Rectangle rectField = field.getBounds();;
												nFieldOffsetY = rectField.y + rectField.height;
												break;
											}
										}
									}
									ScrollBar vBarIn = m_barInput.getVerticalBar();
									int nInputPosY = 0;
									if (vBarIn != null)
									{
										// Header top plus 10, minus the scroll position, plus the
										// field offset; with no vertical bar the value stays 0.
										nInputPosY = eBarItem.header.getBounds().y + 10 - vBarIn.getSelection() + nFieldOffsetY;
									}
									// Example: output at (440, 300) and input y 160 give nX =
									// 420*6/7 = 360 and nY = 140/7 = 20, so the stub runs from
									// (420, 300) to (360, 280).
									int nX = (m_nOutputPosX - DRAW_HORIZONTAL_PART)*6/7;
									int nY = (m_nOutputPosY - nInputPosY)/7;
									gc.drawLine( m_nOutputPosX - DRAW_HORIZONTAL_PART, m_nOutputPosY,
											nX, m_nOutputPosY - nY);
									// The cloud is drawn 5 pixels above the stub's far end.
									gc.drawImage(imageReplLinkGreenCloud, nX, m_nOutputPosY - nY - 5);
									// Only the first matching input table gets a stub.
									break;
								}
							}
						}
					}
					else if ( (link.m_szInputFieldName.startsWith("*NOSOURCE*")) && ((m_nOutputPosX != -1) && (m_nOutputPosY != -1) ))
					{
						// Same as the *TABIND= case but with no field offset, so the stub aims at
						// the table's header.
						BOSExpandBar m_barInput = (BOSExpandBar) Dashboard.getEnvironment().mainRightSide.getControl("REPO_BAR_INPUT");
						for (int x = 0; x < m_barInput.getItemCount(); x++)
						{
							BOSExpandItem eBarItem = m_barInput.getItem(x);
							if ( (eBarItem != null) && (!eBarItem.isDisposed()) )
							{
								RepoInputTable IT = (RepoInputTable) eBarItem.getData();
								if ( (IT != null) && (IT.m_szSourceType.equals(link.m_szInputSourceType)) && 
									(IT.m_szSourceName.equals(link.m_szInputSourceName)) && (IT.m_szValidFrom.equals(link.m_szInputValidFrom)) )
								{
									ScrollBar vBarIn = m_barInput.getVerticalBar();
									int nInputPosY = 0;
									if (vBarIn != null)
									{
										nInputPosY = eBarItem.header.getBounds().y + 10 - vBarIn.getSelection();
									}
									int nX = (m_nOutputPosX - DRAW_HORIZONTAL_PART)*6/7;
									int nY = (m_nOutputPosY - nInputPosY)/7;
									gc.drawLine( m_nOutputPosX - DRAW_HORIZONTAL_PART, m_nOutputPosY,
											nX, m_nOutputPosY - nY);
									gc.drawImage(imageReplLinkTableCloud, nX, m_nOutputPosY - nY - 5);
									break;
								}
							}
						}
					}

					if ( (link.m_szInputFieldName.startsWith("*NOSOURCE*")) && (m_nInputPosX != -1) )
					{
						// nothing drawn here
					}
					
					// A condition type other than 0 puts the condition icon at the inner end of
					// the input stub.
					if ( (link.m_nConvertCondType != 0) && (m_nInputPosX != -1) && (m_nInputPosY != -1))
					{
						gc.drawImage(imageReplLinkCondition, m_nInputPosX + DRAW_HORIZONTAL_PART - 4, m_nInputPosY - 5);
					}

					// Processing types 0 and 1 get no icon; only values above 1 show the
					// processing marker.
					if ( (link.m_nConvertProcType > 1)&& ((m_nOutputPosX != -1) && (m_nOutputPosY != -1) ))
					{
						gc.drawImage(imageReplLinkProcessing, m_nOutputPosX - DRAW_HORIZONTAL_PART - 0, m_nOutputPosY - 5);
					}
				}
			}
			
		}
	}

	/**
	 * Returns null for a null or empty list; otherwise returns the last line hit, stopping at the
	 * first field linkage that is hit.
	 */
	public static RepoConnectionLine checkHit(ArrayList<RepoConnectionLine> ConnectionLines, MouseEvent e)
	{
		// Initialize
		RepoConnectionLine ConnectionLineHit = null;
		
		if (ConnectionLines == null)
		{
			return ConnectionLineHit;
		}
		if (ConnectionLines.size() <= 0)
		{
			return ConnectionLineHit;
		}
		
		boolean bFoundMarked = false;
		int nLines = ConnectionLines.size();
		for (int nLine = 0; nLine < nLines; nLine++)
		{
			RepoConnectionLine line = ConnectionLines.get(nLine);
			// Each line is unmarked as the loop reaches it; once a field linkage is hit, the lines
			// after it are only unmarked and not tested.
			line.m_bMarked = false;
			if (bFoundMarked)
			{
				continue;
			}
			boolean bIsOnTabIndLine = false;
			boolean bIsOnNoSourceLine = false;
			// The slanted stubs are tested only for lines with no input position; lines that have
			// one fall through to the straight segments.
			if ( line.m_nInputPosY == -1 )
			{
				if ( (line.m_nType == TYPE_FIELD) && (line.m_objConnection != null)  )
				{
					RepoReplicationLinkage link = (RepoReplicationLinkage) line.m_objConnection;
					
					if ( (link.m_szInputFieldName.startsWith("*TABIND=")) && ((line.m_nOutputPosX != -1) && (line.m_nOutputPosY != -1) ))
					{
						String szWithinTable = link.m_szInputFieldName.substring(link.m_szInputFieldName.lastIndexOf("*")+1);
						BOSExpandBar m_barInput = (BOSExpandBar) Dashboard.getEnvironment().mainRightSide.getControl("REPO_BAR_INPUT");
						for (int x = 0; x < m_barInput.getItemCount(); x++)
						{
							BOSExpandItem eBarItem = m_barInput.getItem(x);
							if ( (eBarItem == null) || (eBarItem.isDisposed()) )
								continue;
							RepoInputTable IT = (RepoInputTable) eBarItem.getData();
							if ( (IT == null) || (!IT.m_szSourceType.equals(link.m_szInputSourceType)) ||
								(!IT.m_szSourceName.equals(link.m_szInputSourceName)) || (!IT.m_szValidFrom.equals(link.m_szInputValidFrom)) )
								continue;
							int nFieldOffsetY = 0;
							Tree treeFields = (Tree) eBarItem.getData("treeFields");
							if ((treeFields != null) && (!treeFields.isDisposed()))
							{
								TreeItem fields[] = treeFields.getItems();
								for (int nField = 0; nField < fields.length; nField++)
								{
									TreeItem field = fields[nField];
									RepoInputField inputField = (RepoInputField) field.getData();
									if ( (inputField != null) && (inputField.m_szWithInTable.equals(szWithinTable)))
									{
										Rectangle rectField = field.getBounds();;
										nFieldOffsetY = rectField.y + rectField.height;
										break;
									}
								}
							}
							ScrollBar vBarIn = m_barInput.getVerticalBar();
							int nInputPosY = 0;
							if (vBarIn != null)
							{
								nInputPosY = eBarItem.header.getBounds().y + 10 - vBarIn.getSelection() + nFieldOffsetY;
							}
							int nX = (line.m_nOutputPosX - DRAW_HORIZONTAL_PART)*6/7;
							int nY = (line.m_nOutputPosY - nInputPosY)/7;
							// Only the slanted stub is tested here; the horizontal output stub is
							// checked in the condition below.
							bIsOnTabIndLine = isPointOnLine(line.m_nOutputPosX - DRAW_HORIZONTAL_PART, line.m_nOutputPosY,
									nX, line.m_nOutputPosY - nY, e.x, e.y);
							break;
						}
					}
					else if ( (link.m_szInputFieldName.startsWith("*NOSOURCE")) && ((line.m_nOutputPosX != -1) && (line.m_nOutputPosY != -1) ))
					{
						BOSExpandBar m_barInput = (BOSExpandBar) Dashboard.getEnvironment().mainRightSide.getControl("REPO_BAR_INPUT");
						for (int x = 0; x < m_barInput.getItemCount(); x++)
						{
							BOSExpandItem eBarItem = m_barInput.getItem(x);
							if ( (eBarItem == null) || (eBarItem.isDisposed()) )
								continue;
							RepoInputTable IT = (RepoInputTable) eBarItem.getData();
							if ( (IT == null) || (!IT.m_szSourceType.equals(link.m_szInputSourceType)) ||
								(!IT.m_szSourceName.equals(link.m_szInputSourceName)) || (!IT.m_szValidFrom.equals(link.m_szInputValidFrom)) )
								continue;
							ScrollBar vBarIn = m_barInput.getVerticalBar();
							int nInputPosY = 0;
							if (vBarIn != null)
							{
								nInputPosY = eBarItem.header.getBounds().y + 10 - vBarIn.getSelection();
							}
							int nX = (line.m_nOutputPosX - DRAW_HORIZONTAL_PART)*6/7;
							int nY = (line.m_nOutputPosY - nInputPosY)/7;
							bIsOnNoSourceLine = isPointOnLine(line.m_nOutputPosX - DRAW_HORIZONTAL_PART, line.m_nOutputPosY,
									nX, line.m_nOutputPosY - nY, e.x, e.y);
							break;
						}
					}
				}
			}

			// The three straight segments are tested with the same -1 checks for every line type,
			// while draw skips these checks for table lines.
			if ( (bIsOnTabIndLine) ||
					(bIsOnNoSourceLine) ||
					
					( ( line.m_nInputPosY != -1 ) &&
					(isPointOnLine(line.m_nInputPosX, line.m_nInputPosY, 
						 line.m_nInputPosX + DRAW_HORIZONTAL_PART, line.m_nInputPosY, 
						 e.x, e.y)) ) ||
					
					( ( line.m_nInputPosY != -1 ) && ( line.m_nOutputPosY != -1 ) && 
					(isPointOnLine( line.m_nInputPosX + DRAW_HORIZONTAL_PART, line.m_nInputPosY,
						 line.m_nOutputPosX - DRAW_HORIZONTAL_PART, line.m_nOutputPosY, 
						 e.x, e.y)) ) ||
					
					( ( line.m_nOutputPosY != -1 ) &&
					(isPointOnLine( line.m_nOutputPosX - DRAW_HORIZONTAL_PART, line.m_nOutputPosY,
						 line.m_nOutputPosX, line.m_nOutputPosY, 
						 e.x, e.y)) ) )
			{
				ConnectionLineHit = line;
				ConnectionLineHit.m_bMarked = true;
				// A hit on a table line or on a field line without a linkage does not stop the
				// scan, so a later hit replaces the returned line while this one stays marked.
				if ( (line.m_nType == TYPE_FIELD) && ( line.m_objConnection != null  ) )
				{
					bFoundMarked =true;
				}
			}
		}
		
		return ConnectionLineHit;
	}
	
	private static double distance(int aX, int aY, int bX, int bY) {
	      // Euclidean distance; the squares are computed in int before conversion to double.
	      return Math.sqrt((aX-bX)*(aX-bX) + (aY-bY)*(aY-bY));
	}

	private static boolean isPointOnLine(int aX, int aY, int bX, int bY, 
										 int cX, int cY) {
	    double ac = distance(aX,aY,cX,cY);
	    double cb = distance(bX,bY,cX,cY);
	    double ab = distance(aX,aY,bX,bY);
	    // A point is a hit when going through it adds less than 0.2 pixels: for a=(0,0), b=(10,0),
	    // c=(5,1) the sum is 2*5.099 - 10 = 0.198, a hit, while c=(5,2) gives 0.77, a miss.
	    return((ac + cb - ab< 0.2) ? true : false);
	}
}

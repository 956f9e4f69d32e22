/*
 * Wraps a clipboard object for AWT data transfer under one custom data flavor built from the
 * clipboard object's class. Only that flavor is offered and accepted, and requesting any other
 * throws UnsupportedFlavorException. The wrapped object is handed out as it is.
 */
package org.fenrelia;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

//
//---------------------------------------------------------------------------------
// wrapper for ReplicationLinkageClipboardObject
//---------------------------------------------------------------------------------
//
class ReplicationLinkageClipboardObjectSelection implements Transferable
{
    private static DataFlavor replFlavor = new DataFlavor(org.fenrelia.ReplicationLinkageClipboardObject.class, "ReplicationLinkageClipboardObject Flavor");
    private ReplicationLinkageClipboardObject m_Object;

    public ReplicationLinkageClipboardObjectSelection(ReplicationLinkageClipboardObject object)
    {
        super();
        m_Object = object;
    }

    @Override
    public DataFlavor[] getTransferDataFlavors()
    {
    	// A new array is built on each call, so a caller changing it cannot alter the flavor this
    	// class offers.
    	DataFlavor[] ret = { replFlavor };

    	return ret;
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor)
    {
        return replFlavor.equals(flavor);
    }

    @Override
    public synchronized Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException
    {
        if (isDataFlavorSupported(flavor))
        {
            return m_Object;
        }
        else
        {
            throw new UnsupportedFlavorException(replFlavor);
        }
    }
}

package org.fenrelia;
import java.awt.datatransfer.ClipboardOwner;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.wb.swt.SWTResourceManager;

public class RepoDialogs implements ClipboardOwner {

	/**
	 * These fields are read once, when the object is constructed, so the environment must already
	 * exist then.
	 */
	private Environment currEnv = Dashboard.getEnvironment();
	final RightSide rightSide = currEnv.mainRightSide;
	final String szMainFontName = currEnv.fontName;

	final double[] dbColumnSizes2Cols = { 0.25, 0.75 };

	/**
	 * Unlike the general section, no table editor is attached here, and the listener copies no
	 * cell back into the linkage.
	 */
	private void createReplicationLinkageSectionIdentify(final Composite dialog,
			RepoReplicationLinkage ThisReplicationLinkage, final RepoReplicationLinkage OriginalReplicationLinkage) {

		Composite compositeIdentify = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);
		Table tableIdentify = rightSide.MakeTable(compositeIdentify, 67600, new String[] { "", "" },
				3, "TABLE_IDENTIFY");
		tableIdentify.setLinesVisible(true);
		tableIdentify.setHeaderVisible(false);
		// Each row passes three strings: label, value and an empty third cell.
		rightSide.MakeTableItem(tableIdentify, SWT.NONE, new String[] { currEnv.Lang.GetText("Source Type"), ThisReplicationLinkage.m_szInputSourceType, "" });
		rightSide.MakeTableItem(tableIdentify, SWT.NONE, new String[] { currEnv.Lang.GetText("Source Name"), ThisReplicationLinkage.m_szInputSourceName, "" });
		rightSide.MakeTableItem(tableIdentify, SWT.NONE, new String[] { currEnv.Lang.GetText("Output target"), ThisReplicationLinkage.m_szOutputTargetName, "" });
		rightSide.MakeTableItem(tableIdentify, SWT.NONE, new String[] { currEnv.Lang.GetText("Output table"), ThisReplicationLinkage.m_szOutputTableName, "" });
		rightSide.MakeTableItem(tableIdentify, SWT.NONE, new String[] { currEnv.Lang.GetText("Input field name"), ThisReplicationLinkage.m_szInputFieldName, "" });
		rightSide.MakeTableItem(tableIdentify, SWT.NONE, new String[] { currEnv.Lang.GetText("Output fieldname"), ThisReplicationLinkage.m_szOutputFieldName, "" });
		rightSide.MakeTableItem(tableIdentify, SWT.NONE, new String[] { currEnv.Lang.GetText("Input Valid From"), ThisReplicationLinkage.m_szInputValidFrom, "" });
		rightSide.MakeTableItem(tableIdentify, SWT.NONE, new String[] { currEnv.Lang.GetText("Input Valid Until"), ThisReplicationLinkage.m_szInputValidUntil, "" });
		rightSide.MakeTableItem(tableIdentify, SWT.NONE, new String[] { currEnv.Lang.GetText("Output Valid From"), ThisReplicationLinkage.m_szOutputValidFrom, "" });
		rightSide.MakeTableItem(tableIdentify, SWT.NONE, new String[] { currEnv.Lang.GetText("Output Valid Until"), ThisReplicationLinkage.m_szOutputValidUntil, "" });
		// Column widths are fractions of the table width: a quarter for labels, three quarters for
		// values.
		rightSide.sizeTable(tableIdentify, new double[] { 0.25, 0.75 });
		rightSide.setExpandItem(compositeIdentify, -1, currEnv.Lang.GetText("Object Identification"), null, "EXPANDITEM_IDENTIFY",
				GetExpandItemStatus("REPLICATIONLINKAGE", "EXPANDITEM_IDENTIFY"));

		Listener saveTestListener = new Listener() {
			public void handleEvent(Event event) {
				if (event.type == SWT.Modify) {
					// Save is enabled only while the edited linkage differs from the original.
					// Undoing a change disables it again.
					rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), !ThisReplicationLinkage.equals(OriginalReplicationLinkage));
				}
			}
		};
		rightSide.addModifyListeners(tableIdentify, saveTestListener);
	}

	private void createReplicationLinkageSectionGeneral(final Composite dialog, final RepoReplicationLinkage ThisReplicationLinkage,
			final RepoReplicationLinkage OriginalReplicationLinkage) {
		Composite compositeGeneral = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);
		Table tableGeneral = rightSide.MakeTable(compositeGeneral, 67600, new String[] { "", "" }, 3,
				"TABLE_GENERAL");
		tableGeneral.setLinesVisible(true);
		tableGeneral.setHeaderVisible(false);
		TableItem itemDesc = rightSide.MakeTableItem(tableGeneral, SWT.NONE, new String[] { currEnv.Lang.GetText("Description"), ThisReplicationLinkage.m_szDescription, "" });
		// Only the value cell is bold; the label keeps the table font.
		itemDesc.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		rightSide.sizeTable(tableGeneral, dbColumnSizes2Cols);
		rightSide
				.setExpandItem(compositeGeneral, -1, currEnv.Lang.GetText("General"), null, "EXPANDITEM_GENERAL", GetExpandItemStatus("REPLICATIONLINKAGE", "EXPANDITEM_GENERAL"));
		// The editor is attached after sizing and the expand item, on row 0, column 1 only, so
		// labels stay read-only.
		rightSide.addTableEditor(tableGeneral, 0, 1);

		Listener saveTestListener = new Listener() {
			public void handleEvent(Event event) {
				if (event.type == SWT.Modify) {
					ThisReplicationLinkage.m_szDescription = tableGeneral.getItem(0).getText(1);
					rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), !ThisReplicationLinkage.equals(OriginalReplicationLinkage));
				}
			}
		};
		rightSide.addModifyListeners(tableGeneral, saveTestListener);
	}

}

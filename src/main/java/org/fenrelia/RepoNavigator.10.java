package org.fenrelia;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class RepoNavigator{
  private Environment currEnv = Dashboard.getEnvironment();

	/**
	 * These labels are translated once, when the navigator is created.
	 */
	private String [] szNoneAllNotDefined = {currEnv.Lang.GetText("none"),currEnv.Lang.GetText("all"),currEnv.Lang.GetText("not defined")};
	

		private class fieldCategrory{
			int		displayLevel;
			int		basicType;
			String	typeName;
			private fieldCategrory(int diplayLevel, int basicType, String type){
				// Stored zero-based, so level 1 gets no indentation and level 3 gets a
				// displayLevel of 2.
				this.displayLevel = diplayLevel-1;
				this.basicType = basicType;
				this.typeName = type;
			}
		}
		/**
		 * Array order is the order the combo shows, and each level only reads as nesting under the
		 * nearest shallower entry above it.
		 */
		private fieldCategrory[] fieldCategrorys = 
		{
			new fieldCategrory(1,0,"all"),
			new fieldCategrory(1,0,"Numerical"),
			new fieldCategrory(2,0,"Fixed point numerical"),
			new fieldCategrory(3,492,"Big integer"),
			new fieldCategrory(3,496,"Integer"),
			new fieldCategrory(3,500,"Small integer"),
			new fieldCategrory(3,484,"Decimal (packed)"),
			new fieldCategrory(3,0,"Decimal (zoned)"),
			new fieldCategrory(2,480,"Floating point numerical"),
			new fieldCategrory(1,0,"Character"),
			new fieldCategrory(2,452,"Fixed character"),
			new fieldCategrory(2,448,"Variable character"),
			new fieldCategrory(1,0,"Binary"),
			new fieldCategrory(2,912,"Fixed binary"),
			new fieldCategrory(2,908,"Variable binary"),
			new fieldCategrory(1,0,"DateTime"),
			new fieldCategrory(2,384,"Date"),
			new fieldCategrory(2,388,"Time"),
			new fieldCategrory(2,392,"Timestamp"),
			new fieldCategrory(2,394,"TimestampTZ"),
			new fieldCategrory(1,0,"Others"),
		};
		
	private void fillFieldTypeCombo(CCombo combo){
		for(fieldCategrory fc: fieldCategrorys)
			combo.add("          ".substring(0,2*fc.displayLevel)+currEnv.Lang.GetText(fc.typeName));
		combo.select(0);
		// strip the indentation from the selected entry
		combo.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				String value = combo.getText();
				// Only the displayed text loses its spaces; the item list keeps its indentation.
				while(value.startsWith(" "))
					value = value.substring(1);
				combo.setText(value);
			}
		});

	}
	private class replicationConditionString{
		int value;
		String condition;
		private replicationConditionString(int value, String condition){
			this.value=value;
			this.condition=condition;
		}
	}
	private replicationConditionString[] replicationConditionStrings = 
		{
			new replicationConditionString(0,"No Checking"),
			new replicationConditionString(1,"Parm1 = Parm2"),
			new replicationConditionString(2,"Parm1 <> Parm2"),
			new replicationConditionString(3,"Parm1 > Parm2"),
			new replicationConditionString(4,"Parm1 < Parm2"),
			new replicationConditionString(5,"Parm1 >= Parm2"),
			new replicationConditionString(6,"Parm1 <= Parm2"),
			new replicationConditionString(7,"Regular expression fits..."),
			new replicationConditionString(8,"Regular expression does not fit..."),
			new replicationConditionString(9,"Field content of Parm1 is available"),
			new replicationConditionString(10,"Field content of Parm1 is unavailable"),
			new replicationConditionString(11,"Parm1 is field of current index"),
			new replicationConditionString(99,"Parm2 = Record type"),
		};
	
	private void fillReplicationCondCombo(CCombo combo, int selected){
		// The three none/all/not-defined items come first, so `selected` is a combo index, not a
		// condition value. For example, condition 0 is index 3, and condition 99 is index 15.
		combo.setItems (szNoneAllNotDefined);
		for(replicationConditionString rcs: replicationConditionStrings )
			combo.add(currEnv.Lang.GetText(rcs.condition));
		combo.select(selected);
	}	

	private void fillReplicationProcCombo(CCombo combo, int selected){
		combo.setItems (szNoneAllNotDefined);
		for(int n=0; n<RepoProcParmDialog.szProcessingTypeArray.length; n++) {
			// Rows whose second column is -1, 1 or 2 stay flush left; all others are indented
			// three spaces.
			if (RepoProcParmDialog.szProcessingTypeArray[n][1].equals("-1") || RepoProcParmDialog.szProcessingTypeArray[n][1].equals("1") || RepoProcParmDialog.szProcessingTypeArray[n][1].equals("2")) {
				combo.add(RepoProcParmDialog.szProcessingTypeArray[n][0]);
			}
			else combo.add("   "+RepoProcParmDialog.szProcessingTypeArray[n][0]);
		}
		combo.select(selected);
		// strip the indentation from the selected entry
		combo.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				String value = combo.getText();
				while(value.startsWith(" "))
					value = value.substring(1);
				combo.setText(value);
			}
		});
	}
}

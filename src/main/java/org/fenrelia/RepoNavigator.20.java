package org.fenrelia;

import java.util.ArrayList;

import org.eclipse.swt.custom.CCombo;

public class RepoNavigator
{
	private Environment currEnv = Dashboard.getEnvironment();

	private class ComboCounterClass
	{
		String Id = "";
		CCombo combo = null;
		int selected = 0;
		String [] itemInitials = null;
		int [] counters = null;
	}

	private void increaseComboCountersOutputField(ArrayList<ComboCounterClass> ComboCounters, RepoOutputField OutputField)
	{
		// Validity is inclusive at both ends. Index 1 counts as valid, 2 otherwise.
		if ( OutputField.m_szValidFrom.compareTo(TimeStamp.getNowUTC()) <= 0 && OutputField.m_szValidUntil.compareTo(TimeStamp.getNowUTC()) >= 0  )
		{
			increaseComboCounter(ComboCounters, "MOREFIELDOUTPUT_VALID" ,1);
		}
		else
		{
			increaseComboCounter(ComboCounters, "MOREFIELDOUTPUT_VALID" ,2);
		}
	
		if ( OutputField.m_nFieldCCSID == 0 )
		{
			increaseComboCounter(ComboCounters, "MOREFIELDOUTPUT_CCSID" ,2);
		}
		else
		{
			increaseComboCounter(ComboCounters, "MOREFIELDOUTPUT_CCSID" ,Integer.toString(OutputField.m_nFieldCCSID));
		}

		RepoOutputTable OutputTable = getOutputTableFrom(OutputField);
		if ( OutputTable != null )
		{
			// The trailing commas keep a name from matching the start of a longer key field, e.g.
			// "ID," is not found in "IDX,".
			increaseComboCounter(ComboCounters, "MOREFIELDOUTPUT_ISKEY" ,(OutputTable.m_szUniqueKeyFields+",").contains(OutputField.m_szOutputFieldName+",") ? 1:2);			
		}

		// The active flag must not be empty; "N" counts as item 2.
		increaseComboCounter(ComboCounters, "MOREFIELDOUTPUT_ACTIVE" ,(OutputField.m_szFieldActive.charAt(0)=='N') ?2:1);
		increaseComboCounter(ComboCounters, "MOREFIELDOUTPUT_NULLABLE" ,(OutputField.m_nFieldType % 2 == 0)?2:1);
		ArrayList<String> typeDesc = describeFieldType(OutputField.m_nFieldType);
		for ( String type: typeDesc )
		{
			increaseComboCounter(ComboCounters, "MOREFIELDOUTPUT_TYPE" ,currEnv.Lang.GetText(type));
		}
		increaseComboCounter(ComboCounters, "MOREFIELDOUTPUT_REDEF" ,OutputField.m_szRedefineOfField.isEmpty() ?2:1);
		increaseComboCounter(ComboCounters, "MOREFIELDOUTPUT_OCCURS" ,OutputField.m_szWithInTable.isEmpty() ?2:1);
	}

	private void setComboCounters(ArrayList<ComboCounterClass> ComboCounters)
	{
		// Item 0 keeps its text and is never removed.
		setComboCounters (ComboCounters, 1);
	}
	private void setComboCounters(ArrayList<ComboCounterClass> ComboCounters, int startItem)
	{
		for ( ComboCounterClass ComboCounter : ComboCounters )
		{
			int count = ComboCounter.counters.length;
			for (int i=startItem; i < count; i++ )
			{
				ComboCounter.combo.setItem(i, ComboCounter.itemInitials[i] + " [" + Integer.toString(ComboCounter.counters[i]) + "]");
		
			}

			// The selection is made by index before the unmatched entries are removed.
			if ( ComboCounter.selected > 0 )
			{
				ComboCounter.combo.select(ComboCounter.selected);
				ComboCounter.combo.setText(ComboCounter.combo.getItem(ComboCounter.selected));
			}

			// drop entries that no element matched
			for (int i=startItem; i < ComboCounter.combo.getItemCount();  )
			{
				if ( getCounter(ComboCounter.combo.getItem(i)) <= 0 )
				{
					// i is not increased after a removal, because the next item moves into this
					// index.
					ComboCounter.combo.remove(i);
				}
				else
				{
					i++;
				}
			}
		}
	}


	private void increaseComboCounter(ArrayList<ComboCounterClass> ComboCounters, String Id, String itemText)
	{
		for ( ComboCounterClass ComboCounter : ComboCounters )
		{
			if ( Id.equals(ComboCounter.Id) )
			{
				int count = ComboCounter.itemInitials.length;
				for (int i=0; i < count; i++ )
				{
					String text = ComboCounter.itemInitials[i];
					while  (text.startsWith (" "))
					{
						text = text.substring(1);
					}

					// Leading spaces are stripped first, then an item matches on its whole text or
					// on the text followed by a space, so "12" matches "12 abc" but not "123".
					// Only the first matching item is counted.
					if ( text.equals(itemText) || text.startsWith(itemText + " ") )
					{
						ComboCounter.counters[i] += 1;
						return;
					}
				}
			}
		}
	}
	private void increaseComboCounter(ArrayList<ComboCounterClass> ComboCounters, String Id, int item)
	{
		for ( ComboCounterClass ComboCounter : ComboCounters )
		{
			if ( Id.equals(ComboCounter.Id) )
			{
				// item must lie within counters. Only the first combo with this Id is counted.
				ComboCounter.counters[item] += 1;
				break;
			}
		}
	}
	private String trimCounter(String text)
	{
		int pos = text.indexOf(" [");
		if ( pos > -1 )
		{
			text = text.substring(0,pos);
		}

		return text;
	}
	// reads the count written as " [n]" behind an item text, -1 if there is none
	private int getCounter(String text)
	{
		int pos = text.indexOf(" [");
		if ( pos > -1 )
		{
			return AgentCommunication.parseInt(text.substring(pos+2));
		}

		return -1;
	}	
}

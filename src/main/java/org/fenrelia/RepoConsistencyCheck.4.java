package org.fenrelia;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Checks that the validity periods of input tables form an unbroken chain ending at
 * "9999-99-99-99.99.99.999999". Each problem is appended to the result list as a
 * ConsistencyCheckReturn carrying proposed ChangeObjects.
 */
public class RepoConsistencyCheck
{
	/**
	 * IsInputTableRenamed searches this list, not the list passed to the check. It must be set
	 * before any table that does not end at the open-end value is checked.
	 */
	ArrayList<RepoInputTable> m_InputTables = null;

	/**
	 * @param InputTables Die Konsistenz der Eingabetabelle wird geprüft, also auf lückenlose
	 *        Gültigkeitszeiträume.
	 * @param ResultList Das ist die Ergebnisliste der Prüfung.
	 */
	void CheckInputValidityRange(ArrayList<RepoInputTable> InputTables, ArrayList<ConsistencyCheckReturn> ResultList)
	{
		int nRun, nPosAct, nPosNext;
		RepoInputTable Act, Next, InputTable, LastTableWithError, Last;
		ChangeObject changeObject;
		ConsistencyCheckReturn CCR;

		// A null list is ignored. An empty list reaches neither branch below and adds no result.
		if (InputTables == null)
			return;
		
		// Erst einmal sortieren nach ValidFrom
		if (InputTables.size() >= 2)
		{
			nRun = 0;
			// Sorts the caller's list in place by ValidFrom. The strings are compared character by
			// character, which follows time order only because the timestamps have a fixed width.
			while (nRun < InputTables.size() - 1)
			{
				Act = InputTables.get(nRun);
				Next = InputTables.get(nRun + 1);
				if (Act.m_szValidFrom.compareTo(Next.m_szValidFrom) > 0)
				{
					nPosAct = InputTables.indexOf(Act);
					nPosNext = InputTables.indexOf(Next);
					InputTables.set(nPosAct, Next);
					InputTables.set(nPosNext, Act);
					// After every swap the scan restarts at index 0. The value is -1 because
					// nRun++ follows.
					nRun = -1;
				}
				nRun++;
			}
		}
		
		// With one table there are no neighbours to compare, so only the open end is checked.
		if (InputTables.size() == 1)
		{
			// Nur noch check, ob ValidUntil != 9999-99-99-99.99.99.999999
			// Vorsicht, bei DeviceTypen, die renamed wurden, geht das natuerlich nicht gut
			InputTable = (RepoInputTable)InputTables.get(0);
			if (!InputTable.m_szValidUntil.equals("9999-99-99-99.99.99.999999") && !IsInputTableRenamed(InputTable, null))
			{
				// Error
				CCR = new ConsistencyCheckReturn();
				CCR.m_nErrorCode = 1073;
				CCR.m_cErrorType = 'E';
				CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("The validity period for input table %s.%s.%s is not complete.", InputTable.m_szGroupId, InputTable.m_szSourceType, InputTable.m_szSourceName);
				// Now some fixes
				// Fix 1 is ValidUntil == "9999-99-99-99.99.99.999999"
				RepoInputTable ObjectAfter = (RepoInputTable)InputTable.clone();
				ObjectAfter.m_szValidUntil = "9999-99-99-99.99.99.999999";
				changeObject = new ChangeObject();
				changeObject.m_ObjectBefore = (RepoInputTable)InputTable.clone();
				changeObject.m_ObjectAfter = ObjectAfter;
				changeObject.m_szDescription = Dashboard.getEnvironment().Lang.GetText("The end of the validity period is set to '9999-99-99-99.99.99.999999'");
				changeObject.m_nObjectToChange = 1;
				CCR.m_ChangeObjectList.add(changeObject);
				// Fix 2 is delete
				changeObject = new ChangeObject();
				changeObject.m_ObjectBefore = (RepoInputTable)InputTable.clone();
				changeObject.m_ObjectAfter = null;
				changeObject.m_szDescription = Dashboard.getEnvironment().Lang.GetText("Delete input table");
				changeObject.m_nObjectToChange = 1;
				CCR.m_ChangeObjectList.add(changeObject);
				// Add the error
				ResultList.add(CCR);
			}
		}
		else if (InputTables.size() >= 2)
		{
			nRun = 0;
			LastTableWithError = null;
			while (nRun < InputTables.size() - 1)
			{
				Act = InputTables.get(nRun);
				Next = InputTables.get(nRun + 1);
				// A gap exists only if Next starts more than one microsecond after Act ends. If
				// Act ends at ...00.000000, a start at ...00.000001 is contiguous and a start at
				// ...00.000002 is a gap.
				if (Next.m_szValidFrom.compareTo(Import.IncreaseByMicro(Act.m_szValidUntil)) > 0)
				{
					// Great, there is a gap between ACT and NEXT
					// Vorsicht, bei DeviceTypen, die renamed wurden, geht das natuerlich nicht gut, deswegen wird hier eine Probe gemacht
					if (!IsInputTableRenamed(Act, Next))
					{
						// Mache Fehler
						CCR = new ConsistencyCheckReturn();
						CCR.m_nErrorCode = 1090;
						CCR.m_cErrorType = 'E';
						CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("A gap exists in the validity period of input table %s.%s.%s.", Act.m_szGroupId, Act.m_szSourceType, Act.m_szSourceName);
						// Now some fixes
						// Fix 1 is ValidUntil - 1 microsecond
						RepoInputTable ObjectAfter = (RepoInputTable)Act.clone();
						ObjectAfter.m_szValidUntil = Import.DecreaseByMicro(Next.m_szValidFrom);
						changeObject = new ChangeObject();
						changeObject.m_ObjectBefore = (RepoInputTable)Act.clone();
						changeObject.m_ObjectAfter = ObjectAfter;
						changeObject.m_szDescription = Dashboard.getEnvironment().Lang.GetText("Adapt value '%s' of input table before the gap.", Dashboard.getEnvironment().Lang.GetText("Valid until"));
						changeObject.m_nObjectToChange = 1;
						CCR.m_ChangeObjectList.add(changeObject);
						// Fix 2 is NEXT: ValidFrom + 1 microsecond
						ObjectAfter = (RepoInputTable)Next.clone();
						ObjectAfter.m_szValidFrom = Import.IncreaseByMicro(Act.m_szValidFrom);
						changeObject = new ChangeObject();
						changeObject.m_ObjectBefore = (RepoInputTable)Next.clone();
						changeObject.m_ObjectAfter = ObjectAfter;
						changeObject.m_szDescription = Dashboard.getEnvironment().Lang.GetText("Adapt value '%s' of input table after the gap.", Dashboard.getEnvironment().Lang.GetText("Valid from"));
						changeObject.m_nObjectToChange = 1;
						CCR.m_ChangeObjectList.add(changeObject);
						// Add the error
						ResultList.add(CCR);
						// Remembers that Next already has an error, so the final open-end check
						// does not report it again.
						LastTableWithError = Next;
					}
				}
				else if (Import.IncreaseByMicro(Act.m_szValidUntil).compareTo(Next.m_szValidFrom) > 0)
				{
					// Next counts as embedded only if Act ends strictly later. An equal ValidUntil
					// is reported as a partial overlap.
					if (Act.m_szValidUntil.compareTo(Next.m_szValidUntil) > 0)
					{
						// NEXT is embedded in ACT
						CCR = new ConsistencyCheckReturn();
						CCR.m_nErrorCode = 1092;
						CCR.m_cErrorType = 'E';
						CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("A complete overlap exists in the validity period of input table %s.%s.%s.", Act.m_szGroupId, Act.m_szSourceType, Act.m_szSourceName);
						// Now some fixes
						// Fix 1: delete the next object
						changeObject = new ChangeObject();
						changeObject.m_ObjectBefore = (RepoInputTable)Next.clone();
						changeObject.m_ObjectAfter = null;
						changeObject.m_szDescription = Dashboard.getEnvironment().Lang.GetText("Delete the embedded input table.");
						changeObject.m_nObjectToChange = 1;
						CCR.m_ChangeObjectList.add(changeObject);
						// Add the error
						ResultList.add(CCR);
					}
					else
					{
						// Mache Overlap-Fehler
						CCR = new ConsistencyCheckReturn();
						CCR.m_nErrorCode = 1091;
						CCR.m_cErrorType = 'E';
						CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("An overlap exists in the validity period of input table %s.%s.%s.", Act.m_szGroupId, Act.m_szSourceType, Act.m_szSourceName);
						// Now some fixes
						// Fix 1 is NEXT: ValidFrom + 1 microsecond
						RepoInputTable ObjectAfter = (RepoInputTable)Next.clone();
						ObjectAfter.m_szValidFrom = Import.IncreaseByMicro(Act.m_szValidFrom);
						changeObject = new ChangeObject();
						changeObject.m_ObjectBefore = (RepoInputTable)Next.clone();
						changeObject.m_ObjectAfter = ObjectAfter;
						changeObject.m_szDescription = Dashboard.getEnvironment().Lang.GetText("Adapt value '%s' of input table after the overlap.", Dashboard.getEnvironment().Lang.GetText("Valid from"));
						changeObject.m_nObjectToChange = 1;
						CCR.m_ChangeObjectList.add(changeObject);
						// Fix 2 is ACT: ValidUntil - 1 microsecond
						ObjectAfter = (RepoInputTable)Act.clone();
						ObjectAfter.m_szValidUntil = Import.DecreaseByMicro(Next.m_szValidFrom);
						changeObject = new ChangeObject();
						changeObject.m_ObjectBefore = (RepoInputTable)Act.clone();
						changeObject.m_ObjectAfter = ObjectAfter;
						changeObject.m_szDescription = Dashboard.getEnvironment().Lang.GetText("Adapt value '%s' of input table before the overlap.", Dashboard.getEnvironment().Lang.GetText("Valid until"));
						changeObject.m_nObjectToChange = 1;
						CCR.m_ChangeObjectList.add(changeObject);
						// Add the error
						ResultList.add(CCR);
					}
					LastTableWithError = Next;
				}
				nRun++;
			}
			// Now the last table's ValidUntil != 9999....
			Last = InputTables.get(InputTables.size() - 1);
			// Only if no error was reported for the last table already
			if (Last != null && Last != LastTableWithError)
			{
				if (!Last.m_szValidUntil.equals("9999-99-99-99.99.99.999999") && !IsInputTableRenamed(Last, null))
				{
					// Error
					CCR = new ConsistencyCheckReturn();
					CCR.m_nErrorCode = 1073;
					CCR.m_cErrorType = 'E';
					CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("The validity period for input table %s.%s.%s is not complete.", Last.m_szGroupId, Last.m_szSourceType, Last.m_szSourceName);
					// Now some fixes
					// Fix 1 is ValidUntil == "9999-99-99-99.99.99.999999"
					RepoInputTable ObjectAfter = (RepoInputTable)Last.clone();
					ObjectAfter.m_szValidUntil = "9999-99-99-99.99.99.999999";
					changeObject = new ChangeObject();
					changeObject.m_ObjectBefore = (RepoInputTable)Last.clone();
					changeObject.m_ObjectAfter = ObjectAfter;
					changeObject.m_szDescription = Dashboard.getEnvironment().Lang.GetText("The end of the validity period is set to '9999-99-99-99.99.99.999999'");
					changeObject.m_nObjectToChange = 1;
					CCR.m_ChangeObjectList.add(changeObject);
					// Fix 2 is delete
					changeObject = new ChangeObject();
					changeObject.m_ObjectBefore = (RepoInputTable)Last.clone();
					changeObject.m_ObjectAfter = null;
					changeObject.m_szDescription = Dashboard.getEnvironment().Lang.GetText("Delete input table");
					changeObject.m_nObjectToChange = 1;
					CCR.m_ChangeObjectList.add(changeObject);
					// Add the error
					ResultList.add(CCR);
				}
			}
		}
	}

	// When a input table is renamed, it's no error that before and after there is a gap
	boolean IsInputTableRenamed(RepoInputTable InputTable1, RepoInputTable InputTable2)
	{
		int nITListsize;
		String szNewValidFrom;
		RepoInputTable CurrentIT, TempIT;

		// A table that ends at the open-end value never counts as being followed by a gap.
		if (InputTable1.m_szValidUntil.equals("9999-99-99-99.99.99.999999"))
			return (true);
		szNewValidFrom = Import.IncreaseByMicro(InputTable1.m_szValidUntil);
		// Without a second table, any table in the same group and source type that starts exactly
		// one microsecond later counts as the renamed successor. Its source name is not compared.
		if (InputTable2 == null)		// Suche den NEXT-Table erst selber
		{
			Iterator<RepoInputTable> iterator = m_InputTables.iterator();
			while (iterator.hasNext())
			{
				TempIT = iterator.next();
				if (TempIT.m_szGroupId.equals(InputTable1.m_szGroupId) && TempIT.m_szSourceType.equals(InputTable1.m_szSourceType) && TempIT.m_szValidFrom.equals(szNewValidFrom))
					return (true);
			}
			return (false);
		}
		// Follow the chain of renamed tables until InputTable2 is reached
		nITListsize = m_InputTables.size();
		CurrentIT = InputTable1;
		for (int i = 0; i < nITListsize; i++)
		{
			TempIT = m_InputTables.get(i);
			// Only group and source type must match for a link in the chain, because the source
			// name changes on a rename.
			if (TempIT.m_szGroupId.equals(CurrentIT.m_szGroupId) && TempIT.m_szSourceType.equals(CurrentIT.m_szSourceType) && TempIT.m_szValidFrom.equals(szNewValidFrom))
			{
				// The chain ends successfully when the link has InputTable2's source name and
				// ValidUntil.
				if (TempIT.m_szSourceName.equals(InputTable2.m_szSourceName) && TempIT.m_szValidUntil.equals(InputTable2.m_szValidUntil))
					return (true);
				else
				{
					CurrentIT = TempIT;
					szNewValidFrom = Import.IncreaseByMicro(CurrentIT.m_szValidUntil);
					// Restarts the scan for the successor of the new link. The value is -1 because
					// of i++.
					i = -1;		// Suche von Null
				}
			}
		}
		// Reached when the chain breaks before InputTable2, so the gap is reported.
		return (false);
	}

}

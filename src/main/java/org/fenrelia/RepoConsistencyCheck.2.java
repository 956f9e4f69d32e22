package org.fenrelia;

import java.util.ArrayList;

import org.eclipse.swt.custom.CLabel;

public class RepoConsistencyCheck
{
	/**
	 * Checks the output targets of the current group. It reports unknown target types, empty file
	 * modes, and overlaps or gaps between the validity periods of rows that share a group and
	 * name. It returns 8 if the targets cannot be loaded. Otherwise it returns 1094 or 1095 for
	 * the last overlap or gap found, or 0 if there is none.
	 */
	int CheckOutputTargets(CLabel labelState, ArrayList<ConsistencyCheckReturn> ResultList )
	{
		int nRc=0;
		ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get(Dashboard.getEnvironment().GroupId, "", "");
		if ( OutputTargets==null)
			return 8;

		for( RepoOutputTarget OutputTarget : OutputTargets )
		{
			setProgressBarLabelText( labelState, Dashboard.getEnvironment().Lang.GetText( "Check of output target %s.%s",new Object[]{OutputTarget.m_szGroupId, OutputTarget.m_szOutputTargetName}));

			boolean bValid = switch( OutputTarget.m_szTargetType )
			{
				case "FILE", "HDFS", "AWS", "AZURE", "GCP", "CONFLUENT_CLOUD", "XML", "DRDA", "DB2", "DLI", "POSTGRESQL",
						"ORACLE", "JDBC", "ODBC", "IDMS", "ADABAS", "VSAM", "DATACOM", "TERADATA", "MSSQL", "MYSQL", "INFORMIX",
						"MARIADB", "WEBSPHERE_MQ", "MONGODB", "EXASOL", "SNOWFLAKE", "ELASTICSEARCH", "BIGDATA" -> true;
				default -> false;
			};
			if ( !bValid )
			{
				ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
				CCR.m_nErrorCode = 1078;
				CCR.m_cErrorType = 'E';
				CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText( "Output target %s.%s contains the invalid target type %s.",new Object[]{OutputTarget.m_szGroupId, OutputTarget.m_szOutputTargetName, OutputTarget.m_szTargetType});
				// The row is identified by group, name and both validity bounds.
				String szDelete = String.format("delete from <SCHEMA><CREATOR>OutputTargets where GroupId = '%s' AND OutputTargetName = '%s' AND ValidFrom = '%s' AND ValidUntil = '%s'",
						sqlLiteral(OutputTarget.m_szGroupId), sqlLiteral(OutputTarget.m_szOutputTargetName), sqlLiteral(OutputTarget.m_szValidFrom), sqlLiteral(OutputTarget.m_szValidUntil));
				String szPossibleAction = Dashboard.getEnvironment().Lang.GetText( "Delete output target;SQL=%s",new Object[]{ szDelete });
				CCR.m_PossibleAction.add(szPossibleAction);
				ResultList.add(CCR);
				nRc = 0;
				// An invalid type skips the file-mode check, but the row still takes part in the
				// period checks below.
				continue;
			}

			if ( OutputTarget.m_szOutputFileMode.length()==0 )
			{
				ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
				CCR.m_nErrorCode = 1079;
				CCR.m_cErrorType = 'E';
				CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText( "No OutputFileMode defined for output target %s.%s.",new Object[]{ OutputTarget.m_szGroupId, OutputTarget.m_szOutputTargetName});
				String szUpdate = String.format("update <SCHEMA><CREATOR>OutputTargets SET OutputFileMode = 'WRITE' where GroupId = '%s' AND OutputTargetName = '%s' AND ValidFrom = '%s' AND ValidUntil = '%s'",
						sqlLiteral(OutputTarget.m_szGroupId), sqlLiteral(OutputTarget.m_szOutputTargetName), sqlLiteral(OutputTarget.m_szValidFrom), sqlLiteral(OutputTarget.m_szValidUntil));
				String szPossibleAction = Dashboard.getEnvironment().Lang.GetText( "OutputFileMode set to 'WRITE';SQL=%s",new Object[]{ szUpdate });
				CCR.m_PossibleAction.add(szPossibleAction);
				ResultList.add(CCR);
				nRc = 0;
			}
		}

		ArrayList<RepoOutputTarget> AlreadyHandled = new ArrayList<RepoOutputTarget>();
		ArrayList<RepoOutputTarget> SameTarget = new ArrayList<RepoOutputTarget>();

		int nTarget=0;
		for (nTarget = 0; nTarget < OutputTargets.size(); nTarget++)
		{
			RepoOutputTarget OutputTarget = OutputTargets.get(nTarget);
			// Each group and name combination is collected once, starting at its first occurrence.
			// Later rows of the same combination are marked as handled here.
			if (!AlreadyHandled.contains(OutputTarget))
			{
				AlreadyHandled.add(OutputTarget);
				SameTarget.clear();
				SameTarget.add(OutputTarget);

				for( int nRun=nTarget+1 ; nRun<OutputTargets.size() ; nRun++ )
				{
					RepoOutputTarget Run = OutputTargets.get(nRun);
					if ( Run.m_szGroupId.equals(OutputTarget.m_szGroupId) && Run.m_szOutputTargetName.equals(OutputTarget.m_szOutputTargetName))
					{
						AlreadyHandled.add(Run);
						SameTarget.add(Run);
					}
				}

				// Sort the output targets by the start of their validity period
				if (SameTarget.size() >= 2)
				{
					for (int nRun = 0; nRun < SameTarget.size() - 1; nRun++)
					{
						RepoOutputTarget Act = SameTarget.get(nRun);
						RepoOutputTarget Next = SameTarget.get(nRun + 1);

						// Rows are ordered by their start only. Rows with equal starts keep their
						// relative order.
						if (Act.m_szValidFrom.compareTo(Next.m_szValidFrom) > 0)
						{
							// Swap the two
							int nPosAct = SameTarget.indexOf(Act);
							int nPosNext = SameTarget.indexOf(Next);
							SameTarget.set(nPosAct, Next);
							SameTarget.set(nPosNext, Act);
							// Setting the index to -1 restarts the scan from the front after each
							// swap, because the loop increment brings it back to 0. The sort ends
							// only when one full pass makes no swap.
							nRun=-1;
						}
					}
				}

				for (int nRun = 0; nRun < SameTarget.size() - 1; nRun++)
				{
					RepoOutputTarget Act = SameTarget.get(nRun);
					RepoOutputTarget Next = SameTarget.get(nRun + 1);

					// The next period starting at or before the current end is an overlap. These
					// checks compare validity values as strings, so the order is chronological
					// only if every value uses the same fixed-width format.
					if (Next.m_szValidFrom.compareTo(Act.m_szValidUntil) <= 0)
					{
						ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
						CCR.m_nErrorCode = 1094;
						CCR.m_cErrorType = 'E';
						CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText( "An overlap exists in the validity period of output target %s.%s.",new Object[]{Act.m_szGroupId, Act.m_szOutputTargetName});
						// There are two alternative repairs: end the earlier row one microsecond
						// before the next starts, or start the later row one microsecond after the
						// earlier ends.
						String szUpdate = String.format("update <SCHEMA><CREATOR>OutputTargets SET ValidUntil = '%s' where GroupId = '%s' AND OutputTargetName = '%s' AND ValidFrom = '%s' AND ValidUntil = '%s'", sqlLiteral(Import.DecreaseByMicro(Next.m_szValidFrom)), sqlLiteral(Act.m_szGroupId), sqlLiteral(Act.m_szOutputTargetName), sqlLiteral(Act.m_szValidFrom), sqlLiteral(Act.m_szValidUntil));
						String szPossibleAction = Dashboard.getEnvironment().Lang.GetText( "Update the end of the validity period of the output target;SQL=%s",new Object[]{ szUpdate });
						CCR.m_PossibleAction.add(szPossibleAction);
						szUpdate = String.format("update <SCHEMA><CREATOR>OutputTargets SET ValidFrom = '%s' where GroupId = '%s' AND OutputTargetName = '%s' AND ValidFrom = '%s' AND ValidUntil = '%s'", sqlLiteral(Import.IncreaseByMicro(Act.m_szValidUntil)), sqlLiteral(Next.m_szGroupId), sqlLiteral(Next.m_szOutputTargetName), sqlLiteral(Next.m_szValidFrom), sqlLiteral(Next.m_szValidUntil));
						szPossibleAction = Dashboard.getEnvironment().Lang.GetText( "Update the start of the validity period of the output target;SQL=%s",new Object[]{ szUpdate });
						CCR.m_PossibleAction.add(szPossibleAction);
						ResultList.add(CCR);
						nRc = 1094;
					}
				}

				for (int nRun = 0; nRun < SameTarget.size() - 1; nRun++)
				{
					RepoOutputTarget Act = SameTarget.get(nRun);
					RepoOutputTarget Next = SameTarget.get(nRun + 1);

					// Periods count as contiguous when the next one starts exactly one microsecond
					// after the current one ends. Anything later is a gap. For example, an end of
					// ...00.000000 followed by a start of ...00.000001 is not a gap.
					if (Next.m_szValidFrom.compareTo(Import.IncreaseByMicro(Act.m_szValidUntil)) > 0)
					{
						ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
						CCR.m_nErrorCode = 1095;
						CCR.m_cErrorType = 'E';
						CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText( "A gap exists in the validity period of output target %s.%s.",new Object[]{Act.m_szGroupId, Act.m_szOutputTargetName});
						String szUpdate = String.format("update <SCHEMA><CREATOR>OutputTargets SET ValidUntil = '%s' where GroupId = '%s' AND OutputTargetName = '%s' AND ValidFrom = '%s' AND ValidUntil = '%s'", sqlLiteral(Import.DecreaseByMicro(Next.m_szValidFrom)), sqlLiteral(Act.m_szGroupId), sqlLiteral(Act.m_szOutputTargetName), sqlLiteral(Act.m_szValidFrom), sqlLiteral(Act.m_szValidUntil));
						String szPossibleAction = Dashboard.getEnvironment().Lang.GetText( "Update the end of the validity period of the output target;SQL=%s",new Object[]{ szUpdate });
						CCR.m_PossibleAction.add(szPossibleAction);
						szUpdate = String.format("update <SCHEMA><CREATOR>OutputTargets SET ValidFrom = '%s' where GroupId = '%s' AND OutputTargetName = '%s' AND ValidFrom = '%s' AND ValidUntil = '%s'", sqlLiteral(Import.IncreaseByMicro(Act.m_szValidUntil)), sqlLiteral(Next.m_szGroupId), sqlLiteral(Next.m_szOutputTargetName), sqlLiteral(Next.m_szValidFrom), sqlLiteral(Next.m_szValidUntil));
						szPossibleAction = Dashboard.getEnvironment().Lang.GetText( "Update the start of the validity period of the output target;SQL=%s",new Object[]{ szUpdate });
						CCR.m_PossibleAction.add(szPossibleAction);
						ResultList.add(CCR);
						nRc = 1095;
					}
				}
			}
		}

		OutputTargets.clear();
		return nRc;
	}

	/**
	 * Doubles single quotes so the value can sit inside a quoted SQL literal, for example a'b
	 * becomes a''b. A null value stays null.
	 */
	private static String sqlLiteral( String szValue )
	{
		return szValue == null ? null : szValue.replace("'", "''");
	}

	int CheckTables( boolean[] fAbort, CLabel labelState, ArrayList<ConsistencyCheckReturn> ResultList )
	{
		int nRc=0;

		// Check InputTables
		nRc = CheckInputTables( fAbort, labelState, ResultList );
		// Returns at once when the cancellation check yields 768. Otherwise the output tables are
		// checked next.
		if ( (nRc=checkWasCancelled(fAbort,labelState,ResultList)) == 768 )
			return nRc;

		nRc = this.CheckOutputTables( fAbort, labelState, ResultList );
		if ( (nRc=checkWasCancelled(fAbort,labelState,ResultList)) == 768 )
			return nRc;

		return nRc;
	}
}

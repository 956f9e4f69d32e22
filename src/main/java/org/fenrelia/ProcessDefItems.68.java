package org.fenrelia;

public class ProcessDefItems {
    private AgentItems agentItem = new AgentItems();

    // Picks default wait intervals and flags from the input type and source type, marks the
    // related parameters as used, and shows the NRT section when any value differs from its default.
    private void showNRTParmsSection() {
        String Input_Type;
        String Input_Source;
        String Platform;
        int Input_Flags;
        String DefaultMinWaitInterval = "600";
        String DefaultMaxWaitInterval = "1500";
        String DefaultCommitInterval;
        String NRTLR_MinWaitInterval;
        String NRTLR_MaxWaitInterval;
        int flags = 0;
        String IFI306_COMMIT_INTERVAL;

        Input_Type = getAndMarkParameterAsUsed("Input_Type", "");
        Input_Source = getAndMarkParameterAsUsed("Input_Source_Type", "");

        switch (Input_Type) {
            case "CDC_NRT":
                switch (Input_Source) {
                    case "CDC_LOGSTREAM":
                    case "VSAM_LOGSTREAM":
                    case "VSAM":
                    case "DATACOM":
                    case "DLI":
                    case "ADABAS":
                    case "IDMS":
                    case "IDMS_SQL":
                    case "ORACLE":
                    case "DB2":
                    case "POSTGRESQL":
                    case "MYSQL":
                    case "MARIADB":
                    case "BIGDATA":
                    case "CICS_LOGSTREAM":
                    case "MSSQL":
                    case "INFORMIX":
                        flags = 512;
                        if (Input_Source.equals("ORACLE")) {
                            DefaultMinWaitInterval = "300";
                        } else if (Input_Source.equals("DB2")) {
                            DefaultMinWaitInterval = "100";
                            DefaultMaxWaitInterval = "500";
                            flags = 256;
                            // The DB2 mask adds up to
                            // 0x100|0x200|0x10|0x1000|0x2000|0x400000|0x800000 = 0xC03310.
                            flags |= 0x200;
                            flags |= 0x10;
                            flags |= 0x1000;
                            flags |= 0x2000;
                            flags |= 0x400000;
                            flags |= 0x800000;
                        } else if (Input_Source.equals("MSSQL")) {
                            DefaultMinWaitInterval = "100";
                            DefaultMaxWaitInterval = "500";
                        }
                        break;
                }
                break;
        }
        // Any input type other than CDC_NRT, or a source not listed, leaves flags at 0, so nothing
        // further is read or marked as used.
        if (flags == 0)
            return;

        Input_Flags = Integer.valueOf(getAndMarkParameterFlagsAsUsed("Input_Flags", flags));

        NRTLR_MinWaitInterval = getAndMarkParameterAsUsed("NRTLR_MinWaitInterval", DefaultMinWaitInterval);
        NRTLR_MaxWaitInterval = getAndMarkParameterAsUsed("NRTLR_MaxWaitInterval", DefaultMaxWaitInterval);

        Platform = getAndMarkParameterAsUsed("Process_Input_On", "");
        Platform = agentItem.getPlatformOfAgent(Platform);
        if (Platform.startsWith("z"))
            DefaultCommitInterval = "30";
        else
            DefaultCommitInterval = "8";
        IFI306_COMMIT_INTERVAL = getAndMarkParameterAsUsed("IFI306_COMMIT_INTERVAL", "");
        // A commit interval equal to the platform default counts as unset. The default is 30 on
        // platforms starting with "z" and 8 elsewhere.
        if (IFI306_COMMIT_INTERVAL.equals(DefaultCommitInterval))
            IFI306_COMMIT_INTERVAL = "";

        // Every default bit must be set. For DB2, Input_Flags 0x200 fails, because 0x200 &
        // 0xC03310 != 0xC03310.
        if (Input_Flags == 0 || (Input_Flags & flags) != flags || !IFI306_COMMIT_INTERVAL.isEmpty() || !NRTLR_MinWaitInterval.equals(DefaultMinWaitInterval)
                || !NRTLR_MaxWaitInterval.equals(DefaultMaxWaitInterval)) {
            showNRTParmsSection(false);
            return;
        }

        // Only INFORMIX has the extra 0x10000 bit that can show the section when all values match
        // their defaults.
        if (!Input_Source.equals("INFORMIX"))
            return;

        if ((Input_Flags & 0x10000) == 0)
            return;
        // 65536 equals 0x10000. It is marked as used only when that bit is set.
        getAndMarkParameterFlagsAsUsed("Input_Flags", 65536);
        showNRTParmsSection(false);
    }

}

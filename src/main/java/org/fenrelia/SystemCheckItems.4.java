package org.fenrelia;

public class SystemCheckItems {
	
	/**
	 * Describes an active window as "From <day> timely at <time> until <day> timely at <time>".
	 * Empty input returns "".
	 */
	private String formatActiveAt(String szActiveText) {
		String szActiveOut = "";
		String szStartDay, szStartTime;
		String szEndDay, szEndTime;
		
		if(szActiveText.isEmpty())
			return szActiveOut;
		
		// Start and end fields are looked up by key with ";" as the separator.
		szStartDay = this.getValueParm(szActiveText, "STARTDAY", ";");
		szStartTime = this.getValueParm(szActiveText, "STARTTIME", ";");
		szEndDay = this.getValueParm(szActiveText, "ENDDAY", ";");
		szEndTime = this.getValueParm(szActiveText, "ENDTIME", ";");

		// Only the start day decides whether both ends are read as weekdays or as days of the
		// month.
		if(szStartDay.startsWith("W")) { // Wxyz
			szActiveOut = Dashboard.getEnvironment().Lang.GetText("From", new Object[]{}) + " ";
			// A weekday code not listed here adds no day name, leaving two spaces in the text.
			switch(szStartDay) {
			case "WMO":
				szActiveOut += Dashboard.getEnvironment().Lang.GetText("Monday", new Object[]{});
				break;
			case "WTU":
				szActiveOut += Dashboard.getEnvironment().Lang.GetText("Tuesday", new Object[]{});
				break;
			case "WED":
				szActiveOut += Dashboard.getEnvironment().Lang.GetText("Wednesday", new Object[]{});
				break;
			case "WTH":
				szActiveOut += Dashboard.getEnvironment().Lang.GetText("Thursday", new Object[]{});
				break;
			case "WFR":
				szActiveOut += Dashboard.getEnvironment().Lang.GetText("Friday", new Object[]{});
				break;
			case "WSA":
				szActiveOut += Dashboard.getEnvironment().Lang.GetText("Saturday", new Object[]{});
				break;
			case "WSU":
				szActiveOut += Dashboard.getEnvironment().Lang.GetText("Sunday", new Object[]{});
				break;
			}
			szActiveOut += " " + Dashboard.getEnvironment().Lang.GetText("timely at", new Object[]{}) + " " + szStartTime; 
			szActiveOut += " " + Dashboard.getEnvironment().Lang.GetText("until", new Object[]{}) + " "; 
			switch(szEndDay) {
			case "WMO":
				szActiveOut += Dashboard.getEnvironment().Lang.GetText("Monday", new Object[]{});
				break;
			case "WTU":
				szActiveOut += Dashboard.getEnvironment().Lang.GetText("Tuesday", new Object[]{});
				break;
			case "WED":
				szActiveOut += Dashboard.getEnvironment().Lang.GetText("Wednesday", new Object[]{});
				break;
			case "WTH":
				szActiveOut += Dashboard.getEnvironment().Lang.GetText("Thursday", new Object[]{});
				break;
			case "WFR":
				szActiveOut += Dashboard.getEnvironment().Lang.GetText("Friday", new Object[]{});
				break;
			case "WSA":
				szActiveOut += Dashboard.getEnvironment().Lang.GetText("Saturday", new Object[]{});
				break;
			case "WSU":
				szActiveOut += Dashboard.getEnvironment().Lang.GetText("Sunday", new Object[]{});
				break;
			}
			szActiveOut += " " + Dashboard.getEnvironment().Lang.GetText("timely at", new Object[]{}) + " " + szEndTime; 
		} else { // M123
			szActiveOut = Dashboard.getEnvironment().Lang.GetText("From", new Object[]{}) + " ";
			switch(szStartDay) {
			case "ML0":
				szActiveOut += Dashboard.getEnvironment().Lang.GetText("Last day", new Object[]{});
				break;
			case "ML1":
				szActiveOut += Dashboard.getEnvironment().Lang.GetText("Second last day", new Object[]{});
				break;
			case "ML2":
				szActiveOut += Dashboard.getEnvironment().Lang.GetText("Third last day", new Object[]{});
				break;
			// A plain day number is shown with a trailing dot, so "5" becomes "5.".
			default:
				szActiveOut += szStartDay + ".";
				break;
			}
			szActiveOut += " " + Dashboard.getEnvironment().Lang.GetText("of the month", new Object[]{}); 
			szActiveOut += " " + Dashboard.getEnvironment().Lang.GetText("timely at", new Object[]{}) + " " + szStartTime; 
			szActiveOut += " " + Dashboard.getEnvironment().Lang.GetText("until", new Object[]{}) + " "; 
			switch(szEndDay) {
			case "ML0":
				szActiveOut += Dashboard.getEnvironment().Lang.GetText("Last day", new Object[]{});
				break;
			case "ML1":
				szActiveOut += Dashboard.getEnvironment().Lang.GetText("Second last day", new Object[]{});
				break;
			case "ML2":
				szActiveOut += Dashboard.getEnvironment().Lang.GetText("Third last day", new Object[]{});
				break;
			default:
				szActiveOut += szEndDay + ".";
				break;
			}
			szActiveOut += " " + Dashboard.getEnvironment().Lang.GetText("of the month", new Object[]{}); 
			szActiveOut += " " + Dashboard.getEnvironment().Lang.GetText("timely at", new Object[]{}) + " " + szEndTime; 
		}

		return szActiveOut;
	}
	
	/**
	 * Turns a number with a unit letter into larger units. The letter is checked with contains(),
	 * in the order s, m, h. Values below one of the larger unit return "", and so does any other
	 * unit.
	 */
	private String formatRepeatText(String szRepeat) {
		int nRepeat = AgentCommunication.parseInt(szRepeat);
		String szRepeatOut = "";
		
        // Here 90s gives "1 minute, 30 seconds" and 120s gives "2 minutes", since a zero remainder
        // adds nothing.
        if(szRepeat.contains("s") && nRepeat > 59) {
            if((nRepeat / 60) > 1)
                szRepeatOut = (nRepeat / 60) + " " + Dashboard.getEnvironment().Lang.GetText("minutes", new Object[]{});
            else
                szRepeatOut = "1 " + Dashboard.getEnvironment().Lang.GetText("minute", new Object[]{});
            if((nRepeat % 60) > 1)
                szRepeatOut += ", " + (nRepeat % 60) + " " + Dashboard.getEnvironment().Lang.GetText("seconds", new Object[]{});
            else if((nRepeat % 60) == 1)
                szRepeatOut += ", 1 " + Dashboard.getEnvironment().Lang.GetText("second", new Object[]{});
            return szRepeatOut;
        }
        if(szRepeat.contains("m") && nRepeat > 59) {
            if((nRepeat / 60) > 1)
                szRepeatOut = (nRepeat / 60) + " " + Dashboard.getEnvironment().Lang.GetText("hours", new Object[]{});
            else
                szRepeatOut = "1 " + Dashboard.getEnvironment().Lang.GetText("hour", new Object[]{});
            if((nRepeat % 60) > 1)
                szRepeatOut += ", " + (nRepeat % 60) + " " + Dashboard.getEnvironment().Lang.GetText("minutes", new Object[]{});
            else if((nRepeat % 60) == 1)
                szRepeatOut += ", 1 " + Dashboard.getEnvironment().Lang.GetText("minute", new Object[]{});
            return szRepeatOut;
        }
        // Here 25h gives "1 day, 1 hour". In the singular case nRepeat / 24 is always 1.
        if(szRepeat.contains("h") && nRepeat > 23) {
            if((nRepeat / 24) > 1)
                szRepeatOut = (nRepeat / 24) + " " + Dashboard.getEnvironment().Lang.GetText("days", new Object[]{});
            else
                szRepeatOut = (nRepeat / 24) + " " + Dashboard.getEnvironment().Lang.GetText("day", new Object[]{});
            if((nRepeat % 24) > 1)
                szRepeatOut += ", " + (nRepeat % 24) + " " + Dashboard.getEnvironment().Lang.GetText("hours", new Object[]{});
            else if((nRepeat % 24) == 1)
                szRepeatOut += ", 1 " + Dashboard.getEnvironment().Lang.GetText("hour", new Object[]{});
            return szRepeatOut;
        }
        
        return szRepeatOut;
	}
	
	/**
	 * Builds a list of repeat times from a text starting with "W" (weekly) or "M" (monthly). Any
	 * other text gives "".
	 */
	private String formatRepeatAt(String szRepeatAt) {
		String szOut = "";
		String szDayModified = "";
		int nNumberRepeat = 0;
		
		// In the weekly list, Monday to Wednesday share the first line. From Thursday on, a new
		// line starts whenever the count of listed days is a multiple of 3. Monday, Tuesday,
		// Wednesday and Thursday give three entries joined by ", " and then "\n" before Thursday.
		if(szRepeatAt.startsWith("W")) { // Wxyz
			szDayModified = this.getValueParm(szRepeatAt, "WMO", ";");
			// Monday gets a leading space instead of a separator. Like the leading "\n" of a first
			// entry, it is cut off by the substring at the end.
			if(!szDayModified.isEmpty()) {
				szOut += " " + Dashboard.getEnvironment().Lang.GetText("Monday", new Object[]{});
				szOut += " " + Dashboard.getEnvironment().Lang.GetText("timely at", new Object[]{}) + " " + szDayModified;
				nNumberRepeat++;
			}
			szDayModified = this.getValueParm(szRepeatAt, "WTU", ";");
			if(!szDayModified.isEmpty()) {
				if(nNumberRepeat > 0)
					szOut += ", ";
				else
					szOut += "\n";
				nNumberRepeat++;
				szOut += Dashboard.getEnvironment().Lang.GetText("Tuesday", new Object[]{});
				szOut += " " + Dashboard.getEnvironment().Lang.GetText("timely at", new Object[]{}) + " " + szDayModified;
			}
			szDayModified = this.getValueParm(szRepeatAt, "WED", ";");
			if(!szDayModified.isEmpty()) {
				if(nNumberRepeat > 0)
					szOut += ", ";
				else
					szOut += "\n";
				nNumberRepeat++;
				szOut += Dashboard.getEnvironment().Lang.GetText("Wednesday", new Object[]{});
				szOut += " " + Dashboard.getEnvironment().Lang.GetText("timely at", new Object[]{}) + " " + szDayModified;
			}
			szDayModified = this.getValueParm(szRepeatAt, "WTH", ";");
			if(!szDayModified.isEmpty()) {
				if(nNumberRepeat % 3 != 0)
					szOut += ", ";
				else
					szOut += "\n";
				nNumberRepeat++;
				szOut += Dashboard.getEnvironment().Lang.GetText("Thursday", new Object[]{});
				szOut += " " + Dashboard.getEnvironment().Lang.GetText("timely at", new Object[]{}) + " " + szDayModified;
			}
			szDayModified = this.getValueParm(szRepeatAt, "WFR", ";");
			if(!szDayModified.isEmpty()) {
				if(nNumberRepeat % 3 != 0)
					szOut += ", ";
				else
					szOut += "\n";
				nNumberRepeat++;
				szOut += Dashboard.getEnvironment().Lang.GetText("Friday", new Object[]{});
				szOut += " " + Dashboard.getEnvironment().Lang.GetText("timely at", new Object[]{}) + " " + szDayModified;
			}
			szDayModified = this.getValueParm(szRepeatAt, "WSA", ";");
			if(!szDayModified.isEmpty()) {
				if(nNumberRepeat % 3 != 0)
					szOut += ", ";
				else
					szOut += "\n";
				nNumberRepeat++;
				szOut += Dashboard.getEnvironment().Lang.GetText("Saturday", new Object[]{});
				szOut += " " + Dashboard.getEnvironment().Lang.GetText("timely at", new Object[]{}) + " " + szDayModified;
			}
			szDayModified = this.getValueParm(szRepeatAt, "WSU", ";");
			if(!szDayModified.isEmpty()) {
				if(nNumberRepeat % 3 != 0)
					szOut += ", ";
				else
					szOut += "\n";
				nNumberRepeat++;
				szOut += Dashboard.getEnvironment().Lang.GetText("Sunday", new Object[]{});
				szOut += " " + Dashboard.getEnvironment().Lang.GetText("timely at", new Object[]{}) + " " + szDayModified;
			}
		} else if(szRepeatAt.startsWith("M")) { // M123
			// Each monthly entry takes its own line. The days are listed in this fixed order,
			// whatever order they have in the input.
			szDayModified = this.getValueParm(szRepeatAt, "MF1", ";");
			if(!szDayModified.isEmpty()) {
				szOut += "\n" + Dashboard.getEnvironment().Lang.GetText("First day", new Object[]{});
				szOut += " " + Dashboard.getEnvironment().Lang.GetText("of the month", new Object[]{});
				szOut += " " + Dashboard.getEnvironment().Lang.GetText("timely at", new Object[]{}) + " " + szDayModified;
			}
			szDayModified = this.getValueParm(szRepeatAt, "MF2", ";");
			if(!szDayModified.isEmpty()) {
				szOut += "\n" + Dashboard.getEnvironment().Lang.GetText("Second day", new Object[]{});
				szOut += " " + Dashboard.getEnvironment().Lang.GetText("of the month", new Object[]{});
				szOut += " " + Dashboard.getEnvironment().Lang.GetText("timely at", new Object[]{}) + " " + szDayModified;
			}
			szDayModified = this.getValueParm(szRepeatAt, "MF3", ";");
			if(!szDayModified.isEmpty()) {
				szOut += "\n" + Dashboard.getEnvironment().Lang.GetText("Third day", new Object[]{});
				szOut += " " + Dashboard.getEnvironment().Lang.GetText("of the month", new Object[]{});
				szOut += " " + Dashboard.getEnvironment().Lang.GetText("timely at", new Object[]{}) + " " + szDayModified;
			}
			szDayModified = this.getValueParm(szRepeatAt, "M15", ";");
			if(!szDayModified.isEmpty()) {
				szOut += "\n" + Dashboard.getEnvironment().Lang.GetText("Middle of the month", new Object[]{});
				szOut += " " + Dashboard.getEnvironment().Lang.GetText("timely at", new Object[]{}) + " " + szDayModified;
			}
			szDayModified = this.getValueParm(szRepeatAt, "ML2", ";");
			if(!szDayModified.isEmpty()) {
				szOut += "\n" + Dashboard.getEnvironment().Lang.GetText("Third last day", new Object[]{});
				szOut += " " + Dashboard.getEnvironment().Lang.GetText("of the month", new Object[]{});
				szOut += " " + Dashboard.getEnvironment().Lang.GetText("timely at", new Object[]{}) + " " + szDayModified;
			}
			szDayModified = this.getValueParm(szRepeatAt, "ML1", ";");
			if(!szDayModified.isEmpty()) {
				szOut += "\n" + Dashboard.getEnvironment().Lang.GetText("Second last day", new Object[]{});
				szOut += " " + Dashboard.getEnvironment().Lang.GetText("of the month", new Object[]{});
				szOut += " " + Dashboard.getEnvironment().Lang.GetText("timely at", new Object[]{}) + " " + szDayModified;
			}
			szDayModified = this.getValueParm(szRepeatAt, "ML0", ";");
			if(!szDayModified.isEmpty()) {
				szOut += "\n" + Dashboard.getEnvironment().Lang.GetText("Last day", new Object[]{});
				szOut += " " + Dashboard.getEnvironment().Lang.GetText("of the month", new Object[]{});
				szOut += " " + Dashboard.getEnvironment().Lang.GetText("timely at", new Object[]{}) + " " + szDayModified;
			}
		}
		
		// Every first entry carries exactly one leading separator character, so dropping one
		// character leaves the text starting with a day name.
		if(!szOut.isEmpty())
			szOut = szOut.substring(1);
		
		return szOut;
	}

	/**
	 * "<break>" becomes a space and "<apost>" an apostrophe. Every "#" becomes a CRLF line break,
	 * so a literal "#" cannot pass through.
	 */
	private String formatMailText(String szMailText) {
		szMailText = szMailText.replace("<break>", " ");
		szMailText = szMailText.replace("<apost>", "'");
		szMailText = szMailText.replace("#", "\r\n");
				
		return szMailText;
	}
	
	/**
	 * Expects the year at 0-4, the month at 5-7, the day at 8-10 and the time at 11-19, with dots
	 * in the time shown as colons. A non-empty string shorter than 19 characters throws
	 * StringIndexOutOfBoundsException.
	 */
	private String formatTimestamp(String szTimestamp) {
		String szConvertedResult;
		String szTime;
		String szMonth;
		
		// Empty text, or a year written as "0000", is shown as "n/a" instead of being parsed.
		if(szTimestamp.isEmpty() || szTimestamp.startsWith("0000")) {
			szConvertedResult = "n/a";
		} else {
			szTime = szTimestamp.substring(11, 19).replace(".", ":");
			if(Dashboard.getEnvironment().szLanguage.equals("german")) {
				szConvertedResult = AgentCommunication.parseInt(szTimestamp.substring(8, 10)) + ". ";
				// Months are numbered from 1 in the text, while GetMonth is passed the month minus
				// one. parseInt also drops a leading zero, so a day of "07" shows as 7.
				szMonth = Dashboard.getEnvironment().Lang.GetMonth(AgentCommunication.parseInt(szTimestamp.substring(5, 7)) - 1); 
				szConvertedResult += szMonth + " ";
				szConvertedResult += szTimestamp.substring(0, 4);
			} else {
				szMonth = Dashboard.getEnvironment().Lang.GetMonth(AgentCommunication.parseInt(szTimestamp.substring(5, 7)) - 1); 
				szConvertedResult = szMonth + " ";
				szConvertedResult += AgentCommunication.parseInt(szTimestamp.substring(8, 10)) + ", ";
				szConvertedResult += szTimestamp.substring(0, 4);
			}
			szConvertedResult += " " + Dashboard.getEnvironment().Lang.GetText("timely at", new Object[]{}) + " " + szTime;
		}
		
		return szConvertedResult;
	}
        
}

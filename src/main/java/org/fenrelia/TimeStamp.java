/*
 * Validates, converts and formats text timestamps of the form yyyy-MM-dd-HH.mm.ss.ffffff (26
 * characters, microsecond fraction) and durations between them. Each method builds its own
 * SimpleDateFormat per call, so no formatter state is shared between calls. Duration results come
 * from getDurationMilliSeconds, which feeds testIfRangesOverlap and the two string-pair
 * getFormattedDuration variants; the long-based formatters then pick the largest non-zero unit.
 * TOD conversion works on hex strings through BigInteger and assumes the timestamp is GMT. The
 * all-zero and all-nine strings act as lowest and highest sentinel values throughout.
 */
package org.fenrelia;

import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Pattern;

public class TimeStamp
{
   /**
    * Uses the default time zone; the "000" in the pattern is literal text, so the six-digit
    * fraction is milliseconds padded with zeros, e.g. 123 ms becomes ".123000".
    */
   static public String getNow()
   {
      SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH.mm.ss.SSS000");
      return dateFormat.format(new Date());
   }
   /**
    * Same format as getNow, but rendered in GMT so stored values are zone-independent.
    */
   static public String getNowUTC()
   {
      SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH.mm.ss.SSS000");
      dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
      return dateFormat.format(new Date());
   }
   /**
    * Apart from the two sentinels, the string must be exactly 26 characters and every position is
    * checked one by one, returning false at the first mismatch; a null argument throws
    * NullPointerException because equals is called on it.
    */
   static public boolean testTimestamp(String timeStamp)
   {
      // The special lowest and highest values are always valid, otherwise check length and fields
   	if (!timeStamp.equals("0000-00-00-00.00.00.000000")&&!timeStamp.equals("9999-99-99-99.99.99.999999")) {
      if (timeStamp.length() != 26) return false;
   
      if ("0123456789".indexOf(timeStamp.charAt(0)) < 0) return false;
      if ("0123456789".indexOf(timeStamp.charAt(1)) < 0) return false;
      if ("0123456789".indexOf(timeStamp.charAt(2)) < 0) return false;
      if ("0123456789".indexOf(timeStamp.charAt(3)) < 0) return false;
      // The year is only used for the February leap-year test; it is not range-checked beyond
      // being four digits.
      int year = AgentCommunication.parseInt(timeStamp.substring(0, 4));
      // Check -
      if (timeStamp.charAt(4) != '-') return false;
   
      // Check Month
      if ("0123456789".indexOf(timeStamp.charAt(5)) < 0) return false;
      if ("0123456789".indexOf(timeStamp.charAt(6)) < 0) return false;
      int month = AgentCommunication.parseInt(timeStamp.substring(5, 7));
      if (month < 1)    return false;
      if (month > 12)   return false;
   
      // Check -
      if (timeStamp.charAt(7) != '-') return false;
   
      // Check Day
      if ("0123456789".indexOf(timeStamp.charAt(8)) < 0) return false;
      if ("0123456789".indexOf(timeStamp.charAt(9)) < 0) return false;
      int day = AgentCommunication.parseInt(timeStamp.substring(8, 10));
      if (day < 1)       return false;
      switch (month)
      {
       case  1 : if (day > 31) return false; break;
       // Days below 29 are valid in any year, so the leap rules run only for 29 and above: 1900 is
       // divisible by 4 and by 100 but not 400, so it is not leap and day 29 is rejected, while
       // 2000 is leap.
       case  2 : { if (day < 29) break;
                   boolean bLeap = false;
                   if (year%  4 == 0) bLeap = true;
                   if (year%100 == 0) bLeap = false;
                   if (year%400 == 0) bLeap = true;
                   if (bLeap && day>29) return false;
                   if (!bLeap && day>28) return false;
                  }
                  break;
       case  3 : if (day > 31) return false; break;
       case  4 : if (day > 30) return false; break;
       case  5 : if (day > 31) return false; break;
       case  6 : if (day > 30) return false; break;
       case  7 : if (day > 31) return false; break;
       case  8 : if (day > 31) return false; break;
       case  9 : if (day > 30) return false; break;
       case 10 : if (day > 31) return false; break;
       case 11 : if (day > 30) return false; break;
       case 12 : if (day > 31) return false; break;
      }
   
      // Check '-'
      if (timeStamp.charAt(10) != '-') return false;
   
      // Check Hour
      if ("0123456789".indexOf(timeStamp.charAt(11)) < 0) return false;
      if ("0123456789".indexOf(timeStamp.charAt(12)) < 0) return false;
      int hour = AgentCommunication.parseInt(timeStamp.substring(11, 13));
      // Hour 24, minute 60 and second 60 are all rejected; there is no leap-second allowance.
      if (hour >= 24)      return false;
   
      // Check '.'
      if (timeStamp.charAt(13) != '.') return false;
   
      // Check Minute
      if ("0123456789".indexOf(timeStamp.charAt(14)) < 0) return false;
      if ("0123456789".indexOf(timeStamp.charAt(15)) < 0) return false;
      int minute = AgentCommunication.parseInt(timeStamp.substring(14, 16));
      if (minute >= 60)    return false;
   
      // Check '.'
      if (timeStamp.charAt(16) != '.') return false;
   
      // Check Second
      if ("0123456789".indexOf(timeStamp.charAt(17)) < 0) return false;
      if ("0123456789".indexOf(timeStamp.charAt(18)) < 0) return false;
      int second = AgentCommunication.parseInt(timeStamp.substring(17, 19));
      if (second >= 60)    return false;
   
      // Check '.'
      if (timeStamp.charAt(19) != '.') return false;
   
      // Check Microsecond
      if ("0123456789".indexOf(timeStamp.charAt(20)) < 0) return false;
      // The fraction digits are checked only for being digits, since any six-digit value is a
      // valid microsecond count.
      if ("0123456789".indexOf(timeStamp.charAt(21)) < 0) return false;
      if ("0123456789".indexOf(timeStamp.charAt(22)) < 0) return false;
      if ("0123456789".indexOf(timeStamp.charAt(23)) < 0) return false;
      if ("0123456789".indexOf(timeStamp.charAt(24)) < 0) return false;
      if ("0123456789".indexOf(timeStamp.charAt(25)) < 0) return false;
   	}
      return true;
   }
   /**
    * Order matters: an empty or null value fails only when required, sentinels always pass, and a
    * non-empty value that is not required returns true without any format check; only required
    * values reach the full check, e.g. ("abc", false) yields true but ("abc", true) yields false.
    */
   static boolean testTimestamp(String szTS, boolean bNeeded)
   {
   	if (bNeeded && (szTS == null || szTS.length() == 0))               return false;
   	if (szTS == null ||szTS.length() == 0)                              return true;
      if (szTS.equals("0000-00-00-00.00.00.000000"))      return true;
      if (szTS.equals("9999-99-99-99.99.99.999999"))      return true;
   	if (!bNeeded) return(true);
   	return testTimestamp(szTS);
   }
   /**
    * Endpoints that touch count as overlapping, because both comparisons include zero; differences
    * are taken at millisecond resolution, so microsecond digits are ignored.
    */
   static boolean testIfRangesOverlap(String startA,String endA,String startB,String endB)
   {
   // the ranges overlap if B ends not before A starts and B starts not after A ends (with 1ms precision)
   	if (getDurationMilliSeconds(startA, endB)>=0L
   	   &&getDurationMilliSeconds(endA, startB)<=0L) return true;
   	return false;
   }
   
   /** converts a database timestamp to an SNA TOD time. 
    * 
    * @param timeStamp: eg 0000-00-00-00.00.00.000000
    * @return an SNA TOD time as hex string that corresponds to the timestamp eg 0000000000000000, or null if the timestamp cannot be parsed
    */
   static public String getTODFromTimeStamp(String timeStamp)
   {
   	// The zero sentinel is mapped straight to an all-zero TOD instead of going through date
   	// parsing.
   	if (timeStamp.equals("0000-00-00-00.00.00.000000")) return "0000000000000000";
   	try {
   	 SimpleDateFormat dateFormat = new SimpleDateFormat ("yyyy-MM-dd-HH.mm.ss.SSS");
      dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
   	 // Only the first 23 characters, up to milliseconds, are parsed in GMT, so the last three
   	 // microsecond digits are dropped; shorter input is parsed as it stands.
   	 Date date = dateFormat.parse(timeStamp.substring(0, Math.min(23, timeStamp.length())));
   	 long lTOD =date.getTime();
   	 BigInteger bi = new BigInteger(Long.toString(lTOD));
   	 bi = bi.multiply(new BigInteger("1000"));	// msecs to usecs are multiplied by 1000
   	 bi = bi.multiply(new BigInteger("1000",16)); // usecs are multiplied by 0x1000 to TOD units
     bi = bi.add(new BigInteger("7D91048BCA000000",16)); // add TOD value of 1970-01-01
   	 // The result is uppercase hex without leading zeros; the epoch itself gives 0 ms and thus
   	 // 7D91048BCA000000, and one millisecond later gives 1000 µs times 0x1000, i.e. 0x3E8000, so
   	 // 7D91048BCA3E8000.
   	 return bi.toString(16).toUpperCase();
   	 }	catch (ParseException e) {}
   	 // Only ParseException is caught; other exceptions from the input, such as a null string,
   	 // propagate.
   	 return null;	
   }
   
   static public String getTimeStampFromTOD(String TOD)
   {
   	if (TOD == null||TOD.isEmpty()) return "0000-00-00-00.00.00.000000";
   	   // A string that is not valid hex throws NumberFormatException from the BigInteger
   	   // constructor.
   	   BigInteger bi = new BigInteger(TOD,16);
   	   if (bi.compareTo(new BigInteger("0"))==0) return "0000-00-00-00.00.00.000000";
   	   // Values below the epoch offset are not reduced, so they are read as if already counted
   	   // from the epoch.
   	   if (bi.compareTo(new BigInteger("7D91048BCA000000",16))>=0) bi = bi.subtract(new BigInteger("7D91048BCA000000",16)); // subtract TOD value of 1970-01-01
   	   // Dividing by 0x1000 turns TOD units into whole microseconds, truncating any remainder;
   	   // continuing the example, 0x3E8000 becomes 1000 µs.
   	   bi = bi.divide(new BigInteger("1000",16)); // remove sub-microseconds
   	   long lTOD = bi.divide(new BigInteger("1000")).longValue();
   	   SimpleDateFormat dateFormat = new SimpleDateFormat ("yyyy-MM-dd-HH.mm.ss");
         dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
   	   String date = dateFormat.format(lTOD);
   	   long lmicro   = bi.mod(new BigInteger("1000000")).longValue();
   	   date += (String.format(".%06d", lmicro));
   	   return date;
   	}
	/** adds microseconds to the time stamp
	 * 
	 * @param timeStamp The format has to be exact yyyy-MM-dd-HH.mm.ss.dddddd
	 * @param add should be smaller than a second or bigger than minus second
    * @return timestamp + duration 
	 */
	static public String addMicrosecondToTimeStamp(String timeStamp, int add)
   {
      // Expects exactly the full 26-character layout: the first 20 characters (including the dot
      // after seconds) give the seconds, and everything from index 20 is read as microseconds.
      try {
       SimpleDateFormat dateFormat = new SimpleDateFormat ("yyyy-MM-dd-HH.mm.ss");
       dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
       Date date = dateFormat.parse(timeStamp.substring(0, 20));
       long lmicro = (long) AgentCommunication.parseInt(timeStamp.substring(20));
       lmicro+=add;
       // Only one second of borrow or carry is applied, which is why add must stay within one
       // second: ".999900" plus 200 gives 1000100, so one second is added and the fraction becomes
       // ".000100".
       if (lmicro<0L) {
       	Calendar calendar = Calendar.getInstance();
       	calendar.setTime(date);
       	calendar.add(Calendar.SECOND, -1);
   	    	date = calendar.getTime();
   	    	lmicro += 1000000L;
       } else if (lmicro>999999L) {
          Calendar calendar = Calendar.getInstance();
          calendar.setTime(date);
          calendar.add(Calendar.SECOND, 1);
          date = calendar.getTime();
          lmicro -= 1000000L;	
       }
       dateFormat = new SimpleDateFormat ("yyyy-MM-dd-HH.mm.ss");
       dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
       String szdate = dateFormat.format(date);
       szdate += (String.format(".%06d", lmicro));
       return szdate;
    }
    catch(ParseException ee) {}
    // On a parse failure the input is returned unchanged rather than signalling an error.
    return timeStamp;   
   }
   
   /**
    * Parses the seconds part as GMT and reformats the same instant in the default zone;
    * substring(19) re-appends the dot and fractional digits untouched.
    */
   static public String getLocalFromUTC(String TimeStampUTC)
   {
   	try {
      SimpleDateFormat dateFormat = new SimpleDateFormat ("yyyy-MM-dd-HH.mm.ss");
      dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
      Date date = dateFormat.parse(TimeStampUTC.substring(0, 20));
      dateFormat.setTimeZone(TimeZone.getDefault());
      return dateFormat.format(date)+TimeStampUTC.substring(19);   		
      }
   	catch(ParseException ee) { }
   	// Unparseable input is returned as given.
   	return TimeStampUTC;   		
   }

   /**
    * Mirror of getLocalFromUTC: the seconds part is read in the default zone and written in GMT,
    * keeping the fraction text.
    */
   static public String getUTCFromLocal(String timeStamp)
   {
   	try {
      SimpleDateFormat dateFormat = new SimpleDateFormat ("yyyy-MM-dd-HH.mm.ss");
      dateFormat.setTimeZone(TimeZone.getDefault());
      Date date = dateFormat.parse(timeStamp.substring(0, 20));
      dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
      return dateFormat.format(date)+timeStamp.substring(19);   		
      }
   	catch(ParseException ee) { }
   	return timeStamp;   		

   }
	/**
	 * Parses in the default time zone, unlike the GMT-based conversions above, then adds the first
	 * three fraction digits as milliseconds, so ".123456" contributes 123 ms.
	 */
	static public long getTimestampMilliSeconds(String tst)
	{
		try {
      final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH.mm.ss");
			Date date = format.parse(tst);
			long time = date.getTime();
			long milli = AgentCommunication.parseInt(tst.substring(20,  23));
			time += milli;
			return time;
			}
		catch(ParseException ee) { }
		return -1L; 
	}	
   
   /**
    * Milliseconds are ignored and hours are not folded into days, e.g. a 3725-second gap formats
    * as "1:02:05".
    */
   static public String getShortDuration(String start, String end)
   {
	   try {
 				final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH.mm.ss");
				Date date1 = format.parse(start);
				Date date2 = format.parse(end); 
				long time = date2.getTime() - date1.getTime(); // ignore milliseconds
				// calculate seconds, minutes, hours
				time /= 1000L;
				long seconds = time%60L;
				long minutes = (time/60L)%60L;
				long hours   = (time/60L)/60L;
    	 return String.format("%d:%02d:%02d", hours, minutes, seconds);
         }
	     catch(ParseException ee) {}
         return "N/A";
   }


   /**
    * Both values are read in the default zone, and the millisecond digits are added separately
    * because the pattern stops at seconds: a start at .900 and an end one second later at .100
    * give 1000 + (100 - 900) = 200 ms; end before start gives a negative result.
    */
   static public long getDurationMilliSeconds(String start, String end)
   {
		try {
         final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH.mm.ss");
			Date date1 = format.parse(start);
			Date date2 = format.parse(end); 
			long time = date2.getTime() - date1.getTime();
			long milli1 = AgentCommunication.parseInt(start.substring(20,  23));
			long milli2 = AgentCommunication.parseInt(end.substring(20,  23));
			time += (milli2-milli1);
			return time;
			}
		catch(ParseException ee) {}
		return -1L;
   }
   /**
    * Uses the localized labels; a -1 result from the parse is shown as "n/a".
    */
   static public String getFormattedDuration(String start, String end)
   {
   	long time = getDurationMilliSeconds(start,end);
   	if (time==-1) return "n/a";
   	return getFormattedDuration(time);
   }
   
   /**
    * Same as above but with fixed English labels.
    */
   static public String getFormattedDurationNoLang(String start, String end)
   {
   	long time = getDurationMilliSeconds(start,end);
   	if (time==-1) return "n/a";
   	return getFormattedDurationNoLang(time);
   }
   
   /**
    * 
    * @param  A Duration time string in the form hh.mm.ss.uuuuuu
    * @return A formatted duration string in the user's local language
    * @see getFormattedDuration(long)
    */
   static public String getFormattedDuration(String duration)
   {
      // The separator is quoted because split takes a regular expression, where an unquoted dot
      // matches every character; input with fewer than four parts throws
      // ArrayIndexOutOfBoundsException.
      String[] parts = duration.split(Pattern.quote("."));

      long diffHours   = AgentCommunication.parseLong(parts[0]);
      long diffMinutes = AgentCommunication.parseLong(parts[1]);
      long diffSeconds = AgentCommunication.parseLong(parts[2]);
      long diffMicros  = AgentCommunication.parseLong(parts[3]);

      diffSeconds += (diffMicros+500000)/1000000; // round to nearest second
      
      long time = diffHours*60*60*1000;
      time += diffMinutes*60*1000;
      time += diffSeconds*1000;
      time += (diffMicros+500)/1000 - (diffMicros+500000)/1000000*1000; // rounded second already counted above
      return getFormattedDuration(time);
   }
 
   
   /**
    * 
    * @param  A timestamp in ISO format (YYYY-MM-DD-hh.mm.ss.ffffff)
    * @return A formatted timestamp using the date format of the user's language
    */
   static public String getFormattedTimestamp(String IsoTST)
   {
      // Null, empty and the zero sentinel all display as the localized "Never".
      if (IsoTST == null || IsoTST.isEmpty() || IsoTST.equals("0000-00-00-00.00.00.000000")) return Dashboard.getEnvironment().Lang.GetText("Never");
   	  try 
      {
         SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
         // Only the leading yyyy-MM-dd is parsed, because parse stops once the pattern is
         // satisfied and ignores the rest of the string.
         Date date = format.parse(IsoTST);  
         // Characters 11 to 18 are hh.mm.ss; German output replaces the dots with colons.
         String time = IsoTST.substring(11,19);
    	 if (Dashboard.getEnvironment().szLanguage.equals("german")) time = time.replace(".",":");
        // The display pattern comes from the language text "DateFormat", so the date layout
        // follows the user's language.
        format = new SimpleDateFormat(Dashboard.getEnvironment().Lang.GetText("DateFormat"));
        return format.format(date)+" "+time;
      }
      catch(ParseException ee) {}
      return "N/A";
   }

   /** Takes milliseconds and returns a formatted timestring (in user's language) for timetext in tables
    * 
    * Examples:
    * <br> 43 days, 14 hours, 2 minutes, 6 seconds <-- ( more than a day )
    * <br> 2 hours, 33 minutes, 49 seconds <-- ( more than an hour and up to a day )
    * 
    * <i>Special handling of < 1 second (less than a full second but still millisecond other than 0)<br>
    *    and none (0 milliseconds).</i>
    * 
    * @param  a time in milliseconds, 86400000 milliseconds = 1 day
    *
    */
   static public String getFormattedDuration(long time)
   {
   	  // handle only positive values here
   	  boolean isNegative = time < 0;
   	  // Records whether the seconds count was produced by rounding up, which decides below between
   	  // "1 second" and "< 1 second".
   	  boolean roundedupseconds = false;
   	  time = Math.abs(time);

      // Example: 59600 ms gives 600 ms and 59 seconds; rounding makes 60, so seconds reset to 0
      // and time grows to 60100, which makes the minutes below equal 1 and yields "1 minute, 0
      // seconds".
      long diffMillis  = time%1000;
      long diffSeconds = time/1000%60;

      if (diffMillis >= 500) // round to nearest second
      {
         diffSeconds += 1; 
         roundedupseconds = true;
         // special case where rounding up `seconds` will carry over into `minutes`
         if (diffSeconds == 60)
         {
         	diffSeconds = 0;
         	time += 500; // push time into the next minute so the carry shows in minutes/hours/days
         }
      }

      // Adding 500 is enough for the carry because diffMillis is at least 500 here, so time
      // crosses the next whole minute.
      long diffMinutes = time/(60*1000)%60;
      long diffHours   = time/(60*60*1000)%24;
      long diffDays    = time/(24*60*60*1000);
      
      String duration;
      // The largest non-zero unit decides how many parts are printed, and every smaller unit is
      // then shown even when zero; days are not wrapped, so 43 days stay 43.
      if (diffDays > 0) // day
      {
      	duration = String.format(
      		"%d %s, %d %s, %d %s, %d %s", 
      		diffDays,    diffDays == 1 ? Dashboard.getEnvironment().Lang.GetText("day") : Dashboard.getEnvironment().Lang.GetText("days"), 
      		diffHours,   diffHours == 1 ? Dashboard.getEnvironment().Lang.GetText("hour") : Dashboard.getEnvironment().Lang.GetText("hours"), 
      		diffMinutes, diffMinutes == 1 ? Dashboard.getEnvironment().Lang.GetText("minute") : Dashboard.getEnvironment().Lang.GetText("minutes"),
      		diffSeconds,  diffSeconds == 1 ? Dashboard.getEnvironment().Lang.GetText("second") : Dashboard.getEnvironment().Lang.GetText("seconds"));
      }
      else if (diffHours > 0) // hour 
      {
         duration = String.format("%d %s, %d %s, %d %s", 
      		diffHours,   diffHours == 1 ? Dashboard.getEnvironment().Lang.GetText("hour") : Dashboard.getEnvironment().Lang.GetText("hours"), 
      		diffMinutes, diffMinutes == 1 ? Dashboard.getEnvironment().Lang.GetText("minute") : Dashboard.getEnvironment().Lang.GetText("minutes"),
      		diffSeconds,  diffSeconds == 1 ? Dashboard.getEnvironment().Lang.GetText("second") : Dashboard.getEnvironment().Lang.GetText("seconds"));
      }
      else if (diffMinutes > 0) // minute
      {         
      	duration = String.format("%d %s, %d %s", 
      		diffMinutes, diffMinutes == 1 ? Dashboard.getEnvironment().Lang.GetText("minute") : Dashboard.getEnvironment().Lang.GetText("minutes"),
      		diffSeconds,  diffSeconds == 1 ? Dashboard.getEnvironment().Lang.GetText("second") : Dashboard.getEnvironment().Lang.GetText("seconds"));
      }
      else if (diffSeconds > 1 && roundedupseconds || diffSeconds > 0 && !roundedupseconds) // second
      {         
      	duration = String.format("%d %s",diffSeconds, diffSeconds == 1 ? Dashboard.getEnvironment().Lang.GetText("second") : Dashboard.getEnvironment().Lang.GetText("seconds"));
      }
      else // no full secondes or minutes, milliseconds mattering
      {            	
        if (diffMillis != 0) duration = Dashboard.getEnvironment().Lang.GetText("< 1 second"); // duration under a second but still millisecond not 0
        else duration = Dashboard.getEnvironment().Lang.GetText("none"); // duration none under a second and milliseconds also 0 -> none
      }
      
      // The sign was removed at the start so all unit arithmetic works on positive values; it is
      // restored only as a text prefix.
      if (isNegative) duration =  "-" + duration;
      return duration;
   }
   /**
    * Same unit selection and rounding as the localized version, but with fixed English labels, so
    * no language environment is needed.
    */
   static public String getFormattedDurationNoLang(long time)
   {
   	  // handle only positive values here
   	  boolean isNegative = time < 0;
   	  boolean roundedupseconds = false;
   	  time = Math.abs(time);

      long diffMillis  = time%1000;
      long diffSeconds = time/1000%60;

      if (diffMillis >= 500) // round to nearest second
      {
         diffSeconds += 1; 
         roundedupseconds = true;
      }

      long diffMinutes = time/(60*1000)%60;
      long diffHours   = time/(60*60*1000)%24;
      long diffDays    = time/(24*60*60*1000);
      
      String duration;
      if (diffDays > 0) // day
      {
      	duration = String.format(
      		"%d %s, %d %s, %d %s, %d %s", 
      		diffDays,    diffDays == 1 ? "day" : "days", 
      		diffHours,   diffHours == 1 ? "hour" : "hours", 
      		diffMinutes, diffMinutes == 1 ? "minute" : "minutes",
      		diffSeconds,  diffSeconds == 1 ? "second" : "seconds");
      }
      else if (diffHours > 0) // hour 
      {
         duration = String.format("%d %s, %d %s, %d %s", 
          		diffHours,   diffHours == 1 ? "hour" : "hours", 
          		diffMinutes, diffMinutes == 1 ? "minute" : "minutes",
          		diffSeconds,  diffSeconds == 1 ? "second" : "seconds");
      }
      else if (diffMinutes > 0) // minute
      {         
      	duration = String.format("%d %s, %d %s", 
      		diffMinutes, diffMinutes == 1 ? "minute" : "minutes",
      		diffSeconds,  diffSeconds == 1 ? "second" : "seconds");
      }
      else if (diffSeconds > 1 && roundedupseconds || diffSeconds > 0 && !roundedupseconds) // second
      {         
      	duration = String.format("%d %s",diffSeconds, diffSeconds == 1 ? "second" : "seconds");
      }
      else // no full secondes or minutes, milliseconds mattering
      {            	
        if (diffMillis != 0L) duration = "< 1 second"; // duration under a second but still millisecond not 0
        else duration = "none"; // duration none under a second and milliseconds also 0 -> none
      }
      
      if (isNegative) duration =  "-" + duration;
      return duration;
   }
   
   /**
    * Calculate total milliseconds of DurationString
    * @param  Duration Time string in the form hh.mm.ss.uuuuuu
    * @return milliseconds of DurationString
    */
   static public long getDurationMillis(String duration)
   {
      // Hours, minutes and seconds are exact while microseconds are rounded to the nearest
      // millisecond, e.g. "00.01.30.250400" gives 60000 + 30000 + 250 = 90250 ms; malformed input
      // fails as in getFormattedDuration(String).
      String[] parts = duration.split(Pattern.quote("."));

      long diffHours   = AgentCommunication.parseLong(parts[0]);
      long diffMinutes = AgentCommunication.parseLong(parts[1]);
      long diffSeconds = AgentCommunication.parseLong(parts[2]);
      long diffMicros  = AgentCommunication.parseLong(parts[3]);

      long time = diffHours*60*60*1000;
      time += diffMinutes*60*1000;
      time += diffSeconds*1000;
      time += (diffMicros+500)/1000;
      return time;
   }
   /**
    * Compares each end with the Dashboard defaults and mentions only ends that differ: both differ
    * gives "valid from ... until ...", one differing gives just that end, neither gives an empty
    * string.
    */
   static public String getFormattedValidity(String szFrom, String szUntil)
   {
   	String result = "";
    if (!szFrom.equals(Dashboard.ValidFrom)&&!szUntil.equals(Dashboard.ValidUntil)) {
   	    result += " ("+Dashboard.getEnvironment().Lang.GetText("valid from")+" "+szFrom.substring(0, 10);
        // The time part (hh.mm.ss with dots) is shown only when the start is not at the very start
        // of its day; the end likewise hides it when it is at 23.59.59.999999, the last
        // microsecond of the day.
        if (!szFrom.endsWith("00.00.00.000000")) result += ", "+szFrom.substring(11,19);
   	    result += ", "+Dashboard.getEnvironment().Lang.GetText("until")+" "+ szUntil.substring(0, 10);
        if (!szUntil.endsWith("23.59.59.999999")) result += ", "+szUntil.substring(11,19);
        result += ")";
        return result;
   	}
   	if (!szFrom.equals(Dashboard.ValidFrom)) {
   		result += " ("+Dashboard.getEnvironment().Lang.GetText("valid from")+" "+szFrom.substring(0, 10);
        if (!szFrom.endsWith("00.00.00.000000")) result += ", "+szFrom.substring(11,19);
        result += ")";
        return result;  		
   	}
   	if (!szUntil.equals(Dashboard.ValidUntil)) {
   		result += " ("+Dashboard.getEnvironment().Lang.GetText("valid until")+" "+ szUntil.substring(0, 10);
        if (!szUntil.endsWith("23.59.59.999999")) result += ", "+szUntil.substring(11,19);
        result += ")";
   	    return result;
   	}
   	return result;
   }
   /**
    * Unlike getFormattedValidity, both ends are always printed with English labels, whether or not
    * they match the defaults; the same start-of-day and end-of-day rules decide whether the time
    * part appears.
    */
   static public String getFormattedValidityNoLang(String szFrom, String szUntil)
   {
   	String result = "";
   	result += " (valid from"+" "+szFrom.substring(0, 10);
    if (!szFrom.endsWith("00.00.00.000000")) result += ", "+szFrom.substring(11,19);
    result += ", until "+ szUntil.substring(0, 10);
      if (!szUntil.endsWith("23.59.59.999999")) result += ", "+szUntil.substring(11,19);
      result += ")";
      return result;
   }
}

/*
 * Builds a compact local-time timestamp, year then two-digit month, day, 24-hour hour, minute and
 * second, so that string order matches time order; appendStartingZero pads each field below 10.
 */
package Build390.Internal.installer.general;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 *  Helper utility routines
 *
 *  e.g. getTimeStamp() returns lexically sortable timestamp
 *
 */
public class Utilities
{
	/**
	 * Returns a formatted time stamp in the format YYYYMMDDHHMMSS
	 */
	public static String getTimeStamp() 
	{
		String		timestamp;
		int 		hour;

		GregorianCalendar calendar = new GregorianCalendar();
		
		timestamp = Integer.toString(calendar.get(Calendar.YEAR)) ;
		timestamp += appendStartingZero(calendar.get(Calendar.MONTH) + 1);
		timestamp += appendStartingZero(calendar.get(Calendar.DAY_OF_MONTH));

		hour = calendar.get(Calendar.HOUR);
		
		// adjust hour & AM/PM
		switch(calendar.get(Calendar.AM_PM))  
		{
		// Calendar.HOUR runs 0 to 11, so AM hours are padded and PM hours get 12 added; for
		// example 3 PM gives HOUR 3, written as "15".
		case Calendar.AM:
			timestamp += appendStartingZero(hour);
			break;
		case Calendar.PM:
			timestamp += Integer.toString(hour+12);
			break;
		}

		timestamp += appendStartingZero(calendar.get(Calendar.MINUTE));
		timestamp += appendStartingZero(calendar.get(Calendar.SECOND));
		return timestamp;
	}
	
	/**
	 * Values 0 to 9 get a leading zero; for example 7 becomes "07" and 12 stays "12".
	 */
	private static String appendStartingZero(int iValue)
	{
		String sValue;
		if (iValue < 10)
		{
			sValue = new StringBuffer().append("0").append(Integer.toString(iValue)).toString();
		}
		else
		{
			sValue = Integer.toString(iValue);
		}
		return sValue;
	}
}

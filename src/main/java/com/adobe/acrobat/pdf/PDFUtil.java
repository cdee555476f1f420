/*
 * Parses PDF date strings of the form "D:" plus digit fields into a Calendar. An optional zone
 * suffix is split off first and turned into a raw offset by getZoneAsInt.
 */
package com.adobe.acrobat.pdf;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class PDFUtil {

	private PDFUtil() {}
    
	public static Calendar parseDate(String strDate) {
	    // Strings without the "D:" prefix return null.
	    if (strDate.startsWith("D:") == false)
            return null;
        Calendar date = Calendar.getInstance(Locale.getDefault());
        
        // The zone starts at the first '+'. If there is none, the first '-' is used, then 'Z'.
        // Everything from that character onward is treated as the zone.
        int offsetpos = strDate.indexOf('+');
        if (offsetpos == -1)
             offsetpos = strDate.indexOf('-');
        if (offsetpos == -1)
             offsetpos = strDate.indexOf('Z');
        if (offsetpos != -1)
        {
                String offsetString = strDate.substring(offsetpos);
                TimeZone timezone = TimeZone.getTimeZone("UTC");
                timezone.setRawOffset(getZoneAsInt(offsetString));
                // The zone is removed so that only the digit fields remain for parsing.
                strDate = strDate.substring(0,offsetpos);
                date.setTimeZone(timezone);
        }

        String sub = strDate.substring(2);
        // Fields missing from a short string take their defaults. With only four year digits, the
        // result is January 1 at 00:00:00.
        int year = getSubstringAsInt(sub, 0,4,0);
        int month_1_index = getSubstringAsInt(sub, 4,2,1);
        int day = getSubstringAsInt(sub, 6,2,1);
        int hourofday = getSubstringAsInt(sub, 8,2,0);
        int minute = getSubstringAsInt(sub, 10,2,0);
        int second = getSubstringAsInt(sub, 12,2,0);
        
        // Calendar months count from zero.
        date.set(year,month_1_index-1,day,hourofday,minute,second);
        // Clears the milliseconds left over from the current time set by getInstance.
        date.set(Calendar.MILLISECOND, 0);
        return date;
	}

    private static int getSubstringAsInt (String string, int start, int len, int defaultval)
    {
        try
        {
            // A field past the end of the string or containing non-digits falls back to
            // defaultval.
            int end = start+len;
            String substring = string.substring (start, end);
            int integer = Integer.parseInt (substring, 10); //start off with decimal
            return integer;
        }
        catch (Exception ex)
        {
            return defaultval;
        }
    }
	private static int getZoneAsInt (String s)
    {
        char plusminus=s.charAt(0);

        int offset_hours=0;
        int offset_mins=0;

        String pmo = s.substring (1);
        // Hours are the text before the first apostrophe. Minutes are the text between the first
        // and last apostrophes. For "+05'30'" this gives 5 and 30. A lone "Z" has no apostrophes
        // and gives offset 0.
        int hour_marker = pmo.indexOf ("'");
        int min_marker = pmo.lastIndexOf ("'");
        if (hour_marker!=-1)
        {
            try
            {
                String hours=pmo.substring(0,hour_marker);
                offset_hours = Integer.parseInt(hours, 10);
            } catch (Exception ex) {}
        }

        if (hour_marker!=-1 && min_marker!=-1)
        {
            try
            {
                String mins=pmo.substring(hour_marker+1,min_marker);
                offset_mins = Integer.parseInt (mins, 10);
                } catch (Exception ex){}
            }
            // Converts to milliseconds: "+05'30'" becomes 19800000. Only a leading '-' makes the
            // offset negative.
            int offset = offset_hours*60*60 + offset_mins*60;
            offset *= 1000; // change to milisecs
            if (plusminus=='-')
                offset = offset*-1;
            return offset;
    }

}

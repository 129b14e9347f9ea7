// Stand-in for the GooLink SDK's DateUtil: date text helpers (getDateFromString really parses).
package glnk.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateUtil {
    private DateUtil() {
    }

    /** Now as "yyyy-MM-dd HH:mm:ss". */
    public static String getDateOfString() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /** Parses text with a SimpleDateFormat pattern; null if it does not match. */
    public static Date getDateFromString(String text, String pattern) {
        if (text == null || pattern == null) return null;
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }
}

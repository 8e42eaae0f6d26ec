package obvatia.util;

import java.sql.Date;
import java.text.SimpleDateFormat;

/**
 * Date helpers.
 */
public class ABSUtil {
    /** The date that means "no end". */
    private static final Date ABS_MAX_DATE = Date.valueOf("9999-12-31");

    public static String getDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }

    public static Date getABSMaxDate() {
        return ABS_MAX_DATE;
    }

    /** Compares the two dates by day: negative, 0 or positive. */
    public static int compareSQLDates(Date first, Date second) {
        return first.toString().compareTo(second.toString());
    }
}

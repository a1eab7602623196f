/*
 * Static, stateless helpers that turn raw values into display text and handle small view chores.
 * They build ISO-style timestamps with a colon in the offset, convert dp to pixels, format m:ss or
 * h:mm:ss durations, print one-decimal ratings and view counts, give relative published times, and
 * hide the soft keyboard. No method depends on another having been called first.
 */
package com.drarivo.hottubevideo.sv;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.inputmethod.InputMethodManager;

import com.drarivo.hottubevideo.model.Video;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class CommonUtils {

    public static final String FACEBBOOK_PACKAGE = "com.facebook.katana";
    public static final String TWITTER_PACKAGE = "com.twitter.android";

    /**
     * Returns null for a null date. Otherwise it formats in the device's default zone and rewrites
     * the offset from the Z pattern, such as +0700, into +07:00 by splitting after the sign and
     * hour digits.
     */
    public static String convertDateToString(Date dateTime) {
        if (dateTime == null) {
            return null;
        } else {
            // Get the format for the current Locale and TimeZone

            String FORMAT_DATE_ISO = "yyyy-MM-dd'T'HH:mm:ss";

            String FORMAT_DATE_TIMEZONE = "Z";

            // Creates new formatters on each call, since SimpleDateFormat instances are not
            // thread-safe and each one holds the zone set below.
            SimpleDateFormat isoDate = new SimpleDateFormat(FORMAT_DATE_ISO);
            SimpleDateFormat timezoneFormat = new SimpleDateFormat(FORMAT_DATE_TIMEZONE);

            isoDate.setTimeZone(TimeZone.getDefault());
            timezoneFormat.setTimeZone(TimeZone.getDefault());

            String tzone = timezoneFormat.format(dateTime);
            String dateISO = isoDate.format(dateTime)
                    + tzone.substring(0, 3) + ":"
                    + tzone.substring(3);

            return dateISO;

        }

    }

    /**
     * Converts dp to pixels using the screen density; for example, 16 dp at density 2.0 gives
     * 32.0.
     */
    public static float getPixel(Context context, int dp) {
        Resources r = context.getResources();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, r.getDisplayMetrics());
    }

    /**
     * For example, 45 gives 0:45, 125 gives 2:05, and 3725 (62 minutes) gives 1:02:05; minutes are
     * zero-padded only once hours are shown.
     */
    public static String calculateDuration(long seconds) {
        DecimalFormat secondsFormat = new DecimalFormat("00");
        String _time;
        if (seconds < 60) {
            _time = "0:" + secondsFormat.format(seconds);
        } else {
            int _sec = (int) (seconds % 60);
            int _min = (int) (seconds / 60);

            if (_min < 60) {
                _time = _min + ":" + secondsFormat.format(_sec);
            } else {
                int _hour = _min / 60;
                _min = _min % 60;
                _time = _hour + ":" + secondsFormat.format(_min)
                        + ":" + secondsFormat.format(_sec);
            }
        }
        return _time;

    }

    /**
     * Produces text such as "Rating: 4.5 - 1.2K views" from the video's rating and view count.
     */
    public static String getRating(Video video){
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Rating: ")
                .append(roundingNumber(video.getRating()))
                .append(" - ")
                .append(roundingViews(video.getViewCount()));
        return stringBuilder.toString();
    }
    public static String roundingNumber(double number) {
        // Keeps one decimal with no forced leading digit, so 4.56 gives 4.6 and 0.5 gives .5.
        DecimalFormat df = new DecimalFormat("#.0");
        return df.format(number);

    }

    /**
     * Counts below 1000 are shown exactly. The M form starts only once whole thousands exceed
     * 1000, and the part below a thousand is dropped first: 2,345,678 becomes 2345 / 1000.0 =
     * 2.345, printed as 2.3M views, while 1500 gives 1.5K views.
     */
    public static String roundingViews(long number){
        StringBuilder stringBuilder = new StringBuilder();
        if(number < 1000){
            stringBuilder.append(number).append(" views");
        } else {
            if((number / 1000) > 1000) {
                stringBuilder.append(roundingNumber((number / 1000) / 1000.0)).append("M views");
            } else {
                stringBuilder.append(roundingNumber(number / 1000.0)).append("K views");
            }
        }

        return stringBuilder.toString();
    }

    /**
     * createdAt is epoch milliseconds and must not be null, since it is unboxed. The date makes a
     * string round trip through ProjectDateUtils and is then compared with now. Setting UTC on the
     * calendar leaves getTimeInMillis unchanged, and a minimum resolution of 0 lets the text go
     * down to seconds.
     */
    public static String getPublishedRelativeTime(Long createdAt) {

        final Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("UTC"));

        Date createdDate = new Date(createdAt);
        Date dateFrom = ProjectDateUtils.dateFromUtc(ProjectDateUtils.dateToString(createdDate));

        return DateUtils.getRelativeTimeSpanString(dateFrom.getTime(), c.getTimeInMillis(), 0L).toString();
    }


    /**
     * Any failure is caught and logged instead of thrown, including the case where no view has
     * focus and getCurrentFocus returns null.
     */
    public static void hideKeyboard(Activity activity) {
        try {
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        } catch(Exception ex) {
            LogUtils.errorLog(CommonUtils.class, "can't hide keyboard " + activity + " message: " + ex.getMessage());
        }
    }
}

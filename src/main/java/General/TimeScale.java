package General;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * A point in time: a calendar in UT that also counts in minutes since the
 * epoch.
 */
public class TimeScale extends GregorianCalendar
{
  /**
   * All fields, parsing and formatting use UTC, so the local zone and daylight saving never shift
   * a value.
   */
  private static final TimeZone UT = TimeZone.getTimeZone("UTC");

  /**
   * The current time.
   */
  public TimeScale()
  {
    super(UT);
  }

  /**
   * @param minutes - minutes since the epoch
   */
  public TimeScale(double minutes)
  {
    this();
    setTimeInMinutes(minutes);
  }

  /**
   * @param millis - milliseconds since the epoch
   */
  public TimeScale(long millis)
  {
    this();
    setTimeInMillis(millis);
  }

  /**
   * @param month - 0 for January, as in Calendar
   */
  public TimeScale(int year, int month, int day, int hour, int minute, int second)
  {
    this();
    // clear drops the current time, so the milliseconds are 0 rather than those of the moment of
    // construction.
    clear();
    set(year, month, day, hour, minute, second);
  }

  public double getTimeInMinutes()
  {
    // For example, 90000 ms gives 1.5 minutes.
    return getTimeInMillis() / 60000.0;
  }

  public void setTimeInMinutes(double minutes)
  {
    // This rounds to the nearest millisecond, so 1.5 minutes becomes exactly 90000 ms.
    setTimeInMillis(Math.round(minutes * 60000.0));
  }

  /**
   * Difference this - other in the unit of the calendar field: HOUR_OF_DAY,
   * MINUTE, SECOND, else milliseconds.
   */
  public double diffIn(int field, TimeScale other)
  {
    return (double) (getTimeInMillis() - other.getTimeInMillis()) / unitInMillis(field);
  }

  /**
   * The same as diffIn, counting whole units only (the rest is dropped).
   */
  public long diffWholeIn(int field, TimeScale other)
  {
    // Long division truncates toward zero, so -90 s counted in MINUTE gives -1, not -2.
    return (getTimeInMillis() - other.getTimeInMillis()) / unitInMillis(field);
  }

  /**
   * @param pattern - SimpleDateFormat pattern, for example yyyyMMddHHmmss
   */
  public String toFormatUT(String pattern)
  {
    SimpleDateFormat format = new SimpleDateFormat(pattern);
    format.setTimeZone(UT);
    return format.format(getTime());
  }

  /**
   * @param pattern - SimpleDateFormat pattern, for example yyyyMMddHHmmss
   * @return the time (UT) that the text gives in that pattern, or null when it
   * gives none
   */
  public static TimeScale parseUT(String text, String pattern)
  {
    SimpleDateFormat format = new SimpleDateFormat(pattern);
    format.setTimeZone(UT);
    // Strict parsing makes an out-of-range field, such as month 13, give null instead of rolling
    // over.
    format.setLenient(false);
    try
    {
      return new TimeScale(format.parse(text).getTime());
    }
    catch (ParseException e)
    {
      return null;
    }
  }

  public String toHumanUT()
  {
    return toFormatUT("yyyy-MM-dd HH:mm:ss") + " UT";
  }

  private static long unitInMillis(int field)
  {
    switch (field)
    {
      case Calendar.HOUR_OF_DAY:
        return 3600000L;
      case Calendar.MINUTE:
        return 60000L;
      case Calendar.SECOND:
        return 1000L;
      // Any other field, days included, counts in milliseconds.
      default:
        return 1L;
    }
  }
}

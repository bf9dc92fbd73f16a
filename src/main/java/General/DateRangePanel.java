package General;


import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Start and end of a time range (UT), each in a text field in the pattern
 * yyyy-MM-dd HH:mm.
 */
public class DateRangePanel extends JPanel
{
  private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm";

  private JTextField tfStart = new JTextField(12);
  private JTextField tfEnd = new JTextField(12);

  /**
   * The last valid start and end.
   */
  private TimeScale start;
  private TimeScale end;

  /**
   * @param start - start of the range, null for none yet
   * @param end - end of the range, null for none yet
   */
  public DateRangePanel(TimeScale start, TimeScale end, boolean startEditable, boolean endEditable)
  {
    add(new JLabel("Start"));
    add(tfStart);
    add(new JLabel("End"));
    add(tfEnd);
    tfStart.setEditable(startEditable);
    tfEnd.setEditable(endEditable);
    setStart(start);
    setEnd(end);
  }

  void setStart(TimeScale time)
  {
    start = time;
    // A null time leaves the field empty.
    tfStart.setText(time == null ? "" : time.toFormatUT(TIME_FORMAT));
  }

  void setEnd(TimeScale time)
  {
    end = time;
    tfEnd.setText(time == null ? "" : time.toFormatUT(TIME_FORMAT));
  }

  /**
   * @return the start in the field, or the last valid one when the field holds
   * no time
   */
  TimeScale getStart()
  {
    // A valid typed time is returned but not stored; only setStart changes the last valid start.
    TimeScale time = read(tfStart, start);
    return time == null ? start : time;
  }

  TimeScale getEnd()
  {
    TimeScale time = read(tfEnd, end);
    return time == null ? end : time;
  }

  /**
   * Checks both fields; a field that holds no time is reported and shows the
   * last valid time again.
   * @return true when both hold a time
   */
  boolean checkOK()
  {
    boolean ok = true;
    if (read(tfStart, start) == null)
    {
      Util.showError("start " + tfStart.getText() + " is not a time " + TIME_FORMAT);
      // Puts the text of the last valid start back in the field.
      setStart(start);
      ok = false;
    }
    // Both fields are checked, so an error in each is shown.
    if (read(tfEnd, end) == null)
    {
      Util.showError("end " + tfEnd.getText() + " is not a time " + TIME_FORMAT);
      setEnd(end);
      ok = false;
    }
    return ok;
  }

  /**
   * @return the time in the field, null when it holds none; a field that still
   * shows the last time gives that time to the millisecond
   */
  private static TimeScale read(JTextField field, TimeScale last)
  {
    // A field that still shows the last time returns that time in full. Parsing drops the seconds,
    // since the pattern stops at minutes: a last time of 12:34:56.789 shows as 12:34, and an
    // unchanged field gives back 12:34:56.789, not 12:34:00.
    if (last != null && field.getText().trim().equals(last.toFormatUT(TIME_FORMAT)))
    {
      return (TimeScale) last.clone();
    }
    return TimeScale.parseUT(field.getText().trim(), TIME_FORMAT);
  }
}

package General;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * Holds a DateRangePanel and gives its start and end.
 */
public class DateRangePanelDBtn extends JPanel
{
  private DateRangePanel dateRangePanel;

  /**
   * The given panel fills the center, and every getter and setter goes to it.
   */
  public DateRangePanelDBtn(DateRangePanel dateRangePanel)
  {
    super(new BorderLayout());
    this.dateRangePanel = dateRangePanel;
    add(dateRangePanel, BorderLayout.CENTER);
  }

  public TimeScale getStart()
  {
    return dateRangePanel.getStart();
  }

  /**
   * Sets both the last valid start and the field's text.
   */
  public void setStart(TimeScale start)
  {
    dateRangePanel.setStart(start);
  }

  public TimeScale getEnd()
  {
    return dateRangePanel.getEnd();
  }

  public void setEnd(TimeScale end)
  {
    dateRangePanel.setEnd(end);
  }

  /**
   * @return true when start and end both hold a time
   */
  public boolean checkOK()
  {
    return dateRangePanel.checkOK();
  }
}

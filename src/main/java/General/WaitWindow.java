package General;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.Timer;

/**
 * A small window that tells what a long task is doing: a line of text and a
 * progress bar, which in automatic mode counts down the seconds of a pause.
 */
public class WaitWindow extends JDialog
{
  /**
   * The bar counts in thousandths, so setProgressBarValue(0.5) shows 500 of 1000.
   */
  private static final int BAR_MAX = 1000;

  private JLabel lblText = new JLabel();
  private JProgressBar progressBar = new JProgressBar(0, BAR_MAX);
  private Timer timer;

  public WaitWindow(Frame owner, String text)
  {
    super(owner, "Please wait");
    lblText.setText(text);
    lblText.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    progressBar.setStringPainted(true);
    getContentPane().add(lblText, BorderLayout.NORTH);
    getContentPane().add(progressBar, BorderLayout.SOUTH);
    // The user cannot close it. It goes away only when the code disposes of it.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    pack();
  }

  public void setText(String text)
  {
    lblText.setText(text);
  }

  /**
   * @param value - done part of the task, 0 to 1
   */
  public void setProgressBarValue(double value)
  {
    progressBar.setValue((int) Math.round(value * BAR_MAX));
    // null lets the bar paint its percentage again after a countdown text.
    progressBar.setString(null);
  }

  /**
   * Counts the seconds down on the bar until clearAutomode or the end of the
   * pause.
   */
  public void setAutomode(final int seconds)
  {
    // Any earlier countdown is stopped, so two timers never write to the bar.
    clearAutomode();
    // The product is a long because seconds * 1000 overflows an int past about 24.8 days.
    final long end = System.currentTimeMillis() + seconds * 1000L;
    timer = new Timer(100, new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        long left = Math.max(0, end - System.currentTimeMillis());
        // For example, 10 s with 2500 ms left shows 250 of 1000. seconds must be above 0 for this
        // division.
        progressBar.setValue((int) (left * BAR_MAX / (seconds * 1000L)));
        // This rounds up, so 0.1 s left still reads 1 s, and 0 shows only at the end.
        progressBar.setString((left + 999) / 1000 + " s");
      }
    });
    timer.start();
  }

  public void clearAutomode()
  {
    if (timer != null)
    {
      timer.stop();
      timer = null;
    }
    progressBar.setString(null);
  }

  @Override
  public void dispose()
  {
    // The timer stops before the window goes, so it no longer updates a disposed bar.
    clearAutomode();
    super.dispose();
  }
}

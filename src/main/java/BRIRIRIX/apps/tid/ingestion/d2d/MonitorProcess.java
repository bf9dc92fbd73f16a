/*
 * Background loop that polls the shared control object once a second for the whole life of the
 * program. It detects the start and end of a main run by comparing the working flag and the run
 * counter with what it saw last. It then toggles the Process menu items and, in batch mode, exits
 * the JVM when a run ends. While a run is working, it keeps the log area trimmed and scrolled to
 * the bottom on the Swing event thread.
 */
package BRIRIRIX.apps.tid.ingestion.d2d;

import java.awt.Point;
import java.io.File;

import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;

///////////////////////////////////////////////////////////////////////////////
// Service class to maintain application.
///////////////////////////////////////////////////////////////////////////////

public class MonitorProcess implements Runnable {
  
  private boolean prevMainProcessIsWorking;
  /**
   * Runs seen to end, compared with cp's count so a run that starts and ends between two passes
   * is not missed.
   */
  private int mainProcessRunsSeen;
  
  private MainFrame mainFrame;
  private D2DFill_ControlPar cp;
  
  
  public MonitorProcess(MainFrame mainFrame, D2DFill_ControlPar cp)
  {
    this.cp = cp;
    this.mainFrame = mainFrame;
  } 
    
  
  public void run()
  {
    // Starting from the current flag avoids a false start or end transition on the first pass.
    prevMainProcessIsWorking = cp.mainProcessIsWorking;
    while (true) {
      if (mainProcessRunsSeen != cp.mainProcessRuns) {
        mainProcessRunsSeen = cp.mainProcessRuns;
        // A finished run forces prev to true. If a run started and ended between passes, the flag
        // reads false both times, and this makes the next check see true to false and run the end
        // cleanup.
        prevMainProcessIsWorking = true;
      }
      if (prevMainProcessIsWorking != cp.mainProcessIsWorking) {
        // Called before prev is updated, so prev still tells which edge this is: true means the
        // run just ended.
        setStuffForStartEndMainProcess();
        prevMainProcessIsWorking = cp.mainProcessIsWorking;
        maintainScrollText(true);
      }
      // Keeps scrolling on every pass while a run is working; when idle, only the transition pass
      // scrolls.
      maintainScrollText(prevMainProcessIsWorking);
      
      // A file named "stop" in the working directory requests a stop.
      if (new File("stop").exists()) {
        cp.stopDemandFromUser = true;
      }
      
      try {
        Thread.sleep(1000);
      } catch (InterruptedException e) { }      
    }
  } // run
  
  private void setStuffForStartEndMainProcess()
  {
    if (prevMainProcessIsWorking) {
      finishMainProcessCleanUp();
    } else {
      startMainProcessCleanUp();
    }
  }
  
  
  private void startMainProcessCleanUp()
  {  
    if (!cp.isConsoleMode()) {
      mainFrame.menuItemFill.setEnabled(false);  
      mainFrame.menuItemReplace.setEnabled(false);  
      mainFrame.menuItemPersistentFill.setEnabled(false);  
      mainFrame.menuItemPersistentReplace.setEnabled(false);  
      mainFrame.menuItemExit.setEnabled(false);
      mainFrame.menuItemStop.setEnabled(true);
      repaintMenuItems();

    }
  } 
  
  
  private void finishMainProcessCleanUp()
  {
    if (!cp.isConsoleMode()) {
      mainFrame.menuItemFill.setEnabled(true);  
      mainFrame.menuItemReplace.setEnabled(true);  
      mainFrame.menuItemPersistentFill.setEnabled(true);  
      mainFrame.menuItemPersistentReplace.setEnabled(true);  
      mainFrame.menuItemExit.setEnabled(true);
      mainFrame.menuItemStop.setEnabled(false);
      repaintMenuItems();
    }
    
    // This exit ends the whole program after the first run finishes in batch mode.
    if (cp.isBatchMode()) {
    // exit if ready !    
      System.exit(0);   // only in batch mode
    }    
  }
  

  private void repaintMenuItems()
  {
    if (!cp.isConsoleMode()) {
      mainFrame.menuItemFill.repaint();
      mainFrame.menuItemReplace.repaint();
      mainFrame.menuItemPersistentFill.repaint();
      mainFrame.menuItemPersistentReplace.repaint();
      mainFrame.menuItemStop.repaint();
      mainFrame.menuItemExit.repaint();  
    }
  }
  
  
  private void maintainScrollText(boolean maintainIt)
  {
    if (maintainIt && !cp.isConsoleMode()) {
      SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          scrollText();
        }
      });
    }  
  } // maintainScrollText
  

  private void scrollText()
  {
    synchronized (mainFrame) {
      try {
        int qtyOfLines = mainFrame.taLogOutput.getLineCount();            
        if (qtyOfLines > MainFrame.TA_MAX_NO_OF_LINES) {
          // With 3001 lines, removing the text before line index 2001 leaves the last 1000 lines.
          int lineStartOffset = mainFrame.taLogOutput.getLineStartOffset(2001);  
          mainFrame.taLogOutput.replaceRange("", 0, lineStartOffset);
        }          
      } catch (BadLocationException e) {
        e.printStackTrace();
        System.out.println(e.toString());
      }
    }  // synchronized    
        
    int scrollPaneHeight = mainFrame.spOutput.getHeight();
    // Scrolls to the bottom; clamped at 0 when the text is shorter than the pane.
    int y = Math.max(0, 
            mainFrame.taLogOutput.getHeight() - scrollPaneHeight);
    mainFrame.spOutput.getViewport().setViewPosition(new Point(0, y));
  } // scrollText
  
    
} // MonitorProcess
///////////////////////////////////////////////////////////////////////////////

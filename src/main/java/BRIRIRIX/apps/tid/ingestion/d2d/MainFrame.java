/*
 * Main window of the fill application: a Process menu that starts loads in each LoadMode or stops
 * them, an Options menu for the settings dialogs and saving, and a read-only log area. The
 * constructor registers the window and its text area on the shared control object and starts the
 * MonitorProcess thread. In batch mode it also starts a run at once, in the mode taken from the
 * command line. Each run is a MainProcess on its own thread, and this frame never waits for it.
 * Stop and the start items talk to the run only through fields of the control object, and Exit
 * saves the options before ending the JVM.
 */
package BRIRIRIX.apps.tid.ingestion.d2d;

import General.constants.LoadMode;

import Graph.Draw;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

///////////////////////////////////////////////////////////////////////////////
// Fill D2D database software main frame.
///////////////////////////////////////////////////////////////////////////////

public class MainFrame extends JFrame {
  
  public static final int TA_MIN_NO_OF_LINES = 1000;
  /**
   * Above this many lines MonitorProcess trims the log area.
   */
  public static final int TA_MAX_NO_OF_LINES = 3000;
  
  private D2DFill_ControlPar cp;
  
  private BorderLayout borderLayout1 = new BorderLayout();
  private JMenuBar menuBar = new JMenuBar();
  private JMenu menuProcess = new JMenu();
  /**
   * Public so that MonitorProcess can enable and disable the process items as runs start and end.
   */
  public JMenuItem menuItemFill = new JMenuItem();  
  public JMenuItem menuItemReplace = new JMenuItem();  
  public JMenuItem menuItemPersistentFill = new JMenuItem();
  public JMenuItem menuItemPersistentReplace = new JMenuItem();
  public JMenuItem menuItemStop = new JMenuItem();
  public JMenuItem menuItemExit = new JMenuItem();
  private JMenu menuOptions = new JMenu();
  private JMenuItem menuItemConnectionOptions = new JMenuItem();
  private JMenuItem menuItemLoadOptions = new JMenuItem();
  private JMenuItem menuItemSaveOptions = new JMenuItem();
 
  private BorderLayout borderLayout2 = new BorderLayout();
  private JPanel pnlOutput = new JPanel();  
  public JScrollPane spOutput = new JScrollPane();
  public JTextArea taLogOutput = new JTextArea();
  
  
  public MainFrame(D2DFill_ControlPar cp)
  {
    this.cp = cp;
    init();
    Draw.centerPosition(this);
    
    // Publishing the frame and text area lets other code that holds the control object write to
    // the log area.
    cp.mainFrame = this;
    cp.taLogOutput = taLogOutput;

    // Started before any batch run, so the monitor is already polling when the run begins.
    MonitorProcess monitorProcess = new MonitorProcess(this, cp);    
    new Thread(monitorProcess).start();

    // Batch mode is set only when -m named a known LoadMode.
    if (cp.isBatchMode()) {
      runMainProcess(cp.mode);    
    }

    setTitle(cp.getAppName() + " v" + cp.getAppVersion());
    setVisible(true);
  }
  
  
  private void init()
  {
    setEnabled(true);
    setTitle("Fill D2D Database");
    getContentPane().setLayout(borderLayout1);
    setSize(new Dimension(600, 400));
    
    menuProcess.setText("Process");
    menuItemFill.setText("Fill new data");  
    menuItemFill.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        menuItemFill_actionPerformed(e);
      }
    });

    menuItemReplace.setText("Replace data");  
    menuItemReplace.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        menuItemReplace_actionPerformed(e);
      }
    });

    menuItemPersistentFill.setText("Persistent new data filling");  
    menuItemPersistentFill.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        menuItemPersistentFill_actionPerformed(e);
      }
    });

    menuItemPersistentReplace.setText("Persistent data replacing");  
    menuItemPersistentReplace.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        menuItemPersistentReplace_actionPerformed(e);
      }
    });

    menuItemStop.setText("Stop");  
    menuItemStop.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        menuItemStop_actionPerformed(e);
      }
    });

    // MonitorProcess enables this item once it sees a run working.
    menuItemStop.setEnabled(false);
    
    
    menuItemExit.setText("Exit");  
    menuItemExit.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        menuItemExit_actionPerformed(e);
      }
    });

    menuOptions.setText("Options");
    menuItemConnectionOptions.setText("Connection options...");
    menuItemLoadOptions.setText("Loading options...");
    menuItemSaveOptions.setText("Save all options");
    
    menuItemConnectionOptions.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        menuItemConnectionOptions_actionPerformed(e);
      }
    });

    menuItemLoadOptions.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        menuItemLoadOptions_actionPerformed(e);
      }
    });

    menuItemSaveOptions.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        menuItemSaveOptions_actionPerformed(e);
      }
    });
    
    getContentPane().add(menuBar, BorderLayout.NORTH);

    menuBar.add(menuProcess);
    menuBar.add(menuOptions);
    
    menuProcess.add(menuItemFill);
    menuProcess.add(menuItemReplace);
    menuProcess.add(menuItemPersistentFill);
    menuProcess.add(menuItemPersistentReplace);
    menuProcess.add(menuItemStop);
    menuProcess.add(menuItemExit);
    
    menuOptions.add(menuItemConnectionOptions);
    menuOptions.add(menuItemLoadOptions);
    menuOptions.add(menuItemSaveOptions);
    
    getContentPane().add(pnlOutput, BorderLayout.CENTER);
     
    taLogOutput.setEditable(false);
    spOutput.setAutoscrolls(true);
    spOutput.getViewport().add(taLogOutput, null);
    
    pnlOutput.setLayout(borderLayout2);
    pnlOutput.add(spOutput, BorderLayout.CENTER);
  }

  
  protected void processWindowEvent(WindowEvent e)
  {
    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
      // Closing saves the options and exits, so the superclass call below is not reached for this
      // event.
      menuItemExit_actionPerformed(null);
    }
    super.processWindowEvent(e); 
  }
  
     
  ////////////////////////////////////////////////////
  // Menu actions
  ////////////////////////////////////////////////////


  void runMainProcess(LoadMode mode)
  {
    // The mode is stored before the thread starts, so MainProcess reads the chosen one.
    cp.mode = mode;
    MainProcess mainProcess = new MainProcess(this, cp);        
    new Thread(mainProcess).start();      
  }
  
  
  private void menuItemFill_actionPerformed(ActionEvent e)
  {
    runMainProcess(LoadMode.FILL_NEW_DATA);
  }

  
  private void menuItemReplace_actionPerformed(ActionEvent e)
  {
    runMainProcess(LoadMode.REPLACE_DATA);
  }

  
  private void menuItemPersistentFill_actionPerformed(ActionEvent e)
  {
      runMainProcess(LoadMode.PERSISTENT_FILL_NEW_DATA);
  }

  
  private void menuItemPersistentReplace_actionPerformed(ActionEvent e)
  {
      runMainProcess(LoadMode.PERSISTENT_REPLACE_DATA);
  }


  private void menuItemStop_actionPerformed(ActionEvent e) 
  {  
    // Clearing batch mode keeps MonitorProcess from exiting the JVM when the stopped run ends, so
    // the window stays open.
    cp.setBatchMode(false);
    // The run itself reads this flag; nothing here waits for the run to stop.
    cp.stopDemandFromUser = true;    
    menuItemStop.setEnabled(false);    
  }
  
  
  private void menuItemExit_actionPerformed(ActionEvent e) 
  {
    // Options are saved on every exit, including one from the window close button.
    cp.saveProperties();
    System.exit(0);
  }


  ////////////////////////////      
  // Options menu actions
  ////////////////////////////      
  
  
  private void menuItemConnectionOptions_actionPerformed(ActionEvent e)
  {
    ConnectionOptions co = new ConnectionOptions(this, cp);
    co.setVisible(true);
    co.dispose();
  }

  
  private void menuItemLoadOptions_actionPerformed(ActionEvent e)
  {
    LoadOptions lo = new LoadOptions(this, cp);
    // Blocks here until the modal dialog is hidden, then releases it; a new dialog is built each
    // time.
    lo.setVisible(true);
    lo.dispose();
  }
  

  private void menuItemSaveOptions_actionPerformed(ActionEvent e)
  {
    // Writes the current in-memory settings, including edits made in the dialogs, to the ini file.
    cp.saveProperties();
  }

}
///////////////////////////////////////////////////////////////////////////////

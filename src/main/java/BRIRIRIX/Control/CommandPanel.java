package BRIRIRIX.Control;

import General.EventEnabledPanel;
import General.KeyPressedAware;
import General.Util;

import IxreDor.Comm.Payload;
import IxreDor.Control.GenImposedRestrictions;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Display.FineControls;
import IxreDor.IxreDor_ControlPar;
import IxreDor.IxreDor_Util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

/**
 * This panel contains controls that allow you to send commands to the board. 
 */

public class CommandPanel extends EventEnabledPanel implements KeyPressedAware
{
  // Possible commands to send to board

  private final static int FLUSH_SST = 0; // flush SST queue
  /**
   * These codes are combo box indices, so they must match the positions in commandNames.
   */
  private final static int LOAD_RFL = 1; // load restricted frequency list
  private final static int CLEAN_RFL = 2; // clean restricted frequency list
  private final static int REBOOT = 3; // reboot
  
  // Commands names (should be in ascending order of command
  // numeric codes (same as commands enumeration defined above))

  private final static String[] commandNames =
   {"Flush SST Queue", "Load RFL", "Clean RFL", "Reboot"};

  private IxreDor_ControlPar cp; // Control Parameters

  private Border borderForBar = BorderFactory.createEtchedBorder(EtchedBorder.RAISED, Color.white,
                                 new Color(156, 156, 158));

  private JLabel lblCommand = new JLabel("Command:");
  private FineControls.ComboBox cbCommands = 
	           new FineControls.ComboBox();
  private FineControls.Button btnSend = new FineControls.Button();

  // Constructor. Creates and sets up panel 
  // @param cp - Control Parameters

  public CommandPanel(IxreDor_ControlPar cp)
  {
    this.cp = cp;
    jbInit();
    this.requestFocus();
  }

  
  @Override
    protected void paintComponent(Graphics g) {
      Util.setQualityRendering(g);
      super.paintComponent(g);
    }

  /*
   * Initializes all visual components of window. Must be called at
   * the end of constructor
   */

  void jbInit()
  {
    Insets btnInsets = new Insets(0, 1, 0, 1);
    int cbHeight = 22;

    cbCommands.setMaximumRowCount(20);
    for (int i = 0; i < commandNames.length; i++) {
      cbCommands.addItem(commandNames[i]);
    }  
    cbCommands.setPreferredSize(new Dimension(180, cbHeight));
    cbCommands.setToolTipText(
                     "Select command to send. You can type first letter of command");

    btnSend.setText("send");
    btnSend.setToolTipText("Send selected command");
    btnSend.setMargin(btnInsets);
    btnSend.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        btnSend_actionPerformed(e);
      }
    });

    this.setBorder(borderForBar);
    this.add(lblCommand);
    this.add(cbCommands);
    this.add(btnSend);
  }

//  Forces input of characters to combo box
  
  @Override
  public void requestFocus() {
    cbCommands.requestFocus();
  }

//  Event handler of command 'btnSend'
//  @param e - action event

  private void btnSend_actionPerformed(ActionEvent e) {
    // The selected index maps directly onto the command codes above.
    int command = cbCommands.getSelectedIndex();
    boolean result;
    Payload[] payloads = null;
    try {
      switch (command) {
        case FLUSH_SST: {
          payloads = new Payload[] {AppSpecificForge.getPayloadFlushSSTQueue()};
          break;
        }
        case LOAD_RFL: {
          // The restrictions are reread before use; if none are available payloads stays null and
          // the command is reported as not legal below.
          cp.readImposedRestrictions();
          GenImposedRestrictions imposedRestrictions = 
                                         cp.getImposedRestrictions();
          if (imposedRestrictions != null) {
            payloads = new Payload[] {AppSpecificForge.getPayloadLoadRestFreqList(imposedRestrictions)};
          }
          break;
        }
        case CLEAN_RFL: {
          payloads = new Payload[] {AppSpecificForge.getPayloadCleanRestFreq()};
          break;
        }
        case REBOOT: {
          // Reboot bypasses the connection and state checks below and returns at once.
          cp.getProc().rebootESC();
          return;
        }
        default: {
          throw new RuntimeException("Command with index, "+command+
                                    ", is unknown");
        }
      }
      if (payloads != null) {
        result = true;
        int state = cp.getESCState();
        // Commands are sent only when connected, not in unattended mode, not while the board boots,
        // and only after the switch to standby succeeds; otherwise nothing is sent and no message
        // is shown.
        if (cp.getCommControl().isConnected() &&
          !cp.getUnattendedModeEnabled() &&
          (state != IxreDor_Util.ESC_STATE_BOOT) &&
          cp.getUtil().sendStateStandby()) {
          for (int i = 0; i < payloads.length; i++) {
            if (!payloads[i].getUrgent()) {
              // Payloads flagged as urgent go to the urgent queue, all others to the normal queue.
              result = cp.getCommControl().post(payloads[i]);
            }
            else {
              result = cp.getCommControl().postUrgent(payloads[i]);
            }
            // A full queue stops the remaining payloads, and the board is then not returned to the
            // diagnostic state.
            if (!result) {
              Util.showError("Framer queue is full!");
              break;
            }
          }
          if (result) {
            cp.getUtil().sendStateDiag();
          }
        }
      }
      else {
        throw new RuntimeException(
                  "Command "+commandNames[command]+
                  " is not legal");
      }
    } catch (InterruptedException ex) {Util.showMsg(ex.toString());}
  }

//  Event handler of key typed events
//  @param e - key event
  
  @Override
  public void keyTyped(KeyEvent e) {
 
  }

//  Event handler of key pressed events
//  @param e - key event

  @Override
public void keyPressed(KeyEvent e) {

  }

  @Override
  public void keyReleased(KeyEvent e) {
    
  }
   
}

package BRIRIRIX.Control;

import BRIRIRIX.BRIRIRIX_ControlPar;

import General.Util;

import Graph.Draw;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Shows commands that can be sent from ground to the board
 */

public class CommandFrame extends JFrame {
  public static final int MAIN_FRAME_WIDTH_START = 570;
  public static final int MAIN_FRAME_HEIGHT_START = 405;

  protected BRIRIRIX_ControlPar cp;     // Control Parameters

  BorderLayout borderLayout = new BorderLayout();
  FlowLayout flowLayoutCtrl = new FlowLayout();

  CommandPanel commandPanel;

  JPanel controlPanel = new JPanel(flowLayoutCtrl);
  JButton btnClose = new JButton("Close");
  
  private JFrame frame;
  private KeyEventDispatcher keyEventDispatcher;

//  Constructor
//  <BR>Usage:<BR>
//  <CODE> CommandFrame customProcessingFrame = new CommandFrame(cp);</CODE>
//  @param cp - Control Parameters

  public CommandFrame(BRIRIRIX_ControlPar cp) {
    this.cp = cp;
    commandPanel = new CommandPanel(cp);
    // Window events must be enabled so the override below receives WINDOW_CLOSING and can
    // unregister the dispatcher.
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    setTitle("Sending commands... ");
    jbInit();
    pack();
    Draw.centerPosition(this);
    setVisible(true);
    // Registration happens after the frame is shown and frame is assigned, so the dispatcher never
    // sees a null frame.
    init();
  }

  private void init() {
    frame = this;
    KeyboardFocusManager keyboardFocusManager =
            KeyboardFocusManager.getCurrentKeyboardFocusManager();
    keyEventDispatcher = new MyKeyEventDispatcher();
    keyboardFocusManager.addKeyEventDispatcher(keyEventDispatcher);
  }

  
//  Initializes all visual components of frame

  protected void jbInit() {
    this.getContentPane().setLayout(borderLayout);

    // Control Panel
    controlPanel.add(btnClose);
    btnClose.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        CommandFrame.this.btnClose_actionPerformed(e);
      }
    });

    getContentPane().add(commandPanel, BorderLayout.CENTER);
    getContentPane().add(controlPanel, BorderLayout.SOUTH);
    addKeyListener(
      new KeyAdapter() {
        @Override
        public void keyTyped(KeyEvent e) {
          CommandFrame.this.keyTyped(e);
        }

        @Override
        public void keyPressed(KeyEvent e) {
          CommandFrame.this.keyPressed(e);
        }
      }
    );
  }

//  Removes the key event dispatcher when the window is closing
//  @param e - window event
  @Override
   protected void processWindowEvent(WindowEvent e) {
    if(e.getID() == WindowEvent.WINDOW_CLOSING) {
      // The dispatcher is global to the focus manager; without removing it here it would outlive
      // the window and keep a reference to it.
      KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(keyEventDispatcher);
    }
    super.processWindowEvent(e);
  }

//  Event handler of command 'btnClose'
//  @param e - action event

  void btnClose_actionPerformed(ActionEvent e) {
    // No window closing event comes with dispose, so the dispatcher is removed here too.
    KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(keyEventDispatcher);
    dispose();
  }

//  Event handler of key typed events
//  @param e - key event

  void keyTyped(KeyEvent e) {
    commandPanel.keyTyped(e);
  }

//  Event handler of key pressed events
//  @param e - key event

  void keyPressed(KeyEvent e) {
    // Alt+F4 closes only when Alt is the sole modifier, because the modifiers are compared for
    // exact equality.
    if (e.getKeyCode() == KeyEvent.VK_F4 &&
        e.getModifiers() == InputEvent.ALT_MASK) {
      btnClose_actionPerformed(null);
    }
    else {
      commandPanel.keyPressed(e);
    }
  }
  
  private class MyKeyEventDispatcher implements KeyEventDispatcher
  {
   @Override
   public boolean dispatchKeyEvent(KeyEvent e){
    // Hot keys are handled only while this frame is active; otherwise false lets normal dispatch
    // proceed.
    if (frame.isActive()) {
      return Util.dispatchHotKeyEvent(e, 
               KeyboardFocusManager.getCurrentKeyboardFocusManager(), frame);
    } else {
     return false;
    }
    }
  }
  
}

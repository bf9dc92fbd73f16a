/*
 * Modal dialog that lets the user edit two loading settings on the shared control object: the data
 * input directory and whether subdirectories are scanned. The fields are filled from the control
 * object when the dialog is built and again each time it is shown. They are written back only by
 * the Set options button, while Cancel just hides the dialog. Because the dialog is modal,
 * setVisible(true) blocks the caller until one of the buttons hides it. Changes live only in
 * memory until the main frame saves the properties.
 */
package BRIRIRIX.apps.tid.ingestion.d2d;

import Graph.Draw;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;

///////////////////////////////////////////////////////////////////////////////
// Various options for D2DFill application
///////////////////////////////////////////////////////////////////////////////


public class LoadOptions extends JDialog {

  private D2DFill_ControlPar cp;
  private Border insetBorder = BorderFactory.createLineBorder(new Color(204, 204, 204),4);
  
  private BorderLayout borderLayout1 = new BorderLayout();

  private JPanel pnlOptions = new JPanel();
  private JLabel lblDataInputDir = new JLabel();
  private JTextField tfDataInputDir = new JTextField();
  private JCheckBox ckbUseDirRecursively = new JCheckBox();
  
  /**
   * Three rows and one column: label, text field and checkbox stacked in that order.
   */
  private GridLayout gridLayoutOptions = new GridLayout(3,1);
  private JPanel pnlButtons = new JPanel();
  private JButton btnSetOptions = new JButton();
  private JButton btnCancel = new JButton();


  public LoadOptions(Frame frame, D2DFill_ControlPar cp)
  {
    // The true argument makes the dialog modal.
    super(frame, "Loading options", true);
    this.cp = cp;
    // Fields are loaded before init and pack, so the preferred size reflects the current path
    // text.
    loadFields();
    init();
    pack();
    Draw.centerPosition(this, frame);
  }

  private void init()
  {
    lblDataInputDir.setText("Data input directory:");
    ckbUseDirRecursively.setText("scan subdirectories recursively");
    
    pnlOptions.setLayout(gridLayoutOptions);
    pnlOptions.setBorder(insetBorder);
    
    pnlOptions.add(lblDataInputDir);
    pnlOptions.add(tfDataInputDir);
    pnlOptions.add(ckbUseDirRecursively);
    

    btnSetOptions.setText("Set options");
    btnSetOptions.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        btnSetOptions_actionPerformed(e);
      }
    });
    
    btnCancel.setText("Cancel");
    btnCancel.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        btnCancel_actionPerformed(e);
      }
    });
    
    pnlButtons.add(btnSetOptions);
    pnlButtons.add(btnCancel);
    
    getContentPane().setLayout(borderLayout1);
    getContentPane().add(pnlOptions, BorderLayout.NORTH);
    getContentPane().add(pnlButtons, BorderLayout.SOUTH);
  }

  
  public void setVisible(boolean visible)
  {
    // Reloading on each show discards any edits left over from an earlier cancelled showing.
    if (visible) {
      loadFields();  
    }
    super.setVisible(visible);
  }
  
  
  private void loadFields()
  {
    tfDataInputDir.setText(cp.dataInputDir);      
    ckbUseDirRecursively.setSelected(cp.useDirRecursively);
  }


  private void saveFields()
  {
    // The text is stored as typed, including an empty string.
    cp.dataInputDir = tfDataInputDir.getText();
    cp.useDirRecursively = ckbUseDirRecursively.isSelected();
  }
     
  
  private void btnCancel_actionPerformed(ActionEvent e)
  {
    setVisible(false);
  }


  private void btnSetOptions_actionPerformed(ActionEvent e)
  {
    saveFields();
    setVisible(false);
  }

}
///////////////////////////////////////////////////////////////////////////////

/*
 * Modal dialog over the connection fields of the D2DFill control parameters. Each time it is
 * shown, it copies databaseURL, user, password and savePassword from cp into its fields. Only Set
 * options copies the edited fields back into cp before hiding; Cancel just hides, so cp changes
 * only through saveFields. A caller of setVisible(true) therefore finds cp either unchanged or
 * holding the new values once the call returns.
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
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.Border;

///////////////////////////////////////////////////////////////////////////////
// Database connection options for D2DFill application
///////////////////////////////////////////////////////////////////////////////


public class ConnectionOptions extends JDialog {

  private D2DFill_ControlPar cp;
  private Border insetBorder = BorderFactory.createLineBorder(new Color(204, 204, 204),4);
  
  private BorderLayout borderLayout1 = new BorderLayout();

  private JPanel pnlOptions = new JPanel();
  private JLabel lblDatabaseURL = new JLabel();
  private JTextField tfDatabaseURL = new JTextField(40);
  private JLabel lblUser = new JLabel();
  private JTextField tfUser = new JTextField();
  private JLabel lblPassword = new JLabel();
  private JPasswordField pfPassword = new JPasswordField();
  private JCheckBox ckbSavePassword = new JCheckBox();
  
  /**
   * Seven rows in one column, one for each component added to pnlOptions in init, in the order
   * they are added.
   */
  private GridLayout gridLayoutOptions = new GridLayout(7,1);
  private JPanel pnlButtons = new JPanel();
  private JButton btnSetOptions = new JButton();
  private JButton btnCancel = new JButton();


  /**
   * Modal dialog editing the database URL, user, password and whether the password is saved.
   */
  public ConnectionOptions(Frame frame, D2DFill_ControlPar cp)
  {
    // The dialog is modal, so setVisible(true) blocks its caller until the dialog is hidden again.
    super(frame, "Connection options", true);
    this.cp = cp;
    // The fields are filled before layout and pack, so the packed size already takes their text
    // into account.
    loadFields();
    init();
    pack();
    Draw.centerPosition(this, frame);
  }

  private void init()
  {
    lblDatabaseURL.setText("Database URL:");
    lblUser.setText("User:");
    lblPassword.setText("Password:");
    ckbSavePassword.setText("save password");
    
    pnlOptions.setLayout(gridLayoutOptions);
    pnlOptions.setBorder(insetBorder);
    
    pnlOptions.add(lblDatabaseURL);
    pnlOptions.add(tfDatabaseURL);
    pnlOptions.add(lblUser);
    pnlOptions.add(tfUser);
    pnlOptions.add(lblPassword);
    pnlOptions.add(pfPassword);
    pnlOptions.add(ckbSavePassword);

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

  
  /**
   * Reloading on every showing discards edits left in the fields by an earlier Cancel, so the
   * dialog always starts from cp's current values.
   */
  public void setVisible(boolean visible)
  {
    if (visible) {
      loadFields();  
    }
    // For a modal dialog this call blocks, which is why the fields must be loaded before it.
    super.setVisible(visible);
  }
  
  
  private void loadFields()
  {
    tfDatabaseURL.setText(cp.databaseURL);
    tfUser.setText(cp.user);
    pfPassword.setText(cp.password);
    ckbSavePassword.setSelected(cp.savePassword);
  }


  /**
   * Writes to cp only on "Set options"; Cancel leaves cp unchanged.
   */
  private void saveFields()
  {
    // URL and user are trimmed, so leading or trailing blanks typed in the dialog never reach cp.
    cp.databaseURL = tfDatabaseURL.getText().trim();
    cp.user = tfUser.getText().trim();
    // The password is kept exactly as typed, without trimming, and is copied out of the password
    // field's char array into a String.
    cp.password = new String(pfPassword.getPassword());
    cp.savePassword = ckbSavePassword.isSelected();
  }
     
  
  private void btnCancel_actionPerformed(ActionEvent e)
  {
    setVisible(false);
  }


  private void btnSetOptions_actionPerformed(ActionEvent e)
  {
    // cp is written before the dialog hides, so it already holds the new values when the blocked
    // setVisible(true) caller resumes.
    saveFields();
    setVisible(false);
  }

}
///////////////////////////////////////////////////////////////////////////////

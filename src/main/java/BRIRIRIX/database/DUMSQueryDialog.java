/*
 * Adds two optional query filters, transmitter mode and transmitter station, to the base query
 * dialog. Each filter is an Any checkbox beside a combo box that is shown only while Any is
 * cleared. The chosen values live in fields, not in the widgets. Properties load and save the
 * fields, setVisible(true) refills both combo boxes and pushes the stored values back into them,
 * and the listeners copy the user's choices back into the fields. buildQuery then copies the
 * fields into the DUMSQueryFilter supplied by createEmptyUMSQueryFilter, but only for a filter
 * whose Any is cleared and whose value is set.
 */
package BRIRIRIX.database;

import BRIRIRIX.constants.TxMode;

import General.ApplicationProperties;
import General.Util;

import IxreDor.database.UMSConnect;
import IxreDor.database.UMSQueryDialog;

import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

public class DUMSQueryDialog extends UMSQueryDialog
{
   /**
    * When true the tx mode filter is off; kept equal to ckbAnyTxMode by its listener.
    */
   private boolean anyTxMode = true;
   /**
    * Id of the chosen TxMode, with 0 meaning none chosen; stored under the TxMode key.
    */
   private int txMode;
   private String txModeName = "";
   private boolean anyTxStation = true;
   /**
    * Unique station code chosen in cbTxStation, with an empty string meaning none; stored under
    * the TxStationUrsiCode key.
    */
   private String txStationUrsiCode = "";
   private JPanel pnlTxMode;
   private JCheckBox ckbAnyTxMode;
   private JLabel lblAnyTxMode;
   private JLabel lblTxMode;
   private JComboBox<String> cbTxMode;
   private JPanel pnlTxStation;
   private JCheckBox ckbAnyTxStation;
   private JLabel lblAnyTxStation;
   private JLabel lblTxStation;
   private JComboBox<String> cbTxStation;
   private transient boolean cbTxModeSetup; // set while the combo box is refilled, its events are ignored
   private transient boolean cbTxStationsSetup; // set while the combo box is refilled, its events are ignored

   public DUMSQueryDialog(UMSConnect umsConnect, java.awt.Frame parentFrame, String title)
   {
      super(umsConnect, parentFrame, title);
   } // Constructor()

   /**
    * Runs after the base layout is built, because both new panels go into the inherited
    * pnlOptionsCenter at grid row 4: tx mode in column 0 and tx station in column 1.
    */
   protected void guiInit()
   {
      super.guiInit();

      lblAnyTxMode = new JLabel("Any");
      ckbAnyTxMode = new JCheckBox();
      ckbAnyTxMode.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent ev) { ckbAnyTxMode_actionPerformed(ev); }
      });
      
      lblTxMode = new JLabel("Tx Mode ");
      lblTxMode.setAlignmentY(CENTER_ALIGNMENT);

      cbTxMode = new JComboBox<>();
      // Placeholder only; setVisible(true) removes it and fills in the real mode names.
      cbTxMode.addItem("any tx station");
      cbTxMode.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent ev) { cbTxMode_actionPerformed(ev); }
      });

      pnlTxMode = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
      pnlTxMode.setBackground(RBG_BG_COLOR);
      pnlTxMode.setBorder(new LineBorder(RBG_BRD_COLOR, 1));

      pnlTxMode.add(ckbAnyTxMode);
      pnlTxMode.add(lblAnyTxMode);
      pnlTxMode.add(lblTxMode);
      pnlTxMode.add(cbTxMode);

      lblAnyTxStation = new JLabel("Any");
      ckbAnyTxStation = new JCheckBox();
      ckbAnyTxStation.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent ev) { ckbAnyTxStation_actionPerformed(ev); }
      });

      lblTxStation = new JLabel("Tx Station ");
      lblTxStation.setAlignmentY(CENTER_ALIGNMENT);

      cbTxStation = new JComboBox<>();
      cbTxStation.addItem("any tx station");
      cbTxStation.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent ev) { cbTxStation_actionPerformed(ev); }
      });

      pnlTxStation = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
      pnlTxStation.setBackground(RBG_BG_COLOR);
      pnlTxStation.setBorder(new LineBorder(RBG_BRD_COLOR, 1));

      pnlTxStation.add(ckbAnyTxStation);
      pnlTxStation.add(lblAnyTxStation);
      pnlTxStation.add(lblTxStation);
      pnlTxStation.add(cbTxStation);

      pnlOptionsCenter.add(pnlTxMode,
          new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
          new Insets(5,  5, 5, 10), 0, 0));
      pnlOptionsCenter.add(pnlTxStation,
            new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(5, 10, 5, 10), 0, 0));
} // guiInit()

   /**
    * Each time the dialog opens, both lists are rebuilt and the saved choices restored, so the
    * station list reflects the database at that moment.
    */
   public void setVisible(boolean b)
   {
      if (b)
      {
         // Removing and adding items fires action events and selects the first added item; the
         // flag makes the listener ignore those events so txMode keeps its stored value.
         cbTxModeSetup = true;
         cbTxMode.removeAllItems();
         cbTxMode.addItem(TxMode.TX_ENABLED_VERTICAL.toString());
         cbTxMode.addItem(TxMode.TX_DISABLED_DIGI_OBL.toString());
         cbTxMode.addItem(TxMode.TX_DISABLED_CW.toString());
         cbTxModeSetup = false;

         // A stored id that TxMode.get maps to null, for example one read from properties, resets
         // the choice to 0 and clears the selection.
         if (txMode > 0)
         {
            TxMode tx = TxMode.get(txMode);
            if (tx == null)
            {
               txModeName = "";
               txMode = 0;
            }
            else txModeName = tx.toString();
         }
         // When the selection changes, the listener rewrites txModeName and txMode from it;
         // selecting null leaves them empty and 0.
         if (txMode > 0) cbTxMode.setSelectedItem(txModeName); else cbTxMode.setSelectedItem(null);
         ckbAnyTxMode.setSelected(anyTxMode);
         // Called with null to match the visibility of the Any label and combo box to the restored
         // flag; the handler never reads its event.
         ckbAnyTxMode_actionPerformed(null);

         // stationUniqueCodes is inherited. If the query throws, the stack trace is printed, the
         // station list is left as it was, and the dialog still opens.
         try (Statement statement = connect.createStatement())
         {
            stationUniqueCodes = connect.getStationUniqueCodeList(statement);

            cbTxStationsSetup = true;
            cbTxStation.removeAllItems();
            for (String uniqueCode : stationUniqueCodes) cbTxStation.addItem(uniqueCode);
            cbTxStationsSetup = false;
            // Same restore step as for tx mode: a non-empty code is reselected, otherwise the
            // selection is cleared.
            if (txStationUrsiCode.length() > 0) cbTxStation.setSelectedItem(txStationUrsiCode);
               else cbTxStation.setSelectedItem(null);
            ckbAnyTxStation.setSelected(anyTxStation);
            ckbAnyTxStation_actionPerformed(null);
         }
         catch (SQLException sqlEx) { Util.printThreadStackTrace(sqlEx); }
      } // if (b)

      super.setVisible(b);
   } // setVisible()

   public void loadFromProperties(ApplicationProperties properties)
   {
      super.loadFromProperties(properties);

      // The current field value is passed as each key's default.
      txMode          = properties.get("TxMode", txMode);
      anyTxMode       = properties.get("AnyTxMode", anyTxMode);
      txStationUrsiCode = properties.get("TxStationUrsiCode", txStationUrsiCode);
      anyTxStation    = properties.get("AnyTxStation", anyTxStation);
   } // loadFromProperties()

   public void saveToProperties(ApplicationProperties properties)
   {
      super.saveToProperties(properties);

      properties.put("AnyTxMode", anyTxMode);
      properties.put("TxMode", txMode);
      properties.put("AnyTxStation", anyTxStation);
      properties.put("TxStationUrsiCode", txStationUrsiCode);
   } // saveToProperties()

   protected void createEmptyUMSQueryFilter()
   {
      umsQueryFilter = new DUMSQueryFilter();
   } // createEmptyUMSQueryFilter()

   protected void buildQuery()
   {
      super.buildQuery();

      DUMSQueryFilter dqf = (DUMSQueryFilter)umsQueryFilter;
      // The mode is added only when Any is cleared and an id above 0 is set; for example,
      // anyTxMode false with txMode 0 adds nothing.
      if (!anyTxMode & txMode > 0) dqf.setTxMode(TxMode.get(txMode));
      // The filter receives a one-element set holding the chosen code.
      if (!anyTxStation && txStationUrsiCode.length() > 0) dqf.setTxUrsiCode(txStationUrsiCode);
   } // buildQuery()

   /**
    * Reads the checkbox, not the event, so it can be called with null; pack() resizes the dialog
    * because swapping the label and combo box changes the panel width.
    */
   private void ckbAnyTxMode_actionPerformed(ActionEvent ev)
   {
      anyTxMode = ckbAnyTxMode.isSelected();
      if (anyTxMode)
      {
         ckbAnyTxMode.setToolTipText(null);
         lblAnyTxMode.setVisible(true);
         cbTxMode.setVisible(false);
      }
      else
      {
         ckbAnyTxMode.setToolTipText("Check to accept any tx mode");
         lblAnyTxMode.setVisible(false);
         cbTxMode.setVisible(true);
      }
      pack();
   } // ckbAnyTxMode_actionPerformed()

   /**
    * Maps the displayed text back to the enum with valueOf and stores its id; index -1, meaning no
    * selection, clears both fields.
    */
   private void cbTxMode_actionPerformed(ActionEvent ev)
   {
      if (cbTxModeSetup) return;
      int itemIndex = cbTxMode.getSelectedIndex();
      if (itemIndex >= 0)
      {
         txModeName = cbTxMode.getItemAt(itemIndex);
         TxMode txm = TxMode.valueOf(txModeName);
         txMode = txm.getId();
      }
      else
      {
         txModeName = "";
         txMode = 0;
      }
   } // cbTxMode_actionPerformed()

   private void ckbAnyTxStation_actionPerformed(ActionEvent ev)
   {
      anyTxStation = ckbAnyTxStation.isSelected();
      if (anyTxStation)
      {
         ckbAnyTxStation.setToolTipText(null);
         lblAnyTxStation.setVisible(true);
         cbTxStation.setVisible(false);
      }
      else
      {
         ckbAnyTxStation.setToolTipText("Check to accept any tx station");
         lblAnyTxStation.setVisible(false);
         cbTxStation.setVisible(true);
      }
      pack();
   } // ckbAnyTxStation_actionPerformed()

   private void cbTxStation_actionPerformed(ActionEvent ev)
   {
      // Ignores events fired while setVisible refills the list; index -1 clears the code.
      if (cbTxStationsSetup) return;
      int itemIndex = cbTxStation.getSelectedIndex();
      if (itemIndex >= 0) txStationUrsiCode = cbTxStation.getItemAt(itemIndex);
      else txStationUrsiCode = "";
   } // cbTxStation_actionPerformed()
} // class DUMSQueryDialog

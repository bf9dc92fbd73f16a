/*
 * Collects query limits (a time range, a station code, an operation mode, a program number and a
 * schedule number) in a modal dialog and turns them into a UMSQueryFilter. The limits live in
 * private fields between showings: loadFromProperties fills them, setVisible(true) pushes them
 * into the widgets and reloads station codes from the database, and the checkbox and combo
 * handlers write widget changes back at once. Run query parses the number fields, derives minTime
 * and maxTime from the date panel and calls buildQuery, whose filter subclasses can replace
 * through createEmptyUMSQueryFilter. After the modal call returns, isQueryFilterPrepared tells
 * whether a filter was built or the dialog was cancelled.
 */
package IxreDor.database;

import General.ApplicationProperties;
import General.DateRangePanel;
import General.DateRangePanelDBtn;
import General.KeyboardEventDispatcher;
import General.PosIntegerField;
import General.TimeScale;
import General.Util;

import Graph.Draw;

import IxreDor.Const;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

/**
 * A dialog for setting parameters of a database query.
 * 
 * <p> The <code>UMSQueryFilter</code> object created in the method
 * {@link #buildQuery()} accepts records of the <code>UniPreface</code>
 * object if none of the following limits is restricting.</p>
 */
public class UMSQueryDialog extends JDialog {

    /**
     * Used only as the initial value of the public timeFormat field.
     */
    private static final String UMS_TIME_FORMAT = "yyyy-MM-dd HH:mm";
    
    /**
     * When true, the station panel is hidden and never laid out, and station codes are neither
     * loaded nor saved. anyStation then stays false and stationUrsiCode stays empty, so buildQuery
     * sets no station limit.
     */
    private static final boolean UNIQUE_STATION_PROJECT = Const.getUniqueStationProject();
    /**
     * Index 0 is never offered in the combo. Combo index n stands for mode n + 1, so the array
     * index and the mode number agree.
     */
    private static final String[] OP_MODE_NAMES = Const.getOperationNames();
    
    /**
     * Background color of module of allowed station codes and modes.
     */
    protected static final Color RBG_BG_COLOR = new Color(224, 224, 224);
    /**
     * Border color of module of allowed station codes and modes.
     */
    protected static final Color RBG_BRD_COLOR = new Color(160, 160, 160);
    
    /**
     * Installed on the global focus manager in the constructor and removed in dispose and
     * finalize.
     */
    private KeyEventDispatcher keyEventDispatcher;
    
    /**
     * The string format pattern for a <code>TimeScale</code> shown in input fields.
     */
    public String timeFormat = UMS_TIME_FORMAT;

    /**
     * List of all available station unique codes for a project.
     */
    protected List<String> stationUniqueCodes;
    
    /**
     * Start and end are kept apart from the panel. After a run, minTime equals the panel start and
     * maxTime is the panel end minus one millisecond.
     */
    private TimeScale minTime = new TimeScale(2000, 0, 1, 0, 0, 0);
    private TimeScale maxTime = new TimeScale(2000, 0, 1, 0, 0, 0);

    /**
     * Defaults to false, unlike the other any flags. This keeps the station limit effective when
     * the station panel is hidden.
     */
    private boolean anyStation;
    /**
     * An empty string means no station is chosen, and buildQuery then adds no station limit.
     */
    private String stationUrsiCode = "";
    private boolean anyOpMode = true;
    /**
     * Mode 0 means none chosen. Valid modes run from 1 to OP_MODE_NAMES.length - 1, and setVisible
     * resets any other value to 0.
     */
    private int opMode;
    private String opModeName = "";
    private boolean anyProgNumber = true;
    private int progNumber;
    private boolean anySchedNumber = true;
    private int schedNumber;

    /**
     * Database connection object.
     */
    protected UMSConnect connect;
    
    private Frame frame;
    /**
     * Reset to false on every showing and set only by a successful Run query, so Cancel leaves it
     * false.
     */
    private boolean queryFilterPrepared;
    /**
     * <code>UMSQueryFilter</code> created by the method {@link #buildQuery()}. 
     */
    protected UMSQueryFilter umsQueryFilter;
    
    private DateRangePanelDBtn dateRangePanelDBtn;
    private JPanel pnlStation;
    private JCheckBox ckbAnyStation;
    private JLabel lblAnyStation;
    private JLabel lblStation;
    private JComboBox<String> cbStation;
    private JPanel pnlOpMode;
    private JCheckBox ckbAnyOpMode;
    private JLabel lblAnyOpMode;
    private JLabel lblOpMode;
    private JComboBox<String> cbOpMode;
    private JPanel pnlProgNumber;
    private JCheckBox ckbAnyProgNumber;
    private JLabel lblAnyProgNumber;
    private JLabel lblProgNumber;
    /**
     * Field for program number input.
     */
    protected PosIntegerField tfProgNumber = new PosIntegerField();
    private JPanel pnlSchedNumber;
    private JCheckBox ckbAnySchedNumber;
    private JLabel lblAnySchedNumber;
    private JLabel lblSchedNumber;
    /**
     * Field for schedule number input.
     */
    protected PosIntegerField tfSchedNumber = new PosIntegerField();
    
    /**
     * Main input panel of options.
     */
    protected JPanel pnlOptions;
    /**
     * North panel of options.
     */
    protected JPanel pnlOptionsNorth;
    /**
     * Center panel of options.
     */
    protected JPanel pnlOptionsCenter;
    /**
     * South panel of options.
     */
    protected JPanel pnlOptionsSouth;
    private JButton btnRunQuery;
    private JButton btnCancel;
    private JPanel pnlButtons;

    private BorderLayout mainBorderLayout = new BorderLayout();

    /**
     * Set while a combo is being refilled. Without it, the selection events fired by
     * removeAllItems and by adding the first item would overwrite stationUrsiCode with a passing
     * selection.
     */
    private transient boolean cbStationsSetup;
    private transient boolean cbOpModeSetup;

    /**
     * Constructs this dialog.
     * 
     * @param connect specifies the database connection
     * @param frame the parent frame
     * @param title the title to be displayed by the dialog
     */
    public UMSQueryDialog(UMSConnect connect, Frame frame, String title) {
        // Modal, so setVisible(true) blocks the caller until the dialog is hidden.
        super(frame, title, true);
        this.connect = connect;
        this.frame = frame;
        // Must come first, because it creates dateRangePanelDBtn, which the next lines fill.
        guiInit();
        dateRangePanelDBtn.setStart(minTime);
        dateRangePanelDBtn.setEnd(maxTime);
        KeyboardFocusManager keyboardFocusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        // Registered globally with the focus manager; it stays installed until dispose removes
        // it.
        keyEventDispatcher = new KeyboardEventDispatcher(this, true);
        keyboardFocusManager.addKeyEventDispatcher(keyEventDispatcher);

        dateRangePanelDBtn.requestFocus();
    }

    /**
     * Initializes the GUI.
     */
    protected void guiInit() {
        // Builds four framed rows, each holding an Any checkbox, an Any label and an input. The
        // checkbox handlers show either the label or the input, never both.
        pnlOptionsNorth = new JPanel();
        pnlOptionsCenter = new JPanel();
        pnlOptionsSouth = new JPanel();
        
        lblAnyStation = new JLabel("Any");
        ckbAnyStation = new JCheckBox();
        ckbAnyStation.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ev) {
                ckbAnyStation_actionPerformed(ev);
            }

        });
        lblStation = new JLabel("Station ");
        lblStation.setAlignmentY(JLabel.CENTER_ALIGNMENT);
        cbStation = new JComboBox<>();
        // A placeholder that setVisible replaces with the database codes each time the dialog is
        // shown.
        cbStation.addItem("any station");
        cbStation.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ev) {
                cbStation_actionPerformed(ev);
            }

        });
        pnlStation = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
        pnlStation.setBackground(RBG_BG_COLOR);
        pnlStation.setBorder(new LineBorder(RBG_BRD_COLOR, 1));
        pnlStation.add(ckbAnyStation);
        pnlStation.add(lblAnyStation);
        pnlStation.add(lblStation);
        pnlStation.add(cbStation);
        // Also left out of the grid below, so it takes no space.
        if (UNIQUE_STATION_PROJECT) {
            pnlStation.setVisible(false);
        }

        lblAnyOpMode = new JLabel("Any");
        ckbAnyOpMode = new JCheckBox();
        ckbAnyOpMode.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ev) {
                ckbAnyOpMode_actionPerformed(ev);
            }

        });
        lblOpMode = new JLabel("Operation Mode ");
        lblOpMode.setAlignmentY(JLabel.CENTER_ALIGNMENT);
        cbOpMode = new JComboBox<>();
        // A placeholder that setVisible replaces with the names from OP_MODE_NAMES each time the
        // dialog is shown.
        cbOpMode.addItem("any Operation Mode");
        cbOpMode.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ev) {
                cbOpMode_actionPerformed(ev);
            }

        });
        pnlOpMode = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
        pnlOpMode.setBackground(RBG_BG_COLOR);
        pnlOpMode.setBorder(new LineBorder(RBG_BRD_COLOR, 1));
        pnlOpMode.add(ckbAnyOpMode);
        pnlOpMode.add(lblAnyOpMode);
        pnlOpMode.add(lblOpMode);
        pnlOpMode.add(cbOpMode);
        
        ckbAnyProgNumber = new JCheckBox();
        ckbAnyProgNumber.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ev) {
                ckbAnyProgNumber_actionPerformed(ev);
            }

        });
        lblAnyProgNumber = new JLabel("Any");
        lblProgNumber = new JLabel("Progran number ");
        lblProgNumber.setAlignmentY(JLabel.CENTER_ALIGNMENT);
        tfProgNumber = new PosIntegerField();
        tfProgNumber.setColumns(3);
        pnlProgNumber = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
        pnlProgNumber.setBackground(RBG_BG_COLOR);
        pnlProgNumber.setBorder(new LineBorder(RBG_BRD_COLOR, 1));
        pnlProgNumber.add(ckbAnyProgNumber);
        pnlProgNumber.add(lblAnyProgNumber);
        pnlProgNumber.add(lblProgNumber);
        pnlProgNumber.add(tfProgNumber);
        
        ckbAnySchedNumber = new JCheckBox();
        ckbAnySchedNumber.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ev) {
                ckbAnySchedNumber_actionPerformed(ev);
            }

        });
        lblAnySchedNumber = new JLabel("Any");
        lblSchedNumber = new JLabel("Schedran number ");
        lblSchedNumber.setAlignmentY(JLabel.CENTER_ALIGNMENT);
        tfSchedNumber = new PosIntegerField();
        tfSchedNumber.setColumns(3);
        pnlSchedNumber = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
        pnlSchedNumber.setBackground(RBG_BG_COLOR);
        pnlSchedNumber.setBorder(new LineBorder(RBG_BRD_COLOR, 1));
        pnlSchedNumber.add(ckbAnySchedNumber);
        pnlSchedNumber.add(lblAnySchedNumber);
        pnlSchedNumber.add(lblSchedNumber);
        pnlSchedNumber.add(tfSchedNumber);

        dateRangePanelDBtn = new DateRangePanelDBtn(
                new DateRangePanel(null, null, true, true));
        
        pnlOptionsCenter.setLayout(new GridBagLayout());
        // The date range spans grid rows 0 and 1 across both columns. The limit panels fill rows 2
        // and 3 beneath it.
        pnlOptionsCenter.add(dateRangePanelDBtn, new GridBagConstraints(0, 0, 2, 2,
                0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        if (!UNIQUE_STATION_PROJECT) {
            pnlOptionsCenter.add(pnlStation, new GridBagConstraints(0, 2, 1, 1,
                    0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(5, 5, 5, 10), 0, 0));
            pnlOptionsCenter.add(pnlOpMode, new GridBagConstraints(1, 2, 1, 1,
                    0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(5, 10, 5, 10), 0, 0));
        } else {
            // With no station panel, the operation mode panel moves to column 0.
            pnlOptionsCenter.add(pnlOpMode, new GridBagConstraints(0, 2, 1, 1,
                    0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(5, 5, 5, 10), 0, 0));
        }
        pnlOptionsCenter.add(pnlProgNumber, new GridBagConstraints(0, 3, 1, 1,
                0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 5, 5, 10), 0, 0));
        pnlOptionsCenter.add(pnlSchedNumber, new GridBagConstraints(1, 3, 1, 1,
                0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 10, 5, 10), 0, 0));

        // North and south stay empty in this class. Being protected, they can be filled by
        // subclass code.
        pnlOptions = new JPanel(new BorderLayout());
        pnlOptions.add(pnlOptionsNorth, BorderLayout.NORTH);
        pnlOptions.add(pnlOptionsCenter, BorderLayout.CENTER);
        pnlOptions.add(pnlOptionsSouth, BorderLayout.SOUTH);
        
        btnRunQuery = new JButton("Run query");
        // Ctrl-Enter and Esc are handled in keyPressed.
        btnRunQuery.setToolTipText("<HTML>Accept changes, close window, and run query, <b>Ctrl-Enter</b></HTML>");
        btnRunQuery.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                btnRunQuery_actionPerformed(e);
            }
        });
        btnCancel = new JButton("Cancel");
        btnCancel.setToolTipText("<HTML>Cancel changes and close window, <b>Esc</b></HTML>");
        btnCancel.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                btnCancel_actionPerformed(e);
            }
        });
        pnlButtons = new JPanel();
        pnlButtons.add(btnRunQuery);
        pnlButtons.add(btnCancel);

        getContentPane().setLayout(mainBorderLayout);
        getContentPane().add(pnlOptions, BorderLayout.CENTER);
        getContentPane().add(pnlButtons, BorderLayout.SOUTH);

        // Routes key presses on the dialog to keyPressed, which maps them to the two buttons.
        addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent e) {
                UMSQueryDialog.this.keyPressed(e);
            }

        });
    }

    /**
     * Returns the database connection.
     * 
     * @return the database connection
     */
    public UMSConnect getConnect() {
        return connect;
    }
    
    /**
     * On showing, copies the stored limits into the widgets before the modal display starts.
     * Hiding only passes through to the superclass.
     */
    @Override
    public void setVisible(boolean b) {
        if (b) {
            if (!UNIQUE_STATION_PROJECT) {
                // Try-with-resources closes the statement. On SQLException the stack trace is
                // printed and the combo keeps its previous items, but the dialog still opens.
                try (Statement statement = connect.createStatement()) {
                    stationUniqueCodes = connect.getStationUniqueCodeList(statement);
                    cbStationsSetup = true;
                    cbStation.removeAllItems();
                    for (String uniqueCode : stationUniqueCodes) {
                        cbStation.addItem(uniqueCode);
                    }
                    cbStationsSetup = false;
                    // Runs after the guard is cleared, so any selection event here reaches
                    // cbStation_actionPerformed, which writes the selection back to
                    // stationUrsiCode. A null selection leaves it empty.
                    if (stationUrsiCode.length() > 0) {
                        cbStation.setSelectedItem(stationUrsiCode);
                    } else {
                        cbStation.setSelectedItem(null);
                    }
                    ckbAnyStation.setSelected(anyStation);
                    // The handler ignores its event, so null is passed. It shows the combo or the
                    // Any label to match the stored flag.
                    ckbAnyStation_actionPerformed(null);
                } catch (SQLException ex) {
                    Util.printThreadStackTrace(ex);
                }
            }

            cbOpModeSetup = true;
            cbOpMode.removeAllItems();
            // Starts at 1. For example, with four names the combo holds names 1 to 3 at indices 0
            // to 2.
            for (int i = 1; i < OP_MODE_NAMES.length; i++ ) {
                cbOpMode.addItem(OP_MODE_NAMES[i]);
            }
            cbOpModeSetup = false;
            // With four names, a stored opMode of 2 selects OP_MODE_NAMES[2] at combo index 1. A
            // stored opMode of 5 falls outside the range and resets to 0, leaving nothing
            // selected.
            if (opMode > 0 && opMode < OP_MODE_NAMES.length) {
                opModeName = OP_MODE_NAMES[opMode];
            } else {
                opMode = 0;
            }
            if (opMode > 0) {
                cbOpMode.setSelectedItem(opModeName);
            } else {
                cbOpMode.setSelectedItem(null);
            }
            ckbAnyOpMode.setSelected(anyOpMode);
            ckbAnyOpMode_actionPerformed(null);

            // A stored 0 appears as "0". Left unchanged, it stays 0 on the next run and means no
            // limit.
            tfProgNumber.setText(progNumber + "");
            ckbAnyProgNumber.setSelected(anyProgNumber);
            ckbAnyProgNumber_actionPerformed(null);
            tfSchedNumber.setText(schedNumber + "");
            ckbAnySchedNumber.setSelected(anySchedNumber);
            ckbAnySchedNumber_actionPerformed(null);

            Draw.centerPosition(this, frame);
            // Cleared so that closing by Cancel or a key reports no prepared filter.
            queryFilterPrepared = false;
            pack();
        }
        // For b true this blocks until Run query or Cancel hides the dialog.
        super.setVisible(b);
    }

    /**
     * Sets the database connection.
     * 
     * @param connect the database connection
     */
    public void setConnect(UMSConnect connect) {
        this.connect = connect;
    }

    /**
     * Loads limits stored in properties.
     * 
     * @param properties application properties
     */
    public void loadFromProperties(ApplicationProperties properties) {
        // Each get returns the stored value, or the current field value when the key is absent.
        // Dates go to the panel now; the other fields reach their widgets at the next
        // setVisible(true).
        minTime = properties.get("UMSQueryMinTime", minTime);
        maxTime = properties.get("UMSQueryMaxTime", maxTime);
        dateRangePanelDBtn.setStart(minTime);
        dateRangePanelDBtn.setEnd(maxTime);
        if (!UNIQUE_STATION_PROJECT) {
            // Station keys are neither read nor written in a unique station project.
            stationUrsiCode = properties.get("StationUrsiCode", stationUrsiCode);
            anyStation = properties.get("AnyStation", anyStation);
        }
        opMode = properties.get("OpMode", opMode);
        anyOpMode = properties.get("AnyOpMode", anyOpMode);
        progNumber = properties.get("ProgNumber", progNumber);
        anyProgNumber = properties.get("AnyProgNumber", anyProgNumber);
        schedNumber = properties.get("SchedNumber", schedNumber);
        anySchedNumber = properties.get("AnySchedNumber", anySchedNumber);
    }

    /**
     * Saves limits into properties.
     * 
     * @param properties application properties
     */
    public void saveToProperties(ApplicationProperties properties) {
        properties.put("UMSQueryMinTime", minTime);
        // The end as given in the panel, not the corrected maxTime, which a next run would
        // correct again.
        properties.put("UMSQueryMaxTime", dateRangePanelDBtn.getEnd());
        if (!UNIQUE_STATION_PROJECT) {
            properties.put("StationUrsiCode", stationUrsiCode);
            properties.put("AnyStation", anyStation);
        }
        properties.put("OpMode", opMode);
        properties.put("AnyOpMode", anyOpMode);
        properties.put("ProgNumber", progNumber);
        properties.put("AnyProgNumber", anyProgNumber);
        properties.put("SchedNumber", schedNumber);
        properties.put("AnySchedNumber", anySchedNumber);
    }

    /**
     * Takes the panel start unchanged; only the end is adjusted.
     */
    private void correctStartTime() {
        minTime = dateRangePanelDBtn.getStart();
    }

    /**
     * Subtracts one millisecond from the panel end, e.g. an end of 2000-01-02 00:00 becomes
     * 2000-01-01 23:59:59.999, making the upper bound exclusive of the next day start. If that
     * lands before the start, end is clamped to the start minute. The panel keeps the end as
     * given, so each run corrects that end and not one corrected before.
     */
    private void correctEndTime() {
        TimeScale end = dateRangePanelDBtn.getEnd();
        // The clone keeps the subtraction off end, which is set back on the panel below.
        maxTime = (TimeScale) end.clone();
        maxTime.add(Calendar.MILLISECOND, -1);
        if (maxTime.before(minTime)) {
            maxTime.setTimeInMinutes(minTime.getTimeInMinutes());
        }
        dateRangePanelDBtn.setEnd(end);
    }
    
    /**
     * Passing null is allowed, since the event is unused. pack resizes the dialog, because the
     * label and the combo differ in width.
     */
    private void ckbAnyStation_actionPerformed(ActionEvent ev) {
        anyStation = ckbAnyStation.isSelected();
        if (anyStation) {
            ckbAnyStation.setToolTipText(null);
            lblAnyStation.setVisible(true);
            cbStation.setVisible(false);
        } else {
            ckbAnyStation.setToolTipText("Check to accept any station");
            lblAnyStation.setVisible(false);
            cbStation.setVisible(true);
        }
        pack();
    }
    
    /**
     * Index -1 means no selection and clears the code, which buildQuery treats as no station
     * limit.
     */
    private void cbStation_actionPerformed(ActionEvent ev) {
        if (cbStationsSetup) {
            return;
        }
        int n = cbStation.getSelectedIndex();
        if (n >= 0) {
            stationUrsiCode = cbStation.getItemAt(n);
        } else {
            stationUrsiCode = "";
        }
    }
    
    private void ckbAnyOpMode_actionPerformed(ActionEvent ev) {
        anyOpMode = ckbAnyOpMode.isSelected();
        if (anyOpMode) {
            ckbAnyOpMode.setToolTipText(null);
            lblAnyOpMode.setVisible(true);
            cbOpMode.setVisible(false);
        } else {
            ckbAnyOpMode.setToolTipText("Check to accept any Operation Mode");
            lblAnyOpMode.setVisible(false);
            cbOpMode.setVisible(true);
        }
        pack();
    }

    /**
     * Index 0 gives mode 1 with name OP_MODE_NAMES[1], matching the fill loop in setVisible that
     * starts at 1.
     */
    private void cbOpMode_actionPerformed(ActionEvent ev) {
        if (cbOpModeSetup) {
            return;
        }
        int n = cbOpMode.getSelectedIndex();
        if (n >= 0) {
            opModeName = cbOpMode.getItemAt(n);
            opMode = n + 1;
        } else {
            opModeName = "";
            opMode = 0;
        }
    }
    
    /**
     * Same pattern as the station flag: the checkbox state is stored and the label is swapped with
     * the field.
     */
    private void ckbAnyProgNumber_actionPerformed(ActionEvent ev) {
        anyProgNumber = ckbAnyProgNumber.isSelected();
        if (anyProgNumber) {
            ckbAnyProgNumber.setToolTipText(null);
            lblAnyProgNumber.setVisible(true);
            tfProgNumber.setVisible(false);
        } else {
            ckbAnyProgNumber.setToolTipText("Check to accept any program number");
            lblAnyProgNumber.setVisible(false);
            tfProgNumber.setVisible(true);
        }
        pack();
    }
    
    private void ckbAnySchedNumber_actionPerformed(ActionEvent ev) {
        anySchedNumber = ckbAnySchedNumber.isSelected();
        if (anySchedNumber) {
            ckbAnySchedNumber.setToolTipText(null);
            lblAnySchedNumber.setVisible(true);
            tfSchedNumber.setVisible(false);
        } else {
            ckbAnySchedNumber.setToolTipText("Check to accept any program number");
            lblAnySchedNumber.setVisible(false);
            tfSchedNumber.setVisible(true);
        }
        pack();
    }
    
    /**
     * Refreshes all internal data from the edited time, closes the window, and constructs 
     * the query filter.
     * 
     * @param e the action event
     */
    protected void btnRunQuery_actionPerformed(ActionEvent e) {
        // Set first and cleared again if the date check fails. The dialog then stays open with the
        // flag false.
        queryFilterPrepared = true;

        // Runs before times are copied so the panel values are checked first; while one is wrong
        // the dialog stays open and no filter is prepared.
        if (!dateRangePanelDBtn.checkOK()) {
            queryFilterPrepared = false;
            return;
        }
        correctStartTime();
        correctEndTime();
        
        String s;
        
        s = tfProgNumber.getText().trim();
        if (!s.isEmpty()) {
            // An empty field gives 0, which buildQuery treats as no program limit.
            progNumber = Integer.parseInt(s);
        } else {
            progNumber = 0;
        }
        
        s = tfSchedNumber.getText().trim();
        if (!s.isEmpty()) {
            schedNumber = Integer.parseInt(s);
        } else {
            schedNumber = 0;
        }
        
        // Builds the filter while the dialog is still open. Hiding then ends the modal
        // setVisible(true) call in the caller.
        buildQuery();
        setVisible(false);
    }

    /**
     * Creates an empty filter to be filled with settings from a particular project.
     */
    protected void createEmptyUMSQueryFilter() {
        // buildQuery calls this first on each run. An override can return a subclass filter that
        // buildQuery then fills.
        umsQueryFilter = new UMSQueryFilter();
    }

    /**
     * Constructs the <code>UMSQueryFilter</code> object according to the current parameters.
     * This implementation adds restrictions on the station unique code, the operation mode,
     * the program number and the schedule number.
     */
    protected void buildQuery() {
        // A fresh filter on each run, so limits from an earlier run are not carried over.
        createEmptyUMSQueryFilter();
        umsQueryFilter.setMinTime(minTime);
        umsQueryFilter.setMaxTime(maxTime);
        
        // A limit applies only when its Any flag is off and a value was chosen. Otherwise that
        // property of the filter stays unset, and the filter accepts any value.
        if (!anyStation && !stationUrsiCode.isEmpty()) {
            umsQueryFilter.setStationUniqueCode(stationUrsiCode);
        }
        
        // opMode is 0 whenever nothing is selected, so 0 adds no limit.
        if (!anyOpMode && opMode > 0) {
            umsQueryFilter.setOpMode(opMode);
        }
        
        if (!anyProgNumber && progNumber > 0) {
            umsQueryFilter.setProgNumber(progNumber);
        }
        
        // Schedule number 0 means no limit too, as an empty field is stored as 0.
        if (!anySchedNumber && schedNumber > 0) {
            umsQueryFilter.setSchedNumber(schedNumber);
        }
    }

    /**
     * Returns the query filter.
     * 
     * @return the query filter
     */
    public UMSQueryFilter getQueryFilter() {
        // Null until the first Run query. After a Cancel it still returns the filter from the
        // previous run.
        return umsQueryFilter;
    }
    
    private void btnCancel_actionPerformed(ActionEvent e) {
        // Hides without building a filter, and queryFilterPrepared stays false.
        setVisible(false);
    }

    /**
     * Modifiers are compared exactly: Esc with no modifier or Alt-F4 cancels, and Ctrl-Enter runs
     * the query. Ctrl-Shift-Enter matches neither.
     */
    private void keyPressed(KeyEvent e) {
        int keyCode = e.getKeyCode();
        int modifiers = e.getModifiersEx();
        if ((keyCode == KeyEvent.VK_ESCAPE && modifiers == 0)
                || (keyCode == KeyEvent.VK_F4 && modifiers == InputEvent.ALT_DOWN_MASK)) {
            btnCancel_actionPerformed(null);
            e.consume();
        } else if (keyCode == KeyEvent.VK_ENTER && modifiers == InputEvent.CTRL_DOWN_MASK) {
            btnRunQuery_actionPerformed(null);
            e.consume();
        }
    }

    @Override
    public void dispose() {
        // The focus manager would otherwise keep the dispatcher, and through it this dialog.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(keyEventDispatcher);
        super.dispose();
    }

    @Override
    protected void finalize() {
        // Removes the global dispatcher as dispose does, for a dialog that was never disposed.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(keyEventDispatcher);
    }

    /**
     * Returns true if the query filter has been constructed.
     * 
     * @return true if the query filter has been constructed
     */
    public boolean isQueryFilterPrepared() {
        // True only after a Run query that passed the date check since the last showing.
        return queryFilterPrepared;
    }

    /**
     * Returns the minimum time.
     * 
     * @return the minimum time
     */
    public TimeScale getMinTime() {
        // The panel start taken at the last Run query, or the loaded or initial value before any
        // run.
        return minTime;
    }

    /**
     * Returns the maximum time.
     * 
     * @return the maximum time
     */
    public TimeScale getMaxTime() {
        // After a run, this is one millisecond before the panel end, or the start minute when that
        // would fall before the start.
        return maxTime;
    }

}

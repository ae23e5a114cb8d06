/*
 * Swing panel that lets the user define a new evaluation type or edit an existing one: a name plus
 * a list of criteria, each marked as graded by the first radio button (true) or the second
 * (false). Constructing it builds no components; run() builds the form and, when an existing type
 * was passed, prefills one row per criterion. Criterion rows are added and removed only at the
 * end, and six parallel lists with rowCount track them. Submit checks the input, asks the server
 * whether the name is taken, sends the type and stores the returned id, then clears the parent
 * container and hands the name back through app; cancel clears the parent and returns without a
 * name.
 */
package zenlalia;

import caller.ClientTransfer;
import caller.transfer.Command;
import caller.transfer.Session;
import caller.transfer.User;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import peaks.ReturnAppUpdateName;

public class NewEvaluationTypePanel extends javax.swing.JPanel implements ActionListener, Runnable
{
    private static final long serialVersionUID = 1L;
    Session session;
    User suser;
    ReturnAppUpdateName app;
    private JButton removeRowButton;
    /**
     * Null means a new type is being defined; non-null means editing, so its id is carried into
     * the submitted type and its unchanged name passes the duplicate check.
     */
    private EvaluationType evaluationType;
    private JLabel titleLabel;
    private JButton cancelButton;
    private JButton submitButton;
    private JTextField nameTextField;
    private JLabel nameLabel;
    private JTextArea commentTextArea;
    private JPanel register;
    private JButton addRowButton;
    private JPanel criteriaPanel;
    private JScrollPane scrollPane;
    /**
     * Parallel lists: entry i of panels, names, criteria, grades, binaries and buttonGroups all
     * belong to the row labelled criterion i+1, and each list has rowCount entries.
     */
    private ArrayList<JPanel> panels;
    private ArrayList<JLabel> names;
    private ArrayList<JTextField> criteria;
    private ArrayList<JRadioButton> grades;
    private ArrayList<JRadioButton> binaries;
    private ArrayList<ButtonGroup> buttonGroups;
    /**
     * Number of criterion rows; also the index of the next row to add and, minus one, of the row
     * removeRow takes away.
     */
    private int rowCount;

    /**
     * Creates the panel for a brand-new type; call run() to build the form.
     */
    public NewEvaluationTypePanel(Session session, User Suser, ReturnAppUpdateName app) {
        super();
        setBackground(Color.WHITE);
        this.session = session;
        this.suser = Suser;
        this.app = app;
        this.evaluationType = null;
        rowCount = 0;
        panels = new ArrayList<JPanel>();
        names = new ArrayList<JLabel>();
        criteria = new ArrayList<JTextField>();
        grades = new ArrayList<JRadioButton>();
        binaries = new ArrayList<JRadioButton>();
        buttonGroups = new ArrayList<ButtonGroup>();
    }

    /**
     * Creates the panel for editing the given type; its name and criteria are copied into the form
     * when run() builds it.
     */
    public NewEvaluationTypePanel(Session session, User Suser, ReturnAppUpdateName app, EvaluationType type) {
        super();
        setBackground(Color.WHITE);
        this.session = session;
        this.suser = Suser;
        this.app = app;
        this.evaluationType = type;
        rowCount = 0;
        panels = new ArrayList<JPanel>();
        names = new ArrayList<JLabel>();
        criteria = new ArrayList<JTextField>();
        grades = new ArrayList<JRadioButton>();
        binaries = new ArrayList<JRadioButton>();
        buttonGroups = new ArrayList<ButtonGroup>();
    }
    @Override
    public void run() {
        initGUI();
    }

    /**
     * Builds the whole form and then sizes the panel to its parent, so the panel must already be
     * inside a container when this runs; otherwise getParent() is null and the resulting exception
     * is only printed.
     */
    @SuppressWarnings("deprecation")
    private void initGUI() {
        try {
            this.setPreferredSize(new Dimension(943, 599));
            this.setFocusable(false);
            {
                register = new JPanel();
                GridBagLayout registerLayout = new GridBagLayout();
                this.add(register);
                register.setBackground(Color.WHITE);
                registerLayout.rowWeights = new double[] {0.1, 0.1, 0.1, 0.1};
                registerLayout.rowHeights = new int[] {7, 7, 7, 7};
                registerLayout.columnWeights = new double[] {0.1, 0.1};
                registerLayout.columnWidths = new int[] {7, 7};
                register.setLayout(registerLayout);
                register.setPreferredSize(new java.awt.Dimension(924, 594));
                {
                    titleLabel = new JLabel();
                    // The title and the scroll pane both start at cell (0,0); the scroll pane's 40
                    // pixel top inset leaves the title visible above it.
                    register.add(titleLabel, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
                    titleLabel.setText("Define New Evaluation Type");
                }
                {
                    commentTextArea = new JTextArea();
                    register.add(commentTextArea, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
                }
                {
                    submitButton = new JButton();
                    // Submit, cancel and remove row share cell (1,3) and are kept apart only by
                    // their anchors and insets, so changing one inset can make the buttons
                    // overlap.
                    register.add(submitButton, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(0, 60, 20, 0), 0, 0));
                    submitButton.setText("submit");
                    submitButton.addActionListener(this);
                }
                {
                    cancelButton = new JButton();
                    register.add(cancelButton, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 20, 60), 0, 0));
                    cancelButton.setText("cancel");
                    cancelButton.addActionListener(this);
                }
                {
                    addRowButton = new JButton();
                    register.add(addRowButton, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(20, 0, 0, 30), 0, 0));
                    addRowButton.setText("add row");
                    addRowButton.addActionListener(this);
                }
                {
                    removeRowButton = new JButton();
                    register.add(removeRowButton, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(20, 30, 0, 0), 0, 0));
                    removeRowButton.setText("remove row");
                    // Starts disabled because there are no rows yet; removeRow on zero rows would
                    // ask the lists for index -1.
                    removeRowButton.setEnabled(false);
                    removeRowButton.addActionListener(this);
                }
                {
                    scrollPane = new JScrollPane();
                    {
                        criteriaPanel = new JPanel();
                        BoxLayout criteriaScrollPaneLayout = new BoxLayout(criteriaPanel, javax.swing.BoxLayout.Y_AXIS);
                        criteriaPanel.setLayout(criteriaScrollPaneLayout);
                        {
                            // The name row is the first child of criteriaPanel; addRow appends
                            // criterion rows below it.
                            JPanel panel = new JPanel();
                            FlowLayout panelFlowLayout = new FlowLayout();
                            panel.setLayout(panelFlowLayout);
                            {
                                nameLabel = new JLabel();
                                panel.add(nameLabel);
                                nameLabel.setText("name:");
                            }
                            {
                                nameTextField = new JTextField();
                                nameTextField.setText("");
                                panel.add(nameTextField);
                                nameTextField.setPreferredSize(new java.awt.Dimension(161, 22));
                            }
                            criteriaPanel.add(panel);
                        }
                        scrollPane.setViewportView(criteriaPanel);
                    }
                    register.add(scrollPane, new GridBagConstraints(0, 0, 2, 3, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(40, 15, 0, 15), 0, 0));

                }
            }
            // Runs after removeRowButton exists, because prefilling may enable it.
            if(this.evaluationType != null) {
                initializeEvaluationType(evaluationType);
            }
            this.setPreferredSize(this.getParent().getSize());
            this.setSize(this.getParent().getSize());
            this.repaint();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the action by comparing the event source with each of the four buttons.
     */
    public void actionPerformed(ActionEvent ae) {
        if(ae.getSource().equals(submitButton)) {
            // Only an exactly empty name is rejected; a name of spaces passes.
            if(nameTextField.getText().equals("")) {
                JOptionPane.showMessageDialog(null, "please enter a name for the new evaluation type", "Invalid Data", JOptionPane.WARNING_MESSAGE);
            }
            else {
                String typeName = nameTextField.getText();
                HashMap<String, Boolean> map = createMap();
                if(map == null) {
                    // invalid criteria input, the user has already been notified
                    return;
                }
                EvaluationType evaltype = new EvaluationType(typeName, map);
                // The old id is copied first, but registerEvaluationType replaces it with the id
                // the server returns.
                if(evaluationType != null) evaltype.id = evaluationType.id;
                if(!registerEvaluationType(evaltype)) {
                    return;
                }
                // The parent is emptied before control goes back to app, which also detaches this
                // panel.
                this.getParent().removeAll();
                app.returnToAppUpdate(evaltype.name);
            }
        }
        else if(ae.getSource().equals(cancelButton)) {
            this.getParent().removeAll();
            app.returnToAppUpdate();
        }
        else if(ae.getSource().equals(addRowButton)) {
            addRow();
        }
        else if(ae.getSource().equals(removeRowButton)) {
            removeRow();
        }
    }

    /**
     * Two server round trips in order: a name check, then the upload. Returns false after showing
     * a dialog if either fails, and true once evaltype.id holds the server's id.
     */
    private boolean registerEvaluationType(EvaluationType evaltype) {
        Command com = new Command();
        com.name = evaltype.name;
        com.type = "checkEvaluationType";

        try {
            String response = (String)ClientTransfer.doTransfer(session,com);
            // A reply of "true" means the name exists. It still passes when editing and the name
            // is unchanged: editing "Oral" and keeping "Oral" succeeds, but renaming it to an
            // existing "Written" is refused.
            if(response.equals("true") && (evaluationType == null || !evaltype.name.equals(evaluationType.name))) {
                System.out.println("Error! evaluation type with name "+evaltype.name+" already exists in database");
                JOptionPane.showMessageDialog(null, "Error! evaluation type with name "+evaltype.name+" already exists in database", "Error", JOptionPane.WARNING_MESSAGE);
                return false;
            }
        }
        catch(Exception ex) {
            System.err.println("Error! Could not check for existing evaluation type");
            System.err.println(ex.getStackTrace());
            JOptionPane.showMessageDialog(null, "Error! Could not check for existing evaluation type", "Error", JOptionPane.WARNING_MESSAGE);
            return false;
        }

        try {
            int id;
            // The type object itself is sent and the reply must be a String holding a decimal
            // integer; a non-String reply or text such as "error" throws and ends up in the catch
            // below.
            id = Integer.parseInt((String)ClientTransfer.doTransfer(session,evaltype));
            System.out.println("Evaluation Type added!");
            evaltype.id = id;
        }
        catch(Exception ex){
            JOptionPane.showMessageDialog(null, "Could not register evaluation type in DB");
            System.out.println("Could not register evaluation type in DB");
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Walks the rows in order and returns null at the first bad row after a dialog naming it by
     * its 1-based number. With no rows it returns an empty map, so a type without criteria is
     * accepted.
     */
    private HashMap<String, Boolean> createMap() {
        HashMap<String, Boolean> map = new HashMap<String, Boolean>();
        for(int i=0; i < rowCount; i++) {
            if(criteria.get(i).getText().equals("")) {
                JOptionPane.showMessageDialog(null, "Please enter a name for criterion "+(i+1), "Invalid Data", JOptionPane.WARNING_MESSAGE);
                return null;
            }
            // Duplicates are matched on exact text, so "Pitch" and "pitch " count as different
            // criteria.
            if(map.containsKey(criteria.get(i).getText())) {
                JOptionPane.showMessageDialog(null, "Criterion name of criterion "+(i+1)+" is already used by another criterion", "Invalid Data", JOptionPane.WARNING_MESSAGE);
                return null;
            }
            // The ButtonGroup lets at most one button be selected, but new rows start with
            // neither, so the else branch must check binaries too.
            if(grades.get(i).isSelected()) {
                map.put(criteria.get(i).getText(), true);
            }
            else {
                if(!binaries.get(i).isSelected()) {
                    JOptionPane.showMessageDialog(null, "Please select a grading type at criterion "+(i+1), "Invalid Data", JOptionPane.WARNING_MESSAGE);
                    return null;
                }
                map.put(criteria.get(i).getText(), false);
            }
        }
        return map;
    }

    /**
     * Appends one empty row at the bottom, neither option selected.
     */
    private void addRow() {
        // Incremented first so the label is 1-based: the first row added reads "criterion 1: ".
        rowCount++;
        JPanel panel = new JPanel();
        FlowLayout panelLayout = new FlowLayout();
        panel.setLayout(panelLayout);
        {
            JLabel name = new JLabel();
            name.setText("criterion "+rowCount +": ");
            {
                JTextField criterion = new JTextField();
                criterion.setText("");
                criterion.setPreferredSize(new java.awt.Dimension(161, 22));
                {
                    JRadioButton grade = new JRadioButton();
                    grade.setText("Drittelnoten");
                    {
                        JRadioButton binary = new JRadioButton();
                        binary.setText("Ja/Nein");

                        //group the grading options
                        ButtonGroup group = new ButtonGroup();
                        group.add(grade);
                        group.add(binary);

                        //keep track of the row's components
                        names.add(name);
                        criteria.add(criterion);
                        grades.add(grade);
                        binaries.add(binary);
                        panels.add(panel);
                        buttonGroups.add(group);

                        //add components to Gui
                        panel.add(name);
                        panel.add(criterion);
                        panel.add(grade);
                        panel.add(binary);
                        criteriaPanel.add(panel);
                    }
                }
            }
        }
        removeRowButton.setEnabled(true);
        // validate() lays the new row out inside the scroll pane; without it the row may not
        // appear until the next layout pass.
        this.validate();
        this.repaint();
    }

    /**
     * Removes only the last row; the button is disabled whenever rowCount is zero, which keeps
     * this from running on an empty list.
     */
    private void removeRow() {
        // Decremented first so rowCount becomes the index of the last row; with 3 rows it reads
        // index 2.
        rowCount--;

        JPanel panel = panels.get(rowCount);
        JLabel name = names.get(rowCount);
        JTextField criterion = criteria.get(rowCount);
        JRadioButton grade = grades.get(rowCount);
        JRadioButton binary = binaries.get(rowCount);
        ButtonGroup group = buttonGroups.get(rowCount);

        group.remove(grade);
        group.remove(binary);
        panel.remove(name);
        panel.remove(criterion);
        panel.remove(grade);
        panel.remove(binary);
        criteriaPanel.remove(panel);

        // The lists remove by object reference; each of these is the last element, which keeps the
        // lists aligned at rowCount entries.
        names.remove(name);
        criteria.remove(criterion);
        grades.remove(grade);
        binaries.remove(binary);
        panels.remove(panel);
        buttonGroups.remove(group);

        if(rowCount == 0) {
            removeRowButton.setEnabled(false);
        }
        this.validate();
        this.repaint();
    }

    /**
     * Fills the form from an existing type, one row per map entry in the map's iteration order,
     * numbered in that order. Called only from initGUI, after the name field and removeRowButton
     * exist.
     */
    private void initializeEvaluationType(EvaluationType type) {
        nameTextField.setText(type.name);

        int index = 0;
        Set<Map.Entry<String, Boolean>> set = type.criteria.entrySet();
        Iterator<Map.Entry<String, Boolean>> iterator = set.iterator();
        while(iterator.hasNext()) {
            Map.Entry<String, Boolean> me = iterator.next();
            rowCount++;

            JPanel panel = new JPanel();
            FlowLayout panelLayout = new FlowLayout();
            panel.setLayout(panelLayout);
            JLabel name = new JLabel();
            name.setText("criterion "+rowCount +": ");
            {
                JTextField criterion = new JTextField();
                criterion.setText(me.getKey());
                criterion.setPreferredSize(new java.awt.Dimension(161, 22));
                {
                    JRadioButton grade = new JRadioButton();
                    grade.setText("Drittelnoten");
                    {
                        JRadioButton binary = new JRadioButton();
                        binary.setText("Ja/Nein");

                        //group the grading options
                        ButtonGroup group = new ButtonGroup();
                        group.add(grade);
                        group.add(binary);
                        // Unlike addRow, each prefilled row starts with exactly one option
                        // selected, true giving the first button and false the second.
                        if(me.getValue()) {
                            grade.setSelected(true);
                            binary.setSelected(false);
                        }
                        else {
                            grade.setSelected(false);
                            binary.setSelected(true);
                        }

                        //keep track of the row's components
                        names.add(name);
                        criteria.add(criterion);
                        grades.add(grade);
                        binaries.add(binary);
                        panels.add(panel);
                        buttonGroups.add(group);

                        //add components to Gui
                        panel.add(name);
                        panel.add(criterion);
                        panel.add(grade);
                        panel.add(binary);
                        criteriaPanel.add(panel);
                    }
                }
            }
            index++;
        }
        // Enables removal only if the type brought at least one criterion.
        if(rowCount > 0) {
            removeRowButton.setEnabled(true);
        }
    }
}

/*
 * Loads per-user score vectors for two chosen attribute groups from a server, then lets the user
 * correlate, regress, classify and rank them in a Swing window. getDataFromServer fills the shared
 * matrices bigone (left) and bigtwo (right), with one row per feature and one column per entry of
 * userids. It also puts matching labels into jList3 and jList4, and the selections in those lists
 * drive every later analysis. Users listed in skiplist are removed column by column before any
 * arrays are built. Ranking methods append a score to each jList3 label, which selectN parses back
 * to pick the top or bottom n. Most buttons start a new thread, and that thread still reads and
 * changes Swing state.
 */
package peaks;

import LabelTool.DoubleArrayListStats;
import LabelTool.HistogramFrame;

import caller.ClientTransfer;
import caller.localserver.Logger;
import caller.transfer.Command;
import caller.transfer.PatientContext;
import caller.transfer.Session;

import flanagan.analysis.Regression;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import selvomex.RegressionDistance;

import statistics.Alpha;
import statistics.Categorizer;
import statistics.CicchettiMetric;
import statistics.Correlator;
import statistics.IntervalMetric;
import statistics.Kappa;
import statistics.PCA;

import weka.attributeSelection.CfsSubsetEval;
import weka.attributeSelection.ConsistencySubsetEval;
import weka.attributeSelection.RFastSubsetEval;
import weka.attributeSelection.RfsSubsetEval;
import weka.attributeSelection.SubsetEvaluator;
import weka.attributeSelection.WrapperSubsetEval;
import weka.classifiers.Classifier;
import weka.classifiers.SingleClassifierEnhancer;
import weka.classifiers.bayes.NaiveBayes;
import weka.classifiers.functions.LinearRegression;
import weka.classifiers.functions.MultilayerPerceptron;
import weka.classifiers.functions.RBFNetwork;
import weka.classifiers.functions.SMO;
import weka.classifiers.functions.SMOreg;
import weka.classifiers.meta.AdaBoostM1;
import weka.classifiers.meta.Bagging;
import weka.classifiers.meta.LogitBoost;
import weka.classifiers.meta.MultiBoostAB;
import weka.classifiers.trees.J48;
import weka.core.matrix.Matrix;

/**
 * Klasse zur Analyse eines Satzes von Scores
 */
public class Vergleicher extends JFrame implements ActionListener 
{
    static final long serialVersionUID = 1;
    // Testlist zu bestimmten statischen Trainigs/Testlisten
    private ArrayList<Integer> trainList = null;
    /**
     * Holds column indices into bigone and bigtwo that are held out as test cases, while trainList
     * holds the remaining indices. Both stay null until setTestList fills them. testJobCrossvali
     * replaces only testList, once per fold. classifyTestList passes this same list object to
     * refineFTS, so users with NaN or infinite values can be appended to it there.
     */
    private ArrayList<Integer> testList = null;
    // GUI-Elemente
    private JPanel jPanel1;
    /**
     * The row order of jList3 matches the rows of bigone, and the row order of jList4 matches the
     * rows of bigtwo. Every analysis reads getSelectedIndices of these two lists to decide which
     * rows to use. Both lists stay disabled until a load succeeds.
     */
    private JList jList4;
    private JList jList3;
    private JScrollPane jScrollPane4;
    private JScrollPane jScrollPane3;
    private JButton jButton1;
    private JLabel jLabel2;
    private JLabel jLabel1;
    private JList jList2;
    /**
     * jList1 and jList2 offer the entries of attribs. getDataFromServer only proceeds when exactly
     * one entry is selected in each list. It disables both lists afterwards, so the loaded groups
     * cannot change in this window.
     */
    private JList jList1;
    private JButton jButton2;
    private JButton MaxButton;
    /**
     * Together with Batch, this box decides which job the max and min buttons start. Both checked
     * runs cross-validation. Only Batch runs multiJob. Only this box runs a fixed train/test split
     * through setTestList and testJob.
     */
    private JCheckBox jTrainTest;
    private JTextPane log;
    private JButton jArffExport;
    private JLabel jLabel3;
    private JScrollPane jScrollPane7;
    private JButton CreateContext;
    private JCheckBox Batch;
    private JButton MinButton;
    /**
     * When checked, the classification button and the batch jobs first rank all left features by
     * repeated selection and write the mean ranks into the jList3 labels. The ranking methods
     * uncheck the box once they finish.
     */
    private JCheckBox ChkFtsSelect;
    private JButton jButton5;
    private JButton jButton4;
    private JScrollPane jScrollPane9;
    private JScrollPane jScrollPane8;
    private JButton jButton3;
    private JTable jTable2;
    private JScrollPane jScrollPane6;
    private JTable jTable1;
    private JScrollPane jScrollPane5;
    private JScrollPane jScrollPane2;
    private JScrollPane jScrollPane1;
    // Server session
    private Session session;
    // User IDs
    private int[] userids;
    // Benutzernamen
    private String[] usernames;
    // Name der Merkmale
    private String[] attribs;
    // Alle auszuwählenden Features
    private String[] AllAttribs;
    /**
     * Holds the fold count for testJobCrossvali, which reads it with Integer.parseInt, so text
     * that is not a number aborts that job. The constructor sets its default text to 10.
     */
    private JTextField jTextField1;
    private JLabel jLabel4;
    // Namen auf der linken Seite
    private String[] featureDesc;
    // Referenz ID 
    private String refid;
    // Zahlenformat
    private Locale loc = Locale.US;
    // Beschreibungen der Merkmale links
    private String[] attribone;
    // Beschreibungen der Merkmale rechts
    private String[] attribtwo;
    /**
     * Shared formatter that uses the US locale, so decimals are written with a period, which
     * Double.parseDouble in selectN can read back from the list labels. The constructor turns off
     * grouping and caps it at two fraction digits, and merkmaleMitRegression and analyseArrayList
     * apply the same settings again.
     */
    private NumberFormat nf = NumberFormat.getInstance(loc);
    // Daten für verschiedene Auswahlbutton in all Daten
    double[][] bigtwo = null;
    /**
     * Left-side values, with one row per feature and one column per entry of userids. After a PCA
     * load the rows hold component scores instead of raw features.
     */
    double[][] bigone = null;
    /**
     * Column indices of users to leave out of every analysis. The field stays empty until refineFTS
     * or the Putzen handler assigns it, so until then the analysis, export and context methods use
     * all users. Each of them replaces the whole array rather than merging into it.
     */
    int[] skiplist = new int[0];


    // Lade Namen der Verschriftungsvariablen
    private String[] getLabeler()
    {
        // Sends a getResultSpec command carrying all user ids and copies the returned list into a
        // String array. If the request or a cast fails, the error is printed and null is returned.
        // The else branch of getDataFromServer then sends that null on as the requested names.
        String[] labeler = null;
        try {
            Command com = new Command();
            com.type = "getResultSpec";
            com.obj = this.userids;
            ArrayList label = (ArrayList)ClientTransfer.doTransfer(this.session, com);
            // copy
            labeler = new String[label.size()];
            for (int i = 0; i < label.size(); i++) {
                labeler[i] = (String)label.get(i);
            }
        } catch (Exception e) {
            System.err.println(e.toString());
        }
        return labeler;
    }    

    // Lade Namen der Prosodievariablen
    private String[] getProsody()
    {
        // Uses the same request pattern with the command getResultSpecProsAuto, but casts the
        // reply straight to a String array. On failure it prints the error and its stack trace and
        // returns null.
        String[] labeler = null;
        try {
            Command com = new Command();
            com.type = "getResultSpecProsAuto";
            com.obj = this.userids;
            labeler = (String[])ClientTransfer.doTransfer(this.session, com);
        } catch (Exception e) {
            System.err.println(e.toString());
            e.printStackTrace();
        }
        return labeler;
    }

    // Füge einen bestimmten Prosodiekontext zu den anderen hinzu
    private void appendCertainProsody(int i, int j, ArrayList<double[]> data1, ArrayList<double[]> data2, ArrayList<String> desc1, ArrayList<String> desc2, String field) throws Exception
    {
        // Fetches one statistics table (the field argument, such as Mittelwert or Max) of
        // attribute AllAttribs[j] for all users. The prosody names go along as obj2, so each call
        // makes one extra getProsody round trip. Accepted rows are appended to the left lists when
        // i is 0 and to the right lists otherwise.
        Command com = new Command();
        com.type = "getResults";
        com.field = this.AllAttribs[j];
        com.obj = this.userids;
        com.name = refid;
        com.table = field;
        com.obj2 = this.getProsody();
        double[][] data = (double[][])ClientTransfer.doTransfer(this.session, com);
        if (i == 0) {
            // Names are read back from com.obj2, so name k labels data row k, and the reply must
            // have no more rows than there are names.
            String[] desc = (String[])com.obj2;
            for (int k = 0; k < data.length; k++) {
                boolean append = true;
                // Ignoriere Fts mit ',' da Benennungskonflikt
                if (desc[k].contains(",") && !desc[k].endsWith("0,0")) append = false;
                // Ignoriere direkt ZP, TP und EEN
                if (desc[k].startsWith("PausenGefuellte")
                        || desc[k].startsWith("EnergieTau")
                        || desc[k].startsWith("EnergieEneNorm")
                        || desc[k].startsWith("DauerLenNorm")
                        || desc[k].startsWith("DauerTauLenLokal"))
                    append = false;
                if (append)
                {
                    data1.add(data[k]);
                    // Each label is prefixed with the table name, so the same feature taken from
                    // Mittelwert and from Max gives two distinct list entries, such as "Mittelwert
                    // X" and "Max X".
                    desc1.add(field + " " + desc[k]);
                }
            }
        } else {
            // This branch runs the same filter as the branch above, but appends to the right-side
            // lists.
            String[] desc = (String[])com.obj2;
            for (int k = 0; k < data.length; k++) {
                boolean append = true;
                // Ignoriere Fts mit ',' da Benennungskonflikt
                if (desc[k].contains(",") && !desc[k].endsWith("0,0")) append = false;
                // Ignoriere direkt ZP, TP und EEN
                if (desc[k].startsWith("PausenGefuellte")
                        || desc[k].startsWith("EnergieTau")
                        || desc[k].startsWith("EnergieEneNorm")
                        || desc[k].startsWith("DauerLenNorm")
                        || desc[k].startsWith("DauerTauLenLokal"))
                    append = false;
                if (append)
                {
                    data2.add(data[k]);
                    desc2.add(field + " " + desc[k]);
                }
            }
        }
    }

    // Lade die notwendigen Scores vom Server
    private void getDataFromServer()
    {
        // Loads only when exactly one group is selected in each list. Any other selection returns
        // without loading anything and re-enables jButton1, which actionPerformed disabled
        // before starting this thread.
        if (jList1.getSelectedIndices().length == 1 && jList2.getSelectedIndices().length == 1) {
            // Verschriftung on either side, or Expert on the right, is refused and only reported
            // on the console.
            if (  jList1.getSelectedValue().equals("Verschriftung") 
                ||jList2.getSelectedValue().equals("Verschriftung")
                ||jList2.getSelectedValue().equals("Expert")
                ||jList2.getSelectedValue().equals("Expert")) {
                System.out.println("Nicht eindeutig");
                this.jButton1.setEnabled(true);
                return;
            }
        } else {
            this.jButton1.setEnabled(true);
            return;
        }
        try {
            // The group lists are frozen and the feature lists are enabled before loading starts,
            // so the feature lists are usable even if the load then fails.
            this.jList1.setEnabled(false);
            this.jList2.setEnabled(false);
            this.jList3.setEnabled(true);
            this.jList4.setEnabled(true);
            String[] labels1 = null;
            String[] labels2 = null;
            // Namen der Merkmale
            ArrayList<String> desc1 = new ArrayList<String>();
            ArrayList<String> desc2 = new ArrayList<String>();
            // Werte plus gebrauchte Liste initialisieren
            ArrayList<double[]> data1 = new ArrayList<double[]>();
            ArrayList<double[]> data2 = new ArrayList<double[]>();
            // Liste der tatsächlich benötigten Informationen
            ArrayList<String> needInfo = new ArrayList<String>();
            // needInfo position 0 is the left group and position 1 is the right group. Each branch
            // below uses the loop index i as the side selector: 0 appends to data1 and desc1, and
            // any other value appends to data2 and desc2.
            needInfo.add((String)jList1.getSelectedValue());
            needInfo.add((String)jList2.getSelectedValue());
            // Führe PCA durch?
            boolean pca = false;
            // Führe PCA auf Features aber graphische Darstellung alle Features?
            boolean pcawr = false;
            // Iteriere durch alle Auswahlfelder und lade
            // die entsprechenden Werte
            for (int i = 0; i < needInfo.size(); i++) {
                String info = needInfo.get(i);
                // Behandle PCA Marker
                if (info.equals("PCA Prosody")) {
                    pca = true;
                    info = "Vollautomatische Bewertung";
                }
                // Behandle PCA
                if (info.equals("PCA Prosody Trans")) {
                    pca = true;
                    info = "Transkriptionsbasierte Bewertung";
                }
                // Behandle PCA Marker
                if (info.equals("PCA Prosody WR")) {
                    pcawr = true;
                    info = "Vollautomatische Bewertung";
                }
                // Behandle PCA
                if (info.equals("PCA Prosody WR Trans")) {
                    pcawr = true;
                    info = "Transkriptionsbasierte Bewertung";
                }
                // Behandle Sammelbegriff Prosodie
                if (info.equals("Vollautomatische Bewertung")) {
                    // Rows are appended in the order in which the matching names occur in
                    // AllAttribs. WA and WR come before the prosody tables only if "WA" appears
                    // first there.
                    for (int j = 0; j < AllAttribs.length; j++) {
                        if (AllAttribs[j].equals("WA")) {
                            Command com = new Command();
                            com.type = "getResults";
                            com.field = AllAttribs[j];
                            com.obj = this.userids;
                            com.name = refid;
                            com.table = "Mittelwert";
                            com.obj2 = new String[] {"WA", "WR"};
                            // Asks for the WA and WR means in one request. Row 0 is labelled word
                            // accuracy and row 1 word recognition rate.
                            double[][] wordaccuray = (double[][])ClientTransfer.doTransfer(this.session, com);
                            if (i == 0) {
                                data1.add(wordaccuray[0]);
                                data1.add(wordaccuray[1]);
                                desc1.add("Wortakkuratheit (WA)");
                                desc1.add("Worterkennungsrate (WR)");
                            } else {
                                data2.add(wordaccuray[0]);
                                data2.add(wordaccuray[1]);
                                desc2.add("Wortakkuratheit (WA)");
                                desc2.add("Worterkennungsrate (WR)");
                            }
                        }
                        if (AllAttribs[j].equals("AutomatischeProsodischeMerkmale")) {
                            // Four separate requests append the Mittelwert, Max, Min and Varianz
                            // tables, in that order, each filtered by appendCertainProsody.
                            appendCertainProsody(i, j, data1,  data2, desc1, desc2, "Mittelwert");
                            appendCertainProsody(i, j, data1,  data2, desc1, desc2, "Max");
                            appendCertainProsody(i, j, data1,  data2, desc1, desc2, "Min");
                            appendCertainProsody(i, j, data1,  data2, desc1, desc2, "Varianz");
                        }                        
                    }
                } // Behandle Sammelbegriff Prosodie
                else if (info.equals("Transkriptionsbasierte Bewertung")) {
                    // Mirrors the branch above using the WATrans and
                    // AutomatischeProsodischeMerkmaleTrans attributes.
                    for (int j = 0; j < AllAttribs.length; j++) {
                        if (AllAttribs[j].equals("WATrans")) {
                            Command com = new Command();
                            com.type = "getResults";
                            com.field = AllAttribs[j];
                            com.obj = this.userids;
                            com.name = refid;
                            com.table = "Mittelwert";
                            com.obj2 = new String[] {"WA", "WR"};
                            double[][] wordaccuray = (double[][])ClientTransfer.doTransfer(this.session, com);
                            if (i == 0) {
                                data1.add(wordaccuray[0]);
                                data1.add(wordaccuray[1]);
                                desc1.add("Wortakkuratheit (WA)");
                                desc1.add("Worterkennungsrate (WR)");
                            } else {
                                data2.add(wordaccuray[0]);
                                data2.add(wordaccuray[1]);
                                desc2.add("Wortakkuratheit (WA)");
                                desc2.add("Worterkennungsrate (WR)");
                            }
                        }
                        if (AllAttribs[j].equals("AutomatischeProsodischeMerkmaleTrans")) {
                            appendCertainProsody(i, j, data1,  data2, desc1, desc2, "Mittelwert");
                            appendCertainProsody(i, j, data1,  data2, desc1, desc2, "Max");
                            appendCertainProsody(i, j, data1,  data2, desc1, desc2, "Min");
                            appendCertainProsody(i, j, data1,  data2, desc1, desc2, "Varianz");
                        }                        
                    }                    
                }
                else if (info.equals("Patientendaten")){
                    // Patientendaten
                    Command com = new Command();
                    com.type = "getResults";
                    // Asks for field Alter but reads five rows from the reply and labels them age,
                    // gender, parents' language, DSI and hoarseness, so the reply must have at
                    // least five rows.
                    com.field = "Alter";
                    com.obj = this.userids;
                    com.name = refid;
                    com.table = "Mittelwert";
                    com.obj2 = new String[] {"Alter"};
                    double[][] alter = (double[][])ClientTransfer.doTransfer(this.session, com);
                    if (i == 0) {
                        data1.add(alter[0]);
                        data1.add(alter[1]);
                        data1.add(alter[2]);
                        data1.add(alter[3]);
                        data1.add(alter[4]);                        
                        desc1.add("Alter");
                        desc1.add("Geschlecht");
                        desc1.add("Sprache der Eltern");
                        desc1.add("DSI");
                        desc1.add("Heiserkeit");
                    } else {
                        data2.add(alter[0]);
                        data2.add(alter[1]);
                        data2.add(alter[2]);
                        data2.add(alter[3]);
                        data2.add(alter[4]);                        
                        desc2.add("Alter");
                        desc2.add("Geschlecht");
                        desc2.add("Sprache der Eltern");
                        desc2.add("DSI");
                        desc2.add("Heiserkeit");                        
                    }
                }
                else if (info.equals("100 Random Fts") || info.equals("400 Random Fts")) {
                    // The WA request is used only to learn how many users there are. Each random
                    // feature then gets a uniform value in [0,1) for every user, drawn anew on
                    // each load, so results differ between runs.
                    int size = 100;
                    if (info.equals("400 Random Fts")) size = 400;
                    // Länge der Daten aus WA/WR bestimmen
                    Command com = new Command();
                    com.type = "getResults";
                    com.field = "WA";
                    com.obj = this.userids;
                    com.name = refid;
                    com.table = "Mittelwert";
                    com.obj2 = new String[] {"WA", "WR"};
                    double[][] wordaccuray = (double[][])ClientTransfer.doTransfer(this.session, com);
                    for (int k = 0; k < size; k++)
                    {
                        double[] random = new double[wordaccuray[0].length];
                        for (int j = 0; j < random.length; j++) random[j] = Math.random();
                        if (i == 0) {
                            data1.add(random);
                            desc1.add("Feature "+k);
                        }
                        else {
                            data2.add(random);
                            desc2.add("Feature "+k);
                        }
                    }
                }
                else if (info.equals("100 Random Fts + WA/WR") || info.equals("400 Random Fts + WA/WR")) {
                    // Works like the random branch above, but the real WA and WR rows come first.
                    // With 100 features the side gets 102 rows: WA, WR, then Feature 0 to Feature
                    // 99.
                    int size = 100;
                    if (info.equals("400 Random Fts + WA/WR")) size = 400;
                    // Wortakk./Worterk. Daten
                    Command com = new Command();
                    com.type = "getResults";
                    com.field = "WA";
                    com.obj = this.userids;
                    com.name = refid;
                    com.table = "Mittelwert";
                    com.obj2 = new String[] {"WA", "WR"};
                    double[][] wordaccuray = (double[][])ClientTransfer.doTransfer(this.session, com);
                    if (i == 0) {
                        data1.add(wordaccuray[0]);
                        data1.add(wordaccuray[1]);
                        desc1.add("Wortakkuratheit (WA)");
                        desc1.add("Worterkennungsrate (WR)");
                    } else {
                        data2.add(wordaccuray[0]);
                        data2.add(wordaccuray[1]);
                        desc2.add("Wortakkuratheit (WA)");
                        desc2.add("Worterkennungsrate (WR)");
                    }
                    for (int k = 0; k < size; k++)
                    {
                        double[] random = new double[wordaccuray[0].length];
                        for (int j = 0; j < random.length; j++) random[j] = Math.random();
                        if (i == 0) {
                            data1.add(random);
                            desc1.add("Feature "+k);
                        }
                        else {
                            data2.add(random);
                            desc2.add("Feature "+k);
                        }
                    }
                }                
                // Alle übrigen Auswahlen: lade die Mittelwerte
                // mit den Namen der Verschriftungsvariablen
                else {
                    // Any other group name is requested as a field, with getLabeler names as obj2.
                    // Row k of the reply is paired with name k, and each such branch calls
                    // getLabeler again.
                    Command com = new Command();
                    com.type = "getResults";
                    com.field = info;
                    com.obj = this.userids;
                    com.name = refid;
                    com.table = "Mittelwert";
                    com.obj2 = this.getLabeler();
                    double[][] data = (double[][])ClientTransfer.doTransfer(this.session, com);
                    if (i == 0) {
                        String[] desc = (String[])com.obj2;
                        for (int k = 0; k < data.length; k++)
                        {
                            data1.add(data[k]);
                            desc1.add(desc[k]);
                        }
                    } else {
                        String[] desc = (String[])com.obj2;
                        for (int k = 0; k < data.length; k++)
                        {
                            data2.add(data[k]);
                            desc2.add(desc[k]);
                        }
                    }
                }
            }  
            // Liste der Beschriftungen für die linke Seite
            if (!pca) {
                // Copies the lists into arrays and keeps only the first userids.length values of
                // each row, so every fetched row must have at least that many entries.
                labels1 = new String[desc1.size()];
                for (int i = 0; i < desc1.size(); i++) labels1[i] = desc1.get(i);
                // Liste der Beschriftungen für die rechte Seite
                labels2 = new String[desc2.size()];
                for (int i = 0; i < desc2.size(); i++) labels2[i] = desc2.get(i);
                // Übertrage von Listen zu Arrays, linke Seite
                bigone = new double[desc1.size()][this.userids.length];
                for (int i = 0; i < desc1.size(); i++) for (int k = 0; k < this.userids.length; k++) {
                    bigone[i][k] = data1.get(i)[k];
                }
                bigtwo = new double[desc2.size()][this.userids.length];
                for (int i = 0; i < desc2.size(); i++) for (int k = 0; k < this.userids.length; k++) {
                    bigtwo[i][k] = data2.get(i)[k];
                }    
            } else {
                // With pca, the first two collected left entries are left out of both labels and
                // values. For example, 50 collected rows give a bigone of 48 rows, while the right
                // side is copied whole.
                labels1 = new String[desc1.size()-2];
                for (int i = 0; i < labels1.length; i++) labels1[i] = desc1.get(i+2);
                labels2 = new String[desc2.size()];
                for (int i = 0; i < desc2.size(); i++) labels2[i] = desc2.get(i);
                // Linke Seite
                bigone = new double[desc1.size()-2][this.userids.length];
                for (int i = 2; i < desc1.size(); i++) for (int k = 0; k < this.userids.length; k++) {
                    bigone[i-2][k] = data1.get(i)[k];
                }  
                // Rechte Seite
                bigtwo = new double[desc2.size()][this.userids.length];
                for (int i = 0; i < desc2.size(); i++) for (int k = 0; k < this.userids.length; k++) {
                    bigtwo[i][k] = data2.get(i)[k];
                }                  
            }
            // PCA auf linker Seite
            if ( pca ||pcawr ) {
                log("Starting PCA");
                PCA pcanalysis  = new PCA(this.bigone);
                Matrix pat = pcanalysis.getPrincipalComponents();
                log("PCA done");
                log("PCA Dimension"+pat.getRowDimension()+" "+pat.getColumnDimension());
                double[][] newone = new double[labels1.length][this.userids.length];
                for (int i = 0; i < this.userids.length; i++) {
                    try {
                        double[][] row = new double[labels1.length][1];
                        for (int j = 0; j < labels1.length; j++) {
                            row[j][0] = bigone[j][i]; 
                        }
                        double[][] analyzed = pat.times(new Matrix(row)).getArray();
                        log("Dimension"+analyzed.length+" "+analyzed[0].length);
                        for (int j = 0; j < labels1.length; j++) {
                            newone[j][i] = analyzed[j][0];
                        }                         
                    } catch (Exception eee) {
                        eee.printStackTrace();
                    }
                }
                bigone = newone;
                // Beschrifte Hauptkomponenten mit ihren starken Gewichten
                String[] newobj = new String[labels1.length];
                // A separate formatter with exactly two decimals is used here, so the shared nf
                // field keeps its settings.
                NumberFormat nf = Utils.getLocaleNumberFormat();
                nf.setMaximumFractionDigits(2);
                nf.setMinimumFractionDigits(2);
                for (int i = 0; i < labels1.length; i++) {
                    newobj[i] = "PC "+i+": ";
                    for (int j = 0; j < labels1.length; j++) {
                        double weight = pat.get(j, i);
                        if (Math.abs(weight) >= 0.5) {
                            newobj[i] += nf.format(weight) + " " + labels1[j] + "; ";
                        }
                    }
                }
                labels1 = newobj;
            }
            featureDesc = labels1;
            // Schreibe Labels in die Listen
            jList3.setModel(new DefaultComboBoxModel(labels1));
            jList4.setModel(new DefaultComboBoxModel(labels2));
            // attribone and attribtwo keep the plain labels. Ranking methods restore jList3 from
            // attribone after they have appended score suffixes to it.
            this.attribone = labels1;
            this.attribtwo = labels2;
            // Further buttons are enabled only when everything above succeeded. Any exception is
            // printed and leaves only the feature lists enabled.
            this.allowFurtherFunctions();
        } catch (Exception exe) {
            System.out.println(exe.toString());
            exe.printStackTrace();
        }        
    }
    // Große Analyse mit ARFF Export
    public void ARFFexport()
    {
        // Gathers the selected left rows and the selected right rows with skiplist columns
        // removed. When several left features are selected, it builds a regression wrapper against
        // the per-user mean of the right rows, plus a classification wrapper on rounded targets,
        // and prints both. It ends by logging every user name.
        double[][] yData = null;
        double[][] xData = null;
        double[] xDataSingle = null;
        double[] yDataSingle = null;
        double[] was = new double[this.bigone[0].length - this.skiplist.length];
        double[] wrs = new double[this.bigone[0].length - this.skiplist.length];
        double[] correctids = new double[this.bigone[0].length - this.skiplist.length];
        boolean userid = true;
        // eName[j] receives the j-th selected label. JList reports selected indices in ascending
        // order and oneL is filled in ascending row order, so eName[j] names row j of oneL.
        String[] eName = new String[jList3.getSelectedIndices().length];
        String ausName = (String)jList2.getSelectedValue();
        // Fülle Daten
        ArrayList<double[]> oneL = new ArrayList<double[]>();
        ArrayList<double[]> twoL = new ArrayList<double[]>();
        for (int i = 0; i < this.bigone.length; i++) {
            boolean use = false;
            for (int j = 0; j < jList3.getSelectedIndices().length; j++) {
                if (jList3.getSelectedIndices()[j] == i) { 
                    use = true;
                    eName[j] = (String)jList3.getSelectedValues()[j];
                }
            }
            // Any left row whose label starts with "Wortakkuratheit" is copied into was even when
            // it is not selected. The same holds for "Worterkennungsrate" and wrs below.
            if (((String)jList3.getModel().getElementAt(i)).startsWith("Wortakkuratheit")) {
                int skipped = 0;
                // Column j lands at position j minus skipped. For example, with skiplist {1} and
                // four users, columns 0, 2 and 3 land at positions 0, 1 and 2.
                for (int j = 0; j < this.bigone[i].length; j++) {
                    boolean skip = false;
                    for (int k = 0; k < this.skiplist.length; k++) {
                        if (this.skiplist[k] == j) { skip = true; }
                    }
                    if (skip) { 
                        skipped++;
                        log("Skipped "+j);
                    } else { was[j-skipped] = this.bigone[i][j]; }
                }
            }      
            if (((String)jList3.getModel().getElementAt(i)).startsWith("Worterkennungsrate")) {
                int skipped = 0;
                for (int j = 0; j < this.bigone[i].length; j++) {
                    boolean skip = false;
                    for (int k = 0; k < this.skiplist.length; k++) {
                        if (this.skiplist[k] == j) { skip = true; }
                    }
                    if (skip) { 
                        skipped++;
                        log("Skipped "+j);
                    } else { wrs[j-skipped] = this.bigone[i][j]; }
                }
            }            
            if (use) {
                double[] tmp = new double[this.bigone[i].length - this.skiplist.length];
                int skipped = 0;
                for (int j = 0; j < this.bigone[i].length; j++) {
                    boolean skip = false;
                    for (int k = 0; k < this.skiplist.length; k++) {
                        if (this.skiplist[k] == j) { skip = true; }
                    }
                    if (skip) { 
                        skipped++;
                        log("Skipped "+j);
                    } else { tmp[j-skipped] = this.bigone[i][j]; }
                }
                // Kept user ids are recorded only once, from the first used row. Every row drops
                // the same skiplist columns, so the other rows would give the same ids.
                if (userid) {
                    userid = false;
                    skipped = 0;
                    for (int j = 0; j < this.bigone[i].length; j++) {
                        boolean skip = false;
                        for (int k = 0; k < this.skiplist.length; k++) {
                            if (this.skiplist[k] == j) { skip = true; }
                        }
                        if (skip) { 
                            skipped++;
                            log("Skipped "+j);
                        } else { correctids[j-skipped] = this.userids[j]; }
                    }                    
                }
                oneL.add(tmp);
            }
        }
        
        for (int i = 0; i < this.bigtwo.length; i++) {
            boolean use = false;
            for (int j = 0; j < jList4.getSelectedIndices().length; j++) {
                if (jList4.getSelectedIndices()[j] == i) { use = true; }
            }
            if (use) {
                double[] tmp = new double[this.bigtwo[i].length - this.skiplist.length];
                int skipped = 0;
                for (int j = 0; j < this.bigtwo[i].length; j++) {
                    boolean skip = false;
                    for (int k = 0; k < this.skiplist.length; k++) {
                        if (this.skiplist[k] == j) { skip = true; }
                    }
                    if (skip) { 
                        skipped++;
                        log("Skipped "+j);
                    } else { tmp[j-skipped] = this.bigtwo[i][j]; }
                }
                twoL.add(tmp);
            }
        }    
        // xDataSingle becomes the per-user mean over the selected left rows. For example, two
        // selected features with values 2 and 4 for a user give 3. With no selection on either
        // side, oneL.get(0) or twoL.get(0) throws.
        xData = new double[oneL.size()][oneL.get(0).length];
        xDataSingle = new double[oneL.get(0).length];
        for (int j = 0; j < oneL.get(0).length; j++) {
            xDataSingle[j] = 0;
        }
        for (int i = 0; i < oneL.size(); i++) for (int j = 0; j < oneL.get(0).length; j++) {
            xData[i][j] = oneL.get(i)[j];
            xDataSingle[j] += oneL.get(i)[j];
        } 
        yData = new double[twoL.size()][twoL.get(0).length];
        yDataSingle = new double[twoL.get(0).length];
        for (int j = 0; j < oneL.get(0).length; j++) xDataSingle[j] /= (double)oneL.size();
        for (int j = 0; j < twoL.get(0).length; j++) yDataSingle[j] = 0;
        for (int i = 0; i < twoL.size(); i++) for (int j = 0; j < twoL.get(0).length; j++) {
            yData[i][j] = twoL.get(i)[j];
            yDataSingle[j] += twoL.get(i)[j];
        } 
        for (int j = 0; j < twoL.get(0).length; j++) yDataSingle[j] /= (double)twoL.size();
        // Sets up the reduction rules shared by all analysis methods. If both sides have several
        // selections, the right matrix is dropped and only its mean is kept. A side with a single
        // selection drops its matrix, and its mean then equals that one row.
        if (jList3.getSelectedIndices().length > 1 && jList4.getSelectedIndices().length > 1) yData = null;
        else {
            if (jList3.getSelectedIndices().length == 1) xData = null;
            if (jList4.getSelectedIndices().length == 1) yData = null;
        }
        double regVal = Double.NaN;
        WekaWrapper weka = null;
        WekaWrapper wekaKlassif = null;
        int[] targetVals = null;
        // A matrix that has only one row is also dropped, so later branches see only null or a
        // matrix with several rows.
        if (xData != null) { if (xData.length == 1) xData = null; }
        if (yData != null) { if (yData.length == 1) yData = null; }
        // Wrappers are built only for several left features against the mean right value. Targets
        // are rounded with Math.round for classification, so 2.5 becomes 3 and 2.4 becomes 2.
        if (xData != null && yData == null) {
            weka = new WekaWrapper(xData, yDataSingle, eName, ausName);
            targetVals = new int[yDataSingle.length];
            for (int i = 0; i < targetVals.length; i++) targetVals[i] = (int)Math.round(yDataSingle[i]);
            wekaKlassif = new WekaWrapper(xData, targetVals, eName, ausName);
        }
        if ((weka != null)) {
            log(weka.toString());
        }
        if (wekaKlassif != null) System.out.println("Classification ARFF:\n"+wekaKlassif.toString());
        // Schreibe User Namen
        log("UserNames:");
        // User names are logged for all original columns, including those in skiplist.
        for (int j = 0; j < this.bigone[0].length; j++) {
            log(this.usernames[j]);
        }
    }    

    // Actionperforme für Interface Klasse
    public void actionPerformed(ActionEvent e)
    {
        // The load button is disabled before the thread starts, so a second click cannot start
        // another load while one is running.
        if (e.getSource().equals(this.jButton1)) {
            this.jButton1.setEnabled(false);
            Thread thread = new Thread(new Runnable() { public void run() { getDataFromServer(); } });
            thread.start();
        }
        if (e.getSource().equals(this.jArffExport)) {
            Thread thread = new Thread(new Runnable() { public void run() { ARFFexport(); } });
            thread.start();
        }        
        if (e.getSource().equals(this.jButton2)) {
            Thread thread = new Thread(new Runnable() { public void run() { analysisButton(); } });
            thread.start();
        }
        // Putzen adds to the current skiplist every user whose value in the single selected row
        // lies outside the bounds read from the statistics table. Row 1 of column 1 is the lower
        // bound and row 2 is the upper bound. For example, with bounds 10 and 40, a value of 45
        // excludes that user. This handler runs on the event thread.
        if (e.getSource().equals(this.jButton3)) {
            try {
                ArrayList<Integer> skipvals = new ArrayList<Integer>();
                // Starts from the existing skiplist, so users excluded earlier stay excluded.
                for (int i = 0; i < this.skiplist.length; i++) {
                    skipvals.add(new Integer(this.skiplist[i]));
                }                
                if (this.jList3.getSelectedIndices().length == 1) {
                    int index = this.jList3.getSelectedIndices()[0];
                    for (int i = 0; i < this.userids.length; i++) {
                        // Double.parseDouble on a cell that is empty or not a number throws, and
                        // the catch block shows the error in a dialog.
                        if (this.bigone[index][i] > Double.parseDouble((String)this.jTable1.getModel().getValueAt(2, 1)) ||
                            this.bigone[index][i] < Double.parseDouble((String)this.jTable1.getModel().getValueAt(1, 1))) {
                            Integer val = new Integer(i);
                            if (!skipvals.contains(val)) {
                                skipvals.add(val);
                            }
                        }
                    }                    
                }
                if (this.jList4.getSelectedIndices().length == 1) {
                    int index = this.jList4.getSelectedIndices()[0];
                    for (int i = 0; i < this.userids.length; i++) {
                        if (this.bigtwo[index][i] > Double.parseDouble((String)this.jTable2.getModel().getValueAt(2, 1)) || 
                            this.bigtwo[index][i] < Double.parseDouble((String)this.jTable2.getModel().getValueAt(1, 1))) {
                            Integer val = new Integer(i);
                            if (!skipvals.contains(val)) {
                                skipvals.add(val);
                            }
                        }
                    }                    
                }      
                this.skiplist = new int[skipvals.size()];
                for (int i = 0; i < skipvals.size(); i++) {
                    this.skiplist[i] = skipvals.get(i).intValue();
                }
                // Redraws the analysis with the enlarged skiplist, so the new histogram and
                // statistics table reflect the removed users.
                this.analyseArrayList(true);
            } catch (Exception e2) {
                JOptionPane.showMessageDialog(null, "Fehler: "+e2.toString());
                e2.printStackTrace();
            }
        }
        if (e.getSource().equals(this.MaxButton)) {
            // The order of these checks matters: Batch with Train/Test runs cross-validation,
            // Batch alone runs multiJob, Train/Test alone builds the split and runs testJob, and
            // neither selects the top n right away.
            if (this.Batch.isSelected() && this.jTrainTest.isSelected()) {
                Thread thread = new Thread(new Runnable() { public void run() { testJobCrossvali(true); } });
                thread.start();                
            } else
            if (this.Batch.isSelected()) {
                Thread thread = new Thread(new Runnable() { public void run() { multiJob(true); } });
                thread.start();
            } else {
                if (!this.jTrainTest.isSelected()) {
                    String[] numbers = new String[jList3.getModel().getSize()];
                    for (int i = 0; i < numbers.length; i++) {
                        numbers[i] = new String(""+(i+1));
                    }
                    // If the dialog is cancelled it returns null, and Integer.parseInt then throws
                    // out of this listener, so nothing is selected.
                    int number = Integer.parseInt((String)JOptionPane.showInputDialog(null, 
                                    "Zahl der Merkmale", "Automatische Merkmalsselection", 
                                    JOptionPane.QUESTION_MESSAGE, null, numbers, numbers[0]));
                    selectMaxN(number);
                } else {
                    // setTestList runs on the event thread before the worker starts, so its
                    // dialogs finish and testList is set before testJob reads it.
                    setTestList();
                    Thread thread = new Thread(new Runnable() { public void run() { testJob(true); } });
                    thread.start();
                }
            }
        }
        if (e.getSource().equals(this.CreateContext)) {
            // Saving a context offers only SMOreg and LinearRegression. createContext prefixes the
            // choice with weka.classifiers.functions, and it passes Keiner, so no meta classifier
            // is set up.
            Thread thread = new Thread(new Runnable() {
                public void run() {
                    boolean noregression = false;
                    // Klassifikationsalgorithmus
                    String[] classifiers = {"SMOreg", "LinearRegression"};
                    String classifier = (String)JOptionPane.showInputDialog(null, 
                            "Klassifikator: ", "Auswahl des Klassifikators", JOptionPane.QUESTION_MESSAGE, null, 
                            classifiers, classifiers[0]);
                    createContext("Keiner", classifier); 
                } });
            thread.start();
        }
        // Mirrors the max button, but passes false so that the lowest-scoring features are
        // selected.
        if (e.getSource().equals(this.MinButton)) {
            if (this.Batch.isSelected() && this.jTrainTest.isSelected()) {
                Thread thread = new Thread(new Runnable() { public void run() { testJobCrossvali(false); } });
                thread.start();                
            } else
            if (this.Batch.isSelected()) {
                Thread thread = new Thread(new Runnable() { public void run() { multiJob(false); } });
                thread.start();
            } else {
                if (!this.jTrainTest.isSelected()) {                
                    String[] numbers = new String[jList3.getModel().getSize()];
                    for (int i = 0; i < numbers.length; i++) {
                        numbers[i] = new String(""+(i+1));
                    }
                    int number = Integer.parseInt((String)JOptionPane.showInputDialog(null, 
                                    "Zahl der Merkmale", "Automatische Merkmalsselection", 
                                    JOptionPane.QUESTION_MESSAGE, null, numbers, numbers[0]));
                    selectMinN(number);
                } else {
                    setTestList();
                    Thread thread = new Thread(new Runnable() { public void run() { testJob(false); } });
                    thread.start();
                }
            }
        }
        if (e.getSource().equals(this.jButton5)) {
            Thread thread = new Thread(new Runnable() { public void run() { classificationButton(); } });
            thread.start();
        }     
        if (e.getSource().equals(this.jButton4)) {
            Thread thread = new Thread(new Runnable() { public void run() { singleFTSselect(); } });
            thread.start();
        }         
    }
    
    /**
     * Either reuses the last split or builds a new one. A new split shows each kept user's mean
     * right value as a choice, and every user whose formatted mean matches one of the user's picks
     * becomes a test case; all other users go to training.
     */
    void setTestList() {
        boolean reuse = false;
        if (this.testList != null) {        
            int answer = JOptionPane.showConfirmDialog(null, "Reuse old train/test list?");
            if (answer == JOptionPane.YES_OPTION) {
                reuse = true;
            }
        }
        if (!reuse) {
            // Passing a fresh list makes skiplist hold only users with NaN or infinite values in
            // the current selections. Users removed earlier through Putzen are therefore included
            // again.
            refineFTS(new ArrayList<Integer>());
            ArrayList<double[]> twoL = new ArrayList<double[]>();
            for (int i = 0; i < this.bigtwo.length; i++) {
                boolean use = false;
                for (int j = 0; j < jList4.getSelectedIndices().length; j++) {
                    if (jList4.getSelectedIndices()[j] == i) { use = true; }
                }
                if (use) {
                    double[] tmp = new double[this.bigtwo[i].length - this.skiplist.length];
                    int skipped = 0;
                    for (int j = 0; j < this.bigtwo[i].length; j++) {
                        boolean skip = false;
                        for (int k = 0; k < this.skiplist.length; k++) {
                            if (this.skiplist[k] == j) { skip = true; }
                        }
                        if (skip) { 
                            skipped++;
                        } else { tmp[j-skipped] = this.bigtwo[i][j]; }
                    }
                    twoL.add(tmp);
                }
            }    

            // Averages the selected right rows for each kept user. For example, two raters scoring
            // 2 and 3 give 2.5. The mean is then formatted with Utils.getLocaleNumberFormat for
            // the choice dialog.
            double[] tmp = new double[this.bigtwo[0].length - this.skiplist.length];
            // Mittelwerte statt Origvals
            for (int i = 0; i < tmp.length; i++) tmp[i] = 0;
            for (double[] tmp2 : twoL) {
                for (int i = 0; i < tmp.length; i++) {
                    tmp[i] += tmp2[i] / (double)twoL.size();
                }                             
            }
            NumberFormat nf = Utils.getLocaleNumberFormat();
            String[] vals = new String[tmp.length];
            for (int i = 0; i < tmp.length; i++) {
                vals[i] = nf.format(tmp[i]);
            }
            // Wie viele Testcases
            String[] num = {"1","2","3","4","5","6","7","8","9","10","11","12"};
            // Offers a fixed choice of 1 to 12 test cases. Cancelling makes Integer.parseInt
            // throw, and the split stays unchanged.
            String selectedNum = (String)JOptionPane.showInputDialog(null, "Number of Testcases", "Testcases", 
                        JOptionPane.PLAIN_MESSAGE, null, num, num[0]);
            int numa = Integer.parseInt(selectedNum);
            String[] newLabel = new String[numa];
            for (int i = 0; i < numa; i++) {
                newLabel[i] = (String)JOptionPane.showInputDialog(null, "Testcase "+i+":", "Testcase", 
                        JOptionPane.PLAIN_MESSAGE, null, vals, vals[0]);
            }
            this.testList = new ArrayList<Integer>();
            this.trainList = new ArrayList<Integer>();
            ArrayList<Integer> skip = new ArrayList<Integer>();
            // Matching compares the formatted strings. A pick index that has matched is added to
            // skip, so it cannot mark a later user with the same value. For example, picking "2.5"
            // once when users 3 and 7 both show 2.5 makes only user 3 a test case.
            for (int j = 0; j < vals.length; j++) {
                int found = -1;
                for (int i = 0; i < newLabel.length; i++) {
                    Integer con = new Integer(i);
                    if (found == -1 && newLabel[i].equals(vals[j]) && !skip.contains(con)) {
                        found = i;
                        skip.add(con);
                    }
                }
                Integer append = new Integer(rawColumn(j));
                if (found != -1) {
                    testList.add(append);
                } else {
                    trainList.add(append);
                }
            }
        }
        String testString = "Testcases:";
        for (Integer test : this.testList) {
            testString += " "+test;
        }
        log(testString);
        log(testString+"("+this.testList.size()+")");
        testString = "Traincases:";
        for (Integer test : this.trainList) {
            testString += " "+test;
        }
        log(testString+"("+this.trainList.size()+")");
    }        
    
    // Liefert die Originalspalte zur Position pos nach Entfernen der skiplist-Spalten
    private int rawColumn(int pos)
    {
        for (int c = 0; c < this.bigtwo[0].length; c++) {
            boolean skip = false;
            for (int k = 0; k < this.skiplist.length; k++) {
                if (this.skiplist[k] == c) { skip = true; }
            }
            if (!skip) {
                if (pos == 0) return c;
                pos--;
            }
        }
        return -1;
    }

    // Button 1 (Analyse) wurde gedrückt
    private void analysisButton()
    {
        // Rebuilds skiplist from NaN and infinite values only, then shows the plots. Putzen is
        // enabled only when one side has a single selection, because its handler reads bounds only
        // for single selections.
        if ((this.jList3.getSelectedIndices().length > 0) && (this.jList4.getSelectedIndices().length > 0)) {
            try {
                ArrayList<Integer> skipvals = new ArrayList<Integer>();
                this.refineFTS(skipvals);
                this.analyseArrayList(true);
                this.jButton5.setEnabled(true);
                if (this.jList3.getSelectedIndices().length == 1 || this.jList4.getSelectedIndices().length == 1) {
                    this.jButton3.setEnabled(true);
                } else {
                    this.jButton3.setEnabled(false);
                }
            } catch (Exception e2) {
                JOptionPane.showMessageDialog(null, "Fehler: "+e2.toString());
                e2.printStackTrace();
            }
        }
    }

    // Klassifikationsbutton wurde gedrückt
    private void classificationButton()
    {
        try {
            // With feature selection checked, only the ranking runs, on yet another thread, and no
            // classification follows.
            if (ChkFtsSelect.isSelected()) {
                Thread thread = new Thread(new Runnable() { public void run() { ftsMultiSelect(); } });
                thread.start();
            }  else {
                boolean noregression = false;
                // Meta-Klassifikator
                String[] metaClassifiers = {"Keiner", "AdaBoostM1", "MultiBoostAB", "Bagging", "LogitBoost"};
                String metaClassifier = (String)JOptionPane.showInputDialog(null, 
                            "Meta-Klassifikator: ", "Auswahl des Meta-Klassifikators", JOptionPane.QUESTION_MESSAGE, null, 
                            metaClassifiers, metaClassifiers[0]);  
                // Klassifikationsalgorithmus
                String[] classifiers = {"SVM", "MLP", "FlexBayes", "LinearRegression", "RBF"};
                // The boosting metas limit the classifier choice and set noregression, so MLP and
                // SVM then report only a classification error. Cancelling the first dialog makes
                // the equals call throw, and the error lands in the dialog below.
                if (metaClassifier.equals("AdaBoostM1") || 
                    metaClassifier.equals("LogitBoost") || metaClassifier.equals("MultiBoostAB")) { 
                    noregression = true;
                    classifiers = new String[] { "SVM", "MLP", "FlexBayes" };
                }
                String classifier = (String)JOptionPane.showInputDialog(null, 
                            "Klassifikator: ", "Auswahl des Klassifikators", JOptionPane.QUESTION_MESSAGE, null, 
                            classifiers, classifiers[0]);  
                // Passing -1 as the target value makes classifyArrayList evaluate leave-one-out
                // over all kept users.
                classifyArrayList(true, metaClassifier, classifier, noregression, -1);
            }
        } catch (Exception e2) {
            JOptionPane.showMessageDialog(null, "Fehler: "+e2.toString());
            e2.printStackTrace();
        }         
    }    
    
    // Einzelner Merkmals-Auswahlbutton 
    private void singleFTSselect()
    {
        // Überspringe spezielle Indizes
        ArrayList<Integer> skipvals = new ArrayList<Integer>();            
        // Anzahl der Merkmale
        String[] numbers = new String[jList3.getModel().getSize()];
        for (int i = 0; i < numbers.length; i++) {
            numbers[i] = new String(""+(i+1));
        }
        // Offers feature counts from 1 up to the number of left features. Cancelling makes
        // parseInt throw out of this thread before any ranking starts.
        int number = Integer.parseInt((String)JOptionPane.showInputDialog(null, 
                        "Zahl der Merkmale", "Automatische Merkmalsselection", 
                        JOptionPane.QUESTION_MESSAGE, null, numbers, numbers[0]));
        String[] algos = {"Regression", "CfsSubsetEval", "ConsistencySubsetEval", 
                          "WrapperSubsetEval - Adaboost mit Flexible Naive Bayes", "WrapperSubsetEval - Multiboost mit Flexible Naive Bayes", 
                          "WrapperSubsetEval - Adaboost mit C4.5"};
        String algo = (String)JOptionPane.showInputDialog(null, "Auswahlalgorithmus", "Automatische Merkmalsselection", 
                        JOptionPane.QUESTION_MESSAGE, null, algos, algos[0]);
        // The empty list makes auswahlWrapper exclude only users with NaN or infinite values, and
        // it leaves the chosen features selected in jList3.
        auswahlWrapper(algo, number, skipvals); 
        jButton5.setEnabled(true);               
    }    
    
    // Job für Batch
    private void multiJob(boolean max)
    {
        // For every feature count from start to end, the job selects the n best or worst features
        // by their label score and runs leave-one-out classification. One line per count is added
        // to the report.
        try {
            boolean noregression = false;
            String[] metaClassifiers = {"Keiner", "AdaBoostM1", "MultiBoostAB", "Bagging", "LogitBoost"};
            String metaClassifier = (String)JOptionPane.showInputDialog(null, 
                        "Meta-Klassifikator: ", "Auswahl des Meta-Klassifikators", JOptionPane.QUESTION_MESSAGE, null, 
                        metaClassifiers, metaClassifiers[0]);  
            // Klassifikationsalgorithmus
                String[] classifiers = {"SVM", "MLP", "FlexBayes", "LinearRegression", "RBF"};
                if (metaClassifier.equals("AdaBoostM1") || 
                    metaClassifier.equals("LogitBoost") || metaClassifier.equals("MultiBoostAB")) { 
                    noregression = true;
                    classifiers = new String[] { "SVM", "MLP", "FlexBayes" };
                }            
            String classifier = (String)JOptionPane.showInputDialog(null, 
                        "Klassifikator: ", "Auswahl des Klassifikators", JOptionPane.QUESTION_MESSAGE, null, 
                        classifiers, classifiers[0]);             
            String[] numbers = new String[jList3.getModel().getSize()];
            for (int i = 0; i < numbers.length; i++) {
                numbers[i] = new String(""+(i+1));
            }
            int start = Integer.parseInt((String)JOptionPane.showInputDialog(null, 
                            "Zahl der Merkmale von: ", "Automatische Merkmalsselection", 
                            JOptionPane.QUESTION_MESSAGE, null, numbers, numbers[0]));
            int end = Integer.parseInt((String)JOptionPane.showInputDialog(null, 
                            "Zahl der Merkmale bis: ", "Automatische Merkmalsselection", 
                            JOptionPane.QUESTION_MESSAGE, null, numbers, numbers[0]));
            // Each row of this table gets classification error, regression error and prediction
            // correlation. If end is below start minus one, the size is negative and the array
            // allocation throws.
            double[][] tabelle = new double[end-start+1][3];
            // Durchsuche Features?
            if (ChkFtsSelect.isSelected()) {
                // The ranking runs in this thread, not in a new one, so the score suffixes are in
                // the labels before selectMaxN or selectMinN parse them.
                this.ftsMultiSelect();
            }
            String result = "Feature #FTS Klassif Reg Res\n";
            for (int i = start; i <= end; i++) {
                //  Anzahl der Merkmale
                String feature = "";
                if (max) {
                    feature = this.selectMaxN(i);
                } else {
                    feature = this.selectMinN(i);
                }
                // Klassifiziere
                tabelle[i-start] = this.classifyArrayList(false, metaClassifier, classifier, noregression, -1);
                // Ergebnis
                result += feature + " " + i + " " + tabelle[i-start][0] + " " + tabelle[i-start][1] + " " + tabelle[i-start][2] + "\n";
                System.out.println(result);
            }
            // Tabelle als String
            JOptionPane.showMessageDialog(null, result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }    
    
    double[] appendArrayDouble(double[] in, double[] add)
    {
        // Concatenates two arrays, for example {1, 2} and {3} give {1, 2, 3}. The results of
        // successive folds are pooled this way.
        double[] revan = new double[in.length + add.length];
        for (int i = 0; i < in.length; i++) revan[i] = in[i];
        for (int i = in.length; i < in.length + add.length; i++) revan[i] = add[i - in.length];
        return revan;
    }
    
    // Job für Batch mit Kreuzvalidierung
    private void testJobCrossvali(boolean max)
    {
        // Runs cross-validation over consecutive blocks of users. Each fold ranks features on the
        // remaining users, classifies the held-out block for every feature count, and pools the
        // originals and predictions across folds. Averages, pooled correlation and Spearman
        // correlation are then reported for each count.
        try {
            boolean noregression = false;
            int iterations = Integer.parseInt(this.jTextField1.getText());
            String[] metaClassifiers = {"Keiner", "AdaBoostM1", "MultiBoostAB", "Bagging", "LogitBoost"};
            String metaClassifier = (String)JOptionPane.showInputDialog(null, 
                        "Meta-Klassifikator: ", "Auswahl des Meta-Klassifikators", JOptionPane.QUESTION_MESSAGE, null, 
                        metaClassifiers, metaClassifiers[0]);  
            // Klassifikationsalgorithmus
            String[] classifiers = {"SVM", "MLP", "FlexBayes", "LinearRegression", "RBF"};
            if (metaClassifier.equals("AdaBoostM1") || 
                metaClassifier.equals("LogitBoost") || metaClassifier.equals("MultiBoostAB")) { 
                noregression = true;
                classifiers = new String[] { "SVM", "MLP", "FlexBayes" };
            }            
            String classifier = (String)JOptionPane.showInputDialog(null, 
                        "Klassifikator: ", "Auswahl des Klassifikators", JOptionPane.QUESTION_MESSAGE, null, 
                        classifiers, classifiers[0]);             
            String[] numbers = new String[jList3.getModel().getSize()];
            for (int i = 0; i < numbers.length; i++) {
                numbers[i] = new String(""+(i+1));
            }
            int start = Integer.parseInt((String)JOptionPane.showInputDialog(null, 
                            "Zahl der Merkmale von: ", "Automatische Merkmalsselection", 
                            JOptionPane.QUESTION_MESSAGE, null, numbers, numbers[0]));
            int end = Integer.parseInt((String)JOptionPane.showInputDialog(null, 
                            "Zahl der Merkmale bis: ", "Automatische Merkmalsselection", 
                            JOptionPane.QUESTION_MESSAGE, null, numbers, numbers[0]));
            // Allocates one row of sums per feature count. After all folds each sum is divided by
            // the number of iterations.
            double[][] tabelle = new double[end-start+1][3];
            // Initialisiere Ergebnistabelle
            for (int i = start; i <= end; i++) {
                tabelle[i-start][0] = 0;
                tabelle[i-start][1] = 0;
                tabelle[i-start][2] = 0;
            }
            String algo = null;
            String[] algos = {"RFastSubsetEval", "RfsSubsetEval", "Regression", "CfsSubsetEval", 
                              "ConsistencySubsetEval", 
                              "WrapperSubsetEval - Adaboost mit Flexible Naive Bayes", "WrapperSubsetEval - Multiboost mit Flexible Naive Bayes", 
                              "WrapperSubsetEval - Adaboost mit C4.5"};
            algo = (String)JOptionPane.showInputDialog(null, "Auswahlalgorithmus", "Automatische Merkmalsselection", 
                            JOptionPane.QUESTION_MESSAGE, null, algos, algos[0]);
            String result = "Feature #FTS Klassif Reg Res\n";
            int number = this.jList3.getModel().getSize();
            double[] meanrank = new double[number];
            double[] currank = new double[number];
            String[] labels1 = new String[number];
            for (int j = 0; j < number; j++) {
                meanrank[j] = 0;
            }     
            for (int j = 0; j < number; j++) {
                labels1[j] = (String)this.jList3.getModel().getElementAt(j);
            }                 
            // Merker für Korrelation (immer eins mehr als das Maximale Arrayindex!
            ArrayList<double[]> origV = new ArrayList<double[]>();
            ArrayList<double[]> regV = new ArrayList<double[]>();
            // The lists get end+1 slots so that a feature count i can be used directly as the
            // index. Slots below start stay null.
            for (int i = 0; i <= end; i++) {
                origV.add(null);
                regV.add(null);
            }
            // Mache das Experiment soviele male wie Iterations angegeben
            for (int iter = 0; iter < iterations; iter++) {
                // Berechne Liste aus trainings-Daten (Liste und Gegenliste), zunächst abhängig vom User
                this.testList = new ArrayList<Integer>();
                // The fold size is floor(users / iterations). For example, with 23 users and 10
                // folds each block has 2 users, the folds cover users 0 to 19, and users 20 to 22
                // are never tested.
                int lenght = (int)Math.floor(1.0 * this.bigone[0].length / iterations);
                for (int nu = iter*lenght; nu < (iter+1)*lenght; nu++) {
                    testList.add(new Integer(nu));
                }
                // The test block is passed as the skip list, so ranking uses only training users.
                // auswahlWrapper resets jList3 to the plain labels, and it adds score suffixes
                // only when end equals the number of features.
                int[] rank = this.auswahlWrapper(algo, end, testList);
                // Aufsammeln der Ranks
                for (int j = 0; j < number; j++) {
                    meanrank[j] += (double)rank[j];
                    currank[j] = (double)rank[j];
                }        
                // Temporary labels carry this fold's ranks, so selectMaxN and selectMinN pick
                // features by the current fold.
                String[] curobj = new String[number];
                for (int j = 0; j < number; j++) {
                    curobj[j] = labels1[j]+" "+nf.format(currank[j]);   
                }
                jList3.setModel(new DefaultComboBoxModel(curobj));
                // Aktuell zusammengelesene Werte
                double[] curorig = null;
                double[] curregv = null;
                for (int i = start; i <= end; i++) {
                    //  Anzahl der Merkmale, feature wurde bereits oben ausgewählt
                    String feature = "";
                    if (max) {
                        feature = this.selectMaxN(i);
                    } else {
                        feature = this.selectMinN(i);
                    }
                    // Temporäre Arrays anlegen
                    double[] oriv = new double[testList.size()];
                    double[] regv = new double[testList.size()];
                    // Rufe Klassifikation durch Hand auf
                    double[] resu = this.classifyTestList(false, metaClassifier, classifier, noregression, oriv, regv);
                    int maxi = (resu.length - 3) / 2;
                    oriv = new double[maxi];
                    regv = new double[maxi];
                    for (int j = 0; j < maxi; j++) {
                        oriv[j] = resu[3+j];
                        regv[j] = resu[3+maxi+j];
                    }
                    // Erweitere alte 
                    curregv = regV.get(i);
                    curorig = origV.get(i);
                    if (curregv == null) curregv = regv;
                    else curregv = this.appendArrayDouble(curregv, regv);
                    if (curorig == null) curorig = oriv;
                    else curorig = this.appendArrayDouble(curorig, oriv);                                
                    // Ergebnis
                    tabelle[i-start][0] += resu[0];
                    tabelle[i-start][1] += resu[1];
                    tabelle[i-start][2] += resu[2];
                    origV.set(i, curorig);
                    regV.set(i, curregv);
                }
                // Plain labels are restored after each fold so the next fold appends fresh ranks.
                jList3.setModel(new DefaultComboBoxModel(labels1));

            }
            // The rank sums are turned into means per feature. These means go into the labels, and
            // the final selection below uses them to name the feature reported for each count.
            for (int j = 0; j < number; j++) {
                meanrank[j] /= (double)iterations;
            }     
            for (int j = 0; j < number; j++) {
                labels1[j] = labels1[j]+" "+nf.format(meanrank[j]);   
            }
            jList3.setModel(new DefaultComboBoxModel(labels1));    
            this.ChkFtsSelect.setSelected(false);
            for (int i = start; i <= end; i++) {
                //  Anzahl der Merkmale
                String feature = "";
                if (max) {
                    feature = this.selectMaxN(i);
                } else {
                    feature = this.selectMinN(i);
                }     
                // Temporäre Arrays anlegen
                double[] origvals = origV.get(i);
                double[] regvals = regV.get(i);
                // Computes the mean error and the correlation over the pooled originals and
                // predictions of all folds for this feature count.
                DoubleArrayCorrelator corr = new DoubleArrayCorrelator(origvals, regvals);
                System.out.println("ANFANG");
                for (int j = 0; j < origvals.length; j++) System.out.println(origvals[j]+" "+regvals[j]);
                System.out.println("ENDE");
                // Spearman rang korrelation
                double spearman = Correlator.spearmanCorrelation(origvals, regvals);
                // Ergebnis
                result += feature + " " + i + " " + (tabelle[i-start][0]/(double)iterations) + " " + 
                        (tabelle[i-start][1]/(double)iterations) + " " + (tabelle[i-start][2]/(double)iterations) + " " +
                        corr.getMeanError() + " " + corr.getCorrelation() + " " + spearman + "\n";     
            }            
            // Tabelle als String
            this.log(result);
            JOptionPane.showMessageDialog(null, result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    // Job für Batch
    private void testJob(boolean max)
    {
        // Works like multiJob, but evaluates each feature count on the fixed split from
        // setTestList instead of leave-one-out. With feature selection checked, ranking uses only
        // training users.
        try {
            boolean noregression = false;
            String[] metaClassifiers = {"Keiner", "AdaBoostM1", "MultiBoostAB", "Bagging", "LogitBoost"};
            String metaClassifier = (String)JOptionPane.showInputDialog(null, 
                        "Meta-Klassifikator: ", "Auswahl des Meta-Klassifikators", JOptionPane.QUESTION_MESSAGE, null, 
                        metaClassifiers, metaClassifiers[0]);  
            // Klassifikationsalgorithmus
            String[] classifiers = {"SVM", "MLP", "FlexBayes", "LinearRegression", "RBF"};
            if (metaClassifier.equals("AdaBoostM1") || 
                metaClassifier.equals("LogitBoost") || metaClassifier.equals("MultiBoostAB")) { 
                noregression = true;
                classifiers = new String[] { "SVM", "MLP", "FlexBayes" };
            }            
            String classifier = (String)JOptionPane.showInputDialog(null, 
                        "Klassifikator: ", "Auswahl des Klassifikators", JOptionPane.QUESTION_MESSAGE, null, 
                        classifiers, classifiers[0]);             
            String[] numbers = new String[jList3.getModel().getSize()];
            for (int i = 0; i < numbers.length; i++) {
                numbers[i] = new String(""+(i+1));
            }
            int start = Integer.parseInt((String)JOptionPane.showInputDialog(null, 
                            "Zahl der Merkmale von: ", "Automatische Merkmalsselection", 
                            JOptionPane.QUESTION_MESSAGE, null, numbers, numbers[0]));
            int end = Integer.parseInt((String)JOptionPane.showInputDialog(null, 
                            "Zahl der Merkmale bis: ", "Automatische Merkmalsselection", 
                            JOptionPane.QUESTION_MESSAGE, null, numbers, numbers[0]));
            double[][] tabelle = new double[end-start+1][3];
            // Durchsuche Features?
            if (ChkFtsSelect.isSelected()) {
                this.ftsTestSelect();
            }
            String result = "Feature #FTS Klassif Reg Res\n";
            for (int i = start; i <= end; i++) {
                //  Anzahl der Merkmale
                String feature = "";
                if (max) {
                    feature = this.selectMaxN(i);
                } else {
                    feature = this.selectMinN(i);
                }
                // Klassifiziere
                tabelle[i-start] = this.classifyTestList(false, metaClassifier, classifier, noregression, null, null);
                // Ergebnis
                result += feature + " " + i + " " + tabelle[i-start][0] + " " + tabelle[i-start][1] + " " + tabelle[i-start][2] + "\n";
            }
            // Tabelle als String
            JOptionPane.showMessageDialog(null, result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }    
    
    // Durchsuche alle Fts durch
    private void ftsMultiSelect()
    {
        // Ranks features in a leave-one-user-out loop. For each user, all features are ranked with
        // that user skipped and the ranks are summed per feature. The means are then written into
        // the jList3 labels for selectN.
        jList3.setModel(new DefaultComboBoxModel(this.attribone));            
        // Anzahl der Merkmale
        int number = this.jList3.getModel().getSize();
        String[] algos = {"Regression", "RFastSubsetEval", "RfsSubsetEval", "CfsSubsetEval", 
                          "ConsistencySubsetEval", 
                          "WrapperSubsetEval - Adaboost mit Flexible Naive Bayes", "WrapperSubsetEval - Multiboost mit Flexible Naive Bayes", 
                          "WrapperSubsetEval - Adaboost mit C4.5"};
        String algo = (String)JOptionPane.showInputDialog(null, "Auswahlalgorithmus", "Automatische Merkmalsselection", 
                        JOptionPane.QUESTION_MESSAGE, null, algos, algos[0]);
        String[] labels1 = new String[number];
        double[] meanrank = new double[number];
        for (int j = 0; j < number; j++) {
            meanrank[j] = 0;
        }
        for (int j = 0; j < number; j++) {
            labels1[j] = (String)this.jList3.getModel().getElementAt(j);
        }                   
        // Runs one ranking pass per user column, including users that are already in skiplist.
        for (int i = 0; i < this.bigone[0].length; i++)
        {
            // Überspringe spezielle Indizes
            ArrayList<Integer> skipvals = new ArrayList<Integer>();
            skipvals.add(new Integer(i));
            // Selektiere Features
            int[] rank = this.auswahlWrapper(algo, number, skipvals); 
            // Aufsammeln der Ranks
            for (int j = 0; j < number; j++) {
                // Regression and the Weka subset search both return the step at which each feature
                // was chosen. For example, rank {4, 1} gives feature 0 the value 4 and feature 1
                // the value 1.
                if (algo.equals("Regression")) meanrank[j] += (double)rank[j];
                else meanrank[j] += (double)rank[j];
            }
        }
        // Erstelle neue Klassenbezeichnungen
        double[] sortarr = new double[number];
        for (int j = 0; j < number; j++) {
            // Dividing by the number of users turns the sums into mean positions, and lower values
            // mean a feature was chosen earlier.
            meanrank[j] /= (double)this.bigone[0].length;
            sortarr[j] = meanrank[j];
        }
        Arrays.sort(sortarr);
        // String
        for (int j = 0; j < number; j++) {
            labels1[j] = labels1[j]+" "+nf.format(meanrank[j]);   
        }
        jList3.setModel(new DefaultComboBoxModel(labels1));
        this.ChkFtsSelect.setSelected(false);        
    }
    
    // Durchsuche alle Fts durch
    private void ftsTestSelect()
    {
        // Ranks features once, using only training users. This is the fixed-split counterpart of
        // ftsMultiSelect.
        jList3.setModel(new DefaultComboBoxModel(this.attribone));            
        // Anzahl der Merkmale
        int number = this.jList3.getModel().getSize();
        String[] algos = {"Regression", "CfsSubsetEval", "ConsistencySubsetEval", 
                          "WrapperSubsetEval - Adaboost mit Flexible Naive Bayes", "WrapperSubsetEval - Multiboost mit Flexible Naive Bayes", 
                          "WrapperSubsetEval - Adaboost mit C4.5"};
        String algo = (String)JOptionPane.showInputDialog(null, "Auswahlalgorithmus", "Automatische Merkmalsselection", 
                        JOptionPane.QUESTION_MESSAGE, null, algos, algos[0]);
        String[] labels1 = new String[number];
        double[] meanrank = new double[number];
        for (int j = 0; j < number; j++) {
            meanrank[j] = 0;
        }
        for (int j = 0; j < number; j++) {
            labels1[j] = (String)this.jList3.getModel().getElementAt(j);
        }                   
        // Überspringe spezielle Indizes
        ArrayList<Integer> skipvals = this.testList;
        // Selektiere Features
        int[] rank = this.auswahlWrapper(algo, number, skipvals); 
        // Aufsammeln der Ranks
        for (int j = 0; j < number; j++) {
            if (algo.equals("Regression")) meanrank[j] += (double)rank[j];
            else meanrank[j] += (double)rank[j];
        }
        // Erstelle neue Klassenbezeichnungen
        double[] sortarr = new double[number];
        for (int j = 0; j < number; j++) {
            meanrank[j] /= (double)this.bigone[0].length;
            sortarr[j] = meanrank[j];
        }
        Arrays.sort(sortarr);
        // String
        for (int j = 0; j < number; j++) {
            labels1[j] = labels1[j]+" "+nf.format(meanrank[j]);   
        }
        jList3.setModel(new DefaultComboBoxModel(labels1));
        this.ChkFtsSelect.setSelected(false);   
    }    
    
    // Auswahl n bester Feaure Zusammensetzungen nach MaxKorrelation
    private String selectMaxN(int n)
    {
        // Picks the n features with the highest trailing score in their labels and returns the
        // label of the last one added.
        return selectN(n, true);
    }
    
    /**
     * Parses the number after the last space of each jList3 label and selects n indices by it.
     * Labels without a numeric suffix get NaN. The asc flag picks the highest values and its
     * absence the lowest.
     */
    private String selectN(int n, boolean asc)
    {
        String nthFeature = "";
        try {
            double[] meanrank = new double[jList3.getModel().getSize()];
            int number = meanrank.length;
            for (int j = 0; j < number; j++) {
                String[] vals = ((String)jList3.getModel().getElementAt(j)).split(" ");
                try { meanrank[j] = Double.parseDouble(vals[vals.length - 1]); }
                catch (Exception e) { meanrank[j] = Double.NaN; }
            } 
            ArrayList<Integer> selList = new ArrayList<Integer>();
            // Sortiere ranks
            double[] sortarr = new double[number];
            for (int j = 0; j < number; j++) {
                sortarr[j] = meanrank[j];
            }
            // Arrays.sort places NaN after all numbers, and NaN never equals anything, so NaN
            // slots never select a feature.
            Arrays.sort(sortarr);
            // Wähle obersten N
            if (asc) {
                // Behandle NaNs
                int nans = 0;
                for (int i = 0; i < number; i++) 
                    if (Double.isNaN(meanrank[i])) nans++;
                // The window is widened by the number of NaNs, because they occupy the top sorted
                // slots. For example, scores {0.2, NaN, 0.9, 0.5, 0.1} with n = 2 sort to {0.1,
                // 0.2, 0.5, 0.9, NaN}, giving the threshold 5 - 2 - 1 = 2, so indices 2 and 3 are
                // selected.
                for (int j = number-1; j >= 0; j--) {
                    for (int i = 0; i < number; i++) {
                        if (meanrank[i] == sortarr[j] && j >= number - n - nans) {
                            selList.add(new Integer(i));
                        }
                    }
                }
            } else {
                // The lowest n sorted slots are taken in ascending order, so the last index added
                // has the largest of the chosen values.
                for (int j = 0; j < number; j++) {
                    for (int i = 0; i < number; i++) {
                        if (meanrank[i] == sortarr[j] && j < n) {
                            selList.add(new Integer(i));
                        }
                    }
                }
            }
            int[] selection = new int[selList.size()];
            for (int j = 0; j < selList.size(); j++) {
                selection[j] = (int)selList.get(j);
            }
            // If nothing was selected, get(-1) throws, the exception is printed, and an empty
            // string is returned with the selection unchanged.
            nthFeature = (String)jList3.getModel().getElementAt(selList.get(selList.size()-1));
            jList3.setSelectedIndices(selection);
        } catch (Exception e) {
            e.printStackTrace();
        }    
        return nthFeature;
    }
    
    private String selectMinN(int n)
    {
        return selectN(n, false);
    }
    
    // log in Platform
    private void log(String s)
    {
        // Rewrites the whole text pane on every call, and it is called from worker threads as well
        // as the event thread. The rewrite is queued on the event thread, so calls apply in order.
        final String line = s;
        SwingUtilities.invokeLater(new Runnable() { public void run() {
            Vergleicher.this.log.setText(Vergleicher.this.log.getText()+line+"\n");
        } });
    }
    
    // Erstelle neuen Kontext
    private void createContext(String metaClassifier, String classifier)
    {
        // Builds a regression model of the selected left features against the mean right value and
        // stores it in a PatientContext with user ids, WA, WR and leave-one-out predictions. It is
        // sent to the server under a name the user types, but only if no existing context has that
        // name.
        SingleClassifierEnhancer meta = null;
        if (metaClassifier.equals("AdaBoostM1")) meta = new AdaBoostM1();
        if (metaClassifier.equals("MultiBoostAB")) meta = new MultiBoostAB();
        if (metaClassifier.equals("Bagging")) meta = new Bagging();
        if (metaClassifier.equals("LogitBoost")) meta = new LogitBoost();
        NumberFormat nf = NumberFormat.getInstance(loc);
        nf.setGroupingUsed(false);
        nf.setMaximumFractionDigits(2);   
        double[][] yData = null;
        double[][] xData = null;
        double[] xDataSingle = null;
        double[] yDataSingle = null;
        double[] was = new double[this.bigone[0].length - this.skiplist.length];
        double[] wrs = new double[this.bigone[0].length - this.skiplist.length];
        int[] correctids = new int[this.bigone[0].length - this.skiplist.length];
        boolean userid = true;
        String[] eName = new String[jList3.getSelectedIndices().length];
        String ausName = (String)jList2.getSelectedValue();
        // Fülle Daten
        ArrayList<double[]> oneL = new ArrayList<double[]>();
        ArrayList<double[]> twoL = new ArrayList<double[]>();
        for (int i = 0; i < this.bigone.length; i++) {
            boolean use = false;
            for (int j = 0; j < jList3.getSelectedIndices().length; j++) {
                if (jList3.getSelectedIndices()[j] == i) { 
                    use = true;
                    eName[j] = (String)jList3.getSelectedValues()[j];
                }
            }
            if (((String)jList3.getModel().getElementAt(i)).startsWith("Wortakkuratheit")) {
                int skipped = 0;
                for (int j = 0; j < this.bigone[i].length; j++) {
                    boolean skip = false;
                    for (int k = 0; k < this.skiplist.length; k++) {
                        if (this.skiplist[k] == j) { skip = true; }
                    }
                    if (skip) { 
                        skipped++;
                    } else { was[j-skipped] = this.bigone[i][j]; }
                }
            }      
            if (((String)jList3.getModel().getElementAt(i)).startsWith("Worterkennungsrate")) {
                int skipped = 0;
                for (int j = 0; j < this.bigone[i].length; j++) {
                    boolean skip = false;
                    for (int k = 0; k < this.skiplist.length; k++) {
                        if (this.skiplist[k] == j) { skip = true; }
                    }
                    if (skip) { 
                        skipped++;
                    } else { wrs[j-skipped] = this.bigone[i][j]; }
                }
            }            
            if (use) {
                double[] tmp = new double[this.bigone[i].length - this.skiplist.length];
                int skipped = 0;
                for (int j = 0; j < this.bigone[i].length; j++) {
                    boolean skip = false;
                    for (int k = 0; k < this.skiplist.length; k++) {
                        if (this.skiplist[k] == j) { skip = true; }
                    }
                    if (skip) { 
                        skipped++;
                    } else { tmp[j-skipped] = this.bigone[i][j]; }
                }
                if (userid) {
                    userid = false;
                    skipped = 0;
                    for (int j = 0; j < this.bigone[i].length; j++) {
                        boolean skip = false;
                        for (int k = 0; k < this.skiplist.length; k++) {
                            if (this.skiplist[k] == j) { skip = true; }
                        }
                        if (skip) { 
                            skipped++;
                        } else { correctids[j-skipped] = this.userids[j]; }
                    }                    
                }
                oneL.add(tmp);
            }
        }
        
        for (int i = 0; i < this.bigtwo.length; i++) {
            boolean use = false;
            for (int j = 0; j < jList4.getSelectedIndices().length; j++) {
                if (jList4.getSelectedIndices()[j] == i) { use = true; }
            }
            if (use) {
                double[] tmp = new double[this.bigtwo[i].length - this.skiplist.length];
                int skipped = 0;
                for (int j = 0; j < this.bigtwo[i].length; j++) {
                    boolean skip = false;
                    for (int k = 0; k < this.skiplist.length; k++) {
                        if (this.skiplist[k] == j) { skip = true; }
                    }
                    if (skip) { 
                        skipped++;
                    } else { tmp[j-skipped] = this.bigtwo[i][j]; }
                }
                twoL.add(tmp);
            }
        }    
        xData = new double[oneL.size()][oneL.get(0).length];
        xDataSingle = new double[oneL.get(0).length];
        for (int j = 0; j < oneL.get(0).length; j++) {
            xDataSingle[j] = 0;
        }
        for (int i = 0; i < oneL.size(); i++) for (int j = 0; j < oneL.get(0).length; j++) {
            xData[i][j] = oneL.get(i)[j];
            xDataSingle[j] += oneL.get(i)[j];
        } 
        yData = new double[twoL.size()][twoL.get(0).length];
        yDataSingle = new double[twoL.get(0).length];
        for (int j = 0; j < oneL.get(0).length; j++) xDataSingle[j] /= (double)oneL.size();
        for (int j = 0; j < twoL.get(0).length; j++) yDataSingle[j] = 0;
        for (int i = 0; i < twoL.size(); i++) for (int j = 0; j < twoL.get(0).length; j++) {
            yData[i][j] = twoL.get(i)[j];
            yDataSingle[j] += twoL.get(i)[j];
        } 
        for (int j = 0; j < twoL.get(0).length; j++) yDataSingle[j] /= (double)twoL.size();
        if (jList3.getSelectedIndices().length > 1 && jList4.getSelectedIndices().length > 1) yData = null;
        else {
            if (jList3.getSelectedIndices().length == 1) xData = null;
            if (jList4.getSelectedIndices().length == 1) yData = null;
        }
        double regVal = Double.NaN;
        WekaWrapper weka = null;
        WekaWrapper wekaKlassif = null;
        int[] targetVals = null;
        if (xData != null) { if (xData.length == 1) xData = null; }
        if (yData != null) { if (yData.length == 1) yData = null; }
        if (xData != null && yData == null) {
            weka = new WekaWrapper(xData, yDataSingle, eName, ausName);
            targetVals = new int[yDataSingle.length];
            for (int i = 0; i < targetVals.length; i++) targetVals[i] = (int)Math.round(yDataSingle[i]);
            wekaKlassif = new WekaWrapper(xData, targetVals, eName, ausName);
        }
        try {
            // Classifier.forName creates the class from its full name, for example
            // weka.classifiers.functions.SMOreg. If only one left feature is selected, weka is
            // null, and the exception is printed and nothing is saved.
            Classifier cla = Classifier.forName("weka.classifiers.functions."+classifier, null);
            cla.buildClassifier(weka.insts);
            // Ergbnis in Kontext speichern
            PatientContext con = new PatientContext();
            con.classif = cla;
            con.instances = weka.insts;            
            con.userids = correctids;
            con.was = was;
            con.wrs = wrs;
            // Leave-one-out predictions are taken from a copy, so the classifier already trained
            // on all instances is stored unchanged.
            con.verst = weka.regressionLOO(Classifier.makeCopy(con.classif));
            con.name = JOptionPane.showInputDialog(Peaks.getTranslation().getTranslation("CreateContextEnterName"));
            // Name darf in der Klassifikationsdatenbank noch nicht vorhanden sein
            PatientContext[] contexts =  InformationExchanger.getEvaluationContexts(this.session);
            boolean unique = true;
            // The scan stops comparing at the first name that matches, and a duplicate name ends
            // in the exception below, so nothing is transferred.
            for (int i = 0; i < contexts.length; i++) {
                if (unique) {
                    PatientContext check = contexts[i];
                    if (check.name.equals(con.name)) unique = false;
                }
            }
            if (unique) {
                ClientTransfer.doTransfer(this.session, con);
                System.out.println(con.toLongString());
            } else {
                // Wenn der name nicht unique ist, dann gibt
                // eine Exception
                throw new Exception("Name is not unique!");
            }
        } catch (Exception eee) {    
            eee.printStackTrace();
        }
    }    
        

    // Erstelle einen statistischen Wrapper um Weka herum
    // 1. Klasse: bigone-bigtwo
    private int[] auswahlWrapper(String algo, int number, ArrayList<Integer> skipvals)
    {
        // Resets jList3 to the plain labels and selects every feature before ranking. refineFTS
        // therefore checks every left feature, so users with NaN or infinite values in any feature
        // join skipvals and skiplist.
        int[] rank = null;
        // Selektiere alles
        jList3.setModel(new DefaultComboBoxModel(this.attribone));            
        int[] selectall = new int[jList3.getModel().getSize()];
        for (int i = 0; i < selectall.length; i++) selectall[i] = i;
        jList3.setSelectedIndices(selectall);        
        // Refiniere Fts
        refineFTS(skipvals);
        // Each algorithm name is compared separately, and a name that matches none of them leaves
        // rank null.
        if (algo.equals("Regression")) {
            rank = merkmaleMitRegression(number, skipvals);
        }
        if (algo.equals("CfsSubsetEval")) {
            rank = merkmaleMitWeka(number, new CfsSubsetEval());
        }
        if (algo.equals("RFastSubsetEval")) {
            rank = merkmaleMitWeka(number, new RFastSubsetEval());
        }
        if (algo.equals("RfsSubsetEval")) {
            rank = merkmaleMitWeka(number, new RfsSubsetEval());
        }
        if (algo.equals("ConsistencySubsetEval")) {
            rank = merkmaleMitWeka(number, new ConsistencySubsetEval());
        }
        // The wrapper variants evaluate subsets with a boosted learner: AdaBoostM1 or MultiBoostAB
        // over naive Bayes with kernel density estimation, or AdaBoostM1 over J48.
        if (algo.equals("WrapperSubsetEval - Adaboost mit Flexible Naive Bayes")) {
            WrapperSubsetEval eval = new WrapperSubsetEval();
            AdaBoostM1 meta = new AdaBoostM1();
            NaiveBayes bayes = new NaiveBayes();
            bayes.setUseKernelEstimator(true);
            meta.setClassifier(bayes);
            eval.setClassifier(meta);
            rank = merkmaleMitWeka(number, eval);
        }
        if (algo.equals("WrapperSubsetEval - Multiboost mit Flexible Naive Bayes")) {
            WrapperSubsetEval eval = new WrapperSubsetEval();
            MultiBoostAB meta = new MultiBoostAB();
            NaiveBayes bayes = new NaiveBayes();
            bayes.setUseKernelEstimator(true);
            meta.setClassifier(bayes);
            eval.setClassifier(meta);
            rank = merkmaleMitWeka(number, eval);
        }   
        if (algo.equals("WrapperSubsetEval - Adaboost mit C4.5")) {
            WrapperSubsetEval eval = new WrapperSubsetEval();
            AdaBoostM1 meta = new AdaBoostM1();
            Classifier cla = new J48();
            meta.setClassifier(cla);
            eval.setClassifier(meta);
            rank = merkmaleMitWeka(number, eval);
        }  
        // Score suffixes are appended only when all features were ranked. With fewer, the labels
        // stay plain and only the returned ranks carry the result.
        if (number == this.jList3.getModel().getSize()) {
            String[] labels1 = new String[this.jList3.getModel().getSize()];
            for (int j = 0; j < number; j++) {
                labels1[j] = this.jList3.getModel().getElementAt(j) + " " + nf.format(rank[j]);
            } 
            jList3.setModel(new DefaultComboBoxModel(labels1));
            return rank;
        }
        return rank;
    }
    
    // Gebe optimale Merkmale für vorhandene Daten mit Weka zurück
    // und wähle sie in der linken Liste aus.
    // Benutzt Weka Subset Selection.
    // Parameter: Anzahl der Merkmale, Selection-Algorithmus   
    private int[] merkmaleMitWeka(int number, SubsetEvaluator eval)
    {
        // Uses every left row, relying on auswahlWrapper having selected all of them, against the
        // mean of the selected right rows. It asks the wrapper for the best subset of number
        // features, marks that subset as selected in jList3 and returns the wrapper's ranks.
        double[][] yData = null;
        double[][] xData = null;
        double[] xDataSingle = null;
        double[] yDataSingle = null;
        double[] origVals = null;
        // Stays all zeros if no wrapper is built or both attempts throw.
        int[] rank = new int[number];
        // Fülle Daten
        ArrayList<double[]> oneL = new ArrayList<double[]>();
        ArrayList<double[]> twoL = new ArrayList<double[]>();
        for (int i = 0; i < this.bigone.length; i++) {
            double[] tmp = new double[this.bigone[i].length - this.skiplist.length];
            int skipped = 0;
            for (int j = 0; j < this.bigone[i].length; j++) {
                boolean skip = false;
                for (int k = 0; k < this.skiplist.length; k++) {
                    if (this.skiplist[k] == j) { skip = true; }
                }
                if (skip) { 
                    skipped++;
                } else { tmp[j-skipped] = this.bigone[i][j]; }
            }
            oneL.add(tmp);
        }
        
        for (int i = 0; i < this.bigtwo.length; i++) {
            boolean use = false;
            for (int j = 0; j < jList4.getSelectedIndices().length; j++) {
                if (jList4.getSelectedIndices()[j] == i) { use = true; }
            }
            if (use) {
                double[] tmp = new double[this.bigtwo[i].length - this.skiplist.length];
                int skipped = 0;
                for (int j = 0; j < this.bigtwo[i].length; j++) {
                    boolean skip = false;
                    for (int k = 0; k < this.skiplist.length; k++) {
                        if (this.skiplist[k] == j) { skip = true; }
                    }
                    if (skip) { 
                        skipped++;
                    } else { tmp[j-skipped] = this.bigtwo[i][j]; }
                }
                twoL.add(tmp);
            }
        }    
        xData = new double[oneL.size()][oneL.get(0).length];
        xDataSingle = new double[oneL.get(0).length];
        for (int j = 0; j < oneL.get(0).length; j++) {
            xDataSingle[j] = 0;
        }
        for (int i = 0; i < oneL.size(); i++) for (int j = 0; j < oneL.get(0).length; j++) {
            xData[i][j] = oneL.get(i)[j];
            xDataSingle[j] += oneL.get(i)[j];
        } 
        yData = new double[twoL.size()][twoL.get(0).length];
        yDataSingle = new double[twoL.get(0).length];
        for (int j = 0; j < oneL.get(0).length; j++) xDataSingle[j] /= (double)oneL.size();
        for (int j = 0; j < twoL.get(0).length; j++) yDataSingle[j] = 0;
        for (int i = 0; i < twoL.size(); i++) for (int j = 0; j < twoL.get(0).length; j++) {
            yData[i][j] = twoL.get(i)[j];
            yDataSingle[j] += twoL.get(i)[j];
        } 
        for (int j = 0; j < twoL.get(0).length; j++) yDataSingle[j] /= (double)twoL.size();
        if (jList3.getSelectedIndices().length > 1 && jList4.getSelectedIndices().length > 1) yData = null;
        else {
            if (jList3.getSelectedIndices().length == 1) xData = null;
            if (jList4.getSelectedIndices().length == 1) yData = null;
        }

        WekaWrapper wekaKlassif = null;
        WekaWrapper weka = null;
        int[] targetVals = null;
        if (xData != null) { if (xData.length == 1) xData = null; }
        if (yData != null) { if (yData.length == 1) xData = null; }
        // A single left feature against several right rows uses the single mean row. Several left
        // features use the full matrix, and the right side is always reduced to its mean.
        if (xData == null && yData != null) {
            weka = new WekaWrapper(xDataSingle, yDataSingle);
            targetVals = new int[yDataSingle.length];
            for (int i = 0; i < targetVals.length; i++) targetVals[i] = (int)Math.round(yDataSingle[i]);
            origVals = yDataSingle;
            wekaKlassif = new WekaWrapper(xDataSingle, targetVals);
        }
        if (xData != null && yData == null) {
            weka = new WekaWrapper(xData, yDataSingle);
            targetVals = new int[yDataSingle.length];
            for (int i = 0; i < targetVals.length; i++) targetVals[i] = (int)Math.round(yDataSingle[i]);
            origVals = yDataSingle;
            wekaKlassif = new WekaWrapper(xData, targetVals);
        }
        ArrayList<Integer> vals = null;
        if ((weka != null)) {
            try {
                // The numeric-target wrapper is tried first. If it throws, the same search is
                // repeated on targets rounded to whole classes.
                vals = weka.selectNBestSubsetFTS(number, eval);
                rank = weka.getSubsetRanks();
                this.jList3.setSelectedIndices(Utils.arrayListToInt(vals));
            } catch (Exception e) {
                // weil Klassifikation benötigt wird
                if (wekaKlassif != null) {
                    try {
                        vals = wekaKlassif.selectNBestSubsetFTS(number, eval);
                        rank = wekaKlassif.getSubsetRanks();
                        System.out.println("Klassif");
                        this.jList3.setSelectedIndices(Utils.arrayListToInt(vals));
                    } catch (Exception ee) {
                        e.printStackTrace();
                        ee.printStackTrace();
                    }
                }
            }
        }
        return rank;
    }    
    
    // Gebe optimale Merkmale für vorhandene Daten mit Regression zurück
    // Überschreibt die Liste links mit den Einzelkorrelationen der Merkmale
    // Benutzt mit LMS einfache lineare Regression.
    // Parameter: Anzahl der Features, zu überspringende Indizes
    private int[] merkmaleMitRegression(int number, ArrayList<Integer> skipvals)
    {
        // Greedy forward selection. Every feature is scored alone by its absolute correlation, and
        // the best one starts the set. Then each unchosen feature is tried as an addition, and the
        // one that raises the multiple regression R most is kept, until nothing improves or number
        // features are chosen.
        int[] selInd = null;
        int[] rank = new int[jList3.getModel().getSize()];
        // Entries not set later keep these starting values, and rank[i] records the step in which
        // feature i was chosen.
        for (int i = 0; i < rank.length; i++) rank[i] = number-1;
        try {
            refineFTS(skipvals);
            nf.setGroupingUsed(false);
            nf.setMaximumFractionDigits(2);   
            // Für jeden Wert berechne Korrelation
            double[] correlations = new double[jList3.getModel().getSize()];
            int max = 0;
            double maxVal = 0;
            String[] labels1 = new String[jList3.getModel().getSize()];
            for (int i = 0; i < jList3.getModel().getSize(); i++) {
                // Each feature is selected alone, so analyseArrayList reports its own correlation.
                // That score is appended to the label as well.
                jList3.setSelectedIndex(i);
                labels1[i] = (String)jList3.getModel().getElementAt(i);
                correlations[i] = analyseArrayList(false)[0];
                labels1[i] = labels1[i]+" "+nf.format(correlations[i]);
                if (correlations[i] > maxVal) {
                    max = i;
                    maxVal = correlations[i];
                }
            }
            jList3.setModel(new DefaultComboBoxModel(labels1));
            jList3.setSelectedIndex(max);
            rank[max] = 0;
            // selInd holds the chosen features plus one trailing slot, and each candidate is tried
            // in that slot. For example, {3, slot} tests {3, 0}, {3, 1} and so on.
            selInd = new int[2];
            selInd[0] = max;
            double newMax = maxVal;
            double mx = newMax;
            boolean found = true;
            ArrayList<Integer> skip = new ArrayList<Integer>();
            while (found && jList3.getSelectedIndices().length < number)
            {
                max = -1;
                mx = 0;
                found = false;
                double fVal = -1;
                // Füge ein neues Feature hinzu, wenn die Korrelation damit steigt
                for (int i = 0; i < jList3.getModel().getSize(); i++) {
                    // Ist der aktuelle Index bereits in der Auswahl?
                    boolean contains = false;
                    for (int j = 0; j < selInd.length; j++) 
                        if (selInd[j] == i) contains = true;
                    if (!contains) {
                        double[] res = null;
                        selInd[selInd.length-1] = i; jList3.setSelectedIndices(selInd);
                        Integer test = new Integer(i);
                        // A candidate whose R once came out NaN or infinite is put on skip and
                        // scores 0 from then on.
                        if (!skip.contains(test))  {
                            res = analyseArrayList(false);
                            mx = res[0];
                        } else { mx = 0; }
                        if (Double.isNaN(mx) || Double.isInfinite(mx)) {
                            mx = 0; 
                            skip.add(test);
                        }
                        // A candidate must beat the best R so far. For example, if the single best
                        // feature gave 0.6, adding another must reach more than 0.6 to be kept.
                        if (mx > newMax) {
                            max = i;
                            newMax = mx;
                            // Schreibe F-Wert mit
                            fVal = res[1];
                            found = true;
                        }
                    }
                }                    
                // When no candidate improves, max stays -1 and rank[max] throws. The catch block
                // then selects all entries but the trailing slot, which are exactly the features
                // chosen so far.
                selInd[selInd.length-1] = max;
                rank[max] = selInd.length - 1;
                int[] newSel = new int[selInd.length + 1];
                for (int i = 0; i < selInd.length; i++) newSel[i] = selInd[i];
                newSel[selInd.length] = max;
                int trainSamples = this.bigone[0].length - skipvals.size();
                NumberFormat nf = Utils.getLocaleNumberFormat();
                jList3.setSelectedIndices(selInd);
                selInd = newSel;

            }
        } catch (Exception e3) {
            e3.printStackTrace();
            if (selInd != null && selInd.length > 1) {
                int[] select = new int[selInd.length-1];
                for (int i = 0; i < selInd.length-1; i++) select[i] = selInd[i];
                jList3.setSelectedIndices(select);
            }
            else return rank;
        }
        return rank;
    }    
    
    private void allowFurtherFunctions()
    {
        // Called only after a successful load, because these controls need bigone and bigtwo.
        ChkFtsSelect.setEnabled(true);
        jButton2.setEnabled(true);
        jButton4.setEnabled(true);
        jTrainTest.setEnabled(true);
        MaxButton.setEnabled(true);
        MinButton.setEnabled(true);
        CreateContext.setEnabled(true);
        jArffExport.setEnabled(true);
    }
    
    // Informationen über ganz schlechte Merkmale i. e NaN
    private void refineFTS(ArrayList<Integer> skipvals)
    {
        // Adds to the caller's list every user whose value is NaN or infinite in any selected row
        // on either side, and logs each user once. It then replaces skiplist with the whole list.
        // For example, a NaN at column 4 in a selected left row adds 4.
        int[] indices = this.jList3.getSelectedIndices();
        for (int i = 0; i < indices.length; i++) {
            for (int j = 0; j < this.userids.length; j++) {
                if (Double.isNaN(this.bigone[indices[i]][j]) || Double.isInfinite(this.bigone[indices[i]][j])) {
                    Integer val = new Integer(j);
                    if (!skipvals.contains(val)) {
                        skipvals.add(val);
                        log("Skipping on left side: "+this.usernames[j] + " due to " + jList3.getModel().getElementAt(indices[i])+ " = "+this.bigone[indices[i]][j]);
                    }
                }
            }
        }
        // Right rows are checked in the same way, and a user already added from the left side is
        // neither added again nor logged again.
        indices = this.jList4.getSelectedIndices();
        for (int i = 0; i < indices.length; i++) {
            for (int j = 0; j < this.userids.length; j++) {
                if (Double.isNaN(this.bigtwo[indices[i]][j]) || Double.isInfinite(this.bigtwo[indices[i]][j])) {
                    Integer val = new Integer(j);
                    if (!skipvals.contains(val)) { 
                        skipvals.add(val);
                        log("Skipping on right side: "+this.usernames[j]+ " due to "+jList4.getModel().getElementAt(indices[i])+ " = "+this.bigtwo[indices[i]][j]); 
                    }
                }
            }
        }
        this.skiplist = new int[skipvals.size()];
        for (int i = 0; i < skipvals.size(); i++) {
            this.skiplist[i] = skipvals.get(i).intValue();
        }
    }
    
    /**
     * Receives correlation, kappa and alpha output from analyseArrayList. When it is null those
     * calls throw, and the surrounding catch prints the error.
     */
    private Logger logwindow = null;
    
    /** Konstruktor */
    public Vergleicher(Session session, int[] userids, String[] names, String[] attribs, String id, Logger logger)
    {
        // Collapses the attribute names into entries for the group lists. WA and
        // AutomatischeProsodischeMerkmale become one Vollautomatische Bewertung entry, the Trans
        // variants become one Transkriptionsbasierte Bewertung entry, and Expert and Verschriftung
        // are left out. Fixed extra entries are then appended, while AllAttribs keeps the full
        // list for loading.
        super();
        this.AllAttribs = attribs;
        this.usernames = names;
        this.logwindow = logger;
        ArrayList<String> attr = new ArrayList<String>();
        boolean trans = false;
        boolean voll = false;
        // Füge Sammelbegriffe für Prosodie hinzu
        for (int i = 0; i < attribs.length; i++) {
            if (attribs[i].equals("WA")) {
                if (!voll) attr.add("Vollautomatische Bewertung");
                voll = true;
            } else if (attribs[i].equals("AutomatischeProsodischeMerkmale")) {
                if (!voll) attr.add("Vollautomatische Bewertung");
                voll = true;
            } else if (attribs[i].equals("WATrans") && !trans) {
                if (!trans) attr.add("Transkriptionsbasierte Bewertung");
                trans = true;
            } else if (attribs[i].equals("AutomatischeProsodischeMerkmaleTrans")) {
                if (!trans) attr.add("Transkriptionsbasierte Bewertung");
                trans = true; 
            } else if (!attribs[i].equals("Expert") && !attribs[i].equals("Verschriftung")) attr.add(attribs[i]);
        }
        // These entries are handled by their own branches in getDataFromServer, and the random
        // ones need no server field of their own.
        attr.add("Patientendaten");
        attr.add("100 Random Fts");
        attr.add("400 Random Fts");
        attr.add("100 Random Fts + WA/WR");
        attr.add("400 Random Fts + WA/WR");
        this.attribs = new String[attr.size()];
        for (int i = 0; i < this.attribs.length; i++) {
            this.attribs[i] = attr.get(i);
        }        
        this.userids = userids;
        this.session = session;
        this.refid = id;
        // The frame is sized and shown before its panel exists. The components below are added to
        // the visible window afterwards.
        initGUI();
        this.setVisible(true);
        nf.setGroupingUsed(false);
        nf.setMaximumFractionDigits(2);        
        setTitle("Vergleich");

        jPanel1 = new JPanel();
        getContentPane().add(jPanel1, BorderLayout.CENTER);
        GridBagLayout jPanel1Layout = new GridBagLayout();
        // Only the last two rows take extra height when the window grows. No column grows, so the
        // lists keep their fixed widths.
        jPanel1Layout.rowWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.1, 0.1};
        jPanel1Layout.rowHeights = new int[] {26, 164, 46, 109, 12, 23, 8, 140, 13, 20, 20};
        jPanel1Layout.columnWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.0, 0.0};
        jPanel1Layout.columnWidths = new int[] {240, 19, 240, 17, 182, 79};
        jPanel1.setLayout(jPanel1Layout);
        jPanel1.setPreferredSize(new Dimension(735, 582));
        {
            jScrollPane1 = new JScrollPane();
            jPanel1.add(jScrollPane1, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
            {
                ListModel jList1Model = 
                        new DefaultComboBoxModel(this.attribs);
                jList1 = new JList();
                jScrollPane1.setViewportView(jList1);
                jList1.setModel(jList1Model);
            }
        }
        {
            jScrollPane2 = new JScrollPane();
            jPanel1.add(jScrollPane2, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
            {
                ListModel jList2Model = 
                        new DefaultComboBoxModel(this.attribs);
                jList2 = new JList();
                jScrollPane2.setViewportView(jList2);
                jList2.setModel(jList2Model);
            }
        }
        {
            jLabel1 = new JLabel();
            jPanel1.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            jLabel1.setText("Erstes Attribut (X-Achse)");
        }
        {
            jLabel2 = new JLabel();
            jPanel1.add(jLabel2, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            jLabel2.setText("Zweites Attribut (Y-Achse)");
        }
        {
            jButton1 = new JButton();
            // The load button spans the three left columns under both group lists.
            jPanel1.add(jButton1, new GridBagConstraints(0, 2, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            jButton1.setText("Auswahl spezifizieren");
            jButton1.addActionListener(this);
        }
        {
            jScrollPane3 = new JScrollPane();
            jPanel1.add(jScrollPane3, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
            {
                ListModel jList3Model = 
                        new DefaultComboBoxModel(new String[] {});
                jList3 = new JList();
                jScrollPane3.setViewportView(jList3);
                jList3.setModel(jList3Model);
                // The feature lists start empty and disabled, and getDataFromServer fills and
                // enables them.
                jList3.setEnabled(false);
            }
        }
        {
            jScrollPane4 = new JScrollPane();
            jPanel1.add(jScrollPane4, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
            {
                ListModel jList4Model = 
                        new DefaultComboBoxModel(new String[] {});
                jList4 = new JList();
                jScrollPane4.setViewportView(jList4);
                jList4.setModel(jList4Model);
                jList4.setEnabled(false);
            }
        }
        {
            jButton2 = new JButton();
            jPanel1.add(jButton2, new GridBagConstraints(0, 5, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            jButton2.setText("Analyse");
            jButton2.addActionListener(this);
            jButton2.setEnabled(false);
        }
        {
            jScrollPane5 = new JScrollPane();
            jPanel1.add(jScrollPane5, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
            {
                // Both tables start with one empty row. analyseArrayList replaces their models
                // with statistics, and Putzen reads rows 1 and 2, so it works only after an
                // analysis.
                TableModel jTable1Model = 
                        new DefaultTableModel(
                                new String[][] { { "", "" } },
                                new String[] { "", ""});
                jTable1 = new JTable();
                jScrollPane5.setViewportView(jTable1);
                jTable1.setModel(jTable1Model);
            }
        }
        {
            jScrollPane6 = new JScrollPane();
            jPanel1.add(jScrollPane6, new GridBagConstraints(2, 7, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
            {
                TableModel jTable2Model = 
                        new DefaultTableModel(
                                new String[][] { { "", "" } },
                                new String[] { "", "" });
                jTable2 = new JTable();
                jScrollPane6.setViewportView(jTable2);
                jTable2.setModel(jTable2Model);
            }
        }
        {
            jButton3 = new JButton();
            jPanel1.add(jButton3, new GridBagConstraints(5, 7, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            jButton3.setText("Putzen");
            jButton3.setEnabled(false);
            jButton3.addActionListener(this);
        }
        {
            jButton4 = new JButton();
            jPanel1.add(jButton4, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            jButton4.setText("Automatische Auswahl");
            jButton4.setEnabled(false);
            jButton4.addActionListener(this);
        }
        {
            jButton5 = new JButton();
            jPanel1.add(jButton5, new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            jButton5.setText("Klassifikation");
            jButton5.addActionListener(this);
            jButton5.setEnabled(false);
        }
        {
            ChkFtsSelect = new JCheckBox();
            // Several controls share grid cell (4,7) and are kept apart only by anchors and top
            // insets. ChkFtsSelect sits 30 px below Batch, and the fold label and field sit about
            // 85 px down.
            jPanel1.add(ChkFtsSelect, new GridBagConstraints(4, 7, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(30, 0, 0, 10), 0, 0));
            ChkFtsSelect.setText("Merkmalauswahl");
            ChkFtsSelect.setEnabled(false);
        }
        {
            MaxButton = new JButton();
            jPanel1.add(MaxButton, new GridBagConstraints(5, 7, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            MaxButton.setText("max");
            MaxButton.addActionListener(this);
            MaxButton.setEnabled(false);
        }
        {
            MinButton = new JButton();
            // min shares cell (5,7) with max and Putzen, and its 30 px top inset places it below
            // max.
            jPanel1.add(MinButton, new GridBagConstraints(5, 7, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(30, 0, 0, 0), 0, 0));
            MinButton.setText("min");
            MinButton.addActionListener(this);
            MinButton.setEnabled(false);
        }
        {
            Batch = new JCheckBox();
            jPanel1.add(Batch, new GridBagConstraints(4, 7, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 12), 0, 0));
            Batch.setText("Batch");
        }
        {
            CreateContext = new JButton();
            jPanel1.add(CreateContext, new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            CreateContext.setText("Als Neuen Kontext speichern");
            CreateContext.addActionListener(this);
            CreateContext.setEnabled(false);
        }
        {
            jScrollPane7 = new JScrollPane();
            jPanel1.add(jScrollPane7, new GridBagConstraints(4, 1, 2, 5, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
            {
                log = new JTextPane();
                jScrollPane7.setViewportView(log);
                log.setText("");
                log.setPreferredSize(new Dimension(63, 360));
            }
        }
        {
            jLabel3 = new JLabel();
            jPanel1.add(jLabel3, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            jLabel3.setText("Log:");
        }
        {
            jTrainTest = new JCheckBox();
            jPanel1.add(jTrainTest, new GridBagConstraints(4, 7, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            jTrainTest.setText("Perform Train/Test");
            jTrainTest.setEnabled(false);
        }
        {
            jArffExport = new JButton();
            jPanel1.add(jArffExport, new GridBagConstraints(2, 9, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            jArffExport.setText("Export To ARFF");
            jArffExport.addActionListener(this);
            jArffExport.setEnabled(false);
        }
        {
            jLabel4 = new JLabel();
            jPanel1.add(jLabel4, new GridBagConstraints(4, 7, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(87, 0, 0, 0), 0, 0));
            jLabel4.setText("CV Iterations:");
        }
        {
            jTextField1 = new JTextField();
            jPanel1.add(jTextField1, new GridBagConstraints(4, 7, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(85, 85, 0, 60), 0, 0));
            // Default fold count for testJobCrossvali.
            jTextField1.setText("10");
        }
    }    

    // Zeige Histogramm über die beiden Arrays, ermögliche verkomplizierte
    // Auswahl von Daten
    private double[] analyseArrayList(boolean graphics) throws Exception
    {
        // Builds the selected data and either regresses it or correlates it. It returns the
        // absolute R or r in slot 0 and the F value in slot 1, which stays 0 when no regression
        // runs. With graphics on, it also shows a histogram, statistics and rater agreement, and
        // it is called repeatedly without graphics during regression ranking.
        double[] result = new double[2];
        nf.setGroupingUsed(false);
        nf.setMaximumFractionDigits(2);   
        // Korreliere zwei Arrays
        // Wenn einer gleich 1 ist, dann werden alle Korrelationen benutzt
        double[][] yData = null;
        double[][] xData = null;
        double[] xDataSingle = null;
        double[] yDataSingle = null;
        // weight marks selected left rows with 1 and others with 0 for RegressionDistance. If that
        // constructor throws, lDist stays null and nothing from it is printed.
        double[] weight = new double[this.bigone.length];
        // Fülle Daten
        ArrayList<double[]> oneL = new ArrayList<double[]>();
        ArrayList<double[]> twoL = new ArrayList<double[]>();
        for (int i = 0; i < this.bigone.length; i++) {
            boolean use = false;
            for (int j = 0; j < jList3.getSelectedIndices().length; j++) {
                if (jList3.getSelectedIndices()[j] == i) { use = true; }
            }
            if (use) { 
                weight[i] = 1;
                double[] tmp = new double[this.bigone[i].length - this.skiplist.length];
                int skipped = 0;
                // Removes skipped users by shifting positions. For example, with skiplist {0, 2}
                // and five users, columns 1, 3 and 4 become positions 0, 1 and 2.
                for (int j = 0; j < this.bigone[i].length; j++) {
                    boolean skip = false;
                    for (int k = 0; k < this.skiplist.length; k++) {
                        if (this.skiplist[k] == j) { skip = true; }
                    }
                    if (skip) { 
                        skipped++;
                    }
                    else { tmp[j-skipped] = this.bigone[i][j]; }
                }
                oneL.add(tmp);
            } else {
                weight[i] = 0;
            }
        }
        
        for (int i = 0; i < this.bigtwo.length; i++) {
            boolean use = false;
            for (int j = 0; j < jList4.getSelectedIndices().length; j++) {
                if (jList4.getSelectedIndices()[j] == i) { use = true; }
            }
            if (use) {
                double[] tmp = new double[this.bigtwo[i].length - this.skiplist.length];
                int skipped = 0;
                for (int j = 0; j < this.bigtwo[i].length; j++) {
                    boolean skip = false;
                    for (int k = 0; k < this.skiplist.length; k++) {
                        if (this.skiplist[k] == j) { skip = true; }
                    }
                    if (skip) { 
                        skipped++;
                    }
                    else { tmp[j-skipped] = this.bigtwo[i][j]; }
                }
                twoL.add(tmp);
            }
        }    
        xData = new double[oneL.size()][oneL.get(0).length];
        xDataSingle = new double[oneL.get(0).length];
        for (int j = 0; j < oneL.get(0).length; j++) {
            xDataSingle[j] = 0;
        }
        // Sums each user's selected left values, and the loop below divides them by the row count.
        // For example, values 1, 2 and 6 give a mean of 3.
        for (int i = 0; i < oneL.size(); i++) for (int j = 0; j < oneL.get(0).length; j++) {
            xData[i][j] = oneL.get(i)[j];
            xDataSingle[j] += oneL.get(i)[j];
        } 
        yData = new double[twoL.size()][twoL.get(0).length];
        yDataSingle = new double[twoL.get(0).length];
        for (int j = 0; j < oneL.get(0).length; j++) xDataSingle[j] /= (double)oneL.size();
        for (int j = 0; j < twoL.get(0).length; j++) yDataSingle[j] = 0;
        for (int i = 0; i < twoL.size(); i++) for (int j = 0; j < twoL.get(0).length; j++) {
            yData[i][j] = twoL.get(i)[j];
            yDataSingle[j] += twoL.get(i)[j];
        } 
        for (int j = 0; j < twoL.get(0).length; j++) yDataSingle[j] /= (double)twoL.size();
        if (jList3.getSelectedIndices().length > 1 && jList4.getSelectedIndices().length > 1) yData = null;
        else {
            if (jList3.getSelectedIndices().length == 1) xData = null;
            if (jList4.getSelectedIndices().length == 1) yData = null;
        }
        // Regressionsabstand über die gewichteten Merkmale
        RegressionDistance lDist = 
                null;
        try {
            lDist = new RegressionDistance(this.bigone, weight, yDataSingle);
        } catch (Exception e) {

        }
        String corrRPrint = "";
        Regression mrca = null;
        if (xData != null) { if (xData.length == 1) xData = null; }
        if (yData != null) { if (yData.length == 1) xData = null; }
        // Three cases are possible. Several left and several right rows, or several left rows with
        // one right row, regress the left matrix on the right mean further below. One left row
        // with several right rows regresses the two means and also computes rater agreement. One
        // row on each side falls through to plain correlation.
        if (xData != null && yData != null) {
            mrca = new Regression(xData, yData);
        }
        if (xData == null && yData != null) {
            mrca = new Regression(xDataSingle, yDataSingle);
            try {
                if (graphics) {
                    double corr = Correlator.pearsonCorrelation(yDataSingle, xDataSingle);
                    double scorr = Correlator.spearmanCorrelation(yDataSingle, xDataSingle);
                    System.out.println("Correlation: "+corr+"/"+scorr);
                    // Compares each right row with the mean of all other right rows. For example,
                    // three raters scoring 2, 3 and 4 for a user give 3.5 as "others" for rater 0.
                    for (int i = 0; i < yData.length; i++)
                    {
                        double[] others = new double[yData[0].length];
                        for (int j = 0; j < yData[0].length; j++) others[j] = 0;
                        for (int k = 0; k < yData.length; k++) {
                            if (k != i) {
                                for (int j = 0; j < yData[0].length; j++) {
                                    others[j] += yData[k][j];
                                }
                            }
                        }
                        for (int j = 0; j < yData[0].length; j++)  others[j] /= (double)(yData.length - 1);
                        corr = Correlator.pearsonCorrelation(yData[i], others);
                        scorr = Correlator.spearmanCorrelation(yData[i], others);
                        logwindow.log("Correlation "+i+" to others "+corr+"/"+scorr);
                        for (int j = i + 1; j < yData.length; j++) {
                            corr = Correlator.pearsonCorrelation(yData[i], yData[j]);
                            scorr = Correlator.spearmanCorrelation(yData[i], yData[j]);
                            logwindow.log("Correlation "+i+" "+j+" "+ corr+"/"+scorr);
                        }
                    }
                    // Agreement is measured on five categories. The machine value is binned
                    // equidistantly, with the fixed boundaries, and by
                    // Categorizer.categorizeOptimal, and each binning is added as an extra rater
                    // next to the right rows.
                    Kappa kappa5Abs = new Kappa(new CicchettiMetric(0, 5));
                    double kappaEqu = kappa5Abs.agreement(Utils.addRater(yData, 
                             Categorizer.categorizeEquidistant(xDataSingle, 5)));
                    double kappaTino = kappa5Abs.agreement(Utils.addRater(yData, 
                                 Categorizer.categorize(xDataSingle, new double[] {0,15,25,40})));
                    double kappaExperten = kappa5Abs.agreement(yData);
                    double kappaOptimal = kappa5Abs.agreement(Utils.addRater(yData, 
                            Categorizer.categorizeOptimal(yData, xDataSingle, kappa5Abs, 5)));
                    logwindow.log("kappa(Experten) = "+kappaExperten);
                    logwindow.log("kappa(Machine, [0, 15, 25, 40]) = "+kappaTino);
                    logwindow.log("kappa(Machine, aequidistant) = "+kappaEqu);
                    logwindow.log("kappa(Machine, optimal) = "+kappaOptimal);
                    Alpha alphaInterval = new Alpha(new IntervalMetric());
                    double alphaExperten = alphaInterval.agreement(yData);
                    double alphaMachine = alphaInterval.agreement(Utils.addRater(yData, 
                                 Categorizer.categorize(xDataSingle, new double[] {0,15,25,40})));
                    double alphaMachineEqu = alphaInterval.agreement(Utils.addRater(yData,
                                 Categorizer.categorizeEquidistant(xDataSingle, 5)));
                    double alphaOptimal = alphaInterval.agreement(Utils.addRater(yData,
                            Categorizer.categorizeOptimal(yData, xDataSingle, alphaInterval, 5)));
                    logwindow.log("alpha(Experten) = "+alphaExperten);
                    logwindow.log("alpha(Machine, [0, 15, 25, 40]) = "+alphaMachine);
                    logwindow.log("alpha(Machine, aequidistant) = "+alphaMachineEqu);
                    logwindow.log("appha(Machine, optimal) = "+alphaOptimal);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (xData != null && yData == null) {
            mrca = new Regression(xData, yDataSingle);
        }
         
        if (mrca != null) {
            // Fits the linear regression before any of the matrices or R and F below are read.
            mrca.linear();
            String outStr = "";
            double[][] coefficients = mrca.getCorrCoeffMatrix();
            outStr += (""+coefficients.length +" "+coefficients[0].length+"\n");
            for (int i = 0; i < coefficients.length; i++) { for (int j = 0; j < coefficients[0].length; j++) {
                outStr += (nf.format(coefficients[i][j])+" ");
            } outStr += "\n"; }
            outStr += "\nCovarianz:\n";
            coefficients = mrca.getCovMatrix();
            outStr += (""+coefficients.length +" "+coefficients[0].length+"\n");
            for (int i = 0; i < coefficients.length; i++) { for (int j = 0; j < coefficients[0].length; j++) {
                outStr += (nf.format(coefficients[i][j])+" ");
            } outStr += "\n"; }            
            outStr += "\nCalc:\n";
            double[] test = mrca.getYcalc();
            // With a feature matrix, xDataSingle is replaced by the fitted values, so the
            // histogram and statistics compare predictions with the mean right values.
            if (xData != null) { xDataSingle = mrca.getYcalc(); }
            for (int j = 0; j < test.length; j++) {
                outStr += (nf.format(test[j])+" ");
            }
            outStr += "\nInput\n";
            test = mrca.getYdata();
            for (int j = 0; j < test.length; j++) {
                outStr += (nf.format(test[j])+" ");
            }     
            outStr += "\nCoeff\n";
            test = mrca.getCoeff();
            for (int j = 0; j < test.length; j++) {
                outStr += (nf.format(test[j])+" ");
            }    
            outStr += "\n\n";
            corrRPrint =  "R = "+nf.format(mrca.getSampleR())+" F = "+nf.format(mrca.getMultipleF())+" ";
            result[0] = Math.abs(mrca.getSampleR());
            result[1] = mrca.getMultipleF();
        } else {
            // With one row on each side, the plain correlation of the two rows is used and slot 1
            // stays 0.
            DoubleArrayCorrelator corr = new DoubleArrayCorrelator(xDataSingle, yDataSingle);
            result[0] = Math.abs(corr.getCorrelation());
            corrRPrint = "r = "+corr.getCorrelation()+"/"+Correlator.spearmanCorrelation(yDataSingle, xDataSingle)+" ";
        }
        if (graphics) {
            HistogramFrame frame = new HistogramFrame(xDataSingle, yDataSingle);
            frame.show();
            frame.move(200, 200);
            DoubleArrayListStats stat1 = new DoubleArrayListStats(xDataSingle);
            DoubleArrayListStats stat2 = new DoubleArrayListStats(yDataSingle);
            jTable1.setModel(
                stat1.toTableModel(nf));
            jTable2.setModel(
               stat2.toTableModel(nf));
            // Spearman rang korrelation
            double spearman = Correlator.spearmanCorrelation(xDataSingle, yDataSingle);
            // The title starts with the R or r text and Spearman's value, followed by the selected
            // left names, a slash, and the selected right names.
            String title = corrRPrint+"("+nf.format(spearman)+")";
            this.log(corrRPrint);
            for (int i = 0; i < jList3.getSelectedValues().length; i++) {
                title += jList3.getSelectedValues()[i] + " ";
            }
            title += "/";
            for (int i = 0; i < jList4.getSelectedValues().length; i++) {
                title += " " + jList4.getSelectedValues()[i];
            }
            frame.setTitle(title);
            if (lDist != null) {
                System.out.println(lDist.toString());
            }
        }
        // Classification is enabled after any analysis, including the silent calls made while
        // ranking features.
        this.jButton5.setEnabled(true);
        return result;
    }    

    // Klassifiziere und regressiere die ausgewählten Merkmale mit Weka
    // (Leave-One-Out oder mit einem Zielwert)
    private double[] classifyArrayList(boolean graphics, String metaClassifier, String classifier, boolean noregression, 
                                        int targetval)
    throws Exception
    {
        // Evaluates the selection with the chosen Weka classifier. Slot 0 is the classification
        // error on rounded targets, slot 1 the regression error, and slot 2 the correlation of
        // leave-one-out predictions with the mean right values. Slots a classifier does not
        // compute stay NaN.
        double[] result = new double[3];
        result[0] = Double.NaN;
        result[1] = Double.NaN;
        result[2] = Double.NaN;
        String corrRPrint = null;
        double[] regVals = null;
        SingleClassifierEnhancer meta = null;
        if (metaClassifier.equals("AdaBoostM1")) meta = new AdaBoostM1();
        if (metaClassifier.equals("MultiBoostAB")) meta = new MultiBoostAB();
        if (metaClassifier.equals("Bagging")) meta = new Bagging();
        if (metaClassifier.equals("LogitBoost")) meta = new LogitBoost();
        NumberFormat nf = NumberFormat.getInstance(loc);
        nf.setGroupingUsed(false);
        nf.setMaximumFractionDigits(2);   
        double[][] yData = null;
        double[][] xData = null;
        double[] xDataSingle = null;
        double[] yDataSingle = null;
        double[] origVals = null;
        // Fülle Daten
        ArrayList<double[]> oneL = new ArrayList<double[]>();
        ArrayList<double[]> twoL = new ArrayList<double[]>();
        for (int i = 0; i < this.bigone.length; i++) {
            boolean use = false;
            for (int j = 0; j < jList3.getSelectedIndices().length; j++) {
                if (jList3.getSelectedIndices()[j] == i) { use = true; }
            }
            if (use) {
                double[] tmp = new double[this.bigone[i].length - this.skiplist.length];
                int skipped = 0;
                for (int j = 0; j < this.bigone[i].length; j++) {
                    boolean skip = false;
                    for (int k = 0; k < this.skiplist.length; k++) {
                        if (this.skiplist[k] == j) { skip = true; }
                    }
                    if (skip) { 
                        skipped++;
                    } else { tmp[j-skipped] = this.bigone[i][j]; }
                }
                oneL.add(tmp);
            }
        }
        
        for (int i = 0; i < this.bigtwo.length; i++) {
            boolean use = false;
            for (int j = 0; j < jList4.getSelectedIndices().length; j++) {
                if (jList4.getSelectedIndices()[j] == i) { use = true; }
            }
            if (use) {
                double[] tmp = new double[this.bigtwo[i].length - this.skiplist.length];
                int skipped = 0;
                for (int j = 0; j < this.bigtwo[i].length; j++) {
                    boolean skip = false;
                    for (int k = 0; k < this.skiplist.length; k++) {
                        if (this.skiplist[k] == j) { skip = true; }
                    }
                    if (skip) { 
                        skipped++;
                    } else { tmp[j-skipped] = this.bigtwo[i][j]; }
                }
                twoL.add(tmp);
            }
        }   
        double[] prediction = null;
        boolean valid = true;
        if (targetval != -1) {
            // Erstelle Predictionvektor
            prediction = new double[jList3.getSelectedIndices().length+1];
            int count = 0;
            for (int i : jList3.getSelectedIndices()) {
                prediction[count] = this.bigone[i][targetval];
                // Any NaN or infinite value marks the target invalid, and the evaluations below
                // are then skipped, so their slots stay NaN.
                if (Double.isInfinite(prediction[count]) || Double.isNaN(prediction[count])) {
                    valid = false;
                }
                count++;
            }
            // Nimm Mittelwert über Expertennote als Zahl
            prediction[prediction.length-1] = 0;
            for (int i : jList4.getSelectedIndices()) {
                prediction[prediction.length-1] += this.bigtwo[i][targetval];
            }
            prediction[prediction.length-1] /= jList4.getSelectedIndices().length;
            if (Double.isInfinite(prediction[prediction.length-1]) || Double.isNaN(prediction[count])) {
                valid = false;
            }
        }        
        xData = new double[oneL.size()][oneL.get(0).length];
        xDataSingle = new double[oneL.get(0).length];
        for (int j = 0; j < oneL.get(0).length; j++) {
            xDataSingle[j] = 0;
        }
        for (int i = 0; i < oneL.size(); i++) for (int j = 0; j < oneL.get(0).length; j++) {
            xData[i][j] = oneL.get(i)[j];
            xDataSingle[j] += oneL.get(i)[j];
        } 
        yData = new double[twoL.size()][twoL.get(0).length];
        yDataSingle = new double[twoL.get(0).length];
        for (int j = 0; j < oneL.get(0).length; j++) xDataSingle[j] /= (double)oneL.size();
        for (int j = 0; j < twoL.get(0).length; j++) yDataSingle[j] = 0;
        for (int i = 0; i < twoL.size(); i++) for (int j = 0; j < twoL.get(0).length; j++) {
            yData[i][j] = twoL.get(i)[j];
            yDataSingle[j] += twoL.get(i)[j];
        } 
        for (int j = 0; j < twoL.get(0).length; j++) yDataSingle[j] /= (double)twoL.size();
        if (jList3.getSelectedIndices().length > 1 && jList4.getSelectedIndices().length > 1) yData = null;
        else {
            if (jList3.getSelectedIndices().length == 1) xData = null;
            if (jList4.getSelectedIndices().length == 1) yData = null;
        }
        double regVal = Double.NaN;
        WekaWrapper weka = null;
        WekaWrapper wekaKlassif = null;
        int[] targetVals = null;
        if (xData != null) { if (xData.length == 1) xData = null; }
        if (yData != null) { if (yData.length == 1) xData = null; }
        // The right side is always reduced to its mean as the target. A single left row or two
        // single rows use the mean left row as the only input, and several left rows use the full
        // matrix.
        if (xData == null && yData != null) {
            weka = new WekaWrapper(xDataSingle, yDataSingle);
            targetVals = new int[yDataSingle.length];
            for (int i = 0; i < targetVals.length; i++) targetVals[i] = (int)Math.round(yDataSingle[i]);
            origVals = yDataSingle;
            wekaKlassif = new WekaWrapper(xDataSingle, targetVals);
        }
        if (xData == null && yData == null) {
            weka = new WekaWrapper(xDataSingle, yDataSingle);
            targetVals = new int[yDataSingle.length];
            for (int i = 0; i < targetVals.length; i++) targetVals[i] = (int)Math.round(yDataSingle[i]);
            origVals = yDataSingle;
            wekaKlassif = new WekaWrapper(xDataSingle, targetVals);
        }
        if (xData != null && yData == null) {
            weka = new WekaWrapper(xData, yDataSingle);
            targetVals = new int[yDataSingle.length];
            for (int i = 0; i < targetVals.length; i++) targetVals[i] = (int)Math.round(yDataSingle[i]);
            origVals = yDataSingle;
            wekaKlassif = new WekaWrapper(xData, targetVals);
        }
        if ((weka != null)) {
            String wekaResult = "Ergebnisse von Weka:\n\n";
            // Linear regression fills only the regression error and, without a target user, the
            // correlation of leave-one-out predictions.
            if (classifier.equals("LinearRegression")) {
                    wekaResult += "Lineare Regression: ";
                    Classifier cla = new LinearRegression();
                    if (meta != null) {
                        meta.setClassifier(cla);
                        cla = meta;
                    }
                    // Ein Test für jede Verschriftung
                    if (targetval == -1) {
                        result[1] = weka.evaluateLOO(cla);
                    } else
                    if (valid) {
                        result[1] = weka.evaluateWithTarget(cla, prediction);
                    }
                    wekaResult += "Rekonstruktionsfehler: "+nf.format(result[1])+"\n";
                    if (origVals != null) {
                        // Ein Test für jede Verschriftung
                        if (targetval == -1) {
                            regVals = weka.regressionLOO(cla);
                            DoubleArrayCorrelator corr = new DoubleArrayCorrelator(origVals, regVals);
                            wekaResult += "Korrelation zur Rekonstruktion: "+nf.format(corr.getCorrelation())+"\n";
                            corrRPrint = nf.format(corr.getCorrelation());
                            regVal = corr.getCorrelation();
                        } else
                        if (valid) {
                            regVal = weka.regressionWithTarget(cla, prediction);
                        }
                    }
                    wekaResult += "\n";
                }
                // MLP is evaluated as a classifier on the rounded targets and, unless noregression
                // is set, also as a regressor on the mean values.
                if (classifier.equals("MLP")) {
                    Classifier cla = new MultilayerPerceptron();
                    if (meta != null) {
                        meta.setClassifier(cla);
                        cla = meta;
                    }                    
                    wekaResult += "MultilayerPerceptron: \n";
                    // Ein Test für jede Verschriftung
                    if (targetval == -1) {
                        result[0] = wekaKlassif.evaluateLOO(cla);
                    } else
                    if (valid) {
                        result[0] = wekaKlassif.evaluateWithTarget(cla, prediction);
                    }
                    wekaResult += "Klassifikationsfehler: "+nf.format(result[0]);
                    wekaResult += "\n";
                    if (!noregression){
                        // Ein Test für jede Verschriftung
                        if (targetval == -1) {
                            result[1] = weka.evaluateLOO(cla);
                        } else
                        if (valid) {
                            result[1] = weka.evaluateWithTarget(cla, prediction);
                        }
                        wekaResult += "Rekonstruktionsfehler: "+nf.format(result[1])+"\n";
                        if (origVals != null) {
                            if (targetval == -1) {
                                regVals = weka.regressionLOO(cla);
                                DoubleArrayCorrelator corr = new DoubleArrayCorrelator(origVals, regVals);
                                wekaResult += "Korrelation zur Rekonstruktion: "+nf.format(corr.getCorrelation())+"\n";
                                corrRPrint = nf.format(corr.getCorrelation());
                                regVal = corr.getCorrelation();
                            } else
                            if (valid) {
                                regVal = weka.regressionWithTarget(cla, prediction);
                            }
                        }
                    }
                }
                // RBF fills only the regression error, so slots 0 and 2 stay NaN.
                if (classifier.equals("RBF")) {
                    Classifier cla = new RBFNetwork();
                    if (meta != null) {
                        meta.setClassifier(cla);
                        cla = meta;
                    }                    
                    wekaResult += "RBF Netz: ";
                    // Ein Test für jede Verschriftung
                    if (targetval == -1) {
                        result[1] = weka.evaluateLOO(cla);
                    } else
                    if (valid) {
                        result[1] = weka.evaluateWithTarget(cla, prediction);
                    }
                    wekaResult += nf.format(result[1])+" ";
                    wekaResult += "\n";
                }
                // SMO, wrapped in the meta classifier if one was chosen, does the classification.
                // The regression step uses a separate SMOreg without the meta classifier.
                if (classifier.startsWith("SVM")) { 
                    wekaResult += "SVM: \n";
                    Classifier cla = new SMO();
                    if (meta != null) {
                        meta.setClassifier(cla);
                        cla = meta;
                    }                    
                    // Ein Test für jede Verschriftung
                    if (targetval == -1) {
                        result[0] = wekaKlassif.evaluateLOO(cla);
                    } else
                    if (valid) {
                        result[0] = wekaKlassif.evaluateWithTarget(cla, prediction);
                    }
                    wekaResult += "Klassifikationsfehler: "+nf.format(result[0])+"\n";
                    if (!noregression) {
                        cla = new SMOreg();
                        // Ein Test für jede Verschriftung
                        if (targetval == -1) {
                            result[1] = weka.evaluateLOO(cla);
                        } else
                        if (valid) {
                            result[1] = weka.evaluateWithTarget(cla, prediction);
                        }
                        wekaResult += "Rekonstruktionsfehler: "+nf.format(result[1])+"\n";
                        if (origVals != null) {
                            if (targetval == -1) {
                                regVals = weka.regressionLOO(cla);
                                DoubleArrayCorrelator corr = new DoubleArrayCorrelator(origVals, regVals);
                                wekaResult += "Korrelation zur Rekonstruktion: "+nf.format(corr.getCorrelation())+"\n";
                                corrRPrint = nf.format(corr.getCorrelation());
                                regVal = corr.getCorrelation();
                            } else
                            if (valid) {
                                regVal = weka.regressionWithTarget(cla, prediction);
                            }
                        }
                    }
                    wekaResult += "\n";                    
                }
                // Naive Bayes with kernel density estimation is evaluated only as a classifier, so
                // slots 1 and 2 stay NaN.
                if (classifier.equals("FlexBayes")) {
                    wekaResult += "Flexibler Bayes: \n";
                    Classifier cla = new NaiveBayes();
                    // Kerndichteschätzer
                    ((NaiveBayes)cla).setUseKernelEstimator(true);
                    if (meta != null) {
                        meta.setClassifier(cla);
                        cla = meta;
                    }                    
                    // Ein Test für jede Verschriftung
                    if (targetval == -1) {
                        result[0] = wekaKlassif.evaluateLOO(cla);
                    } else
                    if (valid) {
                        result[0] = wekaKlassif.evaluateWithTarget(cla, prediction);
                    }
                    wekaResult += "Klassifikationsfehler:"+nf.format(result[0]);
                    wekaResult += "\n";
                }
                if (graphics) JOptionPane.showMessageDialog(null, wekaResult);
                System.out.println(wekaResult);
                // Plots appear only when leave-one-out predictions exist, meaning a regression ran
                // without a target user.
                if (graphics && origVals != null && regVals != null) {
                    HistogramFrame frame = new HistogramFrame(regVals, origVals);
                    frame.show();
                    frame.move(200, 200);
                    DoubleArrayListStats stat1 = new DoubleArrayListStats(xDataSingle);
                    DoubleArrayListStats stat2 = new DoubleArrayListStats(yDataSingle);
                    jTable1.setModel(
                        stat1.toTableModel(nf));
                    jTable2.setModel(
                       stat2.toTableModel(nf));
                    // Spearman rang korrelation
                    double spearman = Correlator.spearmanCorrelation(origVals, regVals);
                    String title = corrRPrint+"("+nf.format(spearman)+")";
                    for (int i = 0; i < jList3.getSelectedValues().length; i++) {
                        title += jList3.getSelectedValues()[i] + " ";
                    }
                    title += "/";
                    for (int i = 0; i < jList4.getSelectedValues().length; i++) {
                        title += " " + jList4.getSelectedValues()[i];
                    }
                    frame.setTitle(title+" ("+corrRPrint+")");
                    System.out.println("Correlation = "+corrRPrint);
                }
            }
            // Slot 2 stays NaN when no regression ran or the target was invalid.
            result[2] = regVal; 
        return result;
    }        
    
    // Klassifiziere und regressiere die ausgewählten Merkmale mit Weka
    // anhand der festen Testliste
    private double[] classifyTestList(boolean graphics, String metaClassifier, String classifier, boolean noregression,
                                    double[] regVals, double[] origVals)
    throws Exception
    {
        // Passing testList makes every test user a skipped column, so the training arrays built
        // below never contain test users. refineFTS also appends users with NaN or infinite values
        // to testList itself.
        this.refineFTS(this.testList);
        // The result holds three summary slots, then one original per test case, then one
        // prediction per test case.
        if (origVals == null) origVals = new double[this.testList.size()];
        double[] result = new double[3+2*origVals.length];
        result[0] = Double.NaN;
        result[1] = Double.NaN;
        result[2] = Double.NaN;
        String corrRPrint = null;
        regVals = null;
        SingleClassifierEnhancer meta = null;
        if (metaClassifier.equals("AdaBoostM1")) meta = new AdaBoostM1();
        if (metaClassifier.equals("MultiBoostAB")) meta = new MultiBoostAB();
        if (metaClassifier.equals("Bagging")) meta = new Bagging();
        if (metaClassifier.equals("LogitBoost")) meta = new LogitBoost();
        NumberFormat nf = NumberFormat.getInstance(loc);
        nf.setGroupingUsed(false);
        nf.setMaximumFractionDigits(2);   
        double[][] yData = null;
        double[][] xData = null;
        double[] xDataSingle = null;
        double[] yDataSingle = null;
        // Fülle Daten
        ArrayList<double[]> oneL = new ArrayList<double[]>();
        ArrayList<double[]> twoL = new ArrayList<double[]>();
        for (int i = 0; i < this.bigone.length; i++) {
            boolean use = false;
            for (int j = 0; j < jList3.getSelectedIndices().length; j++) {
                if (jList3.getSelectedIndices()[j] == i) { use = true; }
            }
            if (use) {
                double[] tmp = new double[this.bigone[i].length - this.skiplist.length];
                int skipped = 0;
                for (int j = 0; j < this.bigone[i].length; j++) {
                    boolean skip = false;
                    for (int k = 0; k < this.skiplist.length; k++) {
                        if (this.skiplist[k] == j) { skip = true; }
                    }
                    if (skip) { 
                        skipped++;
                    } else { tmp[j-skipped] = this.bigone[i][j]; }
                }
                oneL.add(tmp);
            }
        }
        
        for (int i = 0; i < this.bigtwo.length; i++) {
            boolean use = false;
            for (int j = 0; j < jList4.getSelectedIndices().length; j++) {
                if (jList4.getSelectedIndices()[j] == i) { use = true; }
            }
            if (use) {
                double[] tmp = new double[this.bigtwo[i].length - this.skiplist.length];
                int skipped = 0;
                for (int j = 0; j < this.bigtwo[i].length; j++) {
                    boolean skip = false;
                    for (int k = 0; k < this.skiplist.length; k++) {
                        if (this.skiplist[k] == j) { skip = true; }
                    }
                    if (skip) { 
                        skipped++;
                    } else { tmp[j-skipped] = this.bigtwo[i][j]; }
                }
                twoL.add(tmp);
            }
        }   
        double[][] prediction = null;
        boolean valid = true;
        // Erstelle Predictionvektor
        prediction = new double[jList3.getSelectedIndices().length+1][this.testList.size()];
        ArrayList<Integer> invalidTestcases = new ArrayList<Integer>();
        for (int j = 0; j < this.testList.size(); j++) {
            int count = 0;
            int pos = this.testList.get(j);
            for (int i : jList3.getSelectedIndices()) {
                prediction[count][j] = this.bigone[i][pos];
                if (Double.isInfinite(prediction[count][j]) || Double.isNaN(prediction[count][j])) {
                    valid = false;
                }
                count++;
            }
            // Nimm Mittelwert über Expertennote als Zahl
            prediction[prediction.length-1][j] = 0;
            for (int i : jList4.getSelectedIndices()) {
                prediction[prediction.length-1][j] += this.bigtwo[i][pos];
            }
            prediction[prediction.length-1][j] /= jList4.getSelectedIndices().length;
            origVals[j] = prediction[prediction.length-1][j];
            if (Double.isInfinite(prediction[prediction.length-1][j]) || Double.isNaN(prediction[prediction.length-1][j])) {
                valid = false;
            }
            // Überflüssiges Element
            if (!valid) {
                invalidTestcases.add(new Integer(j));
                valid = true;
            }
        }  
        // wenn alle Testcases überflüssig sind
        if (invalidTestcases.size() == this.testList.size())
            throw new Exception("Testlist contains only invalid Testcases!");
        // Lösche überflüssige
        if (invalidTestcases.size() > 0) {
            // Invalid columns are removed and the result array is resized to match. For example,
            // with four test cases of which case 1 is invalid, columns 0, 2 and 3 become 0, 1 and
            // 2.
            double[][] newPred = new double[prediction.length][prediction[0].length - invalidTestcases.size()];
            double[] org = new double[origVals.length - invalidTestcases.size()];
            int skip = 0;
            for (int ii = 0; ii < prediction[0].length; ii++) {
                Integer in = new Integer(ii);
                if (!invalidTestcases.contains(in)) {
                    for (int jj = 0; jj < prediction.length; jj++) {
                        newPred[jj][ii-skip] = prediction[jj][ii];
                    }
                    org[ii-skip] = origVals[ii];
                } else {
                    skip++;
                }
            }
            prediction = newPred;
            origVals = org;
            result = new double[3+2*origVals.length];
            result[0] = Double.NaN;
            result[1] = Double.NaN;
            result[2] = Double.NaN;
        }
        xData = new double[oneL.size()][oneL.get(0).length];
        xDataSingle = new double[oneL.get(0).length];
        for (int j = 0; j < oneL.get(0).length; j++) {
            xDataSingle[j] = 0;
        }
        for (int i = 0; i < oneL.size(); i++) for (int j = 0; j < oneL.get(0).length; j++) {
            xData[i][j] = oneL.get(i)[j];
            xDataSingle[j] += oneL.get(i)[j];
        } 
        yData = new double[twoL.size()][twoL.get(0).length];
        yDataSingle = new double[twoL.get(0).length];
        for (int j = 0; j < oneL.get(0).length; j++) xDataSingle[j] /= (double)oneL.size();
        for (int j = 0; j < twoL.get(0).length; j++) yDataSingle[j] = 0;
        for (int i = 0; i < twoL.size(); i++) for (int j = 0; j < twoL.get(0).length; j++) {
            yData[i][j] = twoL.get(i)[j];
            yDataSingle[j] += twoL.get(i)[j];
        } 
        for (int j = 0; j < twoL.get(0).length; j++) yDataSingle[j] /= (double)twoL.size();
        if (jList3.getSelectedIndices().length > 1 && jList4.getSelectedIndices().length > 1) yData = null;
        else {
            if (jList3.getSelectedIndices().length == 1) xData = null;
            if (jList4.getSelectedIndices().length == 1) yData = null;
        }
        double[] regVal = null;
        WekaWrapper weka = null;
        WekaWrapper wekaKlassif = null;
        int[] targetVals = null;
        if (xData != null) { if (xData.length == 1) xData = null; }
        if (yData != null) { if (yData.length == 1) xData = null; }
        if (xData == null && yData != null) {
            weka = new WekaWrapper(xDataSingle, yDataSingle);
            targetVals = new int[yDataSingle.length];
            for (int i = 0; i < targetVals.length; i++) targetVals[i] = (int)Math.round(yDataSingle[i]);
            wekaKlassif = new WekaWrapper(xDataSingle, targetVals);
        }
        if (xData == null && yData == null) {
            weka = new WekaWrapper(xDataSingle, yDataSingle);
            targetVals = new int[yDataSingle.length];
            for (int i = 0; i < targetVals.length; i++) targetVals[i] = (int)Math.round(yDataSingle[i]);
            wekaKlassif = new WekaWrapper(xDataSingle, targetVals);
        }
        if (xData != null && yData == null) {
            weka = new WekaWrapper(xData, yDataSingle);
            targetVals = new int[yDataSingle.length];
            for (int i = 0; i < targetVals.length; i++) targetVals[i] = (int)Math.round(yDataSingle[i]);
            wekaKlassif = new WekaWrapper(xData, targetVals);
        }
        if ((weka != null)) {
            String wekaResult = "Ergebnisse von Weka:\n\n";
                Classifier cla = null;
                // SVM maps to SMO. Any other name is tried as given, then under
                // weka.classifiers.functions, then under weka.classifiers.bayes. For example,
                // LinearRegression resolves to weka.classifiers.functions.LinearRegression.
                if (classifier.startsWith("SVM")) {
                    cla = new SMO();
                } else
                try {
                    cla = (Classifier)Class.forName(classifier).newInstance();
                } catch (Exception eex) {
                    try {
                        cla = (Classifier)Class.forName("weka.classifiers.functions."+classifier).newInstance();
                    } catch (Exception eex2) {
                        try {
                            cla = (Classifier)Class.forName("weka.classifiers.bayes."+classifier).newInstance();

                        } catch (Exception eex3) {
                            throw new java.lang.ClassNotFoundException();
                        }
                    }
                }
                if (meta != null) {
                    meta.setClassifier(cla);
                    cla = meta;
                }  
                wekaResult += classifier+": \n";
                // Klassifiziere Liste
                try {
                    result[0] = wekaKlassif.evaluateWithTarget(cla, prediction);
                    wekaResult += "Klassifikationsfehler: "+nf.format(result[0]);

                    wekaResult += "\n";
                } catch (Exception e) {
                }
                // Regression für Liste
                if (!noregression){
                    // For SVM the regression uses SMOreg, re-wrapped in the same meta classifier.
                    // Other classifiers reuse the instance from the classification step.
                    if (classifier.startsWith("SVM")) {
                        cla = new SMOreg();
                        if (meta != null) {
                            meta.setClassifier(cla);
                            cla = meta;
                        }                       
                    }
                    result[1] = weka.evaluateWithTarget(cla, prediction);
                    wekaResult += "Rekonstruktionsfehler: "+nf.format(result[1])+"\n";
                    regVals = weka.regressionWithTarget(cla, prediction);
                    DoubleArrayCorrelator corr = new DoubleArrayCorrelator(origVals, regVals);
                    wekaResult += "Korrelation zur Rekonstruktion: "+nf.format(corr.getCorrelation())+"/"+Correlator.spearmanCorrelation(origVals, regVals)+"\n";
                    // temporäre Beschriftung bauen
                    corrRPrint = nf.format(corr.getCorrelation())+"/"+Correlator.spearmanCorrelation(origVals, regVals);
                    result[2] = corr.getCorrelation();
                    // Füge sowohl die Expertenurteile als auch 
                    // die rekonstruierten Werte hinzu
                    for (int j = 0; j < origVals.length; j++) {
                        result[3+j] = origVals[j];
                        result[3+origVals.length+j] = regVals[j];            
                    }            
                }
                if (graphics) JOptionPane.showMessageDialog(null, wekaResult);
                if (graphics && origVals != null && regVals != null) {
                    HistogramFrame frame = new HistogramFrame(regVals, origVals);
                    frame.show();
                    frame.move(200, 200);
                    DoubleArrayListStats stat1 = new DoubleArrayListStats(xDataSingle);
                    DoubleArrayListStats stat2 = new DoubleArrayListStats(yDataSingle);
                    jTable1.setModel(
                        stat1.toTableModel(nf));
                    jTable2.setModel(
                       stat2.toTableModel(nf));
                    String title = corrRPrint;
                    for (int i = 0; i < jList3.getSelectedValues().length; i++) {
                        title += jList3.getSelectedValues()[i] + " ";
                    }
                    title += "/";
                    for (int i = 0; i < jList4.getSelectedValues().length; i++) {
                        title += " " + jList4.getSelectedValues()[i];
                    }
                    frame.setTitle(title+" ("+corrRPrint+")");
                    System.out.println("Correlation = "+corrRPrint);
                }
        }
        return result;
    }    

    private void initGUI() {
        try {
            // Only sets the window size. The components are built in the constructor after this
            // call.
            this.setSize(827, 631);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

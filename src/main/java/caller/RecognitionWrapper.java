/*
 * Queues requests for automatically computed speech results and works them off one at a time by
 * running external Perl and shell scripts under the server path, then parsing their output or
 * result files into Result objects stored in the database. The public constructor checks a
 * requested Result by its type. It computes some types (DSI, full context evaluation) on the spot
 * and reports them through exception messages, and otherwise appends the request to a queue held
 * by the single static instance. A thread started on a constructed wrapper then runs run(), which
 * drains that shared queue, sets the res field to the current entry and dispatches on its type to
 * helper methods that read res and db and share the perlScript and output fields. Missing
 * prerequisite results are requested by constructing and starting further wrappers, so one request
 * can fan out into several queued jobs.
 */
package caller;

import LabelTool.ExpertRating;
import LabelTool.Lexikon;

import caller.transfer.DoubleValueResult;
import caller.transfer.FileData;
import caller.transfer.IntelligibilityResult;
import caller.transfer.PatientContext;
import caller.transfer.PhoneScores;
import caller.transfer.ProsodicFeatures;
import caller.transfer.Result;
import caller.transfer.SammonKarte;
import caller.transfer.Session;
import caller.transfer.TranscriptionResult;
import caller.transfer.Turn;
import caller.transfer.TwoIntegerResult;
import caller.transfer.User;
import caller.transfer.WAResult;
import caller.transfer.WordHypothesisGraph;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Scanner;

import peaks.InformationExchanger;
import peaks.Utils;
import peaks.translation.GermanTranslation;

/**
 * This is a wrapper around the perl recognition program.
 * It runs as long as there is entries in toDoList.
 */
public class RecognitionWrapper implements Runnable
{
    // perl process
    Process perlScript;
    // database
    DatabaseNew db;
    //output of perl script
    String output;
    //standard output and error of the last perl script, read to their ends before waitFor
    byte[][] outputs;
    //Stuff to recognize
    Result res;

    /**
     * Pending Result entries in arrival order. Only the list of the static instance is ever read
     * or written, by every constructor call and by run(), which always works on index 0 and
     * removes an entry by equality once it is done.
     */
    ArrayList toDoList = new ArrayList();

    /**
     * single shared instance holding the queue
     */
    private static RecognitionWrapper instance = new RecognitionWrapper();
    /**
     * true if currently running recognition
     */
    private boolean running = false;

    /**
     * Constructor.
     */
    private RecognitionWrapper()
    {

    }

    /**
     * Builds the German PDF report in two external steps. First the three comparison plot scripts
     * are written to tex/compare1.gp, compare2.gp and compare3.gp and plot.sh is run on the tex
     * directory; then replace.sh is run with the patient, session and score values as arguments.
     * Both processes are awaited, so each step finishes before the next starts and before the
     * method returns; their exit codes are not read. Requires the db field to be set, since user,
     * supervisor and session are loaded through it.
     */
    private void createGermanPDFResult(Result res, PatientContext con, double was, double wrs, double verst)
            throws Exception
    {
        // Each plot pairs one reference field of the context (was, wrs, verst) with the same-named
        // value measured here; axis labels are passed to the plot helper together with a German
        // translation object.
        String compare1 =
                DocumentWrapper.simpleGaussianAndValuePlot(con.was, was, "Wortakkuratheit", "H\ufffdufigkeit",
                        new GermanTranslation());
        String compare2 =
                DocumentWrapper.simpleGaussianAndValuePlot(con.wrs, wrs, "Worterkennungsrate", "H\ufffdufigkeit",
                        new GermanTranslation());
        String compare3 =
                DocumentWrapper.simpleGaussianAndValuePlot(con.verst, verst, "Verst\ufffdndlichkeit", "H\ufffdufigkeit",
                        new GermanTranslation());
        // The three files are written and closed before plot.sh starts, so the script sees
        // complete content; each FileWriter replaces any file left by an earlier report.
        FileWriter file = new FileWriter(Server.getInstance().path + "/tex/compare1.gp");
        file.write(compare1);
        file.close();
        file = new FileWriter(Server.getInstance().path + "/tex/compare2.gp");
        file.write(compare2);
        file.close();
        file = new FileWriter(Server.getInstance().path + "/tex/compare3.gp");
        file.write(compare3);
        file.close();
        Process gnuplot =
                Runtime.getRuntime().exec(
                        Server.getInstance().path + "/tex/plot.sh " + Server.getInstance().path
                                + "/tex/");
        // Waiting here keeps plotting and template filling in sequence: replace.sh below starts
        // only after plot.sh has exited.
        drain(gnuplot);
        gnuplot.waitFor();
        //compile template with reponse values
        User user = db.getUser(res.userid);
        // The supervisor stored in res.superid supplies the last replace.sh argument, the e-mail
        // address; user and session give the name, gender, birth date and recording date.
        User suser = db.getUser(res.superid);
        Session session = db.getSession(res.sessionid);
        // German number format with at most one fraction digit and none forced: 73.46 prints as
        // 73,5 and 80.0 as 80.
        NumberFormat nf = NumberFormat.getInstance(Locale.GERMAN);
        nf.setMaximumFractionDigits(1);
        nf.setMinimumFractionDigits(0);
        // The escaped dots reach SimpleDateFormat as backslash-dot pairs, and since it copies
        // non-letter characters literally, every formatted date has a backslash before each dot.
        SimpleDateFormat df = new SimpleDateFormat("dd\\.MM\\.yyyy");
        // Argument order is positional for replace.sh: tex directory, user name, gender, birth
        // date, recording date, context name with spaces turned into underscores, the three
        // formatted scores, today's date and the supervisor's e-mail. The array form passes each
        // value as one argument without shell splitting.
        String[] command =
                {Server.getInstance().path + "/tex/replace.sh", Server.getInstance().path
                        + "/tex/", user.name, String.valueOf(user.gender), df.format(user.birth),
                        df.format(session.date), con.name.replace(' ', '_'), nf.format(was),
                        nf.format(wrs), nf.format(verst), df.format(new Date(System.currentTimeMillis())),
                        suser.email};
        Process pdfcreation = Runtime.getRuntime().exec(command);
        // The joined command is logged before waiting, so the log shows the call even if
        // replace.sh never returns.
        db.log(joinCommand(command));
        drain(pdfcreation);
        pdfcreation.waitFor();
    }

    /**
     * Prepares an SVORO Result (send via e-mail)
     *
     * @param res
     * @throws Exception
     */
    private void evaluateFullContext(Result res) throws Exception
    {
        //0. load contexts
        ArrayList<PatientContext> contexts = db.getContexts();
        //1.+2. proceed for each context
        //    Look for result. If not there, start request (automatic refresh)
        for (PatientContext obj : contexts)
        {
            // Looks up the context named by res.additionalInfo. It then either starts the missing
            // prerequisite results or computes the context score and queues the PDF report. Every
            // path through a matching context ends in an exception whose message carries the
            // outcome, and if no context name matches, the loop ends and the method returns
            // normally.
            PatientContext con = obj;
            Result pros = null;
            Result WA = null;
            // Names are compared exactly with equals, so any difference in case or spacing skips
            // the context.
            if (!con.name.equals(res.additionalInfo))
            {
                continue; //search for the matching user/context combination
            }
            db.log("Using context " + con.name);
            //load prosodic features
            try
            {
                // The prerequisite is looked up for the same user, session, turn and repetition
                // with superid -1; a lookup failure of any kind is treated as a missing result.
                pros =
                        db.getResult(res.userid, res.sessionid, res.turnid, res.repcounter,
                                "AutomatischeProsodischeMerkmale", -1);
            }
            catch (Exception noProsody)
            {
                // The missing prerequisite is requested as a copy of res with type and superid
                // changed, handed to a new wrapper on its own thread. The exception then stops
                // this evaluation, so the WA lookup and the scoring below wait for a later call.
                pros = new Result(res);
                pros.superid = -1;
                pros.type = "AutomatischeProsodischeMerkmale";
                RecognitionWrapper recog = new RecognitionWrapper(pros, db);
                Thread run = new Thread(recog);
                run.start();
                throw new Exception("Berechne Ergebnis...");
            }

            //load WA
            try
            {
                // WA is looked up only once the prosodic features exist; a missing WA is requested
                // the same way and also ends the call.
                WA = db.getResult(res.userid, res.sessionid, res.turnid, res.repcounter, "WA", -1);
            }
            catch (Exception noWA)
            {
                WA = new Result(res);
                WA.superid = -1;
                WA.type = "WA";
                RecognitionWrapper recog = new RecognitionWrapper(WA, db);
                Thread run = new Thread(recog);
                run.start();
                throw new Exception("Berechne Ergebnis...");
            }
            //3. compute result value (automatic refresh)
            ProsodicFeatures pro = (ProsodicFeatures) pros.result;
            WAResult wares = (WAResult) WA.result;
            // Both stored results are cast and fed to the context's own scoring; a stored result
            // of another class fails the cast with ClassCastException.
            double result = con.evaluatePatientContext(pro, wares);
            //4. queue the PDF report
            res.type = "GermanPDFResult";
            RecognitionWrapper recog = new RecognitionWrapper(res, db);
            Thread run = new Thread(recog);
            run.start();
            // The score is reported only through this message, and the loop never reaches a second
            // context.
            throw new Exception("SVOreg result is: " + result + "\nA full report was sent via e-mail.");
        }
    }

    /**
     * Run from the queue for a GermanPDFResult entry. It repeats the context lookup and
     * prerequisite checks of evaluateFullContext, but instead of reporting the score it passes
     * wares.WA, wares.WR and the score to createGermanPDFResult. Unlike evaluateFullContext it
     * keeps looping, so every context whose name equals additionalInfo produces a report, each
     * rewriting the same compare*.gp files.
     */
    public void preparePDFResult(Result res) throws Exception
    {
        ArrayList<PatientContext> contexts = db.getContexts();
        for (PatientContext obj : contexts)
        {
            PatientContext con = obj;
            Result pros = null;
            Result WA = null;
            if (con.name.equals(res.additionalInfo))
            {
                db.log("Using context " + con.name);
                //load prosodic features
                try
                {
                    pros =
                            db.getResult(res.userid, res.sessionid, res.turnid, res.repcounter,
                                    "AutomatischeProsodischeMerkmale", -1);
                }
                catch (Exception noProsody)
                {
                    pros = new Result(res);
                    pros.superid = -1;
                    pros.type = "AutomatischeProsodischeMerkmale";
                    RecognitionWrapper recog = new RecognitionWrapper(pros, db);
                    Thread run = new Thread(recog);
                    run.start();
                    // An exception thrown here is caught by run(), which logs it and drops the PDF
                    // entry from the queue.
                    throw new Exception("Berechne Ergebnis...");
                }
                //load WA
                try
                {
                    WA = db.getResult(res.userid, res.sessionid, res.turnid, res.repcounter, "WA", -1);
                }
                catch (Exception noWA)
                {
                    WA = new Result(res);
                    WA.superid = -1;
                    WA.type = "WA";
                    RecognitionWrapper recog = new RecognitionWrapper(WA, db);
                    Thread run = new Thread(recog);
                    run.start();
                    throw new Exception("Berechne Ergebnis...");
                }
                //3. compute result value (automatic refresh)
                ProsodicFeatures pro = (ProsodicFeatures) pros.result;
                WAResult wares = (WAResult) WA.result;
                double result = con.evaluatePatientContext(pro, wares);
                // Positional mapping: wares.WA becomes was, wares.WR becomes wrs and the context
                // score becomes verst in the report.
                createGermanPDFResult(res, con, wares.WA, wares.WR, result);
            }
        }

    }

    /**
     * Constructor.
     *
     * @param reso Result object to compute (empty)
     * @param database database used for the computation
     */
    public RecognitionWrapper(Result reso, DatabaseNew database) throws Exception
    {
        //check whether we can handle this result! (if not, throw)
        if (reso.type.equals("Verschriftung") || reso.type.equals("Expert")
                || reso.type.equals("Verst"))
        {
            //throw exception - there is no such information
            throw new Exception("Dieses Ergebnis kann nicht automatisch berechnet werden");
        }

        // DSI is computed right here in the constructor from stored prosodic features and a stored
        // dBA result, and it is never queued. The constructor always throws on this path, either
        // after starting the missing feature computation or to return the computed value in its
        // message.
        if (reso.type.equals(InformationExchanger.DSI))
        {
            Result pros = null;
            try
            {
                pros =
                        database.getResult(reso.userid, reso.sessionid, reso.turnid, reso.repcounter,
                                "AutomatischeProsodischeMerkmale", -1);
            }
            catch (Exception noProsody)
            {
                pros = new Result(reso);
                pros.superid = -1;
                pros.type = "AutomatischeProsodischeMerkmale";
                RecognitionWrapper recog = new RecognitionWrapper(pros, database);
                Thread run = new Thread(recog);
                run.start();
                throw new Exception("Berechne Ergebnis...");
            }
            // Unlike the feature lookup, the dBA result is fetched with the request's own superid
            // and is not computed here when absent.
            Result dbA =
                    database.getResult(reso.userid, reso.sessionid, reso.turnid, reso.repcounter,
                            InformationExchanger.dBA, reso.superid);
            //grab prosodic features...
            double dauer = 0;
            double maxF0 = 0;
            double jitter = 0;
            double dBA = 0;

            dBA = ((DoubleValueResult) dbA.result).value;

            ProsodicFeatures prosfeat = (ProsodicFeatures) pros.result;
            // Scans every feature row and keeps the largest value of three families: rows whose
            // description starts with F0MaxWort, rows starting with Mittelwert_jitter, and
            // DauerLenAbs rows that also end with 0,0. Because each maximum starts at 0, only
            // positive values count, and a family with no positive value stays 0.
            for (int i = 0; i < prosfeat.description.length; i++)
            {
                if (prosfeat.description[i].startsWith("F0MaxWort"))
                {
                    for (int j = 0; j < prosfeat.features[i].length; j++)
                    {
                        if (prosfeat.features[i][j] > maxF0)
                        {
                            maxF0 = prosfeat.features[i][j];
                        }
                    }
                }
                if (prosfeat.description[i].startsWith("Mittelwert_jitter"))
                {
                    for (int j = 0; j < prosfeat.features[i].length; j++)
                    {
                        if (prosfeat.features[i][j] > jitter)
                        {
                            jitter = prosfeat.features[i][j];
                        }
                    }
                }
                if (prosfeat.description[i].startsWith("DauerLenAbs") && prosfeat.description[i].endsWith("0,0"))
                {
                    for (int j = 0; j < prosfeat.features[i].length; j++)
                    {
                        if (prosfeat.features[i][j] > dauer)
                        {
                            dauer = prosfeat.features[i][j];
                        }
                    }
                }
            }
            // A zero duration, F0 or dBA aborts the computation with a message, while a zero
            // jitter is only logged and enters the formula as 0.
            if (dauer == 0)
            {
                throw new Exception("Time was 0!");
            }
            if (maxF0 == 0)
            {
                throw new Exception("F0 was 0!");
            }
            if (dBA == 0)
            {
                throw new Exception("dBA was 0!");
            }
            if (jitter == 0)
            {
                database.log("jitter was 0!");
            }
            database.log("dauer: " + dauer);
            // Raw feature values are converted by ProsodicFeatures itself before use, and the F0
            // value is also scaled by meanF0max(). The log lines before and after show each value
            // in both forms.
            dauer = prosfeat.LenFeat2Len(dauer);
            database.log("maxF0: " + maxF0);
            maxF0 = prosfeat.F0Feat2F0(maxF0) * prosfeat.meanF0max();
            //jitter is in percent...
            jitter = jitter * 100;
            database.log("dauer: " + dauer);
            database.log("maxF0: " + maxF0);
            database.log("dBA: " + dBA);
            database.log("jitter: " + jitter);
            //linear formula
            double DSI = 0;
            // Linear combination: 0.130*dauer/1000 + 0.0053*maxF0 - 0.26*dBA - 1.18*jitter + 12.4.
            // For example dauer 5000, maxF0 400, dBA 50 and jitter 1 after the x100 step give 0.65
            // + 2.12 - 13 - 1.18 + 12.4 = 0.99.
            DSI += 0.130 * dauer / 1000;
            DSI += 0.0053 * maxF0;
            DSI -= 0.26 * dBA;
            DSI -= 1.18 * jitter;
            DSI += 12.4;
            database.log(DSI);
            DoubleValueResult r = new DoubleValueResult();
            r.value = DSI;
            reso.result = r;
            // The value is stored before the exception is thrown, so the message reports a result
            // that is already in the database.
            database.insertResult(reso);
            throw new Exception("DSI = " + DSI);
        }

        // Full context evaluation also runs inline. evaluateFullContext throws on every matching
        // path, so the code below runs for this type only when no context matches.
        if (reso.type.equals(InformationExchanger.FullContextEvaluation))
        {
            // evaluateFullContext reads the db field, which the constructor otherwise assigns only
            // at its very end.
            this.db = database;
            evaluateFullContext(reso);
        }

        //automatic evaluation needs a transliteration for every turn
        if (reso.type.equals("WA") || reso.type.equals("AutomatischeProsodischeMerkmale")
                || reso.type.equals("WAadap") || reso.type.equals("feedPhoneEvalRepository"))
        {
            //look for session with #fileDatas where turn has no translit!
            ArrayList list = database.getFileData(reso.userid, reso.sessionid, false);
            // Every recording of the session must have turn text; one turn with empty text rejects
            // the whole request. Only an exactly empty string counts, and an empty file list
            // passes.
            boolean noTranslit = false;
            Iterator i = list.iterator();
            while (i.hasNext())
            {
                Turn temp = database.getTurn(((FileData) i.next()).turnid);
                if (temp.text.equals(""))
                {
                    noTranslit = true;
                }
            }
            if (noTranslit)
            {
                throw new Exception(
                        "F\ufffdr diese Aufnahme ist keine automatische Bewertung m\ufffdglich.\n" +
                                "Bitte w\ufffdhlen Sie \"Transcriptionsbasierte Bewertung\"");
            }
        }

        if (reso.type.equals("WATrans") || reso.type.equals("AutomatischeProsodischeMerkmaleTrans") ||
                reso.type.equals("PhoneScoresTrans"))
        {
            //a transcription must be available for this session
            try
            {
                // The session must have at least one file with a stored Verschriftung result; an
                // empty list is rejected.
                ArrayList list = database.getFileDatawithResult(reso.userid, reso.sessionid, "Verschriftung");
                System.out.println("printing...");
                if (list.size() == 0)
                {
                    throw new Exception(
                            "F\ufffdr diese Aufnahme ist keine transcriptionsbasierte Bewertung m\ufffdglich,\n" +
                                    "da noch keine vollst\ufffdndige Verschriftung vorliegt.");
                }
            }
            catch (Exception e)
            {
                // Any failure inside the check, including the database call, is replaced by the
                // same user message, so the original cause is not passed on.
                throw new Exception(
                        "F\ufffdr diese Aufnahme ist keine transcriptionsbasierte Bewertung m\ufffdglich,\n" +
                                "da noch keine vollst\ufffdndige Verschriftung vorliegt.");
            }
        }

        if (reso.type.equals("SammonMap"))
        {
            // A SammonMap request carries its users as a User[] in result and a String[] in
            // additionalInfo. The first element of that array is matched against codebook file
            // names, and the second later names the map.
            User[] users = (User[]) reso.result;
            //keep only the users that have a matching codebook
            String cbPath = Server.getInstance().path + "/codebooks/";

            File cbDir = new File(cbPath);
            String files[] = cbDir.list();
            boolean foundAll = true;
            ArrayList<User> foundUsers = new ArrayList<User>();
            ArrayList<User> notFound = new ArrayList<User>();
            for (User u : users)
            {
                boolean foundSingle = false;
                for (String fileName : files)
                {
                    // indexOf must be greater than 0, so a match at the very start of the file
                    // name does not count. A name qualifies only when both list plus the user name
                    // and additionalInfo[0] appear after its first character.
                    if (fileName.indexOf("list" + u.name) > 0)
                    {
                        if (fileName.indexOf(((String[]) reso.additionalInfo)[0]) > 0)
                        {
                            foundSingle = true;
                        }
                    }
                }
                if (!foundSingle)
                {
                    foundAll = false;
                    notFound.add(u);
                }
                else
                {
                    foundUsers.add(u);
                }
            }
            // Users without a codebook are printed and dropped: result is replaced by an array of
            // the found users in their original order, so the map is built only from those. If
            // every user is found, result stays the original array.
            if (!foundAll)
            {
                String nichtGefunden = "";
                for (User u : notFound)
                {
                    nichtGefunden += cbPath + " " + u.name + "\n";
                }
                System.out.println(nichtGefunden);
                User[] foundArray = new User[foundUsers.size()];
                Utils.arrayListToArray(foundUsers, foundArray);
                reso.result = foundArray;
            }
        }


        // The check, the queueing and the running flag are one step under the instance's lock,
        // which run() also holds while it takes an entry or ends: two requests cannot both start
        // a run, and no entry is queued just after the run has ended.
        synchronized (getInstance())
        {
            //Check if busy!
            if (getInstance().running)
            {
                //command is not already part of to-do-list
                boolean found = false;
                // Duplicate detection relies on Result.equals against every queued entry, including
                // the one currently being processed at index 0.
                for (int i = 0; i < getInstance().toDoList.size(); i++)
                {
                    if (reso.equals((Result) getInstance().toDoList.get(i)))
                    {
                        found = true;
                    }
                }
                // SammonMap requests may be queued more than once; any other duplicate is refused with
                // a message.
                if (found && !reso.type.equals("SammonMap"))
                {
                    throw new Exception("Der Server berechnet dieses Ergebnis bereits. Bitte gedulden Sie " +
                                                "sich einen Moment.");
                }
                getInstance().toDoList.add(reso);
                // A queued PDF request returns without an exception. Every other queued type is
                // reported through an exception saying it will be computed next, even though it has
                // already been added.
                if (reso.type.equals("GermanPDFResult"))
                {
                    //special treatment - do not disturb user
                }
                else
                {
                    throw new Exception("Der Server berechnet bereits. Dieses Ergebnis wird gleich als n\ufffdchstes berechnet.");
                }
                // Returns with this object's res and db unset; the entry waits in the shared queue,
                // which run() keeps draining until it is empty.
                return;
            }

            res = reso;
            db = database;

            //mark as running and enqueue the result
            getInstance().running = true;
            // Only a request made while idle reaches here: it takes the running flag, keeps its own
            // res and db for run(), and becomes the queue head.
            getInstance().toDoList.add(res);
        }
    }

    /**
     * Runs the NORNENO recognition script on one audio file with a fixed rc file under the server
     * path and returns its standard output as text. Any failure is printed and the method returns
     * whatever was read so far, possibly an empty string, so callers never get an exception.
     */
    String recognizeNumber(String filename)
    {
        System.err.println("Recognition on: " + filename);
        String number = new String("");
        final String rcfile = "rcfile.NORNENO.orig";
        try
        {
            System.err.println(Server.getInstance().path + "/progs/norneno_recognition.pl " + filename + " " +
                                       Server.getInstance().path + "/" + rcfile);
            perlScript =
                    Runtime.getRuntime().exec(new String[] {Server.getInstance().path + "/progs/norneno_recognition.pl",
                                                      filename, Server.getInstance().path + "/" +
                                                      rcfile});
            // The script's output is read to its end while it runs, then the script is awaited
            // and its standard output decoded; ready() ends the loop at the end of that output.
            outputs = drain(perlScript);
            perlScript.waitFor();
            InputStreamReader read = new InputStreamReader(new ByteArrayInputStream(outputs[0]));
            char c;
            while (read.ready())
            {
                c = (char) read.read();
                number = number + c;
            }
        }
        catch (Exception e)
        {
            System.err.println("Could not recognize number");
            e.printStackTrace();
        }
        return number;
    }

    /**
     * Singleton
     *
     * @return instance assigned to this class
     */
    public static RecognitionWrapper getInstance()
    {
        // The instance exists from class loading and is built by the private constructor, so its
        // own res and db stay null; it serves as the holder of the queue and the running flag.
        return instance;
    }

    /**
     * Runs Dostuff.pl on the file and wraps its output in a WA result.
     *
     * @param file Parameters for result
     * @return Result
     */
    Result getWA(FileData file) throws Exception
    {
        // Runs Dostuff.pl on one recording with the turn's lmid and the turn text as separate word
        // arguments. The standard output collected after exit is wrapped in a WA result for the
        // same user, session, turn and repetition.
        Result result = new Result();
        //start recognizer
        Turn turn = db.getTurn(file.turnid);
        ArrayList<String> command = new ArrayList<String>();
        command.add("Dostuff.pl");
        command.add(file.filename);
        command.add(String.valueOf(turn.lmid));
        // Splitting on whitespace yields an empty first token when the text starts with
        // whitespace, and the length check drops it; text " a  b" becomes the two arguments a and
        // b.
        for (String word : turn.text.split("[ \\t\\n\\r\\f]+"))
        {
            if (word.length() > 0)
            {
                command.add(word);
            }
        }
        perlScript = Runtime.getRuntime().exec(command.toArray(new String[command.size()]));
        outputs = drain(perlScript);
        perlScript.waitFor();
        output = new String("");
        ByteArrayInputStream stdout = new ByteArrayInputStream(outputs[0]);
        while (stdout.available() > 0)
        {
            int c = stdout.read();
            output += (char) c;
        }

        result.repcounter = file.repcounter;
        result.result = output;
        result.sessionid = file.sessionid;
        result.turnid = file.turnid;
        result.type = "WA";
        result.userid = file.userid;
        return result;
    }

    /**
     * Runs the alignment and returns the word hypothesis graph file as result.
     *
     * @param file Parameters for result
     * @return Result
     */
    static Result getAlignment(FileData file, int position) throws Exception
    {
        // Static, so it uses a local process instead of the perlScript field. Runs the alignen
        // step of servereval_caller.pl with position as its last argument and discards the
        // script's standard output. The result is the whole file under CALLER/whg that has the
        // recording's base name.
        Result result = new Result();

        Process perlScript =
                Runtime.getRuntime().exec(new String[] {Server.getInstance().path + "/progs/servereval_caller.pl",
                                                  "alignen", Server.getInstance().path + "/",
                                                  file.filename, "0", String.valueOf(position)});
        ByteArrayInputStream stdout = new ByteArrayInputStream(drain(perlScript)[0]);
        perlScript.waitFor();
        //get information from CALLER/whg
        //alignen whg
        String out = new String("");
        while (stdout.available() > 0)
        {
            int c = stdout.read();
            out += c;
        }
        //check whg-file
        String tmp[] = file.filename.split("/");
        // Only the part after the last slash is used: a/b/c.wav gives c.wav.
        String whgFile = tmp[tmp.length - 1];
        // The file is read line by line and rejoined with newline characters, so carriage-return
        // line endings are dropped; RandomAccessFile.readLine maps each byte to one char, so
        // multibyte text is not decoded.
        RandomAccessFile f =
                new RandomAccessFile(Server.getInstance().path + "/CALLER/whg/" + whgFile, "r");
        f.seek(0);
        String str = "";
        String red = f.readLine();
        while (red != null)
        {
            str = str + red + "\n";
            red = f.readLine();
        }
        f.close();

        result.repcounter = file.repcounter;
        result.result = str;
        result.sessionid = file.sessionid;
        result.turnid = file.turnid;
        result.type = "Alignment";
        result.userid = file.userid;
        return result;
    }

    /**
     * Runs the recognizer and returns the first line of its result file.
     *
     * @param file Parameters for result
     * @return Result
     */
    static Result getWordChain(FileData file, DatabaseNew db) throws Exception
    {
        // Runs the erkennen step of servereval_caller.pl with the turn's lmid, then returns only
        // the first line of CALLER/AUSGABE/result as a WordChain result; an empty file gives null.
        // Being static, it takes the database as a parameter instead of using the db field.
        Result result = new Result();
        //find lmid...
        Turn turn = db.getTurn(file.turnid);
        int lmid = turn.lmid;
        Process perlScript =
                Runtime.getRuntime().exec(new String[] {Server.getInstance().path + "/progs/servereval_caller.pl",
                                                  "erkennen", Server.getInstance().path + "/",
                                                  file.filename, String.valueOf(lmid)});
        ByteArrayInputStream stdout = new ByteArrayInputStream(drain(perlScript)[0]);
        perlScript.waitFor();
        String out = new String("");
        while (stdout.available() > 0)
        {
            int c = stdout.read();
            out += c;
        }
        //read recognizer result
        RandomAccessFile f =
                new RandomAccessFile(Server.getInstance().path + "/CALLER/AUSGABE/result", "r");
        f.seek(0);
        String str = f.readLine();

        f.close();

        result.repcounter = file.repcounter;
        result.result = str;
        result.sessionid = file.sessionid;
        result.turnid = file.turnid;
        result.type = "WordChain";
        result.userid = file.userid;
        return result;
    }

    /**
     * Returns a new Result with no fields filled in.
     */
    Result getScore(FileData file)
    {
        return new Result();
    }

    /**
     * Computes prosodic features from the transcriptions and stores them in res.
     *
     * @param file List of FileData from Turns with Transcriptions to be henceforth analyzed
     * @return Result
     */
    Result getProsodicFeaturesTrans(ArrayList file) throws Exception
    {
        // Like getProsodicFeatures, but each recording's text comes from its stored Verschriftung
        // result under res.superid instead of the turn text, and lmid is limited to a fixed set.
        // Requires res to be set, since the superid, the list file name and the returned object
        // all come from it. The features are stored into res.result and res itself is returned.
        int lmid = -1;
        String translit[] = new String[file.size()];
        String filelist[] = new String[file.size()];
        System.out.println(file.size() + " Turns found. Doing Translit Recognition.");
        for (int i = 0; i < file.size(); i++)
        {
            Turn temp = db.getTurn(((FileData) file.get(i)).turnid);
            FileData data = (FileData) file.get(i);
            filelist[i] = data.filename;
            //we have to find the TranscriptionResult...
            Result read =
                    db.getResult(data.userid, data.sessionid, data.turnid, data.repcounter, "Verschriftung", res.superid);
            // Recording i's transcription goes to translit line i, matching file i in the list
            // file, so both files stay aligned by position.
            translit[i] = ((TranscriptionResult) read.result).transcription;
            lmid = temp.lmid;
        }
        //lmid of the last file; fall back to 121 unless it is 800, 125 or 122
        if (lmid != 800 && lmid != 125 && lmid != 122)
        {
            // lmid is taken from the last file's turn. Any value other than 800, 125 or 122,
            // including -1 for an empty list, becomes 121, so 125 stays 125 while 300 becomes 121.
            lmid = 121;
        }
        FileOutputStream wrt2 = new FileOutputStream(Server.getInstance().path + "/translit");
        for (int i = 0; i < translit.length; i++)
        {
            // translit is rewritten on every call at a fixed path under the server directory, one
            // UTF-8 encoded line per recording.
            wrt2.write((translit[i] + "\n").getBytes("UTF-8"));
        }
        wrt2.flush();
        wrt2.close();
        //create the file list...
        Hashtable users = ImportVoiceTest.getUserTranslationTable(db);
        Hashtable sessions = ImportVoiceTest.getSessionTranslationTable(db);
        String fileString;
        String session = "NoExercise";
        try
        {
            session = (String) sessions.get(Integer.toString(res.sessionid));
        }
        catch (Exception e)
        {
            System.err.println("Session ID has no Exercise");
        }
        // The list file name joins the mapped user name, turn id, session name and repetition with
        // dots: user mapped to ab, turn -1, session x and repetition 0 give ab.-1.x.0.
        fileString = users.get(Integer.toString(res.userid)) + "." + res.turnid + "." + session + "." + res.repcounter;
        FileWriter wrt = new FileWriter(Server.getInstance().path + "/" + fileString);
        //fill with files...
        for (int i = 0; i < filelist.length; i++)
        {
            wrt.write("" + filelist[i] + "\n");
        }
        wrt.flush();
        wrt.close();
        perlScript =
                Runtime.getRuntime().exec(new String[] {Server.getInstance().path + "/progs/serverprosodic.pl",
                                                  Server.getInstance().path, "translit", fileString,
                                                  String.valueOf(lmid)});
        System.out.println(
                "Running perl script: \n" + Server.getInstance().path + "/progs/serverprosodic.pl " +
                        Server.getInstance().path + " translit " + fileString + " " + lmid);
        // The exit value is printed but not checked; a failure shows up only when ProsodicFeatures
        // cannot be built below.
        outputs = drain(perlScript);
        perlScript.waitFor();
        System.out.println(perlScript.exitValue());
        output = new String("");
        InputStreamReader read = new InputStreamReader(new ByteArrayInputStream(outputs[0]));
        while (read.ready())
        {
            char c = (char) read.read();
            output += c;
        }
        try
        {
            // ProsodicFeatures is built from the server path and the recording list. If that
            // fails, the script's stderr is drained and printed and a generic exception is thrown
            // in place of the original.
            res.result = new ProsodicFeatures(Server.getInstance().path, filelist);
        }
        catch (Exception e)
        {
            System.err.println("\n\n\nComputation failed:\n\n\n" + e.toString() + "\n\n" + output);
            e.printStackTrace();
            output = "";
            read = new InputStreamReader(new ByteArrayInputStream(outputs[1]));
            while (read.ready())
            {
                char c = (char) read.read();
                output += c;
            }
            System.err.println(output);
            throw new Exception("Computation failed");
        }
        System.out
                .println("Recognition Wrapper: ProsodicFeatures succeeded: " + (ProsodicFeatures) res.result);
        return res;
    }

    /**
     * Computes prosodic features from the turn texts and stores them in res.
     *
     * @param file List of FileData from Turns with Transcriptions to be henceforth analyzed
     * @return Result
     */
    Result getProsodicFeatures(ArrayList file) throws Exception
    {
        // Automatic variant: each recording's text is its turn text, and the turn's lmid is passed
        // to serverprosodic.pl unchanged. An empty list, or a last turn with lmid -1, is rejected
        // before any file is written.
        int lmid = -1;
        String translit[] = new String[file.size()];
        String filelist[] = new String[file.size()];
        System.out.println(file.size() + " Turns found. Doing Recognition.");
        if (file.size() < 1)
        {
            throw new Exception("Empty file set!");
        }
        for (int i = 0; i < file.size(); i++)
        {
            Turn temp = db.getTurn(((FileData) file.get(i)).turnid);
            translit[i] = temp.text;
            filelist[i] = ((FileData) file.get(i)).filename;
            // Only the last turn's lmid survives the loop, so the whole batch is processed with
            // it.
            lmid = temp.lmid;
        }
        if (lmid == -1)
        {
            throw(new Exception("lmid is still -1 => No Matching Turns found!"));
        }
        FileOutputStream wrt2 = new FileOutputStream(Server.getInstance().path + "/translit");
        for (int i = 0; i < translit.length; i++)
        {
            wrt2.write((translit[i] + "\n").getBytes("UTF-8"));
        }
        wrt2.flush();
        wrt2.close();
        //create the file list...
        Hashtable users = ImportVoiceTest.getUserTranslationTable(db);
        Hashtable sessions = ImportVoiceTest.getSessionTranslationTable(db);
        String fileString;
        String session = "NoExercise";
        try
        {
            session = (String) sessions.get(Integer.toString(res.sessionid));
        }
        catch (Exception e)
        {
            System.err.println("Session ID has no exercise");
        }
        fileString = users.get(Integer.toString(res.userid)) + "." + res.turnid + "." + session + "." + res.repcounter;
        FileWriter wrt = new FileWriter(Server.getInstance().path + "/" + fileString);
        //fill with files...
        for (int i = 0; i < filelist.length; i++)
        {
            wrt.write("" + filelist[i] + "\n");
        }
        wrt.flush();
        wrt.close();
        perlScript =
                Runtime.getRuntime().exec(new String[] {Server.getInstance().path + "/progs/serverprosodic.pl",
                                                  Server.getInstance().path, "translit", fileString,
                                                  String.valueOf(lmid)});
        System.out.println(
                "Running perl script: \n" + Server.getInstance().path + "/progs/serverprosodic.pl " +
                        Server.getInstance().path + " translit " + fileString + " " + lmid);
        outputs = drain(perlScript);
        perlScript.waitFor();
        System.out.println(perlScript.exitValue());
        output = new String("");
        InputStreamReader read = new InputStreamReader(new ByteArrayInputStream(outputs[0]));
        while (read.ready())
        {
            char c = (char) read.read();
            output += c;
        }
        try
        {
            res.result = new ProsodicFeatures(Server.getInstance().path, filelist);
        }
        catch (Exception e)
        {
            System.err.println("\n\n\nComputation failed:\n\n\n" + e.toString() + "\n\n" + output);
            e.printStackTrace();
            output = "";
            read = new InputStreamReader(new ByteArrayInputStream(outputs[1]));
            while (read.ready())
            {
                char c = (char) read.read();
                output += c;
            }
            System.err.println(output);
            throw new Exception("Computation failed");
        }
        System.out
                .println("Recognition Wrapper: ProsodicFeatures succeeded: " + (ProsodicFeatures) res.result);
        return res;
    }


    /**
     * Starts Recognition and stores the word accuracy in res.
     *
     * @param file List of FileData from Turns with Turns with Fulltranscription
     * @return Result
     */
    Result getWA(ArrayList file) throws Exception
    {
        // Same preparation as getProsodicFeatures, but servereval2.pl is run and its standard
        // output is parsed by WAResult into res.result, and res is returned.
        int lmid = -1;
        String translit[] = new String[file.size()];
        String filelist[] = new String[file.size()];
        System.out.println(file.size() + " Turns found. Doing Recognition.");
        if (file.size() < 1)
        {
            throw new Exception("Empty file set!");
        }
        for (int i = 0; i < file.size(); i++)
        {
            Turn temp = db.getTurn(((FileData) file.get(i)).turnid);
            translit[i] = temp.text;
            filelist[i] = ((FileData) file.get(i)).filename;
            lmid = temp.lmid;
        }
        if (lmid == -1)
        {
            throw(new Exception("lmid is still -1 => No Matching Turns found!"));
        }
        FileOutputStream wrt2 = new FileOutputStream(Server.getInstance().path + "/translit");
        for (int i = 0; i < translit.length; i++)
        {
            wrt2.write((translit[i] + "\n").getBytes("UTF-8"));
        }
        wrt2.flush();
        wrt2.close();
        //create the file list...
        Hashtable users = ImportVoiceTest.getUserTranslationTable(db);
        Hashtable sessions = ImportVoiceTest.getSessionTranslationTable(db);
        String fileString;
        String session = "NoExercise";
        try
        {
            session = (String) sessions.get(Integer.toString(res.sessionid));
        }
        catch (Exception e)
        {
            System.err.println("Session ID has no exercise");
        }
        fileString = users.get(Integer.toString(res.userid)) + "." + res.turnid + "." + session + "." + res.repcounter;
        FileWriter wrt = new FileWriter(Server.getInstance().path + "/" + fileString);
        //fill with files...
        for (int i = 0; i < filelist.length; i++)
        {
            wrt.write("" + filelist[i] + "\n");
        }
        wrt.flush();
        wrt.close();
        perlScript =
                Runtime.getRuntime().exec(new String[] {Server.getInstance().path + "/progs/servereval2.pl",
                                                  Server.getInstance().path, "translit", fileString,
                                                  String.valueOf(lmid)});
        System.out.println(
                "Running perl script: \n" + Server.getInstance().path + "/progs/servereval2.pl " +
                        Server.getInstance().path + " translit " + fileString + " " + lmid);
        outputs = drain(perlScript);
        perlScript.waitFor();
        output = new String("");
        //stdout=stdout of perl-script (accuracy value)
        InputStreamReader read = new InputStreamReader(new ByteArrayInputStream(outputs[0]));
        while (read.ready())
        {
            char c = (char) read.read();
            output += c;
        }
        try
        {
            // WAResult parses the whole captured stdout; a parse failure triggers the stderr dump
            // and a generic exception.
            res.result = new WAResult(output);
        }
        catch (Exception e)
        {
            System.err.println("\n\n\nComputation failed:\n\n\n" + e.toString() + "\n\n" + output);
            output = "";
            read = new InputStreamReader(new ByteArrayInputStream(outputs[1]));
            while (read.ready())
            {
                char c = (char) read.read();
                output += c;
            }
            System.err.println(output);
            throw new Exception("Computation failed");
        }
        System.out.println("Recognition Wrapper: WA-Result: " + (WAResult) res.result);
        return res;
    }

    /**
     * Computes mean intelligibility scores per phone and stores them in res.
     *
     * @param file List of FileData from Turns with Transcriptions to be henceforth analyzed
     * @return Result
     */
    Result getPhoneScoresTrans(ArrayList file) throws Exception
    {
        // Averages intelligibility scores per phone over the given recordings. Each recording's
        // Verschriftung is phonetized with the stored Lexikon, and every phone occurrence adds the
        // Verst score that each labeler of the user gave that recording. The result lists every
        // lexicon phone with its average and its number of contributions.
        int userid = -1;
        System.out.println(file.size() + " Turns found. Creating phone scores...");
        String translit[] = new String[file.size()];
        String filelist[] = new String[file.size()];
        String refid = "";
        for (int i = 0; i < file.size(); i++)
        {
            db.getTurn(((FileData) file.get(i)).turnid);
            FileData data = (FileData) file.get(i);
            filelist[i] = data.filename;
            Result read =
                    db.getResult(data.userid, data.sessionid, data.turnid, data.repcounter, "Verschriftung", res.superid);
            translit[i] = ((TranscriptionResult) read.result).transcription;
            userid = data.userid;
            // userid and refid come from the last file, so the Verst lookup below is restricted to
            // that user and session.
            refid = "" + data.sessionid;
        }
        //get Lexikon
        Lexikon lex = (Lexikon) db.getResult(-1, -1, -1, -1, "Lexikon", -1).result;

        //generate Phone-String Hash
        String[] phones = lex.getPhones();
        // Every lexicon phone starts with sum 0 and count 0, so phones that never occur still
        // appear in the result.
        Hashtable<String, Double> scores = new Hashtable<String, Double>();
        Hashtable<String, Double> scoresNum = new Hashtable<String, Double>();
        //initialize with zeros
        for (int i = 0; i < phones.length; i++)
        {
            scores.put(phones[i], new Double(0.0));
            scoresNum.put(phones[i], new Double(0.0));
        }
        //get labelers of ID
        int id[] = new int[1];
        id[0] = userid;
        ArrayList labelers = (ArrayList) db.getResultSpec(id);
        Hashtable<String, String> userHash = ImportVoiceTest.getUserNameIDTranslationTable(db);
        int[] superids = new int[labelers.size()];
        //set superids to their ids...
        for (int j = 0; j < superids.length; j++)
        {
            // getResultSpec yields labeler user names, which are turned into ids through the
            // name-to-id table; a name missing from the table makes parseInt fail and aborts the
            // computation.
            superids[j] = Integer.parseInt(userHash.get(labelers.get(j)));
        }

        //get all Results of all users of type IntelligibilityResult for id
        ArrayList list = db.getResult(id, "Verst", superids, refid);
        // Only Verst results whose user, session, turn and repetition equal one of the given
        // recordings contribute; that recording's transcription is phonetized once for each
        // matching result.
        for (Object element : list)
        {
            Result r = (Result) element;
            //ignore all results not of this set of files
            for (int i = 0; i < file.size(); i++)
            {
                FileData data = (FileData) file.get(i);
                //found...
                if (r.sessionid == data.sessionid && r.turnid == data.turnid && r.userid == data.userid &&
                        r.repcounter == data.repcounter)
                {
                    //get phones
                    String[] curPhones = lex.phonetizeTurn(translit[i]);
                    for (String phone : curPhones)
                    {
                        //add to scores...
                        if (!phone.equals("") && !phone.equals(" "))
                            if (((IntelligibilityResult) r.result).score != 0 && ((IntelligibilityResult) r.result).score != -1)
                            {
                                // Scores of 0 and -1 are skipped. Each occurrence counts, so a
                                // phone appearing three times in a turn rated 4 adds 12 to its sum
                                // and 3 to its count.
                                Double score = scores.get(phone) + ((IntelligibilityResult) r.result).score;
                                scores.put(phone, score);
                                Double num = scoresNum.get(phone) + 1;
                                scoresNum.put(phone, num);
                            }
                    }
                }
            }
        }
        double[] sco = new double[phones.length];
        double[] scoNum = new double[phones.length];
        for (int i = 0; i < phones.length; i++)
        {
            scoNum[i] = scoresNum.get(phones[i]);
            // The average is sum divided by count in double arithmetic: sum 8 from count 2 gives
            // 4.0, while a phone never scored gives 0.0/0.0, which is NaN, with count 0.
            sco[i] = scores.get(phones[i]) / scoNum[i];
        }
        res.result = new PhoneScores(phones, sco, scoNum);
        System.out.println("done.");
        return res;
    }

    /**
     * Starts Recognition on the transcriptions and stores the word accuracy in res.
     *
     * @param file List of FileData from Turns with Turns with Fulltranscription
     * @return Result
     */
    Result getWATrans(ArrayList file) throws Exception
    {
        // Transcription-based WA: each recording's text comes from its Verschriftung stored under
        // res.superid, lmid is limited as in getProsodicFeaturesTrans, and
        // servereval2.pl's output is parsed into a WAResult in res. Without the empty-list check
        // of getWA, an empty list still writes empty files and runs the script with lmid 121.
        int lmid = -1;
        String translit[] = new String[file.size()];
        String filelist[] = new String[file.size()];
        System.out.println(file.size() + " Turns found. Doing Translit Recognition.");
        for (int i = 0; i < file.size(); i++)
        {
            Turn temp = db.getTurn(((FileData) file.get(i)).turnid);
            FileData data = (FileData) file.get(i);
            filelist[i] = data.filename;
            Result read =
                    db.getResult(data.userid, data.sessionid, data.turnid, data.repcounter, "Verschriftung",
                            res.superid);
            translit[i] = ((TranscriptionResult) read.result).transcription;
            lmid = temp.lmid;
        }
        //lmid of the last file; fall back to 121 unless it is 800, 125 or 122
        if (lmid != 800 && lmid != 125 && lmid != 122)
        {
            lmid = 121;
        }
        FileOutputStream wrt2 = new FileOutputStream(Server.getInstance().path + "/translit");
        for (int i = 0; i < translit.length; i++)
        {
            wrt2.write((translit[i] + "\n").getBytes("UTF-8"));
        }
        wrt2.flush();
        wrt2.close();
        //create the file list...
        Hashtable users = ImportVoiceTest.getUserTranslationTable(db);
        Hashtable sessions = ImportVoiceTest.getSessionTranslationTable(db);
        String fileString;
        String session = "NoExercise";
        try
        {
            session = (String) sessions.get(Integer.toString(res.sessionid));
        }
        catch (Exception e)
        {
            System.err.println("Session ID has no Exercise");
        }
        fileString = users.get(Integer.toString(res.userid)) + "." + res.turnid + "." + session + "." + res.repcounter;
        FileWriter wrt = new FileWriter(Server.getInstance().path + "/" + fileString);
        //fill with files...
        for (int i = 0; i < filelist.length; i++)
        {
            wrt.write("" + filelist[i] + "\n");
        }
        wrt.flush();
        wrt.close();
        perlScript =
                Runtime.getRuntime().exec(new String[] {Server.getInstance().path + "/progs/servereval2.pl",
                                                  Server.getInstance().path, "translit", fileString,
                                                  String.valueOf(lmid)});
        System.out.println("Running perl script");
        outputs = drain(perlScript);
        perlScript.waitFor();
        output = new String("");
        InputStreamReader read = new InputStreamReader(new ByteArrayInputStream(outputs[0]));
        while (read.ready())
        {
            char c = (char) read.read();
            output += c;
        }
        try
        {
            res.result = new WAResult(output);
        }
        catch (Exception e)
        {
            System.out.println("\n\n\nComputation failed:\n\n\n" + e.toString() + "\n\n" + output);
            output = "";
            read = new InputStreamReader(new ByteArrayInputStream(outputs[1]));
            while (read.ready())
            {
                char c = (char) read.read();
                output += c;
            }
            System.err.println(output);
            throw new Exception("Computation failed");
        }
        System.out.println("Recognition Wrapper: WA-Result: " + (WAResult) res.result);
        return res;
    }

    /**
     * generates a filelist with all file names that match the fileDataList entries
     *
     * @param file List of FileData from Turns with Turns with Fulltranscription
     * @return lmid which was used in fileDataList
     * @throws Exception
     */
    public int generateFilelists(ArrayList file) throws Exception
    {
        // Shared preparation for getWAadap and feedRepository. It writes the turn texts to
        // translit and the recordings to the list file named by getFileString, both in the same
        // order, and returns the last turn's lmid. It throws before writing when the list is empty
        // or that lmid is -1.
        int lmid = -1;
        String translit[] = new String[file.size()];
        String filelist[] = new String[file.size()];
        System.out.println(file.size() + " Turns found. Creating flielists.");
        if (file.size() < 1)
        {
            throw new Exception("Empty file set!");
        }
        for (int i = 0; i < file.size(); i++)
        {
            Turn temp = db.getTurn(((FileData) file.get(i)).turnid);
            translit[i] = temp.text;
            filelist[i] = ((FileData) file.get(i)).filename;
            lmid = temp.lmid;
        }
        if (lmid == -1)
        {
            throw(new Exception("lmid is still -1 => No Matching Turns found!"));
        }
        FileOutputStream wrt2 = new FileOutputStream(Server.getInstance().path + "/translit");
        for (int i = 0; i < translit.length; i++)
        {
            wrt2.write((translit[i] + "\n").getBytes("UTF-8"));
        }
        wrt2.flush();
        wrt2.close();

        //create a filestring...
        String fileString = getFileString();
        FileWriter wrt = new FileWriter(Server.getInstance().path + "/" + fileString);
        //fill with files...
        for (int i = 0; i < filelist.length; i++)
        {
            wrt.write("" + filelist[i] + "\n");
        }
        wrt.flush();
        wrt.close();


        //return lmid
        return lmid;
    }

    /**
     * Builds the list file name from res, so it must be called while res holds the current entry.
     * Hashtable.get returns null for an unknown key rather than throwing, so an unmapped user or
     * session appears as the text null inside the name.
     */
    public String getFileString() throws Exception
    {
        Hashtable users = ImportVoiceTest.getUserTranslationTable(db);
        Hashtable sessions = ImportVoiceTest.getSessionTranslationTable(db);
        String fileString;
        String session = "NoExercise";
        try
        {
            session = (String) sessions.get(Integer.toString(res.sessionid));
        }
        catch (Exception e)
        {
            System.err.println("Session ID has no exercise");
        }
        fileString = users.get(Integer.toString(res.userid)) + "." + res.turnid + "." + session + "." + res.repcounter;
        return fileString;
    }

    /**
     * Age in whole years at the recording date, counting 365-day years of 31536000 seconds and
     * truncating: 3652 days gives 10.005 and thus 10. A session dated before the birth date gives
     * zero or a negative value.
     */
    public int getCurrentUserAge() throws Exception
    {
        User user = db.getUser(res.userid);
        Session sess = db.getSession(res.sessionid);
        long milis = ((sess.date.getTime()) - user.birth.getTime());
        int age = (int) (milis / 1000.0 / 31536000.0);
        return age;
    }

    /**
     * Runs the command array, logs it, reads its output, waits for exit and returns the standard
     * output. The text is also left in the output field, which writeErrorLog prints, and the
     * error output stays in outputs.
     */
    private String runPerlScript(String[] call) throws Exception
    {
        perlScript = Runtime.getRuntime().exec(call);

        System.out.println("Running perl script: " + joinCommand(call));
        outputs = drain(perlScript);
        perlScript.waitFor();
        output = new String("");
        InputStreamReader read = new InputStreamReader(new ByteArrayInputStream(outputs[0]));
        while (read.ready())
        {
            char c = (char) read.read();
            output += c;
        }
        return output;
    }

    /**
     * Joins arguments with single spaces for logging only. No quoting is added, so the arguments a
     * and "b c" print as a b c.
     */
    private static String joinCommand(String[] command)
    {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < command.length; i++)
        {
            if (i > 0)
            {
                sb.append(' ');
            }
            sb.append(command[i]);
        }
        return sb.toString();
    }

    /**
     * Reads the standard output and error of the process to their ends, the error in a second
     * thread, and returns both. Called before waitFor: a script that writes more than a pipe holds
     * blocks until it is read, and would otherwise never exit.
     */
    static byte[][] drain(final Process process) throws IOException, InterruptedException
    {
        final byte[][] streams = {new byte[0], new byte[0]};
        Thread error = new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                    streams[1] = process.getErrorStream().readAllBytes();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        };
        error.start();
        streams[0] = process.getInputStream().readAllBytes();
        error.join();
        return streams;
    }

    /**
     * Runtime.exec with one string splits it on whitespace into arguments and runs it without a
     * shell, so quoting, redirection and wildcards are not interpreted. Output handling matches
     * the array form.
     */
    public String runPerlScript(String call) throws Exception
    {
        perlScript = Runtime.getRuntime().exec(call);

        System.out.println("Running perl script: " + call);
        outputs = drain(perlScript);
        perlScript.waitFor();
        output = new String("");
        InputStreamReader read = new InputStreamReader(new ByteArrayInputStream(outputs[0]));
        while (read.ready())
        {
            char c = (char) read.read();
            output += c;
        }
        return output;
    }

    /**
     * Returns an empty result object.
     *
     * @param file Parameters for result
     * @return Result
     */
    Result getAlignment(ArrayList file)
    {
        return new Result();
    }

    /**
     * Returns an empty result object.
     *
     * @param file Parameters for result
     * @return Result
     */
    Result getWordChain(ArrayList file)
    {
        return new Result();
    }

    /**
     * Returns an empty result object.
     *
     * @param file Parameters for result
     * @return Result
     */
    Result getScore(ArrayList file)
    {
        return new Result();
    }

    /**
     * Collects the codebook files of the requested users, writes them as codebooks/ lines to
     * SammonCBList under the server path and runs CreateCOSMOS.pl on that list. It then loads the
     * two Sammon outputs into a SammonKarte named by additionalInfo[1] and stores it for
     * res.superid. res is returned unchanged; the map is stored here, not through insertResult.
     */
    Result getSammonMap(Result res) throws Exception
    {

        User[] users = (User[]) res.result;
        String cbPath = Server.getInstance().path + "/codebooks/";

        File cbDir = new File(cbPath);
        String files[] = cbDir.list();

        ArrayList<String> fileList = new ArrayList<String>();

        for (User u : users)
        {
            for (String fileName : files)
            {
                // Same matching as in the constructor: both substrings must occur after the first
                // character. A user with several matching files contributes all of them.
                if (fileName.indexOf("list" + u.name) > 0)
                {
                    if (fileName.indexOf(((String[]) res.additionalInfo)[0]) > 0)
                    {
                        fileList.add(fileName);
                    }
                }
            }
        }

        String fileString = "SammonCBList";
        FileWriter wrt = new FileWriter(Server.getInstance().path + "/" + fileString);
        //fill with files...
        for (String s : fileList)
        {
            wrt.write("codebooks/" + s + "\n");
        }

        wrt.close();

        // The single-string exec splits this on whitespace, so the server path and the list name
        // must contain no spaces.
        perlScript =
                Runtime.getRuntime().exec(
                        Server.getInstance().path + "/peaksprogs/CreateCOSMOS.pl " +
                                Server.getInstance().path + " " + fileString);
        System.out.println(
                "Running: " + Server.getInstance().path + "/peaksprogs/CreateCOSMOS.pl " +
                        Server.getInstance().path + " " + fileString);
        drain(perlScript);
        perlScript.waitFor();

        SammonKarte karte =
                new SammonKarte(Server.getInstance().path + "/sammon2d",
                        Server.getInstance().path + "/sammon3d");
        karte.name = ((String[]) res.additionalInfo)[1];

        //store the sammonKarte result in the database
        db.storeSammonMap(res.superid, karte.name, karte);
        return res;

    }

    /**
     * Starts adapted Recognition and stores the word accuracy in res.
     *
     * @param file List of FileData from Turns with Turns with Fulltranscription
     * @return Result
     */
    Result getWAadap(ArrayList file) throws Exception
    {

        // Adapted WA: generateFilelists writes translit and the list file and yields the lmid,
        // then serverevaladap.pl runs on them and its stdout becomes a WAResult in res.
        int lmid = generateFilelists(file);
        String fileString = getFileString();


        String[] call =
                {Server.getInstance().path + "/progs/serverevaladap.pl",
                        Server.getInstance().path, "translit", fileString, String.valueOf(lmid)};

        // runPerlScript also stores this text in the output field, so writeErrorLog prints the
        // same output.
        String output = runPerlScript(call);


        try
        {
            res.result = new WAResult(output);
        }
        catch (Exception e)
        {
                        // The stderr of the adaptation script is dumped before the original
                        // exception is rethrown unchanged.
                        writeErrorLog(e);
            throw e;
        }
        System.out.println("Recognition Wrapper: WAadap-Result: " + (WAResult) res.result);
        return res;
    }

    /**
     * Prints the exception with the last captured stdout, then replaces output with the stderr of
     * the process in perlScript and prints that. It must follow the failing script directly,
     * before another call replaces outputs.
     */
    private void writeErrorLog(Exception e) throws Exception
    {
        System.err.println("\n\n\nComputation failed:\n\n\n" + e.toString() + "\n\n" + output);

        output = "";
        InputStreamReader read = new InputStreamReader(new ByteArrayInputStream(outputs[1]));
        while (read.ready())
        {
            char c = (char) read.read();
            output += c;
        }
        System.err.println(output);
    }


    /**
     * Fills the phone and word segment repositories. After serverPronEval.pl runs with the user's
     * age, each recording with both expert ratings and a word hypothesis graph is scanned for loud
     * words listed in plakss_words.cats. Each such word is saved as audio, and so is each of its
     * phones, with a suffix X when a rater flagged it and O otherwise. Always returns null, and
     * run() ignores the value.
     */
    Result feedRepository(ArrayList file) throws Exception
    {
        //feed repository with word and phone segments
        int lmid = generateFilelists(file);
        String fileString = getFileString();
        int age = getCurrentUserAge();
        String[] call =
                {Server.getInstance().path + "/progs/serverPronEval.pl",
                        Server.getInstance().path, "translit", fileString, String.valueOf(lmid),
                        String.valueOf(age)};
        // The script's returned stdout is not used.
        runPerlScript(call);

        //import plakss cats
        Hashtable<String, String> hash = new Hashtable<String, String>();
        FileReader filestream =
                new FileReader(Server.getInstance().path + "/sitobock/plakss_words.cats");
        BufferedReader input = new BufferedReader(filestream);
        // Each line is split on tabs: column 0 is the graph word looked up below and column 1 the
        // name used in output file names. A later line with the same key overwrites an earlier
        // one, and a line without a tab throws and aborts the whole entry.
        while (input.ready())
        {
            String line = input.readLine();
            String[] split = line.split("\t");
            //generate Hash
            hash.put(split[0], split[1]);
        }


        //add labels and sort to dir...
        String outdirPhone = Server.getInstance().path + "/phone_segments";
        String outdirWords = Server.getInstance().path + "/word_segments";


        // The two fixed labeler accounts are resolved once by user name, before the loop over
        // recordings.
        int labler1id = db.getUser("expert1").id;
        int labler2id = db.getUser("expert2").id;

        for (Object fileitem : file)
        {
            FileData filedata = (FileData) fileitem;
            //get corresponding expertlabels
            ExpertRating ex = null;
            ExpertRating ex2 = null;
            WordHypothesisGraph whg = null;
            String filename = filedata.filename;
            // Output names use only the recording's base name, while audio is still cut from the
            // full path in filedata.filename.
            String[] split = filename.split("\\/");
            filename = split[split.length - 1];
            //get whg and 2 labels
            try
            {
                // Any failure to load either rating or the graph leaves that variable null, and
                // the recording is then skipped below without a message.
                ex =
                        (ExpertRating) db.getResult(filedata.userid, filedata.sessionid, filedata.turnid,
                                filedata.repcounter, "Expert", labler1id).result;
                ex2 =
                        (ExpertRating) db.getResult(filedata.userid, filedata.sessionid, filedata.turnid,
                                filedata.repcounter, "Expert", labler2id).result;
                whg =
                        new WordHypothesisGraph(Server.getInstance().path + "/whg/" + filename);
            }
            catch (Exception e)
            {
                //no labels or whg found for this file
            }

            if (ex == null || ex2 == null || whg == null)
            {
                //do nothing - at least not both labels there
                continue;
            }
            //go through whg, find and save words with enough mass
            // check if the word is in our list of PLAKSS words
            // if yes, save it + according phones + expertlabels
            //simple PLEASE Version: a) find energy mass (word based) b) if relevant check if word is in hash c) if in hash, save (plakss+relevant affected phones)

            boolean[] relevant = new boolean[whg.getNumberOfWords()];

            int currentRating = 0; //maybe sum ups are not in plakss file: to handle this problem, we need a own counter for the ratings as they are continuos counted through words.
            // currentRating advances only after a loud word found in the table. Rating k therefore
            // belongs to the k-th such word: in graph words w0, w1, w2 where only w0 and w2
            // qualify, w0 uses rating 0 and w2 rating 1.
            for (int i = 0; i < whg.getNumberOfWords(); i++)
            {
                byte[] audio = whg.getSingleWordfromFile(filedata.filename, i);
                relevant[i] = false;
                // A word is kept only when its mean squared sample value exceeds 400000; quieter
                // words neither produce files nor advance currentRating.
                if (computeAvgSquareWordEnergy(audio) > 400000)
                {
                    relevant[i] = true;
                }

                if (relevant[i])
                {
                    //check if word in list
                    String plakssword = hash.get(whg.getWords(i));

                    if (plakssword != null)
                    {
                        log("Found relevant PLAKSS word " + plakssword + " realized as " + whg.getWords(i));
                        //filename_plakss_phoneid_expertlabel.wav
                        //access phones
                        int minphone = whg.getWordPhoneNumber(i);
                        // The number of phones handled is the smallest of the graph's phone count
                        // for the word and both raters' word lengths at currentRating: 5, 4 and 6
                        // give 4.
                        if (minphone > ex.wordlength(currentRating))
                        {
                            minphone = ex.wordlength(currentRating);
                        }
                        if (minphone > ex2.wordlength(currentRating))
                        {
                            minphone = ex2.wordlength(currentRating);
                        }

                        boolean andmode = false; //andmode (labelers agreed, O)= ORmode switched to
                        boolean wordnasal = false; //wordnasal (affected by nasality, X)
                        //we cannot read all ratings because only recognized phones are labeled
                        for (int j = 0; j < minphone; j++)
                        {
                            boolean currentPhone;
                            // Any exception for one phone, such as a position past the ratings,
                            // skips only that phone: its audio is not written and wordnasal is
                            // left as it was.
                            try
                            {
                                // With andmode, both raters must set attribute 1 or 8 for the
                                // phone; otherwise one such attribute from either rater marks it.
                                // Rater positions are the word's start position plus j.
                                if (andmode)
                                {
                                    currentPhone =
                                            (ex.attribs[ex.getStartPos(currentRating) + j].getAttributes()[1] > 0 || ex.attribs[ex
                                                    .getStartPos(currentRating) + j].getAttributes()[8] > 0) &&
                                                    (ex2.attribs[ex2.getStartPos(currentRating) + j]
                                                            .getAttributes()[1] > 0 || ex2
                                                            .attribs[ex2.getStartPos(currentRating) + j]
                                                            .getAttributes()[8] > 0);
                                }
                                else
                                {
                                    currentPhone =
                                            ex.attribs[ex.getStartPos(currentRating) + j].getAttributes()[1] > 0 || ex.attribs[ex
                                                    .getStartPos(currentRating) + j].getAttributes()[8] > 0 || ex2.attribs[ex2
                                                    .getStartPos(currentRating) + j].getAttributes()[1] > 0 || ex2.attribs[ex2
                                                    .getStartPos(currentRating) + j].getAttributes()[8] > 0;
                                }

                                // One marked phone marks the whole word, so the word file gets X.
                                if (!wordnasal && currentPhone)
                                {
                                    wordnasal = true; //far-back =1, nasal-back =8
                                }

                                byte[] phoneAudio = whg.getSinglePhonefromFile(filedata.filename, i, j);

                                if (currentPhone) //save phone
                                {
                                    // Phone file name: base name, table name, phone name from the
                                    // graph, absolute rating position, then X or O, such as
                                    // rec.wav.word.a.12.X.
                                    writeBytes(outdirPhone + "/" + filename + "." + plakssword + "." +
                                                       whg.getWordPhoneName(i, j) + "." +
                                                       (j + ex.getStartPos(currentRating)) + ".X", phoneAudio);
                                }
                                else
                                {
                                    writeBytes(outdirPhone + "/" + filename + "." + plakssword + "." +
                                                       whg.getWordPhoneName(i, j) + "." +
                                                       (j + ex.getStartPos(currentRating)) + ".O", phoneAudio);
                                }
                            }
                            catch (Exception e)
                            {
                                //ignore... no label available
                            }
                        }
                        //save whole word...
                        if (wordnasal)
                        {
                            // The whole word is written after its phones, named by base name and
                            // table name with X or O.
                            writeBytes(outdirWords + "/" + filename + "." + plakssword + ".X", audio);
                        }
                        else
                        {
                            writeBytes(outdirWords + "/" + filename + "." + plakssword + ".O", audio);
                        }
                        //advance rating counter...
                        currentRating++;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Writes the bytes to a new file, replacing any existing file of that name.
     */
    private void writeBytes(String filename, byte[] data) throws IOException
    {
        FileOutputStream out = new FileOutputStream(filename);
        out.write(data);
        out.close();
    }

    public void log(Object obj)
    {
        System.out.println(obj);
    }

    /**
     * Mean of squared 16-bit samples: the bytes are read as little-endian signed shorts (the
     * clients' audio), the squares are summed in a long and divided by half the byte length. Bytes
     * 0A 00 F6 FF are samples 10 and -10, squares 100 and 100, mean 100. An odd byte count makes
     * the last readShort throw EOFException, and an empty array gives 0/0.0, which is NaN and becomes 0
     * through the int cast.
     */
    public int computeAvgSquareWordEnergy(byte[] samples) throws Exception
    {
        long sum = 0;
        //sum up samples^2

        DataInputStream inputreader = new DataInputStream(new ByteArrayInputStream(samples));
        while (inputreader.available() > 0)
        {
            sum += Math.pow(Short.reverseBytes(inputreader.readShort()), 2);

        }
        return (int) (sum / (((double) samples.length) / 2)); //divide by number of samples
    }

    /**
     * Deletes and recreates word_segments and phone_segments under the server path, using
     * runPerlScript only to run the commands. Removal comes first, so both directories end up
     * empty. Returns null.
     */
    Result emptyRepository(Result res) throws Exception
    {
        String call = "rm -rf " + Server.getInstance().path + "/word_segments";
        runPerlScript(call);
        call = "rm -rf " + Server.getInstance().path + "/phone_segments";
        runPerlScript(call);
        call = "mkdir " + Server.getInstance().path + "/phone_segments";
        runPerlScript(call);
        call = "mkdir " + Server.getInstance().path + "/word_segments";
        runPerlScript(call);

        return null;
    }

    /**
     * Returns res unchanged; nothing is computed.
     */
    Result LOOEval(Result res)
    {
        return res;
    }

    /**
     * Main body of thread.
     * Processes the queued results one after another.
     */
    @Override
    public void run()
    {
        // Runs until the shared queue is empty, always taking its first entry. res is reassigned
        // each round so the helpers that read the field work on that entry. The job opens its own
        // database connection: the request that started it closes its connection when it ends.
        // A wrapper whose request was only queued (res unset) leaves the queue to its runner.
        if (res == null)
            return;
        try
        {
            db = new DatabaseNew(Server.dbserver, Server.dbname);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        while (true)
        {
            // Clearing the flag when the queue is empty lets the next constructor call take the
            // idle path and start a new draining run.
            synchronized (getInstance())
            {
                if (getInstance().toDoList.size() == 0)
                {
                    getInstance().running = false;
                    break;
                }
                res = (Result) getInstance().toDoList.get(0);
            }
            try
            {
                // Only session-wide entries with turnid -1 are dispatched; any other entry is
                // removed without processing.
                if (res.turnid == -1)
                {
                    if (res.type.equals("AutomatischeProsodischeMerkmale"))
                    {
                        System.out.println("Userid: " + res.userid + " Session: " + res.sessionid);
                        getProsodicFeatures(db.getFileData(res.userid, res.sessionid, false));
                        //update data base
                        db.insertResult(res);
                    }
                    if (res.type.equals("AutomatischeProsodischeMerkmaleTrans"))
                    {
                        System.out.println("Userid: " + res.userid + " Session: " + res.sessionid);
                        getProsodicFeaturesTrans(db.getFileData(res.userid, res.sessionid, false));
                        //update data base
                        db.insertResult(res);
                    }
                    if (res.type.equals("WA"))
                    {
                        System.out.println("Userid: " + res.userid + " Session: " + res.sessionid);
                        getWA(db.getFileData(res.userid, res.sessionid, false));
                        //update data base
                        db.insertResult(res);
                    }


                    // For every recording of the session whose stored answer is still -1, the
                    // number recognizer runs on the audio and the answer is updated from its
                    // output.
                    if (res.type.equals(TwoIntegerResult.type))
                    {
                        //fetch Results from database...
                        System.err.println("Working on TwoIntegerResults");
                        ArrayList<FileData> filelist = db.getFileData(res.userid, res.sessionid, false);
                        System.err.println("length of filelist: " + filelist.size());
                        for (int i = 0; i < filelist.size(); i++)
                        {
                            int sessionid = filelist.get(i).sessionid;
                            int userid = filelist.get(i).userid;
                            int turnid = filelist.get(i).turnid;
                            System.err.println(userid + "--" + sessionid + "--" + turnid);
                            TwoIntegerResult tir = db.getTwoIntegers(userid, sessionid, turnid);

                            if (tir.answer == -1)
                            {
                                String numbers = recognizeNumber(filelist.get(i).filename);
                                System.err.println("got number: " + numbers);
                                Scanner sc = new Scanner(numbers);
                                while (sc.hasNextInt())
                                {
                                    int num = sc.nextInt();
                                    System.err.println("next int: " + num);

                                    // answer takes the next number only while it differs from
                                    // correct_result. With correct 7, output 3 7 9 gives 3, then
                                    // 7, then stays 7; output 3 5 gives 5; no numbers leave -1,
                                    // which is still written back.
                                    if (tir.answer != tir.correct_result)
                                    {
                                        tir.answer = num;
                                    }
                                }
                                System.err.println("update result to ----" + tir.answer);
                                // This local res hides the field, so the entry removed from the
                                // queue below is still the queued Result.
                                Result res = new Result(filelist.get(i));
                                res.result = tir;
                                res.type = "TwoIntegerResult";
                                // Each recording's result is updated with db.updateResult; no
                                // insertResult follows for the session entry.
                                db.updateResult(userid, sessionid, turnid, res);
                            }
                        }
                    }

                    if (res.type.equals("WAadap"))
                    {
                        System.out.println("Userid: " + res.userid + " Session: " + res.sessionid);
                        getWAadap(db.getFileData(res.userid, res.sessionid, false));
                        //update data base
                        db.insertResult(res);
                    }

                    if (res.type.equals("WATrans"))
                    {
                        getWATrans(db.getFileData(res.userid, res.sessionid, false));
                        db.insertResult(res);
                    }
                    // getSammonMap stores its map itself, so no insertResult follows.
                    if (res.type.equals("SammonMap"))
                    {
                        getSammonMap(res);
                    }
                    if (res.type.equals("feedPhoneEvalRepository"))
                    {
                        feedRepository(db.getFileData(res.userid, res.sessionid, false));
                    }
                    if (res.type.equals("emptyPhoneEvalRepository"))
                    {
                        emptyRepository(res);
                    }
                    if (res.type.equals("LOOPhoneEval"))
                    {
                        LOOEval(res);
                    }
                    if (res.type.equals("PhoneScoresTrans"))
                    {
                        getPhoneScoresTrans(db.getFileData(res.userid, res.sessionid, false));
                        db.insertResult(res);
                    }
                    // Exceptions thrown while prerequisites are still being computed reach the
                    // catch below and end this PDF entry.
                    if (res.type.equals("GermanPDFResult"))
                    {
                        preparePDFResult(res);
                    }
                }
            }
            catch (Exception e)
            {
                // Failures are only printed, and the loop goes on with the next entry, so one
                // failing job does not stop the queue.
                System.out.println("RecognitionWrapper:run(): " + e.toString());
                e.printStackTrace();
            }
            // Removal happens after success or failure, by equality, so a failing entry is not
            // retried.
            synchronized (getInstance())
            {
                getInstance().toDoList.remove(res);
            }
        }
        if (db != null)
            db.closeConnection();
    }
}

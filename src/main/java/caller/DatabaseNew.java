/*
 * Wraps a MySQL database behind one shared JDBC connection, with methods that read, insert, update
 * and delete users, groups, sessions, exercises, turns, recording metadata, results, and the
 * zenlalia project, evaluation, distance and segment tables. Most methods build SQL, run it on
 * m_con and copy the columns into transfer objects, while the user, group and property methods
 * open a UTF-8 connection per call and close it. Many columns hold Java objects written with
 * setObject and read back with getObject and a cast, which the autoDeserialize URL option makes
 * possible. Student and reference audio lives on disk under directories derived from the server
 * path, and each table row holds only the file name. Distance matrices are computed by running
 * external programs on .raw copies of those files, and the time stamps they produce are stored.
 */
package caller;

import LabelTool.DoubleArrayListStats;

import caller.transfer.BooleanResult;
import caller.transfer.Exercise;
import caller.transfer.FileData;
import caller.transfer.IntegerResult;
import caller.transfer.NarrationResult;
import caller.transfer.PatientContext;
import caller.transfer.ProsodicFeatures;
import caller.transfer.Result;
import caller.transfer.SammonKarte;
import caller.transfer.SentenceResult;
import caller.transfer.Session;
import caller.transfer.SessionInfo;
import caller.transfer.TranscriptionResult;
import caller.transfer.Turn;
import caller.transfer.TwoIntegerResult;
import caller.transfer.User;
import caller.transfer.WAResult;
import caller.transfer.updates.UserUpdate1;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import norneno.NORNENOUtility;

import peaks.Utils;

import zenlalia.AudioFile;
import zenlalia.AudioReferenceFile;
import zenlalia.AudioStudentFile;
import zenlalia.DistanceMatrix;
import zenlalia.Evaluation;
import zenlalia.EvaluationType;
import zenlalia.Project;
import zenlalia.Grade;
import zenlalia.Segments;
import zenlalia.ZenlaliaUtility;
import zenlalia.TimeStamp;

/**
 * Keeps one long-lived connection in m_con for most statements. Inserts request
 * RETURN_GENERATED_KEYS and copy the new key into the passed object as well as returning it. Most
 * single-row lookups call next() or first() without checking what it returns, so a missing row
 * shows up as an SQLException from the first column getter rather than as null; the exceptions are
 * getExerciseID, getUser(String), the check methods and the zenlalia getters that test next().
 */
public class DatabaseNew {
    /**
     * Shared by every method that does not open its own UTF-8 connection. Result sets returned by
     * executeQuery belong to statements on it, and closeConnection ends it for all of them.
     */
    private Connection m_con;
    private Connection m_con_uft8;
    /**
     * Kept, together with database, only so get_utf8_connection can rebuild the server URL for its
     * per-call connections.
     */
    private String host;
    private String database;

    /**
     @param host hostname of db server
     @param database database name on given server
     */
    public DatabaseNew(String host, String database) throws SQLException, ClassNotFoundException {
        // Loading the driver class registers it with DriverManager, which must happen before
        // getConnection can resolve a jdbc:mysql URL.
        Class.forName("org.gjt.mm.mysql.Driver");
        // autoDeserialize=true lets getObject turn Java objects stored in BLOB columns back into
        // objects, and every cast of a getObject result in this class depends on it.
        // autoReconnect=true lets the driver reopen this long-lived connection after it drops.
        String url = "jdbc:mysql://" + host + "/" + database
                + "?autoReconnect=true&autoDeserialize=true";
        this.host = host;
        this.database = database;
        // This constructor uses fixed credentials; the four-argument constructor takes them from
        // the caller.
        m_con = DriverManager.getConnection(url, "peaks", "<db-password>");

    }

    public void closeConnection() {
        // Closes only the shared connection, because the per-call UTF-8 connections are closed by
        // the methods that open them. A failure is printed and not rethrown.
        try {
            m_con.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Connection get_utf8_connection() throws Exception {
        // Returns a new connection on every call, and the caller must close it. The
        // characterEncoding parameter makes string parameters travel as UTF-8, and autoDeserialize
        // is repeated so that objects read over this connection also deserialize. Callers that
        // also run SET CHARACTER SET utf8 set the session character set on top of this.
        String url = "jdbc:mysql://" + host + "/" + database
                + "?characterEncoding=UTF-8&autoDeserialize=true";
        return DriverManager.getConnection(url, "peaks", "<db-password>");
    }


    /**
     @param host hostname of db server
     @param database database name on given server
     @param user DB user
     @param passwd DB password
     */
    public DatabaseNew(String host, String database, String user,
                       String passwd) throws SQLException, ClassNotFoundException {
        // Loads the driver the same way as the other constructor. This URL leaves out
        // autoReconnect but keeps autoDeserialize, so stored objects still come back as objects.
        Class.forName("org.gjt.mm.mysql.Driver");
        String url = "jdbc:mysql://" + host + "/" + database + "?autoDeserialize=true";
        this.host = host;
        this.database = database;
        m_con = DriverManager.getConnection(url, user, passwd);

    }

    /**
     * Lists the sessions in which any of the given users recorded audio, as Session objects whose
     * repro names the exercise. The return value is either that ArrayList or the Exception caught
     * while querying, so callers must check its type. One Session is added per matching
     * audiodatabase row, so a session holding several recordings appears once per recording.
     */
    Object getSessionTypes(int[] userids) {
        ArrayList records = new ArrayList();
        // Builds the SQL IN list, so {4, 9, 12} gives (4,9,12). This runs before the try block, so
        // an empty array throws ArrayIndexOutOfBoundsException to the caller instead of being
        // returned.
        String ids = "(" + userids[0];
        for (int i = 1; i < userids.length; i++) {
            ids += "," + userids[i];
        }
        ids += ")";
        // Reaches the exercise through each recording's turn. The comma join with user is tied to
        // audiodatabase by the WHERE clause and narrowed to the id list.
        String query = "SELECT exercise.name, exercise.type, session.remotehost, session.userid, session.id, session.date, session.timeout " +
                    "FROM user, audiodatabase INNER JOIN turn ON (audiodatabase.turnid = turn.id) " +
                    "INNER JOIN exercise ON (exercise.id = turn.exerciseid) " +
                    "INNER JOIN session ON (audiodatabase.sessionid = session.id) " +
                        "WHERE audiodatabase.userid = user.id AND user.id in " + ids;
        System.out.println("DB-Query: " + query);
        try {
            Statement s = m_con.createStatement();
            ResultSet rs = s.executeQuery(query);
            // Moving to the first row lets getRow() tell the two cases apart: 0 means the exercise
            // join matched nothing, so the fallback query below runs instead.
            rs.first();
            if (rs.getRow() != 0) {
                Session se = new Session();
                // repro is the exercise name and type separated by one space, so name x and type y
                // give "x y".
                se.repro = rs.getString("name") + " " + rs.getString("type");
                se.id = rs.getInt("id");
                se.userid = rs.getInt("userid");
                // Session dates are stored as epoch milliseconds in numeric columns, so they are
                // rebuilt with new Date(long); insertSession and updateSession write them with
                // getTime().
                se.date = new java.sql.Date(rs.getLong("date"));
                se.timeout = new java.sql.Date(rs.getLong("timeout"));
                se.remotehost = rs.getString("remotehost");
                records.add(se);
                // first() already consumed the first row, so this loop continues from the second
                // row with the same copying steps.
                while (rs.next()) {
                    se = new Session();
                    se.repro = rs.getString("name") + " " + rs.getString("type");
                    se.id = rs.getInt("id");
                    se.userid = rs.getInt("userid");
                    se.date = new java.sql.Date(rs.getLong("date"));
                    se.timeout = new java.sql.Date(rs.getLong("timeout"));
                    se.remotehost = rs.getString("remotehost");
                    records.add(se);

                }
                rs.close();
                return records;
            } else {
                // Runs only when no recording of these users joins to an exercise through its
                // turn. Sessions are then taken from audiodatabase alone, and every repro gets the
                // same fixed label.
                query = "SELECT session.remotehost, session.userid, session.id, session.date, session.timeout " +
                        "FROM user, audiodatabase INNER JOIN session ON (audiodatabase.sessionid = session.id) " +
                            "WHERE audiodatabase.userid = user.id AND user.id in " + ids;
                System.out.println("DB-Query: " + query);
                s = m_con.createStatement();
                rs = s.executeQuery(query);
                while (rs.next()) {
                    Session se = new Session();
                    se.repro = "Aufnahme ohne Referenz";
                    se.id = rs.getInt("id");
                    se.userid = rs.getInt("userid");
                    se.date = new java.sql.Date(rs.getLong("date"));
                    se.timeout = new java.sql.Date(rs.getLong("timeout"));
                    se.remotehost = rs.getString("remotehost");
                    records.add(se);
                }
                return records;
            }
        } catch (Exception e) {
            // Any SQL or cast failure inside the try block is handed back as the returned Object
            // rather than thrown.
            return e;
        }

    }

    /**
     * Returns the distinct result type strings stored for the given users, or the Exception
     * caught. Unlike getSessionTypes, this method builds the id list inside the try block, so an
     * empty array is also returned as an exception.
     */
    Object getResultTypes(int[] userids) {
        Object result = null;
        try {
            ArrayList types = new ArrayList();
            String ids = "(" + userids[0];
            for (int i = 1; i < userids.length; i++) {
                ids += "," + userids[i];
            }
            ids += ")";
            String query =
                    "select distinct(type) from result where userid in " + ids +
                    " ;";
            Statement s = m_con.createStatement();
            ResultSet rs = s.executeQuery(query);
            while (rs.next()) {
                types.add(rs.getString("type"));
            }
            result = types;
        } catch (Exception e) {
            result = e;
        }
        return result;

    }


    /**
     @param session contains zero and/or new values for timeout and date
     @return session.id
     */
    int updateSession(Session session) throws Exception {
        // Overwrites timeout and date of the row with session.id, both converted to epoch
        // milliseconds, and leaves userid and remotehost as stored. A null date or timeout throws
        // NullPointerException while the query string is built, before anything reaches the
        // database. The returned value is the id that was passed in.
        final String table = "session";
        String query = "UPDATE " + table + " SET " +
                "timeout = " + session.timeout.getTime() + ", " +
                "date = " + session.date.getTime() +
                " WHERE id = " + session.id + ";";
        Statement s = m_con.createStatement();
        s.executeUpdate(query, Statement.RETURN_GENERATED_KEYS);

        s.close();
        return session.id;

    }

    /**
     @param name
     @param type
     @return the property
     */
    Object getUserProperty(String name, String type) throws Exception {
        // Reads the property column of the first row matching name and type, using a fresh UTF-8
        // connection. The value is whatever getObject yields for that column, so an object written
        // by setUserProperty comes back as that object. With no matching row, first() is false and
        // getObject throws.
        Connection conn = get_utf8_connection();
        PreparedStatement s =
                conn.prepareStatement("select property from userproperties where name = ? and type = ?;");
        s.setString(1, name);
        s.setString(2, type);
        ResultSet rs = s.executeQuery();
        rs.first();
        Object property = rs.getObject("property");
        conn.close();
        return property;
    }

    /**
     @param name
     @param type
     @param obj
     */
    void setUserProperty(String name, String type, Object obj) throws
            Exception {
        // Deleting before inserting keeps one row per name and type, because the insert always
        // adds a row. The delete and the insert run on two separate connections, so they are not
        // one transaction.
        delUserProperty(name, type);
        Connection conn = get_utf8_connection();
        // No column list is given, so the three values fill the userproperties columns in table
        // order: name, type, then the object.
        PreparedStatement s =
                conn.prepareStatement("insert into userproperties values (?,?,?);");
        s.setString(1, name);
        s.setString(2, type);
        // obj goes to the driver through setObject unchanged, and getUserProperty reads it back
        // through getObject.
        s.setObject(3, obj);
        s.execute();
        conn.close();
    }

    /**
     @param name
     @param type
     */
    void delUserProperty(String name, String type) throws Exception {
        Connection conn = get_utf8_connection();
        // Deletes every row with this name and type. Matching nothing is not an error, and
        // setUserProperty relies on that when it writes a property for the first time.
        PreparedStatement s =
                conn.prepareStatement("delete from userproperties where name = ? and type = ?;");
        s.setString(1, name);
        s.setString(2, type);
        s.execute();
        conn.close();
    }


    /**
     @return the description of the automatic prosodic features of the given users
     */
    Object getResultSpecProsAuto(int[] userids) {
        // Returns the description of the first stored ProsodicFeatures result, among the given
        // users, whose type starts with AutomatischeProsodischeMerkmale. Only one row is read.
        // With no match, next() is false and getObject throws; a row holding another class fails
        // the cast; an empty id array fails while the id list is built. All three failures come
        // back as the returned exception.
        Object result = null;
        try {
            String ids = "(" + userids[0];
            for (int i = 1; i < userids.length; i++) {
                ids += "," + userids[i];
            }
            ids += ")";
            String query =
                    "select result from result where result.userid in " + ids +
                    " and type like 'AutomatischeProsodischeMerkmale%' ;";
            System.out.println("Doing: " + query);
            Statement s = m_con.createStatement();
            ResultSet rs = s.executeQuery(query);
            rs.next();
            result = ((ProsodicFeatures)rs.getObject("result")).description;
        } catch (Exception e) {
            result = e;
        }
        return result;

    }

    Object getResultSpec(int[] userids) {
        // Returns the distinct user names that the given users' results point to through superid,
        // or the Exception caught. Because the join is on superid = user.id, results whose superid
        // matches no user row add nothing to the list.
        Object result = null;
        try {
            ArrayList types = new ArrayList();
            String ids = "(" + userids[0];
            for (int i = 1; i < userids.length; i++) {
                ids += "," + userids[i];
            }
            ids += ")";
            String query =
                    "select distinct(name) from result inner join user on (superid = user.id)" +
                    " where result.userid in " + ids +
                    " ;";
            System.out.println("Doing: " + query);
            Statement s = m_con.createStatement();
            ResultSet rs = s.executeQuery(query);
            while (rs.next()) {
                types.add(rs.getString("name"));
            }
            result = types;
        } catch (Exception e) {
            result = e;
        }
        return result;

    }

    /**
     @param filedata contains the data of a file (besides it's id)
     @return the new id of the file
     */
    int insertFile(FileData filedata) throws Exception {
        // Inserts one audiodatabase row, copies the generated id into filedata.id and returns it.
        // The numeric fields are written into the SQL text, and only the filename goes through a
        // parameter.
        final String table = "audiodatabase";
        String query = "INSERT INTO " + table +
                       " (filename, repcounter, sessionid, supervisorid, turnid, userid ) VALUES ( " +
                       "?, " +
                       filedata.repcounter + ", " +
                       filedata.sessionid + ", " +
                       filedata.supervisorid + ", " +
                       filedata.turnid + ", " +
                       filedata.userid + ")";

        // obtain the generated key
        PreparedStatement s = m_con.prepareStatement(query, Statement.RETURN_GENERATED_KEYS);
        s.setString(1, filedata.filename);
        s.executeUpdate();
        // getGeneratedKeys returns the key only because the statement was prepared with
        // RETURN_GENERATED_KEYS; column 1 of its first row is the new id.
        ResultSet rs = s.getGeneratedKeys();
        // return the generated key
        rs.first();
        filedata.id = rs.getInt(1);
        rs.close();
        return filedata.id;

    }

    /**
     @param query the update statement to run
     */
    void execute(String query) throws Exception {
        // Runs any update, insert or delete on the shared connection. The statement is not closed
        // here.
        m_con.createStatement().executeUpdate(query);
    }

    /**
      @param query
     @return the result set of the query
     */
    public ResultSet executeQuery(String query) throws Exception {
        // Returns the live ResultSet without closing its statement, so the caller owns the result
        // set. Each call creates a new Statement, so a caller can start another query while still
        // iterating an earlier result set without closing it.
        final Statement s = this.m_con.createStatement();
        final ResultSet set = s.executeQuery(query);

        return set;
    }

    /**
     @param session contains the data of a session (besides its id)
     @return the new id of the session
     */
    int insertSession(Session session) throws Exception {
        // Inserts a session with epoch-millisecond timeout and date, stores the generated id in
        // session.id and returns it. The id held on entry is ignored, and only remotehost is bound
        // as a parameter.
        final String table = "session";
        String query = "INSERT INTO " + table +
                "(timeout, date, userid, remotehost) VALUES (" +
                session.timeout.getTime() + ", " +
                session.date.getTime() + ", " +
                session.userid + ", " +
                "?)";

        // obtain the generated key
        PreparedStatement s = m_con.prepareStatement(query, Statement.RETURN_GENERATED_KEYS);
        s.setString(1, session.remotehost);
        s.executeUpdate();
        ResultSet rs = s.getGeneratedKeys();
        rs.first();
        // get the generated key
        session.id = rs.getInt(1);
        // return the generated key
        rs.close();
        return session.id;
    }


    /**
     @param session contains the data of a session including its id
     @return the id of the session
     */
    int forceSession(Session session) throws Exception {
        // Inserts the session with the id taken from session.id instead of a generated one,
        // writing timeout and date as epoch milliseconds, and returns that id unchanged.
        final String table = "session";
        String query = "INSERT INTO " + table +
                "(id, timeout, date, userid, remotehost) VALUES (" +
                session.id + ", "
                + session.timeout.getTime() + ", " +
                session.date.getTime() + ", " +
                session.userid + ", " +
                "?)";

        PreparedStatement s = m_con.prepareStatement(query);
        s.setString(1, session.remotehost);
        s.executeUpdate();
        s.close();
        return session.id;
    }

    /**
     @param exercise contains the data of an exercise (besides it's id)
     @return the new id of the exercise
     */
    int insertExercise(Exercise exercise) throws Exception {
        // Binds name, reference and type as parameters, then stores the generated id in
        // exercise.id and returns it.
        final String table = "exercise";
        String query = "INSERT INTO " + table +
                       "(name, reference, type) VALUES (" +
                       "?, " +
                       "?, " +
                       "?) ";
        // obtain the generated key
        PreparedStatement s = m_con.prepareStatement(query, Statement.RETURN_GENERATED_KEYS);
        s.setString(1, exercise.name);
        s.setString(2, exercise.reference);
        s.setString(3, exercise.type);
        s.executeUpdate();
        ResultSet rs = s.getGeneratedKeys();
        rs.first();
        // return the generated key
        exercise.id = rs.getInt(1);
        rs.close();
        return exercise.id;
    }

    /**
     @param user contains the data of a user (besides it's id)
     @return the new id of the user
     */
    int insertUser(User user) throws Exception {
        // Adds a user only when the name is neither a group name nor an existing user name, and
        // the checks work through exceptions. getGroup throws when no group matches, and getUser's
        // id -1 is turned into an exception, so an unknown name falls into the innermost block
        // that inserts. If either lookup finds the name, caught stays false and the method throws
        // the already-exists exception. If the insert itself fails, the error is printed and the
        // method returns -1.
        boolean caught = false;
        String name = "";
        int id = -1;
        User found = null;
        try {
            // A match in the groups table means the name is taken. No match throws, and control
            // moves on to the user lookup.
            found = getGroup(user.name);
            name = found.name;
        } catch (Exception group) {
            try {
                // getUser catches its own errors and signals a missing user with id -1 instead of
                // throwing.
                found = getUser(user.name);
                name = found.name;
                // Turning id -1 into an exception is what sends an unknown name into the insert
                // branch.
                if (found.id == -1)
                    throw new Exception("NOT FOUND");
            } catch (Exception e) {
                try {
                    // caught is set before anything can fail, so a failed insert reaches the
                    // return -1 below instead of the already-exists exception.
                    caught = true;
                    final String table = "user";
                    // birth and opzeit are written as epoch milliseconds through getTime(), so
                    // both must be set. A null value is rejected here, and the method then returns
                    // -1.
                    if (user.birth == null || user.opzeit == null)
                        throw new Exception("Birth and or OpZeit was null");
                    // birth, opzeit and the numeric and boolean fields are inlined into the SQL.
                    // The twelve text fields are bound as parameters 1 to 12, in the order of the
                    // column list with birth and opzeit skipped.
                    String query = "INSERT INTO " + table +
                                                   " (name, passwd, email, info, languages, tongue, birth, gender"+
                                                   ",tumortyp,TNM,groesse,lokalisation,opzeit,opart,opzahl,bestrahlung,chemo,tooth)"+
                                                   " VALUES (" +
                                                   "?, " +
                                                   "?, " +
                                                   "?, " +
                                                   "?, " +
                                                   "?, " +
                                                   "?, " +
                                                   user.birth.getTime() + "," +
                                                   "?," +
                                                   "?," +
                                                   "?," +
                                                   "?," +
                                                   "?," +
                                                   user.opzeit.getTime() + "," +
                                                   "?," +
                                                   user.opzahl + "," +
                                                   user.bestrahlung + "," +
                                                   user.chemo + "," +
                                                   user.tooth + ")";
                    // obtain the generated key
                    Connection conn = get_utf8_connection();
                    Statement s = conn.createStatement();
                    // Sets the session character set before the insert so the text parameters are
                    // stored as UTF-8.
                    s.execute("SET CHARACTER SET utf8");
                    PreparedStatement ps = conn.prepareStatement(query, Statement.RETURN_GENERATED_KEYS);
                    ps.setString(1, user.name);
                    ps.setString(2, user.passwd);
                    ps.setString(3, user.email);
                    ps.setString(4, user.info);
                    ps.setString(5, user.languages);
                    ps.setString(6, user.tongue);
                    // gender is a single char stored as a one-character string; the readers
                    // recover it with charAt(0).
                    ps.setString(7, String.valueOf(user.gender));
                    ps.setString(8, user.tumortyp);
                    ps.setString(9, user.TNM);
                    ps.setString(10, user.groesse);
                    ps.setString(11, user.lokalisation);
                    ps.setString(12, user.opart);
                    ps.executeUpdate();
                    ResultSet rs = ps.getGeneratedKeys();
                    rs.first();
                    // get the generated key
                    user.id = rs.getInt(1);
                    // return the generated key
                    rs.close();
                    ps.close();
                    s.close();
                    conn.close();
                    // The smoke, weight and height columns exist only on UserUpdate1, so a second
                    // UPDATE writes them once the new id is known, over another fresh connection.
                    if (user instanceof UserUpdate1) {
                        UserUpdate1 u = (UserUpdate1) user;
                        query = "UPDATE " + table + " SET ";
                        query += "smoke = " + u.smoke + ", " +
                                 "weight = " + u.weight + ", " +
                                 "height = " + u.height;
                        query += "  WHERE id = '" + user.id + "'";
                        System.out.println("DB-Query: " + query);
                        conn = get_utf8_connection();
                        s = conn.createStatement();
                        s.execute("SET CHARACTER SET utf8");
                        s.executeUpdate(query);
                        s.close();
                        conn.close();
                    }
                    // Success path: returns the generated id, which is also left in user.id.
                    return user.id;
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }
        }
        System.out.println("Matching User: " + name + " " + id);
        // Reached only when a lookup found the name (caught false) or the insert failed (caught
        // true).
        if (!caught)
            throw new Exception("Caller:DatabaseNew: InsertUser - User already exists " + name);
        return -1;
    }

    /**
     @param turn contains the data of a turn (besides it's id)
     @return the new id of the turn
     */
    int insertTurn(Turn turn) throws Exception {
        // Inlines exerciseid and lmid, binds the text through setObject, then copies the generated
        // id into turn.id and returns it.
        final String table = "turn";
        String query = "INSERT INTO " + table + " (exerciseid, lmid, text) VALUES (" +
                       turn.exerciseid + "," +
                       turn.lmid + ", " +
                       "? )";
        // obtain the generated key
        PreparedStatement s = m_con.prepareStatement(query, Statement.RETURN_GENERATED_KEYS);
        s.setObject(1, turn.text);
        s.execute();
        ResultSet rs = s.getGeneratedKeys();
        rs.first();
        // get the generated key
        turn.id = rs.getInt(1);
        // return the generated key
        rs.close();
        return turn.id;
    }

    /**
     @param result contains the data of a result (besides it's id)
     @return 0
     */
    public int insertResult(Result result) throws Exception {

        // For every type except NarrationResult, an existing row with the same user, session,
        // turn, repcounter, type and superid is deleted first. Such results are therefore replaced
        // rather than duplicated, while narration results accumulate. When no earlier row exists,
        // getResult throws on the empty result set and only its message is printed.
        if (!(result.result instanceof NarrationResult)) {
            System.out.println("removing exising result");
            try {
                Result res = getResult(result.userid, result.sessionid, result.turnid,
                                       result.repcounter, result.type,
                                       result.superid);
                removeResult(res);
            } catch (Exception e) {
                System.out.println("New REsult" + e.toString());
            }
        }
        // The key columns are inlined, and type and the result object are parameters. The object
        // goes in through setObject, so the readers get it back through getObject with
        // autoDeserialize.
        String query =
                "INSERT INTO result (userid, superid, sessionid, turnid, repcounter, type, result) VALUES (" +
                result.userid + ", " +
                result.superid + ", " +
                result.sessionid + ", " +
                result.turnid + ", " +
                result.repcounter + ", " +
                "?, " +
                " ? )";

        PreparedStatement s = m_con.prepareStatement(query);
        s.setString(1, result.type);
        s.setObject(2, result.result);
        s.execute();
        s.close();
        // Always returns 0; failures surface as exceptions, not as a return code.
        return 0;
    }

    /**
     @param result contains the data of a result (besides it's id)
     @return 0
     */
    public int insertMultipleResult(Result result) throws Exception {
        // Runs the same insert as insertResult without the removal step, so two calls with the
        // same key fields leave two rows. A reader that takes only the first match, such as
        // getResult with six arguments, then sees only one of them.
        String query =
                "INSERT INTO result (userid, superid, sessionid, turnid, repcounter, type, result) VALUES (" +
                result.userid + ", " +
                result.superid + ", " +
                result.sessionid + ", " +
                result.turnid + ", " +
                result.repcounter + ", " +
                "?, " +
                " ? )";

        PreparedStatement s = m_con.prepareStatement(query);
        s.setString(1, result.type);
        s.setObject(2, result.result);
        s.execute();

        s.close();
        System.out.println("DB::insertMultipleResult\n" + query);
        return 0;
    }

    /**
     @param username the name of the user
     @return password of the user
     */
    String getPassword(String username) throws Exception {
        // Returns passwd of the first user row with this name, on the shared connection. With no
        // such user, next() is false and getString throws.
        final String table = "user";
        String query = "SELECT * FROM " + table +
                       " WHERE name = ?";
        System.out.println("DB-Query: " + query);
        PreparedStatement s = m_con.prepareStatement(query);
        s.setString(1, username);
        ResultSet rs = s.executeQuery();
        rs.next();
        String passwd = rs.getString("passwd");
        rs.close();
        return passwd;
    }

    /**
     @param username the name of the user
     @return the user, with id -1 if it could not be read
     */

    public User getUser(String username) throws Exception {
        // Does not throw for a missing or unreadable user. Any failure is printed, and the User
        // comes back with id -1 and whatever fields were filled before the failure; insertUser
        // relies on this. Only the basic columns are read, and getSingleUser reads the medical and
        // UserUpdate1 columns as well.
        User usr = new User();
        usr.id = -1;
        Connection conn = null;
        try {
            final String table = "user";
            String query = "SELECT * FROM " + table +
                           " WHERE name = ?";
            conn = get_utf8_connection();
            Statement s = conn.createStatement();
            s.execute("SET CHARACTER SET utf8");
            PreparedStatement ps = conn.prepareStatement(query);
            ps.setString(1, username);
            ResultSet rs = ps.executeQuery();
            rs.next();
            usr.id = rs.getInt("id");
            usr.name = rs.getString("name");
            usr.passwd = rs.getString("passwd");
            usr.tongue = rs.getString("tongue");
            usr.birth = new java.sql.Date(rs.getLong("birth"));
            // gender is stored as text; charAt(0) keeps its first character. An empty value throws
            // here, and the catch below handles it like any other failure.
            usr.gender = rs.getString("gender").charAt(0);
            usr.languages = rs.getString("languages");
            usr.info = rs.getString("info");
            usr.email = rs.getString("email");
            rs.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the per-call connection even when the lookup failed.
            if (conn != null)
                conn.close();
        }
        return usr;
    }
    /**
     * Reads every user column, including the ones only UserUpdate1 has, over a fresh UTF-8
     * connection. Unlike getUser(String), a missing name throws from the first column getter.
     */
    UserUpdate1 getSingleUser(String username) throws Exception {
        UserUpdate1 usr = new UserUpdate1();
        final String table = "user";
        String query = "SELECT * FROM " + table +
                       " WHERE name = ?";
        Connection conn = get_utf8_connection();
        PreparedStatement s = conn.prepareStatement(query);
        s.setString(1, username);
        ResultSet rs = s.executeQuery();
        rs.next();
        usr.id = rs.getInt("id");
        usr.name = rs.getString("name");
        usr.passwd = rs.getString("passwd");
        usr.tongue = rs.getString("tongue");
        usr.birth = new java.sql.Date(rs.getLong("birth"));
        usr.gender = rs.getString("gender").charAt(0);
        usr.languages = rs.getString("languages");
        usr.info = rs.getString("info");
        usr.email = rs.getString("email");
        usr.tumortyp = rs.getString("tumortyp");
        usr.TNM = rs.getString("TNM");
        usr.groesse = rs.getString("groesse");
        usr.lokalisation = rs.getString("lokalisation");
        // opzeit is stored as epoch milliseconds, like birth.
        usr.opzeit = new java.sql.Date(rs.getLong("opzeit"));
        usr.opart = rs.getString("opart");
        usr.opzahl = rs.getInt("opzahl");
        usr.bestrahlung = rs.getBoolean("bestrahlung");
        usr.chemo = rs.getBoolean("chemo");
        usr.tooth = rs.getBoolean("tooth");
        usr.smoke = rs.getBoolean("smoke");
        usr.height = rs.getInt("height");
        usr.weight = rs.getInt("weight");
        rs.close();
        conn.close();
        return usr;
    }

    /**
     * Returns the id of the first user with this name and throws from getInt when the name is
     * unknown. The connection is set up as in getUser(String).
     */
    int getUserID(String username) throws Exception {
        final String table = "user";
        String query = "SELECT * FROM " + table +
                           " WHERE name = ?";
        System.out.println(query);
        Connection conn = get_utf8_connection();
        Statement s = conn.createStatement();
        s.execute("SET CHARACTER SET utf8");
        PreparedStatement ps = conn.prepareStatement(query);
        ps.setString(1, username);
        ResultSet rs = ps.executeQuery();
        rs.next();
        int usr = rs.getInt("id");
        rs.close();
        conn.close();
        return usr;
    }

    /**
     @param id the id of the user
     @return the user with the given id
     */
    public User getUser(int id) throws Exception {
        // Reads the same fields as getUser(String), but looks the user up by id and throws on a
        // missing row instead of returning id -1.
        User usr = new User();
        final String table = "user";
        String query = "SELECT * FROM " + table +
                       " WHERE id = " + id;
        Connection conn = get_utf8_connection();
        Statement s = conn.createStatement();
        s.execute("SET CHARACTER SET utf8");
        ResultSet rs = s.executeQuery(query);
        rs.next();
        usr.id = rs.getInt("id");
        usr.name = rs.getString("name");
        usr.passwd = rs.getString("passwd");
        usr.tongue = rs.getString("tongue");
        usr.birth = new java.sql.Date(rs.getLong("birth"));
        usr.gender = rs.getString("gender").charAt(0);
        usr.languages = rs.getString("languages");
        usr.info = rs.getString("info");
        usr.email = rs.getString("email");
        rs.close();
        conn.close();
        return usr;
    }

    /**
     @param klasse the string representing a class
     @return arraylist of user
     */
    ArrayList getClass(String klasse) throws Exception {
        // Overloads Object.getClass() only through its String parameter. Returns a User for every
        // row whose info column equals klasse, with only id, name, info and tongue filled in; no
        // match gives an empty list.
        ArrayList records = new ArrayList();
        String query = "SELECT * FROM user WHERE info = ?";
        Connection conn = get_utf8_connection();
        PreparedStatement s = conn.prepareStatement(query);
        s.setString(1, klasse);
        ResultSet rs = s.executeQuery();
        while (rs.next()) {
            User u = new User();
            u.id = rs.getInt("id");
            u.name = rs.getString("name");
            u.info = rs.getString("info");
            u.tongue = rs.getString("tongue");
            records.add(u);
        }
        rs.close();
        conn.close();
        return records;
    }

    /**
     * Returns a User holding only the group name; id and the other fields keep their defaults.
     */
    User getGroup(String id) throws Exception {
        User usr = new User();
        final String table = "groups";
        String query = "SELECT * FROM " + table +
                       " WHERE groupname = ?";
        Connection conn = get_utf8_connection();
        PreparedStatement s = conn.prepareStatement(query);
        s.setString(1, id);
        ResultSet rs = s.executeQuery();
        // On an unread result set isAfterLast() is false even when nothing matched, so an unknown
        // name passes this check. next() then returns false and getString throws, and insertUser
        // treats that exception as no such group.
        if (rs.isAfterLast())
            throw new Exception("After Last");
        rs.next();
        usr.name = rs.getString("groupname");
        rs.close();
        conn.close();
        return usr;
    }

    /**
     @param id the id of the desired turn
     @return the turn with the id
     */
    Turn getTurn(int id) throws Exception {
        // Loads one turn. trn.id is taken from the argument rather than the row, and a missing id
        // throws from the first getter.
        Turn trn = new Turn();
        final String table = "turn";
        String query = "SELECT * FROM " + table +
                       " WHERE id = " + id;
        Statement s = m_con.createStatement();
        ResultSet rs = s.executeQuery(query);
        rs.next();
        trn.id = id;
        trn.exerciseid = rs.getInt("exerciseid");
        trn.lmid = rs.getInt("lmid");
        trn.text = rs.getString("text");
        rs.close();
        return trn;

    }

    /**
     @param exid the id of the exercise
     @return Arraylist of turns
     */
    ArrayList<Turn> getTurns(int exid) throws Exception {
        // Returns every turn of the exercise in the order the server returns them, or an empty
        // list for an exercise without turns. getExerciseTurns produces the same list.
        ArrayList<Turn> records = new ArrayList<Turn> ();
        String query = "SELECT * FROM turn WHERE exerciseid = " + exid;
        Statement s = m_con.createStatement();
        ResultSet rs = s.executeQuery(query);
        while (rs.next()) {
            Turn t = new Turn();
            t.id = rs.getInt("id");
            t.text = rs.getString("text");
            t.exerciseid = rs.getInt("exerciseid");
            t.lmid = rs.getInt("lmid");
            records.add(t);
        }
        rs.close();
        return records;
    }

    /**
     @param id the id of the desired session
     @return the session with the given id
     */
    Session getSession(int id) throws Exception {
        // Loads one session and rebuilds date and timeout from epoch milliseconds; a missing id
        // throws from getLong.
        Session ses = new Session();
        final String table = "session";
        String query = "SELECT * FROM " + table + " WHERE id = " + id;
        Statement s = m_con.createStatement();
        ResultSet rs = s.executeQuery(query);
        rs.next();
        ses.id = id;
        ses.date = new java.sql.Date(rs.getLong("date"));
        ses.timeout = new java.sql.Date(rs.getLong("timeout"));
        ses.userid = rs.getInt("userid");
        ses.remotehost = rs.getString("remotehost");
        rs.close();
        return ses;
    }

    /**
     @param userid the id of the user
     @return the id of the last session
     */
    int getLastSessionID(int userid) throws Exception {
        // Takes the id from the last row of the user's sessions, in the order the server returns
        // them, because the query sets no order. A user without sessions makes last() return
        // false, and getInt then throws.
        String query = "SELECT * FROM session where userid = " + userid;
        Statement s = m_con.createStatement();
        ResultSet rs = s.executeQuery(query);
        rs.last();
        int sID = rs.getInt("id");
        rs.close();
        return sID;
    }

    /**
     @param user the user data of a specific user.id
     */
    void updateUser(User user) throws Exception {
        // Rewrites every column of the row with user.id except name. birth and opzeit are inlined
        // as epoch milliseconds and must not be null. The text fields are parameters 1 to 11, in
        // the order of the SET clause.
        final String table = "user";
        String query = "UPDATE " + table + " SET " +
                       "passwd = ?, " +
                       "tongue = ?, " +
                       "birth = " + user.birth.getTime() + ", " +
                       "gender = ?, " +
                       "languages = ?, " +
                       "info = ?, " +
                       "email = ?, " +
                       "tumortyp = ?, " +
                       "TNM = ?, " +
                       "groesse = ?, " +
                       "lokalisation = ?, " +
                       "opzeit = " + user.opzeit.getTime() + ", " +
                       "opart = ?, " +
                       "opzahl = " + user.opzahl + ", " +
                       "bestrahlung = " + user.bestrahlung + ", " +
                       "tooth = " + user.tooth + ", " +
                       "chemo = " + user.chemo;
        // The three extra columns are appended only for a UserUpdate1, so updating a plain User
        // leaves smoke, weight and height unchanged.
        if (user instanceof UserUpdate1) {
            UserUpdate1 u = (UserUpdate1) user;
            query += ", smoke = " + u.smoke + ", " +
                     "weight = " + u.weight + ", " +
                     "height = " + u.height;
        }

        // The id is compared as a quoted string, and MySQL converts it for the numeric comparison.
        query += "  WHERE id = '" + user.id + "'";
        // the query holds the password, so only the user id is logged
        System.out.println("DB-Query: UPDATE " + table + " WHERE id = '" + user.id + "'");
        Connection conn = get_utf8_connection();
        Statement s = conn.createStatement();
        // Sets the session character set so the bound text is stored as UTF-8.
        s.execute("SET CHARACTER SET utf8");
        PreparedStatement ps = conn.prepareStatement(query);
        ps.setString(1, user.passwd);
        ps.setString(2, user.tongue);
        ps.setString(3, String.valueOf(user.gender));
        ps.setString(4, user.languages);
        ps.setString(5, user.info);
        ps.setString(6, user.email);
        ps.setString(7, user.tumortyp);
        ps.setString(8, user.TNM);
        ps.setString(9, user.groesse);
        ps.setString(10, user.lokalisation);
        ps.setString(11, user.opart);
        ps.executeUpdate();
        ps.close();
        s.close();
        conn.close();
    }

    /**
     @param user the user to be removed
     */
    void removeUser(User user) throws Exception {
        // Deletes by name, so every row with that name is removed. The user's results, sessions
        // and recordings are not touched by this method.
        final String table = "user";
        String query = "DELETE FROM " + table + " WHERE name = ?";
        System.out.println("DB-Query: " + query);
        Connection conn = get_utf8_connection();
        PreparedStatement s = conn.prepareStatement(query);
        s.setString(1, user.name);
        s.executeUpdate();
        conn.close();
    }

    /**
     @param turn the turn to be removed
     */
    void removeTurn(Turn turn) throws Exception {
        // Deletes only the turn row; recordings and results that refer to its id remain.
        final String table = "turn";
        String query = "DELETE FROM " + table + " WHERE id = '" + turn.id + "'";
        System.out.println("DB-Query: " + query);
        m_con.createStatement().executeUpdate(query);
    }

    /**
     @param exid the id of the exercise whose turns are removed
     */
    void removeAllTurnsWith(int exid) throws Exception {
        // Removes every turn of one exercise; removeExercise deletes the exercise row itself.
        final String table = "turn";
        String query = "DELETE FROM " + table + " WHERE exerciseid = '" + exid +
                       "'";
        System.out.println("DB-Query: " + query);
        m_con.createStatement().executeUpdate(query);
    }

    void removeResult(Result result) throws Exception {
        // Deletes every row matching the six key fields of result, superid included; result.id and
        // result.result are not used. insertResult calls this to replace an earlier result.
        String query = "DELETE FROM result" +
                       " WHERE  userid = " + result.userid + " AND " +
                       " sessionid = " + result.sessionid + " AND " +
                       " turnid = " + result.turnid + " AND " +
                       " type = ? AND " +
                       " repcounter = " + result.repcounter + " AND "+
                       " superid = " + result.superid;
        PreparedStatement s = m_con.prepareStatement(query);
        s.setString(1, result.type);
        s.executeUpdate();
        s.close();
    }
    /**
     @param session the session to be removed
     */
    void removeSession(Session session) throws Exception {
        final String table = "session";
        // Deletes the session row by id and leaves its recordings and results in place.
        String query = "DELETE FROM " + table + " WHERE id = " + session.id;
        System.out.println("DB-Query: " + query);
        m_con.createStatement().executeUpdate(query);
    }

    int getExerciseID(String name) throws Exception {
        // Returns the id of the first exercise with this name, or -1 when none exists. Unlike most
        // lookups here, a missing row does not throw.
        int result = -1;
        final String table = "exercise";
        String query = "SELECT * FROM " + table +
                       " WHERE name = ?";
        PreparedStatement s = m_con.prepareStatement(query);
        s.setString(1, name);
        ResultSet rs = s.executeQuery();
        if (rs.next()) {
            result = rs.getInt("id");
        }
        return result;
    }

    /**
     @param id the id of the desired exercise
     @return the exercise with the id
     */
    Exercise getExercise(int id) throws Exception {
        // Loads one exercise by id; a missing id throws from the first getString.
        Exercise ex = new Exercise();
        final String table = "exercise";
        String query = "SELECT * FROM " + table +
                       " WHERE id = " + id;
        Statement s = m_con.createStatement();
        ResultSet rs = s.executeQuery(query);
        rs.next();
        ex.id = id;
        ex.name = rs.getString("name");
        ex.reference = rs.getString("reference");
        ex.type = rs.getString("type");
        rs.close();
        return ex;
    }

    /**
     @return all exercises
     */
    ArrayList<Exercise> getExercises() throws Exception {
        // Returns every exercise with all four columns, or an empty list for an empty table.
        ArrayList<Exercise> records = new ArrayList<Exercise> ();
        final String table = "exercise";
        String query = "SELECT * FROM " + table;
        Statement s = m_con.createStatement();
        ResultSet rs = s.executeQuery(query);
        while (rs.next()) {
            Exercise ex = new Exercise();
            ex.id = rs.getInt("id");
            ex.name = rs.getString("name");
            ex.reference = rs.getString("reference");
            ex.type = rs.getString("type");
            records.add(ex);
        }
        rs.close();
        return records;
    }

    /**
    Results from the result table
     @param userid id of the corresponding user of the result
     @param sessionid id of the corresponding session of the result
     @param turnid id of the corresponding turn of the result
     @param repcounter the number of repetitions
     @param type of the result
     @param superid id of the corresponding supervisor of the result
     @return the desired result
     */
    Result getResult(int userid, int sessionid, int turnid, int repcounter,
                     String type,
                     int superid) throws Exception {
        // Reads the first result row matching all six key fields. userid, superid, sessionid and
        // turnid come from the arguments; id, repcounter, type and the stored object come from the
        // row. With no match, next() is false and getInt throws, and insertResult uses that to
        // detect a new result.
        Result r = new Result();
        String query = "SELECT * FROM result WHERE userid = " + userid + " AND "+
                       "superid = " + superid + " AND "+
            "sessionid = " + sessionid + " AND "+
            "repcounter = " + repcounter + " AND "+
            "type = ? AND "+
            "turnid = " + turnid;
        PreparedStatement s = m_con.prepareStatement(query);
        s.setString(1, type);
        ResultSet rs = s.executeQuery();
        System.out.println("DB::getResult");
        System.out.println(query);
        rs.next();

        r.userid = userid;
        r.superid = superid;
        r.sessionid = sessionid;
        r.turnid = turnid;

        r.id = rs.getInt("id");
        r.repcounter = rs.getInt("repcounter");
        r.type = rs.getString("type");
        // If the stored object cannot be read back, r.result stays null and only a message is
        // printed, so the caller still gets the key fields.
        try {
        	r.result = rs.getObject("result");
        }
        catch(Exception e) {
        	System.err.println("Old Result type unknown... ");
        }
        s.close();
        return r;
    }

    /**
    Results from the result table
     @param userid id of the corresponding user of the result
     @param sessionid id of the corresponding session of the result
     @param superid id of the corresponding supervisor of the result
     @param type of the result
     @return the desired results
     */
    ArrayList<Result> getResults(int userid, int sessionid,
                                      int superid,
                                      String type
                                      ) throws Exception {
        // Returns the results of one user, session, supervisor and type, sorted by the absolute
        // values of turnid and then repcounter. The sort puts session-level rows with turnid -1
        // next to turn 1, so turnids 2, -1 and 0 come out as 0, -1, 2. r.id is not filled in.
        ArrayList<Result> list = new ArrayList<Result> ();
        String query = "SELECT * FROM result WHERE userid = " + userid + " AND "+
                       "superid = " + superid + " AND "+
            "sessionid = " + sessionid + " AND "+
            "type = ? order by abs(turnid),abs(repcounter);";
        PreparedStatement s = m_con.prepareStatement(query);
        s.setString(1, type);
        System.out.println("getResults: " + query);
        ResultSet rs = s.executeQuery();
        while (rs.next()){
            Result r = new Result();
            r.userid = userid;
            r.superid = superid;
            r.sessionid = sessionid;
            r.turnid = rs.getInt("turnid");
            r.repcounter = rs.getInt("repcounter");
            r.type = rs.getString("type");
            r.result = rs.getObject("result");
            list.add(r);
        }
        return list;
    }

    /**
     @param userid id of the corresponding user of the result
     @param type of the result
     @param superid id of the corresponding supervisor of the result
     @return the stored result objects
     */
    ArrayList<Result> getResult(int userid, String type, int superid) throws Exception {
        // Returns the stored objects themselves, each cast to Result, instead of building new
        // Result wrappers. The cast requires that rows of this type hold stored Result instances.
        ArrayList<Result> res = new ArrayList<Result> ();
        String query =
                "SELECT * FROM result WHERE userid = " +
                userid +
                " AND "+
                "superid = " + superid + " AND "+
                "type = ?";
        // Rows with turnid -1 are the session-level results written by insertSessionResult. They
        // are left out unless the type starts with WA.
        if (!type.startsWith("WA"))
            query += " and not (turnid = -1)";
        PreparedStatement s = m_con.prepareStatement(query);
        s.setString(1, type);
        ResultSet rs = s.executeQuery();
        while (rs.next())
            res.add((Result) rs.getObject("result"));
        return res;
    }

    ArrayList<PatientContext> getContexts() throws Exception {
        // Reads back every PatientContext stored in the context column; the name column is not
        // read.
        ArrayList<PatientContext> revan = new ArrayList<PatientContext> ();
        ResultSet resset = executeQuery("select * from patientcontext;");
        while (resset.next()) {
            PatientContext pat = (PatientContext) resset.getObject("context");
            revan.add(pat);
        }
        return revan;
    }

    void insertContext(PatientContext pat) throws Exception {
        // Stores the name as text beside the whole stored context object.
        PreparedStatement pre =
                this.
                m_con.prepareStatement("insert into patientcontext (name, context) values (?, ?);");
        pre.setString(1, String.valueOf(pat.name));
        pre.setObject(2, pat);
        pre.execute();
        pre.close();
    }

    SessionInfo getSessionInfo(Session session) throws Exception {
        // Returns the SessionInfo object stored for session.id. With no row, first() is false and
        // getObject throws.
        String query = "select * from sessionproperties where sessionid = " +
                               session.id + ";";
        System.out.println(query);
        ResultSet resset = this.executeQuery(query);
        SessionInfo info = null;
        resset.first();
        info = (SessionInfo) resset.getObject("property");
        return info;
    }

    void log(Object obj) {
        // Prints obj through its toString; insertSessionResult uses it to show its query.
        System.out.println(obj);
    }

    void insertSessionResult(Object res, int sessionid, String type) throws Exception {
        // Stores res as a session-level result: turnid, repcounter and superid are all -1, and the
        // user id comes from the first recording of the session. A session without recordings
        // throws at getInt. Because the row goes through insertResult, a second call with the same
        // type replaces the first unless res is a NarrationResult.
        Result dbresult = new Result();
        dbresult.sessionid = sessionid;
        dbresult.turnid = -1;
        String query = "select * from audiodatabase where sessionid = " + sessionid + ";";
        log(query);
        ResultSet resset = this.executeQuery(query);
        resset.first();
        dbresult.repcounter = -1;
        dbresult.result = res;
        dbresult.superid = -1;
        dbresult.type = type;
        dbresult.userid = resset.getInt("userid");
        this.insertResult(dbresult);
    }

    void putSessionInfo(SessionInfo info) throws Exception {
        // Tries an insert first and, on any exception, updates the existing row of the session
        // instead, so one call can either create or replace the entry. Any insert failure, not
        // only a duplicate key, leads to the update.
        try {
            // No column list is given, so the values fill sessionproperties in table order:
            // sessionid, the info text, then the SessionInfo object.
            String query = "insert into sessionproperties values (" + info.sessionid +
            		       ",?,?" + ");";
            System.out.println(query);
            PreparedStatement statement = this.m_con.prepareStatement(query);
            statement.setString(1, String.valueOf(info.info));
            statement.setObject(2, info);
            statement.execute();
        } catch (Exception e) {
            String query = "update sessionproperties set info = ?"
                         + ", property = ?" + " where sessionid = " +
                               info.sessionid + ";";
            System.out.println(query);
            PreparedStatement statement = this.m_con.prepareStatement(query);
            statement.setString(1, String.valueOf(info.info));
            statement.setObject(2, info);
            statement.execute();
        }
    }

    ArrayList getRecordedSessions(int[] userid, String refid) throws Exception {
        // Finds the exercise recorded in the reference session refid, then lists the sessions in
        // which any of the given users recorded a turn of that exercise. refid is bound as a
        // string and compared with the numeric sessionid column.
        ArrayList res = new ArrayList();
        PreparedStatement ref =
                m_con.prepareStatement("select exerciseid from audiodatabase inner join turn on (audiodatabase.turnid = turn.id) where sessionid = ?");
        ref.setString(1, refid);
        ResultSet resset = ref.executeQuery();
        resset.first();
        // turnid receives the exerciseid column of the first recording in the reference session. A
        // reference session without recordings throws here.
        int turnid = resset.getInt("exerciseid");
        // Builds the IN list as in getSessionTypes; an empty userid array throws
        // ArrayIndexOutOfBoundsException.
        String userids = "(" + userid[0];
        for (int i = 1; i < userid.length; i++) {
            userids += "," + userid[i];
        }
        userids += ")";

        // DISTINCT over sessionid, userid and the session columns lists each session once per
        // user, even when it holds several recordings of the exercise.
        String query =
                "SELECT distinct audiodatabase.sessionid, audiodatabase.userid, session.* FROM audiodatabase inner join " +
                "session on (session.id = audiodatabase.sessionid  ) " +
                "inner join turn on (turn.id = audiodatabase.turnid) WHERE audiodatabase.userid in " +
                userids + " AND " +
                " exerciseid = " +
                turnid + " " ;
        System.out.println(query);
        Statement s = m_con.createStatement();
        ResultSet rs = s.executeQuery(query);
        while (rs.next()) {
            Session sess = new Session();
            sess.date = new java.sql.Date(rs.getLong("date"));
            sess.id = rs.getInt("id");
            sess.remotehost = rs.getString("remotehost");
            sess.timeout = new java.sql.Date(rs.getLong("timeout"));
            // userid is read through the audiodatabase-qualified label, so the value is the
            // recording's user rather than session.userid.
            sess.userid = rs.getInt("audiodatabase.userid");
            res.add(sess);

        }
        return res;
    }

    ArrayList getResult(int[] userid, String type, int[] superid, String refid) throws
            Exception {
        // Returns the results of the given users and supervisors for one type, restricted to
        // sessions that contain recordings of the exercise recorded in the reference session
        // refid. Each row becomes a new Result; id is not filled in.
        ArrayList res = new ArrayList();
        String userids = "(" + userid[0];
        String superids = "(" + superid[0];

        PreparedStatement ref =
                m_con.prepareStatement("select exerciseid from audiodatabase inner join turn on (audiodatabase.turnid = turn.id) where sessionid = ?");
        ref.setString(1, refid);
        ResultSet resset = ref.executeQuery();
        resset.first();
        // turnid receives the exerciseid of the reference session's first recording, the same
        // lookup getRecordedSessions makes.
        int turnid = resset.getInt("exerciseid");

        for (int i = 1; i < userid.length; i++)
            userids += "," + userid[i];

        for (int i = 1; i < superid.length; i++)
            superids += "," + superid[i];
        userids += ")";
        superids += ")";

        // The join through audiodatabase yields one row per recording of the session, and DISTINCT
        // over the selected columns collapses those repeats.
        String query =
                "SELECT distinct result.sessionid, result.type, result, result.userid, result.sessionid, " +
                "result.userid, result.turnid, result.repcounter, result.superid FROM result " +
                "inner join " +
                "audiodatabase on (result.sessionid = audiodatabase.sessionid  ) " +
                "inner join turn on (turn.id = audiodatabase.turnid) WHERE result.userid in " +
                userids + " AND " +
                "superid in " + superids + " AND " +
                "type = ? AND " +
                " exerciseid = " +
                turnid + " ";
        // Session-level rows with turnid -1 are kept only for WA types and for types starting with
        // AutomatischeProsodischeMerkmale. This is the rule of getResult(int, String, int) with
        // one more prefix added.
        if (!type.startsWith("WA") && !type.startsWith("AutomatischeProsodischeMerkmale")){
            query += " and not (result.turnid = -1)";
        }
        System.out.println(query);
        PreparedStatement s = m_con.prepareStatement(query);
        s.setString(1, type);
        ResultSet rs = s.executeQuery();
        while (rs.next()) {
            Result r = new Result();
            r.userid = rs.getInt("userid");
            r.sessionid = rs.getInt("sessionid");
            r.superid = rs.getInt("superid");
            r.turnid = rs.getInt("turnid");
            r.repcounter = rs.getInt("repcounter");
            r.type = rs.getString("type");
            r.result = rs.getObject("result");
            res.add(r);

        }
        return res;
    }

    /**
    //List of all Results from user
     @return Arraylist of result
     @param userid id of the corresponding user of the result
     */
    ArrayList getResults(int userid) throws Exception {
        // Returns every result of one user regardless of session, type or supervisor, with each
        // stored object read back; r.id is not filled in.
        ArrayList records = new ArrayList();
        String query = "SELECT * FROM result WHERE userid = " + userid;
        Statement s = m_con.createStatement();
        ResultSet rs = s.executeQuery(query);
        while (rs.next()) {
            Result r = new Result();
            r.userid = userid;
            r.sessionid = rs.getInt("sessionid");
            r.superid = rs.getInt("superid");
            r.turnid = rs.getInt("turnid");
            r.repcounter = rs.getInt("repcounter");
            r.type = rs.getString("type");
            r.result = rs.getObject("result");
            records.add(r);
        }
        return records;
    }

    /**
    //List of all Results of a supervisor
     @return Arraylist of result
     @param superuserid id of the corresponding supervisor of the result
     */
    ArrayList getSuperUserResults(int superuserid) throws Exception {
        // Works like getResults(int) but selects by supervisor, so results of many users come
        // back.
        ArrayList records = new ArrayList();
        String query = "SELECT * FROM result WHERE superid = " + superuserid;
        Statement s = m_con.createStatement();
        ResultSet rs = s.executeQuery(query);
        while (rs.next()) {
            Result r = new Result();
            r.userid = rs.getInt("userid");
            r.sessionid = rs.getInt("sessionid");

            r.superid = rs.getInt("superid");
            r.turnid = rs.getInt("turnid");
            r.repcounter = rs.getInt("repcounter");
            r.type = rs.getString("type");
            r.result = rs.getObject("result");
            records.add(r);
        }
        return records;
    }

    /**
    //List of all Results from username
     @return Arraylist of result
     @param username username of the corresponding user of the result
     */
    ArrayList getResults(String username) throws Exception {
        // Matches the user by name through a comma join with user, so if several users share the
        // name, the results of all of them are returned.
        ArrayList records = new ArrayList();
        String query =
                "SELECT * FROM result, user WHERE result.userid = user.id AND user.name = ?";
        PreparedStatement s = m_con.prepareStatement(query);
        s.setString(1, username);
        ResultSet rs = s.executeQuery();
        while (rs.next()) {
            Result r = new Result();
            r.userid = rs.getInt("userid");
            r.sessionid = rs.getInt("sessionid");
            r.superid = rs.getInt("superid");
            r.turnid = rs.getInt("turnid");
            r.repcounter = rs.getInt("repcounter");
            r.type = rs.getString("type");
            r.result = rs.getObject("result");
            records.add(r);
        }
        return records;
    }

    int getOtherSessionid(int userid, int turnid) throws Exception {
        // Returns the sessionid of the first recording of this user and turn. user appears in FROM
        // without a join condition, so rows repeat once per user row and only the first is read.
        // With no recording, first() is false and getInt throws.
        String query =
                "SELECT sessionid FROM audiodatabase, user WHERE userid = " +
                userid + " AND turnid = " + turnid + ";";
        Statement s = m_con.createStatement();
        ResultSet rs = s.executeQuery(query);
        rs.first();
        return rs.getInt("sessionid");
    }

    /**
     @return the first result of the given type for a user and exercise
     @param userid id of the corresponding user of the result
     @param type of the result
     @param exercisename name of the exercise
     */
    Object getResult(int userid, String type, String exercisename) throws Exception {
        // Returns the first stored result object of this type whose session contains a recording
        // of the named exercise. No match throws from getObject.
        String query =
                "SELECT result FROM audiodatabase inner join turn " +
                "on (turn.id = audiodatabase.turnid) " +
                "inner join exercise on (exercise.id = turn.exerciseid)" +
                " inner join result on (result.sessionid = audiodatabase.sessionid) WHERE result.userid = " +
                userid + " AND " +
                "exercise.name = ? and result.type = ?;";
        System.out.println(query);
        PreparedStatement s = m_con.prepareStatement(query);
        s.setString(1, exercisename);
        s.setString(2, type);
        ResultSet rs = s.executeQuery();
        rs.first();
        return rs.getObject("result");
    }


    /**
    //List of all Results of a user and turn
     @return Arraylist of result
     @param userid id of the corresponding user of the result
     @param turnid id of the corresponding turn of the result
     */
    ArrayList<Result> getResults(int userid, int turnid) throws Exception {
        // Returns all results of one user for one turn across sessions, types and supervisors.
        // This is the only getResults variant that also fills r.id.
        ArrayList<Result> records = new ArrayList<Result>();
        String query = "SELECT * FROM result WHERE userid = " + userid +
            " AND " + "turnid = " + turnid;
        Statement s = m_con.createStatement();
        ResultSet rs = s.executeQuery(query);
        while (rs.next()) {
            Result r = new Result();
            r.id = rs.getInt("id");
            r.userid = rs.getInt("userid");
            r.sessionid = rs.getInt("sessionid");
            r.superid = rs.getInt("superid");
            r.turnid = rs.getInt("turnid");
            r.repcounter = rs.getInt("repcounter");
            r.type = rs.getString("type");
            r.result = rs.getObject("result");
            records.add(r);
        }
        return records;
    }


    /**
     @param exercise the exercise to be removed
     */
    void removeExercise(Exercise exercise) throws Exception {
        // Deletes the exercise row by id; its turns are removed through removeAllTurnsWith.
        final String table = "exercise";
        String query = "DELETE FROM " + table + " WHERE id = '" + exercise.id + "'";
        System.out.println("DB-Query: " + query);
        m_con.createStatement().executeUpdate(query);
    }

    /**
     * Returns the smallest turn id of the exercise with this name and type by scanning every row,
     * so ids 7, 3 and 9 give 3. An exercise without turns makes first() false, and getInt then
     * throws.
     */
    int getLowestTurnID(String type, String name) throws Exception {
        String query =
                "SELECT turn.id from exercise inner join turn on (exercise.id = turn.exerciseid)" +
                " where exercise.name = ? AND exercise.type = ?;";
        PreparedStatement s = m_con.prepareStatement(query);
        s.setString(1, name);
        s.setString(2, type);
        ResultSet rs = s.executeQuery();
        rs.first();
        int turnid = rs.getInt("id");
        while (rs.next()) {
            int temp = rs.getInt("id");
            if (temp < turnid)
                turnid = temp;
        }
        rs.close();
        return turnid;
    }

    /**
     @param id the id of the desired file
     @return the filedata with the given id
     */
    FileData getFileData(int id) throws Exception {
        // Loads one audiodatabase row by id; the audio bytes are not read.
        FileData fd = new FileData();
        final String table = "audiodatabase";
        String query = "SELECT * FROM " + table +
                       " WHERE id = " + id;
        System.out.println(query);
        Statement s = m_con.createStatement();
        ResultSet rs = s.executeQuery(query);
        rs.next();
        fd.id = id;
        fd.filename = rs.getString("filename");
        fd.repcounter = rs.getInt("repcounter");
        fd.sessionid = rs.getInt("sessionid");
        fd.supervisorid = rs.getInt("supervisorid");
        fd.turnid = rs.getInt("turnid");
        fd.userid = rs.getInt("userid");
        rs.close();

        return fd;
    }

    /**
     @param f a filedata with userid, turnid, supervisorid and repcounter
     @return the stored filedata matching these values
     */
    FileData getFileData(FileData f) throws Exception {
        // Finds a recording by user, turn, supervisor and repetition. sessionid is not part of the
        // match, so when several sessions hold such a recording, the first row returned wins.
        FileData fd = new FileData();
        final String table = "audiodatabase";
        String query = "SELECT * FROM " + table +
                       " WHERE " +
                       "userid = " + f.userid + " " +
                       "and turnid = " + f.turnid + " " +
                       "and supervisorid = " + f.supervisorid + " " +
                       "and repcounter = " + f.repcounter;
        Statement s = m_con.createStatement();
        ResultSet rs = s.executeQuery(query);
        rs.next();
        fd.id = rs.getInt("id");
        fd.filename = rs.getString("filename");
        fd.repcounter = rs.getInt("repcounter");
        fd.sessionid = rs.getInt("sessionid");
        fd.supervisorid = rs.getInt("supervisorid");
        fd.turnid = rs.getInt("turnid");
        fd.userid = rs.getInt("userid");
        rs.close();
        return fd;
    }


    /**
     @param r a result with userid, turnid, repcounter and sessionid
     @return the stored filedata matching these values
     */
    FileData getFileData(Result r) throws Exception {
        // Finds the recording that a result refers to by user, turn, repetition and session;
        // supervisorid is not matched.
        System.out.println("DB::getFileData");
        FileData fd = new FileData();
        final String table = "audiodatabase";
        String query = "SELECT * FROM " + table +
                           " WHERE " +
                           "userid = " + r.userid + " " +
                           "and turnid = " + r.turnid + " " +
                           "and repcounter = " + r.repcounter + " "+
                           "and sessionid = " + r.sessionid;
        System.out.println(query);
        Statement s = m_con.createStatement();
        ResultSet rs = s.executeQuery(query);
        rs.next();
        fd.id = rs.getInt("id");
        fd.filename = rs.getString("filename");
        fd.repcounter = rs.getInt("repcounter");
        fd.sessionid = rs.getInt("sessionid");
        fd.supervisorid = rs.getInt("supervisorid");
        fd.turnid = rs.getInt("turnid");
        fd.userid = rs.getInt("userid");
        rs.close();
        return fd;
    }
    /**
     @param userid the id of the user
     @param turnid the id of the turn
     @param repcounter the repetition counter
     @return the matching filedata
     */
    ArrayList<FileData> getFileData(int userid,int turnid,int repcounter) throws Exception {
        // Returns all recordings of one user, turn and repetition across sessions. records is
        // replaced before the loop, so an empty match yields an empty list, not null.
        ArrayList<FileData> records=null;
        String query =
            "SELECT * FROM audiodatabase WHERE userid = " + userid +
            " and turnid = " + turnid+" and repcounter = "+repcounter;
        Statement s = m_con.createStatement();
        ResultSet rs = s.executeQuery(query);
        records=new ArrayList<FileData>();
        while (rs.next()) {
            FileData re = new FileData();
            re.filename = rs.getString("filename");
            re.id = rs.getInt("id");
            re.repcounter = rs.getInt("repcounter");
            re.sessionid = rs.getInt("sessionid");
            re.supervisorid = rs.getInt("supervisorid");
            re.turnid = rs.getInt("turnid");
            re.userid = rs.getInt("userid");
            records.add(re);

        }
        rs.close();
        return records;
    }

    /**
     @param userid the id of the user
     @param turnid the id of the turn
     @param sessionid the id of the session
     @param dummy only distinguishes this overload
     @return the matching filedata
     */
    ArrayList<FileData> getFileData(int userid,int turnid,int sessionid,boolean dummy) throws Exception {
        // The boolean parameter lets this overload exist beside getFileData(userid, turnid,
        // repcounter). Here the third int selects the session, so every repetition of the turn in
        // that session is returned.
        ArrayList<FileData> records=null;
        String query =
            "SELECT * FROM audiodatabase WHERE userid = " + userid +
            " and turnid = " + turnid+" and sessionid = "+sessionid;
        Statement s = m_con.createStatement();
        ResultSet rs = s.executeQuery(query);
        records=new ArrayList<FileData>();
        while (rs.next()) {
            FileData re = new FileData();
            re.filename = rs.getString("filename");
            re.id = rs.getInt("id");
            re.repcounter = rs.getInt("repcounter");
            re.sessionid = rs.getInt("sessionid");
            re.supervisorid = rs.getInt("supervisorid");
            re.turnid = rs.getInt("turnid");
            re.userid = rs.getInt("userid");
            records.add(re);

        }
        rs.close();
        return records;
    }

    /**
     * Returns all recordings of one user and turn across every session and repetition.
     */
    ArrayList<FileData> getFileData(int userid,int turnid) throws Exception {
        ArrayList<FileData> records=null;
        String query =                  "SELECT * FROM audiodatabase WHERE userid = " + userid +
            " and turnid = " + turnid;
        Statement s = m_con.createStatement();
        ResultSet rs = s.executeQuery(query);
        records=new ArrayList<FileData>();
        while (rs.next()) {
            FileData re = new FileData();
            re.filename = rs.getString("filename");
            re.id = rs.getInt("id");
            re.repcounter = rs.getInt("repcounter");
            re.sessionid = rs.getInt("sessionid");
            re.supervisorid = rs.getInt("supervisorid");
            re.turnid = rs.getInt("turnid");
            re.userid = rs.getInt("userid");
            records.add(re);

        }
        rs.close();
        return records;
    }

    /**
     @param username username of the desired user
     @return the sessions of a user
     */
    ArrayList getFileData(String username) throws Exception {
        // The list holds Session objects built as in getSessionTypes, for one user name bound as a
        // parameter. There is one Session per recording, labelled by exercise name and type, and a
        // fixed label is used as a fallback when no recording reaches an exercise. Unlike
        // getSessionTypes, errors are thrown rather than returned.
        ArrayList records = new ArrayList();
        String query =
            "SELECT exercise.name, exercise.type, session.remotehost, session.userid, session.id, session.date, session.timeout " +
    	    "FROM user, audiodatabase INNER JOIN turn ON (audiodatabase.turnid = turn.id) " +
    	    "INNER JOIN exercise ON (exercise.id = turn.exerciseid) " +
    	    "INNER JOIN session ON (audiodatabase.sessionid = session.id) " +
    	        "WHERE audiodatabase.userid = user.id AND user.name = ?";
        System.out.println("DB-Query: " + query);
        PreparedStatement s = m_con.prepareStatement(query);
        s.setString(1, username);
        ResultSet rs = s.executeQuery();
        rs.first();
        if (rs.getRow() != 0) {
            Session se = new Session();
            se.repro = rs.getString("name") + " " + rs.getString("type");
            se.id = rs.getInt("id");
            se.userid = rs.getInt("userid");
            se.date = new java.sql.Date(rs.getLong("date"));
            se.timeout = new java.sql.Date(rs.getLong("timeout"));
            se.remotehost = rs.getString("remotehost");
            records.add(se);
            while (rs.next()) {
                se = new Session();
                se.repro = rs.getString("name") + " " + rs.getString("type");
                se.id = rs.getInt("id");
                se.userid = rs.getInt("userid");
                se.date = new java.sql.Date(rs.getLong("date"));
                se.timeout = new java.sql.Date(rs.getLong("timeout"));
                se.remotehost = rs.getString("remotehost");
                records.add(se);
            }
            rs.close();
            return records;
        }
        else {
            // Fallback for users none of whose recordings reaches an exercise through its turn.
            query =
            "SELECT session.remotehost, session.userid, session.id, session.date, session.timeout " +
            "FROM user, audiodatabase INNER JOIN session ON (audiodatabase.sessionid = session.id) " +
                "WHERE audiodatabase.userid = user.id AND user.name = ?";
            System.out.println("DB-Query: " + query);
            s = m_con.prepareStatement(query);
            s.setString(1, username);
            rs = s.executeQuery();
            while (rs.next()) {
                Session se = new Session();
                se.repro = "Aufnahme ohne Referenz";
                se.id = rs.getInt("id");
                se.userid = rs.getInt("userid");
                se.date = new java.sql.Date(rs.getLong("date"));
                se.timeout = new java.sql.Date(rs.getLong("timeout"));
                se.remotehost = rs.getString("remotehost");
                records.add(se);
            }
            return records;

        }
    }

    /**
     @param userid the id of the user
     @param name the name of the map
     @param map the sammon map to store
     */
    public void storeSammonMap(int userid,String name,SammonKarte map) throws Exception {
        // Adds a row on every call and replaces nothing, so storing the same name twice keeps both
        // maps.
        String query = "INSERT INTO sammonmap (userid, name, karte) VALUES (" +
                       userid + ", " +
                       "?, " +
                       " ? )";
        PreparedStatement s = m_con.prepareStatement(query);
        s.setString(1, name);
        s.setObject(2, map);
        s.execute();
        s.close();
    }

    /**
     @param userid the id of the user
     @return the sammon maps of the user
     */
    public ArrayList<SammonKarte> loadSammonMaps(int userid) throws Exception {
        // Reads back every map stored for the user, in the order the server returns them; the name
        // column is not read.
        String query = "Select * from sammonmap "+
                "where userid = " + userid +";";
        System.out.println(query);
        Statement s = m_con.createStatement();
        ResultSet rs = s.executeQuery(query);
        ArrayList<SammonKarte> list = new ArrayList<SammonKarte>();
        while (rs.next())
            list.add((SammonKarte)rs.getObject("karte"));
        return list;
    }


    /**
     @param sessionid identification number of session
     @return the recordings of a session
     */
    ArrayList<FileData> getFileData(int userid, int sessionid, boolean all) throws
            Exception {
        // Returns the recordings of one user in one session, sorted by abs(turnid) and then
        // abs(repcounter). When all is true, each FileData also carries the bytes of the file
        // named by filename. A file that cannot be read leaves audio null, and the record is still
        // returned.
        ArrayList<FileData> records = new ArrayList<FileData> ();
        String query =
                "SELECT * FROM audiodatabase t1, user t2 WHERE t1.userid = t2.id AND " +
                "t1.sessionid = " + sessionid + " AND t2.id = '" +
                userid + "' order by abs(turnid),abs(repcounter)";
        System.out.println("DB-Query: " + query);
        Statement s = m_con.createStatement();
        ResultSet rs = s.executeQuery(query);
        while (rs.next()) {
            FileData data = new FileData();
            // The t1. labels select the audiodatabase columns; user also has an id column, and a
            // bare id label could resolve to it.
            data.id = rs.getInt("t1.id");
            data.repcounter = rs.getInt("t1.repcounter");
            data.filename = rs.getString("t1.filename");
            data.sessionid = rs.getInt("t1.sessionid");
            data.supervisorid = rs.getInt("t1.supervisorid");
            data.turnid = rs.getInt("t1.turnid");
            data.userid = rs.getInt("t1.userid");
            try {
                if (all) {
                    int numBytesRemaining = 0;
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] dataArray = new byte[1024];
                    FileInputStream inputStream =
                            new FileInputStream(data.filename);
                    // Reads in 1024-byte chunks while available() reports bytes; a read() result
                    // of -1 inside the loop only ends the loop.
                    while (inputStream.available() > 0) {
                        // Attempt to read up to 1K of audio.
                        int numBytesRead;

                        if ((numBytesRead = inputStream.read(dataArray)) == -1) {
                            // Should not happen.
                            System.out.println("Error during reading " +
                                               numBytesRemaining);
                            break;
                        }
                        // Write to byte array.
                        out.write(dataArray, 0, numBytesRead);

                        // Increment the counter.
                        numBytesRemaining += numBytesRead;
                    }
                    inputStream.close();
                    // audio holds a byte[]; computeFileDataDuration casts it back to measure its
                    // length.
                    data.audio = out.toByteArray();
                    out.flush();
                    System.out.println("Read audio Data: " + data.filename + " " + out.toByteArray().length);

                }
            } catch (Exception nodata) {
                data.audio = null;
                System.out.println("Problem: could not read audio Data: " +
                                       data.filename);
            }
            records.add(data);
        }
        rs.close();
        return records;
    }
    ArrayList<FileData> getFileDatawithResult(int userid, int sessionid, String type) throws
        Exception {
    // Returns the recordings of one user and session for which a result of the given type exists
    // for the same turn and repetition. A recording with several such results, for example from
    // different supervisors, appears once per result.
    ArrayList<FileData> records = new ArrayList<FileData> ();
    String query = "SELECT * FROM audiodatabase " +
        "inner join user on (audiodatabase.userid = user.id) " +
        " inner join result on (audiodatabase.userid = result.userid) where audiodatabase.sessionid = " + sessionid + " AND user.id = '" +
    userid + "' and audiodatabase.sessionid = result.sessionid"+
        " and audiodatabase.turnid = result.turnid and audiodatabase.repcounter = result.repcounter and result.type = ?";
    System.out.println("DB-Query: " + query);
    PreparedStatement s = m_con.prepareStatement(query);
    s.setString(1, type);
    ResultSet rs = s.executeQuery();
    while (rs.next()) {
        FileData data = new FileData();
        data.id = rs.getInt("audiodatabase.id");
        data.repcounter = rs.getInt("audiodatabase.repcounter");
        data.filename = rs.getString("audiodatabase.filename");
        data.sessionid = rs.getInt("audiodatabase.sessionid");
        data.supervisorid = rs.getInt("audiodatabase.supervisorid");
        data.turnid = rs.getInt("audiodatabase.turnid");
        data.userid = rs.getInt("audiodatabase.userid");
        records.add(data);
    }
    rs.close();
    return records;
}

/**
     @param filedata contains the data of a file to be removed
     */
    void removeFileData(FileData filedata) throws Exception {
        // Deletes only the database row; the audio file named by filename stays on disk.
        final String table = "audiodatabase";
        String query = "DELETE FROM " + table + " WHERE id = '" + filedata.id +
                       "'";
        System.out.println("DB-Query: " + query);
        m_con.createStatement().executeUpdate(query);
    }

    /**
        @param exerciseid identification number of exercise
        @return the turns of the exercise
     */
    ArrayList<Turn> getExerciseTurns(int exerciseid) throws Exception {
        // Produces the same list as getTurns for the same exercise id.
        ArrayList<Turn> records = new ArrayList<Turn> ();
        final String table = "turn";
        String query = "SELECT * FROM " + table +
                       " WHERE exerciseid = " + exerciseid;
        Statement s = m_con.createStatement();
        ResultSet rs = s.executeQuery(query);
        while (rs.next()) {
            Turn ex = new Turn();
            ex.id = rs.getInt("id");
            ex.exerciseid = rs.getInt("exerciseid");
            ex.lmid = rs.getInt("lmid");
            ex.text = rs.getString("text");
            records.add(ex);
        }
        rs.close();
        return records;
    }

    /**
     * @param table name of the table
     * @return the name column of all rows of the table
     */
    ArrayList selectTable(String table) {
        // Returns the name column of every row of the given table, so it works only for tables
        // that have a name column. An SQLException is printed, and the list built so far is
        // returned.
        ArrayList records = new ArrayList();
        String query = "SELECT * FROM " + table;
        try {
            Statement s = m_con.createStatement();
            ResultSet rs = s.executeQuery(query);
            while (rs.next()) {
                String rec = new String(rs.getString("name"));
                records.add(rec);
            }
            rs.close();
            return records;
        } catch (SQLException e) {
            System.out.println("DatabaseGateway::getRecord()Die Anfrage \"" +
                               query +
                               "\" rief folgende Ausnahme hervor:\n" +
                               e.toString());
        }
        return records;
    }

    /**
     * Returns all users as rows of nine strings for tabular display, with birth formatted through
     * Date.toString. Failures are printed, and the array built so far, or null, is returned.
     */
    String[][] getTUsers() {
        String query = "SELECT * FROM user";
        String[][] str = null;
        int count = 0;
        try {
            Connection conn = get_utf8_connection();
            Statement s = conn.createStatement();
            ResultSet rs = s.executeQuery(query);
            // first() takes row one before the counting loop, so count ends one below the row
            // total and the array gets count + 1 rows: three users give count 2 and a 3 by 9
            // array.
            rs.first();
            while (rs.next())
                count++;
            rs.first();
            str = new String[count + 1][9];
            count = 0;
            // Filling starts at the first row and runs until isAfterLast(), advancing with next()
            // at the end of each pass.
            while (!rs.isAfterLast()) {
                str[count][0] = String.valueOf(rs.getInt("id"));
                str[count][1] = rs.getString("name");
                str[count][2] = rs.getString("passwd");
                str[count][3] = rs.getString("tongue");
                str[count][4] = String.valueOf(new java.sql.Date(rs.
                        getLong("birth")));
                str[count][5] = rs.getString("gender");
                str[count][6] = rs.getString("languages");
                str[count][7] = rs.getString("info");
                str[count][8] = rs.getString("email");
                rs.next();
                count++;
            }
            rs.close();
            conn.close();
            return str;
        } catch (Exception e) {
            System.out.println("DatabaseGateway::getRecord()Die Anfrage \"" +
                               query +
                               "\" rief folgende Ausnahme hervor:\n" +
                               e.toString());
            e.printStackTrace();
        }
        return str;
    }

    ArrayList getSomeUsers(String q) {
        // AND binds tighter than OR, so the condition reads: (tongue is a group of the user named
        // q, and is neither empty nor root) or tongue equals q. Both placeholders receive q, used
        // once as a user name in the subquery and once as a tongue value. Rows are ordered by
        // tongue, with the highest id first within each tongue.
        String query =
                "SELECT * FROM user where tongue in (select distinct (groupname)" +
                " from groups inner join user on (groups.userid = user.id)" +
                " where user.name = ?) and tongue != '' and tongue != 'root' or tongue = ?" +
                " order by tongue,id desc;";
        // The users come back with the medical fields but without smoke, weight and height.
        ArrayList str = new ArrayList();
        try {
            Connection conn = get_utf8_connection();
            PreparedStatement s = conn.prepareStatement(query);
            s.setString(1, q);
            s.setString(2, q);
            ResultSet rs = s.executeQuery();
            while (rs.next()) {
                User usr = new User();
                usr.id = rs.getInt("id");
                usr.name = rs.getString("name");
                usr.passwd = rs.getString("passwd");
                usr.tongue = rs.getString("tongue");
                usr.birth = new java.sql.Date(rs.getLong("birth"));
                usr.gender = rs.getString("gender").charAt(0);
                usr.languages = rs.getString("languages");
                usr.info = rs.getString("info");
                usr.email = rs.getString("email");
                usr.tumortyp = rs.getString("tumortyp");
                usr.TNM = rs.getString("TNM");
                usr.groesse = rs.getString("groesse");
                usr.lokalisation = rs.getString("lokalisation");
                usr.opzeit = new java.sql.Date(rs.getLong("opzeit"));
                usr.opart = rs.getString("opart");
                usr.opzahl = rs.getInt("opzahl");
                usr.bestrahlung = rs.getBoolean("bestrahlung");
                usr.chemo = rs.getBoolean("chemo");
                usr.tooth = rs.getBoolean("tooth");
                str.add(usr);
            }
            rs.close();
            conn.close();
            return str;
        } catch (Exception e) {
            System.out.println("DatabaseGateway::getRecord()Die Anfrage \"" +
                               query +
                               "\" rief folgende Ausnahme hervor:\n" +
                               e.toString());
        }
        return str;
    }

    /**
     * Unlike getTUsers, counting starts before the first row, so count equals the number of turns
     * and the array has exactly that many rows of id, text, exerciseid and lmid.
     */
    String[][] getTTurns() {
        String query = "SELECT * FROM turn";
        String[][] str = null;
        int count = 0;
        try {
            Statement s = m_con.createStatement();
            ResultSet rs = s.executeQuery(query);
            while (rs.next()) {
                count++;
            }
            rs.first();
            str = new String[count][4];
            count = 0;
            while (!rs.isAfterLast()) {
                str[count][0] = String.valueOf(rs.getInt("id"));
                str[count][1] = rs.getString("text");
                str[count][2] = String.valueOf(rs.getInt("exerciseid"));
                str[count][3] = String.valueOf(rs.getInt("lmid"));
                rs.next();
                count++;
            }
            rs.close();
            return str;
        } catch (Exception e) {
            System.out.println("DatabaseGateway::getRecord()Die Anfrage \"" +
                               query +
                               "\" rief folgende Ausnahme hervor:\n" +
                               e.toString());
        }
        return str;
    }


    /**
     * Counts the turns, rewinds with first() and copies each id in server order, so five turns
     * give an array of five ids. An exercise without turns fails at the first read after first().
     */
    int[] getTurnIDs(int exid) throws Exception {
        int position = 0;
        String query = "SELECT * FROM turn WHERE exerciseid = " + exid;
        Statement s = m_con.createStatement();
        ResultSet rs = s.executeQuery(query);
        while (rs.next()) {
            position++;
        }
        int[] liste = new int[position];
        position = 0;
        rs.first();
        liste[0] = rs.getInt("id");
        position++;
        while (rs.next()) {
            liste[position] = rs.getInt("id");
            position++;
        }
        return liste;

    }

    /**
     * Uses the same count-then-fill scheme as getTTurns. date and timeout, stored as epoch
     * milliseconds, are formatted with the day, month, year and time pattern below.
     */
    String[][] getTSessions() {
        String query = "SELECT * FROM session";
        String[][] str = null;
        int count = 0;
        try {
            Statement s = m_con.createStatement();
            ResultSet rs = s.executeQuery(query);
            while (rs.next()) {
                count++;
            }
            rs.first();
            str = new String[count][5];
            count = 0;
            SimpleDateFormat df = new SimpleDateFormat("d MMM yyyy HH:mm:ss");
            while (!rs.isAfterLast()) {
                str[count][0] = String.valueOf(rs.getInt("id"));
                str[count][1] = String.valueOf(rs.getInt("userid"));
                str[count][2] = rs.getString("remotehost");
                str[count][3] = df.format(new java.sql.Date(rs.getLong("date")));
                str[count][4] = df.format(new java.sql.Date(rs.getLong(
                        "timeout")));
                rs.next();
                count++;
            }
            rs.close();
            return str;
        } catch (Exception e) {
            System.out.println("DatabaseGateway::getRecord()Die Anfrage \"" +
                               query +
                               "\" rief folgende Ausnahme hervor:\n" +
                               e.toString());
        }
        return str;
    }

    /**
     * Returns exercises as id, name, reference and type strings, using the same count-then-fill
     * scheme.
     */
    String[][] getTExercises() {
        String query = "SELECT * FROM exercise";
        String[][] str = null;
        int count = 0;
        try {
            Statement s = m_con.createStatement();
            ResultSet rs = s.executeQuery(query);
            while (rs.next()) {
                count++;
            }
            rs.first();
            str = new String[count][4];
            count = 0;
            while (!rs.isAfterLast()) {
                str[count][0] = String.valueOf(rs.getInt("id"));
                str[count][1] = rs.getString("name");
                str[count][2] = rs.getString("reference");
                str[count][3] = rs.getString("type");
                rs.next();
                count++;
            }
            rs.close();
            return str;
        } catch (Exception e) {
            System.out.println("DatabaseGateway::getRecord()Die Anfrage \"" +
                               query +
                               "\" rief folgende Ausnahme hervor:\n" +
                               e.toString());
        }
        return str;
    }

    /**
     * Returns recordings as seven strings in the order id, userid, turnid, sessionid, filename,
     * repcounter, supervisorid, which differs from the field order of FileData.
     */
    String[][] getTAudiofiledata() {
        String query = "SELECT * FROM audiodatabase";
        String[][] str = null;
        int count = 0;
        try {
            Statement s = m_con.createStatement();
            ResultSet rs = s.executeQuery(query);
            while (rs.next()) {
                count++;
            }
            rs.first();
            str = new String[count][7];
            count = 0;
            while (!rs.isAfterLast()) {
                str[count][0] = String.valueOf(rs.getInt("id"));
                str[count][1] = String.valueOf(rs.getInt("userid"));
                str[count][2] = String.valueOf(rs.getInt("turnid"));
                str[count][3] = String.valueOf(rs.getInt("sessionid"));
                str[count][4] = rs.getString("filename");
                str[count][5] = String.valueOf(rs.getInt("repcounter"));
                str[count][6] = String.valueOf(rs.getInt("supervisorid"));
                rs.next();
                count++;
            }
            rs.close();
            return str;
        } catch (Exception e) {
            System.out.println("DatabaseGateway::getRecord()Die Anfrage \"" +
                               query +
                               "\" rief folgende Ausnahme hervor:\n" +
                               e.toString());
        }
        return str;
    }

    /**
     * Returns result rows as eight strings, the last being the toString of the stored result
     * object. A row whose result is null throws there, and the method returns the array filled up
     * to that row.
     */
    String[][] getTResult() {
        String query = "SELECT * FROM result;";
        String[][] str = null;
        int count = 0;


        try {
            Statement s = m_con.createStatement();
            ResultSet rs = s.executeQuery(query);
            while (rs.next()) {
                count++;
            }
            rs.first();
            str = new String[count][8];
            count = 0;
            while (!rs.isAfterLast()) {
                str[count][0] = String.valueOf(rs.getInt("id"));
                str[count][1] = String.valueOf(rs.getInt("userid"));
                str[count][2] = String.valueOf(rs.getInt("sessionid"));
                str[count][3] = String.valueOf(rs.getInt("turnid"));
                str[count][4] = String.valueOf(rs.getInt("repcounter"));
                str[count][5] = String.valueOf(rs.getInt("superid"));
                str[count][6] = rs.getString("type");
                str[count][7] = rs.getObject("result").toString();
                rs.next();
                count++;
            }
            rs.close();
            return str;
        } catch (Exception e) {
            System.out.println("DatabaseGateway::getRecord()Die Anfrage \"" +
                               query +
                               "\" rief folgende Ausnahme hervor:\n" +
                               e.toString());
        }
        return str;
    }

    /**
     * Deletes the row with this id from the table the caller names; the name is concatenated into
     * the statement.
     */
    void removeRowFromTable(String table, int id) throws Exception {
        String query = "DELETE FROM " + table + " WHERE id = " + id;
        System.out.println("DB-Query: " + query);
        m_con.createStatement().executeUpdate(query);
    }

    /**
     * Returns true when the stored passwd of the first user with this name equals password.
     * Objects.equals lets a null column be compared without throwing, but an unknown name throws
     * from getString.
     */
    boolean checkPassword(String username, String password) throws Exception {
        final String table = "user";
        String query = "SELECT * FROM " + table +
                       " WHERE name = ?";
        PreparedStatement s = m_con.prepareStatement(query);
        s.setString(1, username);
        ResultSet rs = s.executeQuery();
        rs.next();
        if (java.util.Objects.equals(rs.getString("passwd"), password)) {
            rs.close();
            return true;
        }
        rs.close();
        return false;
    }

    /**
     * Returns false instead of throwing for an unknown name or any database error. The final
     * equals check compares the stored name with the argument in Java, which can differ from the
     * database comparison, for example under a case-insensitive collation.
     */
    boolean checkUser(String username) {
        boolean revan = false;
        final String table = "user";
        String query = "SELECT * FROM " + table +
                       " WHERE name = ?";
        try {
            Connection conn = get_utf8_connection();
            PreparedStatement s = conn.prepareStatement(query);
            s.setString(1, username);
            ResultSet rs = s.executeQuery();
            if (rs.next() && rs.getString("name").equals(username))
                revan = true;
            rs.close();
            conn.close();
        } catch (Exception ex) {
            System.out.println("DatabaseNew: checkUser: " + ex.toString());
        }
        return revan;
    }

    /**
     * true exactly when a user row with this id exists; any error yields false.
     */
    boolean checkUser(int id) {
        boolean revan = false;
        final String table = "user";
        String query = "SELECT * FROM " + table +
                       " WHERE id = " + id;
        try {
            Connection conn = get_utf8_connection();
            Statement s = conn.createStatement();
            ResultSet rs = s.executeQuery(query);
            if (rs.next())
                revan = true;
            rs.close();
            conn.close();
        } catch (Exception ex) {
            return revan;
        }
        return revan;
    }

    /**
     * Runs any query and reports whether it returned at least one row, because getRow() is 0 when
     * next() found nothing. Every exception, including one from a malformed query, yields false.
     */
    boolean checkQuery(String query) {
        boolean revan = false;
        try {
            Statement s = m_con.createStatement();
            ResultSet rs = s.executeQuery(query);
            System.out.println(query);
            rs.next();
            if (rs.getRow() != 0) {
                revan = true;
            }
            rs.close();
        } catch (Exception e) {

        }
        return revan;
    }

    /**
     @param query "SELECT result FROM result WHERE ..."
     @return the result (note as a side effect that the query MUST return results of type 'result'!)
     */
     
    WAResult meanWA(String query) throws Exception {
        // Averages WA and WR over every row the query returns; each row must expose a result
        // column holding a WAResult. Two rows with WA 80 and 60 give res.WA 70. The minimum and
        // maximum are tracked only to be printed.
        WAResult res = new WAResult(0, 0);
        ResultSet rs = this.executeQuery(query);
        double maxWA = -9999;
        double maxWR = -9999;
        double minWA = 100;
        double minWR = 100;
        int i = 0;
        while (rs.next()) {
            WAResult result = (WAResult) rs.getObject("result");
            maxWA = (result.WA > maxWA) ? result.WA : maxWA;
            maxWR = (result.WR > maxWR) ? result.WR : maxWR;
            minWA = (result.WA < minWA) ? result.WA : minWA;
            minWR = (result.WR < minWR) ? result.WR : minWR;
            res.WA += result.WA;
            res.WR += result.WR;
            i++;
        }
        res.WA /= i;
        System.out.println("Rom num = " + i);
        System.out.println("WA Range = " + minWA + " - " + maxWA +
                           "\nWR Range = " + minWR + " - " + maxWR);
        res.WR /= i;
        return res;
    }

    /**
     @param query "SELECT result,name FROM user inner join result on () WHERE type = WAResult..."
     */
     
    void ageWA(String query) throws Exception {
        // Prints name, WA and the raw birth value for each row, then statistics over the computed
        // ages. The query must expose result, name and birth columns. Nothing is returned.
        ResultSet rs = this.executeQuery(query);
        ArrayList ages = new ArrayList();
        int i = 0;
        while (rs.next()) {
            WAResult result = (WAResult) rs.getObject("result");
            System.out.println(rs.getObject("name") + "\t" + result.WA + "\t" +
                               rs.getLong("birth"));
            // Age in years is elapsed milliseconds divided by 365 * 24 * 3600 * 1000.0, minus 0.5.
            // The int product 365 * 24 * 3600 is 31,536,000, and multiplying by the double 1000.0
            // gives 3.1536e10 without int overflow. Someone born exactly 20 such years ago gets
            // 19.5.
            ages.add(new Double( (System.currentTimeMillis() -
                                  rs.getLong("birth")) / (365 * 24 * 3600 * 1000.0) -
                                0.5));
            i++;
        }
        DoubleArrayListStats stats = new DoubleArrayListStats(ages);
        System.out.println(stats.toString() + "\nRom num = " + i);
    }

    /**
     @param query "SELECT result,name FROM user inner join result on () WHERE type = WAResult..."
     */
     
    void ageWR(String query) throws Exception {
        // Works like ageWA but prints WR and the computed age for each row instead of the raw
        // birth value.
        ResultSet rs = this.executeQuery(query);
        ArrayList ages = new ArrayList();
        int i = 0;
        while (rs.next()) {
            WAResult result = (WAResult) rs.getObject("result");
            System.out.println(rs.getObject("name") + "\t" + result.WR + "\t" +
                               ( (System.currentTimeMillis() -
                                  rs.getLong("birth")) / (365 * 24 * 3600 * 1000.0) -
                                0.5));
            ages.add(new Double( (System.currentTimeMillis() -
                                  rs.getLong("birth")) / (365 * 24 * 3600 * 1000.0) -
                                0.5));
            i++;
        }
        DoubleArrayListStats stats = new DoubleArrayListStats(ages);
        System.out.println(stats.toString() + "\nRom num = " + i);
    }

/**
  Imports patient and record entries from the OLS tables.
  Each patient becomes a new user; each of its records becomes a new session
  with one audio database entry.
*/
    void importOlsDBRecords() throws Exception {
        // Three statements are needed because running a new query or update on a statement closes
        // its open result set: s1 keeps the patient rows open and s5 the record rows, while s runs
        // every insert.
        Statement s = m_con.createStatement();
        Statement s1 = m_con.createStatement();
        Statement s5 = m_con.createStatement();
        //Create a new turn record (exerciseid -1, lmid 120) and remember the auto_inc id in turn_id.
        String query4 = "INSERT INTO turn(exerciseid,lmid) VALUES(-1,120)";
        // All imported recordings share this one new turn, whose id is read back through the
        // generated keys.
        s.executeUpdate(query4, Statement.RETURN_GENERATED_KEYS);
        ResultSet rs4 = s.getGeneratedKeys();
        rs4.first();
        int turn_id = rs4.getInt(1);
        rs4.close();
        //Query all patient records and loop through them
        String query1 = "SELECT * FROM patient;";
        ResultSet rs1 = s1.executeQuery(query1);
        rs1.first();
        // getRow() becomes 0 once next() moves past the last row, which ends the loop; an empty
        // patient table never enters it.
        while (rs1.getRow() != 0) {
            //Read relevant patient data and generate the meta data info field
            int old_id = rs1.getInt("pid");
            java.sql.Date birth_date = rs1.getDate("birth");
            long birth_ms = birth_date.getTime();
            // The new user name is k followed by the hid column, so hid 17 gives k17.
            String name = "k" + rs1.getInt("hid");
            // occupation, info, weight and height are packed into one info string of key:value
            // pairs separated by semicolons.
            String info = ("occupation:" + rs1.getString("occupation") + ";" +
                            "info:" + rs1.getString("info") + ";" +
                            "weight:" + rs1.getDouble("weight") + ";" +
                            "height:" + rs1.getDouble("height"));
            //Generate the new user record using the previously generated informations
            String query2 = "INSERT INTO user(name,tongue,birth,gender,info,email) VALUES ('"+name+"','phoniatrie'," +
                            birth_ms + ",'" + rs1.getString("gender") + "','" +
                            info + "','patient')";
            //Create new user and remember new user id in new_id
            s.executeUpdate(query2, Statement.RETURN_GENERATED_KEYS);
            ResultSet rs2 = s.getGeneratedKeys();
            rs2.first();
            int new_id = rs2.getInt(1);
            rs2.close();
            //Query all the records generated by the currently selected patient
            String query5 = "SELECT * FROM record WHERE pid=" + old_id + ";";
            ResultSet rs5 = s5.executeQuery(query5);
            // first() positions on the patient's first record; a patient with no records has
            // getRow() 0 and skips the inner loop.
            rs5.first();
            //Loop through the records generated by the current patient
            while (rs5.getRow() != 0) {
                System.out.println("Hello2");
                //Compute timeout and date value from the real date available
                java.sql.Date timeout_date = rs5.getDate("date");
                java.sql.Date date_date = rs5.getDate("date");
                // timeout is the record date plus 60000 ms, and date is the same record date
                // unchanged.
                long timeout_ms = timeout_date.getTime() + 60000; //timeout + 1min (60000ms)
                long date_ms = date_date.getTime();
                //Create new session entry (remote host is always 'phoniatrie')
                String query6 = "INSERT INTO session(timeout,date,userid,remotehost)" +
                                "VALUES(" + timeout_ms + "," + date_ms + ",-1,'phoniatrie')";
                // Imported sessions get userid -1 and the remotehost phoniatrie, so the link to
                // the new user exists only in the audiodatabase row.
                s.executeUpdate(query6, Statement.RETURN_GENERATED_KEYS);
                //Get the new auto_inc ID of the new session and remember it
                ResultSet rs6 = s.getGeneratedKeys();
                rs6.first();
                int session_id = rs6.getInt(1);
                rs6.close();
                //Generate the new audio database entry
                String query7 = "INSERT INTO audiodatabase(userid,turnid,sessionid,filename)" +
                                "VALUES (" + new_id + "," + turn_id +
                                "," + session_id + ",'" +
                                "/disks/data2/jdoe/peaks/audio/')";
                // Every imported recording gets the same directory name as its filename.
                s.executeUpdate(query7, Statement.RETURN_GENERATED_KEYS);
                rs5.next();
            }
            rs5.close();
            rs1.next();
        }
        rs1.close();
    }


public ArrayList<Result> getTranslit(int userid, int sessionid) throws
            Exception {
        // Builds TranscriptionResult objects from the turn texts of a session instead of reading
        // stored results: one Result per recording of this user in the session, ordered by turn
        // id.
        ArrayList<Result> revan = new ArrayList<Result> ();
        String que =
                "select * from turn inner join audiodatabase on (turn.id = turnid) where sessionid = " +
                sessionid + " and userid = " + userid + " order by turn.id";
        ResultSet set = this.executeQuery(que);
        System.out.println(que);
        while (set.next()) {
            String text = set.getString("text");
            Charset chr = Charset.forName("ISO-8859-1");
            // getBytes() encodes with the platform charset, and the bytes are then read as
            // ISO-8859-1, one character per byte. With a UTF-8 platform, ä (two bytes) becomes two
            // characters, while plain ASCII text passes through unchanged.
            text = chr.decode(ByteBuffer.wrap(text.getBytes())).toString();
            // A trailing space and semicolon are appended and every comma is removed, so "Hallo,
            // Welt" becomes "Hallo Welt ;".
            TranscriptionResult res = new TranscriptionResult(text + " ;");
            res.transcription = res.transcription.replace(",", "");
            Result result = new Result();
            result.id = set.getInt("id");
            result.userid = userid;
            result.turnid = set.getInt("turn.id");
            // repcounter is set to 0 whatever repetition the recording had.
            result.repcounter = 0;
            result.sessionid = sessionid;
            result.result = res;
            revan.add(result);
        }
        set.close();
        return revan;
    }

    public ArrayList<Result> getTranscriptions(int userid, int sessionid) throws Exception{
    	// Returns the stored TranscriptionResult rows of one user and session. The type string
    	// comes from TranscriptionResult.type and is quoted into the SQL. repcounter is set to 0
    	// rather than read, and type and superid stay unset.
    	ArrayList<Result> revan = new ArrayList<Result> ();
        String que = "SELECT * FROM result WHERE userid = "+userid+" AND sessionid = "+sessionid+" AND type = '"+TranscriptionResult.type+"';";
        System.out.println(que);
        ResultSet set = this.executeQuery(que);
        while (set.next()) {
                Result result = new Result();
                result.id = set.getInt("id");
                result.userid = userid;
                result.turnid = set.getInt("turnid");
                result.repcounter = 0;
                result.sessionid = sessionid;
                result.result = (TranscriptionResult)set.getObject("result");
                revan.add(result);
        }
        set.close();
        return revan;
    }



    /**
        @param userid identification number of user
        @param sessionid identification number of session
        @return the integer results of a user and session id
     */
    public ArrayList<Result> getIntegers(int userid, int sessionid) throws Exception{
        // Reads the rows of one user and session with type IntegerResult, ordered by turnid, and
        // casts each stored object to that class. repcounter is reported as 0, and unlike the
        // later typed readers, superid and type are not copied.
        System.out.println("DB: getIntegers()");
        ArrayList<Result> revan = new ArrayList<Result> ();
        String que = "select * from result where sessionid = " +
                sessionid + " and userid = " + userid + 
                " and type = 'IntegerResult'"+
                " order by turnid";
        
        System.out.println(que);
        ResultSet set = this.executeQuery(que);
        int c = 0;
        while (set.next()) {
            Result result = new Result();
            result.id = set.getInt("id");
            result.userid = userid;
            result.turnid = set.getInt("turnid");
            result.repcounter = 0;
            result.sessionid = sessionid;
            result.result = (IntegerResult)set.getObject("result");
            revan.add(result);
            c++;
            
        }
        System.out.println("number of results = "+c);
        set.close();
        return revan;
    }
    
    
    /**
        @param userid identification number of user
        @param sessionid identification number of session
        @param turnid identification number of turn
        @return the two integer result
     */
    public TwoIntegerResult getTwoIntegers(int userid, int sessionid, int turnid) throws Exception {
        // Returns the last TwoIntegerResult among the rows of this user, session and turn, or null
        // when none exists. Since every row shares the turn, ordering by abs(repcounter) makes the
        // returned one the row with the largest absolute repetition counter. The query does not
        // filter by type, so every matching row must hold a TwoIntegerResult or the cast throws.
        TwoIntegerResult tir = null;
        final String query =
            "SELECT * FROM result WHERE sessionid  = '" + sessionid +
            "' AND  userid= '" + userid + "' AND turnid = '" + turnid +
            " ' order by abs(turnid),abs(repcounter)";
        final ResultSet set = this.executeQuery(query);
        while (set.next()) {
            tir = (TwoIntegerResult) set.getObject("result");
        }
        set.close();
        return tir;
    }
    
    /**
        @param userid identification number of user
        @param sessionid identification number of session
        @return the two integer results of a user and session id
     */
    public ArrayList<Result> getTwoIntegers(int userid, int sessionid) throws
            Exception {
        // Selects rows stored with the type TwoInteger rather than the class name, and copies
        // superid and type into each Result.
        System.out.println("DB: getTwoIntegers()");
        ArrayList<Result> revan = new ArrayList<Result> ();
        String que = "select * from result where sessionid = " +
                sessionid + " and userid = " + userid + 
                " and type = 'TwoInteger'"+
                " order by turnid";
        
        System.out.println(que);
        ResultSet set = this.executeQuery(que);
        int c = 0;
        while (set.next()) {
                Result result = new Result();
                result.id = set.getInt("id");
                result.userid = userid;
                result.turnid = set.getInt("turnid");
                result.repcounter = 0;
                result.sessionid = sessionid;
                result.superid = set.getInt("superid");
                result.type = set.getString("type");
                result.result = (TwoIntegerResult)set.getObject("result");
                revan.add(result);
                c++;

        }
        System.out.println("number of results = "+c);
        set.close();
        return revan;
    }

    /**
        @param userid identification number of user
        @param sessionid identification number of session
        @return the sentence results of a user and session id
     */
    public ArrayList<Result> getSentence(int userid, int sessionid) throws Exception {
        // Reads SentenceResult rows the same way as getIntegers, additionally copying superid and
        // type.
        System.out.println("DB: getSentence()");
        ArrayList<Result> revan = new ArrayList<Result> ();
        String que = "select * from result where sessionid = " +
                sessionid + " and userid = " + userid + 
                " and type = 'SentenceResult'"+
                " order by turnid";
        
        System.out.println(que);
        ResultSet set = this.executeQuery(que);
        int c = 0;
        while (set.next()) {
                Result result = new Result();
                result.id = set.getInt("id");
                result.userid = userid;
                result.turnid = set.getInt("turnid");
                result.repcounter = 0;
                result.sessionid = sessionid;
                result.superid = set.getInt("superid");
                result.type = set.getString("type");
                result.result = (SentenceResult)set.getObject("result");
                revan.add(result);
                c++;

        }
        System.out.println("number of results = "+c);
        set.close();
        return revan;
    }

    /**
        @param userid identification number of user
        @param sessionid identification number of session
        @return the narration results of a user and session id
     */
    public ArrayList<Result> getNarration(int userid, int sessionid) throws Exception {
        // insertResult never replaces narration results, so several rows for one turn can appear
        // here; they are ordered by turnid only.
        System.out.println("DB: getNarration()");
        ArrayList<Result> revan = new ArrayList<Result> ();
        String que = "select * from result where sessionid = " +
                sessionid + " and userid = " + userid + 
                " and type = 'NarrationResult'"+
                " order by turnid";
        
        System.out.println(que);
        ResultSet set = this.executeQuery(que);
        int c = 0;
        while (set.next()) {
                Result result = new Result();
                result.id = set.getInt("id");
                result.userid = userid;
                result.turnid = set.getInt("turnid");
                result.repcounter = 0;
                result.sessionid = sessionid;
                result.superid = set.getInt("superid");
                result.type = set.getString("type");
                result.result = (NarrationResult)set.getObject("result");
                revan.add(result);
                c++;

        }
        System.out.println("number of results = "+c);
        set.close();
        return revan;
    }

    /**
        @param userid identification number of user
        @param sessionid identification number of session
        @return the boolean results of a user and session id
     */
    public ArrayList<Result> getBooleans(int userid, int sessionid) throws Exception {
        // Reads BooleanResult rows of one user and session, built like getSentence.
        System.out.println("DB: getBoolean()");
        ArrayList<Result> revan = new ArrayList<Result> ();
        String que = "select * from result where sessionid = " +
                sessionid + " and userid = " + userid + 
                " and type = 'BooleanResult'"+
                " order by turnid";
        
        System.out.println(que);
        ResultSet set = this.executeQuery(que);
        int c = 0;
        while (set.next()) {
                Result result = new Result();
                result.id = set.getInt("id");
                result.userid = userid;
                result.turnid = set.getInt("turnid");
                result.repcounter = 0;
                result.sessionid = sessionid;
                result.superid = set.getInt("superid");
                result.type = set.getString("type");
                result.result = (BooleanResult)set.getObject("result");
                revan.add(result);
                c++;

        }
        System.out.println("number of results = "+c);
        set.close();
        return revan;
    }

    /**
        @param userid identification number of user
        @param sessionid identification number of session
        @return the filename of the ground truth or audio stimuli of the test 
     */
    public String getTestFile(int userid, int sessionid)throws Exception {
        // Returns the reference of the first exercise whose turn has a result of this user in this
        // session, or "no entries" when nothing matches. Although the query uses LEFT JOIN, the
        // WHERE conditions on sessionid and userid drop every exercise without a matching result.
        String result = "no entries";
        final String query =
            "select reference from exercise LEFT join (turn, result) on (turn.exerciseid = exercise.id and turn.id = result.turnid) where sessionid = " +
            sessionid + " and userid = " + userid + ";";

        System.out.println(query);
        final ResultSet set = this.executeQuery(query);
        if (set.next())
            result = set.getString("reference");
        
        return result;
    }

    /**
        @param id identification number of test
        @return the filename of the ground truth or audio stimuli of the test 
     */
    public String getTestFile(int id)throws Exception {
        // Returns the reference of the exercise with this id, or "no entries" when the id does not
        // exist; a stored NULL reference returns null.
        String result = "no entries";
        final String query =
            "select reference from exercise where id = "+ id +";";
        System.out.println(query);
        final ResultSet set = this.executeQuery(query);
        if (set.next())
            result = set.getString("reference");
        return result;
    }    


    /**
        @param sessionid identification number of session
        @param userid identification number of user
        @return the length in seconds of the recording of the test 
     */
    public String computeFileDataDuration(int sessionid, int userid) throws Exception{
        // Loads every recording of the session with its audio bytes, sums their lengths and
        // divides by 32000.0, so 64000 bytes give "2.0". Any failure, including a recording whose
        // audio could not be read and is therefore null, returns "-1.0".
        double time = -1;
        try {
            int bytes = 0;
            final ArrayList<FileData> data = this.getFileData(userid, sessionid, true);
            for (final FileData file:data) {
                bytes += ((byte[])file.audio).length;
            }
            time = bytes/32000.0;
        } catch( Exception e) {
        }
        return time+"";
    }
    
    
    /**
        @param result containing a new (non-null) result and values for userid, sessionid, turnid, type, and superid
        @return 0
     */
    int updateResult(Result result) throws SQLException  {

        // Replaces the stored object of every row matching user, session, turn, supervisor and
        // type. repcounter is not matched, so all repetitions of that turn receive the same new
        // object. Matching nothing changes no row and still returns 0.
        final String table = "result";
        String query = "UPDATE " + table + " SET "+"result=? " +
                       "WHERE userid='" + result.userid + "'"+
                       " and sessionid='" + result.sessionid+"'"+" and turnid='"+
                       result.turnid+"'"+
                       " and superid='" + result.superid + "'"+
                       " and type=?" +
                       ";";
        final PreparedStatement s = m_con.prepareStatement(query);
        s.setObject(1, result.result);
        s.setString(2, result.type);
        s.execute();
        s.close();
        System.out.println("updateResult: " + query);
        return 0;
    }

    /**
        Updates the result matching only userid, sessionid and turnid
        @param result containing a new (non-null) result
        @return 0
     */
    int updateResult(int userid, int sessionid, int turnid, Result result) throws SQLException  {

        // Matches only user, session and turn, so rows of every type and supervisor for that turn
        // get result.result; the other fields of result are not used.
        final String table = "result";
        String query = "UPDATE " + table + " SET "+"result=? " +
                       "WHERE userid='" + userid + "'"+
                       " and sessionid='" + sessionid+"'"+" and turnid='"+
                       turnid+"'"+
                       ";";
        final PreparedStatement s = m_con.prepareStatement(query);
        s.setObject(1, result.result);
        s.execute();
        s.close();
        System.out.println("updateResult: " + query);
        return 0;
    }    

	int recognizeNumber(final FileData file) {
		// Runs the external recognizer on the recording with its standard output redirected to a
		// temporary file, and parses the first line of that file as an int. Returns -1 on a
		// non-zero exit, an I/O error or an interrupt. The finally block deletes the temporary
		// file in every case.
		System.out.println("recognizing number in file: " + file.filename);
		String tempFile = "";
		try {
			final File tmpFile = File.createTempFile("rec_result", ".rck");
			tempFile = tmpFile.getAbsolutePath();
			final String[] command = new String[] {
					NORNENOUtility.norneno_recognizer
					, file.filename};
			System.out.println(Utils.stringArray2String(command));
			final Process process = new ProcessBuilder(command).redirectOutput(tmpFile).start();
			// The second array returned by RecognitionWrapper.drain is what gets printed as the
			// error text when the exit code is not 0.
			final byte[][] outputs = RecognitionWrapper.drain(process);
			final int exit = process.waitFor();
			System.out.println("process exited with " + exit);
			if (exit != 0) {
				final InputStream stderr = new ByteArrayInputStream(outputs[1]);
				final StringBuffer sb = new StringBuffer(1024);
				int c;
				while ((c = stderr.read()) != -1) {
					sb.append((char) c);
				}
				System.out.println("Unnormal process exit: " + sb.toString());
				return -1;
			}
			System.out.println("reading recognized number from file " + tempFile);
			final FileInputStream fis = new FileInputStream(tempFile);
			final DataInputStream in = new DataInputStream(fis);
			final BufferedReader br = new BufferedReader(new InputStreamReader(in));
			// Only the first line is read. An empty file gives null, and parseInt then throws
			// NumberFormatException, which is not caught here.
			final String strNumber = br.readLine();
			return Integer.parseInt(strNumber);
		}catch (final IOException ioe) {
			System.out.println("Error during recognition");
			ioe.printStackTrace();
			return -1;
		}catch (final InterruptedException ie) {
			System.out.println("Error! Processs received interrupt");
			ie.printStackTrace();
			return -1;
		}finally {
			ZenlaliaUtility.deleteFile(tempFile);
		}
	}    

    String checkProject(String projectname) {
        // Returns the string "true" or "false" rather than a boolean. An unknown name makes next()
        // false and getString throw; the exception is caught, printed and reported as "false".
        boolean revan = false;
        final String table = "zenlalia_projects";
        final String query = "SELECT * FROM " + table +
                       " WHERE name = ?;";
        System.out.println("DB: " + query);
        try {
            final PreparedStatement s = m_con.prepareStatement(query);
            s.setString(1, projectname);
            final ResultSet rs = s.executeQuery();
            rs.next();
            if ( rs.getString("name").equals(projectname) )
                revan = true;
            rs.close();
        } catch (final Exception ex) {
            System.out.println("DatabaseNew: checkProject: " + ex.toString());
            ex.printStackTrace();
        }

        if(revan)
        	return "true";
        else
        	return "false";
    }


	/**
	 * Inserts a project and returns the generated id without writing it into project. The
	 * evaluation type is stored by id, so project.evaltype must be set; the reference names go in
	 * as one stored list.
	 */
	int insertProject(final Project project) throws SQLException {
		final String table = "zenlalia_projects";
		final String query = "INSERT INTO " + table +
			"(name, date, evaluation_type, examiner, assessor, description, references_list) VALUES (" +
				"?, " +
				" ?, " +
				project.evaltype.id + ", " +
				"?, " +
				"?, " +
				"?, " +
				" ? );";
		final PreparedStatement s = m_con.prepareStatement(query, Statement.RETURN_GENERATED_KEYS);
		s.setString(1, project.name);
		s.setDate(2, project.date);
		s.setString(3, project.examiner);
		s.setString(4, project.assessor);
		s.setString(5, project.description);
		// getProject and getProjects cast this stored list back to ArrayList<String>.
		s.setObject(6, project.references);
		s.execute();
		System.out.println("insertProject: " + query);

		final ResultSet rs = s.getGeneratedKeys();
		rs.first();
		final int id = rs.getInt(1);
		s.close();
		rs.close();
		return id;
	}

    /**
     * Finds the row by its current name, so project_update.name may rename the project; every
     * other column is overwritten from project_update. Always returns 0.
     */
    int updateProject(String project_name, final Project project_update) throws SQLException {
        final String table = "zenlalia_projects";
        final String query = "UPDATE " + table + " SET "+
        					 "name=?, " +
        					 "date=?, " +
        					 "evaluation_type=" + project_update.evaltype.id + ", " +
        					 "examiner=?, " +
        					 "assessor=?, " +
        					 "description=?, " +
        					 "references_list=? " +
        					 "WHERE name=?;";
        final PreparedStatement s = m_con.prepareStatement(query);
        s.setString(1, project_update.name);
        s.setDate(2, project_update.date);
        s.setString(3, project_update.examiner);
        s.setString(4, project_update.assessor);
        s.setString(5, project_update.description);
        s.setObject(6, project_update.references);
        s.setString(7, project_name);
        s.execute();
        s.close();
        System.out.println("updateProject: " + query);
        return 0;
    }

    Project getProject(final String name) throws SQLException {
    	// Loads a project by name and resolves its evaluation type with a second query. An unknown
    	// type id yields an empty EvaluationType rather than an error, while an unknown project
    	// name throws from getInt.
    	final Project project = new Project();
        final String table = "zenlalia_projects";
        final String query = "SELECT * FROM " + table +
                 " WHERE name = ?;";
        System.out.println("DB: " + query);
        final PreparedStatement s = m_con.prepareStatement(query);
        s.setString(1, name);
        final ResultSet rs = s.executeQuery();
        rs.next();
        project.name = name;
        project.id = rs.getInt("id");
        project.date = rs.getDate("date");
        project.evaltype = getEvaluationType(rs.getInt("evaluation_type"));
        project.examiner = rs.getString("examiner");
        project.assessor = rs.getString("assessor");
        project.description = rs.getString("description");
        project.references = (ArrayList<String>) rs.getObject("references_list");
        rs.close();
        return project;
    }

    ArrayList<Project> getProjects() throws Exception {
        // Each project triggers a getEvaluationType query while this result set is still open.
        // This works because both executeQuery and getEvaluationType create their own statements.
        final ArrayList<Project> revan = new ArrayList<Project> ();
        System.out.println("DB: select * from zenlalia_projects;");
        final ResultSet resset = this.executeQuery("select * from zenlalia_projects;");
        while (resset.next()) {
            final Project project = new Project();
            project.id = resset.getInt("id");
            project.name = resset.getString("name");
            project.date = resset.getDate("date");
            project.evaltype = getEvaluationType(resset.getInt("evaluation_type"));
            project.examiner = resset.getString("examiner");
            project.assessor = resset.getString("assessor");
            project.description = resset.getString("description");
            project.references = (ArrayList<String>) resset.getObject("references_list");
            revan.add(project);
        }
        resset.close();
        return revan;
    }

    /**
     * Deletes only the project row; its evaluations and student recordings keep their project ids.
     */
    void removeProject(final String name) throws SQLException {
        final String table = "zenlalia_projects";
        final String query = "DELETE FROM " + table + " WHERE name = ?;";
        System.out.println("DB-Query: " + query);
        final PreparedStatement s = m_con.prepareStatement(query);
        s.setString(1, name);
        s.executeUpdate();
    }

	/**
	 * Evaluated while each DatabaseNew is constructed, so Server.getInstance() must already be
	 * usable then. Every student audio file is read from and written to this directory under its
	 * stored filename.
	 */
	private final String studentDirectory = Server.getInstance().path + "/audio/student/";

	//PEAKS-student table

	String checkAudioStudentFile(String audiofile) {
		// Returns "true" only when a row with exactly this filename exists; no match or any error
		// gives "false".
		boolean revan = false;
		final String table = "zenlalia_student";
		final String query = "SELECT * FROM " + table +
					   " WHERE filename = ?;";
		System.out.println("DB: " + query);
		try {
			final PreparedStatement s = m_con.prepareStatement(query);
			s.setString(1, audiofile);
			final ResultSet rs = s.executeQuery();
			if ( rs.next() && rs.getString("filename").equals(audiofile) ) {
					revan = true;
			}
			rs.close();
		}
		catch (final Exception ex) {
			System.out.println("DatabaseNew: checkAudioStudentFile: " + ex.toString());
			ex.printStackTrace();
		}
		if(revan)
			return "true";
		else
			return "false";
	}

	int insertAudioStudentFile(final AudioStudentFile audiofile) throws SQLException, IOException {
		// Renames the upload by putting its date before the extension, inserts the row, then
		// writes the bytes to studentDirectory. talk.wav becomes talk_<date>.wav, where <date> is
		// audiofile.date.toString(). The name must end in a dot and three characters, and a name
		// shorter than four characters throws StringIndexOutOfBoundsException.
		String rfilename = audiofile.filename;
		final String rname = rfilename.substring(0, rfilename.length() - 4);
		final String ext = rfilename.substring(rfilename.length() - 3, rfilename.length());
		rfilename = rname + "_" + audiofile.date.toString() + "." + ext;

		// insert audio meta data into db table zenlalia_student
		final String table = "zenlalia_student";
		// project_id is inlined inside quotes, and MySQL converts the quoted number for the
		// integer column.
		final String query = "INSERT INTO " + table +
					"(project_id, record_date, filename) VALUES (" +
						"'" + audiofile.projectID + "', " +
							" ?, " +
							"?);";
		final PreparedStatement s = m_con.prepareStatement(query);
		s.setDate(1, audiofile.date);
		s.setString(2, rfilename);
		s.execute();

		s.close();
		System.out.println("insertAudioStudentFile: " + query + " date:" + audiofile.date.toString());

		// store audio file under studentDirectory
		new File(studentDirectory).mkdirs();
		// Missing directories were created just before; an existing file of the same name is
		// overwritten. The row is already inserted at this point, so a failed write leaves a row
		// without a file.
		final FileOutputStream writer = new FileOutputStream(studentDirectory+rfilename);
		System.out.println("Writing audio file in: "+studentDirectory+rfilename);
		writer.write((byte[])audiofile.audio);
		writer.flush();
		writer.close();

		return 0;
	}

	int updateAudioStudentFile(String filename, int project_id) throws SQLException {
		// Moves the recording with this filename to another project. The audio file stays where it
		// is, because its path does not depend on the project.
		final String table = "zenlalia_student";
		final String query = "UPDATE " + table + " SET "
								+ "project_id=" + project_id + " "
								+ "WHERE filename=?;";
		System.out.println("updateStudentAudioFile: " + query);
		final PreparedStatement s = m_con.prepareStatement(query);
		s.setString(1, filename);
		s.execute();
		s.close();

		return 0;
	}


	AudioStudentFile getAudioStudentFile(final String name) throws SQLException, IOException {

		// Loads the row and then the audio bytes from studentDirectory. A missing row throws from
		// getInt, and a missing file throws IOException from loadAudio.
		final String table = "zenlalia_student";
		final String query = "SELECT * FROM " + table +
					 " WHERE filename = ?;";
		System.out.println("DB: " + query);
		final PreparedStatement s = m_con.prepareStatement(query);
		s.setString(1, name);
		final ResultSet rs = s.executeQuery();
		rs.next();

		final AudioStudentFile audiofile = new AudioStudentFile();
		audiofile.id = rs.getInt("id");
		audiofile.date = rs.getDate("record_date");
		audiofile.projectID = rs.getInt("project_id");
		audiofile.filename = rs.getString("filename");

		audiofile.audio = loadAudio(studentDirectory + audiofile.filename);
		rs.close();
		return audiofile;
	}

	AudioStudentFile getAudioStudentFile(final int id) throws SQLException, IOException {
		// Same as the lookup by filename, but by id; computeDistanceMatrix uses it.
		final String table = "zenlalia_student";
		final String query = "SELECT * FROM " + table +
					 " WHERE id = " + id + ";";
		System.out.println("DB: " + query);
		final Statement s = m_con.createStatement();
		final ResultSet rs = s.executeQuery(query);
		rs.next();

		final AudioStudentFile audiofile = new AudioStudentFile();
		audiofile.id = rs.getInt("id");
		audiofile.date = rs.getDate("record_date");
		audiofile.projectID = rs.getInt("project_id");
		audiofile.filename = rs.getString("filename");

		audiofile.audio = loadAudio(studentDirectory + audiofile.filename);
		rs.close();
		return audiofile;
	}

	ArrayList<AudioStudentFile> getAudioStudentFiles(int project_id) throws Exception {
		final ArrayList<AudioStudentFile> revan = new ArrayList<AudioStudentFile> ();
		ResultSet resset;
		// project_id -1 selects every recording, and any other value only that project's. Each
		// entry loads its audio from disk, so one missing file makes the whole call throw.
		if (project_id == -1) {
			resset = this.executeQuery("select * from zenlalia_student;");
			System.out.println("DB: select * from zenlalia_student");
		}
		else {
			resset = this.executeQuery("select * from zenlalia_student WHERE project_id = " + project_id + ";");
			System.out.println("DB: select * from zenlalia_student WHERE project_id = " + project_id + ";");
		}
		while (resset.next()) {
			final AudioStudentFile record = new AudioStudentFile();
			record.id = resset.getInt("id");
			record.date = resset.getDate("record_date");
			record.projectID = resset.getInt("project_id");
			record.filename = resset.getString("filename");

			record.audio = loadAudio(studentDirectory + record.filename);
			revan.add(record);
		}
		resset.close();
		return revan;
	}

	void removeAudioStudentFile(final String name) throws SQLException {
		// Deletes the row first and then, through deleteAudio, the file and its .raw copy. If the
		// file is missing, deleteAudio throws after the row is already gone.
		final String table = "zenlalia_student";
		final String query = "DELETE FROM " + table + " WHERE filename = ?;";
		System.out.println("DB-Query: " + query);
		final PreparedStatement s = m_con.prepareStatement(query);
		s.setString(1, name);
		s.executeUpdate();

		deleteAudio(studentDirectory+name);
	}


	//PEAKS-reference table
	private final String referenceDirectory = Server.getInstance().path + "/audio/reference/";

	String checkAudioReferenceFile(final String audiofile) {
		// Returns "true" only when a reference row with exactly this filename exists; no match or
		// any error gives "false".
		boolean revan = false;
		final String table = "zenlalia_reference";
		final String query = "SELECT * FROM " + table +
					   " WHERE filename = ?;";
		System.out.println("DB: " + query);
		try {
			final PreparedStatement s = m_con.prepareStatement(query);
			s.setString(1, audiofile);
			final ResultSet rs = s.executeQuery();
			if (rs.next()) {
				if (rs.getString("filename").equals(audiofile) )
					revan = true;
			}
			rs.close();
		}
		catch (final Exception ex) {
			System.out.println("DatabaseNew: checkAudioFile: " + ex.toString());
			ex.printStackTrace();
		}
		if(revan)
			return "true";
		else
			return "false";
	}

	int insertAudioReferenceFile(final AudioReferenceFile audiofile) throws SQLException, IOException {
		// insert audio meta data into db table zenlalia_reference
		final String table = "zenlalia_reference";
		// Unlike student files, reference files keep the filename they were given. The british
		// flag is inlined into the SQL text, and date and filename are bound.
		final String query = "INSERT INTO " + table +
					"(british, record_date, filename) VALUES (" +
					 audiofile.britishEnglish + ", " +
							" ?, " +
							"?);";
		final PreparedStatement s = m_con.prepareStatement(query);
		s.setDate(1, audiofile.date);
		s.setString(2, audiofile.filename);
		s.execute();

		s.close();
		System.out.println("insertAudioStudentFile: " + query + " date:" + audiofile.date.toString());

		// store audio file under referenceDirectory
		new File(referenceDirectory).mkdirs();
		// Missing directories were created just before; an existing file of the same name is
		// overwritten.
		final FileOutputStream writer = new FileOutputStream(referenceDirectory+audiofile.filename);
		System.out.println("Writing audio file in: "+referenceDirectory+audiofile.filename);
		writer.write((byte[])audiofile.audio);
		writer.flush();
		writer.close();

		return 0;
	}

	AudioFile getAudioReferenceFile(final String name) throws SQLException, IOException {

		// Declared to return AudioFile but builds an AudioReferenceFile. precomputeDistanceMatrix
		// uses only its id and filename.
		final String table = "zenlalia_reference";
		final String query = "SELECT * FROM " + table +
					 " WHERE filename = ?;";
		System.out.println("DB: " + query);
		final PreparedStatement s = m_con.prepareStatement(query);
		s.setString(1, name);
		final ResultSet rs = s.executeQuery();
		rs.next();

		final AudioReferenceFile audiofile = new AudioReferenceFile();
		audiofile.id = rs.getInt("id");
		audiofile.date = rs.getDate("record_date");
		audiofile.britishEnglish = rs.getBoolean("british");
		audiofile.filename = rs.getString("filename");

		audiofile.audio = loadAudio(referenceDirectory + audiofile.filename);
		rs.close();
		return audiofile;
	}

	AudioReferenceFile getAudioReferenceFile(int id) throws SQLException, IOException {

		// Lookup by id with the same fields and the same on-disk audio load as the lookup by
		// filename.
		final String table = "zenlalia_reference";
		final String query = "SELECT * FROM " + table +
					 " WHERE id = " + id + ";";
		System.out.println("DB: " + query);
		final Statement s = m_con.createStatement();
		final ResultSet rs = s.executeQuery(query);
		rs.next();

		final AudioReferenceFile audiofile = new AudioReferenceFile();
		audiofile.id = rs.getInt("id");
		audiofile.date = rs.getDate("record_date");
		audiofile.britishEnglish = rs.getBoolean("british");
		audiofile.filename = rs.getString("filename");

		audiofile.audio = loadAudio(referenceDirectory + audiofile.filename);
		rs.close();
		return audiofile;
	}

	ArrayList<AudioReferenceFile> getAudioReferenceFiles() throws Exception {
		// Loads every reference together with its audio, so one missing file aborts the call with
		// an IOException.
		final ArrayList<AudioReferenceFile> revan = new ArrayList<AudioReferenceFile> ();
		System.out.println("DB: select * from zenlalia_reference;");
		final ResultSet resset = this.executeQuery("select * from zenlalia_reference");
		while (resset.next()) {
			final AudioReferenceFile reference = new AudioReferenceFile();
			reference.id = resset.getInt("id");
			reference.date = resset.getDate("record_date");
			reference.britishEnglish = resset.getBoolean("british");
			reference.filename = resset.getString("filename");

			reference.audio = loadAudio(referenceDirectory + reference.filename);

			revan.add(reference);
		}
		resset.close();
		return revan;
	}

	ArrayList<AudioReferenceFile> getAudioReferenceBritishFiles() throws Exception {
		// Returns only the references whose british flag is true, each with its audio loaded.
		final ArrayList<AudioReferenceFile> revan = new ArrayList<AudioReferenceFile> ();
		System.out.println("DB: select * from zenlalia_reference where british = true;");
		final ResultSet resset = this.executeQuery("select * from zenlalia_reference where british = true;");
		while (resset.next()) {
			final AudioReferenceFile reference = new AudioReferenceFile();
			reference.id = resset.getInt("id");
			reference.date = resset.getDate("record_date");
			reference.britishEnglish = resset.getBoolean("british");
			reference.filename = resset.getString("filename");

			reference.audio = loadAudio(referenceDirectory + reference.filename);

			revan.add(reference);
		}
		resset.close();
		return revan;
	}

	ArrayList<AudioReferenceFile> getAudioReferenceAmericanFiles() throws Exception {
		// Returns only the references whose british flag is false, each with its audio loaded.
		final ArrayList<AudioReferenceFile> revan = new ArrayList<AudioReferenceFile> ();
		System.out.println("DB: select * from zenlalia_reference where british = false;");
		final ResultSet resset = this.executeQuery("select * from zenlalia_reference where british = false;");
		while (resset.next()) {
			final AudioReferenceFile reference = new AudioReferenceFile();
			reference.id = resset.getInt("id");
			reference.date = resset.getDate("record_date");
			reference.britishEnglish = resset.getBoolean("british");
			reference.filename = resset.getString("filename");

			reference.audio = loadAudio(referenceDirectory + reference.filename);

			revan.add(reference);
		}
		resset.close();
		return revan;
	}

	void removeAudioReferenceFile(final String name) throws SQLException {
		// Deletes the row and then the file with its .raw copy; a missing file throws after the
		// row is already gone.
		final String table = "zenlalia_reference";
		final String query = "DELETE FROM " + table + " WHERE filename = ?;";
		System.out.println("DB-Query: " + query);
		final PreparedStatement s = m_con.prepareStatement(query);
		s.setString(1, name);
		s.executeUpdate();

		deleteAudio(referenceDirectory+name);
	}


    // delete audio file first then delete raw file if it exists
    private boolean deleteAudio(final String fileName) {
        // Deletes the audio file, then its .raw sibling made by convertWav2Raw if one exists. A
        // missing, write-protected or directory path throws IllegalArgumentException. false means
        // a delete call failed; true means the audio file is gone and the .raw file is gone or
        // never existed.
        File f = new File(fileName);

        // Make sure the file or directory exists and isn't write protected
        if (!f.exists())
          throw new IllegalArgumentException(
              "Delete: no such file or directory: " + fileName);

        if (!f.canWrite())
          throw new IllegalArgumentException("Delete: write protected: "
              + fileName);

        // Directories are not deleted
        if (f.isDirectory())
          throw new IllegalArgumentException("Delete: " + fileName + " is directory" );

        // Attempt to delete it
        boolean success = f.delete();

        if (!success)
          return false;

        f = new File(fileName + ".raw");
        if (f.exists())
        	return f.delete();

        return true;
    }


	private Object loadAudio(final String filepath) throws IOException{

		// Reads the whole file into a byte array and returns it as Object. Callers store it in an
		// audio field and cast it back to byte[] when they write or measure it.
		int numBytesRemaining = 0;
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		final byte[] dataArray = new byte[1024];
		final FileInputStream inputStream =
				new FileInputStream(filepath);
		// available() decides when to stop, and a read() result of -1 is only a fallback exit from
		// the loop.
		while (inputStream.available() > 0) {
			// Attempt to read up to 1K of audio.
			int numBytesRead;

			if ((numBytesRead = inputStream.read(dataArray)) == -1) {
				// Should not happen.
				System.out.println("Error during reading " +
						   numBytesRemaining);
				break;
			}
			// Write to byte array.
			out.write(dataArray, 0, numBytesRead);

			// Increment the counter.
			numBytesRemaining += numBytesRead;
		}
		inputStream.close();
		final Object audio = out.toByteArray();
		out.flush();
		return audio;
	}


	//PEAKS-evaluation type table

	String checkEvaluationType(String name) {
		// Returns "true" when a type with this name exists. A missing name throws inside, and the
		// exception is reported as "false".
		boolean revan = false;
		final String table = "zenlalia_evaluation_type";
		final String query = "SELECT * FROM " + table +
					   " WHERE name = ?;";
		System.out.println("DB: " + query);
		try {
			final PreparedStatement s = m_con.prepareStatement(query);
			s.setString(1, name);
			final ResultSet rs = s.executeQuery();
			rs.next();
			if ( rs.getString("name").equals(name) )
				revan = true;
			rs.close();
		} catch (final Exception ex) {
			System.out.println("DatabaseNew: check: " + ex.toString());
			ex.printStackTrace();
		}

		if(revan)
			return "true";
		else
			return "false";
	}


	public int insertEvaluationType(final EvaluationType type) throws SQLException {
		// Stores the name and the criteria object and returns the generated id without writing it
		// into type.
		final String table = "zenlalia_evaluation_type";
		final String query = "INSERT INTO " + table +
					"(name, criteria) VALUES (" +
						"?, " +
						" ? );";
		final PreparedStatement s = m_con.prepareStatement(query, Statement.RETURN_GENERATED_KEYS);
		s.setString(1, type.name);
		s.setObject(2, type.criteria);
		s.execute();
		System.out.println("insertEvaluationType: " + query);

		final ResultSet rs = s.getGeneratedKeys();
		rs.first();
		final int id = rs.getInt(1);
		s.close();
		rs.close();
		return id;
	}

	public int updateEvaluationType(final EvaluationType type) throws SQLException {
		// Rewrites name and criteria of the row with type.id and returns that id; an id that
		// matches no row changes nothing.
		final String query = "UPDATE zenlalia_evaluation_type SET name=?, criteria=? WHERE id=?;";
		final PreparedStatement s = m_con.prepareStatement(query);
		s.setString(1, type.name);
		s.setObject(2, type.criteria);
		s.setInt(3, type.id);
		s.execute();
		s.close();
		System.out.println("updateEvaluationType: " + query);
		return type.id;
	}

	public EvaluationType getEvaluationType(String name) throws SQLException {
		// A missing name throws from getInt, whereas getEvaluationType(int) returns an empty
		// EvaluationType. The stored criteria object must be a HashMap<String, Boolean> for the
		// cast to hold.
		final EvaluationType type = new EvaluationType();
		final String table = "zenlalia_evaluation_type";
		final String query = "SELECT * FROM " + table +
					 " WHERE name = ?;";
		System.out.println("DB: " + query);
		final PreparedStatement s = m_con.prepareStatement(query);
		s.setString(1, name);
		final ResultSet rs = s.executeQuery();
		rs.next();
		type.id = rs.getInt("id");
		type.name = name;
		type.criteria = (HashMap<String, Boolean>) rs.getObject("criteria");
		rs.close();
		return type;
	}

	public EvaluationType getEvaluationType(int id) throws SQLException {
		// Returns an empty EvaluationType when the id does not exist, so projects whose type was
		// removed still load.
		final EvaluationType type = new EvaluationType();
		final String table = "zenlalia_evaluation_type";
		final String query = "SELECT * FROM " + table +
					 " WHERE id = " + id + ";";
		System.out.println("DB: " + query);
		final Statement s = m_con.createStatement();
		final ResultSet rs = s.executeQuery(query);
		if (rs.next()) {
			type.id = id;
			type.name = rs.getString("name");
			type.criteria = (HashMap<String, Boolean>) rs.getObject("criteria");
			rs.close();
			return type;
		}
		else {
			rs.close();
			return new EvaluationType();
		}
	}

	public ArrayList<EvaluationType> getEvaluationTypes() throws Exception {
		// Returns every evaluation type with its criteria map, in server order.
		final ArrayList<EvaluationType> revan = new ArrayList<EvaluationType> ();
		final String table = "zenlalia_evaluation_type";
		System.out.println("DB: select * from " + table + ";");
		final ResultSet resset = this.executeQuery("SELECT * FROM " + table + ";");
		while (resset.next()) {
			final EvaluationType type = new EvaluationType();
			type.id = resset.getInt("id");
			type.name = resset.getString("name");
			type.criteria = (HashMap<String, Boolean>) resset.getObject("criteria");
			revan.add(type);
		}
		resset.close();
		return revan;
	}

	public void removeEvaluationType(String name) throws SQLException {
		// Deletes by name. Projects that reference its id keep that id, and getEvaluationType(int)
		// then resolves it to an empty EvaluationType.
		final String table = "zenlalia_evaluation_type";
		final String query = "DELETE FROM " + table + " WHERE name = ?;";
		System.out.println("DB: " + query);
		final PreparedStatement s = m_con.prepareStatement(query);
		s.setString(1, name);
		s.executeUpdate();
	}


	//Get list of Projects associated with type
	public ArrayList<Project> getProjectsAssociatedWithEvaluationType(String name) throws Exception {
		// Resolves the name to an id first, so an unknown name throws before any project is
		// queried; each matching project then resolves its type again by id.
		final EvaluationType type = getEvaluationType(name);

		final ArrayList<Project> projects = new ArrayList<Project>();

		final String table = "zenlalia_projects";
		final String query = "SELECT * from " + table + " WHERE evaluation_type = " + type.id + ";";
		System.out.println("DB: " + query);
		final ResultSet resset = this.executeQuery(query);
		while (resset.next()) {
			final Project project = new Project();
			project.id = resset.getInt("id");
			project.name = resset.getString("name");
			project.date = resset.getDate("date");
			project.evaltype = getEvaluationType(resset.getInt("evaluation_type"));
			project.examiner = resset.getString("examiner");
			project.assessor = resset.getString("assessor");
			project.description = resset.getString("description");
			project.references = (ArrayList<String>) resset.getObject("references_list");
			projects.add(project);
		}
		resset.close();
		return projects;
	}


	//PEAKS-evaluation table

	String evaluation_table = "zenlalia_evaluation";

	String checkEvaluation(int recordID) {
		// Returns "true" when an evaluation for this record exists. No row makes getInt throw, and
		// that is reported as "false".
		boolean revan = false;
		final String query = "SELECT * FROM " + evaluation_table +
					   " WHERE record_id = " + recordID + ";";
		System.out.println("DB: " + query);
		try {
			final ResultSet rs = this.executeQuery(query);
			rs.next();
			if ( rs.getInt("record_id") == recordID)
				revan = true;
			rs.close();
		} catch (final Exception ex) {
			System.out.println("DB: check: " + ex.toString());
			ex.printStackTrace();
		}
		if(revan)
			return "true";
		else
			return "false";
	}

	public int insertEvaluation(final Evaluation eva) throws SQLException {
		// project_id and record_id are inlined, and date and grades are bound. The generated id is
		// returned but not written into eva.
		final String query = "INSERT INTO " + evaluation_table +
					"(project_id, record_id, date, grades) VALUES (" +
						eva.project_id + ", " +
						eva.record_id + ", " +
						" ? , " +
						"?);";

		final PreparedStatement s = m_con.prepareStatement(query, Statement.RETURN_GENERATED_KEYS);
		s.setDate(1, eva.date);
		s.setObject(2, eva.grades);
		s.execute();
		System.out.println("DB: " + query);

		final ResultSet rs = s.getGeneratedKeys();
		rs.first();
		final int id = rs.getInt(1);
		s.close();
		rs.close();
		return id;
	}


	int updateEvaluation(int recordID, Evaluation eva) throws SQLException {
		// Rewrites the rows whose record_id equals recordID with eva's id, project, record, date
		// and grades, so it can also move an evaluation to another record id.
		final String query = "UPDATE " + evaluation_table + " SET "
						+ "id=" + eva.id + ", "
						+ "project_id=" + eva.project_id + ", "
						+ "record_id=" + eva.record_id + ", "
						+ "date=?, "
						+ "grades=? "
						+ "WHERE record_id=" + recordID + ";";
		System.out.println("DB: " + query);
		final PreparedStatement s = m_con.prepareStatement(query);
		s.setDate(1, eva.date);
		s.setObject(2, eva.grades);
		s.execute();
		s.close();
		return 0;
	}


	public Evaluation getEvaluation(int recordID) throws Exception {
		// Returns an empty Evaluation when the record has none, and the first row when it has
		// several.
		final Evaluation eva = new Evaluation();
		final String query = "SELECT * FROM " + evaluation_table +
					 " WHERE record_id = " + recordID + ";";
		System.out.println("DB: " + query);
		final Statement s = m_con.createStatement();
		final ResultSet rs = s.executeQuery(query);
		if (rs.next()) {
			eva.id = rs.getInt("id");
			eva.project_id = rs.getInt("project_id");
			eva.record_id = recordID;
			eva.date = rs.getDate("date");
			eva.grades = (HashMap<String, Grade>) rs.getObject("grades");
		}
		rs.close();
		return eva;
	}

	public ArrayList<Evaluation> getEvaluations() throws Exception {
		// Returns every evaluation with its grades map, in server order.
		final ArrayList<Evaluation> revan = new ArrayList<Evaluation> ();
		System.out.println("DB: select * from " + evaluation_table + ";");
		final ResultSet resset = this.executeQuery("select * from " + evaluation_table + ";");
		while (resset.next()) {
			final Evaluation eva = new Evaluation();
			eva.id = resset.getInt("id");
			eva.project_id = resset.getInt("project_id");
			eva.record_id = resset.getInt("record_id");
			eva.date = resset.getDate("date");
			eva.grades = (HashMap<String, Grade>) resset.getObject("grades");
			revan.add(eva);
		}
		resset.close();
		return revan;
	}

	public void removeEvaluation(int recordID) throws SQLException {
		// Deletes every evaluation of this record.
		final String query = "DELETE FROM " + evaluation_table + " WHERE record_id = " + recordID + ";";
		System.out.println("DB: " + query);
		m_con.createStatement().executeUpdate(query);
	}

	//Get list of Evaluations associated with a Project
	public ArrayList<Evaluation> getEvaluationsAssociatedWithProject(int projectID) throws Exception {
		// Returns the evaluations whose project_id matches, each with its grades map.
		final ArrayList<Evaluation> evas = new ArrayList<Evaluation>();

		final String query = "SELECT * from " + evaluation_table + " WHERE project_id = " + projectID + ";";
		System.out.println("DB: " + query);
		final ResultSet resset = this.executeQuery(query);
		while (resset.next()) {
			final Evaluation eva = new Evaluation();
			eva.id = resset.getInt("id");
			eva.project_id = resset.getInt("project_id");
			eva.record_id = resset.getInt("record_id");
			eva.date = resset.getDate("date");
			eva.grades = (HashMap<String, Grade>) resset.getObject("grades");
			evas.add(eva);
		}
		resset.close();
		return evas;
	}


	//PEAKS-segmentation table

	final String distance_table = "zenlalia_distance";

	String checkDistanceMatrix(int recordID, int referenceID) {
		// Returns "true" when a matrix for this record and reference pair exists.
		// precomputeDistanceMatrix uses it to skip pairs that were already computed.
		boolean revan = false;
		final String query = "SELECT * FROM " + distance_table +
					   " WHERE record_id = " + recordID + " AND reference_id = " + referenceID + ";";
		System.out.println("DB: " + query);
		try {
			final ResultSet rs = this.executeQuery(query);
			if (rs.next()){
				revan = true;
			}

			rs.close();
		} catch (final Exception ex) {
			System.out.println("DB: check: " + ex.toString());
			ex.printStackTrace();
		}
		if(revan)
			return "true";
		else
			return "false";
	}

	public int insertDistanceMatrix(final DistanceMatrix seg) throws SQLException {
		// The time stamps in seg.distance are stored in the segmentation column. The generated id
		// is returned for the caller to set.
		final String query = "INSERT INTO " + distance_table +
					"(record_id, reference_id, segmentation) VALUES (" +
						seg.record_id + ", " +
						seg.reference_id + ", " +
						"?);";

		final PreparedStatement s = m_con.prepareStatement(query, Statement.RETURN_GENERATED_KEYS);
		s.setObject(1, seg.distance);
		s.execute();
		System.out.println("DB: " + query);

		final ResultSet rs = s.getGeneratedKeys();
		rs.first();
		final int id = rs.getInt(1);
		s.close();
		rs.close();
		return id;
	}


	int updateDistanceMatrix(DistanceMatrix seg) throws SQLException {
		// Finds the row by seg.id and rewrites its record, reference and stored time stamps.
		final String query = "UPDATE " + distance_table + " SET "
						+ "id=" + seg.id + ", "
						+ "record_id=" + seg.record_id + ", "
						+ "reference_id=" + seg.reference_id + ", "
						+ "segmentation=? "
						+ "WHERE id=" + seg.id +  ";";
		System.out.println("DB: " + query);
		final PreparedStatement s = m_con.prepareStatement(query);
		s.setObject(1, seg.distance);
		s.execute();
		s.close();
		return 0;
	}


	public DistanceMatrix getDistanceMatrix(int recordID, int referenceID) throws Exception {
		// Returns an empty DistanceMatrix when the pair has none, and the first row when it has
		// several.
		final DistanceMatrix seg = new DistanceMatrix();
		final String query = "SELECT * FROM " + distance_table +
					 " WHERE record_id = " + recordID + " AND reference_id = " + referenceID + ";";
		System.out.println("DB: " + query);
		final Statement s = m_con.createStatement();
		final ResultSet rs = s.executeQuery(query);
		if (rs.next()) {
			seg.id = rs.getInt("id");
			seg.record_id = recordID;
			seg.reference_id = referenceID;
			seg.distance = (ArrayList<TimeStamp>) rs.getObject("segmentation");
		}
		rs.close();
		return seg;
	}

	public void removeDistanceMatrix(int recordID, int referenceID) throws SQLException {
		// Deletes every matrix stored for this record and reference pair.
		final String query = "DELETE FROM " + distance_table + " WHERE record_id = " + recordID + " AND reference_id = " + referenceID + ";";
		System.out.println("DB: " + query);
		m_con.createStatement().executeUpdate(query);
	}

	public void removeDistanceMatricesAssociatedWithRecord(int recordID) throws SQLException {
		// Deletes every matrix of the record, whatever the reference.
		final String query = "DELETE FROM " + distance_table + " WHERE record_id = " + recordID + ";";
		System.out.println("DB: " + query);
		m_con.createStatement().executeUpdate(query);
	}

	//computes and stores the distance matrix with given recordID and referenceID
	public DistanceMatrix computeDistanceMatrix(int recordID, int referenceID) throws Exception {
		// Makes sure each file has a .raw copy beside it, converting with convertWav2Raw when one
		// is missing, runs computeDistance on the two copies, stores the result and returns it
		// with its new id. It always inserts a new row, even when the pair already has one;
		// precomputeDistanceMatrix checks before inserting.
		final AudioStudentFile record = getAudioStudentFile(recordID);
		final AudioReferenceFile reference = getAudioReferenceFile(referenceID);

		// convert filenames from .wav to .raw
		File rawRecord = new File(studentDirectory+record.filename+".raw");
		if (!exists(rawRecord.getAbsolutePath())) {
			rawRecord = convertWav2Raw(new File(studentDirectory+record.filename));
		}

		File rawReference = new File(referenceDirectory+reference.filename+".raw");
		if (!exists(rawReference.getAbsolutePath())) {
			rawReference = convertWav2Raw(new File(referenceDirectory+reference.filename));
		}

		final ArrayList<TimeStamp> ts = computeDistance(rawRecord, rawReference);
		final DistanceMatrix segmentation = new DistanceMatrix(record.id, reference.id, ts);

		final int id = insertDistanceMatrix(segmentation);
		segmentation.id = id;

		return segmentation;
	}


	//precompute all missing distance matrices of the records and references of a project
	public void precomputeDistanceMatrix(Project project) throws Exception {
		// For every student recording of the project and every reference name in
		// project.references, computes and stores a distance matrix only when checkDistanceMatrix
		// reports none. The record's .raw copy is made once per record, the reference's only when
		// a matrix is missing. Any exception stops all remaining pairs and is only printed.
		System.out.println("precomouting segmentation for project " + project.name);

		try {
			ArrayList<AudioStudentFile> records = getAudioStudentFiles(project.id);
			for(AudioStudentFile record : records) {

				// convert filenames from .wav to .raw
				File rawRecord = new File(studentDirectory+record.filename+".raw");
				if (!exists(rawRecord.getAbsolutePath())) {
					rawRecord = convertWav2Raw(new File(studentDirectory+record.filename));
				}

				for(String referenceName : project.references) {
					AudioFile reference = getAudioReferenceFile(referenceName);

					// checkDistanceMatrix returns a string, so the test compares against "false".
					if(checkDistanceMatrix(record.id, reference.id).equalsIgnoreCase("false")) {
						File rawReference = new File(referenceDirectory+reference.filename+".raw");
						if (!exists(rawReference.getAbsolutePath())) {
							rawReference = convertWav2Raw(new File(referenceDirectory+reference.filename));
						}

						ArrayList<TimeStamp> ts = computeDistance(rawRecord, rawReference);
						DistanceMatrix segmentation = new DistanceMatrix(record.id, reference.id, ts);

						int id = insertDistanceMatrix(segmentation);
						segmentation.id = id;
					}
				}
			}
		}
		catch(Exception e) {
			System.err.println("Exception in precompute distance matrix thread");
			e.printStackTrace();
		}
	}


	//PEAKS-segments table

	final String segments_table = "zenlalia_segments";

	String checkSegments(int referenceID) {
		// Returns "true" when segments are stored for this reference.
		boolean revan = false;
		final String query = "SELECT * FROM " + segments_table +
					   " WHERE reference_id = " + referenceID + ";";
		System.out.println("DB: " + query);
		try {
			final ResultSet rs = this.executeQuery(query);
			if (rs.next()){
				revan = true;
			}
			rs.close();
		} catch (final Exception ex) {
			System.out.println("DB: check: " + ex.toString());
			ex.printStackTrace();
		}
		if(revan)
			return "true";
		else
			return "false";
	}

	public int insertSegments(final Segments segments) throws SQLException {
		// Stores the reference id and the segments list and returns the generated id without
		// setting it on segments.
		final String query = "INSERT INTO " + segments_table +
					"(reference_id, segments) VALUES (" +
						segments.reference_id + ", " +
						"?);";

		final PreparedStatement s = m_con.prepareStatement(query, Statement.RETURN_GENERATED_KEYS);
		s.setObject(1, segments.segments);
		s.execute();
		System.out.println("DB: " + query);

		final ResultSet rs = s.getGeneratedKeys();
		rs.first();
		final int id = rs.getInt(1);
		s.close();
		rs.close();
		return id;
	}


	int updateSegments(Segments seg) throws SQLException {
		// Finds the row by seg.id and rewrites its reference id and stored segments.
		final String query = "UPDATE " + segments_table + " SET "
						+ "id=" + seg.id + ", "
						+ "reference_id=" + seg.reference_id + ", "
						+ "segments=? "
						+ "WHERE id=" + seg.id + ";";
		System.out.println("DB: " + query);
		final PreparedStatement s = m_con.prepareStatement(query);
		s.setObject(1, seg.segments);
		s.execute();
		s.close();
		return 0;
	}


	public Segments getSegments(int referenceID) throws Exception {
		// Returns an empty Segments object when the reference has none.
		final Segments seg = new Segments();
		final String query = "SELECT * FROM " + segments_table +
					 " WHERE reference_id = " + referenceID + ";";
		System.out.println("DB: " + query);
		final Statement s = m_con.createStatement();
		final ResultSet rs = s.executeQuery(query);
		if (rs.next()) {
			seg.id = rs.getInt("id");
			seg.reference_id = referenceID;
			seg.segments = (ArrayList<TimeStamp>) rs.getObject("segments");
		}
		rs.close();
		return seg;
	}

	public void removeSegments(int referenceID) throws SQLException {
		// Deletes every segments row of this reference.
		final String query = "DELETE FROM " + segments_table + " WHERE reference_id = " + referenceID + ";";
		System.out.println("DB: " + query);
		m_con.createStatement().executeUpdate(query);
	}





	private boolean exists(final String filename) {
	// true when a file or a directory exists at the path.
	final File f = new File(filename);
	if(f.exists()) {
	  return true;
	}
	return false;
	}

	private File convertWav2Raw(final File audio) {
		// Runs sox to write a headerless copy next to the input, named <name>.raw, with the
		// channel, encoding, bit and rate options given here. The .raw path is returned whether or
		// not sox succeeded, because a failed run is only printed.
		final String[] command = new String[] {
				"sox", "-t", "wav", audio.getAbsolutePath(), "-t", "raw", "-c", "1", "-e", "signed-integer",
				"-b", "16", "-r", "22050", audio.getAbsolutePath() + ".raw"};
		System.out.println(ZenlaliaUtility.printStringArray(command));
		try {
			final Process process = Runtime.getRuntime().exec(command);
			final byte[][] outputs = RecognitionWrapper.drain(process);
			final int exit = process.waitFor();
			System.out.println("process exited with " + exit);
			if (exit != 0) {
				// Prints the second array from drain, the same index that recognizeNumber and
				// computeDistance print as error text.
				final InputStream stdout = new ByteArrayInputStream(outputs[1]);
				final StringBuffer sb = new StringBuffer(1024);
				int c;
				while ( (c = stdout.read()) != -1)
					sb.append( (char) c);
				System.out.println(sb.toString());
			}
		}catch (final IOException ioe) {
			System.err.println("Error running sox");
			ioe.printStackTrace();
		}catch (final InterruptedException ie) {
			System.err.println("Error running sox");
			ie.printStackTrace();
		}

		//converted raw file is called audiofile + ".raw"
		return new File(audio.getAbsolutePath()+".raw");
	}




	private ArrayList<TimeStamp> computeDistance(final File audio1, final File audio2) {
		// Runs the distance program on the two .raw files. The program comes from the
		// zenlalia.testdist system property, or the default path when the property is unset. It
		// writes a mapping to a temporary file, and the integers in that file are paired into
		// TimeStamps. A non-zero exit, an I/O error or an interrupt yields an empty list.
		final ArrayList<TimeStamp> timeStamps = new ArrayList<TimeStamp>();
		final ArrayList<Integer> numbers = new ArrayList<Integer>();
		String tempFile = "";
		try {
			// createTempFile makes the name unique, and the finally block below deletes the file
			// however the method ends.
			tempFile = File.createTempFile(audio1.getName() + "_" + audio2.getName(), ".dst").getAbsolutePath();
			final String[] command = new String[] {
					System.getProperty("zenlalia.testdist", "/disks/data1/peakstest/src/segmentation/bin/testdist"),
					"-1", audio1.getAbsolutePath(),
					"-2", audio2.getAbsolutePath(),
					"--optimized-phonemes-2010-02-10",
					"--mapping1to2="+tempFile};
			System.out.println(ZenlaliaUtility.printStringArray(command));
			final Process process = Runtime.getRuntime().exec(command);
			final byte[][] outputs = RecognitionWrapper.drain(process);
			final int exit = process.waitFor();
			System.out.println("process exited with " + exit);
			if (exit != 0) {
				final InputStream stderr = new ByteArrayInputStream(outputs[1]);
				final StringBuffer sb = new StringBuffer(1024);
				int c;
				while ( (c = stderr.read()) != -1)
					sb.append( (char) c);
				System.out.println("Unnormal process exit" + sb.toString());
			} else {
				// parse the mapping written by the distance program
				System.out.println("reading distance from file " + tempFile);
				final FileInputStream fis = new FileInputStream(tempFile);
				final DataInputStream in = new DataInputStream(fis);
				final BufferedReader br = new BufferedReader(new InputStreamReader(in));
				String strLine;
				while ( (strLine = br.readLine()) != null)   {
					// Splits on single whitespace characters, so two adjacent spaces give an empty
					// token and parseInt throws NumberFormatException. That exception is not
					// caught here and leaves the method after the finally block.
					final String[] line = strLine.split("\\s");
					for(final String element : line) {
						numbers.add(Integer.parseInt(element));
					}
				}
			}
		}catch (final IOException ioe) {
			System.out.println("Error during precomputation of segmentation");
			ioe.printStackTrace();
			return timeStamps;
		}catch (final InterruptedException ie) {
			System.out.println("Error! Processs received interrupt");
			ie.printStackTrace();
			return timeStamps;
		}
		finally {
			ZenlaliaUtility.deleteFile(tempFile);
		}
		// create time stamps from consecutive number pairs
		System.out.println("creating time stamps [" + numbers.size() + "]");
		// Steps two numbers at a time: 10 20 30 40 gives TimeStamp(10, 20) and TimeStamp(30, 40).
		// An odd count makes numbers.get(i + 1) throw IndexOutOfBoundsException.
		for (int i = 0; i < numbers.size(); i = i+2) {
			timeStamps.add(new TimeStamp(numbers.get(i), numbers.get(i+1)));
		}
		return timeStamps;
	}




}

/*
 * Computes rating statistics offline and exports audio clips, reading labelers' expert ratings,
 * transcriptions and audio rows from a database through DatabaseNew and printing plain-text tables
 * through log. Each ExpertRating holds per-phone attribute arrays and a phone list in which a
 * single-space entry separates words. The labeler methods reduce those arrays to per-speaker mark
 * rates, and compare two labelers rating the same turnid and repcounter into 2×2 tables per
 * attribute. The stats and refs methods join transcription, audio and expert rows on userid,
 * turnid and repcounter, then count marked words per attribute or write word or phone audio into
 * per-attribute directories. Every method relies on scrollable result sets (last, afterLast,
 * beforeFirst) to count rows and rewind, and main runs only createConfusion.
 */
package caller;

import LabelTool.ExpertRating;
import LabelTool.Lexikon;

import caller.transfer.TranscriptionResult;
import caller.transfer.WordHypothesisGraph;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.ResultSet;
import java.util.HashMap;

import peaks.Peaks;

/**
 * Holds only static methods and no fields, so no state is shared between methods; each public
 * method opens its own DatabaseNew connection and prints its results as it goes.
 */
public class LocalEvaluations
{

    /**
     * Runs one two-labeler comparison with fixed labeler names; any exception is printed rather
     * than rethrown, so the process still returns from main normally.
     */
    public static void main(String[] args)
    {
        try {
            createConfusion("labeler_a", "labeler_b");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * For each speaker who has more than 15 expert ratings by the given labeler, prints the share
     * of ratings whose first attribute entry marks each attribute. Only ex.attribs[0] is read, so
     * every rating adds exactly one to each attribute's denominator, and one to its numerator when
     * that entry's value is positive. Example: 40 ratings of one speaker, 3 with attribute 2
     * positive, print 0.075 in the third column.
     */
    public static void testLabeller(String labeler) throws Exception
    {
        // First query only serves to count this labeler's expert ratings for the log line below.
        String query = "select user.name, result.type from user inner join result on (result.superid=user.id) where user.name = '"
                + labeler + "' and type ='Expert';  ";
        DatabaseNew db = new DatabaseNew("peaks", "peaks");
        ResultSet rs = db.executeQuery(query);
        // Moving the cursor to the last row makes getRow return the number of rows; this needs a
        // scrollable result set from executeQuery.
        rs.last();
        log(rs.getRow());
        query = "select distinct result.userid from user inner join result on (result.superid=user.id) where user.name = '"
                + labeler + "' and type ='Expert';  ";
        rs = db.executeQuery(query);
        rs.last();
        // totalUsers sizes the speaker axis of phonestat, and i below indexes that axis in query
        // order.
        int totalUsers = rs.getRow();
        log("Num users:" + rs.getRow());
        // Rewinding is required because last() left the cursor on the final row; without it the
        // while loop would start past every speaker.
        rs.beforeFirst();
        // phonestat[0] holds marked counts and phonestat[1] totals, per speaker and attribute; it
        // stays null until the first rating is deserialized, because the attribute count is only
        // known then.
        int[][][] phonestat = null;
        int i = 0;
        while (rs.next()) {
            int id = rs.getInt("userid");
            // Third query fetches all of this labeler's ratings for one speaker.
            query = "select result.userid, result.result from user inner join result on (result.superid=user.id) where user.name = '"
                    + labeler + "' and type ='Expert' and result.userid = " + id + ";";
            ResultSet rs2 = db.executeQuery(query);
            rs2.last();
            // Speakers with 15 or fewer ratings are skipped entirely, but i still advances for
            // them, so their rows in phonestat stay zero and are never printed.
            if (rs2.getRow() > 15) {
                // rs2 was moved to the last row to count it, so it must be rewound before reading
                // ratings.
                rs2.beforeFirst();
                int numAttrib = 0;
                while (rs2.next()) {
                    // The result column stores a serialized ExpertRating that getObject returns as
                    // an object to cast.
                    ExpertRating ex = (ExpertRating) rs2.getObject("result");
                    // The attribute count of the first rating seen fixes the width of phonestat
                    // for all speakers.
                    if (phonestat == null)
                        phonestat = new int[2][totalUsers][ex.attribs[0].getAttributes().length];
                    // numAttrib is taken from each rating in turn, so the printed width follows
                    // this speaker's last rating.
                    numAttrib = ex.attribs[0].getAttributes().length;
                    for (int j = 0; j < ex.attribs[0].getAttributes().length; j++) {
                        phonestat[0][i][j] += ex.attribs[0].getAttributes()[j] > 0 ? 1 : 0;
                        phonestat[1][i][j]++;
                    }
                }
                // Output is the user name followed by one semicolon-terminated ratio per
                // attribute, e.g. "name;0.075;0.0;".
                String out = ";";
                for (int j = 0; j < numAttrib; j++) {
                    // The denominator for a printed speaker is at least 16, the number of that
                    // speaker's ratings.
                    out += ((double) phonestat[0][i][j] / (double) phonestat[1][i][j]) + ";";
                }
                // getUser maps the numeric speaker id back to a user record for its name.
                log(db.getUser(id).name + out);
            }
            i++;
        }

    }
    /**
     * Word-level version of testLabeller: phones are grouped into words at single-space entries,
     * and a word counts as marked for attribute j when any of its phones has a positive value for
     * j. Each word adds one to that speaker's denominator. Example: phones [a, b, " ", c] form two
     * words; if only b is marked for j, the words give 1 and 0, adding 1 marked out of 2.
     */
    public static void testLabellerWord(String labeler) throws Exception
    {
        // Counts this labeler's expert ratings only for the log line that follows.
        String query = "select user.name, result.type from user inner join result on (result.superid=user.id) where user.name = '"
                + labeler + "' and type ='Expert';  ";
        DatabaseNew db = new DatabaseNew("peaks", "peaks");
        ResultSet rs = db.executeQuery(query);
        rs.last();
        log(rs.getRow());
        query = "select distinct result.userid from user inner join result on (result.superid=user.id) where user.name = '"
                + labeler + "' and type ='Expert';  ";
        rs = db.executeQuery(query);
        rs.last();
        // totalUsers sizes the speaker axis; i counts every speaker, including skipped ones.
        int totalUsers = rs.getRow();
        log("Num users:" + rs.getRow());
        rs.beforeFirst();
        int[][][] phonestat = null;
        int i = 0;
        while (rs.next()) {
            int id = rs.getInt("userid");
            query = "select result.userid, result.result from user inner join result on (result.superid=user.id) where user.name = '"
                    + labeler + "' and type ='Expert' and result.userid = " + id + ";";
            ResultSet rs2 = db.executeQuery(query);
            rs2.last();
            // Same minimum as testLabeller: only speakers with more than 15 ratings are processed
            // and printed.
            if (rs2.getRow() > 15) {
                rs2.beforeFirst();
                int numAttrib = 0;
                while (rs2.next()) {
                    ExpertRating ex = (ExpertRating) rs2.getObject("result");
                    // numWords starts at 1 because n separators split the phone list into n+1
                    // words; a leading or trailing space yields an empty word that still adds to
                    // the totals with no mark.
                    int numWords = 1;
                    for (int phoneCount = 0; phoneCount < ex.phones.length; phoneCount++) {
                        if (ex.phones[phoneCount].equals(" ")) {
                            numWords++;
                        }
                    }
                    if (phonestat == null)
                        phonestat = new int[2][totalUsers][ex.attribs[0].getAttributes().length];
                    numAttrib = ex.attribs[0].getAttributes().length;
                    // localWordAttribs[w][j] counts how many phones of word w carry attribute j;
                    // only whether it is above zero is used later.
                    int[][] localWordAttribs = new int[numWords][numAttrib];
                    int wordCount = 0;
                    // wordCount advances exactly at each separator, mirroring the numWords count,
                    // so it stays below numWords.
                    for (int phoneCount = 0; phoneCount < ex.phones.length; phoneCount++) {
                        if (!ex.phones[phoneCount].equals(" ")) {
                            // The bound is each phone's own attribute length, while the row width
                            // is numAttrib from attribs[0]; the phones of one rating are expected
                            // to share that length.
                            for (int j = 0; j < ex.attribs[phoneCount].getAttributes().length; j++) {
                                localWordAttribs[wordCount][j] += ex.attribs[phoneCount].getAttributes()[j] > 0 ? 1
                                        : 0;
                            }
                        } else {
                            wordCount++;
                        }
                    }
                    // Second pass collapses each word's phone counts to one binary mark per
                    // attribute before adding to the speaker totals.
                    for (wordCount = 0; wordCount < numWords; wordCount++) {
                        for (int j = 0; j < numAttrib; j++) {
                            phonestat[0][i][j] += localWordAttribs[wordCount][j] > 0 ? 1 : 0;
                            phonestat[1][i][j]++;
                        }

                    }

                }
                // Same output format as testLabeller, but ratios are marked words over all words
                // of the speaker.
                String out = ";";
                for (int j = 0; j < numAttrib; j++) {
                    out += ((double) phonestat[0][i][j] / (double) phonestat[1][i][j]) + ";";
                }
                log(db.getUser(id).name + out);
            }
            i++;
        }

    }
    /**
     * Compares two labelers at word level on the same recordings. For each speaker with more than
     * 15 ratings by labeler, every such rating is paired with each rating by labeler2 for the same
     * speaker, turnid and repcounter; both are split into words using the first rating's phone
     * list and accumulated into a 2×2 table per attribute. Per-speaker lines give the first
     * labeler's marked-word rates, and the tables are printed at the end. feat and feat2 only
     * determine selectedFeat.
     */
    public static void createFeatureReference(String labeler, String labeler2, int feat, int feat2) throws Exception
    {
        String query = "select user.name, result.type from user inner join result on (result.superid=user.id) where user.name = '"
                + labeler + "' and type ='Expert';  ";
        DatabaseNew db = new DatabaseNew("peaks", "peaks");
        ResultSet rs = db.executeQuery(query);
        rs.last();
        log(rs.getRow());
        query = "select distinct result.userid from user inner join result on (result.superid=user.id) where user.name = '"
                + labeler + "' and type ='Expert';  ";
        rs = db.executeQuery(query);
        rs.last();
        int totalUsers = rs.getRow();
        log("Num users:" + rs.getRow());
        rs.beforeFirst();
        // wordnum totals words over all matched pairs, counted from the first labeler's phone
        // list.
        int wordnum = 0;
        int[][][] confusionTensor = null;
        int[][][] phonestat = null;
        int i = 0;
        int numAttrib = 0;
        int selectedFeat = 0;
        if (feat > 0)
            selectedFeat++;
        if (feat2 > 0)
            selectedFeat++;
        while (rs.next()) {
            int id = rs.getInt("userid");
            query = "select result.userid, result.result, result.turnid, result.repcounter from user inner join result on (result.superid=user.id) where user.name = '"
                    + labeler + "' and type ='Expert' and result.userid = " + id + ";";
            ResultSet rs2 = db.executeQuery(query);
            rs2.last();
            if (rs2.getRow() > 15) {
                rs2.beforeFirst();
                // rs3 holds labeler2's ratings of the same speaker and is fetched once per
                // speaker, then rescanned from the start for every rating in rs2.
                query = "select result.userid, result.result, result.turnid, result.repcounter from user inner join result on (result.superid=user.id) where user.name = '"
                        + labeler2 + "' and type ='Expert' and result.userid = " + id + ";";
                ResultSet rs3 = db.executeQuery(query);
                while (rs2.next()) {
                    // Rewinding for each rs2 row makes the pairing a nested scan; each rs3 row
                    // with a matching turnid and repcounter forms its own pair, so duplicates are
                    // counted more than once.
                    rs3.beforeFirst();
                    while (rs3.next())
                        if (rs2.getInt("turnid") == rs3.getInt("turnid")
                                && rs2.getInt("repcounter") == rs3.getInt("repcounter")) {
                            ExpertRating ex = (ExpertRating) rs2.getObject("result");
                            ExpertRating ex2 = (ExpertRating) rs3.getObject("result");
                            // Word boundaries come only from ex; ex2 is read by the same phone
                            // indices, so its phones are expected to align one-to-one with ex.
                            int numWords = 1;
                            for (int phoneCount = 0; phoneCount < ex.phones.length; phoneCount++) {
                                if (ex.phones[phoneCount].equals(" ")) {
                                    numWords++;
                                }
                            }
                            if (phonestat == null)
                                phonestat = new int[2][totalUsers][ex.attribs[0].getAttributes().length];
                            if (confusionTensor == null)
                                confusionTensor = new int[ex.attribs[0].getAttributes().length][2][2];
                            numAttrib = ex.attribs[0].getAttributes().length;
                            // Both word tables use the first rating's word count and attribute
                            // width, so both labelers are compared on identical word slots.
                            int[][] localWordAttribs = new int[numWords][numAttrib];
                            int[][] localWordAttribs2 = new int[numWords][numAttrib];

                            int wordCount = 0;
                            for (int phoneCount = 0; phoneCount < ex.phones.length; phoneCount++) {
                                if (!ex.phones[phoneCount].equals(" ")) {
                                    for (int j = 0; j < ex.attribs[phoneCount].getAttributes().length; j++) {

                                        // The try is inside the attribute loop, so an exception
                                        // (for example ex2 having fewer phones or attributes than
                                        // ex) skips only that one attribute entry; the remaining
                                        // entries and phones are still counted.
                                        try {
                                            localWordAttribs[wordCount][j] += ex.attribs[phoneCount]
                                                    .getAttributes()[j] > 0 ? 1 : 0;
                                            localWordAttribs2[wordCount][j] += ex2.attribs[phoneCount]
                                                    .getAttributes()[j] > 0 ? 1 : 0;
                                        } catch (Exception e) {
                                        }
                                    }
                                } else {
                                    wordCount++;
                                }
                            }
                            // Adds this pair's words once, independent of the attribute loop
                            // below.
                            wordnum += numWords;
                            for (wordCount = 0; wordCount < numWords; wordCount++) {
                                for (int j = 0; j < numAttrib; j++) {
                                    phonestat[0][i][j] += localWordAttribs[wordCount][j] > 0 ? 1 : 0;

                                    // First index is the first labeler and second index labeler2,
                                    // with 0 meaning marked: a word marked by both goes to
                                    // [j][0][0], marked only by labeler2 to [j][1][0], marked only
                                    // by labeler to [j][0][1], by neither to [j][1][1].
                                    confusionTensor[j][0][0] += localWordAttribs[wordCount][j] > 0
                                            && localWordAttribs2[wordCount][j] > 0 ? 1 : 0;
                                    confusionTensor[j][1][0] += localWordAttribs[wordCount][j] == 0
                                            && localWordAttribs2[wordCount][j] > 0 ? 1 : 0;
                                    confusionTensor[j][0][1] += localWordAttribs[wordCount][j] > 0
                                            && localWordAttribs2[wordCount][j] == 0 ? 1 : 0;
                                    confusionTensor[j][1][1] += localWordAttribs[wordCount][j] == 0
                                            && localWordAttribs2[wordCount][j] == 0 ? 1 : 0;
                                    // The denominator counts words of every matched pair, so a
                                    // speaker with no matches keeps a zero row.
                                    phonestat[1][i][j]++;
                                }

                            }

                        }

                }
                // Prints the first labeler's marked-word rate per attribute for this speaker.
                String out = ";";
                for (int j = 0; j < numAttrib; j++) {
                    out += ((double) phonestat[0][i][j] / (double) phonestat[1][i][j]) + ";";
                }
                log(db.getUser(id).name + out);
            }
            i++;
        }
        // Prints per attribute a 2×2 table whose rows are the first labeler's mark (marked,
        // unmarked) and columns labeler2's; the word total repeats under each table and equals the
        // sum of any one table's four cells.
        for (int j = 0; j < numAttrib; j++) {
            log("Attribute " + j);
            log(confusionTensor[j][0][0] + "\t" + confusionTensor[j][0][1]);
            log(confusionTensor[j][1][0] + "\t" + confusionTensor[j][1][1]);
            log("Words: " + wordnum);
            log("");
        }
    }
    /**
     * Same two-labeler word comparison as createFeatureReference, plus one derived attribute
     * column stored after the real ones. A word is marked in the derived column when any of its
     * phones has attribute 1 or attribute 8 positive, and it is tabulated and printed like any
     * other attribute. Loops therefore run up to and including numAttrib.
     */
    public static void createConfusion(String labeler, String labeler2) throws Exception
    {
        String query = "select user.name, result.type from user inner join result on (result.superid=user.id) where user.name = '"
                + labeler + "' and type ='Expert';  ";
        DatabaseNew db = new DatabaseNew("peaks", "peaks");
        ResultSet rs = db.executeQuery(query);
        rs.last();
        log(rs.getRow());
        query = "select distinct result.userid from user inner join result on (result.superid=user.id) where user.name = '"
                + labeler + "' and type ='Expert';  ";
        rs = db.executeQuery(query);
        rs.last();
        int totalUsers = rs.getRow();
        log("Num users:" + rs.getRow());
        rs.beforeFirst();
        // Same accumulators as createFeatureReference; phonestat and confusionTensor get one extra
        // slot for the derived column.
        int wordnum = 0;
        int[][][] confusionTensor = null;
        int[][][] phonestat = null;
        int i = 0;
        int numAttrib = 0;
        while (rs.next()) {
            int id = rs.getInt("userid");
            query = "select result.userid, result.result, result.turnid, result.repcounter from user inner join result on (result.superid=user.id) where user.name = '"
                    + labeler + "' and type ='Expert' and result.userid = " + id + ";";
            ResultSet rs2 = db.executeQuery(query);
            rs2.last();
            // Speakers with 15 or fewer ratings by the first labeler are not compared.
            if (rs2.getRow() > 15) {
                rs2.beforeFirst();
                query = "select result.userid, result.result, result.turnid, result.repcounter from user inner join result on (result.superid=user.id) where user.name = '"
                        + labeler2 + "' and type ='Expert' and result.userid = " + id + ";";
                // labeler2's ratings of this speaker, rescanned for each of the first labeler's
                // ratings.
                ResultSet rs3 = db.executeQuery(query);
                while (rs2.next()) {
                    rs3.beforeFirst();
                    // A pair is formed for every rs3 row whose turnid and repcounter equal the
                    // current rs2 row's.
                    while (rs3.next())
                        if (rs2.getInt("turnid") == rs3.getInt("turnid")
                                && rs2.getInt("repcounter") == rs3.getInt("repcounter")) {
                            ExpertRating ex = (ExpertRating) rs2.getObject("result");
                            ExpertRating ex2 = (ExpertRating) rs3.getObject("result");
                            int numWords = 1;
                            for (int phoneCount = 0; phoneCount < ex.phones.length; phoneCount++) {
                                if (ex.phones[phoneCount].equals(" ")) {
                                    numWords++;
                                }
                            }
                            if (phonestat == null)
                                phonestat = new int[2][totalUsers][ex.attribs[0].getAttributes().length + 1];
                            if (confusionTensor == null)
                                confusionTensor = new int[ex.attribs[0].getAttributes().length + 1][2][2];
                            // numAttrib excludes the derived column; loops that should include it
                            // use <= numAttrib.
                            numAttrib = ex.attribs[0].getAttributes().length;
                            int[][] localWordAttribs = new int[numWords][numAttrib + 1];
                            int[][] localWordAttribs2 = new int[numWords][numAttrib + 1];

                            int wordCount = 0;
                            for (int phoneCount = 0; phoneCount < ex.phones.length; phoneCount++) {
                                if (!ex.phones[phoneCount].equals(" ")) {
                                    for (int j = 0; j < ex.attribs[phoneCount].getAttributes().length; j++) {

                                        // An exception here skips only this attribute entry for
                                        // this phone, e.g. when ex2 has fewer phones or attributes
                                        // than ex.
                                        try {
                                            localWordAttribs[wordCount][j] += ex.attribs[phoneCount]
                                                    .getAttributes()[j] > 0 ? 1 : 0;
                                            localWordAttribs2[wordCount][j] += ex2.attribs[phoneCount]
                                                    .getAttributes()[j] > 0 ? 1 : 0;
                                        } catch (Exception e) {
                                        }
                                    }
                                    // Kept in its own try, so a failure in the derived column
                                    // leaves the regular attribute counts of this phone intact.
                                    // The fixed index 9 coincides with the extra slot numAttrib
                                    // when ratings carry nine attributes.
                                    try {
                                        // extra column 9: attribute 1 or attribute 8 marked
                                        localWordAttribs[wordCount][9] += ex.attribs[phoneCount]
                                                .getAttributes()[1] > 0
                                                || ex.attribs[phoneCount].getAttributes()[8] > 0 ? 1 : 0;
                                        localWordAttribs2[wordCount][9] += ex2.attribs[phoneCount]
                                                .getAttributes()[1] > 0
                                                || ex2.attribs[phoneCount].getAttributes()[8] > 0 ? 1 : 0;
                                    } catch (Exception e) {
                                    }

                                } else {
                                    wordCount++;
                                }
                            }
                            // Each matched pair adds its word count once.
                            wordnum += numWords;
                            for (wordCount = 0; wordCount < numWords; wordCount++) {
                                // <= includes the derived column at index numAttrib.
                                for (int j = 0; j <= numAttrib; j++) {
                                    phonestat[0][i][j] += localWordAttribs[wordCount][j] > 0 ? 1 : 0;

                                    // Same cell layout as createFeatureReference: first index is
                                    // labeler, second labeler2, 0 meaning marked.
                                    confusionTensor[j][0][0] += localWordAttribs[wordCount][j] > 0
                                            && localWordAttribs2[wordCount][j] > 0 ? 1 : 0;
                                    confusionTensor[j][1][0] += localWordAttribs[wordCount][j] == 0
                                            && localWordAttribs2[wordCount][j] > 0 ? 1 : 0;
                                    confusionTensor[j][0][1] += localWordAttribs[wordCount][j] > 0
                                            && localWordAttribs2[wordCount][j] == 0 ? 1 : 0;
                                    confusionTensor[j][1][1] += localWordAttribs[wordCount][j] == 0
                                            && localWordAttribs2[wordCount][j] == 0 ? 1 : 0;
                                    phonestat[1][i][j]++;
                                }

                            }

                        }
                }
                String out = ";";
                // If no rating pair has been matched yet, phonestat is still null and only the
                // name with a lone semicolon is printed.
                for (int j = 0; phonestat != null && j <= numAttrib; j++) {
                    out += ((double) phonestat[0][i][j] / (double) phonestat[1][i][j]) + ";";
                }
                log(db.getUser(id).name + out);
            }
            i++;
        }
        // Prints numAttrib+1 tables; the last one belongs to the derived attribute-1-or-8 column.
        for (int j = 0; j <= numAttrib; j++) {
            log("Attribute " + j);
            log(confusionTensor[j][0][0] + "\t" + confusionTensor[j][0][1]);
            log(confusionTensor[j][1][0] + "\t" + confusionTensor[j][1][1]);
            log("Words: " + wordnum);
            log("");
        }
    }

    /**
     * For one speaker group (user.tongue) and one rating superuser, counts how often each of nine
     * attributes is marked, per phone and per word, separately for words the rating flags (X) and
     * does not flag (O). For each transcription row it scans all expert rows for the same userid,
     * turnid and repcounter, moves the audio cursor to the matching row and walks the
     * transcription word by word. Only words found in the root user's property map are examined;
     * others count as N.
     */
    public static void generateStats(String group, String superuser) throws Exception
    {
        DatabaseNew db = new DatabaseNew("dbserver.example", "peaks");
        // The superuser's id selects which expert ratings count, via superid in the expert query.
        int id = db.getUserID(superuser);
        ResultSet versch = db
                .executeQuery("select * from result as r inner join user on (user.id=r.userid) where r.type = 'Verschriftung' and user.tongue ='"
                        + group + "' order by r.userid;");
        // afterLast followed by previous leaves the cursor on the last row so getRow reports the
        // row count; versch is rewound later before the main loop.
        versch.afterLast();
        versch.previous();
        ResultSet audio = db
                .executeQuery("select * from audiodatabase as r inner join user on (user.id=r.userid) where user.tongue = '"
                        + group + "' order by r.userid;");
        System.out.println("Verschriftung: " + versch.getRow());
        // Ratings restricted to the group and to ratings made by the superuser.
        ResultSet expert = db
                .executeQuery("select * from result inner join user on (user.id=userid) where result.type = 'Expert' and user.tongue ='"
                        + group + "' and superid = " + id + ";");
        expert.afterLast();
        expert.previous();
        System.out.println("Expertenbewertungen: " + expert.getRow());
        // Only the first row of each query is read: one Lexikon object and the root user's
        // property map.
        ResultSet lexi = db.executeQuery("select * from result where type ='Lexikon'");
        ResultSet prop = db.executeQuery("select * from userproperties where name ='root'");
        lexi.first();
        Lexikon lex = (Lexikon) lexi.getObject("result");
        prop.first();
        // The map translates a lower-cased transcription word to its target word; a word absent
        // from the map is counted as N and its phones are not examined.
        HashMap<String, String> map = (HashMap<String, String>) prop.getObject("property");
        versch.beforeFirst();
        int countO = 0;
        int countX = 0;
        int countN = 0;
        // Nine attributes, matching the nine translated labels built after the loop.
        int attriblen = 9;
        int[] count = new int[attriblen];
        int[] countW = new int[attriblen];
        for (int m = 0; m < attriblen; m++) {
            count[m] = 0;
            countW[m] = 0;
        }
        int notmarked = 0;
        int marked = 0;
        while (versch.next()) {
            int userid = versch.getInt("userid");
            int turnid = versch.getInt("turnid");
            int rep = versch.getInt("repcounter");
            // Expert rows are rescanned from the start for every transcription, and the audio
            // cursor is reset to its first row.
            expert.beforeFirst();
            audio.first();
            while (expert.next()) {
                int t2 = expert.getInt("turnid");
                int u2 = expert.getInt("userid");
                int r2 = expert.getInt("repcounter");
                // A rating belongs to this transcription when userid, turnid and repcounter all
                // match.
                if (u2 == userid && t2 == turnid && rep == r2) {
                    // Advances audio until its triple matches the rating; if no audio row matches,
                    // the cursor runs past the end and the next getInt throws, ending the method
                    // with that exception.
                    while ((audio.getInt("turnid") != t2) || (audio.getInt("userid") != u2)
                            || (audio.getInt("repcounter") != r2)) {
                        audio.next();
                    }
                    String filename = audio.getString("filename");
                    String[] split = filename.split("/");
                    filename = split[split.length - 1];
                    ExpertRating ex = (ExpertRating) expert.getObject("result");
                    // The stored transcription is a serialized TranscriptionResult read directly
                    // from the result column.
                    TranscriptionResult trans = (TranscriptionResult) versch.getObject("result");
                    // Splitting on whitespace runs means a leading blank yields an empty first
                    // token, which is skipped below.
                    String[] words = trans.transcription.split("\\s+");
                    int missed = 0;
                    int totphones = 0;
                    for (int i = 0; i < words.length; i++) {
                        // Skipped tokens increase missed so that i - missed indexes the rating's
                        // words; e.g. tokens [a, ";", b] put b at i = 2, missed = 1, rating word
                        // 1.
                        if (words[i].equals(";") || words[i].equals(" ") || words[i].equals("")) {
                            missed++;
                            continue;
                        }

                        // wordlength gives how many phone entries the rating has for this word.
                        int numphones = ex.wordlength(i - missed);
                        String targetword = map.get(words[i].toLowerCase());
                        if (targetword != null) {
                            // ex.words flags the word; true goes to the X branch, false to the O
                            // branch.
                            if (ex.words[i - missed]) {
                                countX++;
                                boolean found = false;
                                boolean[] attribs = new boolean[attriblen];
                                for (int m = 0; m < attriblen; m++)
                                    attribs[m] = false;
                                int successful = 0;
                                // getStartPos gives the index of the word's first phone in
                                // ex.attribs, and the loop visits its numphones entries; if the
                                // array runs out, the exception stops the scan and numphones is
                                // cut to the number of phones read.
                                try {
                                    totphones = ex.getStartPos(i - missed);
                                    for (int j = totphones; j < totphones + numphones; j++) {
                                        for (int m = 0; m < ex.attribs[j].getAttributes().length; m++) {
                                            if (ex.attribs[j].getAttributes()[m] > 0) {
                                                // count[m] counts marked phones, while attribs[m]
                                                // records whether the word has any phone marked with
                                                // m.
                                                count[m]++;
                                                found = true;
                                                attribs[m] = true;
                                            }
                                        }
                                        successful++;
                                    }
                                } catch (Exception e) {
                                    numphones = successful;
                                }
                                if (found) {
                                    // marked counts X words with at least one marked phone and is
                                    // printed under "Nicht makiert und X".
                                    marked++;
                                }

                                for (int m = 0; m < attriblen; m++) {
                                    if (attribs[m])
                                        countW[m]++;
                                }

                            } else {
                                // The O branch counts the same way; here notmarked counts O words
                                // with at least one marked phone and is printed under "Markiert
                                // und O".
                                countO++;
                                boolean[] attribs = new boolean[attriblen];
                                boolean found = false;
                                for (int m = 0; m < attriblen; m++)
                                    attribs[m] = false;
                                int successful = 0;
                                try {
                                    totphones = ex.getStartPos(i - missed);
                                    for (int j = totphones; j < totphones + numphones; j++) {
                                        for (int m = 0; m < ex.attribs[j].getAttributes().length; m++) {
                                            if (ex.attribs[j].getAttributes()[m] > 0) {
                                                count[m]++;
                                                found = true;
                                                attribs[m] = true;
                                            }
                                        }
                                        successful++;
                                    }
                                } catch (Exception e) {
                                    numphones = successful;
                                }
                                for (int m = 0; m < attriblen; m++) {
                                    if (attribs[m])
                                        countW[m]++;
                                }
                                if (found) {
                                    notmarked++;
                                }
                            }
                        } else {
                            // N counts transcription words with no entry in the property map.
                            countN++;
                        }
                        totphones += numphones + 1;
                    }
                }
            }
        }
        // Labels come from the Peaks translation table by key, in the order of attribute indices 0
        // to 8.
        String[] labels = new String[attriblen];
        labels[0] = new String(
                (String) Peaks.getTranslation().getTranslation("PhoneticScoringLokalizationShift"));
        labels[1] = new String((String) Peaks.getTranslation().getTranslation("PhoneticScoringNasality"));
        labels[2] = new String((String) Peaks.getTranslation().getTranslation("PhoneticScoringTension"));
        labels[3] = new String((String) Peaks.getTranslation().getTranslation("PhoneticScoringElision"));
        labels[4] = new String(
                (String) Peaks.getTranslation().getTranslation("PhoneticScoringLaryngealReplacement"));
        labels[5] = new String((String) Peaks.getTranslation().getTranslation("PhoneticScoringHypoNasality"));
        labels[6] = new String(
                (String) Peaks.getTranslation().getTranslation("PhoneticScoringHypoLateralization"));
        labels[7] = new String(
                (String) Peaks.getTranslation().getTranslation("PhoneticScoringHypoInterdentalization"));
        labels[8] = new String(
                (String) Peaks.getTranslation().getTranslation("PhoneticScoringNasalizedConsonant"));
        // Prints the O, X and N word totals, then per attribute its marked-phone count and
        // marked-word count, then the two cross counts.
        log("O: " + countO);
        log("X: " + countX);
        log("N: " + countN);
        for (int m = 0; m < attriblen; m++) {
            log(labels[m] + " " + count[m] + "\t\t" + labels[m] + " Worte: " + countW[m]);
        }
        log("Markiert und O: " + notmarked);
        log("Nicht makiert und X: " + marked);
    }
    /**
     * Same counting as generateStats with two differences: transcriptions come from the turn
     * table's text column, joined to audiodatabase and user, and there is no property-map filter,
     * so every word is classified as X or O. countN is incremented for every processed word, so it
     * ends equal to countX plus countO.
     */
    public static void generateStats_new(String group, String superuser) throws Exception
    {
        DatabaseNew db = new DatabaseNew("dbserver.example", "peaks");
        int id = db.getUserID(superuser);
        // Each row is one audio recording of a turn; its userid, turnid and repcounter are matched
        // against the expert rows below.
        ResultSet versch = db
                .executeQuery("select * from turn as r inner join audiodatabase as b on (b.turnid = r.id) inner join user as u on (u.id = b.userid) where u.tongue ='"
                        + group + "' order by u.id;");
        // Positions on the last row so the count can be printed; rewound before the main loop.
        versch.afterLast();
        versch.previous();
        ResultSet audio = db
                .executeQuery("select * from audiodatabase as r inner join user on (user.id=r.userid) where user.tongue ='"
                        + group + "' order by r.userid;");
        System.out.println("Verschriftung: " + versch.getRow());
        ResultSet expert = db
                .executeQuery("select * from result inner join user on (user.id=userid) where result.type = 'Expert' and user.tongue ='"
                        + group + "' and superid = " + id + ";");
        expert.afterLast();
        expert.previous();
        System.out.println("Expertenbewertungen: " + expert.getRow());
        ResultSet lexi = db.executeQuery("select * from result where type ='Lexikon'");
        ResultSet prop = db.executeQuery("select * from userproperties where name ='root'");
        lexi.first();
        Lexikon lex = (Lexikon) lexi.getObject("result");
        prop.first();
        // The property map is loaded here but no word lookup uses it.
        HashMap<String, String> map = (HashMap<String, String>) prop.getObject("property");
        versch.beforeFirst();
        int countO = 0;
        int countX = 0;
        int countN = 0;
        int attriblen = 9;
        int[] count = new int[attriblen];
        int[] countW = new int[attriblen];
        for (int m = 0; m < attriblen; m++) {
            count[m] = 0;
            countW[m] = 0;
        }
        int notmarked = 0;
        int marked = 0;
        while (versch.next()) {
            int userid = versch.getInt("userid");
            int turnid = versch.getInt("turnid");
            int rep = versch.getInt("repcounter");
            // Expert rows are rescanned for every recording, and audio restarts from its first
            // row.
            expert.beforeFirst();
            audio.first();
            while (expert.next()) {
                int t2 = expert.getInt("turnid");
                int u2 = expert.getInt("userid");
                int r2 = expert.getInt("repcounter");
                if (u2 == userid && t2 == turnid && rep == r2) {
                    // Moves forward until the audio row matches the rating's triple; a missing
                    // audio row ends the method with an exception.
                    while ((audio.getInt("turnid") != t2) || (audio.getInt("userid") != u2)
                            || (audio.getInt("repcounter") != r2)) {
                        audio.next();
                    }
                    String filename = audio.getString("filename");
                    String[] split = filename.split("/");
                    filename = split[split.length - 1];
                    ExpertRating ex = (ExpertRating) expert.getObject("result");
                    // The transcription is built from the raw text column instead of a stored
                    // TranscriptionResult.
                    TranscriptionResult trans = new TranscriptionResult(versch.getString("text"));
                    String[] words = trans.transcription.split("\\s+");
                    int missed = 0;
                    int totphones = 0;
                    for (int i = 0; i < words.length; i++) {
                        // Tokens ';' and empty are skipped and counted in missed, keeping i -
                        // missed aligned with the rating's word indices.
                        if (words[i].equals(";") || words[i].equals(" ") || words[i].equals("")) {
                            missed++;
                            continue;
                        }

                        int numphones = ex.wordlength(i - missed);

                        // Every non-skipped word lands in X or O, since no map lookup filters
                        // words here.
                        if (ex.words[i - missed]) {
                            countX++;
                            boolean found = false;
                            boolean[] attribs = new boolean[attriblen];
                            for (int m = 0; m < attriblen; m++)
                                attribs[m] = false;
                            int successful = 0;
                            try {
                                // Reads the word's phones from its start position; a short attribs
                                // array stops the scan and numphones becomes the number of phones
                                // read.
                                totphones = ex.getStartPos(i - missed);
                                for (int j = totphones; j < totphones + numphones; j++) {
                                    for (int m = 0; m < ex.attribs[j].getAttributes().length; m++) {
                                        if (ex.attribs[j].getAttributes()[m] > 0) {
                                            count[m]++;
                                            found = true;
                                            attribs[m] = true;
                                        }
                                    }
                                    successful++;
                                }
                            } catch (Exception e) {
                                numphones = successful;
                            }
                            if (found) {
                                // X words with at least one marked phone, printed under "Nicht
                                // makiert und X".
                                marked++;
                            }

                            for (int m = 0; m < attriblen; m++) {
                                if (attribs[m])
                                    countW[m]++;
                            }

                        } else {
                            countO++;
                            boolean[] attribs = new boolean[attriblen];
                            boolean found = false;
                            for (int m = 0; m < attriblen; m++)
                                attribs[m] = false;
                            int successful = 0;
                            try {
                                totphones = ex.getStartPos(i - missed);
                                for (int j = totphones; j < totphones + numphones; j++) {
                                    for (int m = 0; m < ex.attribs[j].getAttributes().length; m++) {
                                        if (ex.attribs[j].getAttributes()[m] > 0) {
                                            count[m]++;
                                            found = true;
                                            attribs[m] = true;
                                        }
                                    }
                                    successful++;
                                }
                            } catch (Exception e) {
                                numphones = successful;
                            }
                            for (int m = 0; m < attriblen; m++) {
                                if (attribs[m])
                                    countW[m]++;
                            }
                            if (found) {
                                // O words with at least one marked phone, printed under "Markiert
                                // und O".
                                notmarked++;
                            }
                        }
                        // Counts every classified word, not only unmapped ones as in
                        // generateStats.
                        countN++;
                        totphones += numphones + 1;
                    }
                }
            }
        }
        // Labels are looked up in the translation table, index-aligned with count and countW.
        String[] labels = new String[attriblen];
        labels[0] = new String(
                (String) Peaks.getTranslation().getTranslation("PhoneticScoringLokalizationShift"));
        labels[1] = new String((String) Peaks.getTranslation().getTranslation("PhoneticScoringNasality"));
        labels[2] = new String((String) Peaks.getTranslation().getTranslation("PhoneticScoringTension"));
        labels[3] = new String((String) Peaks.getTranslation().getTranslation("PhoneticScoringElision"));
        labels[4] = new String(
                (String) Peaks.getTranslation().getTranslation("PhoneticScoringLaryngealReplacement"));
        labels[5] = new String((String) Peaks.getTranslation().getTranslation("PhoneticScoringHypoNasality"));
        labels[6] = new String(
                (String) Peaks.getTranslation().getTranslation("PhoneticScoringHypoLateralization"));
        labels[7] = new String(
                (String) Peaks.getTranslation().getTranslation("PhoneticScoringHypoInterdentalization"));
        labels[8] = new String(
                (String) Peaks.getTranslation().getTranslation("PhoneticScoringNasalizedConsonant"));
        log("O: " + countO);
        log("X: " + countX);
        log("N: " + countN);
        for (int m = 0; m < attriblen; m++) {
            log(labels[m] + " " + count[m] + "\t\t" + labels[m] + " Worte: " + countW[m]);
        }
        log("Markiert und O: " + notmarked);
        log("Nicht makiert und X: " + marked);
    }

    /**
     * Exports word-level audio clips labelled per attribute. For each transcription matched to an
     * expert rating and audio row, it loads the recording's WordHypothesisGraph, cuts each
     * transcribed word's audio, and for words found in the property map writes a copy into
     * directory m (0 to 8) with suffix X when any phone of the word is marked for attribute m,
     * else O. Directory 9 gets X when any attribute was marked, and words missing from the map go
     * to directory N under the bare file name.
     */
    public static void generateRefs(String group, String superuser) throws Exception
    {

        // Input root for the whg and audio subdirectories and the output root for exported clips;
        // both are fixed paths.
        String serverdir = "/net/dbserver.example/disks/data/labuser/peaks/";
        String outdir = "/disks/data2/labuser/sprach_neu/";

        DatabaseNew db = new DatabaseNew("dbserver.example", "peaks");
        int id = db.getUserID(superuser);

        ResultSet versch = db
                .executeQuery("select * from result as r inner join user on (user.id=r.userid) where r.type = 'Verschriftung' and user.tongue ='"
                        + group + "' order by userid;");
        // Leaves the cursor on the last row so the transcription count can be printed, then it is
        // rewound before the loop.
        versch.afterLast();
        versch.previous();
        System.out.println("Verschriftung: " + versch.getRow());
        ResultSet audio = db
                .executeQuery("select * from audiodatabase as r inner join user on (user.id=r.userid) where user.tongue ='"
                        + group + "' order by r.userid;");
        ResultSet expert = db
                .executeQuery("select * from result inner join user on (user.id=userid) where result.type = 'Expert' and user.tongue ='"
                        + group + "' and superid = " + id + ";");
        expert.afterLast();
        expert.previous();
        System.out.println("Expertenbewertungen: " + expert.getRow());
        ResultSet lexi = db.executeQuery("select * from result where type ='Lexikon'");
        ResultSet prop = db.executeQuery("select * from userproperties where name ='root'");
        lexi.first();
        Lexikon lex = (Lexikon) lexi.getObject("result");
        prop.first();
        HashMap<String, String> map = (HashMap<String, String>) prop.getObject("property");
        versch.beforeFirst();


        // Directories 0 to attriblen-1 hold per-attribute clips; directory attriblen collects the
        // any-attribute verdict.
        int attriblen = 9;
        int[] count = new int[attriblen];
        int[] countW = new int[attriblen];
        for (int m = 0; m < attriblen; m++) {
            count[m] = 0;
            countW[m] = 0;
        }

        while (versch.next()) {
            int userid = versch.getInt("userid");
            int turnid = versch.getInt("turnid");
            int rep = versch.getInt("repcounter");
            expert.beforeFirst();
            // Audio restarts from the first row for each transcription so the forward search below
            // can find any match.
            audio.first();
            // Any exception while handling this transcription, such as a missing graph or audio
            // file or no matching audio row, abandons its remaining ratings, logs the
            // transcription and moves on; clips already written stay on disk.
            try {
                while (expert.next()) {
                    int t2 = expert.getInt("turnid");
                    int u2 = expert.getInt("userid");
                    int r2 = expert.getInt("repcounter");
                    if (u2 == userid && t2 == turnid && rep == r2) {
                        // Advances audio to the row with the same triple; running past the end
                        // throws and is caught below.
                        while ((audio.getInt("turnid") != t2) || (audio.getInt("userid") != u2)
                                || (audio.getInt("repcounter") != r2)) {
                            audio.next();
                        }
                        String filename = audio.getString("filename");
                        String[] split = filename.split("/");
                        // Only the last path component of the stored file name is used, both to
                        // locate the graph and audio under serverdir and to name output files.
                        filename = split[split.length - 1];
                        // The graph is read from the whg directory under the same file name as the
                        // audio.
                        WordHypothesisGraph whg = new WordHypothesisGraph(serverdir + "whg/" + filename);
                        ExpertRating ex = (ExpertRating) expert.getObject("result");
                        TranscriptionResult trans = (TranscriptionResult) versch.getObject("result");

                        String[] words = trans.transcription.split("\\s+");
                        int missed = 0;
                        int totphones = 0;
                        for (int i = 0; i < words.length; i++) {
                            // Skipped tokens shift later words by missed so i - missed matches the
                            // graph's and rating's word index.
                            if (words[i].equals(";") || words[i].equals(" ") || words[i].equals("")) {
                                missed++;
                                continue;
                            }

                            // Creates the N directory and the numbered directories 0 to attriblen
                            // on demand; mkdirs also creates missing parents.
                            File dir = new File(outdir + "N/");
                            if (!dir.exists())
                                dir.mkdirs();
                            for (int loc = 0; loc < attriblen + 1; loc++) {
                                String location = loc + "";
                                dir = new File(outdir + location);
                                if (!dir.exists())
                                    dir.mkdirs();
                            }
                            // The word's audio is cut before the map lookup, so unmapped words are
                            // exported too.
                            byte[] wordaudio = whg.getSingleWordfromFile(serverdir + "audio/" + filename, i
                                    - missed);
                            int numphones = ex.wordlength(i - missed);

                            // The target word from the map is embedded in output names of mapped
                            // words.
                            String targetword = map.get(words[i].toLowerCase());
                            if (targetword != null) {
                                boolean found = false;
                                boolean[] attribs = new boolean[attriblen];
                                for (int m = 0; m < attriblen; m++)
                                    attribs[m] = false;
                                int successful = 0;
                                try {
                                    // Same phone scan as generateStats; a short attribs array ends
                                    // it early without aborting the word.
                                    totphones = ex.getStartPos(i - missed);
                                    for (int j = totphones; j < totphones + numphones; j++) {
                                        for (int m = 0; m < ex.attribs[j].getAttributes().length; m++) {
                                            if (ex.attribs[j].getAttributes()[m] > 0) {
                                                count[m]++;
                                                found = true;
                                                attribs[m] = true;
                                            }
                                        }
                                        successful++;
                                    }
                                } catch (Exception e) {
                                    numphones = successful;
                                }
                                for (int m = 0; m < attriblen; m++) {
                                    if (attribs[m])
                                        countW[m]++;
                                }
                                // Directory attriblen gets one clip per word, suffixed X if any of
                                // the nine attributes was marked and O otherwise.
                                if (found) {
                                    writeBytes(outdir + attriblen + "/" + filename + "." + targetword + ".X",
                                            wordaudio);
                                } else {
                                    writeBytes(outdir + attriblen + "/" + filename + "." + targetword + ".O",
                                            wordaudio);
                                }
                                // Every mapped word is written to all nine attribute directories,
                                // so each directory holds a complete X/O labelling of the same
                                // clips.
                                for (int m = 0; m < attriblen; m++) {
                                    if (attribs[m])
                                        writeBytes(outdir + m + "/" + filename + "." + targetword + ".X",
                                                wordaudio);
                                    else
                                        writeBytes(outdir + m + "/" + filename + "." + targetword + ".O",
                                                wordaudio);
                                }

                            } else {
                                // Unmapped words go to N named only by the recording's file name.
                                writeBytes(outdir + "N/" + filename, wordaudio);
                            }
                            totphones += numphones + 1;
                        }
                    }
                }
            } catch (Exception NoFILE) {
                // The failing transcription object is printed via its toString.
                TranscriptionResult trans = (TranscriptionResult) versch.getObject("result");
                log("Skipping File with : " + trans);
            }
        }
        log("done.");
    }

    /**
     * Exports phone-level audio clips labelled per attribute. For each transcribed word found in
     * the property map whose phone count in the WordHypothesisGraph equals the rating's
     * wordlength, every phone with audio is written into directory m with suffix X or O for each
     * attribute m, and into directory attriblen with X when any attribute marked it. File names
     * carry the recording name, target word, phone name and the phone's index in the rating.
     */
    public static void generateRefs_phone(String group, String superuser) throws Exception
    {

        String serverdir = "/net/dbserver.example/disks/data/labuser/peaks/";
        // Output root for phone clips; subdirectories N and 0 to attriblen are created below.
        String outdir = "/disks/data2/labuser/phone_eval2/";

        DatabaseNew db = new DatabaseNew("dbserver.example", "peaks");
        int id = db.getUserID(superuser);

        ResultSet versch = db
                .executeQuery("select * from result as r inner join user on (user.id=r.userid) where r.type = 'Verschriftung' and user.tongue ='"
                        + group + "' order by userid;");
        // Positions on the last row to print the transcription count; versch is rewound before the
        // main loop.
        versch.afterLast();
        versch.previous();
        System.out.println("Verschriftung: " + versch.getRow());
        ResultSet audio = db
                .executeQuery("select * from audiodatabase as r inner join user on (user.id=r.userid) where user.tongue ='"
                        + group + "' order by r.userid;");
        ResultSet expert = db
                .executeQuery("select * from result inner join user on (user.id=userid) where result.type = 'Expert' and user.tongue ='"
                        + group + "' and superid = " + id + ";");
        expert.afterLast();
        expert.previous();
        System.out.println("Expertenbewertungen: " + expert.getRow());
        ResultSet lexi = db.executeQuery("select * from result where type ='Lexikon'");
        ResultSet prop = db.executeQuery("select * from userproperties where name ='root'");
        lexi.first();
        Lexikon lex = (Lexikon) lexi.getObject("result");
        prop.first();
        HashMap<String, String> map = (HashMap<String, String>) prop.getObject("property");
        versch.beforeFirst();
        int countO = 0;
        int countX = 0;
        int countN = 0;
        int attriblen = 9;
        int[] count = new int[attriblen];
        int[] countW = new int[attriblen];
        for (int m = 0; m < attriblen; m++) {
            count[m] = 0;
            countW[m] = 0;
        }
        int marked = 0;
        int notmarked = 0;
        while (versch.next()) {
            int userid = versch.getInt("userid");
            int turnid = versch.getInt("turnid");
            int rep = versch.getInt("repcounter");
            expert.beforeFirst();
            // Audio restarts from its first row for each transcription.
            audio.first();
            // An exception anywhere in this transcription's processing, such as a missing file,
            // prints its stack trace and skips the rest of that transcription.
            try {
                while (expert.next()) {
                    int t2 = expert.getInt("turnid");
                    int u2 = expert.getInt("userid");
                    int r2 = expert.getInt("repcounter");
                    if (u2 == userid && t2 == turnid && rep == r2) {
                        // Advances audio to the row with the same triple; a missing row throws and
                        // is caught below.
                        while ((audio.getInt("turnid") != t2) || (audio.getInt("userid") != u2)
                                || (audio.getInt("repcounter") != r2)) {
                            audio.next();
                        }
                        String filename = audio.getString("filename");
                        String[] split = filename.split("/");
                        filename = split[split.length - 1];
                        // The graph supplies word and phone segmentation and phone names for this
                        // recording.
                        WordHypothesisGraph whg = new WordHypothesisGraph(serverdir + "whg/" + filename);
                        ExpertRating ex = (ExpertRating) expert.getObject("result");
                        TranscriptionResult trans = (TranscriptionResult) versch.getObject("result");

                        String[] words = trans.transcription.split("\\s+");
                        int missed = 0;
                        int totphones = 0;
                        for (int i = 0; i < words.length; i++) {
                            if (words[i].equals(";") || words[i].equals(" ") || words[i].equals("")) {
                                missed++;
                                continue;
                            }

                            // Creates the output directories on demand; N is created although this
                            // method writes no files there.
                            File dir = new File(outdir + "N/");
                            if (!dir.exists())
                                dir.mkdirs();
                            for (int loc = 0; loc < attriblen + 1; loc++) {
                                String location = loc + "";
                                dir = new File(outdir + location);
                                if (!dir.exists())
                                    dir.mkdirs();
                            }
                            String targetword = map.get(words[i].toLowerCase());
                            // Requiring equal phone counts lets phone k of the graph map to rating
                            // entry startPos + k; words whose counts differ, or that are not in
                            // the map, are skipped.
                            if (whg.getWordPhoneNumber(i - missed) == ex.wordlength(i - missed)
                                    && targetword != null) {
                                for (int phone = 0; phone < whg.getWordPhoneNumber(i - missed); phone++) {
                                    // Cuts one phone's audio; a null result skips that phone
                                    // without writing.
                                    byte[] phoneAudio = whg.getSinglePhonefromFile(serverdir + "audio/"
                                            + filename, i - missed, phone);
                                    if (phoneAudio != null) {
                                        // correct stays true only while no attribute marks this
                                        // phone, and decides the aggregate X/O in directory
                                        // attriblen.
                                        boolean correct = true;
                                        // Absolute index of the word's first phone in ex.attribs,
                                        // used both for lookup and in the output name.
                                        int startPhoneInEx = ex.getStartPos(i - missed);

                                        for (int m = 0; m < ex.attribs[phone
                                                + startPhoneInEx].getAttributes().length; m++) {
                                            boolean markedPhone = (ex.attribs[phone + startPhoneInEx]
                                                    .getAttributes()[m] > 0);
                                            // a phone repeated in the word also counts its neighbour's mark
                                            if (phone == 0) {
                                                // The first phone is compared with the next phone;
                                                // later phones with the previous one. When the names
                                                // match, the mark is the OR of both rating entries,
                                                // so in phones [s, s, a] with only the first s
                                                // marked, both s clips are written as X.
                                                if (whg.getWordPhoneName(i - missed, phone).equals(
                                                        whg.getWordPhoneName(i - missed, phone+1))) {
                                                    markedPhone = (ex.attribs[phone + startPhoneInEx]
                                                            .getAttributes()[m] > 0)
                                                            || (ex.attribs[phone + startPhoneInEx+1]
                                                                    .getAttributes()[m] > 0);
                                                }
                                                
                                            } else {

                                                if (whg.getWordPhoneName(i - missed, phone - 1).equals(
                                                        whg.getWordPhoneName(i - missed, phone))) {
                                                    markedPhone = (ex.attribs[phone + startPhoneInEx - 1]
                                                            .getAttributes()[m] > 0)
                                                            || (ex.attribs[phone + startPhoneInEx]
                                                                    .getAttributes()[m] > 0);
                                                }
                                            }

                                            // Each attribute writes its own clip to directory m,
                                            // so one phone produces attriblen files plus the
                                            // aggregate one.
                                            if (markedPhone) {
                                                if (correct)
                                                    correct = false;
                                                writeBytes(outdir + m + "/" + filename + "."
                                                        + targetword + "."
                                                        + whg.getWordPhoneName(i - missed, phone) + "."
                                                        + (phone + startPhoneInEx) + ".X", phoneAudio);
                                            } else
                                                writeBytes(outdir + m + "/" + filename + "." + targetword
                                                        + "." + whg.getWordPhoneName(i - missed, phone)
                                                        + "." + (phone + startPhoneInEx) + ".O",
                                                        phoneAudio);
                                        }
                                        // Aggregate verdict: O only if no attribute marked this
                                        // phone.
                                        if (correct)
                                            writeBytes(outdir + attriblen + "/" + filename + "."
                                                    + targetword + "."
                                                    + whg.getWordPhoneName(i - missed, phone) + "."
                                                    + (phone + startPhoneInEx) + ".O", phoneAudio);
                                        else
                                            writeBytes(outdir + attriblen + "/" + filename + "."
                                                    + targetword + "."
                                                    + whg.getWordPhoneName(i - missed, phone) + "."
                                                    + (phone + startPhoneInEx) + ".X", phoneAudio);
                                    }
                                }
                            } else {
                                // Logs words skipped because of a phone-count mismatch or a
                                // missing map entry.
                                log("Skipping " + words[i] + " in " + serverdir + "audio/"
                                        + filename);
                            }
                        }
                    }
                }
            } catch (Exception NoFILE) {
                // The transcription is printed so the skipped recording can be identified.
                TranscriptionResult trans = (TranscriptionResult) versch.getObject("result");
                NoFILE.printStackTrace();
                log("Skipping File with : " + trans);
            }
        }
        log("done.");
    }

    /**
     * Prints any value with its toString via println; a null argument prints "null".
     */
    private static void log(Object e)
    {
        System.out.println(e);
    }
    /**
     * Creates the named file, or truncates an existing one, and writes the whole array; the parent
     * directory must already exist, which the export methods ensure by creating their directories
     * first.
     */
    private static void writeBytes(String filename, byte[] data) throws IOException
    {
        FileOutputStream fos = new FileOutputStream(filename);
        fos.write(data);
        fos.close();
    }

}

/*
 * Wraps one JDBC connection to a MySQL database and runs reads and writes on it; the scoring
 * methods work on the verstaendlichkeit table, keyed by uid, patid and utterance. Each method
 * prepares a statement, reports an SQLException in an ErrorView window instead of throwing it, and
 * closes the statement in finally. The query methods need the four-argument constructor, because
 * the no-argument constructor leaves the connection null.
 */
package LabelTool;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/** Stellt Methoden fuer den Zugriff auf die Datenbank bereit.
 */
public class DatabaseGateway 
{
  private Connection m_con;

  public DatabaseGateway() 
  {
  }

  public DatabaseGateway(String host, String database, String user, String password)
    throws SQLException, ClassNotFoundException 
  {
      // Loads the MySQL driver class by name so that DriverManager can find it for the jdbc:mysql
      // URL.
      Class.forName("org.gjt.mm.mysql.Driver");

      String url = "jdbc:mysql://" + host + "/" + database;
      m_con = DriverManager.getConnection(url, user, password);
  }

  /** condition may hold ? placeholders, filled in order with values */
  public ArrayList getRecord(String table,String column,String condition,String... values)
  {
    ArrayList records=new ArrayList();
    // The table and condition are inserted as plain text, and only the ? placeholders in condition
    // are bound, each entry of values as a string in order; for example, condition "patid = ? and
    // uid = ?" with values "p1" and "7" binds both.
    String query="SELECT * FROM "+table+" WHERE "+condition;

    PreparedStatement s = null;
    try
    {
      s = m_con.prepareStatement(query);
      for (int i = 0; i < values.length; i++)
        s.setString(i + 1, values[i]);
      ResultSet rs = s.executeQuery();
      String rec;
      while (rs.next())
      {
        // Each row adds its column value as a String; if a failure happens partway through, the
        // rows read so far remain in the returned list.
        rec=new String(rs.getString(column));
        records.add(rec);
      }
      rs.close();
    } 
    catch (SQLException e)
    {
      ErrorView err;
      err = new ErrorView("DatabaseGateway::getRecord()",
                        "Die Anfrage \"" + query +
                        "\" rief folgende Ausnahme hervor:\n" + e.toString(), true);
      err.setVisible(true);
    }
    finally
    {
      if (s != null)
        try { s.close(); } catch (SQLException ex) { }
    }
    return records;

  }

  /** Note des Nutzers fuer eine Aufnahme, -1 wenn noch keine vergeben ist. */
  public int getScores(String patid,int uid,String utterance)
  {
    int score=-1;
    String query = "SELECT score FROM verstaendlichkeit WHERE uid = ? and patid = ? and utterance = ?";

    PreparedStatement ps = null;
    try
    {
      ps = m_con.prepareStatement(query);
      ps.setInt(1, uid);
      ps.setString(2, patid);
      ps.setString(3, utterance);
      ResultSet rs = ps.executeQuery();
      // Only the first matching row is read; when there is none, -1 is returned, and the same
      // happens after an SQLException.
      if (rs.next())
        score = rs.getInt("score");
      rs.close();
    }
    catch (SQLException e)
    {
      ErrorView err;
      err = new ErrorView("DatabaseGateway::getScores()", "Die Anfrage \""
        + query + "\" rief folgende Ausnahme hervor:\n" + e.toString(), true);
      err.setVisible(true);
    }
    finally
    {
      if (ps != null)
        try { ps.close(); } catch (SQLException ex) { }
    }
    return score;
  }

  public void updateScore(String patid,int uid,String utterance,int score)
  {
    String attribs=new String("score ="+score);
    // uid and score are written into the SQL as numbers, while patid and utterance are bound to
    // the two placeholders.
    String query = "UPDATE verstaendlichkeit SET " + attribs + " WHERE uid =" + uid + " and patid = ? and utterance = ?";
    
    PreparedStatement ps = null;
    try
    {
      ps = m_con.prepareStatement(query);
      ps.setString(1, patid);
      ps.setString(2, utterance);
      ps.executeUpdate();
    } 
    catch (SQLException e)
    {
      ErrorView err;
      err = new ErrorView("DatabaseGateway::updatePatient()", "Die Anfrage \""
        + query + "\" rief folgende Ausnahme hervor:\n" + e.toString(), true);
      err.setVisible(true);
    }
    finally
    {
      if (ps != null)
        try { ps.close(); } catch (SQLException ex) { }
    }
  }

  public void addScore(String patid,int uid,String utterance,int score)
  {
    // Inserts a new row; this method does not check whether a row with the same keys already
    // exists.
    String query = "INSERT INTO verstaendlichkeit (uid, patid, utterance, score) VALUES ( " + 
      uid + ", ?, ?, " + score + ")";
  
	    PreparedStatement ps = null;
	    try
	    {
	      ps = m_con.prepareStatement(query);
	      ps.setString(1, patid);
	      ps.setString(2, utterance);
	      ps.executeUpdate();
	    } 
	    catch (SQLException e)
	    {
	      ErrorView err;
	      err = new ErrorView("DatabaseGateway::addPatient()", "Die Anfrage \""
	          + query + "\" rief folgende Ausnahme hervor:\n" + e.toString(),
	          true);
	      err.setVisible(true);
	    }
	    finally
	    {
	      if (ps != null)
	        try { ps.close(); } catch (SQLException ex) { }
	    }

  }
  
  
}

/*
 * Stores scores and expert ratings in two text files under a base directory. Scores are lines of
 * p, u, t and score separated by tabs. getScores caches one user's lines, every write through
 * appendToFile drops that cache, and updateScore removes a key's lines before appending the new
 * one. Ratings sit in a list that saveExpertRating merges into and writes out whole, and
 * getExpertRating reloads that list from file while expertsModified is set.
 */
package LabelTool;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.ArrayList;

public class DummyDatabase extends DatabaseGateway {
	ArrayList expertRatings;
	/**
	 * While true, getExpertRating rereads translit.txt before searching.
	 */
	boolean expertsModified;
  private String location; //no dbase access, scores are kept in a file
  private String location2;
  
  /**
   * Lines of results.txt whose user field equals arrayUser; null forces the next getScores to
   * reread the file.
   */
  private ArrayList array=null;
  private int arrayUser;

  public DummyDatabase() {
    expertRatings = new ArrayList();
    expertsModified = true;
    location=new String(System.getProperty("user.home")+"/results.txt");
    location2=new String(System.getProperty("user.home")+"/translit.txt");
    System.out.println(location);
  }
  public DummyDatabase(String loc){
    // this() sets up the list and the flag first; only the two paths are then replaced.
    this();
    location=new String(loc+"/results.txt");
    location2=new String(loc+"/translit.txt");
    System.out.println(location);
  }

  public ArrayList getRecord(String table,String column, String condition, String... values){
    return null;
  }

  /**
   * Returns the score of the last line matching p, u and t, or -1. A cache for the same user is
   * scanned; otherwise the file is read and that user's lines are cached on the way. On a read or
   * parse failure the message is printed and the score found so far is returned.
   */
  public int getScores(String p, int u,String t){
    int score=-1;
    if(array!=null&&arrayUser==u){
      for(int i=0;i<array.size();i++){
        if(array.size()>0){
          String line=((String)array.get(i));
          int tmp;
          if((tmp=getScore(line,p,u,t))!=-1)
            score=tmp;
        }
      }
    }
    else{
      array=new ArrayList();
      arrayUser=u;
      try{
        BufferedReader reader = new BufferedReader(new FileReader(new File(location)));
        while(reader.ready()){
          String read=new String(reader.readLine());
          if(forUserID(read,u))
          {
            array.add(read);
            int tmp;
            if((tmp=getScore(read,p,u,t))!=-1)
              score=tmp;
          }
        }
        reader.close();
      }
      catch (Exception filee) {
        System.out.println(location+" removefromFile failed!");
      }
    }
    return score;
  }

  public void updateScore(String p, int u,String t, int score){
    // Dropping the key's old lines first leaves only the new score in the file.
    removefromFile(p,u,t);
    appendToFile(p+"\t"+u+"\t"+t+"\t"+score+"\n");
  }

  public void addScore(String p, int u,String t, int score){
	  appendToFile(p+"\t"+u+"\t"+t+"\t"+score+"\n");
  }

  public void appendToFile(String text ){
    // Any write may change a user's lines, so the cache is cleared and the next getScores rereads
    // the file.
    array=null;
    try{
      FileOutputStream outFile=new FileOutputStream(location,true);
      outFile.write(text.getBytes());
      outFile.close();
    }
    catch (Exception filee) {
      System.out.println(location+" appendToFile failed!");
    }
  }
  
  public void saveExpertRating(ExpertRating e){
	  
	  boolean found=false;
	  expertsModified=true;
	  for(int i=0; i<expertRatings.size(); i++){
		  ExpertRating e2 = (ExpertRating) expertRatings.get(i);
		  // Each entry with the same uid and turnName is replaced; a key not yet present is
		  // appended below.
		  if(e.uid == e2.uid && e.turnName.equals(e2.turnName)) {
			  found=true;
			  expertRatings.set(i, e);
		  }
	  }
	  
	  if (!found) { expertRatings.add(e); }
	  
	  
	  try {
		  // false truncates, so the file is rebuilt from the whole list, one toString line per
		  // rating.
		  FileOutputStream outFile=new FileOutputStream(location2,false);
		  for (int j=0; j<expertRatings.size(); j++){
			  ExpertRating e2 = (ExpertRating) expertRatings.get(j);
			  String outString = e2.toString()+"\n";
			  outFile.write(outString.getBytes());
		  }
		  outFile.close();
	  }
	  catch (Exception filee) {
		  System.out.println("DummyDatabase: "+location2+" saveExpertRating failed!"+filee.toString());
	  }
  }
  
  public ExpertRating getExpertRating(String fileName, int uid){
	  if (expertsModified == true){
		  try{
			  // The list is replaced before reading, so a failed read leaves only the ratings
			  // parsed so far.
			  expertRatings=new ArrayList();
			  BufferedReader reader = new BufferedReader(new FileReader(new File(location2)));

			  while(reader.ready()){
				  String read=new String(reader.readLine());
				  if (!read.equals("")){
		  				ExpertRating e = new ExpertRating(read);
		  				expertRatings.add(e);
				  }
			  }
			  reader.close();
		  }
		  catch (Exception filee) {
			  System.out.println(location2+" getExpertRating failed due to: "+filee.toString());
		  }
	  }
	  
	  ExpertRating e=null;
	  
  	  // The last entry matching both uid and file name is returned; null if none match.
  	  for(int i=0; i<expertRatings.size(); i++){
		  ExpertRating e2 = (ExpertRating) expertRatings.get(i);
		  if(e2.uid == uid && fileName.equals(e2.turnName)) { e = e2; }  
	  }
	  return e;
  }

  public void removefromFile(String p, int u,String t){
    try{
      BufferedReader reader = new BufferedReader(new FileReader(new File(location)));
      ArrayList scores=new ArrayList();
      while(reader.ready()){
        String read=new String(reader.readLine());
        if(getScore(read,p,u,t)==-1)
          scores.add(read);
      }
      reader.close();
      File file=new File(location);
      // The file is rebuilt from the kept lines through appendToFile, whose append mode recreates
      // it.
      file.delete();
      for(int i=0;i<scores.size();i++)
        appendToFile(((String)scores.get(i))+"\n");
      }
      catch (Exception filee) {
        System.out.println(location+" removefromFile failed!"+filee.toString());
      }
  }

  /**
   * For "A1\t3\tx\t7" with p "A1", u 3 and t "x" the result is 7; a mismatch in any of the first
   * three fields gives -1. A line with fewer than three tabs or a non-numeric user field throws.
   */
  private int getScore(String instr, String p, int u,String t){
    int score=-1;
    int index=instr.indexOf("\t",0);
    String patid2=instr.substring(0,index);
    int index2=instr.indexOf("\t",index+1);
    int u2=Integer.parseInt(instr.substring(index+1,index2));
    index=index2;
    index2=instr.indexOf("\t",index+1);
    String t2=instr.substring(index+1,index2);
    index=index2;
    if(patid2.equals(p)&&u==u2&&t.equals(t2))
      score=Integer.parseInt(instr.substring(index+1,instr.length()));
    return score;
  }
    /**
     * Only the second field is compared, so "A1\t3\tx\t7" matches u 3.
     */
    private boolean forUserID(String instr,int u){
      boolean revan=false;
      int index=instr.indexOf("\t",0);
      int index2=instr.indexOf("\t",index+1);
      int u2=Integer.parseInt(instr.substring(index+1,index2));
      if(u==u2)
        revan=true;
      return revan;
    }
    
}

/*
 * Serves one client socket by reading newline-terminated text commands in a loop and acting on
 * each by keyword: sign-in and registration, audio recording and playback, fetching and building
 * games, and logging typed answers. Remote work goes through ClientTransfer.doTransfer, addressed
 * by host at sign-in and by the returned Session afterwards, and replies go back to the client
 * through writeChars. Shared fields carry state between commands: session from sign-in, turnList
 * and aktuelleAufgabe from getGame, audioRecord from a recording start, and position/posCount for
 * the current turn. So a client must sign in, then get a game and start recording before stopping
 * or playing back.
 */
package caller;

import caller.transfer.FileData;
import caller.transfer.Result;
import caller.transfer.Session;
import caller.transfer.TranscriptionResult;
import caller.transfer.Turn;
import caller.transfer.User;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.Socket;
import java.security.MessageDigest;
import java.util.Date;

import javax.swing.JApplet;

public class flashRequest extends JApplet implements java.lang.Runnable{
	Socket sock;

	DataOutputStream outToClient;
	BufferedReader inFromClient;

	String answer;
	String message;

	AudioRecorder audioRecord;

	int count;
	long time;
	String type;


	Session session;
	
	int[] turnList;
	int[] repcountList;
	
	/**
	 * Positions used in turn for the reading task; sendAudio reads index posCount after
	 * incrementing it, so slot 0 is never read and stays at its default 0.
	 */
	static int[] demoList;
	static {
		demoList = new int[5];
		demoList[1] = 2;
		demoList[2] = 7;
		demoList[3] = 8;
		demoList[4] = 4;
	}
	
	int position = 0;
	int posCount = 0;
	
	String aktuelleAufgabe;
	
	String host = "localhost";

	String alignmentResult;
	
	int wordPos;
	int repC = 0;
	
	/**
	 * While true, the constructor points host at the remote server and signIn leaves the session's
	 * host untouched.
	 */
	boolean webserver = true;
	
	/**
	 * Records the connection start time; the socket is used lazily by processRequest.
	 */
	public flashRequest(Socket s) throws Exception{
		Date t = new Date();
		this.sock = s;
		this.time = t.getTime();
		System.out.println("TIME: "+this.time+"\n");
		count = 0;
		if(webserver){
			host = "speech-server.example";
		}
	}



	/**
	 * Handles commands until any exception; when the client closes the stream, readLine returns
	 * null and the first indexOf throws, which ends the loop and closes the socket.
	 */
	public void run(){
		try{
			System.out.println("...incoming connection!");
			while(true){

				processRequest();

			}
		}catch (Exception e){
			System.out.println(e);
			try{
				this.sock.close();
			}catch (Exception ce){
				System.out.println(ce);
			}
		}

	}

	private void processRequest() throws Exception{

		// The reader is created once so text it has buffered ahead is not lost between calls; the
		// output wrapper is cheap and is rebuilt each time.
		if (inFromClient == null)
			inFromClient = new BufferedReader(new InputStreamReader(this.sock.getInputStream()));
		outToClient = new DataOutputStream(this.sock.getOutputStream());
		message = inFromClient.readLine();
		System.out.println("Message received: "+message+"\n");


		//------Anmeldung-------------------------
		if(message.indexOf("Anmeldung")>=0){
			anmeldung();
			System.out.println("Anmeldung");
		}

		//-------Aufnahme starten------------------
		if(message.indexOf("Mikrofon")>=0 && message.indexOf("start")>=0){	
			System.out.println("Aufnahme...");
			String tmp = this.type;
			if(message.indexOf("reading")>=0){
				this.type = "r";
			}
			if(message.indexOf("vocabulary")>=0){
				this.type = "v";
			}		
			// Reference comparison works here because type only ever holds string literals, which
			// are interned; switching between reading and vocabulary resets count.
			if(tmp!=this.type){
				System.out.println("type has changed");
				this.count = 0;
			}
			aufnahmeStart();

		}

		//-----Aufnahme beenden---------------------
		if(message.indexOf("Mikrofon")>=0 && message.indexOf("stop")>=0){
			System.out.println("...Aufnahme Ende!\n"+message);
			// For "Mikrofon stop::3", tmp[1] is "3", so wordPos and position become 3 and
			// sendAudio uses turnList[3].
			if(message.indexOf("::")>=0){
				String[] tmp = message.split("::");
				wordPos = Integer.valueOf(tmp[1]);
				position = wordPos;
				System.out.println("wordPos = "+wordPos+"\n");
			}
			aufnahmeStop();

		}

		//-----Protokolliere Eingabe---------------------
		if(message.indexOf("PROTOKOLL")>=0){

			protokolliereEingabe(message);

		}

		//---- Build Game ------------------------
		if(message.indexOf("buildGame")>=0){
			System.out.println("\n\n-- build game --\n\n");
			BuildGame bg = new BuildGame(message);
			String str = (String) ClientTransfer.doTransfer(this.session, bg);
			System.out.println("completed... "+str);	
		}
		
		//---- increase repcount------------------
		if(message.indexOf("incRepC")>=0){
			repC++;
			System.out.println("repcount erh\ufffdht!");
		}
		
		//---- get Game ---------------------------
		if(message.indexOf("getGame")>=0){
			// Starting a game resets the repetition counter and replaces turnList with the turn
			// ids returned by the server.
			repC = 0;
			System.out.println("\n\n-- GetGame --\n\n");
			GetGame gg = new GetGame(message);
			this.turnList = (int[]) ClientTransfer.doTransfer(this.session, gg);
			for(int i=0; i<turnList.length; i++){
				System.out.println(turnList[i]+"\n");
			}
			System.out.println("\n");
			
			if(message.indexOf("reading")>=0){
				aktuelleAufgabe = "reading";
				System.out.println("Lese\ufffdbung gestartet!\n");
			}
			
			if(message.indexOf("vocabulary")>=0){

				// "vocabulary2" also contains "vocabulary", so this inner check is what separates
				// the two tests; only the first one gets a fresh zeroed per-word repetition array.
				if(message.indexOf("vocabulary2")<0){
					aktuelleAufgabe = "vocabulary";
					this.repcountList = new int[this.turnList.length];				
					for(int i=0; i<repcountList.length; i++){
						repcountList[i] = 0;
					}
					System.out.println("Vokabeltest gestartet!\n");
				}else{
					aktuelleAufgabe = "vocabulary2";
					System.out.println("Vokabeltest II gestartet!\n");
				}
			}
			
			if(message.indexOf("buildsentence")>=0){
				aktuelleAufgabe = "buildsentence";
				System.out.println("Buildsentence gestartet!\n");
			}
			
			if(message.indexOf("moorwords")>=0){
				aktuelleAufgabe = "moorwords";
				System.out.println("Moorwords gestartet!\n");
			}
			
			if(message.indexOf("listening")>=0){
				aktuelleAufgabe = "listening";
				System.out.println("Listening gestartet!\n");
			}

			
			// Every new game restarts at the first turn.
			position = 0;
			posCount = 0;
			System.out.println("completed... \n");

		}

		//----- play Part-------------------------
		if(message.indexOf("playPart")>=0){
			// For "playPart:5", nr is 5; this relies on audioRecord from an earlier recording
			// start.
			String[] tmp = message.split(":");
			int nr = Integer.valueOf(tmp[1]);
			System.out.println("Wort "+nr+" abspiele:");
			audioRecord.wordNr = nr;
			audioRecord.startPlaybackPart();
		}

		//------ Register------------------------

		if(message.indexOf("REGISTER")>=0){
			System.out.println("Registrierung:\n");
			register(message);
		}

	}

	private void aufnahmeStart(){
		// Each start makes a new recorder, so the previous recording is dropped.
		this.audioRecord = new AudioRecorder();
		this.audioRecord.startCapture();

	}


	private void aufnahmeStop(){
		System.out.println("function: aufnahmeStop();\n");
		this.audioRecord.stopCapture();

		sendAudio();


	}

	/**
	 * Uploads the finished recording for the turn at position, asks for the recognizer result and
	 * forwards it to the client. For reading it also fetches the alignment, then logs the result
	 * and moves position to the next turn.
	 */
	private void sendAudio(){

		FileData fd = new FileData();
		fd.userid = this.session.userid;
		// position must index a turn fetched by getGame; it is set by the stop command or by the
		// previous call's advance.
		fd.turnid = this.turnList[this.position];
		System.out.println("turnid = "+fd.turnid+"\n");
		fd.sessionid = this.session.id;
		fd.audio = this.audioRecord.getAudio();
		fd.id = 66;
		fd.filename = "test";
		fd.repcounter = this.repC;
		fd.supervisorid = 0;

		System.out.println("\ufffdbertrage audio...\n");

		try {
			// An upload failure is only printed; the recognizer is still asked for a result.
			String str = (String) ClientTransfer.doTransfer(this.session, fd);
			System.out.println(str);
		} catch (Exception e1) {
			System.out.println("Fehler bei sendAudio: "+e1);
		}

		System.out.println("Audio \ufffdbertragen\n");


		// Ergebnis des Erkenners anfordern;

		Result result = new Result(fd);
		result.result = null;
		result.type = "getWordChain";
		result.superid = 0;



		System.out.println("Erkenner-Ergebnis anfordern...\n");
		try{
			// If this request fails the method returns early, so the client gets no reply and
			// position does not advance.
			result = (Result) ClientTransfer.doTransfer(this.session, result);	
			System.out.println(result.userid+" "+result.result);
		}catch(Exception e1){
			e1.printStackTrace();
			return;
		}

		try{
			// writeChars sends each character as two bytes, high byte first; the client must read
			// UTF-16 and split on "::" and "#".
			this.outToClient.writeChars("recogResult::"+result.result+"#\n");
		}catch (Exception e){
			System.out.println("Fehler bei \ufffdbertragung nach Flash: "+e);
		}
		//----------------------------------------------------
		if(this.aktuelleAufgabe.equals("reading")){

			Result alignResult = new Result(fd);
			alignResult.result = null;
			alignResult.type = "getAligner:"+position;
			alignResult.superid = 0;

			System.out.println("Aligner-Ergebnbis anfordern...\n");

			try {
				alignResult = (Result) ClientTransfer.doTransfer(this.session, alignResult);
				System.out.println("Alignergebnis liegt vor!\n\n"+alignResult.result+"\n");
				this.alignmentResult = (String)alignResult.result;

				audioRecord.alignmentResult = this.alignmentResult;
				// Hands the alignment to the recorder so a later playPart can play single words.
				audioRecord.wordNr = 4;

			} catch (Exception e) {
				System.out.println("Fehler beim Alignment anfordern: "+e);
			}
		}

		// Ergebnis protokollieren

		result.type = "";

		if(this.aktuelleAufgabe.equals("vocabulary")){
			// The first recording of a word is logged with 0, the next with 1, and so on.
			result.repcounter = repcountList[wordPos];
			repcountList[wordPos]++;
			System.out.println("Ergebnis wird protokolliert...\n");

			try {
				String prot = (String)ClientTransfer.doTransfer(this.session, result);			
				System.out.println("...fertig!"+prot+"\n");
			} catch (Exception e) {
				System.out.println("Fehler beim Protokollieren: "+e+"\n");
			}
		}
		if(this.aktuelleAufgabe.equals("reading")){
			System.out.println("Ergebnis wird protokolliert...\n");

			try {
				String prot = (String)ClientTransfer.doTransfer(this.session, result);			
				System.out.println("...fertig! "+prot+"\n");
			} catch (Exception e) {
				System.out.println("Fehler beim Protokollieren: "+e+"\n");
			}
		}

		if(this.aktuelleAufgabe.equals("reading")){
			this.posCount++;
			try{

				// posCount 0 becomes 1, so position = demoList[1] = 2; after index 4 the access
				// throws and position keeps its last value 4.
				this.position = demoList[posCount];
			}catch (Exception e){
				System.out.println("letzer satz\n");
			}
		}
		if(this.aktuelleAufgabe.equals("vocabulary")){
			this.position = this.wordPos;
			System.out.println("neue Position...\n");
		}


	}

	/**
	 * For "PROTOKOLL;haus;2;1", content is "haus", turnList[2] gives the turn id and 1 is the
	 * repetition counter; the answer is sent wrapped as a TranscriptionResult.
	 */
	private void protokolliereEingabe(String eingabe){

		String[] tmp = eingabe.split(";");

		int satznummer = Integer.valueOf(tmp[2]);
		int repc = Integer.valueOf(tmp[3]);
		String content = tmp[1];

		Result result = new Result();
		result.userid = this.session.userid;
		result.repcounter = repc;
		result.turnid = this.turnList[satznummer];
		result.sessionid = this.session.id;
		result.superid = 0;
		result.type = "";
		result.result = content;

		System.out.println("protokolliere eingabe...\n");
		try {
			result.result = new TranscriptionResult(content);
			String prot = (String)ClientTransfer.doTransfer(this.session, result);
			System.out.println("...fertig! "+prot+"\n");
		} catch (Exception e) {
			System.out.println("Fehler beim Protokollieren: "+e+"\n");
		}


	}


	/**
	 * Each value starts a fixed offset past its key and runs to the next double quote: "username"
	 * (8 chars) plus 2 skips a separator and opening quote, so username="anna" gives anna; "email"
	 * uses 5 plus 2.
	 */
	private void anmeldung() throws Exception{
		int index = this.message.indexOf("username");
		String name = this.message.substring(index+10, this.message.indexOf("\"", index+10));
		System.out.println("name = "+name);

		index = this.message.indexOf("password");
		String password = this.message.substring(index+10, this.message.indexOf("\"", index+10));
		 
		index = this.message.indexOf("email");
		String email = this.message.substring(index+7, this.message.indexOf("\"", index+7));
		System.out.println("email = "+email);
		
		 
		this.answer = "[SERVER]: Hallo "+name+"#\n";
		outToClient.writeChars(this.answer);

		System.out.println("signing in ...");
		// An email of five characters or fewer counts as absent, which turns the request into a
		// login instead of a registration.
		if(email.length()<=5){
			System.out.println("keine Email!");
			signIn(name, password, null);
		}else{
			signIn(name, password, email);
		}


	}

	/**
	 * Sends the user with an MD5 hex password; without an email the server returns a Session used
	 * by all later commands, with one it returns the stored User.
	 */
	private void signIn(String usr, String pass, String email) throws Exception{
		User user = new User();
		user.name = usr;
		user.birth = new java.sql.Date(System.currentTimeMillis());
		user.opzeit = new java.sql.Date(System.currentTimeMillis());
		user.email = email;
		
		//-----------------------------------
		
	    Turn turn = new Turn();
	    turn.text = "bitteschoen!";
	    turn.exerciseid = 666;
	    turn.lmid = 7;

		try{
			String pwd = pass;
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(pwd.getBytes());
			byte[] digest = md.digest();
			user.passwd = "";
			for (int i=0; i<digest.length; i++) {
				// toHexString does not pad, so a byte 0x0A adds just "a" and the string can be
				// shorter than 32 characters.
				user.passwd += Integer.toHexString(digest[i] & 0xFF);
			}
			if(email==null){
				this.session = (Session) ClientTransfer.doTransfer(this.host, user);
				this.answer = "[SERVER]: Du bist eingeloggt\n"+"Deine User ID ist: "+this.session.userid+"\n";
				this.answer += "Dein host ist: "+this.session.host+"\n";
				this.answer += "Remotehost: "+this.session.remotehost+"#\n";
				System.out.println(this.answer);
				outToClient.writeChars(this.answer);
			}else{
				User userReturn = (User) ClientTransfer.doTransfer(this.host, user);
				this.answer = "[SERVER]: User wird registriert!\n"+"UserID = "+userReturn.id+"#\n";
				System.out.println(this.answer);
				outToClient.writeChars(this.answer);
			}


		}catch (Exception ioerr){
			ioerr.printStackTrace();
			outToClient.writeChars("[SERVER]: Anmeldung fehlgeschlagen#\n");
		}
		if(!webserver){
			this.session.host = "localhost";
		}
	}

	/**
	 * Fields are "::"-separated: 1 and 2 form the name, 3 the password, 4 the email, 5 the info, 7
	 * the gender's first character; index 6 is not read.
	 */
	private void register(String str){
		User user = new User();
		String[] tmp = str.split("::");
		user.name = tmp[1]+" "+tmp[2];
		user.email = tmp[4];
		user.info = tmp[5];
		user.gender = tmp[7].charAt(0);
		String pwd = tmp[3];
		
		try{
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(pwd.getBytes());
			byte[] digest = md.digest();
			user.passwd = "";
			for (int i=0; i<digest.length; i++) {
				user.passwd += Integer.toHexString(digest[i] & 0xFF);
			}

		}catch (Exception e){

		}
		user.birth = new java.sql.Date(System.currentTimeMillis());
		user.opzeit = new java.sql.Date(System.currentTimeMillis());

		try{
			// Registration is addressed by host, so it needs no prior sign-in.
			user = (User) ClientTransfer.doTransfer(this.host, user);
			this.answer = "Benutzer wurde registriert!\nUserID = "+user.id+"#\n";
			System.out.println(this.answer);
			outToClient.writeChars(this.answer);
		}
		catch(Exception e){
			System.out.println("Benutzer konnte nicht registriert werden: "+e+"\n");
			this.answer = "Benutzer konnte nicht registriert werden!\n";
			try{
				outToClient.writeChars(this.answer);
			}catch (Exception ee){
				System.out.println(ee);
			}

		}
	}

}

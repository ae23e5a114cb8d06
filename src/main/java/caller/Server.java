/*
 * Holds the database host, database name and port as static settings, plus one eagerly built
 * shared instance. main stores the first command-line argument in that instance's path and starts
 * a ServerThread with it.
 */
package caller;

public class Server {
	static final long serialVersionUID = 1L;
	public static String dbserver = "dbhost.example";
	public static String dbname = "caller";
	public static int port = 7070;
	private static Server instance = new Server();
	public String path;
	

	public static Server getInstance(){
		return instance;
	}
	
	String getDBServer(){
		return dbserver;
	}
	
	
	String getDBName(){
		return dbname;
	}
	
	
	public void run() {}
	


	public static void main(String argv[]) {
		instance.path = argv[0];
		System.out.println(instance.path);
		ServerThread server = new ServerThread(instance);
		server.start();
	}
}

/*
 * Callbacks a server uses to record events, look up users, the tree model and the exercises, open
 * or stop the event stream, and read or change the remote server address. LocalServerFrame
 * implements them over its event list.
 */
package caller.localserver;

import caller.transfer.User;

import java.util.ArrayList;

import javax.swing.tree.DefaultTreeModel;

/**
 * Schnittstelle fuer Steuerungsfunktionen des Server
 */
public interface PeaksServerControls {
	
	public void addEvent(Object e);
	
	public void setEventList(ArrayList events);
	
	public void addEventList(ArrayList events);
	
	public User getUser(User u);
	
	public ArrayList getUsers();
	
	public User getMainUser();
	
	public void initOutStream();
	
	public void stopServer();
	
	public DefaultTreeModel getTreeModel();
	
	public ArrayList getExercises();

	public int eventNumber();
	
	public void setPeaksServer(String peaksServer);
	
	public String getPeaksServer();
}

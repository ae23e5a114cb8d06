package caller;

import java.applet.Applet;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Class for the management all loaded CallerApplet's
 */
public class AppletList {
    private static Hashtable applets = new Hashtable();

    /**
     * Adds a new CallerApplet
     * @param name Name of the CallerApplet
     * @param applet Applet to be registered
     */
    public static void register(String name, Applet applet){
        applets.put(name,applet);
    }

    /**
     * Removes a CallerApplet
     * @param name Name of the CallerApplet to be removed
     */
    public static void remove(String name){
        applets.remove(name);
    }

    /**
     * Returns the CallerApplet with the specified name
     * @param name Name of the CallerApplet to be returned
     * @return Registered CallerApplet
     */
    public static Applet getApplet(String name){
        return (Applet) applets.get(name);
    }

    /**
     * Returns all CallerApplet's
     */
    public static Enumeration getApplets(){
        return applets.elements();
    }
    /**
	 * Returns the number of registered CallerApplet's
	 * @return	int - Size of the Hashtable
	 */
    public static int size(){
    	return applets.size();
    }
}

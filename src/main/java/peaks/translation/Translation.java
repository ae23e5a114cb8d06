package peaks.translation;

import java.util.Hashtable;

/**
 * Base of the translations: each subclass fills table with its display strings in its
 * constructor and sets name to its class name.
 */
public class Translation {

	protected String name;
	protected Hashtable<String, Object> table = new Hashtable<String, Object>();

	/**
	 * The display string for key; a key the table lacks is shown as itself.
	 */
	public Object getTranslation(String key) {
		Object value = table.get(key);
		return value == null ? key : value;
	}

	/**
	 * The simple class name, e.g. "GermanTranslation".
	 */
	public String getName() {
		return name;
	}
}

/*
 * Base for labels; getLabel is package-private, so only this package reads values.
 */
package peaks.topdownevaluation;

/**
 * This abstract class contain get function for labels.
 * All others should set the labels in subclasses. 
 */
public abstract class Label {

	abstract Object getLabel();
	
}

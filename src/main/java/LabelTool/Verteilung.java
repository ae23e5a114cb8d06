/*
 * Base type for a function that maps a double to a double through eval.
 */
package LabelTool;

public abstract class Verteilung{

	public abstract double eval(double value);
	
}

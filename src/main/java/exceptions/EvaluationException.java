package exceptions;

/**
 * Thrown when a classifier cannot be evaluated.
 */
public class EvaluationException extends Exception {
	static final long serialVersionUID = 1;
}

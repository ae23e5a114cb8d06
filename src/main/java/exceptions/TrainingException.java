package exceptions;

/**
 * Thrown when a classifier cannot be trained.
 */
public class TrainingException extends Exception {
	static final long serialVersionUID = 1;
}

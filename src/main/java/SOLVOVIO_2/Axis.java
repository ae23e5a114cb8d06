package SOLVOVIO_2;

/**
 * An axis (parameter) of a search space, as given to a Problem.
 */
public class Axis {
}

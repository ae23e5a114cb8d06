package statistics;

/**
 * The data a classifiers.Classifier is trained and evaluated on.
 */
public class DataSet {
}

package classifiers;

import exceptions.EvaluationException;
import exceptions.TrainingException;

import statistics.DataSet;

public interface Classifier {
    
    /**
     * Train the classifier using the specified training data.
     * @param trainingData the training data
     * @throws TrainingException if training fails
     */
    void train(DataSet trainingData) throws TrainingException;

    void evaluate(DataSet data) throws EvaluationException;
    
}

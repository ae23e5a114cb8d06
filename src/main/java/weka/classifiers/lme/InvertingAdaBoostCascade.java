package weka.classifiers.lme;

import weka.classifiers.meta.AdaBoostM1;

/**
 * AdaBoostM1, under the name the leave-one-speaker-out evaluation gives its boosted cascade.
 */
public class InvertingAdaBoostCascade extends AdaBoostM1 {
	static final long serialVersionUID = 1;
}

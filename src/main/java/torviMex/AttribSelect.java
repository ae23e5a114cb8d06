/*
 * Chooses a subset of attributes from a training set using CFS subset evaluation with a greedy
 * stepwise search, then reduces other datasets to that same subset.
 */
package torviMex;

import weka.attributeSelection.AttributeSelection;
import weka.attributeSelection.CfsSubsetEval;
import weka.attributeSelection.GreedyStepwise;
import weka.attributeSelection.SubsetEvaluator;
import weka.core.Instances;

public class AttribSelect {

		private CfsSubsetEval subsetEva = new CfsSubsetEval();
		private AttributeSelection attribSelect;
	
		AttribSelect(Instances train){
	
			String[] options = new String[7];
			options[0] = "-X 1";
			options[1] = "-N 0";
			options[2] = "-Y 0";
			options[3] = "-Z 0";
			options[4] = "-P 1.0E-25";
			options[5] = "-T 1.0E-1-0";
			options[6] = "-C 1.0";
			attribSelect = new AttributeSelection();
			attribSelect.setEvaluator(subsetEva);
			attribSelect.setSearch(new GreedyStepwise());
			
			try{
			subsetEva.buildEvaluator(train);
			// The selection is fixed here from train alone, so every later call to selectInsts
			// applies the same chosen columns.
			attribSelect.SelectAttributes(train);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		/**
		 * The input must have the training set's attribute layout; if the reduction fails, null is
		 * returned.
		 */
		public Instances selectInsts(Instances test){
			Instances output = null;
			try {
				output = attribSelect.reduceDimensionality(test);
			} catch (Exception e) {
				System.err.println("error selecting features");
				e.printStackTrace();
			}
			return output;
		}
}

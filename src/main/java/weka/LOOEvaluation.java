/*
 * Runs leave-one-speaker-out experiments over a directory of ARFF frame files whose dot-separated
 * names carry the speaker in field 0, the word in field 5 and the phone in field 6. For each
 * candidate classifier, main walks the sorted file list, and on the first file of each speaker it
 * rebuilds training and test sets with that speaker held out. It then trains frame classifiers,
 * turns their outputs into phone-level and optionally word-level instances through meta-feature
 * filters, and scores each level. Results build up in static fields that the evaluate methods fill
 * and the updateResults methods average and reset. The static sets trainingp, testp, trainingw and
 * testw carry data from the build step to filterResampleAndTrain and on to evaluation, so for each
 * held-out speaker those calls must run in that order.
 */
package weka;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Random;

import peaks.DoubleArrayCorrelator;

import weka.attributeSelection.BestFirst;
import weka.attributeSelection.ClassifierSubsetEval;
import weka.attributeSelection.PrincipalComponents;
import weka.attributeSelection.RFastSubsetEval;
import weka.attributeSelection.RankSearch;
import weka.attributeSelection.Ranker;
import weka.classifiers.Classifier;
import weka.classifiers.bayes.NaiveBayes;
import weka.classifiers.functions.LinearRegression;
import weka.classifiers.functions.SMO;
import weka.classifiers.lme.DummyClassifier;
import weka.classifiers.lme.Evaluation;
import weka.classifiers.lme.InvertedTwoClassClassifier;
import weka.classifiers.lme.InvertingAdaBoostCascade;
import weka.classifiers.lme.MultiScheme;
import weka.classifiers.meta.AdaBoostM1;
import weka.classifiers.meta.Bagging;
import weka.classifiers.meta.ClassificationViaRegression;
import weka.classifiers.mi.MISMO;
import weka.classifiers.misc.FLR;
import weka.classifiers.misc.VFI;
import weka.classifiers.rules.OneR;
import weka.classifiers.rules.PART;
import weka.classifiers.rules.ZeroR;
import weka.classifiers.trees.DecisionStump;
import weka.classifiers.trees.J48;
import weka.classifiers.trees.RandomForest;
import weka.core.FastVector;
import weka.core.Instance;
import weka.core.Instances;
import weka.core.LMInstance;
import weka.filters.AllFilter;
import weka.filters.Filter;
import weka.filters.MultiFilter;
import weka.filters.lme.DiscriminativeMetaFeatureFilter;
import weka.filters.lme.FeatureCombinationFilter;
import weka.filters.lme.FeatureContextFilter;
import weka.filters.lme.MIBagFeatureFilter;
import weka.filters.lme.MetaFeatureFilter;
import weka.filters.supervised.attribute.AttributeSelection;
import weka.filters.unsupervised.attribute.Normalize;
import weka.filters.unsupervised.attribute.Standardize;

public class LOOEvaluation {
	/**
	 * When true, frame data are split by phone name (field 6) and one frame classifier is trained
	 * and scored per phone; otherwise a single frame classifier covers all phones. main sets it to
	 * true before any set is built.
	 */
	static boolean singlePhoneEvaluation;
	/**
	 * Enables the word stage: buildSetsWord, filterResampleAndTrain at level 2, evaluateModelWord
	 * and the word lines of the summary.
	 */
	static  boolean wordLevelEvaluation=false;
	/**
	 * When true, the per-phone frame arrays are allocated only for the first held-out speaker, and
	 * buildFrameClassifs, which fills only null slots, keeps those first classifiers; when false,
	 * the arrays are reallocated and the classifiers retrained for every speaker.
	 */
	static boolean buildFrameOnlyOnce=false;
	/**
	 * Picks frame (MFCC) files as the source of phone features in buildSetsPhone and, together
	 * with usePronFts, selects which loader buildSetsPhone and buildSetsWord call.
	 */
	static boolean useMFCC=true;
	/**
	 * main clears this when argv[0] is empty; when set, phone features come from the PronFexFTS
	 * directory of the held-out speaker.
	 */
	static boolean usePronFts=false;
	/**
	 * When true, word instances are built from phone-level data (createWordMFCCs, createWordPron
	 * or createWordPronMFCCs); when false, only the word prosody and word pronunciation files are
	 * read as word instances.
	 */
	static boolean usePhoneFts=false;
	/**
	 * useWordPros and useWordPron add word prosody files (wordProsDir) or word pronunciation files
	 * (wordPronDir/<speaker>), either joined onto each word row or read directly as word
	 * instances.
	 */
	static boolean useWordPros=false;
	static boolean useWordPron=false;
	/**
	 * Switches the meta-feature filters to DiscriminativeMetaFeatureFilter, whose label is the
	 * index of the phone or word name in the shared labels list.
	 */
	static boolean explicitLanguageModelling=false;
	/**
	 * Also triggers phone and word counting in buildSetsFrame and allocates the per-phone and
	 * per-word phone-level arrays there.
	 */
	static boolean implicitLanguageModelling=false;
	/**
	 * Enables per-word prior weights: buildSetsFrame derives them from the label-marker files of
	 * the training speakers, and the word builders attach them to each word instance through
	 * LMInstance.
	 */
	static boolean applyWordPriors=false;
	static boolean interpolatePriors=false;
	
	/**
	 * Lower bound of the rescaled word priors: buildSetsFrame maps them into [margin, 1-margin]
	 * before applying mod. main overwrites it with 0.06 in every word-level round.
	 */
	static double margin=0.30;
	/**
	 * Factor applied to each rescaled prior before capping at 1; main takes it from mods[wcl].
	 */
	static double mod=1;
	
	
	/**
	 * Directory of marker files named <first six name fields>X; a word occurrence whose marker
	 * exists counts as wrong in the prior counts and in heuristicCriterion.
	 */
	static  String wordLevelLabelDir=""; 
	
	/**
	 * Per-phone frame sets, classifiers and filters, indexed like phones; buildSetsFrame allocates
	 * them and buildFrameClassifs fills them.
	 */
	static Instances[] phoneFrameTraining;
	static Instances[] phoneFrameTest;
	static Classifier[] phoneFrameClassifier;
	static Filter[] phoneFrameFilter;
	/**
	 * Per-phone and per-word phone-level arrays, allocated only under implicitLanguageModelling.
	 */
	static Instances[] phoneTraining;
	static Instances[] phoneTest;
	static Classifier[] phoneClassifier;
	static Filter[] phoneFilter;
	static Instances[] phoneWordTraining;
	static Instances[] phoneWordTest;
	static Classifier[] phoneWordClassifier;
	static Filter[] phoneWordFilter;
	/**
	 * Distinct phone names (field 6) in first-seen order over the sorted listing; its indices
	 * address every per-phone array and the phone axis of singlePhonEvalResult.
	 */
	static ArrayList<String> phones;
	/**
	 * Distinct word names (field 5) taken only from speakers other than the held-out one; the
	 * prior loops iterate over it.
	 */
	static ArrayList<String> words;
	/**
	 * Indexed [classifier][0: actual class-0 count, 1: class-0 plus class-1 count, 2: predicted
	 * class-0 count][held-out speaker], for the word stage here and the phone stage in
	 * correlationDatap; main turns them into per-speaker proportions before correlating.
	 */
	static double[][][] correlationData;
	static double[][][] correlationDatap;
	
	/**
	 * Distinct word keys of the first listing, built once and handed to MIBagFeatureFilter in
	 * trainFilter2.
	 */
	static FastVector my_mi_bags=null;
	
	
	/**
	 * Optional per-phone classifier templates: when non-null, buildFrameClassifs copies bestFit[i]
	 * instead of the current candidate. main sets it to null before the runs.
	 */
	static Classifier[] bestFit=null;
	
	/**
	 * argv[0] is the phone pronunciation feature root, argv[1] the word pronunciation root,
	 * argv[2] the word prosody directory and argv[3] the frame-file directory; argv[4], if
	 * present, replaces the label-marker directory, and more than five arguments print per-speaker
	 * word proportions. Empty values among the first three switch the matching feature source off.
	 */
	public static void main(String argv[]){
		try{
			// Opened first so the catch block can close it; evaluateModelWord writes one line of
			// class probabilities per test word to it.
			roc= new ROCHelper("C:\\roc.txt");
			
			PronFexFTS=argv[0];
			if(argv[0].equals("")) usePronFts=false;
			
			wordPronDir=argv[1];
			if(argv[1].equals("")) useWordPron=false;
			
			wordProsDir=argv[2];
			if(argv[2].equals("")) useWordPros=false;
			
			File dir= new File("C:\\Dokumente und Einstellungen\\Muster\\Eigene Dateien\\arbeit\\phone test\\loo\\kltall");
			// Only the path from argv[3] takes effect; the first assignment is replaced at once.
			dir= new File(argv[3]);
			
			double[] margins=new double[]{0.058,0.066,0.064,0.062};
			
			// mods is indexed by the word-level loop counter, so wordLevels may hold at most four
			// entries.
			double[] mods=new double[]{1.001,1.002,1.003,1.004};	
			
			// Attribute selection that ranks attributes with a regression-based classifier; the
			// same ldaclassif also appears as a plain candidate in classifiers2, simpleClassifiers
			// and fitting.
			AttributeSelection lda= new AttributeSelection();
			ClassificationViaRegression ldaclassif=new ClassificationViaRegression();
			ldaclassif.setClassifier(new LinearRegression());
			ClassifierSubsetEval ldasetEval=new ClassifierSubsetEval();
			ldasetEval.setClassifier(ldaclassif);
			lda.setEvaluator(ldasetEval);
			lda.setSearch(new RankSearch());	
			
			AttributeSelection pca= new AttributeSelection();
			pca.setEvaluator(new PrincipalComponents());
			pca.setSearch(new Ranker());
			
			MultiFilter combi=new MultiFilter();
			Filter[] filters=new Filter[2];
			filters[0]=new FeatureContextFilter();
			filters[1]=new FeatureCombinationFilter();
			combi.setFilters(filters);
			
			
			
			//this is for the frame evaluation
			boolean phoneEval=true;
			// The phone stage needs the frame classifiers, so frameLevel must stay true whenever
			// phoneEval is true.
			boolean frameLevel=true;
			singlePhoneEvaluation=true;
			explicitLanguageModelling=true;
			//this is for the word evaluation
			applyWordPriors=false;
			// When true, buildSetsPhone and createWordMFCCs rebuild and retrain the lower-level
			// models once per training speaker, holding that speaker out as well.
			unseenDataApproach=false;
			wordLevelLabelDir="C:\\audio\\spreache_neu 8";
			// A fifth argument replaces the label directory; without one the word stage is
			// switched off.
			if(argv.length>4 && argv[4]!=null) wordLevelLabelDir=argv[4];
			else wordLevelEvaluation=false;
			
			Classifier[] stump4=new Classifier[4];
			Classifier[] bayes4=new Classifier[4];
			Classifier[] vfi4=new Classifier[4];
			for(int i=0;i<4;i++) {
				stump4[i]=new DecisionStump();
				bayes4[i]=new NaiveBayes();
				vfi4[i]=new VFI();
			}
			
			// Candidates scored in the inner loop. Each is copied with Classifier.makeCopy for
			// every held-out speaker and stage, so these instances only serve as templates.
			Classifier[] classifiers2={
					ldaclassif,
					new OneR(),
					new J48(),
					new NaiveBayes(),
					new PART(),
					new SMO(),
					new DecisionStump(),
				};
			
			// Members of the MultiScheme configured in every word-level round.
			Classifier[] simpleClassifiers={
					new DecisionStump(),
					new NaiveBayes(),
					new OneR(),
					ldaclassif,
					new SMO(),
			};
			
			Classifier[] miClassif={
					new MISMO(),
			};
			Classifier[] stumpclass={
					new DecisionStump()};
			Classifier[] nbayesclass={
					new NaiveBayes()};
					
			Classifier[] classifiers=classifiers2;
			Classifier[] wordLevels=stumpclass;
			Classifier[] fitting={
			new DummyClassifier(),
			new RandomForest(),
			ldaclassif,
			new OneR(),
			new DummyClassifier(),
			new NaiveBayes(),
			new DummyClassifier(),
			new NaiveBayes(),
			new DecisionStump(),
			new NaiveBayes(),
			new OneR(),
			ldaclassif,
			new OneR(),
			new OneR(),
			new PART(),
			new PART(),
			new DummyClassifier(),
			new DummyClassifier(),
			new DummyClassifier(),
			new DummyClassifier(),
			new DecisionStump(),
			new PART(),
			new DummyClassifier(),
			new PART(),
			new DecisionStump(),
			new DummyClassifier(),
			new PART(),
			new OneR(),
			new PART(),
			new OneR(),
			new SMO(),
			new DummyClassifier(),
			new PART(),
			new DummyClassifier(),
			new SMO(),
			new OneR(),
			new OneR(),
			new DummyClassifier(),
			new DummyClassifier(),
			new DummyClassifier(),
			};
			
			
			bestFit=null;
			
			// Word-level RR and CL per word-level classifier, taken from the result of the last
			// candidate in each round and printed after all rounds.
			double[] wCLRR=new double[wordLevels.length];
			double[] wCLCL=new double[wordLevels.length];
			// Outer loop over word-level configurations; margin and mod for the word priors are
			// set here, before any set of the round is built.
			for(int wcl=0;wcl<wordLevels.length;wcl++){
				
				margin=0.06;mod=mods[wcl];
			
				Classifier wordClassif=wordLevels[wcl];
				
				Bagging bagging=new Bagging();
				bagging.setBagSizePercent(5);
				bagging.setNumIterations(20);
				bagging.setClassifier(new NaiveBayes());
				
				Classifier meta= new MultiScheme();
				((MultiScheme)meta).setNumFolds(30);
				((MultiScheme)meta).setOptimizeCL(true);
				((MultiScheme)meta).setClassifiers(simpleClassifiers);
				
				Classifier standardClassifier=new NaiveBayes();
				
				// classifs and the result arrays are static so that the evaluate and update
				// methods can index them by the static clf; they are reallocated every word-level
				// round.
				classifs=classifiers;
				String lastSpeaker="";
				cls=new double[classifs.length];
				rrs=new double[classifs.length];
				clsp=new double[classifs.length];
				rrsp=new double[classifs.length];
				clsw=new double[classifs.length];
				rrsw=new double[classifs.length];
				heuristicCriterion=new int[classifs.length];
				// clf is the static field, so evaluateModel, evaluateModelPhone, evaluateModelWord
				// and the word builders all write into the slot of the candidate under test.
				for(clf=0;clf<classifs.length;clf++){
					// Per-candidate accumulators are reset here; evaluateModel allocates recalls
					// and correctnumber again once it knows the class count.
					iterations=0;
					meanrr=0;
					meanrrp=0;
					meanrrw=0;
					recalls=null;
					correctnumber=null;
					numclasses=0;
					
					AdaBoostM1 boost=new AdaBoostM1();
					InvertedTwoClassClassifier inv=new InvertedTwoClassClassifier();
					inv.setClassifer(Classifier.makeCopy(classifs[clf]));
					boost.setClassifier(Classifier.makeCopy(classifs[clf]));
					boost.setClassifier(new J48());
					// Template copied three times per file below, so the frame, phone and word
					// stages never share a trained model.
					standardClassifier=classifs[clf];
					
					
					// Sorting keeps every speaker's files adjacent, since all names starting with
					// the same "speaker." prefix form one contiguous range. A speaker change
					// between neighbouring names therefore starts exactly one held-out round per
					// speaker.
					String[] dirs=dir.list();
					Arrays.sort(dirs,0,dirs.length);
					
					// Each file is visited, but the build methods only do work on the first file
					// of a new speaker; on the other files the sets stay null and nothing is
					// trained or scored.
					for(String filename: dirs){
						training=null;
						test=null;
						Classifier classifFrame=Classifier.makeCopy(standardClassifier);
						Classifier classifPhone=Classifier.makeCopy(standardClassifier);
						Classifier classifWord=Classifier.makeCopy(standardClassifier);
						
						//build sets once for all kinds of evaluations
						String currentSpeaker=filename.split("\\.")[0];
						// The speaker returned by buildSetsFrame is kept only when no later stage
						// runs. Whichever stage runs last updates lastSpeaker, because an earlier
						// update would hide the speaker change from the later stages on this same
						// file.
						if(frameLevel && (filename.endsWith(".arff"))){
							
							if(phoneEval || wordLevelEvaluation){
								buildSetsFrame(lastSpeaker,currentSpeaker,currentSpeaker,dirs,filename,dir);
							}
							else{
								lastSpeaker=buildSetsFrame(lastSpeaker,currentSpeaker,currentSpeaker,dirs,filename,dir);
							}
							
						}
						// training is non-null only when buildSetsFrame has just rebuilt the sets,
						// so iterations counts held-out speakers, and the phone and word stages
						// store per-speaker data at index iterations-1.
						if(training!=null){
							iterations++;
							buildFrameClassifs(classifFrame,true);
						}
						
						// Stays null unless the phone stage trained in this round; buildSetsWord
						// gets it so the word builders can apply the transform the phone stage
						// learned.
						Filter phoneFilter=null;
						
						if(phoneEval){
							if(filename.endsWith(".arff")){
								if(wordLevelEvaluation){
									// buildSetsPhone reads the frame classifiers trained just
									// above, so it must run after buildFrameClassifs.
									buildSetsPhone(lastSpeaker, currentSpeaker, dirs, filename, dir,classifFrame);
									
								}
								else{
									lastSpeaker=buildSetsPhone(lastSpeaker, currentSpeaker, dirs, filename, dir,classifFrame);
								}
								
								
							}
							if(trainingp!=null){
								// def is a pass-through AllFilter template; copying it gives each
								// round its own filter state.
								phoneFilter=Filter.makeCopy(def);
								boolean ftsselection=false;
								// With ftsselection set, the pass-through filter would be replaced
								// by best-first subset selection with RFastSubsetEval.
								if(ftsselection){
									AttributeSelection as=new AttributeSelection();
									as.setEvaluator(new RFastSubsetEval());
									as.setSearch(new BestFirst());
									phoneFilter=as;
								}
								
								// The phone round is scored only when filterResampleAndTrain
								// trained the classifier, which needs a class-0 training instance
								// or a ZeroR classifier.
								if(filterResampleAndTrain(phoneFilter,trainingp,testp,classifPhone,1))
									evaluateModelPhone(classifPhone);
							}
						}
						
						if(wordLevelEvaluation){
							if(filename.endsWith(".arff")){
								lastSpeaker=buildSetsWord(lastSpeaker, dirs, filename, dir,classifFrame,classifPhone,phoneFilter);
							}
							
							if(trainingw!=null){
								Filter filter= Filter.makeCopy(def);
								boolean ftsselection=false;
								if(ftsselection){
									AttributeSelection as=new AttributeSelection();
									as.setEvaluator(new RFastSubsetEval());
									as.setSearch(new BestFirst());
									filter=as;
								}
								// Unlike the phone stage, the word stage is scored whatever
								// filterResampleAndTrain returns.
								filterResampleAndTrain(filter,trainingw,testw,classifWord,2);
								evaluateModelWord(classifWord);
							}
						}
						
						
					} //loo-iteration
					
					// After every speaker has been held out once, the averages for this candidate
					// are computed and its per-class accumulators are cleared.
					if(frameLevel)
						updateResults(classifs, clf);
					if(phoneEval)
						updateResultsPhone(classifs, clf);
					if(wordLevelEvaluation)
						updateResultsWord(classifs, clf);
				}
				
				//print summary
				for(clf=0;clf<classifs.length;clf++){
					// Summary per candidate: frame-level CL and RR, then phone and word lines with
					// the correlation between predicted and actual class-0 per speaker, first on
					// counts and then on proportions.
					log(new StringBuilder(classifs[clf].getClass().getName()).append("\tCL: ").append(cls[clf]).append("\tRR: ").append(rrs[clf]).toString());
					
					
					if(phoneEval){
						// Built from the per-speaker counts: [2] predicted class-0 and [0] actual
						// class-0.
						DoubleArrayCorrelator corr=new DoubleArrayCorrelator(correlationDatap[clf][2], correlationDatap[clf][0]);
						// Turns counts into shares of each speaker's test instances and caps the
						// predicted share at 1; a speaker with no instances but a positive
						// prediction count gets 1. Example: 12 instances with 3 actual and 5
						// predicted class-0 give 0.25 and about 0.417.
						for(int i=0;i<iterations;i++){
							if(correlationDatap[clf][1][i]!=0){
								correlationDatap[clf][2][i]/=correlationDatap[clf][1][i];
								correlationDatap[clf][0][i]/=correlationDatap[clf][1][i];
								
								if(correlationDatap[clf][2][i]>1) correlationDatap[clf][2][i]=1;
							}
							else if(correlationDatap[clf][2][i]>0) correlationDatap[clf][2][i]=1;
						}
						
						DoubleArrayCorrelator corr2=new DoubleArrayCorrelator(correlationDatap[clf][2], correlationDatap[clf][0]);
						
						log(new StringBuilder(classifs[clf].getClass().getName()).append("\tCL (Phone): ").append(clsp[clf]).append("\tRR (Phone): ").append(rrsp[clf])
								.append("\tcorrelation: ").append(corr.getCorrelation())
								.append("\tcorrelation(%): ").append(corr2.getCorrelation())
								.append("\tCriterion: ").append(heuristicCriterion[clf])
								.toString());
					}
					
					if(wordLevelEvaluation){
						DoubleArrayCorrelator corr=new DoubleArrayCorrelator(correlationData[clf][2], correlationData[clf][0]);
						for(int i=0;i<iterations;i++){
							if(correlationData[clf][1][i]!=0){
								correlationData[clf][2][i]/=correlationData[clf][1][i];
								correlationData[clf][0][i]/=correlationData[clf][1][i];
								
								if(correlationData[clf][2][i]>1) correlationData[clf][2][i]=1;
							}
							else if(correlationData[clf][2][i]>0) correlationData[clf][2][i]=1;
						}
						
						DoubleArrayCorrelator corr2=new DoubleArrayCorrelator(correlationData[clf][2], correlationData[clf][0]);
						
						// With more than five arguments, prints held-out speaker, predicted share
						// and actual share per row, using the names buildSetsWord stored in
						// speaker.
						if(argv.length>5){
							for(int i=0;i<correlationData[clf][2].length;i++){
								System.out.println(new StringBuilder(String.valueOf(speaker[i])).append("\t").append(correlationData[clf][2][i]).append("\t").append(correlationData[clf][0][i]).toString());
							}
						}
						// Overwritten for each candidate, so after the loop it holds the last
						// candidate's word result for this word-level round.
						wCLRR[wcl]=rrsw[clf];
						wCLCL[wcl]=clsw[clf];
						
						log(new StringBuilder(classifs[clf].getClass().getName()).append("\tCL (Word): ").append(clsw[clf]).append("\tRR (Word): ").append(rrsw[clf])
								.append("\tcorrelation: ").append(corr.getCorrelation())
								.append("\tcorrelation(%): ").append(corr2.getCorrelation())
								.toString());
					}
					
					
				}
				
				// Table of per-phone frame recall: a header row of phone names, then one row per
				// candidate with one whole-number percentage per phone.
				if(singlePhoneEvaluation){
					String out="\t\t\t";
					for (int j=0;j<phones.size();j++) {
						out=new StringBuilder(out).append(phones.get(j)).append("\t").toString();
					}
					log(out);
					// Formats in the default locale with no decimals, so 66.7 prints as 67.
					NumberFormat nf= NumberFormat.getInstance(Locale.getDefault());
					nf.setMinimumFractionDigits(0);
					nf.setMaximumFractionDigits(0);
					for(clf=0;clf<classifs.length;clf++){
						out=new StringBuilder(classifs[clf].getClass().getName()).append("\t").toString();
						for(int j=0;j<phones.size();j++){
							// For phone j, correct counts are summed over classes and divided by
							// all test frames of that phone. If any class has no test frame for
							// the phone, -1 is printed instead. Example: class totals 8 and 2 with
							// 6 and 1 correct give 7/10, printed as 70.
							double recall=0;
							int tot=0;
							boolean unseenPhone=false;
							for(int i=0;i<numclasses;i++){
								if(singlePhonEvalResult[clf][1][j][i]>0){
									recall+=singlePhonEvalResult[clf][0][j][i];
								}
								else if(unseenPhone==false) unseenPhone=true;
								
								tot+=singlePhonEvalResult[clf][1][j][i];
							}
							recall/=tot;recall*=100;
							if(unseenPhone) recall=-1;
							out=new StringBuilder(out).append(nf.format(recall)).append("\t").toString();
						}
						log(out);
					}
				}
			} //wordclassif

			// Final table with one row per word-level configuration.
			for(int wcl=0;wcl<wordLevels.length;wcl++){
				log(new StringBuilder(wordLevels[wcl].getClass().getName()).append("\tCL (Word): ").append(wCLCL[wcl]).append("\tRR (Word): ").append(wCLRR[wcl]).toString());
				
			}
			
			roc.close();
		}
		catch(Exception e){
			e.printStackTrace();
			// Closes the ROC file even after a failure, so lines already written are flushed.
			try{ if(roc!=null) roc.close(); } catch(Exception ex){ ex.printStackTrace(); }
		}
	}
	
	/**
	 * Trains the frame classifiers of the current round and, when evaluate is true, scores them on
	 * the held-out frames. In per-phone mode only null slots are filled, so slots kept from an
	 * earlier round under buildFrameOnlyOnce are reused unchanged and not scored again.
	 */
	private static void buildFrameClassifs(Classifier classifFrame, boolean evaluate) throws Exception {
		if(singlePhoneEvaluation){
			for(int i=0;i<phones.size();i++){
				if(phoneFrameClassifier[i]==null){
					if(bestFit==null) phoneFrameClassifier[i]=Classifier.makeCopy(classifFrame);
					else phoneFrameClassifier[i]=Classifier.makeCopy(bestFit[i]);
					// The filter copy is kept per phone so the phone-level filters later see the
					// same frame transform.
					phoneFrameFilter[i]=Filter.makeCopy(def);
					if(phoneFrameTraining[i]!=null){
						// If the phone's training frames contain no class-0 instance,
						// filterResampleAndTrain trains nothing and returns false; a ZeroR built
						// on the unfiltered frames then stands in and predicts the majority class.
						if(!filterResampleAndTrain(phoneFrameFilter[i],phoneFrameTraining[i],phoneFrameTest[i],phoneFrameClassifier[i],0)){
							phoneFrameClassifier[i]=new ZeroR();
							phoneFrameTraining[i].setClassIndex(phoneFrameTraining[i].numAttributes()-1);
							phoneFrameClassifier[i].buildClassifier(phoneFrameTraining[i]);
						}
					}
					else{
						// A phone found only in held-out files has no training frames, so a
						// DummyClassifier with default value 1 is used. phoneFrameTest[i] is
						// non-null here because each listed phone came from a file that went to
						// either the training side or the test side.
						DummyClassifier dummy=new DummyClassifier();
						dummy.setDefaultValue(1);
						phoneFrameClassifier[i]=dummy;
						phoneFrameTest[i].setClassIndex(phoneFrameTest[i].numAttributes()-1);
					}
					// Passing i makes evaluateModel add this phone's counts to row i of
					// singlePhonEvalResult.
					if(evaluate) evaluateModel(phoneFrameClassifier[i],phoneFrameTest[i], i);
				}
			}
		}
		else{
			// With one frame classifier for all phones, the shared training and test sets are
			// filtered, trained on and scored once; -1 tells evaluateModel there is no phone row.
			Filter filter= Filter.makeCopy(def);
			filterResampleAndTrain(filter,training,test,classifFrame,0);
			if(evaluate) evaluateModel(classifFrame,test, -1);
		}
	}

	/**
	 * Writes the static training and test sets as ARFF text to two fixed files, training first;
	 * both sets must be non-null.
	 */
	private static void writeTrainTest() throws Exception{
		log("Training");
		File file=new File("C:\\training2.arff");
		BufferedOutputStream stream= new BufferedOutputStream(new FileOutputStream(file));
		stream.write(training.toString().getBytes());
		
		stream.flush();
		stream.close();
		
		file=new File("C:\\test2.arff");
		log("Test");
		
		stream= new BufferedOutputStream(new FileOutputStream(file));
		stream.write(test.toString().getBytes());
		
		stream.flush();
		stream.close();
	}
	
	/**
	 * In per-phone mode evaluateModel runs once per phone per held-out speaker and counts the
	 * calls without test frames in skipped, so the mean divides by
	 * iterations*phones.size()-skipped. Example: 5 speakers, 20 phones and 7 skipped give 93
	 * scored runs.
	 */
	private static void updateResults(Classifier[] classifs, int clf) {
		if(!singlePhoneEvaluation) meanrr/=iterations;
		else{
			meanrr/=(iterations*phones.size()-skipped);
			
		}
		// Cleared here so the next candidate starts its own count.
		skipped=0;
		log(new StringBuilder("Recognition rate: ").append(meanrr).toString());
		double cl=0;
		// Per-class recall pools counts over all speakers before dividing, and CL is their
		// unweighted mean. Example: 40 of 50 class-0 and 9 of 10 class-1 give 80 and 90, so CL is
		// 85, while plain accuracy would be 49/60.
		for(int i=0;i<numclasses;i++){
			double recall=recalls[i]/correctnumber[i]*100;
			cl+=recall;
			log(new StringBuilder("Recall class ").append(i).append(": ").append(recall).toString());
		}
		cl/=numclasses;
		log(new StringBuilder(classifs[clf].getClass().getName()).append(" CL: ").append(cl).toString());
		rrs[clf]=meanrr;
		cls[clf]=cl;
		//reset
		recalls=null;
	}
	
	/**
	 * Same averaging for the phone stage: meanrrp holds one accuracy per held-out speaker, so it
	 * is divided by iterations. numclasses comes from the last evaluateModel call, so the phone
	 * data must have the same number of classes as the frame data.
	 */
	private static void  updateResultsPhone(Classifier[] classifs, int clf) {
		meanrrp/=iterations;
		log(new StringBuilder("Recognition rate (Phone): ").append(meanrrp).toString());
		double cl=0;
		for(int i=0;i<numclasses;i++){
			double recall=recallsp[i]/correctnumberp[i]*100;
			cl+=recall;
			log(new StringBuilder("Recall class (Phone) ").append(i).append(": ").append(recall).toString());
		}
		cl/=numclasses;
		log(new StringBuilder(classifs[clf].getClass().getName()).append(" CL (Phone) : ").append(cl).toString());
		rrsp[clf]=meanrrp;
		clsp[clf]=cl;
		
		//reset
		recallsp=null;
		recallsp=null;
		correctnumberp=null;
	}
	
	/**
	 * Word-stage version of the same averaging, again using numclasses from the frame stage and
	 * dividing the summed accuracies by the number of held-out speakers.
	 */
	private static void  updateResultsWord(Classifier[] classifs, int clf) {
		meanrrw/=iterations;
		log(new StringBuilder("Recognition rate (Word): ").append(meanrrw).toString());
		double cl=0;
		for(int i=0;i<numclasses;i++){
			double recall=recallsw[i];
			recall/=correctnumberw[i];
			recall*=100;
			cl+=recall;
			log(new StringBuilder("Recall class (Word) ").append(i).append(": ").append(recall).toString());
		}
		cl/=numclasses;
		log(new StringBuilder(classifs[clf].getClass().getName()).append(" CL (Word) : ").append(cl).toString());
		rrsw[clf]=meanrrw;
		clsw[clf]=cl;
		//reset
		recallsw=null;
		recallsw=null;
		correctnumberw=null;
	}
	
	/**
	 * Indexed [classifier][0: correct, 1: total][phone][class]; allocated once on first use, with
	 * the phones size and numclasses of that moment, and summed over all later rounds and
	 * word-level rounds.
	 */
	static double[][][][] singlePhonEvalResult=null;
	/**
	 * Number of evaluateModel calls that had no test set; updateResults subtracts it from the run
	 * count.
	 */
	static int skipped=0;
	/**
	 * Running sums of pctCorrect, one term per scored run, divided by the run count in the update
	 * methods.
	 */
	static double meanrr=0;
	static double meanrrp=0;
	static double meanrrw=0;
	/**
	 * Per-class sums of correct and total counts for the frame, phone and word stages, allocated
	 * lazily at the first evaluation.
	 */
	static double[] recalls=null;
	static int[] correctnumber=null;
	static double[] recallsp;
	static int[] correctnumberp;
	static double[] recallsw=null;
	static int[] correctnumberw=null;
	static int skippedw=0;
	/**
	 * Current frame, phone and word sets: the build methods fill them, and each evaluate method
	 * clears its training set after scoring.
	 */
	static Instances training;
	static Instances test;
	static Instances trainingp;
	static Instances testp;
	static Instances trainingw;
	
	/**
	 * Scores classif on test and adds its accuracy and per-class counts to the frame accumulators.
	 * phoneIndex chooses the row of singlePhonEvalResult and is only used in per-phone mode. A
	 * null test set only increments skipped.
	 */
	public static void evaluateModel(Classifier classif, Instances test, int phoneIndex) throws Exception{
		if(test!=null){
			numclasses=test.classAttribute().numValues();
			Evaluation eval=new Evaluation(test);
			eval.evaluateModel(classif,test);
			log(new StringBuilder("Iteration number: ").append(iterations).toString());
			meanrr+=eval.pctCorrect();
			// Allocated once per candidate, since updateResults resets recalls to null; the class
			// count of the first scored test set fixes the length.
			if(recalls==null){
				recalls=new double[test.classAttribute().numValues()];
				correctnumber=new int[test.classAttribute().numValues()];
				for(int i=0;i<test.classAttribute().numValues();i++){
					recalls[i]=0;
					correctnumber[i]=0;
				}
			}
			for(int i=0;i<test.classAttribute().numValues();i++){
				recalls[i]+=eval.correctNumber(i);
				correctnumber[i]+=eval.totalNumber(i);
			}
			if(singlePhoneEvaluation){
				// One table serves every candidate, so it is sized by classifs.length and
				// allocated only once.
				if(singlePhonEvalResult==null){
					singlePhonEvalResult=new double[classifs.length][2][phones.size()][numclasses];
					for(int i=0;i<phones.size();i++){
						for(int j=0;j<numclasses;j++){
							for(int c=0;c<classifs.length;c++){
								singlePhonEvalResult[c][0][i][j]=0;
								singlePhonEvalResult[c][1][i][j]=0;
							}
						}
					}
				}
				for(int i=0;i<test.classAttribute().numValues();i++){
					singlePhonEvalResult[clf][0][phoneIndex][i]+=eval.correctNumber(i);
					singlePhonEvalResult[clf][1][phoneIndex][i]+=eval.totalNumber(i);
				}
			}
		}
		else skipped++;
		// Runs whether or not test was scored, so the shared training reference never outlives one
		// evaluation.
		training=null;
	}
	
	/**
	 * Scores classif on testp, which must be non-null because only the logging checks it, and adds
	 * the result to the phone accumulators.
	 */
	public static void evaluateModelPhone(Classifier classif) throws Exception{
		log(new StringBuilder("Training: Instances ").append(trainingp.numInstances()).append(" Attributes ").append(trainingp.numAttributes()).toString());
		if(testp!=null){
			log(new StringBuilder("Test: Instances ").append(testp.numInstances()).append(" Attributes ").append(testp.numAttributes()).toString());
		}
		Evaluation eval=new Evaluation(testp);
		eval.evaluateModel(classif,testp);
		meanrrp+=eval.pctCorrect();
		if(recallsp==null){
			recallsp=new double[testp.classAttribute().numValues()];
			correctnumberp=new int[testp.classAttribute().numValues()];
			for(int i=0;i<testp.classAttribute().numValues();i++){
				recallsp[i]=0;
				correctnumberp[i]=0;
			}
		}
		for(int i=0;i<testp.classAttribute().numValues();i++){
			recallsp[i]+=eval.correctNumber(i);
			correctnumberp[i]+=eval.totalNumber(i);
		}
		
		// Records for the current held-out speaker the actual class-0 count, the class-0 plus
		// class-1 total and the predicted class-0 count (false positives plus correct for class
		// 0); main later turns these into proportions.
		correlationDatap[clf][0][iterations-1]=eval.totalNumber(0);
		correlationDatap[clf][1][iterations-1]=eval.totalNumber(0)+eval.totalNumber(1);
		correlationDatap[clf][2][iterations-1]=eval.numFalsePositives(0)+eval.correctNumber(0);
		trainingp=null;
		
	}
	/**
	 * Scores classif on testw, logs each word's class probabilities to the ROC file, adds the
	 * result to the word accumulators and records the same per-speaker counts as the phone stage.
	 */
	public static void evaluateModelWord(Classifier classif) throws Exception{
		Evaluation eval=new Evaluation(testw);
		eval.evaluateModel(classif,testw);
		
		// One line per test word: the probabilities of class 0 and class 1, then the true class
		// value. The word stage must therefore have at least two classes.
		for(int i=0;i<testw.numInstances();i++){
			Instance testi=testw.instance(i);
			double[] dist=classif.distributionForInstance(testi);
			double klasse=testi.classValue();
		
			roc.println(new StringBuilder(String.valueOf(dist[0])).append(" ").append(dist[1]).append(" ").append(klasse).toString());
		}
		
		meanrrw+=eval.pctCorrect();
		if(recallsw==null){
			recallsw=new double[testw.classAttribute().numValues()];
			correctnumberw=new int[testw.classAttribute().numValues()];
			for(int i=0;i<testw.classAttribute().numValues();i++){
				recallsw[i]=0;
				correctnumberw[i]=0;
			}
		}
		for(int i=0;i<testw.classAttribute().numValues();i++){
			recallsw[i]+=eval.correctNumber(i);
			correctnumberw[i]+=eval.totalNumber(i);
		}
		
		correlationData[clf][0][iterations-1]=eval.totalNumber(0);
		correlationData[clf][1][iterations-1]=eval.totalNumber(0)+eval.totalNumber(1);
		correlationData[clf][2][iterations-1]=eval.numFalsePositives(0)+eval.correctNumber(0);
		trainingw=null;
	}

	
	/**
	 * @param level 0: frame 1: phone 2:word
	 * @return false if no instance of class 0 was found and the classifier is no ZeroR
	 */
	public static boolean filterResampleAndTrain(Filter filter, Instances training, Instances test, Classifier classif, int level) throws Exception{
		// The class is always the last attribute, both before and after filtering, because filters
		// may change the attribute count.
		if(test!=null) test.setClassIndex(test.numAttributes()-1);
		training.setClassIndex(training.numAttributes()-1);
		
		// The filter learns from the training data only; the test set is then pushed through the
		// already-trained filter, so both sets share the transform learned from training.
		trainFilter(filter,training);
		training=filterSet(filter, training);
		training.setClassIndex(training.numAttributes()-1);
		
		if(test!=null){
			// The filter's batch is already finished, so feeding the test set reuses the learned
			// transform and does not fit it again.
			feedFilter(filter,test);
			test=filterSet(filter, test);
		}
		
		log(new StringBuilder("Training: Instances ").append(training.numInstances()).append(" Attributes ").append(training.numAttributes()).toString());
		if(test!=null){
			log(new StringBuilder("Test: Instances ").append(test.numInstances()).append(" Attributes ").append(test.numAttributes()).toString());
		}
		
		for(int i=0;i<training.numAttributes();i++){
		}
		
		// A ZeroR evaluation on the training data is used only for counting: count.totalNumber(i)
		// serves as the size of class i.
		Evaluation count=new Evaluation(training);
		ZeroR zeroR=new ZeroR();zeroR.buildClassifier(training);
		
		count.evaluateModel(zeroR, training);
		
		// Weights balance the two classes: class 0 gets n1/N and every other class n0/N, so each
		// side weighs n0*n1/N in total. Example: 90 class-0 and 10 class-1 instances get weights
		// 0.1 and 0.9, and each class sums to 9.
		for(int i=0;i<training.numInstances();i++){
			Instance inst=training.instance(i);
			if(inst.classValue()==0){
				inst.setWeight(count.totalNumber(1)/training.numInstances());
			}
			else inst.setWeight(count.totalNumber(0)/training.numInstances());
		}
		log(new StringBuilder(String.valueOf(count.totalNumber(0))).append(" ").append(count.totalNumber(1)).toString());
		
		// With no class-0 instance there is nothing to balance, so nothing is resampled or trained
		// unless the classifier is ZeroR, and the method returns false.
		if(count.totalNumber(0)==0 && !(classif instanceof ZeroR)){
			//cant resample!
			training.setClassIndex(training.numAttributes()-1);
			if(test!=null)test.setClassIndex(test.numAttributes()-1);
		}
		else{
			//do resample
			Random rand=new Random();rand.setSeed(12748586);
			// A fixed seed gives every round and every candidate the same deterministic resampling
			// call.
			training.resampleWithWeights(rand);
			training.setClassIndex(training.numAttributes()-1);
			if(test!=null)test.setClassIndex(test.numAttributes()-1);
			classif.buildClassifier(training);
			
			// Only the phone and word levels write the filtered sets back to the static fields
			// their evaluate methods read. Level 0 leaves them untouched, so frame callers score
			// on their own test sets.
			if(level==1){
				trainingp=training;
				testp=test;
			}
			if(level==2){
				trainingw=training;
				testw=test;
			}
		}
		// True exactly when a classifier was built above.
		return (count.totalNumber(0)!=0 || (classif instanceof ZeroR));
	}


	/**
	 * Pushes every instance into the filter in order and returns true only if none has class value
	 * 0, so an empty set also yields true. The word builders use this result as the word's class.
	 */
	public static boolean feedFilter(Filter filter,Instances instances) throws Exception{
		boolean label=true;
		Enumeration<Instance> enumeration=instances.enumerateInstances();
		while(enumeration.hasMoreElements()){
			Instance inst=enumeration.nextElement();
			if(label && inst.classValue()==0) label=false;
			filter.input(inst);
		}
		return label;
	}
	
	/**
	 * Same as the other feedFilter, but tags each instance with the bag ID that MIBagFeatureFilter
	 * groups by.
	 */
	public static boolean feedFilter(MIBagFeatureFilter filter,Instances instances, String bagID) throws Exception{
		boolean label=true;
		Enumeration<Instance> enumeration=instances.enumerateInstances();
		while(enumeration.hasMoreElements()){
			Instance inst=enumeration.nextElement();
			if(label && inst.classValue()==0) label=false;
			filter.input(inst,bagID);
		}
		return label;
	}
	
	static Instances testw=null;
	/**
	 * Per-word occurrence counts, wrong counts and final priors for the training speakers, rebuilt
	 * for every held-out speaker when applyWordPriors is set.
	 */
	static HashMap<String, Integer> wordCount;
	static HashMap<String, Integer> wrongCount;
	static HashMap<String, Double> wordProb;
	static double restProb;
	/**
	 * Number of speaker changes over the whole sorted listing, .arff or not, which equals the
	 * number of speakers; it sizes the per-speaker arrays.
	 */
	static int numspk;
	/**
	 * Rebuilds the frame sets only when currentSpeaker differs from lastSpeaker, and always
	 * returns currentSpeaker. Files starting with currentSpeaker or onemoreSpeaker plus a dot go
	 * to the test side, and outside per-phone mode also those of thewordspeaker; all others are
	 * training. buildSetsPhone passes a second speaker here to hold out two at once.
	 */
	public static String buildSetsFrame(String lastSpeaker, String onemoreSpeaker, String thewordspeaker, String[] dirs, String filename, File dir) throws Exception {
		String currentSpeaker=filename.split("\\.")[0];
		String otherSpeaker="";
		String lastOther="";
		
		Instances targetset=null;
		
		//if next Instances belong to another speaker build up new sets
		if(!currentSpeaker.equals(lastSpeaker)){
			// Phone and word inventories, speaker count and word priors are derived only in
			// per-phone or implicit mode; otherwise phones stays as it was.
			if(singlePhoneEvaluation || implicitLanguageModelling){
				numspk=0;
				phones=new ArrayList<String>();
				words=new ArrayList<String>();
				
				int totalwords=0;
				int wrongwords=0;
				if(applyWordPriors){
					wordCount=new HashMap<String, Integer>();
					wrongCount=new HashMap<String, Integer>();
					wordProb=new HashMap<String, Double>();
				}
				
				ArrayList<String> mi_bags=new ArrayList<String>();
					
					
				//read in phone names
				String otherWord="";
				for(String testfile: dirs){
					otherSpeaker=testfile.split("\\.")[0];
					// Counts each change of the speaker field, so every contiguous run of one
					// speaker adds 1.
					if(!otherSpeaker.equals(lastOther)){
						numspk++;
					}
					
		  		   	if(testfile.endsWith(".arff")){
		  		   		String[] split=testfile.split("\\.");
		  		   	
		  		   		
		  		   		boolean found=false;
		  		   		for (String phone: phones) {
		  		   			// Linear search keeps first-seen order, which fixes each phone's index
		  		   			// for the round.
		  		   			if(!found && phone.equals(split[6])) found=true;
		  		   		}
		  		   		if(!found) phones.add(split[6]);
		  		   		
		  		   		found=false;
		  		   		for (String phone: words) {
		  		   			if(!found && phone.equals(split[5])) found=true;
		  		   		}
		  		   		
		  		   		boolean wrong=false;
		  		   		String lastWord="";
		  		   		// The first six name fields, each followed by a dot, identify one word
		  		   		// occurrence and form the stem of its label-marker file.
		  		   		for(int k=0;k<6;k++) lastWord=new StringBuilder(lastWord).append(split[k]).append(".").toString();
		  		   		if(!mi_bags.contains(lastWord)) mi_bags.add(lastWord);
		  		   		File labelFile=new File(new StringBuilder(wordLevelLabelDir).append("/").append(lastWord).append("X").toString());
		  		   		wrong=labelFile.exists();
		  		   		
		  		   		// Files of one word occurrence are adjacent in the sorted list, so only
		  		   		// the first file of each occurrence is counted. Occurrences of the
		  		   		// held-out speaker are excluded, so words and priors come only from
		  		   		// training speakers.
		  		   		if(!lastWord.equals(otherWord)){
			  		   		// applying word level priors on a speaker-independent basis
			  		   		if(!lastWord.startsWith(new StringBuilder(currentSpeaker).append(".").toString())){
			  		   			if(!found)  words.add(split[5]);
			  		   			totalwords++;
			  		   			if(wrong) wrongwords++;
			  		   			
			  		   			if(applyWordPriors){
					  		   		// found refers to the words list, so the first counted
					  		   		// occurrence of a word creates its map entries and later ones
					  		   		// increment them.
					  		   		if(found==false){
					  		   			wordCount.put(split[5], new Integer(1));
					  		   			if(wrong) wrongCount.put(split[5], new Integer(1));
					  		   			else wrongCount.put(split[5], new Integer(0));
					  		   		}
					  		   		else{
					  		   			wordCount.put(split[5], wordCount.get(split[5])+1);
					  		   			if(wrong) wrongCount.put(split[5], wrongCount.get(split[5])+1);
					  		   		}
			  		   			}
			  		   		}
		  		   		}
		  		   		
		  		   		otherWord=lastWord;
		  		   	}
					
					lastOther=otherSpeaker;
				}
				
				// Built only once, from the listing of the first round, and kept for the rest of
				// the run.
				if(my_mi_bags==null){
					my_mi_bags=new FastVector(mi_bags.size());
					for(String ele: mi_bags){
						my_mi_bags.addElement(ele);
					}
				}
				
				int restCount=0;
				int	restWrongCount=0;
				// Overall share of wrong words among counted occurrences; the priors below are
				// scaled so that a word at this rate maps to 0.5.
				double wrongprob=(double)wrongwords/totalwords;
				if(applyWordPriors){
					for(String phone:words){
						int count=wordCount.get(phone);
						int wrong=wrongCount.get(phone);
						// Words seen fewer than twice go to a shared pool; other words get
						// wrong/count * 0.5/wrongprob, capped at 1. Example: with wrongprob 0.25,
						// 1 of 4 wrong gives 0.5, and 3 of 4 gives 1.5, capped to 1.
						if(count<2){
							// do not use
							log("Low Count case found!");
							restCount+=count;
							restWrongCount+=wrong;
						}
						else{
							double prob=(double)wrong/count;
							prob*=(0.5/wrongprob);
							if(prob>1) prob=1;
							wordProb.put(phone, new Double(prob));
						}
					}
				}
				
				//handle restprob
				if(applyWordPriors){
					// Low-count words all receive the pooled rate restWrongCount/restCount, scaled
					// and capped in the same way.
					for(String phone:words){
						int count=wordCount.get(phone);
						if(count<2){
							// use pooled probability of all low count words
							double prob=(double)restWrongCount/restCount;
							prob*=(0.5/wrongprob);
							if(prob>1) prob=1;
							wordProb.put(phone, new Double(prob));
						}
					}
				}
				
				//normalize weights & adapt to margin
				double min=Double.MAX_VALUE;
				double max=Double.MIN_VALUE;
				if(applyWordPriors){
					for(String phone:words){
						if(wordProb.get(phone)<min) min=wordProb.get(phone);
						if(wordProb.get(phone)>max) max=wordProb.get(phone);
					}
				}
				// Rescales priors linearly so the smallest maps to margin and the largest to
				// 1-margin, then multiplies by mod and caps at 1. Example: with margin 0.06 and
				// mod 1.001, a prior halfway between min and max becomes 0.5*0.88+0.06=0.5, then
				// 0.5005.
				if(applyWordPriors){
					for(String phone:words){
						double val=wordProb.get(phone);
						val=(val-min)/(max-min);
						val*=1-2*margin;
						val+=margin;
						val*=mod;
						if(val>1) val=1;
						wordProb.put(phone, new Double(val));
					}
				}
				
				//make clean frame instances for each phone
				if((buildFrameOnlyOnce && phoneFrameClassifier==null) || !buildFrameOnlyOnce){
					// Fresh per-phone arrays for each held-out speaker, unless buildFrameOnlyOnce
					// keeps the first round's arrays.
					phoneFrameTraining= new Instances[phones.size()];
					phoneFrameTest= new Instances[phones.size()];
					phoneFrameClassifier=new Classifier[phones.size()];
					phoneFrameFilter=new Filter[phones.size()];
				}
				
				// The phone-level arrays are sized by the phone and word inventories of this
				// round.
				if(implicitLanguageModelling){
					//make clean phone instances for each phone
					phoneTraining= new Instances[phones.size()];
					phoneTest= new Instances[phones.size()];
					phoneClassifier=new Classifier[phones.size()];
					phoneFilter=new Filter[phones.size()];
					
					//make clean phone-word instances for each word
					phoneWordTraining= new Instances[words.size()];
					phoneWordTest= new Instances[words.size()];
					phoneWordClassifier=new Classifier[words.size()];
					phoneWordFilter=new Filter[words.size()];
				}
			}
			

			//read all instances
			for(String testfile: dirs){
				// Every .arff file is loaded and added in full to exactly one set; each set takes
				// the header of the first file routed to it.
				if(testfile.endsWith(".arff")){
					otherSpeaker=testfile.split("\\.")[0];
					Instances toAdd2=ARFFHelper.loadWordARFF(testfile,dir.getAbsolutePath());
					
					// Shared mode: one training set and one test set across all phones.
					if(!singlePhoneEvaluation){
						if(testfile.startsWith(new StringBuilder(currentSpeaker).append(".").toString())
							|| testfile.startsWith(new StringBuilder(onemoreSpeaker).append(".").toString())
							|| testfile.startsWith(new StringBuilder(thewordspeaker).append(".").toString())){
							if(test==null) test=new Instances(toAdd2,0);
							targetset=test;
						}
						else{
							//all other files are used as training
							if(training==null) training=new Instances(toAdd2,0);
							targetset=training;
						}
					} 
					else{							
						String phone=testfile.split("\\.")[6];
						int index=phones.indexOf(phone);
						
						// Per-phone mode routes by the phone's index; the extra held-out speaker
						// is onemoreSpeaker only.
						if(testfile.startsWith(new StringBuilder(currentSpeaker).append(".").toString())
						|| testfile.startsWith(new StringBuilder(onemoreSpeaker).append(".").toString())){
							if(phoneFrameTest[index]==null) phoneFrameTest[index]=new Instances(toAdd2,0);
							targetset=phoneFrameTest[index];
						}
						else{
							if(phoneFrameTraining[index]==null) phoneFrameTraining[index]=new Instances(toAdd2,0);
							targetset=phoneFrameTraining[index];
							// Setting the static training field as well lets main see a non-null
							// set and start a round.
							training=phoneFrameTraining[index];
						}
					}

					Enumeration<Instance> enumeration=toAdd2.enumerateInstances();
					while(enumeration.hasMoreElements()){
						Instance inst=enumeration.nextElement();
						targetset.add(inst);
					}
				}
			}

		}
		return currentSpeaker;
	}

	/**
	 * Shared name-to-number table for DiscriminativeMetaFeatureFilter labels: a name's value is
	 * its insertion index. Phone names and word names go into the same list, and entries are never
	 * removed, so a value stays fixed for the whole run.
	 */
	static ArrayList<String> labels=new ArrayList<String>();
	
	/**
	 * Rebuilds the phone-level sets for the held-out speaker by running each frame file through a
	 * meta-feature filter driven by the frame classifiers. It resets trainingp and testp on every
	 * call, so they are non-null only after a speaker change. Returns currentSpeaker for change
	 * detection.
	 */
	public static String buildSetsPhone(String lastSpeaker, String onemoreSpeaker, String[] dirs, String filename, File dir, Classifier classif) throws Exception {
		trainingp=null;
		testp=null;
		
		String currentSpeaker=filename.split("\\.")[0];
		String otherSpeaker="";
		String curSpeaker="";
		
		Instances targetset=null;
		
		// Allocated once, sized by numspk, which buildSetsFrame must already have set in per-phone
		// or implicit mode.
		if(correlationDatap==null){
			correlationDatap=new double[classifs.length][3][numspk];
			for(int i=0;i<classifs.length;i++){
				for(int j=0;j<numspk;j++){
					correlationDatap[i][0][j]=0.0;
					correlationDatap[i][1][j]=0.0;
					correlationDatap[i][2][j]=0.0;
				}
			}
		}
		
		
		if(!currentSpeaker.equals(lastSpeaker)){
			
			if(useMFCC){
				for(String testfile: dirs){
					if(testfile.endsWith(".arff")){
						curSpeaker=testfile.split("\\.")[0];
						
						
						// Under unseenDataApproach, each new speaker in the listing is held out
						// along with the test speaker, and the frame classifiers are retrained
						// without scoring before that speaker's files are filtered.
						if(!curSpeaker.equals(otherSpeaker)){
							//retrain FrameClassifiers if unseen is used
							if(unseenDataApproach){
								buildSetsFrame(lastSpeaker,curSpeaker,onemoreSpeaker,dirs,filename,dir);
								buildFrameClassifs(classif, false);
								
							}
						}
						
						
						Instances toAdd2=ARFFHelper.loadWordARFF(testfile,dir.getAbsolutePath());
						// Empty frame files are skipped, since the filter has nothing to fit.
						if(toAdd2.numInstances()>0){
							MetaFeatureFilter filter= new MetaFeatureFilter();
							// With explicit modelling, the filter also receives the phone's number
							// from labels.
							if(explicitLanguageModelling){
								filter=new DiscriminativeMetaFeatureFilter();
								String label=testfile.split("\\.")[6];
								if(!labels.contains(label)) labels.add(label);
								double phone=(double) labels.indexOf(label);
								((DiscriminativeMetaFeatureFilter)filter).setLabel(phone);
							}
							
							//filtert fuer jedes Phon mit dem zugehoerigen frame classifier
							if(singlePhoneEvaluation){
								// In per-phone mode each file is filtered with the frame
								// classifier of its own phone.
								String phone=testfile.split("\\.")[6];
								int index=phones.indexOf(phone);
								filter.setClassif(phoneFrameClassifier[index]);
							}
							else{
								filter.setClassif(classif);
							}
							toAdd2.setClassIndex(toAdd2.numAttributes()-1);
							
							// Each file is fitted and filtered on its own, so every phone
							// occurrence is summarised from its own frames alone.
							trainFilter(filter,toAdd2);
						
							toAdd2=filterSet(filter, toAdd2);
						
							// The held-out and extra speakers go to testp, all others to
							// trainingp.
							targetset=selectPhoneSet(testfile,currentSpeaker,onemoreSpeaker,toAdd2);
							Enumeration<Instance> enumeration=toAdd2.enumerateInstances();
							while(enumeration.hasMoreElements()){
								Instance inst=enumeration.nextElement();
								targetset.add(inst);
							}
							
							
						}
						otherSpeaker=curSpeaker;
					}
				}
			}
			// Pronunciation-only mode loads the phone sets directly and replaces anything built
			// above.
			if(usePronFts && !useMFCC){
				trainingp=ARFFHelper.loadPhoneFTS(new StringBuilder(PronFexFTS).append("/").append(currentSpeaker).append("/").toString(),dir.getAbsolutePath(), currentSpeaker,true);
				testp=ARFFHelper.loadPhoneFTS(new StringBuilder(PronFexFTS).append("/").append(currentSpeaker).append("/").toString(),dir.getAbsolutePath(), currentSpeaker,false);
			}
			
			if(usePronFts && useMFCC){
				trainingp=ARFFHelper.loadPhoneandMFCCFTS(new StringBuilder(PronFexFTS).append("/").append(currentSpeaker).append("/").toString(),dir.getAbsolutePath(), currentSpeaker,true,phones,phoneFrameClassifier);
				testp=ARFFHelper.loadPhoneandMFCCFTS(new StringBuilder(PronFexFTS).append("/").append(currentSpeaker).append("/").toString(),dir.getAbsolutePath(), currentSpeaker,false,phones,phoneFrameClassifier);
			}
			
			
		} //currentspeaker
		return currentSpeaker;
	}


	/**
	 * Returns the static test or training phone set for the file, creating it with the file's
	 * header on first use. The test side holds the held-out speaker and the optional second one.
	 */
	private static Instances selectPhoneSet(String testfile, String currentSpeaker, String oneMoreSpeaker, Instances toAdd2) {
		Instances targetset=null;
		if(testfile.startsWith(new StringBuilder(currentSpeaker).append(".").toString())
			|| testfile.startsWith(new StringBuilder(oneMoreSpeaker).append(".").toString())){
			if(testp==null) testp=new Instances(toAdd2,0);
			targetset=testp;
		}
		else{
			if(trainingp==null) trainingp=new Instances(toAdd2,0);
			targetset=trainingp;
		}
		return targetset;
	}
	
	/**
	 * Word-level routing: only files of the held-out speaker go to testw, all others to trainingw,
	 * and each set takes the first routed header.
	 */
	private static Instances selectWordSet(String testfile, String currentSpeaker,  Instances toAdd2) {
		Instances targetset=null;
		if(testfile.startsWith(new StringBuilder(currentSpeaker).append(".").toString())){
			if(testw==null) testw=new Instances(toAdd2,0);
			targetset=testw;
		}
		else{
			if(trainingw==null) trainingw=new Instances(toAdd2,0);
			targetset=trainingw;
		}
		return targetset;
	}
	
	/**
	 * Read by buildSetsPhone and createWordMFCCs; main sets it to false.
	 */
	static boolean unseenDataApproach=false;
	/**
	 * Resets trainingw and testw, and on a speaker change builds them from the sources chosen by
	 * the feature switches. Returns currentSpeaker, which main keeps as lastSpeaker when this is
	 * the last stage.
	 */
	public static String buildSetsWord(String lastSpeaker, String[] dirs, String filename, File dir,Classifier frameClassif, Classifier phoneClassif, Filter phoneFilter) throws Exception {
		trainingw=null;
		testw=null;
		
		// Allocated once with numspk slots per candidate; speaker stores the held-out name of each
		// round for the optional printout.
		if(correlationData==null){
			correlationData=new double[classifs.length][3][numspk];
			speaker=new String[numspk];
			for(int i=0;i<classifs.length;i++){
				for(int j=0;j<numspk;j++){
					correlationData[i][0][j]=0.0;
					correlationData[i][1][j]=0.0;
					correlationData[i][2][j]=0.0;
				}
			}
		}
		
		String currentSpeaker=filename.split("\\.")[0];
		
		if(!currentSpeaker.equals(lastSpeaker)){
			// iterations was already incremented in main for this speaker, so iterations-1 is this
			// round's slot.
			speaker[iterations-1]=currentSpeaker;
			
			// Exactly one phone-based builder runs, chosen by the combination of useMFCC and
			// usePronFts.
			if(usePhoneFts){
				if(useMFCC && !usePronFts){
					createWordMFCCs(lastSpeaker, dirs, filename, dir,frameClassif,phoneClassif, phoneFilter);
				}
				
				if(usePronFts && !useMFCC){
					createWordPron(lastSpeaker, dirs, filename, dir, phoneClassif);
				}
				
				if(usePronFts && useMFCC){
					createWordPronMFCCs(lastSpeaker, dirs, filename, dir, phoneClassif,phoneFilter);
				}
				
			}
			else{
				if(useWordPros){
					createWordPros(filename);
				}
				
				if(useWordPron){
					createWordPron(filename);
				}
			}
		}
		return currentSpeaker;
	}

	/**
	 * Reads every ARFF word file in wordProsDir, routes it by whether its name starts with the
	 * held-out speaker, and appends non-empty ones. A file that fails to load or append is logged
	 * and skipped, so one bad file does not end the round.
	 */
	public static void createWordPros(String filename)
			throws FileNotFoundException, IOException {
		
		String currentSpeaker=filename.split("\\.")[0];
		File dirPros= new File(wordProsDir);
		String[] wordNames=dirPros.list();
		for(String testfile: wordNames){
			if(testfile.endsWith(".arff")){
				Instances wordInfo;
				try{
				wordInfo=ARFFHelper.loadWordARFF(testfile,wordProsDir);
				Instances targetset=selectWordSet(testfile,currentSpeaker,wordInfo);
				if(wordInfo.numInstances()>0){
					ARFFHelper.appendInstances(targetset,wordInfo);
				}
				}
				catch(Exception e){
					log(new StringBuilder("Skipping: ").append(testfile).toString());
				}
				
			}
		}
	}
	
	/**
	 * Same as createWordPros, but reads the pronunciation directory of the held-out speaker.
	 */
	public static void createWordPron(String filename)
	throws FileNotFoundException, IOException {
		
		String currentSpeaker=filename.split("\\.")[0];
		// Only this speaker's subdirectory is read, so the routing in selectWordSet depends on the
		// file names it contains.
		File dirPros= new File(new StringBuilder(wordPronDir).append("/").append(currentSpeaker).toString());
		String[] wordNames=dirPros.list();
		for(String testfile: wordNames){
			if(testfile.endsWith(".arff")){
				Instances wordInfo;
				try{
					wordInfo=ARFFHelper.loadWordARFF(testfile,new StringBuilder(wordPronDir).append("/").append(currentSpeaker).toString());
					Instances targetset=selectWordSet(testfile,currentSpeaker,wordInfo);
					if(wordInfo.numInstances()>0){
						ARFFHelper.appendInstances(targetset,wordInfo);
					}
				}
				catch(Exception e){
					log(new StringBuilder("Skipping: ").append(testfile).toString());
				}
			}
		}
	}
	
	/**
	 * Builds one word instance per word file in the held-out speaker's pronunciation directory
	 * from phone and frame features. Each word runs through the phone stage's filter and a
	 * word-level meta-feature filter, is optionally joined with word prosody or pronunciation
	 * features, labelled, scored against the marker files and added to the word sets.
	 */
	public static void createWordPronMFCCs(String lastSpeaker, String[] dirs, String filename, File dir, Classifier phoneClassif, Filter phoneFilter) throws Exception {
		String currentSpeaker=filename.split("\\.")[0];
		
		//save original phone classifier for further reference
		Classifier phoneDef= phoneClassif;
		
		Instances targetset=null;
		String lastfile="";
		String lastWordSpeaker="";
		String curSpeaker="";
		String otherSpeaker="";
		String lastWord="";
		
		String currentDir=new StringBuilder(PronFexFTS).append("/").append(currentSpeaker).append("/").toString();
		File dirArff= new File(currentDir);
		String[] wordNames=dirArff.list();
		Arrays.sort(wordNames,0,wordNames.length);
		
		// Reset for each held-out speaker, so the value printed in the summary covers the last
		// speaker only.
		heuristicCriterion[clf]=0;
		for(String testfile: wordNames){
			if(testfile.endsWith(".arff")){
				curSpeaker=testfile.split("\\.")[0];
				lastfile=testfile;
				
				lastWord="";
				// Same six-field key as in buildSetsFrame; it names the marker file checked below.
				for(int k=0;k<6;k++) lastWord=new StringBuilder(lastWord).append(testfile.split("\\.")[k]).append(".").toString();
				Instances phoneSet=ARFFHelper.loadPhoneAndMFCCforWord(testfile,dir.getAbsolutePath(), dirArff,phones,phoneFrameClassifier);
				
				if(phoneSet!=null){
					DiscriminativeMetaFeatureFilter filter= new DiscriminativeMetaFeatureFilter();
					if(explicitLanguageModelling){
						filter=new DiscriminativeMetaFeatureFilter();
						String label=lastfile.split("\\.")[5];
						if(!labels.contains(label)) labels.add(label);
						double phone=(double) labels.indexOf(label);
						filter.setLabel(phone);
					}
					filter.setClassif(phoneClassif);
					phoneSet.setClassIndex(phoneSet.numAttributes()-1);
					
					// The phone filter learned its transform in the phone stage, so the rows here
					// are only fed through it and not refitted.
					feedFilter(phoneFilter, phoneSet);
					phoneSet=filterSet(phoneFilter, phoneSet);
					phoneSet.setClassIndex(phoneSet.numAttributes()-1);

					// label is true when the word's phone rows hold no class-0 instance; it
					// becomes the word's class below.
					boolean label=trainFilter(filter,phoneSet);
				
					phoneSet=filterSet(filter, phoneSet);
					
					// The value at index 7 of the first filtered row drives heuristicCriterion
					// below; a value of at least 1 counts as marked.
					double markedphones=phoneSet.firstInstance().toDoubleArray()[7];
					
					if(useWordPros){
						
						Instances wordInfo=null;
						Instances newDefinition = null;
						Instance word=null;
						Instance phone=null;
						try{
							try{
								wordInfo= ARFFHelper.loadWordARFF(testfile,wordProsDir);
							}
							catch(Exception e){
								
							}
							// Only the first word row and the first phone row are joined into one
							// instance under the joint header. On any failure the file is logged,
							// and phoneSet takes whatever newDefinition holds at that point, which
							// is null if the header was never built.
							newDefinition=ARFFHelper.createJointDefinition(wordInfo,phoneSet);
							word=wordInfo.firstInstance();
							phone=phoneSet.firstInstance();
							Instance joint=null;
							if(word!=null && phone!=null){
								joint=ARFFHelper.joinInstances(word, phone);
							}
							if(joint!=null){
								newDefinition.add(joint);
								joint.setDataset(newDefinition);
							}
						}
						catch(Exception e){
							log(new StringBuilder("Skipping: ").append(testfile).toString());
						}
						phoneSet=newDefinition;
					}
					
					if(useWordPron){
						
						Instances wordInfo=null;
						Instances newDefinition = null;
						Instance word=null;
						Instance phone=null;
						try{
							try{
								wordInfo= ARFFHelper.loadWordARFF(testfile,new StringBuilder(wordPronDir).append("/").append(currentSpeaker).toString());
							}
							catch(Exception e){
								
							}
							newDefinition=ARFFHelper.createJointDefinition(wordInfo,phoneSet);
							word=wordInfo.firstInstance();
							phone=phoneSet.firstInstance();
							Instance joint=null;
							if(word!=null && phone!=null){
								joint=ARFFHelper.joinInstances(word, phone);
							}
							if(joint!=null){
								joint.setDataset(newDefinition);						
								newDefinition.add(joint);
							}
						}
						catch(Exception e){
							log(new StringBuilder("Skipping: ").append(testfile).toString());
						}
						phoneSet=newDefinition;
					}
					if(phoneSet!=null){
						targetset=selectWordSet(testfile,currentSpeaker,phoneSet);
						phoneSet.setClassIndex(phoneSet.numAttributes()-1);
						Enumeration<Instance> enumeration=phoneSet.enumerateInstances();
						while(enumeration.hasMoreElements()){
							Instance inst=enumeration.nextElement();
							
							File labelFile=new File(new StringBuilder(wordLevelLabelDir).append("/").append(lastWord).append("X").toString());
							
							if(!label) inst.setClassValue(0);
							else inst.setClassValue(1);
							
							// Agreement score: a marker file with markedphones >= 1, or no marker
							// with markedphones < 1, lowers heuristicCriterion by one, and any
							// other case raises it. A lower total means closer agreement.
							if(labelFile.exists() && markedphones>=1) heuristicCriterion[clf]--;
							else if(!labelFile.exists() && markedphones<1) heuristicCriterion[clf]--;
							else heuristicCriterion[clf]++;
							
							// A marker file means the word is wrong, which clashes with a label of
							// true (no class-0 phone). Here the clash stops the run, whereas
							// createWordMFCCs only logs it and skips the row.
							if(labelFile.exists() && label) throw new Exception(new StringBuilder("Klassen sind widerspr\u00fcchlich! File: ").append(lastWord).append(" label:").append(label).toString());
							
							// The prior is looked up by the word name in field 5; any failure of
							// the lookup or the setter falls back to 0.5.
							if(applyWordPriors){
								String label2=lastfile.split("\\.")[5];
								LMInstance lm=new LMInstance(inst);
								try{
									lm.setLMWeight(wordProb.get(label2));
								}
								catch(Exception e){
									lm.setLMWeight(0.5);
								}
								inst=lm;
							}
							targetset.add(inst);
							
							
						}
					}
				}
			}
		}
	}
	
	/**
	 * Pronunciation-only version of createWordPronMFCCs: it loads phone features per word file,
	 * trains the word filter on them and adds one labelled word row per filtered instance, without
	 * the phone-stage filter, markedphones or joined word features.
	 */
	public static void createWordPron(String lastSpeaker, String[] dirs, String filename, File dir, Classifier phoneClassif) throws Exception {
		String currentSpeaker=filename.split("\\.")[0];
		
		//save original phone classifier for further reference
		Classifier phoneDef= phoneClassif;
		
		Instances targetset=null;
		String lastfile="";
		String lastWordSpeaker="";
		String curSpeaker="";
		String otherSpeaker="";
		String lastWord="";
		
		String currentDir=new StringBuilder(PronFexFTS).append("/").append(currentSpeaker).append("/").toString();
		File dirArff= new File(currentDir);
		String[] wordNames=dirArff.list();
		Arrays.sort(wordNames,0,wordNames.length);
		
		for(String testfile: wordNames){
			if(testfile.endsWith(".arff")){
				curSpeaker=testfile.split("\\.")[0];
				lastfile=testfile;
				
				lastWord="";
				for(int k=0;k<6;k++) lastWord=new StringBuilder(lastWord).append(testfile.split("\\.")[k]).append(".").toString();
				Instances phoneSet=ARFFHelper.loadPhoneFts(testfile,dir.getAbsolutePath(), dirArff);
				
				if(phoneSet!=null){
					DiscriminativeMetaFeatureFilter filter= new DiscriminativeMetaFeatureFilter();
					if(explicitLanguageModelling){
						filter=new DiscriminativeMetaFeatureFilter();
						String label=lastfile.split("\\.")[5];
						if(!labels.contains(label)) labels.add(label);
						double phone=(double) labels.indexOf(label);
						filter.setLabel(phone);
					}
					filter.setClassif(phoneClassif);
				
					phoneSet.setClassIndex(phoneSet.numAttributes()-1);
					boolean label=trainFilter(filter,phoneSet);
					
					phoneSet=filterSet(filter, phoneSet);
					
					targetset=selectWordSet(testfile,currentSpeaker,phoneSet);
					phoneSet.setClassIndex(phoneSet.numAttributes()-1);
					Enumeration<Instance> enumeration=phoneSet.enumerateInstances();
					while(enumeration.hasMoreElements()){
						Instance inst=enumeration.nextElement();
						
						File labelFile=new File(new StringBuilder(wordLevelLabelDir).append("/").append(lastWord).append("X").toString());
						
						if(!label) inst.setClassValue(0);
						else inst.setClassValue(1);
						
						if(labelFile.exists() && label) throw new Exception(new StringBuilder("Klassen sind widerspr\u00fcchlich! File: ").append(lastWord).append(" label:").append(label).toString());
						
						if(applyWordPriors){
							String label2=lastfile.split("\\.")[5];
							LMInstance lm=new LMInstance(inst);
							try{
								lm.setLMWeight(wordProb.get(label2));
							}
							catch(Exception e){
								lm.setLMWeight(0.5);
							}
							inst=lm;
						}
						targetset.add(inst);
					}
				}
			}
		}
	}
	
	/**
	 * Groups the frame files of each word occurrence, which are adjacent in the sorted listing,
	 * into phone rows through the frame meta-feature filter. When the word key changes, it turns
	 * the collected rows into word rows through the phone stage's filter and a word filter driven
	 * by the phone classifier. The final word is flushed after the loop.
	 */
	public static void createWordMFCCs(String lastSpeaker, String[] dirs, String filename, File dir,Classifier frameClassif, Classifier phoneClassif, Filter phoneFilter) throws Exception {
		String currentSpeaker=filename.split("\\.")[0];
		
		//save original phone classifier for further reference
		Classifier phoneDef= phoneClassif;
		
		Instances targetset=null;
		Instances phoneSet=null;
		String lastfile="";
		String lastWordSpeaker="";
		String curSpeaker="";
		String otherSpeaker="";
		String lastWord="";
		
		// Reset per held-out speaker, as in createWordPronMFCCs.
		heuristicCriterion[clf]=0;
		
		
		for(String testfile: dirs){
			if(testfile.endsWith(".arff")){
				curSpeaker=testfile.split("\\.")[0];
				
				// Under unseenDataApproach, a fresh phone classifier is trained at every speaker
				// change in the listing, with that speaker held out as well; later words use it.
				if(!curSpeaker.equals(otherSpeaker)){
					//retrain phoneClassifiers if unseen is used
					if(unseenDataApproach){
						buildSetsPhone(lastSpeaker,curSpeaker,dirs,filename,dir,frameClassif);
						//train from the scratch phone classifiers
						phoneClassif=Classifier.makeCopy(phoneDef);
						Filter def=Filter.makeCopy(phoneFilter);
						filterResampleAndTrain(def,trainingp,testp,phoneClassif,1);
					}
				}
				
				//split words and count same phones
				String[] elements=testfile.split("\\.");
				// Word key of this file, used to detect where one word occurrence ends.
				String currentWord="";
				for(int k=0;k<6;k++){
						currentWord=new StringBuilder(currentWord).append(elements[k]).append(".").toString();
				}
				
				otherSpeaker=testfile.split("\\.")[0];
				Instances toAdd2=ARFFHelper.loadWordARFF(testfile,dir.getAbsolutePath());
				
				MetaFeatureFilter filter= new MetaFeatureFilter();
				if(explicitLanguageModelling){
					filter=new DiscriminativeMetaFeatureFilter();
					String label=testfile.split("\\.")[6];
					if(!labels.contains(label)) labels.add(label);
					double phone=(double) labels.indexOf(label);
					((DiscriminativeMetaFeatureFilter)filter).setLabel(phone);
				}
				//filtert fuer jedes Phon mit dem zugehoerigen frame classifier
				if(singlePhoneEvaluation){
					String phone=testfile.split("\\.")[6];
					int index=phones.indexOf(phone);
					filter.setClassif(phoneFrameClassifier[index]);
				}
				else{
					filter.setClassif(frameClassif);
				}
				toAdd2.setClassIndex(toAdd2.numAttributes()-1);
				
				// An empty file yields no rows, but setting its input format still provides an
				// output header, so a word group starting with it gets a valid structure.
				if(toAdd2.numInstances()>0){
					trainFilter(filter,toAdd2);
					toAdd2=filterSet(filter, toAdd2);
				}
				else{
					filter.setInputFormat(toAdd2);
					toAdd2=filter.getOutputFormat();
				}
				
				boolean newWord=false;
				newWord=!currentWord.equals(lastWord);
				
				// A change of word key closes the previous group. The very first file has no
				// previous group, which the check on lastWord excludes.
				if(newWord && !lastWord.equals("")){
					filter= new DiscriminativeMetaFeatureFilter();
					if(explicitLanguageModelling){
						filter=new DiscriminativeMetaFeatureFilter();
						String label=lastfile.split("\\.")[5];
						if(!labels.contains(label)) labels.add(label);
						double phone=(double) labels.indexOf(label);
						((DiscriminativeMetaFeatureFilter)filter).setLabel(phone);
					}
					
					filter.setClassif(phoneClassif);
					phoneSet.setClassIndex(phoneSet.numAttributes()-1);
					feedFilter(phoneFilter, phoneSet);
					phoneSet=filterSet(phoneFilter, phoneSet);
					phoneSet.setClassIndex(phoneSet.numAttributes()-1);
				
					boolean label=trainFilter(filter,phoneSet);
				
					phoneSet=filterSet(filter, phoneSet);
					
					double markedphones=phoneSet.firstInstance().toDoubleArray()[7];
					
					// The previous word is routed by its own file name against the held-out
					// speaker, since lastWordSpeaker always holds currentSpeaker.
					targetset=selectWordSet(lastfile,lastWordSpeaker,phoneSet);
					
					phoneSet.setClassIndex(phoneSet.numAttributes()-1);
					Enumeration<Instance> enumeration=phoneSet.enumerateInstances();
					while(enumeration.hasMoreElements()){
						Instance inst=enumeration.nextElement();

						
						File labelFile=new File(new StringBuilder(wordLevelLabelDir).append("/").append(lastWord).append("X").toString());
						
						if(!label) inst.setClassValue(0);
						else inst.setClassValue(1);
					

						if(labelFile.exists() && markedphones>=1) heuristicCriterion[clf]--;
						else if(!labelFile.exists() && markedphones<1) heuristicCriterion[clf]--;
						else heuristicCriterion[clf]++;

						// Contradicting rows are logged and left out, and the loop moves on to the
						// next row.
						if(labelFile.exists() && label){ 
							log(new StringBuilder("Klassen sind widerspr\u00fcchlich! File: ").append(lastWord).append(" label:").append(label).toString());
							continue;
						}
						
						if(applyWordPriors){
							String label2=lastfile.split("\\.")[5];
							LMInstance lm=new LMInstance(inst);
							try{
								lm.setLMWeight(wordProb.get(label2));
							}
							catch(Exception e){
								lm.setLMWeight(0.5);
							}
							inst=lm;
						}
						targetset.add(inst);
					}
					
					//set new
					phoneSet=null;
					
					
				}
				
				Enumeration<Instance> enumeration=toAdd2.enumerateInstances();
				
				// A new group takes the header of its first file; later files of the same word are
				// appended to it.
				if(phoneSet==null) phoneSet=new Instances(toAdd2,0);
				while(enumeration.hasMoreElements()){
					Instance inst=enumeration.nextElement();
					phoneSet.add(inst);
				}
				
				lastWord=currentWord;
				lastWordSpeaker=currentSpeaker;
				lastfile=testfile;
				otherSpeaker=curSpeaker;
			}
		}
		
		//process the last word
		MetaFeatureFilter filter= new DiscriminativeMetaFeatureFilter();
		// The loop only flushes a word when the next one starts, so the final word is processed
		// here the same way. The listing must contain at least one .arff file, or phoneSet is
		// still null.
		if(explicitLanguageModelling){
			filter=new DiscriminativeMetaFeatureFilter();
			String label=lastfile.split("\\.")[5];
			if(!labels.contains(label)) labels.add(label);
			double phone=(double) labels.indexOf(label);
			((DiscriminativeMetaFeatureFilter)filter).setLabel(phone);
		}
		filter.setClassif(phoneClassif);
		phoneSet.setClassIndex(phoneSet.numAttributes()-1);
		feedFilter(phoneFilter, phoneSet);
		phoneSet=filterSet(phoneFilter, phoneSet);
		phoneSet.setClassIndex(phoneSet.numAttributes()-1);
		boolean label=trainFilter(filter,phoneSet);
		phoneSet=filterSet(filter, phoneSet);
		double markedphones=phoneSet.firstInstance().toDoubleArray()[7];
		targetset=selectWordSet(lastfile,lastWordSpeaker,phoneSet);
		phoneSet.setClassIndex(phoneSet.numAttributes()-1);
		Enumeration<Instance> enumeration=phoneSet.enumerateInstances();
		while(enumeration.hasMoreElements()){
			Instance inst=enumeration.nextElement();
			
			File labelFile=new File(new StringBuilder(wordLevelLabelDir).append("/").append(lastWord).append("X").toString());
			
			if(!label) inst.setClassValue(0);
			else inst.setClassValue(1);
			
			if(labelFile.exists() && markedphones>=1) heuristicCriterion[clf]--;
			else if(!labelFile.exists() && markedphones<1) heuristicCriterion[clf]--;
			else heuristicCriterion[clf]++;
			
			if(labelFile.exists() && label){ 
				log(new StringBuilder("Klassen sind widerspr\u00fcchlich! File: ").append(lastWord).append(" label:").append(label).toString());
				continue;
			}
			
			if(applyWordPriors){
				String label2=lastfile.split("\\.")[5];
				LMInstance lm=new LMInstance(inst);
				try{
					lm.setLMWeight(wordProb.get(label2));
				}
				catch(Exception e){
					lm.setLMWeight(0.5);
				}
				inst=lm;
			}
			targetset.add(inst);
		}
		phoneSet=null;
	}
		
	/**
	 * Fits the filter on the given instances: it sets the input format, feeds them all and ends
	 * the batch so filterSet can collect the output. Returns feedFilter's label.
	 */
	public static boolean trainFilter(Filter filter,Instances instances) throws Exception{
		boolean label=true;
		filter.setInputFormat(instances);
		label=feedFilter(filter,instances);
		filter.batchFinished();
		return label;
	}
	
	/**
	 * Variant for MIBagFeatureFilter: the label (1 if no class-0 instance, else 0) is computed and
	 * set before the instances are fed with their bag ID, and the input format includes the bag
	 * list.
	 */
	public static boolean trainFilter2(MIBagFeatureFilter filter,Instances instances, String bagID) throws Exception{
		filter.setInputFormat(instances, my_mi_bags);
		
		boolean label=true;
		Enumeration<Instance> enumeration=instances.enumerateInstances();
		while(enumeration.hasMoreElements()){
			Instance inst=enumeration.nextElement();                        
			if(label && inst.classValue()==0) label=false;
		}
		if(label) filter.setLabel(1);
		else filter.setLabel(0);
		feedFilter(filter,instances,bagID);
		filter.batchFinished();
		return label;
	}
	
	/**
	 * Drains all pending output of the filter into a dataset with the filter's output header. Call
	 * it after batchFinished, or after feeding an already-fitted filter.
	 */
	public static Instances filterSet(Filter filter,Instances instances){
		Instances newData=filter.getOutputFormat();
		Instance processed;
        while ((processed = filter.output()) != null) {
          newData.add(processed);
        }
        return newData;
	}
	
	/**
	 * Pass-through template: every use takes a copy, and main_filteroneSpeaker builds new
	 * instances of its class, so filter state is never shared between rounds.
	 */
	static Filter def= new AllFilter();
	static  double[] cls;
	static  double[] rrs;
	static  double[] clsp;
	static  double[] rrsp;
	static  double[] clsw;
	static  double[] rrsw;
	static ROCHelper roc;
	/**
	 * Defaults that main replaces with argv[0], argv[1] and argv[2].
	 */
	static String PronFexFTS ="C:\\Dokumente und Einstellungen\\Muster\\Eigene Dateien\\arbeit\\phone test\\phonepronfts";
	static  String wordPronDir="C:\\Dokumente und Einstellungen\\Muster\\Eigene Dateien\\arbeit\\phone test\\wordpron";
	static  String wordProsDir="C:\\Dokumente und Einstellungen\\Muster\\Eigene Dateien\\arbeit\\phone test\\merkmale99";
	/**
	 * Candidates of the current word-level round; evaluateModel and the set builders size their
	 * arrays by its length.
	 */
	static Classifier[] classifs=null;
	/**
	 * Held-out speaker name per round, filled by buildSetsWord.
	 */
	static String[] speaker=null;
	/**
	 * Index of the candidate under test, shared by main and every method that writes per-candidate
	 * results.
	 */
	static int clf;
	/**
	 * Per-candidate agreement score between marker files and marked phones, written by the word
	 * builders and printed in the phone summary.
	 */
	static int[] heuristicCriterion;
	/**
	 * Number of held-out speakers processed so far for the current candidate; it is both the
	 * divisor of the mean rates and the next per-speaker slot plus one.
	 */
	static int iterations;
	/**
	 * Class count of the last test set seen by evaluateModel; the update methods and the per-phone
	 * table loop over it.
	 */
	static int numclasses;

	/**
	 * Frame-only leave-one-speaker-out run over a fixed directory. A fresh instance of def's class
	 * is fitted separately to each speaker's files, and only its output enters the sets, so every
	 * speaker is transformed using statistics from its own data alone; with AllFilter the rows
	 * pass through unchanged.
	 */
	public static void main_filteroneSpeaker(String argv[]){
		try{
			File dir= new File("C:\\Dokumente und Einstellungen\\Muster\\Eigene Dateien\\arbeit\\phone test\\loo\\fex6mfcc");
			
			
			String lastSpeaker="";
			Classifier meta= new MultiScheme();
			
			Classifier[] classifs={
			new ZeroR(),
			new J48(),
			new NaiveBayes(),
			new PART(),
			new FLR(),
			new VFI(),
			new SMO(),
			new OneR(),
			new DecisionStump()
		};
			((MultiScheme)meta).setClassifiers(classifs);
			double[] cls=new double[classifs.length];
			double[] rrs=new double[classifs.length];
			
			//iterate over classifiers always on complete dataset
			for(int clf=0;clf<classifs.length;clf++){
				int iterations=0;
				double meanrr=0;
				double[] recalls=null;
				int[] correctnumber=null;
				int numclasses=0;

				InvertingAdaBoostCascade boost=new InvertingAdaBoostCascade();
				InvertedTwoClassClassifier inv=new InvertedTwoClassClassifier();
				inv.setClassifer(Classifier.makeCopy(classifs[clf]));
				boost.setClassifier(Classifier.makeCopy(classifs[clf]));
				Classifier standardClassifier = classifs[clf];
				
				String[] dirs=dir.list();
				Arrays.sort(dirs,0,dirs.length);
				// iterate over files
				for(String filename: dirs){
					Instances training=null;
					Instances test=null;
										
					if(filename.endsWith(".arff")){
						String currentSpeaker=filename.split("\\.")[0];
						String otherSpeaker="";
						String lastOtherSpeaker="";
						Instances toAdd=null;
						// A new filter instance per file; it is replaced again at each speaker
						// change inside the loop.
						Filter filter=def.getClass().newInstance();
						
						Instances targetset=null;
						Instances previousSet=null;
						
						//if next Instances belong to another speaker reset filter and build up new sets
						if(!currentSpeaker.equals(lastSpeaker)){
							for(String testfile: dirs){
								if(testfile.endsWith(".arff")){
									otherSpeaker=testfile.split("\\.")[0];
									Instances toAdd2=new Instances(new FileReader(new StringBuilder(dir.getAbsolutePath()).append("/").append(testfile).toString()));
									if(testfile.startsWith(new StringBuilder(currentSpeaker).append(".").toString())){
										if(test==null) test=new Instances(toAdd2,0);
										targetset=test;
									}
									else{
										if(training==null) training=new Instances(toAdd2,0);
										targetset=training;
									}
									
									
									// new file approach
									if(!otherSpeaker.equals(lastOtherSpeaker)){
										// At a speaker change, the previous speaker's filter
										// finishes its batch and its output goes to previousSet,
										// the set that speaker's files were routed to. A new
										// filter is then started.
										if (toAdd!=null){
											filter.batchFinished();
											// if a previous speaker existed  extract its transformed values
											Instance processed;
									        while ((processed = filter.output()) != null) {
									          previousSet.add(processed);
									        }
									        filter=def.getClass().newInstance();
									        toAdd=null;
										}
										filter.setInputFormat (toAdd2);
									}
									if(toAdd==null){
										toAdd=toAdd2;
									}
									//filter approach
									Enumeration<Instance> enumeration=toAdd2.enumerateInstances();
									while(enumeration.hasMoreElements()){
										Instance inst=enumeration.nextElement();
										filter.input(inst);
									}
									previousSet=targetset;
								}
								lastOtherSpeaker=otherSpeaker;
							}
						}
						
						//transform last speaker
						if (toAdd!=null){
							// The loop flushes a speaker only when the next one starts, so the
							// last speaker's output is added here.
							filter.batchFinished();
							Instance processed;
					        while ((processed = filter.output()) != null) {
					          targetset.add(processed);
					        }
					        filter=null;
					        toAdd=null;
						}
						
						lastSpeaker=currentSpeaker;
						
						
						
					}
					
					if(training!=null){
						training.setClassIndex(training.numAttributes()-1);
						test.setClassIndex(test.numAttributes()-1);
						Evaluation count=new Evaluation(training);
						ZeroR zeroR=new ZeroR();zeroR.buildClassifier(training);
						
						count.evaluateModel(zeroR, training);
						
						// Same two-class balancing as in filterResampleAndTrain: class 0 gets n1/N
						// and other classes n0/N.
						for(int i=0;i<training.numInstances();i++){
							Instance inst=training.instance(i);
							if(inst.classValue()==0){
								inst.setWeight(count.totalNumber(1)/training.numInstances());
							}
							else inst.setWeight(count.totalNumber(0)/training.numInstances());
						}
						// Unlike filterResampleAndTrain, this uses a new unseeded Random, so
						// repeated runs may differ.
						training.resampleWithWeights(new Random());
						 
						Classifier classif=Classifier.makeCopy(standardClassifier);
						classif.buildClassifier(training);

						Evaluation eval=new Evaluation(test);
						eval.evaluateModel(classif,test);

						iterations++;
						log(new StringBuilder("Iteration number: ").append(iterations).toString());
						meanrr+=eval.pctCorrect();
						if(recalls==null){
							recalls=new double[test.classAttribute().numValues()];
							correctnumber=new int[test.classAttribute().numValues()];
							for(int i=0;i<test.classAttribute().numValues();i++){
								recalls[i]=0;
								correctnumber[i]=0;
							}
						}
						numclasses=test.classAttribute().numValues();
						for(int i=0;i<test.classAttribute().numValues();i++){
							recalls[i]+=eval.correctNumber(i);
							correctnumber[i]+=eval.totalNumber(i);
							// Logs the running pooled recall of each class after every round.
							if(correctnumber[i]>0){
								log(recalls[i]/correctnumber[i]);
							}
						}
					}
				}
				// Mean accuracy over held-out speakers; the per-class recall pools counts as in
				// updateResults.
				meanrr/=iterations;
				log(new StringBuilder("Recognition rate: ").append(meanrr).toString());
				double cl=0;
				for(int i=0;i<numclasses;i++){
					double recall=recalls[i]/correctnumber[i]*100;
					cl+=recall;
					log(new StringBuilder("Recall class ").append(i).append(": ").append(recall).toString());
				}
				cl/=numclasses;
				log(new StringBuilder(classifs[clf].getClass().getName()).append(" CL: ").append(cl).toString());
				rrs[clf]=meanrr;
				cls[clf]=cl;
				
				//reset
				recalls=null;
			}
			for(int clf=0;clf<classifs.length;clf++){
				log(new StringBuilder(classifs[clf].getClass().getName()).append("\tCL: ").append(cls[clf]).append("\tRR: ").append(rrs[clf]).toString());
			}
			
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Every message goes to standard output.
	 */
	public static void log(Object obj){System.out.println(obj);}
	
	
	/**
	 * argv[0] is the data directory and argv[1] the classifier class name, instantiated by
	 * reflection for each held-out speaker. Training speakers are each passed through a Normalize
	 * fitted on their own files, while test files are concatenated without filtering.
	 */
	public static void main_old(String argv[]){
		try{			
			double meanrr=0;
			double[] recalls=null;
			int[] correctnumber=null;
			int iterations=0;
			int numclasses=0;
			File dir= new File(argv[0]);
			String lastSpeaker="";
			
			Filter def=new Normalize();
			
			
			for(String filename: dir.list()){
				Instances training=null;
				Instances test=null;
				
				
				if(filename.endsWith(".arff")){
					String currentSpeaker=filename.split("\\.")[0];
					String otherSpeaker="";
					String lastOtherSpeaker="";
					Instances toAdd=null;
					
					// Fresh Normalize per held-out speaker, replaced again at every training
					// speaker change.
					Filter filter=def.getClass().newInstance();
					
					//if next Instances belong to another speaker reset filter and build up new sets
					if(!currentSpeaker.equals(lastSpeaker)){
						for(String testfile: dir.list()){
							if(testfile.endsWith(".arff")){
								otherSpeaker=testfile.split("\\.")[0];
								// Files of the held-out speaker are concatenated raw into test;
								// the first one supplies the header.
								if(testfile.startsWith(new StringBuilder(currentSpeaker).append(".").toString())){
									otherSpeaker.equals(lastOtherSpeaker);
									if(test!=null){
										Instances toAdd2=new Instances(new FileReader(new StringBuilder(dir.getAbsolutePath()).append("/").append(testfile).toString()));
										Enumeration<Instance> enumeration=toAdd2.enumerateInstances();
										while(enumeration.hasMoreElements()){
											test.add(enumeration.nextElement());
										}
									}
									else{
										test=new Instances(new FileReader(new StringBuilder(dir.getAbsolutePath()).append("/").append(testfile).toString()));
									}
								}
								else{
									Instances toAdd2=new Instances(new FileReader(new StringBuilder(dir.getAbsolutePath()).append("/").append(testfile).toString()));
									
									// new file approach
									if(!otherSpeaker.equals(lastOtherSpeaker)){
										// At a training speaker change, the previous speaker's
										// filter output is added to training, which takes the
										// header of that speaker's first file, and a new filter is
										// started.
										if (toAdd!=null){
											if(training==null){
												training=new Instances(toAdd,0);
											}
											filter.batchFinished();
											Instance processed;
									        while ((processed = filter.output()) != null) {
									          training.add(processed);
									        }
											
											filter=def.getClass().newInstance();
									        toAdd=null;
										}
										filter.setInputFormat (toAdd2);
									}
									//filter approach
									if(toAdd!=null){
										Enumeration<Instance> enumeration=toAdd2.enumerateInstances();
										while(enumeration.hasMoreElements()){
											Instance inst=enumeration.nextElement();
											toAdd.add(inst);
											filter.input(inst);
											
										}
									}
									else{
										// The first file of a training speaker only becomes toAdd
										// and supplies the header; later files of the same speaker
										// are appended to it and fed to the filter.
										toAdd=toAdd2;
									}
								}
								lastOtherSpeaker=otherSpeaker;
							}
						}
					}
					
					//transform last speaker
					if (toAdd!=null){
						if(training==null){
							training=new Instances(toAdd,0);
						}
						filter.batchFinished();
						Instance processed;
				        while ((processed = filter.output()) != null) {
				          training.add(processed);
				        }
				        
				        filter=new Standardize();
				        toAdd=null;
					}
					
					lastSpeaker=currentSpeaker;
					
					
					
				}
				
				if(training!=null){
					training.setClassIndex(training.numAttributes()-1);
					test.setClassIndex(test.numAttributes()-1);
					
					// A new classifier instance per held-out speaker, so no model state carries
					// over between rounds.
					Classifier classif=(Classifier)Class.forName(argv[1]).newInstance();
					classif.buildClassifier(training);
					Evaluation eval=new Evaluation(test);
					eval.evaluateModel(classif,test);
					
					iterations++;
					log(new StringBuilder("Iteration number: ").append(iterations).toString());
					meanrr+=eval.pctCorrect();
					if(recalls==null){
						recalls=new double[test.classAttribute().numValues()];
						correctnumber=new int[test.classAttribute().numValues()];
						for(int i=0;i<test.classAttribute().numValues();i++){
							recalls[i]=0;
							correctnumber[i]=0;
						}
					}
					numclasses=test.classAttribute().numValues();
					for(int i=0;i<test.classAttribute().numValues();i++){
						// Averages per-speaker recall values and counts only rounds whose recall
						// for the class is positive. Example: 0.8, 0 and 0.6 give (0.8+0.6)/2 =
						// 0.7, reported as 70.
						if(eval.recall(i)>0.0){
							recalls[i]+=eval.recall(i);
							correctnumber[i]++;
						}
						log(eval.recall(i));
					}
				}
			}
			// Mean accuracy over held-out speakers; CL below is the unweighted mean of the
			// per-class averages.
			meanrr/=iterations;
			log(new StringBuilder("Recognition rate: ").append(meanrr).toString());
			double cl=0;
			for(int i=0;i<numclasses;i++){
				double recall=recalls[i]/correctnumber[i]*100;
				cl+=recall;
				log(new StringBuilder("Recall class ").append(i).append(": ").append(recall).toString());
			}
			cl/=numclasses;
			log(new StringBuilder("CL: ").append(cl).toString());
		}
		catch(Exception xx){
			xx.printStackTrace();
		}
	}
}

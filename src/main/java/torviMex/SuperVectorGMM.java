package torviMex;

import lorviVik.Matrix;
import lorviVik.NSqcch;
import lorviVik.Sqcch;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

/**
 * GMM supervectors: a codebook file (see lorviVik.NSqcch) holds one adapted GMM per speaker; a
 * speaker's supervector is the concatenation of the density means. The list file has one line per
 * speaker, in the codebook order, labelled as for SuperVectorFeat: the first character is the
 * gender, characters 1 to 3 the age. For the age classification the age field holds the age class
 * (1..7); mode 1 marks a list of ages in years (regression, or getAgeClassesKinder).
 */
public class SuperVectorGMM extends SuperVector {

	SuperVectorGMM(String cch) {
		NSqcch ns = new NSqcch(cch);
		Sqcch[] cbs = ns.getSqcch();
		this.featureDim = ns.getFeatureDim();
		this.densNo = ns.getNumOfDens();
		this.supervector = new float[cbs.length][densNo * featureDim];
		this.weights = new float[cbs.length][];
		for (int spk = 0; spk < cbs.length; spk++) {
			Matrix[] crifus = cbs[spk].getCrifus();
			for (int d = 0; d < densNo; d++)
				System.arraycopy(crifus[0].getData()[d], 0, supervector[spk], d * featureDim, featureDim);
			if (crifus.length > 2) this.weights[spk] = crifus[2].getData()[0];
		}
		this.ages = new int[cbs.length];
		this.genders = new int[cbs.length];
	}

	SuperVectorGMM(String cch, String list) {
		this(cch);
		fillAgeArray(list);
	}

	SuperVectorGMM(String cch, String list, int mode) {
		this(cch, list);
	}

	protected void fillAgeArray(String labelFile) {
		try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(labelFile)))) {
			String line;
			int num = 0;
			while ((line = br.readLine()) != null) {
				if (line.trim().length() == 0) continue;
				genders[num] = Integer.parseInt(line.substring(0, 1));
				ages[num] = Integer.parseInt(line.substring(1, 4));
				num++;
			}
			br.close();
			if (num != ages.length) throw new Exception("Number of lines in label file and number of speakers differ");
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
}

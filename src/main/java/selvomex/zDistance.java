package selvomex;

import flanagan.analysis.Stat;

public class zDistance extends Distance{
	private double[] mean;		
	private double[] variance;	
	
	public zDistance(double[][] data, double[] weights, String[] names) throws Exception
	{
		if(data.length != weights.length)
			throw new Exception("FtsNr is inequal to NrOfWeights");
		calcDist(data, weights);
		this.names = names;
		
	}
	
	/**
	 * Computes the weighted Euclidean distances between all pairs of
	 * time points of the z-normalised data and stores them in distField.
	 * @param  data
	 * 			2dimensional array data[featureNr][time]
	 * @param  weights
	 * 			1dimensional array of weights of each feature
	 * @throws Exception 
	 */
	private void calcDist(double [][] data, double [] weights) throws Exception
	{
		double[] newWeights = weights;
		data = adjustData(data, weights);
		this.distField = new double[data[0].length][data[0].length]; //distField[i][j] = i <--> j
		
		//scroll through the points
		for(int i = 0; i < data[0].length; i++)
		{
			//scroll through the distances
			for(int j = i+1; j < data[0].length; j++)
			{				
				//calculate the sum of each distance field [i][j]
				 this.distField[i][j] = 0;
				for(int k = 0; k < weights.length; k++)
					this.distField[i][j] += Math.pow(newWeights[k]*(data[k][i] - data[k][j]),2);				
				this.distField[i][j] = Math.sqrt(this.distField[i][j]);
				this.distField[j][i] = this.distField[i][j]; 
			}
			this.distField[i][i] = 0;
		}			
	}

	/**
	 * "adjustData" nimmt die Dateninformationen und normiert diese mit der Formel:
	 * c[i][j] = (b[i][j]-avg)/std
	 * wobei	b[i][j] die Originaldaten
	 * 			avg der Durchschnitt des entsprechenden Informationssets darstellt
	 * 			std die Streuung bezüglich des Mittelwertes darstellt
	 * 			std wird im Normalfall als Wurzel der Varianz berechnet
	 * 
	 * Informationen mit weight==0 werden bei der Normierung ignoriert.
	 * @param data
	 * 			2dimensional array data[featureNr][time], wird direkt veraendert
	 * @param weight
	 * 			Gewichte der einzelnen Merkmale
	 * @return die normierten Daten
	 */
	private double[][] adjustData (double[][] data, double[] weight) throws Exception
	{
		//Informationen mit Gewicht 0 werden nicht verändert
		mean=new double[weight.length];
		variance=new double[weight.length];
		int zeros = 0;//Anzahl der Merkmale mit Gewicht 0

		for(int i = 0; i < weight.length; i++)
			if(weight[i] == 0)
				zeros++;
		
			zeros = 0;
			for(int i=0;i < mean.length; i++)
			{
				if(weight[i] != 0)
				{
				
					mean[i]= Stat.mean(data[i]);
					variance[i]=Stat.variance(data[i]);
					
					for(int j=0; j < data[0].length; j++){
						data[i][j]=data[i][j]-mean[i];
						data[i][j]=variance[i]==0 ? 0 : data[i][j]/Math.sqrt(variance[i]);				
					}
				}
				else
					zeros++;
			}
		return data;
	}
}

/*
 * Aligns two sequences by dynamic time warping, using each element's compareTo as the local cost.
 * The whole cost matrix is filled in the constructor, and getMinimalCost reads its last cell.
 */
package garnoRen;

import java.util.ArrayList;

public class TimeWarper {
	
	ArrayList<Comparable> list1,list2;
	
	double[][] costMatrix=null;
	
	public TimeWarper(ArrayList list1,ArrayList list2){
		this.list1=list1;
		this.list2=list2;
		
		this.computeCostMatrix();
		
	}
	
	public double getMinimalCost(){
		if (list1.isEmpty() || list2.isEmpty()){
			// Empty input has no cell to read, so it reports infinite cost.
			return Double.POSITIVE_INFINITY;
		}
		return costMatrix[list1.size()-1][list2.size()-1];
	}
	
	public void computeCostMatrix(){
		System.out.println((list1.size()-1)+ " x "+(list2.size()-1));
		
		costMatrix=new double[list1.size()][list2.size()];
		if (list1.isEmpty() || list2.isEmpty()){
			return;
		}
		
		for (int i=1;i<list1.size();i++){
			costMatrix[i][0]=Double.POSITIVE_INFINITY;
		}
		
		for (int j=1;j<list2.size();j++){
			costMatrix[0][j]=Double.POSITIVE_INFINITY;
		}
		costMatrix[0][0]=0;
		
		
		// The first row and column stay infinite except the origin, so element 0 of each list
		// never adds a cost.
		for(int i=1;i<list1.size();i++){
			for (int j=1;j<list2.size();j++){
				
				double cost=list1.get(i).compareTo(list2.get(j));
				costMatrix[i][j]=cost + java.lang.Math.min(java.lang.Math.min(costMatrix[i][j-1],costMatrix[i-1][j]),costMatrix[i-1][j-1]);
				
			}
		}
	
	}

}

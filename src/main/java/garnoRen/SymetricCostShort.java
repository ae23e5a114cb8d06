/*
 * Wraps a short whose compareTo acts as a match cost: 0 when equal, otherwise 1.
 */
package garnoRen;

public class SymetricCostShort implements Comparable<SymetricCostShort>{
	
	short val=0;
	
	public SymetricCostShort(short val){
		this.val=val;
	}

	@Override
	public int compareTo(SymetricCostShort o) {
		if(o.val==this.val){
			return 0;
		}
		else{
			return 1;
		}
	}

}

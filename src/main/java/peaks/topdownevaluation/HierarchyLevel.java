/*
 * One named level in a chain linked through next, holding the FeatureSets at that depth. Levels
 * are joined by setting next, and Hierarchy.addLevel then walks the chain. addSet is protected, so
 * only this package or subclasses add sets, though getSets hands out the live list. An unnamed
 * level prints as no Name.
 */
package peaks.topdownevaluation;

import java.util.ArrayList;

/**
 * In a hierarchical tree a set of similar objects maybe useful for scaling. But
 * it should be assured, that each level has the same interface for labeling.
 * 
 * 
 */
public class HierarchyLevel {

	HierarchyLevel next = null;
	
	ArrayList<FeatureSet> sets = new ArrayList<FeatureSet>();
	
	String name;
	
	public HierarchyLevel() {
		name = "no Name";
	}
	
	public HierarchyLevel(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public HierarchyLevel getNext() {
		return next;
	}

	public void setNext(HierarchyLevel next) {
		this.next = next;
	}

	public ArrayList<FeatureSet> getSets() {
		return sets;
	}

	protected void addSet(FeatureSet set) {
		sets.add(set);
	}
	
	@Override
	public String toString() {
		String revan = name;
		return revan;
	}
	
}

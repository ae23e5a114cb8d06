/*
 * Collects HierarchyLevels into one list by following each level's next link, with top holding a
 * separate FeatureSet. addLevel skips levels already present, and HierarchyLevel keeps Object's
 * equals, so presence is by identity and a cycle in the next links ends instead of recursing
 * forever. toString joins the level names with spaces and ends with a newline.
 */
package peaks.topdownevaluation;

import java.util.ArrayList;

/**
 * This class contains all known levels, which are connected to a hierarchical
 * order. It is used as container for all levels.
 * 
 */
public class Hierarchy {

	FeatureSet top;

	ArrayList<HierarchyLevel> levels = new ArrayList<HierarchyLevel>();

	public FeatureSet getTop() {
		return top;
	}

	public void setTop(FeatureSet top) {
		this.top = top;
	}

	public ArrayList<HierarchyLevel> getLevels() {
		return levels;
	}

	public void addLevel(HierarchyLevel level) {
		if (!levels.contains(level)) {
			levels.add(level);
			if (level.getNext() != null) {
				addLevel(level.getNext());
			}
		}
	}

	@Override
	public String toString() {
		String out = "";
		for (HierarchyLevel level : levels) {
			out += level + " ";
		}
		out += "\n";
		return out;
	}

}

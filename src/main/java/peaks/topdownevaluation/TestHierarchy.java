/*
 * Builds a four-level chain by linking the next fields directly, registers only the first level,
 * and prints the Hierarchy. Because addLevel follows the links, all four names appear in chain
 * order.
 */
package peaks.topdownevaluation;

public class TestHierarchy {

	public static void main(String[] args) {
		Hierarchy test = new Hierarchy();
		
		HierarchyLevel level1 = new HierarchyLevel("PatientLevel");
		HierarchyLevel level2 = new HierarchyLevel("TestLevel");
		HierarchyLevel level3 = new HierarchyLevel("WordLevel");
		HierarchyLevel level4 = new HierarchyLevel("FrameLevel");
	
		level1.next = level2;
		level2.next = level3;
		level3.next = level4;
		test.addLevel(level1);
		
		log(test);

	}

	public static void log(Object e) {
		System.out.println(e);
	}
	
}

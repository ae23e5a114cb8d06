/*
 * Prints a two-line string and rewrites a copy without printing it. It then prints the sum of
 * positive and negative infinity, which is NaN.
 */
package caller;

public class Test {
	 public static void main(String args[]) {
	  try{
		  String test = "123\n123";
		  System.out.println(test);
		  test = test.replaceAll("\n", " ");
		  test = test.replace("12", "21");
		  double test2 = Double.NEGATIVE_INFINITY;
		  double test3 = Double.POSITIVE_INFINITY;
		  double test4 = test3+test2;
		  System.out.println(test4);
	  }catch (Exception e){
			System.out.println("ServerGUI: "+e.toString());
			e.printStackTrace();
		}
}}

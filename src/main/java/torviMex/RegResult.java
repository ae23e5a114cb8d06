/*
 * Holds one regression outcome: a predicted age, a real age and an optional gender label.
 */
package torviMex;

public class RegResult {
	
	private double detAge;
	private double realAge;
	private String gender;
	
	RegResult(double dAge, double rAge, String g){
		detAge = dAge;
		realAge = rAge;
		gender = g;
	}
	
	/**
	 * The gender field stays null until setGender is called.
	 */
	RegResult(double dAge, double rAge){
		detAge = dAge;
		realAge = rAge;
	}
	
	public void setGender(String g){
		gender = g;
	}
	
	public double getReal(){
		return realAge;
	}
	
	public double getDet(){
		return detAge;
	}
	
	public String getGender(){
		return gender;
	}
}

package statistics;

public abstract class HMM {
	int id;
	double[] trans;
	int ns; // number of states;
}

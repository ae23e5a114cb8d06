package garnoRen;

/**
 * This interface is used to callBack an Event when a capture has finished
 * */
public interface CallBackable {

	public void callBackMethod();
	
	
}

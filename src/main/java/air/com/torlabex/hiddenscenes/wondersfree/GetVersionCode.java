/*
 * Prints a hardcoded version string to standard output, ignoring any arguments.
 */
package air.com.torlabex.hiddenscenes.wondersfree;

public class GetVersionCode {

	
	
	public static void main(String args[])	{
		
		// The output is this literal, so changing it means editing this line.
		String versionNumber = "1.0.42";
		
		System.out.println(versionNumber);
		
	}
}

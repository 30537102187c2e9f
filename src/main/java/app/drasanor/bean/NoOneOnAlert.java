/*
 * Holds three strings in static fields, so every constructor and setter overwrites values shared
 * by all instances, even when called on an instance. The defaults are "-1" and "-2". wherecancel
 * also has static accessors that need no instance.
 */
package app.drasanor.bean;

public class NoOneOnAlert {
	private static String sendtotal="-1";
	private static String caceltotal="-2";
	private static String wherecancel="-1";
	public NoOneOnAlert() {
	}
	public NoOneOnAlert(String wherecancel) {
		NoOneOnAlert.wherecancel = wherecancel;
	}
	public NoOneOnAlert(String sendtotal,String caceltotal)
	{
		NoOneOnAlert.sendtotal = sendtotal;
		NoOneOnAlert.caceltotal = caceltotal;
	}
	public void setSendtotal( String sendtotal) {
		NoOneOnAlert.sendtotal = sendtotal;
	}
	public String getSendtotal() {
		return sendtotal;
	}
	public void setCaceltotal( String caceltotal) {
		NoOneOnAlert.caceltotal = caceltotal;
	}
	public String getCaceltotal() {
		return caceltotal;
	}
	public static void setWherecancel( String wherecancel) {
		NoOneOnAlert.wherecancel = wherecancel;
	}
	public static String getWherecancel() {
		return wherecancel;
	}


}

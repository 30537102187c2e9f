/*
 * Starts ACRA crash reporting as soon as the application is created; the class annotation sets
 * reports to be sent silently, with a toast resource configured.
 */
package app.drasanor;

import android.app.Application;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

/**
 * Application level instance,
 * this class creates and configures the ACRA service
 */

@ReportsCrashes(
		formKey = "",
        mailTo = "crash-reports@mail.example", 
       mode = ReportingInteractionMode.SILENT,  
        resToastText = R.string.app_error)

public class NariDrasanorApplication extends Application{
	@Override
	public void onCreate() {
		super.onCreate();
		
		//Initialize the ACRA
        ACRA.init(this);
	}
	
	

}

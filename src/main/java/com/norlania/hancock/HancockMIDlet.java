/*
 * MIDlet entry point. On first start it records itself in a static field and copies optional
 * application properties over the static defaults. It then builds the game canvas and its campaign
 * screen and makes the canvas current. Later starts only resume that canvas, and pause and destroy
 * are passed on to it.
 */
package com.norlania.hancock;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.CampaignScreen;
import unnamed.GameApp;
import unnamed.TextRenderer;

public class HancockMIDlet extends MIDlet {
    private TextRenderer app;
    
    public static HancockMIDlet inst;

        public static boolean demoMode = false;
        public static int demoTime = 0;
        public static String demoUrl = "";
        
        public static String moreGamesUrl = "";

        public static String supportMail = "support@games.example";
        public static String defaultLanguage = "English";
        public static String appTitle = "Hancock";

     public void startApp() {
        // startApp runs again after every resume, so setup happens only while app is still null;
        // later calls just tell the existing canvas it is shown again.
        if (this.app == null) {
            inst = this;
            loadAppProperties();
            this.app = new GameApp(this);
            new CampaignScreen(this.app);
            Display display= Display.getDisplay(this);
            display.setCurrent(this.app);

        }
        else {
            this.app.showNotify();
        }
    }
    public void destroyApp(boolean unconditional) {
        this.app.setGameState(3);
    }
    public void pauseApp() {
        this.app.hideNotify();
    }
    
	private String version;
	/**
	 * Each property replaces its static default only when present. Demo mode turns on only for the
	 * exact value "On", and stays on only if setDemoTime accepts DemoTime.
	 */
	private void loadAppProperties()
	{
		// read the version number
		this.version = getAppProperty("MIDlet-Version");
		
		String value = null;
		
		if((value = getAppProperty("MIDlet-Name")) != null)
		{
			appTitle = value;
		}
		if((value = getAppProperty("SupportMail")) != null)
		{
			supportMail = value;
		}
		if((value = getAppProperty("MoreGamesUrl")) != null)
		{
			moreGamesUrl = value;
		}
		if((value = getAppProperty("DefaultLanguage")) != null)
		{
			defaultLanguage = value;
		}
		
		if((value = getAppProperty("DemoMode")) != null)
		{
			if(value.equals("On"))
			{
				demoMode = true;
				setDemoTime(getAppProperty("DemoTime"));
				if((value = getAppProperty("DemoLevel")) != null)
				{
					TextRenderer.parseInt(value,1);
				}
				demoUrl = getAppProperty("DemoUrl");
				// A missing DemoUrl becomes an empty string, so the field is never null once demo
				// mode is on.
				if(demoUrl == null) demoUrl = "";
			}
		}
		
	}
    /**
     * A positive DemoTime is clamped to 120, so "300" gives 120 and "45" gives 45. A missing
     * value, or one that parses to 0 or less, switches demo mode back off.
     */
    private static void setDemoTime(String timeStr)
    {
    	int time = 0;
    	if(timeStr != null && (time = TextRenderer.parseInt(timeStr,0)) > 0)
    	{
    		if(time > 2 * 60)// the demo time is capped at 120
    			time = 120;
    		demoTime = time;
    	}
    	else
    	{
    		demoMode = false;
    	}
    }
	
	/**
	 * Returns "1.0.0" when the MIDlet-Version property was absent.
	 */
	public final String getVersion() {
		if(this.version != null)
		{
			return this.version;
		}
		return "1.0.0";
	}
	
}

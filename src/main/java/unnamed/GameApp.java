package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * Platform specific implementation of the game canvas.
 */
public final class GameApp extends TextRenderer {    

    public GameApp(MIDlet midlet) {
        super(midlet);
        
        ScreenScale.init(this);
        AnimPlayer.init(this);
    }

    /**
     * Handles platform specific events and calls base implementation.
     * 
     * @param eventId platform event id
     */
    public final void onEvent(int eventId) {
        
        // Event 0 creates the sound player; the controller's audio methods use soundPlayer without
        // a null check, so they rely on this event coming first.
        if(eventId == 0) {            
            GameController.instance.createSoundPlayer();   
        }
        else if(eventId == 1) {
            
            // Cleared before pausing so that hideOverlay, which resumes audio only while
            // audioActive is set, cannot restart sound while the app is hidden.
            GameController.instance.audioActive = false;
            
            GameController.instance.pauseGame();
            GameController.instance.pauseAudioForMode();
        }
        
        else if(eventId == 5) {
            GameController.instance.audioActive = true;
            
            // While paused, audio is left off; hideOverlay resumes it when the overlay closes.
            if(!GameController.instance.paused)
                GameController.instance.resumeAudioForMode();
        }
        
        else if(eventId == 3) {
            // Saves only while the demo timer runs, so the remaining time is kept.
            GameController.instance.saveIfTimerRunning();
        }
        
        super.onEvent(eventId);
    } 
    
    /**
     * The platform specific tick event. Responsible for triggering the next frame update.<br>
     * 
     * 
     * @see TextRenderer.updateFrame
     */
    public final void onTick() {
        updateFrame();
        GameController.instance.update();
    }
    
    /**
     * Platform specific Paint method that is used for each frame render.
     * In this implementation we render all elements in the game controller
     * 
     * @param g Graphics
     */
    public final void onPaint(Graphics g) {
        // Resets the clip to the full screen so that a clip left from the previous frame does not
        // cut off this one.
        g.setClip(0, 0, ScreenScale.screenWidth, ScreenScale.screenHeight);
        GameController.instance.paintPhase(g);        
    }
    
    /**
     * Override base drawText in order to do string rendering platform adaptations
     */
    public final void drawText(Graphics g, char chars[], int start, int count, int x, int y, int anchor) {
        
        // Only the first matching vertical flag is adjusted: baseline +1, top -4, bottom +3.
        if((anchor & Graphics.BASELINE) != 0)
            y++;
        else if((anchor & Graphics.TOP) != 0)
            y -= 4;
        else if((anchor & Graphics.BOTTOM) != 0)
            y += 3;
        else if((anchor & Graphics.VCENTER) != 0) {
            // MIDP text drawing does not accept VCENTER, so it is swapped for TOP and y is raised
            // by 8 to keep the text near the requested centre.
            anchor &= ~Graphics.VCENTER;
            anchor |= Graphics.TOP;
            y -= 8;
        }

        super.drawText(g, chars, start, count, x, y, anchor);
    }    
}

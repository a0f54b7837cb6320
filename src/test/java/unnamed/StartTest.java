package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

    @Test
    public void firstStartAsksLanguageAndSoundThenShowsTheMainMenu() {
        Emulator.startToMainMenu();
        assertEquals(1, GameController.audioInstance.audioMode);
        assertTrue(GameController.canvas.getText(21).length() > 0);
    }
}

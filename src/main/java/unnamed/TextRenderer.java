package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * The game's canvas: runs the frame loop in its own thread, latches the keys,
 * reads the resources by id, draws text and keeps the saved record.
 *
 * Resources are the files /res/<id> of the jar (see README). Key codes:
 * 1 up, 6 down, 2 left, 5 right, 8 fire, 16-25 digits 0-9, 27 left soft key,
 * 29 right soft key, 4 back, 15 clear.
 */
public abstract class TextRenderer extends Canvas implements Runnable {

    /**
     * A frame takes 40 ms, which is 25 frames a second when onTick is fast enough.
     */
    private static final int FRAME_TIME = 40;
    /**
     * Saves live under this name, so a new name starts with no saved progress.
     */
    private static final String RECORD_STORE = "hancock";

    private MIDlet midlet;
    private Thread loop;
    private boolean exiting;

    // keys
    public int keyRepeatRate;       // repeats per second of a held key
    public int keyRepeatDelay;      // ms before a held key repeats
    public boolean anyKeyPressed;   // a key went down this frame
    public boolean pointerActive;   // a key or the pointer went down this frame
    public boolean resumeReady;     // a key went down this frame, to leave a pause
    /**
     * Set on the event thread and copied into the fields read by the game in updateFrame, under
     * the keyDown lock.
     */
    private boolean anyPending;
    private boolean pointerPending;
    /**
     * Indexed by gameKey results (0-29); -1 is never stored.
     */
    private boolean[] keyDown = new boolean[32];
    private boolean[] keyPending = new boolean[32];
    private boolean[] keyHit = new boolean[32];
    private boolean[] keyHeld = new boolean[32];
    private boolean[] keyRepeat = new boolean[32];
    private int[] keyTime = new int[32];
    private long lastFrame;

    // text
    private String[] strings = new String[0];
    private Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    /**
     * -1 keeps the Graphics colour in drawText; setFont masks to 24 bits, so a chosen colour is
     * never negative.
     */
    private int fontColor = -1;

    // animations
    private Hashtable animationData = new Hashtable();
    /**
     * Null until allocateSlots, so AnimPlayers can only be made after it.
     */
    Object[] slots;                 // the running animation of each slot

    // audio
    public AudioPlayer audioPlayer;
    public boolean audioOn = true;
    /**
     * Indexed by id & 0x3FF, so ids 1024 apart share one entry.
     */
    public byte[] soundTypes = new byte[1024];

    private boolean vibration = true;

    public TextRenderer(MIDlet midlet) {
        this.midlet = midlet;
        setFullScreenMode(true);
    }

    //
    // life cycle
    //

    /**
     * 0 started, 1 hidden, 3 exit, 5 shown again.
     */
    public void onEvent(int eventId) {
    }

    public abstract void onTick();

    public abstract void onPaint(Graphics g);

    public void run() {
        // Event 0 arrives on the loop thread before the first tick.
        onEvent(0);
        // Set only by setGameState(3); the loop ends after the frame under way.
        while (!exiting) {
            long start = System.currentTimeMillis();
            onTick();
            repaint();
            serviceRepaints();
            // Sleeps the rest of the 40 ms, e.g. 25 ms after a 15 ms frame, and at least 1 ms
            // after an overrun.
            long rest = FRAME_TIME - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(rest > 1 ? rest : 1);
            } catch (InterruptedException e) { }
        }
    }

    /**
     * Per-frame base work: latch the keys and start pending audio.
     */
    public final void updateFrame() {
        long now = System.currentTimeMillis();
        // The first call counts 0 ms, so a key held at start does not jump straight to repeating.
        int elapsed = lastFrame == 0 ? 0 : (int)(now - lastFrame);
        lastFrame = now;
        // Rate 0 or less falls back to one repeat a second; rate 4 gives 250 ms.
        int interval = keyRepeatRate > 0 ? 1000 / keyRepeatRate : 1000;

        // Same lock as keyPressed and clearKeys.
        synchronized (keyDown) {
            anyKeyPressed = anyPending;
            anyPending = false;
            for (int k = 0; k < keyDown.length; k++) {
                // A press latched since the last frame counts in exactly one frame.
                keyHit[k] = keyPending[k];
                keyPending[k] = false;
                // A press and release within one frame still reads as held for that frame.
                keyHeld[k] = keyDown[k] || keyHit[k];
                keyRepeat[k] = false;
                if (keyHit[k]) {
                    // A new press restarts the repeat timer.
                    keyTime[k] = 0;
                } else if (keyDown[k]) {
                    int before = keyTime[k];
                    keyTime[k] += elapsed;
                    if (keyTime[k] >= keyRepeatDelay) {
                        // Repeats first on crossing the delay, then on each crossing of a multiple
                        // of the interval past it. With a delay of 400 and an interval of 250,
                        // going from 420 to 650 ms repeats. There is at most one repeat a frame.
                        keyRepeat[k] = before < keyRepeatDelay
                            || (keyTime[k] - keyRepeatDelay) / interval != (before - keyRepeatDelay) / interval;
                    }
                }
            }
            // Key presses count as pointer activity too.
            pointerActive = anyKeyPressed || pointerPending;
            pointerPending = false;
            resumeReady = anyKeyPressed;
        }

        if (audioPlayer != null)
            audioPlayer.run();
    }

    protected void paint(Graphics g) {
        onPaint(g);
    }

    public void showNotify() {
        // Only the first showNotify starts the thread; later ones send event 5.
        if (loop == null) {
            loop = new Thread(this);
            loop.start();
        } else {
            onEvent(5);
        }
    }

    public void hideNotify() {
        onEvent(1);
    }

    /**
     * 3 ends the game: the exit event, then the MIDlet is destroyed.
     */
    public final void setGameState(int state) {
        // Only the first request acts: the exit event runs before the MIDlet is destroyed.
        if (state == 3 && !exiting) {
            exiting = true;
            onEvent(3);
            midlet.notifyDestroyed();
        }
    }

    /**
     * The platform's back request: the game is set aside as if hidden.
     */
    public final void handleBack() {
        onEvent(1);
    }

    //
    // keys
    //

    private int gameKey(int keyCode) {
        if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9)
            return 16 + keyCode - KEY_NUM0;
        switch (keyCode) {
            // Mapped before getGameAction, which could map these codes to an action.
            case -6:
                return 27;
            case -7:
                return 29;
            case -8:
                return 15;
            case -11:
                return 4;
        }
        int action = 0;
        try {
            // An invalid key code throws here and ends as -1.
            action = getGameAction(keyCode);
        } catch (IllegalArgumentException e) { }
        // Only the four directions and fire pass; other game actions give -1.
        if (action == UP || action == DOWN || action == LEFT || action == RIGHT || action == FIRE)
            return action;
        return -1;
    }

    protected void keyPressed(int keyCode) {
        int k = gameKey(keyCode);
        synchronized (keyDown) {
            // Any key counts here, even one gameKey does not map.
            anyPending = true;
            if (k >= 0) {
                keyDown[k] = true;
                keyPending[k] = true;
            }
        }
    }

    protected void keyReleased(int keyCode) {
        int k = gameKey(keyCode);
        // Only clears keyDown; a press still pending registers as a hit next frame.
        if (k >= 0)
            keyDown[k] = false;
    }

    protected void pointerPressed(int x, int y) {
        pointerPending = true;
    }

    /**
     * The key is down now (or went down and up within the last frame).
     */
    public final boolean isDown(byte key) {
        // The key must be 0-31.
        return keyHeld[key];
    }

    /**
     * The key went down this frame.
     */
    public final boolean wasPressed(byte key) {
        return keyHit[key];
    }

    /**
     * The key went down this frame, or is held and repeats.
     */
    public final boolean isKeyPressed(byte key) {
        return keyHit[key] || keyRepeat[key];
    }

    /**
     * Forgets the keys: a held key counts again only when pressed again.
     */
    public final void clearKeys() {
        synchronized (keyDown) {
            for (int k = 0; k < keyDown.length; k++) {
                // Pending presses are dropped too, so a press since the last frame never
                // registers.
                keyDown[k] = keyPending[k] = keyHit[k] = keyHeld[k] = keyRepeat[k] = false;
            }
        }
    }

    //
    // resources
    //

    public final byte[] loadResource(int id) {
        InputStream in = getClass().getResourceAsStream("/res/" + id);
        if (in == null)
            return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        try {
            int n;
            // Reads until the end of the stream.
            while ((n = in.read(buffer)) > 0)
                out.write(buffer, 0, n);
            in.close();
        } catch (IOException e) {
            return null;
        }
        return out.toByteArray();
    }

    public final DataInputStream openResource(int id) throws IOException {
        byte[] data = loadResource(id);
        if (data == null)
            throw new IOException("no resource " + id);
        return new DataInputStream(new ByteArrayInputStream(data));
    }

    public final Image loadImage(int id) {
        byte[] data = loadResource(id);
        return Image.createImage(data, 0, data.length);
    }

    public final Sprite[] loadSprites(int id) {
        return loadSpritesWithPalette(id, null);
    }

    /**
     * A sprite set: short n, n frames of 10 shorts (x, y, width, height, offsetX,
     * offsetY, insetLeft, insetTop, boxWidth, boxHeight), then a PNG.
     * A palette is a whole PNG PLTE chunk that replaces the image's own.
     */
    public final Sprite[] loadSpritesWithPalette(int id, byte[] palette) {
        byte[] data = loadResource(id);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        short[][] frames;
        try {
            frames = new short[in.readShort()][10];
            for (int i = 0; i < frames.length; i++)
                for (int j = 0; j < 10; j++)
                    frames[i][j] = in.readShort();
        } catch (IOException e) {
            return null;
        }
        // The PNG follows the 2-byte count and 20 bytes a frame: with 3 frames it starts at byte
        // 62.
        int start = 2 + frames.length * 20;
        byte[] png = new byte[data.length - start];
        System.arraycopy(data, start, png, 0, png.length);
        if (palette != null)
            png = replaceChunk(png, palette);
        // One image shared by every sprite of the set.
        Image image = Image.createImage(png, 0, png.length);
        Sprite[] set = new Sprite[frames.length];
        for (int i = 0; i < set.length; i++)
            set[i] = new Sprite(image, frames[i]);
        return set;
    }

    private static byte[] replaceChunk(byte[] png, byte[] chunk) {
        // Skips the 8-byte PNG signature.
        int at = 8;
        while (at + 8 <= png.length) {
            // Big-endian length of the data only; a whole chunk is length, 4 type bytes, data and
            // a 4-byte CRC, hence 12 + length.
            int length = ((png[at] & 0xFF) << 24) | ((png[at + 1] & 0xFF) << 16) | ((png[at + 2] & 0xFF) << 8) | (png[at + 3] & 0xFF);
            // Matches on the type bytes 4-7 of the given chunk, so the palette must be a complete
            // chunk with its own length and CRC.
            if (png[at + 4] == chunk[4] && png[at + 5] == chunk[5] && png[at + 6] == chunk[6] && png[at + 7] == chunk[7]) {
                int end = at + 12 + length;
                byte[] result = new byte[png.length - (end - at) + chunk.length];
                System.arraycopy(png, 0, result, 0, at);
                System.arraycopy(chunk, 0, result, at, chunk.length);
                // Only the first match is replaced; with no match the PNG is returned unchanged.
                System.arraycopy(png, end, result, at + chunk.length, png.length - end);
                return result;
            }
            at += 12 + length;
        }
        return png;
    }

    /**
     * A sound: its type code (AudioPlayer's formats), then the media bytes.
     */
    public final byte[] readSound(int id) {
        byte[] data = loadResource(id);
        // The type is stored before the media bytes are copied out.
        soundTypes[id & 0x3FF] = data[0];
        byte[] media = new byte[data.length - 1];
        System.arraycopy(data, 1, media, 0, media.length);
        return media;
    }

    /**
     * Loads an animation resource: byte n, n animations of (byte loops,
     * byte frames, frames of (short frame index, short ms)).
     */
    public final void loadAnimationData(int id) {
        try {
            DataInputStream in = openResource(id);
            short[][][] animations = new short[in.readByte()][][];
            for (int a = 0; a < animations.length; a++) {
                boolean loops = in.readByte() != 0;
                // One row more than frames, for the loop flag in row 0.
                animations[a] = new short[in.readByte() + 1][];
                animations[a][0] = new short[] {(short)(loops ? 1 : 0)};
                for (int f = 1; f < animations[a].length; f++)
                    animations[a][f] = new short[] {in.readShort(), in.readShort()};
            }
            // Loading an id again replaces its data; after a read error nothing is stored.
            animationData.put(new Integer(id), animations);
        } catch (IOException e) { }
    }

    /**
     * The frames of one animation: [0][0] is 1 when it loops, then {frame, ms} each.
     */
    final short[][] getAnimation(int id, int index) {
        short[][][] animations = (short[][][])animationData.get(new Integer(id));
        // An unknown id or an index past the end gives null.
        if (animations == null || index >= animations.length)
            return null;
        // The array is returned as stored, so players of the same animation read the same rows.
        return animations[index];
    }

    public final void allocateSlots(int count) {
        slots = new Object[count];
    }

    public final void releaseSlot(int slot) {
        slots[slot] = null;
    }

    /**
     * Drops the loaded animation data.
     */
    public final void clearAnimationData() {
        animationData.clear();
    }

    public final void setActiveDialog(Object dialog) {
        // A key held when a dialog opens counts in it only when pressed again.
        clearKeys();
    }

    //
    // text
    //

    /**
     * Selects the string table of a language: the resource tableId holds
     * lines "id=text", with \n for a line break.
     */
    public final void loadStringTable(int tableId) {
        byte[] data = loadResource(tableId);
        String text;
        try {
            text = new String(data, "UTF-8");
        } catch (IOException e) {
            return;
        }
        Hashtable table = new Hashtable();
        int size = 0;
        int start = 0;
        while (start < text.length()) {
            int end = text.indexOf('\n', start);
            if (end < 0)
                end = text.length();
            String line = text.substring(start, end);
            int split = line.indexOf('=');
            // A line needs a key before '='; other lines are skipped.
            if (split > 0) {
                int id = parseInt(line.substring(0, split).trim(), -1);
                if (id >= 0) {
                    StringBuffer value = new StringBuffer();
                    for (int i = split + 1; i < line.length(); i++) {
                        char c = line.charAt(i);
                        // The two characters backslash and n become a line break; '\r' is dropped,
                        // so CRLF files read the same.
                        if (c == '\\' && i + 1 < line.length() && line.charAt(i + 1) == 'n') {
                            value.append('\n');
                            i++;
                        } else if (c != '\r') {
                            value.append(c);
                        }
                    }
                    table.put(new Integer(id), value.toString());
                    // The table runs to the highest id: ids 0 and 5 give six entries, 1-4 empty.
                    // For a repeated id the last line wins.
                    if (id >= size)
                        size = id + 1;
                }
            }
            start = end + 1;
        }
        String[] list = new String[size];
        for (int i = 0; i < size; i++) {
            list[i] = (String)table.get(new Integer(i));
            if (list[i] == null)
                list[i] = "";
        }
        // The old table stays until the new one is complete, and stays if decoding fails.
        strings = list;
    }

    public final String getText(int id) {
        // Never null: an out-of-range id gives "".
        return id >= 0 && id < strings.length ? strings[id] : "";
    }

    /**
     * Selects a bitmap font (a GOB set). Text is drawn with the phone's font in
     * the colour of the set.
     */
    public final void setFont(Sprite[] set) {
        if (set == null || set.length == 0 || set[0].image == null)
            return;
        int[] rgb = new int[1];
        // The colour is the top-left pixel of the first frame.
        set[0].image.getRGB(rgb, 0, 1, set[0].x, set[0].y, 1, 1);
        fontColor = rgb[0] & 0xFFFFFF;
    }

    public void drawText(Graphics g, char[] chars, int start, int count, int x, int y, int anchor) {
        int color = g.getColor();
        // The caller's colour is put back afterwards.
        if (fontColor >= 0)
            g.setColor(fontColor);
        g.setFont(font);
        g.drawChars(chars, start, count, x, y, anchor);
        g.setColor(color);
    }

    public final void drawString(Graphics g, String s, int x, int y, int anchor) {
        drawText(g, s.toCharArray(), 0, s.length(), x, y, anchor);
    }

    public final void drawString(Graphics g, StringBuffer s, int x, int y, int anchor) {
        drawString(g, s.toString(), x, y, anchor);
    }

    public final void drawString(Graphics g, String s, int offset, int length, int x, int y, int anchor) {
        drawText(g, s.toCharArray(), offset, length, x, y, anchor);
    }

    public final int stringWidth(String s) {
        return font.stringWidth(s);
    }

    public final int measureText(String s, int offset, int length) {
        return font.substringWidth(s, offset, length);
    }

    public final int lineHeight() {
        return font.getHeight();
    }

    //
    // drawing
    //

    public static void filledRect(Graphics g, int x, int y, int width, int height) {
        g.fillRect(x, y, width, height);
    }

    public static void drawLine(Graphics g, int x1, int y1, int x2, int y2) {
        g.drawLine(x1, y1, x2, y2);
    }

    /**
     * A vertical gradient from the top colour to the bottom colour.
     */
    public final void drawGradient(Graphics g, int x, int y, int width, int height, int topColor, int bottomColor) {
        int color = g.getColor();
        for (int i = 0; i < height; i++) {
            // Each channel blends on its own. From 0xFF0000 to 0x0000FF over 4 rows, row 2 has red
            // 128. The last row uses step height-1, so it stops short of the bottom colour.
            int r = blend(topColor >> 16, bottomColor >> 16, i, height);
            int gr = blend(topColor >> 8, bottomColor >> 8, i, height);
            int b = blend(topColor, bottomColor, i, height);
            g.setColor(r, gr, b);
            g.drawLine(x, y + i, x + width - 1, y + i);
        }
        g.setColor(color);
    }

    private static int blend(int from, int to, int step, int steps) {
        from &= 0xFF;
        to &= 0xFF;
        // Division truncates toward zero.
        return from + (to - from) * step / steps;
    }

    //
    // storage
    //

    /**
     * The saved record n, or null when nothing is saved.
     */
    public static byte[] readRecord(int n) {
        try {
            RecordStore store = RecordStore.openRecordStore(RECORD_STORE, true);
            byte[] data = null;
            // Record ids start at 1, so slot n is record n+1, read only once such an id has been
            // given out.
            if (store.getNextRecordID() > n + 1)
                data = store.getRecord(n + 1);
            store.closeRecordStore();
            return data;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Saves record n; false when the write fails.
     */
    public static boolean writeRecord(int n, byte[] data) {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(RECORD_STORE, true);
            // An added record gets the next free id, which is n+1 only when slots are first
            // written in order 0, 1, 2.
            if (store.getNextRecordID() > n + 1)
                store.setRecord(n + 1, data, 0, data.length);
            else
                store.addRecord(data, 0, data.length);
            store.closeRecordStore();
            return true;
        } catch (Exception e) {
            // The store is closed on failure too; errors on closing are ignored.
            try {
                if (store != null)
                    store.closeRecordStore();
            } catch (Exception closing) { }
            return false;
        }
    }

    public static String readString(DataInputStream in) throws IOException {
        return in.readUTF();
    }

    public static int parseInt(String s, int defaultValue) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            // Any parse failure, null included, gives the default.
            return defaultValue;
        }
    }

    //
    // phone
    //

    public final void openUrl(String url) {
        try {
            midlet.platformRequest(url);
        } catch (Exception e) { }
    }

    /**
     * Asks the phone to open the url; false when it opens while the game runs on.
     */
    public final boolean hasResource(String url) {
        try {
            return midlet.platformRequest(url);
        } catch (Exception e) {
            // A failed request reports true as well.
            return true;
        }
    }

    /**
     * The vibration switch.
     */
    public final boolean isEnabled() {
        return vibration;
    }

    public final void setEnabled(boolean on) {
        vibration = on;
    }

    public final void vibrate(int ms) {
        if (vibration)
            Display.getDisplay(midlet).vibrate(ms);
    }

    /**
     * The player calls this before it reads audioOn and after it writes it. The
     * game keeps its audio setting itself (GameController.audioMode, saved with
     * the progress), so there is nothing to read or write here.
     */
    public final void refreshAudio(boolean written) {
    }
}

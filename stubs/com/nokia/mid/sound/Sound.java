/*
 * Stand-in for the Nokia UI API's com.nokia.mid.sound.Sound, which no registry serves.
 * It holds only what AudioPlayer calls and keeps the state it reports: playing (0)
 * after play, stopped (1) after stop or release. It makes no sound.
 */
package com.nokia.mid.sound;

public class Sound {
    private int state = 1;

    public Sound(byte[] data, int type) {
    }

    public void play(int loop) {
        state = 0;
    }

    public void stop() {
        state = 1;
    }

    public void release() {
        state = 1;
    }

    public int getState() {
        return state;
    }
}

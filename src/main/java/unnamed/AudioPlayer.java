/*
 * Plays at most one sound at a time from a fixed number of slots. Each slot holds either a media
 * Player or, for sound type 7, a Sound built from bytes read through the shared TextRenderer. load
 * fills a slot with its loop count and priority, request marks a loaded slot as pending unless a
 * higher-priority sound is pending or still playing, and run stops whatever is current and starts
 * the pending slot. The audio-on flag lives on the renderer, which the constructor links back to
 * this instance. After shutdown, load, request and run do nothing.
 */
package unnamed;

import com.nokia.mid.sound.Sound;

import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class AudioPlayer implements Runnable
{
	private volatile boolean stopped;

	private Player[] players;
	private Sound [] sounds;

	private Player currentPlayer;
	private Sound currentSound;

	private int[] loopCounts; // repeats for audio
	private int[] priorities; // priority for playing...
	
	/**
	 * Slot waiting to be started by run, or -1 when none; currentIndex likewise names the slot
	 * last started, or -1.
	 */
	private int pendingIndex;
	private int currentIndex;

	private int channelCount;

	private TextRenderer canvas;

	public AudioPlayer(TextRenderer renderer, int channels)
	{
		canvas = renderer;

		pendingIndex = -1;
		currentIndex = -1;

		channelCount = channels;

		loopCounts = new int[channelCount];
		priorities = new int[channelCount];

		sounds  = new Sound[channelCount];
		players = new Player[channelCount];

		canvas.audioPlayer = this;
	}

	public final synchronized void shutdown()
	{
		if(!stopped)
		{
			stopped = true;

			unload(-1);
		}
	}

	/**
	 * Asks the renderer to refresh its audio state before reading audioOn, so both the shutdown
	 * flag and the on/off setting gate playback.
	 */
	private boolean isActive()
	{
		canvas.refreshAudio(false);

		return (!stopped && canvas.audioOn);
	}

	/**
	 * Acts only when the requested setting differs from the active state; the current sound is
	 * stopped before the flag changes so nothing keeps playing once audio is off.
	 */
	public final void setEnabled(boolean setOn)
	{
		if(isActive() != setOn)
		{
			stopCurrent();

			canvas.audioOn = setOn;

			canvas.refreshAudio(true);
		}
	}

	/**
	 * Any code not listed, including 7, falls back to audio/midi; load sends type 7 to Sound
	 * instead.
	 */
	private static String mimeTypeFor(byte soundType)
	{
		return ((soundType == 1 ) ? "audio/x-wav" :
				(soundType == 2 ) ? "audio/mpeg" :
				(soundType == 3 ) ? "audio/amr" :
				(soundType == 4 ) ? "audio/aac" :
				(soundType == 7 ) ? "application/vnd.nokia.ringing-tone" :
				(soundType == 8 ) ? "audio/x-tone-seq" :
				(soundType == 9 ) ? "audio/imelody" :
				"audio/midi");
	}

	public final synchronized void run()
	{
		if(!isActive())
			return;

		int newIndex;

		// The pending slot is copied into newIndex first because stopCurrent resets pendingIndex
		// to -1.
		if((newIndex = pendingIndex) >= 0)
		{
			if(currentIndex >= 0)
				stopCurrent();

			pendingIndex = -1; // reset next index

			Player newPlayer; // switch current playback to the pending channel

			if((newPlayer = players[newIndex]) != null)
			{
				// A failed prefetch or start returns with pendingIndex already cleared and
				// currentIndex still -1, so that request is dropped rather than retried.
				try { newPlayer.prefetch(); } catch(Throwable t) { return; }

				try { newPlayer.setMediaTime(0); } catch(Throwable t) { } // rewind before playback

				try { newPlayer.setLoopCount(loopCounts[newIndex]); } catch(Throwable t) { }

				try { newPlayer.start(); } catch(Throwable t) { return; }

				currentPlayer = newPlayer;
			}
			else // ringing tones are handled by Sound
			{
				Sound newSound;

				if((newSound = sounds[newIndex]) != null)
					newSound.play(((loopCounts[newIndex] != -1) ? loopCounts[newIndex] : 0)); // a loop count of -1 is passed to Sound as 0

				currentSound = newSound;
			}

			currentIndex = newIndex;
		}
	}

	public final synchronized void load(int slot, int soundID, int repeat, int priority)
	{
		if(stopped)
			return;

		// Reloading an occupied slot closes or releases the old object first, which also stops it
		// if it is current or pending.
		if(sounds[slot] != null || players[slot] != null)
			unload(slot);

		loopCounts[slot] = repeat;
		priorities[slot] = priority;

		try
		{
			byte[] data = canvas.readSound(soundID); 

			// Only the low ten bits of soundID index soundTypes; a failure while reading or
			// creating is swallowed, but the loop count and priority stored above are kept.
			if(canvas.soundTypes[(soundID & 0x03FF)] == 7) // 'Ready-tones' are handled with sound
				sounds[slot] = new Sound(data, 1);
			else
			{
				// differing content types require differing instance types
				players[slot] = Manager.createPlayer(new ByteArrayInputStream(data), mimeTypeFor(canvas.soundTypes[(soundID & 0x03FF)]));
				players[slot].realize();
				players[slot].prefetch();
			}
		}
		catch(Throwable t) { }
	}

	public final synchronized void unload(int slot)
	{
		// Slot -1 unloads every slot in turn, as shutdown uses.
		if(slot == -1)
		{
			for(int n = 0; n < channelCount; n++)
				unload(n);

			return;
		}

		if(currentIndex == slot || pendingIndex == slot)
			stopCurrent();

		if(players[slot] != null)
		{
			players[slot].close();
			players[slot] = null;
		}

		if(sounds[slot] != null)
		{
			sounds[slot].release();
			sounds[slot] = null;
		}
	}

	public final synchronized void request(int index)
	{
		if(!isActive() || (sounds[index] == null && players[index] == null))
			return;

		// Example: with a slot pending at priority 5, a request for priority 3 is ignored, while
		// one of priority 5 or more replaces it.
		if(pendingIndex >= 0 && priorities[pendingIndex] > priorities[index])
			return;

		// if the currently playing content has a higher priority, do not play this one

		int prevIndex;

		// The current slot blocks a lower-priority request only while its Player or Sound is still
		// playing; once it has finished, any priority may follow.
		if((prevIndex = currentIndex) >= 0)
		{
			Player player;

			if((player = currentPlayer) != null && player.getState() == 400 && priorities[prevIndex] > priorities[index]) // 400 - started
				return; // if current player has a higher priority than incoming, do nothing

			Sound sound;

			if((sound = currentSound) != null && sound.getState() == 0 && priorities[prevIndex] > priorities[index]) // 0 - playing
				return; // if current sound has a higher priority than incoming request, do nothing
		}

		pendingIndex = index;
	}

	public final synchronized void stopCurrent()
	{
		if(currentPlayer != null)
		{
			try { if(currentPlayer.getState() == 400) currentPlayer.stop(); } catch(Throwable t) { }

			currentPlayer = null;
		}

		if(currentSound != null)
		{
			try { if(currentSound.getState() == 0) currentSound.stop(); } catch(Throwable t) { }

			currentSound = null;
		}

		// Clearing both indices also cancels any pending request.
		pendingIndex = -1;

		currentIndex = -1;
	}
}

/*
 * Plays beep sounds and speaks countdown numbers and cues for a running timer. The constructor
 * loads the single beep into a MediaPlayer and starts TextToSpeech, whose language is set later,
 * once initialisation succeeds. playBeep swaps the loaded clip between single and double beep by
 * remaining time and uses soundId to know which clip is loaded. announceRemaining chooses between
 * speaking a cue and a count. release shuts down speech and the player and sets both fields to
 * null.
 */
package com.valletix.intervaltimer.logic;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.PowerManager;
import android.speech.tts.TextToSpeech;

import com.valletix.intervaltimer.R;
import com.valletix.intervaltimer.util.TimeUtil;

import java.util.Locale;

public class Beeper {
    /**
     * These values only tag which clip mediaPlayer holds; playBeep compares soundId with them to
     * decide whether to reload.
     */
    private static final int SOUND_BEEP    = 11;
    private static final int SOUND_BEEPS   = 22;
    private TextToSpeech     tts;
    private MediaPlayer      mediaPlayer;
    private final AudioManager audioManager;
    private int                soundId;

    public Beeper(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        loadBeep(context);
        tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int i) {
                // The language is set only when initialisation does not report ERROR; otherwise
                // the engine keeps its default.
                if (i != TextToSpeech.ERROR) {
                    tts.setLanguage(getSpeechLocale());
                }
            }
        });
    }

    private void speakNumber(int i) {
        String text;
        // Only 1, 2 and 3 are spoken; any other value, including 0, returns without speaking.
        switch (i) {
            case 1:
                text = "1";
                break;
            case 2:
                text = "2";
                break;
            case 3:
                text = "3";
                break;
            default:
                return;
        }
        speak(text);
    }

    private void loadBeep(Context context) {
        mediaPlayer = MediaPlayer.create(context, R.raw.beep);
        // A partial wake lock keeps the CPU running while the clip plays with the screen off.
        mediaPlayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
        soundId = SOUND_BEEP;
    }

    private void speak(String text) {
        // QUEUE_ADD appends to queued speech instead of cutting it off; from Lollipop on, the
        // four-argument form also takes an utterance id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tts.speak(text, TextToSpeech.QUEUE_ADD, null, "77");
        } else {
            tts.speak(text, TextToSpeech.QUEUE_ADD, null);
        }
    }

    private void loadBeepBeep(Context context) {
        mediaPlayer = MediaPlayer.create(context, R.raw.beep_beep);
        mediaPlayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
        soundId = SOUND_BEEPS;
    }

    private void speakText(String text) {
        speak(text);
    }

    private void releaseTts() {
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
    }

    private Locale getSpeechLocale() {
        // Only an exact match with Locale.GERMANY gets German; every other default locale,
        // including other German regions, gets UK English.
        if (Locale.getDefault().equals(Locale.GERMANY)) {
            return Locale.GERMANY;
        } else {
            return Locale.UK;
        }
    }

    public void release() {
        releaseTts();
        tts = null;
        releasePlayer();
        mediaPlayer = null;
    }

    public void announceRemaining(long intervalTime, long lapTime, String nextCue) {
        // Both values are whole seconds as converted by TimeUtil, taken from the lap's remaining
        // and elapsed milliseconds.
        int remaining = TimeUtil.millisToSeconds(lapTime - intervalTime);
        int passed = TimeUtil.millisToSeconds(intervalTime);
        // The cue is spoken when one second remains and at least seven have passed, so laps
        // shorter than that never hear it; otherwise the first seconds of a lap are counted aloud.
        if (remaining == 1 && passed >= 7) {
            speakText(nextCue);
        } else if (passed <= 3) {
            speakNumber(passed);
        }
    }

    public void playBeep(Context context, long remainingSoundTime) {
        // Under one second remaining the double beep plays, otherwise the single one; the player
        // is rebuilt only when soundId shows the other clip is loaded, so repeated calls reuse it.
        if (remainingSoundTime < 1000) {
            if (soundId == SOUND_BEEP) {
                releasePlayer();
                loadBeepBeep(context);
            }
        } else {
            if (soundId == SOUND_BEEPS) {
                releasePlayer();
                loadBeep(context);
            }
        }
        mediaPlayer.start();
    }

    public void increaseVolume() {
        if (audioManager != null) {
            // Changes the music stream and shows the system volume panel; nothing happens when no
            // AudioManager was obtained.
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
        }
    }

    public void decreaseVolume() {
        if (audioManager != null) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
        }
    }
}

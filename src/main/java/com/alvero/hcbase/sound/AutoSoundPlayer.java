package com.alvero.hcbase.sound;

import android.app.Activity;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;

import com.zalveno.mojidict.core.model.Wort;

import java.util.Locale;

/**
 * Reads words aloud in Japanese with the device's text-to-speech engine.
 */
public class AutoSoundPlayer {

    private static final AutoSoundPlayer INSTANCE = new AutoSoundPlayer();

    private TextToSpeech speech;
    private boolean ready;
    private String pending;

    public static AutoSoundPlayer getInstance() {
        return INSTANCE;
    }

    /**
     * Reads the word's pronunciation (its spelling when it has none). With interrupt, what is
     * being read stops first; otherwise the word waits its turn. Before the engine is ready, the
     * last word asked for is read once it is.
     */
    public void play(Activity activity, Wort word, boolean interrupt) {
        if (word == null) {
            return;
        }
        String text = TextUtils.isEmpty(word.getPron()) ? word.getSpell() : word.getPron();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (speech == null) {
            pending = text;
            speech = new TextToSpeech(activity.getApplicationContext(), status -> {
                ready = status == TextToSpeech.SUCCESS;
                if (ready) {
                    speech.setLanguage(Locale.JAPANESE);
                    if (pending != null) {
                        speech.speak(pending, TextToSpeech.QUEUE_FLUSH, null, pending);
                        pending = null;
                    }
                }
            });
        } else if (ready) {
            speech.speak(text, interrupt ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD, null, text);
        } else {
            pending = text;
        }
    }
}

/*
 * Checks the console activity end to end. A known keyword, submitted with Enter or with the
 * button, plays its sound, shows a toast card with its image and display name, and finishes the
 * console. Unknown or empty text shows the invalid-command toast and leaves the console open with
 * the text still in it. Players and toasts are counted exactly, so the recorded players and
 * ShadowToast state are cleared before each new command.
 */
package com.r2d2.r2d2starwars.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.r2d2.r2d2starwars.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class R2d2ConsoleTest {

    final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        // The host's part: Robolectric's MediaPlayer plays only sources it has media info for.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // Records every MediaPlayer the console creates, so assertAnswered can demand exactly one.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    /** Opens a console and types the text into its field. */
    static R2d2Console type(String text) {
        // setup() takes the new console through create, start and resume before any text is typed.
        R2d2Console console = Robolectric.buildActivity(R2d2Console.class).setup().get();
        ((EditText) console.findViewById(R.id.console_text)).setText(text);
        return console;
    }

    /** Presses and releases Enter in the console's field. */
    static void pressEnter(R2d2Console console) {
        EditText input = console.findViewById(R.id.console_text);
        // Both down and up are sent, and assertAnswered still expects exactly one sound, so a
        // handler that acted on both events would fail.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    /** Asserts one sound, one card with the keyword's image and text, and a closed console. */
    void assertAnswered(R2d2Console console, int sound, int image, String text) {
        assertEquals(1, players.size());
        assertEquals(sound, shadowOf(players.get(0)).getSourceResId());
        assertTrue(players.get(0).isPlaying());
        // One toast only; its custom view holds the image as child 0 and the text as child 1.
        assertEquals(1, ShadowToast.shownToastCount());
        LinearLayout card = (LinearLayout) ShadowToast.getLatestToast().getView();
        assertEquals(image, shadowOf(((ImageView) card.getChildAt(0)).getDrawable())
                .getCreatedFromResId());
        assertEquals(text, ((TextView) card.getChildAt(1)).getText().toString());
        assertTrue(console.isFinishing());
    }

    @Test
    public void keywordPlaysItsSoundShowsItsCardAndCloses() {
        // Spaces around the word and its capital letter must not matter, and the card shows
        // "Yoda".
        R2d2Console console = type(" Yoda ");
        pressEnter(console);
        assertAnswered(console, R.raw.yoda, R.drawable.console_yoda, "Yoda");

        // Both counts are reset because assertAnswered expects exactly one player and one toast.
        players.clear();
        ShadowToast.reset();
        // The lowercase "c3po" must still be recognised, and the card shows it as "C-3PO".
        console = type("c3po");
        console.findViewById(R.id.console_button).performClick();
        assertAnswered(console, R.raw.c3po, R.drawable.console_c3po, "C-3PO");
    }

    @Test
    public void unknownOrEmptyCommandWarnsAndStaysOpen() {
        // Empty text is handled the same way as an unknown word.
        for (String text : new String[] {"nope", ""}) {
            ShadowToast.reset();
            R2d2Console console = type(text);
            pressEnter(console);

            assertEquals(1, ShadowToast.shownToastCount());
            assertEquals(console.getString(R.string.console_invalidCmd),
                    ShadowToast.getTextOfLatestToast());
            assertFalse(console.isFinishing());
            // The typed text stays in the field, so the user can correct it.
            assertEquals(text, ((EditText) console.findViewById(R.id.console_text)).getText()
                    .toString());
        }
        // Neither invalid command may start a sound.
        assertTrue(players.isEmpty());
    }
}

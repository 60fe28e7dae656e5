package com.r2d2.r2d2starwars.gui;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.r2d2.r2d2starwars.R;

/**
 * The activity used to show the R2d2Console to the user of the mobile app.
 */
public class R2d2Console extends Activity {

    /**
     * The list of currently supported keywords.
     */
    private String[] keywords;

    /**
     * The EditText where the user will enter the keywords.
     */
    private EditText input;

    /**
     * Returns the key text for the specified key index.
     * @param index The key index for which the text is required. This index starts at zero
     *              and should not exceed the number of keys defined in the keywords,
     *              keySound_mapping and keyImg_mapping arrays. The index also corresponds
     *              to the keyText_mapping item that has the string to represent
     *              the key in the console.
     */
    private String getKeyText(int index) {
        // The array is re-read on every call; index must be valid for it, and position i must
        // describe keywords[i].
        String[] keyText_mapping = getResources().getStringArray(R.array.console_keyText_mapping);
        return keyText_mapping[index];
    }

    /**
     * Checks the typed console command and displays the appropriate screen response/sound according
     * to the keyword given.
     */
     final void checkCommand() {
        // Get the user console input
        String cmd = input.getText().toString().trim()
                .toLowerCase();

        // Search for a matching keyword
        int index = -1;
        // Input is trimmed and lowercased, but keywords are compared as stored, so each keyword
        // entry must be lowercase with no surrounding spaces. The first match wins.
        for (int i = 0; i < keywords.length; i++) {
            if (keywords[i].equals(cmd)) {
                index = i;
                break;
            }
        }

        // Was the command a valid one?
        if (index != -1) {
            // The same index reads the sound, image and text arrays, so they must share the order
            // and length of keywords.
            MediaPlayer mp = MediaPlayer.create(this, getKeySound(index));
            // The sound outlives the console, so the player is released when it ends.
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    player.release();
                }
            });
            mp.start();
            showKeyToast(getKeyImage(index), getKeyText(index));
            // The console closes right after a match; when launched from R2d2 for a result, R2d2's
            // onActivityResult then resumes the animation.
            finish();
        } else {
            // An unknown command keeps the console open, with the typed text left in place.
            String message = getString(R.string.console_invalidCmd);
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
     }

    /**
     * Displays a custom toast showing an image and a text for the recognised command.
     * @param img The image to show.
     * @param text The text to show.
     */
    private void showKeyToast(int img, String text) {
        // Now create a custom Toast
        Toast toast = new Toast(this);
        toast.setDuration(Toast.LENGTH_LONG);

        LinearLayout ll = new LinearLayout(getBaseContext());
        ImageView iv = new ImageView(getBaseContext());
        iv.setImageDrawable(getResources().getDrawable(img));
        TextView tv = new TextView(getBaseContext());
        tv.setText(text);
        // Padding is in pixels, leaving a 6-pixel gap between the image and the text.
        tv.setPadding(6, 0, 0, 0);

        ll.setGravity(Gravity.CENTER_VERTICAL);
        // setBackground exists only from API 16 (Jelly Bean); older devices need the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            ll.setBackgroundDrawable(getResources().getDrawable(android.R.drawable.toast_frame));
        } else {
            ll.setBackground(getResources().getDrawable(android.R.drawable.toast_frame));
        }

        ll.addView(iv);
        ll.addView(tv);
        toast.setView(ll);
        toast.show();
    }

    /**
     * Gets the sound resource for the specified key index.
     * @param index The key index.
     * @return A raw resource (sound).
     */
    private int getKeySound(int index) {
        // Retrieve the key sound mapping
        String[] keySound_mapping = getResources().getStringArray(R.array.console_keySound_mapping);

        // Get the required sound resource
        int snd;
        // Mapping entries are numeric strings: a non-number throws NumberFormatException, and
        // numbers outside 0-9 give -1, which is not a resource id.
        switch (Integer.parseInt(keySound_mapping[index])) {
            case 0:
                snd = R.raw.c3po;
                break;
            case 1:
                snd = R.raw.falcon;
                break;
            case 2:
                snd = R.raw.help;
                break;
            case 3:
                snd = R.raw.leia;
                break;
            case 4:
                snd = R.raw.r2d2;
                break;
            case 5:
                snd = R.raw.tatooine;
                break;
            case 6:
                snd = R.raw.vader;
                break;
            case 7:
                snd = R.raw.xwing;
                break;
            case 8:
                snd = R.raw.yoda;
                break;
            case 9:
                snd = R.raw.luke;
                break;
            default:
                snd = -1;
                break;
        }

        return snd;
    }

    /**
     * Gets the image resource for the specified key index.
     * @param index The key index.
     * @return A resource id for the associated image.
     */
    private int getKeyImage(int index) {
        // Retrieve the key image mapping
        String[] keyImg_mapping = getResources().getStringArray(R.array.console_keyImg_mapping);

        // Get the required image resource
        int img;
        // Uses the same numbering as getKeySound, with the same failure rules.
        switch (Integer.parseInt(keyImg_mapping[index])) {
            case 0:
                img = R.drawable.console_c3po;
                break;
            case 1:
                img = R.drawable.console_falcon;
                break;
            case 2:
                img = R.drawable.console_help;
                break;
            case 3:
                img = R.drawable.console_leia;
                break;
            case 4:
                img = R.drawable.console_r2d2;
                break;
            case 5:
                img = R.drawable.console_tatooine;
                break;
            case 6:
                img = R.drawable.console_vader;
                break;
            case 7:
                img = R.drawable.console_xwing;
                break;
            case 8:
                img = R.drawable.console_yoda;
                break;
            case 9:
                img = R.drawable.console_luke;
                break;
            default:
                img = -1;
                break;
        }

        return img;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.console);
        setTitle(R.string.console_title);

        // Get an access to the console input
        input = findViewById(R.id.console_text);
        // The listeners are attached before keywords is loaded below; no key or click is handled
        // until onCreate returns on the main thread, so checkCommand always finds keywords set.
        input.setOnKeyListener(new ConsoleKeyListener(this));

        // Attach console button click listener
        Button button = findViewById(R.id.console_button);
        button.setOnClickListener(new ConsoleClickListener(this));

        // Retrieve string array and set the keywords
        keywords = getResources().getStringArray(R.array.console_keywords);
    }
}

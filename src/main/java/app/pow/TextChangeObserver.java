/*
 * Watches edits to a text field and reports each edit to its observers as a TextChangeEvent
 * carrying the uptime timestamp, the inputSource given at construction, and a change type. Only
 * onTextChanged acts. It classifies the inserted text and compares any multi-character insertion
 * with the first clipboard item to tell a paste from other bulk input. When suppressEvents is set,
 * the type is forced to 0 but observers are still notified.
 */
package app.pow;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;

import java.util.Observable;

class TextChangeObserver extends Observable implements TextWatcher {
    public final Context context;
    public final int inputSource;
    public int previousLength = 0;
    public boolean isPaste = false;
    public boolean isPasteMismatch = false;
    public boolean suppressEvents;

    public TextChangeObserver(Context context, int inputSource, boolean suppressEvents) {
        this.context = context;
        this.inputSource = inputSource;
        this.suppressEvents = suppressEvents;
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Both flags are reset on every call so that one edit's paste result cannot carry over
        // into the next edit's type.
        isPaste = false;
        isPasteMismatch = false;

        String insertion = s.toString().substring(start, start + count);
        int changeType = 0;
        String pasteText = insertion;
        // A multi-character insertion always sets exactly one of the two flags, so the -1 here is
        // always replaced: 1 if the text equals the clipboard text, 2 otherwise (including an
        // empty clipboard).
        if (count > 1) {
            ClipboardManager clipboard = (ClipboardManager) this.context.getSystemService(StringTable.resolve(""));
            CharSequence textClipboard = null;
            if (clipboard.hasPrimaryClip()) {
                ClipData clipData = clipboard.getPrimaryClip();
                if (clipData != null && clipData.getItemCount() > 0) {
                    textClipboard = clipData.getItemAt(0).getText();
                }
            }

            if (textClipboard != null && pasteText.equals(textClipboard.toString())) {
                this.isPaste = true;
            } else {
                this.isPasteMismatch = true;
            }
            changeType = -1;
        } else if (count == 1 && insertion.equals(" ")) {
            changeType = 3;
        } else if (before >= 1) {
            changeType = 4;
        } else if (count == 1 && Character.isUpperCase(insertion.charAt(0))) {
            changeType = 5;
        }

        if (this.isPaste) {
            changeType = 1;
        }

        if (this.isPasteMismatch) {
            changeType = 2;
        }

        if (suppressEvents) {
            changeType = 0;
        }

        setChanged();
        long timestamp = SystemClock.uptimeMillis();
        notifyObservers(new TextChangeEvent(timestamp, "", inputSource, changeType));


        previousLength = s.length();
    }
}

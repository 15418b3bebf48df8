/*
 * Runs a four-field PIN prompt for the host activity. A single watcher, which holds the dialog
 * only weakly, listens on all four fields. Each non-empty entry appends to a shared buffer, bumps
 * a counter and moves focus to the next field. On the fourth digit the buffer is compared with the
 * stored PIN: a match notifies MainActivity and dismisses, while a mismatch clears everything
 * after a delay. The counter is also the index of the next field, so buffer, counter and field
 * text must be reset together.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galroro.MainActivity;
import com.galroro.R;

import java.lang.ref.WeakReference;

public class PinDialog extends Dialog {

    private static final String TAG = PinDialog.class.getSimpleName();
    private EditText[] pinInputs;
    private TextView errorTips;
    private String password = "1888";
    private PinWatcher watcher;
    private StringBuilder input;
    private int inputCount;
    private Activity activity;


    public PinDialog(Context context, int theme) {
        super(context, theme);

        // The cast requires an Activity context; any other Context throws ClassCastException when
        // the dialog is constructed.
        activity = (Activity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ps_layout);

        watcher = new PinWatcher(this);
        pinInputs = new EditText[4];
        pinInputs[0] = findViewById(R.id.ps_one);
        pinInputs[1] = findViewById(R.id.ps_two);
        pinInputs[2] = findViewById(R.id.ps_three);
        pinInputs[3] = findViewById(R.id.ps_four);
        pinInputs[0].addTextChangedListener(watcher);
        pinInputs[1].addTextChangedListener(watcher);
        pinInputs[2].addTextChangedListener(watcher);
        pinInputs[3].addTextChangedListener(watcher);
        errorTips = findViewById(R.id.ps_tips_err);

        input = new StringBuilder();
        inputCount = 0;

        // Posting queues the focus request on the view's message loop, so it runs after onCreate
        // has returned rather than during it.
        errorTips.post(new Runnable() {
            @Override
            public void run() {
                forceFocus(pinInputs[0]);
            }
        });
    }

    /**
     * Sets both focusable flags before requesting focus, so the request is not ignored on a view
     * that was not already focusable.
     */
    private void forceFocus(View view) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // killProcess does not return, so the super call below only runs for keys other than Back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back on the PIN prompt ends the whole app
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Releases the buffer, the views and the watcher once the dialog is no longer visible.
        input.setLength(0);
        input = null;

        pinInputs[0] = null;
        pinInputs[1] = null;
        pinInputs[2] = null;
        pinInputs[3] = null;
        pinInputs = null;
        watcher = null;
        errorTips = null;
    }

    private static class PinWatcher implements TextWatcher {

        /**
         * Weak so that the listener, registered on the dialog's own views, does not keep the
         * dialog reachable; callbacks after it is collected are ignored.
         */
        WeakReference<PinDialog> dialogRef;

        public PinWatcher(PinDialog dialog) {
            dialogRef = new WeakReference<PinDialog>(dialog);
        }

        // Clears all digits, shows the error tip and focuses the first field
        private static void resetInput(PinDialog holder) {
            // setText("") below fires afterTextChanged on each field, but the empty-text check
            // there returns early, so the counter stays at zero.
            holder.input.setLength(0);
            holder.inputCount = 0;
            holder.errorTips.setVisibility(View.VISIBLE);
            holder.pinInputs[0].setText("");
            holder.pinInputs[1].setText("");
            holder.pinInputs[2].setText("");
            holder.pinInputs[3].setText("");
            holder.forceFocus(holder.pinInputs[0]);
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Skips clears, including the ones made by resetInput.
            if (TextUtils.isEmpty(s)) return;
            PinDialog holder = dialogRef.get();
            if (holder == null) return;

            if (holder.errorTips.isShown()) {
                holder.errorTips.setVisibility(View.INVISIBLE);
            }

            holder.inputCount++;

            holder.input.append(s);
            if (holder.inputCount == 4) {
                String input = holder.input.toString();
                if (input.equals(holder.password)) {
                    // handlePs is reached only when the host is a MainActivity; otherwise the
                    // dialog just dismisses.
                    if (holder.activity != null
                            && holder.activity instanceof MainActivity) {
                        ((MainActivity) holder.activity).handlePs(true);
                    }
                    holder.dismiss();
                } else {
                    // Wrong PIN: reset the fields after a short delay
                    holder.errorTips.postDelayed(() -> resetInput(holder), 500);
                }
            } else {
                // Example: after digits in fields 0 and 1, inputCount is 2, so focus moves to
                // pinInputs[2]; at 4 no field is indexed and the PIN is checked instead.
                holder.forceFocus(holder.pinInputs[holder.inputCount]);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }
}

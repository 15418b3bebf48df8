/*
 * Wires click, focus and key listeners onto items of the player's side menu, and each bind method
 * returns this instance so the calls can be chained. The two decoder items write a decoder index
 * into AppAdapter storage, ask the activity to switch decoders and post messages to its handler.
 * The auto-start item toggles a PlayerSettings flag and relabels itself. A focused item gets a
 * highlight drawable that it loses on blur, and a MENU key-down posts message 31 to the activity
 * handler. The favorites item's listeners share the expanded flag to decide whether losing focus
 * should hide the favorites list.
 */
package app.ui.menu;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.galroro.MainActivity;
import com.galroro.R;
import com.rendara.utils.AppAdapter;
import com.rendara.utils.MLog;
import com.rendara.utils.Utils;
import com.utils.AppMain;

import app.adapter.EpgChannelAdapter;

import settings.PlayerSettings;

public class MenuListener {
    private static final String TAG = "MenuListener";
    private final MainActivity activity;
    private final PopupWindow popupWindow;
    /**
     * Starts true and is read or written only by the favorites listeners.
     */
    private boolean expanded;

    public MenuListener(MainActivity activity, PopupWindow pw) {
        popupWindow = pw;
        this.activity = activity;
        expanded=true;
    }

    /**
     * Message 31 is sent first in both branches, then the stored decoder index is compared with 0.
     * If it is already 0, only a toast is shown. Otherwise 0 is saved before changeDec runs,
     * message 6 is queued with a 1000 ms delay, and a toast names the hw_dec decoder.
     */
    private void selectHwDecode(View v) {
        Utils.sendMsg(activity.getMhandle(), 31);
        // - change decoder
        if (AppAdapter.getInstance().getInt(AppMain.DECINDEX) == 0) {
            showToast("与当前解码一样");
        } else {
            AppAdapter.getInstance().saveInt(AppMain.DECINDEX, 0);
            activity.changeDec();
            Utils.sendMsg(activity.getMhandle(), 6, 1000L);
            showToast(String.format(AppMain.getAppRes().getString(R.string.change_dec),
                    AppMain.getAppRes().getString(R.string.hw_dec)));
        }
    }


    /////////// menu item ///////////////
    private static void highlightOnFocus(View v, boolean hasFocused) {
        // The selected state mirrors focus, and the background switches between the changecolor
        // drawable and no color.
        v.setSelected(hasFocused);
        if (hasFocused) {
            v.setBackgroundResource(R.drawable.changecolor);
        } else {
            // Fully transparent ARGB color, so an unfocused item shows no background at all.
            v.setBackgroundColor(Color.parseColor("#00000000"));
        }
    }

    /**
     * Acts on any action other than ACTION_UP, so a held key repeats it. It always returns false,
     * so the key still reaches default handling such as D-pad focus moves.
     */
    private boolean onMenuKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP) return false;

        if (keyCode == KeyEvent.KEYCODE_MENU) {
            Utils.sendMsg(activity.getMhandle(), 31);
        }
        return false;
    }

    /////////// menu item /////////////////
    private static void highlightOnFocusAlt(View v, boolean hasFocused) {
        // Same highlight rule as highlightOnFocus, used by the software-decode item.
        v.setSelected(hasFocused);
        if (hasFocused) {
            v.setBackgroundResource(R.drawable.changecolor);
        } else {
            v.setBackgroundColor(Color.parseColor("#00000000"));
        }
    }

    /**
     * Same key rule as onMenuKey, used by the software-decode item.
     */
    private boolean onMenuKeyAlt(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP) return false;

        if (keyCode == KeyEvent.KEYCODE_MENU) {
            Utils.sendMsg(activity.getMhandle(), 31);
        }
        return false;
    }

    /**
     * Builds a custom toast from toast_layout with the application context, so it needs no
     * activity. It appears at the top, centred horizontally, pushed down by the show_toast_yOffset
     * dimension.
     */
    public static void showToast(String tip) {
        final Context ctx = AppMain.getAppCtx();
        View toastView = LayoutInflater.from(ctx).inflate(R.layout.toast_layout, null);
        TextView txtTip = toastView.findViewById(R.id.toast_text);
        txtTip.setText(tip);
        // getDimension returns pixels as a float and the cast truncates, so 36.7 becomes 36.
        int offset = (int) AppMain.getAppRes().getDimension(R.dimen.show_toast_yOffset);
        Toast toast = new Toast(ctx);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, offset);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(toastView);
        toast.show();
    }

    public MenuListener bindAutoStart(final TextView v) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the stored flag. The label below is read after the flip, so it shows the
                // new state.
                if (PlayerSettings.getInstance().isAutoStart()) {
                    PlayerSettings.getInstance().setAutoStart(false);
                } else {
                    PlayerSettings.getInstance().setAutoStart(true);
                }
                // For example, if auto-start was off, the click turns it on and the auto_start
                // text is filled with the turn_on string.
                String txt = v.getContext().getString(R.string.auto_start,
                        v.getContext().getString(PlayerSettings.getInstance().isAutoStart() ? R.string.turn_on : R.string.turn_off));
                v.setText(txt);
                // This uses MainActivity's toast, not the showToast of this class.
                MainActivity.showToast(txt);
                Utils.sendMsg(activity.getMhandle(), 31);
            }

        });
        v.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                view.setSelected(hasFocus);
                if (hasFocus) {
                    view.setBackgroundResource(R.drawable.changecolor);
                } else {
                    view.setBackgroundColor(Color.parseColor("#00000000"));
                }
            }
        });
        // Same rule as onMenuKey: a MENU key-down posts message 31 and the event is never
        // consumed.
        v.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) return false;

                if (keyCode == KeyEvent.KEYCODE_MENU) {
                    Utils.sendMsg(activity.getMhandle(), 31);
                }
                return false;
            }
        });
        return this;
    }

    /**
     * Binds the hardware-decode item through the shared private handlers.
     */
    public MenuListener bindHwDecode(View item) {
        item.setOnClickListener(v -> selectHwDecode(v));
        item.setOnFocusChangeListener((v, hasFocus) -> highlightOnFocus(v, hasFocus));
        item.setOnKeyListener((v, keyCode, event) -> onMenuKey(v, keyCode, event));
        return this;
    }

    /**
     * While expanded, losing focus hides menuFavList; moving left into the list clears expanded so
     * the panel stays open.
     */
    public MenuListener bindFavorite(View fav, final EpgChannelAdapter adapter, final ViewGroup container) {
        // A click does the same as gaining focus: it sets expanded, highlights the item, shows the
        // list and reloads it.
        fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                expanded = true;
                view.setBackgroundResource(R.drawable.changecolor);
                activity.menuLayoutBinding.menuFavList.setVisibility(View.VISIBLE);
                // Reloads the adapter each time from the kindVals entry keyed by the sc_tv string.
                adapter.setItems(AppMain.kindVals.get(AppMain.getAppRes().getString(R.string.sc_tv)), -1);
            }
        });
        fav.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                view.setSelected(hasFocus);
                if (hasFocus) {
                    expanded = true;
                    view.setBackgroundResource(R.drawable.changecolor);
                    activity.menuLayoutBinding.menuFavList.setVisibility(View.VISIBLE);

                    adapter.setItems(AppMain.kindVals.get(AppMain.getAppRes().getString(R.string.sc_tv)), -1);
                } else {
                    // When expanded is false, the item keeps its highlight and the list stays
                    // shown. This is how the D-pad-left path keeps the panel open while focus sits
                    // in the list.
                    if (expanded) {
                        view.setBackgroundColor(Color.parseColor("#00000000"));
                        activity.menuLayoutBinding.menuFavList.setVisibility(View.GONE);
                    }
                }
            }
        });
        fav.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) return false;

                if (keyCode == KeyEvent.KEYCODE_MENU) {
                    // MENU sets expanded again, so a later focus loss hides the list.
                    expanded = true;
                    Utils.sendMsg(activity.getMhandle(), 31);
                } else if (KeyEvent.KEYCODE_DPAD_LEFT == keyCode && adapter.getItemCount()>0) {
                    // Cleared before focus moves, so the focus-loss handler keeps menuFavList
                    // visible.
                    expanded=false;
                    // move focus from the menu column into the favorites container
                    ViewGroup menuColumn=(ViewGroup) fav.getParent();
                    // Disabling focus in the column and blocking its descendants stops any menu
                    // item from taking focus back while the container is entered.
                    Utils.changeViewFocus(menuColumn, false, false);
                    menuColumn.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                    Utils.changeViewFocus(container, true, false);
                    MLog.d(TAG, "fav sel Index "+adapter.getSelectedPosition());
                    // Posting defers the last step until the current key event and the focus
                    // changes above have been processed. The container then lets its own children
                    // take focus, and the adapter focuses its last selected row.
                    menuColumn.post(new Runnable() {
                        @Override
                        public void run() {
                            container.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                            MLog.d(TAG,"fav sel Index "+adapter.getSelectedPosition());
                            adapter.focusPosition(adapter.getSelectedPosition());
                        }
                    });
                }
                // Returning false leaves the key to default handling even after the focus move.
                return false;
            }
        });
        return this;
    }

    /**
     * Software-decode counterpart of selectHwDecode: it checks and writes index 1 and names sf_dec
     * in the toast.
     */
    public MenuListener bindSfDecode(View sf) {
        sf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.sendMsg(activity.getMhandle(), 31);
                if (AppAdapter.getInstance().getInt(AppMain.DECINDEX) == 1) {
                    showToast("与当前解码一样");
                } else {
                    AppAdapter.getInstance().saveInt(AppMain.DECINDEX, 1);
                    activity.changeDec();
                    Utils.sendMsg(activity.getMhandle(), 6, 1000L);
                    showToast(String.format(AppMain.getAppRes().getString(R.string.change_dec),
                            AppMain.getAppRes().getString(R.string.sf_dec)));
                }
            }
        });
        sf.setOnFocusChangeListener((v, hasFocus) -> highlightOnFocusAlt(v, hasFocus));
        sf.setOnKeyListener((v, keyCode, event) -> onMenuKeyAlt(v, keyCode, event));
        return this;
    }
}

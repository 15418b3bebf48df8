/*
 * Shows a list of Channel rows in a RecyclerView and turns row clicks, long clicks, focus gains
 * and key-downs into calls on registered OnAdapterItemListener objects. One instance of each
 * handler class is made per adapter and set on every bound row, and each handler forwards into
 * dispatchEvent, which converts the row view into an adapter position through the attached
 * RecyclerView. The channel in AppMain.curChal is drawn as playing at bind time, and setItems can
 * scroll to it. release empties the item and listener lists and cuts the handlers' back
 * references, after which row events are dropped.
 */
package app.adapter;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galroro.R;
import com.rendara.listeners.OnAdapterItemListener;
import com.rendara.utils.MLog;
import com.rendara.utils.RecyclerViewAdapterItemEvent;
import com.rendara.utils.Utils;
import com.utils.AppMain;

import app.model.Channel;

import java.util.ArrayList;
import java.util.List;

public class EpgAdapter
extends RecyclerView.Adapter<EpgAdapter.EpgViewHolder> {
    private static final String TAG = "EpgAdapter";
    private boolean enabled = true;
    public boolean changed = false;

    private RecyclerView recyclerView;
    /**
     * Row index chosen by setItems or setSelectedPosition; -1 means none, though
     * getSelectedPosition reports that as 0.
     */
    private int selectedPosition;
    private List<Channel> items = new ArrayList<>();
    /**
     * Receivers of every row event, in registration order; add and remove keep it free of
     * duplicates and nulls, and release sets it to null.
     */
    private List<OnAdapterItemListener> listeners
        = new ArrayList<OnAdapterItemListener>();

    /**
     * These four handlers are shared by all rows; each keeps a reference back to this adapter
     * until release calls its clear.
     */
    private EpgKeyHandler keyHandler;
    private EpgClickHandler clickHandler;
    private EpgLongClickHandler longClickHandler;
    private EpgFocusHandler focusHandler;

    public EpgAdapter(Context context) {
        clickHandler = new EpgClickHandler(this);
        focusHandler = new EpgFocusHandler(this);
        keyHandler = new EpgKeyHandler(this);
        longClickHandler = new EpgLongClickHandler(this);
    }

    private static class EpgKeyHandler
    implements View.OnKeyListener {
        private EpgAdapter listenerAdapter;
        public EpgKeyHandler(EpgAdapter la) {
            listenerAdapter = la;
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (listenerAdapter != null) {
                // Only key-down events reach listeners, so key-up is never reported.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    listenerAdapter.dispatchEvent(
                        RecyclerViewAdapterItemEvent.KEYCODE,
                            v, event, keyCode);
                }
            }
            // Returning false leaves the key unconsumed, so the system's default key handling
            // still runs after the listeners have seen it.
            return false;
        }

        /**
         * After clear, onKey ignores every event, which is how release detaches rows that are
         * still bound to this handler.
         */
        public void clear() {
            listenerAdapter = null;
        }
    };

    private static class EpgClickHandler
    implements View.OnClickListener {
        private EpgAdapter listenerAdapter;
        public EpgClickHandler(EpgAdapter la) {
            listenerAdapter = la;
        }

        @Override
        public void onClick(View v) {
            MLog.d(TAG, "onClick");
            if (listenerAdapter == null) return;
            listenerAdapter.dispatchEvent(
                    RecyclerViewAdapterItemEvent.CLICK, v, null, -1);
        }

        public void clear() {
            listenerAdapter = null;
        }
    };

    private static class EpgLongClickHandler
    implements View.OnLongClickListener {
        private EpgAdapter listenerAdapter;
        public EpgLongClickHandler(EpgAdapter la) {
            listenerAdapter = la;
        }

        @Override
        public boolean onLongClick(View v) {
            MLog.d(TAG, "onLongClick " + v);
            if (listenerAdapter != null) {
                listenerAdapter.dispatchEvent(
                    RecyclerViewAdapterItemEvent.LONG_CLICK,
                        v, null, -1);
            }
            // Returning true consumes the long press, so Android does not also deliver a click for
            // the same press.
            return true;
        }

        public void clear() {
            listenerAdapter = null;
        }
    };

    private static class EpgFocusHandler
    implements View.OnFocusChangeListener {
        private EpgAdapter listenerAdapter;
        public EpgFocusHandler(EpgAdapter la) {
            listenerAdapter = la;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (listenerAdapter != null) {
                // Assumes each row root is a ViewGroup with at least three children; the third
                // child's selected state follows the row's focus.
                ViewGroup group = (ViewGroup) v;
                group.getChildAt(2).setSelected(hasFocus);
                // Only gaining focus is reported; losing focus updates the child's selected state
                // but reaches no listener.
                if (hasFocus) {
                    listenerAdapter.dispatchEvent(
                        RecyclerViewAdapterItemEvent.SELECTED,
                            v, null, -1);
                }
            }
        }

        public void clear() {
            listenerAdapter = null;
        }
    };

    /**
     * Fans one row event out to every listener. The count is read once before the loop, and the
     * position comes from getChildAdapterPosition, which gives NO_POSITION (-1) for a view it
     * cannot place. The adapter must already be attached, since recyclerView is dereferenced here.
     */
    private void dispatchEvent(
            RecyclerViewAdapterItemEvent etype,
            View v, KeyEvent event, int keycode) {
            // Null after release, so events arriving later find zero listeners.
            int size = listeners == null ? 0 : listeners.size();
        for (int i = 0; i < size; i++) {
            OnAdapterItemListener listener = listeners.get(i);
            int vPos = recyclerView.getChildAdapterPosition(v);
            switch (etype) {
                case SELECTED:
                    listener.onItemSelected(v, vPos);
                    break;
                case LONG_CLICK:
                    listener.onItemLongClick(v, vPos);
                    break;
                case CLICK:
                    listener.onItemClick(v, vPos);
                    break;
                case KEYCODE:
                    listener.onItemKeyCode(v, keycode, event, vPos);
                    break;
                default: break;
            }
        }
    }

    @Override
    public EpgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EpgViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.epg_item, parent, false));
    }
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept for position lookups in dispatchEvent, getViewHolder, focusPosition and the scroll
        // posted by setItems.
        this.recyclerView = recyclerView;
    }
    @Override
    public int getItemCount() {
        // items is null only after release, and then the adapter reports no rows.
        return items == null ? 0 : items.size();
    }

	@Override
	public void onBindViewHolder(EpgViewHolder holder, int position) {
        Channel data = items.get(position);
        holder.bind(data);

        holder.bindListeners(this);
		Channel curChal = AppMain.curChal;
		// Decided by equals against the playing channel at bind time; a later change of
		// AppMain.curChal shows only once the row is bound again.
		holder.setPlaying(curChal != null && curChal.equals(data));
	}
    public Channel getItem(int pos) {
        int size = getItemCount();
        // Returns null for any position outside 0..count-1, e.g. pos 5 with 5 items, and for every
        // position after release.
        if (size > 0 && pos >= 0 && size > pos) {
            return items.get(pos);
        }
        return null;
    }
    public EpgViewHolder getViewHolder(int adapterPos) {
        // Null when the row is not currently laid out, e.g. scrolled off screen, or when the
        // adapter is not attached.
        return recyclerView == null ? null : (EpgViewHolder)
            recyclerView.findViewHolderForAdapterPosition(adapterPos);
    }

    public void setItems(List<Channel> channels, int pos) {
    	// oldSize is taken before clearing so the removal notice covers every row shown before the
    	// new range is inserted.
    	int oldSize = getItemCount();
    	items.clear();
    	notifyItemRangeRemoved(0, oldSize);

        items.addAll(channels);
        int count = getItemCount();
        // Only a negative position selects the playing channel; otherwise nothing is selected
        Channel curChal = AppMain.curChal;
		// For example, pos -1 with five channels and the playing one at index 3 gives 3 and a
		// scroll; pos 2 gives -1; a playing channel absent from the list also gives -1 from
		// indexOf, so no scroll.
		selectedPosition = pos < 0 && count > 0 && curChal != null
			? items.indexOf(curChal) : -1;
        notifyItemRangeInserted(0, count);
        if (selectedPosition >= 0) {
            // Posted so the scroll runs on a later turn of the UI thread, after this notification;
            // it reads selectedPosition when it runs, so a setSelectedPosition call in between
            // changes the target.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.scrollToPosition(selectedPosition);
                }
            });
        }
    }

    /**
     * Rows still bound keep the handler objects, but with their adapter references cleared their
     * events go nowhere.
     */
    public void release() {
        if (items != null) {
            items.clear();
            items = null;
        }
        if (listeners != null) {
            listeners.clear();
            listeners = null;
        }
        if (keyHandler != null) {
            keyHandler.clear();
            keyHandler = null;
        }
        if (focusHandler != null) {
            focusHandler.clear();
            focusHandler = null;
        }
        if (clickHandler != null) {
            clickHandler.clear();
            clickHandler = null;
        }
        if (longClickHandler != null) {
            longClickHandler.clear();
            longClickHandler = null;
        }
    }
    /**
     * Focuses directly when the holder is laid out; otherwise scrolls there and retries once in a
     * posted task, and if the holder is still missing then, focus is left unchanged.
     */
    public void focusPosition(final int position) {
        EpgViewHolder vhold = getViewHolder(position);
        if (vhold == null) {
            if (recyclerView == null) return;
            recyclerView.scrollToPosition(position);
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    EpgViewHolder vh = getViewHolder(position);
                    if (vh != null) vh.setFocused(true);
                }
            });
        } else {
            vhold.setFocused(true);
        }
    }

    public void addAdapterItemListener(OnAdapterItemListener listener) {
        // Ignores null, duplicates, and any call after release.
        if (listener != null && listeners != null && listeners.indexOf(listener) < 0)
            listeners.add(listener);
    }
    public void delAdapterItemListener(OnAdapterItemListener listener) {
        if (listener != null && listeners != null && listeners.indexOf(listener) >= 0)
            listeners.remove(listener);
    }

    public int getSelectedPosition() {
        // Maps no selection (-1) to 0, so callers cannot tell it apart from the first row.
        return selectedPosition < 0 ? 0 : selectedPosition;
    }
    public void setSelectedPosition(int pos) {
        selectedPosition = pos;
    }

    public static class EpgViewHolder
    extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView numberView, nameView;

        public EpgViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.channel_playing);
            numberView = view.findViewById(R.id.channel_num);
            nameView = view.findViewById(R.id.channelName);
        }

        public void bindListeners(EpgAdapter adapter) {
            itemView.setOnClickListener(adapter.clickHandler);
            itemView.setOnFocusChangeListener(adapter.focusHandler);
            itemView.setOnKeyListener(adapter.keyHandler);
            itemView.setOnLongClickListener(adapter.longClickHandler);
        }

        /**
         * Exactly one of the playing icon and the channel number is visible.
         */
        public void setPlaying(boolean playing) {
        	if (playing) {
        		icon.setVisibility(View.VISIBLE);
        		numberView.setVisibility(View.GONE);
        	} else {
        		icon.setVisibility(View.GONE);
        		numberView.setVisibility(View.VISIBLE);
        	}
        }
        public void bind(Channel channel) {
        	numberView.setText(String.valueOf(channel.getNumber()));
        	nameView.setText(channel.getName());
        }
        public void setFocused(boolean focus) {
            Utils.changeViewFocus(itemView, focus, focus);
        }
    }
}

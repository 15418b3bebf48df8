/*
 * Shows Channel rows built from epg_item and reports each row's clicks, long clicks, focus gains
 * and key-downs to registered OnAdapterItemListener objects through dispatchEvent. One handler of
 * each kind is created in the constructor and set on every bound row; these handlers have no clear
 * method and the class has no release, so each holds this adapter for its whole life. setItems
 * replaces the channel list and, when given a negative position, scrolls to the channel in
 * AppMain.curChal, which is also drawn with the playing icon instead of its number.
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

public class EpgChannelAdapter
extends RecyclerView.Adapter<EpgChannelAdapter.ChannelViewHolder> {
    private static final String TAG = "EpgChannelAdapter";
    private boolean enabled = true;
    public boolean changed = false;

    private RecyclerView recyclerView;
    /**
     * -1 when setItems found nothing to select; read back through getSelectedPosition, which
     * clamps it to 0.
     */
    private int selectedPosition;
    /**
     * Only ever assigned here, so it is never null in this class.
     */
    private List<Channel> items = new ArrayList<>();
    private List<OnAdapterItemListener> listeners
        = new ArrayList<OnAdapterItemListener>();

    /**
     * Shared by every row; bound views keep these objects, and through them this adapter.
     */
    private ChannelKeyHandler keyHandler;
    private ChannelClickHandler clickHandler;
    private ChannelLongClickHandler longClickHandler;
    private ChannelFocusHandler focusHandler;

    public EpgChannelAdapter(Context context) {
        clickHandler = new ChannelClickHandler(this);
        focusHandler = new ChannelFocusHandler(this);
        keyHandler = new ChannelKeyHandler(this);
        longClickHandler = new ChannelLongClickHandler(this);
    }

    private static class ChannelKeyHandler
    implements View.OnKeyListener {
        private EpgChannelAdapter listenerAdapter;
        public ChannelKeyHandler(EpgChannelAdapter la) {
            listenerAdapter = la;
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (listenerAdapter != null) {
                // Key-down events, including auto-repeats, are forwarded; key-up events are not.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    listenerAdapter.dispatchEvent(
                        RecyclerViewAdapterItemEvent.KEYCODE,
                            v, event, keyCode);
                }
            }
            // Not consuming the key lets default handling continue after listeners are told.
            return false;
        }
    };

    private static class ChannelClickHandler
    implements View.OnClickListener {
        private EpgChannelAdapter listenerAdapter;
        public ChannelClickHandler(EpgChannelAdapter la) {
            listenerAdapter = la;
        }

        @Override
        public void onClick(View v) {
            MLog.d(TAG, "onClick");
            if (listenerAdapter == null) return;
            listenerAdapter.dispatchEvent(
                    RecyclerViewAdapterItemEvent.CLICK, v, null, -1);
        }
    };

    private static class ChannelLongClickHandler
    implements View.OnLongClickListener {
        private EpgChannelAdapter listenerAdapter;
        public ChannelLongClickHandler(EpgChannelAdapter la) {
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
            // Consumes the long press, so no click event follows it.
            return true;
        }
    };

    private static class ChannelFocusHandler
    implements View.OnFocusChangeListener {
        private EpgChannelAdapter listenerAdapter;
        public ChannelFocusHandler(EpgChannelAdapter la) {
            listenerAdapter = la;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (listenerAdapter != null) {
                ViewGroup group = (ViewGroup) v;
                // Requires the row root to be a ViewGroup with a child at index 2; that child is
                // selected exactly while the row has focus.
                group.getChildAt(2).setSelected(hasFocus);
                // Focus loss is not dispatched.
                if (hasFocus) {
                    listenerAdapter.dispatchEvent(
                        RecyclerViewAdapterItemEvent.SELECTED,
                            v, null, -1);
                }
            }
        }
    };

    /**
     * Looks up the row's adapter position inside the loop, once per listener, and routes the event
     * to the matching callback; only KEYCODE carries a key code and KeyEvent, the other types pass
     * -1 and null. Requires onAttachedToRecyclerView to have run.
     */
    private void dispatchEvent(
            RecyclerViewAdapterItemEvent etype,
            View v, KeyEvent event, int keycode) {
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
    public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChannelViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.epg_item, parent, false));
    }
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Needed before any row event or setItems scroll, both of which use this reference.
        this.recyclerView = recyclerView;
    }
    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

	@Override
	public void onBindViewHolder(ChannelViewHolder holder, int position) {
        Channel data = items.get(position);
        holder.bind(data);

        holder.bindListeners(this);
		Channel curChal = AppMain.curChal;
		// Rebinding is what refreshes the playing mark after AppMain.curChal changes.
		holder.setPlaying(curChal != null && curChal.equals(data));
	}

    public Channel getItem(int pos) {
        int size = getItemCount();
        // With 3 items, pos 3 or -1 returns null.
        if (size > 0 && pos >= 0 && size > pos) {
            return items.get(pos);
        }
        return null;
    }

    public ChannelViewHolder getViewHolder(int adapterPos) {
        // The cast holds because this adapter only creates ChannelViewHolder.
        return recyclerView == null ? null : (ChannelViewHolder)
            recyclerView.findViewHolderForAdapterPosition(adapterPos);
    }

    /**
     * The caller's elements are copied into items with addAll, so later changes to that list do
     * not reach the adapter.
     */
    public void setItems(List<Channel> channels, int pos) {
    	int oldSize = getItemCount();
    	items.clear();
    	// For example, 8 old rows then 5 new gives removed(0, 8) followed by inserted(0, 5).
    	notifyItemRangeRemoved(0, oldSize);

        items.addAll(channels);
        int count = getItemCount();
        // Only a negative position selects the playing channel; otherwise nothing is selected
        Channel curChal = AppMain.curChal;
		selectedPosition = pos < 0 && count > 0 && curChal != null
			? items.indexOf(curChal) : -1;
        notifyItemRangeInserted(0, count);
        if (selectedPosition >= 0) {
            // Posted so the scroll runs after the insert notification; selectedPosition is read at
            // run time, not captured.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.scrollToPosition(selectedPosition);
                }
            });
        }
    }

    /**
     * Falls back to scrolling and focusing in a posted task when the row has no holder yet; a
     * holder still missing then leaves focus unchanged.
     */
    public void focusPosition(final int position) {
        ChannelViewHolder vhold = getViewHolder(position);
        if (vhold == null) {
            if (recyclerView == null) return;
            recyclerView.scrollToPosition(position);
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    ChannelViewHolder vh = getViewHolder(position);
                    if (vh != null) vh.setFocused(true);
                }
            });
        } else {
            vhold.setFocused(true);
        }
    }

    public void addAdapterItemListener(OnAdapterItemListener listener) {
        // A listener already present, or null, is ignored, so each is called at most once per
        // event.
        if (listener != null && listeners != null && listeners.indexOf(listener) < 0)
            listeners.add(listener);
    }
    public void delAdapterItemListener(OnAdapterItemListener listener) {
        // remove(Object) drops the first equal entry, and the add check ensures there is at most
        // one.
        if (listener != null && listeners != null && listeners.indexOf(listener) >= 0)
            listeners.remove(listener);
    }

    public int getSelectedPosition() {
        // For example, -1 gives 0 and 4 gives 4.
        return selectedPosition < 0 ? 0 : selectedPosition;
    }
    public void setSelectedPosition(int pos) {
        selectedPosition = pos;
    }

    public static class ChannelViewHolder
    extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView numberView, nameView;

        public ChannelViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.channel_playing);
            numberView = view.findViewById(R.id.channel_num);
            nameView = view.findViewById(R.id.channelName);
        }

        public void bindListeners(EpgChannelAdapter adapter) {
            itemView.setOnClickListener(adapter.clickHandler);
            itemView.setOnFocusChangeListener(adapter.focusHandler);
            itemView.setOnKeyListener(adapter.keyHandler);
            itemView.setOnLongClickListener(adapter.longClickHandler);
        }

        public void setPlaying(boolean playing) {
        	// Toggles the playing icon and the channel number so exactly one shows.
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

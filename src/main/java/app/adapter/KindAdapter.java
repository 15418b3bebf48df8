/*
 * Shows a list of Kind entries from kind_item rows, each titled with its display name, and reports
 * row clicks, long clicks, focus changes and key-downs to registered OnAdapterItemListener
 * objects. The four handlers are created once and set on every bound row; they call dispatchEvent,
 * which logs the event and turns the row view into an adapter position through the attached
 * RecyclerView. setKinds swaps in a new list by reference, and release empties the listener list
 * and detaches the handlers so later row events are ignored.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galroro.R;
import com.selvarel.datas.Kind;
import com.rendara.listeners.OnAdapterItemListener;
import com.rendara.utils.MLog;
import com.rendara.utils.RecyclerViewAdapterItemEvent;
import com.rendara.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class KindAdapter
extends RecyclerView.Adapter<KindAdapter.KindViewHolder> {
    private static final String TAG = "KindAdapter";

    /**
     * Public and held by reference; replacing it directly skips the notify calls that setKinds
     * makes, so the RecyclerView is not told of the change.
     */
    public List<Kind> kinds;
    private RecyclerView recyclerView;
    private int selectedPosition;
    private List<OnAdapterItemListener> listeners
        = new ArrayList<OnAdapterItemListener>();

    /**
     * One handler of each kind, shared by all rows and cleared by release.
     */
    private KindKeyHandler keyHandler;
    private KindClickHandler clickHandler;
    private KindLongClickHandler longClickHandler;
    private KindFocusHandler focusHandler;

    public KindAdapter(Context context) {
        clickHandler = new KindClickHandler(this);
        focusHandler = new KindFocusHandler(this);
        keyHandler = new KindKeyHandler(this);
        longClickHandler = new KindLongClickHandler(this);
    }

    private static class KindKeyHandler
    implements View.OnKeyListener {
        private KindAdapter listenerAdapter;
        public KindKeyHandler(KindAdapter la) {
            listenerAdapter = la;
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (listenerAdapter != null) {
                // Only key-down events go to listeners; key-up does not.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    listenerAdapter.dispatchEvent(
                        RecyclerViewAdapterItemEvent.KEYCODE,
                            v, event, keyCode);
                }
            }
            // false keeps default key handling, so listeners observe keys without blocking them.
            return false;
        }

        public void clear() {
            listenerAdapter = null;
        }
    };

    private static class KindClickHandler
    implements View.OnClickListener {
        private KindAdapter listenerAdapter;
        public KindClickHandler(KindAdapter la) {
            listenerAdapter = la;
        }

        @Override
        public void onClick(View v) {
            if (listenerAdapter == null) return;
            listenerAdapter.dispatchEvent(
                    RecyclerViewAdapterItemEvent.CLICK, v, null, -1);
        }

        public void clear() {
            listenerAdapter = null;
        }
    };

    private static class KindLongClickHandler
    implements View.OnLongClickListener {
        private KindAdapter listenerAdapter;
        public KindLongClickHandler(KindAdapter la) {
            listenerAdapter = la;
        }

        @Override
        public boolean onLongClick(View v) {
            if (listenerAdapter != null) {
                listenerAdapter.dispatchEvent(
                    RecyclerViewAdapterItemEvent.LONG_CLICK,
                        v, null, -1);
            }
            // Consuming the long press means no click follows it.
            return true;
        }

        public void clear() {
            listenerAdapter = null;
        }
    };

    private static class KindFocusHandler
    implements View.OnFocusChangeListener {
        private KindAdapter listenerAdapter;
        public KindFocusHandler(KindAdapter la) {
            listenerAdapter = la;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (listenerAdapter != null) {
                ViewGroup group = (ViewGroup) v;
                // Expects a ViewGroup row whose first child mirrors the focus as its selected
                // state.
                group.getChildAt(0).setSelected(hasFocus);
                // Dispatched on both gaining and losing focus, so onItemSelected also fires when a
                // row loses focus.
                listenerAdapter.dispatchEvent(
                    RecyclerViewAdapterItemEvent.SELECTED,
                        v, null, -1);
            }
        }

        public void clear() {
            listenerAdapter = null;
        }
    };

    /**
     * Each listener gets the event with a freshly computed adapter position, logged before the
     * call; a view the RecyclerView cannot place gives -1 (NO_POSITION). recyclerView must already
     * be set by attachment.
     */
    private void dispatchEvent(
            RecyclerViewAdapterItemEvent etype,
            View v, KeyEvent event, int keycode) {
            int size = listeners == null ? 0 : listeners.size();
        for (int i = 0; i < size; i++) {
            OnAdapterItemListener listener = listeners.get(i);
            int vPos = recyclerView.getChildAdapterPosition(v);
            MLog.d(TAG, "sendEvent vPos " + vPos + " " + v);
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
    public KindViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new KindViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.kind_item, parent, false));
    }
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }
    @Override
    public int getItemCount() {
        return kinds == null ? 0 : kinds.size();
    }

    @Override
    public void onBindViewHolder(KindViewHolder holder, int position) {
        // Colors are reset on every bind so a recycled row starts transparent with white text
        // whatever was set on it for an earlier position.
        holder.itemView.setBackgroundColor(Color.TRANSPARENT);
        holder.titleView.setTextColor(Color.WHITE);
        // The Kind at this position must be non-null, since its show name is read.
        holder.bind(kinds.get(position));
        holder.bindListeners(this);
    }
    public KindViewHolder getViewHolder(int adapterPos) {
        return recyclerView == null ? null : (KindViewHolder)
            recyclerView.findViewHolderForAdapterPosition(adapterPos);
    }

    /**
     * Notifies a removal of the old range, then an insert over the new one, and resets selection
     * to 0. The list is kept by reference, not copied, and null gives an empty adapter.
     */
    public void setKinds(List<Kind> kinds) {
        // Counted from the list still in place, e.g. 4 old kinds then 6 new gives removed(0, 4)
        // and inserted(0, 6).
        notifyItemRangeRemoved(0, getItemCount());
        this.kinds = kinds;
        selectedPosition = 0;
        notifyItemRangeInserted(0, getItemCount());
    }

    /**
     * Leaves kinds in place; only listeners and handlers are released, and add or remove calls
     * after it do nothing.
     */
    public void release() {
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
     * Focuses the row directly when laid out, else scrolls to it and retries once in a posted
     * task; a holder still missing then means no focus change.
     */
    public void focusPosition(final int position) {
        KindViewHolder vhold = getViewHolder(position);
        if (vhold == null) {
            if (recyclerView == null) return;
            recyclerView.scrollToPosition(position);
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    KindViewHolder vh = getViewHolder(position);
                    if (vh != null) vh.setFocused(true);
                }
            });
        } else {
            vhold.setFocused(true);
        }
    }

    public void addAdapterItemListener(OnAdapterItemListener listener) {
        // Null and already registered listeners are skipped.
        if (listener != null && listeners != null && listeners.indexOf(listener) < 0)
            listeners.add(listener);
    }
    public void delAdapterItemListener(OnAdapterItemListener listener) {
        if (listener != null && listeners != null && listeners.indexOf(listener) >= 0)
            listeners.remove(listener);
    }

    public static class KindViewHolder
    extends RecyclerView.ViewHolder {
        private TextView titleView;

        public KindViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.kind_name);
        }

        public void bindListeners(KindAdapter adapter) {
            itemView.setOnClickListener(adapter.clickHandler);
            itemView.setOnFocusChangeListener(adapter.focusHandler);
            itemView.setOnKeyListener(adapter.keyHandler);
            itemView.setOnLongClickListener(adapter.longClickHandler);
        }
        public void setFocused(boolean focus) {
            Utils.changeViewFocus(itemView, focus, focus);
        }

        public void bind(Kind kind) {
            titleView.setText(kind.getShowName());
        }
    }
}

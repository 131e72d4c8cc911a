/*
 * Adapts the screen's item list to a RecyclerView with three row kinds: an error row, a post card
 * and a loading spinner. The view type comes from the item's class, a holder is built for each
 * type, and only post cards are bound to data, since the other rows show nothing item-specific.
 * Every post card built here gets the same start subject, plus the size and stop streams and the
 * retry and link sinks passed in. As a result, a card's start event reaches every card subscribed
 * to that subject.
 */
package ru.selletor.developers_life.screen;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import unnamed.EventObservable;
import unnamed.Observable;
import unnamed.Subscribable;
import unnamed.Sink;

final class ItemsAdapter extends RecyclerView.Adapter {

    private static final int ADAPTER_ERROR = 1;
    private static final int ADAPTER_CONTENT = 2;
    private static final int ADAPTER_LOADING = 3;

    /**
     * Stored as given, not copied; row counts and positions are read straight from it, so whoever
     * edits it must send the matching notify call.
     */
    private final List items;
    private final Observable startSubject;
    private final Sink retrySink;
    private final Sink linkSink;
    private final Subscribable sizeObservable;
    private final Subscribable stopObservable;

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // An item of any other class throws, just as an unknown type code does in
        // onCreateViewHolder.
        ListItem item = (ListItem) items.get(position);
        if (item instanceof ErrorItem) {
            return ADAPTER_ERROR;
        } else if (item instanceof Post) {
            return ADAPTER_CONTENT;
        } else if (item instanceof BottomMarker) {
            return ADAPTER_LOADING;
        } else {
            throw new RuntimeException();
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int typeCode) {
        switch (typeCode) {
            case ADAPTER_ERROR: {
                Context ctx = parent.getContext();
                ErrorView view = new ErrorView(retrySink, ctx);
                return new ErrorViewHolder(this, view);
            }
            case ADAPTER_CONTENT: {
                Context ctx = parent.getContext();
                // The same startSubject instance is passed twice: once as the start sink and once
                // as the start stream.
                PostItemView view = new PostItemView(linkSink, startSubject, sizeObservable,
                        startSubject, stopObservable, ctx);
                return new ContentViewHolder(this, view);
            }
            case ADAPTER_LOADING: {
                Context ctx = parent.getContext();
                ProgressSpinner view = new ProgressSpinner(ctx);
                return new LoadingViewHolder(this, view);
            }
            default: {
                throw new RuntimeException();
            }
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Error and loading rows need no binding; a post card is rebound to the Post at this
        // position each time it is reused.
        View view = holder.itemView;
        if (view instanceof PostItemView) {
            Post item = (Post) this.items.get(position);
            ((PostItemView) view).bind(item);
        }
    }

    ItemsAdapter(Sink retrySink, Sink linkSink, List items, Subscribable sizeObservable,
                 Subscribable stopObservable) {
        // Created here rather than passed in, so one instance is shared by every post card this
        // adapter creates.
        this.startSubject = new EventObservable();
        this.retrySink = retrySink;
        this.linkSink = linkSink;
        this.items = items;
        this.sizeObservable = sizeObservable;
        this.stopObservable = stopObservable;
    }
}

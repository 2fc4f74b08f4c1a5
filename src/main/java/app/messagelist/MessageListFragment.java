/*
 * Shows one program's messages in a paged, swipe-to-refresh list and passes user actions to a
 * presenter, which answers through the MessageListView methods. The program id goes into the
 * fragment arguments under "id" in newInstance and is read back in onActivityCreated. onCreateView
 * must therefore run first, because onActivityCreated wires the adapter into the RecyclerView
 * found there. The fragment owns the messages list and hands that same list to the adapter, so
 * rows change in place and the adapter is then notified. Pages accumulate: page 1 replaces the
 * rows and each later page appends to them.
 */
package app.messagelist;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fennonor.R;
import com.fennonor.data.jsonmodel.MessageList;
import com.fennonor.data.model.Status;
import com.fennonor.data.source.local.ProgramLocalDataSource;
import com.fennonor.data.source.local.SharedPreferencesDataSource;

import app.adapter.DeletableTextAdapter;
import app.adapter.MessageListAdapter;
import app.adapter.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class MessageListFragment extends Fragment implements MessageListView {

    private MessageListPresenter presenter;
    private RecyclerView recyclerView;
    private List<MessageList> messages = new ArrayList<>();
    private TextView emptyTextView;
    private MessageListAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private long programId;
    private View updateLayout;

    public MessageListFragment(){}

    /**
     * The id is stored under "id", the key onActivityCreated reads.
     */
    public static MessageListFragment newInstance(long programId){
        MessageListFragment messageListFragment = new MessageListFragment();
        Bundle args = new Bundle();
        args.putLong("id", programId);
        messageListFragment.setArguments(args);
        return messageListFragment;
    }

    /**
     * Sets the fall-down layout animation and schedules it, so it plays on the next layout pass,
     * which the posted notifyDataSetChanged in showMessages triggers.
     */
    private void runLayoutAnimation() {
        final Context context = getContext();
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_fall_down);

        recyclerView.setLayoutAnimation(controller);
        recyclerView.scheduleLayoutAnimation();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle bundle = getArguments();
        // With no arguments, programId keeps its default of 0.
        if (bundle != null)
            programId = bundle.getLong("id");

        // The constructor starts loading the stored user, and on success that triggers a page 1
        // refresh.
        presenter = new MessageListPresenterImpl(
                new ProgramLocalDataSource(getContext()),
                new SharedPreferencesDataSource(getContext()),
                this,
                programId);

        adapter = new MessageListAdapter(getContext(), recyclerView, messages);
        // A swipe only asks the presenter to delete; the row stays in the list until
        // onMessageDeleted reports success.
        adapter.setOnDeleteListener(new DeletableTextAdapter.OnItemRemovedListener() {
            @Override
            public void onItemRemoved(int position) {
                presenter.deleteMessage(messages.get(position), position);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onMessageDeleted(MessageList messageList, int position) {
        // The row is found by object rather than by the passed position, because a refresh or
        // another deletion can shift rows while the request is pending. If the item is gone,
        // nothing changes.
        int index = messages.indexOf(messageList);
        if (index < 0)
            return;
        messages.remove(index);
        adapter.notifyItemRemoved(index);
    }

    @Override
    public void showMessage(String _message) {
        // A null or empty text shows no toast.
        if (_message != null && _message.length() > 0) {
            final Toast toast = Toast.makeText(getContext(), _message, Toast.LENGTH_LONG);
            toast.show();
        }
    }

    @Override
    public String getResourceString(int res) {
        return getString(res);
    }

    @Override
    public void hideUpdate() {
        updateLayout.setVisibility(View.GONE);
    }

    @Override
    public void onDeleteFailed(MessageList messageList, int position) {
        // Flags the item's delete state as ERROR, and redraws the row only if the item is still in
        // the list.
        messageList.setStatusDelete(Status.ERROR);
        int index = messages.indexOf(messageList);
        if (index >= 0)
            adapter.notifyItemChanged(index);
    }

    @Override
    public void setRefreshing(boolean _boolean) {
        swipeRefreshLayout.setRefreshing(_boolean);
    }

    @Override
    public void showList() {
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        final View root = inflater.inflate(R.layout.message_list, container, false);

        swipeRefreshLayout   = root.findViewById(R.id.swipeRefreshLayout);
        emptyTextView        = root.findViewById(R.id.textview_empty_list);
        updateLayout         = root.findViewById(R.id.layout_update);
        recyclerView         = root.findViewById(R.id.recycler_view);

        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Tapping the update banner and swiping both reload page 1 through presenter.refresh.
        updateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.refresh();
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.refresh();
            }
        });

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the presenter's view reference, so network callbacks that arrive after the view
        // is gone skip all UI updates.
        presenter.detach();
    }

    @Override
    public void showMessages(List<MessageList> messages, final int page, int totalPages, String message) {
        Log.d("tag", "load page :"+page);
        // On page 1 the old rows are dropped and the animation replays. For example, a page 1 of
        // 10 items followed by a page 2 of 10 items leaves 20 rows.
        if (page == 1) {
            this.messages.clear();
            runLayoutAnimation();
        }
        this.messages.addAll(messages);

        // Posting defers the notify until the RecyclerView's current pass ends. resetLoading then
        // lets the adapter fire load-more again.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
                adapter.resetLoading();
            }
        });

        // The listener is replaced on every page so it captures the latest page number. With page
        // 2 of 3 it requests page 3, and on page 3 it does nothing.
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (page < totalPages)
                    presenter.loadPage(page + 1);
            }
        });
    }

    @Override
    public void showUpdate() {
        updateLayout.setVisibility(View.VISIBLE);
    }
}

/*
 * Shows a paged list of notifications in a RecyclerView, where a null entry is drawn as a progress
 * row and any other entry as a notification row. The constructor loads the user token from local
 * data. When the layout manager is a LinearLayoutManager, it also attaches a scroll listener that
 * calls the load-more listener as the last visible row nears the end; loading then stays true
 * until the caller calls finishLoading. Tapping a row sends a read request for unread entries
 * through the remote source and, without waiting, opens a screen chosen by the notification type,
 * taking ids from the entry's meta list.
 */
package app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.AppDialogs;
import app.dialog.FilterCallbacks;
import com.fennonor.R;
import com.fennonor.activities.businesscard.manage.ManageBusinessCardActivity;
import com.fennonor.activities.orderandinvoice.OrderAndInvoiceActivity;
import com.fennonor.activities.store.manage.manage.ManageStoreActivity;
import com.fennonor.data.jsonmodel.NotificationListJson;
import com.fennonor.data.model.User;
import com.fennonor.data.source.ProgramDataSource;
import com.fennonor.data.source.local.ProgramLocalDataSource;
import com.fennonor.data.source.remote.ProgramRemoteDataSource;

import java.util.List;

import app.util.FormatUtil;

public class NotificationAdapter extends RecyclerView.Adapter {

  /**
   * View type codes: getItemViewType returns typeNotification for a non-null entry and
   * typeProgress for a null placeholder entry, and onCreateViewHolder inflates a layout for each
   * code.
   */
  private final int typeNotification = 1;
  private final int typeProgress = 0;
  RecyclerView recyclerView;
  private List<NotificationListJson> notifications;
  public Activity activity;

  ProgramLocalDataSource localDataSource;
  ProgramRemoteDataSource remoteDataSource;

  private String userToken;
  /**
   * Set to true when a load-more request fires; it blocks every further request until
   * finishLoading sets it back to false.
   */
  private boolean loading;
  private OnLoadMoreListener onLoadMoreListener;
  /**
   * Number of extra rows past the last visible one that still count as reaching the end of the
   * list.
   */
  private int visibleThreshold = 1;
  /**
   * In onScrolled, firstVisiblePosition is assigned the total item count, not a visible position;
   * lastVisiblePosition holds the index of the last visible row.
   */
  private int firstVisiblePosition, lastVisiblePosition;

  public NotificationAdapter(RecyclerView recyclerView, Activity activity, List<NotificationListJson> notifications) {
    this.notifications = notifications;
    this.activity = activity;
    this.recyclerView = recyclerView;
    localDataSource = new ProgramLocalDataSource(activity);
    remoteDataSource = new ProgramRemoteDataSource();
    // If no user is available, userToken stays null, and that null is what read requests and the
    // seller dialog receive.
    localDataSource.getUser(new ProgramDataSource.GetUserCallback() {
      @Override
      public void onUserLoaded(User user) {
        userToken = user.getUserToken();
      }

      @Override
      public void onUserNotAvailable() {

      }
    });
    // With any other layout manager, no scroll listener is attached, so onLoadMore is never
    // called.
    if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
      final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
      recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
          super.onScrolled(recyclerView, dx, dy);
          firstVisiblePosition = layoutManager.getItemCount();
          lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
          // ask for the next page once, until finishLoading() is called
          if (!loading && firstVisiblePosition <= (lastVisiblePosition + visibleThreshold)) {
            if (onLoadMoreListener != null) {
              onLoadMoreListener.onLoadMore();
            }
            // loading becomes true even when no listener is set, so a listener attached later
            // fires only after finishLoading has been called.
            loading = true;
          }
        }
      });
    }
  }

  /**
   * Call this after a page has been added so that scrolling near the end can request the next
   * page.
   */
  public void finishLoading() {
    loading = false;
  }

  public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
    this.onLoadMoreListener = onLoadMoreListener;
  }


  @Override
  public int getItemCount() {
    // The count includes null placeholder entries, which are shown as progress rows.
    return notifications.size();
  }

  @Override
  public int getItemViewType(int position) {
    return notifications.get(position) != null ? typeNotification : typeProgress;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    if (holder instanceof NotificationViewHolder) {
      final NotificationViewHolder holder2 = (NotificationViewHolder) holder;
      holder2.titleText.setText(notifications.get(position).getTitle());
      holder2.bodyText.setText(notifications.get(position).getContent());
      // Only status "1" shows the read marker; every other status hides it, so recycled rows never
      // keep a stale marker.
      if (notifications.get(position).getStatus().equals("1"))
        holder2.readImage.setVisibility(View.VISIBLE);
      else
        holder2.readImage.setVisibility(View.GONE);
      // The date field is always cleared and is never filled from the entry.
      holder2.dateText.setText("");
    } else {
      ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder viewHolder = null;
    if (viewType == typeNotification) {
      View view = LayoutInflater.from(parent.getContext())
              .inflate(R.layout.row_notfication, parent, false);
      // All notification rows share one listener, which finds the tapped entry from the view's
      // adapter position.
      view.setOnClickListener(onItemClickListener);
      viewHolder = new NotificationViewHolder(view);
    } else {
      View view = LayoutInflater.from(parent.getContext())
              .inflate(R.layout.progressbar_item, parent, false);
      viewHolder = new ProgressViewHolder(view);
    }
    return viewHolder;
  }

  /**
   * The position comes from recyclerView.getChildAdapterPosition. An unread entry ("0") triggers a
   * read request; only on success is it set to "1" and its row refreshed. Errors are ignored, so
   * the entry stays "0" and the next tap sends the request again. Navigation below does not wait
   * for that request.
   */
  private final View.OnClickListener onItemClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      final int position = recyclerView.getChildAdapterPosition(v);
      // NO_POSITION means the view has no adapter position at this moment, so the tap is dropped.
      if (position == RecyclerView.NO_POSITION) return;
      // The type is read before the asynchronous read request so that navigation below can go
      // ahead right away.
      final String type = notifications.get(position).getType();
      if (notifications.get(position).getStatus().equals("0")) {
        remoteDataSource.readNotification(new ProgramDataSource.ReadNotificationCallback() {
                                            @Override
                                            public void onReadNotificationSet() {

                                              Log.d("tag", "read Notification " + position);
                                              notifications.get(position).setStatus("1");
                                              notifyItemChanged(position);
                                              notifyDataSetChanged();
                                            }

                                            @Override
                                            public void onResponseError(String error) {

                                            }

                                            @Override
                                            public void onFailedToConnectServer() {

                                            }

                                            @Override
                                            public void onRequestTimeout() {

                                            }

                                            @Override
                                            public void onAuthFailureError() {

                                            }
                                          }
                , "" + notifications.get(position).getId() // id
                , userToken
        );
      }
      // The six order types all open the order screen and pass the type along as an extra.
      if (type.equals("ORDER") || type.equals("ORDER_ACCEPT") || type.equals("ORDER_REVIEW") || type.equals("ORDER_SEND") ||
              type.equals("ORDER_CANCEL") || type.equals("ORDER_RENEW")) {
        Intent intent3 = new Intent(activity, OrderAndInvoiceActivity.class);
        intent3.putExtra("type", type);
        activity.startActivity(intent3);
      } else if (type.equals("ORDER_CREATE_SHOP_MANAGER") || type.equals("ORDER_CANCEL_SHOP_MANAGER")) {
        // The last "store_id" in meta wins; if none is found, storeId stays empty and nothing
        // opens.
        String storeId = "";
        List<NotificationListJson.NotificationMetaJson> meta = notifications.get(position).getMeta();
        for (NotificationListJson.NotificationMetaJson json :
                meta) {
          if (json.getMeta_key().equals("store_id"))
            storeId = json.getMeta_value();
        }
        if (storeId.length() > 0) {
          Intent intent4 = new Intent(activity, ManageStoreActivity.class);
          intent4.putExtra("storeId", storeId);
          intent4.putExtra("type", "myStore");
          intent4.putExtra("tabType", type);
          activity.startActivity(intent4);
        }
      } else if (type.equals("ORDER_CREATE_SELLER_USER") || type.equals("ORDER_CANCEL_SELLER_USER")) {
        String storeId = "";
        List<NotificationListJson.NotificationMetaJson> meta = notifications.get(position).getMeta();
        for (NotificationListJson.NotificationMetaJson json :
                meta) {
          if (json.getMeta_key().equals("store_id"))
            storeId = json.getMeta_value();
        }
        if (storeId.length() > 0) {
          Intent intent4 = new Intent(activity, ManageStoreActivity.class);
          intent4.putExtra("storeId", storeId);
          intent4.putExtra("type", "sellerStore");
          intent4.putExtra("tabType", type);
          activity.startActivity(intent4);
        }
      } else if (type.equals("BE_SELLER_USER")) {
        // Only an unread seller invitation opens the detail dialog; a tap on a read one does
        // nothing.
        if (!notifications.get(position).getStatus().equals("1")) {
          String storeId = "";
          List<NotificationListJson.NotificationMetaJson> meta = notifications.get(position).getMeta();
          for (int i = 0; i < meta.size(); i++) {
            if (meta.get(i).getMeta_key().equals("store_id"))
              storeId = meta.get(i).getMeta_value();
          }

          new AppDialogs(activity, new FilterCallbacks() {
            @Override
            public void onResult(Object result) {
              String str = (String) result;
              // The entry is marked read locally without a notify call, so its marker updates only
              // when the row is bound again.
              notifications.get(position).setStatus("1");
            }

            @Override
            public void onClear() {
              // Clearing the dialog closes the host activity.
              activity.finish();
            }
          }).showDetailDialog(notifications.get(position).getContent(), storeId, userToken, notifications.get(position).getId() + "");
        }
      } else if (type.equals("RATE")) {
        // RATE opens a fixed web address with ACTION_EDIT, while OPEN_MARKET below opens a
        // different fixed address with ACTION_VIEW.
        Intent goToMarket = new Intent(Intent.ACTION_EDIT, Uri.parse("http://cafebazaar.ir/app/com.example.storeapp/"));
        activity.startActivity(goToMarket);
      } else if (type.equals("OPEN_MARKET")) {
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("http://market.android.com/details?id=com.example.storeapp"));
        activity.startActivity(goToMarket);
      } else if (type.equals("NEW_BUSINESS_CARD_COMMENT") || type.equals("BUSINESS_CARD_EXTENSION")) {
        String businessCardId = "";
        List<NotificationListJson.NotificationMetaJson> meta = notifications.get(position).getMeta();
        for (NotificationListJson.NotificationMetaJson json :
                meta) {
          if (json.getMeta_key().equals("business_card_id"))
            businessCardId = json.getMeta_value();
        }
        if (businessCardId.length() > 0) {
          Intent intent = new Intent(activity, ManageBusinessCardActivity.class);
          // The id is parsed and cast to int for the extra; tabPosition 0 is added only for the
          // comment type.
          intent.putExtra("business_card_id", (int) FormatUtil.parseNumber(businessCardId));
          if (type.equals("NEW_BUSINESS_CARD_COMMENT")) intent.putExtra("tabPosition", 0);
          activity.startActivity(intent);
        }
      }

    }
  };

  /**
   * Holds the views of one notification row; iconImage is looked up here but onBindViewHolder
   * never sets it.
   */
  public static class NotificationViewHolder extends RecyclerView.ViewHolder {
    public TextView titleText;
    public TextView bodyText;
    public ImageView iconImage;
    public TextView dateText;
    public ImageView readImage;

    public NotificationViewHolder(View view) {
      super(view);
      titleText = (TextView) view.findViewById(R.id.textview_business_card_title);
      bodyText = (TextView) view.findViewById(R.id.textview_body);
      iconImage = (ImageView) view.findViewById(R.id.imageview_icon);
      dateText = (TextView) view.findViewById(R.id.textview_date);
      readImage = (ImageView) view.findViewById(R.id.imageview_read);

    }
  }

  /**
   * Holds the progress bar of a placeholder row, which onBindViewHolder sets to indeterminate.
   */
  public static class ProgressViewHolder extends RecyclerView.ViewHolder {
    public ProgressBar progressBar;

    public ProgressViewHolder(View view) {
      super(view);
      progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
    }
  }

}

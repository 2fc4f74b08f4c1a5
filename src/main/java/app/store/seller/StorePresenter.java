/*
 * Keeps the seller ids for one store and sends them to the server when the view submits. The
 * constructor asks the local source for the signed-in user and keeps its token; searchSeller and
 * submit do nothing while that token is null or empty. loadSellers, addSellerId and removeSeller
 * are called by the fragment so this list matches its shown list position by position. Network
 * results arrive through callbacks that first check whether detachView has cleared the view.
 */
package app.store.seller;

import com.fennonor.R;
import com.fennonor.data.JacksonJsonPresenter;
import com.fennonor.data.jsonmodel.AddStoreJSON;
import com.fennonor.data.jsonmodel.MyStoreJson;
import com.fennonor.data.model.UpdateStoreSellers;
import com.fennonor.data.model.User;
import com.fennonor.data.source.ProgramDataSource;
import com.fennonor.data.source.remote.ProgramRemoteDataSource;

import app.core.Startable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StorePresenter implements Startable {

    ProgramDataSource.Local localSource;
    ProgramDataSource.Remote remoteSource;
    SellerView view;
    private String token;
    private User user;
    /**
     * Request body entries, each carrying only an id, in the fragment's display order.
     */
    List<AddStoreJSON.AddStoreJsonSellerUser> sellerUsers;

    public StorePresenter(ProgramDataSource.Local localSource, SellerView sellerView){
        this.localSource = localSource;
        view = sellerView;
        remoteSource = new ProgramRemoteDataSource();
        sellerUsers = new ArrayList<>();

        // The token is assigned only in this callback; onUserNotAvailable leaves it null, which
        // keeps search and submit disabled.
        this.localSource.getUser(new ProgramDataSource.GetUserCallback() {
            @Override
            public void onUserLoaded(User user) {
                StorePresenter.this.user = user;
                token = user.getUserToken();

            }

            @Override
            public void onUserNotAvailable() {

            }
        });
    }

    @Override
    public void start() {
    }

    public void onNextStep() {

    }

    public void onBackStep() {

    }

    private void updateStore(JSONObject jsonObject) {
        // The upload button is hidden while the request runs so it cannot be tapped again; each
        // failure path shows it again for a retry, while success leaves it hidden.
        view.setUploadVisible(false);
        view.setProgressVisible(true);
        remoteSource.updateStore(new ProgramDataSource.UpdateStoreCallback() {
            @Override
            public void onStoreUpdated() {
                // view is null after detachView, so a response arriving after the screen is gone
                // is dropped.
                if (view == null) return;
                view.setProgressVisible(false);
                view.showMessage(view.getStringResource(R.string.update_successfully));
            }

            @Override
            public void onResponseError(String error) {
                if (view == null) return;
                view.showMessage(view.getStringResource(R.string.error_sending_info));
                view.setUploadVisible(true);
                view.setProgressVisible(false);
            }

            @Override
            public void onFailedToConnectServer() {
                if (view == null) return;
                view.showMessage(view.getStringResource(R.string.error_no_internet));
                view.setUploadVisible(true);
                view.setProgressVisible(false);
            }

            @Override
            public void onRequestTimeout() {
                if (view == null) return;
                view.showMessage(view.getStringResource(R.string.error_no_internet));
                view.setUploadVisible(true);
                view.setProgressVisible(false);
            }

            @Override
            public void onAuthFailureError() {
                if (view == null) return;
                view.showMessage(view.getStringResource(R.string.error_you_should_login));
                view.setUploadVisible(true);
                view.setProgressVisible(false);
            }
        } , "https://core.marketplace.example/api/v3/shop-manager/update-store-seller-user",token, jsonObject);
    }

    public void searchSeller()  {
        // Without a token the search dialog is never opened and the tap is silently dropped.
        if (token == null || token.equals("")) return;
        view.searchSeller(token);
    }
    public void addSellerId(int sellerNumber, String username) {
        AddStoreJSON.AddStoreJsonSellerUser addStoreJsonSellerUser = new AddStoreJSON.AddStoreJsonSellerUser();
        // Appends at the end, matching the fragment, which adds the seller to its own list right
        // after this call.
        addStoreJsonSellerUser.setId(sellerNumber);
        sellerUsers.add(addStoreJsonSellerUser);
    }

    public void removeSeller(int position) {
        // The int argument selects List.remove(int), so this removes by index; an index outside
        // the list throws IndexOutOfBoundsException.
        sellerUsers.remove(position);
    }

    /**
     * Appends one id per seller in list order, so positions line up only if the list was empty
     * beforehand.
     */
    public void loadSellers(List<MyStoreJson.MyStoreJsonSellerUser> sellers) {
        for(int i = 0; i < sellers.size(); i++ ) {
            AddStoreJSON.AddStoreJsonSellerUser user = new AddStoreJSON.AddStoreJsonSellerUser();
            user.setId(sellers.get(i).getUser().getId());
            sellerUsers.add(user);
        }
    }
    public void detachView() {
        view = null;
    }

    public void submit() {
        UpdateStoreSellers updateStoreSellers = new UpdateStoreSellers();
        updateStoreSellers.setStore_id(view.getStoreId());
        updateStoreSellers.setSeller_user(sellerUsers);
        JSONObject jsonObject = new JSONObject();
        try {
            // The model is serialised to a JSON string and parsed back; if parsing throws, the
            // empty object created above is sent instead.
            jsonObject = new JSONObject(JacksonJsonPresenter.getStringJson(updateStoreSellers));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A missing token skips the request entirely, with no message to the user.
        if (token != null && !token.equals(""))
            updateStore(jsonObject);
    }

}

/*
 * Dispatches callbacks from several parts of the app through one class, whose payload and obj2
 * fields carry the objects each callback needs. The task and database callbacks check whether a
 * record has pending events. The load callback clears a key from a cache's pending map, and the
 * completion callback forwards an Intent to a launcher. Tap and click handlers use kind to pick a
 * branch, read an item by position, and then open a dialog, send a request, switch fragments or
 * start an activity. Each callback casts payload and obj2 to fixed types, so an instance only
 * works for the interface its arguments were built for.
 */
package app.ui.actions;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.JsonWriter;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.biometric.BiometricManager;
import androidx.fragment.app.s0;
import androidx.fragment.app.FragmentManager;

import app.adapter.BankListAdapter;
import app.adapter.ServiceAdapter2;
import app.auth.AboutUsFragment;
import app.auth.ContactUsFragment;
import app.auth.ServicesFragment;
import app.auth.TransfersFragment;
import app.auth2.AppUtils;
import app.auth2.Prefs;
import app.auth2.RecyclerItemTouchListener;
import app.background.CacheStore;
import app.background.IntentLauncher;
import app.listeners3.EventDatabase;
import app.model.ServiceItem;
import app.records.RecordBuilder;
import app.core.ValueMapper;
import tasks.TaskScheduler;
import app.tasks.CompletionListener;
import app.tasks.LoadCallback;
import app.tasks.ResultHolder;
import app.ui.handlers.CardDetailsDismissListener;
import app.ui.handlers.ClickDispatcher;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.ui.MainActivity;
import com.landadex.wallet.ui.cards.CardDetailsActivity;
import com.landadex.wallet.ui.generateQrCodes.GenerateQrCodeActivity;
import com.landadex.wallet.ui.generateQrCodes.GenerateQrCodeNoInterentActivity;
import com.landadex.wallet.ui.generateQrCodes.OfflineServicesActivity;
import com.landadex.wallet.ui.generateQrCodes.OfflineServicesNoInternetActivity;
import com.landadex.wallet.ui.payToMenu.PayToFriendActivity;
import com.landadex.wallet.ui.transfersMenu.TransferBetweenAccountActivity;
import com.landadex.wallet.ui.transfersMenu.TransferHistoryActivity;
import com.landadex.wallet.ui.transfersMenu.TransferToBankActivity;

import java.io.StringWriter;
import java.util.List;
import java.util.Map;
import app.auth.LoginFragment;

/**
 * Fields are final and set once by the constructor; payload and obj2 are untyped so that one class
 * can back every listener interface listed.
 */
public final class ViewActionHandler implements TaskScheduler.Task, EventDatabase.DatabaseTask, LoadCallback, CompletionListener, RecyclerItemTouchListener.ItemTapListener, ServiceAdapter2.ItemClickListener, BankListAdapter.BankListListener {
    public final int kind;
    public final Object payload;
    public final Object obj2;

    @Override
    public final Object call() {
        // Answers whether the store holds pending events for the given record, returned as the
        // task result.
        SyncRepository sync = (SyncRepository) this.payload;
        RecordBuilder dbRequest = (RecordBuilder) this.obj2;
        return sync.store.hasPendingEventsFor(dbRequest);
    }

    @Override
    public final Object apply(Object data) {        
        EventDatabase evt = (EventDatabase) this.payload;
        RecordBuilder request = (RecordBuilder) this.obj2;
        
        // data is the database handed in by the event database layer; the record is first mapped
        // to a context id.
        SQLiteDatabase db = (SQLiteDatabase) data;
        Long ctx = EventDatabase.getContextId(db, request);
        // A record with no context id has nothing to look up, so false is returned without running
        // the query.
        if (ctx == null) {
            return Boolean.FALSE;
        }
        // LIMIT 1 stops at the first matching row, since only whether one exists matters; the
        // mapper passed to useCursor produces the Boolean that is returned.
        return (Boolean) EventDatabase.useCursor(evt.getDatabase()
                .rawQuery("SELECT 1 FROM events WHERE context_id = ? LIMIT 1", new String[] {ctx.toString()}), new ValueMapper(4));
    }

    @Override
    public final Object onLoaded(ResultHolder resHolder) {
        
        // Called when a load finishes: the key is dropped from the cache's pending requests so it
        // no longer appears as pending.
        CacheStore cache = (CacheStore) this.payload;
        String key = (String) this.obj2;
        
        // Prevent concurrent updates to the backing map
        synchronized (cache) {
            cache.pendingRequests.remove(key);
        }

        // The result is passed through unchanged; this callback only has the side effect of
        // clearing the key.
        return resHolder;
    }

    @Override
    public final void onComplete(ResultHolder resHolder) {
        // The completed result is not inspected; completion alone triggers handing the intent to
        // the launcher.
        IntentLauncher intentLauncher = (IntentLauncher) this.payload;
        Intent intent = (Intent) this.obj2;

        intentLauncher.handleIntent(intent);
    }

    @Override
    public final void onItemTap(int pos) {
        // Kind 4 handles card detail actions, kind 5 the services list on the login fragment, and
        // every other kind the transfers list.
        switch (this.kind) {
            case 4: {
                CardDetailsActivity mactivity = (CardDetailsActivity) this.payload;
                List cardSvs = (List) this.obj2;

                // Ignore taps that follow the previous one within a second
                if (SystemClock.elapsedRealtime() - mactivity.lastClickTime < 1000L) {
                    return;
                }
                // The time is updated only after a tap passes the check. For example, with taps at
                // 0, 600 and 1100 ms, the second is dropped and the third runs, because 1100 minus
                // 0 is at least 1000.
                mactivity.lastClickTime = SystemClock.elapsedRealtime();

                // Code 654 builds a currency change dialog from its layout. The close icon and the
                // confirm button are wired up, with the confirm button getting the radio group and
                // dialog view, and the dialog is kept on the activity before it is shown.
                if (((ServiceItem) cardSvs.get(pos)).serviceCode.equals(String.valueOf(654))) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mactivity);
                    View dialogCardCurrency = View.inflate(mactivity, R.layout.dialog_change_card_currency, null);
                    RadioGroup radioCurrenciesDialog = (RadioGroup) dialogCardCurrency.findViewById(R.id.radio_currencies);
                    Button btnChangeCurrencyConfirm = (Button) dialogCardCurrency.findViewById(R.id.btn_confirm);
                    ImageView imageViewDialogClose = (ImageView) dialogCardCurrency.findViewById(R.id.close_image_view);
                    imageViewDialogClose.setOnClickListener(new CardDetailsDismissListener(mactivity, 1));
                    btnChangeCurrencyConfirm.setOnClickListener(new ClickDispatcher(0, radioCurrenciesDialog, mactivity, dialogCardCurrency));
                    mactivity.dialog = s0.b(builder, dialogCardCurrency, false);
                    mactivity.dialog.show();
                } else {                  
                    if (((ServiceItem) cardSvs.get(pos)).serviceCode.equals(String.valueOf(657))) {
                        // Code 657 asks for confirmation before cancelling the card, passing the
                        // card number to the dialog.
                        mactivity.showConfirmDialog(657, mactivity.getString(R.string.cancel_card), mactivity.getString(R.string.msg_cancel_card), mactivity.card.cardNumber);
                    } else {
                        if (((ServiceItem) cardSvs.get(pos)).serviceCode.equals(String.valueOf(656))) {
                            // Code 656 shows the loading overlay and makes the window ignore
                            // touches before sending the request, so further taps cannot reach the
                            // screen while it is waiting.
                            mactivity.loadingLayout.setVisibility(View.VISIBLE);
                            mactivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        
                            // The body is a JSON object with a single card field, for example
                            // {"card":"1234"} for card number 1234, and it is trimmed before
                            // sending.
                            StringWriter stringWriter = new StringWriter();
                            try {
                                JsonWriter jsonWriter = new JsonWriter(stringWriter);
                                jsonWriter.beginObject();
                                jsonWriter.name("card").value(mactivity.card.cardNumber);
                                jsonWriter.endObject();
                                jsonWriter.close();
                                AppController.getInstance().sendSecureRequest(mactivity.apiClient, "cardMiniStatement", "/api/v1.0/cards/debitMiniStatement", 1, "POST", stringWriter.toString().trim(), true);
                            } catch (Exception ignored) {}
                        } 
                    } 
                }
                return;
            }
            case 5: {
                // Here payload is the login fragment and obj2 its service list; the code is read
                // from the fragment's own services at the same position.
                LoginFragment servicesFragment = (LoginFragment) this.payload;
                List serviceList = (List) this.obj2;
                androidx.fragment.app.Fragment fragment = null;

                Bundle bundle = new Bundle();
                int serviceCode = Integer.parseInt(servicesFragment.services.get(pos).serviceCode);
                // Codes 1009 and 1016 save the code and a pre-services flag. Only if login is
                // available and an access token is stored, a login method is then chosen:
                // biometric when set up and not marked as requiring login, else quick PIN when
                // enabled, else the password dialog.
                if (serviceCode == 1009 || serviceCode == 1016) {
                    Prefs.saveInt(Integer.parseInt(servicesFragment.services.get(pos).serviceCode), servicesFragment.activity, "serviceCode");
                    Prefs.saveBoolean(servicesFragment.activity, "prefFromPreServices", true);
                    if (servicesFragment.loginAvailable && !TextUtils.isEmpty(Prefs.getString(servicesFragment.activity, "prefAccessToken"))) {
                        boolean fpRequiresLogin = Prefs.getBoolean(servicesFragment.activity, "prefIsFPRequireLogin");
                        if (Prefs.getBoolean(servicesFragment.activity, "prefIsFingerprintSet") && !fpRequiresLogin) {
                            // Use the biometric prompt only when the device reports it as usable
                            int status = BiometricManager.from(servicesFragment.activity).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG);
                            // When biometrics cannot be used, the password dialog is shown only
                            // for missing hardware, unavailable hardware or no enrolled
                            // biometrics, and other statuses show nothing. When biometrics are
                            // usable, a pending request also falls back to the password dialog.
                            if (status != BiometricManager.BIOMETRIC_SUCCESS) {
                                if (status == BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE || status == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED || status == BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE) {
                                    servicesFragment.showLoginDialog();
                                }
                            } else if (!servicesFragment.pendingRequest) {
                                servicesFragment.biometricPrompt.a(servicesFragment.promptInfo);
                            } else {
                                servicesFragment.showLoginDialog();
                            }
                        } else if (servicesFragment.quickPinEnabled && !fpRequiresLogin) {
                            servicesFragment.showLoginPinDialog();
                        } else {
                            servicesFragment.showLoginDialog();
                        }
                    }
                } else if (serviceCode == 1102) {
                    Intent offlineIntent;
                    // Code 1102 picks the online or offline services screen by the current network
                    // state and passes the row name as the title.
                    if (AppUtils.isNetworkAvailable(servicesFragment.activity)) {
                        offlineIntent = new Intent(servicesFragment.activity, OfflineServicesActivity.class);
                    } else {
                        offlineIntent = new Intent(servicesFragment.activity, OfflineServicesNoInternetActivity.class);
                    }
                    offlineIntent.putExtra("extraTitle", ((ServiceItem) serviceList.get(pos)).name);
                    servicesFragment.startActivity(offlineIntent);
                } else if (serviceCode == 1401) {
                    // Codes 1401 and 1402 only prepare a fragment, tagged with its code in the
                    // arguments; it is shown by the transaction below.
                    MainActivity.isMainFragment = true;
                    fragment = new AboutUsFragment();
                    bundle.putInt("fragment_id", 1401);
                    fragment.setArguments(bundle);
                } else if (serviceCode == 1402) {
                    MainActivity.isMainFragment = true;
                    fragment = new ContactUsFragment();
                    bundle.putInt("fragment_id", 1402);
                    fragment.setArguments(bundle);
                }

                // Only branches that built a fragment get here. It replaces the container's
                // content and is added to the back stack so that Back returns to the previous
                // screen.
                if (fragment != null) {
                    FragmentManager fragmentManager = servicesFragment.getActivity().r();
                    androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.frame_container, fragment);
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
                return;
            }
            default: {
                TransfersFragment transfersFragment = (TransfersFragment) this.payload;
                List transferSvs = (List) this.obj2;

                // Codes 801, 802 and 810 each start a transfer screen with the row name as title;
                // any other code does nothing.
                int transferCode = Integer.parseInt(((ServiceItem) transferSvs.get(pos)).serviceCode);
                String transferTitle = ((ServiceItem) transferSvs.get(pos)).name;
                Intent transferIntent;
                switch (transferCode) {
                    case 801:
                        transferIntent = new Intent(transfersFragment.getActivity(), TransferBetweenAccountActivity.class);
                        break;
                    case 802:
                        transferIntent = new Intent(transfersFragment.getActivity(), TransferHistoryActivity.class);
                        break;
                    case 810:
                        transferIntent = new Intent(transfersFragment.getActivity(), TransferToBankActivity.class);
                        break;
                    default:
                        return;
                }
                transferIntent.putExtra("extraTitle", transferTitle);
                // FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance of the target in the task
                // and closes the activities above it, instead of stacking another copy.
                transferIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                transfersFragment.startActivity(transferIntent);
                return;
            }
        }
    }
    
    @Override
    public final void onItemClick(int pos) {
        // Kind 7 handles the offline services list; every other kind handles picking a recent
        // payee from a bottom sheet.
        switch (this.kind) {
            case 7: {
                OfflineServicesActivity mactivity = (OfflineServicesActivity) this.payload;
                ServiceAdapter2 adapter = (ServiceAdapter2) this.obj2;

                // Ignore taps that follow the previous one within a second
                if (SystemClock.elapsedRealtime() - mactivity.lastClickTime < 1000L) {
                    return;
                }
                
                mactivity.lastClickTime = SystemClock.elapsedRealtime();
                // The chosen code is kept as the activity's subtitle and then sent to the QR
                // screen as serviceCode.
                mactivity.subtitle = mactivity.services.get(pos).serviceCode;
                // The online QR screen is chosen when a network is available, otherwise the
                // offline one.
                Intent qrCodesDashIntent = null;
                if (AppUtils.isNetworkAvailable(mactivity.context))
                {   
                    // Internet is available
                    qrCodesDashIntent = new Intent(mactivity.context, GenerateQrCodeActivity.class);
                } 
                else
                {
                    qrCodesDashIntent = new Intent(mactivity.context, GenerateQrCodeNoInterentActivity.class);
                }
                qrCodesDashIntent.putExtra("serviceCode", mactivity.subtitle);
                qrCodesDashIntent.putExtra("extraTitle", mactivity.services.get(pos).name);
                mactivity.startActivity(qrCodesDashIntent);
                adapter.notifyDataSetChanged();
                return;
            }
            default: {
                PayToFriendActivity activity = (PayToFriendActivity) this.payload;
                com.google.android.material.bottomsheet.BottomSheetDialog dialog = (com.google.android.material.bottomsheet.BottomSheetDialog) this.obj2;
                
                // The payee is looked up by position in the shared recent payees list, and its
                // switchCode is sent along with the activity's mobile number, request and loading
                // view before the bottom sheet is closed.
                AppController.checkPayToFriend(activity.mobileNumber, PayToFriendActivity.apiRequest, PayToFriendActivity.loadingLayout,
                        (String) ((Map) AppController.recentPayees.get(pos)).get("switchCode"));
                dialog.dismiss();
                return;
            }
        }
    }

    /**
     * Arguments are kept as given; the callback that runs, and kind within it, decide how they are
     * cast.
     */
    public ViewActionHandler(int i, Object obj, Object obj2) {
        this.kind = i;
        this.payload = obj;
        this.obj2 = obj2;
    }
}

/*
 * One class serves two roles, chosen by how it is built. As a scheduler task, kind picks between
 * loading a batch for a record and recording success for items, both through a SyncRepository's
 * store. As a tap listener, it maps a tapped settings service to an activity and starts it from
 * the fragment. What payload and obj2 must be depends on the role, so callers must pass matching
 * types or the casts fail.
 */
package app.ui.actions;

import android.content.Intent;

import com.landadex.wallet.ui.settings.ActivateMahfazateOnline;
import com.landadex.wallet.ui.settings.ChangeLoginPasswordActivity;
import com.landadex.wallet.ui.settings.ChangeTransferPinActivity;
import com.landadex.wallet.ui.settings.GenerateShortcutActivity;
import com.landadex.wallet.ui.settings.ManageMobileDevicesActivity;
import com.landadex.wallet.ui.settings.QuickLoginSettings;

import app.auth.SettingsFragment;
import app.auth2.RecyclerItemTouchListener;
import app.model.ServiceItem;
import app.records.RecordBuilder;
import tasks.TaskScheduler;

import java.util.List;

public final class SettingsActions implements TaskScheduler.Task, RecyclerItemTouchListener.ItemTapListener {
    public final int kind;
    public final Object payload;
    public final Object obj2;

    @Override
    public final Object call() {
        Object obj;

        // Kind 0 returns the loaded batch; any other kind records success and returns null.
        switch (this.kind) {
            case 0:
                SyncRepository sync = (SyncRepository) this.payload;
                RecordBuilder dbRequest = (RecordBuilder) this.obj2;
                obj = sync.store.loadBatch(dbRequest);
                break;
            default:
                SyncRepository syncContext = (SyncRepository) this.payload;
                Iterable itmConfigsUsageData = (Iterable) this.obj2;
                syncContext.store.recordSuccess(itmConfigsUsageData);
                obj = null;
        }

        return obj;
    }

    @Override
    public final void onItemTap(int pos) {
        // Here payload must be the settings fragment and obj2 the list of ServiceItem rows shown,
        // indexed by the tapped position.
        SettingsFragment fragment = (SettingsFragment) this.payload;

        List listSvs = (List) this.obj2;
        // serviceCode must be a decimal string; a non-numeric code throws NumberFormatException.
        int childSvsId = Integer.parseInt(((ServiceItem) listSvs.get(pos)).serviceCode);
        String chiSvsTitle = ((ServiceItem) listSvs.get(pos)).name;
        Intent fragmentIntent;

        // Codes 1501, 1502, 1506 and 1507 tell the target they came from settings. Codes 1503,
        // 1507 and 1508 pass the row name as the title, and 1508 also sets the dashboard flag to
        // false.
        switch (childSvsId) {
            case 1501: 
                fragmentIntent = new Intent(fragment.getActivity(), ChangeLoginPasswordActivity.class);
                fragmentIntent.putExtra("fromSettingsFlag", true);
                break;
            case 1502: 
                fragmentIntent = new Intent(fragment.getActivity(), ChangeTransferPinActivity.class);
                fragmentIntent.putExtra("fromSettingsFlag", true);
                break;
            case 1503: 
                fragmentIntent = new Intent(fragment.getActivity(), ManageMobileDevicesActivity.class);
                fragmentIntent.putExtra("extraTitle", chiSvsTitle);
                break;
            case 1506: 
                fragmentIntent = new Intent(fragment.getActivity(), QuickLoginSettings.class);
                fragmentIntent.putExtra("fromSettingsFlag", true);
                break;
            case 1507: 
                fragmentIntent = new Intent(fragment.getActivity(), ActivateMahfazateOnline.class);
                fragmentIntent.putExtra("fromSettingsFlag", true);
                fragmentIntent.putExtra("extraTitle", chiSvsTitle);
                break;
            case 1508: 
                fragmentIntent = new Intent(fragment.getActivity(), GenerateShortcutActivity.class);
                fragmentIntent.putExtra("fromDashboardFlag", false);
                fragmentIntent.putExtra("extraTitle", chiSvsTitle);
                break;
            // A code with no mapped screen is ignored and nothing is started.
            default:
                return;
        }
        fragment.startActivity(fragmentIntent);
    }

    /**
     * Arguments are stored as given; kind and the callback that runs decide how payload and obj2
     * are cast.
     */
    public SettingsActions(int i, Object obj, Object obj2) {
        this.kind = i;
        this.payload = obj;
        this.obj2 = obj2;
    }
}

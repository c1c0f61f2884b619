/*
 * DefinePayeeClickListener opens the add-payee screen for the vendor tapped in a
 * DefinePayeeActivity's expandable list, passing that vendor entry as an extra.
 */
package app.payee;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.ExpandableListView;

import com.landadex.wallet.AppController;
import com.landadex.wallet.ui.palpayServicesMenu.AddPayeeActivity;
import com.landadex.wallet.ui.palpayServicesMenu.DefinePayeeActivity;

import java.util.List;

public final class DefinePayeeClickListener implements ExpandableListView.OnChildClickListener {

    public final DefinePayeeActivity activity;

    public DefinePayeeClickListener(DefinePayeeActivity definePayeeActivity) {
        this.activity = definePayeeActivity;
    }

    @Override
    public final boolean onChildClick(ExpandableListView parent, View view, int groupPosition,
                                int childPosition, long id) {

        Intent intent = new Intent(this.activity, AddPayeeActivity.class);
        // vendorsByCategory is indexed by group, then by child. The entry must be Parcelable or the
        // cast throws.
        intent.putExtra("extraVendorDetails", (Parcelable) ((List) AppController.vendorsByCategory.get(groupPosition)).get(childPosition));
        // FLAG_ACTIVITY_CLEAR_TOP means that if AddPayeeActivity is already in the task, the
        // activities above it are cleared instead of a new copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.activity.startActivity(intent);

        // Returning true marks the child click as handled.
        return true;
    }
}

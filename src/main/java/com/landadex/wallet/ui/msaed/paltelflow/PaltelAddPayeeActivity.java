/*
 * Collects a phone number and an area code for a new payee and passes them on to the confirmation
 * screen. onCreate turns a string array into a list of maps for the area code picker and chooses
 * the prompt text and audio clip by AppController.gender. It also routes taps on the area code
 * label and on Next to onClick. Next checks its inputs in a fixed order, then starts
 * PaltelConfirmPayeeActivity with the combined phone string and the nickname it received. The
 * shared media player is paused in onPause and restarted in onRestart.
 */
package com.landadex.wallet.ui.msaed.paltelflow;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.base.ScreenGuardActivity;
import app.ui.handlers.DialogDismissListener;
import app.ui.handlers.ItemClickHandler;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.utils.EditTextRegular;

import java.util.ArrayList;
import java.util.HashMap;

import ui.widget.MessageHelper;

public class PaltelAddPayeeActivity
    extends ScreenGuardActivity
    implements View.OnClickListener
{

    public LinearLayout phoneNumberLayout;
    public EditTextRegular payeePhoneInput;
    public static final int DEFAULT_VALUE = 0;
    public AlertDialog areaCodeDialog;
    public MessageHelper alertHelper;
    public TextView areaCodeText;
    /**
     * Each element is a HashMap with "id" (the one-based position as a string) and "name" (the
     * array entry), the shape the SimpleAdapter in onClick expects.
     */
    public ArrayList areaCodes;
    public PaltelAddPayeeActivity activity;
    /**
     * Must be non-empty before Next proceeds; it becomes the prefix of the phone string passed to
     * the confirm screen.
     */
    public String selectedAreaCode;
    public ArrayList<String> audioFiles;

    @Override
    public void onClick(View view)
    {
        if (view.getId() == R.id.txt_area_code)
        {
            ArrayList s = areaCodes;
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
            builder.setTitle(R.string.select_area_code);
            ListView listview = new ListView(activity);
            // Only each map's "name" value is bound, to txt_name in item_simple_text; the "id" key
            // is never displayed.
            SimpleAdapter adapter = new SimpleAdapter(activity, s, R.layout.item_simple_text, new String[] {
                "name"
            }, new int[] {
                R.id.txt_name
            });
            listview.setAdapter(adapter);
            builder.setView(listview);
            builder.setNegativeButton(getString(R.string.cancel), new DialogDismissListener(8));
            // Kept in a field rather than a local, so the open dialog stays reachable after
            // onClick returns.
            areaCodeDialog = builder.create();
            areaCodeDialog.show();
            listview.setOnItemClickListener(new ItemClickHandler(this, 3));
        } else
        if (view.getId() == R.id.btnNext)
        {
            String phone = payeePhoneInput.getTextConvert().toString();
            // The checks run as area code, then empty phone, then length, and each failure returns
            // at once, so a tap shows at most one message.
            if (TextUtils.isEmpty(selectedAreaCode))
            {
                alertHelper.showMessage(getString(R.string.select_area_code));
                return;
            }
            if (TextUtils.isEmpty(phone))
            {
                alertHelper.showMessage(getString(R.string.toast_error_enter_phone));
                return;
            }
            // Length counts characters: "123456" (6) is rejected, while "1234567" (7) passes.
            if (phone.length() < 7)
            {
                alertHelper.showMessage(getString(R.string.toast_error_phone_invalid));
                return;
            } else
            {
                Intent intent = new Intent(this, PaltelConfirmPayeeActivity.class);
                // The nickname is forwarded unchanged from the intent that opened this screen,
                // which PaltetMainActivity fills with the Home or Work label.
                intent.putExtra("nickName", getIntent().getStringExtra("nickName"));
                // Area code "02" and phone "1234567" give "02  1234567", with two spaces between
                // them; the confirm screen shows this string and sends it on exactly as built.
                intent.putExtra("phone", (new StringBuilder()).append(selectedAreaCode).append("  ").append(phone).toString());
                startActivity(intent);
                return;
            }
        }
    }

    @Override
    public final void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.activity_paltel_add_payee);
        Toolbar toolbar = (Toolbar)findViewById(R.id.my_toolbar);
        w(toolbar);
        if (v() != null)
        {
            v().t("");
            v().n(true);
            v().q(true);
        }
        activity = this;
        alertHelper = new MessageHelper(this);
        String[] areaCodeNames = getResources().getStringArray(R.array.area_codes_array);
        // Rebuilt from the resource array each time the activity is created; an empty array leaves
        // the list empty, and the picker then shows no rows.
        areaCodes = new ArrayList();
        int j = areaCodeNames.length;
        int i = 0;
        int k = 0;
        // i and k advance together in each pass, so the third entry, at index 2, gets id "3".
        do
        {
            if (k >= j)
            {
                break;
            }
            Object obj = areaCodeNames[k];
            HashMap hashmap = new HashMap();
            hashmap.put("id", String.valueOf(i + 1));
            hashmap.put("name", obj);
            areaCodes.add(hashmap);
            k++;
            i++;
        } while (true);
        TextView chooseAreaCodeText = (TextView)findViewById(R.id.txt_chose_area_code);
        i = R.string.msaed_paltel_3;
        // Gender "1" selects the alternate prompt text, and the same check picks the
        // matching audio below.
        if (AppController.gender.equals("1"))
        {
            i = R.string.msaeda_paltel_3;
        }
        chooseAreaCodeText.setText(getString(i));
        // Releases whatever the previous screen left playing before this screen's single clip is
        // queued.
        AppController.releaseMediaPlayer();
        audioFiles = new ArrayList();
        if (AppController.gender.equals("1"))
        {
            audioFiles.add("msaeda_paltel/paltel3_msaeda.mp3");
        } else
        {
            audioFiles.add("msaed_paltel/paltel3_msaed.mp3");
        }
        AppController.playSoundQueue(audioFiles, activity);
        phoneNumberLayout = (LinearLayout)findViewById(R.id.tel_number_layout);
        payeePhoneInput = (EditTextRegular)findViewById(R.id.etxt_payee_phone);
        areaCodeText = (TextView)findViewById(R.id.txt_area_code);
        areaCodeText.setOnClickListener(this);
        Button nextButton = (Button)findViewById(R.id.btnNext);
        nextButton.setOnClickListener(this);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuitem)
    {
        if (menuitem.getItemId() == 0x102002c)
        {
            finish();
            return true;
        } else
        {
            return super.onOptionsItemSelected(menuitem);
        }
    }

    @Override
    public final void onPause()
    {
        super.onPause();
        // Pausing here and restarting in onRestart keeps the clip from playing while the screen is
        // hidden.
        AppController.pauseMediaPlayer();
    }

    @Override
    public final void onRestart()
    {
        super.onRestart();
        AppController.startMediaPlayer();
    }


}

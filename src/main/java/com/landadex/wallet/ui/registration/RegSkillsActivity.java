package com.landadex.wallet.ui.registration;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.SkillAdapter;
import app.auth2.AppUtils;
import app.base.DialogClickListener;
import app.base.ScreenGuardActivity;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registration step where the user ticks the skills that apply from a list; the picks are kept by
 * position in AppController.selectedItems, then the declaration step follows.
 */
public class RegSkillsActivity extends ScreenGuardActivity implements View.OnClickListener {
    public RegSkillsActivity activity;
    public TextView skillsText;
    public SkillAdapter skillsAdapter;
    public List<Map<String, String>> skills = new ArrayList<>();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg_skills);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        w(toolbar);
        if (v() != null) {
            v().t("");
            v().n(true);
            v().q(true);
        }
        activity = this;
        String[] names = getResources().getStringArray(R.array.scr1_skills);
        for (int i = 0; i < names.length; i++) {
            HashMap<String, String> map = new HashMap<>();
            map.put("id", String.valueOf(i + 1));
            map.put("name", names[i]);
            skills.add(map);
        }
        skillsText = findViewById(R.id.txt_skills);
        skillsText.setOnClickListener(this);
        Button nextButton = findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_skills: {
                // The dialog works on a copy, so Cancel leaves the earlier picks as they were.
                skillsAdapter = new SkillAdapter(skills, AppController.selectedItems.clone());
                View view = View.inflate(activity, R.layout.dialog_reg_skills, null);
                RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
                recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                recyclerView.setAdapter(skillsAdapter);
                AlertDialog dialog = new AlertDialog.Builder(activity)
                        .setTitle(R.string.scr1_select_skills)
                        .setView(view)
                        .setPositiveButton(R.string.ok, new DialogClickListener(2, activity))
                        .setNegativeButton(R.string.cancel, null)
                        .create();
                dialog.show();
                break;
            }
            case R.id.btn_next: {
                SparseBooleanArray picked = AppController.selectedItems;
                if (picked.indexOfValue(true) < 0) {
                    AppUtils.showAlert(activity, getString(R.string.scr1_select_skills));
                } else {
                    startActivity(new Intent(activity, DeclarationNoOtherWalletActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                }
                break;
            }
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

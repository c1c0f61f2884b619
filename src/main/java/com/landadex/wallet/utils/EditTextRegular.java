/*
 * Regular-weight counterpart of the bold field, with the same digit-normalising getter and the
 * same menu lock-down; setup lives in initView so both constructors share it. One constructor
 * takes an AttributeSet for layout inflation, and the other takes an AddPayeeActivity and passes a
 * null AttributeSet, for creating the field in code.
 */
package com.landadex.wallet.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.landadex.wallet.ui.palpayServicesMenu.AddPayeeActivity;

import app.auth2.RegularTextContextMenuListener;

public class EditTextRegular extends AppCompatEditText {
    public static final int DEFAULT_VALUE = 0;

    // Returns the trimmed text with Arabic-Indic digits replaced by ASCII digits.
    public Editable getTextConvert(){
        String text=super.getText().toString().trim();
        if(text!=null){
            text=text.toString().replaceAll("١","1").replaceAll("٢","2").replaceAll("٣","3").replaceAll("٤","4").replaceAll("٥","5").replaceAll("٦","6").replaceAll("٧","7").replaceAll("٨","8").replaceAll("٩","9").replaceAll("٠","0");
        }
        // For input " ١٢3 ", the trim gives "١٢3" and the replacements give "123"; Latin digits
        // and other characters pass through unchanged.
        return Editable.Factory.getInstance().newEditable(text);
    }
    public EditTextRegular(Context context, AttributeSet paramAttributeSet) {
        super(context, paramAttributeSet);
        initView();
    }

    public final void initView() {
        setTypeface(Typeface.createFromAsset(this.getContext().getAssets(), "fonts/Almarai-Regular.ttf"));
        setLongClickable(false);
        setOnCreateContextMenuListener(new RegularTextContextMenuListener());
        // SelectionModeCallback refuses to create the action mode, so selecting text shows no
        // floating cut/copy/paste toolbar.
        setCustomSelectionActionModeCallback(new SelectionModeCallback());
    }

    public EditTextRegular(AddPayeeActivity context) {
        super(context,null);
        initView();
    }
    @Override
    public final void createContextMenu(ContextMenu menu) {
        super.createContextMenu(menu);;
    }
    @Override
    public ContextMenu.ContextMenuInfo getContextMenuInfo() {
        return super.getContextMenuInfo();
    }

    @Override
    public final boolean onTextContextMenuItem(int id) {
        return false;
    }

    @Override
    public void setOnCreateContextMenuListener(View.OnCreateContextMenuListener l) {
        super.setOnCreateContextMenuListener(l);
    }
}

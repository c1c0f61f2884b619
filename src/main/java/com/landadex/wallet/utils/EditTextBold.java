/*
 * Text field that draws with a bold asset font and blocks the usual text-editing menus: the
 * constructor turns off long-press and installs a context-menu listener and a selection
 * action-mode callback, and every text context-menu item is refused. getTextConvert reads the
 * current text and returns a new Editable, so callers get a normalised copy while the field's own
 * content stays unchanged.
 */
package com.landadex.wallet.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import app.auth2.BoldTextContextMenuListener;
import app.auth2.NoOpActionModeCallback;

public class EditTextBold extends AppCompatEditText {
    public static final int DEFAULT_VALUE = 0;

    public EditTextBold(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Almarai-Bold.ttf"));

        // Turns off long-press handling, which is the usual trigger for text selection and the
        // text context menu.
        setLongClickable(false);
        setOnCreateContextMenuListener(new BoldTextContextMenuListener());
        setCustomSelectionActionModeCallback(new NoOpActionModeCallback());
    }
    // Returns the trimmed text with Arabic-Indic digits replaced by ASCII digits.
    public Editable getTextConvert(){
        String text=super.getText().toString().trim();
        if(text!=null){
            text=text.toString().replaceAll("١","1").replaceAll("٢","2").replaceAll("٣","3").replaceAll("٤","4").replaceAll("٥","5").replaceAll("٦","6").replaceAll("٧","7").replaceAll("٨","8").replaceAll("٩","9").replaceAll("٠","0");
        }
        return Editable.Factory.getInstance().newEditable(text);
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

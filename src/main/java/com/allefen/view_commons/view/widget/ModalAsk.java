/*
 * Builds a non-cancelable dialog from an inflated question layout holding a title, a message and
 * three buttons, configured through chainable setters that write straight into the inflated view.
 * Each button click goes through a private handler that first dismisses the dialog if
 * dismissOnClickButton is set, then runs that button's stored listener if one exists. The dialog
 * is created once in the constructor, so setters work before or after show(). Listeners are read
 * at click time, so replacing one affects the next click.
 */
package com.allefen.view_commons.view.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.allefen.view_commons.R;

public class ModalAsk{
    private AlertDialog alertDialog;
    private View view;
    /**
     * Defaults to false, so buttons leave the dialog open unless setDismissOnClickButton(true) is
     * called, and the caller must then call dismiss() itself.
     */
    private boolean dismissOnClickButton = false;
    private Runnable onPositiveClickedListener;
    private Runnable onNeutralClickedListener;
    private Runnable onNegativeClickedListener;

    public ModalAsk(Context context, ViewGroup mainView){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Passing false means mainView only supplies layout parameters; the view is not added to
        // mainView but handed to the dialog below.
        view = layoutInflater.inflate(R.layout.vv_modal_question,mainView,false);


        view.findViewById(R.id.button_alertdialog_positive).setOnClickListener(view -> onPositiveClicked());

        view.findViewById(R.id.button_alertdialog_neutral).setOnClickListener(view -> onNeutralClicked());

        view.findViewById(R.id.button_alertdialog_negative).setOnClickListener(view -> onNegativeClicked());

        // With cancel disabled, back presses and outside taps do not close the dialog, so it
        // closes only through dismiss(), either called directly or from a button handler.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setView(view);
        alertDialog = alertDialogBuilder.create();
    }

    /**
     * Dismissal comes before the listener, so the listener runs with the dialog already closed; a
     * null listener makes the click only dismiss, or do nothing.
     */
    private void onPositiveClicked(){
        if(dismissOnClickButton)
            dismiss();

        if(onPositiveClickedListener!=null)
            onPositiveClickedListener.run();
    }
    private void onNeutralClicked(){
        if(dismissOnClickButton)
            dismiss();

        if(onNeutralClickedListener!=null)
            onNeutralClickedListener.run();
    }
    private void onNegativeClicked(){
        if(dismissOnClickButton)
            dismiss();

        if(onNegativeClickedListener!=null)
            onNegativeClickedListener.run();
    }

    public ModalAsk setTitle(String title){
        ((TextView)view.findViewById(R.id.textView_alertdialog_title)).setText(title);

        return this;
    }

    public ModalAsk setMessage(String msg){
        ((TextView)view.findViewById(R.id.textView_alertdialog_message)).setText(msg);
        return this;
    }

    public ModalAsk setPositiveMessage(String msg){
        ((Button)view.findViewById(R.id.button_alertdialog_positive)).setText(msg);
        return this;
    }

    /**
     * GONE rather than INVISIBLE, so a hidden button also gives up its space in the layout.
     */
    public ModalAsk setPositiveVisible(boolean visible){
        ((Button)view.findViewById(R.id.button_alertdialog_positive)).setVisibility(visible? View.VISIBLE : View.GONE);
        return this;
    }

    public ModalAsk setNeutralMessage(String msg){
        ((Button)view.findViewById(R.id.button_alertdialog_neutral)).setText(msg);
        return this;
    }

    public ModalAsk setNeutralVisible(boolean visible){
        ((Button)view.findViewById(R.id.button_alertdialog_neutral)).setVisibility(visible? View.VISIBLE : View.GONE);
        return this;
    }

    public ModalAsk setNegativeMessage(String msg){
        ((Button)view.findViewById(R.id.button_alertdialog_negative)).setText(msg);
        return this;
    }

    public ModalAsk setNegativeVisible(boolean visible){
        ((Button)view.findViewById(R.id.button_alertdialog_negative)).setVisibility(visible? View.VISIBLE : View.GONE);
        return this;
    }

    public ModalAsk setOnPositiveClickedListener(Runnable onPositiveClickedListener) {
        this.onPositiveClickedListener = onPositiveClickedListener;
        return this;
    }

    public ModalAsk setOnNeutralClickedListener(Runnable onNeutralClickedListener) {
        this.onNeutralClickedListener = onNeutralClickedListener;
        return this;
    }

    public ModalAsk setOnNegativeClickedListener(Runnable listener){
        this.onNegativeClickedListener = listener;
        return this;
    }

    public void show(){
        alertDialog.show();
    }

    public void dismiss(){
        alertDialog.dismiss();
    }

    /**
     * Takes effect on the next click, since the handlers read the flag at click time.
     */
    public ModalAsk setDismissOnClickButton(boolean dismissOnClickButton) {
        this.dismissOnClickButton = dismissOnClickButton;
        return this;
    }
}

/*
 * Shows a drawable fixed at construction together with its title, or any other drawable without
 * the title. The OK button plays a click, dismisses the dialog and sends -1 to the given Handler.
 * Cancelling by back or an outside tap closes it without that message.
 */
package com.pelralix.obnora.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelralix.obnora.R;
import com.obnora.util.SoundUtility;

public class MyCharacterDialog extends Dialog {

    private Handler handler;
    private TextView dialogTitle;
    private ImageView image;
    /**
     * Kept so that show() can restore this image after show(Drawable) has replaced it.
     */
    private Drawable character;

    public MyCharacterDialog(Context context, Drawable myCharacter, Handler closeHandler) {
        super(context);
        this.character = myCharacter;
        LinearLayout dialogCharacter = (LinearLayout)getLayoutInflater().inflate(R.layout.dialog_character, null);
        dialogTitle = (TextView)dialogCharacter.findViewById(R.id.dialog_title);
        image = (ImageView)dialogCharacter.findViewById(R.id.image);
        image.setImageDrawable(character);
        Button okButton = (Button)dialogCharacter.findViewById(R.id.ok_button);
        this.handler = closeHandler;

        okButton.setSoundEffectsEnabled(false);
        okButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundUtility.playSound(R.raw.click, getContext(), false);
                dismiss();
                // The caller's Handler receives -1 only when the button closes the dialog.
                handler.sendEmptyMessage(-1);
            }
        });


        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setContentView(dialogCharacter);
    }

    /**
     * Swaps the displayed image but not the stored character drawable. The INVISIBLE title keeps
     * its space, so the layout does not shift.
     */
    public void show(Drawable imageD) {
        this.dialogTitle.setVisibility(View.INVISIBLE);
        image.setImageDrawable(imageD);
        super.show();
    }

    @Override
    public void show() {
        this.dialogTitle.setVisibility(View.VISIBLE);
        image.setImageDrawable(character);
        super.show();
    }
}

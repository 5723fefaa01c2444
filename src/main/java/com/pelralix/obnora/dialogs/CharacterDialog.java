/*
 * Shows a single image in a title-less, transparent dialog whose title line can be shown or hidden
 * per call. The OK button plays a click, dismisses the dialog and sends message -1 to the Handler
 * given at construction, so the caller learns the dialog was closed. A cancel by back or an
 * outside tap dismisses without sending that message.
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

public class CharacterDialog extends Dialog{

    private Handler handler;
    private TextView dialogTitle;
    private ImageView image;

    public CharacterDialog(Context context, Handler closeHandler) {
        super(context);
        LinearLayout dialogCharacter = (LinearLayout)getLayoutInflater().inflate(R.layout.dialog_character, null);
        dialogTitle = (TextView)dialogCharacter.findViewById(R.id.dialog_title);
        image = (ImageView)dialogCharacter.findViewById(R.id.image);
        Button okButton = (Button)dialogCharacter.findViewById(R.id.ok_button);
        this.handler = closeHandler;

        // The platform click sound is off, so the only sound is the explicit SoundUtility call in
        // the listener.
        okButton.setSoundEffectsEnabled(false);
        okButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundUtility.playSound(R.raw.click, getContext(), false);
                dismiss();
                handler.sendEmptyMessage(-1);
            }
        });


        // Android requires window features to be requested before content is set, so this must
        // stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setContentView(dialogCharacter);
    }

    /**
     * INVISIBLE, unlike GONE, keeps the title's space, so the image does not move between secret
     * and normal images.
     */
    public void show(Drawable imageD, boolean secretImage) {

        if (secretImage)
            dialogTitle.setVisibility(View.VISIBLE);
        else
            dialogTitle.setVisibility(View.INVISIBLE);
        image.setImageDrawable(imageD);
        super.show();
    }

    /**
     * Shows whatever image and title visibility the last show(Drawable, boolean) left behind.
     */
    @Override
    public void show() {
        super.show();
    }
}

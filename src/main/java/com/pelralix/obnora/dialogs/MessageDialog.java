/*
 * A message dialog with optional pictures, closed only by its Close button. showDialog sets the
 * text and picks one of three picture states before showing. The states are no picture, a picture
 * alone, or a picture with an ok or delete marker image.
 */
package com.pelralix.obnora.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelralix.obnora.R;
import com.obnora.util.DrawableUtility;
import com.obnora.util.SoundUtility;

public class MessageDialog extends Dialog {

    private TextView questionText;
    private FrameLayout imageLayout;
    private ImageView firstImage;
    private ImageView secondImage;

    public MessageDialog(Context context) {
        super(context);
        LinearLayout dialogCharacter = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_message, null);
        dialogCharacter.setVisibility(View.VISIBLE);
        Button okButton = (Button) dialogCharacter.findViewById(R.id.ok_button);
        okButton.setSoundEffectsEnabled(false);
        questionText = (TextView) dialogCharacter.findViewById(R.id.message_text_view);
        okButton.setText(context.getResources().getString(R.string.close_label));
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundUtility.playSound(R.raw.click, getContext(), false);
                dismiss();
            }
        });

        imageLayout = (FrameLayout) dialogCharacter.findViewById(R.id.response_frame_layout);
        firstImage = (ImageView) dialogCharacter.findViewById(R.id.question_image);
        secondImage = (ImageView) dialogCharacter.findViewById(R.id.result_image);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back and outside taps are ignored, so the Close button is the only way to dismiss.
        setCancelable(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        setContentView(dialogCharacter);

    }

    /**
     * With drawable null, the image area is hidden, both images are cleared and result is ignored.
     * With a drawable and result null, only the first image shows. With true, the "ok" marker is
     * added, and with false the "delete" marker.
     */
    public void showDialog(String question, Drawable drawable, Boolean result){
        questionText.setText(question);

        if (drawable != null){
            imageLayout.setVisibility(View.VISIBLE);
            firstImage.setImageDrawable(drawable);
            if (result != null){
                secondImage.setVisibility(View.VISIBLE);
                if (result)
                    secondImage.setImageDrawable(DrawableUtility.getLoadedDrawable("ok"));
                else
                    secondImage.setImageDrawable(DrawableUtility.getLoadedDrawable("delete"));

            }else{
                secondImage.setVisibility(View.GONE);
                // Clearing the marker stops an image from an earlier call from reappearing when
                // the dialog is reused.
                secondImage.setImageDrawable(null);
            }
        }else{
            // GONE removes the picture area's space, so a text-only message lays out compactly.
            imageLayout.setVisibility(View.GONE);
            firstImage.setImageDrawable(null);
            secondImage.setImageDrawable(null);
        }

        show();
    }
}

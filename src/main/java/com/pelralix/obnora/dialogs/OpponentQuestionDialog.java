/*
 * Shows a yes/no dialog where the player answers a question the opponent asked about the player's
 * character, with a picture, a pulsing hint on one button and banner ads. The caller builds it
 * once with a Handler and then calls showDialog for each question. showDialog stores the question
 * key, sets the text and image, starts the hint animation, builds new ad views and shows the
 * window. Either button calls resetDialog to remove the ads, plays a click and dismisses. It then
 * sends the handler a Bundle with operation "opponent_question_dialog", the stored key, and result
 * true for yes or false for no. The dialog cannot be cancelled, so the buttons are the only way to
 * close it.
 */
package com.pelralix.obnora.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.pelralix.obnora.AbstractActivity;
import com.pelralix.obnora.GuessTheCharacterApp;
import com.pelralix.obnora.R;
import com.obnora.util.DrawableUtility;
import com.obnora.util.ResourceUtility;
import com.obnora.util.SoundUtility;
import com.millennialmedia.android.MMAd;
import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMException;
import com.millennialmedia.android.MMRequest;
import com.millennialmedia.android.MMSDK;
import com.millennialmedia.android.RequestListener;

/**
 * Dialog to answer the opponent question
 * The dialog is also responsible for the generating and disposal of the ads
 */
public class OpponentQuestionDialog extends Dialog {

    //Dialog UI objects
    private LinearLayout dialogCharacter;
    /**
     * Both buttons are kept as fields so that showDialog can clear and restart their animations on
     * each show.
     */
    private Button okButton;
    private Button revertButton;
    private TextView questionText;
    private ImageView questionImage;
    private AdView googleAdView;
    private MMAdView mmAdView;
    /**
     * Built on the constructing thread's looper and used only for the delayed Google ad load,
     * which resetDialog clears.
     */
    private Handler adHandler = new Handler();
    /**
     * Cast from the context, so the dialog must be built from an AbstractActivity, or the
     * constructor throws ClassCastException.
     */
    private AbstractActivity activity;
    /**
     * Set by each showDialog call and read by both buttons, so the reply always names the question
     * currently shown.
     */
    private String questionKey;
    /**
     * Receives one Message per button tap, identified by the "operation" string in its Bundle.
     */
    private Handler handler;

    public OpponentQuestionDialog(Context context, final Handler handler) {
        super(context);
        activity = (AbstractActivity) context;
        this.handler = handler;
        // Inflated once with no parent and reused for every question, so ad views added to it stay
        // until resetDialog removes them.
        dialogCharacter = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_question, null);
        okButton = (Button) dialogCharacter.findViewById(R.id.ok_button);
        revertButton = (Button) dialogCharacter.findViewById(R.id.revert_button);
        questionText = (TextView) dialogCharacter.findViewById(R.id.dialog_title);
        questionImage = (ImageView) dialogCharacter.findViewById(R.id.question_image);
        okButton.setText(getContext().getResources().getString(R.string.yes_label));
        revertButton.setText(getContext().getResources().getString(R.string.no_label));
        // System click sounds are off so that only the game's own click sound plays.
        okButton.setSoundEffectsEnabled(false);
        revertButton.setSoundEffectsEnabled(false);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reset comes first, so the ads are removed and the delayed load is cancelled
                // before the dialog closes and the handler acts.
                resetDialog();
                SoundUtility.playSound(R.raw.click, activity, false);
                dismiss();
                Bundle bundle = new Bundle();
                bundle.putString("operation", "opponent_question_dialog");
                // The key is echoed back so the receiver knows which question the yes answers.
                bundle.putString("key", questionKey);
                bundle.putBoolean("result", true);
                Message message = new Message();
                message.setData(bundle);
                handler.sendMessage(message);
            }
        });
        revertButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetDialog();
                SoundUtility.playSound(R.raw.click, activity, false);
                dismiss();
                Bundle bundle = new Bundle();
                bundle.putString("operation", "opponent_question_dialog");
                // Same message as the yes button, including the key, except that result is false.
                bundle.putString("key", questionKey);
                bundle.putBoolean("result", false);
                Message message = new Message();
                message.setData(bundle);
                handler.sendMessage(message);
            }
        });
        // This must come before setContentView, because Android does not allow window features
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back and outside taps do nothing, so every close sends a message and resets the ads.
        setCancelable(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(dialogCharacter);
    }

    /**
     * Starts the suggestion animation in the specified button
     * @param button The specified button to animate
     */
    private void startSuggestionAnimation(Button button) {
        // Fades from fully opaque to invisible.
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        // 500 ms per fade. With REVERSE it fades back in over the next 500 ms, giving a one-second
        // pulse that repeats until clearAnimation is called.
        animation.setDuration(500);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        button.startAnimation(animation);
    }

    /**
     * Shows the dialog with the specified question
     * @param key The specified question
     */
    public void showDialog(String baseImage, String key, boolean showSuggestion) {
        // Stored before the buttons can be tapped, since both click handlers read it.
        questionKey = key;
        questionText.setText(getContext().getResources().getString(R.string.opponent_question_label) + " "
                + getContext().getResources().getString(ResourceUtility.getStringIdByString(getContext(), key)));
        // The picture comes from the lower-cased baseImage, not from the key.
        questionImage.setImageDrawable(DrawableUtility.getLoadedDrawable(baseImage.toLowerCase()));
        // Animations from the previous question are cleared first, so only one button pulses.
        okButton.clearAnimation();
        revertButton.clearAnimation();
        // true makes the yes button pulse; false makes the no button pulse.
        if (showSuggestion) {
            startSuggestionAnimation(okButton);
        } else {
            startSuggestionAnimation(revertButton);
        }
        // Ads are rebuilt on each show, because the previous ones were removed by resetDialog when
        // a button was tapped.
        createAdComponents();
        show();
    }

    /**
     * Creates the ad components used in the dialog
     */
    private void createAdComponents() {
        //Generate the ad components according to global flags
        GuessTheCharacterApp app = (GuessTheCharacterApp) getContext().getApplicationContext();
        //Millennial Media ad
        int width = GuessTheCharacterApp.BANNER_AD_WIDTH;
        // The plain banner size is the default. It is kept when neither larger format fits.
        int height = GuessTheCharacterApp.BANNER_AD_HEIGHT;
        if (app.isMMediaAdsEnabled()) {
            mmAdView = new MMAdView(getContext());
            // Kept in a final local so the callback can compare it with mmAdView after a later
            // show has replaced the field.
            final MMAdView requestedAdView = mmAdView;
            mmAdView.setApid(app.getMMediaApid());
            MMRequest request = new MMRequest();
            mmAdView.setMMRequest(request);
            mmAdView.setId(MMSDK.getDefaultAdId());
            //Resize the ad according to the devices resolution
            if (app.canFit(GuessTheCharacterApp.IAB_LEADERBOARD_WIDTH)) {
                // Widest first: leaderboard if canFit accepts its width, otherwise medium banner,
                // otherwise the default banner.
                width = GuessTheCharacterApp.IAB_LEADERBOARD_WIDTH;
                height = GuessTheCharacterApp.IAB_LEADERBOARD_HEIGHT;
            } else if (app.canFit(GuessTheCharacterApp.MED_BANNER_WIDTH)) {
                width = GuessTheCharacterApp.MED_BANNER_WIDTH;
                height = GuessTheCharacterApp.MED_BANNER_HEIGHT;
            }
            mmAdView.setWidth(width);
            mmAdView.setHeight(height);
            // Converts the dp sizes to pixels; for example, 728 dp at density 2.0 gives 1456 px,
            // and the int cast drops any fraction.
            int newWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, getContext().getResources().getDisplayMetrics());
            int newHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, getContext().getResources().getDisplayMetrics());
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(newWidth, newHeight);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mmAdView.setLayoutParams(lp);
            //Make the listener to see the ad status
            mmAdView.getAd(new RequestListener() {
                @Override
                public void MMAdOverlayLaunched(MMAd mmAd) {

                }

                @Override
                public void MMAdOverlayClosed(MMAd mmAd) {

                }

                @Override
                public void MMAdRequestIsCaching(MMAd mmAd) {

                }

                @Override
                public void requestCompleted(MMAd mmAd) {
                    //Show the ad
                    // An earlier request's view was reset already; only the latest one is added.
                    if (isShowing() && requestedAdView == mmAdView) {
                        dialogCharacter.addView(mmAdView);
                    }
                }

                @Override
                public void requestFailed(MMAd mmAd, MMException e) {

                }

                @Override
                public void onSingleTap(MMAd mmAd) {

                }
            });
        }
        //Google Play ad
        if (app.isGoogleAdsEnabled()) {
            // A new AdView on every show, because resetDialog destroys the previous one.
            googleAdView = new AdView(activity);
            googleAdView.setAdUnitId(app.getGoogleAdID());
            // FULL_BANNER here, where the other dialogs use BANNER.
            googleAdView.setAdSize(AdSize.FULL_BANNER);
            //Load the ad after a delay
            // The delay comes from resources, in milliseconds. The view is added at once and loads
            // its ad later.
            adHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //Show the ad
                    final AdRequest adRequest = new AdRequest.Builder()
                            .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                            .build();
                    // The request marks the emulator as a test device, so test ads are served
                    // there.
                    googleAdView.loadAd(adRequest);
                }
            }, activity.getResources().getInteger(R.integer.google_play_admob_delay));
            // Appended after the existing views with default params, so the banner sits at the
            // bottom.
            dialogCharacter.addView(googleAdView);
        }
    }

    /**
     * Disposes the ad components
     */
    public void resetDialog() {
        // A delayed ad load still pending is dropped, so it never reaches a destroyed view.
        adHandler.removeCallbacksAndMessages(null);
        // Null until the first show with Google ads enabled.
        if (googleAdView != null) {
            dialogCharacter.removeView(googleAdView);
            googleAdView.destroy();
        }
        // The Millennial Media view is only removed, and removeView leaves the layout unchanged if
        // its request never completed and the view was never added.
        if (mmAdView != null) {
            dialogCharacter.removeView(mmAdView);
        }
    }

}

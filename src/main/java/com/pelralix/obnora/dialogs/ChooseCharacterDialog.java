/*
 * Lists caller-supplied ImageViews in a dialog and appends a banner ad from each enabled network
 * below them. showDialog adds the images, builds the ad views and shows the dialog only if the
 * list area is not empty. resetDialog removes the ads and images so the dialog and the images can
 * be reused. It runs from the OK click, which showDialog hides, so after a cancel by back or an
 * outside tap the caller must call resetDialog before the next showDialog.
 */
package com.pelralix.obnora.dialogs;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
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
import com.obnora.util.SoundUtility;
import com.millennialmedia.android.MMAd;
import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMException;
import com.millennialmedia.android.MMRequest;
import com.millennialmedia.android.MMSDK;
import com.millennialmedia.android.RequestListener;

import java.util.List;

public class ChooseCharacterDialog extends Dialog {

    /**
     * Kept because the Google AdView is built with the activity and its resources supply the ad
     * delay.
     */
    private AbstractActivity activity;
    private LinearLayout dialogCharacter;
    private LinearLayout responseLayout;
    private Button okButton;
    private AdView googleAdView;
    private MMAdView mmAdView;
    /**
     * A Handler made with no Looper argument binds to the constructing thread, so the delayed ad
     * load runs on that thread.
     */
    private Handler adHandler = new Handler();

    public ChooseCharacterDialog(AbstractActivity activity) {
        super(activity);
        this.activity = activity;
        dialogCharacter = (LinearLayout)activity.getLayoutInflater().inflate(R.layout.dialog_response, null);
        responseLayout = (LinearLayout)dialogCharacter.findViewById(R.id.response_layout);
        okButton = (Button)dialogCharacter.findViewById(R.id.ok_button);
        TextView dialogTitle = (TextView)dialogCharacter.findViewById(R.id.dialog_title);
        dialogTitle.setText(activity.getResources().getString(R.string.choose_your_character_label));

        okButton.setSoundEffectsEnabled(false);
        okButton.setText(getContext().getResources().getString(R.string.revert_label));
        okButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetDialog();
                SoundUtility.playSound(R.raw.click, getContext(), false);
                dismiss();
            }
        });

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setContentView(dialogCharacter);
    }

    /**
     * Google's view is destroyed, but the MMedia view is only detached. Neither field is cleared,
     * so a second call just repeats removeView on views that are no longer children, which does
     * nothing.
     */
    public void resetDialog(){
        // A delayed ad load still pending is dropped, so it never reaches a destroyed view.
        adHandler.removeCallbacksAndMessages(null);
        if (googleAdView != null){
            dialogCharacter.removeView(googleAdView);
            googleAdView.destroy();
        }
        if (mmAdView != null)
            dialogCharacter.removeView(mmAdView);

        // Detaching the images matters, because a View that still has a parent cannot be added to
        // another layout.
        responseLayout.removeAllViews();
    }


    public void showDialog(List<ImageView> imageViewList){

        // The OK button is hidden on every show, so closing depends on the cancel path.
        okButton.setVisibility(View.GONE);
        // Each ImageView must have no parent here, otherwise addView throws IllegalStateException.
        for (int i=0; i<imageViewList.size(); i++){
            ImageView imageView = imageViewList.get(i);
            responseLayout.addView(imageView);
        }
        // Child count also includes images not cleared by a reset. An empty list on a clean layout
        // shows nothing and creates no ads.
        if (responseLayout.getChildCount() > 0){
            createAdComponents();
            show();
        }

    }

    /**
     * Each call builds fresh ad views and overwrites the fields, so only the latest views are
     * reachable for resetDialog.
     */
    private void createAdComponents(){
        // load ads
        GuessTheCharacterApp application = (GuessTheCharacterApp)getContext().getApplicationContext();
        if (application.isMMediaAdsEnabled()){
            mmAdView = new MMAdView(getContext());
            //Set the ad dcn id on the ad view
            mmAdView.setApid(application.getMMediaApid());
            //Create an ad request
            MMRequest request = new MMRequest();
            mmAdView.setMMRequest(request);
            mmAdView.setId(MMSDK.getDefaultAdId());
            // The largest size that fits wins: leaderboard first, then medium banner, otherwise
            // the default banner.
            int adWidth = GuessTheCharacterApp.BANNER_AD_WIDTH;
            int adHeight = GuessTheCharacterApp.BANNER_AD_HEIGHT;
            if( application.canFit( GuessTheCharacterApp.IAB_LEADERBOARD_WIDTH ) ) {
                adWidth = GuessTheCharacterApp.IAB_LEADERBOARD_WIDTH;
                adHeight = GuessTheCharacterApp.IAB_LEADERBOARD_HEIGHT;
            }
            else if( application.canFit( GuessTheCharacterApp.MED_BANNER_WIDTH ) ) {
                adWidth = GuessTheCharacterApp.MED_BANNER_WIDTH;
                adHeight = GuessTheCharacterApp.MED_BANNER_HEIGHT;
            }

            mmAdView.setWidth(adWidth);
            mmAdView.setHeight(adHeight);
            // Sizes are in dp and are converted with the screen density, so 100 dp at density 2.0
            // becomes 200 pixels.
            int pixelWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, adWidth, getContext().getResources().getDisplayMetrics());
            int pixelHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, adHeight, getContext().getResources().getDisplayMetrics());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(pixelWidth, pixelHeight);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mmAdView.setLayoutParams(layoutParams);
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
                public void requestFailed(MMAd mmAd, MMException e) {
                }
                @Override
                public void requestCompleted(MMAd mmAd) {
                    // The response is asynchronous, so the view is added only while the dialog is
                    // still open. It adds whatever view the field holds at that moment.
                    if(isShowing()){
                        dialogCharacter.addView(mmAdView);
                    }
                }
                @Override
                public void onSingleTap(MMAd mmAd) {
                }
            });
        }
        if (application.isGoogleAdsEnabled()){
            googleAdView = new AdView( activity );
            googleAdView.setAdUnitId( application.getGoogleAdID() );
            googleAdView.setAdSize( AdSize.BANNER );
            // The load waits for the google_play_admob_delay resource value in milliseconds, while
            // the empty view is added to the layout at once. resetDialog cancels a load that has
            // not run yet.
            adHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AdRequest adRequest = new AdRequest.Builder()
                            .addTestDevice( AdRequest.DEVICE_ID_EMULATOR )
                            .build();
                    googleAdView.loadAd( adRequest );
            }}, activity.getResources().getInteger(R.integer.google_play_admob_delay));
            dialogCharacter.addView(googleAdView);
        }

    }

}

/*
 * Runs one round of a two-player guess-the-character game on a 24-card board, against either a
 * local AI or a Bluetooth peer, both reached through an IOpponentLogic. onCreate parses the asset
 * database, builds the card grid and the question icons, and then asks both the player and the
 * opponent to pick a character; the game starts only when both picks are in, from whichever side
 * finishes last. User actions then go out through opponentLogic calls, and replies come back as
 * Messages to OpponentResponseHandler, while the reusable dialogs report the player's answers
 * through DialogHandler. The waiting flag, toggled by setWaiting, blocks most board input while a
 * reply is pending.
 */
package com.pelralix.obnora;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.pelralix.obnora.aibusinesslogic.AILogic;
import com.pelralix.obnora.aibusinesslogic.BluetoothPlayerLogic;
import com.pelralix.obnora.database.GWDatabaseHandler;
import com.pelralix.obnora.dialogs.CharacterDialog;
import com.pelralix.obnora.dialogs.ChooseCharacterDialog;
import com.pelralix.obnora.dialogs.MessageDialog;
import com.pelralix.obnora.dialogs.MyAttemptDialog;
import com.pelralix.obnora.dialogs.OpponentAttemptDialog;
import com.pelralix.obnora.dialogs.OpponentQuestionDialog;
import com.pelralix.obnora.dialogs.QuestionDialog;
import com.pelralix.obnora.vo.GWCharacterVO;
import com.pelralix.obnora.vo.GameItemVO;
import com.pelralix.obnora.vo.QuestionItemVO;
import com.pelralix.obnora.widgets.CharacterView;
import com.obnora.animations.AnimationManager;
import com.obnora.menudrawer.MenuDrawer;
import com.obnora.util.DrawableUtility;
import com.obnora.util.ResourceUtility;
import com.obnora.util.SoundUtility;
import com.millennialmedia.android.MMAd;
import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMException;
import com.millennialmedia.android.MMInterstitial;
import com.millennialmedia.android.MMRequest;
import com.millennialmedia.android.MMSDK;
import com.millennialmedia.android.RequestListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/**
 * Game table activity.
 * It implements the logic to move in the game and to manage different game status/result
 * In general it listen when events happen and draw it on the UI, delegating to an OpponentLogic
 * the business logic behind the current player vs opponent.    
 */
public class GameActivity extends AbstractActivity 
{
	
	private static final String TAG = "GameActivity";
    /**
     * Gates the debug logging; since it is true, every Log.d guarded by it runs.
     */
    private static final boolean D = true;
    private static final String STATE_ACTIVE_VIEW_ID = "com.pelralix.obnora.activeViewId";
    private static final String STATE_MENUDRAWER = "com.pelralix.obnora.menuDrawer";


    // Layout View
    private TextView suggestionTextView;
    /**
     * Shows the opponent-wait label, and is visible only while waiting is true (see setWaiting).
     */
    private TextView waitingTextView;
    
    private ImageView imageCharacter;
    private ImageView questionButton;
    private ImageView responseButton;
    private ImageView turnButton;
    
    private LinearLayout questionlayout;
    
    /**
     * Holds one entry per board card, added in card order 1 to 24, so card number i sits at index
     * i-1, which ImageCardFlipListener relies on.
     */
    private List<GameItemVO> myGameItemList;
    /**
     * Holds one entry per property key, in the sorted key order of propertiesDefinition, which
     * matches the order the icons are added to questionlayout.
     */
    private List<QuestionItemVO> myQuestionList;
    /**
     * Maps each question key to its category; the ask-question reply colours every icon whose key
     * shares the asked key's category. The empty map is replaced by the parsed one in
     * initGameItems.
     */
    private TreeMap<String, String> propertiesDefinition = new TreeMap<String, String>();
    
    
    private GWDatabaseHandler databaseHandler;
    /**
     * True while a reply from the opponent is pending; the board, question, guess and turn
     * handlers check it and ignore taps, but the character-choice thumbnails do not.
     */
    private boolean waiting = false;
    /**
     * Both this flag and myCharacterChoosen must be true before startGame runs; each side's
     * completion path checks the other flag, so the later of the two starts the game.
     */
    private boolean opponentCharacterChoosen = false;
    private boolean myCharacterChoosen = false;
	
    private QuestionDialog questionDialog;
	private OpponentAttemptDialog opponentAttemptDialog;
	private OpponentQuestionDialog opponentQuestionDialog;
	private MyAttemptDialog myAttemptDialog;
	private MessageDialog messageDialog;
	private CharacterDialog myCharacterDialog;
	private ChooseCharacterDialog chooseCharacterDialog;
	private MenuDrawer mMenuDrawer;
	private InterstitialAd interstitial;
	private Handler dialogHandler;
	   
	/**
	 * Compared against IOpponentLogic.MY_TURN and OPPONENT_TURN, and set from
	 * opponentLogic.getFirstTurn() in onCreate before any call to startGame.
	 */
	private short currentTurn=-1;  //-1: undefined|0:opponentTurn|1:playerTurn
    private IOpponentLogic opponentLogic;
    
    /**
     * Set once the post-game interstitial is requested or shown; onResume then finishes the
     * activity when the user comes back from the ad.
     */
    private boolean toBeFinished=false;
    /**
     * Name of the character the player last guessed; it is cleared when the player passes the
     * turn, so card flips only redraw the cross for the current turn's guess.
     */
    private String myAttemptCharactername;

    private GWCharacterVO myCharacter;
    /**
     * Together with myKeyQuestionResponse, remembers the player's last question and the opponent's
     * answer so that ImageCardFlipListener can restore the cross on a card turned face up again;
     * both are cleared on the turn button.
     */
    private String myKeyQuestion;
    private boolean myKeyQuestionResponse;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {    	
		super.onCreate(savedInstanceState);
		mMenuDrawer = MenuDrawer.attach(this, 1);
		mMenuDrawer.setContentView(R.layout.game_table);
		mMenuDrawer.setMenuView(R.layout.menu_scrollview);
		mMenuDrawer.setMenuSize(100);
        dialogHandler = new DialogHandler();
		// The order matters: initComponents finds questionlayout and builds the dialogs,
		// initGameItems fills propertiesDefinition, and iniQuestionItems needs both.
		initComponents();
		initGameItems();
		iniQuestionItems();
        // Stays "AI" when the intent has no extras; otherwise it is replaced by the "action"
        // extra.
        String gameType="AI";   //default when no extras are passed
        Bundle extras = getIntent().getExtras();
        if(extras!=null)
            gameType=extras.getString("action");

        
        Handler opponentResponseHandler=new OpponentResponseHandler();
        if(gameType.equals("BLUETOOTH"))
        {
        	GuessTheCharacterApp app = (GuessTheCharacterApp) getApplication();
        	// A passed device means this side connects out through the application's shared chat
        	// service and is reported as the client; without one, the logic gets a null device and
        	// this side is reported as the server.
        	if (extras!=null && extras.containsKey("bluetoothDevice"))
        	{
        		BluetoothDevice bluetoothDevice = extras.getParcelable("bluetoothDevice");
        		opponentLogic=new BluetoothPlayerLogic(opponentResponseHandler,this,bluetoothDevice,databaseHandler);
                app.mChatService.connect(bluetoothDevice, false);
                if(D)Log.d(TAG, "Connected to " + app.mChatService.getConnectedDeviceName() + " as client");
    			Toast.makeText(this,"Connected to " + app.mChatService.getConnectedDeviceName() + " as client",Toast.LENGTH_LONG).show();
        	}else{
        		opponentLogic=new BluetoothPlayerLogic(opponentResponseHandler,this,null,databaseHandler);
                if(D)Log.d(TAG, "Connected to " + app.mChatService.getConnectedDeviceName() + " as server");
    			Toast.makeText(this,"Connected to " + app.mChatService.getConnectedDeviceName() + " as server",Toast.LENGTH_LONG).show();
        	}
        }else if(gameType.equals("AI")){
	        opponentLogic=new AILogic(opponentResponseHandler,this,databaseHandler);
        }
    	// The opponent logic decides who moves first; startGame reads this later, once both
    	// characters are chosen.
    	currentTurn=opponentLogic.getFirstTurn();

    	// The choice dialog is non-cancelable, the opponent picks in parallel, and
    	// setWaiting(true) blocks the board until OpponentResponseHandler reports the opponent's
    	// choice. setWaiting reads the opponent's name, so it must run after opponentLogic is
    	// assigned.
    	chooseMyCharacter();
    	
        opponentLogic.chooseYourCharacter();
        setWaiting(true);
    }
    
    
    /**
     * Finds the table views, wires their click listeners and builds the reusable dialogs; the
     * dialogs given dialogHandler report the player's answers back as DialogHandler messages.
     */
    private void initComponents()
    {
    	suggestionTextView = (TextView)findViewById(R.id.suggestion_text_view);
    	waitingTextView = (TextView)findViewById(R.id.wait_text_view);
    	
    	turnButton = (ImageView)findViewById(R.id.change_turn_button);
    	questionButton=(ImageView)findViewById(R.id.question_button);
    	
    	// Opens the menu drawer; DialogHandler closes it again after the player confirms a
    	// question.
    	questionButton.setOnClickListener(new View.OnClickListener() 
        {

			@Override
			public void onClick(View v) {
				mMenuDrawer.openMenu(true);
			}
		});
    	
    	// The turn button stays hidden until the player has asked a question or made a guess, both
    	// of which show it.
    	turnButton.setVisibility(View.GONE);
    	
    	responseButton = (ImageView)findViewById(R.id.response_button);
    	
		imageCharacter = (ImageView)findViewById(R.id.image_character);
    	questionlayout = (LinearLayout)findViewById(R.id.question_layout);
    	imageCharacter.setOnClickListener(new View.OnClickListener() 
        {
			public void onClick(View v) 
			{
				if (!GameActivity.this.waiting)
				{
					SoundUtility.playSound(R.raw.click, GameActivity.this, false);
					displayMyCharacter();
				}
			}
		});
    	
    	responseButton.setOnClickListener(new View.OnClickListener() 
        {
			public void onClick(View view) 
			{
				if (!GameActivity.this.waiting)
				{
					SoundUtility.playSound(R.raw.click, GameActivity.this, false);
					displayMyAttemptDialog();
				}
			}
		});
    	turnButton.setOnClickListener(new View.OnClickListener() 
        {
			
			@Override
			public void onClick(View v) 
			{
				if (!GameActivity.this.waiting)
				{
					// Clears the remembered guess and question before passing the turn, so later
					// card flips do not bring back this turn's crosses, and resetSuggestionOnTable
					// hides the crosses now on screen.
					myAttemptCharactername=null;
					myKeyQuestion=null;
					resetSuggestionOnTable();
					SoundUtility.playSound(R.raw.click, GameActivity.this, false);
					changeTurn();
				}
			}
		});
    	
    	// Platform click sounds are turned off because each handler plays its own click through
    	// SoundUtility, so a tap makes one sound.
    	turnButton.setSoundEffectsEnabled(false);
    	responseButton.setSoundEffectsEnabled(false);
    	imageCharacter.setSoundEffectsEnabled(false);
    	
    	messageDialog=new MessageDialog(this);
    	myAttemptDialog=new MyAttemptDialog(this);
    	chooseCharacterDialog=new ChooseCharacterDialog(this);
    	questionDialog=new QuestionDialog(this,dialogHandler);
    	opponentAttemptDialog=new OpponentAttemptDialog(this,dialogHandler);
    	opponentQuestionDialog=new OpponentQuestionDialog(this,dialogHandler);
    	myCharacterDialog=new CharacterDialog(this,dialogHandler);
    	
    }
    
    
    /**
     * Parses assets/database.xml with SAX into a GWDatabaseHandler and binds characters 1 to 24 to
     * card views found by resource name, for example card 7 uses "item_image_7", "item_7" and
     * "item_delete_7". A parse or IO error shows its message and finishes the activity.
     */
    private void initGameItems()
    {
        //Parse the database
        try 
        {
        	
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser saxParser = factory.newSAXParser();
			databaseHandler = new GWDatabaseHandler();
			
			InputStream is = getAssets().open("database.xml");
			// The finally block closes the asset stream even when parsing throws.
			try {
				saxParser.parse(is,databaseHandler);  
			} finally {
				is.close();
			}

			propertiesDefinition = databaseHandler.getPropertiesDefinition();
			myGameItemList = new ArrayList<GameItemVO>();
		
			// Runs from 1 to 24 inclusive and reads getCharacters().get(i) with the same number,
			// so the layout must define 24 cards with these numbered ids.
			for (int i=1; i<=24 ;i++)
			{
    		
				final GWCharacterVO gwCharacter = databaseHandler.getCharacters().get(i);
				ImageView imageView = (ImageView) findViewById(ResourceUtility.getID(this, "item_image_"+i));
				// Only a card whose image is a CharacterView gets the character's name.
				if (imageView instanceof CharacterView)
				{
					((CharacterView) imageView).setName(gwCharacter.getName());
				}
				
				imageView.setImageDrawable(DrawableUtility.getLoadedDrawable(gwCharacter.getName().toLowerCase()));
				FrameLayout layout=(FrameLayout) findViewById(ResourceUtility.getID(this, "item_"+i));
				ImageView suggestionImage = (ImageView) findViewById(ResourceUtility.getID(this, "item_delete_"+i));
				// A short tap flips the card; a long tap previews that character in
				// myCharacterDialog with false, while the player's own character is shown with
				// true.
				layout.setOnClickListener(new ImageCardFlipListener(i));
				layout.setOnLongClickListener(new View.OnLongClickListener() 
		        {
					@Override
					public boolean onLongClick(View view) 
					{
						if (!GameActivity.this.waiting)
						{
							SoundUtility.playSound(R.raw.click, GameActivity.this, false);
							myCharacterDialog.show(DrawableUtility.getLoadedDrawable(gwCharacter.getName().toLowerCase()),false);
						}
						// Returning true consumes the long tap, so no ordinary click and no flip
						// follows it.
						return true;
					}
				});
				layout.setSoundEffectsEnabled(false);
				GameItemVO gameItemVO = new GameItemVO();
				gameItemVO.image=imageView;
				gameItemVO.suggestionImage=suggestionImage;
				gameItemVO.layout=layout;
				gameItemVO.character=gwCharacter;
				myGameItemList.add(gameItemVO);
			}

		} catch (ParserConfigurationException e) 
		{
			e.printStackTrace();
			Toast.makeText(getApplicationContext(),e.getMessage(), Toast.LENGTH_LONG).show();
			// The same toast-and-finish handling is used for each of the three failure types.
			finish();
		}catch (SAXException e) 
		{
			e.printStackTrace();
			Toast.makeText(getApplicationContext(),e.getMessage(), Toast.LENGTH_LONG).show();
			finish();
		} catch (IOException e) 
		{
			e.printStackTrace();
			Toast.makeText(getApplicationContext(),e.getMessage(), Toast.LENGTH_LONG).show();
			finish();
		}
    
    }

    /**
     * Creates one clickable icon per question key, adds it to questionlayout and records it in
     * myQuestionList; a tap opens the question dialog for that key. It depends on
     * propertiesDefinition being filled first.
     */
    private void iniQuestionItems()
    {
    	myQuestionList = new ArrayList<QuestionItemVO>();
        for (final String key : propertiesDefinition.keySet())
			{
				QuestionItemVO questionItemVO = new QuestionItemVO();
				ImageView imageView = new ImageView(this);
	    		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	    		params.setMargins(0, 2, 2, 2);
	    		imageView 	.setAdjustViewBounds(true);
	    		imageView.setImageDrawable(DrawableUtility.getLoadedDrawable(key.toLowerCase()));
	    		imageView.setLayoutParams(params);
	    		imageView.setOnClickListener(new View.OnClickListener() 
		        {
					public void onClick(View view) 
					{
						if (!GameActivity.this.waiting)
						{
							SoundUtility.playSound(R.raw.click, GameActivity.this, false);
							displayQuestionDialog(key);
						}
					}
				});
	    		imageView.setSoundEffectsEnabled(false);
	    		questionItemVO.image=imageView;
	    		questionItemVO.question=key;
		    	myQuestionList.add(questionItemVO);
		    	questionlayout.addView(imageView);
			}
    }
    
    
    //Choose Your character
    private void chooseMyCharacter()
    {
    	final List<ImageView> imageViewList = new ArrayList<ImageView>();
    	for (int i = 0; i < myGameItemList.size(); i++) 
    	{
    		final GameItemVO gameItemVO = myGameItemList.get(i);
			if (!gameItemVO.selected)
			{
	    		ImageView imageView = new ImageView(this);
	    		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
        		imageView 	.setAdjustViewBounds(true);
        		params.setMargins(2, 2, 2, 2);
        		imageView.setBackgroundDrawable(DrawableUtility.getLoadedDrawable("frame"));
        		imageView.setImageDrawable(DrawableUtility.getLoadedDrawable(gameItemVO.character.getName().toLowerCase().replace(" ", "_")));
        		imageView.setLayoutParams(params);
        		imageView.setOnClickListener(new View.OnClickListener() 
        		{
					public void onClick(View view)
					{
						SoundUtility.playSound(R.raw.click, GameActivity.this, false);
						chooseCharacterDialog.resetDialog();
						chooseCharacterDialog.dismiss();
						GameActivity.this.myCharacter=gameItemVO.character;
						GameActivity.this.myCharacterChoosen=true;
						// imReady tells the opponent logic that the player has chosen; the game
						// starts here only if the opponent has already chosen, otherwise
						// OpponentResponseHandler starts it.
						GameActivity.this.opponentLogic.imReady();
						GameActivity.this.imageCharacter.setImageDrawable(DrawableUtility.getLoadedDrawable(GameActivity.this.myCharacter.getName().toLowerCase().replace(" ", "_")));
						if(GameActivity.this.opponentCharacterChoosen && GameActivity.this.myCharacterChoosen)
							startGame();
					}
				});
        		imageView.setSoundEffectsEnabled(false);
        		imageViewList.add(imageView);
			}
		}
		// Non-cancelable, so the dialog can only be left by picking a character.
		chooseCharacterDialog.setCancelable(false);
		chooseCharacterDialog.showDialog(imageViewList);
    }

    /**
     * Stores the flag and reformats the wait label with the opponent's current name on every call,
     * showing it only while waiting.
     */
    private void setWaiting(boolean waiting)
    {
    	this.waiting=waiting;
    	waitingTextView.setText(String.format(getResources().getString(R.string.opponent_wait_label),opponentLogic.getOpponentName()));
    	if (waiting)
    		waitingTextView.setVisibility(View.VISIBLE);
    	else
    		waitingTextView.setVisibility(View.GONE);
    }

    /**
     * On the opponent's turn, asks the opponent logic to move and blocks input; on the player's
     * turn it only shows the turn message, leaving input as the caller set it.
     */
    private void startGame()
    {
		if (currentTurn==IOpponentLogic.OPPONENT_TURN)	//Opponent turn
		{
            opponentLogic.makeYourMove();
            setWaiting(true);
        }else{ 				//Player turn    
        	displayMessageDialog(getResources().getString(R.string.player_turn_label),null,null);
    	}
    }

    /**
     * Flips currentTurn. Passing to the opponent hides the turn button, restores the ask and guess
     * controls hidden after the player's action, starts the opponent's move and blocks input;
     * becoming the player's turn only unblocks input.
     */
    private void changeTurn() 
    {
		if (currentTurn==IOpponentLogic.MY_TURN)
		{//Opponent Turn
			currentTurn=IOpponentLogic.OPPONENT_TURN;
			turnButton.setVisibility(View.GONE);
			questionlayout.setVisibility(View.VISIBLE);
			responseButton.setVisibility(View.VISIBLE);
			questionButton.setVisibility(View.VISIBLE);
	    	opponentLogic.makeYourMove();
        	setWaiting(true);
		}else{	//Player turn			
			currentTurn=IOpponentLogic.MY_TURN;	//player
			setWaiting(false); 
		}
	}
    
	@Override
	protected void onResume()
	{
		super.onResume();
		// Set by the ad flow after the result dialog, so coming back from the interstitial ends
		// the game screen.
		if(toBeFinished)
			finish();
	}
	
	/**
	 * Shows the end-of-game dialog for "WINNER", "LOSE" or "LIE"; any other string keeps the
	 * layout's own title and image. Banner ads are added when enabled, and the OK button starts
	 * the interstitial flow that finishes the activity.
	 */
	public void showResultDialog(String type)
	{
		final Dialog dialog = new Dialog(this);
		LayoutInflater layoutInflater = getLayoutInflater();
		final LinearLayout dialogCharacter = (LinearLayout) layoutInflater.inflate(R.layout.dialog_final_result, null);
		
		Button okButton=(Button)dialogCharacter.findViewById(R.id.ok_button);
		TextView questionText=(TextView)dialogCharacter.findViewById(R.id.dialog_title);
		ImageView questionImage=(ImageView)dialogCharacter.findViewById(R.id.image);
		
		GuessTheCharacterApp appContext = (GuessTheCharacterApp) getApplicationContext(); 
		if(appContext.isMMediaAdsEnabled())
		{
	        final MMAdView mmAdView = new MMAdView(this);
	        mmAdView.setApid(appContext.getMMediaApid());
	        MMRequest request = new MMRequest();
	        mmAdView.setMMRequest(request);
	        mmAdView.setId(MMSDK.getDefaultAdId());
	        int adWidth=GuessTheCharacterApp.BANNER_AD_WIDTH;
	        int adHeight=GuessTheCharacterApp.BANNER_AD_HEIGHT;
	        // Picks the largest banner that fits: the leaderboard size first, then the medium
	        // banner, otherwise the default banner size.
	        if(appContext.canFit(GuessTheCharacterApp.IAB_LEADERBOARD_WIDTH)){
	        	adWidth=GuessTheCharacterApp.IAB_LEADERBOARD_WIDTH;
	        	adHeight=GuessTheCharacterApp.IAB_LEADERBOARD_HEIGHT;
	        }else if(appContext.canFit(GuessTheCharacterApp.MED_BANNER_WIDTH)){
	        	adWidth=GuessTheCharacterApp.MED_BANNER_WIDTH;
	        	adHeight=GuessTheCharacterApp.MED_BANNER_HEIGHT;
	        }
	        mmAdView.setWidth(adWidth);
	        mmAdView.setHeight(adHeight);
	        
	        // Converts the dp sizes to pixels for the layout params; at a density of 2, a width of
	        // 300 dp becomes 600 px.
	        int pixelWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, adWidth, getResources().getDisplayMetrics());	//ad width
	        int pixelHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, adHeight, getResources().getDisplayMetrics());//ad height
	        
	        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(pixelWidth,pixelHeight);
	        
	        //Centered Ads
	        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP); //Place ad to parent's top
	        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL); //Ad will be in horizontal center
	        //End-Centered Ads
	        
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
				public void requestCompleted(MMAd mmAd) {
					// The banner is added only if the dialog is still open when the request
					// completes, since the reply may arrive after OK was pressed.
					if(dialog.isShowing())
						dialogCharacter.addView(mmAdView);
					
				}

				@Override
				public void requestFailed(MMAd mmAd, MMException e) {
				}

				@Override
				public void onSingleTap(MMAd mmAd) {
					
				}});
		}
		
		if(appContext.isGoogleAdsEnabled())
		{
			// Create an ad.
			final AdView googleAdView = new AdView(this);
			googleAdView.setAdUnitId(appContext.getGoogleAdID());
			googleAdView.setAdSize(AdSize.BANNER);
			
			//load the banner after a configured delay
			Handler handler = new Handler(); 
		    // The view is added to the dialog at once, but the ad is loaded only after the delay
		    // read from the integer resource.
		    handler.postDelayed(new Runnable() { 
		         public void run() { 
		     		AdRequest adRequest = new AdRequest.Builder()
		    		.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		    		.build();

		     		googleAdView.loadAd(adRequest);
		         } 
		    }, getResources().getInteger(R.integer.google_play_admob_delay));
			
			dialogCharacter.addView(googleAdView);
		}

		okButton.setText(getResources().getString(R.string.close_label));
		// Sets the sound, title and image per result type; only "LIE" also changes the OK button
		// text.
		if(type.equals("WINNER"))
		{
			SoundUtility.playSound(R.raw.winner, this, false);
			questionText.setText(getResources().getString(R.string.winner_label));
			questionImage.setImageDrawable(DrawableUtility.getLoadedDrawable("winner"));
		}else if(type.equals("LOSE")){
			SoundUtility.playSound(R.raw.lose, this, false);
			questionText.setText(getResources().getString(R.string.lose_label));
			questionImage.setImageDrawable(DrawableUtility.getLoadedDrawable("lose"));
		}else if(type.equals("LIE")){
			SoundUtility.playSound(R.raw.angry, this, false);
			okButton.setText(getResources().getString(R.string.i_admit_label));
			questionText.setText(getResources().getString(R.string.lie_label));
			questionImage.setImageDrawable(DrawableUtility.getLoadedDrawable("angry"));
		}
		okButton.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				SoundUtility.playSound(R.raw.click, GameActivity.this, false);
				dialog.dismiss();
				GuessTheCharacterApp appContext = (GuessTheCharacterApp) getApplicationContext(); 
				// When both ad kinds are enabled, the Google interstitial is used; with neither,
				// OK only closes the dialog and the activity stays open.
				if(appContext.isGoogleAdsEnabled())
				{
					interstitial = new InterstitialAd(GameActivity.this);
					interstitial.setAdUnitId(appContext.getGoogleInterstitialAdID());
					AdRequest adRequest = new AdRequest.Builder()
		    		.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		    		.build();
					interstitial.setAdListener(new AdListener(){

						/**
						 * Called when an ad is loaded.
						 */
						public void onAdLoaded() {
							// Marks the activity to finish before showing the ad, so onResume ends
							// it when the user returns; a failed load, leaving the app or closing
							// the ad finishes it directly.
							toBeFinished=true;
							if (interstitial.isLoaded())
								interstitial.show();
						}

						/**
						 * Called when an ad request failed.
						 */
						public void onAdFailedToLoad(int errorCode) {
							GameActivity.this.finish();
						}

						/**
						 * Called when an ad is clicked and going to start a new Activity that will leave the application (e.g. breaking
						 * out to the Browser or Market).
						 */
						public void onAdLeftApplication() {
							GameActivity.this.finish();
						}

						/**
						 * Called when an Activity is created in front of the app (e.g. an interstitial is shown, or an ad is clicked 
						 * and launches the corresponding activity).
						 */
						public void onAdOpened() {
							toBeFinished=true;
						}

						/**
						 * Called when the user is about to return to the application after clicking on an ad.
						 */
						public void onAdClosed() {
							GameActivity.this.finish();
						}
		
					});
					interstitial.loadAd(adRequest);
					// Set right after the request, so the next onResume finishes the activity even
					// if the ad has not arrived yet.
					toBeFinished=true;
				}else if(appContext.isMMediaAdsEnabled())
				{
					// The MMedia interstitial is fetched and then displayed when the request
					// completes; only then is toBeFinished set.
					final MMInterstitial interstitial = new MMInterstitial(GameActivity.this);
			        interstitial.setApid(appContext.getMMInterstitialAdID());
			        MMRequest request = new MMRequest();
			        interstitial.setMMRequest(request);
			        interstitial.fetch();
			        interstitial.setListener(new RequestListener.RequestListenerImpl() {
			            public void requestCompleted(MMAd mmAd) {
			            	interstitial.display();
			                toBeFinished=true;
			                
			            }
			        });
				}

			}
		});
		// requestWindowFeature has to come before setContentView, and the transparent window
		// background lets the inflated layout's own background show.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT)); 
		dialog.setContentView(dialogCharacter);
		dialog.show();
	}

	/**
	 * result may be null for neutral messages, as with the turn announcement; it is passed to
	 * MessageDialog unchanged.
	 */
	public void displayMessageDialog(String message,Drawable imageMessage, Boolean result)
	{
		messageDialog.showDialog(message,imageMessage,result);
	}


	private void displayOpponentAttemptDialog(GWCharacterVO character)
	{
		opponentAttemptDialog.showDialog(character.getName());
	}

	private void displayOpponentQuestion(final String questionKey)
	{
		// Passes the player's own character name, the asked key and that character's value for the
		// key.
		opponentQuestionDialog.showDialog(myCharacter.getName(),questionKey,myCharacter.getProperty(questionKey));
	}

	/**
	 * Puts the cross on the card whose name matches the last wrong guess, ignoring case, and shows
	 * the suggestion label.
	 */
	private void displayCharacterSuggestion()
	{
		for (int i = 0; i < myGameItemList.size(); i++) 
		{
			final GameItemVO gameItemVO = myGameItemList.get(i);
            ImageView suggestionImageView=gameItemVO.suggestionImage;
            if(gameItemVO.character.getName().equalsIgnoreCase(myAttemptCharactername))
    		{
    			suggestionTextView.setVisibility(View.VISIBLE);
    			suggestionImageView.setVisibility(View.VISIBLE);
    			suggestionImageView.setImageDrawable(DrawableUtility.getLoadedDrawable("delete"));                                             
    		}
		}
	}

	/**
	 * Crosses each face-up card whose value for the asked key differs from the answer; for a "yes"
	 * answer every card with false for that key gets a cross, and face-down cards are skipped.
	 */
	private void displaySuggestionOnTable(final String keyQuestion,final boolean response)
	{
		for (int i = 0; i < myGameItemList.size(); i++) 
		{
			final GameItemVO gameItemVO = myGameItemList.get(i);
            ImageView suggestionImageView=gameItemVO.suggestionImage;
            if (gameItemVO.character.getProperty(keyQuestion)!=response  && !gameItemVO.selected)
    		{
    			suggestionTextView.setVisibility(View.VISIBLE);
    			suggestionImageView.setVisibility(View.VISIBLE);
    			suggestionImageView.setImageDrawable(DrawableUtility.getLoadedDrawable("delete"));                                             
    		}
		}
	}
	
	/**
	 * Hides every card's cross and the suggestion label.
	 */
	private void resetSuggestionOnTable()
	{
		for (int i = 0; i < myGameItemList.size(); i++) 
		{
			final GameItemVO gameItemVO = myGameItemList.get(i);
            ImageView suggestionImageView=gameItemVO.suggestionImage;
            suggestionImageView.setVisibility(View.GONE);
            suggestionTextView.setVisibility(View.GONE);
		}
	}
	

	/**
	 * Offers a thumbnail of each face-up card as a guess; tapping one sends the guess, hides the
	 * ask and guess controls, shows the turn button and blocks input until the opponent replies.
	 */
	private void displayMyAttemptDialog()
	{
		final List<ImageView> imageViewList = new ArrayList<ImageView>();
		for (final GameItemVO gameItemVO : myGameItemList)
		{
			if (!gameItemVO.selected)
			{
	    		ImageView imageView = new ImageView(this);
	    		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
        		imageView.setAdjustViewBounds(true);
        		params.setMargins(2, 2, 2, 2);
        		imageView.setBackgroundDrawable(DrawableUtility.getLoadedDrawable("frame"));
        		imageView.setImageDrawable(DrawableUtility.getLoadedDrawable(gameItemVO.character.getName().toLowerCase()));
        		imageView.setLayoutParams(params);
        		imageView.setOnClickListener(new View.OnClickListener() 
        		{
					public void onClick(View view)
					{
						if (!GameActivity.this.waiting)
						{
							SoundUtility.playSound(R.raw.click, GameActivity.this, false);
							myAttemptDialog.resetDialog();
							myAttemptDialog.dismiss();
							// Stored before sending, because the MY_ATTEMPT_RESPONSE branch uses
							// this name for its message and its cross.
							myAttemptCharactername=gameItemVO.character.getName();
							opponentLogic.sendMyAttempt(myAttemptCharactername);
							turnButton.setVisibility(View.VISIBLE);
							responseButton.setVisibility(View.GONE);
							questionButton.setVisibility(View.GONE);
							questionlayout.setVisibility(View.GONE);
							setWaiting(true);
						}
					}
				});
        		imageView.setSoundEffectsEnabled(false);
        		imageViewList.add(imageView);
			}
		}
		myAttemptDialog.showDialog(imageViewList);
	}
	
	private void displayQuestionDialog(String key)
	{
		questionDialog.showDialog(key);
	}

	private void displayMyCharacter()
	{
		// Shows the player's own character with the flag true, unlike the long-tap card preview,
		// which passes false.
		myCharacterDialog.show(DrawableUtility.getLoadedDrawable(myCharacter.getName().toLowerCase()),true);
	}

	/**
	 * Asks for confirmation before leaving the game. OK tears down the opponent logic and performs
	 * the default back action; the revert button only closes the dialog.
	 */
	public void displayCloseMessageDialog()
	{
		final Dialog dialog = new Dialog(this);
		LinearLayout dialogCharacter = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_message, null);
		Button okButton=(Button)dialogCharacter.findViewById(R.id.ok_button);
		Button revertButton=(Button)dialogCharacter.findViewById(R.id.revert_button);
		revertButton.setVisibility(View.VISIBLE);
		
		TextView questionText=(TextView)dialogCharacter.findViewById(R.id.message_text_view);
		
		questionText.setText(getResources().getString(R.string.close_message_label));
		
		okButton.setSoundEffectsEnabled(false);
		revertButton.setSoundEffectsEnabled(false);
		okButton.setText(getResources().getString(R.string.close_label));
		okButton.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				SoundUtility.playSound(R.raw.click, GameActivity.this, false);
				dialog.dismiss();
				opponentLogic.destroy();
				// Calling the superclass method skips the overridden onBackPressed, which would
				// otherwise open this dialog again.
				GameActivity.super.onBackPressed(); //default back behaviour
			}
		});
		revertButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				SoundUtility.playSound(R.raw.click, GameActivity.this, false);
				dialog.dismiss();
			}
		});
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT)); 
		dialog.setContentView(dialogCharacter);
		dialog.show();
		
	}

	@Override
	public void onBackPressed() 	//Intercept android back button
	{ 
		displayCloseMessageDialog();
	}
  
	@Override
	protected void onDestroy() 
	{
		// Releases the opponent logic before the activity itself is torn down.
		opponentLogic.destroy();
		super.onDestroy();
	}
	
	/**
	 * Receives the opponent logic's events: msg.obj must be a Bundle whose "operation" entry
	 * selects the branch. Branches that hand control back to the player call setWaiting(false),
	 * and the replies to the player's question or guess also drive the board hints.
	 */
	private class OpponentResponseHandler extends Handler
	{
        @Override
        public void handleMessage(Message msg)
        {
        	Bundle resBundle=(Bundle)msg.obj;
        	String operation=resBundle.getString("operation");
        	if(D)Log.d(TAG, "vs->"+opponentLogic.getClass().getSimpleName()+" opponent says: "+operation);
        	
        	if(IOpponentLogic.OPERATION_CHOOSE_CHARACTER.equals(operation))
        	{
                // A false value is treated as a failed choice: the connection error is shown and
                // the activity finishes.
                opponentCharacterChoosen=resBundle.getBoolean("CharacterChosen", false);
                if (opponentCharacterChoosen)
                {
                	// The opponent may finish choosing before the player does. In that case the
                	// game is not started here, and the player's own selection click starts it
                	// instead. Input is unblocked first, so startGame can block it again for the
                	// opponent's first move.
                	setWaiting(false);
                	if(myCharacterChoosen)
                		startGame();
                }
                else
                {
                	Toast.makeText(getApplicationContext(),getResources().getString(R.string.connection_error),Toast.LENGTH_LONG).show();
                	finish();
                }
        	}
        	else if(IOpponentLogic.OPERATION_CHOOSED_CHARACTER.equals(operation)){
	        }
        	else if(IOpponentLogic.NOT_CONNECTED.equals(operation)){
            	Toast.makeText(getApplicationContext(),getResources().getString(R.string.connection_error),Toast.LENGTH_LONG).show();
            	finish();
	        }
        	else if(IOpponentLogic.OPERATION_ASK_QUESTION.equals(operation)) {
        		// Reply to the player's question: shows the yes or no message, crosses the
        		// ruled-out cards, remembers the key and answer for later flips and colours the
        		// question icons of the same category.
        		final boolean response=resBundle.getBoolean("QuestionAnswer", false);
        		final String key=resBundle.getString("Question");
        		// The display name comes from the string resource whose name equals the question
        		// key.
        		String keyName=getResources().getString(ResourceUtility.getStringIdByString(GameActivity.this, key));
        		
        		if(response){
        			Drawable questionDrawable = DrawableUtility.getLoadedDrawable(key.toLowerCase());
                    displayMessageDialog(getResources().getString(R.string.question_label)+" '"+keyName+"'\n "+getResources().getString(R.string.opponent_yes_answer_label),questionDrawable,true);
                }else{
                	Drawable  questionDrawable = DrawableUtility.getLoadedDrawable(key.toLowerCase());
                    displayMessageDialog(getResources().getString(R.string.question_label)+" '"+keyName+"'\n "+getResources().getString(R.string.opponent_no_answer_label),questionDrawable,false);
                }
	            
                displaySuggestionOnTable(key,response);
                myKeyQuestion=key;
                myKeyQuestionResponse=response;
                // Disables every icon in the asked key's category. With a category holding keys
                // "blond" and "dark", asking "blond" and hearing yes colours "blond" green and
                // "dark" red; hearing no colours "blond" red and "dark" green.
                for (int i = 0; i < myQuestionList.size(); i++) 
                {
                	QuestionItemVO q = myQuestionList.get(i);
                	String category = propertiesDefinition.get(q.question);
                	if(category.equals(propertiesDefinition.get(key)))
                	{
	                	q.image.setEnabled(false);
	                	if ((response && key.equals(q.question)) || (!response && !key.equals(q.question)))
	                		q.image.setBackgroundColor(getResources().getColor(R.color.green_color));
	                	else
	                		q.image.setBackgroundColor(getResources().getColor(R.color.badge_red));
	                	q.image.invalidate();
                	}
                }
                
                // After an answer the only action left is ending the turn, so the turn button
                // appears and the question icons are hidden.
                turnButton.setVisibility(View.VISIBLE);
                questionlayout.setVisibility(View.GONE);
                setWaiting(false);
	        }
        	else if(IOpponentLogic.OPERATION_OPPONENT_QUESTION.equals(operation)) 
        	{
        		// The opponent asks about the player's character; the player's answer comes back
        		// through DialogHandler as "opponent_question_dialog".
        		String questionKey=resBundle.getString("QuestionKey");
        		displayOpponentQuestion(questionKey);
                setWaiting(false);
	        }
        	else if(IOpponentLogic.OPERATION_MY_ATTEMPT_RESPONSE.equals(operation))
        	{
        		// A correct guess ends the game as a win; a wrong one crosses the guessed card and
        		// reports the miss.
        		boolean myAttempt = resBundle.getBoolean("MyAttemptResult", false);
        		if (myAttempt) 
        		{
        			showResultDialog("WINNER");
	        	}else{
	        		displayCharacterSuggestion();
		            Drawable questionDrawable = DrawableUtility.getLoadedDrawable(myAttemptCharactername.toLowerCase());
	        		displayMessageDialog(getResources().getString(R.string.opponent_no_answer_label)+" "+getResources().getString(R.string.player_attempt_response_label)+" "+myAttemptCharactername,questionDrawable,false);
	        	}
                setWaiting(false);
	        }
        	else if(IOpponentLogic.OPERATION_ITS_YOUR_TURN.equals(operation)) 
        	{
	        	// changeTurn moves currentTurn to MY_TURN here and unblocks input, then the turn
	        	// message is shown.
	        	changeTurn();
	            displayMessageDialog(getResources().getString(R.string.player_turn_label),null,null);
	        }	        
        	else if(IOpponentLogic.OPERATION_YOU_LOSE.equals(operation))
        	{
        		showResultDialog("LOSE");
                setWaiting(false);
	        }
        	else if(IOpponentLogic.OPERATION_YOU_LIED_TO_ME.equals(operation)) 
        	{
        		showResultDialog("LIE");
                setWaiting(false);
	        }
        	else if(IOpponentLogic.OPERATION_CHECK_ATTEMPT.equals(operation))
        	{ //opponent attempt
        		// The opponent's guess arrives as a serialized character; the player's verdict
        		// returns through DialogHandler as "opponent_attempt_dialog".
        		GWCharacterVO characterVO=(GWCharacterVO)resBundle.getSerializable("OpponentAttempt");
        		displayOpponentAttemptDialog(characterVO);
                setWaiting(false);
            }else{
            	// Any other operation is shown as a plain message carrying the operation name.
            	displayMessageDialog("Non hai gestito "+operation, null, null);
            }
        }
    }

	
	/**
	 * Flips one card: it shrinks with a flip sound, swaps face when the shrink ends, then grows
	 * back. selected true means the card is covered, and covered cards are left out of the choice
	 * and guess dialogs and the hint crosses.
	 */
	private class ImageCardFlipListener implements View.OnClickListener
	{

	    private int imagePosition;

	    public ImageCardFlipListener(final int imagePosition) {
	        this.imagePosition = imagePosition;
	    }

	    public void onClick(final View view)
	    {

			if (!GameActivity.this.waiting)
			{
				// Card numbers start at 1, the list index at 0.
				final GameItemVO itemVO=myGameItemList.get(imagePosition-1); //index 0 based on list
				
				AnimationManager.startSoundAnimation(GameActivity.this, 0, itemVO.layout, R.anim.shrink_to_middle, true,R.raw.flip, new Animation.AnimationListener() 
		    	{
			
				@Override
					public void onAnimationStart(Animation animation) {}
				@Override
					public void onAnimationRepeat(Animation animation) {}
				
				@Override
					public void onAnimationEnd(Animation animation) 
					{
						animation.setAnimationListener(null);
		    	        
		    	        if (itemVO.selected){
				    		itemVO.layout.setBackgroundDrawable(DrawableUtility.getLoadedDrawable("frame"));
							itemVO.image.setVisibility(View.VISIBLE);
							itemVO.image.invalidate();
							// When a card is turned face up again, its cross is restored if it
							// contradicts the last answer or is the last wrong guess.
							if(myKeyQuestion!=null && itemVO.character.getProperty(myKeyQuestion)!=myKeyQuestionResponse)
								itemVO.suggestionImage.setVisibility(View.VISIBLE);
				    		if(myAttemptCharactername!=null && itemVO.character.getName().equalsIgnoreCase(myAttemptCharactername))
				    			itemVO.suggestionImage.setVisibility(View.VISIBLE);
		    	        }else{
		    	        	itemVO.suggestionImage.setVisibility(View.GONE);
				    		itemVO.layout.setBackgroundDrawable(DrawableUtility.getLoadedDrawable("cover_item_background"));
		    	        	itemVO.image.setVisibility(View.INVISIBLE);
		    	        }
		    	        // Toggled after the redraw, so the branch above acts on the card's state
		    	        // before this flip.
		    	        itemVO.selected=!itemVO.selected;
		    	        AnimationManager.startAnimation(GameActivity.this, 0, itemVO.layout, R.anim.grow_from_middle);
					}
		    	});

			}
	    }

	}

	/**
	 * Handles the dialogs' results, read from msg.getData(); an empty bundle is ignored. Each
	 * handled operation sends the player's decision through opponentLogic and, except for a
	 * cancelled question, blocks input until the opponent answers.
	 */
	private class DialogHandler extends Handler
	{
        @Override
        public void handleMessage(Message msg)
        {
        	Bundle bundle=msg.getData();
        	if(!bundle.isEmpty())
        	{
        		String operation=bundle.getString("operation");
        		if(operation.equals("question_dialog"))
        		{
        			// A true result means the player confirmed the question: the ask and guess
        			// controls are hidden, the turn button shown, the drawer closed and the
        			// question sent; otherwise the question icons are shown again.
        			if(bundle.getBoolean("result"))
        			{
        				questionlayout.setVisibility(View.GONE);
        				responseButton.setVisibility(View.GONE);
        				questionButton.setVisibility(View.GONE);
        				turnButton.setVisibility(View.VISIBLE);
        				// Only the question key is set on this item, since that is what
        				// sendQuestion receives here.
        				QuestionItemVO questionItemVO=new QuestionItemVO();
        				questionItemVO.question=bundle.getString("key");
        				mMenuDrawer.closeMenu(true);
        				opponentLogic.sendQuestion(questionItemVO);
                    	setWaiting(true);
        			}else{
        				
        				questionlayout.setVisibility(View.VISIBLE);
        			}        			
        		}else if(operation.equals("opponent_attempt_dialog")){
        			
        			if(bundle.getBoolean("result")){
	                	// Sends the player's verdict on the opponent's guess, true meaning the
	                	// guess was right.
	                	opponentLogic.sendAttemptResponse(true);
                	}else{
	                	opponentLogic.sendAttemptResponse(false);
                	}
                    setWaiting(true);
        			
        		}else if(operation.equals("opponent_question_dialog")){
        			
        			// Sends the player's yes or no for the asked key, then waits for the
        			// opponent's next message.
        			if(bundle.getBoolean("result"))
	        			opponentLogic.sendResponse(bundle.getString("key"),true);
                	else
	        			opponentLogic.sendResponse(bundle.getString("key"),false);
                    setWaiting(true);
                    
        		}
        	}
        }
	}	
	
}

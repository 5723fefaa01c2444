/*
 * Runs one match of a character-guessing board game against either a local AI or a Bluetooth
 * opponent, picked from the launching intent's extras. onCreate parses an XML asset into
 * characters and property definitions, builds 24 board cards and one question button per property,
 * then asks both sides to choose a character while input is blocked. Local actions (asking,
 * guessing, passing the turn) go out through the IOpponentLogic object, whose replies arrive on
 * OpponentResponseHandler; the question and answer dialogs report back through DialogHandler. The
 * shared waiting flag blocks the board, question and guess listeners between sending an action and
 * receiving the reply, and play starts only once both characters are chosen, in either order.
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
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.obnora.util.DrawableUtility;
import com.obnora.util.SoundUtility;
import com.obnora.util.Utility;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class GameActivity_Previous extends AbstractActivity {
	
	private static final String TAG = "GameActivity";	
	private IOpponentLogic opponentLogic;		
	/**
	 * Holds IOpponentLogic.MY_TURN or OPPONENT_TURN once onCreate copies the first turn from the
	 * opponent logic; changeTurn toggles between the two.
	 */
	private short currentTurn = -1;	
	/**
	 * Maps each property key to its category name; the TreeMap keeps keys sorted, so question
	 * buttons are laid out in key order, and the category is used to disable every question in the
	 * same group once one is answered.
	 */
	private TreeMap<String, String> propertiesDefinition = new TreeMap<String,String>();
	/**
	 * While true, the card, question, guess, turn and own-character listeners ignore clicks; the
	 * character-choice thumbnails do not check it.
	 */
	private boolean waiting=false;
	/**
	 * Board cards in card order, so card number i (1 to 24) sits at index i-1.
	 */
	private List<GameItemVO> myGameItemList;
	private List<QuestionItemVO> myQuestionList;
	private Handler dialogHandler;           
	private QuestionDialog questionDialog;
	private CharacterDialog myCharacterDialog;
	private MessageDialog messageDialog;
	private MyAttemptDialog myAttemptDialog;
	private OpponentAttemptDialog opponentAttemptDialog;
	private OpponentQuestionDialog opponentQuestionDialog;
	private ChooseCharacterDialog chooseCharacterDialog;
	private TextView waitingTextView;
    /**
     * Both choice flags must be true before startGame runs; whichever side finishes second
     * triggers it.
     */
    private boolean opponentCharacterChoosen=false;
    private boolean myCharacterChoosen=false;
    private GWCharacterVO myCharacter;
    private TextView suggestionTextView;
    /**
     * Name of the last character guessed; used to mark that card after a failed guess and when the
     * card is flipped face up again, and cleared when the turn is passed.
     */
    private String myAttemptCharactername;
    /**
     * Last question key answered by the opponent and its answer, reapplied as elimination marks
     * when a covered card is turned face up again.
     */
    private String myKeyQuestion;
    private boolean myKeyQuestionResponse;
    
    private ImageView turnButton;
    private ImageView responseButton;
    private ImageView imageCharacter;    
    private LinearLayout questionlayout;
    private GWDatabaseHandler databaseHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.game_table);
		
		// Created before initComponents because several dialogs built there are given this handler
		// to report their results.
		dialogHandler = new DialogHandler();
		
		// Order matters: initGameItems creates databaseHandler and fills propertiesDefinition,
		// which iniQuestionItems and both opponent logics below read.
		initComponents();
		initGameItems();
		iniQuestionItems();
        
		// Falls back to a single-player game against the AI when the intent carries no extras.
		String action="AI";
        //Rilevo se é un gioco ad un giocatore (AI) o con bluetooth
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			action = bundle.getString("action");
		}
					
		// Built on the main thread, so the no-argument Handler uses the main Looper and every
		// opponent reply is handled on the UI thread.
		Handler h = new OpponentResponseHandler();
				
		if(action.equals("BLUETOOTH")){
			
			BluetoothDevice bluetoothDevice = null;
			// The device stays null when the extras do not contain one.
			if(bundle!=null && bundle.containsKey("bluetoothDevice")){
				bluetoothDevice=bundle.getParcelable("bluetoothDevice");
			}
			
			opponentLogic=new BluetoothPlayerLogic(h,this, bluetoothDevice,databaseHandler);
		}else if(action.equals("AI")){
			opponentLogic=new AILogic(h,this, databaseHandler);
		}
						
		// Read before the choice dialog opens, because startGame relies on currentTurn to decide
		// who moves first.
		currentTurn=opponentLogic.getFirstTurn();			

		//deve scegliere il suo personaggio
		chooseMyCharacter();			

		// The opponent's choice comes back as OPERATION_CHOOSE_CHARACTER on
		// OpponentResponseHandler.
		opponentLogic.chooseYourCharacter();
		
		//attende l'elezione dell'avversario 
		setWaiting(true);
	   					
	}

	private void initComponents(){
		
		suggestionTextView=(TextView)findViewById(R.id.suggestion_text_view);
		waitingTextView=(TextView)findViewById(R.id.wait_text_view); 		
		turnButton=(ImageView)findViewById(R.id.change_turn_button);
		// Stays hidden until a question or guess has been sent, so the turn can only be passed
		// after acting.
		turnButton.setVisibility(View.INVISIBLE);
		responseButton=(ImageView)findViewById(R.id.response_button);
		imageCharacter=(ImageView)findViewById(R.id.image_character);
		questionlayout=(LinearLayout)findViewById(R.id.question_layout);
		
		// Tapping the player's own portrait shows the character they chose.
		imageCharacter.setOnClickListener(new View.OnClickListener(){    	        
	        @Override
	        public void onClick(View v) {
	            if(!waiting){
	            	SoundUtility.playSound(R.raw.click, GameActivity_Previous.this, false);
	            	displayMyCharacter();
	            }    
	        }	    	
		});		
		
		responseButton.setOnClickListener(new View.OnClickListener(){    	        
	        @Override
	        public void onClick(View v) {
	        	if (!waiting){
	        		SoundUtility.playSound(R.raw.click, GameActivity_Previous.this, false);
	        		displayMyAttemptDialog();
	        	}
	        }		        
		});
				
	    // Passing the turn forgets the last question and guess and hides their marks, so they are
	    // not reapplied when cards are flipped later.
	    turnButton.setOnClickListener(new View.OnClickListener(){	        
	        @Override
	        public void onClick(View v) {      	
	        	if(!waiting){	        		
	        		myAttemptCharactername=null;
	        		myKeyQuestion=null;
	        		resetSuggestionOnTable();
	        		SoundUtility.playSound(R.raw.click, GameActivity_Previous.this, false);
	        		changeTurn();  	        		
	        	}        	  
	        }	        
	    });	   
	    
	    // Platform click sounds are turned off because each listener plays its own sound through
	    // SoundUtility.
	    turnButton.setSoundEffectsEnabled(false);
	    responseButton.setSoundEffectsEnabled(false);
	    imageCharacter.setSoundEffectsEnabled(false);
	    
	    // Dialogs are created once and reused; those built with dialogHandler post their outcome
	    // to DialogHandler instead of calling back directly.
	    messageDialog=new MessageDialog(this);
	    myAttemptDialog= new MyAttemptDialog(this);
	    chooseCharacterDialog=new ChooseCharacterDialog(this);
	    questionDialog=new QuestionDialog(this,this.dialogHandler);
	    opponentAttemptDialog=new OpponentAttemptDialog(this,this.dialogHandler);
	    opponentQuestionDialog=new OpponentQuestionDialog(this,this.dialogHandler);
	    myCharacterDialog=new CharacterDialog(this,this.dialogHandler);
	    
	}

	private void initGameItems(){
		
		
		try {
			// The asset is parsed with SAX into GWDatabaseHandler, and the finally block closes
			// the stream whether or not parsing throws.
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser mSAXParser = factory.newSAXParser();
			databaseHandler= new GWDatabaseHandler();
			InputStream is = getAssets().open("database.xml");
			try {
				mSAXParser.parse(is,databaseHandler); 
			} finally {
				is.close();
			}
			propertiesDefinition=databaseHandler.getPropertiesDefinition();
						
			//Distribuisco le 24 card sulla board
			myGameItemList=new ArrayList<GameItemVO>();
			// Characters are fetched with keys 1 to 24, and the matching views are found through
			// the resource ids named item_image_i, item_i and item_delete_i.
			for (int i=1;i<=24;i++){							
				
				final GWCharacterVO gwCharacter=databaseHandler.getCharacters().get(i);
								
				// The portrait drawable is looked up by the character's name in lower case.
				ImageView imageView=(ImageView)findViewById(DrawableUtility.getDrawableIdByString("item_image_"+(i), this, R.id.class));
				if(imageView instanceof CharacterView){
					((CharacterView)imageView).setName(gwCharacter.getName());					
				}
				imageView.setImageDrawable(DrawableUtility.getLoadedDrawable(gwCharacter.getName().toLowerCase()));	
				
				final FrameLayout layout=(FrameLayout)findViewById(DrawableUtility.getDrawableIdByString("item_"+(i), this, R.id.class));
				final ImageView suggestionImage=(ImageView)findViewById(DrawableUtility.getDrawableIdByString("item_delete_"+(i), this, R.id.class));
				// A tap flips the card; the listener keeps the 1-based card number to find its
				// GameItemVO.
				layout.setOnClickListener(new ImageCardFlipListener(i));
				// A long press shows the card's character enlarged, with false as the second
				// argument where displayMyCharacter passes true.
				layout.setOnLongClickListener(new View.OnLongClickListener() {					
					@Override
					public boolean onLongClick(View v) {
						if(!waiting){
		            		SoundUtility.playSound(R.raw.click, GameActivity_Previous.this, false);
		            		myCharacterDialog.show(DrawableUtility.getLoadedDrawable(gwCharacter.getName().toLowerCase()),false);
		            	}
						// The long press is consumed, so releasing it does not also click and flip
						// the card.
						return true;
					}
				});		
				
				layout.setSoundEffectsEnabled(false);
							
				// Bundles the card's views with its character so the flip, suggestion and guess
				// code can reach both.
				GameItemVO gameItemVO=new GameItemVO();
				gameItemVO.image=imageView;
				gameItemVO.suggestionImage=suggestionImage;
				gameItemVO.layout=layout;
				gameItemVO.character=gwCharacter;
				myGameItemList.add(gameItemVO);						
			}

		} catch (ParserConfigurationException e) {
			// Any parse or asset failure is shown as a toast and the activity is closed.
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
			finish();
		} catch (SAXException e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
			finish();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
			finish();
		}

		
	}	
	
	
	private void iniQuestionItems(){
		// Builds one button per property key in sorted order and appends it to questionlayout;
		// tapping it opens the question dialog for that key.
		myQuestionList=new ArrayList<QuestionItemVO>();
		Iterator<String> propertiesDefinitionIterator=propertiesDefinition.keySet().iterator();
		while(propertiesDefinitionIterator.hasNext()){		
			final String key = propertiesDefinitionIterator.next();
			
			QuestionItemVO questionItemVO=new QuestionItemVO();
			ImageView imageView=new ImageView(this);
			
			// Full width and natural height with small margins, so the buttons stack down the
			// question column.
			LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(0, 2, 2, 2);
			
			imageView.setAdjustViewBounds(true);
			imageView.setImageDrawable(DrawableUtility.getLoadedDrawable(key.toLowerCase()));
			imageView.setLayoutParams(layoutParams);			
			imageView.setOnClickListener(new View.OnClickListener(){    	        
		        @Override
		        public void onClick(View v) {
		        	if(!waiting){                		
		        		SoundUtility.playSound(R.raw.click, GameActivity_Previous.this, false);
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
	
	/**
	 * Refreshes the label with the opponent's name on every call and shows it only while waiting.
	 */
	private void setWaiting(boolean value){
		this.waiting=value;
		
		waitingTextView.setText(String.format(getResources().getString(R.string.opponent_wait_label), opponentLogic.getOpponentName()));
		if(this.waiting){
			waitingTextView.setVisibility(View.VISIBLE);		
		}else{
			waitingTextView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Toggles the turn. From MY_TURN it hands control to the opponent, hides the pass button and
	 * restores the question row and guess button for the player's next turn before blocking input.
	 * From any other value it gives the turn back and unblocks.
	 */
	private void changeTurn(){				
		if(currentTurn==IOpponentLogic.MY_TURN){
			
			currentTurn=IOpponentLogic.OPPONENT_TURN;
			turnButton.setVisibility(View.GONE);
			questionlayout.setVisibility(View.VISIBLE);
			responseButton.setVisibility(View.VISIBLE);
			
			//aspetto la risposta
			opponentLogic.makeYourMove();
			
			setWaiting(true);
			
		}else{
			currentTurn=IOpponentLogic.MY_TURN;						
			setWaiting(false);
		}
		
	}
	
	/**
	 * Offers as guess candidates only the cards still face up (selected false). Picking one sends
	 * the guess, leaves only the pass button visible and blocks until
	 * OPERATION_MY_ATTEMPT_RESPONSE arrives.
	 */
	private void displayMyAttemptDialog() {
		//MyAttemptDialog
		
    	List<ImageView> imageViewList=new ArrayList<ImageView>();			
    	for (final GameItemVO gameItemVO : myGameItemList) {
			
    		if(!gameItemVO.selected){
    			ImageView imageView=new ImageView(this);			
				LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,  LinearLayout.LayoutParams.MATCH_PARENT);						
				imageView.setAdjustViewBounds(true);
				layoutParams.setMargins(2, 2, 2, 2);
				imageView.setBackground(DrawableUtility.getLoadedDrawable("frame"));
				imageView.setImageDrawable(DrawableUtility.getLoadedDrawable(gameItemVO.character.getName().toLowerCase()));
				imageView.setLayoutParams(layoutParams);
				imageView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(!waiting){
							SoundUtility.playSound(R.raw.click, GameActivity_Previous.this, false);
							// The dialog is reset and dismissed before sending, so the thumbnails
							// built for this guess are not reused next time.
							myAttemptDialog.resetDialog();
							myAttemptDialog.dismiss();
							myAttemptCharactername=gameItemVO.character.getName();
							opponentLogic.sendMyAttempt(myAttemptCharactername);	
							
							turnButton.setVisibility(View.VISIBLE);
			    			responseButton.setVisibility(View.GONE);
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
	
	private void displayMyCharacter(){
		 myCharacterDialog.show(DrawableUtility.getLoadedDrawable(myCharacter.getName().toLowerCase()),true);
	}
	
	/**
	 * Marks the card whose name matches the failed guess, comparing without regard to case.
	 */
	private void displayCharacterSuggestion(){
		for(int i = 0; i < myGameItemList.size(); i++){
			GameItemVO gameItemVO=myGameItemList.get(i);			
			ImageView suggestionImageView=gameItemVO.suggestionImage;
			if(gameItemVO.character.getName().equalsIgnoreCase(myAttemptCharactername)){									
				suggestionTextView.setVisibility(View.VISIBLE);
				suggestionImageView.setVisibility(View.VISIBLE);											
				suggestionImageView.setImageDrawable(DrawableUtility.getLoadedDrawable("delete"));				
			}
		}		
	}
	
	/**
	 * Marks every face-up card whose property value differs from the answer. For example, if the
	 * opponent answered true for a key, each uncovered character with false for that key gets the
	 * delete mark.
	 */
	private void displaySuggestionOnTable(String keyQuestion, boolean response){
		for(int i = 0; i < myGameItemList.size(); i++){
			GameItemVO gameItemVO=myGameItemList.get(i);
			
			ImageView suggestionImageView=gameItemVO.suggestionImage;									
			
			if(gameItemVO.character.getProperty(keyQuestion)!=response && !gameItemVO.selected){
							
				suggestionTextView.setVisibility(View.VISIBLE);
				suggestionImageView.setVisibility(View.VISIBLE);											
				suggestionImageView.setImageDrawable(DrawableUtility.getLoadedDrawable("delete"));
				
			}
		}	
	}
	
	/**
	 * Hides every card's mark and the shared suggestion label.
	 */
	private void resetSuggestionOnTable(){
		for(int i = 0; i < myGameItemList.size(); i++){
			GameItemVO gameItemVO=myGameItemList.get(i);
			
			ImageView suggestionImageView=gameItemVO.suggestionImage;									
			suggestionImageView.setVisibility(View.GONE);
			suggestionTextView.setVisibility(View.GONE);
		}	
	}
	
	private void displayQuestionDialog(String question) {		
		questionDialog.showDialog(question);
	}
	
	/**
	 * Shows thumbnails of all uncovered cards (all 24 at game start) so the player can pick their
	 * secret character. The drawable name here is lower case with spaces replaced by underscores.
	 */
	private void chooseMyCharacter(){

		final List<ImageView> imageViewList=new ArrayList<ImageView>();		
		
		for (int i = 0; i < myGameItemList.size(); i++) {
			
			final GameItemVO gameItemVO=myGameItemList.get(i);
			
			if(!gameItemVO.selected){
				final ImageView imageView=new ImageView(this);			
				LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,  LinearLayout.LayoutParams.MATCH_PARENT);						
				imageView.setAdjustViewBounds(true);
				layoutParams.setMargins(2, 2, 2, 2);
				imageView.setBackgroundDrawable(DrawableUtility.getLoadedDrawable("frame"));
				imageView.setImageDrawable(DrawableUtility.getLoadedDrawable(gameItemVO.character.getName().toLowerCase().replace(" ", "_")));
				imageView.setLayoutParams(layoutParams);
				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						SoundUtility.playSound(R.raw.click, GameActivity_Previous.this, false);
						chooseCharacterDialog.resetDialog();	
						chooseCharacterDialog.dismiss();

						// Saves the choice and tells the opponent logic the player is ready, then
						// starts play only if the opponent's choice has already arrived.
						myCharacter=gameItemVO.character;

						myCharacterChoosen=true;

						opponentLogic.imReady();

						//Aggiorno l'immagine qualora fosse stata già cliccata in precedenza
						imageCharacter.setImageDrawable(DrawableUtility.getLoadedDrawable(myCharacter.getName().toLowerCase().replace(" ", "_")));

						if(opponentCharacterChoosen && myCharacterChoosen){
							//Inizia il gioco, stabilisce chi in avversario viene dall AI Logic del player corrente.
							startGame();            		
						}     	              
					}
				});		
				
				imageView.setSoundEffectsEnabled(false);
				
				imageViewList.add(imageView);
			}
		}
		// Not cancelable, so the player cannot leave the dialog without choosing.
		chooseCharacterDialog.setCancelable(false);
		chooseCharacterDialog.showDialog(imageViewList);
	}
	
	/**
	 * Picks sound, title and image for "WINNER", "LOSE" or "LIE"; any other string leaves the
	 * layout's own text and image with the close label. The OK button closes the activity, ending
	 * the match.
	 */
	public void showResultDialog(String result){
		final Dialog dialog = new Dialog(this);
		LinearLayout dialogCharacter = (LinearLayout)getLayoutInflater().inflate(R.layout.dialog_final_result, null);

		final Button okButton=(Button)dialogCharacter.findViewById(R.id.ok_button);			    	
		TextView questionText=(TextView)dialogCharacter.findViewById(R.id.dialog_title);
		final ImageView questionImage=(ImageView)dialogCharacter.findViewById(R.id.image);
		
		okButton.setText(getResources().getString(R.string.close_label));
		
		if(result.equals("WINNER")){
			
			SoundUtility.playSound(R.raw.winner, this, false);
			questionText.setText(getResources().getString(R.string.winner_label));		
			questionImage.setImageDrawable(DrawableUtility.getLoadedDrawable("winner"));
			
		}else if(result.equals("LOSE")){
			
			SoundUtility.playSound(R.raw.lose, this, false);			
			questionText.setText(getResources().getString(R.string.lose_label));
			questionImage.setImageDrawable(DrawableUtility.getLoadedDrawable("lose"));					
						
		}else if(result.equals("LIE")){
			
			SoundUtility.playSound(R.raw.angry, this, false);		
			// For a lie the button text becomes an admission instead of the close label.
			okButton.setText(getResources().getString(R.string.i_admit_label));
			questionText.setText(getResources().getString(R.string.lie_label));
			questionImage.setImageDrawable(DrawableUtility.getLoadedDrawable("angry"));			
		
		}			    	

		okButton.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				
				SoundUtility.playSound(R.raw.click, GameActivity_Previous.this, false);
				dialog.dismiss();							    		
				finish();	        	    
		        
			}

		});		    	

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);  
    	dialog.setCancelable(false);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(dialogCharacter);
		dialog.show();
	}

	public void displayMessageDialog(String title, Drawable image, Boolean result) {	    	
		messageDialog.showDialog(title, image, result);	    	    	
	}
	
	private void displayOpponentAttemptDialog(GWCharacterVO character) {
		opponentAttemptDialog.showDialog(character.getName());						
    }
	
	/**
	 * Passes the player's own character's real value for the property, so the dialog can show the
	 * true answer next to the opponent's question.
	 */
	private void displayOpponentQuestion(String question){		
		opponentQuestionDialog.showDialog(myCharacter.getName(),question,myCharacter.getProperty(question));
	}
	
	/**
	 * Flips a card in two halves: a shrink animation with a flip sound, the face swap in
	 * onAnimationEnd, then a grow animation. selected true means the card is currently covered.
	 */
	private class ImageCardFlipListener implements View.OnClickListener{
		
		private int imagePosition;

		public ImageCardFlipListener(int imagePosition) {
			this.imagePosition=imagePosition;
		}
		
		@Override
		public void onClick(View view) {			
			if(!waiting){
				final GameItemVO itemVO = myGameItemList.get(imagePosition-1);
				
				AnimationManager.startSoundAnimation(GameActivity_Previous.this, 0, itemVO.layout, R.anim.shrink_to_middle, true, R.raw.flip, new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {					

					}

					@Override
					public void onAnimationEnd(Animation animation) {	          	
						animation.setAnimationListener(null);
						
						// Turning a covered card face up reapplies the mark from the last answered
						// question or failed guess if the card is eliminated by it.
						if(itemVO.selected){
							itemVO.layout.setBackground(DrawableUtility.getLoadedDrawable("frame"));
							itemVO.image.setVisibility(View.VISIBLE);
							itemVO.image.invalidate();
							
   
							if(myKeyQuestion!=null){   							
								if(itemVO.character.getProperty(myKeyQuestion)!=myKeyQuestionResponse){							
									itemVO.suggestionImage.setVisibility(View.VISIBLE);
								}
							}							
							
							if(myAttemptCharactername!=null){
								if(itemVO.character.getName().equalsIgnoreCase(myAttemptCharactername)){									
									itemVO.suggestionImage.setVisibility(View.VISIBLE);
								}
							}							

						}else{
							itemVO.suggestionImage.setVisibility(View.GONE);							
							itemVO.layout.setBackground(DrawableUtility.getLoadedDrawable("cover_item_background"));
							itemVO.image.setVisibility(View.INVISIBLE);
						}

						// Toggled only after the swap, so the branch above reads the state the
						// card had before this flip.
						itemVO.selected=!itemVO.selected;  

						AnimationManager.startAnimation(GameActivity_Previous.this, 0, itemVO.layout, R.anim.grow_from_middle);

					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}							
				});				
			}
		}
	}
	
	//Messaggi dal gioco
	private class DialogHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {           
			// Reads the result from the message's data bundle and ignores empty bundles. A
			// confirmed question is sent with only its key and leaves the pass button as the only
			// control; a cancelled one just shows the question row again. Answers to the
			// opponent's guess or question are forwarded, and input is blocked until the next
			// reply.
			Bundle res = msg.getData();
			if(!res.isEmpty()){
				String operation=res.getString("operation");

				if(operation.equals("question_dialog")){
					if(res.getBoolean("result")){						
						//nascondo pulsanti 
						questionlayout.setVisibility(View.GONE);
						responseButton.setVisibility(View.GONE);
						
						turnButton.setVisibility(View.VISIBLE);
						
						QuestionItemVO questionItemVO=new QuestionItemVO();
						questionItemVO.question=res.getString("key");
						opponentLogic.sendQuestion(questionItemVO);
						setWaiting(true);
					}else{
						questionlayout.setVisibility(View.VISIBLE);
					}
				}else if(operation.equals("opponent_attempt_dialog")){
					
					if(res.getBoolean("result")){
						opponentLogic.sendAttemptResponse(true);
					}else{
						opponentLogic.sendAttemptResponse(false);
					}					
					setWaiting(true);							
				}else if(operation.equals("opponent_question_dialog")){
					if(res.getBoolean("result")){
						opponentLogic.sendResponse(res.getString("key"), true);
					}else{
						opponentLogic.sendResponse(res.getString("key"),false);
					}					
					setWaiting(true);	
				}
								
			}
		}
	}
		
	private class OpponentResponseHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {           
			// Unlike DialogHandler, the opponent logic delivers its Bundle as the message object
			// rather than as message data.
			Bundle res = (Bundle)msg.obj;
			String operation=res.getString("operation");
			Log.d(TAG,"vs->"+opponentLogic.getClass().getSimpleName()+" opponent says: " + operation);
			if(IOpponentLogic.OPERATION_CHOOSE_CHARACTER.equals(operation)){				
				// A missing or false CharacterChosen flag is treated as a connection failure and
				// closes the game.
				opponentCharacterChoosen=res.getBoolean("CharacterChosen",false);				
				if(opponentCharacterChoosen){
					// This is the mirror of the check in the choice dialog's click listener. If
					// the local player has not chosen yet, that listener calls startGame later.
					// Input is unblocked first, so startGame can block it again for the
					// opponent's first move.
					setWaiting(false);
					
					if(myCharacterChoosen){
						//Solo dopo che ho scelto il personaggio incomincia.
						startGame();												
					}
					
				}else{
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.connection_error), Toast.LENGTH_LONG).show();
					finish();
				}											
			}else if(IOpponentLogic.OPERATION_CHOOSED_CHARACTER.equals(operation)){				
			
			}else if(IOpponentLogic.NOT_CONNECTED.equals(operation)){
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.connection_error), Toast.LENGTH_LONG).show();
				finish();
			}else if(IOpponentLogic.OPERATION_ASK_QUESTION.equals(operation)){		

				// A missing answer counts as no. The answer is shown in a message, the eliminated
				// cards are marked, and the key and answer are kept for reapplying marks when
				// cards are flipped.
				final boolean response=res.getBoolean("QuestionAnswer",false);
				String key=res.getString("Question");

				String keyName=getResources().getString(DrawableUtility.getDrawableIdByString(key, GameActivity_Previous.this, R.string.class));
				
				if(response){				
					
					Drawable question=DrawableUtility.getLoadedDrawable(key.toLowerCase());			
					
					displayMessageDialog(getResources().getString(R.string.question_label)+" '"+keyName+"'\n "+getResources().getString(R.string.opponent_yes_answer_label), question,true);
					
				}else{
					
					Drawable question=DrawableUtility.getLoadedDrawable(key.toLowerCase());
					
					displayMessageDialog(getResources().getString(R.string.question_label)+" '"+keyName+"'\n "+getResources().getString(R.string.opponent_no_answer_label), question, false);				
					
				}
				
				
				displaySuggestionOnTable(key,response);
				myKeyQuestion=key;
				myKeyQuestionResponse=response;

				// Disables every question in the answered key's category and colours it. A yes
				// colours the asked key green and its category siblings red; a no colours the
				// asked key red and its siblings green.
				for(int i=0;i<myQuestionList.size();i++){
					QuestionItemVO q=myQuestionList.get(i);
					String category=propertiesDefinition.get(q.question);
					if(category.equals(propertiesDefinition.get(key))){
						q.image.setEnabled(false);										
						if((response && key.equals(q.question)) || (!response && !key.equals(q.question))){
							q.image.setBackgroundColor(getResources().getColor(R.color.green_color));
						}else{
							q.image.setBackgroundColor(getResources().getColor(R.color.badge_red));
						}
						q.image.invalidate();
					}
				}
				// After an answer the player can only pass the turn, which is why the question row
				// is hidden.
				turnButton.setVisibility(View.VISIBLE);
				questionlayout.setVisibility(View.GONE);
				setWaiting(false);
			}else if(IOpponentLogic.OPERATION_OPPONENT_QUESTION.equals(operation)){							
				String questionKey=res.getString("QuestionKey");			
				// Input is unblocked so the player can answer the opponent's question in its
				// dialog.
				displayOpponentQuestion(questionKey);				
				setWaiting(false);
				
			}else if(IOpponentLogic.OPERATION_MY_ATTEMPT_RESPONSE.equals(operation)){
				
				// A correct guess ends the game with the win dialog; a wrong one marks the guessed
				// card, reports the miss and lets the player continue.
				final boolean myAttempt=res.getBoolean("MyAttemptResult",false);

				if(myAttempt){
					
					//yeah ho trovato l'opponent!        							
					showResultDialog("WINNER");
					
				}else{    							

					displayCharacterSuggestion();					
					
					Drawable answer=DrawableUtility.getLoadedDrawable(myAttemptCharactername.toLowerCase());
					displayMessageDialog(getResources().getString(R.string.opponent_no_answer_label) + " " +getResources().getString(R.string.player_attempt_response_label)+ " " +myAttemptCharactername, answer, false);  							
				}
				
				setWaiting(false);
										
			}else if(IOpponentLogic.OPERATION_ITS_YOUR_TURN.equals(operation)){     
				
				// Expected while currentTurn is OPPONENT_TURN, so changeTurn switches it to
				// MY_TURN and unblocks input.
				changeTurn();
				displayMessageDialog(getResources().getString(R.string.player_turn_label),null, null);
				
			}else if(IOpponentLogic.OPERATION_YOU_LOSE.equals(operation)){
				//HO PERSO ;.;						
				showResultDialog("LOSE");				
				setWaiting(false);
				
			}else if(IOpponentLogic.OPERATION_YOU_LIED_TO_ME.equals(operation)){
				//IL BASTARDOOOOO MI MENTISCE!!!
				showResultDialog("LIE");				
				setWaiting(false);
				
			}else if(IOpponentLogic.OPERATION_CHECK_ATTEMPT.equals(operation)){
				// The opponent's guess arrives as a serialized character, and the player confirms
				// or denies it in the dialog.
				GWCharacterVO characterVO=(GWCharacterVO)res.getSerializable("OpponentAttempt");
				displayOpponentAttemptDialog(characterVO);
				setWaiting(false);
			}else{
				// Any other operation is shown as a message naming it.
				displayMessageDialog("Non hai gestito "+operation, null, null);
			}		    		    	

		}
	}
	
	/**
	 * Called once both characters are chosen. If the opponent moves first it is told to move and
	 * input stays blocked; otherwise the player is told it is their turn.
	 */
	private void startGame(){			    	    	
		if(currentTurn==IOpponentLogic.OPPONENT_TURN){
			opponentLogic.makeYourMove();
			setWaiting(true);
		}else{
			displayMessageDialog(getResources().getString(R.string.player_turn_label),null, null);	
		}
	}
	
	/**
	 * Asks for confirmation before leaving. OK shuts down the opponent logic and calls the
	 * superclass back handler directly, because this class's override would only show this dialog
	 * again; the other button just closes the dialog.
	 */
	public void displayCloseMessageDialog(){
		final Dialog dialog = new Dialog(this);
		LinearLayout dialogCharacter = (LinearLayout)getLayoutInflater().inflate(R.layout.dialog_message, null);

		final Button okButton=(Button)dialogCharacter.findViewById(R.id.ok_button);
		final Button revertButton=(Button)dialogCharacter.findViewById(R.id.revert_button);
		revertButton.setVisibility(View.VISIBLE);
		
		TextView questionText=(TextView)dialogCharacter.findViewById(R.id.message_text_view);
		
		questionText.setText(getResources().getString(R.string.close_message_label));
		
		okButton.setSoundEffectsEnabled(false);
		revertButton.setSoundEffectsEnabled(false);

		okButton.setText(getResources().getString(R.string.close_label));

		okButton.setOnClickListener(new View.OnClickListener(){
		
			@Override
			public void onClick(View v) {
				SoundUtility.playSound(R.raw.click, GameActivity_Previous.this, false);
				dialog.dismiss();
				opponentLogic.destroy();
				GameActivity_Previous.super.onBackPressed();
			}			
		});
		
		revertButton.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				SoundUtility.playSound(R.raw.click, GameActivity_Previous.this, false);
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
	public void onBackPressed() {	  	        
		displayCloseMessageDialog();
	}

	@Override
	protected void onDestroy() {
		// The opponent logic is shut down before the activity is destroyed.
		opponentLogic.destroy();
		super.onDestroy();
	}
		
}

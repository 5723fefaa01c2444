/*
 * Plays the computer side of a yes/no guessing game: it holds a secret character, answers property
 * questions about it, and narrows its own table of candidate characters from the answers it gets,
 * so it can pick its next question or guess. Each public interface method wraps an operation in a
 * RequestVO and runs it on a new TurnAsyncTask, which hands the work to doInBackground and the
 * result to onPostExecute, where it becomes a Bundle for the handler. The candidate table, the
 * excluded keys, the secret character and the pending guess key persist across calls. So
 * chooseYourCharacter must run before sendQuestion or sendMyAttempt, and sendAttemptResponse
 * refers to the guess makeYourMove last offered.
 */
package com.pelralix.obnora.aibusinesslogic;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pelralix.obnora.IOpponentLogic;
import com.pelralix.obnora.R;
import com.pelralix.obnora.database.GWDatabaseHandler;
import com.pelralix.obnora.tasks.TurnAsyncTask;
import com.pelralix.obnora.vo.GWCharacterVO;
import com.pelralix.obnora.vo.QuestionItemVO;
import com.pelralix.obnora.vo.ResponseVO;
import com.obnora.util.Utility;
import com.obnora.vo.RequestVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

public class AILogic implements IOpponentLogic{

	/**
	 * Property keys the AI should no longer ask about.
	 */
	private List<String> aiPropertiesDefinitionToExclude = new ArrayList<String>();

	/**
	 * Property keys mapped to their definition group.
	 */
	private TreeMap<String, String> propertiesDefinition = new TreeMap<String, String>();
	
	/**
	 * Characters the AI still considers possible; entries are removed as answers come in.
	 */
	private Hashtable<Integer, GWCharacterVO> aiCharacters;
	
	/**
	 * Character chosen by the AI, which the opponent has to guess.
	 */
	private GWCharacterVO aiCharacter;
	
	/**
	 * Receives the Bundle messages built in onPostExecute and is also handed to every
	 * TurnAsyncTask.
	 */
	protected Handler handler;

	private Context context;
	
	private GWDatabaseHandler databaseHandler;
	
    public AILogic(Handler handler, Context context, GWDatabaseHandler databaseHandler) {
        this.handler = handler;
		this.context = context;
		this.databaseHandler = databaseHandler;
		this.aiCharacters = databaseHandler.getCharacters();
		// Replaces the empty TreeMap from the field initializer; its key order decides which
		// property wins a tie in getMaxRecourringProperty.
		this.propertiesDefinition = databaseHandler.getPropertiesDefinition();
    }

    /**
     * Key of the character last offered as a guess; -1 means no guess is pending, and
     * OPERATION_CHECK_ATTEMPT_RESPONSE rejects a "no" answer in that state.
     */
    private Integer currentAttemptCharacter = -1;

	/**
	 * Runs on the task's worker thread and dispatches on req.operation. res.operation starts as
	 * the request's and is overwritten where the reply means something else; operations not listed
	 * return res with null results.
	 */
	protected ResponseVO doInBackground(RequestVO... abstractVOs) {
		try {
			Thread.sleep(1000);//simulates the opponent's thinking time
		} catch (InterruptedException e) {
		}

		ResponseVO res;
		// Only the first request is read; operations that read params expect a QuestionItemVO at
		// index 0.
		RequestVO req = abstractVOs[0];

		
		res = new ResponseVO();

		res.operation = req.operation;

		if(OPERATION_CHOOSE_CHARACTER.equals(req.operation)) {
			res.results = new Serializable[1];

			// The loop makes the result 1..24, so key 0 is never picked.
			int characterKey = 0;
			//nextInt can return 0
			while (characterKey == 0) {
				characterKey = new Random().nextInt(25);
			}
			aiCharacter = aiCharacters.get(characterKey);
			res.results[0] = true;
		} else if(OPERATION_CHOOSED_CHARACTER.equals(req.operation)) {
			//nothing to do for the AI
		} else if(OPERATION_ASK_QUESTION.equals(req.operation)) {
			res.results = new Serializable[2];
			// The key is echoed so onPostExecute can put it under "Question" next to the answer.
			res.results[0] = ((QuestionItemVO) req.params[0]).question;
			// A missing value counts as false, as in getMaxRecourringProperty.
			if(Boolean.TRUE.equals(aiCharacter.getProperty(((QuestionItemVO) req.params[0]).question))) {
				res.results[1] = true;
			} else {
				res.results[1] = false;
			}
		} else if(OPERATION_OPPONENT_QUESTION.equals(req.operation)) {
			// With one candidate left, or no property left to ask, the response turns into
			// CheckAttempt carrying a remaining character (the last one enumerated). The field
			// keeps its key so a "no" answer can remove it.
			if(aiCharacters.size() == 1 || aiPropertiesDefinitionToExclude.size() >= propertiesDefinition.size()){
				//only one candidate left, or nothing left to ask: guess directly
				Enumeration<Integer> keys = aiCharacters.keys();
				
				while(keys.hasMoreElements()){
					Integer cnum = keys.nextElement();
					GWCharacterVO character = aiCharacters.get(cnum); 
					res.results = new Serializable[1];
					this.currentAttemptCharacter = cnum;
					// Switching the operation makes onPostExecute send the character under
					// "OpponentAttempt" instead of a question key.
					res.operation = OPERATION_CHECK_ATTEMPT;
					res.results[0] = character;
				}
			} else if(aiCharacters.size() > 0 && aiPropertiesDefinitionToExclude.size() < propertiesDefinition.size()){

				Map.Entry<String, String> maxRecourringProperty = null;
				if(aiPropertiesDefinitionToExclude.size() == 0){
					// nextInt needs a positive bound, so getFirstTimeOffsetMax must return at
					// least 1 or this throws IllegalArgumentException.
					int randomFirstTimeOffset = new Random().nextInt(databaseHandler.getFirstTimeOffsetMax());
					maxRecourringProperty = getMaxRecourringProperty(aiCharacters, aiPropertiesDefinitionToExclude);
					for(int i = 1; i < randomFirstTimeOffset; i++){
						maxRecourringProperty = getMaxRecourringProperty(aiCharacters, aiPropertiesDefinitionToExclude);		
					}
				} else {
					maxRecourringProperty = getMaxRecourringProperty(aiCharacters, aiPropertiesDefinitionToExclude);		
				}

				// Null comes back when no remaining property is true for any candidate, because a
				// property must count at least one to be chosen.
				if(maxRecourringProperty == null){
					res.results = new Serializable[1];
					res.results[0] = "LIE";	
				} else {
					res.results = new Serializable[1];
					// The key of the property most remaining candidates have; it goes out under
					// "QuestionKey".
					res.results[0] = maxRecourringProperty.getKey();
				}
			}
		} else if(OPERATION_CHECK_ATTEMPT_RESPONSE.equals(req.operation)) {//response for the your last turn
			// The opponent's verdict on the guess from OPERATION_OPPONENT_QUESTION; a correct
			// guess ends with OPERATION_YOU_LOSE.
			boolean givenResponse = ((QuestionItemVO) req.params[0]).response;
			if(givenResponse){
				res.operation = OPERATION_YOU_LOSE;
			} else {
				if(currentAttemptCharacter < 0 || !aiCharacters.containsKey(this.currentAttemptCharacter)) {
					//no pending attempt to discard
					throw new IllegalArgumentException();
				}
				// Dropping the wrong guess means the next enumeration offers a different
				// character.
				aiCharacters.remove(this.currentAttemptCharacter);
				this.currentAttemptCharacter = -1;
				// Play goes on only while candidates and askable properties remain; for example,
				// one candidate left with every key excluded gives OPERATION_YOU_LIED_TO_ME.
				if(aiCharacters.size() != 0 && aiPropertiesDefinitionToExclude.size() < propertiesDefinition.size()){
					res.operation = OPERATION_ITS_YOUR_TURN;
				}else {
					res.operation = OPERATION_YOU_LIED_TO_ME;
				}
			}
		} else if(OPERATION_CHECK_MY_ATTEMPT.equals(req.operation)) {
			// The human's guess is matched by name against the secret character; the Boolean
			// result goes out under "MyAttemptResult".
			String characterName = ((QuestionItemVO) req.params[0]).question;
			res.operation = OPERATION_MY_ATTEMPT_RESPONSE;
			res.results = new Serializable[1];
			res.results[0] = characterName.equals(this.aiCharacter.getName());
		} else if(OPERATION_CHECK_RESPONSE.equals(req.operation)) {
			QuestionItemVO questionItem = (QuestionItemVO) req.params[0];
			// Candidates are filtered first, then the asked key is excluded, so the key is never
			// asked again.
			removeOpponentCharactersFromHashTable(questionItem.question, questionItem.response);		
			if(questionItem.response){
				Map.Entry<String, String> retVal = null;
				Set<Map.Entry<String, String>> entrySet = propertiesDefinition.entrySet();
				for (Map.Entry<String, String> property : entrySet) {
					if(property.getKey().equals(questionItem.question)){
						retVal = property;
					}
				}

				//exclude every property of the same group as the confirmed one
				for (Map.Entry<String, String> property : entrySet) {
					if(property.getValue().equals(retVal.getValue())){
						// The confirmed key is in its own group, so it is excluded along with the
						// rest.
						aiPropertiesDefinitionToExclude.add(property.getKey());
					}
				}
			} else {
				// A "no" excludes only the asked key; other keys of its group stay askable.
				aiPropertiesDefinitionToExclude.add(questionItem.question);
			}
			// An empty table means no character fits all answers given so far.
			if(aiCharacters.size() >= 1){
				res.operation = OPERATION_ITS_YOUR_TURN;
			} else {
				res.operation = OPERATION_YOU_LIED_TO_ME;
			}			
		}
		return res;
	}
	
	/**
	 * Runs on the main thread after doInBackground. It copies the results into a Bundle under keys
	 * chosen by operation and posts it as Message.obj. Replies without results, such as
	 * OPERATION_ITS_YOUR_TURN, carry only "operation". The casts rely on the result shapes
	 * doInBackground builds for each operation.
	 */
	protected void onPostExecute(ResponseVO responseVO) {
		Message myMessage = new Message();
		Bundle resBundle = new Bundle();
		resBundle.putString("operation", responseVO.operation);
		if(OPERATION_ASK_QUESTION.equals(responseVO.operation)) {
			resBundle.putString("Question", (String) responseVO.results[0]);
			resBundle.putBoolean("QuestionAnswer", (Boolean) responseVO.results[1]);
		} else if(OPERATION_CHOOSE_CHARACTER.equals(responseVO.operation)) {
			resBundle.putBoolean("CharacterChosen", (Boolean) responseVO.results[0]);
		}else if(OPERATION_OPPONENT_QUESTION.equals(responseVO.operation)) {
			resBundle.putString("QuestionKey", (String) responseVO.results[0]);
		}else if(OPERATION_MY_ATTEMPT_RESPONSE.equals(responseVO.operation)) {
			resBundle.putSerializable("MyAttemptResult", responseVO.results[0]);
		}else if(OPERATION_CHECK_ATTEMPT.equals(responseVO.operation)) {
			resBundle.putSerializable("OpponentAttempt", responseVO.results[0]);
		}
		myMessage.obj = resBundle;
		handler.sendMessage(myMessage);
	}


	@Override
	public String getOpponentName() {
		// The device model name serves as the opponent's name, also shown in the wait label.
		return Build.MODEL;
	}


	@Override
	public void chooseYourCharacter() {
		TurnAsyncTask task = createAsyncTask();
		// No progress dialog while the AI picks its character, unlike question and guess turns.
		task.setProgressDialogVisible(false);
		RequestVO req = new RequestVO();
		req.operation = OPERATION_CHOOSE_CHARACTER;
		task.execute(req);
	}

	/**
	 * A fresh task is built per request, as an AsyncTask can be executed only once.
	 */
	private TurnAsyncTask createAsyncTask() {
		TurnAsyncTask task = new TurnAsyncTask(handler, context){
			@Override
			protected ResponseVO doInBackground(RequestVO... reqs) {
				return AILogic.this.doInBackground(reqs);
			}
			@Override
			protected void onPostExecute(ResponseVO responseVO) {
				// A cancelled task posts nothing to the handler and leaves the progress bar alone.
				if (!isCancelled()) {
					super.onPostExecute(responseVO);
					AILogic.this.onPostExecute(responseVO);
					Utility.removeProgressBar();
				}
			}
		};
		task.setProgressBarMessage(String.format(context.getResources().getString(R.string.opponent_wait_label), getOpponentName()));
		return task;
	}


	@Override
	public void sendQuestion(QuestionItemVO questionItemVO) {
		TurnAsyncTask task = createAsyncTask();
		RequestVO req = new RequestVO();
		req.operation = OPERATION_ASK_QUESTION;
		req.params = new Serializable[1];
		req.params[0] = questionItemVO;
		task.execute(req);
	}


	@Override
	public void makeYourMove() {
		TurnAsyncTask task = createAsyncTask();
		RequestVO requestVO = new RequestVO();
		requestVO.operation = OPERATION_OPPONENT_QUESTION;
		task.execute(requestVO);
	}


	@Override
	public void sendResponse(String questionKey, boolean response) {
		TurnAsyncTask task = createAsyncTask();
		QuestionItemVO question = new QuestionItemVO();
		question.question = questionKey;
		question.response = response;
		RequestVO requestVO = new RequestVO();
		requestVO.operation = OPERATION_CHECK_RESPONSE;
		requestVO.params = new Serializable[1];
		requestVO.params[0] = question;
		task.execute(requestVO);
	}


	@Override
	public void sendAttemptResponse(boolean response) {
		TurnAsyncTask task = createAsyncTask();
		QuestionItemVO question = new QuestionItemVO();
		question.response = response;
		RequestVO requestVO = new RequestVO();
		requestVO.operation = OPERATION_CHECK_ATTEMPT_RESPONSE;
		requestVO.params = new Serializable[1];
		requestVO.params[0] = question;
		task.execute(requestVO);
	}


	@Override
	public void sendMyAttempt(String characterName) {
		TurnAsyncTask task = createAsyncTask();
		QuestionItemVO question = new QuestionItemVO();
		question.question = characterName;
		RequestVO requestVO = new RequestVO();
		requestVO.operation = OPERATION_CHECK_MY_ATTEMPT;
		requestVO.params = new Serializable[1];
		requestVO.params[0] = question;
		task.execute(requestVO);
	}


	@Override
	public void imReady() {
		TurnAsyncTask task = createAsyncTask();
		task.setProgressDialogVisible(false);
		RequestVO requestVO = new RequestVO();
		requestVO.operation = OPERATION_CHOOSED_CHARACTER;
		requestVO.params = new Serializable[1];
		requestVO.params[0] = true;
		task.execute(requestVO);
	}


	@Override
	public void destroy() {

	}
	
	/**
	 * Removes each candidate whose value for the key differs from the answer; a missing value
	 * counts as false. For example, key "x" answered true removes a character whose "x" is null.
	 * Removing while enumerating does not throw, because Hashtable's keys() enumeration is not
	 * fail-fast.
	 */
	private void removeOpponentCharactersFromHashTable(String questionKey, boolean response){
		Enumeration<Integer> keys = this.aiCharacters.keys();
		while(keys.hasMoreElements()){
			Integer cnum = keys.nextElement();
			GWCharacterVO gwCharacter = this.aiCharacters.get(cnum);
			// A missing value counts as false, as in getMaxRecourringProperty.
			if(Boolean.TRUE.equals(gwCharacter.getProperty(questionKey)) != response){
				this.aiCharacters.remove(cnum);
			}
		}
	}
	
	/**
	 * For each key not excluded, counts the characters in map whose value is true and keeps the
	 * entry with the highest count. Ties keep the earlier key, since only a strictly higher count
	 * replaces it. For example, counts a=2, b=2, c=3 return c. It returns null if every count is 0
	 * or every key is excluded.
	 */
	public Map.Entry<String, String> getMaxRecourringProperty(Map<Integer, GWCharacterVO> map, List<String> propertiesToExclude){
		Set<Map.Entry<String, String>> entries = this.propertiesDefinition.entrySet();
		
		Map.Entry<String, String> retVal = null;
		int maxCount = 0;
		for (Map.Entry<String, String> property : entries) {
			if(propertiesToExclude.contains(property.getKey())){
				continue;
			}
			int pcount = 0;
			Collection<GWCharacterVO> values = map.values();
			for (GWCharacterVO gwCharacter : values) {
				Boolean pvalue = gwCharacter.getProperty(property.getKey());
				// A missing value counts as false here, as in removeOpponentCharactersFromHashTable.
				if(pvalue == null){
					pvalue = false;
					System.out.println(property.getKey() + " is null for " + gwCharacter.getName());
				}
				if(pvalue == true){
					pcount ++;
				}
			}
			if(maxCount < pcount){
				maxCount = pcount;
				retVal = property;
			}
		}
		// Here the property is only logged; it is still returned.
		if(retVal != null && maxCount == map.size()){
			System.out.println("All characters have this property: " + retVal.getKey() + " Ignoring it...");
		}
		return retVal;
	}

	@Override
	public short getFirstTurn() {
        return MY_TURN;
	}
}

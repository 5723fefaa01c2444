package com.pelralix.obnora;

import com.pelralix.obnora.vo.QuestionItemVO;

/**
 * Logic of the opponent the player is playing against.
 */
public interface IOpponentLogic {

	public static final short MY_TURN = 1;
	public static final short OPPONENT_TURN = 0;

	public static final String NOT_CONNECTED = "NOT_CONNECTED";
	
	public static final String OPERATION_ITS_YOUR_TURN = "ItsYourTurn";
	public static final String OPERATION_ASK_QUESTION = "AskQuestion";
	public static final String OPERATION_OPPONENT_QUESTION = "OpponentQuestion";
	public static final String OPERATION_CHECK_RESPONSE = "CheckResponse";
	public static final String OPERATION_CHECK_ATTEMPT_RESPONSE = "CheckAttemptResponse";
	public static final String OPERATION_CHECK_ATTEMPT = "CheckAttempt";
	public static final String OPERATION_CHECK_MY_ATTEMPT = "CheckMyAttempt";
	public static final String OPERATION_MY_ATTEMPT_RESPONSE = "MyAttemptResponse";
	public static final String OPERATION_CHOOSED_CHARACTER = "ChoosedCharacter";
	public static final String OPERATION_CHOOSE_CHARACTER = "ChooseCharacter";
	public static final String OPERATION_YOU_LIED_TO_ME = "YouLiedToMe";
	public static final String OPERATION_YOU_LOSE = "OpponentWin";

	/**
	 * Asks the opponent to choose its character.
	 */
	public void chooseYourCharacter();
	
	/**
	 * Tells the opponent that the player is ready.
	 */
	public void imReady();
	
	/**
	 * Method called by the GameActivity in order to let the opponent make its move.
	 */
	public void makeYourMove();
	
	/**
	 * Sends a question to the opponent.
	 *
	 * @param qi the QuestionItemVO to send to the opponent
	 */
	public void sendQuestion(QuestionItemVO qi);
	
	/**
	 * Sends the response to the opponent.
	 *
	 * @param qi the response to send to the opponent
	 * @param myTurn the turn flag sent with the response
	 */
	public void sendResponse(String qi, boolean myTurn);
	
	public void sendAttemptResponse(boolean myTurn);
	
	/**
	 * Sends the player's attempt to the opponent.
	 *
	 * @param personName the name of the guessed character
	 */
	public void sendMyAttempt(String personName);
	
	/**
	 * Return who starts the match:
	 * {@link #MY_TURN} or {@link #OPPONENT_TURN}.
	 * 
	 * @return the short value of the first turn
	 */
	public short getFirstTurn();
	
	/**
	 * @return the second player name
	 */
	public String getOpponentName();
	
	public void destroy();
	
}

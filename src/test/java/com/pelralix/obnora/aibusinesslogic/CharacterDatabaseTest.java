package com.pelralix.obnora.aibusinesslogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import com.obnora.vo.RequestVO;
import com.pelralix.obnora.database.GWDatabaseHandler;
import com.pelralix.obnora.vo.GWCharacterVO;
import com.pelralix.obnora.vo.QuestionItemVO;
import com.pelralix.obnora.vo.ResponseVO;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;

/**
 * With the shipped database, the AI answered honestly always ends by guessing the
 * player's character. doInBackground needs neither the handler nor the context.
 */
public class CharacterDatabaseTest {

    /** Ann and Bea differ in nothing: once "hat" is answered the AI has nothing left to ask. */
    @Test
    public void aiWithNothingLeftToAskGuessesARemainingCharacter() throws Exception {
        AILogic ai = new AILogic(null, null, load("<property name='hat' category='hat'/>",
                "<item name='Ann' hat='true'/><item name='Bea' hat='true'/><item name='Cid' hat='false'/>"));
        assertEquals("hat", ai.doInBackground(request("OpponentQuestion", null)).results[0]);
        assertEquals("ItsYourTurn", ai.doInBackground(request("CheckResponse", answer("hat", true))).operation);
        ResponseVO res = ai.doInBackground(request("OpponentQuestion", null));
        assertEquals("CheckAttempt", res.operation);
        assertNotEquals("Cid", ((GWCharacterVO) res.results[0]).getName());
    }

    /** Bea has no value for glasses, which counts as not wearing them. */
    @Test
    public void aCharacterWithoutTheAnsweredPropertyCountsAsNotHavingIt() throws Exception {
        GWDatabaseHandler databaseHandler = load("<property name='glasses' category='glasses'/>",
                "<item name='Ann' glasses='true'/><item name='Bea'/><item name='Cid' glasses='false'/>");
        AILogic ai = new AILogic(null, null, databaseHandler);
        assertEquals("ItsYourTurn", ai.doInBackground(request("CheckResponse", answer("glasses", false))).operation);
        assertEquals(2, databaseHandler.getCharacters().size());
    }

    /** A database of the given property definitions and items. */
    private static GWDatabaseHandler load(String properties, String items) throws Exception {
        GWDatabaseHandler databaseHandler = new GWDatabaseHandler();
        String xml = "<database><propertyDefinitions>" + properties + "</propertyDefinitions><items>" + items + "</items></database>";
        SAXParserFactory.newInstance().newSAXParser().parse(new ByteArrayInputStream(xml.getBytes()), databaseHandler);
        return databaseHandler;
    }

    /** Also the question items of BluetoothMultiPlayerLogicTest. */
    static QuestionItemVO answer(String question, boolean response) {
        QuestionItemVO answer = new QuestionItemVO();
        answer.question = question;
        answer.response = response;
        return answer;
    }

    private static GWDatabaseHandler load() throws Exception {
        GWDatabaseHandler databaseHandler = new GWDatabaseHandler();
        SAXParserFactory.newInstance().newSAXParser().parse(new File("assets/database.xml"), databaseHandler);
        return databaseHandler;
    }

    private static RequestVO request(String operation, Serializable param) {
        RequestVO req = new RequestVO();
        req.operation = operation;
        req.params = new Serializable[]{param};
        return req;
    }

    /** Plays one game as the character at the key and returns the name the AI guesses. */
    private static String play(int key) throws Exception {
        GWDatabaseHandler databaseHandler = load();
        // Taken before the AI starts removing characters from the same table
        GWCharacterVO mine = databaseHandler.getCharacters().get(key);
        AILogic ai = new AILogic(null, null, databaseHandler);
        ai.doInBackground(request("ChooseCharacter", null));
        while (true) {
            ResponseVO res = ai.doInBackground(request("OpponentQuestion", null));
            assertNotNull(mine.getName() + ": no question", res.results);
            if ("CheckAttempt".equals(res.operation))
                return ((GWCharacterVO) res.results[0]).getName();
            assertNotEquals(mine.getName(), "LIE", res.results[0]);
            QuestionItemVO answer = new QuestionItemVO();
            answer.question = (String) res.results[0];
            answer.response = mine.getProperty(answer.question);
            assertEquals("ItsYourTurn", ai.doInBackground(request("CheckResponse", answer)).operation);
        }
    }

    @Test
    public void aiGuessesEveryCharacterFromHonestAnswers() throws Exception {
        Hashtable<Integer, GWCharacterVO> characters = load().getCharacters();
        assertEquals(24, characters.size());
        // Each AI step thinks for 1 s, so the 24 games run side by side
        ExecutorService pool = Executors.newFixedThreadPool(characters.size());
        List<Future<String>> guesses = new ArrayList<Future<String>>();
        for (int i = 1; i <= characters.size(); i++) {
            final int key = i;
            guesses.add(pool.submit(() -> play(key)));
        }
        for (int i = 1; i <= characters.size(); i++)
            assertEquals(characters.get(i).getName(), guesses.get(i - 1).get(60, TimeUnit.SECONDS));
        pool.shutdown();
    }
}

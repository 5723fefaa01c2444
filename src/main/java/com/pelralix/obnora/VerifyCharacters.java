package com.pelralix.obnora;

import android.content.Context;

import com.pelralix.obnora.database.GWDatabaseHandler;
import com.pelralix.obnora.vo.GWCharacterVO;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

/**
 * Checks assets/database.xml before any game: the board and the AI read every property that
 * propertyDefinitions defines from every character.
 */
public class VerifyCharacters {

	/**
	 * Returns one "name: property" entry per character lacking a defined property (the first one
	 * missing), or the error when the database can't be read; empty when the database is complete.
	 */
	public static List<String> verify(Context context) {
		List<String> res = new ArrayList<String>();
		GWDatabaseHandler databaseHandler = new GWDatabaseHandler();
		try {
			InputStream is = context.getAssets().open("database.xml");
			SAXParserFactory.newInstance().newSAXParser().parse(is, databaseHandler);
			is.close();
		} catch (Exception e) {
			res.add(e.toString());
			return res;
		}
		// Keys run 1..N in document order
		for (int i = 1; i <= databaseHandler.getCharacters().size(); i++) {
			GWCharacterVO character = databaseHandler.getCharacters().get(i);
			for (String property : databaseHandler.getPropertiesDefinition().keySet()) {
				if (!character.containsProperty(property)) {
					res.add(character.getName() + ": " + property);
					break;
				}
			}
		}
		return res;
	}
}

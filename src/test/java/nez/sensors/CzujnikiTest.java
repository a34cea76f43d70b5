/*
 * Exercises the four sensor kinds (move, light, fire and block) through Konsola. Konsola runs the
 * plugin on a SerwerZastepczy rooted in the test folder and returns what each batch of console
 * actions printed. Most tests start from Czujnik, which has op Steve place a sensor at X 64 5
 * facing a wall at X 64 -2, then moves Steve out to 8 64 0. Replies are matched against texts
 * looked up by key in polish.yml, and state against the lines of sensors.txt and sensors_data.txt.
 * A test that changes config.yml builds a second Konsola over the same folder so the plugin starts
 * again and reads it.
 */
package nez.sensors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Czujniki ruchu, swiatla, ognia i blokowe
class CzujnikiTest
{
	/**
	 * JUnit injects a fresh empty directory for every test method, so records and config written
	 * by one test never reach another.
	 */
	@TempDir
	File Folder;

	@Test
	void CzujnikRuchu() throws Exception
	{
		Konsola K = new Konsola(Folder, false);
		assertTrue(K.Czujnik("move", "door", 0).contains(Konsola.Tekst("SensorPlaced")));
		// The record is semicolon separated: name, the placed block 0 64 5, facing n towards the
		// wall, owner, 1 for enabled, kind, l for react-to-light, and inform; the later tests flip
		// single fields of this layout.
		assertEquals("door;0;64;5;n;Steve;1;Move;l;inform", K.Linie("sensors.txt").get(0));
	}

	@Test
	void BledyTworzenia() throws Exception
	{
		Konsola K = new Konsola(Folder, false);
		K.Czujnik("move", "door", 0);
		// The rows run in order against shared state: the fourth row enters placement mode for
		// alarm, so the identical fifth row meets a pending creation and switches creation mode
		// off instead.
		String[][] Przypadki = {
				{ "cmd Steve /movesensor create", "NoSensorName" },
				{ "cmd Steve /movesensor create zla;nazwa", "NameContainsInvalidChars" },
				{ "cmd Steve /firesensor create door", "SensorNameAlreadyExists" },
				{ "cmd Steve /movesensor create alarm", "AndNowPlaceASensor" },
				{ "cmd Steve /movesensor create alarm", "SensorCreateModeOff" } };
		for (String[] Przypadek : Przypadki)
			assertTrue(K.Wykonaj(Przypadek[0]).contains(Konsola.Tekst(Przypadek[1])), Przypadek[0]);
		// bez sciany w zasiegu i po skosie: postawienie cofniete
		K.Wykonaj("cmd Steve /movesensor create alarm");
		// With no wall within range straight ahead of 20 64 5, the placement is refused.
		assertTrue(K.Wykonaj("place Steve 20 64 5 23").contains(Konsola.Tekst("RequiredBlockInFrontOfSensorPrefix")));
		// A wall now stands at 20 64 -20, but Steve faces yaw 45, a diagonal, which no sensor
		// direction allows.
		assertTrue(K.Wykonaj("set 20 64 -20 1", "move Steve 20 64 0 45", "place Steve 20 64 5 23").contains(Konsola.Tekst("InvalidPlayerDirection")));
		// Both refusals undo the placed block, leaving air, and sensors.txt still holds only door.
		assertTrue(K.Wykonaj("show 20 64 5").contains("id=0 "));
		assertEquals(1, K.Linie("sensors.txt").size());
		// nazwa zajeta tylko u tego samego wlasciciela: Alex ma juz inny czujnik
		K.Wykonaj("join Alex 30 64 0 0", "op Alex", "set 30 64 -2 1", "cmd Alex /movesensor create okno", "place Alex 30 64 5 23");
		// Alex already owns okno, yet may still name a sensor door even though Steve has one,
		// because the taken-name check looks only at the creator's own sensors.
		assertTrue(K.Wykonaj("cmd Alex /movesensor create door").contains(Konsola.Tekst("AndNowPlaceASensor")));
	}

	@Test
	void WykrywanieRuchu() throws Exception
	{
		Konsola K = new Konsola(Folder, false);
		K.Czujnik("move", "door", 0);
		// Alex joins at 0 64 2, between the sensor at z 5 and the wall at z -2; over 25 ticks he
		// must be reported exactly once, so repeated passes are held back by the waiting time.
		String Wyjscie = K.Wykonaj("join Alex 0 64 2 0", "tick 25");
		// Splitting with limit -1 keeps trailing empty pieces, so the piece count minus one equals
		// the number of occurrences even when the message ends the output.
		assertEquals(1, Wyjscie.split("'door' wykryl gracza: Alex", -1).length - 1, Wyjscie);
		assertEquals(1, K.Linie("sensors_data.txt").size());
		// A data line ends with owner, sensor, detected player and kind.
		assertTrue(K.Linie("sensors_data.txt").get(0).endsWith(";Steve;door;Alex;Move"));
		// inny gracz nie czeka na TimeBetween Alexa
		assertTrue(K.Wykonaj("move Alex 9 64 9", "join Bob 0 64 3 0", "tick 3").contains("'door' wykryl gracza: Bob"));
	}

	@Test
	void WlascicielTylkoZActOnOwner() throws Exception
	{
		Konsola K = new Konsola(Folder, false);
		K.Czujnik("move", "door", 0);
		// With the default ActOnOwner false, the owner standing in the beam for 20 ticks is never
		// reported.
		assertFalse(K.Wykonaj("move Steve 0 64 2", "tick 20").contains("wykryl"));
		String Konfiguracja = String.join("\n", K.Linie("config.yml"));
		Konsola.Zapisz(K.Plik("config.yml"), Konfiguracja.replace("ActOnOwner: false", "ActOnOwner: true"));
		K = new Konsola(Folder, false);
		// After the restart, the wall and the sensor block are set at the positions Czujnik used
		// and Steve rejoins inside the beam; now the owner himself is detected.
		assertTrue(K.Wykonaj("set 0 64 -2 1", "set 0 64 5 23", "join Steve 0 64 2 0", "tick 20").contains("'door' wykryl gracza: Steve"));
	}

	@Test
	void CzujnikSwiatla() throws Exception
	{
		// The config is written before the first start and only sets LightSensor.TimeBetween to 0,
		// so light reports are not spaced out in time.
		Konsola.Zapisz(new File(Folder, "plugins/Sensors/config.yml"), "LightSensor:\n  TimeBetween: 0\n");
		Konsola K = new Konsola(Folder, false);
		K.Czujnik("light", "lamp", 0);
		// Worked threshold in light mode: level 7 in front of the sensor stays silent for 20
		// ticks, while level 8 is reported within 3.
		assertTrue(K.Wykonaj("light 0 64 4 7", "tick 20").isEmpty());
		assertTrue(K.Wykonaj("light 0 64 4 8", "tick 3").contains("'lamp' wykryl swiatlo."));
		// darkreact changes the react field of the record from l to d.
		assertTrue(K.Wykonaj("cmd Steve /lightsensor darkreact lamp").contains(Konsola.Tekst("LightReactMethodChanged")));
		assertTrue(K.Linie("sensors.txt").get(0).endsWith(";d;inform"));
		// Level 8 is still present, but a dark-mode sensor ignores it.
		assertTrue(K.Wykonaj("tick 3").isEmpty());
		// Level 6 is reported as darkness.
		assertTrue(K.Wykonaj("light 0 64 4 6", "tick 3").contains("'lamp' wykryl ciemnosc."));
		K.Wykonaj("cmd Steve /lightsensor lightreact lamp");
		assertTrue(K.Linie("sensors.txt").get(0).endsWith(";l;inform"));
	}

	@Test
	void CzujnikOgnia() throws Exception
	{
		Konsola K = new Konsola(Folder, false);
		K.Czujnik("fire", "ogien", 0);
		// Twenty ticks with an empty beam produce no output.
		assertTrue(K.Wykonaj("tick 20").isEmpty());
		// Block 51 at 0 64 1 lies in the beam between the sensor and the wall, and is reported
		// within 3 ticks.
		assertTrue(K.Wykonaj("set 0 64 1 51", "tick 3").contains("'ogien' wykryl ogien!"));
		// A fire entry has an empty player field between sensor name and kind.
		assertTrue(K.Linie("sensors_data.txt").get(0).endsWith(";Steve;ogien;;Fire"));
	}

	@Test
	void CzujnikBlokowy() throws Exception
	{
		Konsola K = new Konsola(Folder, false);
		K.Czujnik("block", "skrzynia", 0);
		// A move sensor one block over lets the kind check on the react command be tested.
		K.Czujnik("move", "door", 1);
		// A non-numeric id rejects the whole list, including the valid 4.
		assertTrue(K.Wykonaj("cmd Steve /blocksensor react skrzynia 4 x").contains(Konsola.Tekst("OnlyBlockIdsAllowed")));
		assertTrue(K.Wykonaj("cmd Steve /blocksensor react skrzynia").contains(Konsola.Tekst("NoTypedBlockIds")));
		assertTrue(K.Wykonaj("cmd Steve /blocksensor react door 4").contains(Konsola.Tekst("CommandoOnlyForBlockSensor")));
		// Accepted ids are appended to the record as extra fields, after inform.
		assertTrue(K.Wykonaj("cmd Steve /blocksensor react skrzynia 4 12").contains(Konsola.Tekst("BlocksIdsTyped")));
		assertTrue(K.Linie("sensors.txt").contains("skrzynia;0;64;5;n;Steve;1;Block;l;inform;4;12"));
		// Block 3 is not in the list 4 12, so it stays silent for 20 ticks.
		assertFalse(K.Wykonaj("set 0 64 2 3", "tick 20").contains("'skrzynia'"));
		// Block 12 is reported, with its name in parentheses.
		assertTrue(K.Wykonaj("set 0 64 3 12", "tick 3").contains("'skrzynia' wykryl blok 12 (sand)"));
	}

	@Test
	void UtrataSciany() throws Exception
	{
		Konsola K = new Konsola(Folder, false);
		K.Czujnik("move", "door", 0);
		// Clearing the wall block to 0 makes the sensor fail its check within 20 ticks: its record
		// is deleted and its block removed.
		K.Wykonaj("set 0 64 -2 0", "tick 20");
		assertEquals(0, K.Linie("sensors.txt").size());
		assertTrue(K.Wykonaj("show 0 64 5").contains("id=0 "));
	}
}

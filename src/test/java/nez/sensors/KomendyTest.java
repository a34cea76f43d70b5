/*
 * Drives the /sensors and /movesensor commands through Konsola and checks replies by their
 * polish.yml text. Before each test, non-op Alex joins at 20 64 20, away from the sensors that
 * Czujnik places along z 5 with beams towards z -2. Alex therefore only trips a beam after a move
 * action puts him in one, and his commands show what a player without op or permissions gets.
 */
package nez.sensors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Polecenia /sensors i /movesensor racemode
class KomendyTest
{
	@TempDir
	File Folder;
	/**
	 * Rebuilt for every test by Start, on that test's own temp folder.
	 */
	Konsola K;

	@BeforeEach
	void Start() throws Exception
	{
		K = new Konsola(Folder, false);
		K.Wykonaj("join Alex 20 64 20 0");
	}

	@Test
	void Pomoc()
	{
		String[] Linie = K.Wykonaj("join Steve 0 64 0 0", "cmd Steve /sensors help").split("\n");
		// Help prints exactly 13 lines, and each one is checked for the text null.
		assertEquals(13, Linie.length);
		for (String Linia : Linie) assertFalse(Linia.contains("null"), Linia);
	}

	@Test
	void Lista()
	{
		// Lists are per owner: Alex sees none both before and after Steve has placed two.
		assertTrue(K.Wykonaj("cmd Alex /sensors list").contains(Konsola.Tekst("NoSensorsToShow")));
		K.Czujnik("move", "door", 0);
		K.Czujnik("light", "lamp", 1);
		String Lista = K.Wykonaj("cmd Steve /sensors list");
		// Each entry is numbered from 1 and labelled with its kind in Polish.
		assertTrue(Lista.contains(". door (czujnik ruchu)") && Lista.contains(". lamp (czujnik swiatla)"));
		assertTrue(Lista.contains("1. ") && Lista.contains("2. "));
		assertTrue(K.Wykonaj("cmd Alex /sensors list").contains(Konsola.Tekst("NoSensorsToShow")));
	}

	@Test
	void TrybWyscigu()
	{
		K.Czujnik("move", "door", 0);
		// The same command toggles race mode, on here and off at the end of the test.
		assertTrue(K.Wykonaj("cmd Steve /movesensor racemode").contains(Konsola.Tekst("RaceModeOn")));
		String Wykrycie = K.Wykonaj("move Alex 0 64 2", "tick 20");
		// The race message goes to the owner Steve, with the clock time to the millisecond, and
		// ends the output.
		assertTrue(Wykrycie.matches("(?s).*\\[Steve\\] \\[\\d\\d:\\d\\d:\\d\\d i \\d{3} ms\\] Alex przekroczyl laser czujnika 'door'\\.\n"), Wykrycie);
		// odstep Sensor.TimeBetweenRace (0), nie Sensor.TimeBetween
		assertTrue(K.Wykonaj("tick 3").contains("Alex przekroczyl laser"));
		assertTrue(K.Wykonaj("cmd Steve /movesensor racemode").contains(Konsola.Tekst("RaceModeOff")));
	}

	@Test
	void InformINoinform() throws Exception
	{
		K.Czujnik("move", "door", 0);
		assertTrue(K.Wykonaj("cmd Steve /sensors noinform door").contains(Konsola.Tekst("SensorInformDisabled")));
		// noinform rewrites only the last field of the record.
		assertTrue(K.Linie("sensors.txt").get(0).endsWith(";noinform"));
		assertFalse(K.Wykonaj("move Alex 0 64 2", "tick 20").contains("wykryl"));
		// Even with reporting off, the detection is still appended to sensors_data.txt.
		assertEquals(1, K.Linie("sensors_data.txt").size());
		assertTrue(K.Wykonaj("cmd Steve /sensors inform door").contains(Konsola.Tekst("SensorInformEnabled")));
		assertTrue(K.Linie("sensors.txt").get(0).endsWith(";inform"));
		// bez uprawnienia sensors.inform
		assertTrue(K.Wykonaj("cmd Alex /sensors inform door").contains(Konsola.Tekst("NoPermissionToDoThat")));
		assertTrue(K.Wykonaj("cmd Alex /sensors noinform door").contains(Konsola.Tekst("NoPermissionToDoThat")));
	}

	@Test
	void Wyrejestrowanie() throws Exception
	{
		K.Czujnik("move", "door", 0);
		// An unknown name gets the owner-only reply, the same as a sensor owned by someone else.
		assertTrue(K.Wykonaj("cmd Steve /sensors unregister nic").contains(Konsola.Tekst("OnlyAnOwnerCanManipulate")));
		assertTrue(K.Wykonaj("cmd Steve /sensors unregister door").contains(Konsola.Tekst("SensorUnregistered")));
		// Unregistering deletes the record and clears the sensor block.
		assertEquals(0, K.Linie("sensors.txt").size());
		assertTrue(K.Wykonaj("show 0 64 5").contains("id=0 "));
		assertTrue(K.Wykonaj("cmd Steve /sensors list").contains(Konsola.Tekst("NoSensorsToShow")));
		// wspolrzedne 1;64;5 to koncowka 11;64;5: zostaje tylko wpis wyrejestrowanego
		K.Czujnik("move", "a", 1);
		K.Czujnik("move", "b", 11);
		K.Wykonaj("cmd Steve /sensors unregister a");
		assertEquals(Arrays.asList("b;11;64;5;n;Steve;1;Move;l;inform"), K.Linie("sensors.txt"));
	}

	@Test
	void Przeladowanie() throws Exception
	{
		// A record owned by Alex is written into the file while the plugin is running.
		Konsola.Zapisz(K.Plik("sensors.txt"), "reczny;0;64;5;n;Alex;1;Move;l;inform\n");
		assertTrue(K.Wykonaj("cmd Alex /sensors reload").contains(Konsola.Tekst("NoPermissionToDoThat")));
		// The running plugin does not yet see the hand-written record.
		assertTrue(K.Wykonaj("cmd Alex /sensors list").contains(Konsola.Tekst("NoSensorsToShow")));
		// Reload needs op; once Alex has it, the file is read again and the record appears in his
		// list.
		assertTrue(K.Wykonaj("op Alex", "cmd Alex /sensors reload").contains(Konsola.Tekst("PluginReloaded")));
		assertTrue(K.Wykonaj("cmd Alex /sensors list").contains("1. reczny (czujnik ruchu)"));
	}

	@Test
	void ZlePolecenie()
	{
		K.Wykonaj("op Alex");
		// Unknown subcommands, a bare /sensors and react on the fire sensor all get
		// NoSuchACommand.
		for (String Polecenie : Arrays.asList("/sensors foo", "/sensors", "/movesensor jump", "/firesensor react x"))
			assertTrue(K.Wykonaj("cmd Alex " + Polecenie).contains(Konsola.Tekst("NoSuchACommand")), Polecenie);
		// A known subcommand with one argument too many gets TooMuchArguments.
		for (String Polecenie : Arrays.asList("/sensors reload x", "/movesensor racemode x", "/movesensor create a b"))
			assertTrue(K.Wykonaj("cmd Alex " + Polecenie).contains(Konsola.Tekst("TooMuchArguments")), Polecenie);
		// z konsoli serwera: nie gracz, odpowiedz opisem uzycia
		assertTrue(K.Wykonaj("cmd CONSOLE /sensors list").startsWith("[CONSOLE] /sensors help|list"));
	}
}

/*
 * Calls the plugin's checking helpers directly through the static Sensors.plugin that a started
 * Konsola leaves behind, and tests the sensor limit through commands. The record checks cover
 * sensor lines and react-sign lines, then direction from yaw, allowed name characters, the blocks
 * in front of a sensor and the per-player waiting time. A test that restarts with its own config
 * must read Sensors.plugin again, because the instance changes with each start.
 */
package nez.sensors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Reguly czujnikow: wpisy plikow, kierunek, nazwa, limit, sciana, odstep czasu
class RegulyTest
{
	@TempDir
	File Folder;
	Konsola K;
	/**
	 * Read after each Konsola start, since every start replaces the static instance.
	 */
	Sensors S;

	@BeforeEach
	void Start() throws Exception
	{
		K = new Konsola(Folder, false);
		S = Sensors.plugin;
	}

	@Test
	void WpisOK()
	{
		assertTrue(S.WpisOK(S.Czujniki, "door;0;64;5;n;Steve;1;Move;l;inform"));
		// Valid sensor records have 10 fields, or more when a Block sensor carries ids; y may be
		// negative and enabled may be 0.
		assertTrue(S.WpisOK(S.Czujniki, "b;0;-64;5;e;Steve;0;Block;d;noinform;4;12"));
		// Rejected sensor records, in order: empty, one stray field, non-numeric x, the two-letter
		// direction ne, enabled 2, unknown kind Water, react mode x, a last field other than
		// inform or noinform, and a react-sign line.
		String[] Zle = { "", "door;0;64;5;n;Steve;1;Move;l;inform;4", "door;x;64;5;n;Steve;1;Move;l;inform", "door;0;64;5;ne;Steve;1;Move;l;inform",
				"door;0;64;5;n;Steve;2;Move;l;inform", "door;0;64;5;n;Steve;1;Water;l;inform", "door;0;64;5;n;Steve;1;Move;x;inform",
				"door;0;64;5;n;Steve;1;Move;l;tell", "door;3;64;5;Steve;0" };
		for (String Wpis : Zle) assertFalse(S.WpisOK(S.Czujniki, Wpis), Wpis);
		// React-sign records are name, x, y, z, owner and mode; mode runs 0 to 2, so 2 passes and
		// 3 fails.
		assertTrue(S.WpisOK(S.CzujnikReaktory, "door;3;64;5;Steve;2"));
		for (String Wpis : new String[] { "door;3;64;5;Steve;3", "door;3;y;5;Steve;0", "door;3;64;5;Steve", "door;0;64;5;n;Steve;1;Move;l;inform" })
			assertFalse(S.WpisOK(S.CzujnikReaktory, Wpis), Wpis);
	}

	@Test
	void KierunekCzujnika()
	{
		K.Wykonaj("join Steve 0 64 0 0");
		Player Gracz = K.Serwer.getPlayer("Steve");
		// Yaw turned into a stored direction by the two calls: 0 gives n, 90 e, 180 s, 270 w, and
		// 45 the diagonal ne.
		String[][] Przypadki = { { "0", "n" }, { "90", "e" }, { "180", "s" }, { "270", "w" }, { "45", "ne" } };
		for (String[] Przypadek : Przypadki)
		{
			K.Wykonaj("move Steve 0 64 0 " + Przypadek[0]);
			assertEquals(Przypadek[1], S.OdwrocKierunek(S.OkreslKierunek(Gracz)), Przypadek[0]);
		}
	}

	@Test
	void NazwaCzujnika()
	{
		// Letters, digits, dash, dot and slash pass; the underscore fails.
		assertTrue(S.NazwaCzujnikaOK("Door-1.a/b"));
		assertFalse(S.NazwaCzujnikaOK("drzwi_1"));
	}

	@Test
	void LimitCzujnikow() throws Exception
	{
		// With AmountLimit 1, Steve's second sensor is refused, while Alex, who owns none, may
		// still create one.
		Konsola.Zapisz(K.Plik("config.yml"), "AmountLimit: 1\n");
		K = new Konsola(Folder, false);
		K.Czujnik("move", "door", 0);
		assertTrue(K.Wykonaj("cmd Steve /movesensor create drugi").contains(Konsola.Tekst("SensorLimitReached")));
		assertTrue(K.Wykonaj("join Alex 5 64 0 0", "op Alex", "cmd Alex /movesensor create drugi").contains(Konsola.Tekst("AndNowPlaceASensor")));
	}

	@Test
	void ScianaPrzedCzujnikiem()
	{
		String Wpis = "door;0;64;5;n;Steve;1;Move;l;inform";
		// Which ids stand on the line towards the wall decide the check: with 102 at z -5 the
		// record fails, and with 4 there it passes.
		K.Wykonaj("set 0 64 -4 20", "set 0 64 -5 102", "set 0 64 -6 1");
		assertFalse(S.CzujnikOK(Wpis));
		K.Wykonaj("set 0 64 -5 4");
		assertTrue(S.CzujnikOK(Wpis));
		// A Light record passes with no blocks set around it.
		assertTrue(S.CzujnikOK("lamp;9;64;5;w;Steve;1;Light;l;inform"));
	}

	@Test
	void OdstepCzasu() throws Exception
	{
		// TimeBetween 2 means 2 seconds here, as the 2100 ms sleep below shows.
		Konsola.Zapisz(K.Plik("config.yml"), "Sensor:\n  TimeBetween: 2\n");
		K = new Konsola(Folder, false);
		S = Sensors.plugin;
		K.Czujnik("move", "door", 0);
		K.Czujnik("fire", "ogien", 1);
		// Alex stands in door's beam and block 51 lies in ogien's beam, so both sensors log a
		// detection.
		K.Wykonaj("join Alex 0 64 2 0", "set 1 64 1 51", "tick 20");
		// False means too soon: Alex was just detected by door, while Bob never was.
		assertFalse(S.OdstępCzasLog(S.CzujnikiLog, "door", "Steve", "Alex"));
		assertTrue(S.OdstępCzasLog(S.CzujnikiLog, "door", "Steve", "Bob"));
		// Fire detections are logged under the player key _ActivateFire_.
		assertFalse(S.OdstępCzasLog(S.CzujnikiLog, "ogien", "Steve", "_ActivateFire_"));
		Thread.sleep(2100);
		// After 2.1 s the 2 s gap has passed, so Alex may be reported again.
		assertTrue(S.OdstępCzasLog(S.CzujnikiLog, "door", "Steve", "Alex"));
	}
}

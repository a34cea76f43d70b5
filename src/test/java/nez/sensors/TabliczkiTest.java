/*
 * Covers the three sign kinds. A [sensor] sign switches a sensor on and off; a [sensorlog] sign
 * lists recent detections of the sensor named on the [sensor] sign above it; [sensor react] signs
 * power the block beside them. It also covers breaking signs and sensor blocks, and permission
 * checks with PermissionsEx on. Signs are written by the sign action with lines split on |, and
 * read back with show. Moc advances one tick and reads the data value at x 4, the position beside
 * each react sign.
 */
package nez.sensors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Tabliczki sterujace, log i reagujace, redstone, niszczenie, PermissionsEx
class TabliczkiTest
{
	@TempDir
	File Folder;

	@Test
	void TabliczkaSterujaca() throws Exception
	{
		Konsola K = new Konsola(Folder, false);
		K.Czujnik("move", "door", 0);
		assertTrue(K.Wykonaj("sign Steve 3 64 5 [sensor]|door").contains(Konsola.Tekst("ControlSignCreated")));
		// The plugin fills the third line with a green ON and the fourth with the owner.
		assertTrue(K.Wykonaj("show 3 64 5").endsWith("sign=[sensor]|door|\u00a7aON|Steve\n"));
		assertTrue(K.Wykonaj("click Steve 3 64 5").contains("'door' zostal wylaczony."));
		assertTrue(K.Wykonaj("show 3 64 5").endsWith("sign=[sensor]|door|\u00a7c OFF|Steve\n"));
		// Switching off writes 0 into the enabled field of the record.
		assertEquals("door;0;64;5;n;Steve;0;Move;l;inform", K.Linie("sensors.txt").get(0));
		assertFalse(K.Wykonaj("join Alex 0 64 2 0", "tick 20").contains("wykryl"));
		assertTrue(K.Wykonaj("click Steve 3 64 5").contains("'door' zostal wlaczony."));
		assertEquals("door;0;64;5;n;Steve;1;Move;l;inform", K.Linie("sensors.txt").get(0));
		// Alex is still in the beam, so he is reported within 3 ticks of switching back on.
		assertTrue(K.Wykonaj("tick 3").contains("wykryl gracza: Alex"));
		// bledy
		assertTrue(K.Wykonaj("sign Steve 3 64 6 [sensor]|").contains(Konsola.Tekst("InvalidUsageNoName")));
		assertTrue(K.Wykonaj("sign Steve 3 64 7 [sensor]|nic").contains(Konsola.Tekst("NoSuchASensorName")));
		assertTrue(K.Wykonaj("sign Alex 3 64 8 [sensor]|door").contains(Konsola.Tekst("OnlyAnOwnerCanManipulate")));
		assertTrue(K.Wykonaj("click Alex 3 64 5").contains(Konsola.Tekst("OnlyAnOwnerCanManipulate")));
		K.Wykonaj("op Alex", "set 30 64 -2 1", "move Alex 30 64 0 0", "cmd Alex /movesensor create okno", "place Alex 30 64 5 23");
		// Being op and owning a sensor does not let Alex sign Steve's door.
		assertTrue(K.Wykonaj("sign Alex 3 64 9 [sensor]|door").contains(Konsola.Tekst("OnlyAnOwnerCanManipulate")));
		// tabliczka Steve'a po wyrejestrowaniu "door", gdy "door" ma Alex
		K.Wykonaj("cmd Steve /sensors unregister door", "set 31 64 -2 1", "cmd Alex /movesensor create door", "place Alex 31 64 5 23");
		// Steve's old sign now finds no door of his own, although Alex owns one by that name.
		assertTrue(K.Wykonaj("click Steve 3 64 5").contains(Konsola.Tekst("SensorDoesntExist")));
		// BreakIfFailed: zla tabliczka czujnika znika, zwykla zostaje
		Konsola.Zapisz(K.Plik("config.yml"), "Sensor:\n  Sign:\n    BreakIfFailed: true\n");
		K = new Konsola(Folder, false);
		K.Wykonaj("join Bob 9 64 9 0", "sign Bob 9 64 9 Witaj|w|domu", "sign Bob 9 64 10 [sensor]|");
		// The ordinary sign is still there (id 63), while the failed [sensor] sign was removed to
		// air.
		assertTrue(K.Wykonaj("show 9 64 9").contains("id=63 "));
		assertTrue(K.Wykonaj("show 9 64 10").contains("id=0 "));
	}

	@Test
	void TabliczkaLog() throws Exception
	{
		Konsola K = new Konsola(Folder, false);
		K.Czujnik("move", "door", 0);
		// The control sign stands at 3 64 5; Alex and then Bob are each detected once.
		K.Wykonaj("sign Steve 3 64 5 [sensor]|door", "join Alex 0 64 2 0", "tick 20", "move Alex 9 64 9", "join Bob 0 64 3 0", "tick 3");
		// The log sign sits directly below the control sign.
		assertTrue(K.Wykonaj("sign Steve 3 63 5 [sensorlog]").contains(Konsola.Tekst("LogSignCreated")));
		String Log = K.Wykonaj("click Steve 3 63 5");
		assertTrue(Log.startsWith("[Steve] \u00a74[Sensors] \u00a735 ostatnich wpisow\n"), Log);
		// Newest entries come first, so Bob comes before Alex.
		assertTrue(Log.indexOf("'door' wykryl gracza Bob") < Log.indexOf("'door' wykryl gracza Alex"), Log);
		K.Wykonaj("sign Steve 4 63 5 [sensorlog]");
		// Nothing stands above 4 63 5 to name a sensor.
		assertTrue(K.Wykonaj("click Steve 4 63 5").contains(Konsola.Tekst("NoControlTableAbove")));
	}

	@Test
	void TabliczkaReagujaca() throws Exception
	{
		Konsola K = new Konsola(Folder, false);
		K.Czujnik("move", "door", 0);
		K.Czujnik("move", "brama", 1);
		assertTrue(K.Wykonaj("sign Steve 3 64 5 [sensor react]|door|0").contains(Konsola.Tekst("ReactSignCreated")));
		K.Wykonaj("sign Steve 3 64 8 [sensor react]|door|0", "sign Steve 3 64 11 [sensor react]|door|1", "sign Steve 3 64 14 [sensor react]|brama|2");
		// One react-sign line per sign, in creation order: name, x, y, z, owner and mode.
		assertEquals(Arrays.asList("door;3;64;5;Steve;0", "door;3;64;8;Steve;0", "door;3;64;11;Steve;1", "brama;3;64;14;Steve;2"), K.Linie("sensors_react_signs.txt"));
		// Block 55 is set beside every react sign; Alex stands in door's beam and Bob in brama's.
		K.Wykonaj("set 4 64 5 55", "set 4 64 8 55", "set 4 64 11 55", "set 4 64 14 55", "join Alex 0 64 2 0", "join Bob 1 64 2 0", "tick 19");
		// Two consecutive ticks: the mode 0 signs at z 5 and 8 stay at 15; mode 1 at z 11 reads 15
		// and then 0; mode 2 at z 14 reads 0 and then 15.
		assertEquals("data=15 data=15 data=15 data=0", Moc(K, 5, 8, 11, 14));
		assertEquals("data=15 data=15 data=0 data=15", Moc(K, 5, 8, 11, 14));
		// tryb 2: impuls co sekunde przez ModulationTime (5) s
		int Impulsy = 1;
		K.Wykonaj("move Alex 9 64 9", "move Bob 9 64 9");
		// 150 single ticks are sampled after both players leave the beams, counting each tick that
		// reads 15.
		for (int i = 0; i < 150; i++) if (Moc(K, 14).equals("data=15")) Impulsy++;
		assertEquals(5, Impulsy);
		// The mode 0 positions still read 15 after the players have left and 150 more ticks.
		assertEquals("data=15 data=15", Moc(K, 5, 8));
	}

	/** Stan przewodow obok tabliczek w 4 64 Z, po jednym takcie. */
	private static String Moc(Konsola K, int... Z)
	{
		String Wynik = "";
		K.Wykonaj("tick 1");
		// The greedy pattern keeps only the last data= value in each show output.
		for (int z : Z) Wynik += " " + K.Wykonaj("show 4 64 " + z).replaceAll("(?s).*(data=\\d+).*", "$1");
		return Wynik.trim();
	}

	@Test
	void PrzytrzymanieRedstone() throws Exception
	{
		Konsola K = new Konsola(Folder, false);
		K.Czujnik("move", "door", 0);
		K.Wykonaj("sign Steve 3 64 5 [sensor react]|door|0", "set 4 64 5 55", "sign Steve 3 64 8 [sensor react]|nic|0", "set 4 64 8 55");
		// A redstone change beside a valid door sign is held at 15.
		assertTrue(K.Wykonaj("redstone 4 64 5 15 0").contains("current=15"));
		// Beside a sign naming the unknown sensor nic, the change is forced to 0.
		assertTrue(K.Wykonaj("redstone 4 64 8 15 0").contains("current=0"));
		// With no sign nearby, the value also reads 0.
		assertTrue(K.Wykonaj("redstone 9 64 9 15 0").contains("current=0"));
	}

	@Test
	void Niszczenie() throws Exception
	{
		Konsola K = new Konsola(Folder, false);
		K.Czujnik("move", "door", 0);
		K.Czujnik("move", "b", 10);
		K.Wykonaj("sign Steve 3 64 5 [sensor react]|door|0", "set 4 64 5 55", "sign Steve 3 64 8 [sensor react]|door|0", "set 4 64 8 55");
		assertTrue(K.Wykonaj("break Steve 3 64 8").contains(Konsola.Tekst("ReactSignUnregistered")));
		// Breaking a react sign removes only its own line.
		assertEquals(Arrays.asList("door;3;64;5;Steve;0"), K.Linie("sensors_react_signs.txt"));
		K.Wykonaj("join Alex 0 64 2 0", "tick 20");
		// The remaining sign still powers its position, while the broken one's position reads 0.
		assertEquals("data=15 data=0", Moc(K, 5, 8));
		assertTrue(K.Wykonaj("break Steve 0 64 5").contains(Konsola.Tekst("SensorUnregistered")));
		// 0;64;5 to koncowka 10;64;5: czujnik b zostaje, zwykly blok w 0 64 5 to nie czujnik
		assertEquals(Arrays.asList("b;10;64;5;n;Steve;1;Move;l;inform"), K.Linie("sensors.txt"));
		// A block placed later at the same spot is no longer a sensor, so breaking it unregisters
		// nothing.
		assertFalse(K.Wykonaj("set 0 64 5 23", "break Steve 0 64 5").contains(Konsola.Tekst("SensorUnregistered")));
	}

	@Test
	void PermissionsEx() throws Exception
	{
		// PermissionsEx is enabled, so Steve is granted single permissions instead of being op.
		Konsola K = new Konsola(Folder, true);
		K.Wykonaj("join Steve 0 64 0 0", "perm Steve sensors.movesensor.create", "set 0 64 -2 1", "cmd Steve /movesensor create door", "place Steve 0 64 5 23");
		assertTrue(K.Wykonaj("sign Steve 3 64 5 [sensor]|door").contains(Konsola.Tekst("NoPermissionToDoThat")));
		// The denied sign stays, but its third and fourth lines remain blank.
		assertTrue(K.Wykonaj("show 3 64 5").endsWith("sign=[sensor]|door||\n"));
		assertTrue(K.Wykonaj("perm Steve sensors.sign.control.create", "sign Steve 3 64 6 [sensor]|door").contains(Konsola.Tekst("ControlSignCreated")));
		// Creating a control sign and switching it need separate permissions.
		assertTrue(K.Wykonaj("click Steve 3 64 6").contains(Konsola.Tekst("NoPermissionToDoThat")));
		assertTrue(K.Wykonaj("perm Steve sensors.sign.control.change", "click Steve 3 64 6").contains("'door' zostal wylaczony."));
		// bez PermissionsEx kazdy moze
		K = new Konsola(Folder, false);
		// The new start reads the same sensors.txt, where door was left switched off; the wall and
		// the sensor block are set again.
		K.Wykonaj("join Steve 0 64 0 0", "set 0 64 -2 1", "set 0 64 5 23");
		assertTrue(K.Wykonaj("sign Steve 3 64 6 [sensor]|door").contains(Konsola.Tekst("ControlSignCreated")));
		// The click switches door on, which shows that its switched-off state survived the
		// restart.
		assertTrue(K.Wykonaj("click Steve 3 64 6").contains("'door' zostal wlaczony."));
	}
}

/*
 * Checks what the first plugin start leaves in an empty folder, what happens to an invalid config,
 * and that the Translation key chooses the language file. Konsola.Log collects the messages of the
 * Minecraft logger, so an empty Log means a start without error messages.
 */
package nez.sensors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

// Start pluginu i jezyk
class StartTest
{
	@TempDir
	File Folder;

	@Test
	void StartPluginu() throws Exception
	{
		Konsola K = new Konsola(Folder, false);
		for (String Plik : new String[] { "sensors.txt", "sensors_data.txt", "sensors_react_signs.txt", "translations/english.yml", "translations/polish.yml" })
			assertTrue(K.Plik(Plik).isFile(), Plik);
		// The keys are searched in the raw text, so nesting level and values are not checked.
		String Konfiguracja = new String(Files.readAllBytes(K.Plik("config.yml").toPath()), "UTF-8");
		for (String Klucz : new String[] { "Translation", "WorldName", "AmountLimit", "TransparentBlocks", "Block", "MaxRange", "TimeBetweenRace",
				"ActOnOwner", "LogRecordsToShow", "BreakIfFailed", "ModeSensorReact", "SensorReactSpeed", "ModulationTime", "ReactOnLight", "AlarmLighLevel" })
			assertTrue(Konfiguracja.contains(Klucz + ":"), Klucz);
		assertEquals(0, K.Log.size());
		// petla wykrywania zaplanowana, nasluch zarejestrowany
		K.Czujnik("move", "door", 0);
		assertTrue(K.Wykonaj("join Alex 0 64 2 0", "tick 20").contains("'door' wykryl gracza: Alex"));
	}

	@ParameterizedTest
	@ValueSource(strings = { "Sensor:\n  MaxRange: 0\n", "LightSensor:\n  AlarmLighLevel: 20\n" })
	void ZlaKonfiguracjaZastapionaDomyslna(String Konfiguracja) throws Exception
	{
		// Each case holds one out-of-range value, MaxRange 0 or AlarmLighLevel 20.
		Konsola.Zapisz(new File(Folder, "plugins/Sensors/config.yml"), Konfiguracja);
		Konsola K = new Konsola(Folder, false);
		// The error is logged and the whole file is rewritten with defaults, so both default
		// values appear whichever key was wrong.
		assertTrue(K.Log.get(0).endsWith(Konsola.Tekst("ErrorConfigFile")));
		assertTrue(K.Linie("config.yml").contains("  MaxRange: 10"));
		assertTrue(K.Linie("config.yml").contains("  AlarmLighLevel: 7"));
	}

	@Test
	void Jezyk() throws Exception
	{
		Konsola K = new Konsola(Folder, false);
		assertTrue(K.Wykonaj("join Steve 0 64 0 0", "cmd Steve /sensors list").contains("Nie masz czujnikow."));
		String Konfiguracja = new String(Files.readAllBytes(K.Plik("config.yml").toPath()), "UTF-8");
		// The rewrite only takes effect at the next start, which is why a new Konsola follows.
		Konsola.Zapisz(K.Plik("config.yml"), Konfiguracja.replace("Translation: polish", "Translation: english"));
		K = new Konsola(Folder, false);
		assertTrue(K.Wykonaj("join Steve 0 64 0 0", "cmd Steve /sensors list").contains("You have no sensors."));
	}
}
